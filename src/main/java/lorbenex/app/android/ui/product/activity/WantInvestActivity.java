/*
 * Runs the buy screen for one product. It loads the product detail and the user's buy limit with
 * two signed GET requests, fills the labels and builds the coupon list, and recomputes the
 * expected return each time the share count in et_input changes. A throttled tap on tvConfirmPay
 * drives the purchase chain: pay() checks login and input, getBuyData() runs a server pre-check,
 * then either showPassword() collects a trade password before getBuySubmit() or getBuySubmit()
 * runs directly, and the POST result opens showSuccess() or showFail(). The methods share state
 * through fields: the selected coupon (jiaxiid, addrate), productDetailBean, inputCount,
 * buypassword and the inherited parameter map. Nothing that reads productDetailBean or adapter
 * works until getData() has succeeded.
 */
package lorbenex.app.android.ui.product.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding4.view.RxView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.PersoninfoUResp;
import lorbenex.app.android.bean.ProductDetailBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.http.retrofit.RetrofitHttp;
import lorbenex.app.android.ui.activity.InvestManageActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.SecuritySetActivity;
import lorbenex.app.android.ui.adapter.ChooseJiaxiAdapter;
import lorbenex.app.android.ui.usercenter.activity.SelectRechargeActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.LogUtils;
import lorbenex.app.android.utils.MD5Util;
import lorbenex.app.android.utils.MathUtils;
import lorbenex.app.android.utils.MyDialog;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.SpanUtils;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ext.KotlinExtKt;
import lorbenex.app.android.view.widget.BuyDialog;

/**
 * Handles taps on the back, phone, coupon row, "lend all" and btPay views itself; tvConfirmPay is
 * wired separately through RxView.
 */
