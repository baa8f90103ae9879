/*
 * Collects a real name and an ID card number, checks them locally, then POSTs them to
 * set_u_name_real with the user's credentials and a signature. submit is the only path to the
 * network, and it runs from the submit button after a double-tap guard. The server's message is
 * always shown. Only a reply with request "1" stores the name in preferences and closes the
 * screen.
 */
package lorbenex.app.android.ui.activity;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.IDCard;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 实名认证：填写真实姓名和身份证号，提交到 set_u_name_real；成功后保存 name_real 并关闭。
 */
public class NameAttestationActivity extends BaseActivity {

    /**
     * These are read and trimmed only when submit runs.
     */
    private EditText et_name, et_idcard;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_name_attestation);
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void initView() {
        ImageView iv_return = findViewById(R.id.iv_return);
        iv_return.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_top)).setText("实名认证");
        et_name = findViewById(R.id.et_name);
        et_idcard = findViewById(R.id.et_idcard);
        Button bt_submit = findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(v -> {
            // Taps that come close together are dropped, so one press sends one request.
            if (!ButtonClickUtils.isFastDoubleClick()) {
                submit();
            }
        });
    }

    @Override
    public void InstanceAfter() {

    }

    private void submit() {
        String name = et_name.getText().toString().trim();
        String idcard = et_idcard.getText().toString().trim();
        // Checks run in order and stop at the first failure: first an empty name, then an ID
        // number that IDCard.IDCardValidate rejects.
        if (TextUtils.isEmpty(name)) {
            showShortToast("请输入真实姓名");
            return;
        }
        if (!IDCard.IDCardValidate(idcard)) {
            showShortToast("请输入正确的身份证号");
            return;
        }
        // The shared map is cleared so that keys from another request are neither posted nor
        // signed.
        map.clear();
        map.put("app_device", "1");
        // versionName, bao_user_id, access_token and appver_code are inherited from BaseActivity,
        // and this class does not load them itself.
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("name_real", name);
        map.put("id_card", idcard);
        // The signature covers the six fields above and is added last.
        map.put("signMsg", Httphelp.getPaixu(this, map, appver_code));
        RequestParams params = new RequestParams();
        // Every map entry, signMsg included, becomes a form body parameter of the POST.
        for (String key : map.keySet()) {
            params.addBodyParameter(key, map.get(key));
        }
        // Both callbacks dismiss the progress indicator, so every outcome clears it.
        showHud("正在提交");
        HttpUtils http = new HttpUtils();
        http.configTimeout(15 * 1000);
        http.send(HttpRequest.HttpMethod.POST, YxbaoUrl.public_url + "set_u_name_real", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                dismiss();
                showShortToast("网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();
                String result = responseInfo.result;
                // msg is shown whether the server accepted or refused.
                showShortToast(JsonUtils.getValue(result, "msg"));
                if (JsonUtils.getValue(result, "request").equals("1")) {
                    // name is the trimmed value captured when submit ran, not whatever the field
                    // holds now.
                    SharedPreferenceUtil.putInfoString(NameAttestationActivity.this, "name_real", name);
                    finish();
                }
            }
        });
    }
}
