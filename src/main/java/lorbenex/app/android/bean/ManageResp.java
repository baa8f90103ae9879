/*
 * Both classes are empty, and no field of the answer is mapped here.
 */
package lorbenex.app.android.bean;

/**
 * 积分管理实体
 */
public class ManageResp {

    public static class MageageCode {
    }
}
