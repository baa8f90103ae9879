/*
 * Shows two account figures: total earnings and the available balance. InstanceAfter checks
 * connectivity; when online, getHomePage signs the parameters and subscribes to one GET through
 * RetrofitHttp. The request runs on the io scheduler and the reply is handled on the main thread,
 * and the subscription is registered with rxManager. Umeng page start and page end mark the
 * visible period in onResume and onPause.
 */
package lorbenex.app.android.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.PersonHomePageResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.http.retrofit.RetrofitHttp;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.NumberUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ext.KotlinExtKt;

/**
 * 累计收益: the account's accumulated earnings and available balance, from the same get_home_page
 * figures the account tab shows.
 */
public class AccumulativeEarningsActivity extends BaseActivity {
    private TextView tvTop, tvTotal, tvYuE;
    private ImageView ivReturn;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_accumulative_earnings);
    }

    @Override
    public void Instancebefore() {
    }

    @Override
    public void initView() {
        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvYuE = (TextView) findViewById(R.id.tvYuE);
        tvTop.setText("累计收益");
        ivReturn.setOnClickListener(v -> finish());
    }

    @Override
    public void InstanceAfter() {
        // When offline, no request is made and the figures keep whatever the layout shows.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getHomePage();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
    }

    private void getHomePage() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        // The signature covers the four parameters above; signMsg is added afterwards, so it is
        // not part of its own signature.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_home_page", map);
        // Registered with the base class's rxManager; a reply slower than 15 seconds errors out
        // and reaches unifiedAppException like any other failure.
        rxManager.register(RetrofitHttp.getInstance().getHttp(url)
                .timeout(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // request is compared as text, so only the string "1" counts as success;
                    // anything else shows the server's msg.
                    if (JsonUtils.getValue(s, "request").equals("1")) {
                        PersonHomePageResp resp = JsonUtils.fromJson(s, PersonHomePageResp.class);
                        tvTotal.setText(NumberUtil.getInstance().number(resp.code.total));
                        tvYuE.setText(NumberUtil.getInstance().number(resp.code.money_yu));
                    } else {
                        showShortToast(JsonUtils.getValue(s, "msg"));
                    }
                }, KotlinExtKt::unifiedAppException));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is recorded before the session pause, the mirror of onResume, where page start
        // comes before the session resume.
        MobclickAgent.onPageEnd("AccumulativeEarningsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AccumulativeEarningsActivity");
        MobclickAgent.onResume(this);
    }
}
