/*
 * Response shape like the general product list but with fewer fields: no pnameid, deadline unit,
 * image or page_count.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/** 新手专享产品列表（ajax_getProducts_info_v2，type 4） */
public class ProductNewUserBean {
    public ProductNewUserCode code;
    public String msg;
    public String request;

    public static class ProductNewUserCode {
        public ArrayList<ProductNewUserData> product;
        public String button_name;
        public int complete_num;
    }

    public static class ProductNewUserData {
        public String id;
        public String product_name;
        public String term;
        public String rate_year;
        public String rate_add;
        public String days;
        public String percent;
        public long sendcount;
        public long r_soldcount;
        public String money_low;
        public boolean b_huankuan;
        public long last_seconds;
        public long canbuy_date;

        /**
         * last_seconds is the only field with a getter and setter; the setter lets callers write a
         * new remaining-seconds value back into an entry that is already parsed.
         */
        public long getLast_seconds() {
            return last_seconds;
        }

        public void setLast_seconds(long last_seconds) {
            this.last_seconds = last_seconds;
        }
    }
}
