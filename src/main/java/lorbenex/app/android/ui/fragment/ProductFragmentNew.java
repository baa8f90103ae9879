/*
 * Builds a tabbed product screen from a server-supplied tab list. `getData` fetches the list, then
 * creates one child page per entry: position 0 is the prebuilt `NewClientFragment`, and the others
 * are `ProductListFragment`s keyed by entry type. It also builds a row of tab TextViews inside a
 * horizontal scroll view, with an indicator line beneath them. ViewPager scroll callbacks go
 * through a main-looper Handler to move the indicator, and page selection recolors the tabs and
 * stores the position in `HomeJumpBean`. That stored position is read back to restore the page
 * when the fragment is shown again. The init steps in the success callback depend on each other's
 * order, because `mItemWidth` is set by `initTabColumn` before the indicator uses it.
 */
package lorbenex.app.android.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseFragment;
import lorbenex.app.android.bean.HomeJumpBean;
import lorbenex.app.android.bean.ProductFragmentBean;
import lorbenex.app.android.controller.YXBConfig;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.product.fragment.NewClientFragment;
import lorbenex.app.android.ui.product.fragment.ProductListFragment;
import lorbenex.app.android.utils.CallBack;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtils;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.OnFragmentInteractionListener;
import lorbenex.app.android.view.widget.YXBFragmentPagerAdapter;
import lorbenex.app.android.view.widget.YXBTabIndicator;
import lorbenex.app.android.view.widget.YXBViewPager;

/**
 * 新版的产品Fragment
 */
public class ProductFragmentNew extends BaseFragment implements YXBTabIndicator.OnTabCheckedChangeListener, ViewPager.OnPageChangeListener,OnFragmentInteractionListener, CallBack {


    /**
     * One label per server entry, taken from its message and passed to the pager adapter.
     */
    private String[] titles;
    /**
     * The indicator line's own LayoutParams object, changed in place for width and left margin and
     * then reapplied.
     */
    private LinearLayout.LayoutParams indicateParams;//控制条的标志线布局
    private LinearLayout mColumnContent;  //分栏布局内容
    private YXBViewPager viewPager;
    private ProductFragmentBean.FragmentData fragmentList;
    private YXBFragmentPagerAdapter adapter;
    private ImageView view_line; //指示条
    private NewClientFragment newClientFragment;
    private ArrayList<TextView> textViews;
    private HorizontalScrollView hs_IntegralShop; //滚动布局
    private final int defaultPage = 0;//默认加载第几页
    private ArrayList<BaseFragment> fragArr = new ArrayList<>();//Fragment的集合
    /**
     * Index of the tab highlighted and shown first after loading; 1 is the second tab.
     */
    private int columnSelectIndex = 1;//选择的分栏
    private int mScreenWidth = 0; //屏幕的宽度
    /**
     * Width of one tab and of the indicator, set in `initTabColumn`.
     */
    private int mItemWidth = 0; //item的宽度

    public ProductFragmentNew() {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_product_new;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Created before any data arrives because it always occupies pager position 0.
        newClientFragment = new NewClientFragment(context, this);
        textViews = new ArrayList<>();
        mColumnContent = (LinearLayout) view.findViewById(R.id.mColumnContent);
        hs_IntegralShop = (HorizontalScrollView) view.findViewById(R.id.hs_IntegralShop);
        viewPager = (YXBViewPager) view.findViewById(R.id.viewPager);

        view_line = (ImageView) view.findViewById(R.id.view_line);
        viewPager.addOnPageChangeListener(this);
        // Kept so the indicator width and margin can be changed without allocating new params.
        indicateParams = (LinearLayout.LayoutParams) view_line.getLayoutParams();
        getData();
    }

