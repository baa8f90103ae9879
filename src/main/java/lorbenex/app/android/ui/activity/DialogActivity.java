/*
 * Shows a dialog-style screen whose title and body come from the launching intent's "title" and
 * "message" string extras, and closes with the anim_in/anim_out transition from either its dismiss
 * button or the back key.
 */
package lorbenex.app.android.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;

public class DialogActivity extends BaseActivity {
	private TextView tvTitle;
	private TextView tvContent;
	private Button bt_dismiss;
	private String title;
	private String message;
	@Override
	public void Instancebefore() {

	}

	@Override
	public void InstanceAfter() {

	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_dialog);
	}

	@Override
	public void initView() {
		// A missing extra leaves that field null when it reaches setText.
		if(getIntent()!=null){
			title=getIntent().getStringExtra("title");
			message=getIntent().getStringExtra("message");
		}
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvContent=(TextView)findViewById(R.id.tvContent);
		bt_dismiss=(Button)findViewById(R.id.bt_dismiss);
		tvTitle.setText(title);
		tvContent.setText(message);
		bt_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Applied right after finish so the closing uses these animations instead of the
				// default ones.
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		}
		// Returns true for every key, so key-up events here never reach the default handling, and
		// only the back key closes the screen.
		return true;
	}

}
