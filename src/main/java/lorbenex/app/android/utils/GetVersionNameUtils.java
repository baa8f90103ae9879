package lorbenex.app.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本号: the installed app's version name, e.g. "2.9.3" (callers add the "v" themselves).
 */
public class GetVersionNameUtils {

    private GetVersionNameUtils() {
    }

    public static String getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
