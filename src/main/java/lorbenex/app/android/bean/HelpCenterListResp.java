/*
 * Here code is the list itself, not an object wrapping it, and each item carries its full content.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 帮助中心某一分类下的问题列表（get_help_list）
 */
public class HelpCenterListResp {
    public String request;
    public String msg;
    public ArrayList<HelpCenterListbean> code;

    public static class HelpCenterListbean {
        public String id;
        public String title;
        public String content;
    }
}
