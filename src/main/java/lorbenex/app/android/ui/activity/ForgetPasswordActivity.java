/*
 * Lets the user whose phone number is stored in preferences reset the login password with a
 * six-digit SMS or voice verification code. On start, getCoolTime asks the server about the code
 * cool-down, then either sends a code right away or resumes a countdown on the two code buttons. A
 * code button calls getCode, which requests a code and starts a fresh countdown. Two text watchers
 * share the code and loginpassword fields and turn the submit button orange with a click handler
 * once both inputs are valid; that click calls getChagePassword, which closes the screen on
 * success. Every request reuses the inherited map, so each builder clears it first and signs it
 * before adding signMsg.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.CoolTimeResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.http.retrofit.RetrofitHttp;
import lorbenex.app.android.utils.BootrapCount;
import lorbenex.app.android.utils.BootrapCountVoice;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.HinttDialog;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ext.KotlinExtKt;

/**
 * @功能： 修改登录密码
 */
public class ForgetPasswordActivity extends BaseActivity {
    private ImageView ivReturn, iv_eye, ivDelete, iv_deleteCode;
    private TextView tvTop, tv_getCode, tv_phone, tv_voiceCode;
    private EditText et_noteCode, et_newLoginPassword;
    private Button butChange;
    private Context context;
    /**
     * Trimmed contents of the two inputs, refreshed by the text watchers; code and loginpassword
     * stay null until their field is first edited, while phone comes from preferences and is sent
     * as mobile on every request.
     */
    private String phone, loginpassword, code;
    //定义一个计时器
    private BootrapCount myCount;
    private BootrapCountVoice myCountVoice;
    /**
     * Countdown length in milliseconds for a freshly sent code.
     */
    private int timecode;
    /**
     * Password visibility toggle state: 0 means the next eye tap masks the password, 1 means it
     * shows it; the field starts at 0.
     */
    private int flag;
    /**
     * type is sent as yzm_type on every request; sound selects the channel used by getCode and is
     * set by whichever code button was tapped; idcheck becomes "1" once a countdown runs.
     */
    private String type = "2", sound = "2", idcheck = "0";


