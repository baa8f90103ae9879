/*
 * Two-button dialog: the title, content and confirm label are stored at construction and written
 * into the layout in onCreate, which runs on first show. 取消 dismisses by itself. Confirm only
 * calls the caller's listener, so that listener decides whether to dismiss. HinttDialog reuses
 * this class by passing its own confirm label.
 */
package lorbenex.app.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lorbenex.app.android.R;

/**
 * 自定义弹出框: title, content, 取消 and a confirm button (default text 呼叫) running the caller's
 * listener.
 */
public class MyDialog extends Dialog {
    private final String title;
    private final String content;
    private final String confirmText;
    private final View.OnClickListener onConfirm;

    public MyDialog(Context context, String title, String content, View.OnClickListener onConfirm) {
        // The four-argument form keeps the default confirm label.
        this(context, title, content, "呼叫", onConfirm);
    }

    public MyDialog(Context context, String title, String content, String confirmText,
                    View.OnClickListener onConfirm) {
        // The views exist only after onCreate, so the texts are kept in fields until then.
        super(context, R.style.MyDialog);
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hintt);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvMsg)).setText(content);
        ((TextView) findViewById(R.id.btnConfirm)).setText(confirmText);
        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnConfirm).setOnClickListener(onConfirm);
    }
}
