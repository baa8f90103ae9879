/*
 * A plain Dialog subclass that adds nothing beyond its one constructor.
 */
package lorbenex.app.android.view.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 风险评估答题页的提示对话框
 */
public class MyPersnDialog extends Dialog {

    public MyPersnDialog(Context context) {
        super(context);
    }
}
