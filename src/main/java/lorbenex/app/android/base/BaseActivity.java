/*
 * Base activity that loads saved login and version values from shared preferences, runs subclass
 * setup through four abstract hooks in a fixed order, and offers toast, navigation and
 * loading-dialog helpers. onCreate reads the stored values, calls loadViewLayout, looks up
 * layout_title, then runs Instancebefore, initView and InstanceAfter in turn. onStart asks the
 * server for lottery data when a user id is stored, ifzadan is "0", and version values exist. A
 * response whose request field is "1" opens a dialog through ZaDanUtils. Network subscriptions go
 * through rxManager, and onDestroy releases them along with the home-key receiver.
 */
package lorbenex.app.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import lorbenex.app.android.R;
import lorbenex.app.android.application.BaseApplication;
import lorbenex.app.android.bean.PersonlotteryResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.retrofit.RetrofitHttp;
import lorbenex.app.android.utils.ACache;
import lorbenex.app.android.utils.GetVersionNameUtils;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UtilHelpers;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ZaDanUtils;
import lorbenex.app.android.utils.ext.KotlinExtKt;
import lorbenex.app.android.utils.ext.RxManager;
import lorbenex.app.android.view.widget.OFHud;

public abstract class BaseActivity extends SwipeBackActivity {

    /**
     * Must set the content view, because onCreate looks up layout_title right after this call.
     */
    public abstract void loadViewLayout();

    public abstract void initView();

    /**
     * Runs after layout_title is looked up and before initView.
     */
    public abstract void Instancebefore();

    /**
     * The last subclass hook in onCreate; it runs after initView.
     */
    public abstract void InstanceAfter();


    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected ACache mCache;
    protected Context context;

    /**
     * This field and the stored strings below are read once in onCreate and not refreshed, so
     * values saved later are seen only after the activity is recreated.
     */
    protected String bao_user_id;
    protected String versionName;
    protected String access_token;
    protected String appver_code;
    protected String iffragment;
    protected String ifstart;
    protected String islogin;
    private String ifzadan;
    protected String ifbuyway;
    protected String ifset;
    protected String phone;
    protected String loginpassword;
    /**
     * Set to "1" by the receiver when the home key is pressed, whether short or long.
     */
    private String homestatus = " ";
    protected RxManager rxManager = new RxManager();

    /**
     * Parameter map that getlottery clears and refills on each call; LinkedHashMap keeps insertion
     * order for Httphelp.getPaixu.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    protected RelativeLayout layout_title;

    /**
     * One loading dialog reused across showHud calls; it is reset to null only when cancelled.
     */
    OFHud dia = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCache = ACache.get(BaseActivity.this);

        context = this;
        // The stored versionName read below replaces this value, so the stored value is the one
        // getlottery sends.
        versionName = "v" + GetVersionNameUtils.getVersionCode(context);
        // Defaults to "0", so the lottery check in onStart passes when nothing has been stored.
        ifzadan = getInfoString("ifzadan", "0");
        ifstart = getInfoString("ifstart");
        iffragment = getInfoString("iffragment");
        ifbuyway = getInfoString("", "");
        islogin = getInfoString("is_login");
        versionName = getInfoString("versionName");
        bao_user_id = getInfoString("bao_user_id");
        access_token = getInfoString("access_token");
        appver_code = getInfoString("appver_code");
        ifset = getInfoString("ifset");

