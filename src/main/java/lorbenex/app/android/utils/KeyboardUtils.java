/*
 * Hides or shows the soft keyboard through InputMethodManager, using the focused view or a given
 * view.
 */
package lorbenex.app.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class KeyboardUtils {

	/** 隐藏当前页面获得焦点的输入框的软键盘 */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view's window token is used, which still identifies
			// this window, so the keyboard is closed anyway.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 让 view 获得焦点并弹出软键盘 */
	public static void showKeyboard(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// showSoftInput acts on the focused view, so the view is made focusable and given focus
		// first; SHOW_IMPLICIT asks for the keyboard without forcing it.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
