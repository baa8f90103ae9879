/*
 * AlertDialog showing one message, with a single positive button that dismisses it.
 */
package lorbenex.app.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** 显示一段说明文字的对话框（如还款方式的说明），点"知道了"关闭 */
public class MsgDialog extends AlertDialog {

    public MsgDialog(Context context, String msg) {
        super(context);
        setMessage(msg);
        setButton(DialogInterface.BUTTON_POSITIVE, "知道了", (dialog, which) -> dismiss());
    }
}
