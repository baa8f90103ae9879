/*
 * Shows the user's red packet (commission) records as a paged list, along with commission totals
 * and referral level, and opens a share dialog. onResume fetches page 1 of the list through
 * getData and the totals through getCommission. Each builds a signed GET request from the shared
 * map and, when the response's request field is "1", parses it with Gson and hands it to handler,
 * whose what code picks the branch: 1 replaces the list, 2 fills the totals, 3 appends a page. The
 * page field holds the next page to request. Once refershbutton installs its listener, pulling up
 * loads that page with getDataload until page_count is passed, and pulling down reloads page 1.
 */
package lorbenex.app.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.CommissionBean;
import lorbenex.app.android.bean.HongBaoBean;
import lorbenex.app.android.bean.ShareBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.MyRedPacketAdapter;
import lorbenex.app.android.umeng.ShareDialog;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DensityUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;

public class MyRedPacketActivity extends BaseActivity {

    private ImageView ivReturn;
    private TextView tvTop;
    private ListView lvMyList;
    private MyRedPacketAdapter adapter;
    /**
     * Last list response applied: the full first page after handler branch 1, or the most recently
     * appended page after branch 3. So code.list holds only that page's rows, while page_count
     * guides further loads.
     */
    private HongBaoBean hongBaoBean;
    /**
     * request and info are overwritten by every response callback. request "1" means success, and
     * "0" means a server refusal whose msg may be shown.
     */
    private String request;
    private String info;
    private CustomToast customToast;
    private RelativeLayout rl_red;
    private TextView tv_money;
    private TextView tv_dmoney;
    private TextView tv_tuiNum;
    private TextView tv_yxNum;
    /**
     * Request parameters shared by getData, getCommission and getDataload. Each clears and refills
     * it, then turns it into a URL String before returning, so back-to-back calls such as getData
     * then getCommission do not mix parameters.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap();
    private String versionName;
    /**
     * Read from shared preferences in Instancebefore and reused by every request built afterwards.
     */
    private String bao_user_id;
    private String access_token;
    private String appver_code;
    /**
     * Number of the next page for getDataload, since page 1 always comes from getData. Branch 1
     * resets it to 2 and branch 3 adds one per appended page. With page_count 3, pull-ups load
     * p=2, then p=3, after which page is 4 and pulling up only ends the refresh.
     */
    private int page = 2;
    private PullToRefreshScrollView pullscrollview;
    private DecimalFormat df = new DecimalFormat("0.00");
    private TextView tv_rule;
    private ShareBean shareBean;
    /**
     * Rows shown by lvMyList. The adapter is built on this same list, so branch 3 appends here and
     * calls notifyDataSetChanged instead of creating a new adapter.
     */
    private ArrayList<HongBaoBean.HongBaoData> hongbaoList = new ArrayList<>();
    private RelativeLayout rl_tuiguang;
    private TextView tv_tuiguang;
    private ImageView iv_tuiguang;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_myred_packet);
        ScreenManager.getScreenManager().pushActivity(MyRedPacketActivity.this);
    }

    @Override
    public void Instancebefore() {
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        //初始化分享内容
        shareBean = new ShareBean();
        shareBean.setTitle("注册即送万元体验金、连环加息券以及新手专享投资权利");
        shareBean.setContent("优选宝 安全赚更多！");
    }

    @Override
    public void initView() {
        customToast = new CustomToast(context);
        ivReturn = findViewById(R.id.ivReturn);
        tvTop = findViewById(R.id.tvTop);
        lvMyList = findViewById(R.id.lvMyList);
        rl_red = findViewById(R.id.rl_red);
        tv_money = findViewById(R.id.tv_money);
        tv_dmoney = findViewById(R.id.tv_dmoney);
        tv_tuiNum = findViewById(R.id.tv_tuiNum);
        tv_yxNum = findViewById(R.id.tv_yxNum);
        tv_rule = findViewById(R.id.tv_rule);
        // Pull-to-refresh wrapper around the page content. Its listener is replaced by
        // refershbutton when the list has more than one page.
        pullscrollview = findViewById(R.id.sv);
        rl_tuiguang = findViewById(R.id.rl_tuiguang);
        tv_tuiguang = findViewById(R.id.tv_tuiguang);
        iv_tuiguang = findViewById(R.id.iv_tuiguang);
    }

    @Override
    public void InstanceAfter() {
        rl_red.requestFocus();
        rl_red.setFocusable(true);
        rl_red.setFocusableInTouchMode(true);
        tvTop.setText("我的红包");
        WindowManager wm = ((Activity) context).getWindowManager();
        // The screen height is read only for the debug log below.
        int height = wm.getDefaultDisplay().getHeight();
        Log.i("aaa", "tupian=======" + DensityUtil.px2dip(context, height));
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    startActivity(MyReadRuleActivity.class);
                }
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing goes through checkPerm, which first asks for storage permission if it is
                // not granted yet.
                checkPerm();
            }
        });

        // This first listener acts only on pulls from the top. When online it reloads page 1 and
        // the totals, otherwise it shows a toast.
        pullscrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (pullscrollview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        getData();
                        getCommission();
                    } else {
                        showLongToast();
                    }
                    // getData and getCommission only queue requests, so this ends the refresh
                    // indicator without waiting for their responses.
                    new FinishRefresh().execute();
                }
            }
        });
    }

    private void checkPerm() {
        // Storage write permission gates the share dialog. Request code 123 links the prompt to
        // onRequestPermissionsResult.
        int ret = ContextCompat.checkSelfPermission(MyRedPacketActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (ret != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MyRedPacketActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else {
            new ShareDialog(this, R.style.transparentFrameWindowStyle, 1).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the 123 request from checkPerm is handled here. A grant opens the same share
        // dialog, and a denial or empty result does nothing. Any other code goes to the
        // superclass.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new ShareDialog(this, R.style.transparentFrameWindowStyle, 1).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // 刷新按钮
    private void refershbutton() {
        // BOTH adds pulling up for more pages to pulling down. This listener replaces the one from
        // InstanceAfter, so from now on a pull down reloads only the list, not the totals.
        pullscrollview.setMode(PullToRefreshBase.Mode.BOTH);
        pullscrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The refresh ends at once unless this is a pull up and the last applied page had
                // rows. In that case completion comes from handler branch 3 or from the page_count
                // check below. hongBaoBean is non-null here because this listener is installed
                // only from handler branch 1.
                if (!(pullscrollview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && hongBaoBean.code.list.size() != 0)) {
                    new FinishRefresh().execute();
                }
                if (pullscrollview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // page is the next page to fetch, so loading continues while it does not
                    // exceed page_count.
                    if (page <= hongBaoBean.code.page_count) {
                        //上拉加载出来的数据
                        getDataload();
                    } else if (page > hongBaoBean.code.page_count) {
                        new FinishRefresh().execute();
                    }
                } else if (pullscrollview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // Reset before reloading so a later pull up starts again at page 2; handler
                    // branch 1 sets the same value.
                    page = 2;
                    // getData runs on a one-off single thread. It only builds and queues the
                    // request, so FinishRefresh starts right after, before the response arrives.
                    // shutdown lets the thread end once this one task is done.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new Runnable() {

                        @Override
                        public void run() {
                            getData();
                            new FinishRefresh().execute();
                        }
                    });
                    executor.shutdown();
                }
            }
        });
    }

    //上拉加载数据
    private void getDataload() {
        // Builds the same signed request as getData but with p set to page, and sends a successful
        // result to handler branch 3 to be appended.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("p", page + "");
        //进行排序加密生成sing序列
        String sing = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sing);
        //拼接请求分页的地址
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_commission_list", map);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        // HttpUtils may cache GET responses. An expiry of 1000 ms keeps a repeat request from
        // being served an older result for longer than a second.
        httpUtils.configCurrentHttpCacheExpiry(1 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> values) {
                String result = values.result;
                Log.i("aaa", result + "result========");
                try {
                    JSONObject job = new JSONObject(result);
                    request = job.getString("request");
                    info = job.getString("msg");
                    // Any request value other than "1" or "0" is ignored. A JSONException, such as
                    // a missing request or msg field, is only printed.
                    if (request.equals("1")) {
                        //数据解封装
                        HongBaoBean loaded = new Gson().fromJson(result, HongBaoBean.class);
                        Message msg = new Message();
                        msg.obj = loaded;
                        msg.what = 3;
                        // dispatchMessage calls handleMessage directly on the current thread
                        // instead of queueing the message, so the list is updated before this
                        // callback returns.
                        handler.dispatchMessage(msg);
                    } else if (request.equals("0")) {
                        ToastUtils.showToast(context, "暂无数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Applies parsed responses, with what selecting the branch. The callbacks call it through
     * dispatchMessage, so it runs synchronously in the caller's thread rather than through the
     * message queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Branch 1: a fresh first page replaces all rows and resets paging, and a new
                // adapter is created over hongbaoList each time.
                hongBaoBean = (HongBaoBean) msg.obj;
                page = 2;
                hongbaoList.clear();
                hongbaoList.addAll(hongBaoBean.code.list);
                adapter = new MyRedPacketAdapter(context, hongbaoList);
                lvMyList.setAdapter(adapter);
                //刷新按钮
                if (hongBaoBean.code.page_count > 1) {
                    refershbutton();
                }
                // The list height is recomputed from its rows after every change, here and in
                // branch 3.
                UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);
            } else if (msg.what == 2) {
                CommissionBean commissionBean = (CommissionBean) msg.obj;
                // Branch 2 fills the totals. A value of exactly "0" is shown as "0.00", and any
                // other string, e.g. "12.5", is shown as sent.
                if (commissionBean.request.equals("1")) {
                    // 收益
                    if (commissionBean.code.num.ymoney.equals("0")) {
                        tv_money.setText("0.00");
                    } else {
                        tv_money.setText(commissionBean.code.num.ymoney);
                    }
                    // 待收
                    if (commissionBean.code.num.dmoney.equals("0")) {
                        tv_dmoney.setText("0.00");
                    } else {
                        tv_dmoney.setText(commissionBean.code.num.dmoney);
                    }
                    // 推荐人
                    tv_tuiNum.setText(commissionBean.code.num.tinum);
                    tv_yxNum.setText(commissionBean.code.num.yxnum);
                    // 是否推广
                    if (commissionBean.code.num.level_type.equals("0")) {
                        // 普通投资者
                        tv_tuiguang.setText("您的推荐级别:普通投资者");
                        iv_tuiguang.setVisibility(View.INVISIBLE);
                    } else if (commissionBean.code.num.level_type.equals("1")) {
                        // 推广大使
                        tv_tuiguang.setText("您的推荐级别:推广大使");
                    }
                }
            } else if (msg.what == 3) {
                HongBaoBean loaded = (HongBaoBean) msg.obj;
                // Branch 3: a page with a null code is dropped without advancing page. Otherwise
                // page goes up by one, the rows are appended, and the pull-up refresh is completed
                // here.
                if (loaded.code != null) {
                    hongBaoBean = loaded;
                    page++;
                    hongbaoList.addAll(hongBaoBean.code.list);
                    Log.i("aaa", hongbaoList.toString() + "kkkk" + hongBaoBean.code.list);
                    adapter.notifyDataSetChanged();
                    pullscrollview.onRefreshComplete();
                    UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);
                }

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI as well as to the superclass.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the commission statistics with the same signed-request steps and routes success to
     * handler branch 2. On request "0" the server's msg is shown as a toast.
     */
    private void getCommission() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("p", "1");//当前页数
        //进行排序加密生成sing序列
        String sing = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sing);
        //拼接请求分页的地址
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_commission_Statistics", map);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> values) {
                String result = values.result;
                Log.i("aaa", result + "result========");
                try {
                    JSONObject job = new JSONObject(result);
                    request = job.getString("request");
                    info = job.getString("msg");
                    if (request.equals("1")) {
                        //数据解封装
                        CommissionBean commissionBean = new Gson().fromJson(result, CommissionBean.class);
                        Message msg = new Message();
                        msg.obj = commissionBean;
                        msg.what = 2;
                        handler.dispatchMessage(msg);
                    } else if (request.equals("0")) {
                        ToastUtils.showToast(context, info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches page 1 of the list, and success goes to handler branch 1, which also resets page.
     */
    private void getData() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("p", "1");//当前页数
        //进行排序加密生成sing序列
        String sing = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sing);
        //拼接请求分页的地址
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_commission_list", map);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> values) {
                String result = values.result;
                Log.i("aaa", result + "result========sss");
                try {
                    JSONObject job = new JSONObject(result);
                    request = job.getString("request");
                    info = job.getString("msg");
                    // getString throws for a missing code field, which ends in the catch below. An
                    // empty code is treated as no records and shows a toast without touching the
                    // list.
                    String code = job.getString("code");
                    if (request.equals("1")) {

                        if (TextUtils.isEmpty(code)) {
                            customToast.show("暂无数据", 10);
                        } else {
                            //数据解封装
                            hongBaoBean = new Gson().fromJson(result, HongBaoBean.class);
                            Message msg = new Message();
                            msg.obj = hongBaoBean;
                            msg.what = 1;
                            handler.dispatchMessage(msg);
                        }
                    } else if (request.equals("0")) {
                        // On request "0" the server message is shown through customToast rather
                        // than ToastUtils.
                        customToast.show(info, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics tracking is paired with onResume: onPageEnd and onPause here, onPageStart and
        // onResume there.
        MobclickAgent.onPageEnd("MyRedPacketActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first. So coming back from the rules screen or the
        // share flow reloads page 1, resets paging and refreshes the totals.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getData();
            getCommission();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
        MobclickAgent.onPageStart("MyRedPacketActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * Does no background work. Its only effect is calling onRefreshComplete from onPostExecute
     * once the empty task has run.
     */
    private class FinishRefresh extends AsyncTask {
        @Override
        protected Object doInBackground(Object... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            pullscrollview.onRefreshComplete();
        }

    }
}
