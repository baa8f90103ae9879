/*
 * Inflates a layout holding one ListView and fills it with products fetched from the
 * getIntProductList endpoint. getview is the entry point: it inflates the layout, and initView
 * then reads the stored version, user id, token and app version code, looks up the list and starts
 * the request only when the network is available. The request callback checks the response's
 * request field, converts the body to a JiFenBean with Gson and passes it through the handler,
 * which appends the products to jifenDataLists and rebinds the list. getview must run before any
 * data arrives, since the handler writes into lv_integral.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.JiFenBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.IntegralAdapter;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 
 * @类描述：积分商品列表的View
 */
public class IntegralView {

	private Context context;
	private View view;

	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	private String versionName;
	public TreeMap<String, List<JiFenBean.JifenData>> jifenMap = new TreeMap<String, List<JiFenBean.JifenData>>();
	public ArrayList<JiFenBean.JifenProduct> jifenDataLists = new ArrayList<JiFenBean.JifenProduct>();
	private String bao_user_id;
	private String access_token;
	private String appver_code;
	private ListView lv_integral;

	private ArrayList<String> titleList = new ArrayList<String>();
	/**
	 * Handles only what == 1; the message comes from onSuccess through dispatchMessage, which
	 * calls handleMessage directly on the calling thread instead of queuing it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 显示 数据
			if (msg.what == 1) {
				JiFenBean jiFenBean = (JiFenBean) msg.obj;
				// Products are appended to a list kept across loads, and a new adapter is built
				// over the whole list each time rather than updating the old one.
				jifenDataLists.addAll(jiFenBean.code.product);
				IntegralAdapter adapter = new IntegralAdapter(context,
						jifenDataLists);
				lv_integral.setAdapter(adapter);
				UilityListHeight.setListViewHeightBasedOnChildren(lv_integral);
			}
		}
	};

	public IntegralView(Context context) {
		this.context = context;
	}

	// 以提示的方式显示状态
	public void setRefreshState(String state) {
		ToastUtils.showToast(context, state);

	}

	/**
	 * @describe 获得当前的view，并且初始化view对象
	 * @return 当前的view
	 */
	public View getview() {
		// The context must be an Activity, since the cast to Activity is what supplies the
		// inflater.
		LayoutInflater layoutInfalter = ((Activity) context)
				.getLayoutInflater();
		view = layoutInfalter.inflate(R.layout.view_integral, null);
		initView(view);
		return view;
	}

	/**
	 * @describe 初始化view对象
	 */

	private void initView(View view) {
		versionName = SharedPreferenceUtil.getInfoString(context,
				"versionName");
		bao_user_id = SharedPreferenceUtil
				.getInfoString(context, "bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context,
				"access_token");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
		// The list must be looked up before getJifenData runs, because the handler that shows the
		// result binds to it.
		lv_integral = (ListView) view.findViewById(R.id.lv_integral);	
		// With no network no request is sent and the list stays empty; only a toast is shown.
		if (NetworkHelp.isNetworkAvailable(context)) {
			getJifenData();
		} else {
			ToastUtils.showToast(context, "网络已断开，请连接后重试。");
		}
	}

	/**
	 * @describe 获得积分的数据
	 */
	private void getJifenData() {
		// map is a shared field, so it is cleared first to keep entries from an earlier request
		// out of this one.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		// Runs on the filled map before getResult reads it, so anything it leaves in the map goes
		// into the request URL.
		Httphelp.getPaixu(context, map, appver_code);
		String url = YxbaoUrl.public_url + "getIntProductList";
		// 请求地址中带有 access_token，不写入日志
		String url1 = CommonController.getInstance().getResult(url, map);
		HttpUtils httpUtils = new HttpUtils();
		// Requests time out after 15 * 1000 = 15000 ms, and cached GET results expire after 1000
		// ms.
		httpUtils.configTimeout(15 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url1,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showToast(context, "网络不给力，请稍后再试。");

					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						String responseInfo = result.result;
						try {
							JSONObject obj = new JSONObject(responseInfo);
							// getInt and getString throw if "request" or "msg" is missing. That
							// ends in the catch below, which prints a stack trace and shows the
							// user a short message. This holds even for a successful response that
							// lacks "msg".
							int request = obj.getInt("request");
							String msg = obj.getString("msg");
							// A request value of 1 means success, and the whole body is parsed
							// again with Gson; 0 shows the server's msg; any other value is
							// ignored without feedback.
							if (request == 1) {
								Gson gson = new Gson();
								JiFenBean jiFenBean = gson.fromJson(responseInfo,
										JiFenBean.class);
								// 解析 数据
								Message message = new Message();
								message.obj = jiFenBean;
								message.what = 1;
								handler.dispatchMessage(message);
							} else if (request == 0) {
								ToastUtils.showToast(context,
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(context, "网络不给力，请稍后再试。");
						}

					}
				});
	}
}
