package lorbenex.app.android.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 登录流程的页面栈: the sign-in screens, closed together once sign-in is done
 */
public class ScreenManagerLogin {
    private static ScreenManagerLogin instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ScreenManagerLogin() {
    }

    public static synchronized ScreenManagerLogin getScreenManager() {
        if (instance == null) {
            instance = new ScreenManagerLogin();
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
     * 关闭栈内所有页面
     */
    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
