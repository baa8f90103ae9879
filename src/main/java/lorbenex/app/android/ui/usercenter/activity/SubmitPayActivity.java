/*
 * Lets the user top up with a two-step bank payment: first request a code for the typed amount,
 * then submit that code to complete the charge. The two button clicks meet in onClick, which calls
 * sendCode and then submit. The first request stores requestId and tradeId from its response, and
 * the second request sends them back. Each request rebuilds the inherited map, turns it into a GET
 * URL and sends it with xUtils. The result is shown to the user as a toast.
 */
package lorbenex.app.android.ui.usercenter.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class SubmitPayActivity extends BaseActivity implements
		View.OnClickListener {

	 private Button btSendCode,btSubmit;
	 private EditText etCode,etMoney ;
	 
	 /**
	  * requestId and tradeId are written by the sendCode response and read by submit, which is
	  * what links the two requests.
	  */
	 private String versionName,appver_code,access_token,bao_user_id,
	 flag_modify,sign,bfirst,no_agreew,ifpay,bank,spara,Sign_type,
	 card_no,requestId,tradeId;
	 
	
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_submit_pay);
	}
	
	@Override
	public void Instancebefore() {
		// Session values come from SharedPreferences; ifpay and bank come from the launching
		// Intent and are null when it carries no such extras.
		versionName = SharedPreferenceUtil.getInfoString(this, "versionName");
		appver_code = SharedPreferenceUtil.getInfoString(this, "appver_code");
		access_token= SharedPreferenceUtil.getInfoString(this, "access_token");
		bao_user_id=SharedPreferenceUtil.getInfoString(this, "bao_user_id");
		
		ifpay = getIntent().getStringExtra("ifpay");
		bank = getIntent().getStringExtra("bank");
		card_no=SharedPreferenceUtil.getInfoString(this, "bankNumber");
	}

	@Override
	public void initView() {

		btSendCode=(Button) findViewById(R.id.btSendCode);
		etCode=(EditText) findViewById(R.id.etCode);
		etMoney=(EditText) findViewById(R.id.etMoney);
		btSubmit=(Button) findViewById(R.id.btSubmit);
		
		btSendCode.setOnClickListener(this);
		btSubmit.setOnClickListener(this);

	}

	@Override
	public void InstanceAfter() {
		
	}
	
	/**
	 * 发送验证码
	 */
	private void sendCode() {
		// The inherited map is shared by every request built in this activity, so it is cleared
		// first to keep keys from the other request, such as sms, out of this URL.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("access_token", access_token);
		map.put("bao_user_id", bao_user_id);
		// The amount goes out exactly as typed, with no trimming or validation, so an empty field
		// sends an empty string.
		map.put("ff_money", etMoney.getText().toString());
		Httphelp.getPaixu(this, map, appver_code);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url+"nm_ajax_save_check",map);
		HttpUtils httpUtils = new HttpUtils();
		// 15 * 1000 gives a 15000 ms timeout, and the GET cache expiry is set to 1000 ms.
		httpUtils.configTimeout(15 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showToast(SubmitPayActivity.this, "网络不给力，请稍后再试。");
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						try {
							JSONObject nobj = new JSONObject(result);
							// optJSONObject returns null when code is absent or not an object;
							// then requestId and tradeId keep whatever values they held before,
							// and optString gives "" for missing keys.
							JSONObject code=nobj.optJSONObject("code");
							if (code != null) {
								requestId=code.optString("requestId");
								tradeId=code.optString("tradeId");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
	/**
	 * 验证充值信息信息
	 */
	private void submit() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("access_token", access_token);
		map.put("bao_user_id", bao_user_id);
		map.put("sms", etCode.getText().toString());
		// Both stay null until a sendCode response with a code object has arrived, so the user
		// must request the code before submitting.
		map.put("requestId", requestId);
		map.put("tradeId", tradeId);
		// The value returned for the current map is added as signMsg before the URL is built, so
		// the signature is not itself part of what is signed.
		String signMsg = Httphelp.getPaixu(this, map, appver_code);
		map.put("signMsg", signMsg);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url+"nm_ajax_save_kj",map);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showToast(SubmitPayActivity.this, "网络不给力，请稍后再试。");
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						try {
							JSONObject nobj = new JSONObject(result);
							// Only request "1" counts as success; any other value, including a
							// missing one, shows the server's msg, which is "" when absent.
							ToastUtils.showToast(SubmitPayActivity.this, nobj.optString("request").equals("1") ? "充值成功" : nobj.optString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
	
	@Override
	public void onClick(View v) {
		// Only the two buttons are routed; any other id falls into the empty default.
		switch (v.getId()) {
	    case R.id.btSendCode:
			sendCode();
		    break;
	    case R.id.btSubmit:
			submit();
		    break;
		
		 default:
		}
	}
 
}
