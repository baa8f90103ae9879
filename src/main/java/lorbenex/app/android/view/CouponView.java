/*
 * Builds a list page in its constructor: it inflates the layout, installs the adapter returned by
 * createAdapter and immediately requests the user's coupons of the given type. When the answer
 * arrives, the shared list is refilled and the adapter notified, and either the list or the
 * no-data panel is shown. Subclasses change only the type and the row adapter, and call getData
 * again to reload.
 */
package lorbenex.app.android.view;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.CouponResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.adapter.CouponAdapter;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 优惠券页的"加息券"页：加载用户可用的加息券 (get_u_coupon_list, type 1)，没有时显示空页。
 * ExperienceView 以 type 2 和自己的条目复用它
 */
public class CouponView {

	protected Context context;
	private View view;
	private ListView lvList;
	private RelativeLayout rlNoData;
	private BaseAdapter adapter;
	private final String type;
	protected ArrayList<CouponResp.JiaxiBean> list = new ArrayList<>();
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

	public CouponView(Context context) {
		this(context, "1");
	}

	protected CouponView(Context context, String type) {
		this.context = context;
		this.type = type;
		view = View.inflate(context, R.layout.view_coupon, null);
		lvList = (ListView) view.findViewById(R.id.lvList);
		rlNoData = (RelativeLayout) view.findViewById(R.id.rlNoData);
		// createAdapter is called from this constructor, before a subclass's own field
		// initialisers and constructor body run, so an override may only use fields of this class
		// such as context and list.
		adapter = createAdapter();
		lvList.setAdapter(adapter);
		// The request starts during construction, so the page begins loading as soon as it is
		// created.
		getData();
	}

	/** The rows of the list; called once from the constructor. */
	protected BaseAdapter createAdapter() {
		return new CouponAdapter(context, list);
	}

	public View getview() {
		return view;
	}

	protected void getData() {
		String appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		// Cleared so each call rebuilds the parameters from current preferences, and a reload
		// carries no old entries or old signMsg.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", SharedPreferenceUtil.getInfoString(context, "versionName"));
		map.put("bao_user_id", SharedPreferenceUtil.getInfoString(context, "bao_user_id"));
		map.put("access_token", SharedPreferenceUtil.getInfoString(context, "access_token"));
		map.put("type", type);
		// The signature is computed over the entries added so far and put afterwards, so signMsg
		// is not part of its own input.
		String signMsg = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", signMsg);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_coupon_list", map);
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);
		// 15000 ms timeout and a 1000 ms expiry for HttpUtils' cache of GET answers.
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(context, "网络不给力，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject obj = new JSONObject(result);
					String request = obj.getString("request");
					// Only a request value of "1" counts as success; any other value shows the
					// server's msg and leaves the current rows as they are.
					if (request.equals("1")) {
						CouponResp resp = JsonUtils.fromJson(result, CouponResp.class);
						// Refills the same list object the adapter was built with instead of
						// assigning a new one, then notifies the adapter.
						list.clear();
						list.addAll(resp.code.list);
						adapter.notifyDataSetChanged();
						// An empty answer hides the list and shows the no-data panel; a non-empty
						// one does the reverse.
						lvList.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
						rlNoData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
					} else {
						ToastUtils.showToast(context, obj.getString("msg"));
					}
				} catch (JSONException e) {
					// Unparsable JSON, or a missing request or msg key, ends up here and is
					// reported like a network failure.
					e.printStackTrace();
					ToastUtils.showToast(context, "网络不给力，请稍后再试。");
				}
			}
		});
	}
}
