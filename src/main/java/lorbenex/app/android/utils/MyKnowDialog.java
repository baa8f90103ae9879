/*
 * One-button notice dialog that can be shown from an Activity or from another kind of context. For
 * a non-Activity context the window type is switched to an overlay type in the constructor, before
 * any show(). onCreate fills the texts and uses 温馨提示 when no title is given.
 */
package lorbenex.app.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import lorbenex.app.android.R;

/**
 * 消息提示: a title, a message and one "知道了" button whose click the caller handles. Shown from
 * the application context too (pushed messages), then as an overlay window.
 */
public class MyKnowDialog extends Dialog {

    private final String title;
    private final String content;
    private final View.OnClickListener onClickListener;

    public MyKnowDialog(Context context, String title, String content, View.OnClickListener onClickListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.onClickListener = onClickListener;
        // The type must be set before show(); Android O and later require TYPE_APPLICATION_OVERLAY
        // and older releases use TYPE_SYSTEM_ALERT. Either type needs the draw-over-other-apps
        // permission.
        if (!(context instanceof Activity) && getWindow() != null) {
            getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info);
        ((TextView) findViewById(R.id.tvTitle)).setText(TextUtils.isEmpty(title) ? "温馨提示" : title);
        ((TextView) findViewById(R.id.tvMsg)).setText(content);
        TextView btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnCancel.setText("知道了");
        // The button does not dismiss the dialog by itself; the caller's listener must do that.
        btnCancel.setOnClickListener(onClickListener);
    }
}
