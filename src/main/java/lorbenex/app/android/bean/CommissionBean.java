/*
 * The figures are nested two levels down, under code.num, and all of them, the counts included,
 * are strings.
 */
package lorbenex.app.android.bean;

/** 推荐佣金统计 (get_u_commission_Statistics) */
public class CommissionBean {
  public Info code;
  public String msg;
  public String request;

  public static class Info {
    public Num num;
  }

  public static class Num {
    /** 已收佣金 */
    public String ymoney;
    /** 待收佣金 */
    public String dmoney;
    /** 推荐人数 */
    public String tinum;
    /** 有效推荐人数 */
    public String yxnum;
    /** 0 普通投资者 1 推广大使 */
    public String level_type;
  }
}
