/*
 * Response holder for one product's detail: a static nested code payload of ids, long amounts and
 * address and contact strings, plus msg and an int request.
 */
package lorbenex.app.android.bean;

/** 产品详情实体 */
public class IntegralDetailBean {
  public IntegralDetailCode code;
  public String msg;
  public int request;

  public static class IntegralDetailCode {
    public long id;
    public long integeral;
    public String product_type;
    public String product_name;
    public String introduce;
    /**
     * This is a String, so compare it against the digit strings, not ints.
     */
    public String address_status; // 地址状态，0：地址未添加，1：待审核，2：审核通过，地址不可更改，3：审核拒绝，重新添加并审核
    public String picture;
    public String user_name;
    public String user_tel;
    public String u_address;
    public long price;

    public String conversion_introduce;
    public String conversion_process;
  }
}
