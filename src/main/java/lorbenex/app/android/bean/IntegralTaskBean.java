/*
 * Unlike most answers here, request is an int; the tasks sit in code.list.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;

/**
 * 积分任务列表实体
 */
public class IntegralTaskBean {
    public IntegralTaskCode code;
    public String msg;
    public int request;

    public static class IntegralTaskCode {
        public ArrayList<IntegralTaskData> list;
    }

    /** 一个积分任务，is_ok：1 已领奖，2 已完成，3 未完成 */
    public static class IntegralTaskData {
        public int id;
        public String task_name;
        public String introduce;
        public String task_images;
        /**
         * Compare as the int values 1, 2 and 3, not as strings.
         */
        public int is_ok;
    }
}
