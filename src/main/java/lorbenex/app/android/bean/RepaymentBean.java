/*
 * Response shape for one page of the user's loans: page_count for paging, and borrow_list rows
 * whose money and status arrive as display strings.
 */
package lorbenex.app.android.bean;

import java.util.List;

/** 我的借款列表 (get_borrow_list) */
public class RepaymentBean {
  public Info code;
  public String msg;
  public String request;

  public static class Info {
    public int page_count;
    public List<RepayItem> borrow_list;
  }

  public static class RepayItem {
    public String id;
    public String title;
    public String money;
    public String add_time;
    public String status_str;
  }
}
