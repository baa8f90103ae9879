/*
 * Shows a static page of rules for rate-boost coupons. The layout supplies the rule content, and
 * initView sets the title and makes the return arrow close the page. The onResume and onPause pair
 * reports the page's start and end to Umeng analytics under one page name.
 */
package lorbenex.app.android.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.utils.ScreenManager;

/**
 * 优选宝 加息券使用规则
 */

public class UseRuleActivtiy extends BaseActivity {

    private TextView tvTop;
    private ImageView ivReturn;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_userule);

        // Registers this activity on the shared ScreenManager stack once the layout is set.
        ScreenManager.getScreenManager().pushActivity(this);

    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void initView() {
        tvTop = findViewById(R.id.tv_top);
        ivReturn = findViewById(R.id.iv_return);
        tvTop.setText("加息券使用规则");

        // Tapping the arrow only finishes this activity and returns to whatever screen started it.
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void InstanceAfter() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same name string as onPageStart in onResume, so the two calls pair up as one
        // page visit.
        MobclickAgent.onPageEnd("UseRuleActivtiy");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UseRuleActivtiy");
        MobclickAgent.onResume(this);
    }
}
