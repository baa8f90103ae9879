/*
 * Shows the first-run guide pages in a GuideScrollLayout and tracks the current page, so that a
 * start button appears only on the page at index 3. Page changes from the layout flow through
 * onViewChange into setCurPoint, which keeps mCurSel in range. The start button stores IsOpen as
 * "yes" and moves on to MainActivity. On creation it also asks for phone-state, install and
 * storage permissions, and refusing the phone-state one resets IsOpen to "no" and exits the app.
 * MobclickAgent page timing starts in onResume and ends in onPause.
 */
package lorbenex.app.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.application.BaseApplication;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.view.widget.GuideScrollLayout;

public class GuideActivity extends AppCompatActivity {

	private GuideScrollLayout switchLayout;
	private int mViewCount;
	private int mCurSel;
	private Context context;
	/**
	 * Request code passed to requestPermissions, matched by case 1 in onRequestPermissionsResult.
	 */
	private int REQUEST_READ_PHONE_STATE = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		BaseApplication.getAppInstance().addActivity(this);
		context = GuideActivity.this;

		//友盟统计应用数据
		MobclickAgent.setDebugMode( true );
		MobclickAgent.enableEncrypt(true);
		MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
		MobclickAgent.setSecret(context, "YOUR_UMENG_SECRET");

		setContentView(R.layout.activity_guide);
		initView();
	}

	public void initView() {
		switchLayout = (GuideScrollLayout) findViewById(R.id.scrollLayout);
		// The page count comes from the layout's children, so valid indices run from 0 to
		// mViewCount - 1.
		mViewCount = switchLayout.getChildCount();
		mCurSel = 0;
		switchLayout.setOnViewChangeListener(new MOnViewChangeListener());

		//适配Android6.0系统需要动态申请的权限
		int permission = ActivityCompat.checkSelfPermission(context,
				Manifest.permission.READ_PHONE_STATE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// Only READ_PHONE_STATE is checked, but all three permissions are requested together
			// when it is missing.
			ActivityCompat.requestPermissions(this, new String[]{
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.REQUEST_INSTALL_PACKAGES,
							Manifest.permission.WRITE_EXTERNAL_STORAGE
					},
					REQUEST_READ_PHONE_STATE);
		}
	}

	private void setCurPoint(int index) {
        // Out-of-range or unchanged indices return at once, e.g. with 4 pages, index 4 or the
        // current index does nothing.
        if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
            return;
        }

        mCurSel = index;
		// Index 3 is fixed as the page with the start button, and every other page hides it.
		if(index==3){
			findViewById(R.id.bt_guide_start).setVisibility(View.VISIBLE);
			findViewById(R.id.bt_guide_start).setOnClickListener((View v) -> {
				//记录用户已打开过引导界面
				SharedPreferenceUtil.putInfoString(context,"IsOpen","yes");
				Intent intent = new Intent(context,MainActivity.class);
				startActivity(intent);
				finish();
			});
		}else {
			findViewById(R.id.bt_guide_start).setVisibility(View.GONE);
		}
	}
	
	private class MOnClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {

			// The clicked view's tag must hold an Integer page index, or the cast or unboxing
			// fails.
			int pos = (Integer) v.getTag();
			System.out.println("pos:--" + pos);
			setCurPoint(pos);
			switchLayout.snapToScreen(pos);
		}
	}
	
	private class MOnViewChangeListener implements GuideScrollLayout.OnViewChangeListener {
		
		@Override
		public void onViewChange(int view) {

			System.out.println("view:--" + view);
			// Negative or unchanged indices are ignored.
			if (view < 0 || mCurSel == view) {
				return;
			}
			// An index past the last page finishes the guide, and setCurPoint then returns at once
			// because that index is out of range.
			if(view>mViewCount-1){
				System.out.println("finish activity");
				finish();
			}
			setCurPoint(view);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuideActivity"); // 手动统计页面
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onPageStart("GuideActivity");// 手动统计页面
		MobclickAgent.onResume(context);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		switch(requestCode){
			case 1:
				// Only the first result, READ_PHONE_STATE, is checked, and an empty array, as when
				// the request is cancelled, counts as a refusal. Writing "no" makes
				// WelcomeActivity route to the guide again on the next launch.
				if(!(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)) {
					SharedPreferenceUtil.putInfoString(context, "IsOpen", "no");
					BaseApplication.getAppInstance().exit();
					break;
				}
		}
	}


}