    //忘记语音验证码去弹框
    private HinttDialog hDialog;
    private String telephone = "400-0000-000";

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.actvity_forget_password);
        context = ForgetPasswordActivity.this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // Read before the views are set up so InstanceAfter can mask it and all three requests can
        // send it.
        phone = SharedPreferenceUtil.getInfoString(context, "phone");
    }

    @Override
    public void initView() {
        ivReturn = findViewById(R.id.ivReturn);
        tvTop = findViewById(R.id.tvtop);
        tv_getCode = findViewById(R.id.tv_getCode);
        tv_phone = findViewById(R.id.tv_phone);
        tv_voiceCode = findViewById(R.id.tv_voiceCode);
        et_noteCode = (EditText) findViewById(R.id.et_noteCode);
        et_newLoginPassword = (EditText) findViewById(R.id.et_newLoginPassword);
        iv_deleteCode = findViewById(R.id.iv_deleteCode);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        butChange = findViewById(R.id.butChange);


    }

    @Override
    public void InstanceAfter() {
        tvTop.setText("重置登录密码");
        // Keeps the first three characters and everything from index 7, so "12345678901" shows as
        // "123****8901"; this expects a stored phone of at least seven characters.
        tv_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        et_newLoginPassword.setFilters(new InputFilter[]{filter});
        if (NetworkHelp.isNetworkAvailable(context)) {
            // Startup cool-down check, which may send a code by itself.
            getCoolTime();
        } else {
            showLongToast();
        }
        ivReturn.setOnClickListener(view -> finish());
        ivDelete.setOnClickListener(v -> {
            et_newLoginPassword.setText("");
        });
        tv_getCode.setOnClickListener(v -> {
            sound = "2";
            if (NetworkHelp.isNetworkAvailable(context)) {
                // isFastDoubleClick suppresses repeated requests from rapid taps.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    getCode();
                }
            } else {
                showLongToast();
            }
        });
        tv_voiceCode.setOnClickListener(v -> {
            // Set before the dialog, so the getCode call made on confirmation requests a voice
            // code; the network check happens inside the dialog.
            sound = "1";
            if (!ButtonClickUtils.isFastDoubleClick()) {
                hintDialog();
            }
        });
        iv_eye.setOnClickListener(v -> {
            // setInputType replaces the keyboard and masking mode, so the icon and flag are
            // flipped together to keep them in step.
            if (flag == 0) {
                iv_eye.setImageResource(R.mipmap.icon_eyenormal);
                et_newLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);//隐藏密码
                flag = 1;
            } else if (flag == 1) {
                iv_eye.setImageResource(R.mipmap.icon_eye);
                et_newLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码
                flag = 0;
            }
            // Moves the cursor after the last character once the input type has changed.
            Editable e3 = et_newLoginPassword.getText();
            Selection.setSelection(e3, e3.length());
        });

        iv_deleteCode.setOnClickListener(v -> {
            et_noteCode.setText("");
            iv_deleteCode.setVisibility(View.GONE);
        });
        et_noteCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed code is stored in the shared field that both watchers read; the
                // clear icon shows only while it is non-empty.
                code = et_noteCode.getText().toString().trim();
                iv_deleteCode.setVisibility(View.VISIBLE);
                if (code.isEmpty()) {
                    iv_deleteCode.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers run the same check, because either field can be the one that
                // completes the form, and each reads the other field's last stored value. The
                // click listener is attached only here and is never removed, which is why onClick
                // checks the lengths again. Example: code "123456" and password "abc123" pass;
                // deleting one code digit turns the button grey, and a tap then does nothing
                // because code.length() is 5.
                if (!TextUtils.isEmpty(code) && code.length() == 6 && !TextUtils.isEmpty(loginpassword) && loginpassword.length() >= 6 && loginpassword.length() <= 18) {
                    butChange.setBackgroundResource(R.drawable.button_orange);
                    butChange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loginpassword.length() <= 18 && loginpassword.length() >= 6 && code.length() == 6) {
                                if (NetworkHelp.isNetworkAvailable(context)) {
                                    if (!ButtonClickUtils.isFastDoubleClick()) {
                                        getChagePassword();
                                    }
                                } else {
                                    showLongToast();
                                }

                            }

                        }
                    });
                } else {
                    butChange.setBackgroundResource(R.drawable.buttoncode);
                }
            }
        });


        // A hardware Enter key event returns true and is consumed; any other key event returns
        // false and keeps its default handling.
        et_newLoginPassword.setOnEditorActionListener((v, actionId, event) -> {
            // soft keyboard actions arrive without a key event
            if (event == null) {
                return false;
            }
            int keyCode = event.getKeyCode();
            return keyCode == KeyEvent.KEYCODE_ENTER;
        });
        et_newLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also updates the clear icon: hidden for an empty password, visible otherwise.
                loginpassword = et_newLoginPassword.getText().toString().trim();
                ivDelete.setVisibility(TextUtils.isEmpty(loginpassword) ? View.GONE : View.VISIBLE);


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the code watcher: a six-character code and a password of 6 to 18
                // characters.
                if (!TextUtils.isEmpty(code) && code.length() == 6 && !TextUtils.isEmpty(loginpassword) && loginpassword.length() >= 6 && loginpassword.length() <= 18) {
                    butChange.setBackgroundResource(R.drawable.button_orange);
                    butChange.setOnClickListener(v -> {
                        if (loginpassword.length() <= 18 && loginpassword.length() >= 6 && code.length() == 6) {
                            if (NetworkHelp.isNetworkAvailable(context)) {
                                if (!ButtonClickUtils.isFastDoubleClick()) {
                                    getChagePassword();
                                }
                            } else {
                                showLongToast();
                            }

                        }

                    });
                } else {
                    butChange.setBackgroundResource(R.drawable.buttoncode);
                }
            }
        });

    }

    /**
     * Shows a notice before a voice code is sent; confirming calls getCode only when the network
     * is available, and the dialog is dismissed either way.
     */
    private void hintDialog() {
        TextView textView = new TextView(context);
        textView.setText("请注意接听优选宝01234**的语音验证码");
        textView.setTextColor(R.color.font_color_4d4d4d);
        textView.setTextSize(15);
        hDialog = new HinttDialog(context, "温馨提示", "请注意接听优选宝01234**的语音验证码", confirmView -> {
            if (NetworkHelp.isNetworkAvailable(context)) {
                getCode();
            } else {
                showShortToast();
            }
            hDialog.dismiss();
        });
        hDialog.show();
    }

    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Drops input only when the inserted text is exactly one space; returning "" discards
            // it and null accepts the source unchanged. Pasting "a b" passes, because the source
            // is not exactly " ".
            if (" ".contentEquals(source)) {
                return "";
            }
            return null;
        }
    };

    private void getCoolTime() {
        map.clear();
        map.put("app_device", "1");//app 设备 1:android
        map.put("app_ver", versionName);
        map.put("mobile", phone);
        map.put("yzm_type", type);//验证码类型 2:修改
        // The signature is computed over the four parameters before signMsg is put, so signMsg is
        // not part of its own input.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url2 = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_cool_time", map);
        Log.i("aaa", "判断可否发送短信 ===========" + url2);
        rxManager.register(RetrofitHttp.getInstance().coolTime(url2).timeout(15L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            int request = JsonUtils.getIntValue(s, "request");
            // Request 1 with life_time 0 sends a code at once; request 1 with a non-zero life_time
            // only shows the server message. Request 0 means a cool-down is running: the countdown
            // resumes for life_time seconds, e.g. 42 gives 42000 ms ticking every 1000 ms, on the
            // voice button if is_sound is "1" and otherwise on the SMS button. Any other request
            // value changes nothing on screen.
            if (request == 1 || request == 0) {

                Gson gson = new GsonBuilder()
                        .enableComplexMapKeySerialization()
                        .create();
                CoolTimeResp coolTimeResp = gson.fromJson(s, CoolTimeResp.class);

                if (coolTimeResp != null) {

                    if (request == 1) {
                        if (coolTimeResp.getCode().life_time != 0) {
                            showLongToast(coolTimeResp.getMsg());

                        } else {
                            getCode();

                        }
                    } else {

                        idcheck = "1";
                        if (coolTimeResp.getCode().is_sound.equals("1")) {
                            // The button that is counting down is passed first and the other code
                            // button second.
                            myCountVoice = new BootrapCountVoice(context, coolTimeResp.getCode().life_time * 1000, 1000, tv_voiceCode, tv_getCode);
                            myCountVoice.start();
                        } else {
                            myCount = new BootrapCount(context, coolTimeResp.getCode().life_time * 1000, 1000, tv_getCode, tv_voiceCode);
                            myCount.start();
                        }


                    }
                } else {


                    showShortToast("数据异常，请稍后重试");

                }

            }
        }, throwable -> KotlinExtKt.unifiedAppException(throwable)));
    }

    /**
     * 修改登录密码
     */
    private void getChagePassword() {
        // The try covers building the map and subscribing; failures of the request itself reach
        // the throwable consumer instead.
        try {
            map.clear();
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("mobile", phone);
            map.put("password", loginpassword);
            map.put("yzm", code);
            map.put("yzm_type", type);
            String paixu = Httphelp.getPaixu(context, map, appver_code);
            // The map is cleared and rebuilt with the same six entries so that signMsg can be
            // added after the signature has been computed over them.
            map.clear();
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("mobile", phone);
            map.put("password", loginpassword);
            map.put("yzm", code);
            map.put("yzm_type", type);
            map.put("signMsg", paixu);
            // On request "1" the server message is shown and the screen closes; on any other value
            // the message is shown and the inputs stay so the user can retry.
            rxManager.register(RetrofitHttp.getInstance().sendCodeAndChangePass(YxbaoUrl.public_url + "change_password", map).timeout(15L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
                JSONObject jsonObject = new JSONObject(s);
                String req = jsonObject.getString("request");
                String msg = jsonObject.getString("msg");
                if (req.equals("1")) {
                    showShortToast(msg);
                    finish();
                } else {
                    showShortToast(msg);
                }
            }, throwable -> {
                KotlinExtKt.unifiedAppException(throwable);
                LogUtils.e("====", throwable.getLocalizedMessage());
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCode() {
        map.clear();
        map.put("app_device", "1");//app 设备 1:android
        map.put("app_ver", versionName);
        map.put("mobile", phone);
        map.put("yzm_type", type);//验证码类型 2:修改
        map.put("sound", sound);// 1:语音验证 2：短信验证
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url2 = CommonController.getInstance().getResult(YxbaoUrl.public_url + "send_yzm", map);
        Log.i("aaa", "forgetpassword===url========" + url2);
        rxManager.register(RetrofitHttp.getInstance().getHttp(url2).timeout(15L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            JSONObject jsonObject = new JSONObject(s);
            String req = jsonObject.getString("request");
            String msg = jsonObject.getString("msg");
            // Sound "2" cancels the running SMS countdown before replacing it, so two timers never
            // drive tv_getCode at once.
            if (req.equals("1")) {

                if (sound.equals("2")) {

                    if (myCount != null) {
                        myCount.cancel();
                    }
                    idcheck = "1";
                    showShortToast(msg);
                    // 60 * 1500 gives 90000 ms, ticking every 1000 ms, which is 90 ticks.
                    timecode = 60 * 1500;
                    myCount = new BootrapCount(context, timecode, 1000, tv_getCode, tv_voiceCode);
                    myCount.start();
                } else {
                    timecode = 60 * 1500;
                    myCountVoice = new BootrapCountVoice(context, timecode, 1000, tv_voiceCode, tv_getCode);
                    myCountVoice.start();
                }
            } else {
                // On failure the server message is logged and shown, and no countdown starts.
                LogUtils.e("====", msg);
                showShortToast(msg);
            }
        }, throwable -> {
            KotlinExtKt.unifiedAppException(throwable);
            LogUtils.e("====", throwable.getLocalizedMessage());
        }));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page view that onResume starts.
        MobclickAgent.onPageEnd("ForgetPasswordActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ForgetPasswordActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels any countdown started by getCoolTime or getCode, so it stops running after the
        // screen is destroyed.
        if (myCount != null) {
            myCount.cancel();
        }
        if (myCountVoice != null) {
            myCountVoice.cancel();
        }
        super.onDestroy();
    }
}
