/*
 * Runs the withdrawal screen: it loads the bound card and the withdrawable balance and fee data,
 * checks the amount as it is typed, and posts a signed withdrawal request. Every request reuses
 * the inherited map: it is cleared, filled, signed with Httphelp.getPaixu, and signMsg is added
 * after signing. Responses come back through handler as message codes 1 to 4, which fill the views
 * and set bankListResp, the field that the amount watcher and the submit checks depend on. When
 * isWithDraw is "0", the user must also pick a province, a city and a branch from three wheels.
 * That branch choice sets bankId, which the submit requires and sends.
 */
package lorbenex.app.android.ui.activity;

import android.app.ActionBar.LayoutParams;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.BankAddress;
import lorbenex.app.android.bean.BindbankinfoResp;
import lorbenex.app.android.bean.CityList;
import lorbenex.app.android.bean.CoolTimeResp;
import lorbenex.app.android.bean.RegisterResp;
import lorbenex.app.android.bean.TaskFeeinfoResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.usercenter.activity.WithDrawResultActivity;
import lorbenex.app.android.utils.BootrapCount;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DeleteclearContent;
import lorbenex.app.android.utils.DensityUtil;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.NumberUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.SpanUtils;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.wheel.OnWheelChangedListener;
import lorbenex.app.android.view.widget.wheel.WheelView;
import lorbenex.app.android.view.widget.wheel.adapters.ArrayWheelAdapter;

