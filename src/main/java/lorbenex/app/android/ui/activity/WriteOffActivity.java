/*
 * Lets the signed-in user close their account after entering the login password. onCreate reads
 * the token, user id and version values from shared preferences, wires the views and calls
 * getTips, which fetches a title, a tips text and a list of rights and shows them. The confirm
 * button needs a non-empty password; showPrompt then either asks again in a dialog showing the
 * tips or, if no tips arrived, calls getFor at once. getFor signs the parameters, posts them and,
 * on a "request" of "1", broadcasts "writeoff", updates stored login flags and finishes. Both
 * requests share the map field, and each clears it before filling it.
 */
package lorbenex.app.android.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.adapter.WriteOffTipListAdapter;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.OFHud;

/**
 * 注销账号
 */
public class WriteOffActivity extends AppCompatActivity {
    private TextView tvTop;

    private RecyclerView recyclerView;
    private TextView but_attestation,  tvTipTitle, tvTipInfo;
    private EditText etPassword;
    private ImageView ivReturn;
    /**
     * Read once in onCreate and sent with both requests.
     */
    private String access_token, bao_user_id;
    /**
     * versionName is sent as app_ver, while appver_code is only passed to Httphelp.getPaixu when
     * signing.
     */
    private String versionName,appver_code;
    private Dialog oneDialog;
    /**
     * Shared scratch parameters: each request clears and refills it, then reads it before sending,
     * so a later request cannot change an earlier one's values.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    /**
     * Progress hud built on first use by showHud and reused; only its cancel listener sets it back
     * to null.
     */
    private OFHud dia = null;

