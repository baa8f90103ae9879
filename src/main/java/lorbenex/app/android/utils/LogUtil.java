/*
 * Info-level logging that prints only while YXBConfig.debug is true, under the tag yxb unless a
 * tag is passed; String.valueOf lets a null message print as null.
 */
package lorbenex.app.android.utils;

import android.util.Log;

import lorbenex.app.android.controller.YXBConfig;

/**
 * 日志输出, only while YXBConfig.debug is on.
 */
public class LogUtil {

    private static final String TAG = "yxb";

    private LogUtil() {
    }

    public static void Log(Object msg) {
        Log(TAG, msg);
    }

    public static void Log(String tag, Object msg) {
        if (YXBConfig.debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
