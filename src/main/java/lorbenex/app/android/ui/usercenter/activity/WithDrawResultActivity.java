/*
 * Shows the result of a withdrawal from a JSON string passed in the launching intent under the key
 * "json". Its "code" member is read as a nested JSON object, and that object's fields fill the
 * views: amount, bank logo and name, apply, processing and arrival times, and tips. loadViewLayout
 * sets the layout that initView then searches. The back icon and the finish button both just close
 * the screen.
 */
package lorbenex.app.android.ui.usercenter.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtils;
import lorbenex.app.android.utils.SpanUtils;

public class WithDrawResultActivity extends BaseActivity {

    private ImageView ivReturn;
    private TextView tvTop;
    private Button btFinish;
    private TextView tvTXJinE;
    private TextView tvTXTime;
    private TextView tvDZTime;
    
    @Override
    public void loadViewLayout() {

        setContentView(R.layout.activity_with_draw_result);
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void initView() {
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvTop = (TextView) findViewById(R.id.tvTop);
        tvTXJinE = (TextView) findViewById(R.id.tvTXJinE);
        tvTXTime = (TextView) findViewById(R.id.tvTXTime);
        tvDZTime = (TextView) findViewById(R.id.tvDZTime);
        btFinish = (Button) findViewById(R.id.btFinish);
        // The cast requires the button's background to be a GradientDrawable; any other drawable
        // type throws ClassCastException here.
        GradientDrawable myGrad = (GradientDrawable) btFinish.getBackground();
        myGrad.setColor(Color.parseColor("#ffab27"));
        tvTop.setText("提现");
        if (getIntent() != null) {
            LogUtils.e("");
            String data = getIntent().getStringExtra("json");

            // Every lookup below reads from this nested "code" object, not from the top level of
            // the intent's JSON.
            String code = JsonUtils.getValue(data, "code");
            tvTXJinE.setText(JsonUtils.getValue(code, "real_money"));

            Glide.with(context)
                    .load(JsonUtils.getValue(code, "bank_logo"))
                    .into((ImageView) findViewById(R.id.iv_card_type));
            ((TextView) findViewById(R.id.tv_card_name)).setText(JsonUtils.getValue(code, "bank_str"));

            tvTXTime.setText(JsonUtils.getValue(code, "apply_time"));
            ((TextView) findViewById(R.id.tv_processing_time)).setText(JsonUtils.getValue(code, "processing_time"));

            tvDZTime.setText(JsonUtils.getValue(code, "arrive_time"));
            SpanUtils.with((TextView) findViewById(R.id.tv_Tips))
                    .append(JsonUtils.getValue(code, "tips"))
                    .create();

        }

        // Both controls only finish the activity; no result is set for the caller here.
        ivReturn.setOnClickListener(view -> finish());

        btFinish.setOnClickListener(view -> finish());
    }


    @Override
    public void InstanceAfter() {

    }
}
