/*
 * Registration answer holding only the status flag request and a message.
 */
package lorbenex.app.android.bean;

public class RegisterResp {
  public String msg;
  public String request;
}
