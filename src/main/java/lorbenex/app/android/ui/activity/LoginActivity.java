/*
 * Collects a mobile number and an agreement tick. When both are valid it turns the Next button
 * orange and gives it an action that asks the agree_to_login endpoint how to continue with that
 * number. The tick listener on iv_kuang and the text watcher on the number field both rewrite
 * Next's background and click listener, so the one that fired last decides its state; they share
 * the number, check and ifcheck fields. getAgreeLogin signs the request and runs it on an io
 * thread with RxJava. On the main thread it routes by the reply's request code to a dialog, a
 * toast, the password screen or registration.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.AgreeLoginResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.http.retrofit.RetrofitHttp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.InfoDialog;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtils;
import lorbenex.app.android.utils.ScreenManagerLogin;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ext.KotlinExtKt;
import lorbenex.app.android.utils.ext.ViewExtKt;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    private Context context;
    private EditText etNumber;
    private ImageView iv_kuang;
    private ImageView iv_true;
    private RelativeLayout rl_keyboard;
    private ImageView ivDelete;
    private ImageView ivReturn;
    private TextView tvTop;
    private TextView tvUserProtocol;
    private TextView tvYS;
    /**
     * Holds 1 while the agreement box shows its tick and 0 otherwise. Only the iv_kuang listener
     * toggles it.
     */
    private int check = 0;
    /**
     * Trimmed text of the number field, refreshed on every edit and on every tick. Click actions
     * read it when they fire, and getAgreeLogin sends it as mobile.
     */
    private String number;
    /**
     * Raw iffragment extra from the launching intent. It is null when the extra is absent.
     */
    private String iffragment;

    /**
     * This starts at 0, matching check. Until the agreement box is ticked, the text watcher treats
     * the agreement as not accepted.
     */
    private int ifcheck = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AgreeLoginResp resp = (AgreeLoginResp) msg.obj;
                if (resp.request != null) {
                    dismiss();
                    if (resp.request.equals("1")) {
                        SharedPreferenceUtil.putInfoString(context, "phone", number);
                        Intent intent = new Intent(context, LoginPasswordActivity.class);
                        intent.putExtra("image", resp.code.head_image);
                        startActivity(intent);
                    } else if (resp.request.equals("0")) {
                        showLongToast("手机号码输入格式错误!");
                    }
                }
            }
        }
    };

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_login);
        context = this;
        ScreenManagerLogin.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // initView reads this value, so it has to be set before initView runs.
        iffragment = getIntent().getStringExtra("iffragment");
    }

    @Override
    public void initView() {
        // TextUtils.isEmpty covers both a missing extra and an empty string. Only "0" or "1"
        // overwrite the stored preference; any other value leaves the earlier one in place.
        if (!TextUtils.isEmpty(iffragment)) {
            if (iffragment.equals("0") || iffragment.equals("1")) {
                SharedPreferenceUtil.putInfoString(context, "iffragment", iffragment);
            }
        }
        rl_keyboard = (RelativeLayout) findViewById(R.id.rl_keyboard);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        iv_kuang = (ImageView) findViewById(R.id.iv_kuang);
        iv_true = (ImageView) findViewById(R.id.iv_true);
        etNumber = (EditText) findViewById(R.id.et_number);
        tvUserProtocol = (TextView) findViewById(R.id.tvUserProtocol);
        tvYS = (TextView) findViewById(R.id.tvYS);
        tvTop = (TextView) findViewById(R.id.tvTop);

    }

    @Override
    public void InstanceAfter() {
        tvTop.setText("登录/注册");
        ivReturn.setOnClickListener(view -> finish());
        iv_kuang.setOnClickListener(view -> {
            // Ticking enables Next only when the field already holds 11 characters that isMobileNO
            // accepts. A non-empty invalid number greys it and gives it an empty action. An empty
            // field leaves the button as it is, and the text watcher decides later.
            if (check == 0) {
                iv_true.setVisibility(View.VISIBLE);
                check = 1;
                ifcheck = 1;
                number = etNumber.getText().toString().trim();
                if (!number.isEmpty()) {
                    if (number.length() == 11 && KotlinExtKt.isMobileNO(number)) {
                        findViewById(R.id.butNext).setBackgroundResource(R.drawable.button_orange);
                        // The lambda reads number when clicked, not when attached, so edits made
                        // after ticking are checked again. The network check and the
                        // fast-double-click check both gate getAgreeLogin.
                        findViewById(R.id.butNext).setOnClickListener(v -> {
                            if (!KotlinExtKt.isMobileNO(number)) {
                                showLongToast("手机号码输入格式错误!");
                                etNumber.requestFocus();
                                return;
                            }
                            if (NetworkHelp.isNetworkAvailable(context)) {
                                if (!ButtonClickUtils.isFastDoubleClick())
                                    getAgreeLogin();
                            } else
                                showLongToast("网络已断开，请连接后重试。");
                        });
                    } else {
                        // The empty listener keeps the button clickable but makes taps do nothing,
                        // and the grey buttoncode background marks that state.
                        findViewById(R.id.butNext).setBackgroundResource(R.drawable.buttoncode);
                        findViewById(R.id.butNext).setOnClickListener(v -> {
                        });
                    }
                }

            } else {
                // Unticking greys Next and removes its action whatever the field contains.
                iv_true.setVisibility(View.GONE);
                check = 0;
                ifcheck = 0;
                findViewById(R.id.butNext).setBackgroundResource(R.drawable.buttoncode);
                findViewById(R.id.butNext).setOnClickListener(v -> {
                });
            }

        });
        etNumber.setOnClickListener(view -> {
        });
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                number = etNumber.getText().toString().trim();
                ivDelete.setVisibility(View.VISIBLE);
                // Empty text hides the clear icon. Its length of 0 also sends it to the else
                // branch below, which greys Next and drops its action.
                if (number.isEmpty()) {
                    ivDelete.setVisibility(View.GONE);
                    findViewById(R.id.butNext).setBackgroundResource(R.drawable.buttoncode);
                }

                // Since ifcheck is only 0 or 1, the inner test holds whenever this one does, so
                // any text of 11 or more characters with the box ticked reaches isMobileNO. For
                // example, an accepted 11-digit number turns Next orange and passes getAgreeLogin
                // to clickDelay with 1500 ms.
                if (number.length() >= 11 && ifcheck != 0) {
                    if (number.length() == 11 || ifcheck == 1) {
                        if (KotlinExtKt.isMobileNO(number)) {
                            Log.i("aaa", number.toCharArray()[0] + "num==========");
                            findViewById(R.id.butNext).setBackgroundResource(R.drawable.button_orange);
                            ViewExtKt.clickDelay(findViewById(R.id.butNext), 1500L, () -> {
                                getAgreeLogin();
                                return null;
                            });
                        } else {
                            findViewById(R.id.butNext).setBackgroundResource(R.drawable.buttoncode);
                        }
                    }
                } else {
                    findViewById(R.id.butNext).setBackgroundResource(R.drawable.buttoncode);
                    findViewById(R.id.butNext).setOnClickListener(v -> {
                    });
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Setting empty text fires the watcher, which greys Next and removes its action.
        ivDelete.setOnClickListener(view -> {
            etNumber.setText("");
            view.setVisibility(View.GONE);
        });

        tvUserProtocol.setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                Intent intent = new Intent(context, UserProtocolActivity.class);
                // UserProtocolActivity receives flag "1" from this link and flag "2" from the tvYS
                // link below.
                intent.putExtra("flag", "1");
                startActivity(intent);
            }
        });

        tvYS.setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                Intent intent = new Intent(context, UserProtocolActivity.class);
                intent.putExtra("flag", "2");
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getCurrentFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void getAgreeLogin() {
        // The indicator from showHud is closed by dismiss on both the result path and the error
        // path.
        showHud();
        // The map is cleared so that only mobile, app_device, app_ver and the signature are signed
        // and sent.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("mobile", number);
        // Signed before signMsg is added, so the signature covers only the three parameters.
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "agree_to_login", map);
        // rxManager holds the subscription. timeout sends a reply slower than 15 seconds to the
        // error handler.
        rxManager.register(RetrofitHttp.getInstance()
                .agreeToLogin(url)
                .timeout(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Both values come from the raw reply before any typed parsing. dismiss runs
                    // before the switch, so every branch starts with the indicator closed.
                    String request = JsonUtils.getValue(result, "request");
                    String msg = JsonUtils.getValue(result, "msg");
                    dismiss();
                    LogUtils.e("value", result);
                    // "-1" shows msg in a dialog and "0" shows it as a toast. "1" opens the
                    // password screen, "2" opens registration, and any other code does nothing.
                    switch (request) {
                        case "-1":
                            new InfoDialog(context, msg).show();
                            break;
                        case "0":
                            showLongToast(msg);
                            break;
                        case "1": {
                            AgreeLoginResp resp = JsonUtils.fromJson(String.valueOf(result), AgreeLoginResp.class);
                            // The number is stored in preferences and also passed to the next
                            // screen as the phone extra.
                            SharedPreferenceUtil.putInfoString(context, "phone", number);
                            // Inside the lambda, this still refers to the activity, so it serves
                            // as the Intent's context.
                            Intent intent = new Intent(this, LoginPasswordActivity.class);
                            intent.putExtra("image", resp.code.head_image);
                            intent.putExtra("phone", number);
                            startActivity(intent);
                            break;
                        }
                        case "2":
                            startActivity(new Intent(this, RegisterActivity.class).putExtra("phone", number));
                            break;
                        default:
                            break;
                    }
                }, throwable -> {
                    dismiss();
                    // Errors, including the timeout, go to unifiedAppException after the indicator
                    // closes.
                    KotlinExtKt.unifiedAppException(throwable);
                    LogUtils.e("throwable", throwable.getLocalizedMessage());
                }));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking ends here and starts again in onResume.
        MobclickAgent.onPageEnd("LoginActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginActivity");
    }

}
