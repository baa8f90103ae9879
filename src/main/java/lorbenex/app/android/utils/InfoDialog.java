/*
 * Modal notice dialog showing a fixed title, a message and one button that closes it. The message
 * and button label come from the constructor and fall back to built-in texts. In onCreate the
 * window is sized to three quarters of the display width, then the layout is inflated and filled.
 */
package lorbenex.app.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import lorbenex.app.android.R;

public class InfoDialog extends Dialog {
	/**
	 * Default message, kept when the one-argument constructor is used.
	 */
	String msg="您尚未绑定银行卡,请先绑卡";
	Context context;
	View.OnClickListener onClickListener;
	/**
	 * Stays null unless the three-argument constructor is used, in which case the default label is
	 * shown.
	 */
	String btText;

	public InfoDialog(Context context) {
		super(context);
		this.context = context;
	}
	public InfoDialog(Context context,String msg) {
		super(context);
		this.msg=msg;
		this.context = context;
	}
	public InfoDialog(Context context,String msg,String text) {
		super(context);
		this.msg=msg;
		this.context = context;
		this.btText=text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// For example, a 1080-pixel-wide display gives an 810-pixel-wide dialog.
		p.width = (int) (d.getWidth() * 0.75);
		p.height = ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(p);

		// The findViewById calls below only work after the layout has been set here.
		setContentView(R.layout.dialog_info);

		TextView tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("温馨提示");
		TextView tvMsg=(TextView)findViewById(R.id.tvMsg);
		tvMsg.setText(msg);
		
		TextView btnCancel = (TextView) findViewById(R.id.btnCancel);
		if(!TextUtils.isEmpty(btText))
			btnCancel.setText(btText);
		else
			btnCancel.setText("知道了");
		
		btnCancel.setTextColor(context.getResources().getColor(R.color.font_color_ff7c00));

		// Whatever label it shows, the button only dismisses the dialog.
		btnCancel.setOnClickListener(v -> dismiss());
	}

}