    /**
     * 获取产品列表的集合
     */
    public void getData() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Session values are re-read from shared preferences on every call, so the request uses
        // the current login state.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        versionName = SharedPreferenceUtil.getInfoString(context,"versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context,"bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context,"access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context,"appver_code");

        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // User id and token are added only when the login flag is non-empty and not "3".
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        // The signature covers only the parameters added before it, so `signMsg` has to go in
        // last.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_product_number_new", map);
        LogUtils.e("DEMO1", url);

        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                showLongToast();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ProductFragmentBean bean = (ProductFragmentBean) JsonUtils.fromJson(responseInfo.result, ProductFragmentBean.class);
                // If parsing yields no bean, no pages or tabs are built and the screen stays
                // empty.
                if (bean == null) {
                    return;
                }
                titles = new String[bean.code.list.size()];
                fragmentList = bean.code;
                for (int i = 0; i < bean.code.list.size(); i++) {
                    titles[i] = bean.code.list.get(i).message;
                    // Position 0 always gets `newClientFragment`. Every later position gets a list
                    // page for that entry's type, with this fragment as its callback.
                    BaseFragment baseFragment = (i == 0) ? newClientFragment : new ProductListFragment(bean.code.list.get(i).type, ProductFragmentNew.this);
                    fragArr.add(baseFragment);
                }
                adapter = new YXBFragmentPagerAdapter(getChildFragmentManager(), fragArr, titles);
                viewPager.setAdapter(adapter);
                // A limit equal to the page count keeps every child page alive instead of
                // recreating them when swiped away.
                viewPager.setOffscreenPageLimit(fragArr.size());
                // Posted so the jump to `columnSelectIndex` runs after the pager has laid out with
                // its new adapter.
                viewPager.post(() -> onTabCheckedChange(columnSelectIndex));


                // A button value of "2" sends the pager to the second page; other values do
                // nothing.
                newClientFragment.setOnButtonClickListener(value -> {
                    if (value.equals("2")) {
                        viewPager.setCurrentItem(1);
                    }
                });

