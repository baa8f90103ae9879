/*
 * Static screen titled "红包规则" with a back button that finishes it and a share button that opens
 * TuiGuangDaShiActivity. Page timing is reported to analytics from onResume and onPause.
 */
package lorbenex.app.android.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.utils.ScreenManager;

public class MyReadRuleActivity extends BaseActivity {
	
	private ImageView ivReturn;
	private TextView tvTop;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_myreadrule);
		ScreenManager.getScreenManager().pushActivity(this);
		// Sets the shared context field inherited from BaseActivity to this activity.
		context=this;
	}

	@Override
	public void initView() {

	}

	@Override
	public void Instancebefore() {
		// Header views are found and wired here, while initView is left empty.
		tvTop=(TextView) findViewById(R.id.id_tv_main_top_title);
		ivReturn=(ImageView) findViewById(R.id.id_ib_main_top_return);
		tvTop.setText("红包规则");
		ivReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void InstanceAfter() {
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(TuiGuangDaShiActivity.class);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page-end and page-start calls are paired across onPause and onResume so analytics
		// measures time on this screen.
		MobclickAgent.onPageEnd("MyReadRuleActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyReadRuleActivity");
		MobclickAgent.onResume(this);
	}

}
