/*
 * Non-cancelable dialog whose title comes from the caller and whose confirm and explanation views
 * run the caller's listeners.
 */
package lorbenex.app.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lorbenex.app.android.R;

/**
 * 开启余额添利的提示框："确认开启"按钮与"了解余额添利"链接，点击由调用方处理
 */
public class MyStartDialog extends Dialog {
	private final String title;
	private final View.OnClickListener startListener;
	private final View.OnClickListener explainListener;

	public MyStartDialog(Context context, String title, View.OnClickListener startListener,
			View.OnClickListener explainListener) {
		super(context, R.style.dialog);
		this.title = title;
		this.startListener = startListener;
		this.explainListener = explainListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my_start);
		// Back presses and outside taps are ignored, so only the two listeners can end the dialog,
		// and they must dismiss it themselves.
		setCancelable(false);
		((TextView) findViewById(R.id.tvTitle)).setText(title);
		findViewById(R.id.tvConfirm).setOnClickListener(startListener);
		findViewById(R.id.tvExplain).setOnClickListener(explainListener);
	}
}
