package lorbenex.app.android.utils;

/**
 * 防止按钮连续点击
 */
public class ButtonClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    /**
     * @return true when this tap follows the last accepted one within 500 ms, so it is dropped
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long diff = time - lastClickTime;
        if (diff >= 0 && diff < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
