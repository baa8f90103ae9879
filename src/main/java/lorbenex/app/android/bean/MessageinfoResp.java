/*
 * Paged: code.page_count plus this page's messages in code.message_info.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 站内信列表（getU_message_list）。isread 为 "0" 表示未读。
 */
public class MessageinfoResp {
    public String request;
    public String msg;
    public MessageinfoCode code;

    public static class MessageinfoCode {
        public long page_count;
        public ArrayList<Messageinfobean> message_info;
    }

    public static class Messageinfobean {
        public String id;
        public String title;
        public String content;
        public String create_date;
        /**
         * Compare it as a string, e.g. "0".equals(isread), not as a number.
         */
        public String isread;
    }
}
