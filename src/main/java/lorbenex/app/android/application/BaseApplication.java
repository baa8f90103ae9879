/*
 * Sets up the push, share, analytics and video SDKs when the process starts, and keeps a static
 * list of activities. The constructor registers share-platform keys before onCreate runs. onCreate
 * stores this instance in the static context field, registers a local receiver that turns custom
 * push messages into a dialog, and then starts each SDK. The static activity list is shared by all
 * callers: addActivity appends to it, exits counts it, and finishAllActivity or exit finish its
 * entries, with exit also ending the process.
 */
package lorbenex.app.android.application;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.youku.cloud.player.YoukuPlayerConfig;

import java.util.LinkedList;
import java.util.List;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.MyKnowDialog;

public class BaseApplication extends MultiDexApplication {

    /**
     * Set to the running application in onCreate; getAppInstance builds an instance only if it
     * reads this field before that.
     */
    private static BaseApplication context = null;

    /**
     * Private, so only this class touches it: finishAllActivity's clear is the only removal, and
     * exit finishes entries without removing them.
     */
    private static final List<Activity> activityList = new LinkedList<Activity>();

    /**
     * Runs when the framework instantiates the application, so the share keys and FileProvider
     * authorities are set before onCreate calls UMShareAPI.get.
     */
    public BaseApplication() {
        // 微信id和appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //微信的FileProvider
        PlatformConfig.setWXFileProvider("lorbenex.app.android.fileprovider");
        // 新浪微博 appkey appsecret
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sharesdk.cn");
        //新浪微博的FileProvider
        PlatformConfig.setSinaFileProvider("lorbenex.app.android.fileprovider");
    }

    /**
     * Double-checked lazy read of the static field; once onCreate has run, it returns the
     * framework-created application.
     */
    public static BaseApplication getAppInstance() {
        if (context == null) {
            synchronized (BaseApplication.class) {
                if (context == null) {
                    context = new BaseApplication();
                }
            }
        }
        return context;
    }


    @Override
    public void onCreate() {
        // Assigned first so that getAppInstance returns this object, and not a newly built one,
        // while the SDKs are being set up below.
        context = BaseApplication.this;
        // Registers the in-app receiver for MESSAGE_RECEIVED_ACTION on the local broadcast
        // manager, so only broadcasts sent through that manager reach it.
        registerMessageReceiver();  // used for receive msg
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        Config.isUmengSina = true;
        UMShareAPI.get(this);
//umeng
        UMShareConfig config = new UMShareConfig();
        config.setSinaAuthType(2);
        UMShareAPI.get(this).setShareConfig(config);
        //友盟统计设置
        MobclickAgent.setSecret(this, "YOUR_UMENG_APP_KEY");
        //优酷日志
        YoukuPlayerConfig.setLog(true);
        //优酷SDK appID身份验证
        YoukuPlayerConfig.setClientIdAndSecret(CLIENT_ID_WITH_AD, CLIENT_SECRET_WITH_AD);
        // Called after logging and the client id and secret are set, so the player SDK starts with
        // those values.
        YoukuPlayerConfig.onInitial(this);
        //初始化友盟SDK，友盟key，渠道名
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        // The superclass onCreate runs last, after all SDK setup.
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    //for receive customer msg from jpush server
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    /**
     * Extra keys that MessageReceiver reads; a sender must put the title and message under these
     * same names.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String CLIENT_ID_WITH_AD = "YOUR_YOUKU_CLIENT_ID";
    public static final String CLIENT_SECRET_WITH_AD = "YOUR_YOUKU_CLIENT_SECRET";


    /**
     * Each call creates and registers a new receiver that is not kept in a field; onCreate calls
     * this once.
     */
    public void registerMessageReceiver() {
        BaseApplication.MessageReceiver mMessageReceiver = new BaseApplication.MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * An inner, non-static class so that it can call the application's quitDialog; only broadcasts
     * whose action is MESSAGE_RECEIVED_ACTION produce a dialog.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception from reading extras or showing the dialog is caught and logged, so a
            // failed message is not shown but is recorded.
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    String title = intent.getStringExtra(KEY_TITLE);
                    // The message goes first and the title second, matching quitDialog(content,
                    // title).
                    quitDialog(message, title);
                }
            } catch (Exception e) {
                Log.e("BaseApplication", "Failed to show received message", e);
            }
        }
    }

    /**
     * Holds the most recent dialog. Each message replaces it, and the button listener dismisses
     * whatever this field holds at click time.
     */
    private MyKnowDialog myDialog;

    /**
     * Shows the title and content in a MyKnowDialog built on the application context, with a
     * button that dismisses it.
     */
    private void quitDialog(String content, String title) {
        TextView tv = new TextView(getApplicationContext());
        tv.setText(content);
        tv.setTextColor(getResources().getColor(R.color.font_color_4d4d4d));
        tv.setTextSize(15);
        myDialog = new MyKnowDialog(getApplicationContext(), title, content, v -> myDialog.dismiss());
        myDialog.show();
    }

    /**
     * Returns how many activities have been added and not yet cleared, and prints that count to
     * standard output.
     */
    public static int exits() {
        System.out.println(activityList.size() + "mList.size()===============");
        return activityList.size();
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Walks the list by index up to its starting size and skips null entries. It then clears the
     * list, so a later call finishes nothing twice.
     */
    public void finishAllActivity() {
        if (activityList == null) {
            return;
        }
        int size = activityList.size();
        for (int i = 0; i < size; i++) {
            if (null != activityList.get(i)) {
                activityList.get(i).finish();
            }
        }
        activityList.clear();
    }

    /**
     * Finishes every listed activity but does not clear the list. The finally block ends the
     * process with status 0 even if finishing throws.
     */
    public static void exit() {
        try {
            for (Activity activity : activityList) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }

}
