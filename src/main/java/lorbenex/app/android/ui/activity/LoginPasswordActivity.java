/*
 * Second step of a phone-number login: it shows the masked phone number and avatar passed in by
 * the previous screen, and a password field whose trimmed text, when it is 6 to 18 characters
 * long, turns the login button orange and arms it. Tapping login signs the request parameters in
 * the base-class map and posts them to the login endpoint through Retrofit on an IO thread,
 * handling the reply on the main thread. On success it broadcasts the login, stores the session
 * fields in shared preferences, uploads the push registration ID and opens the gesture-password
 * screen. The push upload's success callback then finishes this activity.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.base.BaseResult;
import lorbenex.app.android.bean.LoginResp1;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.http.retrofit.RetrofitHttp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.GetVersionNameUtils;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.LogUtils;
import lorbenex.app.android.utils.MD5Util;
import lorbenex.app.android.utils.ScreenManagerLogin;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ext.KotlinExtKt;

public class LoginPasswordActivity extends BaseActivity {
    private ImageView ivReturn;
    private TextView tvTop;
    private ImageView iv_image, ivDelete;
    private EditText et_password;
    private TextView tv_phone, tv_forgetPassword;
    private Context context;
    private String head_image;
    private String phone;
    private Button btn_login;
    /**
     * Trimmed text of the password field, refreshed on every edit by onTextChanged and read by the
     * afterTextChanged check, the login click handler and getLogin.
     */
    private String password;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_login_password);
        context = this;
        ScreenManagerLogin.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        head_image = getIntent().getStringExtra("image");
        phone = getIntent().getStringExtra("phone");
        // versionName is "v" plus the value from GetVersionNameUtils.getVersionCode. Its MD5,
        // appver_code, is the key later passed to Httphelp.getPaixu when each request is signed.
        versionName = "v" + GetVersionNameUtils.getVersionCode(this);
        appver_code = MD5Util.toMD5(versionName);
    }

    @Override
    public void initView() {
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        tvTop = (TextView) findViewById(R.id.tv_top);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_forgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        btn_login = (Button) findViewById(R.id.btn_login);
        tvTop.setText("登录");
        // Keeps the first three characters and everything from index 7 on, so 12345678901 shows as
        // 123****8901. The phone extra read in Instancebefore must be non-null and at least 7
        // characters long, or substring throws.
        tv_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        // Loads the avatar URL with a circular crop and uses the icon_peoploy drawable if loading
        // fails.
        Glide.with(this).load(head_image)
                .error(R.mipmap.icon_peoploy)
                .circleCrop()
                .into(iv_image);
    }

    @Override
    public void InstanceAfter() {
        // The filter drops an insertion that is exactly one space, so typed spaces never reach the
        // field.
        et_password.setFilters(new InputFilter[]{filter});
        //点击事件
        ivReturn.setOnClickListener((v) -> {
            finish();
        });

        tv_forgetPassword.setOnClickListener((v) -> {
            // Without a network the tap does nothing and shows no toast.
            if (NetworkHelp.isNetworkAvailable(context)) {
                Intent intent = new Intent(context, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        // Returns true, consuming the event, only for an Enter key event. IME actions that arrive
        // without a key event return false and get the default handling.
        et_password.setOnEditorActionListener((v, actionId, event) -> event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than s, so password always matches the current
                // text.
                password = et_password.getText().toString().trim();
                if (password.isEmpty()) {
                    ivDelete.setVisibility(View.GONE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                    // The clear listener is attached again on each non-empty edit. Clearing the
                    // text fires this watcher again, which hides the icon.
                    ivDelete.setOnClickListener((v) -> {
                        et_password.setText("");
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (password.contains("\n")) {
                    showLongToast("短信验证码格式错误!");
                }
                // With 5 characters the button keeps the buttoncode background. With 6 to 18 it
                // turns button_orange and a click listener is attached.
                if (!TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 18) {
                    btn_login.setBackgroundResource(R.drawable.button_orange);
                    btn_login.setOnClickListener((v) -> {
                        // The length is checked again at click time because the else branch only
                        // changes the background and leaves an earlier listener attached.
                        if (!(password.length() < 6 || password.length() > 18)) {
                            if (NetworkHelp.isNetworkAvailable(context)) {
                                // Skips the request whenever ButtonClickUtils.isFastDoubleClick
                                // returns true.
                                if (!ButtonClickUtils.isFastDoubleClick()) {
                                    //登录接口
                                    getLogin();
                                }
                            } else {
                                showLongToast();
                            }
                        }

                    });
                } else {
                    btn_login.setBackgroundResource(R.drawable.buttoncode);

                }

            }
        });
    }

    /**
     * 密码登录接口
     */
    private void getLogin() {
        showHud("登录中..");
        // map is shared with DeviceRegisterToken and the base class, so it is cleared before this
        // request's fields are added.
        map.clear();
        try {
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("mobile", phone);
            map.put("password", password);
            // signMsg is added only after getPaixu runs, so the signature covers the four fields
            // above together with appver_code.
            String paixu = Httphelp.getPaixu(context, map, appver_code);
            map.put("signMsg", paixu);
            // The call times out after 15 seconds. It subscribes on an IO thread, observes on the
            // main thread, and the subscription is handed to rxManager.
            rxManager.register(RetrofitHttp.getInstance().login(YxbaoUrl.public_url + "ajax_Login", map)
                    .timeout(15, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((s) -> {
                        // Status and message are read from the raw reply, and only request == 1
                        // counts as success. Any other value shows msg as a toast.
                        int request = JsonUtils.getIntValue(s, "request");
                        String msg = JsonUtils.getValue(s, "msg");
                        dismiss();
                        if (request == 1) {
                            // The reply is parsed a second time into BaseResult<LoginResp1>. Its
                            // getCode() supplies the user info, access token and user id stored
                            // below.
                            BaseResult<LoginResp1> t = (BaseResult<LoginResp1>) JsonUtils.fromJson(String.valueOf(s), new TypeToken<BaseResult<LoginResp1>>() {
                            }.getType());
                            Intent broad = new Intent();
                            // Receivers registered for loginsucceedNoSetPassword get is_login and
                            // ifstart both set to "1".
                            broad.setAction("loginsucceedNoSetPassword");
                            broad.putExtra("is_login", "1");
                            broad.putExtra("ifstart", "1");
                            sendBroadcast(broad);
                            SharedPreferenceUtil.putInfoString(context, "ifzadan", "0");
                            SharedPreferenceUtil.putInfoString(context, "is_login", "1");
                            SharedPreferenceUtil.putInfoString(context, "", "2");
                            Log.i("aaa", "name===============" + t.getCode().uinfo.name_real);
                            SharedPreferenceUtil.putInfoString(context, "name_real", t.getCode().uinfo.name_real);
                            SharedPreferenceUtil.putInfoString(context, "phone", t.getCode().uinfo.mobile);
                            SharedPreferenceUtil.putInfoString(context, "access_token", t.getCode().access_token);
                            SharedPreferenceUtil.putInfoString(context, "bao_user_id", t.getCode().bao_user_id);
                            SharedPreferenceUtil.putInfoString(context, "qianyue", t.getCode().uinfo.qianyue);
                            // Starts the push-ID upload before the gesture screen opens. That
                            // upload's success callback is what finishes this activity.
                            DeviceRegisterToken(t.getCode().bao_user_id);
                            showShortToast("登录成功");
                            // Opens SetGesturePasswordActivity with ifstart, login and ifset all
                            // set to "1".
                            Intent intent = new Intent(context, SetGesturePasswordActivity.class);
                            intent.putExtra("ifstart", "1");
                            intent.putExtra("login", "1");
                            intent.putExtra("ifset", "1");
                            startActivity(intent);
                        } else {
                            showLongToast(msg);
                        }
                    }, (throwable) -> {
                        // Errors and the 15-second timeout arrive here. The hud is dismissed and
                        // the throwable goes to unifiedAppException.
                        dismiss();
                        KotlinExtKt.unifiedAppException(throwable);
                        LogUtils.e("throwable", throwable.getLocalizedMessage());
                    }));

        } catch (Exception e) {
            // Only covers failures while building and subscribing to the request, not errors from
            // the asynchronous call.
            e.printStackTrace();
        }

    }

    /**
     * source is the text being inserted. Returning "" drops it and returning null keeps it. Only
     * an insertion equal to a single space is dropped, so pasted text that contains spaces passes
     * through.
     */
    private final InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        if (" ".contentEquals(source)) {
            return "";
        }
        return null;
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so the analytics page span matches the time the
        // screen is visible.
        MobclickAgent.onPageEnd("LoginPasswordActivity");

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginPasswordActivity");

    }

    //上传推送设备id
    private void DeviceRegisterToken(String bao_user_id) {
        // The JPush registration ID is sent twice, as device_token and as gistration_id.
        String registrationID = JPushInterface.getRegistrationID(getApplicationContext());
        // Clearing the shared map discards the login fields before the push fields are added.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("device_token", registrationID);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        map.put("gistration_id", registrationID);//极光推送唯一id
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        // CommonController.getResult turns the signed map into the GET URL.
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getUserdevice_token", map);
        LogUtil.Log("aaa", "消息推送url===" + YxbaoUrl.public_url + "getUserdevice_token");
        rxManager.register(RetrofitHttp.getInstance().getHttp(url)
                .timeout(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((s) -> {
                    LogUtil.Log("更新消息推送的设备id：" + s);
                    // The login screen closes only after the upload succeeds. If it fails, this
                    // activity stays beneath the gesture screen.
                    finish();
                }, (throwable) -> {
                    KotlinExtKt.unifiedAppException(throwable);
                    LogUtils.e("throwable消息推送url", throwable.getLocalizedMessage());
                }));

    }

}
