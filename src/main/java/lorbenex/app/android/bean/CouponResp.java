/*
 * Coupons sit in code.list, and every coupon field, rate and money included, is a string.
 */
package lorbenex.app.android.bean;

import java.util.List;

/** 加息券与体验金列表 (get_u_coupon_list) */
public class CouponResp {
  public Info code;
  public String msg;
  public String request;

  public static class Info {
    public List<JiaxiBean> list;
  }

  public static class JiaxiBean {
    public String rate;
    public String xianzhi;
    public String end_date;
    public String money;
  }
}
