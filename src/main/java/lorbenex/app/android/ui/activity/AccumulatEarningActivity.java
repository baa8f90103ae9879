/*
 * Fetches the first page of balance-boost earnings records and lists them. InstanceAfter signs a
 * parameter map and sends one GET through xUtils. When request is "1", the parsed records replace
 * the shared list that the adapter reads, and either the list or the empty-state view is shown.
 */
package lorbenex.app.android.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import lorbenex.app.android.bean.MoneyAccountInfo;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.adapter.MoneyAccountAdapter;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 余额添利收益明细：资金流水中"余额添利"类型的记录 (get_money_info, ntype 8，与资金流水筛选的序号一致)
 */
public class AccumulatEarningActivity extends BaseActivity {

	private ListView lvList;
	private RelativeLayout rlNoData;
	/**
	 * Backing list for the adapter. It is cleared and refilled in place, so the adapter built in
	 * initView keeps reading the same object.
	 */
	private ArrayList<MoneyAccountInfo.AccountInfo> list = new ArrayList<>();
	private MoneyAccountAdapter adapter;

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_accumulat_earning);
	}

	@Override
	public void Instancebefore() {

	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tvTop)).setText("收益明细");
		((ImageView) findViewById(R.id.ivReturn)).setOnClickListener(v -> finish());
		lvList = (ListView) findViewById(R.id.lvList);
		rlNoData = (RelativeLayout) findViewById(R.id.rlNoData);
		adapter = new MoneyAccountAdapter(context, list);
		lvList.setAdapter(adapter);
	}

	@Override
	public void InstanceAfter() {
		showHud("加载中..");
		// map is the base class's shared parameter map; clearing it drops parameters left from an
		// earlier call before they get signed.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		// Only page 1 is requested; this screen never asks for later pages.
		map.put("p", "1");
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		map.put("ntype", "8");
		// The signature covers every parameter put so far, so signMsg has to be added afterwards
		// and nothing may be added after it.
		String signMsg = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", signMsg);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_money_info", map);
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);
		// Cached responses expire after one second, so reopening the screen fetches fresh data.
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
					if (obj.getString("request").equals("1")) {
						MoneyAccountInfo info = JsonUtils.fromJson(result, MoneyAccountInfo.class);
						list.clear();
						list.addAll(info.code.data);
						adapter.notifyDataSetChanged();
						lvList.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
						rlNoData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
					} else {
						showShortToast(obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
