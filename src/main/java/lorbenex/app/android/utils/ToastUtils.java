package lorbenex.app.android.utils;

import android.content.Context;
import android.widget.Toast;

import lorbenex.app.android.application.BaseApplication;

/**
 * 提示. The forms without a context show through the application context.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(String msg) {
        Toast.makeText(BaseApplication.getAppInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(BaseApplication.getAppInstance(), msg, Toast.LENGTH_LONG).show();
    }
}
