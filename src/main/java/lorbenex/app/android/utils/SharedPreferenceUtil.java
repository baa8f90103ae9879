package lorbenex.app.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储: the app's string settings (sign-in state, version, flags) in one preferences file.
 */
public class SharedPreferenceUtil {

    private static final String FILE_NAME = "yxb_info";

    private SharedPreferenceUtil() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when the key is missing. */
    public static String getInfoString(Context context, String key) {
        return getInfoString(context, key, "");
    }

    public static String getInfoString(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static void putInfoString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
