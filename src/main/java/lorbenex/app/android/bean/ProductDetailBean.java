package lorbenex.app.android.bean;

import java.util.ArrayList;

/** 产品详情实体 */
public class ProductDetailBean {
  public ProductDetailData code;
  public String msg;
  public int request;

  public static class ProductDetailData {
    public String jixi_type; // 计息方式，AE：还本付息, AG：免费, xx：终投,如果是固定默认为AE
    public int is_xinshou; // 是否新手1为新手0为老手
    public long r_soldcount; // 售卖数量
    public String periods; // 期数
    public String days; // 计息天数
    public String term; // 期限
    public String rate_year; // 年化率
    public String money_ye; // 余额
    public String rate_add; // 加息利率
    public int lv; // 风险等级
    public String keywords; // 搜索关键字
    public String last_money_count;
    public String percent;
    public String contract_url; // 合同url
    public String id;
    public String img_app_new;
    public int paytype; // 支付类型 1-普通支付 2-支付宝充值支付 3-支付宝
    public String buymax;
    public long last_num; // 商品剩余件数
    public String money_low; // 最低投资金额
    public String active_img; // 活动图片
    public String can_buy_day; // 可买天数
    public int jiaxi_type; // 加息类型
    public String end_date_time; // 到期时间
    /**
     * start_date and canbuy_date are longs, while end_date and end_date_time are strings, so
     * convert before comparing them.
     */
    public long start_date; // 开始时间
    public String pnameid;
    public long canbuy_date; // 最终抢购日期
    public String duifu_date;
    public long last_count;
    /**
     * Null when never set, so check before iterating.
     */
    public ArrayList<JiaxiData> u_jiaxi_get; // 加息券信息
    public String product_name; // 商品名称
    public String end_date; // 到期日期
    public long last_seconds;
    public int isrecommand; // 是否推荐
    public long sendcount;
  }

  /**
   * type and attachid are separate codes: type holds the coupon's state, and attachid holds its
   * kind.
   */
  public static class JiaxiData {
    public String user_id;
    public long date_end; // 加息劵到期时间
    public int type; // 加息卷类型0过期1未处理2已处理
    public String u_product_id;
    public String rate; // 加息利率
    public long date_create;
    public int attachid; // 加息券类型0：普通加息券，1：红包加息券
    public String id;
  }
}
