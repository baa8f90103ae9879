/*
 * The ways to pay are in request.recharge_list. alipay and bank each carry only a tips text, and
 * is_recommend is an int.
 */
package lorbenex.app.android.bean;

import java.util.List;

/** 充值方式 (get_init_recharge)：code 为状态，request 为数据 */
public class PayAboutEntity {
  public String code;
  public String msg;
  public Request request;

  public static class Request {
    public List<RechargeList> recharge_list;
    public Way alipay;
    public Way bank;

    public static class RechargeList {
      public int id;
      public String icon;
      public String title;
      public int is_recommend;
    }

    public static class Way {
      public String tips;
    }
  }
}
