package lorbenex.app.android.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {

    /** 屏幕的分辨率 */
    public static DisplayMetrics getScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
