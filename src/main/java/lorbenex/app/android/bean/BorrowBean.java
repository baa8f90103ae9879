/*
 * Repayment plan. code holds the title and total money, and code.list has one BorrowList per
 * period.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/** 借款详情：还款计划 (get_borrow_detail) */
public class BorrowBean {
  public Info code;
  public String msg;
  public String request;

  public static class Info {
    public String title;
    public String money;
    public ArrayList<BorrowList> list;
  }

  /**
   * Every amount here is a string, so parse it before doing arithmetic.
   */
  public static class BorrowList {
    public String id;
    public String period_time_year;
    public String period_time;
    public String periods_all_money;
    public String money;
    public String interest;
    /** 0 未还 1 待还 2 已完成 3 审核中 4 已逾期 */
    public String button_code;
  }
}
