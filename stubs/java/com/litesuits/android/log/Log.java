// Stand-in for the LiteSuits log facade (library not served by Maven): a small working replacement that
// writes through android.util.Log. A call without a tag logs under the tag "Log"; the message parts of
// a tagged call are joined with their string forms.
package com.litesuits.android.log;

public final class Log {
    private static final String TAG = "Log";

    private Log() {
    }

    public static int i(String tag, Object... msg) {
        return android.util.Log.i(tag, join(msg));
    }

    public static int d(String tag, Object... msg) {
        return android.util.Log.d(tag, join(msg));
    }

    public static int d(String msg) {
        return android.util.Log.d(TAG, msg);
    }

    public static int e(String tag, Object... msg) {
        return android.util.Log.e(tag, join(msg));
    }

    public static int e(String msg) {
        return android.util.Log.e(TAG, msg);
    }

    private static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) sb.append(o);
        return sb.toString();
    }
}
