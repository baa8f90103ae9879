/*
 * code is the category array itself, and class_title is the word shown, next to its id.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 视频分类（get_video_class），搜索页的推荐词
 */
public class HuVideoWordListBean {
    public String request;
    public String msg;
    public ArrayList<WordBean> code;

    public static class WordBean {
        public String id;
        public String class_title;
    }
}
