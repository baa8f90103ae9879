/*
 * request is an int and reward_int is a long. is_ok is a string here, though IntegralTaskBean
 * types it as an int.
 */
package lorbenex.app.android.bean;

/**
 * 积分任务详情实体（get_task_detail），is_ok：1 已领奖，2 可领取奖励，3 去完成
 */
public class IntegralTaskDetailBean {
    public IntegralTaskDetailCode code;
    public String msg;
    public int request;

    public static class IntegralTaskDetailCode {
        public String title;
        public String description;
        public long reward_int;
        public String task_time;
        public String jindu;
        public String is_ok;
    }
}
