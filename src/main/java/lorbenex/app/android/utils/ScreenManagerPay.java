package lorbenex.app.android.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 支付相关的页面栈
 */
public class ScreenManagerPay {
    private static ScreenManagerPay instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ScreenManagerPay() {
    }

    public static synchronized ScreenManagerPay getScreenManager() {
        if (instance == null) {
            instance = new ScreenManagerPay();
        }
        return instance;
    }

    /**
     * 页面入栈; finished pages are dropped first, so the stack holds no dead pages.
     */
    public void pushActivity(Activity activity) {
        activityStack.removeIf(a -> a == null || a.isFinishing() || a.isDestroyed());
        activityStack.add(activity);
    }
}
