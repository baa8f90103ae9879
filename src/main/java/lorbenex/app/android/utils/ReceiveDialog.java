package lorbenex.app.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.PersonlotteryResp;

/**
 * Shows the prize the lottery gave; the button hands on to the listener (points management).
 */
public class ReceiveDialog extends Dialog {
	Context context;
	String prize;
	PersonlotteryResp resp;
	View.OnClickListener onClickListener;

	public ReceiveDialog(Context context, String prize, PersonlotteryResp resp, View.OnClickListener onClickListener) {
		super(context, R.style.transparentFrameStyle);
		this.context = context;
		this.prize = prize;
		this.resp = resp;
		this.onClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_receive);
		TextView tvPrize = (TextView) findViewById(R.id.tvPrize);
		tvPrize.setText(prize);
		findViewById(R.id.btnReceive).setOnClickListener(onClickListener);
	}
}
