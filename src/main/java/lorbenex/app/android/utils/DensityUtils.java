/*
 * Converts dp through DensityUtil, and sp with the font-scaled density; both round to the nearest
 * pixel.
 */
package lorbenex.app.android.utils;

import android.content.Context;

/**
 * dp、sp 转换为 px
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpVal) {
        return DensityUtil.dip2px(context, dpVal);
    }

    public static int sp2px(Context context, float spVal) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting: 14 sp at 3.0 gives 42 + 0.5, which
        // truncates to 42.
        return (int) (spVal * scale + 0.5f);
    }
}
