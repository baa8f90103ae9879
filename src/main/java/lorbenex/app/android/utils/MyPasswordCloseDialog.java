/*
 * Password prompt dialog: onCreate inflates the layout, sets the title, makes 取消 dismiss, and has
 * 确定 pass the trimmed field text to OnPasswordListener. The protected constructor lets subclasses
 * such as MyforgetPasswordDialog supply their own title while sharing the rest.
 */
package lorbenex.app.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import lorbenex.app.android.R;

/**
 * 关闭/修改手势密码前验证登录密码: 确定 hands the typed password to the listener, which decides
 * whether to dismiss.
 */
public class MyPasswordCloseDialog extends Dialog {
    private final String title;
    private final OnPasswordListener listener;

    public interface OnPasswordListener {
        /**
         * Receives the entry with surrounding spaces trimmed; an empty field gives an empty
         * string.
         */
        void onPassword(String loginpassword);
    }

    public MyPasswordCloseDialog(Context context, OnPasswordListener listener) {
        this(context, "请输入登录密码", listener);
    }

    protected MyPasswordCloseDialog(Context context, String title, OnPasswordListener listener) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_password);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        EditText etPassword = findViewById(R.id.et_password);
        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        // The listener runs on each tap and the dialog stays open, so a wrong password can be
        // entered again.
        findViewById(R.id.btnConfirm).setOnClickListener(
                v -> listener.onPassword(etPassword.getText().toString().trim()));
    }
}
