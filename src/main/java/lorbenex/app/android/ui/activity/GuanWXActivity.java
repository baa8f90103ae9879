/*
 * Static page with follow instructions. It loads no data, so initView only sets the title and back
 * action, and the lifecycle overrides report the page to Umeng analytics.
 */
package lorbenex.app.android.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;

/**
 * 关注微信: how to follow the platform's WeChat account.
 */
public class GuanWXActivity extends BaseActivity {
    private TextView tvTop;
    private ImageView ivReturn;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_guan_wx);
    }

    @Override
    public void Instancebefore() {
    }

    @Override
    public void initView() {
        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvTop.setText("关注微信");
        ivReturn.setOnClickListener(v -> finish());
    }

    @Override
    public void InstanceAfter() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end comes before the session pause, the reverse of the order in onResume, so the
        // page interval sits inside the session.
        MobclickAgent.onPageEnd("GuanWXActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GuanWXActivity");
        MobclickAgent.onResume(this);
    }
}
