/*
 * Hosts the app's four bottom tabs as fragments that are created once, then hidden and shown. It
 * also runs two signed network checks: an app version check and an account lock query. The version
 * check starts from onCreate and can open an optional or a forced update dialog. Either dialog
 * leads through the install permission check to ApkDownloader. The lock query runs from onStart
 * and reads the string flags islogin, ifset, ifexit, homestatus and yanzhengpassword. Those flags
 * are loaded from SharedPreferenceUtil and overwritten by in-app broadcast receivers, which
 * registerBroadcast sets up and onDestroy removes. The result either opens
 * VerificationPasswordActivity or sends the "exitlogin" broadcast and stores is_login "3". The
 * static curDate records when the app left the screen, and lockTime limits how long that absence
 * may be.
 */
package lorbenex.app.android;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.gyf.immersionbar.ImmersionBar;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import lorbenex.app.android.application.BaseApplication;
import lorbenex.app.android.bean.HomeJumpBean;
import lorbenex.app.android.controller.YXBConfig;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.http.retrofit.RetrofitHttp;
import lorbenex.app.android.ui.activity.VerificationPasswordActivity;
import lorbenex.app.android.ui.fragment.FindFragment;
import lorbenex.app.android.ui.fragment.HomeFragment;
import lorbenex.app.android.ui.fragment.PersonalFragment;
import lorbenex.app.android.ui.fragment.ProductFragmentNew;
import lorbenex.app.android.utils.ApkDownloader;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.ExampleUtil;
import lorbenex.app.android.utils.GetVersionNameUtils;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.LogUtils;
import lorbenex.app.android.utils.MD5Util;
import lorbenex.app.android.utils.MyKnowDialog;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YanzhengUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ext.KotlinExtKt;
import lorbenex.app.android.utils.ext.RxManager;

/**
 * Implements HomefragmentInterface so HomeFragment can switch to the product tab through
 * onProuctClick. mClickInterface holds this same instance.
 */
