// Stand-in for JPush's JPushInterface (SDK not served by Maven): a plain stand-in with the members the
// app calls. There is no push service here: the device never registers, so the registration id and
// the device id are empty; a custom message arrives only when deliverCustomMessage sends one.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static String getUdid(Context context) {
        return "";
    }
    // The custom-message broadcast of the push service and its extras (names as the SDK has them).
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /**
     * Stand-in only (there is no push server): delivers a custom message to the app as the push
     * service would, as an ACTION_MESSAGE_RECEIVED broadcast to the app's own receivers.
     */
    public static void deliverCustomMessage(Context context, String title, String message, String extras) {
        android.content.Intent intent = new android.content.Intent(ACTION_MESSAGE_RECEIVED);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extras);
        context.sendBroadcast(intent);
    }
}
