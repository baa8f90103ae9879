package lorbenex.app.android.bean;

import java.util.List;

/**
 * Answer of getYxbnewslist: the notices that scroll in the home tab's announcement line.
 */
public class GongGaoBean {
    public String request;
    public String msg;
    public GongGaoList code;

    public static class GongGaoList {
        public List<GongGaoData> list;
    }

    public static class GongGaoData {
        public String id;
        public String title;
    }
}
