/*
 * Shows a fixed rules page with a title and a back arrow that closes it. It registers itself with
 * ScreenManager and reports page start and end to MobclickAgent as it resumes and pauses.
 */
package lorbenex.app.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.utils.ScreenManager;

/**
 * 活动规则页面
 */
public class ZaruleActivity extends Activity {
    private TextView tvTop;
    private ImageView ivReturn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zarule);
        // Pushed to the ScreenManager stack right after the layout is set.
        ScreenManager.getScreenManager().pushActivity(this);

        tvTop= (TextView) findViewById(R.id.tv_top);
        ivReturn= (ImageView) findViewById(R.id.iv_return);

        tvTop.setText("活动规则");

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计页面
        MobclickAgent.onPageEnd("ZaruleActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计页面
        MobclickAgent.onPageStart("ZaruleActivity");
        MobclickAgent.onResume(this);
    }
}
