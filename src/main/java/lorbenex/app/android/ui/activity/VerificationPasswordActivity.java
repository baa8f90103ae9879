/*
 * Locks the app behind a stored gesture pattern and offers two ways past it: draw the pattern, or
 * enter the login password in a dialog that the ajax_Login endpoint checks. onCreate runs
 * loadViewLayout, Instancebefore, initView and InstanceAfter in that order, so the phone, version
 * and stored pattern read from SharedPreferences are ready before the views and GestureContentView
 * are built. Outcomes are sent as app-package broadcasts and mirrored in the "is_login"
 * preference: "0" after a successful check, "3" after a logout. Five wrong patterns force a logout
 * to LoginActivity.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.application.BaseApplication;
import lorbenex.app.android.bean.LoginResp;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.DensityUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.MyforgetPasswordDialog;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.GestureContentView;
import lorbenex.app.android.view.widget.GestureDrawline;

/**
 * Extends AppCompatActivity directly, not BaseActivity, so onCreate calls the four setup hooks
 * itself in a fixed order.
 */
public class VerificationPasswordActivity extends AppCompatActivity {

    private ImageView ivReturn;
    private FrameLayout gesture_container;
    private String loginpassword;
    private MyforgetPasswordDialog myforgetPasswordDialog;
    private TextView tvTop;
    private TextView tvTip;
    private TextView tv_forgetPassword,tv_elseLogin;
    private GestureContentView mGestureContentView;
    private String mFirstPassword;
    /**
     * Request-parameter buffer shared by the two passes in getLoginpassword, which clears it
     * before each pass. Insertion order is kept, so body parameters are sent in the order they are
     * put.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<>();
    private String versionName;
    private String phone;
    private Context context;
    private String inputcode;
    private TextView tv_name;
    private String name_real;
    private String islogin;
    private String appver_code;
    /**
     * Pattern attempts left. It starts at 5, and checkedFail lowers it by one; reaching 0 triggers
     * the forced logout. The count lives only in this instance, so a new activity starts again at
     * 5.
     */
    private int error = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("123456进入手势页面", this.getClass().getSimpleName());
        context = this;
        loadViewLayout();
        Instancebefore();
        initView();
        InstanceAfter();
    }

    public void loadViewLayout() {
        setContentView(R.layout.actvity_verifygesturepassword);
        context = this;
        // Registers the page both with the application's activity list and with the ScreenManager
        // stack.
        BaseApplication.getAppInstance().addActivity(this);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    public void Instancebefore() {
        // All six values are read by key from SharedPreferences. phone feeds the masked greeting
        // and the login request, and mFirstPassword is handed to GestureContentView in
        // InstanceAfter.
        phone = SharedPreferenceUtil.getInfoString(context, "phone");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        mFirstPassword = SharedPreferenceUtil.getInfoString(context, "mFirstPassword");
        name_real = SharedPreferenceUtil.getInfoString(context, "name_real");
    }

    public void initView() {
        tvTop = (TextView)findViewById(R.id.tv_top);
        tv_forgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
        tv_elseLogin = (TextView) findViewById(R.id.tv_elseLogin);
        tvTip = (TextView) findViewById(R.id.tvTip);
        ivReturn = (ImageView)findViewById(R.id.iv_return);
        tv_name = (TextView) findViewById(R.id.tv_name);
        gesture_container = (FrameLayout) findViewById(R.id.gesture_container);

        // Announces that the verification page is open, with yanzhengpassword "0". setPackage
        // limits delivery to receivers in this app. The success and logout paths later send the
        // same action with "1".
        Intent intent = new Intent();
        intent.setAction("openVerificationPassword");
        intent.putExtra("yanzhengpassword", "0");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void InstanceAfter() {
        tvTop.setText("验证手势密码");
        // Hides the return arrow, so the title bar gives no way back.
        ivReturn.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(name_real)){
            // Replaces the first character of the real name with an asterisk; a three-character
            // name, for example, shows "*" followed by its last two characters. The masked-phone
            // branch below needs phone to hold at least 7 characters.
            tv_name.setText("您好,*" + name_real.substring(1, name_real.length()));
        }else{
            // Masks characters 3 to 6, e.g. 13800001111 becomes 138****1111. Only the characters
            // at indices 3 to 6 are masked, wherever else they occur.
            tv_name.setText("您好," + phone.substring(0, 3) + "****" + phone.substring(7));
        }

        tv_forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myforgetPasswordDialog = new MyforgetPasswordDialog(context, new MyforgetPasswordDialog.onSelectListener() {
                    @Override
                    public void onSelect(String password) {
                        loginpassword = password;
                        // An empty entry gets a toast. A password shorter than 6 or longer than 18
                        // characters returns without a message. Otherwise the request goes out
                        // only when the network is up and ButtonClickUtils does not report a fast
                        // double click.
                        if (TextUtils.isEmpty(loginpassword)) {
                            ToastUtils.showShortToast("密码不能为空");
                        } else if (loginpassword.length() < 6 || loginpassword.length() > 18) {
                            return;
                        } else {
                            if (NetworkHelp.isNetworkAvailable(context)) {
                                if (!ButtonClickUtils.isFastDoubleClick()) {
                                    getLoginpassword();
                                }
                            } else {
                                ToastUtils.showShortToast("网络已断开，请连接后重试。");
                            }
                        }
                    }
                });
                // Outside touches don't close the dialog; the handler dismisses it after the
                // server accepts the password.
                myforgetPasswordDialog.setCanceledOnTouchOutside(false);
                myforgetPasswordDialog.show();
            }
        });

        // Opens LoginActivity, broadcasts "exitlogin" with is_login "3", stores "3" locally, then
        // finishes so this page leaves the back stack.
        tv_elseLogin.setOnClickListener(v -> {
            Intent intent1 = new Intent(context, LoginActivity.class);
            startActivity(intent1);
            Intent intent = new Intent();
            intent.setAction("exitlogin");
            intent.putExtra("is_login", "3");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            SharedPreferenceUtil.putInfoString(context, "is_login", "3");
            finish();

        });

        // Built with the stored mFirstPassword. Its callbacks below drive the tip text, the
        // attempt counter and the broadcasts.
        mGestureContentView = new GestureContentView(this, true, mFirstPassword, new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
                ToastUtils.showToast(context, "请连接至少4个点");
                inputcode = inputCode;
            }
            @Override
            public void checkedSuccess() {
                // 密码正确跳转页面
                mGestureContentView.clearDrawlineState(0L);
                tvTip.setText(Html.fromHtml("密码正确"));
                tvTip.setTextColor(getResources().getColor(R.color.bg_color_ffb46d));
                // Result code 58 reaches the caller only if this page was started for a result.
                setResult(58);
                LogUtil.Log("====开锁成功");
                // Tells receivers that verification passed. The extras mark the page as closing
                // and set is_login "0". finish() then closes the lock page.
                Intent intent = new Intent();
                intent.setAction("openVerificationPassword");
                intent.putExtra("yanzhengpassword", "1");
                intent.putExtra("closepasswordactivity", "1");
                intent.putExtra("is_login", "0");
                intent.putExtra("ifstart", "1");
                intent.putExtra("ifyanzhneglogin", "0");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void checkedFail(int failNum) {
                // 密码错误
                mGestureContentView.clearDrawlineState(1300L);
                tvTip.setVisibility(View.VISIBLE);
                // The guard keeps error from going below 0. The first failure shows 4 attempts
                // left; the fifth brings the count to 0 and leads to the logout below.
                if (error >= 1) {
                    error--;
                    String str = "密码输入错误,您还可以输入" + error + "次";
                    // With a one-digit count the string is 15 characters: 13 prefix characters,
                    // the digit at index 13 and "次" at index 14. For error 4 it ends in "输入4次". So
                    // indices 0 to 13 and the last character get font_color_ff7c00 and the digit
                    // alone gets error_color. All three size spans are 15sp.
                    SpannableString spannableString = new SpannableString(str);
                    spannableString.setSpan(new TypefaceSpan("default"), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TypefaceSpan("default"), 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 15)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字号
                    spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 15)), 1, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字号
                    spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 15)), str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字号
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_color_ff7c00)), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.error_color)), 13, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_color_ff7c00)), str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
                    tvTip.setText(spannableString);
                    Log.i("aaa", error + "error=========");
                    // On the last attempt, the counter text is replaced by the failure text. The
                    // user is then logged out: "exitlogin" is broadcast, LoginActivity is started,
                    // openVerificationPassword is sent with "1", and is_login "3" is saved. The
                    // save still runs because finish() does not leave this method.
                    if (error == 0) {
                        tvTip.setText(Html.fromHtml("对不起，解锁失败"));
                        tvTip.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
                        Intent intent = new Intent();
                        intent.setAction("exitlogin");
                        intent.putExtra("is_login", "3");
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        Intent intent1 = new Intent(context, LoginActivity.class);
                        startActivity(intent1);

                        Intent intent2 = new Intent();
                        intent2.setAction("openVerificationPassword");
                        intent2.putExtra("yanzhengpassword", "1");
                        intent2.setPackage(getPackageName());
                        sendBroadcast(intent2);
                        finish();
                        islogin = "3";
                        SharedPreferenceUtil.putInfoString(VerificationPasswordActivity.this, "is_login", islogin);
                    }
                }
                // The shake plays on every failure, including the last one.
                Animation shake = AnimationUtils.loadAnimation(VerificationPasswordActivity.this, R.anim.shake);
                tvTip.startAnimation(shake);

            }

            @Override
            public void checkNum(int num) {
                // Patterns with fewer than 4 points are cleared at once, with a tip and a shake.
                // checkNum does not touch the error counter.
                if (num < 4) {
                    tvTip.setText(Html.fromHtml("请连接至少4个点"));
                    tvTip.setTextColor(getResources().getColor(R.color.error_color));
                    mGestureContentView.clearDrawlineState(0L);
                    Animation shake = AnimationUtils.loadAnimation(VerificationPasswordActivity.this, R.anim.shake);
                    tvTip.startAnimation(shake);
                }
            }

        });
        // 设置手势解锁容器
        mGestureContentView.setParentView(gesture_container);


    }

    /**
     * Returns true only for input of at least 4 characters. TextUtils.isEmpty covers both null and
     * empty strings.
     */
    private boolean isInputPassValidate(String inputPassword) {
        if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
            return false;
        }
        return true;
    }

    /**
     * Handles a LoginResp sent with what 1. getLoginpassword calls dispatchMessage, so this runs
     * at once on the calling thread, not through the message queue.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                LoginResp loginResp = (LoginResp) msg.obj;
                if (loginResp.request != null) {
                    // Request "1" means the password was accepted. The code dismisses the dialog,
                    // broadcasts "loginsucceed" with is_login "0" and openVerificationPassword
                    // with "1", stores "0", and closes the page.
                    if (loginResp.request.equals("1")) {
                        ToastUtils.showShortToast("验证成功");
                        myforgetPasswordDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction("loginsucceed");
                        intent.putExtra("is_login", "0");
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        Intent intent1 = new Intent();
                        intent1.setAction("openVerificationPassword");
                        intent1.putExtra("yanzhengpassword", "1");
                        intent1.setPackage(getPackageName());
                        sendBroadcast(intent1);
                        SharedPreferenceUtil.putInfoString(context, "is_login", "0");
                        finish();
                    } else {
                        ToastUtils.showShortToast(loginResp.msg);
                    }
                }

            }
        }
    };

    /**
     * Posts the dialog password to public_url + "ajax_Login". Httphelp.getPaixu computes signMsg
     * over a map holding the raw password. The map is then rebuilt with the URL-encoded password
     * plus signMsg. So the signature covers the raw value while the body carries the encoded one;
     * for example, "ab c" is signed as typed but sent as "ab+c".
     */
    private void getLoginpassword() {
        map.clear();
        try {
            // This UTF-8 encode is why UnsupportedEncodingException is caught at the end; if it is
            // thrown, no request is sent.
            String url_login = URLEncoder.encode(loginpassword, "utf-8");
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("mobile", phone);
            map.put("password", loginpassword);
            final String signMsg = Httphelp.getPaixu(context, map, appver_code);
            map.clear();
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("mobile", phone);
            map.put("password", url_login);
            map.put("signMsg", signMsg);
            final String url_xf_login = YxbaoUrl.public_url + "ajax_Login";
            RequestParams params = new RequestParams();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                params.addBodyParameter(key, value);
            }

            HttpUtils httpUtils = new HttpUtils();
            // Sets the timeout to 10 * 1500 = 15000 ms and the cache expiry to 1000 ms.
            httpUtils.configTimeout(10 * 1500);
            httpUtils.configCurrentHttpCacheExpiry(1 * 1000);
            httpUtils.send(HttpRequest.HttpMethod.POST, url_xf_login, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // Any transport failure only shows a toast; the dialog stays open for another
                    // try.
                    ToastUtils.showShortToast("网络不给力，请稍后再试。");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    // Reads request and msg with getString, so a body missing either key throws
                    // JSONException, which is only printed. "1" is parsed again with Gson into a
                    // LoginResp and handed to the handler. "0" shows msg. "-3" shows msg and logs
                    // out like the fifth failed pattern, but without opening LoginActivity. Any
                    // other code does nothing.
                    String result = arg0.result;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String request = jsonObject.getString("request");
                        String msg = jsonObject.getString("msg");
                        if (request.equals("1")) {
                            Log.i("aaa", "请求的数据====" + result);
                            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                            LoginResp loginResp = gson.fromJson(result, LoginResp.class);
                            Message message = new Message();
                            message.obj = loginResp;
                            message.what = 1;
                            handler.dispatchMessage(message);
                        }else if (request.equals("0")){
                            ToastUtils.showShortToast(msg);
                        }else if (request.equals("-3")){
                            ToastUtils.showShortToast(msg);
                            Intent intent = new Intent();
                            intent.setAction("exitlogin");;
                            intent.putExtra("is_login", "3");
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                            SharedPreferenceUtil.putInfoString(context, "is_login", "3");;

                            Intent intent2 = new Intent();
                            intent2.setAction("openVerificationPassword");
                            intent2.putExtra("yanzhengpassword", "1");
                            intent2.setPackage(getPackageName());
                            sendBroadcast(intent2);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 不处理任何按键，屏蔽返回键
        return false;
    }

}
