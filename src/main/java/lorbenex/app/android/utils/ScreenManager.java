package lorbenex.app.android.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用内打开的页面栈
 */
public class ScreenManager {
    private static ScreenManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ScreenManager() {
    }

    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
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

    /**
     * 关闭并移除一个页面
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            activityStack.remove(activity);
        }
    }
}
