/*
 * A Dialog that inflates a layout holding a message TextView; the window background is made
 * transparent so only the layout's own drawing shows, and setMessage changes the text.
 */
package lorbenex.app.android.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import lorbenex.app.android.R;

/**
 * 加载中提示: a small progress dialog with a message.
 */
public class OFHud extends Dialog {

    private final TextView tvMessage;

    public OFHud(Context context) {
        super(context);
        setContentView(R.layout.dialog_ofhud);
        // The null check guards the call; without a window the background is left as it is.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        tvMessage = (TextView) findViewById(R.id.tv_hud_message);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }
}
