/*
 * Response holder whose code carries an old_address_info block of name, tel, address, and province
 * and city codes and names. Both nested classes are static, so each can be created on its own.
 */
package lorbenex.app.android.bean;

public class UpdateAddressResp {
  public UpdateAddresslist code;
  public String msg;
  public String request;

  public static class UpdateAddresslist {
    public UpdateAddressBean old_address_info;

    public static class UpdateAddressBean {
      public String tel;
      public String city_name;
      public String address;
      public String city_code;
      public String name;
      public String province_code;
      public String province_name;
    }
  }
}
