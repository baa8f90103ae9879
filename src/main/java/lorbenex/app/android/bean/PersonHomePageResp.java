package lorbenex.app.android.bean;

/**
 * Answer of get_home_page: the signed-in user's figures in the account tab.
 */
public class PersonHomePageResp {
    public String request;
    public String msg;
    public PersonHomePage code;

    public static class PersonHomePage {
        public String head_image;
        public String total;
        public String money_yu;
        public String num_message;
        public int status;
        public String is_borrow;
    }
}
