/*
 * User profile under code, with every field a string. PersonInfobean is non-static, so it needs an
 * enclosing instance.
 */
package lorbenex.app.android.bean;

public class PersonInfoResp {
  public PersonInfobean code;
  public String msg;
  public String request;

  public class PersonInfobean {
    public String mobile;
    public String detail_address;
    public String email;
    public String name_login;
    public String name_real;
    public String head_image;
    public String auth_email;
    public String auth_name;
    public String auth_address;
  }
}
