/*
 * Response shape for a transfer's breakdown under code.data. Every figure, including the turn_type
 * flag, arrives as a string, so callers compare and parse them as text.
 */
package lorbenex.app.android.bean;

/** 转让明细（get_turn_product_info） */
public class TurnProductInfoResp {
    public TurnCode code;
    public String msg;
    public String request;

    public static class TurnCode {
        public TurnData data;
    }

    public static class TurnData {
        public String upart_num; // 出借金额
        public String urate_year; // 年化
        public String u_sy; // 持有收益
        public String turn_type; // 1 降价 2 加价
        public String sendcount_turn; // 转让金额
        public String turn_benifit_turn; // 加价/降价
        public String turn_sy; // 转让后收益
        public String rate_year_turn; // 转让利率
    }
}
