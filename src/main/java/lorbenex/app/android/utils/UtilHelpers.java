package lorbenex.app.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘处理.
 */
public class UtilHelpers {

    private UtilHelpers() {
    }

    /**
     * Hides the soft keyboard when a touch lands outside the focused text field.
     */
    public static void hideKeyboard(MotionEvent ev, View view, Activity activity) {
        if (view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getWidth();
            int bottom = top + view.getHeight();
            boolean inside = ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom;
            if (!inside) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }
}