        loadViewLayout();
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        Instancebefore();
        initView();
        InstanceAfter();

        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Close-system-dialogs broadcasts carry a reason extra that names home-key presses; this
        // receiver is unregistered in onDestroy.
        registerReceiver(mHomeKeyEventReceiver, homeFilter);
        initImmersionBar();
    }

    protected String getInfoString(String key) {
        return SharedPreferenceUtil.getInfoString(context, key);
    }

    protected String getInfoString(String key, String defaultMsg) {
        return SharedPreferenceUtil.getInfoString(context, key, defaultMsg);
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.transparents)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }


    /**
     * Reads the reason extra. Both "homekey" and "recentapps" set homestatus to "1", and any other
     * reason leaves it unchanged.
     */
    private final BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey"; //home key
        String SYSTEM_HOME_KEY_LONG = "recentapps"; //long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {//短按Home键
                    homestatus = "1";
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {//Home键长按
                    homestatus = "1";
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // All four checks must pass. For example, a stored user id, ifzadan "0", and non-empty
        // versionName and appver_code send the request on every onStart, so coming back to the
        // activity sends it again.
        if (!TextUtils.isEmpty(bao_user_id)) {
            if (ifzadan.equals("0")) {
                if (!TextUtils.isEmpty(versionName)) {
                    if (!TextUtils.isEmpty(appver_code)) {
                        getlottery();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume, so the analytics library can track when
        // this page is shown.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void showShortToast() {
        ToastUtils.showShortToast(getString(R.string.please_try_again_later));
    }

    public void showShortToast(int resId) {
        ToastUtils.showShortToast(getString(resId));
    }

    public void showShortToast(String msg) {
        ToastUtils.showShortToast(msg);
    }

    public void showLongToast(String msg) {
        ToastUtils.showLongToast(msg);
    }

    public void showLongToast() {
        ToastUtils.showLongToast(getString(R.string.please_try_again_later));
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        // setClass uses the context only for its package name, so the application's base context
        // works here for an explicit intent.
        intent.setClass(BaseApplication.getAppInstance().getBaseContext(), cls);

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Sees only touches that no child view consumed; dispatchTouchEvent below already handles
        // ACTION_DOWN for every touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //隐藏键盘

            hideSK();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏键盘
     */
    private void hideSK() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) BaseActivity.this.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showHud() {
        showHud("加载中..", false);
    }

    public void showHud(String msg) {
        showHud(msg, false);
    }

    /**
     * The cancelable flag and the listener are set only when the dialog is created, so later calls
     * with a different flag keep the first setting. A non-null msg replaces the default message
     * each time.
     */
    public void showHud(String msg, boolean isCancelable) {
        if (dia == null) {
            dia = new OFHud(this);
            dia.setMessage("努力加载中");

            dia.setCancelable(isCancelable);
            // Cancelling dismisses the dialog and clears the field, so the next showHud builds a
            // new dialog.
            dia.setOnCancelListener(dialog -> {
                dia.dismiss();
                dia = null;
            });
        }

        if (msg != null) {
            dia.setMessage(msg);
        }
        dia.show();
        // A touch outside the dialog then cancels it, which runs the listener above.
        dia.setCanceledOnTouchOutside(true);
    }

    /**
     * Hides the dialog without clearing dia, so the same dialog is shown again next time.
     */
    public void dismiss() {
        if (dia != null) {
            dia.dismiss();
        }
    }

    // 页面退出前，取消留存的网络请求订阅
    @Override
    protected void onDestroy() {
        // Drops pending requests before the activity goes away, so their callbacks do not reach a
        // destroyed activity.
        rxManager.unSubscribe();

        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(mHomeKeyEventReceiver);
        super.onDestroy();
    }

    /**
     * Builds a signed lottery request from the stored user and version values and shows the result
     * dialog on success.
     */
    private void getlottery() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        // The signature covers the three parameters above, in insertion order, together with
        // appver_code. signMsg is added only after it is computed, so it is not part of its own
        // input.
        String sign = Httphelp.getPaixu(this, map, appver_code);
        map.put("signMsg", sign);
        String url = YxbaoUrl.public_url + "lottery";
        // CommonController combines the url and the map into the request string that getHttp
        // receives.
        String as = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "getlottery===========" + as);

        // Times out after 15 seconds. The request runs on the io scheduler and the result arrives
        // on the main thread, where ZaDanUtils can show UI. Errors, including the timeout, go to
        // unifiedAppException.
        rxManager.register(RetrofitHttp.getInstance().getHttp(as)
                .timeout(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    String request = JsonUtils.getValue(s, "request");
                    String msg = JsonUtils.getValue(s, "msg");
                    // Only a request value of "1" parses the body and shows the dialog; any other
                    // value is ignored.
                    if (request.equals("1")) {
                        PersonlotteryResp personlotteryResp = JsonUtils.fromJson(s, PersonlotteryResp.class);
                        ZaDanUtils.ShowZadan(BaseActivity.this, personlotteryResp, versionName, bao_user_id, access_token, appver_code);
                    }
                }, KotlinExtKt::unifiedAppException));
    }

    //   禁止应用内字体随系统字体变化
    @Override
    public Resources getResources() {
        // Forces fontScale to 1.0 on every call, so text sizes ignore the system font setting.
        // setToDefaults also resets the other fields of the configuration that is applied.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        config.fontScale = 1.0f;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    //隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch-down before children handle it, passing the event and the focused
        // view to UtilHelpers.hideKeyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            UtilHelpers.hideKeyboard(ev, view, BaseActivity.this);
        }
        return super.dispatchTouchEvent(ev);
    }


}
