package lorbenex.app.android.bean;

import java.util.List;

/**
 * Answer of ajax_get_indexinfo: the featured product of the home tab (code) and the product
 * types listed under it (code.list).
 */
public class HomeProduct {
    public String request;
    public String msg;
    public HomeData code;

    public static class HomeData {
        public String id;
        public String pnameid;
        public String describe;
        public String tags;
        public String money_low;
        public String days;
        public String rate_year;
        public int deadline;
        public long sendcount;
        public long r_soldcount;
        public long last_seconds;
        public long canbuy_date;
        public List<Bean> list;
    }

    public static class Bean {
        public String title;
        public String rate;
        public String rate_msg;
        public String type_img;
        public String back_img;
    }
}
