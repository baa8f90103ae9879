/*
 * Paged with an int page_count. Each notice in code.notice has an id, a title and add_time.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/** 回款公告列表 (get_notice_new_list) */
public class NoticeBean {
  public Info code;
  public String msg;
  public String request;

  public static class Info {
    public int page_count;
    public ArrayList<Notice> notice;
  }

  public static class Notice {
    public String id;
    public String title;
    public String add_time;
  }
}
