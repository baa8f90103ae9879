package lorbenex.app.android.utils;

import android.content.Context;
import android.view.View;

/**
 * 提示框 (e.g. before a voice code is sent): a MyDialog with title, message, 取消 and 确定; 确定 runs
 * the caller's listener, which dismisses the dialog itself.
 */
public class HinttDialog extends MyDialog {

    public HinttDialog(Context context, String title, String msg, View.OnClickListener onConfirm) {
        super(context, title, msg, "确定", onConfirm);
    }
}