public class MainActivity extends AppCompatActivity implements HomeFragment.HomefragmentInterface {
    public static boolean isForeground = true;
    public static final String KEY_EXTRAS = "extras";
    /**
     * Receivers for the app's own login and verification broadcasts. Each is created in
     * registerBroadcast and unregistered in onDestroy, so they are non-null only after initView
     * has run.
     */
    private LoginsucceedNoSetPassword lNoSetPassword;
    private LoginSucceedfication loginSucceedfication;
    private OpenVerificationPassword openpassword;
    private ExitLoginfication exitLoginfication;
    private NoUserVerificationPassword nouserpassword;
    private RadioButton rb_home, rb_product, rb_find, rb_personal;
    private FragmentManager manager;
    /**
     * Shared by all tab-switch methods. Each one starts a new transaction here and commits it
     * before returning, so no transaction is held open between calls.
     */
    private FragmentTransaction transaction;
    /**
     * Each tab fragment is created lazily on first selection and then kept. Switching tabs hides
     * and shows the same instances, so their state survives tab changes.
     */
    private HomeFragment homeFragment;
    private ProductFragmentNew productFragment;
    private FindFragment findFragment;
    private PersonalFragment personalFragment;
    /**
     * Request code for the unknown-sources settings screen. Both onActivityResult and
     * onRequestPermissionsResult check it before resuming the APK download.
     */
    public static final int REQUEST_CODE = 200;
    private int lockTimes;
    /**
     * Time of the last back-key release. A second release within 3000 ms of it exits the app in
     * onKeyUp.
     */
    private long mExitTime;
    /**
     * versionName is the version string with a "v" prefix and is sent as app_ver and hashed into
     * appver_code. versionNameNoV is the bare string, which is compared with the server's
     * bestVersion.
     */
    private String versionName, versionNameNoV;
    /**
     * Versions with the dots removed and padded to four digits by initVersionData. For example,
     * "2.3" becomes 2300 and "2.3.1" becomes 2310.
     */
    private int vmInt, bvInt;
    /**
     * State strings that drive the lock logic. islogin takes the values "0" to "3" in this code.
     * requestsuo and code are filled only by the lock query response. yanzhengpassword starts as
     * "1" and ifloginUserPassword starts as "5" until broadcasts replace them.
     */
    private String islogin, appver_code, access_token, bao_user_id,
            requestsuo, code, yanzhengpassword = "1", ifloginUserPassword = "5";
    /**
     * bestVersion and upload_url come from the version response. upload_url is what
     * ApkDownloader.running downloads after the install permission is confirmed.
     */
    private String bestVersion, upload_url, ifset;
    private Context context;
    private Dialog dialog, dialog01;
    private CustomToast customToast;
    private HomeFragment.HomefragmentInterface mClickInterface;
    /**
     * Parameter map reused by both network requests. Each request clears it first, so the values
     * of one request never leak into the signature of the other.
     */
    private LinkedHashMap<String, String> map = new LinkedHashMap<>();
    private HomeJumpBean homeJumpBean;
    private String device_token;
    /**
     * Mirrors the "firstTime" preference, which becomes "1" once the first optional update prompt
     * has been shown. Any other value, including empty, makes the next optional update show the
     * dialog at once.
     */
    private String time = "";
    /**
     * Millisecond timestamp string from the "first_time" preference, read once in initView.
     * initVersionData measures the five-day reminder interval from it.
     */
    private String firstTime;
    private String request;
    private String closepasswordactivity;
    /**
     * Collects the Rx subscriptions of both requests so that onDestroy can cancel any still in
     * flight.
     */
    RxManager rxManager = new RxManager();
    private MyKnowDialog myDialog;
    private String ifstart;
    private String iffragment;
    private String unlock;
    private String ifzadan = "0";
    /**
     * Set to "1" by default and again on home key, recents and screen off. onStart requires "1"
     * before it runs the lock query.
     */
    private String ifyanzhneglogin = "1";
    private ScreenBroadcastReceiver mScreenReceiver;
    private long newdate = 0;
    /**
     * One hour in milliseconds (3,600,000). Once the time since curDate exceeds this,
     * getUserLockData opens the verification screen.
     */
    private static long lockTime = 1000 * 60 * 60;// 1小时
    /**
     * Static timestamp of the moment the app was last left through the home key, the screen
     * turning off or the OpenVerificationPassword broadcast. Elapsed time is measured as now minus
     * curDate.
     */
    private static long curDate;
    private String ifexit;
    /**
     * "1" while the app has been sent away by home, recents or screen off, and "0" after the
     * double-back exit. Several checks only open the verification screen when it is not "1".
     */
    private String homestatus = "0";
    private String ifdialog = "1";
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    /**
     * Swallows the first back-key event of each press, whose repeat count is 0, so the update
     * dialogs cannot be closed with back. Every other key returns false and gets normal handling.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
            if (i == keyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0){
                return true;
            }

            return false;
        }
    };

    /**
     * 申请安装权限
     */
    private void checkPerm() {
        // From Android 8.0 (API 26) an app needs the per-app unknown-sources permission to install
        // APKs. Older versions download directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                // Sends the user to settings without downloading. The download resumes in
                // onActivityResult once the permission is granted.
                toInstallPermissionSettingIntent();
            } else {
                ApkDownloader.running(context, upload_url);
            }
        } else {
            ApkDownloader.running(context, upload_url);
        }
    }

    /**
     * 提示打开安装权限
     */
    private void toInstallPermissionSettingIntent() {
        LogUtil.Log("回调toInstallPermissionSettingIntentResultupload_url*", upload_url);
        // The "package:" URI scopes the settings screen to this app's own entry.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Handles the runtime-permission path for REQUEST_CODE. If the first result is granted, the
     * download starts. Otherwise the activity finishes and the process ends through
     * System.exit(0).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.Log("回调onRequestPermissionsResultupload_url*", upload_url);
        if (requestCode == REQUEST_CODE) {
            LogUtil.Log("回调onRequestPermissionsResultupload_url*11111111111111111", upload_url);
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.Log("回调onRequestPermissionsResultupload_url*1222222222222222", upload_url);
                ApkDownloader.running(context, upload_url);
            } else {
                LogUtil.Log("回调onRequestPermissionsResultupload_url*1333333333333333", upload_url);
                time="0";
                finish();
                System.exit(0);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.Log("回调upload_url*", upload_url);
        // The settings screen returns no grant result, so the permission is queried again here. If
        // the user returns without enabling it, nothing happens and the dialog stays up.
        if (requestCode == REQUEST_CODE && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls())) {
            ApkDownloader.running(context, upload_url);
        }
    }

    /**
     * Runs in this order: layout, UI params, initView (tabs, stored flags, receivers), push setup,
     * stored credentials, then InstanceAfter. InstanceAfter needs the radio buttons and
     * customToast that initView creates, so initView must come first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (null != manager) {

            removeAllFragment();
        }
        // Assigned before initView because CustomToast, the preference reads and the version
        // helpers there all use this field.
        context = MainActivity.this;

        YXBConfig.initUiParams(this);
        homeJumpBean = new HomeJumpBean();
        initView(savedInstanceState);
        // JPush must be initialised before getUdid is called. The result of the first getUdid call
        // is discarded, and the log line calls it again.
        JPushInterface.init(getApplicationContext());
        JPushInterface.getUdid(context);
        LogUtil.Log("=====", getPackageName() + "Uid" + JPushInterface.getUdid(context) + "=appKey=" + ExampleUtil.getAppKey(getApplicationContext()) + "package" + getPackageName());
        MobclickAgent.setSecret(context, "YOUR_UMENG_SECRET");
        // Credentials and flags stored by earlier logins. ifexit defaults to "" when the key is
        // missing, which skips every ifexit-guarded check later.
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        ifexit = SharedPreferenceUtil.getInfoString(context, "ifexit", "");//退出状态
        ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
        InstanceAfter();
        mClickInterface = this;
    }



    /**
     * Forces fontScale to 1 on every resource lookup, so the system font size setting does not
     * scale this app's text. A fresh default Configuration is applied on each call.
     */
    @Override
    public Resources getResources() { //重写getResources的目的是不受系统字体大小影响
        Resources res = super.getResources();    //resources的获得
        Configuration config = new Configuration();    //配置类的获得
        config.setToDefaults();    //设置默认值
        config.fontScale = 1f;    //直接赋值
        res.updateConfiguration(config, res.getDisplayMetrics());    //更新configuration
        return res;
    }

    /**
     * 给各个控件赋值
     */

    public void initView(Bundle savedInstanceState) {
        customToast = new CustomToast(context);
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        rb_product = (RadioButton) findViewById(R.id.rb_product);
        rb_find = (RadioButton) findViewById(R.id.rb_find);
        rb_personal = (RadioButton) findViewById(R.id.rb_personal);
        // For example, a version string "2.3.1" gives versionName "v2.3.1" and versionNameNoV
        // "2.3.1".
        versionName = "v" + GetVersionNameUtils.getVersionCode(context);
        versionNameNoV = GetVersionNameUtils.getVersionCode(context);
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        Log.i("aaa", islogin + "主页面的登录信息");
        SharedPreferenceUtil.putInfoString(context, "versionNameNoV", versionNameNoV);
        // The two preference names differ: "firstTime" holds the flag "1", while "first_time"
        // holds the timestamp of the last optional update prompt or dismissal.
        time = SharedPreferenceUtil.getInfoString(context, "firstTime");
        firstTime = SharedPreferenceUtil.getInfoString(context, "first_time");
        SharedPreferenceUtil.putInfoString(context, "versionName", versionName);
        // The MD5 of versionName is stored and later passed to Httphelp.getPaixu alongside each
        // request map when signMsg is built.
        appver_code = MD5Util.toMD5(versionName);
        SharedPreferenceUtil.putInfoString(context, "appver_code", appver_code);
        // Makes the radio group match the fragment shown next, so the home button is selected when
        // the home tab first appears.
        if (rb_home.isChecked() != true) {
            rb_home.setChecked(true);
        }
        showHomeFragment();
        registerBroadcast();

        logVersionCode();
    }

    private void logVersionCode() {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            LogUtil.Log("packageInfo.versionCode:" + packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers five custom actions with RECEIVER_NOT_EXPORTED, plus two receivers for system
     * broadcasts. onDestroy unregisters all seven, so a receiver added here must also be removed
     * there.
     */
    private void registerBroadcast() {
        loginSucceedfication = new LoginSucceedfication();
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginsucceed");
        ContextCompat.registerReceiver(this, loginSucceedfication, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        exitLoginfication = new ExitLoginfication();
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction("exitlogin");
        ContextCompat.registerReceiver(this, exitLoginfication, filter3, ContextCompat.RECEIVER_NOT_EXPORTED);
        lNoSetPassword = new LoginsucceedNoSetPassword();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("loginsucceedNoSetPassword");
        ContextCompat.registerReceiver(context, lNoSetPassword, filter2, ContextCompat.RECEIVER_NOT_EXPORTED);
        openpassword = new OpenVerificationPassword();
        IntentFilter filter4 = new IntentFilter();
        filter4.addAction("openVerificationPassword");
        ContextCompat.registerReceiver(context, openpassword, filter4, ContextCompat.RECEIVER_NOT_EXPORTED);
        nouserpassword = new NoUserVerificationPassword();
        IntentFilter filter5 = new IntentFilter();
        filter5.addAction("loginsucceedNoUse");
        ContextCompat.registerReceiver(context, nouserpassword, filter5, ContextCompat.RECEIVER_NOT_EXPORTED);
        // ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra, which mHomeKeyEventReceiver uses
        // to tell a home press from a recents press.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        mScreenReceiver = new ScreenBroadcastReceiver();
        IntentFilter screenStatusIF = new IntentFilter();
        // Screen on and off broadcasts reach only receivers registered at runtime, so this
        // receiver cannot be declared in the manifest instead.
        screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
        screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
        screenStatusIF.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(mScreenReceiver, screenStatusIF);
    }

    /**
     * Starts the version check only when a network is available, and otherwise only shows a toast.
     * The tab click listeners are attached in either case.
     */
    public void InstanceAfter() {
        if (NetworkHelp.isNetworkAvailable(context)) {
            initVersionData();

        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
        }

        rb_home.setOnClickListener( v -> showHomeFragment());
        rb_product.setOnClickListener( v -> showProductFragment());

        rb_find.setOnClickListener( v -> showFindFragment());

        rb_personal.setOnClickListener( v -> showPersonalFragment());
    }

    /**
     * Builds the signed version request and runs it on the IO scheduler with a 15-second timeout.
     * The result is handled on the main thread, and errors go to unifiedAppException. The handler
     * stores bestVersion and upload_url, applies the last lock result and chooses which update
     * dialog to show from the "request" field.
     */
    private void initVersionData() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // signMsg is computed from app_device and app_ver before it is added itself, so every
        // other parameter must be put into the map before this line.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getVersionNew", map);
        LogUtil.Log("getVersion====url===" + result);
        rxManager.register(RetrofitHttp.getInstance().getVersionNew(result)
                .timeout(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(versionbean -> {
                    String request = versionbean.request;
                    bestVersion = versionbean.code.bestVersion;
                    upload_url = versionbean.code.upload_url;
                    Log.i("aaa", request + "aaa");
                    // Removes the dots and pads to four digits. A two-digit result gets "00" and a
                    // three-digit result gets "0". Any other length leaves bvInt or vmInt at its
                    // previous value, which is 0 at first.
                    String bv = bestVersion.replace(".", "");
                    String vm = versionNameNoV.replace(".", "");
                    if (bv.length() == 2) {
                        bvInt = Integer.parseInt(bv + "00");
                    } else if (bv.length() == 3) {
                        bvInt = Integer.parseInt(bv + "0");
                    }
                    if (vm.length() == 2) {
                        vmInt = Integer.parseInt(vm + "00");
                    } else if (vm.length() == 3) {
                        vmInt = Integer.parseInt(vm + "0");
                    }
                    LogUtil.Log("----------版本校验");
                    Log.i("aaa", "vmInt===" + vmInt + "bvInt====" + bvInt);
                    Log.i("aaa", ifexit + "ifexit" + versionNameNoV + BaseApplication.exits() + "requestV===" + request + "versionNameNoV====" + versionNameNoV + "bestVersion=====" + bestVersion + islogin + ifexit + ifset + homestatus);
                    // Runs only when the installed version equals bestVersion and the app is in
                    // the foreground. requestsuo and code are non-empty only after getUserLockData
                    // has answered, so the first check after launch usually skips this block.
                    if (versionNameNoV.equals(bestVersion)) {
                        if (YanzhengUtil.isAppOnForeground(context)) {
                            //锁屏或者切后台时的校验
                            if (!TextUtils.isEmpty(ifexit) && !TextUtils.isEmpty(requestsuo) && !TextUtils.isEmpty(code)) {
                                // All of the following must hold: no exits recorded, islogin "0",
                                // ifexit "0", ifset "0", and the app not marked as sent away. Then
                                // the verification screen opens with request code 58.
                                if (BaseApplication.exits() == 0 && islogin.equals("0") && ifexit.equals("0") && ifset.equals("0") && !homestatus.equals("1")) {
                                    LogUtil.Log("===*退出之后的验证---------版本校验");
                                    startActivityForResult(new Intent(context, VerificationPasswordActivity.class), 58);
                                } else {
                                    // A request of "1" and a code of "1" mean the account is
                                    // locked. The exitlogin broadcast reaches ExitLoginfication,
                                    // which returns to the home tab, and is_login "3" is persisted
                                    // for the next start.
                                    if (requestsuo.equals("1") && code.equals("1")) {
                                        Log.d("===========", "=========requestsuo" + SharedPreferenceUtil.getInfoString(context, "is_login"));
                                        Intent intent1 = new Intent();
                                        intent1.setAction("exitlogin");
                                        intent1.putExtra("is_login", "3");
                                        sendBroadcast(intent1);
                                        SharedPreferenceUtil.putInfoString(context, "", "2");
                                        SharedPreferenceUtil.putInfoString(context, "is_login", "3");
                                    }
                                }
                            }
                        }
                    }

                    LogUtil.Log("---------版本校验requestV--" + request);
                    // A request of "2" shows the forced update dialog and "1" shows the optional
                    // one. Any other value shows no dialog.
                    if (request.equals("2")) {
                        Log.i("aaa", this.request + "request====");
                        showQVersion();

                    } else if (request.equals("1")) {
                        Log.i("aaa", time + "time--====");
                        long cha = 0;
                        //当前时间戳
                        long currentTimeMillis = System.currentTimeMillis();
                        // On the first optional prompt, the "firstTime" flag and the "first_time"
                        // timestamp are stored and the dialog is shown. time is also set to "1" in
                        // memory so later checks in this session take the interval path.
                        if (!time.equals("1")) {
                            SharedPreferenceUtil.putInfoString(context, "firstTime", "1");
                            SharedPreferenceUtil.putInfoString(context, "first_time", String.valueOf(currentTimeMillis));
                            showVersion();
                            time = "1";


                        } else {
                            long differ = currentTimeMillis - Long.parseLong(time);
                            System.out.println(differ);
                            // If the "first_time" timestamp is empty, cha stays 0 and no reminder
                            // is shown.
                            if (!firstTime.isEmpty()) {
                                cha = currentTimeMillis - Long.parseLong(firstTime);
                            }
                            LogUtil.Log("time===cha==" + cha + "time==" + time);
                            //间隔5天进行弹窗
                            if (cha > 24 * 3600 * 5 * 1000) {
                                showVersion();
                            }
                            Log.i("aaa", "requestsuo===" + requestsuo + "code====" + code+requestsuo+islogin+ifexit+ifset+homestatus);
                            // Same lock outcome as above, but reached on the optional-update path
                            // and without the foreground check. The locked branch here also shows
                            // a toast.
                            if (!TextUtils.isEmpty(requestsuo) && !TextUtils.isEmpty(code)) {

                                //锁屏或者退出应用后最终配置
                                if (BaseApplication.exits() == 0 && islogin.equals("0") && ifexit.equals("0") && ifset.equals("0") && !homestatus.equals("1")) {
                                    LogUtil.Log("===*退出之后的验证2------版本校验 requestsuo：" + requestsuo + "code：" + code);
                                    startActivityForResult(new Intent(context, VerificationPasswordActivity.class), 58);
                                } else {
                                        if (requestsuo.equals("1") && code.equals("1")) {
                                        Log.d("===========", "=========what送广播" + SharedPreferenceUtil.getInfoString(context, "is_login"));
                                        customToast.show("账户已锁定，请重新登录", 10);
                                        Intent intent1 = new Intent();
                                        intent1.setAction("exitlogin");
                                        intent1.putExtra("is_login", "3");
                                        sendBroadcast(intent1);
                                        SharedPreferenceUtil.putInfoString(context, "", "2");
                                        SharedPreferenceUtil.putInfoString(context, "is_login", "3");
                                    }
                                }
                            }
                        }
                    }
                }, throwable -> KotlinExtKt.unifiedAppException(throwable)));
    }

    /* 检测版本更新 */
    private void showVersion() {
        // Builds the optional update dialog anchored to the bottom. setCancelable(false) plus
        // keylistener keep it open against back presses. The left button starts the permission
        // check and download. The right button records the dismissal, closes the dialog and
        // re-applies the lock and verification checks.
        final View viewup;
        viewup = getLayoutInflater().inflate(R.layout.show_updata, null);
        dialog01 = new Dialog(this, R.style.transparentFrameStyle);
        TextView tv_info = viewup.findViewById(R.id.tv_info);
        TextView btn_left = viewup.findViewById(R.id.btn_left);
        TextView btn_right = viewup.findViewById(R.id.btn_right);
        tv_info.setText("发现新版本！每一次的更新，都是宝宝的诚意。^_^");
        btn_left.setText("下载更新包");
        btn_right.setText("一会再说");
        dialog01.setOnKeyListener(keylistener);
        // requestWindowFeature has to be called before setContentView, or Android throws when the
        // feature is requested.
        dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置view
        dialog01.setContentView(viewup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog01.setCancelable(false);
        Window window = dialog01.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the full-width, wrap-height attributes so the sheet spans the screen width at
        // the bottom.
        dialog01.onWindowAttributesChanged(wl);
        viewup.findViewById(R.id.btn_left).setOnClickListener( v -> checkPerm());
        viewup.findViewById(R.id.btn_right).setOnClickListener( v -> {
            // Storing the dismissal time under "first_time" restarts the five-day reminder
            // interval from this moment for the next launch.
            String shiji = String.valueOf(System.currentTimeMillis());
            System.out.println("shijina=" + shiji);
            SharedPreferenceUtil.putInfoString(context, "first_time", shiji);
            dialog01.cancel();
            if (YanzhengUtil.isAppOnForeground(context)) {
                if (!TextUtils.isEmpty(ifexit)) {
                    Log.i("aaa", ifset + "ifset======" + islogin + ifexit + ifset + homestatus);
                    if (BaseApplication.exits() == 0 && islogin.equals("0") && ifexit.equals("0") && ifset.equals("0") && !homestatus.equals("1")) {
                        LogUtil.Log("===*退出之后的验证vd----------下载更新包的点击校验");
                        startActivityForResult(new Intent(context, VerificationPasswordActivity.class), 58);
                    } else {
                        // Unlike the checks in initVersionData, this one also treats an empty
                        // requestsuo or code as the locked case. Dismissing before any lock query
                        // has answered therefore also sends exitlogin and marks is_login "3".
                        if (TextUtils.isEmpty(requestsuo) || TextUtils.isEmpty(code) || (requestsuo.equals("1") && code.equals("1"))) {
                            Log.d("===========", "s.isEmpty(r" + SharedPreferenceUtil.getInfoString(context, "is_login"));
                            Intent intent1 = new Intent();
                            intent1.setAction("exitlogin");
                            intent1.putExtra("is_login", "3");
                            sendBroadcast(intent1);
                            SharedPreferenceUtil.putInfoString(context, "", "2");
                            SharedPreferenceUtil.putInfoString(context, "is_login", "3");
                        }
                    }
                }
            }
        });
        dialog01.setCanceledOnTouchOutside(false);
        dialog01.show();
    }


    /**
     * Re-reads ifset and islogin from preferences each time the activity becomes visible. If
     * yanzhengpassword is "0", it only logs. If yanzhengpassword is set to anything else, it may
     * start the lock query and then updates the timing or state for the gesture cases. If
     * yanzhengpassword is empty, meaning no broadcast has set it, the fallback block below is
     * used.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        if (!TextUtils.isEmpty(yanzhengpassword)) {
            if (yanzhengpassword.equals("0")) {
                Log.i("aaa", yanzhengpassword + "yanzhengpassword====" + yanzhengpassword);
            } else {
                // The lock query needs credentials and all flags non-empty, plus islogin not "3",
                // ifyanzhneglogin "1", ifset "0" and ifloginUserPassword not "1".
                if (!TextUtils.isEmpty(bao_user_id) && !TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(islogin) && !TextUtils.isEmpty(ifyanzhneglogin) && !TextUtils.isEmpty(ifloginUserPassword) && !TextUtils.isEmpty(ifset) && !islogin.equals("3") && ifyanzhneglogin.equals("1") && ifset.equals("0") && !ifloginUserPassword.equals("1")) {
                    getUserLockData(bao_user_id, access_token);
                }
                Log.i("aaa", islogin + "islogin====" + ifset);
                // Because && binds tighter than ||, this reads as (ifset and islogin non-empty) or
                // ifloginUserPassword non-empty. The condition inside follows the same grouping.
                if (!TextUtils.isEmpty(ifset) && !TextUtils.isEmpty(islogin) || !TextUtils.isEmpty(ifloginUserPassword)) {
                    // 用户开启手势且登录校验成功后
                    if (ifset.equals("1") && islogin.equals("2") || ifloginUserPassword.equals("1")) {
                        // Gesture is on and verification has succeeded, or a password login is in
                        // use. Only the elapsed time since curDate is refreshed.
                        newdate = System.currentTimeMillis();
                        times = newdate - curDate;
                    // 用户开启手势且未登录校验成功后
                    } else if (ifset.equals("1") && islogin.equals("3")) {
                        if (yanzhengpassword.equals("1")) {

                            Log.i("aaa", "当验证手势页面消失后，进行消息推送");
                            if (!NetworkHelp.isNetworkAvailable(context)) {
                                customToast.show("网络已断开，请连接后重试。", 10);
                            }
                        }
                    // 用户开启手势且登录状态正常
                    } else if (ifset.equals("1") && islogin.equals("1")) {
                        if (yanzhengpassword.equals("1")) {
                            if (homestatus.equals("0")) {
                                Log.d("===========", "zhengpassword.estart" + SharedPreferenceUtil.getInfoString(context, "is_login") + islogin);
                                // Only the stored is_login becomes "3". The in-memory islogin
                                // stays "1" until it is re-read on the next onStart.
                                SharedPreferenceUtil.putInfoString(context, "is_login", "3");
                            }
                            Log.i("aaa", "当验证手势页面消失后，进行消息推送");
                            if (!NetworkHelp.isNetworkAvailable(context)) {
                                customToast.show("网络已断开，请连接后重试。", 10);
                            }
                        }
                    }
                }

            }
        } else {
            Log.i("aaa", "yanzhengpassword====" + yanzhengpassword);
            // 进入页面前判断是否开启手势
            Log.i("aaa", "ifset====" + ifset + "islogin====" + islogin);
            if (!TextUtils.isEmpty(ifset) && !TextUtils.isEmpty(islogin)) {
                // Fallback when yanzhengpassword is empty. With gesture on and the account not
                // marked "3", the elapsed time is refreshed. Otherwise the lock query runs under a
                // shorter set of conditions.
                if (ifset.equals("1") && !islogin.equals("3")) {
                    Log.i("aaa", islogin + "islogin\\\\\\");
                    newdate = System.currentTimeMillis();
                    times = newdate - curDate;

                } else {
                    if (!TextUtils.isEmpty(bao_user_id) && !TextUtils.isEmpty(access_token) && !islogin.equals("3") && ifyanzhneglogin.equals("1") && !TextUtils.isEmpty(ifset) && ifset.equals("0")) {
                        getUserLockData(bao_user_id, access_token);
                    }
                }
            }
        }
    }

    //首页继承的接口中的方法
    @Override
    public void onProuctClick(String jifenpackage) {
        transaction = getSupportFragmentManager().beginTransaction();
        rb_product.setChecked(true);
        rb_home.setChecked(false);
        if (jifenpackage.equals("0") || jifenpackage.equals("1") || jifenpackage.equals("2") || jifenpackage.equals("3")||jifenpackage.equals("4")) {
            HomeJumpBean.setJumpId(jifenpackage);
        }
        if (productFragment == null) {
            productFragment = new ProductFragmentNew();
        }
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
        if (!productFragment.isAdded()) {
            transaction.add(R.id.container, productFragment);
        } else {
            transaction.show(productFragment);
        }
        // Allows the switch even after the activity state has been saved. The cost is that the
        // change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    /* 强制版本更新 */
    private void showQVersion() {
        Log.i("aaa", "强制版本更新====");
        final View view;
        view = getLayoutInflater().inflate(R.layout.show_updata, null);
        dialog = new Dialog(this, R.style.transparentFrameStyle);
        TextView tv_info = view.findViewById(R.id.tv_info);
        TextView btn_left = view.findViewById(R.id.btn_left);
        TextView btn_right = view.findViewById(R.id.btn_right);
        tv_info.setText("版本不可用!为保障您的账户安全,请及时下载新版本.");
        btn_left.setText("我就不");
        btn_right.setText("马上更新");
        dialog.setOnKeyListener(keylistener);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置view
        dialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // System.exit(0) kills the process directly, without finishing the activity first.
        view.findViewById(R.id.btn_left).setOnClickListener( v -> System.exit(0));
        view.findViewById(R.id.btn_right).setOnClickListener( v -> {
            checkPerm();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Consumes every key-up by returning true. For back: the first press, or any press more than
     * 3000 ms after the last, only shows a hint. For example, presses at 10,000 ms and 12,500 ms
     * are 2,500 ms apart, so the second one exits. mExitTime starts at 0, so the first press
     * always shows the hint.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 双击退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > (3 * 1000)) {
                customToast.show("再按一次退出程序", 10);
                mExitTime = System.currentTimeMillis();
                // ifexit "0" is stored on both presses, so a later launch reads "0" and can take
                // the verification path in the version and lock checks.
                SharedPreferenceUtil.putInfoString(context, "ifexit", "0");
            } else {
                boolean runningApp = YanzhengUtil.isAppOnForeground(context);
                Log.i("aaa", "是否在后台运行-----" + runningApp);
                SharedPreferenceUtil.putInfoString(context, "ifexit", "0");
                islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
                // If the stored is_login is anything but "0", the credentials are cleared and
                // is_login becomes "3" before exiting. With "0" the credentials are kept, so the
                // verification screen can be used on the next start.
                if (!islogin.equals("0")) {
                    Log.d("===========", "=========onKeyUp" + SharedPreferenceUtil.getInfoString(context, "is_login"));
                    SharedPreferenceUtil.putInfoString(context, "is_login", "3");
                    SharedPreferenceUtil.putInfoString(context, "", "2");
                    SharedPreferenceUtil.putInfoString(context, "bao_user_id", "");
                    SharedPreferenceUtil.putInfoString(context, "access_token", "");
                }
                homestatus = "0";
                finish();
                // After finishing, the launcher is brought forward and BaseApplication.exit is
                // called, so the app leaves the screen instead of falling back to another
                // activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                BaseApplication.exit();
            }
        }
        return true;
    }

    /************************************
     * 验证用户是否锁定
     ******************************/
    private void getUserLockData(String bao_user_id1, String access_token1) {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token1);
        map.put("bao_user_id", bao_user_id1);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_account_lock", map);
        rxManager.register(RetrofitHttp.getInstance().getUserLockData(result)
                .timeout(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    LogUtils.e("======", s);
                    requestsuo = JsonUtils.getValue(s, "request");
                    // The msg value is read but not kept.
                    JsonUtils.getValue(s, "msg");
                    code = JsonUtils.getValue(s, "code");
                    if (requestsuo.equals("1") && code.equals("0")) {
                        if (!TextUtils.isEmpty(homestatus)) {
                            if (homestatus.equals("1")) {
                                newdate = System.currentTimeMillis();
                                times = newdate - curDate;
                                // For example, going home at 10:00:00 sets curDate. Returning at
                                // 11:00:01 gives times = 3,601,000, which is above 3,600,000, so
                                // the verification screen opens.
                                if (times > lockTime) {
                                    Log.i("aaa", times + "kkkkkkkkk");
                                    if (islogin.equals("0")) {
                                        if (ifset.equals("0")) {
                                            // 验证手势功能未开启时直接跳出
                                            LogUtil.Log("===*时间超时");
                                            // Opened with startActivity rather than request code
                                            // 58, so no result comes back to this activity.
                                            startActivity(new Intent(context, VerificationPasswordActivity.class));
                                        }
                                    }
                                }
                            } else {
                                Log.i("aaa", homestatus + "homestatus===");
                            }
                        }
                    } else if (requestsuo.equals("1") && code.equals("1")) {
                        ToastUtils.showShortToast("账户已锁定，请重新登录");
                        Intent intent = new Intent();
                        intent.setAction("exitlogin");
                        intent.putExtra("is_login", "3");
                        sendBroadcast(intent);
                        SharedPreferenceUtil.putInfoString(context, "", "2");
                        SharedPreferenceUtil.putInfoString(context, "is_login", "3");
                        Log.d("===========", "uals(11" + SharedPreferenceUtil.getInfoString(context, "is_login") + islogin);
                    }
                    Log.i("aaa", ifset + "ifset======");
                    LogUtil.Log("----------账户锁定状态查询");

                    // Repeats the foreground check after the response has been handled. A locked
                    // account that reaches the else branch gets the toast and exitlogin broadcast
                    // a second time in the same callback.
                    if (YanzhengUtil.isAppOnForeground(context)) {
                        if (!TextUtils.isEmpty(ifexit)) {
                            Log.i("aaa", ifset + "ifset======sss" + islogin + ifexit + ifset + homestatus);
                            if (BaseApplication.exits() == 0 && islogin.equals("0") && ifexit.equals("0") && ifset.equals("0") && !homestatus.equals("1")) {
                                LogUtil.Log("===*应用退出----------账户锁定状态查询");
                                startActivityForResult(new Intent(context, VerificationPasswordActivity.class), 58);
                            } else {
                                if (requestsuo.equals("1") && code.equals("1")) {
                                    Log.d("===========", "=========e if(reque" + SharedPreferenceUtil.getInfoString(context, "is_login"));
                                    ToastUtils.showShortToast("账户已锁定，请重新登录");
                                    Intent intent = new Intent();
                                    intent.setAction("exitlogin");
                                    intent.putExtra("is_login", "3");
                                    sendBroadcast(intent);
                                    SharedPreferenceUtil.putInfoString(context, "", "2");
                                    SharedPreferenceUtil.putInfoString(context, "is_login", "3");
                                }
                            }
                        }
                    }
                }, throwable -> KotlinExtKt.unifiedAppException(throwable)));
    }




    /**
     * Recycles any active downloader, stores IsUpdata "no", unregisters the seven receivers and
     * cancels pending requests before super.onDestroy. Any receiver added in registerBroadcast
     * needs a matching call here.
     */
    @Override
    protected void onDestroy() {
        if (ApkDownloader.updateUtil != null) {
            ApkDownloader.updateUtil.recycle();
        }
        SharedPreferenceUtil.putInfoString(context, "IsUpdata", "no");
        unregisterReceiver(loginSucceedfication);
        unregisterReceiver(exitLoginfication);
        unregisterReceiver(lNoSetPassword);
        unregisterReceiver(mHomeKeyEventReceiver);
        unregisterReceiver(mScreenReceiver);
        unregisterReceiver(openpassword);
        unregisterReceiver(nouserpassword);
        rxManager.unSubscribe();

        super.onDestroy();
    }

    /**************************
     * 页面跳转
     *********************************/
    private void showProductFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        if (productFragment == null) {
            productFragment = new ProductFragmentNew();
        }

        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
        if (!productFragment.isAdded()) {
            transaction.add(R.id.container, productFragment);
        } else {
            transaction.show(productFragment);
        }
        transaction.commitAllowingStateLoss();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.transparents).init();
    }

    /**
     * Goes through mClickInterface, which is this activity, so it behaves like HomeFragment
     * requesting the product tab with jump id "1".
     */
    private void initProductFragment() {
        mClickInterface.onProuctClick("1");
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.transparents).init();
    }

    /**
     * Same hide/add/show pattern for the home tab. It is used at startup, on a home button click
     * and after exitlogin.
     */
    private void showHomeFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (productFragment != null) {
            transaction.hide(productFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
        if (!homeFragment.isAdded()) {
            transaction.add(R.id.container, homeFragment);
        } else {
            transaction.show(homeFragment);
        }
        transaction.commitAllowingStateLoss();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.transparents).init();
    }

    /**
     * The personal tab uses a light status-bar font on an orange bar, with keyboardEnable so the
     * bar adjusts for the soft keyboard.
     */
    private void showPersonalFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        if (personalFragment == null) {
            personalFragment = new PersonalFragment();
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (productFragment != null) {
            transaction.hide(productFragment);
        }
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (!personalFragment.isAdded()) {
            transaction.add(R.id.container, personalFragment);
        } else {
            transaction.show(personalFragment);
        }
        transaction.commitAllowingStateLoss();
        //沉浸式状态栏
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(false).statusBarColor(R.color.font_color_ff7c00).init();
    }

    /**
     * Chooses a tab from the "jifenJump" extra of an intent delivered to this existing instance.
     * "6" opens find, "3" opens personal, and any other non-null value, including empty, opens
     * product. A null extra changes nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String jifenType = intent.getStringExtra("jifenJump");
        if (!TextUtils.isEmpty(jifenType) || jifenType != null) {
            if (jifenType.equals("6")) {
                rb_product.setChecked(false);
                rb_home.setChecked(false);
                rb_find.setChecked(true);
                rb_personal.setChecked(false);
                showFindFragment();
            } else if (jifenType.equals("3")) {
                rb_product.setChecked(false);
                rb_home.setChecked(false);
                rb_find.setChecked(false);
                rb_personal.setChecked(true);
                showPersonalFragment();
            } else {
                rb_product.setChecked(true);
                rb_home.setChecked(false);
                rb_personal.setChecked(false);
                rb_find.setChecked(false);
                // Only "0", "1" and "2" can arrive here, because "3" is taken by the branch above.
                // Any other value opens product without setting a jump id.
                if (jifenType.equals("0") || jifenType.equals("1") || jifenType.equals("2") || jifenType.equals("3") ) {
                    HomeJumpBean.setJumpId(jifenType);
                }
                showProductFragment();
            }

        }
    }

    /**
     * Same hide/add/show pattern for the find tab, with the same dark-font, transparent status bar
     * as home and product.
     */
    private void showFindFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        if (findFragment == null) {
            findFragment = new FindFragment();
        }
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (productFragment != null) {
            transaction.hide(productFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
        if (!findFragment.isAdded()) {
            transaction.add(R.id.container, findFragment);
        } else {
            transaction.show(findFragment);
        }
        transaction.commitAllowingStateLoss();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.transparents).init();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * home key 广播
     */
    private final BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {

        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";
        final String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {//表示按了home键,程序到了后台
                    curDate = System.currentTimeMillis();
                    homestatus = "1";
                    ifyanzhneglogin = "1";
                    Log.i("aaa", homestatus + "homestatus===sss");
                    Log.i("aaa", "是否在后台运行======" + YanzhengUtil.isAppOnForeground(context));
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表
                    homestatus = "1";
                    ifyanzhneglogin = "1";
                }

            }
        }
    };


    // 锁屏广播
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SCREEN_ON:    // 开屏
                    Log.i("aaa", "开屏");
                    break;
                case Intent.ACTION_SCREEN_OFF:   // 锁屏
                    Log.i("aaa", "锁屏");
                    ifyanzhneglogin = "1";
                    if (!homestatus.equals("1")) {
                        curDate = System.currentTimeMillis();
                        Log.i("aaa", "curDate======" + curDate);
                        homestatus = "1";
                    }
                    break;
                case Intent.ACTION_USER_PRESENT:// 解锁
                    Log.i("aaa", "解锁");
                    unlock = "0";
                    break;
            }
        }
    }

    /**
     * Elapsed milliseconds since curDate. It is recomputed in onStart and in the lock response,
     * and compared with lockTime only in the lock response.
     */
    private long times;

    /**
     * After a login without a gesture set, takes islogin and ifset from the extras and reloads the
     * credentials and version strings from preferences, so the next lock query uses the new
     * session. MainActivity.this.context is used because the parameter named context hides the
     * field.
     */
    class LoginsucceedNoSetPassword extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
            ifset = intent.getStringExtra("ifset");
            versionName = SharedPreferenceUtil.getInfoString(MainActivity.this.context, "versionName");
            appver_code = SharedPreferenceUtil.getInfoString(MainActivity.this.context, "appver_code");
            access_token = SharedPreferenceUtil.getInfoString(MainActivity.this.context, "access_token");
            bao_user_id = SharedPreferenceUtil.getInfoString(MainActivity.this.context, "bao_user_id");
            ifzadan = SharedPreferenceUtil.getInfoString(MainActivity.this.context, "ifzadan");
            iffragment = SharedPreferenceUtil.getInfoString(MainActivity.this.context, "iffragment");
            Log.i("aaa", islogin + "登录成功未设置手势" + "iffragment====" + iffragment);

        }

    }

    /**
     * Replaces ifset, islogin and ifloginUserPassword with the extras, and any missing extra
     * becomes null. An ifloginUserPassword of "1" blocks the lock query in onStart and makes it
     * only refresh the elapsed time.
     */
    class NoUserVerificationPassword extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ifset = intent.getStringExtra("ifset");
            islogin = intent.getStringExtra("is_login");
            ifloginUserPassword = intent.getStringExtra("ifloginUserPassword");
        }

    }

    /**
     * Stores the verification flags from the extras and restarts the lock timer. Setting curDate
     * to now means the hour is counted from this broadcast.
     */
    class OpenVerificationPassword extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            yanzhengpassword = intent.getStringExtra("yanzhengpassword");
            closepasswordactivity = intent.getStringExtra("closepasswordactivity");
            curDate = System.currentTimeMillis();
        }

    }

    /**
     * Overrides only the PersistableBundle variant, with an empty body. The single-argument
     * onSaveInstanceState keeps its default behaviour.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }


    /**
     * After a login, replaces islogin, ifset, ifstart and ifyanzhneglogin with the extras, where a
     * missing extra becomes null. ifzadan defaults to "0" and iffragment is re-read from
     * preferences.
     */
    class LoginSucceedfication extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
            ifset = intent.getStringExtra("ifset");
            ifstart = intent.getStringExtra("ifstart");
            ifyanzhneglogin = intent.getStringExtra("ifyanzhneglogin");
            ifzadan = SharedPreferenceUtil.getInfoString(MainActivity.this.context, "ifzadan", "0");
            iffragment = SharedPreferenceUtil.getInfoString(MainActivity.this.context, "iffragment");
        }

    }

    //账户退出后接收的广播
    class ExitLoginfication extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            islogin = intent.getStringExtra("is_login");
            Log.i("aaa", islogin + "islogin====");
            rb_home.setChecked(true);
            showHomeFragment();
        }
    }

    /**
     * Looks up fragments tagged "0" to "3" and removes any that are added, all in one transaction.
     * It uses commit rather than commitAllowingStateLoss, so it must run before the activity state
     * is saved, as it does from onCreate.
     */
    private void removeAllFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < 4; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + i);
            if (fragment != null && fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        transaction.commit();
    }
}
