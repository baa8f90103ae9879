/*
 * Hosts a two-page coupon screen: a ViewPager whose first page comes from CouponView and second
 * from ExperienceView, with two tab labels above it and an indicator line underneath. Tab clicks
 * and page swipes both act on the same pager, and the selected index drives changeTabTextColor and
 * a slide of the indicator between x = 0 and x = two. initImageView computes the indicator
 * geometry once, and a result code of 30 from a started activity refreshes the second page.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.utils.ScreenInfo;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.view.CouponView;
import lorbenex.app.android.view.ExperienceView;

//优惠券
public class CouponActivity extends BaseActivity {
	private ViewPager mViewPager;
	private ImageView view_line;
	private  TextView tvTop;
	private Context context;
	private ImageView ivReturn;
	private CouponAdapter myPageAdapter;
	private ImageView ivFlag;

	/**
	 * Root views of the two pages, replaced each time the adapter instantiates that page.
	 */
	private View view1, view2;
	/**
	 * Set by instantiateItem; onActivityResult uses experienceView to refresh the second page.
	 */
	public CouponView couponView;
	public ExperienceView experienceView;
	@Override
	public void Instancebefore() {

	}

	@Override
	public void loadViewLayout() {
		// The layout must be set here before initView's findViewById calls can find anything.
		setContentView(R.layout.activity_coupon);
		context = this;
		// Registers this activity with the app-wide ScreenManager stack.
		ScreenManager.getScreenManager().pushActivity(this);
	}
	private int bmpW;// 横线图片宽度
	private int offset = 0;// 图片移动的偏移量
	private int currentPosition = 0;
	/**
	 * Distance in pixels from the indicator's first-tab position to its second-tab position, set
	 * by initImageView; onPageSelected animates between 0 and this value.
	 */
	private int two;

	@Override
	public void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		mViewPager = (ViewPager) findViewById(R.id.pagerDetail);
		view_line = (ImageView) findViewById(R.id.view_line);
		//设置当前界面的标题
		tvTop = (TextView) findViewById(R.id.tvTitle);
		ivReturn = (ImageView)findViewById(R.id.ivReturn);
		// Gives the indicator at least half the screen width, one tab's share of the two.
		view_line.setMinimumWidth(screenW / 2);// 这里假设滚动条的宽度是屏幕的一半
		dealEvents();//设置点击事件响应
		// Must run after view_line is found, since it sets that view's image matrix.
		initImageView();
	}
	private int page=2;
	@Override
	public void InstanceAfter() {
		//设置当前界面的标题
		tvTop.setText("优惠券");
		// With a limit of 2 and only two pages, neither page is destroyed while swiping, so
		// couponView and experienceView stay live.
		mViewPager.setOffscreenPageLimit(page);
		changeTabTextColor(0);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}

			@Override
			public void onPageSelected(int position) {
				try {
					// Slides the indicator from the other tab's position to the selected one;
					// selecting page 1 moves it from 0 to two.
					switch (position) {
						case 0:
							startAnimation(two, 0);
							changeTabTextColor(0);
							break;
						case 1:
							startAnimation(0, two);
							changeTabTextColor(1);

							break;
					}
					currentPosition = position;
				} catch (Exception e) {
				}
			}

		});

		myPageAdapter = new CouponAdapter();
		mViewPager.setAdapter(myPageAdapter);
	}

	/**
	 * 改变标签文字的颜色
	 *
	 */
	private void changeTabTextColor(int selectedIndex) {
		switch (selectedIndex) {
			case 0:
				((TextView) findViewById(R.id.tv_NewbieArea)).setTextColor(getResources().getColor(R.color.font_color_ff7c00));
				((TextView) findViewById(R.id.tv_SafetyCast)).setTextColor(getResources().getColor(R.color.font_color_262626));
				break;
			case 1:
				((TextView) findViewById(R.id.tv_NewbieArea)).setTextColor(getResources().getColor(R.color.font_color_262626));
				((TextView) findViewById(R.id.tv_SafetyCast)).setTextColor(getResources().getColor(R.color.font_color_ff7c00));

				break;
		}
	}

	/**
	 * 标签栏的点击监听事件
	 *
	 */
	private void dealEvents() {
		findViewById(R.id.tv_NewbieArea).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0, true);
				changeTabTextColor(0);
			}
		});
		findViewById(R.id.tv_SafetyCast).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1, true);
				changeTabTextColor(1);
			}
		});
	}
	private class CouponAdapter extends PagerAdapter {

		/**
		 * Fixed at two pages, so instantiateItem only ever sees positions 0 and 1.
		 */
		public int getCount() {
			return 2;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(((View) object));

		}

		/**
		 * Builds a fresh CouponView or ExperienceView for the position, adds its view to the
		 * container and returns that view as the page key, which isViewFromObject compares by
		 * identity.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			try {
				if (position == 0) {
					couponView = new CouponView(context);
					view1 = couponView.getview();
					container.addView(view1);
					return view1;
				} else if (position == 1) {
					experienceView = new ExperienceView(context);
					view2 = experienceView.getview();
					container.addView(view2);
					return view2;
				}
			} catch (Exception e) {
			}
			return null;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}

		public void finishUpdate(View container) {

		}

		/**
		 * POSITION_NONE makes the pager treat every page as changed, so a notifyDataSetChanged
		 * call rebuilds both pages through instantiateItem.
		 */
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}

	private void initImageView() {
		bmpW = BitmapFactory.decodeResource(getResources(), R.mipmap.slide_bar).getWidth();

		int screenW = ScreenInfo.getScreenInfo(this).widthPixels;
		// Centres the bitmap in the first half of the screen: with screenW 1080 and bmpW 100,
		// offset is (540 - 100) / 2 = 220.
		offset = ((int) (screenW / 2) - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		view_line.setImageMatrix(matrix);// 设置动画初始位置
		// Reaching the second tab's centre adds the right margin, the bitmap and the left margin:
		// 220 * 2 + 100 = 540, half the screen.
		two = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
	}

	/**
	 * 动画效果
	 */
	private void startAnimation(float width, int offset) {
		TranslateAnimation animation = new TranslateAnimation(width, offset, 0,
				0);
		animation.setDuration(200);// 动画的执行时间
		animation.setFillAfter(true);// True:图片停在动画结束位置
		view_line.startAnimation(animation);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 30 reloads the second page's data; other codes are ignored.
		if(resultCode==30){
			Log.i("aaa",resultCode+"resultCode===30");
			experienceView.refreshData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page session under the same name onResume starts it with, so the analytics
		// start and end calls pair up.
		MobclickAgent.onPageEnd("CouponActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CouponActivity");
		MobclickAgent.onResume(this);

	}
}
