/*
 * Dialog that fills its layout's title and message from constructor arguments in onCreate and
 * wires the two buttons to the caller's listeners. Neither button dismisses the dialog on its own,
 * so each listener must call dismiss() when the dialog should close.
 */
package lorbenex.app.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lorbenex.app.android.R;

/**
 * 关闭余额添利的确认框：标题、提示文字，"确定"与"取消"两个按钮，点击由调用方处理
 */
public class MyCloseDialog extends Dialog {
	private final String title;
	private final String msg;
	private final View.OnClickListener confirmListener;
	private final View.OnClickListener cancelListener;

	public MyCloseDialog(Context context, String title, String msg, View.OnClickListener confirmListener,
			View.OnClickListener cancelListener) {
		super(context, R.style.dialog);
		this.title = title;
		this.msg = msg;
		this.confirmListener = confirmListener;
		this.cancelListener = cancelListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my_close);
		// 只能通过按钮关闭，以便取消时恢复开关状态
		setCancelable(false);
		((TextView) findViewById(R.id.tvTitle)).setText(title);
		((TextView) findViewById(R.id.tvMsg)).setText(msg);
		// The listeners receive only the clicked view, not the dialog, so callers keep their own
		// reference to dismiss it.
		findViewById(R.id.tvConfirm).setOnClickListener(confirmListener);
		findViewById(R.id.tvCancel).setOnClickListener(cancelListener);
	}
}
