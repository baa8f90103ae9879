/*
 * Shows the detail page of one lending product. It fetches the product by the key passed in the
 * intent, fills the header, rate, progress and amount views, and drives the buy button through
 * sold-out, open or countdown states. initView wires the views and calls getData(0); a successful
 * full response goes to initData, which builds the tab fragments, both tab strips and the pager,
 * and installs a scroll listener that asks getData for further pages of records. The pager and
 * both strips stay on the same page through this activity's listener callbacks, and the page index
 * pos decides which list a bottom-of-scroll event pages.
 */
package lorbenex.app.android.ui.product.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.base.BaseFragment;
import lorbenex.app.android.bean.ProductDetail;
import lorbenex.app.android.controller.YXBConfig;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.activity.HeTongWebActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.product.fragment.ProductInfoFragment;
import lorbenex.app.android.ui.product.fragment.ProductInvestListFragment;
import lorbenex.app.android.ui.product.fragment.RepaymentRecordFragment;
import lorbenex.app.android.ui.product.fragment.RiskWarningFragment;
import lorbenex.app.android.ui.product.fragment.TBRecordFragment;
import lorbenex.app.android.ui.product.fragment.UserCardFragment;
import lorbenex.app.android.ui.product.fragment.UserInfoFragment;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.DateUtil;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.MsgDialog;
import lorbenex.app.android.utils.MyDialog;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YXGT;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.OnFragmentInteractionListener;
import lorbenex.app.android.view.widget.ProductTabIndicator;
import lorbenex.app.android.view.widget.ProductViewPager;
import lorbenex.app.android.view.widget.ScrollViewForProduct;
import lorbenex.app.android.view.widget.YXBFragmentPagerAdapter;
import lorbenex.app.android.view.widget.YXBTabIndicator;

/**
 * 新的借款项目详情
 */
public class ProductDetailNewActivity extends BaseActivity implements  YXBTabIndicator.OnTabCheckedChangeListener, ViewPager.OnPageChangeListener, OnFragmentInteractionListener, View.OnClickListener {

    private TextView tvSymbol1, tvRate, tvPlus, tvSymbol2, tvConfirm;
    private ProductViewPager viewPager;
    private int searchLayoutTop;
    /**
     * Pages for the pager, filled by initData in the same order as the tab titles.
     */
    private ArrayList<BaseFragment> fragArr;
    private ProductTabIndicator tabIndicator,tabIndicator2;

    private ScrollViewForProduct myScroll;
    private LinearLayout llTop,topLayout;

    /**
     * Countdown timers keyed by the hash code of the view they update, so a later call for the
     * same button can find and cancel the earlier timer; cancelAllTimers walks this map.
     */
    private SparseArray<CountDownTimer> countDownCounters;
    /** 头部 */
    private ImageView ivBack, ivCallPhone;
    private TextView tvTitle, tvLiLv1, tvLiLv2, tvLiXiStyle;
    /**进度 */
    private ProgressBar pb_progressbar;
    private TextView tvMonth, tvContent, tvProductMonth, tvNumFen, tvShengYu, tvAllNum, tvAllProduct, tvCoupon, tvLXStyle, tvHTCode, tvTime, tvBeganTime, tvDetail, tvDetailLX, tvStarTime, tvTimeLX;
    private RelativeLayout rlConfirm;

    private TBRecordFragment tbRecordFragment;
    private ProductInvestListFragment productInvestListFragment;

