/*
 * Response holder for a page of points records: counters and sign status in a static code payload,
 * with a list of WaterMessage entries.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 积分流水实体
 */
public class IntegralWaterBean {
  public IntegralWaterCode code;
  public String msg;
  public String request;

  public static class IntegralWaterCode {
    public int continue_task_num;
    public String intergeral;
    public String day_integral;
    public String is_sign;
    public long page_count;

    public ArrayList<WaterMessage> list;
  }

  /**
   * Unlike IntegralWaterCode this is not static, so instances need an enclosing IntegralWaterBean.
   */
  public class WaterMessage {
    public String id;
    public String type_name;
    public String create_time;
  }
}
