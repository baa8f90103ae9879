/*
 * Share title and text, filled only through setters; both fields stay null until they are set.
 */
package lorbenex.app.android.bean;

/** 分享内容 */
public class ShareBean {
  private String title;
  private String content;

  public void setTitle(String title) {
    this.title = title;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
