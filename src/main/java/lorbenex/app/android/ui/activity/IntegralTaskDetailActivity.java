/*
 * Shows one points task's detail and lets the user claim its reward or jump to the screen where
 * the task can be done. The task type arrives as the "type" intent extra. With a network and a
 * non-empty type, the page sends two signed GET requests, one for the task detail and one for the
 * user's info. Both reply paths hand parsed beans to the handler, which fills the text views and
 * sets the button by the task's is_ok state. Every request clears and refills the shared map, and
 * the flag field lets onResume refetch only after a first reply.
 */
package lorbenex.app.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.IntegralTaskDetailBean;
import lorbenex.app.android.bean.PersoninfoUResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.usercenter.activity.SelectRechargeActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**  积分任务页面 */
public class IntegralTaskDetailActivity extends BaseActivity {

    /**
     * Set to the activity in loadViewLayout and read by Instancebefore and every callback, so
     * loadViewLayout must run before those hooks.
     */
    private Context context;
    /**
     * Kept as a field so the dialog's own button can cancel it.
     */
    private Dialog oneDialog;
    private TextView tv_title;
    private TextView tv_desc;
    private TextView tv_jifen;
    private TextView tv_time;
    private TextView tv_jindu;
    private Button btn_finish;
    /**
     * Assigned only by the handler's what==1 branch; the claim button gets its listener only after
     * this is set, and showSuccess reads its title and reward.
     */
    private IntegralTaskDetailBean taskBean;
    private String versionName;
    private String bao_user_id;
    private String access_token;
    /**
     * Passed to Httphelp.getPaixu as input for the request signature, not sent as a parameter.
     */
    private String appver_code;

    /**
     * Also sent as the "type" request parameter; values "1" to "8" choose where the go-do button
     * leads.
     */
    private String typeString;//传过来的type

    @Override
    public void loadViewLayout() {
        context = this;
        setContentView(R.layout.activity_task_detail);
        ScreenManager.getScreenManager().pushActivity(this);
        // Null when the extra is absent; InstanceAfter then shows a toast and sends no request.
        typeString = getIntent().getStringExtra("type");
    }

    @Override
    public void Instancebefore() {
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
    }

    @Override
    public void initView() {
        TextView tv_title2 = (TextView) findViewById(R.id.tv_title2);
        tv_title2.setText("积分任务");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_jindu = (TextView) findViewById(R.id.tv_jindu);
        btn_finish = (Button) findViewById(R.id.btn_finish);

    }

    @Override
    public void InstanceAfter() {
        // Both checks are needed: without a type the detail request has nothing to ask for, so an
        // empty type is handled like no network.
        if (NetworkHelp.isNetworkAvailable(context) && (!TextUtils.isEmpty(typeString))) {
            getData();
            getPersonInfo();
        } else {
            showShortToast();
        }
        // The back button works whether or not the data loaded.
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IntegralTaskDetailActivity");
        MobclickAgent.onResume(this);
        // flag stays 0 until some reply or failure arrives, so this refetch only runs once a reply
        // has come back, for example when returning from a page opened by the go-do button.
        if (NetworkHelp.isNetworkAvailable(context) && flag != 0) {
            getData();
            getPersonInfo();
        }
    }

