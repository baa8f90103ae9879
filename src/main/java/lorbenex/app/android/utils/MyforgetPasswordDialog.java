package lorbenex.app.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import lorbenex.app.android.R;

/**
 * 忘记手势密码: asks for the login password instead; 确定 hands it to the listener.
 */
public class MyforgetPasswordDialog extends Dialog {
    private final onSelectListener listener;

    public interface onSelectListener {
        void onSelect(String password);
    }

    public MyforgetPasswordDialog(Context context, onSelectListener listener) {
        super(context, R.style.MyDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_password);
        ((TextView) findViewById(R.id.tvTitle)).setText("忘记手势密码，请输入登录密码");
        EditText etPassword = findViewById(R.id.et_password);
        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnConfirm).setOnClickListener(
                v -> listener.onSelect(etPassword.getText().toString().trim()));
    }
}
