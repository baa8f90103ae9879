/*
 * Lets the user set a gesture password by drawing the same pattern twice, each at least four
 * characters long as reported by GestureContentView's callback. The first valid draw is held in
 * mFirstPassword. A second draw either clears it on mismatch or, on a match, broadcasts
 * "loginsucceed", saves the flags and the pattern through SharedPreferenceUtil and finishes. The
 * skip and return buttons instead broadcast "tanzadanNoSetPassword" and close the page without
 * saving a pattern. initView must run after setContentView because it looks up views, and it
 * registers the receiver that onDestroy unregisters.
 */
package lorbenex.app.android.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.ScreenManagerLogin;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.view.widget.GestureContentView;
import lorbenex.app.android.view.widget.GestureDrawline;
import lorbenex.app.android.view.widget.LockIndicator;

/**
 *
 * 功能描述：设置手势密码
 *
 */
public class SetGesturePasswordActivity extends Activity {

    /**
     * 用来展示用户的手势轨迹
     */
    private LockIndicator lock_indicator;
    /**
     * 提示信息
     */
    private TextView tvTip, tvTop, tv_skip, tv_name;

    /**
     * 是否第一次输入
     */
    private boolean mIsFirstInput = true;
    /**
     * 第一次输入的密码
     */
    private String mFirstPassword = null;
    /**
     * 手势密码绘制视图
     */
    private GestureContentView mGestureContentView;
    /**
     * Receiver registered in initView for the "gestureDrawLineNum" action; the same instance must
     * be kept so onDestroy can unregister it.
     */
    private GestureDrawLineNum gestureDrawLineNum;
    /**
     * Holds the last value of the "nmu" extra received by GestureDrawLineNum.
     */
    private String inputCodes;
    private FrameLayout gesture_container;
    private Context context;
    private ImageView ivReturn;
    /**
     * Both are read from SharedPreferenceUtil in initView and used only to build the greeting.
     */
    private String name_real, phone;
    /**
     * Intent extra; when it equals "1", leaving this page by success, skip, return or back also
     * calls finishAllActivity on ScreenManagerLogin.
     */
    private String login;
    /**
     * Read from preferences in initView and written back unchanged on success, skip and return.
     */
    private String iffragment;
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Intent extra forwarded in the broadcasts and saved to preferences on success.
     */
    private String ifstart;
    /**
     * Intent extra; the value "0" hides the skip button.
     */
    private String startOrchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        loadViewLayout();
        initView();
    }

    /**
     * 功能描述：加载布局
     */
    public void loadViewLayout() {
        setContentView(R.layout.actvity_setgesturepassword);
        context = this;
        // Pushing onto ScreenManagerLogin's stack lets finishAllActivity close this page together
        // with the others pushed there.
        ScreenManagerLogin.getScreenManager().pushActivity(this);
    }

    public void initView() {
        iffragment = SharedPreferenceUtil.getInfoString(context, "iffragment");
        ifstart = getIntent().getStringExtra("ifstart");
        startOrchange = getIntent().getStringExtra("startOrchange");
        phone = SharedPreferenceUtil.getInfoString(context, "phone");
        name_real = SharedPreferenceUtil.getInfoString(context, "name_real");
        login = getIntent().getStringExtra("login");

        lock_indicator = (LockIndicator) findViewById(R.id.lock_indicator);
        tvTip = (TextView) findViewById(R.id.tvTip);
        tvTop = (TextView) findViewById(R.id.textViewReset);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvTop.setText("设置手势密码");
        gesture_container = (FrameLayout) findViewById(R.id.gesture_container);
        //注册广播接收者
        gestureDrawLineNum = new GestureDrawLineNum();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("gestureDrawLineNum");
        // Registered on every create, which the unregister in onDestroy depends on.
        context.registerReceiver(gestureDrawLineNum, intentFilter);

        Log.i("bbb", "mFirstPassword====" + mFirstPassword);
        Log.i("aaa", "name_real=====" + name_real);
        // Masks the first character of the real name, so "ABC" shows as "*BC". Without a name,
        // phone characters 3 to 6 are masked, so "12345678901" shows as "123****8901".
        if (!TextUtils.isEmpty(name_real)) {
            tv_name.setText("您好," + ("*" + name_real.substring(1, name_real.length())));
        } else {
            tv_name.setText("您好," + phone.substring(0, 3) + "****" + phone.substring(7));
        }
        // A missing or empty extra leaves the skip button as the layout defines it.
        if (!TextUtils.isEmpty(startOrchange)) {
            if (startOrchange.equals("0")) {
                tv_skip.setVisibility(View.GONE);
            }
        }
        /**
         * 初始化一个显示各个点的viewGroup
         */
        mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {

            /**
             * 接收到 inputCode，更新 UI 状态
             *
             * 根据 inputCode 更新 tvTip : 绘制图案小于4个连接点、绘制图案两次不相同、绘制图案成功
             */
            @Override
            public void onGestureCodeInput(String inputCode) {
                Log.i("aaa", "当手指抬起的时候执行");
                // The four branches cover each combination of "input has at least four characters"
                // and "a first pattern is stored", so exactly one runs per draw.
                if (!isInputPassValidate(inputCode) && TextUtils.isEmpty(mFirstPassword)) {//当第一次输入的密码小于四位
                    /**
                     * 当输入长度小于4时，展示错误信息
                     */
                    tvTip.setText(Html.fromHtml("请连接至少4个点"));
                    tvTip.setTextColor(getResources().getColor(R.color.error_color));
                    // A short first draw only resets the view; mFirstPassword stays empty, so the
                    // next draw is again handled as a first one.
                    mGestureContentView.clearDrawlineState(0L);
                    return;
                } else if (isInputPassValidate(inputCode) && TextUtils.isEmpty(mFirstPassword)) {//当第一次输入的密码不少于4位，第一次密码为空
                    /**
                     * 第一次输入了长度不少于4位的图案
                     */
                    tvTip.setText(Html.fromHtml("请再次输入确认密码"));
                    tvTip.setTextColor(getResources().getColor(R.color.bg_color_ffb46d));
                    mGestureContentView.clearDrawlineState(0L);

                    // Storing the pattern moves the flow to the confirm stage, and updateCodeList
                    // shows it on the indicator.
                    mFirstPassword = inputCode;
                    updateCodeList(inputCode);
                } else if (!isInputPassValidate(inputCode) && !TextUtils.isEmpty(mFirstPassword)) {//当第二次输入的密码小于四位，第一次密码不为null
                    // mFirstPassword is only stored after passing the four-character check, so a
                    // shorter input never equals it and this test holds whenever the branch runs.
                    if (!inputCode.equals(mFirstPassword)) {
                        /**
                         * 输入的密码长度小于4位，但第一次密码不为空
                         */
                        tvTip.setText(Html.fromHtml("请至少链接4个点，请重新绘制"));
                        tvTip.setTextColor(getResources().getColor(R.color.error_color));
                        Animation shakeAnimation = AnimationUtils.loadAnimation(SetGesturePasswordActivity.this, R.anim.shake);
                        tvTip.startAnimation(shakeAnimation); // 开始震动
                        // The error paths pass 1300L here, where the other paths pass 0L.
                        mGestureContentView.clearDrawlineState(1300L);
                        // Clearing the first pattern sends the user back to the first-draw stage,
                        // so both patterns must be drawn again.
                        mFirstPassword = null;
                        updateCodeList(inputCode);

                        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                try {
                                    // Runs once the shake ends, then restores the prompt and
                                    // empties the indicator that was set to the rejected input
                                    // just above.
                                    Thread.sleep(500);
                                    tvTip.setText(Html.fromHtml("为了您的账户安全，请设置手势密码"));
                                    tvTip.setTextColor(getResources().getColor(R.color.bg_color_ffb46d));
                                    updateCodeList("");
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } else if (isInputPassValidate(inputCode) && !TextUtils.isEmpty(mFirstPassword)) {//当第二次输入的密码不少于四位，第一次密码不为null
                    // A valid second draw that differs resets the flow like the short case; one
                    // that matches completes setup.
                    if (!inputCode.equals(mFirstPassword)) {
                        /**
                         * 用户输入的密码和第一次不一致
                         */
                        tvTip.setText(Html.fromHtml("两次密码输入不一致，请重新绘制"));
                        tvTip.setTextColor(getResources().getColor(R.color.error_color));
                        Animation shakeAnimation = AnimationUtils.loadAnimation(SetGesturePasswordActivity.this, R.anim.shake);
                        tvTip.startAnimation(shakeAnimation); // 开始震动
                        mGestureContentView.clearDrawlineState(1300L);
                        mFirstPassword = null;
                        updateCodeList(inputCode);

                        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                try {
                                    Thread.sleep(500);
                                    tvTip.setText(Html.fromHtml("为了你的账户的安全，请设置手势密码"));
                                    tvTip.setTextColor(getResources().getColor(R.color.bg_color_ffb46d));
                                    updateCodeList("");
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (inputCode.equals(mFirstPassword)) {
                        // Result code 20 is what the calling activity receives once this one
                        // finishes.
                        setResult(20);
                        /**
                         * 当第二次输入了长度不少于4位的图案，且两次输入的图案相同
                         */
                        tvTip.setText(Html.fromHtml("恭喜您，手势密码设置成功!"));
                        tvTip.setTextColor(getResources().getColor(R.color.appoinment_bg_color));
                        mGestureContentView.clearDrawlineState(0L);
                        ToastUtils.showShortToast("设置成功");
                        Intent intent = new Intent();
                        intent.setAction("loginsucceed");
                        intent.putExtra("is_login", "0");
                        intent.putExtra("ifset", "0");
                        intent.putExtra("ifstart", ifstart);
                        // This broadcast carries "0" for is_login and ifset, where the skip button
                        // sends "1".
                        sendBroadcast(intent);
                        //finish 掉所有登录有关的页面
                        if (!TextUtils.isEmpty(login)) {
                            if (login.equals("1")) {
                                ScreenManagerLogin.getScreenManager().finishAllActivity();
                            }
                        }
                        Log.i("aaa", iffragment + "iffragment====");

                        // These writes come after the finishAllActivity call, and finish() follows
                        // them; none of these calls stops the handler, so every write runs.
                        // mFirstPassword equals inputCode here, so the confirmed pattern is what
                        // gets saved.
                        SharedPreferenceUtil.putInfoString(context, "iffragment", iffragment);
                        SharedPreferenceUtil.putInfoString(context, "ifstart", ifstart);
                        SharedPreferenceUtil.putInfoString(context, "is_login", "0");
                        SharedPreferenceUtil.putInfoString(context, "ifset", "0");
                        SharedPreferenceUtil.putInfoString(context, "ifzadan", "0");
                        SharedPreferenceUtil.putInfoString(context, "ifloginUserPassword", "0");
                        SharedPreferenceUtil.putInfoString(context, "mFirstPassword", mFirstPassword);
                        finish();

                    }
                }
                // Set after every draw except the rejected short first draw, which returns early;
                // GestureDrawLineNum reads this flag.
                mIsFirstInput = false;
            }

            @Override
            public void checkedSuccess() {

            }

            @Override
            public void checkedFail(int tv_check) {

            }

            @Override
            public void checkNum(int checkNum) {

            }
        });
        // 设置手势解锁显示到哪个布局里面
        mGestureContentView.setParentView(gesture_container);
        // The indicator starts empty before any draw.
        updateCodeList("");

        // Skip sends two broadcasts: "loginsucceedNoSetPassword" with is_login and ifset set to
        // "1", then "tanzadanNoSetPassword" with ifzadan "0" and ifstart. No pattern is saved.
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("loginsucceedNoSetPassword");
                intent.putExtra("is_login", "1");
                intent.putExtra("ifset", "1");
                sendBroadcast(intent);
                Intent intentNoSetPassword = new Intent();
                intentNoSetPassword.setAction("tanzadanNoSetPassword");
                intentNoSetPassword.putExtra("ifzadan", "0");
                intentNoSetPassword.putExtra("ifstart", ifstart);
                sendBroadcast(intentNoSetPassword);
                SharedPreferenceUtil.putInfoString(context, "iffragment", iffragment);
                // The preference writes after finish() still execute, because finish only requests
                // that the activity close.
                finish();

                SharedPreferenceUtil.putInfoString(context, "ifzadan", "0");
                SharedPreferenceUtil.putInfoString(context, "is_login", "1");
                SharedPreferenceUtil.putInfoString(context, "ifset", "1");
                SharedPreferenceUtil.putInfoString(context, "ifloginUserPassword", "1");
                if (!TextUtils.isEmpty(login)) {
                    if (login.equals("1")) {
                        ScreenManagerLogin.getScreenManager().finishAllActivity();
                    }
                }
            }
        });
        // Return closes the page and sends only the "tanzadanNoSetPassword" broadcast; unlike
        // skip, it writes no login flags besides iffragment.
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (!TextUtils.isEmpty(login)) {
                    if (login.equals("1")) {
                        ScreenManagerLogin.getScreenManager().finishAllActivity();
                    }
                }
                SharedPreferenceUtil.putInfoString(context, "iffragment", iffragment);
                Intent intent = new Intent();
                intent.setAction("tanzadanNoSetPassword");
                intent.putExtra("ifzadan", "0");
                intent.putExtra("ifstart", ifstart);
                sendBroadcast(intent);
            }
        });
    }

    /**
     * 返回时，若从登录流程进入则关闭所有登录相关页面
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first. The login check mirrors the return
        // button, but no broadcast or preference write happens here.
        super.onBackPressed();
        if (!TextUtils.isEmpty(login)) {
            if (login.equals("1")) {
                ScreenManagerLogin.getScreenManager().finishAllActivity();
            }
        }
    }

    /**
     * 更新滑动轨迹
     */
    private void updateCodeList(String inputCode) {
        // 更新滑动轨迹
        lock_indicator.setPath(inputCode);
    }

    /**
     * 检查输入的密码是否合法，至少四位
     */
    private boolean isInputPassValidate(String inputPassword) {
        // Counts characters of the code string: null or empty fails, "123" fails and "1234"
        // passes.
        if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4)
            return false;
        return true;
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView; without it the receiver registered on this
        // activity's context would leak.
        unregisterReceiver(gestureDrawLineNum);
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking: onPageEnd and onPause here pair with onPageStart and onResume in
        // onResume under the same page name.
        MobclickAgent.onPageEnd("SetGesturePasswordActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SetGesturePasswordActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    /**
     * Receives "gestureDrawLineNum" broadcasts for as long as it stays registered, from initView
     * until onDestroy.
     */
    class GestureDrawLineNum extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra key is "nmu"; if the extra is absent, inputCodes becomes null.
            inputCodes = intent.getStringExtra("nmu");
            Log.i("aaa", inputCodes + "当前点对应的数字");

            if (mIsFirstInput) {

            }
        }
    }
}
