/*
 * Shows a product's detail and its bid list as two swipeable pages under a pair of tab labels,
 * with an image bar beneath the tabs that slides to mark the selected one. The bond_sign and pid
 * extras from the launching intent are handed to the page views the adapter builds. initView finds
 * the views, wires the tab taps and places the bar, and InstanceAfter then attaches the page
 * listener and adapter, so it relies on mViewPager being set by initView. Pause and resume report
 * this page to the Umeng analytics agent.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import lorbenex.app.android.view.PdDetialView;
import lorbenex.app.android.view.PdTouListView;

/**
 * 产品详情更多：包含了产品详情、投标列表
 */
public class ProductDetailMoreActivity extends BaseActivity {

    private Context context;
    private ViewPager mViewPager;
    private ImageView view_line;
    private TextView tvTop;
    private ImageView ivReturn;
    /**
     * bmpW is the bar bitmap's width in pixels, offset is the bar's left margin inside the first
     * tab, and two is the distance between the bar's spots in the two tabs.
     */
    private int bmpW, offset, two, three;
    /**
     * bond_sign goes only to the bid-list page, while pid goes to both pages.
     */
    private String bond_sign, pid;//bond_sign--散标bond_sign， 平台平台ID

    @Override
    public void loadViewLayout() {
        context = this;
        setContentView(R.layout.activity_product_detail_more);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // getStringExtra yields null for an extra the launching intent did not set, and that null
        // is passed on to the page views.
        bond_sign = getIntent().getStringExtra("bond_sign");
        pid = getIntent().getStringExtra("pid");
        System.out.println("bond_sign===" + bond_sign);
    }

    @Override
    public void initView() {
        // 获取当前屏幕宽
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        mViewPager = findViewById(R.id.vp_product_detail);// 与之关联的View传递

        view_line = findViewById(R.id.view_line);// 移动图片
        tvTop = (TextView) findViewById(R.id.tvTop);
        tvTop.setText(R.string.product_details);
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        view_line.setMinimumWidth(screenW / 2); // 2个tab页，平分屏幕宽度

        dealEvents();
        // initImageView must come after view_line is found, since it sets the bar's image matrix.
        initImageView();
    }

    @Override
    public void InstanceAfter() {
        // With two pages and a limit of 2, both pages stay alive once built, so swiping back does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(2);// 设置View缓存
        // Starts with the first tab styled as selected, matching the pager's initial page 0.
        changeTabTextColor(0);
        ivReturn.setOnClickListener(v -> finish());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int currentPosition;

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int positState) {

            }

            // 选择那个View
            public void onPageSelected(int position) {
                try {
                    switch (position) {
                        case 0:
                            // Slides the bar from the second tab's spot back to 0, the spot set by
                            // the image matrix; with a 1080-pixel screen and a 100-pixel bar, two
                            // is 540, so it moves back half the screen.
                            startAnimation(two, 0);
                            changeTabTextColor(0);
                            break;
                        case 1:
                            startAnimation(0, two);
                            changeTabTextColor(1);
                            break;
                        default:
                            break;
                    }
                    currentPosition = position;
                } catch (Exception e) {

                }

            }
        });
        MyViewPagerAdapter vpAdapter = new MyViewPagerAdapter(context);
        mViewPager.setAdapter(vpAdapter);
    }

    /**
     * 页卡字体变色
     */
    private void changeTabTextColor(int index) {
        switch (index) {
            // The selected tab gets the ff7c00 colour resource at 18 sp and the other tab the
            // 262626 resource at 16 sp; the label views are looked up again on each call.
            case 0:
                ((TextView) findViewById(R.id.tv_product_detail)).setTextColor(getResources().getColor(R.color.font_color_ff7c00));
                ((TextView) findViewById(R.id.tv_tou_list)).setTextColor(getResources().getColor(R.color.font_color_262626));
                ((TextView) findViewById(R.id.tv_product_detail)).setTextSize(18);
                ((TextView) findViewById(R.id.tv_tou_list)).setTextSize(16);
                break;
            case 1:
                ((TextView) findViewById(R.id.tv_product_detail)).setTextColor(getResources().getColor(R.color.font_color_262626));
                ((TextView) findViewById(R.id.tv_tou_list)).setTextColor(getResources().getColor(R.color.font_color_ff7c00));
                ((TextView) findViewById(R.id.tv_tou_list)).setTextSize(18);
                ((TextView) findViewById(R.id.tv_product_detail)).setTextSize(16);
                break;

            default:
                break;
        }
    }

    private class MyViewPagerAdapter extends PagerAdapter {

        private Context context;

        public MyViewPagerAdapter(Context context) {
            this.context = context;
        }

        /**
         * Builds a new page view for the position, adds its root to the container and returns that
         * same view as the page key, which is what lets isViewFromObject compare by identity and
         * destroyItem cast the key back to a View.
         */
        public Object instantiateItem(android.view.ViewGroup container, int position) {
            View v;
            switch (position) {
                case 0:
                    PdDetialView pd = new PdDetialView(context, pid);
                    v = pd.getview();
                    container.addView(v);
                    break;
                case 1:
                    PdTouListView pr = new PdTouListView(context, bond_sign, pid);
                    v = pr.getview();
                    container.addView(v);
                    break;
                default:
                    // The pager only asks for positions below getCount, so only 0 and 1 reach this
                    // method.
                    return position;
            }
            return v;
        }

        public void destroyItem(android.view.ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    private void dealEvents() {
        // A tab tap smooth-scrolls the pager and restyles the labels at once; the page listener
        // also animates the bar when the page actually changes.
        findViewById(R.id.tv_product_detail).setOnClickListener(v -> {
            mViewPager.setCurrentItem(0, true);
            changeTabTextColor(0);
        });
        findViewById(R.id.tv_tou_list).setOnClickListener(v -> {
            mViewPager.setCurrentItem(1, true);
            changeTabTextColor(1);
        });
    }

    private void initImageView() {
        // The slide_bar bitmap is decoded only to read its width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.mipmap.slide_bar).getWidth();// 获取图片宽度
        // Centres the bar within half the screen: with a 1080-pixel width and a 100-pixel bar,
        // offset is (540 - 100) / 2 = 220.
        offset = (ScreenInfo.getScreenInfo(this).widthPixels / 2 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);// 控制图片的初始位置
        view_line.setImageMatrix(matrix);
        // Twice the margin plus the bar width spans one tab; in the example above 440 + 100 = 540,
        // half the screen up to integer rounding.
        two = offset * 2 + bmpW;
    }

    /**
     * 页卡切换动画
     *
     * @param from
     * @param to
     */
    private void startAnimation(float from, int to) {
        // The from and to values are x offsets from the matrix-set position, so 0 means the first
        // tab and two the second; fillAfter keeps the bar where the 200 ms animation ends, because
        // the view's layout itself never moves.
        TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        view_line.startAnimation(animation);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd comes before onPause, mirroring onResume, where onPageStart follows onResume,
        // so page timing pairs with session timing under this class's name.
        MobclickAgent.onPageEnd("ProductDetailMoreActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProductDetailMoreActivity");
        MobclickAgent.onResume(this);
    }

}
