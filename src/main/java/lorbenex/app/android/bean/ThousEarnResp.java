/*
 * Response shape with the average pjsy plus one dated b_money entry per day, all as strings.
 */
package lorbenex.app.android.bean;

import java.util.List;

/** 万份收益 (getUserwfsy) */
public class ThousEarnResp {
  public Info code;
  public String msg;
  public String request;

  public static class Info {
    public String pjsy;
    public List<ThousEarnBean> data;
  }

  public static class ThousEarnBean {
    public String date;
    public String b_money;
  }
}
