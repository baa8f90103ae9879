package lorbenex.app.android.bean;

import java.util.List;

/**
 * Answer of get_activity: the activities shown as the discover tab's past-events picture.
 */
public class PastEventsBean {
    public String request;
    public String msg;
    public List<PastEvent> code;

    public static class PastEvent {
        public String id;
        public String join_id;
        public String img_url;
        public String url_new;
    }
}
