/*
 * Shows a two-page swipeable screen with two tab labels and an underline bar that slides under the
 * selected tab. Tapping a label or swiping the pager switches the page. Label taps set the colours
 * directly, while the page-change listener recolours the labels and also animates the bar.
 * initImageView measures the bar bitmap once and stores the offset and the travel distance that
 * every slide animation reuses. The adapter builds each page from InterestAccrualView or
 * RepaymentView when the pager asks for it.
 */
package lorbenex.app.android.ui.activity;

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

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.utils.ScreenInfo;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.view.InterestAccrualView;
import lorbenex.app.android.view.RepaymentView;

public class InvestManageActivity extends BaseActivity  {
	private ViewPager mViewPager;
	private MyViewPagerAdapter myPageAdapter;
	private ImageView ivReturn;
	private TextView tvTop;
	private ImageView view_line;
	private int currentPosition = 0;
	/**
	 * Left margin in pixels that centres the bar bitmap within the first half of the screen. It is
	 * set in initImageView.
	 */
	private int offset = 0;
	private int bmpW;
	/**
	 * Distance the bar travels between the two tabs, computed in initImageView. It stays 0 until
	 * then, so an animation before that call would not move the bar.
	 */
	private int two = 0;
	private View view1, view2;
	private InterestAccrualView inAccrualView;
	private RepaymentView repaymentView;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_invest_manage);
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {
	}

	@Override
	public void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int windowsWidth = dm.widthPixels;
		mViewPager = (ViewPager) findViewById(R.id.pagerDetail);
		view_line = (ImageView) findViewById(R.id.view_line);
		tvTop=(TextView)findViewById(R.id.tvTop);
		ivReturn=(ImageView)findViewById(R.id.ivReturn);
		view_line.setMinimumWidth(windowsWidth / 2); // 根据屏幕宽度设置动画
		// Wires the label taps before initImageView runs. The bar geometry is still ready before
		// any page change can animate, since both run here.
		dealEvents();
		initImageView();
	}

	@Override
	public void InstanceAfter() {
		tvTop.setText(R.string.lending_list);
		// With only two pages, a limit of 2 keeps both page views alive, so swiping back and forth
		// does not destroy and rebuild them.
		mViewPager.setOffscreenPageLimit(2);
		// Highlights the first label to match the pager's starting page.
		changeTabTextColor(0);
		ivReturn.setOnClickListener(view -> finish());
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// 页面选中时
			@Override
			public void onPageSelected(int index) {
				try {
					switch (index) {
						case 0:
							// Slides the bar from the second tab (x = two) back to x = 0.
							// setFillAfter in startAnimation keeps it there after the animation
							// ends.
							startAnimation(two, 0);
							changeTabTextColor(0);
							break;
						case 1:
							startAnimation(0, two);
							changeTabTextColor(1);
							break;
					}
					currentPosition = index;
				} catch (Exception ignored) {}
			}

			// 页面滑动中
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		myPageAdapter = new MyViewPagerAdapter();
		mViewPager.setAdapter(myPageAdapter);
	}

	/**
	 * Colours the given page's label orange and the other one dark grey. An index other than 0 or
	 * 1 leaves both colours unchanged.
	 */
	private void changeTabTextColor(int index) {
		switch (index) {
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
	 * 页卡切换监听
	 */
	private void dealEvents() {
		// Scrolls the pager with animation. The pager's onPageSelected then moves the bar, and it
		// applies the same colour change again.
		findViewById(R.id.tv_NewbieArea).setOnClickListener(v -> {
			mViewPager.setCurrentItem(0, true);
			changeTabTextColor(0);
		});
		findViewById(R.id.tv_SafetyCast).setOnClickListener(v -> {
			mViewPager.setCurrentItem(1, true);
			changeTabTextColor(1);
		});
	}

	/**
	 * 初始化动画
	 */
	private void initImageView() {
		// Decodes the whole bitmap only to read its width. Example: on a 1080 px screen with a 100
		// px bitmap, offset = (540 - 100) / 2 = 220 and two = 220 * 2 + 100 = 540, so the bar
		// moves by half the screen.
		bmpW = BitmapFactory.decodeResource(getResources(), R.mipmap.slide_bar).getWidth();
		offset = (ScreenInfo.getScreenInfo(this).widthPixels / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// Shifts the image inside the view rather than moving the view. The animation's 0 position
		// therefore already has the bar centred under the first tab.
		view_line.setImageMatrix(matrix);
		two = offset * 2 + bmpW;
	}

	/**
	 * 头标滑动动画
	 */
	private void startAnimation(float fromXDelta, int toXDelta) {
		TranslateAnimation transAnimation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		transAnimation.setDuration(200);
		// Without fill-after, the bar would snap back to its start when the 200 ms animation ends.
		transAnimation.setFillAfter(true);
		view_line.startAnimation(transAnimation);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * viewpager适配器
	 */
	private class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView((View) view);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as gone on a data-set change, so
			// instantiateItem rebuilds them.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are matched by identity because instantiateItem returns the very view it
			// added.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each call builds a fresh page and keeps its wrapper in a field. If construction
			// throws, or the position is outside 0 to 1, null is returned as the page key.
			if (position == 0) {
				try {
					inAccrualView = new InterestAccrualView(context);
					view1 = inAccrualView.getview();
					container.addView(view1);
					return view1;
				} catch (Exception ignored) {}
			} else if (position == 1) {
				try {
					repaymentView = new RepaymentView(context);
					view2 = repaymentView.getview();
					container.addView(view2);
					return view2;
				} catch (Exception ignored) {}
			}
			return null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

}
