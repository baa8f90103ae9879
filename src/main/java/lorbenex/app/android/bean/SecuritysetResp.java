/*
 * Response shape for the security settings page. Securitysetbean is declared as a non-static inner
 * class, unlike the static nested beans elsewhere, so each instance is tied to an enclosing
 * SecuritysetResp.
 */
package lorbenex.app.android.bean;

public class SecuritysetResp {
  public Securitysetbean code;
  public String msg;
  public String request;

  public class Securitysetbean {
    public String name_real;
    public String name_login;
    public String mobile;
    public String head_image;
    public String idcard;
    public String bank_number;
    /** "1" when a transaction password is set, "0" when not. */
    public String is_set_pass_deal;
    public String auth_name;
    public String auth_bank_number;
  }
}
