/*
 * Product detail answer. code carries the headline terms, followed by nested groups for investment
 * records, product texts and images, repayment periods, risk hints and borrower data. Each group
 * is its own static class below, and most values are strings even where they hold numbers.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/** 借款项目详情（ajax_get_product_detail） */
public class ProductDetail {
    public DetailCode code;
    public String msg;
    public String request;

    /**
     * Numeric types are mixed. r_soldcount and end_date are ints and last_seconds is a long, while
     * sendcount, percent and money_low are strings that need parsing.
     */
    public static class DetailCode {
        public String id;
        public String pnameid;
        public String product_name;
        public String term; // 期号
        public String rate_year;
        public String rate_add;
        public String days;
        public String deadline; // 1 天 2 个月
        public String percent; // 进度，小数
        public String sendcount; // 发售份数
        public int r_soldcount; // 已售份数
        public String money_low; // 每份金额
        public String periods_num; // 期数
        public String is_xinshou; // 1 新手可投 2 非新手
        public long last_seconds; // 距开放的秒数
        public String canbuy_date; // 开放时间
        public String start_date; // 开始计息
        public int end_date; // 0 显示 end_date_time，1 显示 duifu_date
        public String end_date_time;
        public String duifu_date;
        public String jixi_type; // 计息方式
        public String paytype; // 还款方式
        public String paytypemsg; // 还款方式说明
        public String comment_line; // 提示语，"0" 为无
        public String contract_url; // 合同
        public InvestPage user_investment; // 投资记录
        public InvestListPage investment; // 投资列表
        public ProductMsg productmsg; // 产品信息
        /**
         * This is ProductDetail.BorrowBean, the nested period class below. Inside this class it
         * shadows the top-level BorrowBean of the same package.
         */
        public ArrayList<BorrowBean> borrow_periods; // 还款记录
        public RiskMsg risk_hints_msg; // 风险提示
        public BorrowImg user_borrow_img; // 借款人资料
        public BorrowMsg user_borrow_msg; // 借款人信息
    }

    /**
     * page_count is a string here, unlike the numeric counts of other answers, so parse it before
     * paging.
     */
    public static class InvestPage {
        public String page_count;
        public ArrayList<InvestList> list;
    }

    public static class InvestListPage {
        public String page_count;
        public String lingtou; // 领投
        public String max_money; // 单笔最高
        public ArrayList<InvestBean> list;
    }

    /** 投资记录的一条 */
    public static class InvestList {
        public String id_num;
        public String mobile;
        public String total_money;
        public String devicetype;
        public String create_year;
        public String create_date;
    }

    /** 投资列表的一条 */
    public static class InvestBean {
        public String mobile;
        public String total_money;
        public String create_date;
    }

    /**
     * Text sections are in content and picture sections in img. Each ContentTxt keeps content and
     * content_fx side by side.
     */
    public static class ProductMsg {
        public ArrayList<ContentTxt> content;
        public ArrayList<ImgContent> img;
    }

    public static class ContentTxt {
        public String name;
        public String content;
        public String content_fx;
    }

    public static class ImgContent {
        public String name;
        public String img_url;
    }

    /** 还款记录的一期 */
    public static class BorrowBean {
        public String term;
        public String period_time;
        public String period_money_he; // 本息合计
        public String period_money_bj; // 本金
        public String period_money_lx; // 利息
        public String operator; // 状态
    }

    /**
     * Risk hints are a list of single-text items under risk_hints.
     */
    public static class RiskMsg {
        public ArrayList<RiskHints> risk_hints;
    }

    public static class RiskHints {
        public String content;
    }

    /**
     * Borrower pictures. ImageList has the same name and img_url pair as ImgContent.
     */
    public static class BorrowImg {
        public ArrayList<ImageList> img;
    }

    public static class ImageList {
        public String name;
        public String img_url;
    }

    /**
     * Every borrower field is a string. The user_content items repeat the name, content and
     * content_fx shape of ContentTxt.
     */
    public static class BorrowMsg {
        public String user_name;
        public String city;
        public String user_sex;
        public String company_type;
        public String user_idcard;
        public String trade;
        public String user_birthday;
        public String work_age;
        public String mobile;
        public String financial;
        public String liabilities;
        public String income;
        public String lawsuit;
        public String period_source;
        public String married;
        public String borrow_use;
        public String house_car;
        public String paytype_type;
        public ArrayList<UserContent> user_content;
    }

    public static class UserContent {
        public String name;
        public String content;
        public String content_fx;
    }
}
