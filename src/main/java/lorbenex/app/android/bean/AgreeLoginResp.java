/*
 * Response holder with a Codebean payload of mobile and head image strings, plus msg and request,
 * all printed by toString.
 */
package lorbenex.app.android.bean;

public class AgreeLoginResp {
  public Codebean code;
  public String msg;
  public String request;

  @Override
  public String toString() {
    return "AgreeLoginResp{"
        + "code="
        + code
        + ", msg='"
        + msg
        + '\''
        + ", request='"
        + request
        + '\''
        + '}';
  }

  /**
   * Inner, not static, so a Codebean needs an enclosing AgreeLoginResp.
   */
  public class Codebean {
    public String mobile;
    public String head_image;
  }
}
