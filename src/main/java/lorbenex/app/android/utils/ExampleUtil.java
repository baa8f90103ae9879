package lorbenex.app.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Push helper: reads the push service's app key from the manifest's application meta-data.
 */
public class ExampleUtil {
    private static final String KEY_APP_KEY = "JPUSH_APPKEY";

    /** The app key set under JPUSH_APPKEY, or null when the manifest has none. */
    public static String getAppKey(Context context) {
        String appKey = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                appKey = metaData.getString(KEY_APP_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appKey;
    }
}
