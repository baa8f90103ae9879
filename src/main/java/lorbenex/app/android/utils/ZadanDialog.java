package lorbenex.app.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import lorbenex.app.android.R;

/**
 * The lottery's "砸金蛋" dialog: tapping the egg hands on to the listener (which shows the prize).
 */
public class ZadanDialog extends Dialog {
	Context context;
	View.OnClickListener onClickListener;

	public ZadanDialog(Context context, View.OnClickListener onClickListener) {
		super(context, R.style.transparentFrameStyle);
		this.context = context;
		this.onClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_zadan);
		findViewById(R.id.ivZadan).setOnClickListener(onClickListener);
	}
}
