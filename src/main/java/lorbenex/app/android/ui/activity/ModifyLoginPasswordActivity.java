/*
 * Lets a signed-in user change the login password. Two watchers keep the trimmed text of the old
 * and new fields; once both are 6 to 18 characters the change button turns orange and gets a click
 * listener that rejects identical passwords, checks the network and calls getChange. getChange
 * signs the fields with Httphelp.getPaixu and POSTs them to account_change_password; a request of
 * "1" is parsed with Gson and passed to the handler, which shows the server message and closes the
 * screen, while "0" just shows the message. The eye icons toggle each field between masked and
 * visible text, and an input filter drops typed spaces.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.RegisterResp;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DeleteclearContent;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

public class ModifyLoginPasswordActivity extends BaseActivity {
private Context context;
private EditText et_oldPassword,et_newPassword;
/**
 * Trimmed field text, refreshed on every edit of the matching field. Stays null until that field
 * is first edited, which the TextUtils.isEmpty checks tolerate before any length() call.
 */
private String oldpassword;
private String newpassword;
private ImageView iv_deleteOld,iv_deleteNew,ivReturn,iv_eye,iv_eyeNormal;
private TextView tvTop;
private Button but_change;
private String versionName;		//版本号
private String appver_code;
private String access_token;
private String bao_user_id;
private CustomToast customToast;
/**
 * Eye toggle state: 0 means the next click masks the field, 1 means it reveals it. flag serves the
 * old-password field and flag2 the new one.
 */
private int flag = 0;
private int flag2 = 0;
@Override
public void loadViewLayout() {
	setContentView(R.layout.activity_modify_login_password);
	context = this;
	ScreenManager.getScreenManager().pushActivity(this);
}
@Override
public void Instancebefore() {
	// Read once when the screen is set up; getChange sends these stored values.
	versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
	appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
	access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
	bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
}

@Override
public void initView() {
	customToast = new CustomToast(context);
	ivReturn = (ImageView) findViewById(R.id.activity_back);
	tvTop = (TextView) findViewById(R.id.tv_main);
	iv_deleteOld = (ImageView) findViewById(R.id.iv_deleteOld);
	iv_deleteNew = (ImageView) findViewById(R.id.iv_deleteNew);
	iv_eyeNormal = (ImageView) findViewById(R.id.iv_eyeNormal);
	iv_eye = (ImageView) findViewById(R.id.iv_eye);
	et_oldPassword = (EditText) findViewById(R.id.et_oldPassword);
	et_newPassword = (EditText) findViewById(R.id.et_newPassword);
	but_change = (Button) findViewById(R.id.but_change);
}
 
