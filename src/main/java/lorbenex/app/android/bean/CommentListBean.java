/*
 * Paged comment list. code.page_count gives the number of pages, and code.list holds this page's
 * comments, each with its replies in replay.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 视频评论列表（get_comment_list）
 */
public class CommentListBean {
    public String request;
    public String msg;
    public CommentCode code;

    public static class CommentCode {
        public long page_count;
        public ArrayList<CommentBean> list;
    }

    public static class CommentBean {
        public String comment_id;
        public String name_real;
        public String head_image;
        public String create_time;
        public String comment_content;
        public String agree_count;
        /**
         * A boolean, unlike the string agree_count beside it.
         */
        public boolean agree_type;
        public ArrayList<ReplayBean> replay;
    }

    /**
     * A reply carries only a time and text, with no author fields.
     */
    public static class ReplayBean {
        public String create_time;
        public String comment_content;
    }
}
