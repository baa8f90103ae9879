/*
 * Base fragment that inflates a subclass layout once, loads saved login and version values from
 * shared preferences, and offers toast, navigation, loading-dialog and expired-login helpers.
 * onCreateView inflates getLayoutResource only when no view is cached, takes context and activity
 * from the host, refreshes the stored values through changeBaseValue, and then calls initView.
 * onDestroy closes both dialogs and cancels the rxManager subscriptions.
 */
package lorbenex.app.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.litesuits.android.log.Log;

import java.util.LinkedHashMap;

import lorbenex.app.android.R;
import lorbenex.app.android.application.BaseApplication;
import lorbenex.app.android.utils.ACache;
import lorbenex.app.android.utils.GetVersionNameUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ShowExitDialog;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.ext.RxManager;
import lorbenex.app.android.view.widget.OFHud;

public abstract class BaseFragment extends Fragment {

    private static boolean LOCK_DIALOG;
    protected Context context;
    protected Activity activity;
    protected View view;
    protected ACache mCache;
    protected String bao_user_id;
    protected String versionName;
    protected String access_token;
    protected String appver_code;
    protected FragmentManager fragmentManager;
    protected String islogin;

    private OFHud dia = null;

    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    // 页面退出的时候取消网络请求
    protected RxManager rxManager = new RxManager();
    private ShowExitDialog exitdDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so a recreated view reuses the
        // first hierarchy, and initView runs on it again.
        if (view == null) {
            view = inflater.inflate(getLayoutResource(), container, false);
        }
        // fragmentManager is set only when restoring from saved state; otherwise it stays null
        // unless a subclass assigns it.
        if (savedInstanceState != null) {
            //当activity的资源被回收时，恢复时获取保存的fragmentmanager，
            //restores the fragmentmanager when restored from activity's resource recycle
            fragmentManager = getChildFragmentManager();
        }
        // requireActivity throws if the fragment is not attached, so these lines run only while
        // the fragment has a host.
        context = requireActivity();
        activity = requireActivity();
        mCache = ACache.get(requireActivity());

        // Reads the stored values each time the view is created, unlike BaseActivity, which reads
        // them once.
        changeBaseValue();
        initView(savedInstanceState);
        Log.e("123456创建fragment", getClass().getSimpleName());
        return view;
    }

    protected abstract int getLayoutResource();

    protected abstract void initView(Bundle saveInstance);

    public void showHud(String msg) {
        showHud(msg, false);
    }

    public void dismiss() {
        if (dia != null) {
            dia.dismiss();
        }
    }

    /**
     * As in BaseActivity, the cancelable flag is applied only when the dialog is first built; a
     * non-null msg replaces the default text.
     */
    public void showHud(String msg, boolean isCancelable) {
        if (dia == null) {
            dia = new OFHud(context);
            dia.setMessage("努力加载中");
            dia.setCancelable(isCancelable);
            dia.setOnCancelListener(dialog -> {
                dia.dismiss();
                dia = null;
            });
        }

        if (msg != null) {
            dia.setMessage(msg);
        }
        dia.show();

    }

    /**
     * Closes the loading dialog and the expired-login dialog first, then cancels the pending
     * request subscriptions.
     */
    public void onDestroy() {
        hideDialog();
        if (exitdDialog != null) {
            exitdDialog.dismiss();
            exitdDialog = null;
        }
        rxManager.unSubscribe();
        super.onDestroy();
    }

    /**
     * Unlike dismiss, this clears the field, so the next showHud builds a new dialog.
     */
    public void hideDialog() {
        if (dia != null) {
            dia.dismiss();
            dia = null;
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        // setClass uses the application context only for its package name.
        intent.setClass(BaseApplication.getAppInstance().getBaseContext(), cls);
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
        intent.setClass(BaseApplication.getAppInstance().getBaseContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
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

    /**
     * Broadcasts the "exitlogin" action with is_login "3". It then stores ifzadan "1" and is_login
     * "3"; since "1" is not "0", BaseActivity.onStart skips the lottery request afterwards. Last,
     * it shows a notice that cannot be cancelled.
     */
    public void showExitDialog() {
        Intent intent = new Intent();
        intent.setAction("exitlogin");
        intent.putExtra("is_login", "3");
        context.sendBroadcast(intent);
        LogUtil.Log("aaa", "退出登录并发送广播islogin====");
        SharedPreferenceUtil.putInfoString(context, "ifzadan", "1");
        SharedPreferenceUtil.putInfoString(context, "", "2");
        SharedPreferenceUtil.putInfoString(context, "is_login", "3");
        // The first call builds the dialog. Later calls only show it again if it is hidden, so
        // repeated expiry shows a single dialog.
        if (exitdDialog == null) {
            Log.e("123456显示异常弹窗exitdDialog == null", getClass().getSimpleName());
            exitdDialog = new ShowExitDialog(requireActivity(), "登录状态已过期，请点击账户-退出，然后重新登录后再使用。", "知道了");
            exitdDialog.setCancelable(false);
            exitdDialog.setCanceledOnTouchOutside(false);
            // Returning true for events with the back key code consumes them, so back cannot close
            // the dialog; other keys pass through.
            exitdDialog.setOnKeyListener((dialog, keyCode, event) -> event.getKeyCode() == KeyEvent.KEYCODE_BACK);
            exitdDialog.show();
        } else {
            Log.e("123456显示异常弹窗", getClass().getSimpleName() + "exitdDialog.isShowing():" + exitdDialog.isShowing());
            if (!exitdDialog.isShowing()) {
                exitdDialog.show();
            }
        }
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller's
     * assignment. The lookup uses the inflated view, so it works only after onCreateView.
     */
    public final <T extends View> T findViewById(int id) {

        return (T) view.findViewById(id);
    }

    protected void changeBaseValue() {
        Log.d("123456" + getClass().getSimpleName() + " ----isVisible:" + isVisible() + "---isHidden:" + isHidden());
        // The stored versionName read two lines below replaces this computed value.
        versionName = "v" + GetVersionNameUtils.getVersionCode(context);
        islogin = getInfoString("is_login");
        versionName = getInfoString("versionName");
        bao_user_id = getInfoString("bao_user_id");
        access_token = getInfoString("access_token");
        appver_code = getInfoString("appver_code");
    }

    protected String getInfoString(String key) {
        return SharedPreferenceUtil.getInfoString(context, key);
    }

    protected String getInfoString(String key, String defaultMsg) {
        return SharedPreferenceUtil.getInfoString(context, key, defaultMsg);
    }

}
