/*
 * Paged entries in code.data, with an int page_count. Month, date and time come as separate
 * strings for each entry.
 */
package lorbenex.app.android.bean;

import java.util.List;

/** 资金流水 (get_money_info) */
public class MoneyAccountInfo {
  public Info code;
  public String msg;
  public String request;

  public static class Info {
    public int page_count;
    public String status;
    public List<AccountInfo> data;
  }

  public static class AccountInfo {
    public String month;
    public String date;
    public String time;
    public String type;
    public String remark;
    public String b_money;
  }
}
