/*
 * Banner items sit in code.list. join_id and is_huchenglunjin come as booleans, while id, img_url
 * and url are strings.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 首页轮播图
 */
public class HomeBannerBean {
    public String request;
    public String msg;
    public HomeBannerCode code;

    public static class HomeBannerCode {
        public ArrayList<HomeBannerData> list;
    }

    public static class HomeBannerData {
        public String id;
        public String img_url;
        public String url;
        public boolean join_id;
        public boolean is_huchenglunjin;
    }
}
