/*
 * Feedback form: the user types a comment and an optional contact, then submits it as a signed GET
 * request. Instancebefore loads the app version, version code, token and user id from preferences
 * before the request needs them. The submit button is live only while the trimmed comment is at
 * least 10 characters long. getFeekback signs the raw parameters, rebuilds them URL-encoded with
 * the signature added, sends them, and closes the screen on success.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 
 * 描述 :意见反馈
 */
public class ComeTauntActivity extends BaseActivity {
	private Context context;
	private ImageView ivReturn;
	private TextView tvTop;
	private EditText etContent;
	private String content;// 评论
	private Button butNext;
	private String versionName;// app版本
	private String qqmobile;// 用户联系方式
	/**
	 * Passed to the signing helper along with the parameters; it is not sent as a request field.
	 */
	private String appver_code;
	private EditText et_qqmobile;
	private String bao_user_id;
	private String access_token;
	private CustomToast customToast;// 自定义土司

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_come_taunt);
		this.context = this;
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		appver_code=	SharedPreferenceUtil.getInfoString(context, "appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		customToast=new CustomToast(context);
	}

	@Override
	public void initView() {
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		tvTop = (TextView) findViewById(R.id.tv_topTitle);
		etContent = (EditText) findViewById(R.id.etContent);
		butNext = (Button) findViewById(R.id.butNext);
		et_qqmobile=(EditText) findViewById(R.id.et_qqmobile);
	}

	@Override
	public void InstanceAfter() {
		// 头部赋值
		tvTop.setText("意见反馈");
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 得到InputMethodManager的实例
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); // 强制隐藏键盘
				}
				finish();
			}
		});

		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Re-evaluated on every edit, so the enabled state always matches the current
				// text. For example, nine characters after trimming keeps the button off, and a
				// tenth turns it on.
				content = etContent.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					if (content.length() >= 10) {
						butNext.setBackground(getResources().getDrawable(
								R.drawable.button_orange));
						// A new listener replaces the old one on each qualifying edit; the contact
						// field is read only at click time.
						butNext.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								qqmobile=	et_qqmobile.getText().toString().trim();
								getFeekback();
								
							}
						});
					} else {
						butNext.setBackground(getResources().getDrawable(
								R.drawable.buttoncode));
						// Clearing the listener is what actually disables submission; the grey
						// background is only visual.
						butNext.setOnClickListener(null);
					}
				} else {
					butNext.setBackground(getResources().getDrawable(
							R.drawable.buttoncode));
					butNext.setOnClickListener(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	
private	void	getFeekback(){
	// map is inherited, so it is cleared first to drop any parameters left from an earlier
	// request.
	map.clear();
	try {
		
		String msg=URLEncoder.encode(content, "utf-8");
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		map.put("msg", content);
		if(!TextUtils.isEmpty(qqmobile)){
			map.put("qqmobile", qqmobile);
		}
		// 签名用未编码的内容，请求用编码后的内容
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("bao_user_id", bao_user_id);
		map.put("access_token", access_token);
		map.put("msg", msg);
		if(!TextUtils.isEmpty(qqmobile)){
			map.put("qqmobile", URLEncoder.encode(qqmobile, "utf-8"));
		}
		map.put("signMsg", paixu);
		String urlPath = YxbaoUrl.public_url+ "get_feedback";
		// The encoded parameters and the signature are turned into the full GET URL.
		String payDataUrl = CommonController.getInstance().getResult(urlPath, map);
		Log.i("aaa", "获取首页推荐产品信息 ===========" + urlPath);
		
		HttpUtils	httpUtils = new HttpUtils();
		// 15 s timeout; responses are cached for only 1 s.
		httpUtils.configTimeout(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, payDataUrl, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					
					JSONObject jsonObject = new JSONObject(result);
					String request=	jsonObject.getString("request");
					// These reads are unused, but each throws JSONException if its key is missing,
					// so a reply without request, msg and code shows nothing.
					jsonObject.getString("msg");
					jsonObject.getString("code");
					
					// "1" thanks the user and closes the form, "0" reports too many submissions
					// today, and any other value is ignored.
					if(request.equals("1")){
						customToast.show("感谢您的宝贵意见",10);
						ComeTauntActivity.this.finish();
					}else if(request.equals("0")){
						customToast.show("您提交的次数过于频繁，请明天再提交",10);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Any transport failure shows a generic network message and leaves the form open
				// for a retry.
				customToast.show("网络不给力，请稍后再试。",10);
			}
		});
	
		
	} catch (UnsupportedEncodingException e) {
		// If encoding fails, the request is never sent and the user sees no message.
		e.printStackTrace();
	}
	
	
}	
	
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ComeTauntActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ComeTauntActivity");
		MobclickAgent.onResume(this);
	}

}
