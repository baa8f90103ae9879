/*
 * Shows the user's points screen: a sign-in button, the consecutive sign-in day count, total
 * points, and a paged list of point records inside a pull-to-refresh scroll view. getIntManage
 * fetches page 1 and hands the parsed result to the handler (what 2), which fills the header
 * views, replaces the list and resets page to 2. Pulling up calls getManageloadmore, which appends
 * the next page and, through what 3, advances page. A successful sign-in (what 1) triggers a
 * page-1 reload. All three requests share the inherited map, cleared and refilled before each
 * call, and use the credentials loaded in Instancebefore.
 */
package lorbenex.app.android.ui.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jakewharton.rxbinding4.view.RxView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.IntegralWaterBean;
import lorbenex.app.android.bean.ManageResp;
import lorbenex.app.android.bean.SigninResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.IntegralManageAdapter;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

public class IntegralManageActivity extends BaseActivity {
    private ImageView ivReturn;// 返回键
    private TextView tvTop;// 标题
    private TextView tv_rule;// 积分规则
    private TextView tv_qiandao;// 签到功能

    private TextView tv_day;// 已签到多少天
    private TextView tv_integral;// 已累计获取多少积分
    private CustomToast customToast;
    private IntegralWaterBean integralWaterBean;
    private ListViewForScrollView lvMyList;
    private IntegralManageAdapter adapter;
    private ArrayList<IntegralWaterBean.WaterMessage> list = new ArrayList<>();
    private LinearLayout ll_top;// 积分任务
    private RelativeLayout rl_signIn;
    private PullToRefreshScrollView scrollrefresh;
    /**
     * Number of the next page that a pull-up will request. Page 1 always comes from getIntManage,
     * so this starts at 2 and is set back to 2 whenever page 1 is reloaded.
     */
    private int page = 2;
    private RelativeLayout rl_top;
    private String versionName;
    private String bao_user_id;
    private String appver_code;
    private String access_token;
    private ManageResp.MageageCode managecodes;
    private boolean STATE_CLICK = true;


    /**
     * Value of the intent extra "findPage". It decides whether the points-task row opens
     * IntegralTaskActivity2 or just finishes this screen.
     */
    private String findPageCome;


