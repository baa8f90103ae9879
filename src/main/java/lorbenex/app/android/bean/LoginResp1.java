/*
 * Login result holder: an access token, a user id and uinfo, which groups a LoginInfo of profile
 * strings, a Loginplatform of account strings and a few top-level strings. Unlike the other
 * response holders it has no code, msg and request wrapper.
 */
package lorbenex.app.android.bean;

public class LoginResp1 {
  public String access_token;
  public String bao_user_id;
  public LoginUinfo uinfo;

  /**
   * All three nested classes are inner, so each needs a LoginResp1 instance to be created.
   */
  public class LoginUinfo {
    public LoginInfo info;
    public Loginplatform platform;
    /**
     * bank and qianyue are strings here, whereas PersoninfoUResp declares the same names as
     * booleans.
     */
    public String bank;
    public String qianyue;
    public String mobile;
    public String name_real;
  }

  public class LoginInfo {
    public String email;
    public String typemask;
    public String password;
    public String address;
    public String id;
    public String interest_close;
    public String idcard;
    public String openid_sina;
    public String qr_code;
    public String openid_wechat;
    public String bumen_id;
    public String name_real;
    public String head_image;
    public String name_login;
    public String interest;
    public String status;
    public String openid_qq;
    public String time_create;
    public String mobile;
    public String city_code;
    public String pass_salt;
    public String province_code;
  }

  public class Loginplatform {
    public String last_login_time;
    public String r_moneymian_ye;
    public String r_moneyload;
    public String id;
    public String disableload;
    public String msgmask;
    public String r_moneyflow_ye;
    public String sso_user_id;
    public String time_create;
    public String load_lock;
    public String pass_deal;
    public String integeral;
    public String continue_task_num;
  }
}
