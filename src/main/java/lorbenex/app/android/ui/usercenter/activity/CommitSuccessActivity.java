/*
 * Shows the message text it was started with and offers two exits, the back arrow and btFinish,
 * both of which just finish the activity.
 */
package lorbenex.app.android.ui.usercenter.activity;

import android.widget.ImageView;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;

/**
 * 转账充值信息提交成功：显示提交后的说明 (extra "msg")，"完成"关闭本页
 */
public class CommitSuccessActivity extends BaseActivity {

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_commit_success);
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tvTop)).setText("提交成功");
        ((TextView) findViewById(R.id.tvMessage)).setText(getIntent().getStringExtra("msg"));
        ((ImageView) findViewById(R.id.ivReturn)).setOnClickListener(v -> finish());
        findViewById(R.id.btFinish).setOnClickListener(v -> finish());
    }

    @Override
    public void InstanceAfter() {

    }
}
