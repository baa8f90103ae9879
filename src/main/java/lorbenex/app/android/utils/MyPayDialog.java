/*
 * Plain Dialog on the given context, with no content or behaviour of its own.
 */
package lorbenex.app.android.utils;

import android.app.Dialog;
import android.content.Context;

/** 新手专区的支付提示对话框（新手页只持有它，不弹出） */
public class MyPayDialog extends Dialog {

    public MyPayDialog(Context context) {
        super(context);
    }
}