public class WantInvestActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle, tvNum, tvExpectMoney, tvConfirmPay, tvCanUseNo, tvPer;
    private EditText et_input;//输入的份数
    private EditText ed_password;
    /**
     * ProductId comes from the "id" intent extra. buypassword is set only by the password dialog
     * and stays set for later submits. inputCount is captured in pay() and reused by getBuyData()
     * and getBuySubmit().
     */
    private String ProductId, buypassword, inputCount;
    /**
     * Built once on the first showPassword() call and reused afterwards.
     */
    private Dialog psdDialog;
    /**
     * Stays null until getData() succeeds; changeJiaxi, showCouponDialog and getBuySubmit
     * dereference it without checking.
     */
    private ProductDetailBean productDetailBean;
    private CustomToast customToast;
    /**
     * Parallel lists: the label at index i describes the coupon whose id is at the same index in
     * jiaxiQuanIdList.
     */
    private final ArrayList<String> jiaxiQuanList = new ArrayList<>();
    private final ArrayList<String> jiaxiQuanIdList = new ArrayList<>();
    private TextView tv_jiaxiquan;
    private RelativeLayout rl_jiaxiquan;
    /**
     * Created in getData() only when the user has coupons and shares remain, so it can still be
     * null when the coupon row is tapped.
     */
    private ChooseJiaxiAdapter adapter;

    /**
     * A jiaxiid of "0" means no coupon is selected. addrate holds that coupon's extra annual
     * percentage as a string. baoUserId_MD5 stays empty unless a user id is known when initView
     * runs.
     */
    private String jiaxiid = "0", addrate = "0", baoUserId_MD5 = "";

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_want_invest);
    }

    @Override
    protected void initImmersionBar() {
        // Tints the status bar with the page color and uses dark status icons.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.font_color_f38b28).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void InstanceAfter() {

    }

    @Override
    public void initView() {
        // The product id may stay null if the activity is started without an intent; it is then
        // sent as p_id unchanged.
        Intent in = getIntent();
        if (in != null) {
            ProductId = in.getStringExtra("id");
        }
        customToast = new CustomToast(this);

        ImageView ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        ImageView ivCallPhone = findViewById(R.id.ivCallPhone);
        tvNum = findViewById(R.id.tvNum);
        tvExpectMoney = findViewById(R.id.tvExpectMoney);
        tvCanUseNo = findViewById(R.id.tvCanUseNo);
        tv_jiaxiquan = findViewById(R.id.tv_jiaxiquan);
        rl_jiaxiquan = findViewById(R.id.rl_jiaxiquan);

        TextView tvAllBorrow = findViewById(R.id.tvAllBorrow);
        et_input = findViewById(R.id.et_input);
        Button btPay = findViewById(R.id.btPay);
        tvConfirmPay = findViewById(R.id.tvConfirmPay);
        tvPer = findViewById(R.id.tvPer);

        ivBack.setOnClickListener(this);
        rl_jiaxiquan.setOnClickListener(this);
        tvAllBorrow.setOnClickListener(this);
        btPay.setOnClickListener(this);
        ivCallPhone.setOnClickListener(this);

        // The hash is MD5 applied to the concatenation of MD5(id) with itself. getBuySubmit sends
        // it as no_check_pass when the user buys without a password.
        if (!TextUtils.isEmpty(bao_user_id)) {
            baoUserId_MD5 = MD5Util.toMD5(MD5Util.toMD5(bao_user_id) + MD5Util.toMD5(bao_user_id));
        }

        // Both requests start at once and their callbacks can arrive in either order. Each one
        // fills only its own views.
        getData();
        getCount();

        // throttleFirst keeps the first tap and drops any further taps for the next 1.5 seconds,
        // so a quick double tap starts pay() once.
        RxView.clicks(tvConfirmPay).throttleFirst(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(unit -> pay());

    }

    /**
     * Asks the server how many shares this user may still buy and shows that limit in tvNum.
     */
    public void getCount() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Refreshes the login flags before building the request; pay() reads islogin later to
        // decide between buying and the login screen.
        islogin = getInfoString("is_login");
        ifset = getInfoString("ifset");

        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("p_id", ProductId);
        // An islogin value of "3" is treated as logged out, so user id and token are left out and
        // the server answers anonymously.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        // The signature is computed over every entry already in the map, so signMsg must be added
        // last; any entry added after it would not be covered.
        map.put("signMsg", Httphelp.getPaixu(this, map, appver_code));
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_buy_product_count", map);
        // Ten-second connection timeout. The cache expiry of 1000 ms lets an identical GET within
        // about a second be answered from the xUtils cache.
        HttpUtils http = new HttpUtils(10000);
        http.configCurrentHttpCacheExpiry(1000);
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        http.send(method, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                showShortToast();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                LogUtil.Log(result);
                try {
                    JSONObject jb = new JSONObject(result);
                    String request = jb.optString("request");
                    // Only request "1" updates the label; any other status and a parse error leave
                    // the old text in place.
                    if (request.equals("1")) {
                        JSONObject objt = jb.optJSONObject("code");
                        tvNum.setText(String.format(getString(R.string.upper_limit_share), objt.optString("can_buy_count")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Loads the product detail, fills the title, price per share and remaining amount, rebuilds
     * the coupon list, and attaches the watcher that recalculates the expected return.
     */
    public void getData() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("p_id", ProductId);
        // Same login rule as getCount: with islogin "3", user id and token are not sent.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        map.put("signMsg", Httphelp.getPaixu(this, map, appver_code));
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_get_product_detail_v2", map);
        HttpUtils http = new HttpUtils(10000);
        http.configCurrentHttpCacheExpiry(1000);
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        http.send(method, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                showShortToast();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                LogUtil.Log(result);
                try {
                    // A status other than "1" leaves every view and productDetailBean untouched;
                    // any exception from parsing or from missing fields is only printed.
                    String request = JsonUtils.getValue(result, "request");
                    if (request.equals("1")) {
                        productDetailBean = JsonUtils.fromJson(result, ProductDetailBean.class);
                        // The title combines the product name with its term through the stage
                        // format string.
                        tvTitle.setText(String.format(getString(R.string.stage), (productDetailBean.code.product_name + productDetailBean.code.term)));
                        tvPer.setText(String.format(getString(R.string.yuan_share), productDetailBean.code.money_low));
                        tvCanUseNo.setText(String.format(getString(R.string.yuan), productDetailBean.code.money_ye));

                        // The coupon row is enabled only when the user holds at least one coupon
                        // and shares remain. For example, with sendcount 100 and r_soldcount 100
                        // the difference is 0, so the row becomes unclickable and shows the "none
                        // available" text.
                        if (!productDetailBean.code.u_jiaxi_get.isEmpty() && (productDetailBean.code.sendcount - productDetailBean.code.r_soldcount != 0)) {
                            tv_jiaxiquan.setText("请选择加息券");
                            rl_jiaxiquan.setClickable(true);

                            if (!productDetailBean.code.u_jiaxi_get.isEmpty()) {
                                // Clearing first matters because showFail and onActivityResult
                                // call getData again; without the clear, a refresh would append a
                                // second copy of every coupon.
                                jiaxiQuanList.clear();
                                jiaxiQuanIdList.clear();
                                // Index 0 is the "do not use" entry with id "0", so the coupon at
                                // index k in u_jiaxi_get sits at list index k + 1.
                                // showCouponDialog and selectIndex below rely on this offset.
                                jiaxiQuanList.add("暂不使用");
                                jiaxiQuanIdList.add("0");
                            }

                            for (int i = 0; i < productDetailBean.code.u_jiaxi_get.size(); i++) {
                                // Each label reads "+rate% date" followed by the expiry suffix,
                                // with the end time formatted as yyyy-MM-dd.
                                final String date1 = KotlinExtKt.formatTime(productDetailBean.code.u_jiaxi_get.get(i).date_end, "yyyy-MM-dd");
                                jiaxiQuanList.add("+" + productDetailBean.code.u_jiaxi_get.get(i).rate + "% " + date1 + "到期");
                                jiaxiQuanIdList.add(productDetailBean.code.u_jiaxi_get.get(i).id);
                            }
                            // A new adapter replaces the old one on every refresh, so any
                            // selection made in an earlier dialog is lost.
                            adapter = new ChooseJiaxiAdapter(context, jiaxiQuanList, jiaxiQuanIdList);
                        } else {
                            rl_jiaxiquan.setClickable(false);
                            tv_jiaxiquan.setText("暂无可用");
                        }

                        // A product counts as open when last_seconds is 0 and shares remain. The
                        // flag passed to editTextListen is "0" for open and "1" for closed; "1"
                        // makes changeJiaxi grey out the button text.
                        if (productDetailBean.code.last_seconds == 0 && productDetailBean.code.sendcount - productDetailBean.code.r_soldcount != 0) {
                            if (!productDetailBean.code.u_jiaxi_get.isEmpty()) {
                                // The first coupon is preselected. adapter is not null here
                                // because this branch needs the same conditions that created it
                                // above.
                                jiaxiid = productDetailBean.code.u_jiaxi_get.get(0).id;

                                // selectIndex 1 highlights the first real coupon, because index 0
                                // is the "do not use" entry.
                                adapter.selectIndex = 1;
                                final String date = KotlinExtKt.formatTime(productDetailBean.code.u_jiaxi_get.get(0).date_end, "yyyy-MM-dd");
                                SpanUtils.with(tv_jiaxiquan)
                                        .append("+" + productDetailBean.code.u_jiaxi_get.get(0).rate + "%").setForegroundColor(ContextCompat.getColor(context, R.color.font_color_ff7c00)).setFontSize(15, true)
                                        .append("  (" + date + "到期)").setForegroundColor(ContextCompat.getColor(context, R.color.font_color_666666)).setFontSize(13, true)
                                        .create();
                            }
                            // The expected return is not computed now; it only updates once
                            // et_input changes.
                            editTextListen("0");
                        } else {
                            editTextListen("1");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Watchers are added and never removed, so after a refresh or a coupon choice several watchers
     * run changeJiaxi on each keystroke, each with the close flag it was created with. The last
     * one added runs last and decides the final button state.
     */
    private void editTextListen(final String close) {
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeJiaxi(close);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows the coupon list as a bottom sheet. Tapping a row only highlights it; the tvRight
     * action applies the choice, and tvConfirm closes the sheet without applying anything.
     */
    private void showCouponDialog() {
        final View view = getLayoutInflater().inflate(R.layout.choose_jiaxiquan, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        final ListView listView = view.findViewById(R.id.lv_jiaxiquan);
        listView.setSelector(R.color.transparent);
        TextView tv_jiaTop = view.findViewById(R.id.tv_jiaTop);
        listView.setAdapter(adapter);
        // Each row tap rebinds the tvRight listener, so tvRight applies the position from the most
        // recent row tap. Before any row is tapped, tvRight has no listener set here.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            adapter.selectIndex = position;
            adapter.notifyDataSetChanged();
            view.findViewById(R.id.tvRight).setOnClickListener(v -> {

                LogUtils.e("加息券", adapter.textjia);
                LogUtils.e("加息券ID", adapter.jiaxiId);

                // Position 0 is the "do not use" entry, which is shown with the adapter's text as
                // is. Any other position maps to u_jiaxi_get at position − 1; for example,
                // position 2 maps to u_jiaxi_get.get(1).
                if (position == 0) {
                    tv_jiaxiquan.setText(adapter.textjia);
                } else {
                    ArrayList<ProductDetailBean.JiaxiData> u_jiaxi_get = productDetailBean.code.u_jiaxi_get;

                    int i = position - 1;
                    final String date = KotlinExtKt.formatTime(u_jiaxi_get.get(i).date_end, "yyyy-MM-dd");
                    SpanUtils.with(tv_jiaxiquan)
                            .append("+" + productDetailBean.code.u_jiaxi_get.get(i).rate + "%")
                                .setForegroundColor(ContextCompat.getColor(context,R.color.font_color_ff7c00))
                                .setFontSize(15,true)
                                .append("  ("
                                        + date
                                        + "到期)")
                                .setForegroundColor(ContextCompat.getColor(context,R.color.font_color_666666))
                                .setFontSize(13,true)
                                .create();
                }
                // jiaxiid comes from the adapter rather than from position. addrate is reset here
                // only when no coupon is chosen; otherwise changeJiaxi looks up the new rate from
                // the matching coupon id.
                jiaxiid = adapter.jiaxiId;
                if (jiaxiid.equals("0")) {
                    addrate = "0";
                }
                // The expected return is recalculated at once for the current input. For an open
                // product this happens only while shares remain; a closed product is recalculated
                // with the greyed-out flag. Either way another watcher is added.
                if (productDetailBean.code.last_seconds == 0) {

                    if (productDetailBean.code.sendcount - productDetailBean.code.r_soldcount != 0) {
                        changeJiaxi("0");
                    }
                    editTextListen("0");
                } else {
                    changeJiaxi("1");
                    editTextListen("1");
                }
                dialog.cancel();

            });
        });
        // The title bar must be removed before setContentView, or the window feature request
        // fails.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);

        // Full width, content height and bottom gravity make the dialog slide in as a sheet along
        // the bottom edge, using the animation style set above.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);

        view.findViewById(R.id.tvConfirm).setOnClickListener(v -> dialog.cancel());

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Rejects an insertion that is exactly one space by returning an empty replacement. Returning
     * null keeps the typed text, so a pasted string containing spaces among other characters still
     * gets through.
     */
    private final InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        String speChat2 = " ";
        if (source.equals(speChat2)) {
            return "";
        }
        return null;
    };

    /**
     * 计算收益
     */
    private double Interest(double invest_count, double tz_rate) {
        // Both log lines only trace the inputs; the result does not depend on addrate here, only
        // on the rate passed in.
        LogUtils.e("totalRate", "add==" + addrate + "to==" + tz_rate);
        double to = MathUtils.mul(invest_count, tz_rate);
        LogUtils.e("totalRate", "add==" + addrate + "to==" + tz_rate + "=====" + to);
        // Result = amount × annual % × days / 36500, rounded to 2 decimals, where 36500 is 365
        // days times 100 percent. Example: 500 at 10% for 30 days gives 150000 / 36500 = 4.11.
        return MathUtils.divi(MathUtils.mul(to, Double.parseDouble(productDetailBean.code.days)), 36500, 2);
    }

    /**
     * Recomputes the button state and the expected return from the share count in et_input. The
     * close flag "1" shows the greyed-out label and anything else the invest label. An empty field
     * or the single character "0" shows 0.00.
     */
    private void changeJiaxi(String close) {

        String countMoney = et_input.getText().toString();

        if (!TextUtils.isEmpty(countMoney)) {
            if (!countMoney.equals("0")) {
                if (close.equals("1")) {
                    tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.bg_color_cccccc));
                    tvConfirmPay.setText("暂未开放");
                } else {
                    tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.font_color_f38b28));
                    tvConfirmPay.setText(getString(R.string.I_want_to_invest));
                }
                // The button stays clickable even in the greyed-out state; pay() does its own
                // checks of login, remaining shares and input.
                tvConfirmPay.setClickable(true);

                // A periods value of "0" selects the day-based formula in Interest(); any other
                // value selects the monthly repayment schedules below, where periods is the number
                // of months.
                if (productDetailBean.code.periods.equals("0")) {

                    // The input is a share count, so the amount is shares × price per share; for
                    // example, 5 shares at a money_low of 100 give 500.
                    double invest_count = MathUtils.mul(Double.parseDouble(countMoney), Double.parseDouble(productDetailBean.code.money_low));

                    // In this branch addrate is not reset when no coupon is chosen; it keeps
                    // whatever value the coupon dialog or the periodic branch last left.
                    if (!jiaxiid.equals("0")) {
                        for (final ProductDetailBean.JiaxiData data : productDetailBean.code.u_jiaxi_get) {
                            if (data.id.equals(jiaxiid)) {
                                addrate = data.rate;
                            }
                        }
                    }
                    // Coupon percentage plus the base annual rate; for example, "2" and "8" give
                    // 10.
                    double rate = MathUtils.add(addrate, productDetailBean.code.rate_year);

                    double allRate = Interest(invest_count, rate);

                    // Input that starts with 0, such as "05", is cleared. Clearing fires the
                    // watcher again with empty text, which resets the display to 0.00.
                    if (countMoney.indexOf('0') == 0) {
                        et_input.setText("");
                    } else if (addrate.equals("0")) {
                        tvExpectMoney.setText(String.format("%s元", MD5Util.formatComma(String.format("%.2f", allRate))));
                    } else {
                        // The coupon part is computed alone and subtracted from the total to get
                        // the base part. Example: 500, base 8%, coupon 2%, 30 days gives a total
                        // of 4.11 and a coupon part of 0.82, so the label shows 3.29 plus 0.82,
                        // with the coupon part highlighted.
                        final double afterRate = Interest(invest_count, Double.parseDouble(addrate));
                        LogUtils.e("总金额：" + allRate);
                        LogUtils.e("加息券：" + afterRate);
                        LogUtils.e("本金利息：" + (allRate - afterRate));
                        SpanUtils.with(tvExpectMoney)
                                .append(String.format("%s元 + ", MD5Util.formatComma(String.format("%.2f", allRate - afterRate))))
                                .append(String.format("%s元", MD5Util.formatComma(String.format("%.2f", afterRate)))).setForegroundColor(ContextCompat.getColor(context, R.color.font_color_ff7c00))
                                .create();
                    }

                } else {
                    // Here addrate is reset whenever no coupon is selected, so a rate left from an
                    // earlier coupon does not count.
                    if (!jiaxiid.equals("0")) {
                        for (final ProductDetailBean.JiaxiData data : productDetailBean.code.u_jiaxi_get) {
                            if (data.id.equals(jiaxiid)) {
                                addrate = data.rate;
                            }
                        }
                    } else {
                        addrate = "0";
                    }
                    //月利率（含加息券 / 不含加息券）
                    double tzrate = (Double.parseDouble(productDetailBean.code.rate_year) + Double.parseDouble(addrate)) / 100 / 12;
                    double rage = Double.parseDouble(productDetailBean.code.rate_year) / 100 / 12;
                    LogUtils.e("本金利息+加息券", tzrate);
                    //先息后本利息计算
                    double tylixi = 0, tyaddlixi = 0;
                    // For paytype 1, interest is count × monthly rate × months. countMoney is
                    // still the share count here; the price per share is applied further down.
                    if (productDetailBean.code.paytype == 1) {
                        tylixi = Double.parseDouble(countMoney) * (tzrate) * Double.parseDouble(productDetailBean.code.periods);
                        tyaddlixi = Double.parseDouble(countMoney) * (rage) * Double.parseDouble(productDetailBean.code.periods);
                    }
                    //等额本金利息计算
                    if (productDetailBean.code.paytype == 3) {
                        // For paytype 3, the same amount of principal is repaid each month and
                        // interest is charged on the remaining balance. Example: count 3, 3
                        // months, rate 0.01: balances of 3, 2 and 1 give 0.03 + 0.02 + 0.01 =
                        // 0.06.
                        double dx_benjin = Double.parseDouble(countMoney) / Double.parseDouble(productDetailBean.code.periods);
                        double drlixi = Double.parseDouble(countMoney);
                        double drbenjin = Double.parseDouble(countMoney);
                        for (int i = 0; i < Integer.parseInt(productDetailBean.code.periods); i++) {
                            tylixi += drlixi * (tzrate);
                            tyaddlixi += drbenjin * (rage);
                            drlixi = drlixi - dx_benjin;
                            drbenjin = drbenjin - dx_benjin;
                        }

                    }
                    //等额本息利息计算
                    if (productDetailBean.code.paytype == 4) {
                        // For paytype 4, the level monthly payment is P·r·(1+r)^n / ((1+r)^n − 1),
                        // and total interest is payment × n − P. It is computed once with and once
                        // without the coupon rate.
                        double bxjemoney = Double.parseDouble(countMoney) * (tzrate) * Math.pow((tzrate + 1), Double.parseDouble(productDetailBean.code.periods)) / (Math.pow((tzrate + 1), Double.parseDouble(productDetailBean.code.periods)) - 1);
                        tylixi = bxjemoney * Double.parseDouble(productDetailBean.code.periods) - Double.parseDouble(countMoney);

                        double bxjemoneyaddjx = Double.parseDouble(countMoney) * (rage) * Math.pow((rage + 1), Double.parseDouble(productDetailBean.code.periods)) / (Math.pow((rage + 1), Double.parseDouble(productDetailBean.code.periods)) - 1);
                        tyaddlixi = bxjemoneyaddjx * Double.parseDouble(productDetailBean.code.periods) - Double.parseDouble(countMoney);

                    }
                    //到期还本付息利息计算
                    if (productDetailBean.code.paytype == 5) {
                        // Paytype 5 uses the same simple-interest formula as paytype 1. For any
                        // other paytype both totals stay 0 and the display shows 0.00.
                        tylixi = Double.parseDouble(countMoney) * (tzrate) * Double.parseDouble(productDetailBean.code.periods);
                        tyaddlixi = Double.parseDouble(countMoney) * (rage) * Double.parseDouble(productDetailBean.code.periods);
                    }

                    // Scaling by the price per share turns per-share interest into money. zongjl
                    // is the total including the coupon, benjin excludes it, and lixi is their
                    // difference, which is the coupon's share.
                    double zongjl = (Double.parseDouble(productDetailBean.code.money_low) * tylixi);
                    LogUtils.e("总金额：" + zongjl);
                    double benjin = (Double.parseDouble(productDetailBean.code.money_low) * tyaddlixi);
                    LogUtils.e("benjin：" + benjin);
                    double lixi = zongjl - benjin;
                    LogUtils.e("lixi：" + lixi);
                    // With no coupon the label shows the total alone; otherwise it shows the base
                    // interest plus the coupon interest, with the coupon interest highlighted.
                    if (Double.parseDouble(addrate) == 0) {

                        SpanUtils.with(tvExpectMoney)
                                .append(String.format("%s元", MD5Util.formatComma(String.format("%.2f", zongjl)))).create();
                    } else {
                        SpanUtils.with(tvExpectMoney)
                                .append(String.format("%s元 + ", MD5Util.formatComma(String.format("%.2f", benjin))))
                                .append(String.format("%s元", MD5Util.formatComma(String.format("%.2f", lixi)))).setForegroundColor(ContextCompat.getColor(context, R.color.font_color_ff7c00))
                                .create();
                    }
                }
            } else {
                if (close.equals("1")) {
                    tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.bg_color_cccccc));
                    tvConfirmPay.setText("暂未开放");
                } else {
                    tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.font_color_f38b28));
                    tvConfirmPay.setText("我要出借");
                }
                tvConfirmPay.setClickable(true);
                // This branch handles input of exactly "0": the field loses focus and the expected
                // return reads 0.00.
                et_input.clearFocus();
                tvExpectMoney.setText("0.00元");
            }
        } else {
            // With an empty field the button always shows the invest label on a grey background,
            // whatever the close flag says.
            tvExpectMoney.setText("0.00元");
            tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.bg_color_cccccc));
            tvConfirmPay.setText("我要出借");
            tvConfirmPay.setClickable(true);
        }
    }

    /**
     * Checks the user's profile before a recharge. A trade password and a real name are both
     * needed to reach SelectRechargeActivity; if either is missing the user is sent to
     * SecuritySetActivity.
     */
    private void getPersonInfo() {
        showHud("正在加载");
        // The shared map is cleared so that keys left from an earlier request do not leak into
        // this signature.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        String signMsg = Httphelp.getPaixu(this, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);
        Log.i("aaa", "获取用户详细信息 ===========" + YxbaoUrl.public_url + "get_u_info");
        HttpUtils http = new HttpUtils();
        http.configTimeout(15 * 1000);
        http.configCurrentHttpCacheExpiry(1000);
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        http.send(method, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        showShortToast();
                        dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        try {
                            JSONObject json = new JSONObject(result);
                            // getString throws if "request" or "msg" is absent; the catch block
                            // then hides the loading view and shows the generic toast.
                            String request = json.getString("request");
                            String msg = json.getString("msg");
                            if (request.equals("1")) {
                                dismiss();
                                Log.i("aaa", "请求的数据====" + result);
                                PersoninfoUResp resp = JsonUtils.fromJson(result, PersoninfoUResp.class);
                                if (resp.request.equals("1")) {
                                    // Empty strings count as "not set". The trade password is
                                    // checked before the real name.
                                    String pass_deal = resp.code.platform.pass_deal;
                                    if (pass_deal.length() > 0) {
                                        String real_name = resp.code.info.name_real;
                                        if (real_name.length() > 0) {
                                            Intent in = new Intent(WantInvestActivity.this,
                                                    SelectRechargeActivity.class);
                                            // The server's remind text is passed on to the
                                            // recharge screen as the "msg" extra.
                                            in.putExtra("msg", resp.code.remind);
                                            startActivity(in);
                                        } else {
                                            Log.i("aaa", "未设置实名");
                                            startActivity(SecuritySetActivity.class);
                                        }
                                    } else {
                                        Log.i("aaa", "未设置交易密码");
                                        startActivity(SecuritySetActivity.class);
                                    }
                                }
                            } else if (request.equals("0")) {
                                dismiss();
                                showLongToast(msg);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            dismiss();
                            showShortToast();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the listeners set in initView.
        switch (v.getId()) {
            case R.id.btPay: {
                // With no network the user only sees a toast; otherwise a fast double click is
                // dropped before the profile request.
                if (NetworkHelp.isNetworkAvailable(this)) {
                    if (!ButtonClickUtils.isFastDoubleClick()) {
                        getPersonInfo();
                    }
                } else {
                    showLongToast();
                    return;
                }
            }
            break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivCallPhone:
                quitDialog();
                break;
            //加息券选取金额内容板块
            case R.id.rl_jiaxiquan:
                showCouponDialog();
                break;

            //借出全部
            case R.id.tvAllBorrow:
                // Fills the field with last_money_count, but only when money_ye is non-empty.
                // setText fires the watchers, so the expected return updates at once.
                if (productDetailBean != null) {
                    if (!TextUtils.isEmpty(productDetailBean.code.money_ye)) {
                        et_input.setText(productDetailBean.code.last_money_count);
                        // Moves the cursor to the end of the inserted number.
                        et_input.setSelection(et_input.getText().length());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 出借点击事件
     */
    private void pay() {
        // islogin is the value last read by getData or getCount when they started.
        LogUtil.Log("开始支付islogin=", islogin);
        // A missing islogin or the value "3" sends the user to login, with the iffragment extra
        // set to "1", instead of buying.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            inputCount = et_input.getText().toString();
            LogUtils.e(inputCount);
            // Only a loaded product with shares left can be bought; otherwise, including before
            // getData has succeeded, the sold-out toast is shown.
            if (productDetailBean != null && productDetailBean.code.sendcount - productDetailBean.code.r_soldcount > 0) {
                // "[0-9]*" accepts digits only, so signs, decimals and spaces are rejected; "0"
                // alone is refused separately.
                Pattern pattern = Pattern.compile("[0-9]*");
                if (!TextUtils.isEmpty(inputCount) && !inputCount.equals("")) {
                    if (pattern.matcher(inputCount).matches() && !inputCount.equals("0")) {

                        getBuyData();
                    } else {
                        showLongToast("请填写正确的购买份数");
                    }
                } else {
                    showLongToast("请填写正确的购买份数");
                }

            } else {
                showLongToast("产品已经被抢光");
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("iffragment", "1");
            startActivity(intent);
        }
    }

    /**
     * 点击支付 获取支付信息
     */
    private void getBuyData() {

        // Pre-check before buying: the count and product id are signed and sent as a GET through
        // RetrofitHttp, with a 15-second timeout. The request runs on an I/O thread and the result
        // is handled on the main thread.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("want_buy_count", inputCount);
        map.put("p_id", ProductId);
        String signMsg = Httphelp.getPaixu(this, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_buy", map);
        LogUtil.Log("pDetail==lijitou=url==" + YxbaoUrl.public_url + "ajax_buy");
        showHud();
        // Registering with rxManager ties the subscription to the activity's manager rather than
        // leaving it detached.
        rxManager.register(RetrofitHttp.getInstance().coolTime(url)
                .timeout(15, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(strings -> {
                    LogUtils.e("pay---", "click pay btn - getBuyData result");
                    dismiss();
                    final int request = JsonUtils.getIntValue(strings, "request");
                    final String msg = JsonUtils.getValue(strings, "msg");
                    if (request == 1) {
                        // An empty stored value falls back to "2". "2" opens the password dialog,
                        // "0" submits without a password, and any other value shows a toast only.
                        ifbuyway = getInfoString("", "");
                        if (TextUtils.isEmpty(ifbuyway) || ifbuyway == null) {
                            ifbuyway = "2";
                        }
                        if (ifbuyway.equals("2")) {
                            showPassword();
                        } else if (ifbuyway.equals("0")) {
                            // The button is disabled and greyed out while the password-free submit
                            // runs; getBuySubmit's callbacks and its no-network branch turn it
                            // back on.
                            tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.font_color_f0f0f0));
                            tvConfirmPay.setClickable(false);
                            getBuySubmit();
                        } else {
                            showLongToast("交易密码为1");
                        }
                    } else if (request == 0) {
                        showShortToast(msg);
                    }

                },
                throwable -> {
                    // Timeouts and network errors end up here: the loading view is hidden and the
                    // throwable text is shown as a toast.
                    dismiss();
                    showShortToast(throwable.toString());
                }));
    }

    /**
     * 购买提交
     */
    private void getBuySubmit() {
        // The cancel listener and the callbacks below dismiss this dialog; this method does not
        // call show on it.
        final BuyDialog buyDialog = new BuyDialog(WantInvestActivity.this);
        buyDialog.setOnCancelListener(dialog -> {
            if (dialog != null) {
                buyDialog.dismiss();
            }
        });

        if (NetworkHelp.isNetworkAvailable(WantInvestActivity.this)) {
            map.clear();
            try {
                // With a password, the signature is computed over the full parameter set including
                // pass_deal. The map is then cleared and refilled with the same entries in the
                // same order, and signMsg is appended, so the posted body holds the same entries
                // the signature was computed over.
                if (!TextUtils.isEmpty(buypassword) && !buypassword.equals("")) {
                    map.put("app_device", "1");
                    map.put("app_ver", versionName);
                    map.put("bao_user_id", bao_user_id);
                    map.put("access_token", access_token);
                    map.put("p_id", ProductId);
                    map.put("pass_deal", buypassword);
                    // jiaxiid is sent only when a coupon is selected. no_check_pass carries the
                    // hashed user id only in the password-free path.
                    if (!jiaxiid.equals("0")) {
                        map.put("jiaxiid", jiaxiid);
                    }
                    map.put("buy_count", inputCount);
                    if (ifbuyway.equals("0")) {
                        map.put("no_check_pass", baoUserId_MD5);
                    }

                    String signMsg = Httphelp.getPaixu(WantInvestActivity.this, map, appver_code);

                    map.clear();
                    map.put("app_device", "1");
                    map.put("app_ver", versionName);
                    map.put("bao_user_id", bao_user_id);
                    map.put("access_token", access_token);
                    map.put("p_id", ProductId);
                    map.put("pass_deal", buypassword);
                    if (!jiaxiid.equals("0")) {
                        map.put("jiaxiid", jiaxiid);
                    }
                    map.put("buy_count", inputCount);
                    if (ifbuyway.equals("0")) {
                        map.put("no_check_pass", baoUserId_MD5);
                    }
                    map.put("signMsg", signMsg);

                } else {
                    map.put("app_device", "1");
                    map.put("app_ver", versionName);
                    map.put("bao_user_id", bao_user_id);
                    map.put("access_token", access_token);
                    map.put("p_id", ProductId);
                    if (!jiaxiid.equals("0")) {
                        map.put("jiaxiid", jiaxiid);
                    }
                    map.put("buy_count", inputCount);
                    if (ifbuyway.equals("0")) {
                        map.put("no_check_pass", baoUserId_MD5);
                    }
                    String signMsg = Httphelp.getPaixu(WantInvestActivity.this, map, appver_code);
                    map.put("signMsg", signMsg);
                }

                String url = YxbaoUrl.public_url + "ajax_product_buy_submit";
                LogUtil.Log("submit===" + url);
                // Each map entry becomes a form body parameter of the POST, so the form fields
                // match the signed parameters.
                RequestParams params = new RequestParams();
                for (String key : map.keySet()) {
                    params.addBodyParameter(key, map.get(key));
                }

                HttpUtils http = new HttpUtils();
                http.configTimeout(15 * 1000);
                http.configCurrentHttpCacheExpiry(1000);
                HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
                http.send(method, url, params, new RequestCallBack<String>() {

                    // On failure the dialogs are closed, and in the password-free path the button
                    // that getBuyData disabled is turned back on.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        showShortToast();
                        if (psdDialog != null) {
                            psdDialog.cancel();
                        }
                        if (buyDialog != null) {
                            buyDialog.dismiss();
                        }
                        if (ifbuyway.equals("0")) {
                            tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.font_color_ff7c00));
                            tvConfirmPay.setClickable(true);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The same cleanup runs on success before the body is parsed, so the
                        // button returns even if parsing fails.
                        if (ifbuyway.equals("0")) {
                            tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.font_color_ff7c00));
                            tvConfirmPay.setClickable(true);
                        }
                        if (psdDialog != null) {
                            psdDialog.cancel();
                        }
                        if (buyDialog != null) {
                            buyDialog.dismiss();
                        }
                        LogUtil.Log(arg0.result);
                        String result = arg0.result;
                        try {
                            JSONObject jb = new JSONObject(result);
                            int request = jb.getInt("request");
                            String msg = jb.getString("msg");
                            // Status 1 opens the non-cancelable success dialog and status 0 opens
                            // the refresh dialog with the server's message; any other status shows
                            // nothing.
                            if (request == 1) {
                                ToastUtils.showToast(context,msg);
                                showSuccess();
                            } else if (request == 0) {
                                ToastUtils.showToast(context,msg);
                                showFail(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no network, the button that getBuyData may have disabled is turned back on.
            tvConfirmPay.setBackgroundColor(getResources().getColor(R.color.font_color_ff7c00));
            tvConfirmPay.setClickable(true);
            ToastUtils.showToast(WantInvestActivity.this, "网络已断开，请连接后重试。");
        }
    }

    private void showPassword() {
        // A new view is inflated on every call, but it is used only the first time the dialog is
        // built; later calls reuse the first dialog and just clear its field.
        final View view = getLayoutInflater().inflate(R.layout.dialog_password, null);
        if (psdDialog == null) {
            psdDialog = new Dialog(this);

            TextView tv_confirm = view.findViewById(R.id.tv_confirm);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            ed_password = view.findViewById(R.id.ed_password);

            // Blocks typed single spaces with the shared filter.
            ed_password.setFilters(new InputFilter[]{filter});

            tv_cancel.setOnClickListener(v -> {
                if (psdDialog != null) {
                    psdDialog.cancel();
                }
            });

            // Returns true for Enter key events, so pressing Enter in the field does not trigger
            // any default editor action.
            ed_password.setOnEditorActionListener((v1, actionId, event) -> event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);

            tv_confirm.setOnClickListener(v -> {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    String mPassword = ed_password.getText().toString().trim();

                    // The trimmed password must be 6 to 18 characters long and use only letters,
                    // digits and the listed symbols; for example, "abc123" passes and "ab 12"
                    // fails.
                    if (mPassword.length() >= 6 && mPassword.matches("[A-Za-z0-9!@#$%^*_]+") && mPassword.length() <= 18 && !TextUtils.isEmpty(mPassword)) {
                        // The password is kept in buypassword, so getBuySubmit sends it as
                        // pass_deal and includes it in the signature.
                        buypassword = mPassword;
                        psdDialog.cancel();
                        getBuySubmit();
                    } else {
                        showLongToast("请正确填写交易密码");
                        ed_password.requestFocus();
                    }
                }
            });

            // Back closes the dialog and is consumed, so it does not also close the activity
            // behind it.
            DialogInterface.OnKeyListener keyListener = (dialog1, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (psdDialog != null) {
                        psdDialog.cancel();
                    }
                    return true;
                }
                return false;
            };
            psdDialog.setOnKeyListener(keyListener);

            psdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            psdDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            ed_password.setText("");
        }
        // Touching outside the dialog does not dismiss it; only cancel, back or a valid confirm
        // closes it.
        psdDialog.setCanceledOnTouchOutside(false);
        psdDialog.show();
    }

    /**
     * Neither back nor an outside touch closes this dialog. Both buttons close this screen: one
     * opens MainActivity with jifenJump set to "6", the other opens InvestManageActivity.
     */
    private void showSuccess() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_prompt, null);
        final Dialog dialog = new Dialog(this);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_title.setText("投资提示");
        tv_content.setText("投资成功");
        tv_confirm.setText("去发现转转");
        tv_cancel.setText("去查看出借列表");
        tv_confirm.setOnClickListener(v -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                dialog.cancel();
                finish();
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("jifenJump", "6");
                startActivity(intent);
            }
        });
        tv_cancel.setOnClickListener(v -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                if (dialog != null) {
                    dialog.cancel();
                }
                finish();
                Intent in = new Intent(this, InvestManageActivity.class);
                startActivity(in);
            }
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows the server's failure message. The refresh button and the back key both clear the input
     * and reload the product detail; the buy limit from getCount is not reloaded here.
     */
    private void showFail(String msg) {
        final View view = getLayoutInflater().inflate(R.layout.dialog_fail, null);
        final Dialog dialog = new Dialog(this);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(msg);
        tv_confirm.setText("刷新页面");
        // Clearing et_input before getData fires the existing watchers with empty text, which
        // resets the expected return to 0.00.
        tv_confirm.setOnClickListener(v -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                if (dialog != null) {
                    dialog.cancel();
                }
                et_input.setText("");
                getData();
            }
        });

        //返回键关闭弹窗并刷新页面
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (dialog != null) {
                    dialog.cancel();
                    et_input.setText("");
                    getData();
                }
                return true;
            }
            return false;
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //客服电话
    private void quitDialog() {
        // Shows the customer service number in MyDialog; its action opens the phone dialer with
        // the number filled in, through ACTION_DIAL.
        TextView tv_content = new TextView(this);
        tv_content.setText("400-0000-000");
        tv_content.setTextColor(getResources().getColor(R.color.font_color_4d4d4d));
        tv_content.setTextSize(15);
        new MyDialog(this, "客服电话", "400-0000-000", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number entered, and the user still has to
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
                dismiss();
            }
        }).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 22 causes both the product detail and the buy limit to be reloaded.
        if (requestCode == 22) {
            getData();
            getCount();
        }
    }
}