    /**
     * ProductId is sent to the server as p_id; id comes from the intent and selects the tab layout
     * in initData, where "5" or "6" gives the borrower tabs.
     */
    private String id, ProductId;
    /**
     * Latest parsed response. getData replaces it on every successful call, paging calls included,
     * and the click handlers read it, so they do nothing until the first response arrives.
     */
    private ProductDetail productDetail;
    private ExitLoginfication exitLoginfication;
    private final int defaultPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the shared screen stack; onDestroy pops it again, so the
        // two calls stay paired.
        ScreenManager.getScreenManager().pushActivity(this);

    }

    @Override
    public void loadViewLayout() {

        setContentView(R.layout.activity_product_detail_new);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this).fitsSystemWindows(true)//使用该属性,必须指定状态栏颜色
                //是否给顶部设置padding，针对包含android:fitsSystemWindows为true的布局
                .statusBarColor(R.color.font_color_f38b28).statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void InstanceAfter() {
    }

    @Override
    public void initView() {

        // Reads the product key used for the request and the type id that initData uses to choose
        // between the five-tab and two-tab layouts.
        if (getIntent() != null) {
            ProductId = getIntent().getStringExtra("product_id");
            id = getIntent().getStringExtra("id");
        }

        // Created before any request so that initData and cancelAllTimers find the map in place.
        countDownCounters = new SparseArray<>();

        rlConfirm = (RelativeLayout) this.findViewById(R.id.rlConfirm);
        tvSymbol1 = (TextView) this.findViewById(R.id.tvSymbol1);
        tvRate = (TextView) this.findViewById(R.id.tvRate);
        tvPlus = (TextView) this.findViewById(R.id.tvPlus);
        tvSymbol2 = (TextView) this.findViewById(R.id.tvSymbol2);
        tvConfirm = (TextView) this.findViewById(R.id.tvConfirm);
        viewPager = (ProductViewPager) this.findViewById(R.id.viewPager);
        tabIndicator = (ProductTabIndicator)this.findViewById(R.id.tabIndicator);
        tabIndicator2 = (ProductTabIndicator)this.findViewById(R.id.tabIndicator2);
        myScroll = (ScrollViewForProduct) this.findViewById(R.id.myScroll);
        llTop = (LinearLayout) this.findViewById(R.id.llTop);
        topLayout = (LinearLayout) this.findViewById(R.id.topLayout);

        ivBack = (ImageView) this.findViewById(R.id.ivBack);
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        ivCallPhone = (ImageView) this.findViewById(R.id.ivCallPhone);
        tvLiLv1 = (TextView) this.findViewById(R.id.tvLiLv1);
        tvLiLv2 = (TextView) this.findViewById(R.id.tvLiLv2);
        tvLiXiStyle = (TextView) this.findViewById(R.id.tvLiXiStyle);
        pb_progressbar = (ProgressBar) this.findViewById(R.id.pb_progressbar);
        tvMonth = (TextView) this.findViewById(R.id.tvMonth);
        tvContent = (TextView) this.findViewById(R.id.tvContent);
        tvProductMonth = (TextView) this.findViewById(R.id.tvProductMonth);
        tvNumFen = (TextView) this.findViewById(R.id.tvNumFen);
        tvShengYu = (TextView) this.findViewById(R.id.tvShengYu);
        tvAllNum = (TextView) this.findViewById(R.id.tvAllNum);
        tvAllProduct = (TextView) this.findViewById(R.id.tvAllProduct);
        tvCoupon = (TextView) this.findViewById(R.id.tvCoupon);
        tvLXStyle = (TextView) this.findViewById(R.id.tvLXStyle);
        tvHTCode = (TextView) this.findViewById(R.id.tvHTCode);
        tvTime = (TextView) this.findViewById(R.id.tvTime);
        tvBeganTime = (TextView) this.findViewById(R.id.tvBeganTime);
        tvDetail = (TextView) this.findViewById(R.id.tvDetail);
        tvDetailLX = (TextView) this.findViewById(R.id.tvDetailLX);
        tvStarTime = (TextView) this.findViewById(R.id.tvStarTime);
        tvTimeLX = (TextView) this.findViewById(R.id.tvTimeLX);
        // Underlines the contract link text so it reads as tappable; its click handler is set
        // below.
        tvHTCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The receiver keeps islogin current when another screen logs out or logs in, so
        // clickConfirm picks between login and purchase with the new state; it is unregistered in
        // onDestroy.
        exitLoginfication = new ExitLoginfication();
        IntentFilter filter = new IntentFilter();
        filter.addAction("exitlogin");
        filter.addAction("loginsucceedNoSetPassword");
        //注册广播
        registerReceiver(exitLoginfication, filter);

        fragArr = new ArrayList<BaseFragment>();

        // Both the container and the inner label forward to clickConfirm, because initData toggles
        // clickability on the two together.
        rlConfirm.setOnClickListener(v -> clickConfirm());
        tvConfirm.setOnClickListener(v -> clickConfirm());
        tvHTCode.setOnClickListener(v -> {
            // Fast repeated taps are ignored so only one contract page opens.
            if (ButtonClickUtils.isFastDoubleClick()) {
                return;
            }
            if (productDetail != null) {
                Intent intentweix = new Intent(ProductDetailNewActivity.this, HeTongWebActivity.class);
                // The contract URL is passed under the extra key "pnameid".
                intentweix.putExtra("pnameid", productDetail.code.contract_url);
                startActivity(intentweix);
            }
        });
        tvLiXiStyle.setOnClickListener(v -> {
            // The repayment-method dialog opens only when the server supplied an explanatory
            // message.
            if (productDetail != null && !TextUtils.isEmpty(productDetail.code.paytypemsg)) {
                msgLog();
            }
        });

        // Initial full load; its success path runs initData.
        getData(0);
    }

    /**
     * Decides what the buy button does: nothing until both the product key and the response exist;
     * a toast with the opening time while flag is 1; the login screen when islogin is empty or
     * "3"; a refusal toast for a product whose pnameid is "4" when is_xinshou is "2"; otherwise
     * the purchase flow with the product's period count.
     */
    public void clickConfirm() {
        if (ProductId == null || productDetail == null) {
            return;
        }
        // flag is 1 only when the product opens more than 24 hours from now; initData leaves the
        // button clickable in that state so this toast can show.
        if (flag == 1) {
            showShortToast("开放时间:" + productDetail.code.canbuy_date);
        } else {
            // An empty or "3" login value counts as logged out, here and in getData.
            if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
                Bundle bundle = new Bundle();
                bundle.putString("iffragment", "1");
                startActivity(LoginActivity.class, bundle);
            } else {
                if (productDetail != null) {
                    if (productDetail.code.pnameid.equals("4")) {
                        if (productDetail.code.is_xinshou.equals("2")) {
                            showShortToast("把机会留给新人吧!");
                            return;
                        }
                    }
                    YXGT.gotoBuyProduct(ProductDetailNewActivity.this, ProductId, productDetail.code.periods_num);
                }
            }
        }

    }

    /**
     * @param showTab 0：刷新整个页面 1：加载下一页投资记录 2：加载下一页投资列表
     */
    public void getData(int showTab) {
        // A LinkedHashMap keeps the parameters in insertion order for the signing call and the URL
        // builder; signMsg is computed from every entry put before it, so it is added last.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        // Login state and credentials are reread from preferences on every call, which also
        // overwrites any islogin value the broadcast receiver set.
        islogin = SharedPreferenceUtil.getInfoString(this, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(this, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(this, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(this, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(this, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(this, "appver_code");

        params.put("app_device", "1");
        params.put("app_ver", versionName);
        params.put("p_id", ProductId);
        // The page number comes from the counter of the list being paged, and a full refresh
        // always asks for page 1. Example: after two bottom-of-scroll loads on the record tab,
        // tbPage is 3 and the request carries page=3.
        switch (showTab) {
            case 1:
                params.put("page", tbPage + "");
                break;
            case 2:
                params.put("page", investPage + "");
                break;
            default:
                params.put("page", "1");
        }

        // Credentials are added only for a logged-in user; otherwise the request goes without
        // them.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            params.put("bao_user_id", bao_user_id);
            params.put("access_token", access_token);
        }
        params.put("signMsg", Httphelp.getPaixu(ProductDetailNewActivity.this, params, appver_code));
        String urlpath = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_get_product_detail", params);
        LogUtil.Log("post", urlpath);

        // A 10-second timeout and a 1-second cache lifetime for this GET request.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, urlpath, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failures show a toast and change no state.
                ToastUtils.showToast(ProductDetailNewActivity.this, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String json = responseInfo.result;
                LogUtil.Log(json);
                try {
                    // Only a "request" value of "1" counts as success; any other value is ignored,
                    // and a parse error is caught below and only printed.
                    if (JsonUtils.getValue(json, "request").equals("1")) {//1成功
                        productDetail = JsonUtils.fromJson(json, ProductDetail.class);
                        // Paging responses go to the fragment that asked for them and request a
                        // new layout of the pager; only a full load rebuilds the page through
                        // initData.
                        if (showTab == 1) {
                            tbRecordFragment.onLoad(productDetail);
                            viewPager.requestLayout();
                        } else if (showTab == 2) {
                            productInvestListFragment.onLoad(productDetail);
                            viewPager.requestLayout();
                        } else {
                            initData(productDetail);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Target value for the progress bar in whole percent, the counter the timer advances, and the
     * timer itself.
     */
    private int totalProgress;
    private Timer timerp;
    private int progress_add = 0;

    @SuppressLint("SetTextI18n")
    private void initData(final ProductDetail data) {
        // last_seconds is the time left until the product opens; zero means it is already open, so
        // the button shows either sold out or buy.
        if (data.code.last_seconds == 0) {

            flag = 0;
            tvConfirm.setCompoundDrawables(null, null, null, null);
            // Remaining shares are the issued count minus the sold count. For example, sendcount
            // "200" with r_soldcount 200 leaves 0 and locks both button views as sold out.
            if (Integer.parseInt(data.code.sendcount) - data.code.r_soldcount == 0) {
                tvConfirm.setBackgroundColor(Color.parseColor("#cccccc"));
                rlConfirm.setBackgroundColor(Color.parseColor("#cccccc"));
                tvConfirm.setText("已投满");

                tvConfirm.setClickable(false);
                rlConfirm.setClickable(false);
            } else {

                tvConfirm.setText("我要出借");
                tvConfirm.setBackgroundColor(getResources().getColor(R.color.font_color_ff7c00));
                rlConfirm.setBackgroundColor(getResources().getColor(R.color.font_color_ff7c00));

                tvConfirm.setClickable(true);
                rlConfirm.setClickable(true);
            }

        } else {

            tvConfirm.setCompoundDrawables(null, null, null, null);

            // Seconds become milliseconds through a long multiplier, so large values do not
            // overflow int.
            long time = data.code.last_seconds * 1000L;

            LogUtil.Log(data.code.canbuy_date + "====" + DateUtil.dataOne(data.code.canbuy_date) + "======" + DateUtil.main(time));
            // Every countdown state starts not clickable; the branches below re-enable the button
            // only when opening is more than a day away.
            tvConfirm.setBackgroundColor(Color.parseColor("#f79d47"));
            rlConfirm.setBackgroundColor(Color.parseColor("#f79d47"));
            tvConfirm.setClickable(false);
            rlConfirm.setClickable(false);

            // Cancels a countdown left from an earlier call for this same button before a new one
            // may start.
            final CountDownTimer discountTimer0 = countDownCounters.get(tvConfirm.hashCode());
            if (null != discountTimer0) {
                discountTimer0.cancel();
            }

            // A negative time left skips both branches, leaving the button disabled and flag at 0.
            if (time > 0) {
                flag = 0;
                // Example: 90,000 seconds is 90,000,000 ms, more than the 86,400,000 ms in a day,
                // so no countdown is shown and flag becomes 1; 3,600 seconds starts an hour-long
                // countdown instead.
                if (time - (24 * 60 * 60 * 1000) > 0) {
                    tvConfirm.setCompoundDrawables(null, null, null, null);
                    tvConfirm.setClickable(true);
                    rlConfirm.setClickable(true);
                    flag = 1;

                } else

                {
                    // Bounds are set explicitly because setCompoundDrawables, unlike the
                    // intrinsic-bounds variant, uses the drawable's own bounds and draws nothing
                    // without them.
                    Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_icon_countdown_content);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvConfirm.setCompoundDrawables(drawable, null, null, null);

                    // Ticks once per second with the time left formatted by DateUtil; on finish
                    // the button switches to the open, clickable state without fetching the data
                    // again.
                    CountDownTimer discountTimer = new CountDownTimer(time, 1000) {

                        public void onTick(long millis) {
                            tvConfirm.setText(DateUtil.main(millis) + "后开放");

                        }

                        public void onFinish() {
                            tvConfirm.setText("我要出借");
                            tvConfirm.setBackgroundColor(getResources().getColor(R.color.font_color_ff7c00));
                            rlConfirm.setBackgroundColor(getResources().getColor(R.color.font_color_ff7c00));
                            tvConfirm.setClickable(true);
                            rlConfirm.setClickable(true);
                        }
                    }.start();

                    // Stored so that onDestroy and a later call can cancel it.
                    countDownCounters.put(tvConfirm.hashCode(), discountTimer);
                }
            }
        }

        // A value of "0" hides the note line; otherwise only its first character is tinted light
        // grey.
        if (data.code.comment_line.equals("0")) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            SpannableString s = new SpannableString(data.code.comment_line);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#D9D9D9")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(s);
        }

        tvTitle.setText(data.code.product_name + data.code.term + "期");
        // Parsing through Double normalises the rate text; for example "8.50" shows as 8.5.
        tvLiLv1.setText(Double.valueOf(data.code.rate_year).toString());
        tvSymbol1.setVisibility(View.VISIBLE);

        // The bonus rate, its percent sign and the plus sign appear only for a non-empty value
        // other than "0".
        if (!TextUtils.isEmpty(data.code.rate_add) && !data.code.rate_add.equals("0")) {
            tvLiLv2.setVisibility(View.VISIBLE);
            tvSymbol2.setVisibility(View.VISIBLE);
            tvPlus.setVisibility(View.VISIBLE);
            tvLiLv2.setText(data.code.rate_add);
        } else {
            tvLiLv2.setVisibility(View.GONE);
            tvSymbol2.setVisibility(View.GONE);
            tvPlus.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.code.paytype) && !data.code.paytype.equals("")) {
            tvLiXiStyle.setVisibility(View.VISIBLE);
            tvLiXiStyle.setText(data.code.paytype);
        } else {
            tvLiXiStyle.setVisibility(View.GONE);
        }
        // deadline "1" shows the term in days and "2" in months; any other value leaves the view
        // unchanged.
        if (data.code.deadline.equals("1")) {
            tvMonth.setText(data.code.days + "天");
        } else if (data.code.deadline.equals("2")) {
            tvMonth.setText(data.code.days + "个月");
        }

        tvNumFen.setText(Integer.parseInt(data.code.sendcount) - data.code.r_soldcount + "份");
        // Total issue in units of ten thousand: shares times price per share, divided by 10000.
        // Example: 200 shares at 500 give 10.0, shown as "10万" once the ".0" is cut; 250 shares at
        // 500 give 12.5, shown as "12.5万".
        Double allMoney = Double.valueOf(data.code.sendcount) * Double.valueOf(data.code.money_low) / 10000;
        String allMoneyString = String.valueOf(allMoney);
        tvAllNum.setText(allMoney % 1.0 == 0.0 ? allMoneyString.substring(0, allMoneyString.indexOf(".")) + "万" : allMoneyString + "万");

        tvShengYu.setText("剩余额度(" + data.code.money_low + "元/份)");
        tvLXStyle.setText(data.code.jixi_type);
        tvDetailLX.setText(data.code.canbuy_date);
        tvBeganTime.setText(data.code.start_date);
        // The pattern drops trailing zeros and a bare decimal point, so a percent of 0.5 shows as
        // "50%" and 0.1234 as "12.34%".
        DecimalFormat decimalFormat = new DecimalFormat("###################.###########");// 格式化小数
        float scale = getResources().getDisplayMetrics().density;
        tvRate.setText(decimalFormat.format(Double.valueOf(data.code.percent) * 100) + "%");
        // Moves the percent label to the fill point of the bar: the screen width minus 30dp of
        // margin, scaled by percent, plus the 15dp left margin, minus half the label's current
        // width. Example at density 3 on a 1080-pixel screen with percent 0.5: (1080 - 90.5) × 0.5
        // + 45.5 = 540.25, minus half the label width.
        tvRate.setTranslationX(
                (float) ((YXBConfig.SCREEN_WIDTH - (30 * scale + 0.5f)) * Double.valueOf(data.code.percent)) + (15 * scale + 0.5f)
                        - tvRate.getWidth() / 2);
        // end_date 0 shows end_date_time and 1 shows duifu_date; other values leave the view
        // unchanged.
        if (data.code.end_date == 0) {
            tvTimeLX.setText(data.code.end_date_time);
        } else if (data.code.end_date == 1) {
            tvTimeLX.setText(data.code.duifu_date);
        }

        // The fill animation runs when anything is sold or duifu_date is not "0"; otherwise the
        // bar keeps its initial value.
        if (data.code.r_soldcount != 0 || !data.code.duifu_date.equals("0")) {
            double pro = Double.parseDouble(data.code.percent);
            // Converts the fraction to whole percent, truncating, so 0.456 becomes 45.
            totalProgress = (new BigDecimal(100).multiply(BigDecimal.valueOf(pro))).intValue();
            timerp = new Timer();
            // Raises the bar one step every 30 ms from the timer's own thread. When the counter
            // passes the target, the bar is pinned to the target and the timer stops, so a target
            // of 45 takes 46 ticks, about 1.4 seconds.
            timerp.schedule(new TimerTask() {
                public void run() {
                    pb_progressbar.setProgress(progress_add);
                    progress_add++;
                    if (progress_add > totalProgress) {
                        pb_progressbar.setProgress(totalProgress);
                        timerp.cancel();// 停止当前线程
                    }
                }
            }, 0, 30);
        }

        String[] titleArr;
        // Type ids "5" and "6" get five borrower tabs with investment records at index 3; all
        // others get two tabs with the invest list at index 1. The scroll listeners below rely on
        // these indexes.
        if (id.equals("5") || id.equals("6")) {
            tbRecordFragment = new TBRecordFragment(data);
            titleArr = new String[]{"借款人信息", "借款人资料", "风险提示", "投资记录", "还款记录"};
            fragArr.add(new UserInfoFragment(data));
            fragArr.add(new UserCardFragment(data));
            fragArr.add(new RiskWarningFragment(data));
            fragArr.add(tbRecordFragment);//投资记录
            fragArr.add(new RepaymentRecordFragment(data));//还款记录

            // llTop is shown once the scroll offset reaches the measured height of topLayout and
            // hidden above it.
            myScroll.setOnScrollListener(new ScrollViewForProduct.OnScrollListener() {
                @Override
                public void onScroll(int paramInt) {
                    if (paramInt >= topLayout.getMeasuredHeight()) {
                        llTop.setVisibility(View.VISIBLE);
                    } else {
                        llTop.setVisibility(View.GONE);
                    }
                }

                @Override
                public void isScrollBottom(Boolean isBottom) {
                    if (isBottom) {
                        // The record list is paged only while its tab, index 3, is current. The
                        // counter is advanced before the check, so after the last page each
                        // further bottom event only repeats hadLoadAll.
                        if (pos == 3) {
                            tbPage++;
                            if (tbPage <= Integer.parseInt(data.code.user_investment.page_count)){
                                tbRecordFragment.showLoading();
                                // 重新网络获取投资记录数据
                                getData(1);
                            }else {
                                //加载完成，没有新数据了
                                tbRecordFragment.hadLoadAll();
                            }
                        }
                    }

                }
            });
        } else {
            // The invest list sits at index 1 in this layout, and the listener below pages it only
            // while that tab is current.
            productInvestListFragment = new ProductInvestListFragment(data);
            titleArr = new String[]{"产品信息", "投资列表"};
            fragArr.add(new ProductInfoFragment(data));
            fragArr.add(productInvestListFragment);
            //监听滑动状态
            myScroll.setOnScrollListener(new ScrollViewForProduct.OnScrollListener() {
                @Override
                public void onScroll(int paramInt) {
                    if (paramInt >= topLayout.getMeasuredHeight()) {
                        llTop.setVisibility(View.VISIBLE);
                    } else {
                        llTop.setVisibility(View.GONE);
                    }
                }

                @Override
                public void isScrollBottom(Boolean isBottom) {
                    if (isBottom) {
                        if (pos == 1) {
                            investPage++;
                            if (investPage <= Integer.parseInt(data.code.investment.page_count)){
                                productInvestListFragment.showLoading();
                                // 重新网络获取投资列表数据
                                getData(2);
                            }else {
                                //加载完成，没有新数据了
                                productInvestListFragment.hadLoadAll();
                            }
                        }
                    }

                }
            });
        }

        // Clears any earlier listeners before adding this activity, so the pager reports to it
        // once.
        viewPager.clearOnPageChangeListeners();
        ivCallPhone.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        //第一个头部tab
        //************************************************
        tabIndicator.setOnTabCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        tabIndicator.setBottomLineAllSize(true);

        tabIndicator.setShowVerticalLine(true);
        tabIndicator.setTitles(titleArr, YXBConfig.SCREEN_WIDTH);

        YXBFragmentPagerAdapter adapter = new YXBFragmentPagerAdapter(getSupportFragmentManager(), fragArr, titleArr);
        // Keeps every tab's fragment alive, so no page is torn down when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragArr.size());
        viewPager.setAdapter(adapter);
        tabIndicator.setCheckedItem(0);

        //第二个置顶tab
        //************************************************
        tabIndicator2.setOnTabCheckedChangeListener(this);
        tabIndicator2.setBottomLineAllSize(true);
        tabIndicator2.setShowVerticalLine(true);
        tabIndicator2.setTitles(titleArr, YXBConfig.SCREEN_WIDTH);
        tabIndicator2.setCheckedItem(0);

        // Posted so the pager moves to the first page after the adapter has been attached and laid
        // out.
        viewPager.post(() -> onTabCheckedChange(0));
    }

    /**
     * Next page of each list; both start at 1 because the first page comes with the full load.
     */
    private int tbPage = 1;
    private int investPage = 1;

    /**
     * Index of the visible pager page, updated while scrolling and on selection; the scroll
     * listeners read it.
     */
    private int pos = 0;
    /**
     * 1 when opening is more than a day away, else 0; read by clickConfirm.
     */
    private int flag = 0;


    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onTabCheckedChange(int index) {
        // Switches without animation; onPageSelected then updates both strips.
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps both strips' indicators following the swipe offset.
        tabIndicator.scrollTo(position, positionOffset);
        tabIndicator2.scrollTo(position, positionOffset);
        pos = position;
    }

    @Override
    public void onPageSelected(int position) {
        viewPager.requestLayout();
        tabIndicator.setCheckedItem(position);
       tabIndicator2.setCheckedItem(position);
        pos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pager listener, cancels the countdowns, unregisters the login receiver and
        // pops the screen stack.
        viewPager.removeOnPageChangeListener(this);
        cancelAllTimers();
        unregisterReceiver(exitLoginfication);
        ScreenManager.getScreenManager().popActivity(this);
    }

    /**
     * Cancels every countdown in the map, and returns at once if initView has not yet created the
     * map.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        int len = countDownCounters.size();
        for (int i = 0; i < len; i++) {
            CountDownTimer discountTimer = countDownCounters.get(countDownCounters.keyAt(i));
            if (null != discountTimer) {
                discountTimer.cancel();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Read once the window has focus, when layout has run and topLayout reports its final
            // bottom edge.
            searchLayoutTop = topLayout.getBottom();// 获取搜索框底部在布局中的位置
        }
    }

    @Override
    public void onClick(View v) {
        // Both icons get this listener only in initData, so they respond only after the first
        // successful load.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivCallPhone:
                quitDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Opens a dialog with the service number. Its button starts the dialer with the number filled
     * in through ACTION_DIAL, which needs no call permission, and then dismisses.
     */
    private void quitDialog() {
        TextView tvContent = new TextView(ProductDetailNewActivity.this);
        tvContent.setText("400-000-0000");
        tvContent.setTextColor(getResources().getColor(R.color.font_color_4d4d4d));
        tvContent.setTextSize(15);
        MyDialog myDialog = new MyDialog(ProductDetailNewActivity.this, "客服电话", "400-000-0000", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailNewActivity.this.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + "4000000000")));
                dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * 监听用户是否退出登录
     */
    class ExitLoginfication extends BroadcastReceiver {
        /**
         * Both actions carry the new login state in the is_login extra, which replaces islogin for
         * clickConfirm; getData reads the stored preference again on its next call.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "loginsucceedNoSetPassword":
                case "exitlogin": {
                    islogin = intent.getStringExtra("is_login");
                }
                break;
                default:
                    break;
            }

        }

    }

    /**
     * Shows the server's explanation of the repayment method; its caller checks first that the
     * text is not empty.
     */
    private void msgLog() {
        MsgDialog myDialog = new MsgDialog(this, productDetail.code.paytypemsg);
        myDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
