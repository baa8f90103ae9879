/*
 * Runs the ambassador application screen: a WebView shows the server's ambassador page and a
 * button lets the user apply once they qualify. initView signs the stored credentials and loads
 * the page, whose title becomes the toolbar text when loading finishes. InstanceAfter fetches
 * ajax_recommand_header. The parsed AmbassadorResp goes through handler, which colours btn_Apply
 * and installs the click listener that calls getApplyTuiGuang when the eligibility flags allow.
 * Every request shares the map field and follows the same steps: clear it, add device, version and
 * credentials, sign with Httphelp.getPaixu, then add signMsg.
 */
package lorbenex.app.android.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.AmbassadorResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class TuiGuangDaShiActivity extends BaseActivity {
	private TextView tvTop;
	private WebView web;
	private Button btn_Apply;
	/**
	 * Shared by initView, getData and getApplyTuiGuang. Each one clears it first, so one request's
	 * keys never carry into the next.
	 */
	protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_ambassador);
		context = TuiGuangDaShiActivity.this;
		ScreenManager.getScreenManager().pushActivity(this);

	}

	@Override
	public void Instancebefore() {
		// initView reads these values to build the page URL, so they must be filled in before it
		// runs.
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
	}

	@Override
	public void initView() {
		tvTop = (TextView) findViewById(R.id.tv_main_title);
		web = (WebView) findViewById(R.id.web);
		btn_Apply = (Button) findViewById(R.id.btn_Apply);
		//是否启用缩放
		web.getSettings().setBuiltInZoomControls(false);
		// 是否显示缩放按钮，默认false
		web.getSettings().setDisplayZoomControls(false);
		web.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
		web.setVerticalScrollBarEnabled(false); // 垂直不显示滚动条
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setSupportZoom(true);//支持缩放
		// This true overrides the false set above, while setDisplayZoomControls(false) still hides
		// the on-screen buttons, so pinch zoom works without visible controls.
		web.getSettings().setBuiltInZoomControls(true);//放大缩小图标
		web.getSettings().setUseWideViewPort(true);  //将图片调整到适合手机屏幕
		web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持手机屏幕自适应
		web.getSettings().setLoadWithOverviewMode(true);//缩小页面适合手机

		// webSettings is the same settings object as web.getSettings(), so the overview-mode call
		// below repeats the one above.
		WebSettings webSettings = web.getSettings();
		//缩小页面适合手机
		webSettings.setLoadWithOverviewMode(true);
		//启用缓存
		webSettings.setAppCachePath(getFilesDir().getAbsolutePath() + "/cache/");
		// The app cache gets a path and an 8 MB limit, while LOAD_NO_CACHE below sends ordinary
		// page loads to the network.
		webSettings.setAppCacheEnabled(true);
		//开启DOM存储
		webSettings.setDomStorageEnabled(true);
		//允许访问文件
		webSettings.setAllowFileAccess(true);
		//分配缓存空间 8M
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		//不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// The map is filled only to produce the signature. The page URL below is then assembled by
		// hand.
		map.clear();
		map.put("app_device","1");
		map.put("app_ver",versionName);
		map.put("bao_user_id",bao_user_id);
		map.put("access_token",access_token);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg",paixu);
		// The query repeats the four signed parameters in the order they were put in the map,
		// followed by signMsg.
		web.loadUrl(YxbaoUrl.public_url+"ambassador?app_device=1&app_ver="+versionName+"&bao_user_id="+bao_user_id+"&access_token="+access_token+"&signMsg="+paixu);

		// The client is attached after loadUrl is called. A WebViewClient also keeps link clicks
		// inside this WebView.
		web.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {


				super.onPageFinished(view, url);
				tvTop.setText(view.getTitle());
			}

		});
	}

	@Override
	public void InstanceAfter() {
		if(NetworkHelp.isNetworkAvailable(context)) {
			getData();
		}else{
			ToastUtils.showToast(context, "网络已断开，请连接后重试。");
		}
		// Until handler installs its own listener, a click passes the double-click guard and shows
		// a toast only when offline.
		btn_Apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ButtonClickUtils.isFastDoubleClick filters out taps that come too close
				// together.
				if(!ButtonClickUtils.isFastDoubleClick()) {
					if (NetworkHelp.isNetworkAvailable(context)) {


					} else {
						ToastUtils.showToast(context, "网络已断开，请连接后重试。");
					}
				}
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Fetches ajax_recommand_header with a loading HUD. Both callbacks dismiss the HUD, and a
	 * reply with request 1 is passed to handler.
	 */
	private void getData() {
		showHud("正在加载");

		map.clear();
		map.put("app_device","1");
		map.put("app_ver",versionName);
		map.put("bao_user_id",bao_user_id);
		map.put("access_token",access_token);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg",paixu);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_recommand_header", map);
        System.out.println("tui=="+"url="+YxbaoUrl.public_url + "ajax_recommand_header");
		HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15*1000);
        // Cached GET responses from this HttpUtils instance expire after 1000 ms.
        httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.showToast(context,"网络不给力，请稍后再试。");
				dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The HUD is dismissed before parsing, so it closes even when the body fails to
				// parse.
				dismiss();
				String result = arg0.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int request = jsonObject.getInt("request");
					String msg = jsonObject.getString("msg");
					if (request==1){
						Gson gson = new Gson();
						AmbassadorResp person = gson.fromJson(result, AmbassadorResp.class);
						Message message = new Message();
						message.obj =person;
						message.what =1;
						// dispatchMessage runs handleMessage at once on this thread rather than
						// queuing the message.
						handler.dispatchMessage(message);
					}else if (request==0){
						ToastUtils.showToast(context,msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(context,"网络不给力，请稍后再试。");
				}
			}
		});
	}
