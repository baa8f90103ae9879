/*
 * Response shape for the product-page tabs: the tab list sits under code.list, with msg and
 * request beside it at the top level.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/** 产品页的分栏（get_product_number_new） */
public class ProductFragmentBean {
    public FragmentData code;
    public String msg;
    public String request;

    public static class FragmentData {
        public ArrayList<FragmentItem> list;
    }

    /** 一个分栏：message 为分栏标题，type 为产品类型 */
    public static class FragmentItem {
        public String message;
        public String type;
    }
}