@Override
public void InstanceAfter() {
	tvTop.setText("登录密码");
	// The same space-dropping filter goes on both fields.
	et_newPassword.setFilters(new InputFilter[] { filter });  
	et_oldPassword.setFilters(new InputFilter[] { filter });  
	// Consumes key events whose code is Enter; editor actions without a KeyEvent return false and
	// are handled normally.
	et_newPassword.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		  if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {  
		   return true;  
		  }  
		    return false;  
		}  
	});  
	et_oldPassword.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 	
		  if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {  
		   return true;  
		  }  
		 return false;  
		}  
	});  
	ivReturn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {		//返回
			finish();
		}
	});
	findViewById(R.id.tv_forgetPassword).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {		//忘记密码
			Intent intentForget = new Intent(context, ForgetPasswordActivity.class);
			startActivity(intentForget);
		}
	});
	DeleteclearContent.clearContent(et_newPassword, iv_deleteNew);
	DeleteclearContent.clearContent(et_oldPassword, iv_deleteOld);
	et_oldPassword.addTextChangedListener(new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The old-password watcher re-evaluates in onTextChanged, whereas the new-password
			// watcher does so in afterTextChanged.
			oldpassword = et_oldPassword.getText().toString().trim();
		// Example: old "abc123" (6 chars) with new "qwerty7" (7 chars) enables the button; old
		// "abc12" (5 chars) reverts the background. The listener set on an earlier pass is not
		// removed, so onClick repeats the length check.
		if (!TextUtils.isEmpty(oldpassword) && !TextUtils.isEmpty(newpassword) && oldpassword.length() >=6 && oldpassword.length() <=18 && newpassword.length() >=6 && newpassword.length() <=18) {
			but_change.setBackgroundResource(R.drawable.button_orange);
			but_change.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (oldpassword.length() >=6 && oldpassword.length() <=18 && newpassword.length() >=6 && newpassword.length() <=18) {
						// Compared after trimming, so "abc123 " and "abc123" count as the same.
						if (oldpassword.equals(newpassword)) {
							customToast.show("新旧密码不能一致", 10);
						}else if (NetworkHelp.isNetworkAvailable(context)) {	//判断网络是否连接
							// getChange runs only when ButtonClickUtils.isFastDoubleClick returns
							// false.
							if (!ButtonClickUtils.isFastDoubleClick()) {
								getChange();
							}
						}else {
							customToast.show("网络已断开，请连接后重试。", 10);
						}
					}
				}
			});
		}else {
			but_change.setBackgroundResource(R.drawable.buttoncode);
		}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable editable) {
		}
	});
	et_newPassword.addTextChangedListener(new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// Only stores the value; the enable check for this field happens in afterTextChanged,
			// which sees this updated value.
			newpassword = et_newPassword.getText().toString().trim();
			
		}	
		@Override
		public void afterTextChanged(Editable editable) {
		// Same rule and listener as the old-password watcher, so editing either field can enable
		// the button.
		if (!TextUtils.isEmpty(oldpassword) && !TextUtils.isEmpty(newpassword) && oldpassword.length() >=6 && oldpassword.length() <=18 && newpassword.length() >=6 && newpassword.length() <=18) {
			but_change.setBackgroundResource(R.drawable.button_orange);
			but_change.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (oldpassword.length() >=6 && oldpassword.length() <=18 && newpassword.length() >=6 && newpassword.length() <=18) {
						if (oldpassword.equals(newpassword)) {
							customToast.show("新旧密码不能一致", 10);
						}else if (NetworkHelp.isNetworkAvailable(context)) {	//判断网络是否连接
							if (!ButtonClickUtils.isFastDoubleClick()) {
								getChange();
							}
						}else {
							customToast.show("网络已断开，请连接后重试。", 10);
						}
					}
				}
			});
		}else {
			but_change.setBackgroundResource(R.drawable.buttoncode);
		}
		}
	});
	iv_eye.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		if (flag == 0) {
			iv_eye.setImageResource(R.mipmap.icon_eyenormal);
			// Password variation shows the text as dots; the icon switches to the normal-eye image
			// to match.
			et_oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			flag = 1;
			Log.i("aaa", flag+"000000");
		}else if (flag == 1) {
			iv_eye.setImageResource(R.mipmap.icon_eye);
			et_oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			flag = 0;
			Log.i("aaa", flag+"kkkkkkk");
		} 	
		// Puts the cursor back at the end of the text after the input type change.
		Editable etable = et_oldPassword.getText();
		Selection.setSelection(etable, etable.length());
	}
    });
	iv_eyeNormal.setOnClickListener(new View.OnClickListener() {
		@Override
	public void onClick(View v) {
		if (flag2 == 0) {
			iv_eyeNormal.setImageResource(R.mipmap.icon_eyenormal);
			et_newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			flag2= 1;
		}else if (flag2 == 1) {
			iv_eyeNormal.setImageResource(R.mipmap.icon_eye);
			et_newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			flag2 = 0;
		} 	
		Editable etable = et_newPassword.getText();
		Selection.setSelection(etable, etable.length());
	}
	});
}
//过滤输入空格
private InputFilter filter = new InputFilter() {
@Override
public CharSequence filter(CharSequence source, int arg1, int arg2,Spanned arg3, int arg4, int arg5) {
	// Only a source that is exactly one space is dropped; returning null keeps the input as typed.
	// Pasting "ab cd" is not a single space, so it is kept with its space.
	if(" ".contentEquals(source)){ 
		return "";  
     } 
		return null; 
	}  
};
@Override
public boolean dispatchTouchEvent(MotionEvent ev) {
	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
		getCurrentFocus();
	}
	return super.dispatchTouchEvent(ev);
}
/**
 * 处理修改密码的结果
 */
