/*
 * Builds its whole content in code: a horizontal row of a ProgressBar and the waiting text, with
 * 16 dp padding converted by display density. Outside taps do not close it; the back key keeps
 * Dialog's default.
 */
package lorbenex.app.android.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 出借提交中的等待框 */
public class BuyDialog extends Dialog {

    public BuyDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("正在提交，请稍候...");
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }
}