    /**
     * Shared by all three requests; each clears it first, so fields from one request never leak
     * into another.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

    /**
     * 获取任务详情
     */
    private void getData() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("type", typeString);
        // The signature is computed over the fields already in the map, so signMsg must be added
        // after this call and is not part of its own input.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        // The URL string is fully built here, so getPersonInfo clearing the map right after
        // getData returns does not change a request already sent.
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_task_detail", map);
        Log.i("aaa", "jifen任务detail==" + YxbaoUrl.public_url + "get_task_detail");
        HttpUtils httpUtils = new HttpUtils();
        // Timeout in milliseconds, i.e. 15 seconds.
        httpUtils.configTimeout(15000);
        //设置缓存过期时间
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure also sets flag, so a later onResume retries the fetch.
                flag = 1;
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                flag = 1;
                String result = arg0.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int request = jsonObject.getInt("request");
                    String msg = jsonObject.getString("msg");
                    if (request == 1) {
                        Gson g = new Gson();
                        // This local shadows the field; the field is assigned in the handler when
                        // the message is delivered.
                        IntegralTaskDetailBean taskBean = g.fromJson(result, IntegralTaskDetailBean.class);
                        Message message = new Message();
                        message.obj = taskBean;
                        message.what = 1;
                        // dispatchMessage runs handleMessage at once on the current thread instead
                        // of queueing the message.
                        handler.dispatchMessage(message);
                    } else if (request == 0) {
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 领取奖励
     */
    private void getReceiveJifen() {
        // Both callbacks call dismiss, so the progress display closes on failure as well as
        // success.
        showHud("加载中...");
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("type", typeString);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "signin", map);
        Log.i("aaa", "lingqu==" + YxbaoUrl.public_url + "signin");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        //设置缓存过期时间
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                flag = 1;
                dismiss();
                showShortToast();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dismiss();
                flag = 1;
                String result = arg0.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int request = jsonObject.getInt("request");
                    String msg = jsonObject.getString("msg");
                    Log.d("aaa", result + "result=====");
                    // request 1 marks the button as claimed and opens the success dialog, 0 shows
                    // the server message, 3 labels the button as not finished; other values are
                    // ignored.
                    if (request == 1) {
                        btn_finish.setText("已领奖");
                        btn_finish.setBackgroundResource(R.drawable.buttoncode);
                        showSuccess();
                    } else if (request == 0) {
                        ToastUtils.showToast(context, msg);
                    } else if (request == 3) {
                        btn_finish.setText("未完成");
                        btn_finish.setBackgroundResource(R.drawable.buttoncode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getPersonInfo() {
        // Unlike the other two requests, no type is sent here.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);
        Log.i("aaa", "获取用户详细信息 ===========" + YxbaoUrl.public_url + "get_u_info");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);
        //设置缓存过期时间
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                flag = 1;
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                flag = 1;
                String result = arg0.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Read as text and compared with "1" and "0"; getString also accepts a numeric
                    // value and returns its string form.
                    String request = jsonObject.getString("request");
                    String msg = jsonObject.getString("msg");
                    if (request.equals("1")) {
                        Log.i("aaa", "请求的数据====" + result);
                        Gson gsonHelper = new GsonBuilder().enableComplexMapKeySerialization().create();
                        PersoninfoUResp bankListResp = gsonHelper.fromJson(result, PersoninfoUResp.class);
                        Message msg1 = new Message();
                        msg1.obj = bankListResp;
                        msg1.what = 2;
                        // what 2 only stores the response in the handler for the go-do button;
                        // nothing on screen changes.
                        handler.dispatchMessage(msg1);
                    } else if (request.equals("0")) {
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** 领取成功弹出框 */
    private void showSuccess() {
        // A fresh dialog is built on each successful claim and replaces the one held in oneDialog.
        View view = getLayoutInflater().inflate(R.layout.dialog_prompt, null);
        oneDialog = new Dialog(this);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_good = (TextView) view.findViewById(R.id.tv_good);
        tv_title.setText("领取成功");
        // For a task titled T with reward_int 10 the content reads T领取奖励10积分.
        tv_content.setText(taskBean.code.title + "领取奖励"+ taskBean.code.reward_int +"积分");
        RelativeLayout rl_button = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        // Hides the two-button bar and shows the single acknowledge button instead.
        rl_button.setVisibility(View.GONE);
        tv_good.setVisibility(View.VISIBLE);
        tv_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneDialog.cancel();
                // Acknowledging also closes this detail page.
                finish();
            }
        });
        // Android requires window features to be requested before setContentView.
        oneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oneDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        oneDialog.show();

    }

    /**
     * 0 until the first callback of any request runs, then 1 for the rest of the activity's life.
     */
    private int flag = 0;

    /**
     * Receives parsed beans from the request callbacks: what 1 carries the task detail, what 2 the
     * user info.
     */
    private Handler handler = new Handler() {
        // Null until getPersonInfo succeeds; task types 2, 3 and 4 do nothing on click while it is
        // null.
        private PersoninfoUResp bankListResp;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                taskBean = (IntegralTaskDetailBean) msg.obj;
                tv_title.setText(taskBean.code.title);
                tv_desc.setText(taskBean.code.description);
                tv_jifen.setText(taskBean.code.reward_int + "");
                tv_time.setText(taskBean.code.task_time);
                tv_jindu.setText(taskBean.code.jindu);
                // is_ok is compared as a string; a value other than "1", "2" or "3" leaves the
                // button's text and listener unchanged.
                if (taskBean.code.is_ok.equals("2")) { // 可领取奖励
                    btn_finish.setText("领取奖励");
                    btn_finish.setBackgroundResource(R.drawable.button_orange);
                    btn_finish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fast double-click check keeps a quick second tap from sending a
                            // second claim request.
                            if (!ButtonClickUtils.isFastDoubleClick()) {
                                getReceiveJifen();
                            }
                        }
                    });
                } else if (taskBean.code.is_ok.equals("3")) { // 去完成
                    // The button's text and background are kept; only the click action changes.
                    btn_finish.setOnClickListener(v->{
                        // 按任务类型跳转到对应页面
                        if (!ButtonClickUtils.isFastDoubleClick()) {
                            // These four ifs and the else-if chain below test the same string, so
                            // at most one destination is opened per tap; an unknown type opens
                            // nothing.
                            if (typeString.equals("1")) {
                                Intent intent = new Intent(context, IntegralManageActivity.class);
                                intent.putExtra("findPage", "1");
                                startActivity(intent);
                            }
                            if (typeString.equals("2")) {
                                // Only a user-info reply with request "1" allows navigation;
                                // otherwise the tap does nothing.
                                if (bankListResp != null) {
                                    if (bankListResp.request.equals("1")) {
                                            // TextUtils.isEmpty is true for null or empty, so a
                                            // user without a real name is sent to security
                                            // settings before recharge.
                                            if (TextUtils.isEmpty(bankListResp.code.info.name_real) || bankListResp.code.info.name_real.equals("")) {
                                                startActivity(SecuritySetActivity.class);
                                            } else {
                                                // The server's remind text is passed on to the
                                                // recharge screen as "msg".
                                                Intent intent = new Intent(IntegralTaskDetailActivity.this, SelectRechargeActivity.class);
                                                intent.putExtra("msg", bankListResp.code.remind);
                                                startActivity(intent);
                                            }
                                    }
                                }
                            }
                            if (typeString.equals("3")) {
                                if (bankListResp != null) {
                                    if (bankListResp.request.equals("1")) {

                                            if (TextUtils.isEmpty(bankListResp.code.info.name_real) || bankListResp.code.info.name_real.equals("")) {
                                                startActivity(SecuritySetActivity.class);
                                            } else {
                                                Intent intent = new Intent(IntegralTaskDetailActivity.this, SelectRechargeActivity.class);
                                                intent.putExtra("msg", bankListResp.code.remind);
                                                startActivity(intent);
                                            }
                                    }
                                }
                            }
                            if (typeString.equals("4")) {
                                if (bankListResp != null) {
                                    if (bankListResp.request.equals("1")) {
                                            if (TextUtils.isEmpty(bankListResp.code.info.name_real) || bankListResp.code.info.name_real.equals("")) {
                                                startActivity(SecuritySetActivity.class);
                                            } else {
                                                // Same real-name check as types 2 and 3, but the
                                                // destination is the main screen with jifenJump "0"
                                                // instead of recharge.
                                                Intent intent = new Intent(IntegralTaskDetailActivity.this, MainActivity.class);
                                                intent.putExtra("jifenJump", "0");
                                                startActivity(intent);
                                            }
                                    }
                                }
                            }
                            if (typeString.equals("5")) {
                                startActivity(MyRedPacketActivity.class);
                            } else if (typeString.equals("6")) {
                                // Types 5 to 8 need no user info and open their screen directly.
                                Intent intent = new Intent(IntegralTaskDetailActivity.this, MainActivity.class);
                                intent.putExtra("jifenJump", "1");
                                startActivity(intent);
                            } else if (typeString.equals("7")) {
                                Intent intent = new Intent(IntegralTaskDetailActivity.this, EmailboxActivity.class);
                                intent.putExtra("auth_email", "0");
                                startActivity(intent);
                            } else if (typeString.equals("8")) {
                                // Passes the same auth_email extra as the mailbox branch above.
                                Intent intent = new Intent(IntegralTaskDetailActivity.this, RecommendActivity.class);
                                intent.putExtra("auth_email", "0");
                                startActivity(intent);
                            }
                        }
                    });
                } else if (taskBean.code.is_ok.equals("1")) { // 已领奖
                    btn_finish.setText("已领奖");
                    btn_finish.setBackgroundResource(R.drawable.buttoncode);
                }
            }else if (msg.what==2){
                // Overwritten by each successful user-info reply, so the latest data wins after
                // onResume refetches.
                bankListResp = (PersoninfoUResp)msg.obj;
            }
        }
    };

    /**
     * One-method callback that passes a task type string to whoever implements it.
     */
    public interface IntegralTaskInterface {
        void onProductTypeClick(String type);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart and onResume in onResume under the same page name so the Umeng
        // analytics library can time the visit.
        MobclickAgent.onPageEnd("IntegralTaskDetailActivity");
        MobclickAgent.onPause(this);
    }
}
