/*
 * Response shape for one page of the product list. code holds the products, the button label, the
 * account completion step and page_count for paging. Each entry carries its sale progress twice:
 * as the percent fraction and as the sold and offered share counts.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/** 产品列表（ajax_getProducts_info_v2） */
public class ProductListBean {
    public ProductListCode code;
    public String msg;
    public String request;

    public static class ProductListCode {
        public ArrayList<ProductListData> product;
        public String button_name;
        /** 0 未注册 1 未设置交易密码 2 未实名 3 未充值和投资 4 未投资 */
        public int complete_num;
        public int page_count;
    }

    public static class ProductListData {
        public String id;
        public String pnameid;
        public String product_name;
        public String term; // 期号
        public String rate_year; // 年化率
        public String rate_add; // 加息利率
        public String days; // 期限
        public String deadline; // 期限单位 1 天 2 个月
        public String percent; // 进度，小数
        public long sendcount; // 发售份数
        public long r_soldcount; // 已售份数
        public String money_low; // 每份金额
        public boolean b_huankuan; // 已还款
        public String img_app_new;
        public long last_seconds; // 距开放的秒数
        public long canbuy_date; // 开放时间（秒）
    }
}
