/*
 * Displays the bound bank card number passed in by the opener. Instancebefore reads the extra, and
 * InstanceAfter decides how it shows: empty when absent, masked when longer than four characters,
 * unchanged otherwise.
 */
package lorbenex.app.android.ui.activity;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.utils.ScreenManager;

/**
 * 我的银行卡: shows the bound card number handed on as "bankNumber", all but its last four digits
 * masked.
 */
public class BankCardActivity extends BaseActivity {
    private ImageView ivReturn;
    private TextView tvTop, tv_bankNumber;
    private String bankNumber;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_bank_card);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        bankNumber = getIntent().getStringExtra("bankNumber");
    }

    @Override
    public void initView() {
        ivReturn = findViewById(R.id.iv_return);
        tvTop = findViewById(R.id.tv_top);
        tv_bankNumber = findViewById(R.id.tv_bankNumber);
    }

    @Override
    public void InstanceAfter() {
        tvTop.setText("我的银行卡");
        ivReturn.setOnClickListener(v -> finish());
        // A null or empty extra shows an empty line rather than a mask.
        if (TextUtils.isEmpty(bankNumber)) {
            tv_bankNumber.setText("");
        } else if (bankNumber.length() > 4) {
            // The mask is always three fixed groups whatever the real length; for example, a
            // 16-digit and a 19-digit number both show "**** **** **** " plus their last four
            // digits.
            tv_bankNumber.setText("**** **** **** " + bankNumber.substring(bankNumber.length() - 4));
        } else {
            // Four characters or fewer are shown as they are, because nothing comes before the
            // last four to hide.
            tv_bankNumber.setText(bankNumber);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BankCardActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BankCardActivity");
    }
}
