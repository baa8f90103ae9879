/*
 * Paged: code.page_count and this page's entries in code.record. request is an int, and the points
 * spent are a long.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 积分兑换记录实体（buy_record）
 */
public class JiFenExchangeBean {
    public JiFenExchangeCode code;
    public String msg;
    public int request;

    public static class JiFenExchangeCode {
        public long page_count;
        public ArrayList<JiFenExchangeData> record;
    }

    /** 一条兑换记录 */
    public static class JiFenExchangeData {
        public String product_name;
        public long price;// 花费积分
        public String create_time;
    }
}
