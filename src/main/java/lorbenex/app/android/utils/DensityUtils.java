package lorbenex.app.android.utils;

import android.content.Context;

/**
 * dp、sp 转换为 px
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpVal) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpVal * scale + 0.5f);
    }

    public static int sp2px(Context context, float spVal) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spVal * scale + 0.5f);
    }
}
