// Stand-in for Umeng analytics' MobclickAgent (SDK not served by Maven): a plain stand-in that records
// and sends nothing; only the members the app calls.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void enableEncrypt(boolean enable) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void setSecret(Context context, String secretkey) {
    }
}
