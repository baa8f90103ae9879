/*
 * Login answer with no data part, only msg and request.
 */
package lorbenex.app.android.bean;

public class LoginResp {
  public String msg;
  public String request;
}