    /**
     * 重置布局
     */
    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_integral_manage);
        ScreenManager.getScreenManager().pushActivity(this);
        // This is null when the caller passed no extra; the task-row click treats null and empty
        // alike.
        findPageCome = getIntent().getStringExtra("findPage");
    }

    @Override
    public void Instancebefore() {
        // These stored values are read from shared preferences here and reused unchanged by all
        // three request builders below.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
    }

    /**
     * 重置控件
     */
    @Override
    public void initView() {
        customToast = new CustomToast(context);
        rl_top = (RelativeLayout) this.findViewById(R.id.rl_top);
        rl_signIn = (RelativeLayout) findViewById(R.id.rl_signIn);
        ivReturn = (ImageView) findViewById(R.id.back_img);
        tvTop = (TextView) findViewById(R.id.head_title);
        lvMyList = (ListViewForScrollView) findViewById(R.id.lvMyList);
        tv_qiandao = (TextView) findViewById(R.id.tv_qiandao);
        tv_rule = (TextView) findViewById(R.id.tv_rule);

        tv_day = (TextView) findViewById(R.id.tv_day);// 已签到多少天
        tv_integral = (TextView) findViewById(R.id.tv_integral);// 已累计获取多少积分

        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        scrollrefresh = findViewById(R.id.sv);
        // BOTH enables pull-from-start, which reloads page 1, and pull-from-end, which loads the
        // next page. The refresh listener tells them apart with getCurrentMode().
        scrollrefresh.setMode(PullToRefreshBase.Mode.BOTH);

        // throttleFirst passes the first tap and drops any further taps for 1.5 seconds, so quick
        // repeated taps send only one sign-in request.
        RxView.clicks(rl_signIn).throttleFirst(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> {
            LogUtils.e("rl_signIn", "============");
            getSignin();
        });
    }

    @Override
    public void InstanceAfter() {
        rl_top.requestFocus();
        rl_top.setFocusable(true);
        rl_top.setFocusableInTouchMode(true);
        tvTop.setText("积分管理");
        ivReturn.setOnClickListener(v -> finish());
        /**
         * 积分规则
         */
        tv_rule.setOnClickListener(v -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                startActivity(IntegralRuleActivity.class);
            }
        });
        //防止竖向滚动条和listView
        UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);
        // When findPageCome is null or empty the task screen is opened, and when it is "1" this
        // screen finishes instead. Any other value makes the tap do nothing.
        findViewById(R.id.ll_integralTask).setOnClickListener(v -> {
            if (TextUtils.isEmpty(findPageCome) || findPageCome.equals("")) {
                startActivity(IntegralTaskActivity2.class);
            }
            if (!TextUtils.isEmpty(findPageCome) && findPageCome.equals("1")) {
                finish();
            }
        });

        // When the device is offline at start, the task row container is hidden and nothing is
        // requested here.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getIntManage();// 初始化时获取积分数据
            ll_top.setVisibility(View.VISIBLE);
        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
            ll_top.setVisibility(View.GONE);
        }
        //  --------------------------------------  刷新数据--------------------------------------------------------
        scrollrefresh.setOnRefreshListener(refreshView -> {
            // Pull-from-start reloads page 1 and ends the refresh indicator at once, without
            // waiting for the response.
            if (scrollrefresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                //接口根据不同的网络数据请求用不同的接口将其URL替换，进行网络请求
                if (NetworkHelp.isNetworkAvailable(context)) {
                    getIntManage();// 初始化时获取积分数据
                } else {
                    customToast.show("网络已断开，请连接后重试。", 10);
                }
                new FinishRefresh().execute();
            } else if (scrollrefresh.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_END
                    || integralWaterBean == null || integralWaterBean.code.list.size() == 0) {
                new FinishRefresh().execute();
            }
            // Pull-from-end with data loads another page while page has not passed page_count.
            // Example: with page_count 3, pulls request page 2 and then page 3, and page becomes 4
            // after each success. A third pull sees 4 > 3 and only ends the indicator.
            if (scrollrefresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && integralWaterBean != null) {
                if (page <= integralWaterBean.code.page_count) {
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        // On success the indicator is ended by the handler's what 3 branch. On
                        // failure or on error responses it is ended inside getManageloadmore.
                        getManageloadmore();
                    } else {
                        customToast.show("网络已断开，请连接后重试。", 10);
                        new FinishRefresh().execute();
                    }
                } else if (page > integralWaterBean.code.page_count) {
                    new FinishRefresh().execute();
                }
            } else if (scrollrefresh.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                // Pull-from-start also reaches this branch in addition to the first one. So each
                // such pull resets page to 2 and queues one more page-1 request on a fresh
                // single-thread executor, which ends the indicator again afterwards.
                page = 2;
                // A new single-thread executor is created on every pull-down and shut down once its
                // task is queued.
                ExecutorService threadpool = Executors.newSingleThreadExecutor();
                threadpool.execute(() -> {
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        getIntManage();
                    } else {
                        customToast.show("网络已断开，请连接后重试。", 10);
                    }
                    new FinishRefresh().execute();
                });
                // shutdown rejects only new tasks; the task already queued still runs, and then
                // the executor's thread ends.
                threadpool.shutdown();
            }
        });
    }


    /**
     * An empty background step whose onPostExecute calls onRefreshComplete on the main thread. As
     * a result, the indicator is closed after the refresh listener has returned rather than from
     * inside it.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 调用下拉刷新完成的方法结束下拉
            scrollrefresh.onRefreshComplete();
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        // Page 1 is fetched again every time the activity resumes, including on return from the
        // rule or task screens.
        super.onResume();
        // The page-start and resume calls here pair with the page-end and pause calls in onPause
        // for MobclickAgent page and session statistics.
        MobclickAgent.onPageStart("IntegralManageActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        if (NetworkHelp.isNetworkAvailable(context)) {
            getIntManage();// 初始化时获取积分数据
        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
        }
    }

    /**
     * 获取积分管理接口
     */
    private void getIntManage() {
        // The map is inherited and shared with getManageloadmore and getSignin. It is cleared
        // first so the keys of the previous request are dropped, and page is fixed to "1" here.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("page", "1");
        // The signature is computed from the map as filled so far, before signMsg itself is added.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String re1 = CommonController.getInstance().getResult(YxbaoUrl.public_url + "see_int_flow_list", map);
        Log.i("aaa", "积分流水Url===========" + re1);
        System.out.println("积分流水url===" + re1);
        HttpUtils httpUtils = new HttpUtils();
        // The request uses a 15-second timeout, and a cached response for the same URL is reused
        // for at most one second.
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, re1, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String info) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String rec_json = responseInfo.result;//得到返回的json字符串
                try {
                    JSONObject rec_result = new JSONObject(rec_json);
                    String request = rec_result.getString("request");
                    String msg = rec_result.getString("msg");
                    // Only "1" and "0" are handled. Any other request value, or a missing key
                    // (JSONException), leaves the screen unchanged.
                    if (request.equals("1")) {
                        /**
                         * 把返回的json解析得到javabean对象(根据需求决定是否需要解析)
                         */
                        IntegralWaterBean result = JsonUtils.fromJson(rec_json, IntegralWaterBean.class);
                        Message msg2 = Message.obtain();
                        msg2.obj = result;
                        msg2.what = 2;
                        // dispatchMessage runs handleMessage immediately on this callback's thread
                        // instead of queueing the message on the main looper.
                        handler.dispatchMessage(msg2);
                    } else if (request.equals("0")) {
                        dismiss();
                        customToast.show(msg, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载更多的积分网络接口
     */
    private void getManageloadmore() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("page", page + "");
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String re1 = CommonController.getInstance().getResult(YxbaoUrl.public_url + "see_int_flow_list", map);
        Log.i("aaa", "积分流水UrlMore===========" + re1);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, re1, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String info) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                // what 3 is never sent on failure, so the indicator is ended here. The "0" and
                // parse-error paths below do the same.
                scrollrefresh.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String rec_json = responseInfo.result;//得到返回的json字符串
                try {
                    JSONObject rec_result = new JSONObject(rec_json);
                    String request = rec_result.getString("request");
                    String msg = rec_result.getString("msg");
                    if (request.equals("1")) {
                        Log.i("aaa", "请求的数据====" + rec_json);
                        /**
                         * 把返回的json解析得到javabean对象
                         */
                        IntegralWaterBean result = JsonUtils.fromJson(rec_json, IntegralWaterBean.class);
                        // list is the list passed to the adapter in the what 2 branch. Appending
                        // here and notifying in what 3 therefore shows the new rows under the
                        // existing ones.
                        list.addAll(result.code.list);
                        // sendEmptyMessage queues what 3 on the main looper, where page is
                        // advanced and the indicator is ended.
                        handler.sendEmptyMessage(3);

                    } else if (request.equals("0")) {
                        dismiss();
                        customToast.show(msg, 10);
                        scrollrefresh.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    scrollrefresh.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 签到操作
     */
    private void getSignin() {
        // The request uses the same fields as the list call but without page, and targets
        // click_sign_in.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String re1 = CommonController.getInstance().getResult(YxbaoUrl.public_url + "click_sign_in", map);
        Log.i("aaa", "获取银行卡信息 ===========" + re1);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, re1, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String info) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String rec_json = responseInfo.result;//得到返回的json字符串
                try {
                    JSONObject rec_result = new JSONObject(rec_json);
                    String request = rec_result.getString("request");
                    String msg = rec_result.getString("msg");
                    if (request.equals("1")) {
                        Log.i("aaa", "请求的数据====" + rec_json);
                        // The server message is shown first. The parsed response then goes to what
                        // 1, which reloads page 1 so the header shows the new sign-in state and
                        // points.
                        customToast.show(msg, 10);
                        /**
                         * 把返回的json解析得到javabean对象
                         */
                        SigninResp result = JsonUtils.fromJson(rec_json, SigninResp.class);
                        Message message = Message.obtain();
                        message.obj = result;
                        message.what = 1;
                        handler.dispatchMessage(message);

                    } else if (request.equals("0")) {
                        dismiss();
                        customToast.show(msg, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The handler is bound to the main looper. Messages 1 and 2 arrive through dispatchMessage on
     * the caller's thread, and message 3 arrives through the main queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {// 签到操作
                SigninResp signinResp = (SigninResp) msg.obj;
                // The request field is checked again on the parsed bean, and only "1" triggers the
                // reload.
                if (signinResp.request.equals("1")) {
                    //接口根据不同的网络数据请求用不同的接口将其URL替换，进行网络请求
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        getIntManage();// 初始化时获取积分数据
                    } else {
                        customToast.show("网络已断开，请连接后重试。", 10);
                    }
                }
            } else if (msg.what == 2) {
                integralWaterBean = (IntegralWaterBean) msg.obj;
                if (integralWaterBean.request.equals("1")) {
                    tv_integral.setText(integralWaterBean.code.intergeral);
                    tv_day.setText(integralWaterBean.code.continue_task_num + "天");
                    // An is_sign of "1" marks the user as already signed in. The button then shows
                    // "+" followed by day_integral, for example "+5" when day_integral is "5", in
                    // a larger text size.
                    if (integralWaterBean.code.is_sign.equals("1")) {// 已经签到了
                        tv_qiandao.setText("+" + integralWaterBean.code.day_integral);
                        tv_qiandao.setTextSize(22);
                        // This replaces the click listener that RxView.clicks installed on
                        // rl_signIn, so further taps send no sign-in request.
                        rl_signIn.setOnClickListener(null);
                    } else {// 未签到
                        tv_qiandao.setText("签到");
                        tv_qiandao.setTextSize(18);
                    }
                    if (integralWaterBean.code.list != null) {
                        Log.i("aaa", integralWaterBean.code.list);
                        // The old list is emptied before the field is pointed at the new one. From
                        // then on, list, the bean's list and the new adapter's data are the same
                        // object.
                        list.clear();
                        list = integralWaterBean.code.list;
                        // Page 1 was just loaded, so the next pull-up asks for page 2.
                        page = 2;
                        adapter = new IntegralManageAdapter(context, list);
                        lvMyList.setAdapter(adapter);
                        // The list is sized to fit all its rows because it sits inside the scroll
                        // view.
                        setListViewHeight(lvMyList);
                    } else {
                        // When the list is null, the header views are still updated, but the
                        // previous rows, adapter and page stay as they were.
                        Log.i("aaa", integralWaterBean.code.list + "kkkkk");
                    }
                }
            } else if (msg.what == 3) {
                // page is advanced only after a page has been appended, so a failed load retries
                // the same page on the next pull.
                page++;
                adapter.notifyDataSetChanged();
                scrollrefresh.onRefreshComplete();
            }
        }
    };


    /**
     * Sets the list view's height to the sum of its rows plus the dividers between them, so every
     * row shows inside the scroll view. measure(0, 0) measures each row with an UNSPECIFIED spec.
     * Example: 3 rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184. An empty adapter gives
     * 0, and a missing adapter leaves the height unchanged.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IntegralManageActivity");
        MobclickAgent.onPause(this);
    }
}
