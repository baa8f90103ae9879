/*
 * page_count is an int here, while the records in code.list keep money, time and status as
 * strings.
 */
package lorbenex.app.android.bean;

import java.util.List;

/** 红包佣金记录 (get_u_commission_list) */
public class HongBaoBean {
  public Info code;
  public String msg;
  public String request;

  public static class Info {
    public int page_count;
    public List<HongBaoData> list;
  }

  public static class HongBaoData {
    public String name;
    public String money;
    public String time;
    public String status;
  }
}
