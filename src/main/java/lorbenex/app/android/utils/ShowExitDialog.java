package lorbenex.app.android.utils;

import android.app.Activity;

/**
 * 登录过期提示: an InfoDialog with the message and one button that closes the dialog.
 */
public class ShowExitDialog extends InfoDialog {

    public ShowExitDialog(Activity activity, String msg, String btText) {
        super(activity, msg, btText);
    }
}
