/*
 * Process-wide static value. It stays as set until set again and is not reset after it is read.
 */
package lorbenex.app.android.bean;

/**
 * 产品页要显示的分栏：首页、积分等入口把要打开的分栏位置存在这里，产品页显示时再跳过去。
 * 产品页默认打开第二个分栏（位置 1）。
 */
public class HomeJumpBean {

    private static String jumpId = "1";

    public static String getJumpId() {
        return jumpId;
    }

    public static void setJumpId(String id) {
        jumpId = id;
    }
}
