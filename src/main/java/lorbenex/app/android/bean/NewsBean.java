/*
 * Paged: code.page_count gives the number of pages, and code.notice holds this page's items, all
 * of whose fields are strings.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 平台公告、还款公告、优选动态列表（get_notice_list）
 */
public class NewsBean {
    public String request;
    public String msg;
    public NewsCode code;

    public static class NewsCode {
        public long page_count;
        public ArrayList<NewsData> notice;
    }

    public static class NewsData {
        public String id;
        public String title;
        public String content;
        public String img_url;
        public String create_time;
    }
}