    private WriteOffTipListAdapter adapter;
    /**
     * Set only when get_init_cancel_account answers with code "1"; while it is null or empty,
     * showPrompt skips the confirm dialog.
     */
    private String tips;
    private TextView tvMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_off);

        access_token = SharedPreferenceUtil.getInfoString(this, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(this, "bao_user_id");
       appver_code =  SharedPreferenceUtil.getInfoString(this, "appver_code");
        versionName = SharedPreferenceUtil.getInfoString(this, "versionName");

        ivReturn = (ImageView) findViewById(R.id.iv_return);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        tvTipInfo = (TextView) findViewById(R.id.tvTipInfo);
        tvTipTitle = (TextView) findViewById(R.id.tvTipTitle);
        tvTop = (TextView) findViewById(R.id.tv_top);

        but_attestation = (TextView) findViewById(R.id.but_attestation);

        tvTop.setText("账号注销确认");


        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        but_attestation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for null or zero length, so any non-empty text passes,
                // including spaces only.
                if (!TextUtils.isEmpty(etPassword.getText())) {
                    showPrompt();
                }else {
                    ToastUtils.showToast(WriteOffActivity.this, "请正确输入登录密码");
                }
            }
        });
        // The adapter is attached before getTips starts, so the async reply has a list to fill.
        adapter = new WriteOffTipListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        getTips();
    }

    /**
     * Builds the signed parameters, turns them into a GET address with CommonController.getResult
     * and fills the tip views from the reply.
     */
    private void getTips() {
        //请求数据
        map.clear();
       map.put("app_device","1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);

        // The signature covers the four entries put so far; signMsg is added only after, so it is
        // not part of its own input.
        String sign = Httphelp.getPaixu(this, map, appver_code);
        map.put("signMsg", sign);// 数字签名
        String path = YxbaoUrl.public_url + "get_init_cancel_account";
      String Transfer_Cancel_Msg = CommonController.getInstance().getResult(path, map);
        Log.i("aaa", "Transfer_Cancel_Msg ===========" + path);
        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
        httpUtils.configTimeout(1000 * 15);
        // With a 1000 ms expiry, a repeat GET of the same address within a second may be answered
        // from the xUtils cache.
        httpUtils.configCurrentHttpCacheExpiry(1000l); //设置缓存默认过期时间
        httpUtils.send(HttpRequest.HttpMethod.GET, Transfer_Cancel_Msg, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                try {
                    JSONObject json = new JSONObject(result);
                    // Both "request" and "code" must be present, else JSONException is thrown and
                    // caught below, leaving the tip views empty. "request" holds nested JSON as a
                    // string and is parsed again.
                    String request = json.getString("request");
                    String code = json.getString("code");
                    // Any code other than "1" is ignored without a message.
                    if (code.equals("1")) {
                        JSONObject jsonObject = new JSONObject(request);
                        String title = jsonObject.getString("title");
                        tips = new JSONObject(request).getString("tips");
                        // Each element of "rights" becomes one row, e.g. ["a","b"] gives a list of
                        // two strings.
                        JSONArray jsonArray = new JSONObject(request).getJSONArray("rights");
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.getString(i));
                        }
                        adapter.setNewData(list);
                        tvTipInfo.setText(tips);
                        tvTipTitle.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     *　账户注销接口 */
    private void getFor() {
        showHud();

        //请求数据
        map.clear();
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        // Read at send time, so the text in the field when the user confirms is what is sent.
        String password = etPassword.getText().toString();
        map.put("password", password);//密码
        map.put("app_ver", versionName);

        String sign = Httphelp.getPaixu(this, map, appver_code);
        map.put("signMsg", sign);// 数字签名
        String path = YxbaoUrl.public_url + "change_account_status";
        // The login password goes in a POST body, not in the address, and POST answers aren't cached.
        RequestParams params = new RequestParams();
        for (String key : map.keySet()) params.addBodyParameter(key, map.get(key));
        Log.i("aaa", "获取首页推荐产品信息 ===========" + path);
        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
        httpUtils.configTimeout(1000 * 15);
        httpUtils.configCurrentHttpCacheExpiry(10000l); //设置缓存默认过期时间
        httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Closed first so the hud goes away whatever the reply holds.
                dismiss();
                String result = responseInfo.result;
                String msg = null;
                try {
                    JSONObject json = new JSONObject(result);
                    String request = json.getString("request");
                    // msg is shown for every reply that parses, whether or not the account was
                    // closed.
                    msg = json.getString("msg");
                    ToastUtils.showToast(WriteOffActivity.this, msg);
                    // This reply's success flag is "request", while getTips checks "code".
                    if (request.equals("1")) {

                        Intent intent = new Intent();
                        // Lets any receiver registered for the "writeoff" action react, with
                        // is_login "3" as the extra.
                        intent.setAction("writeoff");
                        intent.putExtra("is_login","3");
                        sendBroadcast(intent);
                        android.util.Log.i("aaa", "退出登录并发送广播islogin====");

                        SharedPreferenceUtil.putInfoString(WriteOffActivity.this, "ifzadan", "1");
                        SharedPreferenceUtil.putInfoString(WriteOffActivity.this, "", "2");
                        // The stored is_login matches the "3" sent in the broadcast, and the
                        // screen closes only after these writes.
                        SharedPreferenceUtil.putInfoString(WriteOffActivity.this, "is_login", "3");
                        finish();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the reply isn't JSON or lacks "request" or "msg"; the server
                    // may already have acted, so the user is told the outcome is unknown.
                    ToastUtils.showToast(WriteOffActivity.this, "注销结果未知，请稍后确认账号状态");
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the hud closes with no message, and the screen stays open for another
                // try.
                dismiss();

            }
        });
    }

    /**
     * Asks for a final confirmation showing the tips text; with no tips it sends the request
     * directly.
     */
    private void showPrompt() {
        if (TextUtils.isEmpty(tips)) {
            getFor();
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_prompt, null);
        // A new dialog is built on each call.
        oneDialog = new Dialog(WriteOffActivity.this);
        TextView tvConfirm = layout.findViewById(R.id.tv_confirm);
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        TextView tvContent = layout.findViewById(R.id.tv_content);

        tvConfirm.setText("注销");
        tvContent.setText(tips);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getFor shows the hud before this dialog is cancelled.
                getFor();
                oneDialog.cancel();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneDialog.cancel();
            }
        });
        // Android requires window features to be requested before setContentView, else it throws.
        oneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full width and content height, so long tips grow the dialog downward.
        oneDialog.setContentView(
                layout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        oneDialog.show();
    }

    /**
     * setCanceledOnTouchOutside(true) also turns cancelable back on, so a touch outside cancels
     * the hud; its listener then drops it and the next call builds a new one.
     */
    private void showHud() {
        if (dia == null) {
            dia = new OFHud(this);
            dia.setMessage("正在注销...");
            dia.setCancelable(false);
            dia.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dia.dismiss();
                    dia = null;
                }
            });
        }
        dia.show();
        dia.setCanceledOnTouchOutside(true);
    }

    /**
     * Keeps dia set, so the next showHud reuses the same hud.
     */
    private void dismiss() {
        if (dia != null) {
            dia.dismiss();
        }
    }

}
