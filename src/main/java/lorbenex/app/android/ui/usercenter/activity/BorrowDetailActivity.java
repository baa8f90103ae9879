/*
 * Loads one borrowing, picked by the intent's "id", from get_borrow_detail and shows its title,
 * amount and the entries of code.list in a ListView through BorrowDetailAdapter. The activity is
 * that adapter's listener, and each setSelectedNum callback runs getData again, so the whole
 * detail is fetched afresh. getData signs the request, shows a loading HUD that both callbacks
 * dismiss, and on a request value of "1" replaces the list contents in place; any other value
 * shows the server's msg.
 */
package lorbenex.app.android.ui.usercenter.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.BorrowBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.usercenter.adapter.BorrowDetailAdapter;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 借款详情：借款 (extra "id") 的各期还款计划 (get_borrow_detail)，待还的一期可输入交易密码还款，
 * 还款成功后重新加载并打开还款结果页
 */
public class BorrowDetailActivity extends BaseActivity implements BorrowDetailAdapter.OnClickListener {

    private String id;
    private TextView tvTitle, tvMoney;
    private ListView lvList;
    private BorrowDetailAdapter adapter;
    private ArrayList<BorrowBean.BorrowList> list = new ArrayList<>();

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_borrow_detail);
    }

    @Override
    public void Instancebefore() {
        // Read once here and sent as the id parameter of every get_borrow_detail call.
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tvTop)).setText("借款详情");
        ((ImageView) findViewById(R.id.ivReturn)).setOnClickListener(v -> finish());
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        lvList = (ListView) findViewById(R.id.lvList);
        adapter = new BorrowDetailAdapter(list, this);
        lvList.setAdapter(adapter);
    }

    @Override
    public void InstanceAfter() {
        getData();
    }

    private void getData() {
        showHud("加载中..");
        // map is inherited and reused, so clearing it first keeps parameters of an earlier request
        // out of this one.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("id", id);
        // The signature is computed after all other parameters are in the map and is then added
        // itself as signMsg.
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_borrow_detail", map);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        // xUtils may answer a repeat of this GET from its cache for up to one second; after that
        // it goes to the network.
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                dismiss();
                showShortToast("网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();
                String result = responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(result);
                    String request = obj.getString("request");
                    if (request.equals("1")) {
                        BorrowBean bean = JsonUtils.fromJson(result, BorrowBean.class);
                        tvTitle.setText(bean.code.title);
                        tvMoney.setText("¥" + bean.code.money);
                        // Cleared and refilled rather than replaced, because this is the same list
                        // object given to BorrowDetailAdapter in initView.
                        list.clear();
                        list.addAll(bean.code.list);
                        adapter.notifyDataSetChanged();
                    } else {
                        showShortToast(obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToast("网络不给力，请稍后再试。");
                }
            }
        });
    }

    /** 还款后（或答复无法读取时）：刷新还款计划 */
    @Override
    public void setSelectedNum(int num) {
        getData();
    }
}
