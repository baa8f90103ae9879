/*
 * Runs the registration screen for a phone number passed in the launching intent. It shows the
 * number partly masked, asks the backend whether a verification-code cooldown is still running,
 * lets the user request an SMS or voice code, and submits the code, password and optional referrer
 * number. Each request builds the inherited map, signs it with Httphelp.getPaixu and adds the
 * result as signMsg, so the map is cleared at the start of every request. Code-send replies go
 * through the Handler, which starts the countdowns on the two code buttons. A reply of "9" to the
 * register request closes the screen.
 */
package lorbenex.app.android.ui.activity;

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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.application.MySingleton;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.CoolTimeResp;
import lorbenex.app.android.bean.RegisterResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.http.retrofit.RetrofitHttp;
import lorbenex.app.android.utils.BootrapCount;
import lorbenex.app.android.utils.BootrapCountVoice;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DeleteclearContent;
import lorbenex.app.android.utils.HinttDialog;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.YxbaoUrl;

/*
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

	private ImageView ivReturn, iv_eye, ivDelete, ivDeletePhone, ivDeleteEye;
	private TextView tvTop, tv_getCode, tv_phone, tv_voiceCode;
	private EditText et_password, et_code, et_phonne;
	private Button but_register;
	/**
	 * The text watchers keep code and password as the trimmed field text. InstanceAfter sets type
	 * to "1", which every request sends as yzm_type. sound is "2" for SMS and "1" for voice; the
	 * click handlers set it before the request reads it. idcheck stays "0" until an SMS or
	 * cooldown countdown sets it to "1".
	 */
	private String phone, password, code, referral, versionName, appver_code, type, sound, idcheck = "0";// idcheck为1时表示已开始倒计时
	private HinttDialog hDialog;
	/**
	 * Holds the SMS countdown so that a later voice-code success can cancel it. It is null until
	 * the first countdown is created.
	 */
	private BootrapCount myCount;
	private String telephone = "示例应用";
	protected CustomToast customToast;
	/**
	 * Starts at 0. Each eye click flips it between 0 and 1 and picks the input type and icon from
	 * its value before the flip.
	 */
	private int flag = 0;// 点击眼睛时密码明文/暗文切换

	/**
	 * Message codes: 1 is a successful SMS-code reply, 3 a voice-code reply, 2 shows the server
	 * message, and 4 carries a cooldown reply. The senders in this class call dispatchMessage,
	 * which runs this method at once on the calling thread instead of queuing the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				RegisterResp m1 = (RegisterResp) msg.obj;
				if (m1.request != null) {
					if (m1.request.equals("1")) {// 请求成功！
						idcheck = "1";
						Log.i("aaa", "idcheck======" + idcheck);
						customToast.show(m1.msg, 10);
						// Starts the SMS countdown with 90000 and 1000. The view order is
						// tv_getCode then tv_voiceCode; the voice countdown takes the same views
						// in the opposite order.
						myCount = new BootrapCount(context, 90000, 1000,
								tv_getCode, tv_voiceCode);
						myCount.start();
					} else if (m1.request.equals("0")) {// 请求失败！
						customToast.show(m1.msg, 10);
					}
				}
			} else if (msg.what == 2) {
				RegisterResp m1 = (RegisterResp) msg.obj;
				if (m1.request != null) {
					if (m1.request.equals("9")) {// 请求成功！
						customToast.show(m1.msg, 10);
					} else {
						Log.i("aaa", m1.msg + "msgmsg=====");
						customToast.show(m1.msg, 10);
					}
				}
			} else if (msg.what == 3) {
				RegisterResp m1 = (RegisterResp) msg.obj;
				if (m1.request != null) {
					if (m1.request.equals("1")) {// 请求成功！
						Log.i("aaa", "idcheck======ssssss" + idcheck);
						if (!TextUtils.isEmpty("idcheck")) {
							Log.i("aaa", "idcheck========" + idcheck);
							// An SMS countdown is cancelled only if one was started (idcheck "1")
							// and myCount exists. The voice countdown then takes over the same two
							// views.
							if (idcheck.equals("1") && myCount != null) {
								myCount.cancel();
							}
						}
						BootrapCountVoice voiceCount = new BootrapCountVoice(
								context, 90000, 1000, tv_voiceCode, tv_getCode);
						voiceCount.start();
					} else if (m1.request.equals("0")) {// 请求失败！
						customToast.show(m1.msg, 10);
					}
				}
			}else if (msg.what == 4) {
				CoolTimeResp m1 = (CoolTimeResp) msg.obj;
				if (m1.request.equals("1")) {// 请求成功！
					
				}else if (m1.request.equals("0")) {// 请求失败！
					// Request "0" means a cooldown is still running. life_time is multiplied by
					// 1000, so 45 becomes 45000. is_sound "1" picks the voice countdown; any other
					// value picks the SMS countdown.
					idcheck = "1";
					if(m1.code.is_sound.equals("1")){
						BootrapCountVoice voiceCount = new BootrapCountVoice(
								context, m1.code.life_time*1000, 1000, tv_voiceCode, tv_getCode);
						voiceCount.start();
					}else{
						myCount = new BootrapCount(context, m1.code.life_time*1000, 1000,
								tv_getCode, tv_voiceCode);
						myCount.start();
					}
				}
			}
		}
	};

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.actvity_register);
		// Registers this screen with ScreenManager's activity stack as soon as its layout is set.
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {
		// phone must be present in the intent, because initView masks it with substring and every
		// request sends it as mobile.
		phone = this.getIntent().getStringExtra("phone");
		versionName = MySingleton.INSTANCE.getVersionName();
		appver_code = MySingleton.INSTANCE.getAppver_code();
	}

	@Override
	public void initView() {
		// Created here so the Handler and the HTTP callbacks can show messages when replies
		// arrive.
		customToast = new CustomToast(context);
		// 自定义的导航栏
		ivReturn = (ImageView) findViewById(R.id.iv_left);
		tvTop = (TextView) findViewById(R.id.tv_top);
		// 倒计时
		tv_getCode = (TextView) findViewById(R.id.tv_getCode);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_voiceCode = (TextView) findViewById(R.id.tv_voiceCode);
		et_password = (EditText) findViewById(R.id.et_password);
		et_code = (EditText) findViewById(R.id.et_code);
		et_phonne = (EditText) findViewById(R.id.et_phonne);
		iv_eye = (ImageView) findViewById(R.id.iv_eye);
		// 清空文本内容的ImageView
		ivDelete = (ImageView) findViewById(R.id.ivDelete);
		ivDeleteEye = (ImageView) findViewById(R.id.ivDeleteEye);
		ivDeletePhone = (ImageView) findViewById(R.id.ivDeletePhone);
		
		but_register = (Button) findViewById(R.id.but_register);
		// Shows the number with its 4th to 7th characters masked, e.g. "13812345678" becomes
		// "138****5678". Only the characters at positions 3 to 6 are masked, and substring
		// throws unless phone is non-null and at least 7 characters long.
		tv_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
	}

	@Override
	public void InstanceAfter() {
		// 自定义的导航栏
		tvTop.setText("注册");
		type = "1";
		sound = "2";
		// The filter is attached in code, so it applies to every edit of the password field,
		// including pasted text.
		et_password.setFilters(new InputFilter[] { filter });// 禁止输入空格

		// 从后台获取冷却时间
		getCoolTime();

		ivReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_getCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// sound must be set before getCode, because getCode copies it into the request
				// map.
				sound = "2";
				if (NetworkHelp.isNetworkAvailable(context)) {
					// 短信接口
					if (!ButtonClickUtils.isFastDoubleClick()) {
						getCode();
					}
				} else {
					showLongToast();
				}
			}
		});

		tv_voiceCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the next request as voice. The request itself is sent only after the user
				// confirms the dialog from hintDialog.
				sound = "1";
				if (NetworkHelp.isNetworkAvailable(context)) {
					// 语音接口
					if (!ButtonClickUtils.isFastDoubleClick()) {
						hintDialog();
					}
				} else {
					showLongToast();
				}
			}
		});

		

		et_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Caches the trimmed code for afterTextChanged below and for the password
				// watcher's check. clearContent then updates the clear icon.
				code = et_code.getText().toString().trim();
				DeleteclearContent.clearContent(et_code, ivDelete);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: code "123456" and password "abc123" pass, so the button turns orange
				// and gets a listener. Later invalid input only changes the background and leaves
				// the listener attached, which is why onClick checks the lengths again.
				if (!TextUtils.isEmpty(code) && code.length() == 6
						&& !TextUtils.isEmpty(password) && password.length() >= 6
						&& password.length() <= 18) {
					but_register.setBackgroundResource(R.drawable.button_orange);
					findViewById(R.id.but_register).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// An empty referrer is allowed. A non-empty one must pass
									// isMobileNO, or focus returns to that field and nothing is
									// sent.
									referral = et_phonne.getText().toString().trim();
									if (password.length() <= 18
											&& password.length() >= 6
											&& code.length() == 6) {
										if (!TextUtils.isEmpty(referral)) {
											if (!isMobileNO(referral)) {
												customToast.show("推荐人手机号码输入格式错误!", 10);
												et_phonne.requestFocus();
												return;
											} else {
												Log.i("aaa", "推荐人手机号bu为空！sssss");
												// In this listener the registration is sent only
												// when a network is available.
												if (NetworkHelp
														.isNetworkAvailable(context)) {
													getRegister();
												}
											}
										} else {
											Log.i("aaa", "推荐人手机号为空！ssssssss");
											if (NetworkHelp
													.isNetworkAvailable(context)) {
												getRegister();
											}
										}

									}
								}
							});
				} else {
					but_register.setBackgroundResource(R.drawable.buttoncode);
				}
			}
		});

		// 自定义EditText右侧清空
		DeleteclearContent.clearContent(et_password, ivDeleteEye);
		DeleteclearContent.clearContent(et_phonne, ivDeletePhone);
		// An Enter key event is consumed by returning true. Other editor actions return false and
		// keep their default handling.
		et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				password = et_password.getText().toString().trim();
				// Repeats the check from the code watcher, so whichever field is finished last
				// enables the button. The listener attached here calls getRegister without a
				// network check.
				if (!TextUtils.isEmpty(code) && code.length() == 6
						&& !TextUtils.isEmpty(password) && password.length() >= 6
						&& password.length() <= 18) {
					but_register.setBackgroundResource(R.drawable.button_orange);
					findViewById(R.id.but_register).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Log.i("aaa", password.length() + "length=============");
									referral = et_phonne.getText().toString().trim();
									if (password.length() <= 18
											&& password.length() >= 6
											&& code.length() == 6) {
										if (!TextUtils.isEmpty(referral)) {
											if (!isMobileNO(referral)) {
												customToast.show("推荐人手机号码输入格式错误!", 10);
												et_phonne.requestFocus();
												return;
											} else {
												getRegister();
											}
										} else {
											getRegister();
										}

									}
								}
							});
				} else {
					but_register.setBackgroundResource(R.drawable.buttoncode);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		iv_eye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击时在暗文和明文两种输入状态间反复切换
				if (flag == 0) {
					iv_eye.setImageResource(R.mipmap.icon_eyenormal);
					et_password
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

					flag = 1;
				} else if (flag == 1) {
					iv_eye.setImageResource(R.mipmap.icon_eye);
					et_password
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

					flag = 0;
				}

				Editable etext = et_password.getText();
				// The cursor goes back to the end of the text after the input type changes, so
				// typing continues from the end.
				Selection.setSelection(etext, etext.length());
			}
		});
	}
	

	/**
	 * 说明：验证手机号码是否正确
	 * @param mobile 手机号码
	 * @return true：正确，false：错误
	 */
	public boolean isMobileNO(String mobile){
		// matches() requires the whole string to be 11 digits, beginning with 1 and then a digit
		// from 2 to 9. "13812345678" passes; "10812345678" and "1381234567" fail.
		Pattern p = Pattern.compile("[1][23456789]\\d{9}");
		Matcher m = p.matcher(mobile);
		boolean isTrue = m.matches();
		return isTrue;
	}

	private InputFilter filter = new InputFilter() { // 禁止输入空格
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Any spaces in the source are dropped by returning the text without them. Returning
			// null keeps the input unchanged.
			String input = source.subSequence(start, end).toString();
			if (input.contains(" ")) {
				// For example, pasting "ab cd" inserts "abcd".
				return input.replace(" ", "");
			}
			return null;
		}
	};

	private void hintDialog() {
		TextView tx = new TextView(context);
		tx.setText("请注意接听示例应用01000**的语音验证码");
		tx.setTextColor(context.getResources().getColor(R.color.font_color_4d4d4d));
		tx.setTextSize(15);
		// The confirm action checks the network again, sends the voice-code request or shows a
		// toast, and closes the dialog in both cases.
		hDialog = new HinttDialog(context, "温馨提示", "请注意接听示例应用01000**的语音验证码",
				v -> {
					if (NetworkHelp.isNetworkAvailable(context)) {
						// 语音接口
						getCodeVoice();
					} else {
						showLongToast();
					}
					hDialog.dismiss();
				});
		hDialog.show();
	}

	// 从后台获取冷却时间
	private void getCoolTime() {
		// signMsg is computed over the parameters added before it, so it must be put into the map
		// after getPaixu runs.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("mobile", phone);
		map.put("yzm_type", type);
		String signmsg = Httphelp.getPaixu(context, map, appver_code);

		map.put("signMsg", signmsg);
		String url = CommonController.getInstance().getResult(
				YxbaoUrl.public_url + "get_cool_time", map);
		Log.i("aaa", "判断可否发送短信 ===========" + url);

		// The request is given to rxManager with a 15-second timeout. It runs on the io scheduler
		// and delivers the result on the main thread, so the callback can update views. Any error,
		// including the timeout, shows the long toast.
		rxManager.register(RetrofitHttp.getInstance().coolTime(url)
				.timeout(15, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					// request 1 means no cooldown, so getCode sends an SMS code with the sound
					// value set in InstanceAfter. Any other value is parsed as CoolTimeResp and
					// starts a countdown the same way the Handler's case 4 does.
					if (JsonUtils.getIntValue(result, "request")==1) {
						getCode();// 返回数据请求成功
					}else{
						Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
						CoolTimeResp m1 = gson.fromJson(result, CoolTimeResp.class);
						idcheck = "1";
						if(m1.code.is_sound.equals("1")){
							BootrapCountVoice voiceCount = new BootrapCountVoice(
									context, m1.code.life_time*1000, 1000, tv_voiceCode, tv_getCode);
							voiceCount.start();
						}else{
							myCount = new BootrapCount(context, m1.code.life_time*1000, 1000,
									tv_getCode, tv_voiceCode);
							myCount.start();
						}
					}
				}, throwable -> showLongToast()));

	}

	private void getRegister() {
		map.clear();
		// 以POST形式提交参数
		try {
			URLEncoder.encode(password, "utf-8");
			map.put("app_device", "1");
			map.put("app_ver", versionName);
			map.put("mobile", phone);
			map.put("mobile_yz", code);
			map.put("password", password);
			if (!TextUtils.isEmpty(referral)) {
				map.put("referral", referral);
			}
			map.put("yzm_type", type);

			// The signature is computed over the full parameter set. The map is then rebuilt with
			// the same entries plus signMsg.
			String paixu = Httphelp.getPaixu(context, map, appver_code);

			map.clear();
			map.put("app_device", "1");
			map.put("app_ver", versionName);
			map.put("mobile", phone);
			map.put("mobile_yz", code);
			map.put("password", password);
			if (!TextUtils.isEmpty(referral)) {
				map.put("referral", referral);
			}
			map.put("yzm_type", type);
			map.put("signMsg", paixu);
			String url = YxbaoUrl.public_url + "get_register";
			Log.i("aaa", "获取首页推荐产品信息 ===========" + url);

			final RequestParams params = new RequestParams();
			// Every map entry, signMsg included, becomes a POST body parameter.
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				params.addBodyParameter(key, map.get(key));
			}

			HttpUtils config = new HttpUtils();
			// Each request gets a 15-second timeout and a 1000 ms cache expiry.
			config.configTimeout(15 * 1000);
			config.configCurrentHttpCacheExpiry(1000);
			config.send(HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							showLongToast();
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> paramResponseInfo) {
							String result = paramResponseInfo.result;
							Log.i("aaa", result + "result======");
							try {
								JSONObject jsonObject = new JSONObject(result);
								String request = jsonObject.getString("request");
								String msg = jsonObject.getString("msg");
								// "9" means the account was registered: the message is shown and
								// the screen closes. Any other code shows the message and leaves
								// the screen open. A reply without request or msg throws
								// JSONException, which is only printed.
								if (request.equals("9")) {
									showLongToast(msg);
									finish();
								} else {
									showLongToast(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same signed request as getCode to send_yzm, with sound taken from the field ("1"
	 * after a voice click). A success goes to the Handler as message 3, which starts the voice
	 * countdown.
	 */
	private void getCodeVoice() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("mobile", phone);
		map.put("yzm_type", type);
		map.put("sound", sound);

		String paixu = Httphelp.getPaixu(context, map, appver_code);

		map.put("signMsg", paixu);

		String url = CommonController.getInstance().getResult(
				YxbaoUrl.public_url + "send_yzm", map);
		Log.i("aaa", "获取首页推荐产品信息 ===========" + url);

		HttpUtils config = new HttpUtils();
		config.configTimeout(15 * 1000);
		config.configCurrentHttpCacheExpiry(1000);

		config.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			customToast.show("网络不给力，请稍后再试。", 10);

			}

			@Override
			public void onSuccess(ResponseInfo<String> paramResponseInfo) {
				String result = paramResponseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String request = jsonObject.getString("request");
					String msg = jsonObject.getString("msg");
					if (request.equals("1")) {
						// msg => 返回数据(成功)
						Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
						RegisterResp m1 = gson.fromJson(result,
								RegisterResp.class);
						Message mMessage = new Message();
						mMessage.obj = m1;
						mMessage.what = 3;
						// dispatchMessage calls handleMessage directly inside this callback, so
						// the countdown starts before this method returns.
						handler.dispatchMessage(mMessage);

						Log.i("aaa", "请求的数据====" + result);
					} else if (request.equals("0")) {
						// Only "0" shows the server message. Any other request value besides "1"
						// is ignored.
						customToast.show(msg, 10);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Sends a signed GET to send_yzm. A reply of "1" goes to the Handler as message 1, which sets
	 * idcheck and starts the 90000 ms SMS countdown.
	 */
	private void getCode() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("mobile", phone);
		map.put("yzm_type", type);
		map.put("sound", sound);

		String paixu = Httphelp.getPaixu(context, map, appver_code);

		map.put("signMsg", paixu);

		String url = CommonController.getInstance().getResult(
				YxbaoUrl.public_url + "send_yzm", map);
		Log.i("aaa", "短信获取首页推荐产品信息 ===========" + url);

		HttpUtils config = new HttpUtils();
		config.configTimeout(15 * 1000);
		config.configCurrentHttpCacheExpiry(1000);

		config.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The failure callback shows a fixed network message instead of showing the HTTP
				// error.
				customToast.show("网络不给力，请稍后再试。", 10);
			}

			@Override
			public void onSuccess(ResponseInfo<String> paramResponseInfo) {
				String result = paramResponseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String request = jsonObject.getString("request");
					String msg = jsonObject.getString("msg");
					if (request.equals("1")) {
						// msg => 返回数据(成功)
						Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
						RegisterResp m1 = gson.fromJson(result,
								RegisterResp.class);
						Message mMessage = new Message();
						mMessage.obj = m1;
						mMessage.what = 1;
						handler.dispatchMessage(mMessage);

						Log.i("aaa", "请求的数据====" + result);
					} else if (request.equals("0")) {
						customToast.show(msg, 10);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page tracking ends here and starts again in onResume, so every visible period of
		// the screen is reported once.
		MobclickAgent.onPageEnd("RegisterActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegisterActivity");
		MobclickAgent.onResume(this);
	}

}