/**
 * 提现Activity
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener,
        OnWheelChangedListener, View.OnLayoutChangeListener {

    private TextView tvSearch;
    private TextView tvBankInfo;
    private TextView tvCity;
    private TextView tvChooseProvince;
    private CustomToast customToast;
    private EditText et_clientname;
    private TextView tvConfirm;
    private TextView tvCancel;
    private RelativeLayout rlChooseAdds;
    private LinearLayout llChooseAdds;
    private RelativeLayout rlChooseBankInfo, rlChooseBank;
    private WheelView wvProvince;
    private WheelView wvCity;
    /**
     * Province names from the fee response. Index i matches person.code.addrs.get(i) and position
     * i on wvProvince.
     */
    protected String[] mProvinceDatas;
    /**
     * Filled only when the picker's confirm succeeds. The branch lookups refuse to run while the
     * city is empty, and both names are sent as province and city in getBankInfo.
     */
    protected String mCurrentProvinceName = "", mCurrentCityName;
    /**
     * Verification-code type, set to "5" in initView. It is sent as yzm_type by the cool-time,
     * send-code and submit requests.
     */
    private String type;
    /**
     * Sent only with the send_yzm request.
     */
    private String sound;
    private ImageView ivReturn;
    private TextView tvTop;
    /**
     * Only the exact string "true" makes InstanceAfter load the card and fee data.
     */
    private String ifquanyue;
    private View view;
    private CityList cityList;
    /**
     * Filled by getBankinfo. getBankInfo reads its bank_code, so a branch lookup needs this
     * response first.
     */
    private BindbankinfoResp bindbankinfoResp;
    /**
     * Stays null until handler message 2 arrives. While it is null, the amount watcher stops after
     * parsing and the max button falls back to "0.00".
     */
    private TaskFeeinfoResp bankListResp;

    private WheelView wvBank;
    /**
     * The last branch-list response. Positions on wvBank index into its branch_list when a branch
     * is confirmed.
     */
    private BankAddress bankAddress;
    private DisplayImageOptions options;
    private EditText et_withdrawMoney;
    private EditText et_payPassword;
    private EditText et_code;
    private ImageView ivDelete, ivDeletePassword, ivDeleteCode;
    private TextView tv_sendCode;
    private String payPassword;
    private String code;
    /**
     * Raw amount text. The amount watcher rewrites it on every edit, the submit handler reads it
     * again, and it is posted as money exactly as typed.
     */
    private String writhmoney;
    private RelativeLayout rl_withdraw;
    private RelativeLayout rl_withdrawExplain;
    private TextView tv_accountMoney;
    private TextView tv_cardNumber;
    private TextView tv_procedureFee;
    private TextView tv_mian;
    private ImageView iv_bankPic;
    private TextView but_attestation;
    /**
     * The same fee response that later becomes bankListResp. It is stored directly in the network
     * callback so setUpData and onChanged can read its address list.
     */
    private TaskFeeinfoResp person;
    /**
     * Amount parsed by the watcher on its last edit. The submit checks compare against this value
     * and do not parse the field again.
     */
    private Double d;
    /**
     * Sent as check_pass with the submit request.
     */
    private String check_pass;
    /**
     * City names for the province selected now. Index j matches position j on wvCity and is
     * rebuilt whenever the province wheel moves.
     */
    private String[] cities;
    private TextView tv_limit;
    private TextView btn_max;
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_withdraw);

        // Registers this screen with ScreenManager's activity stack.
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // The stored phone number is sent as mobile when checking the SMS cool-down and when
        // requesting a code.
        phone = SharedPreferenceUtil.getInfoString(context, "phone");
        ifquanyue = getIntent().getStringExtra("ifquanyue");
        // Both extras are compared with equals later, on ifquanyue in InstanceAfter and on
        // isWithDraw in several places.
        isWithDraw = getIntent().getStringExtra("isWithDraw");
    }

    /**
     * When this equals "0", the province and branch row is shown, and a branch must be chosen and
     * sent as bank_id.
     */
    private String isWithDraw = "";

    @Override
    public void initView() {
        type = "5";
        sound = "2";
        check_pass = "1";
        customToast = new CustomToast(context);
        rlChooseAdds = (RelativeLayout) findViewById(R.id.rlChooseAdds);
        llChooseAdds = (LinearLayout) findViewById(R.id.llChooseAdds);
        tvChooseProvince = (TextView) findViewById(R.id.tvChooseProvince);
        rlChooseBankInfo = (RelativeLayout) findViewById(R.id.rlChooseBankInfo);
        rlChooseBank = (RelativeLayout) findViewById(R.id.rlChooseBank);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvBankInfo = (TextView) findViewById(R.id.tvBankInfo);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        et_clientname = (EditText) findViewById(R.id.et_clientname);
        wvProvince = (WheelView) findViewById(R.id.wvProvince);
        wvCity = (WheelView) findViewById(R.id.wvCity);
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        tvTop = (TextView) findViewById(R.id.tv_top);
        view = (View) findViewById(R.id.view);
        wvBank = (WheelView) findViewById(R.id.wvBank);
        et_withdrawMoney = (EditText) findViewById(R.id.et_withdrawMoney);
        tv_accountMoney = (TextView) findViewById(R.id.tv_accountMoney);
        tv_cardNumber = (TextView) findViewById(R.id.tv_cardNumber);
        tv_procedureFee = (TextView) findViewById(R.id.tv_procedureFee);
        iv_bankPic = (ImageView) findViewById(R.id.iv_bankPic);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        ivDeleteCode = (ImageView) findViewById(R.id.ivDeleteCode);
        ivDeletePassword = (ImageView) findViewById(R.id.ivDeletePassword);
        tv_sendCode = (TextView) findViewById(R.id.tv_sendCode);
        et_payPassword = (EditText) findViewById(R.id.et_payPassword);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        rl_withdraw = (RelativeLayout) findViewById(R.id.rl_withdraw);
        but_attestation = (TextView) findViewById(R.id.but_attestation);
        rl_withdrawExplain = (RelativeLayout) findViewById(R.id.rl_withdrawExplain);
        tv_mian = (TextView) findViewById(R.id.tv_mian);
        btn_max = (TextView) findViewById(R.id.btn_max);
        // Stays disabled until the fee data arrives; handler message 2 enables it.
        btn_max.setEnabled(false);
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.accountbitmap) // 加载图片出现问题，会显示该图片
                .cacheInMemory(true).cacheOnDisc(true).build();

        // A third of the screen height is the threshold for detecting the soft keyboard. For
        // example, 1920 px gives keyHeight 640, and onLayoutChange treats any shrink larger than
        // that as the keyboard opening.
        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        keyHeight = screenHeight / 3;

        // Both wheels report to onChanged, but only moves of the province wheel change anything:
        // they rebuild the city wheel.
        wvProvince.addChangingListener(this);
        wvCity.addChangingListener(this);

        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        llChooseAdds.setOnClickListener(this);
        rlChooseBankInfo.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        // The province/branch picker row appears only for isWithDraw "0", the same condition that
        // makes bankId required at submit.
        llChooseAdds.setVisibility(isWithDraw.equals("0") ? View.VISIBLE : View.GONE);
        et_clientname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Past 15 characters a toast warns the user, but the text itself is not shortened.
                if (s.length() > 15) {
                    showLongToast("最多可输入15个字符");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        SpanUtils.with((TextView) findViewById(R.id.tv_payment_date))
                .append("预计到账时间:").setForegroundColor(ContextCompat.getColor(context, R.color.font_color_737373))
                .append("1-3个工作日").setForegroundColor(ContextCompat.getColor(context, R.color.font_color_262626))
                .create();
    }

    /**
     * Renders a grey label and then a dark "custome+yanbao元". For example, ("5.00", "2") shows
     * 手续费:5.00+2元. Callers pass the percentage fee first and load_fee second.
     */
    private void formatProcedureFee(String custome, String yanbao) {
        SpanUtils.with(tv_procedureFee).append("手续费:")
                .setForegroundColor(ContextCompat.getColor(context, R.color.font_color_737373))
                .append(custome + "+" + yanbao + "元").setForegroundColor(ContextCompat.getColor(context, R.color.font_color_262626)).create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WithdrawActivity");
        MobclickAgent.onResume(this);
        // rl_withdraw's layout changes drive the keyboard detection in onLayoutChange.
        rl_withdraw.addOnLayoutChangeListener(this);
    }

    @Override
    public void InstanceAfter() {
        tvTop.setText(R.string.withdrawal);
        if (NetworkHelp.isNetworkAvailable(context)) {
            // A code requested on an earlier visit may still be cooling down; message 4 restarts
            // the countdown on tv_sendCode.
            getCoolTime();
        } else {
            showLongToast();
        }

        // Blocks typed spaces in the trade password field; see filter below.
        et_payPassword.setFilters(new InputFilter[]{filter});
        ivReturn.setOnClickListener(v -> finish());
        rl_withdrawExplain.setOnClickListener(v -> ShowWithdrawExplain());
        btn_max.setOnClickListener(new View.OnClickListener() {
            private String maxMoney;

            @Override
            public void onClick(View v) {
                // Ignores a second tap that follows too quickly.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    if (bankListResp != null && bankListResp.code.available != null) {
                        // Fills the field with the whole available balance. Commas are stripped
                        // because the amount field accepts only digits and a dot; for example, a
                        // formatted "12,345.60" becomes "12345.60". Setting the text runs the
                        // amount watcher, which recalculates the fee.
                        maxMoney = NumberUtil.getInstance().number(bankListResp.code.available.toString());
                        if (maxMoney.contains(",")) {
                            maxMoney = maxMoney.replace(",", "");
                        }
                        et_withdrawMoney.setText(maxMoney);
                    } else {
                        et_withdrawMoney.setText("0.00");
                    }

                }
            }
        });
        tv_sendCode.setOnClickListener(v -> {
            if (NetworkHelp.isNetworkAvailable(context)) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    getSendCode();
                }
            } else {
                showLongToast();
            }

        });

        // 读取网络,更新数据

        if (ifquanyue.equals("true")) {
            // Card info feeds message 1, which shows the logo, the limit and the masked number.
            // The fee call feeds setUpData and message 2, which supply the balance and the free
            // quota.
            if (NetworkHelp.isNetworkAvailable(context)) {
                getBankinfo();
                getTakefee();
            } else {
                showLongToast();
            }

        }

        // Only digits and a dot can be typed, with a decimal keypad.
        et_withdrawMoney.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.',};
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
        });
        // Links each input to its clear icon.
        DeleteclearContent.clearContent(et_code, ivDeleteCode);
        DeleteclearContent.clearContent(et_payPassword, ivDeletePassword);
        DeleteclearContent.clearContent(et_withdrawMoney, ivDelete);

        et_withdrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each setText below runs this watcher again before it returns, so the nested call
                // handles the corrected text.
                writhmoney = et_withdrawMoney.getText().toString().trim();
                // Typing "." or "0" into an empty field clears it at once, so the amount cannot
                // start with either.
                if (writhmoney.length() == 1) {
                    if (writhmoney.equals(".") || writhmoney.equals("0")) {
                        et_withdrawMoney.setText("");
                        return;
                    }
                }
                if (!TextUtils.isEmpty(writhmoney) && !writhmoney.equals("")) {
                    if (writhmoney.contains(".")) {
                        int index = writhmoney.indexOf(".");
                        // A second dot is removed by keeping the first dot and stripping dots from
                        // the rest. For example, "1.2.3" becomes "1.23" (index 1, tail "2.3" →
                        // "23"). The nested watcher run then parses the result, so this pass
                        // returns.
                        if (writhmoney.indexOf(".", index + 1) != -1) {
                            writhmoney = writhmoney.substring(0, index + 1) + writhmoney.substring(index + 1).replace(".", "");
                            et_withdrawMoney.setText(writhmoney);
                            et_withdrawMoney.setSelection(writhmoney.length());
                            return;
                        }
                        // The amount keeps at most two decimals. For example, "12.345" has index 2
                        // and count 5, and since 5 < 6 it is cut to "12.34"; the nested run then
                        // sets d.
                        int count = index + 3;
                        if (count < writhmoney.length()) {
                            writhmoney = writhmoney.substring(0, count);
                            et_withdrawMoney.setText(writhmoney);
                            et_withdrawMoney.setSelection(writhmoney.length());
                            showLongToast("提现金额最多保留两位小数");
                        } else {
                            // A trailing dot still parses, as in "12." → 12.0.
                            d = Double.valueOf(writhmoney);
                        }
                    } else {
                        d = Double.parseDouble(writhmoney);
                    }
                    // Without fee data only the text clean-up and d are updated.
                    if (bankListResp == null) {
                        return;
                    }
                    // Amounts within the free quota mian show a zero percentage fee. For example,
                    // with mian 500 and d 300 the label reads 0.00+load_fee元.
                    if (bankListResp.code.mian != null && d <= bankListResp.code.mian) {
                        Log.i("aaa", "available===" + bankListResp.code.available);
                        Log.i("aaa", "d=====" + String.valueOf(d) + "bankListResp.code.mian=====" + bankListResp.code.mian);
                        Log.i("aaa", "load_fee=====" + bankListResp.code.load_fee);
                        formatProcedureFee("0.00", bankListResp.code.load_fee);
                    } else if (d <= Double.parseDouble((bankListResp.code.available))) {
                        // Only the part above mian is charged at load_fee_sanfang percent, and a
                        // missing mian counts as 0. For example, d 1500, mian 500 and rate 0.5
                        // give 1000 × 0.005 = 5.00.
                        Double money = d - (bankListResp.code.mian != null ? bankListResp.code.mian : 0d);
                        String f = Double.toString((money * (bankListResp.code.load_fee_sanfang / 100.0d)));
                        BigDecimal bigDecimal = new BigDecimal(Double.parseDouble(f));
                        String format = String.format("%.2f", Double.parseDouble(f));
                        formatProcedureFee(format, bankListResp.code.load_fee);
                    }
                    // Above the balance, neither fee branch runs, so the label keeps its previous
                    // value, and a toast warns of insufficient funds.
                    if (d > Double.parseDouble((bankListResp.code.available))) {
                        showLongToast("余额不足,您不能提现");
                        return;
                    }

                } else {
                    // An emptied field takes focus back and resets the percentage part of the fee
                    // to 0.00.
                    et_withdrawMoney.requestFocus();
                    if (bankListResp != null) {
                        formatProcedureFee("0.00", bankListResp.code.load_fee);
                    }
                }
            }
        });

        // Checks run in a fixed order: amount present, at least 100, no more than the balance, no
        // more than 1,000,000, branch chosen when isWithDraw is "0", trade password, SMS code,
        // then network. The first failure shows a toast and stops.
        but_attestation.setOnClickListener(v -> {
            payPassword = et_payPassword.getText().toString().trim();
            code = et_code.getText().toString().trim();
            writhmoney = et_withdrawMoney.getText().toString().trim();
            if (TextUtils.isEmpty(writhmoney)) {
                showLongToast("请输入提现金额");
                et_withdrawMoney.requestFocus();
                return;
            }
            int count = 0;
            if (!TextUtils.isEmpty(writhmoney)) {
                count = getCounta(writhmoney, ".");
                Log.i("aaa", count + "count====" + writhmoney);
                System.out.println(count + "count=========" + writhmoney);

                // d is the watcher's last parse. For example, 99.99 is rejected here, while 100
                // passes.
                if (d < 100) {
                    showLongToast("单笔最小金额为100.00元");
                    et_withdrawMoney.requestFocus();
                    return;
                }
                if (d > Double.parseDouble((bankListResp.code.available))) {
                    showLongToast("余额不足,您不能提现");
                    et_withdrawMoney.requestFocus();
                    return;
                }
                // 限制只能最大金额100万提现
                if (d > 1000000) {
                    showLongToast("单笔最大提现金额不能超过100万元！");
                    et_withdrawMoney.requestFocus();
                    return;
                }
            }
            // bankId is set only by confirming a branch on the tvRight button.
            if (isWithDraw.equals("0") && TextUtils.isEmpty(bankId)) {
                showLongToast("请选择开户行信息");
                return;
            }

            if (TextUtils.isEmpty(payPassword)) {
                showLongToast("请输入交易密码");
                et_payPassword.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(code)) {
                showLongToast("请输入验证码");
                et_code.requestFocus();
                return;
            }

            if (NetworkHelp.isNetworkAvailable(context)) {
                getWithdrawSubmit();
            } else {
                showLongToast();
            }

        });
    }

    /**
     * 判断可否发短信
     */
    private void getCoolTime() {
        // Asks whether a code was sent recently for this phone and type. The signature covers
        // every field put before signMsg.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("mobile", phone);
        map.put("yzm_type", type);

        String paixu = Httphelp.getPaixu(context, map, appver_code);

        map.put("signMsg", paixu);

        String url = YxbaoUrl.public_url + "get_cool_time";

        String allUserUrl = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "判断可否发送短信 ===========" + allUserUrl);

        HttpUtils http = new HttpUtils();
        // 请求超时的时间
        http.configTimeout(15000);
        // Lets xUtils cache this GET response for 1000 ms; the send-code request uses 10000.
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, allUserUrl,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        customToast.show("网络不给力，请稍后再试。", 10);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        Log.i("aaa", result + "提交修改交易密码======");
                        try {
                            JSONObject obj = new JSONObject(result);
                            String request = obj.getString("request");
                            // Only request "0" is acted on: it carries life_time, the seconds left
                            // before another code may be sent. "1" and any other value are
                            // ignored.
                            if (!request.equals("1")) {
                                if (request.equals("0")) {
                                    CoolTimeResp cityList = JsonUtils.fromJson(result,
                                            CoolTimeResp.class);
                                    Message msg = Message.obtain();
                                    msg.obj = cityList;
                                    msg.what = 4;
                                    // dispatchMessage calls handleMessage at once on the calling
                                    // thread rather than posting to the main looper's queue.
                                    handler.dispatchMessage(msg);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (MotionEvent.ACTION_DOWN == ev.getAction()) {
            View v = getCurrentFocus();
        }
        // Every touch event is passed to the default dispatch unchanged.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 提现提交按钮
     */
    private void getWithdrawSubmit() {
        // The fields are signed first, then the map is cleared and refilled with the same values
        // plus signMsg. The posted body therefore matches the signed set. bank_id appears in both
        // passes under the same condition, so signature and body agree.
        map.clear();
        try {

            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
            map.put("yzm_dx", code);
            // The amount is sent as the trimmed text the user typed, not the parsed d.
            map.put("money", writhmoney);
            map.put("check_pass", check_pass);
            map.put("pass_deal", payPassword);
            if (isWithDraw.equals("0")) {
                map.put("bank_id", bankId);
            }
            map.put("yzm_type", type);

            String paixu = Httphelp.getPaixu(context, map, appver_code);
            map.clear();
            map.put("app_device", "1");
            map.put("app_ver", versionName);
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
            map.put("yzm_dx", code);
            map.put("money", writhmoney);
            map.put("check_pass", check_pass);
            map.put("pass_deal", payPassword);
            if (isWithDraw.equals("0")) {
                map.put("bank_id", bankId);
            }
            map.put("yzm_type", type);
            map.put("signMsg", paixu);

            String url = YxbaoUrl.public_url + "set_u_take_money_submit";

            // Unlike the other requests, this one is a POST with each map entry as a form body
            // field.
            RequestParams params = new RequestParams();
            for (String key : map.keySet()) {
                params.addBodyParameter(key, map.get(key));
            }

            Log.i("aaa", "提现提交按钮 ===========" + url);

            HttpUtils http = new HttpUtils();
            // 请求超时的时间
            http.configTimeout(15000);
            http.configCurrentHttpCacheExpiry(1000);

            http.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException e, String s) {

                            showShortToast();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            String result = arg0.result;

                            JSONObject obj;
                            try {
                                obj = new JSONObject(result);
                                String request = obj.getString("request");
                                String msg = obj.getString("msg");
                                Log.i("aaa", "提现提交结果====" + result);
                                // On success, the server message is shown, the raw JSON is handed
                                // to WithDrawResultActivity under "json", and this screen closes.
                                // "false" or "0" shows the message, and any other value is
                                // ignored.
                                if (request.equals("true") || request.equals("1")) {
                                    customToast.show(msg, 10);
                                    Intent intent = new Intent(WithdrawActivity.this, WithDrawResultActivity.class);
                                    intent.putExtra("json", result);
                                    startActivity(intent);
                                    finish();

                                } else if (request.equals("false") || request.equals("0")) {
                                    showShortToast(msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送验证码
     */
    private void getSendCode() {
        // Requests an SMS code. The request uses the same signing as getCoolTime with sound added.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("mobile", phone);
        map.put("yzm_type", type);
        map.put("sound", sound);

        String paixu = Httphelp.getPaixu(context, map, appver_code);

        map.put("signMsg", paixu);

        String url = YxbaoUrl.public_url + "send_yzm";

        String allUserUrl = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "获取首页推荐产品信息 ===========" + allUserUrl);

        HttpUtils http = new HttpUtils();
        // 请求超时的时间
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(10000);
        http.send(HttpRequest.HttpMethod.GET, allUserUrl,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showShortToast();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        try {
                            JSONObject obj = new JSONObject(result);
                            String request = obj.getString("request");
                            String msg = obj.getString("msg");

                            // Request "1" goes through message 3, which starts the 90-second
                            // resend countdown. "0" only shows the server message.
                            if (request.equals("1")) {
                                RegisterResp cityList = JsonUtils.fromJson(result,
                                        RegisterResp.class);
                                Message msg1 = Message.obtain();
                                msg1.obj = cityList;
                                msg1.what = 3;
                                handler.dispatchMessage(msg1);
                                Log.i("aaa", "请求的数据====" + result);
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
     * 获取可提现金额等信息
     */
    private void getTakefee() {
        // Fetches the balance, the free quota, the fee rates and the province/city list.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);

        String paixu = Httphelp.getPaixu(context, map, appver_code);

        map.put("signMsg", paixu);

        String url = YxbaoUrl.public_url + "get_u_take_fees";

        String allUserUrl = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "获取可提现金额信息 ===========" + url);

        HttpUtils http = new HttpUtils();
        // 请求超时的时间
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, allUserUrl,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showLongToast();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        Log.i("aaa", "请求的数据====" + result);

                        try {
                            JSONObject obj = new JSONObject(result);
                            String request = obj.getString("request");
                            String msg = obj.getString("msg");

                            if (request.equals("1")) {
                                // person is stored and the wheels are filled before message 2
                                // stores the same object as bankListResp.
                                person = JsonUtils.fromJson(result, TaskFeeinfoResp.class);
                                setUpData();
                                Message msg1 = Message.obtain();
                                msg1.obj = person;
                                msg1.what = 2;
                                handler.dispatchMessage(msg1);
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
     * 获取签约信息
     */
    private void getBankinfo() {
        // Fetches the bound card's details, which message 1 displays.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);

        String paixu = Httphelp.getPaixu(context, map, appver_code);

        map.put("signMsg", paixu);

        String url = YxbaoUrl.public_url + "get_u_getBindBankQianyueInfos";

        String allUserUrl = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "获取城市信息 ===========" + url);

        HttpUtils http = new HttpUtils();
        // 请求超时的时间
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, allUserUrl,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        Log.i("aaa", "请求的数据====" + result);

                        try {
                            JSONObject obj = new JSONObject(result);
                            String request = obj.getString("request");
                            String msg = obj.getString("msg");

                            if (request.equals("1")) {
                                // The field is set here and again by message 1 from the same
                                // object.
                                bindbankinfoResp = JsonUtils.fromJson(result, BindbankinfoResp.class);
                                Message msg1 = Message.obtain();
                                msg1.obj = bindbankinfoResp;
                                msg1.what = 1;
                                handler.dispatchMessage(msg1);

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
     * Shows the withdrawal notes in a full-screen animated dialog. Touches outside do not close
     * it, and iv_continue cancels it.
     */
    private void ShowWithdrawExplain() {
        View customView = this.getLayoutInflater().inflate(
                R.layout.withdraw_explain_dialog, null);
        final Dialog dialog = new Dialog(WithdrawActivity.this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.setContentView(customView, layoutParams);
        Window window = dialog.getWindow();
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        dialog.onWindowAttributesChanged(lp);
        customView.findViewById(R.id.iv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Drops an insertion that is exactly one space by returning "". Returning null keeps any other
     * input as typed.
     */
    private final InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            if (" ".contentEquals(source)) return "";
            return null;
        }
    };

    private int screenHeight = 0;// 屏幕高度
    private int keyHeight = 0; // 软件盘弹起后所占高度阀值

    /**
     * layout改变监听方法
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms are skipped. When rl_withdraw's bottom moves up by more than keyHeight, the
        // keyboard counts as open: the submit button hides and the scroll view is pinned to the
        // parent bottom. For example, with keyHeight 640, a bottom going from 1800 to 1000 (a
        // change of 800) matches.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyHeight) {
            // 监听键盘被弹起
            but_attestation.setVisibility(View.GONE);
            // New LayoutParams replace every earlier rule and margin on the scroll view, including
            // the bottom margin set when the keyboard closes.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            findViewById(R.id.sv_homescroll).setLayoutParams(layoutParams);
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight) {
            // 监听键盘被收起
            but_attestation.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // On close the button returns and the scroll view gets a bottom margin of 138 dp
            // converted to pixels.
            layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(context, 138));
            findViewById(R.id.sv_homescroll).setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WithdrawActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // All the click handling for the picker and branch panels is routed by view id.
        switch (v.getId()) {
            case R.id.tvConfirm:
                // Province and city must both have non-empty names at the current wheel positions.
                // On success the two names are stored, shown together and the picker hides.
                if (wvProvince == null || mProvinceDatas == null || TextUtils.isEmpty(mProvinceDatas[wvProvince.getCurrentItem()])) {
                    ToastUtils.showToast(context, "请选择开户省");
                } else if (wvCity == null || cities.length <= 0 || TextUtils.isEmpty(cities[wvCity.getCurrentItem()])) {
                    ToastUtils.showToast(context, "请选择开户市");
                } else {
                    mCurrentProvinceName = mProvinceDatas[wvProvince.getCurrentItem()];
                    mCurrentCityName = cities[wvCity.getCurrentItem()];
                    tvChooseProvince.setText(mProvinceDatas[wvProvince.getCurrentItem()] + cities[wvCity.getCurrentItem()]);
                    rlChooseAdds.setVisibility(View.GONE);
                }
                break;
            case R.id.tvCancel:
                rlChooseAdds.setVisibility(View.GONE);
                break;
            // 选择地址
            case R.id.llChooseAdds:
                rlChooseAdds.setVisibility(View.VISIBLE);
                break;
            // 选择清算行
            case R.id.tvSearch:
                // Searches branches in the chosen city with flag 1, which adds key_words only when
                // the box is non-empty. An empty box still searches, then shows a toast asking for
                // input.
                if (TextUtils.isEmpty(mCurrentCityName)) {
                    ToastUtils.showToast(context, "请先选择开户省市");
                } else {
                    if (TextUtils.isEmpty(et_clientname.getText())) {
                        getBankInfo(1);
                        ToastUtils.showToast(context, "请输入搜索内容");
                    } else {
                        getBankInfo(1);
                    }
                }
                break;

            case R.id.rlChooseBankInfo:
                // Lists the city's branches with flag 0; the panel rlChooseBank opens only when
                // the response succeeds.
                if (TextUtils.isEmpty(mCurrentCityName)) {
                    ToastUtils.showToast(context, "请先选择开户省市");
                } else {
                    tvCity.setText(mCurrentCityName);
                    getBankInfo(0);
                }
                break;
            case R.id.tvLeft:
                rlChooseBank.setVisibility(View.GONE);
                break;
            case R.id.tvRight:
                // Confirms the branch at the wheel's position. The shown name and bankId come from
                // the same branch_list entry; an entry with an empty name is not accepted.
                if (bankAddress != null && wvBank != null && !bankAddress.code.branch_list.isEmpty()) {
                    if (!TextUtils.isEmpty(bankAddress.code.branch_list.get(wvBank.getCurrentItem()).name)) {
                        tvBankInfo.setText(bankAddress.code.branch_list.get(wvBank.getCurrentItem()).name);
                        bankId = bankAddress.code.branch_list.get(wvBank.getCurrentItem()).id;
                        rlChooseBank.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }


    /**
     * Counts non-overlapping matches, advancing past each one. For example, ("1.2.3", ".") gives 2
     * and ("aaaa", "aa") gives 2.
     */
    public static int getCounta(String str, String s) {
        int count = 0;
        int index = 0;
        while ((index = str.indexOf(s, index)) != -1) {
            index = index + s.length();
            count++;
        }
        return count;
    }

    private String maxAvailable = "";
    /**
     * Empty until a branch is confirmed. The submit requires it and sends it when isWithDraw is
     * "0".
     */
    private String bankId = "";

    /**
     * 获取开户行信息
     */
    private void getBankInfo(final int flag) {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        map.put("province", mCurrentProvinceName);
        map.put("city", mCurrentCityName);
        // Reads bindbankinfoResp, so getBankinfo must have delivered before any branch lookup.
        map.put("bank_code", bindbankinfoResp.code.bank_code);
        if (flag == 1) {
            if (!TextUtils.isEmpty(et_clientname.getText().toString().trim())) {
                map.put("key_words", et_clientname.getText().toString().trim());
            }
        }
        String paixu = Httphelp.getPaixu(context, map, appver_code);

        map.put("signMsg", paixu);

        String url = YxbaoUrl.public_url + "get_branch_bank_info";

        String allUserUrl = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "获取城市信息 ===========" + url);

        HttpUtils http = new HttpUtils();
        // 请求超时的时间
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, allUserUrl,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        Log.i("aaa", "请求的数据====" + result);

                        try {
                            JSONObject obj = new JSONObject(result);
                            String request = obj.getString("request");
                            String msg = obj.getString("msg");

                            if (request.equals("1")) {
                                // A successful reply opens the panel only for flag 0. For both
                                // flags the wheel is refilled with branch names and reset to the
                                // first entry.
                                if (flag == 0) {
                                    rlChooseBank.setVisibility(View.VISIBLE);
                                }
                                Gson gson = new Gson();
                                bankAddress = gson.fromJson(result, BankAddress.class);
                                String[] bankLately = new String[bankAddress.code.branch_list
                                        .size()];
                                for (int i = 0; i < bankAddress.code.branch_list.size(); i++) {
                                    bankLately[i] = bankAddress.code.branch_list.get(i).name;
                                }

                                ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(WithdrawActivity.this,
                                        bankLately);
                                wvBank.setViewAdapter(adapter2);
                                wvBank.setCurrentItem(0);
                                wvBank.setVisibleItems(7);
                            } else if (request.equals("0")) {
                                // On "0", flag 0 only shows the message. A search still parses the
                                // reply and refills the wheel from its branch_list before showing
                                // the message.
                                if (flag == 0) {
                                    customToast.show(msg, 10);
                                } else {
                                    Gson gson = new Gson();
                                    bankAddress = gson.fromJson(result, BankAddress.class);
                                    String[] bankLately = new String[bankAddress.code.branch_list.size()];
                                    for (int i = 0; i < bankAddress.code.branch_list.size(); i++) {
                                        bankLately[i] = bankAddress.code.branch_list.get(i).name;
                                    }

                                    ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(WithdrawActivity.this,
                                            bankLately);

                                    wvBank.setViewAdapter(adapter2);
                                    wvBank.setVisibleItems(7);
                                    wvBank.setCurrentItem(0);
                                    customToast.show(msg, 10);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Rebuilds the city list for the newly selected province from person's address at the same
        // index.
        if (wheel == wvProvince) {
            int pCurrent = wvProvince.getCurrentItem();
            // cities is emptied first. A province with an empty name therefore leaves cities at
            // length 0, and the confirm button then asks for a city while the city wheel keeps its
            // old adapter.
            cities = new String[]{};
            if (!TextUtils.isEmpty(mProvinceDatas[pCurrent])) {
                cities = new String[person.code.addrs.get(pCurrent).city.size()];
                for (int j = 0; j < person.code.addrs.get(pCurrent).city.size(); j++) {
                    cities[j] = person.code.addrs.get(pCurrent).city.get(j).name;
                }
                ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(WithdrawActivity.this, cities);
                wvCity.setViewAdapter(adapter1);
                wvCity.setCurrentItem(0);
            }
        }

    }

    /**
     * Builds the province wheel from person's address list. The first province's cities are loaded
     * here because onChanged runs only when the wheel moves. The address list is read at index 0,
     * so the response is expected to hold at least one province.
     */
    private void setUpData() {
        provinces = new ArrayList<TaskFeeinfoResp.AddressInfo>();
        provinces.clear();
        provinces.addAll(person.code.addrs);

        int prvCount = provinces.size();
        mProvinceDatas = new String[prvCount];
        for (int i = 0; i < prvCount; i++) {
            mProvinceDatas[i] = provinces.get(i).province;
        }

        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
                mProvinceDatas);
        wvProvince.setViewAdapter(adapter);
        wvProvince.setVisibleItems(7);
        wvCity.setVisibleItems(7);
        cities = new String[person.code.addrs.get(0).city.size()];
        for (int j = 0; j < person.code.addrs.get(0).city.size(); j++) {
            cities[j] = person.code.addrs.get(0).city.get(j).name;
        }
        ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(
                this, cities);
        wvCity.setViewAdapter(adapter1);
        wvCity.setCurrentItem(0);
    }

    /**
     * A copy of person.code.addrs made by setUpData.
     */
    private ArrayList<TaskFeeinfoResp.AddressInfo> provinces;

    private TextView tvLeft, tvRight;
    private String phone;

    /**
     * Handles the four response kinds on the main looper's handler: 1 bound card, 2 fee data, 3
     * code sent, 4 cool-down.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                bindbankinfoResp = (BindbankinfoResp) message.obj;
                if (bindbankinfoResp.request != null) {
                    // Called only for card info whose request is non-null.
                    dismiss();
                    if (bindbankinfoResp.request.equals("1")) {
                        if (!TextUtils.isEmpty(bindbankinfoResp.code.bank_logo)) {
                            // The image loader is initialised with a default configuration before
                            // each logo display.
                            imageLoader.init(ImageLoaderConfiguration
                                    .createDefault(context));
                            imageLoader.displayImage(bindbankinfoResp.code.bank_logo,
                                    iv_bankPic, options);
                        }
                        tv_limit.setText(bindbankinfoResp.code.quota);
                        // Shows only the card's last four digits. For example, a number ending in
                        // 1234 becomes ****1234.
                        tv_cardNumber.setText("****"+(bindbankinfoResp.code.card_no.substring(bindbankinfoResp.code.card_no.length() - 4)));
                    } else {
                        customToast.show(bindbankinfoResp.msg, 10);
                    }
                }
            } else if (message.what == 2) {
                bankListResp = (TaskFeeinfoResp) message.obj;
                // The max button is enabled once any fee response arrives. The balance, quota and
                // fee label are filled only when request is "1".
                btn_max.setEnabled(true);
                if (bankListResp.request.equals("1")) {
                    // A null balance shows plain "0.00", without the currency sign used otherwise.
                    maxAvailable = bankListResp.code.available;
                    if (bankListResp.code.available == null) {
                        tv_accountMoney.setText("0.00");
                    } else {
                        tv_accountMoney.setText("￥" + NumberUtil.getInstance().number(bankListResp.code.available.toString()));
                    }
                    tv_mian.setText(NumberUtil.getInstance().number(String.valueOf(bankListResp.code.mian)));
                    formatProcedureFee("0.00", bankListResp.code.load_fee);
                }
            } else if (message.what == 3) {
                RegisterResp registerResp = (RegisterResp) message.obj;
                if (registerResp.request != null) {
                    if (registerResp.request.equals("1")) {
                        customToast.show(registerResp.msg, 10);
                        // Starts a 90000 ms countdown with 1000 ms ticks on tv_sendCode, which is
                        // 90 seconds before a new code can be requested.
                        new BootrapCount(context, 90000, 1000, tv_sendCode).start();
                    } else if (registerResp.request.equals("0")) {
                        customToast.show(registerResp.msg, 10);
                    }
                }
            } else if (message.what == 4) {
                CoolTimeResp CoolTimeResp = (CoolTimeResp) message.obj;
                if (!CoolTimeResp.request.equals("1")) {
                    if (CoolTimeResp.request.equals("0")) {
                        // life_time is in seconds, so it is scaled to milliseconds. For example,
                        // 45 becomes a 45000 ms countdown ticking every second.
                        new BootrapCount(context, ((CoolTimeResp.code.life_time) * 1000), 1000, tv_sendCode).start();
                    }

                }
            }
        }
    };

}