                //初始化头布局的数据
                initTabColumn();
                //初始化指示条
                initIndicator();
                //初始化Fragment
                initFragment();
                //初始化移动滑块
                initStartAnimation(1,0);
            }
        });
    }

    /**
     * 初始化指示条
     */
    private void initIndicator() {
        // The indicator is exactly one tab wide and starts at the left edge until
        // `initStartAnimation` offsets it.
        indicateParams.width = mItemWidth; //控制条长度等于item长度
        indicateParams.setMargins(0, 0, 0, 0);
        view_line.setLayoutParams(indicateParams);
    }

    /**
     * 初始化头布局的数据
     */
    private void initTabColumn() {
        // Uses 99% of the screen width. For example, 1080 - (int)10.8 = 1070, which with 4 tabs
        // gives 356 px each; with 2 tabs it gives 535 px each.
        mScreenWidth = YXBConfig.SCREEN_WIDTH - (int) (YXBConfig.SCREEN_WIDTH * 0.01);
        mColumnContent.removeAllViews();
        int count = fragmentList.list.size();
        if (count < 3) {
            mItemWidth = mScreenWidth / 2; //除以2
        } else {
            mItemWidth = mScreenWidth / 3; //除以3
        }
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView columnTextView = new TextView(getActivity());
            columnTextView.setTextAppearance(getActivity(), R.style.top_category_scroll_view_item_text);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setText(fragmentList.list.get(i).message);
            columnTextView.setTextSize(14); //设置字体大小
            columnTextView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.font_color_262626));
            columnTextView.getPaint().setFakeBoldText(false);
            // The tab at `columnSelectIndex` gets the highlight color; the others keep the default
            // color.
            if (columnSelectIndex == i) {
                columnTextView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.experience_font));
                columnTextView.setTextSize(14); //设置字体大小
                columnTextView.getPaint().setFakeBoldText(false);
            }
            mColumnContent.addView(columnTextView, i, params);
            textViews.add(columnTextView);
        }

        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mColumnContent.getLayoutParams();
        // The row is as wide as all tabs together, so with more than three tabs it overflows the
        // screen and the scroll view can scroll it.
        linearLayoutParams.width = mItemWidth * count;
        mColumnContent.setLayoutParams(linearLayoutParams);
        // Must run after the TextViews are added, because it attaches click handlers to the
        // existing children.
        setModelClick();
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        selectMode(columnSelectIndex);
        selectTab();
    }

    /**
     * 初始化滑动的指示条
     */

    private void initStartAnimation(int index, float bias) {
        // The indicator is hidden when there are no pages.
        view_line.setVisibility(fragArr.isEmpty()?View.GONE:View.VISIBLE);
        if (bias == 0) {
            // Left margin is tab width times position plus the fractional swipe offset. With width
            // 356, index 1 and bias 0.5, the margin is (int)(356 * 1.5) = 534.
            indicateParams.setMargins(indicateParams.width * index, 0, 0, 0);
        } else {
            indicateParams.setMargins((int) (indicateParams.width * (index + bias)), 0, 0, 0);
        }
        view_line.setLayoutParams(indicateParams);
    }

    /**
     * 选择模式
     * @param currentSelect
     */
    private void selectMode(int currentSelect) {
        // Returns early before any tab exists, as when no data has loaded.
        if(fragArr.isEmpty()) return;

        TextView cgv = null;
        for (int i = 0; i < mColumnContent.getChildCount(); i++) {
            TextView textView = (TextView) mColumnContent.getChildAt(i);
            textView.setTextColor(getResources().getColor(R.color.font_color_666666));
            textView.setTextSize(14);
            textView.getPaint().setFakeBoldText(false);
            if (i == currentSelect) {
                textView.setTextColor(getResources().getColor(R.color.experience_font));
                textView.setTextSize(14);
                textView.getPaint().setFakeBoldText(false);
                cgv = textView;
            }
        }
        // Scrolls so the selected tab's center sits at the screen's center. Left 356, right 712
        // and screen 1080 give 356 - 540 + 178 = -6.
        if (cgv == null) return;
        int cgvL = cgv.getLeft();
        int cgvR = cgv.getRight();
        int screenW = getResources().getDisplayMetrics().widthPixels;
        hs_IntegralShop.scrollTo(cgvL - screenW / 2 + (cgvR - cgvL) / 2, 0);
    }

    /**
     * Smooth-scrolls the tab row to x = -2 * `mItemWidth`, toward its start, and marks only the
     * first tab view as selected.
     */
    private void selectTab() {
        for (int i = 0; i < mColumnContent.getChildCount(); i++) {
            View checkView = mColumnContent.getChildAt(0);
            int itemWidth = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            int itemWidthHalf = itemWidth / 2;
            int mScreenWidthHalf = mScreenWidth / 2;
            hs_IntegralShop.smoothScrollTo(-2 * mItemWidth, 0);
        }
        for (int j = 0; j < mColumnContent.getChildCount(); j++) {
            View checkView = mColumnContent.getChildAt(j);
            checkView.setSelected(j == 0);
        }
    }

    private void setModelClick() {
        for (int i = 0; i < mColumnContent.getChildCount(); i++) {
            TextView columnTextView = (TextView) mColumnContent.getChildAt(i);
            // The tag stores the tab's index. A click moves the pager there, which then triggers
            // `onPageSelected` for the recoloring.
            columnTextView.setTag(i);
            columnTextView.setOnClickListener(view -> {
                int tag = (int) view.getTag();
                viewPager.setCurrentItem(tag);
            });
        }
    }
    /**
     * Runs on the main looper. `arg1` carries the page position and `obj` carries the swipe offset
     * boxed as a Float, which `initStartAnimation` turns into the indicator margin.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int index = msg.arg1;
            float bias = (Float) msg.obj;
            initStartAnimation(index, bias);
        }
    };

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onTabCheckedChange(int position) {
        // Switches without a smooth scroll, so restoring a saved tab jumps straight to it.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //同步绘制底部标题
        Message message = Message.obtain();
        // The offset is autoboxed to Float here and cast back in the handler; `obj` must stay a
        // Float.
        message.arg1 = position;
        message.obj = positionOffset;
        handler.sendMessage(message);
        Log.e("============", "" + positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        selectMode(position);
        // The position is saved as a string. `onHiddenChanged` parses it back, so it must stay an
        // integer string.
        HomeJumpBean.setJumpId(position + "");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment becomes visible again, the pager returns to the last saved page.
            onTabCheckedChange(Integer.parseInt(HomeJumpBean.getJumpId()));
        }
    }

    /**
     * 更新顶部栏
     */
    @Override
    public void postView(ProductFragmentBean bean) {
        // Only tab texts change. Entries beyond the existing textViews are skipped.
        if (bean == null || bean.code.list == null || bean.code.list.size() == 0)
            return;
        // `titles` is replaced by an array of nulls sized to the new list. The loop below updates
        // only the TextViews, not this array.
        titles = new String[bean.code.list.size()];
        for (int i = 0; i < Math.min(bean.code.list.size(), textViews.size()); i++) {
            textViews.get(i).setText(bean.code.list.get(i).message);
        }

    }
}
