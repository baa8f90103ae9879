/*
 * Card details sit under code, and every value, quota included, is kept as a string.
 */
package lorbenex.app.android.bean;

/** 提现签约银行卡信息 (get_u_getBindBankQianyueInfos) */
public class BindbankinfoResp {
  public Info code;
  public String msg;
  public String request;

  public static class Info {
    public String bank_code;
    public String bank_logo;
    public String quota;
    public String card_no;
  }
}
