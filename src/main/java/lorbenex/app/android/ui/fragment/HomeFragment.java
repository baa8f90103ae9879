/*
 * Runs the home screen. On view creation it wires the pull-to-refresh, scroll and click handlers
 * and loads banners and notices, and each resume or unhide loads the featured product. Most
 * requests build a signed URL from the shared map, run on an IO thread and deliver results on the
 * main thread; banners go through HttpUtils with a callback instead. A product response feeds
 * initCenter, which fills the headline card, the countdown and the buy button, and getDongData,
 * which fills the sold bar through updateBarHandler and updateThread. A broadcast receiver
 * re-fetches on login or logout, and each scroll change slides the share icon out and later back.
 */
package lorbenex.app.android.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.application.MySingleton;
import lorbenex.app.android.base.BaseFragment;
import lorbenex.app.android.bean.GongGaoBean;
import lorbenex.app.android.bean.HomeBannerBean;
import lorbenex.app.android.bean.HomeProduct;
import lorbenex.app.android.bean.PersoninfoUResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.http.retrofit.RetrofitHttp;
import lorbenex.app.android.ui.activity.GongGaoDetailActivity;
import lorbenex.app.android.ui.activity.HomeBannerDetailActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.RecommendActivity;
import lorbenex.app.android.ui.activity.TeachVideoActivity;
import lorbenex.app.android.ui.adapter.HomeBanner1Adapter;
import lorbenex.app.android.ui.product.activity.ProductDetailNewActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CommonUtil;
import lorbenex.app.android.utils.DensityUtils;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.LogUtils;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ext.KotlinExtKt;
import lorbenex.app.android.utils.ext.ViewExtKt;
import lorbenex.app.android.view.widget.AgreementDialog;
import lorbenex.app.android.view.widget.AutoFitTextView;
import lorbenex.app.android.view.widget.DutyView;
import lorbenex.app.android.view.widget.ListViewForScrollView;
import lorbenex.app.android.view.widget.ScrollTextView;

