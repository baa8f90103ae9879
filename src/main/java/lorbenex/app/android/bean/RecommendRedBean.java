/*
 * Response shape for the referral ranking list; unlike most responses here, request is parsed as
 * an int, so it is compared as a number.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 推荐红包排行实体（recommand_red_bag_rank）
 */
public class RecommendRedBean {
    public RecommendRedCode code;
    public String msg;
    public int request;

    public static class RecommendRedCode {
        public ArrayList<RecommendRedData> list;
    }

    /** 排行中的一位用户 */
    public static class RecommendRedData {
        public String mobile;
        public String interest_money;
    }
}
