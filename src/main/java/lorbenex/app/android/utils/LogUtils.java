/*
 * Error-level logging with the same debug gate and default tag; String.valueOf lets a null message
 * print as null instead of failing.
 */
package lorbenex.app.android.utils;

import android.util.Log;

import lorbenex.app.android.controller.YXBConfig;

/**
 * 错误级日志, only while YXBConfig.debug is on.
 */
public class LogUtils {

    private static final String TAG = "yxb";

    private LogUtils() {
    }

    public static void e(Object msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        if (YXBConfig.debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
