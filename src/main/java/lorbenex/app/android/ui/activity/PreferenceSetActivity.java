/*
 * Lets the user choose how sign-in and purchases are confirmed, and stores each choice in shared
 * preferences. A click on a row writes its value, and showState then redraws the tick marks from
 * what is stored, so the ticks mirror preferences rather than the last tap. onResume also calls
 * showState, which picks up a choice made on the gesture setup screen after the user returns.
 */
package lorbenex.app.android.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;

/**
 * 偏好设置: how sign-in is confirmed ("ifloginUserPassword": 0 手势密码, 1 密码) and how a purchase
 * is confirmed (the "" key: 2 交易密码, 0 不使用密码). Choosing the gesture without one set opens
 * gesture setup; choosing 密码 turns the gesture lock off (as 跳过 on gesture setup does) and tells
 * MainActivity ("loginsucceedNoUse").
 */
public class PreferenceSetActivity extends BaseActivity {
    /**
     * These are tick marks, and each pair shows at most one; neither sign-in tick shows when
     * ifloginUserPassword holds anything but "0" or "1".
     */
    private ImageView ivReturn, iv_gesture, iv_password, iv_deal, iv_noDeal;
    private TextView tvTop;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_preference_set);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
    }

    @Override
    public void initView() {
        ivReturn = findViewById(R.id.iv_return);
        tvTop = findViewById(R.id.tv_top);
        iv_gesture = findViewById(R.id.iv_gesture);
        iv_password = findViewById(R.id.iv_password);
        iv_deal = findViewById(R.id.iv_deal);
        iv_noDeal = findViewById(R.id.iv_noDeal);
    }

    @Override
    public void InstanceAfter() {
        tvTop.setText("偏好设置");
        ivReturn.setOnClickListener(v -> finish());
        // Only this row is guarded against fast double taps.
        findViewById(R.id.rl_gesture).setOnClickListener(v -> {
            if (ButtonClickUtils.isFastDoubleClick()) {
                return;
            }
            // Without a saved gesture, nothing is written here. Setup opens with ifstart "0", and
            // the ticks update on return through onResume.
            if (TextUtils.isEmpty(getInfoString("mFirstPassword"))) {
                Intent intent = new Intent(context, SetGesturePasswordActivity.class);
                intent.putExtra("ifstart", "0");
                startActivity(intent);
            } else {
                SharedPreferenceUtil.putInfoString(context, "ifloginUserPassword", "0");
                showState();
            }
        });
        findViewById(R.id.rl_password).setOnClickListener(v -> {
            // Marks the user signed in with the gesture lock off. The same three values are stored
            // and broadcast, so a running MainActivity can apply them.
            SharedPreferenceUtil.putInfoString(context, "is_login", "1");
            SharedPreferenceUtil.putInfoString(context, "ifset", "1");
            SharedPreferenceUtil.putInfoString(context, "ifloginUserPassword", "1");
            sendBroadcast(new Intent("loginsucceedNoUse").putExtra("ifset", "1").putExtra("is_login", "1").putExtra("ifloginUserPassword", "1"));
            showState();
        });
        findViewById(R.id.rl_deal).setOnClickListener(v -> {
            // The purchase choice is stored as "2" for the trade password.
            SharedPreferenceUtil.putInfoString(context, "", "2");
            showState();
        });
        findViewById(R.id.rl_noDeal).setOnClickListener(v -> {
            // Stored as "0", the only value showState reads as no password.
            SharedPreferenceUtil.putInfoString(context, "", "0");
            showState();
        });
    }

    private void showState() {
        // For example, "0" shows the gesture tick and hides the password tick, and a missing value
        // hides both.
        String login = getInfoString("ifloginUserPassword");
        iv_gesture.setVisibility("0".equals(login) ? View.VISIBLE : View.INVISIBLE);
        iv_password.setVisibility("1".equals(login) ? View.VISIBLE : View.INVISIBLE);
        // Anything but "0" counts as requiring the trade password, so only the explicit 不使用密码
        // choice shows the no-password tick.
        boolean deal = !"0".equals(getInfoString("", "2"));
        iv_deal.setVisibility(deal ? View.VISIBLE : View.INVISIBLE);
        iv_noDeal.setVisibility(deal ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PreferenceSetActivity");
        // This runs on every return, so the ticks reflect changes made on other screens such as
        // gesture setup.
        showState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PreferenceSetActivity");
    }
}
