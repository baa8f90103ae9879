/*
 * Shows the points rules page. It loads its layout, registers with ScreenManager, sets the header
 * title and makes the back image finish the activity. It also reports page start and end and
 * session timing to MobclickAgent on resume and pause.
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
 * 积分规则
 */
public class IntegralRuleActivity extends BaseActivity {
    private ImageView ivReturn;// 返回键
    private TextView tvTop;// 标题

    /**
     * 重置布局
     */
    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_integral_rule);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    /**
     * 重置控件
     */
    @Override
    public void initView() {

    }

    @Override
    public void Instancebefore() {
        // The header views are looked up and wired here, while initView and InstanceAfter do
        // nothing.
        tvTop = (TextView) this.findViewById(R.id.head_title);
        ivReturn = (ImageView) this.findViewById(R.id.back_img);
        tvTop.setText("积分规则");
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
        // This closes the page and session started in onResume.
        MobclickAgent.onPageEnd("IntegralRuleActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IntegralRuleActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
}