private Handler handler=new Handler(){
	// A message with what 1 carries a parsed RegisterResp. Only request "1" shows its msg and
	// closes the screen; anything else is ignored.
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 1:
			RegisterResp resp = (RegisterResp) msg.obj;
			if (resp.request.equals("1")) {
				customToast.show(resp.msg, 10);
				ModifyLoginPasswordActivity.this.finish();
			}
			break;
		default:
			break;
		}
	};
};
/**
 * 点击确认事件
 */
private void getChange() {
	// map is inherited; clearing it first leaves only this request's six fields to go into the
	// signature.
	map.clear();
	try {
		map.put("app_device","1");			//终端类型
		map.put("app_ver",versionName); 		//客户端版本
		map.put("new_pass",newpassword); 	//新密码
		map.put("old_pass",oldpassword); 		//旧密码
		map.put("bao_user_id",bao_user_id); 	//用户id
		map.put("access_token",access_token); //会话token

		// Signature over the map and appver_code, sent as signMsg. The body parameters below
		// repeat the map's fields so the server can check the signature against them.
		String paixu = Httphelp.getPaixu(context, map, appver_code); 
		String url = YxbaoUrl.public_url + "account_change_password"; 
		Log.i("aaa","获取首页推荐产品信息 ===========" + url);
		RequestParams params = new RequestParams();
		params.addBodyParameter("app_device","1"); 
		params.addBodyParameter("app_ver",versionName); 
		params.addBodyParameter("new_pass",newpassword); 
		params.addBodyParameter("old_pass",oldpassword); 
		params.addBodyParameter("bao_user_id",bao_user_id); 
		params.addBodyParameter("access_token",access_token); 
		params.addBodyParameter("signMsg",paixu); 
		HttpUtils httpUtils = new HttpUtils(); 
		// 15 000 ms request timeout; cached responses expire after 1000 ms.
		httpUtils.configTimeout(15 * 1000); //设置请求超时时间 
		httpUtils.configCurrentHttpCacheExpiry(1000); 
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Any transport failure shows one generic toast; the exception and message are not
				// shown.
				customToast.show("网络不给力，请稍后再试。", 10);
			}
			@Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Log.i("aaa", "result ===========" + result);
				try {
					JSONObject json = null;
					json = new JSONObject(result);
					// getString throws JSONException when a key is missing, which the catch below
					// only prints. A request other than "1" or "0" gives the user no feedback.
					String request = json.getString("request"); // 是否成功
					String msg = json.getString("msg");  // 返回的消息
					if (request.equals("1")) {
						// The whole reply is parsed again into RegisterResp for the handler.
						Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
						RegisterResp resp= gson.fromJson(result, RegisterResp.class);
						Message message = new Message();
						message.obj = resp;
						message.what = 1;
						// dispatchMessage calls handleMessage directly on the current thread
						// instead of queueing the message.
						handler.dispatchMessage(message);
					}else if (request.equals("0")) {
						customToast.show(msg, 10);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        });
	} catch (Exception e) {
		e.printStackTrace();
	}
}
@Override
protected void onPause() {
	super.onPause();
	// Page name must match the onPageStart call in onResume so Umeng pairs the two.
	MobclickAgent.onPageEnd("ModifyLoginPasswordActivity"); 
	MobclickAgent.onPause(this);
}

@Override
protected void onResume() {
	super.onResume();
	MobclickAgent.onPageStart("ModifyLoginPasswordActivity");
	MobclickAgent.onResume(this);
}
}
