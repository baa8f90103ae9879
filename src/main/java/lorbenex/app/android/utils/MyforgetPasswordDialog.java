package lorbenex.app.android.utils;

import android.content.Context;

/**
 * 忘记手势密码: asks for the login password instead; 确定 hands it to the listener.
 */
public class MyforgetPasswordDialog extends MyPasswordCloseDialog {

    public interface onSelectListener {
        void onSelect(String password);
    }

    public MyforgetPasswordDialog(Context context, onSelectListener listener) {
        super(context, "忘记手势密码，请输入登录密码", listener::onSelect);
    }
}
