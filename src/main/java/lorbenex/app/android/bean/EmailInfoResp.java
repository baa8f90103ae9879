/*
 * One email value under code. EmailInfobean is a non-static inner class.
 */
package lorbenex.app.android.bean;

public class EmailInfoResp {
  public EmailInfobean code;
  public String msg;
  public String request;

  public class EmailInfobean {
    public String email;
  }
}
