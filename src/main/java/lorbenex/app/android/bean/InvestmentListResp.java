/*
 * Response holder for a page of investments: code wraps a list of InvestmentItem, a page_count and
 * ustate, plus msg and request.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

public class InvestmentListResp {
  public InvestmentList code;
  public String msg;
  public String request;

  /**
   * Inner, not static, and InvestmentItem is nested inside it, so an item needs an InvestmentList
   * instance, which in turn needs an InvestmentListResp.
   */
  public class InvestmentList {
    public ArrayList<InvestmentItem> data;
    public int page_count;
    public String ustate;

    public class InvestmentItem {
      public String id;
      public String buy_time;
      public String money;
      public String expire;
      public String jiaxi;
      public String pnameid;
      public String type;
      public String img;
      public String term; // 期号
      public String p_name;
      public String p_id;
      public String type_name;
      public String day;
      /**
       * A double, while the other amounts here, such as money, are strings.
       */
      public double sy; // 收益
      public String dui_num; // 兑付期数
      public String is_reply_money;
      public String nh;
      public String dui_time;
      public String img_app_new;
    }
  }
}
