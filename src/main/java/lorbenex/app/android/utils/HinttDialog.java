package lorbenex.app.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lorbenex.app.android.R;

/**
 * 提示框 (e.g. before a voice code is sent): title, message, 取消 and 确定; 确定 runs the caller's
 * listener, which dismisses the dialog itself.
 */
public class HinttDialog extends Dialog {
    private final String title;
    private final String msg;
    private final View.OnClickListener onConfirm;

    public HinttDialog(Context context, String title, String msg, View.OnClickListener onConfirm) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.msg = msg;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hintt);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvMsg)).setText(msg);
        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnConfirm).setOnClickListener(onConfirm);
    }
}
