/*
 * Shows the splash layout for 1.5 seconds, then routes to MainActivity or, on a first run, to
 * GuideActivity, and finishes itself either way. The route depends on the stored IsOpen string,
 * which is set to "yes" before the guide opens. The guide is therefore shown once, unless
 * GuideActivity resets the string after a permission refusal. MyAnimationListener and
 * InstanceAfter hold the same routing, tied to the end of a one-second scale animation instead of
 * the timer.
 */
package lorbenex.app.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;

public class WelcomeActivity extends AppCompatActivity {
	
	private RelativeLayout rl_welcome_bg;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;

		loadViewLayout();
		initView();
		SharedPreferenceUtil.putInfoString(context, "IsUpdata", "no");

		//沉浸式状态栏适配
		ImmersionBar
				.with(this)
				.titleBar(null, false)
				.transparentBar()
				.init();
	}

	public void loadViewLayout() {
		setContentView(R.layout.activity_welcome);
		context = this;
	}

	public void initView() {
		rl_welcome_bg = (RelativeLayout) findViewById(R.id.rl_welcome_bg);

		// The Handler is created on the main thread inside onCreate, so the routing runs there
		// after 1500 ms.
		new Handler().postDelayed(() -> {
			// Any stored value other than "yes", including the "no" written by GuideActivity,
			// leads to the guide.
			if(SharedPreferenceUtil.getInfoString(context,"IsOpen").equals("yes")){
				LogUtil.Log("用户已经打开过引导界面，直接跳到主界面");
				Intent intent = new Intent(this,MainActivity.class);
				startActivity(intent);
			}else{
				// Written before the guide starts, so later launches skip the guide even if it is
				// left early.
				SharedPreferenceUtil.putInfoString(context, "IsOpen", "yes");
				LogUtil.Log("用户没有打开过引导界面，直接跳到引导界面");
				Intent intent2 = new Intent(this,GuideActivity.class);
				startActivity(intent2);
			}
			finish();
		},1500);
	}

	/**
	 * 自定义动画结束后的动作
	 */
	public class MyAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			if(SharedPreferenceUtil.getInfoString(context,"IsOpen").equals("yes")){
				LogUtil.Log("用户已经打开过引导界面，直接跳到主界面");
				Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
				startActivity(intent);
			}else{
				SharedPreferenceUtil.putInfoString(context, "IsOpen", "yes");
				LogUtil.Log("用户没有打开过引导界面，直接跳到引导界面");
				Intent intent = new Intent(WelcomeActivity.this,GuideActivity.class);
				startActivity(intent);
			}
			finish();
		}
	
		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	public void InstanceAfter(){
		// Alpha stays at 1.0, so the set's visible effect is a scale from 10% to full size about
		// the view's centre over 1000 ms.
		AlphaAnimation aa = new AlphaAnimation(1.0f,1.0f);
		aa.setDuration(1000);
		ScaleAnimation sa = new ScaleAnimation(0.1f,1.0f,0.1f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		sa.setDuration(1000);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(aa);
		set.addAnimation(sa);
		set.setDuration(1000);
		rl_welcome_bg.startAnimation(set);
		set.setAnimationListener(new MyAnimationListener());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WelcomeActivity"); // 手动统计页面
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onPageStart("WelcomeActivity");// 手动统计页面
		MobclickAgent.onResume(context);
	}
}
