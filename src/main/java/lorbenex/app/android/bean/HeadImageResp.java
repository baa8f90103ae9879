/*
 * One head_image value under code. The holder is a non-static inner class.
 */
package lorbenex.app.android.bean;

public class HeadImageResp {
  public HeadImagebean code;
  public String msg;
  public String request;

  public class HeadImagebean {
    public String head_image;
  }
}
