package lorbenex.app.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import lorbenex.app.android.R;

/**
 * 登录过期提示: the message and one button that closes the dialog.
 */
public class ShowExitDialog extends Dialog {

    private final String msg;
    private final String btText;

    public ShowExitDialog(Activity activity, String msg, String btText) {
        super(activity);
        this.msg = msg;
        this.btText = btText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info);
        ((TextView) findViewById(R.id.tvTitle)).setText("温馨提示");
        ((TextView) findViewById(R.id.tvMsg)).setText(msg);
        TextView btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnCancel.setText(btText);
        btnCancel.setOnClickListener(v -> dismiss());
    }
}
