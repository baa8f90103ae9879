/*
 * A single message sits under code, and every field, the date included, is a string.
 */
package lorbenex.app.android.bean;

/**
 * 站内信详情（get_u_message_detail）
 */
public class MessageinfoDetailResp {
    public String request;
    public String msg;
    public MessageinfoDetail code;

    public static class MessageinfoDetail {
        public String id;
        public String title;
        public String content;
        public String create_date;
    }
}