public class HomeFragment extends BaseFragment {
    private RelativeLayout rl_main;
    private TextView tvDW,tv_time,tv_shouyi_top,tv_dayNumber,tv_money;
    private ImageView iv_clock,iv_left_top,ivShare;
    private AutoFitTextView textView4;
    private ListViewForScrollView lvHomeList;
    private Button btn_qiang;
    private DutyView dutyView;
    private PullToRefreshScrollView refreshable_sv_homescroll;
    private long productPercent;
    private long lastSecond;
    private ScrollTextView tv_gonggao;
    /**
     * Static, so it is shared by all instances of this fragment. getDongData replaces it on each
     * call, and the handler reposts whichever runnable it holds at that moment.
     */
    private static Runnable updateThread;
    private static TimerTask task;
    private Timer timer;
    /**
     * Step counter for the bar fill. It starts at 0 and is only ever incremented, so a later fill
     * in the same instance resumes from where the last one stopped. After filling to 74, a
     * response worth 80 steps from 75 to 80, while one worth 60 sets 60 at once because 75 is not
     * below 60.
     */
    private int recLen = 0;
    private boolean isRoll = true;
    private HomeProduct homeProduct;
    /**
     * Id of the current featured product, set by initCenter. It stays empty until a product
     * response arrives, and the buy button and bar clicks do nothing while it is empty.
     */
    private String pid;
    /**
     * Read once in initView. getDongData compares it with "yes" to choose between the stepwise
     * fill and setting the bar directly, so a change to the stored value is not seen until the
     * view is rebuilt.
     */
    private String IsUpdata;
    /**
     * countDownTimer drives the purchase countdown built in initCenter; timerAnimation is the 10 s
     * wait before the share icon slides back in setAnimation.
     */
    private CountDownTimer countDownTimer,timerAnimation;
    private HomefragmentInterface mClickInterface;
    private final int REQUEST_READ_PHONE_STATE = 1;
    private LoginSucceedfication loginSucceedfication;
    private Banner banner;
    private boolean ic_state = true;//控制分享按钮的收起与展开
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. Each message sets the bar to arg1 and reposts updateThread, and that
     * runnable decides whether to send the next message, which forms the fill loop.
     */
    private Handler updateBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dutyView.setDuty((msg.arg1));
            updateBarHandler.post(updateThread);//不断的发送给主UI自己到自己
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.home_fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement HomefragmentInterface; otherwise this cast throws
        // ClassCastException when the fragment attaches. List item clicks are forwarded through
        // it.
        mClickInterface= (HomefragmentInterface) activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rl_main =(RelativeLayout)findViewById(R.id.rl_main);
        banner = (Banner)findViewById(R.id.banner);
        IsUpdata = MySingleton.INSTANCE.getSpValue("IsUpdata");
        tvDW = (TextView)findViewById(R.id.tvDW);
        textView4 = (AutoFitTextView) findViewById(R.id.textView4);
        tv_time = (TextView)findViewById(R.id.tv_time);
        iv_clock = (ImageView)findViewById(R.id.iv_clock);
        iv_left_top = (ImageView)findViewById(R.id.iv_left_top);
        tv_shouyi_top = (TextView)findViewById(R.id.tv_shouyi_top);
        tv_dayNumber = (TextView) findViewById(R.id.tv_dayNumber);
        tv_money = (TextView) findViewById(R.id.tv_money);
        dutyView = (DutyView) findViewById(R.id.dutyView);
        btn_qiang = (Button) findViewById(R.id.btn_qiang);
        lvHomeList =(ListViewForScrollView) findViewById(R.id.lvHomeList);
        ivShare = (ImageView)findViewById(R.id.ivShare);
        TextView tv_new_nian = (TextView) findViewById(R.id.tv_new_nian);
        SpannableString spanContent = new SpannableString("6%-9%");
        spanContent.setSpan(new TypefaceSpan("default"), 0, spanContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context,14)),1,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context,14)),4,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spanContent2 = new SpannableString("7%-12%");
        spanContent2.setSpan(new TypefaceSpan("default"), 0, spanContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent2.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context,14)),1,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent2.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context,14)),5,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // In "8.8%" the indices are 8=0, .=1, 8=2, %=3, so the span 3..4 sets only the percent
        // sign to 14 sp.
        SpannableString spanContent3 = new SpannableString("8.8%");
        spanContent3.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context,14)),3,4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_new_nian.setText(spanContent3);
        refreshable_sv_homescroll = (PullToRefreshScrollView) view.findViewById(R.id.refreshable_sv_homescroll);
        rl_main.setFocusable(true);
        rl_main.setFocusableInTouchMode(true);
        rl_main.requestFocus();
        initListeners();
        InstanceAfter();
        // Passes the tapped row index as a string, for example "2" for the third row, and leaves
        // the handling to the host activity.
        lvHomeList.setOnItemClickListener((adapterView, view, i, l) -> mClickInterface.onProuctClick(i+""));
        String uuid = SharedPreferenceUtil.getInfoString(context,"UUID");
        LogUtils.e("UUID======",uuid);
        // Runs only when no UUID has been stored. The permission request is asynchronous, so the
        // id below is built at once, whether or not the user grants it.
        if(TextUtils.isEmpty(uuid)){
            TelephonyManager tm = (TelephonyManager) this.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(requireActivity(),new String[]{Manifest.permission.READ_PHONE_STATE},REQUEST_READ_PHONE_STATE);
            }
            try {
                // Stored on first creation and read back on later runs, so the time suffix is
                // fixed at the moment the value is first made. If building the value throws,
                // nothing is stored and uuid keeps its empty value.
                uuid=Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)+ System.currentTimeMillis();
                SharedPreferenceUtil.putInfoString(context,"UUID",uuid);
            }catch (Exception e){
                LogUtils.e("Exception",e.toString());
            }
    }
        // Runs on every view creation with the stored or newly made uuid, so the agreement check
        // repeats each time the view is rebuilt.
        getProtocol(uuid);
        rl_main.setOnTouchListener((view1, motionEvent) -> false);
        // Registered on the activity here and unregistered in onDestroyView. The pair must stay
        // matched, or a second registration would leave the first receiver behind. The three
        // actions are handled in LoginSucceedfication.
        loginSucceedfication = new LoginSucceedfication();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginsucceed");
        intentFilter.addAction("exitlogin");
        intentFilter.addAction("loginsucceedNoSetPassword");
        requireActivity().registerReceiver(loginSucceedfication,intentFilter);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            //If request is cancelled, the result arrays are empty
            case REQUEST_READ_PHONE_STATE:
                if (grantResults.length > 0) {
                    boolean locationCoarseAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (locationCoarseAccepted) {
                        //granted
                    } else {
                        //not granted
                    }
                }
                break;
        }
    }

    public void InstanceAfter() {
        // Only a pull from the top reloads. The product, banners and notices are all fetched
        // again, while FinishRefresh ends the spinner on its own schedule.
        refreshable_sv_homescroll.setOnRefreshListener(refreshView -> {
            if (refreshable_sv_homescroll.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                getRecommendProd();
                getBannerData();
                getGongGaoData();
                // FinishRefresh does nothing in the background, so the spinner closes after one
                // trip through the main thread, without waiting for the three requests to answer.
                new FinishRefresh().execute();
            }
        });

        refreshable_sv_homescroll.setScrollViewListener(new PullToRefreshScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(PullToRefreshScrollView scrollView, int newScrollValue, int scrollDifference, int scrollOldValue, int scrollTotalDifference) {
                LogUtil.Log("=====+++++onScrollChanged");
            }

            @Override
            public void onChange(int scrollY) {
                LogUtil.Log("=====+++++onChange");
                // Every scroll change calls setAnimation. That method cancels any pending
                // slide-back timer first, so continued scrolling keeps the share icon hidden.
                setAnimation();

            }

        });
        // Repeated taps are filtered first. An empty islogin and an islogin of "3" both open the
        // login screen with iffragment "0". Any other value fetches user info, but only once a
        // product id is known; getPersonInfo then opens the product page.
        btn_qiang.setOnClickListener(v -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                if (!TextUtils.isEmpty(islogin)) {
                    if(islogin.equals("3")) {
                        Intent LoginIntent = new Intent(context, LoginActivity.class);
                        LoginIntent.putExtra("iffragment","0");
                        startActivity(LoginIntent);
                    }else {
                        if (!TextUtils.isEmpty(pid)) {
                            getPersonInfo();
                        }
                    }
                }else {
                    Intent LoginIntent = new Intent(context, LoginActivity.class);
                    LoginIntent.putExtra("iffragment","0");
                    startActivity(LoginIntent);
                }
            }

        });
        // Opens the product page with the id and pnameid of the same homeProduct that set pid, so
        // both extras always describe the loaded product.
        ViewExtKt.clickWithTrigger(dutyView, 2000L, view -> {
            if (!TextUtils.isEmpty(pid)) {
                Intent intent = new Intent(context, ProductDetailNewActivity.class);
                intent.putExtra("product_id", homeProduct.code.id);
                intent.putExtra("id", homeProduct.code.pnameid);
                startActivity(intent);
            }
            return null;
        });
        ViewExtKt.clickWithTrigger(ivShare, 2000L, view -> {
            startActivity(RecommendActivity.class);
            return null;
        });
        // Banners and notices first load here, once per view creation; the product list loads in
        // onResume and onHiddenChanged instead.
        getBannerData();
        getGongGaoData();
    }


    /**
     * Implemented by the host activity. It receives the tapped row position as a string.
     */
    public interface HomefragmentInterface{
        void onProuctClick(String position);
    }

    //结束下拉刷新
    private class FinishRefresh extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

        /**
         * Closes the pull-to-refresh header. It runs on the main thread after the empty background
         * step.
         */
        protected void onPostExecute(Object result) {
            refreshable_sv_homescroll.onRefreshComplete();
        }
    }
    /**
     * The single entry point that login changes, resume, unhide and countdown expiry use to reload
     * the product data.
     */
    private void getNetHomeData() {
        getRecommendProd();
    }

   /**
    * Sends the token and user id so the server can return the profile. The product page opens only
    * after a response with request "1", so a failed or rejected call leaves the user on this
    * screen.
    */
   private void getPersonInfo() {
       map.clear();
       map.put("app_device", "1");
       map.put("app_ver", versionName);
       map.put("access_token", access_token);
       map.put("bao_user_id", bao_user_id);
       // getPaixu receives the map before signMsg is added, so signMsg is not among its inputs.
       // Any parameter put after this line would not reach it.
       String signMsg = Httphelp.getPaixu(context, map, appver_code);
       map.put("signMsg", signMsg);
       String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);
       LogUtils.e("aaa", "获取用户详细信息 ===========" + url);
       rxManager.register(RetrofitHttp.getInstance().getUser_UINFO(url)
               .timeout(15, TimeUnit.SECONDS)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(s -> {

                   if (JsonUtils.getValue(s, "request").equals("1")) {
                       PersoninfoUResp jsonToBean = JsonUtils.fromJson(s, PersoninfoUResp.class);
                       // Only a non-empty real name overwrites the stored one, so an empty name in
                       // the response keeps the earlier value.
                       if (!TextUtils.isEmpty(jsonToBean.code.info.name_real) && jsonToBean.code.info.name_real.length() > 0) {
                           SharedPreferenceUtil.putInfoString(context, "name_real", jsonToBean.code.info.name_real);
                       }
                       Bundle bundle = new Bundle();
                       // Reads the same homeProduct that set pid when the button was tapped; a
                       // product refresh in between would change these ids.
                       bundle.putString("product_id", homeProduct.code.id);
                       bundle.putString("id", homeProduct.code.pnameid);
                       startActivity(ProductDetailNewActivity.class, bundle);
                   }
               }, KotlinExtKt::unifiedAppException));
   }


    /**
     * Asks the server about the privacy agreement state for this uuid.
     */
    private void getProtocol(String uuid) {
        map.clear();
        map.put("uuid", uuid);
        map.put("app_ver", versionName);
        map.put("app_device", "1");
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String res = CommonController.getInstance().getResult(YxbaoUrl.public_url + "check_privacy_status", map);
        rxManager.register(RetrofitHttp.getInstance().getUser_Protocol(res)
                .timeout(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())// 子线程访问网络
                .observeOn(AndroidSchedulers.mainThread())// 回调到主线程
                .subscribe(s ->{
                    int request = JsonUtils.getIntValue(s, "request");
                    // Only request 1 is accepted silently. Any other value, including 0, shows the
                    // agreement dialog, so a user can see it again on each view creation until the
                    // server reports 1.
                    if (request == 1) {

                    }else {
                        AgreementDialog agreementDialog = new AgreementDialog(context);
                        agreementDialog.show();
                    }
                },KotlinExtKt::unifiedAppException));
    }


    /**
     * 首页数据 **
     */
    private void getRecommendProd() {
        // The map is shared by all four request builders, so it is cleared first. getResult
        // returns the URL as a string before the next builder clears the map, so the built URL is
        // not affected.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // User credentials are added only when islogin is non-empty and not "3"; otherwise the
        // index is requested anonymously.
        if (!TextUtils.isEmpty(islogin)) {
            if(!islogin.equals("3")) {
                map.put("bao_user_id", bao_user_id);
                map.put("access_token", access_token);
            }
        }
        String appUserId = Httphelp.getPaixu(context,map,appver_code);
        map.put("signMsg", appUserId);
        String res = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_get_indexinfo", map);
        LogUtil.Log("homeProduct====url===" + res);
        rxManager.register(RetrofitHttp.getInstance().getHomeList(res)
                .timeout(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())// 子线程访问网络
                .observeOn(AndroidSchedulers.mainThread())// 回调到主线程
                .subscribe(s -> {
                    int request = JsonUtils.getIntValue(s, "request");
                    String msg = JsonUtils.getValue(s, "msg");
                    if (request == 1){
                        // A new adapter is made for each response. It reads homeProduct on every
                        // call, so the rows always reflect the latest parsed response.
                        homeProduct = JsonUtils.fromJson(s,HomeProduct.class);
                        HomeListAdapter adapter = new HomeListAdapter();
                        lvHomeList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        initCenter(homeProduct);
                        // The bar animation starts once productPercent holds this response's value.
                        getDongData();
                    }else if (request == 2) {
                        // Request 2 shows the base class exit dialog; any other code leaves the
                        // screen as it was.
                        showExitDialog();
                    }

                }, KotlinExtKt::unifiedAppException));

    }

    private void initCenter(HomeProduct homeProduct) {
        // Sold share in whole percent, for example 37 sold of 50 gives 3700 / 50 = 74. getDongData
        // uses this as its target step, and the bar is set to it directly as well.
        productPercent = homeProduct.code.r_soldcount * 100 / homeProduct.code.sendcount;
        lastSecond = homeProduct.code.last_seconds;
        LogUtil.Log("initCenter", homeProduct.code.describe);
        textView4.setText(homeProduct.code.describe);
        Glide.with(requireActivity())
                .load(homeProduct.code.tags)
                .error(R.mipmap.net_find)
                .into(iv_left_top);
        // A last_seconds of 0 means no countdown: the clock and time are hidden, and the button
        // state further down is decided by stock alone.
        if (lastSecond == 0) {
            tv_time.setVisibility(View.INVISIBLE);
            iv_clock.setVisibility(View.INVISIBLE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            iv_clock.setVisibility(View.VISIBLE);
            long systemTimeSenond = homeProduct.code.canbuy_date;//开始倒计时的时间
            long millis = System.currentTimeMillis();
            // Any earlier timer is cancelled first, so repeated refreshes leave a single countdown
            // ticking the label.
            if(countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Runs for last_seconds × 1000 ms and ticks each second; 90 seconds gives about 90
            // ticks. Each tick passes the remaining whole seconds and canbuy_date to
            // CommonUtil.getHMSTime.
            countDownTimer = new CountDownTimer(homeProduct.code.last_seconds*1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String time = CommonUtil.getHMSTime(millisUntilFinished/1000,homeProduct.code.canbuy_date);
                    tv_time.setText(time);
                }

                @Override
                public void onFinish() {
                    tv_time.setVisibility(View.INVISIBLE);
                    iv_clock.setVisibility(View.INVISIBLE);
                    // On expiry the data is fetched again. The new response runs initCenter, which
                    // cancels and replaces this timer and updates the button.
                    getNetHomeData();
                    if(countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            };
            countDownTimer.start();
        }

        // pnameid must be an integer string; anything else makes parseInt throw
        // NumberFormatException. The value 1 swaps in a fixed background image.
        if (Integer.parseInt(homeProduct.code.pnameid) == 1) {
            iv_left_top.setBackgroundResource(R.mipmap.home_an);
        }

        pid = homeProduct.code.id;

        String money_low = homeProduct.code.money_low;
        // money_low must contain a '.'; otherwise indexOf returns -1 and substring throws. For
        // "1000.00" the whole part is "1000", and with sendcount 50 the total is 50000.
        String dddsfs = money_low.substring(0, money_low.indexOf('.'));
        long dollar = homeProduct.code.sendcount * Integer.parseInt(dddsfs);
        String dddd = "";
        DecimalFormat fnum  = new DecimalFormat("#0.00");
        // Totals are shown in units of 10000. 50000 divides evenly and shows "5". 25000 leaves a
        // remainder, becomes 2.5 and is formatted "#0.00" as "2.50".
        long dd = dollar % 10000;
        if(dd == 0){
            dddd = dollar/10000+"";
            tv_money.setText(dddd);
        }else {
            // 以万为单位显示，保留两位小数
            dddd = String.valueOf(dollar / 10000.0);
            tv_money.setText(fnum.format(Double.valueOf(dddd)));
        }
        tv_dayNumber.setText(homeProduct.code.days);
        // Only deadline 1 and 2 set the unit label; any other value leaves whatever text tvDW
        // already had.
        if (homeProduct.code.deadline == 1) {
            tvDW.setText("天");
        } else if (homeProduct.code.deadline == 2) {
            tvDW.setText("个月");
        }
        DecimalFormat decimalFormat=new DecimalFormat("#.0");
        // With "#.0", "8" shows as "8.0" and "0.5" as ".5", because the integer digit is optional.
        tv_shouyi_top.setText(decimalFormat.format(Float.valueOf(homeProduct.code.rate_year)));
        dutyView.setVisibility(View.VISIBLE);
        dutyView.setDuty(productPercent);
        // If no countdown is running and nothing remains, the button is grey and not clickable. If
        // stock remains, it is orange and clickable. While a countdown runs, it is grey but still
        // clickable, so taps still reach the click handler.
        if (homeProduct.code.last_seconds == 0) {
            if (homeProduct.code.sendcount - homeProduct.code.r_soldcount == 0) {
                btn_qiang.setBackgroundResource(R.drawable.button_gray);
                btn_qiang.setText("已投满");
                btn_qiang.setClickable(false);
            } else {
                btn_qiang.setBackgroundResource(R.drawable.button_orange);
                btn_qiang.setText("立即购买");
                btn_qiang.setClickable(true);
            }
        } else {
            btn_qiang.setBackgroundResource(R.drawable.button_gray);
            btn_qiang.setText("暂未开放");
            btn_qiang.setClickable(true);
        }
    }

    private void getDongData() {
        // Each run advances recLen by one. While recLen is below productPercent, it sends that
        // value to updateBarHandler, which draws it and runs this runnable again. Once recLen
        // reaches the target, the bar is set to the exact target and the loop stops. A target of 3
        // draws 1, 2, then 3.
        updateThread = () -> {
            dutyView.setVisibility(View.VISIBLE);
            recLen++;
            Message msg1 = Message.obtain();
            msg1.arg1 = recLen;
            // Each step is delivered 20 ms later, which paces the fill at roughly one percent per
            // 20 ms plus handler delay.

            if (recLen < productPercent) {
                updateBarHandler.sendMessageDelayed(msg1, 20);
            } else {
                dutyView.setDuty(productPercent);
                updateBarHandler.removeCallbacks(updateThread);
            }
            // Written on every step, not only at the end, so the stored flag becomes "yes" as soon
            // as the first step runs.
            SharedPreferenceUtil.putInfoString(context, "IsUpdata", "yes");
        };
        // With "yes" the bar jumps straight to the percentage and no handler messages are sent.
        if (IsUpdata.equals("yes")) {
            dutyView.setVisibility(View.VISIBLE);
            dutyView.setDuty(productPercent);
        } else {
            updateBarHandler.post(updateThread);
        }
    }

    /**
     * Banners use HttpUtils with callbacks instead of the Rx pipeline, so rxManager does not track
     * this request.
     */
    private void getBannerData(){
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        String appUserId = Httphelp.getPaixu(context,map,appver_code);
        map.put("signMsg", appUserId);
        String res = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_get_banner_list",map);
        LogUtil.Log("banner====url===" + res);
        // Without a network the base class toast is shown and no request is sent.
        if (!NetworkHelp.isNetworkAvailable(context)) {
            showShortToast();
        } else {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configTimeout(15 * 1000);
            // The GET cache expiry is set to 1000 ms, so a refresh more than a second later is
            // fetched again.
            httpUtils.configCurrentHttpCacheExpiry(1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, res, new RequestCallBack<String>() {
                private JSONObject jsonObject;
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    ToastUtils.showToast(context,"网络不给力，请稍后再试。");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    // Only status 200 with request 1 and a non-empty list updates the banner.
                    // Other responses, and JSON that fails to parse, keep the banners already
                    // shown.
                    if (arg0.statusCode == 200) {
                        LogUtil.Log(arg0.toString());
                        String data = arg0.result;
                        try {
                            jsonObject = new JSONObject(data);
                            if (jsonObject.getInt("request") == 1) {
                                HomeBannerBean homeBannerBean = JsonUtils.fromJson(data, HomeBannerBean.class);
                                // The list is copied into the ArrayList that the adapter and the
                                // click handler both index by position.
                                ArrayList<HomeBannerBean.HomeBannerData> homeBannerDatas = new ArrayList(homeBannerBean.code.list);
                                if (homeBannerDatas.size() != 0) {
                                    HomeBanner1Adapter bannerPicAdapter = new HomeBanner1Adapter(requireActivity(), homeBannerDatas);
                                    banner.setAdapter(bannerPicAdapter,true);
                                    banner.setIndicator(new CircleIndicator(requireActivity()));
                                    banner.setOnBannerListener(( data1 , position) -> {
                                        // Banners flagged is_huchenglunjin open a two-activity
                                        // stack; all other banners open the detail page with their
                                        // join_id, url and id.
                                        if (((HomeBannerBean.HomeBannerData)data1).is_huchenglunjin) {
                                            Intent MainActivityIntent = new Intent(context, MainActivity.class);
                                            MainActivityIntent.putExtra("jifenJump", "6");
                                            Intent SchoolIntent = new Intent(context, TeachVideoActivity.class);
                                            SchoolIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // startActivities keeps the array order, so
                                            // TeachVideoActivity ends on top and MainActivity,
                                            // with jifenJump "6", lies beneath it for the back
                                            // press.
                                            Intent[] intents = {MainActivityIntent, SchoolIntent};
                                            requireActivity().startActivities(intents);
                                        } else {
                                            Intent intent = new Intent(context, HomeBannerDetailActivity.class);
                                            intent.putExtra("join_id", homeBannerDatas.get(position).join_id);
                                            intent.putExtra("banner_url", homeBannerDatas.get(position).url);
                                            intent.putExtra("id", homeBannerDatas.get(position).id);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
    /**
     * Loads the notice list shown in the scrolling text bar. It runs on view creation and on each
     * pull-to-refresh.
     */
    private void getGongGaoData(){
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        String appUserId = Httphelp.getPaixu(context,map,appver_code);
        map.put("signMsg", appUserId);
        String res = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getYxbnewslist",map);
        Log.i("aaa","gonggao=url=="+res);
        rxManager.register(RetrofitHttp.getInstance().getGongGaoData(res)
                .timeout(15, TimeUnit.SECONDS)// 超时时间处理
                .subscribeOn(Schedulers.io())// 子线程访问网络
                .observeOn(AndroidSchedulers.mainThread())// 回调到主线程
                .subscribe((Consumer<String>) s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("request") == 1) {
                        GongGaoBean gonggaoBean = JsonUtils.fromJson(s,GongGaoBean.class);
                        ArrayList<GongGaoBean.GongGaoData> gonggaoDatas = new ArrayList(gonggaoBean.code.list);
                        if (gonggaoDatas.size() != 0) {
                            // The view is looked up on each success, so the field is null until
                            // the first non-empty notice list arrives.
                            tv_gonggao = (ScrollTextView) view.findViewById(R.id.tv_gonggao);
                            tv_gonggao.setItems(gonggaoDatas);

                            // isRoll lets scrolling start only once per fragment instance; later
                            // refreshes only replace the items and the click handler.
                            if (isRoll) {
                                tv_gonggao.startScroll();
                                isRoll = false;
                            }
                            // Taps are filtered for fast repeats and open the notice detail with
                            // that item's id from this response's list.
                            tv_gonggao.setOnItemClickListener(position -> {
                                if (!ButtonClickUtils.isFastDoubleClick()) {
                                    Intent intent = new Intent(context, GongGaoDetailActivity.class);
                                    intent.putExtra("new_id", gonggaoDatas.get(position).id);
                                    startActivity(intent);
                                }
                            });

                        }
                    }
                }, throwable -> {
                    // Failures go to the shared handler and are also logged, so the current
                    // notices stay on screen.
                    KotlinExtKt.unifiedAppException(throwable);
                    LogUtils.e("throwable",throwable.toString());
                }));
    }

    /**
     * Keeps this screen in step with login state. Each of the three actions updates islogin from
     * the intent and reloads the product data; logout also reloads bao_user_id from stored
     * preferences.
     */
    class LoginSucceedfication extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without an action makes requireNonNull throw NullPointerException instead
            // of falling through the switch.
            switch (Objects.requireNonNull(intent.getAction())) {
                case "loginsucceed":
                case "loginsucceedNoSetPassword":
                    islogin = intent.getStringExtra("is_login");
                    changeBaseValue();
                    getNetHomeData();
                    break;
                case "exitlogin":
                    islogin = intent.getStringExtra("is_login");
                    // HomeFragment.this.context is used because the parameter named context
                    // shadows the fragment field.
                    bao_user_id = SharedPreferenceUtil.getInfoString(HomeFragment.this.context, "bao_user_id");
                    getNetHomeData();
                    break;
            }
        }
    }

    /**
     * Rows come from homeProduct.code.list. A null list counts as zero rows, so getView is never
     * called for it.
     */
    private class HomeListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return homeProduct.code.list == null ? 0 : homeProduct.code.list.size();
        }

        @Override
        public Object getItem(int position) {
            return homeProduct.code.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated once per recycled row and cached in the holder through setTag;
            // reused rows only rebind the data.
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_home_list, null);
                holder = new ViewHolder();
                holder.ivTitle = (ImageView) convertView.findViewById(R.id.ivTitle);
                holder.tv_new_nian = (TextView) convertView.findViewById(R.id.tv_new_nian);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.textView = (TextView) convertView.findViewById(R.id.textv_title);
                holder.ivBg = (ImageView) convertView.findViewById(R.id.ivBg);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.ivBg2 = (ImageView) convertView.findViewById(R.id.ivBg2);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
           HomeProduct.Bean bean = homeProduct.code.list.get(position);
            holder.tv_name.setText(bean.title);
            holder.textView.setText(bean.rate_msg);
            holder.tv_new_nian.setText(bean.rate);
            // Even rows use ivBg and odd rows use ivBg2. The other image is hidden each time, so a
            // recycled row does not keep the background from its previous position.
            if (position%2==0){
                holder.ivBg.setVisibility(View.VISIBLE);
                holder.ivBg2.setVisibility(View.GONE);
                Glide.with(requireActivity())
                        .load(bean.type_img)
                        .error(R.mipmap.net_find)
                        .into(holder.ivTitle);
                Glide.with(requireActivity())
                        .load(bean.back_img)
                        .error(R.mipmap.net_find)
                        .into(holder.ivBg);
            }else {
                holder.ivBg2.setVisibility(View.VISIBLE);
                holder.ivBg.setVisibility(View.GONE);
                Glide.with(requireActivity())
                        .load(bean.type_img)
                        .error(R.mipmap.net_find)
                        .into(holder.ivTitle);
                Glide.with(requireActivity())
                        .load(bean.back_img)
                        .error(R.mipmap.net_find)
                        .into(holder.ivBg2);
            }
            return convertView;
        }
        private class ViewHolder{
            ImageView ivTitle;
            TextView tv_new_nian,tv_name,textView;
            ImageView ivBg,ivBg2;
        }

    }

    @Override
    public void onDestroyView() {
        // Matches the registration made in initView through requireActivity().
        context.unregisterReceiver(loginSucceedfication);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is re-read and the data reloaded on every resume, so changes made on other
        // screens appear when the user returns. The page start here pairs with the page end in
        // onPause.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        changeBaseValue();
        getNetHomeData();
        MobclickAgent.onPageStart("MainScreenHome");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreenHome");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its onFinish cannot fire and reload after the fragment is gone.
        if( countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden fragments skip onResume when shown again, so unhiding repeats the same refresh.
        if (!hidden) {
            islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
            changeBaseValue();
            getNetHomeData();
        }
    }

    /**
     * ic_state is true while the share icon is in place. The first scroll slides it out; later
     * scrolls restart a 10 s timer whose end brings it back. Because ic_state flips only at the
     * end of the slide, scrolls during those 500 ms restart the slide.
     */
    private void setAnimation(){
        if( timerAnimation != null) {
            timerAnimation.cancel();
        }
        if(ic_state) {
            // Moves the icon right by 1.5 times its width, for example 72 px for a 48 px icon.
            // Fill-after keeps it at that offset once the animation ends.
            Animation translateAnimation = new TranslateAnimation(0, 1.5f*ivShare.getWidth(), 0, 0);
            translateAnimation.setDuration(500);
            translateAnimation.setFillEnabled(true);//使其可以控制填充效果
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The next scroll change starts the slide-back timer instead of sliding again.
                    ic_state = false;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ivShare.clearAnimation();
            ivShare.startAnimation(translateAnimation);
        }else {
            // A fresh 10 s timer on each call; the cancel above drops the previous one, so the
            // icon returns only after 10 s without scroll changes.
            timerAnimation = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtil.Log("========" + millisUntilFinished/1000);
                }
                @Override
                public void onFinish() {
                    LogUtil.Log("======== finish");
                    // A zero-distance animation replaces the filled-after one, so the icon is
                    // drawn at its original place again.
                    Animation translateAnimation = new TranslateAnimation(0, 0, 0, 0);
                    translateAnimation.setDuration(500);
                    ivShare.clearAnimation();
                    ivShare.startAnimation(translateAnimation);
                    ic_state = true;
                }
            }.start();
        }
    }

    private void initListeners() {
    }
}
