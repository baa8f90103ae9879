/*
 * A screen for transferring one held product. It loads the product's figures with a signed GET
 * request, lets the user pick a markdown or a markup, and takes a share count and an amount. Two
 * text watchers share copies, downMoney, copiesint, maxcopies and ifDownup; they show a recomputed
 * transfer rate and enable the button only while the count lies within the limits and an amount is
 * entered. The button fetches a breakdown that the handler shows in a dialog, whose confirm posts
 * the transfer. initView must run before InstanceAfter, which uses the toast and views it creates.
 */
package lorbenex.app.android.ui.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.ProductInfoResp;
import lorbenex.app.android.bean.TurnProductInfoResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DeleteclearContent;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.SpannedUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 转让债务
 */
public class BondTransferDetailActivity extends BaseActivity {

    private String appver_code;
    private String versionName;
    /**
     * Sent unchanged as app_device in every request built here.
     */
    private String cs_device = "1";
    private CustomToast customToast;
    private String access_token;
    private String baouserid;
    private Context context;
    private TextView tvTop;
    private LinearLayout ll_MarkDown;
    private LinearLayout ll_MarkUp;
    private TextView tv_money_left;
    private TextView tv_money_right;
    private TextView tv_yuqi;
    private TextView tv_yuqi_rate;
    private TextView tv_title;
    private TextView tv_days;
    private ImageView imageDown;
    private ImageView imageUp;
    private ProductInfoResp resp;
    private ImageView iv_delete;
    private ImageView iv_deletefen;
    private Button but_invest;
    private EditText et_downMoney;
    private EditText et_copies;
    private String downMoney;
    private String copies;
    private TextView tv_zhuanYear;
    /**
     * Transfer mode, sent as turn_type: with "1" the amount is added to the interest in the rate
     * formula, with "2" it is subtracted; the markdown and markup rows switch it.
     */
    private String ifDownup = "1";
    private String p_id;
    /**
     * Invested amount (tz_money) from the product response; the numerator of the share limits.
     */
    private double touziMoney;
    /**
     * Price of one share (p_price); the divisor of both share limits.
     */
    private double touziPrice;
    /**
     * Largest allowed share count: first tz_money / p_price, then rebased on the entered amount by
     * the amount watcher; it stays 0.0 until the product response arrives.
     */
    private double maxcopies;
    private double downMoneyint;
    /**
     * Smallest allowed share count, 100 / p_price.
     */
    private double mincopies;
    private TextView tv_zhuanName;
    /**
     * Share count parsed from et_copies; set by both watchers and compared with the limits.
     */
    private double copiesint;
    private double rate_yearlong;
    private String u_p_id;
    /**
     * Formats limits and rates to one decimal, e.g. 10.5 or 30.0.
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Breakdown from get_turn_product_info; read by showTransferDetail and, on confirm, by
     * getAddTurnProduct.
     */
    private TurnProductInfoResp result;
    /**
     * Latest breakdown dialog, kept so the submit callback can cancel it.
     */
    private Dialog dialog;

