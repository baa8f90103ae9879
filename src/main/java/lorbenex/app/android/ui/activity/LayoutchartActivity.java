/*
 * Loads the user's seven-day annualised rate and its per-entry list from the getUserSevenRate
 * endpoint as soon as the views are found. It then shows the rate as a percentage and the entries
 * in a list sized to fit every row. initView reads the token, user id and version strings from
 * shared preferences, places them in the ordered map and signs them before xUtils sends the GET
 * request. A successful reply is parsed with Gson and handed at once to the handler, which fills
 * the adapter and resizes the list. Umeng receives page start and end on resume and pause.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.ThousandResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.adapter.ThousandAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 *七日年化收益率界面
 */
public class LayoutchartActivity extends BaseActivity {
	private Context context;
	private ListView lvThousand;
	private TextView tvThousand;
	private TextView tvTop;
	private ImageView ivReturn;
	private ThousandAdapter thousandAdapter;
	/**
	 * Backing list handed to ThousandAdapter. The handler appends each reply's data to it.
	 */
	private List<ThousandResp.Thousandbean> tList=new ArrayList<>();
	private DecimalFormat format2;
	private CustomToast customToast;
	private String access_token,versionName,baouserid,appver_code,signMsg;
	// 添加请求参数
	protected LinkedHashMap<String, String> map = new LinkedHashMap<>();
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_thousand);
		context=this;
		// The pattern always prints four decimals. For example, a rate string of "3.5" is shown as
		// "3.5000%".
		format2 = new DecimalFormat("0.0000");
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {

	}

	@Override
	public void initView() {
		customToast=new CustomToast(context);
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		appver_code=SharedPreferenceUtil.getInfoString(context, "appver_code");
		access_token=SharedPreferenceUtil.getInfoString(context, "access_token");
		baouserid=SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		tvTop=(TextView)findViewById(R.id.tvTop);
		ivReturn=(ImageView)findViewById(R.id.ivReturn);
		tvThousand=(TextView)findViewById(R.id.tvThousand);
		lvThousand=(ListView)findViewById(R.id.lvThousand);
		tvTop.setText("七日年化收益率");
		ivReturn.setOnClickListener(view -> finish());
		getData();
	}

	@Override
	public void InstanceAfter() {

	}

	private void getData(){
		// Clears the map so that only the parameters put below are signed and sent. LinkedHashMap
		// keeps them in the order they are put.
		map.clear();
		map.put("access_token", access_token);
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", baouserid);
		// The signature covers the four parameters before signMsg itself is added, so signMsg is
		// not part of what it signs.
		signMsg=Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", signMsg);
		String url= CommonController.getInstance().getResult(YxbaoUrl.public_url+ "getUserSevenRate",map);
		HttpUtils httpUtils=new HttpUtils();
		// Requests that take longer than 15000 ms end in onFailure and show the network toast.
		httpUtils.configTimeout(15000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				customToast.show("网络不给力，请稍后再试。", 10);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result=arg0.result;
				try {
					JSONObject jsonObject=new JSONObject(result);
					// getString throws JSONException when request or msg is missing. The catch
					// then shows the network-error toast.
					String request=jsonObject.getString("request");
					String msg=jsonObject.getString("msg");
					if(request.equals("1")){
						Log.i("aaa", "请求的数据===="+result);
						ThousandResp ta = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(result, ThousandResp.class);
						Message message=new Message();
						message.obj=ta;
						message.what=1;
						// dispatchMessage calls handleMessage immediately on the current thread
						// instead of queueing the message.
						handler.dispatchMessage(message);
					}else {
						dismiss();
						customToast.show(msg, 10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					customToast.show("网络不给力，请稍后再试。", 10);
				}
			}
		});

	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				ThousandResp ta1 = (ThousandResp)msg.obj;
				if(ta1.request.equals("1")){
					// Going through BigDecimal formats the server's string exactly, without a trip
					// through double.
					tvThousand.setText(format2.format(new BigDecimal(ta1.code.pjnh))+"%");
					tList.addAll(ta1.code.data);
					thousandAdapter=new ThousandAdapter(context, tList);
					lvThousand.setAdapter(thousandAdapter);
					// Must follow setAdapter, because setListViewHeight reads the rows through
					// listView.getAdapter().
					setListViewHeight(lvThousand);
				}else if(ta1.request.equals("0")){
					customToast.show(ta1.msg, 10);
				}
			}
		}};

	/**
	 * Fixes the list's height to the sum of all its rows plus dividers, so every row gets laid out
	 * at once. It returns early when no adapter is set.
	 */
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. For example, 3 rows of 100 px with 2 px dividers give
		// 300 + 2 * 2 = 304. An empty adapter gives 0, since Math.max stops the divider count
		// going negative.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page tracking comes in pairs: the page ends here and starts again in onResume.
		MobclickAgent.onPageEnd("LayoutchartActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LayoutchartActivity");
		MobclickAgent.onResume(this);
	}
}
