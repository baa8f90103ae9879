/*
 * Shows one site message. The id extra is sent, with the base-class map signed through
 * Httphelp.getPaixu, as an xUtils GET request to get_u_message_detail. A reply with request "1" is
 * parsed into MessageinfoDetailResp and passed to the handler, which fills the title, content and
 * date views. Request "0" shows the server message as a toast. The rl_nodata view is shown when
 * there is no network, when the request fails or when the reply is not valid JSON.
 */
package lorbenex.app.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.MessageinfoDetailResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class MessageInfoDetailActivity extends BaseActivity {
	private TextView tvTop,tv_content,tv_date,tv_title;
	private ImageView ivReturn;
	private String id;
	private Context context;
	private String request,info;
	/**
	 * It is called synchronously through dispatchMessage from onSuccess rather than through the
	 * message queue. It checks request again on the parsed object before filling the views.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MessageinfoDetailResp messageinfoDetailResp= (MessageinfoDetailResp) msg.obj;
				if (messageinfoDetailResp.request.equals("1")) {
					tv_title.setText(messageinfoDetailResp.code.title);
					tv_content.setText(messageinfoDetailResp.code.content);
					tv_date.setText(messageinfoDetailResp.code.create_date);
				}
				break;
			}
		}
	};

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_messageinfo_detail);
		context=this;
	}

	@Override
	public void Instancebefore() {
		// Reads the message id under the key expeienceid exactly as spelled, and callers must use
		// that key.
		id=getIntent().getStringExtra("expeienceid");
	}

	@Override
	public void initView() {
		tvTop=(TextView) findViewById(R.id.tv_top);
		tv_content=(TextView) findViewById(R.id.tv_content);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_date=(TextView) findViewById(R.id.tv_date);
		ivReturn=(ImageView) findViewById(R.id.iv_return);

		WindowManager wm = ((Activity) context).getWindowManager();
		int width2 = wm.getDefaultDisplay().getWidth();
		int width = width2/2;
		// Both views get a top margin of (half the screen height - 50) / 2. On a 1920-pixel-high
		// display that is (960 - 50) / 2 = 455 pixels, and both share one LayoutParams object.
		int height = wm.getDefaultDisplay().getHeight()/2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0,(height-50)/2,0,0);
		findViewById(R.id.rlNo).setLayoutParams(params);
		findViewById(R.id.rl_data).setLayoutParams(params);

	}

	@Override
	public void InstanceAfter() {
		tvTop.setText("站内信详情");
		Log.i("aaa", "id============="+id);

		// The request is sent only with a network. Otherwise a toast and the no-data view are
		// shown and the views stay empty.
		if (NetworkHelp.isNetworkAvailable(context)) {
			getData();
			findViewById(R.id.rl_nodata).setVisibility(View.GONE);
		}else {
			showLongToast();
			findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
		}
		ivReturn.setOnClickListener((v) -> finish());
	}

	/**
	 * 获取详情信息
	 */
	private void getData() {
		// Clears the map shared through the base class before adding this request's five fields.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		map.put("id", id);
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		// signMsg is added after getPaixu runs, so the signature covers the five fields above with
		// appver_code.
		map.put("signMsg", paixu);
		String url= CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_message_detail",map);
		Log.i("aaa", "url======="+YxbaoUrl.public_url + "get_u_message_detail");
		HttpUtils httpUtils =new HttpUtils();
		// The 15000 ms timeout matches the 15-second timeouts on the Retrofit calls in the login
		// screen.
		httpUtils.configTimeout(15000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				showLongToast();
				findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Any HTTP success hides the no-data view, even when request is "0"; a parse
				// failure shows it again.
				findViewById(R.id.rl_nodata).setVisibility(View.GONE);
				String result=responseInfo.result;
				JSONObject json;
				try {
					json=new JSONObject(result);
					// getString throws JSONException if "request" or "msg" is missing. The catch
					// shows a toast and the no-data view.
					request=json.getString("request");
					info=json.getString("msg");
					Log.i("aaa", result+"result========");
					// A request value other than "1" or "0" does nothing, and the views stay
					// empty.
					if (request.equals("1")) {
						MessageinfoDetailResp messageinfoDetailResp=JsonUtils.fromJson(result, MessageinfoDetailResp.class);
						Message msg=Message.obtain();
						msg.obj=messageinfoDetailResp;
						msg.what=1;
						// dispatchMessage runs handleMessage at once on the current thread instead
						// of queueing the message.
						handler.dispatchMessage(msg);
					}else if (request.equals("0")) {
						showLongToast(info);
					}
				} catch (JSONException e) {
					showLongToast();
					findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MessageInfoDetailActivity");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MessageInfoDetailActivity");
		MobclickAgent.onResume(this);
	}

}
