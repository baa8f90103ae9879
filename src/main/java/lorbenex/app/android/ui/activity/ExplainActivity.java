/*
 * Static explanation page for the balance-boost feature: initView only sets the title and makes
 * the back arrow finish the screen, and the other hooks do nothing.
 */
package lorbenex.app.android.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;

/**
 * 余额添利说明
 */
public class ExplainActivity extends BaseActivity {

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_explain);
	}

	@Override
	public void Instancebefore() {

	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tvTop)).setText("余额添利说明");
		((ImageView) findViewById(R.id.ivReturn)).setOnClickListener(v -> finish());
	}

	@Override
	public void InstanceAfter() {

	}
}