/**
 * Applies the header response to btn_Apply. It colours the button by eligibility and replaces the
 * listener set in InstanceAfter.
 */
private Handler handler = new Handler() {
	// Holds the latest response, so the click listener always checks the flags that were last
	// received.
	private AmbassadorResp person;
	public void handleMessage(android.os.Message msg) {
		if (msg.what ==1) {
			person = (AmbassadorResp) msg.obj;
			// Eligible means is_light and b_touzi are both true and at least one of b_tjnum or
			// b_leiji is true. For example, true, true, false, true gives the orange colour, and
			// is_light false gives the grey one.
			if(person.code.is_light&&person.code.b_touzi&&(person.code.b_tjnum||person.code.b_leiji)){
				btn_Apply.setBackgroundColor(context.getResources().getColor(R.color.font_color_ff7c00));
			}else{
				btn_Apply.setBackgroundColor(context.getResources().getColor(R.color.bg_color_cccccc));
			}

			// When the user is not eligible, a click on the grey button does nothing and shows no
			// message.
			btn_Apply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(person.code.is_light&&person.code.b_touzi&&(person.code.b_tjnum||person.code.b_leiji)){
						getApplyTuiGuang();

					}
				}
			});
		}
	};
};
	/**
	 * Sends the apply request to set_u_apply_recommand, signed the same way as getData, with a
	 * loading HUD that both callbacks dismiss.
	 */
	public void getApplyTuiGuang() {

		showHud("正在加载");

		map.clear();
		map.put("app_device","1");
		map.put("app_ver",versionName);
		map.put("bao_user_id",bao_user_id);
		map.put("access_token",access_token);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg",paixu);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url+"set_u_apply_recommand",map);
        System.out.println("applytui==="+YxbaoUrl.public_url+"set_u_apply_recommand");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15*1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.showToast(context,"网络不给力，请稍后再试。");
				dismiss();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismiss();
				String result=arg0.result;
				try {
					JSONObject json = new JSONObject(result);
					int request = json.getInt("request");
					String msg = json.getString("msg");
					// Both result codes show the server's msg. Any other value shows nothing.
					if (request==1){
						ToastUtils.showToast(context,msg);
					}else if (request==0){
						ToastUtils.showToast(context,msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(context,"网络不给力，请稍后再试。");
				}
			}
		});

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page session that onResume starts under the same name.
		MobclickAgent.onPageEnd("TuiGuangDaShiActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TuiGuangDaShiActivity");
		MobclickAgent.onResume(this);
	}


}
