/*
 * Response shape with one held product under code; amounts are doubles, while profit and rate_year
 * arrive as strings, so callers format them differently.
 */
package lorbenex.app.android.bean;

/** 用户持有的一笔产品（get_u_product_info），债权转让用 */
public class ProductInfoResp {
    public ProductInfo code;
    public String msg;
    public String request;

    public static class ProductInfo {
        public String p_name;
        public double tz_money; // 出借金额
        public String profit; // 预期收益
        public String rate_year; // 年化率（整数）
        public int sy_day; // 剩余天数
        public double p_price; // 每份金额
    }
}
