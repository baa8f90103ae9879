/*
 * Runs a screen where the user adds or changes the email address bound to their account. The
 * current address is fetched on open and shown in the field. Each edit re-checks the text against
 * a format pattern and turns the submit button orange when it passes. The domain buttons append a
 * suffix to a bare name. Submitting sends the address to the server, and on success the screen
 * finishes with result code 20.
 */
package lorbenex.app.android.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.EmailInfoResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DeleteclearContent;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

public class EmailboxActivity extends BaseActivity {

    /**
     * The six domain buttons fill in a suffix, and but_submit sends the address; its label depends
     * on auth_email.
     */
    private Button but_qq, but_163, but_126, but_sohu, but_sino, but_gmail, but_submit;
    private EditText et_email;

    /**
     * Each suffix string is used three ways: as its button's label, as the text appended to the
     * field, and as one of the six entries in the "already has a domain" check.
     */
    private String qqname = "@qq.com";
    private String name163 = "@163.com";
    private String name126 = "@126.com";
    private String sohuname = "@sohu.com";
    private String sinoname = "@sina.com";
    private String gname = "@gmail.com";
    private CustomToast customToast;
    /**
     * Trimmed field text, refreshed in onTextChanged, by each domain button and by both submit
     * methods, so it tracks the last value read rather than the live field.
     */
    private String email;
    /**
     * Intent extra; "1" selects edit mode, and any other non-null value selects add mode.
     */
    private String auth_email;
    private ImageView ivReturn, iv_deleteName;
    private TextView tvTop;
    private String versionName;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_emailbox);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // The session values read here and in the next lines feed every request's parameter map;
        // appver_code is used only as an input to signing.
        auth_email = getIntent().getStringExtra("auth_email");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
    }

    @Override
    public void initView() {
        customToast = new CustomToast(context);
        ivReturn = (ImageView) findViewById(R.id.include_ivReturn);
        tvTop = (TextView) findViewById(R.id.include_tvTop);
        but_qq = (Button) findViewById(R.id.but_qq);
        but_163 = (Button) findViewById(R.id.but_163);
        but_126 = (Button) findViewById(R.id.but_126);
        but_sohu = (Button) findViewById(R.id.but_sohu);
        but_sino = (Button) findViewById(R.id.but_sino);
        but_gmail = (Button) findViewById(R.id.but_gmail);
        et_email = (EditText) findViewById(R.id.et_email);
        but_submit = (Button) findViewById(R.id.but_submit);
        iv_deleteName = (ImageView) findViewById(R.id.iv_deleteName);

    }

    @Override
    public void InstanceAfter() {
        // Picks edit or add wording for the button and title, and also picks which submit method
        // the click handler calls later.
        if (auth_email.equals("1")) {
            but_submit.setText("修改");
            tvTop.setText("修改邮箱");
        } else {
            but_submit.setText("提交");
            tvTop.setText("添加邮箱");
        }

        but_qq.setText(qqname);
        but_163.setText(name163);
        but_126.setText(name126);
        but_sohu.setText(sohuname);
        but_sino.setText(sinoname);
        but_gmail.setText(gname);

        // Hands the field and its clear icon to DeleteclearContent before any watcher is added
        // here.
        DeleteclearContent.clearContent(et_email, iv_deleteName);

        ivReturn.setOnClickListener(v -> {
            finish();
        });
        // The stored address is fetched only when a network is available; otherwise a toast is
        // shown and the field starts empty.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getEmailInfo();
        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
        }
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the trimmed text here so that afterTextChanged, which runs next for the
                // same edit, can test it.
                email = et_email.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button turns orange only for text that passes isEmail. When the text later
                // stops passing, only the background changes, and a listener set earlier stays
                // attached, so the click handler checks isEmail again.
                if (!TextUtils.isEmpty(email) && isEmail(email)) {
                    but_submit.setBackground(getResources().getDrawable(R.drawable.button_orange));
                    but_submit.setOnClickListener(v -> {
                        if (!isEmail(email)) {
                            customToast.show("邮箱格式不正确", 10);
                            et_email.requestFocus();
                        } else {
                            if (auth_email.equals("1")) {
                                if (NetworkHelp.isNetworkAvailable(context)) {
                                    // isFastDoubleClick drops a second tap that comes too quickly,
                                    // so one address is not sent twice.
                                    if(!ButtonClickUtils.isFastDoubleClick()){
                                        getModifyEmail();
                                    }
                                } else {
                                    customToast.show("网络已断开，请连接后重试。", 10);
                                }
                            } else {
                                if (NetworkHelp.isNetworkAvailable(context)) {
                                    if(!ButtonClickUtils.isFastDoubleClick()){
                                        getEmail();
                                    }
                                } else {
                                    customToast.show("网络已断开，请连接后重试。", 10);
                                }
                            }

                        }
                    });
                } else {
                    but_submit.setBackground(getResources().getDrawable(R.drawable.buttoncode));
                }
                // These domain listeners are set only inside afterTextChanged, so the buttons do
                // nothing until the field has changed at least once. Each later edit replaces them
                // with identical ones.
                but_126.setOnClickListener(v -> {
                    email = et_email.getText().toString().trim();
                    if (isEmail(email)) {
                        customToast.show("不可选择。", 10);
                    } else {
                        if (!(email.contains(name126) || email.contains(name163) || email.contains(qqname) || email.contains(sohuname)
                                || email.contains(sinoname) || email.contains(gname))) {
                            et_email.setText(email + name126);
                            // Moves the cursor to the end, because setText leaves it at the start
                            // and the user usually keeps typing after the domain.
                            et_email.setSelection(et_email.getText().length());
                        }
                    }
                });
                but_163.setOnClickListener(v -> {
                    email = et_email.getText().toString().trim();
                    if (isEmail(email)) {
                        customToast.show("不可选择。", 10);
                    } else {
                        if (!(email.contains(name126) || email.contains(name163) || email.contains(qqname) || email.contains(sohuname)
                                || email.contains(sinoname) || email.contains(gname))) {
                            et_email.setText(email + name163);
                            et_email.setSelection(et_email.getText().length());
                        }
                    }
                });
                but_sohu.setOnClickListener(v -> {
                    email = et_email.getText().toString().trim();
                    if (isEmail(email)) {
                        customToast.show("不可选择。", 10);
                    } else {
                        if (!(email.contains(name126) || email.contains(name163) || email.contains(qqname) || email.contains(sohuname)
                                || email.contains(sinoname) || email.contains(gname))) {
                            et_email.setText(email + sohuname);
                            et_email.setSelection(et_email.getText().length());
                        }
                    }
                });
                but_sino.setOnClickListener(v -> {
                    email = et_email.getText().toString().trim();
                    if (isEmail(email)) {
                        customToast.show("不可选择。", 10);
                    } else {
                        if (!(email.contains(name126) || email.contains(name163) || email.contains(qqname) || email.contains(sohuname)
                                || email.contains(sinoname) || email.contains(gname))) {
                            et_email.setText(email + sinoname);
                            et_email.setSelection(et_email.getText().length());
                        }
                    }
                });
                but_gmail.setOnClickListener(v -> {
                    email = et_email.getText().toString().trim();
                    if (isEmail(email)) {
                        customToast.show("不可选择。", 10);
                    } else {
                        if (!(email.contains(name126) || email.contains(name163) || email.contains(qqname) || email.contains(sohuname)
                                || email.contains(sinoname) || email.contains(gname))) {
                            et_email.setText(email + gname);
                            et_email.setSelection(et_email.getText().length());
                        }
                    }
                });
                but_qq.setOnClickListener(v -> {
                    email = et_email.getText().toString().trim();
                    if (isEmail(email)) {
                        customToast.show("不可选择。", 10);
                    } else {
                        if (!(email.contains(name126) || email.contains(name163) || email.contains(qqname) || email.contains(sohuname)
                                || email.contains(sinoname) || email.contains(gname))) {
                            et_email.setText(email + qqname);
                            et_email.setSelection(et_email.getText().length());
                        }
                    }
                });
            }
        });
    }

    /**
     * Bound to the main looper and used only for what == 1, which carries a parsed EmailInfoResp
     * from getEmailInfo.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                EmailInfoResp resp = (EmailInfoResp) msg.obj;
                // A null request returns before dismiss(), so no dialog is closed on that path.
                if (resp.request == null) {
                    return;
                } else {
                    dismiss();
                    if (resp.request.equals("1")) {
                        // An empty address from the server leaves the field as typed. Filling the
                        // field also fires the text watcher, which validates the value and
                        // attaches the button listeners.
                        if (!TextUtils.isEmpty(resp.code.email)) {
                            et_email.setText(resp.code.email);
                        }
                    } else {
                        customToast.show(resp.msg, 10);
                    }
                }
            }
        }
    };

    private void getEmailInfo() {
        // map is shared across requests, so it is cleared first; otherwise keys from an earlier
        // request, such as email, would be carried in and signed.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        // The signature is computed from the parameters already in the map, so signMsg must be
        // added last and is not part of its own input.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        // Builds a GET URL for update_email from the map; this request carries no email parameter
        // and only reads the stored address.
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "update_email", map);
        Log.i("aaa", "获取首页推荐产品信息 ===========");
        HttpUtils httpUtils = new HttpUtils();
        // Requests time out after 15 * 1000 = 15000 ms, and cached responses expire after 1000 ms.
        httpUtils.configTimeout(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                customToast.show("网络不给力，请稍后再试。", 10);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                JSONObject js;
                try {
                    js = new JSONObject(result);
                    // getString throws JSONException when "request" or "msg" is missing, and the
                    // catch below then only prints the stack trace, with no toast.
                    String request = js.getString("request");
                    String msg = js.getString("msg");
                    // Only "1" is parsed into a bean. "0" shows the server message, and any other
                    // value is ignored silently.
                    if (request.equals("1")) {
                        Log.i("aaa", "请求的数据====" + result);
                        EmailInfoResp emailInfoResp = JsonUtils.fromJson(result, EmailInfoResp.class);
                        Message msgs = Message.obtain();
                        msgs.obj = emailInfoResp;
                        msgs.what = 1;
                        // dispatchMessage runs handleMessage right away on the current thread
                        // instead of queueing the message.
                        handler.dispatchMessage(msgs);
                    } else if (request.equals("0")) {
                        customToast.show(msg, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 修改邮箱
     */
    private void getModifyEmail() {
        // Shows the progress dialog; every exit path of the callback calls dismiss() except an
        // exception thrown outside the JSON parsing.
        showHud();
        // Reads the field again instead of trusting the cached email, so what is sent matches what
        // is on screen at click time.
        email = et_email.getText().toString().trim();
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        map.put("email", email);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        // Edit mode uses the same set_u_bind_email endpoint and parameters as getEmail; only the
        // log text differs.
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "set_u_bind_email", map);
        Log.i("aaa", "获取首页推荐产品信息 ===========modify==");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                customToast.show("网络不给力，请稍后再试。", 10);
                dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("aaa", result + "result====");
                // Dismisses before parsing, so the dialog closes even when the body is not valid
                // JSON.
                dismiss();
                JSONObject js;
                try {
                    js = new JSONObject(result);
                    String request = js.getString("request");
                    String msg = js.getString("msg");
                    if (request.equals("1")) {
                        customToast.show("已发送验证邮件", 10);
                        // Result code 20 lets the calling screen know an address was submitted,
                        // and finish() closes this screen once the verification email is reported
                        // as sent.
                        setResult(20);
                        finish();
                    } else if (request.equals("0")) {
                        customToast.show(msg, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body is reported with the same message as a network failure.
                    customToast.show("网络不给力，请稍后再试。", 10);
                }
            }
        });
    }

    /**
     * 提交邮箱
     */
    private void getEmail() {
        // Add mode follows the same steps as getModifyEmail: show the dialog, rebuild and sign the
        // map with the email, then send it to set_u_bind_email.
        showHud();
        email = et_email.getText().toString().trim();
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        map.put("email", email);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "set_u_bind_email", map);
        Log.i("aaa", "获取首页推荐产品信息 ===========");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                customToast.show("网络不给力，请稍后再试。", 10);
                dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                dismiss();
                JSONObject js;
                try {
                    js = new JSONObject(result);
                    String request = js.getString("request");
                    String msg = js.getString("msg");
                    // "1" means a verification email was sent, so the toast reports that and the
                    // screen closes with code 20. "0" shows the server message and keeps the
                    // screen open for another try.
                    if (request.equals("1")) {
                        customToast.show("已发送验证邮件", 10);
                        setResult(20);
                        finish();
                    } else if (request.equals("0")) {
                        customToast.show(msg, 10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    customToast.show("网络不给力，请稍后再试。", 10);
                }
            }
        });
    }

    /**
     * 验证邮箱是否正确
     */
    public boolean isEmail(String email) {
        String str = "^[A-Za-z0-9][\\w\\._]*[a-zA-Z0-9]+@[A-Za-z0-9-_]+\\.([A-Za-z]{2,4})";
        // The pattern is compiled again on every call, and this method runs on each keystroke and
        // each click.
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name passed to onPageEnd must match the one passed to onPageStart in onResume
        // for the analytics SDK to pair the two calls.
        MobclickAgent.onPageEnd("EmailboxActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page tracking under the same name that onPause ends with, then starts the session
        // for this activity.
        MobclickAgent.onPageStart("EmailboxActivity");
        MobclickAgent.onResume(this);
    }
}
