/*
 * code is the category list directly, and each category has only an id and a title.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 帮助中心分类（get_help_center）
 */
public class HelpCenterResp {
    public String request;
    public String msg;
    public ArrayList<HelpCenterbean> code;

    public static class HelpCenterbean {
        public String id;
        public String title;
    }
}
