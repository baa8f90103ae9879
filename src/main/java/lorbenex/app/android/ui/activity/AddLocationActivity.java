/*
 * Lets the user add or edit a delivery address. Instancebefore reads the auth_address extra, and
 * InstanceAfter sets the title from it and wires the save button. For an existing address, and
 * only when online, getAddress fills the five fields. The save handler validates the fields in
 * order and calls saveAddress, which signs and sends all five values and closes with RESULT_OK
 * once request is 1. Both calls share the base class's map and register their subscriptions with
 * rxManager.
 */
package lorbenex.app.android.ui.activity;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.UpdateAddressResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.http.retrofit.RetrofitHttp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ext.KotlinExtKt;

/**
 * 收货地址: "auth_address" "1" means an address exists (it is loaded into the fields and the
 * screen edits it); otherwise a new one is added. Saving sends name, phone, province, city and
 * street address; on success the caller gets RESULT_OK.
 */
public class AddLocationActivity extends BaseActivity {
    private ImageView ivReturn;
    private TextView tvTop;
    private EditText et_name, et_tel, et_province, et_city, et_address;
    private Button but_save;
    /**
     * Raw extra value; only the exact string "1" means edit mode, so null or any other value means
     * add.
     */
    private String auth_address;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_add_location);
        // Registered on ScreenManager's activity stack as soon as the layout is set.
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        auth_address = getIntent().getStringExtra("auth_address");
    }

    @Override
    public void initView() {
        ivReturn = findViewById(R.id.iv_return);
        tvTop = findViewById(R.id.tv_top);
        et_name = findViewById(R.id.et_name);
        et_tel = findViewById(R.id.et_tel);
        et_province = findViewById(R.id.et_province);
        et_city = findViewById(R.id.et_city);
        et_address = findViewById(R.id.et_address);
        but_save = findViewById(R.id.but_save);
    }

    @Override
    public void InstanceAfter() {
        tvTop.setText("1".equals(auth_address) ? "修改收货地址" : "添加收货地址");
        ivReturn.setOnClickListener(v -> finish());
        but_save.setOnClickListener(v -> {
            // Name and phone are trimmed once here and passed on, so the saved values are the same
            // ones that were checked.
            String name = et_name.getText().toString().trim();
            String tel = et_tel.getText().toString().trim();
            // Checks run in field order and stop at the first failure, so one tap shows at most
            // one toast; for example, an empty name with a bad phone only reports the name.
            if (TextUtils.isEmpty(name)) {
                showLongToast("请输入收货人姓名");
            } else if (!KotlinExtKt.isMobileNO(tel)) {
                showLongToast("手机号码输入格式错误!");
            } else if (TextUtils.isEmpty(et_province.getText().toString().trim())
                    || TextUtils.isEmpty(et_city.getText().toString().trim())) {
                showLongToast("请输入所在省市");
            } else if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
                showLongToast("请输入详细地址");
            } else if (NetworkHelp.isNetworkAvailable(context)) {
                // When ButtonClickUtils reports a fast double click, the tap sends nothing, so
                // repeated taps do not send duplicate saves.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    saveAddress(name, tel);
                }
            } else {
                // When offline, the base class's no-argument toast is shown and nothing is sent.
                showLongToast();
            }
        });
        // Prefill happens only when editing and online; offline, the fields just stay empty with
        // no message.
        if ("1".equals(auth_address) && NetworkHelp.isNetworkAvailable(context)) {
            getAddress();
        }
    }

    private void getAddress() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        // getPaixu runs on the map before put adds signMsg, so the signature covers only the four
        // parameters above.
        map.put("signMsg", Httphelp.getPaixu(context, map, appver_code));
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_address", map);
        rxManager.register(RetrofitHttp.getInstance().getHttp(url)
                .timeout(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (JsonUtils.getIntValue(s, "request") == 1) {
                        UpdateAddressResp resp = JsonUtils.fromJson(s, UpdateAddressResp.class);
                        // Any level may be missing from a successful reply; a null at any level
                        // leaves the fields untouched.
                        if (resp != null && resp.code != null && resp.code.old_address_info != null) {
                            UpdateAddressResp.UpdateAddresslist.UpdateAddressBean old = resp.code.old_address_info;
                            et_name.setText(old.name);
                            et_tel.setText(old.tel);
                            et_province.setText(old.province_name);
                            et_city.setText(old.city_name);
                            et_address.setText(old.address);
                        }
                    } else {
                        showLongToast(JsonUtils.getValue(s, "msg"));
                    }
                }, KotlinExtKt::unifiedAppException));
    }

    private void saveAddress(String name, String tel) {
        // Both the success path and the error path dismiss this progress first, so it goes away
        // however the call ends.
        showHud();
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        map.put("name", name);
        map.put("tel", tel);
        // Province, city and address are read again from the fields at send time and trimmed, so
        // they match what validation checked.
        map.put("province_name", et_province.getText().toString().trim());
        map.put("city_name", et_city.getText().toString().trim());
        map.put("address", et_address.getText().toString().trim());
        map.put("signMsg", Httphelp.getPaixu(context, map, appver_code));
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "update_address", map);
        rxManager.register(RetrofitHttp.getInstance().getHttp(url)
                .timeout(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    dismiss();
                    String msg = JsonUtils.getValue(s, "msg");
                    if (JsonUtils.getIntValue(s, "request") == 1) {
                        showShortToast(msg);
                        // RESULT_OK tells the opening screen that the address was saved, then
                        // finish closes this one.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showLongToast(msg);
                    }
                }, throwable -> {
                    dismiss();
                    KotlinExtKt.unifiedAppException(throwable);
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only page start and page end are recorded here, without the session resume and pause
        // calls that the earnings screens make.
        MobclickAgent.onPageStart("AddLocationActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddLocationActivity");
    }
}
