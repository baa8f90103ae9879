/*
 * Shows the account-protection settings screen. It reads the login state and the security choices
 * from SharedPreferenceUtil, sets the row labels, and sends taps to the gesture-password setup
 * screen or the preference screen. When the gesture password is on (is_login "0"), a tap asks for
 * the login password in MyPasswordCloseDialog. That password is checked by a signed POST to
 * ajax_Login, and on success the user moves on to SetGesturePasswordActivity. Instancebefore must
 * fill the fields before initView and InstanceAfter read them. onResume reads the preferences
 * again so the labels follow changes made on other screens.
 */
package lorbenex.app.android.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.LoginResp;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.MyPasswordCloseDialog;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 账户保护
 */
public class AccountProtectActivity extends BaseActivity {
    private TextView tvTop;
    private ImageView ivReturn;
    private TextView tv_password;
    private TextView tv_ifStart;
    private RelativeLayout rl_gesturePassword;
    /**
     * Holds the login-protection state: orange "未开启" when off, grey text naming the method when
     * on.
     */
    private TextView tvProtectLogin, tvUseDeal;       //安全登录
    private Dialog dialog;

    private LoginsucceedNoSetPassword lNoSetPassword;
    private MyPasswordCloseDialog myPasswordCloseDialog;
    /**
     * Read in Instancebefore and again in onResume, so it can change while the screen is open.
     */
    private String ifloginUserPassword;     //登陆的操作：0 手势密码；1 密码
    private String transaction;
    private String buyway;
    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activty_account_protect);
        // Registers this screen with the ScreenManager stack so that screen can close it with the
        // other registered activities.
        ScreenManager.getScreenManager().pushActivity(AccountProtectActivity.this);
    }

    @Override
    public void Instancebefore() {
        // The phone and islogin fields are inherited; phone is the mobile number sent in the
        // verification request, and islogin chooses the gesture-row behaviour in InstanceAfter.
        phone = SharedPreferenceUtil.getInfoString(context, "phone");
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        transaction = SharedPreferenceUtil.getInfoString(context,"transaction");
        ifloginUserPassword = SharedPreferenceUtil.getInfoString(context, "ifloginUserPassword");
        buyway = SharedPreferenceUtil.getInfoString(context,"");
        Log.i("aaa", islogin + "账户保护================");
    }

    @Override
    public void initView() {
        tvTop = (TextView) findViewById(R.id.title_tv_top);
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        tv_password = (TextView) findViewById(R.id.tv_password);
        tv_ifStart = (TextView) findViewById(R.id.tv_ifStart);
        rl_gesturePassword = (RelativeLayout) findViewById(R.id.rl_gesturePassword);
        tvUseDeal = (TextView) findViewById(R.id.tvUseDeal);
        tvProtectLogin = (TextView) findViewById(R.id.tvProtectLogin);
        // 本地操作安全验证  0 手势密码；1 密码
        if (TextUtils.isEmpty(ifloginUserPassword)) {
            tvProtectLogin.setText("未开启");
            tvProtectLogin.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
        } else {
            tvProtectLogin.setTextColor(getResources().getColor(R.color.font_color_4d4d4d));
            if (ifloginUserPassword.equals("0")) {       //手势密码
                tvProtectLogin.setText("使用手势密码");
            } else if (ifloginUserPassword.equals("1")) {    //密码
                tvProtectLogin.setText("使用密码");
            }
        }
        // Only a stored value of exactly "2" shows the transaction-password label; empty or any
        // other value shows "不使用密码".
        tvUseDeal.setText(buyway.equals("2") ? "使用交易密码" : "不使用密码");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void InstanceAfter() {
        tvTop.setText("偏好设置");
        ivReturn.setOnClickListener(v -> finish());
        // "0" means a gesture password is already set, so changing it first needs the login
        // password. Any other value goes straight to gesture setup with "ifstart" = "0".
        if (islogin.equals("0")) {
            tv_password.setText("手势密码");
            tv_ifStart.setText("已开启");
            rl_gesturePassword.setOnClickListener(v -> {
                // The callback gets the typed password and stores it in the inherited
                // loginpassword field, because getLoginpassword reads it from there.
                myPasswordCloseDialog = new MyPasswordCloseDialog(context, loginpassword -> {
                    AccountProtectActivity.this.loginpassword = loginpassword;
                    if (TextUtils.isEmpty(AccountProtectActivity.this.loginpassword)) {
                        showLongToast("密码不能为空");
                    } else if (AccountProtectActivity.this.loginpassword.length() < 6 ||
                            AccountProtectActivity.this.loginpassword.length() > 18) {
                        // 长度不符时不请求
                    } else {
                        // The network check and the fast-double-click guard both run before the
                        // request, so a repeated tap cannot send two logins at once.
                        if (NetworkHelp.isNetworkAvailable(context)) {
                            if (!ButtonClickUtils.isFastDoubleClick()) {
                                getLoginpassword();
                            }
                        } else showLongToast();
                    }
                });
                // Touching outside the dialog does not close it; the dialog is closed on success
                // in the handler.
                myPasswordCloseDialog.setCanceledOnTouchOutside(false);
                myPasswordCloseDialog.show();
            });
        } else {
            tv_password.setText("手势密码");
            tv_ifStart.setText("未开启");
            tvProtectLogin.setText("未开启");
            tvProtectLogin.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
            rl_gesturePassword.setOnClickListener(v -> {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, SetGesturePasswordActivity.class);
                    intent.putExtra("ifstart", "0");
                    // Request code 20 is the same value that onActivityResult and the handler use
                    // for the setup screen.
                    startActivityForResult(intent, 20);
                }
            });
        }
        findViewById(R.id.rlProtectLogin).setOnClickListener(v -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                // The label text decides the destination: "未开启" opens setup, any other text opens
                // the preference screen. onResume keeps that text in step with the stored value.
                if (tvProtectLogin.getText().equals("未开启")) startActivity(SetGesturePasswordActivity.class);
                else startActivity(PreferenceSetActivity.class);
            }
        });
        findViewById(R.id.rl_preferenceSet).setOnClickListener(v -> {
            if (!ButtonClickUtils.isFastDoubleClick()) startActivity(PreferenceSetActivity.class);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on resultCode, not requestCode: any launched screen that returns 20
        // switches the row to the enabled state. From then on the row shows a toast and the
        // dialog, and it sends any non-empty or empty password without the length check.
        if (resultCode == 20) {
            tv_password.setText("手势密码");
            tv_ifStart.setText("已开启");
            rl_gesturePassword.setOnClickListener(v -> {
                ToastUtils.showToast(context, "已设置手势密码");
                myPasswordCloseDialog = new MyPasswordCloseDialog(context, loginpassword -> {
                    AccountProtectActivity.this.loginpassword = loginpassword;
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        if (!ButtonClickUtils.isFastDoubleClick()) getLoginpassword();
                    } else showLongToast();
                });
                myPasswordCloseDialog.setCanceledOnTouchOutside(false);
                myPasswordCloseDialog.show();
            });
        }
    }

    /**
     * Bound to the main looper. getLoginpassword calls dispatchMessage, which runs handleMessage
     * at once on the calling thread and does not queue the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                LoginResp resp = (LoginResp) msg.obj;
                // A response whose request is null does nothing here. onSuccess has already hidden
                // the progress hud before dispatching.
                if (resp.request != null) {
                    dismiss();
                    if (resp.request.equals("1")) {
                        showLongToast("验证成功");
                        myPasswordCloseDialog.dismiss();
                        // 调到设置手势密码的界面
                        Intent intent = new Intent(context, SetGesturePasswordActivity.class);
                        // This path marks the launch with "startOrchange" = "0", while the
                        // first-time setup paths send "ifstart" = "0".
                        intent.putExtra("startOrchange", "0");
                        startActivityForResult(intent, 20);
                    } else {
                        showLongToast(resp.msg);
                    }
                }
            }
        }
    };

    private void getLoginpassword() {
        // The map is shared, so it is cleared first to drop entries from an earlier request.
        map.clear();
        showHud("登录中..");
        try {
            //登录用的
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("mobile", phone);
            map.put("password", loginpassword);
            // The signature covers the four fields only. The map is then cleared and rebuilt with
            // signMsg added, so the signature is never computed over itself.
            String paixu = Httphelp.getPaixu(context, map, appver_code);
            map.clear();
            map.put("app_device", "1");
            map.put("app_ver", versionName);

            map.put("mobile", phone);
            map.put("password", loginpassword);
            map.put("signMsg", paixu);

            final String url = YxbaoUrl.public_url + "ajax_Login";
            Log.i("aaa", "获取首页推荐产品信息 ===========" + url);
            RequestParams params = new RequestParams();
            for (String key : map.keySet()) params.addBodyParameter(key, map.get(key));
            HttpUtils httpUtils = new HttpUtils();
            // Timeout of 15000 ms. The 1000 ms cache expiry keeps a repeat within one second from
            // returning an old cached reply.
            httpUtils.configTimeout(15000);
            httpUtils.configCurrentHttpCacheExpiry(1000L);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String errorMsg) {
                    // A network failure shows the default retry toast and hides the hud.
                    showLongToast();
                    dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    String str = response.result;
                    try {
                        JSONObject jsonObj = new JSONObject(str);
                        // getString throws JSONException when "request" or "msg" is missing; the
                        // catch below hides the hud and shows the retry toast.
                        String request = jsonObj.getString("request");
                        String msg = jsonObj.getString("msg");
                        dismiss();
                        // "1" means the password was accepted, and the parsed LoginResp goes to
                        // the handler. "0" means it was rejected, and the server message is shown.
                        if (request.equals("1")) {
                            Log.i("aaa", "请求的数据====" + str);
                            LoginResp obj = JsonUtils.fromJson(str, LoginResp.class);
                            Message msgs = Message.obtain();
                            msgs.obj = obj;
                            msgs.what = 1;
                            handler.dispatchMessage(msgs);
                        } else if (request.equals("0")) {
                            dismiss();
                            showLongToast(msg);
                        } else {
                            // Any other request code logs the user out: it shows the message,
                            // broadcasts "exitlogin" with is_login "3", and stores is_login "3" so
                            // later screens also read the logged-out state.
                            showLongToast(msg);
                            // 退出登录
                            Intent intent = new Intent();
                            intent.setAction("exitlogin");
                            intent.putExtra("is_login", "3");
                            sendBroadcast(intent);
                            SharedPreferenceUtil.putInfoString(context, "is_login", "3");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismiss();
                        showLongToast();
                    }
                }
            });
        } catch (Exception e) {
            // Errors thrown while the request is built are only logged, so the hud started above
            // stays visible.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page-end call comes before onPause to pair with the page-start call in onResume for
        // the analytics session.
        MobclickAgent.onPageEnd("AccountProtectActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AccountProtectActivity");
        MobclickAgent.onResume(this);
        // Reading the values again here lets the labels show changes made in
        // SetGesturePasswordActivity or PreferenceSetActivity once the user comes back.
        transaction = SharedPreferenceUtil.getInfoString(context,"transaction");
        ifloginUserPassword = SharedPreferenceUtil.getInfoString(context, "ifloginUserPassword");
        buyway = SharedPreferenceUtil.getInfoString(context,"");
        if (TextUtils.isEmpty(ifloginUserPassword)) {
            tvProtectLogin.setText("未开启");
            tvProtectLogin.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
        } else {
            tvProtectLogin.setTextColor(getResources().getColor(R.color.font_color_4d4d4d));
            if (ifloginUserPassword.equals("0")) {       //手势密码
                tvProtectLogin.setText("使用手势密码");
            } else if (ifloginUserPassword.equals("1")) {    //密码
                tvProtectLogin.setText("使用密码");
            }
        }
        tvUseDeal.setText(buyway.equals("2") ? "使用交易密码" : "不使用密码");
    }

    /**
     * Receives login-state broadcasts. Only is_login "1" resets the gesture and login-protection
     * rows to not-enabled and points the gesture row at first-time setup.
     */
    class LoginsucceedNoSetPassword extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
            // An intent without an "is_login" extra makes islogin null, so this call throws.
            if (islogin.equals("1")) {
                tv_password.setText("手势密码");
                tv_ifStart.setText("未开启");
                tvProtectLogin.setText("未开启");
                tvProtectLogin.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
                rl_gesturePassword.setOnClickListener(v -> {
                    if (!ButtonClickUtils.isFastDoubleClick()) {
                        Intent intent1 = new Intent(AccountProtectActivity.this.context, SetGesturePasswordActivity.class);
                        intent1.putExtra("ifstart", "0");
                        startActivityForResult(intent1, 20);
                    }
                });
            }
        }
    }
}
