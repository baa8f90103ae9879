/*
 * Response shape for the withdrawal screen: the balance and fee terms, plus provinces that each
 * list their cities. mian is a boxed Double and can be null, while load_fee_sanfang is a
 * primitive.
 */
package lorbenex.app.android.bean;

import java.util.List;

/** 可提现金额与手续费 (get_u_take_fees) */
public class TaskFeeinfoResp {
  public Info code;
  public String msg;
  public String request;

  public static class Info {
    /** 可提现余额 */
    public String available;
    /** 免手续费额度 */
    public Double mian;
    /** 每笔固定手续费 */
    public String load_fee;
    /** 超出免费额度部分的费率(%) */
    public double load_fee_sanfang;
    public List<AddressInfo> addrs;
  }

  public static class AddressInfo {
    public String province;
    public List<City> city;
  }

  public static class City {
    public String name;
  }
}
