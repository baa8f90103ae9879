/*
 * Decides whether a touch should close the soft keyboard by testing the touch point against the
 * focused input field's bounds in its window.
 */
package lorbenex.app.android.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class InputSoftKeyboardUtil {

    /**
     * 点击位置在当前获得焦点的输入框之外时返回 true（此时应收起软键盘）
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText can call for hiding; any other view, including null, returns false.
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Edges are exclusive, so a touch exactly on the border counts as outside; the event's
            // x and y must be in the same window coordinates as location.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
