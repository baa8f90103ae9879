/*
 * Only a nested holder; the outer class has no fields of its own.
 */
package lorbenex.app.android.bean;

/** 开户省市列表：城市项 */
public class AddressProvinceListResp {

  public static class AddressCitys {
    public String name;
    public String city_code;
  }
}
