/*
 * Shows the account security screen. It fetches the user's profile and security status from two
 * signed endpoints, turns the status into a score out of 100 built from fixed parts, colors the
 * header by score band, and animates a circular progress bar up to that score. getPersonInfo
 * refreshes qianyue, which getAccountSecuritys reads when its own reply arrives to decide whether
 * a bound card counts; both run from InstanceAfter and again from onResume when the network is
 * available. Each security row's click handler is rebound on every reply, so what a tap does
 * follows the latest server state: transaction password first, then real name, then card binding.
 * A broadcast receiver, registered in initView and removed in onDestroy, updates the login part of
 * the score after a login succeeds.
 */
package lorbenex.app.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.PersoninfoUResp;
import lorbenex.app.android.bean.SecuritysetResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.http.retrofit.RetrofitHttp;
import lorbenex.app.android.ui.usercenter.activity.TiedCardActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.ScreenManagerPay;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ext.KotlinExtKt;
import lorbenex.app.android.view.widget.DutyCircleView;
import lorbenex.app.android.view.widget.DutyViewThumb;
import lorbenex.app.android.view.widget.RoundProgressBar;

/**
 * 账户安全设置
 */
public class SecuritySetActivity extends BaseActivity {
    private ImageView ivReturn;
    private ImageView ivSelected, ivSelectedPhone, ivSelectedName, ivSelectedCard, ivSelectedPassword, ivPreferences, image_pic;
    private TextView tvPhoneNum, tv_name, tv_idcard, tv_account, tv_names, tvTop, tv_right;
    private RelativeLayout rl_photo, rl_yuan, rl_circle;
    private RoundProgressBar pb_circle;
    /**
     * Score parts: loginNum is fixed at 15, nameNum and passNum give 20 each, bankNum gives 25 and
     * shoushipassNum gives 20, so num, their sum, runs up to 100; progress is the animated bar
     * position and is shared by the animation threads.
     */
    private int progress = 0, num, nameNum, loginNum, passNum, bankNum, shoushipassNum;
    private boolean isTrue = true;
    /**
     * String flags compared as text: transaction and islogin against "0" and "1", qianyue against
     * "true" and "false".
     */
    private String transaction, qianyue, islogin;
    private ScrollView sv_homescroll;
    private LoginSucceedfication loginSucceedfication;
    private DutyCircleView dCircleView;
    private DutyViewThumb thumb;
    /**
     * Lock that makes animateScore runs take turns, so two threads never step progress at the same
     * time.
     */
    private final Object progressLock = new Object();

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_security_set);
        // Hands this activity to both ScreenManager and ScreenManagerPay through pushActivity.
        ScreenManager.getScreenManager().pushActivity(this);
        ScreenManagerPay.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // initView calls islogin.equals, so these preferences must be loaded before the view setup
        // runs; the stored qianyue is used until getPersonInfo replies with a newer one.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        qianyue = SharedPreferenceUtil.getInfoString(context, "qianyue");
    }

    @Override
    public void initView() {
        // 初始绑定部分
        loginNum = 15; // 用户登录
        ivReturn = findViewById(R.id.iv_return);
        ivSelectedName = findViewById(R.id.ivSelectedName);
        ivSelectedCard = findViewById(R.id.ivSelectedCard);
        image_pic = findViewById(R.id.image_pic);
        ivSelectedPassword = findViewById(R.id.ivSelectedPassword);
        tvTop = findViewById(R.id.tv_top);
        ivSelected = findViewById(R.id.ivSelected);
        ivPreferences = findViewById(R.id.ivPreferences);
        tv_account = findViewById(R.id.tv_account);
        pb_circle = findViewById(R.id.pb_circle);
        tv_names = findViewById(R.id.tv_names);
        tvPhoneNum = findViewById(R.id.tvPhoneNum);
        tv_right = findViewById(R.id.tv_right);
        tv_name = findViewById(R.id.tv_name);
        tv_idcard = findViewById(R.id.tv_idcard);
        rl_yuan = findViewById(R.id.rl_yuan);
        rl_photo = findViewById(R.id.rl_photo);
        rl_circle = findViewById(R.id.rl_circle);
        sv_homescroll = findViewById(R.id.sv_homescroll);
        ivSelectedPhone = findViewById(R.id.ivSelectedPhone);
        // The maximum of 100 equals the highest possible score, so the score maps straight onto
        // the bar.
        pb_circle.setMax(100);
        // A stored is_login of "0" earns the 20-point part and a check icon; any other value gives
        // 0 and the warning icon.
        shoushipassNum = islogin.equals("0") ? 20 : 0;
        ivPreferences.setImageResource(islogin.equals("0") ? R.mipmap.icon_tures : R.mipmap.icon_worry);
        // The receiver listens for both login actions; registration here and unregisterReceiver in
        // onDestroy must stay paired.
        loginSucceedfication = new LoginSucceedfication();
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginsucceedNoSetPassword");
        filter.addAction("loginsucceed");
        SecuritySetActivity.this.registerReceiver(loginSucceedfication, filter);
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in initView before the base class tears down the
        // activity.
        SecuritySetActivity.this.unregisterReceiver(loginSucceedfication);
        super.onDestroy();
    }

    @Override
    public void InstanceAfter() {
        tvTop.setText(getString(R.string.security_center));
        ivReturn.setOnClickListener(view -> finish());
        findViewById(R.id.rl_accountProtect).setOnClickListener(view -> {
            // isFastDoubleClick filters rapid repeated taps so one tap opens one screen.
            if (!ButtonClickUtils.isFastDoubleClick()) {
                startActivity(AccountProtectActivity.class);
            }
        });
        findViewById(R.id.rl_loginPassword).setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                startActivity(ModifyLoginPasswordActivity.class);
            }
        });
        // Offline, the content is hidden and a toast is shown instead of sending either request.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getPersonInfo();
            getAccountSecuritys();
            sv_homescroll.setVisibility(View.VISIBLE);
        } else {
            showLongToast();
            sv_homescroll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SecuritySetActivity");
        MobclickAgent.onResume(this);
        // Fetches again on every return so the score reflects changes made in screens opened from
        // here; unlike InstanceAfter, the offline branch leaves the scroll view's visibility as it
        // was.
        if (NetworkHelp.isNetworkAvailable(context)) {
            Log.i("aaa", "返回这个页面执行");
            getPersonInfo();
            getAccountSecuritys();
            sv_homescroll.setVisibility(View.VISIBLE);
        } else {
            showLongToast();
        }
    }

    /**
     * 详细个人信息
     */
    private void getPersonInfo() {
        // map is shared with getAccountSecuritys; each call clears and refills it and turns it
        // into a request string before returning, so back-to-back calls don't mix their
        // parameters.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        // The signature is computed from the four entries already in map and only then added as
        // signMsg, so it never covers itself.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String urlGetPermits = YxbaoUrl.public_url + "get_u_info";
        String mResultPersoninfo = CommonController.getInstance().getResult(urlGetPermits, map);
        Log.i("aaa", "获取用户详细信息" + "ss" + " ===========" + mResultPersoninfo);
        // Waits up to 15 seconds on an io thread and delivers on the main thread; errors, the
        // timeout included, go to unifiedAppException.
        rxManager.register(RetrofitHttp.getInstance().getHttp(mResultPersoninfo)
                .timeout(15L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    int request = JsonUtils.getIntValue(s, "request");
                    String msg = JsonUtils.getValue(s, "msg");
                    // request 1 means success and 2 carries a message to show; any other value is
                    // ignored.
                    if (request == 1) {
                        PersoninfoUResp resp = JsonUtils.fromJson(s, PersoninfoUResp.class);
                        if (resp != null) {
                            // qianyue holds the text form of the server value, which
                            // getAccountSecuritys later compares with "true" and "false".
                            qianyue = resp.code.qianyue + "";
                        }
                    } else if (request == 2) {
                        ToastUtils.showToast(this, msg);
                    }
                }, KotlinExtKt::unifiedAppException));
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 starts a run like animateScore but without the lock or a reset of progress;
            // while progress is still below num it sets the bar straight to num.
            if (msg.what == 1) {
                new Thread(() -> {
                    while (progress <= num) {
                        if (num == 0) {
                            pb_circle.setProgress(0);
                        } else {
                            progress += 3;
                            if (progress < num) {
                                pb_circle.setProgress(num);
                            } else {
                                pb_circle.setProgress(progress);
                            }
                        }
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else if (msg.what == 3) {
                // what 3 carries a PersoninfoUResp in obj and updates qianyue only when its
                // request is "1".
                PersoninfoUResp resp = (PersoninfoUResp) msg.obj;
                if (resp.request.equals("1")) {
                    qianyue = resp.code.qianyue + "";
                }
            }
        }
    };

    /**
     * 账户安全信息
     */
    private void getAccountSecuritys() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String urlGetPermits = YxbaoUrl.public_url + "my_account_security";
        String mResultAccount = CommonController.getInstance().getResult(urlGetPermits, map);
        Log.i("aaa", "获取首页推荐产品信息" + "acc" + " ===========" + mResultAccount);
        rxManager.register(RetrofitHttp.getInstance().getHttp(mResultAccount)
                .timeout(15L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    int request = JsonUtils.getIntValue(s, "request");
                    String msg = JsonUtils.getValue(s, "msg");
                    if (request == 1) {
                        // 安全中心
                        SecuritysetResp resp = JsonUtils.fromJson(s, SecuritysetResp.class);
                        if (resp != null && resp.request != null) {
                            // name_real is saved as soon as the reply parses, before its request
                            // value is checked.
                            SharedPreferenceUtil.putInfoString(context, "name_real", resp.code.name_real);
                            dismiss();
                            if (resp.request.equals("1")) {
                                // transaction is "1" once a transaction password is set and "0"
                                // otherwise; the name, password and card rows all branch on it,
                                // and it is saved to preferences as well.
                                transaction = resp.code.is_set_pass_deal;
                                SharedPreferenceUtil.putInfoString(context, "transaction", transaction);
                                if (!TextUtils.isEmpty(resp.code.name_login)) {
                                    tv_names.setText(resp.code.name_login);
                                }
                                if (!TextUtils.isEmpty(resp.code.mobile)) {
                                    tvPhoneNum.setText(resp.code.mobile);
                                    ivSelectedPhone.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_tures));
                                } else {
                                    ivSelectedPhone.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_worry));
                                }

                                // Without a head_image the current picture stays; a failed load
                                // shows icon_peoploy, and either way the image is cropped to a
                                // circle.
                                if (!TextUtils.isEmpty(resp.code.head_image)) {
                                    Log.i("aaa", resp.code.head_image + "headimage=============");
                                    Glide.with(context)
                                            .load(resp.code.head_image)
                                            .circleCrop()
                                            .error(R.mipmap.icon_peoploy)
                                            .into(image_pic);
                                }
                                /**
                                 * 实名
                                 */
                                if (resp.code.auth_name.equals("1")) {
                                    // A verified name earns 20, shows the name followed by the ID
                                    // number, and gets an empty click handler so taps on the row
                                    // do nothing.
                                    nameNum = 20;
                                    tv_name.setText(resp.code.name_real + resp.code.idcard);
                                    ivSelectedName.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_tures));
                                    findViewById(R.id.rl_nameAttestation).setOnClickListener(view -> {
                                    });
                                } else if (resp.code.auth_name.equals("0") && transaction.equals("1")) {
                                    // Unverified but with a transaction password set: the row
                                    // opens NameAttestationActivity with request code 55.
                                    tv_name.setText("");
                                    nameNum = 0;
                                    ivSelectedName.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_worry));
                                    findViewById(R.id.rl_nameAttestation).setOnClickListener(view -> {
                                        if (!ButtonClickUtils.isFastDoubleClick()) {
                                            startActivityForResult(NameAttestationActivity.class, 55);
                                        }
                                    });
                                } else if (transaction.equals("0")) {
                                    // Without a transaction password the row only shows a toast;
                                    // if auth_name is neither "1" nor "0" while the password is
                                    // set, none of these branches runs and nameNum keeps its
                                    // earlier value.
                                    nameNum = 0;
                                    ivSelectedName.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_worry));
                                    findViewById(R.id.rl_nameAttestation).setOnClickListener(view -> showLongToast("请先设置交易密码再认证"));
                                }
                                /**
                                 * 交易密码
                                 */
                                if (transaction.equals("1")) {
                                    // A set transaction password earns 20.
                                    passNum = 20;
                                    ivSelectedPassword.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_tures));
                                } else {
                                    passNum = 0;
                                    ivSelectedPassword.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_worry));
                                }
                                // At tap time: no password opens the setup screen; password plus
                                // verified name opens it to change the password; password without
                                // a verified name only shows a toast. Request code 55 is shared
                                // with the name screen.
                                findViewById(R.id.rl_transactionPassword).setOnClickListener(view -> {
                                    if (!ButtonClickUtils.isFastDoubleClick()) {
                                        if (transaction.equals("0")) {
                                            Intent intent = new Intent(context, ModifyTransactionPasswordActivity.class);
                                            intent.putExtra("transaction", transaction);
                                            startActivityForResult(intent, 55);
                                        } else if (transaction.equals("1") && resp.code.auth_name.equals("1")) {
                                            Intent intent = new Intent(context, ModifyTransactionPasswordActivity.class);
                                            intent.putExtra("transaction", transaction);
                                            startActivityForResult(intent, 55);
                                        } else if (transaction.equals("1") && resp.code.auth_name.equals("0")) {
                                            showLongToast("请先实名认证");
                                        }
                                    }
                                });

                                // A bound card counts 25 only when qianyue is "true"; if qianyue
                                // is empty or any other text than "true" or "false", bankNum and
                                // the row's handler keep their state from the previous reply.
                                if (resp.code.auth_bank_number.equals("1")) {
                                    SharedPreferenceUtil.putInfoString(context, "auth_bank_number", resp.code.auth_bank_number);
                                    tv_idcard.setText(resp.code.bank_number);
                                    ivSelectedCard.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_tures));
                                    if (!TextUtils.isEmpty(qianyue) && !qianyue.equals("")) {
                                        Log.i("aaa", "qianyue====" + qianyue);
                                        if (qianyue.equals("true")) {
                                            bankNum = 25;
                                            tv_idcard.setText(resp.code.bank_number);
                                            ivSelectedCard.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_tures));
                                            Log.i("aaa", "qianyue====" + qianyue + "auth_bank_number===" + resp.code.auth_bank_number);
                                            // Tapping opens BankCardActivity with the card number,
                                            // and the auth flag is saved again at tap time.
                                            findViewById(R.id.rl_bankAttestation).setOnClickListener(view -> {
                                                SharedPreferenceUtil.putInfoString(context, "auth_bank_number", resp.code.auth_bank_number);
                                                if (!ButtonClickUtils.isFastDoubleClick()) {
                                                    Log.i("aaa", "qianyue====" + "cccc" + qianyue + "auth_bank_number===" + resp.code.auth_bank_number);
                                                    Log.i("aaa", "bank_number===" + resp.code.bank_number);
                                                    Intent intent = new Intent(context, BankCardActivity.class);
                                                    intent.putExtra("bankNumber", resp.code.bank_number);
                                                    startActivity(intent);
                                                }
                                            });
                                        } else if (qianyue.equals("false")) {
                                            // qianyue "false": the card is shown as not bound and
                                            // scores 0, and tapping follows the same checks as an
                                            // unbound card.
                                            bankNum = 0;
                                            tv_idcard.setText("");
                                            ivSelectedCard.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_worry));
                                            findViewById(R.id.rl_bankAttestation).setOnClickListener(view -> {
                                                if (!ButtonClickUtils.isFastDoubleClick()) {
                                                    // Checks run in order: transaction password first,
                                                    // then real name, and only then TiedCardActivity
                                                    // opens with isShow 0.
                                                    if (transaction.equals("0")) {
                                                        showLongToast("请先设置交易密码再绑卡");
                                                    } else if (resp.code.auth_name.equals("0")) {
                                                        showLongToast("请先实名认证");
                                                    } else
                                                        context.startActivity(new Intent(context, TiedCardActivity.class).putExtra("isShow", 0));
                                                }
                                            });
                                        }

                                    }

                                } else if (resp.code.auth_bank_number.equals("0")) {
                                    // auth_bank_number "0" clears the card row and scores 0; the
                                    // flag is saved for other screens to read.
                                    SharedPreferenceUtil.putInfoString(context, "auth_bank_number", resp.code.auth_bank_number);
                                    bankNum = 0;
                                    tv_idcard.setText("");
                                    ivSelectedCard.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_worry));
                                    findViewById(R.id.rl_bankAttestation).setOnClickListener(view -> {
                                        if (!ButtonClickUtils.isFastDoubleClick()) {
                                            if (transaction.equals("0")) {
                                                showLongToast("请先设置交易密码再绑卡");
                                            } else if (resp.code.auth_name.equals("0")) {
                                                showLongToast("请先实名认证");
                                            } else
                                                startActivity(new Intent(context, TiedCardActivity.class).putExtra("isShow", 0));
                                        }
                                    });
                                }
                                // Example: login 15 + password 20 + real name 20 = 55, the middle
                                // band; adding the card's 25 and is_login "0" for 20 reaches 100,
                                // the top band.
                                num = nameNum + loginNum + passNum + bankNum + shoushipassNum;
                                tv_account.setText(String.valueOf(num));

                                // Bands: bg_color_ff5748 for 0 to 14, font_color_ff7c00 for 15 to
                                // 75 and bg_color_27ae61 for 76 to 100; the header, photo area,
                                // circle background and bar color all follow the band.
                                if (num >= 0 && num <= 14) {
                                    rl_yuan.setBackgroundResource(R.color.bg_color_ff5748);
                                    rl_photo.setBackgroundResource(R.color.bg_color_ff5748);
                                    rl_circle.setBackground(ContextCompat.getDrawable(context, R.drawable.circle01));
                                    pb_circle.setCricleColor(getResources().getColor(R.color.bg_color_ff5748));
                                } else if (num >= 15 && num <= 75) {
                                    rl_yuan.setBackgroundResource(R.color.font_color_ff7c00);
                                    rl_photo.setBackgroundResource(R.color.font_color_ff7c00);
                                    rl_circle.setBackground(ContextCompat.getDrawable(context, R.drawable.circle02));
                                    pb_circle.setCricleColor(getResources().getColor(R.color.font_color_ff7c00));
                                } else if (num >= 76 && num <= 100) {
                                    rl_yuan.setBackgroundResource(R.color.bg_color_27ae61);
                                    rl_photo.setBackgroundResource(R.color.bg_color_27ae61);
                                    rl_circle.setBackground(getResources().getDrawable(R.drawable.circle));
                                    pb_circle.setCricleColor(getResources().getColor(R.color.bg_color_27ae61));
                                }

                                // progress is reset at the start of each run and runs take turns,
                                // so every refresh animates from 0. Steps are 3 every 50 ms. For
                                // example, a score of 55 runs 19 times, about 0.95 s, and the bar
                                // ends at 55.
                                animateScore();

                            } else {
                                // A parsed reply whose own request field isn't "1" shows its msg
                                // instead of updating the rows.
                                showLongToast(resp.msg);
                            }
                        }
                    } else if (request == 2) {
                        ToastUtils.showToast(this, msg);
                    }
                }, KotlinExtKt::unifiedAppException));
    }

    /** Fills the circle up to num on a background thread, 3 every 50 ms, one run at a time. */
    private void animateScore() {
        // The whole run holds progressLock, so a later call waits until an earlier run ends before
        // it resets progress.
        new Thread(() -> {
            synchronized (progressLock) {
                progress = 0;
                while (progress <= num) {
                    if (num == 0) {
                        pb_circle.setProgress(0);
                    } else {
                        progress += 3;
                        // This never shows more than the score.
                        pb_circle.setProgress(Math.min(progress, num));
                    }
                    // The 50 ms sleep sets the pace; an interrupt only prints the trace and the
                    // loop carries on.
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch the views
     * directly.
     */
    class LoginSucceedfication extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "loginsucceedNoSetPassword":
                case "loginsucceed":
                    // is_login comes from the broadcast extra; "0" earns the 20-point part, as in
                    // initView.
                    islogin = intent.getStringExtra("is_login");
                    shoushipassNum = islogin.equals("0") ? 20 : 0;
                    ivPreferences.setImageResource(islogin.equals("0") ? R.mipmap.icon_tures : R.mipmap.icon_worry);
                    // The animation starts before num is recomputed; the thread rereads num on
                    // each step, so its loop bound can pick up the value computed just below.
                    animateScore();
                    // Same five-part sum as in getAccountSecuritys, keeping the other parts from
                    // the last security reply.
                    num = nameNum + loginNum + passNum + bankNum + shoushipassNum;
                    tv_account.setText(String.valueOf(num));
                    break;
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page view begun in onResume; the page name must match the one passed to
        // onPageStart.
        MobclickAgent.onPageEnd("SecuritySetActivity");
        MobclickAgent.onPause(this);
    }
}
