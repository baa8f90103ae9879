/*
 * One shape serves both answers. A list answer fills page_count and list, and a detail answer uses
 * detail.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 虎成论金视频列表（getVideo_list）与视频详情（get_video_detail，另带 detail）
 */
public class HuVideoListBean {
    public String request;
    public String msg;
    public HuVideoCode code;

    public static class HuVideoCode {
        public long page_count;
        public ArrayList<HuVideoBean> list;
        /**
         * Uses the same item type as the list entries, so a detail can be shown with the same
         * fields.
         */
        public HuVideoBean detail;
    }

    public static class HuVideoBean {
        public String id;
        public String title;
        public String img_url;
        public String play_count;
        public String create_time;
        public String app_url;
        public String app_url_share;
        public String url;
    }
}
