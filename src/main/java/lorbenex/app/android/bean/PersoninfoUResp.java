/*
 * Response holder for personal info: code wraps an info block of profile strings, a platform block
 * of account strings, two booleans and two status strings, plus msg and request. The info and
 * platform blocks have the same field names as LoginResp1's LoginInfo and Loginplatform, here in
 * alphabetical order.
 */
package lorbenex.app.android.bean;

public class PersoninfoUResp {
  public PersoninfoUlist code;
  public String msg;
  public String request;

  /**
   * Inner classes, so each needs a PersoninfoUResp instance to be created.
   */
  public class PersoninfoUlist {
    public PersoninfoUinfo info;
    public PersoninfoUbean platform;
    /**
     * Both default to false when never set, so a missing value reads the same as false.
     */
    public boolean bank;
    public boolean qianyue;
    public String branch_status;
    public String remind;
  }

  public class PersoninfoUinfo {
    public String address;
    public String bumen_id;
    public String city_code;
    public String email;
    public String head_image;
    public String id;
    public String idcard;
    public String interest;
    public String interest_close;
    public String mobile;
    public String name_login;
    public String name_real;
    public String openid_qq;
    public String openid_sina;
    public String openid_wechat;
    public String pass_salt;
    public String password;
    public String province_code;
    public String qr_code;
    public String status;
    public String time_create;
    public String typemask;
  }

  public class PersoninfoUbean {
    public String continue_task_num;
    public String disableload;
    public String id;
    public String integeral;
    public String last_login_time;
    public String load_lock;
    public String msgmask;
    public String pass_deal;
    public String r_moneyflow_ye;
    public String r_moneyload;
    public String r_moneymian_ye;
    public String sso_user_id;
    public String time_create;
  }
}