    /**
     * Receives parsed responses through dispatchMessage, which runs handleMessage at once on the
     * calling thread instead of queuing; what 1 carries ProductInfoResp from getData, what 2
     * carries TurnProductInfoResp from getTurnProduct.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                resp = (ProductInfoResp) msg.obj;
                String money = resp.code.tz_money + "元";
                String profit = resp.code.profit + "元";
                String rate = resp.code.rate_year + "%";
                tv_money_left.setText(SpannedUtil.getSpannableString(context, money));
                tv_money_right.setText(SpannedUtil.getSpannableString(context, profit));
                tv_yuqi.setText(SpannedUtil.getSpannableString(context, rate));
                tv_zhuanYear.setText(resp.code.rate_year + "%");
                tv_title.setText(resp.code.p_name);
                tv_days.setText("剩余" + resp.code.sy_day + "天");
                touziMoney = resp.code.tz_money;
                touziPrice = resp.code.p_price;
                // With tz_money 1000 and p_price 100 this gives maxcopies 10 and mincopies 1; with
                // p_price 50, mincopies is 2.
                maxcopies = touziMoney / touziPrice;
                mincopies = (100 / touziPrice);
            } else if (msg.what == 2) {
                result = (TurnProductInfoResp) msg.obj;
                // Only a successful breakdown opens the dialog.
                if (result.request.equals("1")) {
                    showTransferDetail();// 转让明细弹框提示
                }
            }
        }
    };

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_bond_transfer);
        // Set here before any other method reads context.
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void InstanceAfter() {
        // Each input is paired with its delete icon.
        DeleteclearContent.clearContent(et_copies, iv_deletefen);
        DeleteclearContent.clearContent(et_downMoney, iv_delete);
        findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BondTransferDetailActivity.this.finish();
            }
        });

        // Switching mode only updates ifDownup, the label and the two indicator circles; maxcopies
        // and the shown rate are recomputed the next time the amount field changes.
        ll_MarkUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ifDownup = "2";
                tv_zhuanName.setText("加价金额");
                imageUp.setBackground(getResources().getDrawable(
                        R.drawable.cricle_orange));
                imageDown.setBackground(getResources().getDrawable(
                        R.drawable.cricle_gray));
            }
        });

        ll_MarkDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ifDownup = "1";
                tv_zhuanName.setText("降价金额");
                imageUp.setBackground(getResources().getDrawable(
                        R.drawable.cricle_gray));
                imageDown.setBackground(getResources().getDrawable(
                        R.drawable.cricle_orange));
            }
        });

        // Without a network no product data loads, so resp stays null and the amount watcher
        // returns early.
        if (NetworkHelp.isNetworkAvailable(context)) { // 访问网络
            getData();
        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
        }
        et_copies.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Re-read on every edit so copies matches what getTurnProduct later sends.
                copies = et_copies.getText().toString().trim();
                if (!TextUtils.isEmpty(maxcopies + "")
                        && !TextUtils.isEmpty(mincopies + "")
                        && !TextUtils.isEmpty(copies)) {
                    copiesint = Double.parseDouble(copies);
                    // Uses maxcopies as last set by the handler or the amount watcher; until the
                    // product response arrives both limits are 0.0, so any positive count lands in
                    // the over-maximum branch.
                    if (copiesint <= maxcopies
                            && copiesint >= mincopies
                            && !TextUtils.isEmpty(downMoney)) {
                        // Orange button plus a listener that requests the breakdown; rapid repeat
                        // taps are filtered by ButtonClickUtils.isFastDoubleClick.
                        but_invest.setBackgroundColor(getResources().getColor(
                                R.color.font_color_ff7c00));
                        // 查看转让明细
                        but_invest.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (NetworkHelp.isNetworkAvailable(context)) { // 访问网络
                                    if (!ButtonClickUtils.isFastDoubleClick()) {
                                        // 根据输入的转让份数 和 加息金额 获得转让详情明细
                                        getTurnProduct();
                                    }
                                } else {
                                    customToast.show("网络已断开，请连接后重试。",10);
                                }
                            }
                        });
                    } else if (copiesint > maxcopies) { // 输入的转让份数大于最大可转让份数时弹框提示
                        // The out-of-range branches grey the button and remove its listener.
                        but_invest.setBackgroundColor(getResources()
                                .getColor(R.color.bg_color_cccccc));
                        but_invest.setOnClickListener(null);
                        // Here the limit is shown without df, as Double.toString gives it, e.g.
                        // 10.0.
                        customToast.show("最大可转让份数是" + maxcopies, 10);

                    } else if (copiesint < mincopies) { // 输入的转让份数小于最小可转让份数时弹框提示

                        but_invest.setBackgroundColor(getResources()
                                .getColor(R.color.bg_color_cccccc));
                        but_invest.setOnClickListener(null);
                        customToast.show("最小可转让份数是" + mincopies, 10);
                    }
                } else {
                    // Empty count: the button is greyed with a no-op listener, so taps do nothing.
                    but_invest.setBackgroundColor(getResources().getColor(
                            R.color.bg_color_cccccc));
                    but_invest.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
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
        // Recomputes the share limit and the resulting transfer rate whenever the amount changes.
        // Until the product response has been handled (resp null) it only records the amount.
        et_downMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Recorded before the null check so the count watcher sees the amount even before
                // product data arrives.
                downMoney = et_downMoney.getText().toString().trim();
                if (resp == null) {
                    return;
                }

                // Both fields must be filled; otherwise the else branch restores the product's own
                // rate and disables the button.
                if (!TextUtils.isEmpty(downMoney) && !TextUtils.isEmpty(copies)) {
                    // 降价金额不为空 转让份数也不为空
                    if (ifDownup.equals("1")) { // 降价转让时
                        downMoneyint = Double.parseDouble(downMoney);
                        // A markdown widens the limit: tz_money 1000, amount 50 and p_price 100
                        // give (1000 + 50) / 100 = 10.5 shares.
                        maxcopies = (touziMoney + downMoneyint) / touziPrice;
                        // 输入的转让份数大于最大可转让份数时弹框提示
                        if (copiesint > maxcopies) {
                            // These limit toasts only warn; whether the button is enabled is
                            // decided further down.
                            customToast.show(
                                    "最大可转让份数是" + df.format(maxcopies),
                                    10);
                            // 输入的转让份数小于最小可转让份数时弹框提示
                        } else if (copiesint < mincopies) {
                            customToast
                                    .show("最小可转让份数是"
                                            + df.format(mincopies), 10);
                        }
                        // 转让利率 = (出借本金*年化*剩余天数/100/365 + 降价金额)*365/(出借本金*剩余天数)
                        copiesint = Long.parseLong(copies);
                        // rate_year is parsed as a whole number here.
                        int rate = Integer.parseInt(resp.code.rate_year);

                        // Interest on the transferred part for the remaining days, plus the
                        // amount. Example: 5 shares at 100, rate 10 and 73 days give
                        // 500*10*73/100/365 = 10, and an amount of 20 makes a = 30.
                        double a = copiesint * touziPrice * rate
                                * resp.code.sy_day / 100 / 365 + downMoneyint;
                        // Annualised over principal and days: 365*30 / (500*73) = 0.3, shown as
                        // 30.0%.
                        double turnRate = 365 * a / (copiesint * touziPrice * resp.code.sy_day);
                        tv_zhuanYear.setText(df.format(turnRate * 100) + "%");
                        // Same enabling rule as in the count watcher, checked against the rebased
                        // maxcopies.
                        if (copiesint <= maxcopies
                                && copiesint >= mincopies
                                && !TextUtils.isEmpty(downMoney)) {
                            but_invest.setBackgroundColor(getResources().getColor(
                                    R.color.font_color_ff7c00));
                            // 查看转让明细
                            but_invest.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (NetworkHelp.isNetworkAvailable(context)) { // 访问网络
                                        if (!ButtonClickUtils.isFastDoubleClick()) {
                                            // 根据输入的转让份数 和 加息金额 获得转让详情明细
                                            getTurnProduct();
                                        }
                                    } else {
                                        customToast.show("网络已断开，请连接后重试。",10);
                                    }
                                }
                            });
                        } else {
                            but_invest.setBackgroundColor(getResources().getColor(
                                    R.color.bg_color_cccccc));
                            but_invest.setOnClickListener(null);
                        }
                    } else {  // 加价转让时；加价金额大于最大加价金额时转让利率为负值
                        downMoneyint = Double.parseDouble(downMoney);
                        // A markup narrows the limit: tz_money 1000, amount 50 and p_price 100
                        // give (1000 - 50) / 100 = 9.5 shares.
                        maxcopies = (touziMoney - downMoneyint) / touziPrice;
                        // 输入的转让份数大于最大可转让份数时弹框提示
                        if (copiesint > maxcopies) {
                            customToast.show("最大可转让份数是" + df.format(maxcopies), 10);
                            // 输入的转让份数小于最小可转让份数时弹框提示
                        } else if (copiesint < mincopies) {
                            customToast.show("最小可转让份数是" + df.format(mincopies), 10);
                        }
                        // 转让利率 = (出借本金*年化*剩余天数/100/365 - 加价金额)*365/(出借本金*剩余天数)
                        copiesint = Long.parseLong(copies);
                        int rate = Integer.parseInt(resp.code.rate_year);

                        // Same formula with the amount subtracted: with the figures above and an
                        // amount of 5, a = 10 - 5 = 5 and the rate shows 5.0%.
                        double a = copiesint * touziPrice * rate
                                * resp.code.sy_day / 100 / 365 - downMoneyint;
                        double turnRate = 365 * a / (copiesint * touziPrice * resp.code.sy_day);
                        tv_zhuanYear.setText(df.format(turnRate * 100) + "%");
                        // 最大加价金额计算
                        double MaxMoney = copiesint * touziPrice * rate
                                * resp.code.sy_day / 100 / 365;
                        // MaxMoney is the interest part alone (10 in the example), so an amount
                        // above it makes a and the rate negative; this branch only toasts and
                        // leaves the button as an earlier edit set it.
                        if (downMoneyint > MaxMoney) { // 输入的加价金额大于最大加价金额时弹框提示
                            customToast.show("最大加价金额是" + df.format(MaxMoney), 10);

                        }
                    }
                } else {// 降价金额或者转让份数为空的时候，不做过多的提示。默认情况下将年利率显示
                    // Falls back to the product's own rate_year.
                    tv_zhuanYear.setText(resp.code.rate_year + "%");
                    but_invest.setBackgroundColor(getResources().getColor(
                            R.color.bg_color_cccccc));
                    but_invest.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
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

    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void initView() {
        // Created first because InstanceAfter and every request callback show messages through it.
        customToast = new CustomToast(context);
        // u_p_id identifies the held product in every request; p_id is sent only with the final
        // transfer.
        u_p_id = getIntent().getStringExtra("u_p_id");
        p_id = getIntent().getStringExtra("p_id");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        // appver_code is only the signing input and is never put into the parameters.
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        baouserid = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        tvTop = (TextView) findViewById(R.id.tv_top);
        tvTop.setText("债务详情");
        ll_MarkDown = (LinearLayout) findViewById(R.id.ll_MarkDown);
        ll_MarkUp = (LinearLayout) findViewById(R.id.ll_MarkUp);

        tv_money_left = (TextView) findViewById(R.id.tv_money_left);
        tv_money_right = (TextView) findViewById(R.id.tv_money_right);
        tv_yuqi = (TextView) findViewById(R.id.tv_yuqi);
        tv_yuqi_rate = (TextView) findViewById(R.id.tv_yuqi_rate);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_days = (TextView) findViewById(R.id.tv_days);
        imageDown = (ImageView) findViewById(R.id.imageDown);
        imageUp = (ImageView) findViewById(R.id.imageUp);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_deletefen = (ImageView) findViewById(R.id.iv_deletefen);
        but_invest = (Button) findViewById(R.id.but_invest);
        et_downMoney = (EditText) findViewById(R.id.et_downMoney);
        et_copies = (EditText) findViewById(R.id.et_copies);
        tv_zhuanYear = (TextView) findViewById(R.id.tv_zhuanYear);
        tv_zhuanName = (TextView) findViewById(R.id.tv_zhuanName);

    }

    /**
     * 转让明细
     */
    private void getTurnProduct() {
        // The map is shared by all three requests, so it is cleared first to drop keys left by an
        // earlier one, such as p_id.
        map.clear();
        map.put("app_device", cs_device);
        map.put("app_ver", versionName);
        map.put("bao_user_id", baouserid);
        map.put("access_token", access_token);
        map.put("u_p_id", u_p_id);
        // Count, mode and amount go as the raw field text and mode at tap time.
        map.put("sendcount_turn", copies);
        map.put("turn_type", ifDownup);
        map.put("benifit_turn", downMoney);
        // The signature is computed over the parameters gathered so far and then added, so signMsg
        // is not part of its own input.
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(
                YxbaoUrl.public_url + "get_turn_product_info", map);
        Log.i("aaa", "转让明细=======" + YxbaoUrl.public_url + "get_turn_product_info");
        HttpUtils httpUtils = new HttpUtils();
        // 15-second timeout and a 1000 ms cache expiry for this request.
        httpUtils.configTimeout(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        customToast.show("网络不给力，请稍后再试。", 10);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        int statusCode = info.statusCode;
                        String result = info.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String request = jsonObject.getString("request");
                            String msg = jsonObject.getString("msg");
                            Log.i("aaa", "result=====" + result);
                            // Success parses the whole body and hands it to the handler as what 2,
                            // and "0" shows the server message. Any other value leaves the screen
                            // unchanged, and so does malformed JSON, which only prints a stack
                            // trace.
                            if (request.equals("1")) {
                                TurnProductInfoResp result2 = new Gson().fromJson(
                                        result, TurnProductInfoResp.class);
                                Message msg2 = new Message();
                                msg2.obj = result2;
                                msg2.what = 2;
                                handler.dispatchMessage(msg2);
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
     * 加载dialog显示转让明细
     */
    private void showTransferDetail() {
        // A new dialog is built on each successful breakdown and replaces the dialog field.
        View view = getLayoutInflater().inflate(R.layout.transfer_detail_dialog, null);
        dialog = new Dialog(this, R.style.MyDialog);
        TextView tvTouziMoney = (TextView) view.findViewById(R.id.tv_TouziMoney); //出借金额
        TextView tvUrateYear = (TextView) view.findViewById(R.id.tv_urateYear); // 年化
        TextView tvUSy = (TextView) view.findViewById(R.id.tv_uSy);
        TextView tvTurn = (TextView) view.findViewById(R.id.tv_turn); // 转让方式
        TextView tvSendCount = (TextView) view.findViewById(R.id.tv_sendCount); // 转让金额
        TextView tvMoney = (TextView) view.findViewById(R.id.tv_money);
        TextView tvTurnSy = (TextView) view.findViewById(R.id.tv_turnSy);
        TextView tvTurnYear = (TextView) view.findViewById(R.id.tv_turnYear); // 转让利率
        TextView tvNameMoney = (TextView) view.findViewById(R.id.tv_nameMoney);// 加价 降价

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();


        // Every figure here comes from the server's breakdown, not from the local rate
        // calculation.
        tvTouziMoney.setText(result.code.data.upart_num + "元");
        tvUrateYear.setText(result.code.data.urate_year + "%");
        tvUSy.setText(result.code.data.u_sy + "元");
        tvSendCount.setText(result.code.data.sendcount_turn + "元");
        tvMoney.setText(result.code.data.turn_benifit_turn + "元");
        tvTurnSy.setText(result.code.data.turn_sy + "元");
        tvTurnYear.setText(result.code.data.rate_year_turn + "%");

        // 如果 辨别转让 为 高价转让
        if (result.code.data.turn_type.equals("2")) {
            // turn_type "2" styles the figures orange as a markup; every other value, including
            // "1", is shown as a markdown in blue.
            tvTurn.setText("高价转让");
            tvNameMoney.setText("高价金额");
            tvSendCount.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
            tvMoney.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
            tvTurnSy.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
            tvTurnYear.setTextColor(getResources().getColor(R.color.font_color_ff7c00));
        } else {
            tvTurn.setText("倒贴转让");
            tvNameMoney.setText("倒贴金额");
            tvSendCount.setTextColor(getResources().getColor(R.color.font_bule_00a8f5));
            tvMoney.setTextColor(getResources().getColor(R.color.font_bule_00a8f5));
            tvTurnSy.setTextColor(getResources().getColor(R.color.font_bule_00a8f5));
            tvTurnYear.setTextColor(getResources().getColor(R.color.font_bule_00a8f5));
        }
        // Sizes the window to wrap its content over the MATCH_PARENT layout params set above.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        // 取消
        view.findViewById(R.id.ll_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // 确认
        view.findViewById(R.id.ll_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 请求网络执行转让操作
                getAddTurnProduct();
            }
        });
        // Outside taps do not dismiss it; the close row cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 转让产品接口
     */
    private void getAddTurnProduct() {
        // Cleared first for the same shared-map reason as in getTurnProduct.
        map.clear();
        map.put("app_device", cs_device);
        map.put("app_ver", versionName);
        map.put("bao_user_id", baouserid);
        map.put("access_token", access_token);
        map.put("u_p_id", u_p_id);
        map.put("p_id", p_id);

        map.put("sendcount_turn", copies);
        // Amount and rate are the server's values from the breakdown, while the count is the
        // current field text.
        map.put("benifit_turn", result.code.data.turn_benifit_turn);
        map.put("rate_year_turn", result.code.data.rate_year_turn);
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(
                YxbaoUrl.public_url + "add_turn_product_info", map);
        Log.i("aaa", "加息券url=======" + YxbaoUrl.public_url + "add_turn_product_info");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        customToast.show("网络不给力，请稍后再试。", 10);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        int statusCode = info.statusCode;
                        String result = info.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String request = jsonObject.getString("request");
                            String msg = jsonObject.getString("msg");
                            Log.i("aaa", "result=====" + result);
                            // On success the dialog is closed and the screen finished; on "0" the
                            // dialog stays open so the user can retry.
                            if (request.equals("1")) {
                                customToast.show(msg, 10);
                                dialog.cancel();
                                BondTransferDetailActivity.this.finish();
                            } else if (request.equals("0")) {
                                customToast.show(msg, 10);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void getData() {
        // Requests the product info that fills the header and sets the share limits; InstanceAfter
        // calls it once when a network is available.
        map.clear();
        map.put("app_device", cs_device);
        map.put("app_ver", versionName);
        map.put("bao_user_id", baouserid);
        map.put("access_token", access_token);
        map.put("u_p_id", u_p_id);
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(
                YxbaoUrl.public_url + "get_u_product_info", map);
        Log.i("aaa", "加息券url=======" + YxbaoUrl.public_url + "get_u_product_info");
        HttpUtils httpUtils = new HttpUtils();
        // No cache expiry is set here, unlike the breakdown request.
        httpUtils.configTimeout(15 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        customToast.show("网络不给力，请稍后再试。", 10);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        int statusCode = info.statusCode;
                        String result = info.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String request = jsonObject.getString("request");
                            String msg = jsonObject.getString("msg");
                            Log.i("aaa", "result=====" + result);
                            if (request.equals("1")) {
                                ProductInfoResp result2 = new Gson().fromJson(
                                        result, ProductInfoResp.class);

                                Message msg2 = new Message();
                                msg2.obj = result2;
                                msg2.what = 1;
                                // what 1 sets resp, which the amount watcher needs before it
                                // computes anything.
                                handler.dispatchMessage(msg2);
                            } else if (request.equals("0")) {
                                customToast.show(msg, 10);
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
        // Page end and pause pair with the start and resume below under the same page name.
        MobclickAgent.onPageEnd("BondTransferDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BondTransferDetailActivity");
        MobclickAgent.onResume(this);
    }

}
