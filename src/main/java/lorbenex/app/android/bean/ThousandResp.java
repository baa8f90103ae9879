/*
 * Response shape with the average pjnh plus dated entries whose rate_year is a boxed Double and so
 * may be null.
 */
package lorbenex.app.android.bean;

import java.util.List;

/** 七日年化收益率 (getUserSevenRate) */
public class ThousandResp {
  public Info code;
  public String msg;
  public String request;

  public static class Info {
    public String pjnh;
    public List<Thousandbean> data;
  }

  public static class Thousandbean {
    public String date;
    public Double rate_year;
  }
}
