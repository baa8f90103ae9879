/*
 * Response holder whose code payload is six boolean flags, all false until set; request is an int
 * here, not a string.
 */
package lorbenex.app.android.bean;

public class AmbassadorResp {
  public AmbassadorCode code;
  public String msg;
  public int request;

  public class AmbassadorCode {
    public boolean b_renzheng;
    public boolean b_touzi;
    public boolean b_tjnum;
    public boolean b_tjyxnum;
    public boolean b_leiji;
    public boolean is_light;
  }
}
