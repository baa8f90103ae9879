/*
 * Shows the user's bonds in three swipeable pages, with a tab row and a sliding underline bar
 * above them. initView must run before InstanceAfter, because InstanceAfter uses the views it
 * finds and the bar offsets that initImageView computes. When a page is selected, onPageSelected
 * slides the bar between the stored offsets and recolours the tabs. Tab clicks move the pager,
 * which fires the same listener. currentPosition holds the previously selected page so each
 * animation can start from the right place.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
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

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.utils.ScreenInfo;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.view.AlreadyTransferView;
import lorbenex.app.android.view.KeTransferView;
import lorbenex.app.android.view.TransferZhongView;

// 我的债券管理页面
public class BondManageActivity extends BaseActivity {
	/**
	 * Same object as this activity; the adapter uses it to build each page view.
	 */
	private Context context;
	private TextView tvTop;
	private ImageView ivReturn;
	private TransferZhongView transferZhongView;
	private AlreadyTransferView aTransferView;
	private KeTransferView keTransferView;
	private View view1, view2, view3;
	private ViewPager mViewPager;
	private MyViewPagerAdapter myPageAdapter;
	private ImageView view_line;
	/**
	 * offset centres the bar in the first third of the screen; two and three are the X positions
	 * of the bar under the second and third tabs.
	 */
	private int offset = 0, bmpW, two, three;// 导航条动画
	/**
	 * Index of the last selected page, read before being overwritten so the bar animation knows
	 * where it starts.
	 */
	private int currentPosition = 0;
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_bond_manage);
		this.context = this;
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {
		
	}

	@Override
	public void initView() {
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);   
        int screenW = dm.widthPixels;  
		mViewPager = (ViewPager) findViewById(R.id.pagerDetail);
		view_line = (ImageView) findViewById(R.id.view_line);
		
		tvTop = (TextView) findViewById(R.id.tv_topTitle);
		ivReturn = (ImageView) findViewById(R.id.ivReturn);

		// Keeps the underline at least one third of the screen wide, one tab's width.
		view_line.setMinimumWidth(screenW / 3);
		dealEvents();// 处理事件
		initImageView();
	}

	@Override
	public void InstanceAfter() {
		tvTop.setText("债券管理");
		
		
		// With three pages, a limit of 2 keeps every page attached, so switching tabs does not
		// destroy and rebuild page views.
		mViewPager.setOffscreenPageLimit(2);
		changeTabTextColor(0);
		ivReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				try {
					switch (position) {
					case 0:
						// Moves the bar back to 0, starting from three when coming from page 2 and
						// from two when coming from page 1.
						startAnimation(currentPosition == 2 ? three : two, 0);
						changeTabTextColor(0);
						break;
					case 1:
						// Coming from page 0 the bar starts at 0; otherwise it can only come from
						// page 2, at three.
						if(currentPosition<position){
							startAnimation(0, two);
						}else{
							startAnimation(three, two);
						}
						
						changeTabTextColor(1);
						break;
					case 2:
						// Only a move to the right is animated here; the start is 0 from page 0 or
						// two from page 1.
						if(currentPosition<position){
							startAnimation(currentPosition == 0 ? 0 : two,three);
						}
						changeTabTextColor(2);
						break;
						
					default:
						break;
					}
					
					// Updated only after the switch so each branch above compares against the old
					// page.
					currentPosition=position;

				} catch (Exception e) {
				}
			}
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

	private void changeTabTextColor(int index) {
		switch (index) {
		case 0:
			TextView tv_firthColor=(TextView) findViewById(R.id.tv_keTransfer);
			tv_firthColor.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
			TextView tv_zhongColor=(TextView) findViewById(R.id.tv_transferZhong);
			tv_zhongColor.setTextColor(getResources().getColor(R.color.font_color_262626));
			TextView tv_alreadyColor=(TextView) findViewById(R.id.tv_alreadyTransfer);
			tv_alreadyColor.setTextColor(getResources().getColor(R.color.font_color_262626));
			break;
		case 1:
			TextView tv_firthColor2=(TextView) findViewById(R.id.tv_keTransfer);
			tv_firthColor2.setTextColor(getResources().getColor(R.color.font_color_262626));
			TextView tv_zhongColor2=(TextView) findViewById(R.id.tv_transferZhong);
			tv_zhongColor2.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
			TextView tv_alreadyColor2=(TextView) findViewById(R.id.tv_alreadyTransfer);
			tv_alreadyColor2.setTextColor(getResources().getColor(R.color.font_color_262626));
			break;
		case 2:
			TextView tv_firthColor3=(TextView) findViewById(R.id.tv_keTransfer);
			tv_firthColor3.setTextColor(getResources().getColor(R.color.font_color_262626));
			TextView tv_zhongColor3=(TextView) findViewById(R.id.tv_transferZhong);
			tv_zhongColor3.setTextColor(getResources().getColor(R.color.font_color_262626));
			TextView tv_alreadyColor3=(TextView) findViewById(R.id.tv_alreadyTransfer);
			tv_alreadyColor3.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
			break;

		default:
			break;
		}
	};

	/**
	 * Supplies exactly three pages, building each page view fresh from its view class whenever the
	 * pager asks for it.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on a data-set change, so
			// all pages are rebuilt.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Returns null when building a page throws, which leaves that slot empty.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			switch (position) {
			case 0:
				try {
					keTransferView = new KeTransferView(context);
					view1 = keTransferView.getview();
					container.addView(view1);
					return view1;
				} catch (Exception e) {
					return null;
				}
			case 1:
				try {
					transferZhongView = new TransferZhongView(context);
					view2 = transferZhongView.getview();
					container.addView(view2);
					return view2;
				} catch (Exception e) {
					return null;
				}
			case 2:
				try {
					aTransferView = new AlreadyTransferView(context);
					view3 = aTransferView.getview();
					container.addView(view3);
					return view3;
				} catch (Exception e) {
					return null;
				}
			default:
				return null;
			}

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means no adapter state is kept across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

	/**
	 * Each tab both smooth-scrolls the pager and recolours the tabs at once, before onPageSelected
	 * runs and recolours them again.
	 */
	private void dealEvents() {
		findViewById(R.id.tv_keTransfer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(0, true);
						changeTabTextColor(0);
					}
				});
		findViewById(R.id.tv_transferZhong).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(1, true);
						changeTabTextColor(1);
					}
				});
		findViewById(R.id.tv_alreadyTransfer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(2, true);
						changeTabTextColor(2);
					}
				});

	};

	/**
	 * Example: a 1080 px wide screen and a 120 px bar give offset (360 - 120) / 2 = 120, two = 240
	 * + 120 = 360 and three = 720.
	 */
	private void initImageView() {
		bmpW = BitmapFactory.decodeResource(getResources(), R.mipmap.slide_bar)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = ScreenInfo.getScreenInfo(this);// 获取分辨率
		offset = (dm.widthPixels / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		// Shifts the bar image right by offset so it starts centred under the first tab.
		matrix.postTranslate(offset, 0);
		view_line.setImageMatrix(matrix);
		two = offset * 2 + bmpW;// 平移量
		three = two * 2;// 平移量
	}

	/**
	 * Translates the bar from fromXDelta to toXDelta over 200 ms; fill-after keeps it at the end
	 * position, which is why the next animation must start from the old target.
	 */
	private void startAnimation(float fromXDelta, int toXDelta) {

		TranslateAnimation animation = new TranslateAnimation(fromXDelta,
				toXDelta, 0, 0);
		animation.setDuration(200);// 设置动画持续时间
		animation.setFillAfter(true);
		view_line.startAnimation(animation);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause are paired with the page start and resume in onResume under the same
		// page name, for analytics session tracking.
		MobclickAgent.onPageEnd("BondManageActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BondManageActivity");
		MobclickAgent.onResume(this);
	}
}
