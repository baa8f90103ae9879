/*
 * Lets the user either set or change a transaction password, depending on the "transaction" intent
 * extra. Instancebefore reads the extra and the stored phone, version, token and user id. initView
 * binds the views, and InstanceAfter picks the mode, then wires the listeners and checks the
 * server cooldown; it calls equals on transaction and uses the bound views, so it must run after
 * both. Every request builder reuses the inherited map, signs it with Httphelp.getPaixu and sends
 * it through xUtils HttpUtils. Replies for code requests and the cooldown check go through one
 * handler, keyed by what 1, 2 or 4, which starts the resend countdowns.
 */
package lorbenex.app.android.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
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

import java.util.Set;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.CoolTimeResp;
import lorbenex.app.android.bean.RegisterResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.product.fragment.NewClientFragment;
import lorbenex.app.android.utils.BootrapCount;
import lorbenex.app.android.utils.BootrapCountVoice;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.DeleteclearContent;
import lorbenex.app.android.utils.HinttDialog;
import lorbenex.app.android.utils.IDCard;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

public class ModifyTransactionPasswordActivity extends BaseActivity{

	public static final int TYPE_1 = -1;

	private EditText et_idNumber, et_newPassword, et_noteCode;
	private ImageView ivReturn, iv_deleteId, iv_deletePassword, iv_deleteCode,iv_eye;
	private TextView tvTop, tv_getCode, tv_getVoiceCode;
	private Button butModify;
	/**
	 * type is the verification-code purpose sent as yzm_type: "4" in modify mode and "3" in set
	 * mode. sound is sent with code requests: "2" for a text message and "1" for a voice call.
	 */
	private String transaction, type, phone, idNumber, noteCode, newPassword,
			versionName, appver_code, access_token, bao_user_id, sound;
	protected CustomToast customToast;
	private BootrapCount myCount;
	/**
	 * Visibility toggle state for the new-password field. At 0 the next eye tap masks the text and
	 * sets 1; at 1 the next tap reveals it and sets 0.
	 */
	private int flag = 0;

	/**
	 * Set to "1" when a text-code countdown starts (handler what 1) or the cooldown check succeeds
	 * (what 4). Handler case 2 reads it to decide whether to cancel myCount before the voice
	 * countdown starts.
	 */
	private String idcheck = "0";// 默认值为未获取
	private HinttDialog hDialog;
	/**
	 * Joined into the voice-code prompt built by hintDialog.
	 */
	private String telephone = "示例理财";

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_modify_transaction_password);
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {
		Intent intent = getIntent();
		transaction = intent.getStringExtra("transaction");
		phone = SharedPreferenceUtil.getInfoString(context, "phone");
		versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
		appver_code = SharedPreferenceUtil
				.getInfoString(context, "appver_code");
		access_token = SharedPreferenceUtil.getInfoString(context,
				"access_token");
		bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
	}

	/*
	 * 语音验证码提示
	 */
	private void hintDialog() {
		TextView tv = new TextView(context);
		tv.setText("请注意接听示例理财01234**的语音验证码");
		tv.setTextColor(R.color.font_color_4d4d4d);
		tv.setTextSize(15);
		// Only this string reaches the dialog.
		String tel = "请注意接听" + telephone + "01234**的语音验证码";
		hDialog = new HinttDialog(context, "温馨提示", tel,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击文字时获取语音验证码
						if (NetworkHelp.isNetworkAvailable(context)) {
							getCodeVoice();
						} else {
							customToast.show(
									"网络已断开，请连接后重试。",
									10);
						}
						hDialog.dismiss();
					}
				});
		hDialog.show();
	}

	@Override
	public void initView() {
		// Defaults to a text-message code so that a code request made before any button tap asks
		// for SMS.
		sound = "2";
		// Created here, before any listener or network callback that shows a toast can run.
		customToast = new CustomToast(context);
		ivReturn = (ImageView) findViewById(R.id.back_iv);
		tvTop = (TextView) findViewById(R.id.head_tv);
		et_idNumber = (EditText) findViewById(R.id.et_idNumber);
		et_newPassword = (EditText) findViewById(R.id.et_newPassword);
		et_noteCode = (EditText) findViewById(R.id.et_noteCode);

		iv_deleteId = (ImageView) findViewById(R.id.iv_deleteId);
		iv_deletePassword = (ImageView) findViewById(R.id.iv_deletePassword);
		iv_deleteCode = (ImageView) findViewById(R.id.iv_deleteCode);
		tv_getCode = (TextView) findViewById(R.id.tv_getCode);
		butModify = (Button) findViewById(R.id.butModify);
		tv_getVoiceCode = (TextView) findViewById(R.id.tv_getVoiceCode);
		iv_eye = (ImageView) findViewById(R.id.iv_eye);

	}

	@Override
	public void InstanceAfter() {
		// Applies the space-dropping filter defined at the end of the class.
		et_newPassword.setFilters(new InputFilter[] { filter });
		// "1" selects modify mode: yzm_type "4", the ID-card row is shown, and the ID number is
		// required. Any other value selects set mode: yzm_type "3", the row is hidden, and no ID
		// is sent.
		if (transaction.equals("1")) {
			type = "4";
			tvTop.setText("修改交易密码");
			butModify.setText("修改");
			findViewById(R.id.rl_number).setVisibility(View.VISIBLE);
		} else {
			type = "3";
			butModify.setText("设置");
			tvTop.setText("设置交易密码");
			findViewById(R.id.rl_number).setVisibility(View.GONE);
		}
		
		DeleteclearContent.clearContent(et_idNumber, iv_deleteId);
		DeleteclearContent.clearContent(et_newPassword, iv_deletePassword);
		DeleteclearContent.clearContent(et_noteCode, iv_deleteCode);
		
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Returns true, consuming the action, only for a key event whose code is Enter. Actions
		// that arrive with a null event fall through to the default handling.
		et_newPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (flag == 1) {
					return (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
				} else {
					return (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
				}
			}
		});
		// Asks the server whether a code sent earlier is still cooling down, so a countdown still
		// running there resumes on screen.
		if (NetworkHelp.isNetworkAvailable(context)) {
			getCoolTime();
		} else {
			customToast.show("网络已断开，请连接后重试。",
					10);
		}

		// 重新获取验证码
		tv_getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCode sends the current sound value, so it is reset to text here in case the
				// voice button set it to "1" earlier.
				sound = "2";
				getCode();
			}
		});
		
		// 获取语音验证码
		tv_getVoiceCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the dialog opens, because getCodeVoice reads sound when the user
				// confirms.
				sound = "1";
				if (!ButtonClickUtils.isFastDoubleClick()) {
					hintDialog();
				}
			}
		});

		// 隐藏显示输入密码
		iv_eye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag == 0) {
					iv_eye.setImageResource(R.mipmap.icon_eyenormal);
					et_newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					flag = 1;
				} else if (flag == 1) {
					iv_eye.setImageResource(R.mipmap.icon_eye);
					et_newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					flag = 0;
				}

				Editable etest = et_newPassword.getText();
				// Changing the input type resets the cursor, so it is moved back to the end of the
				// text.
				Selection.setSelection(etest, etest.length()); // 光标放置文末

			}
		});
		
		DeleteclearContent.clearContent(et_newPassword, iv_deletePassword);
		// onTextChanged caches the trimmed text in newPassword. afterTextChanged then re-checks
		// every field and paints the button orange or grey.
		et_newPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				newPassword = et_newPassword.getText().toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (transaction.equals("1")) {
					// Modify mode needs an ID number, a code of exactly 6 characters and a
					// password of 6 to 18 characters. For example, the password "abc12" has length
					// 5, so the button stays on the grey buttoncode background.
					if (TextUtils.isEmpty(idNumber) || TextUtils.isEmpty(noteCode) || TextUtils.isEmpty(newPassword) || noteCode.length() != 6 || newPassword.length() < 6 || newPassword.length() > 18) {
						butModify.setBackground(getResources().getDrawable(R.drawable.buttoncode));
					} else if (!IDCard.IDCardValidate(idNumber) && !IDCard.IDCardValidates(idNumber)) {
						butModify.setBackground(getResources().getDrawable(R.drawable.buttoncode));
					} else {
						butModify.setBackground(getResources().getDrawable(R.drawable.button_orange));
						// The listener is attached only once the fields are valid, and it is never
						// removed. If a field later becomes invalid again, the button still
						// responds, so the click handler re-checks the lengths itself.
						butModify.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// An empty branch, so a click with out-of-range lengths does
								// nothing.
								if (newPassword.length() > 18 || newPassword.length() < 6 || noteCode.length() != 6) {
								} else {
									getModify();
								}
							}
						});
					}
				} else {
					// Set mode skips the ID-number checks because the ID row is hidden.
					if (TextUtils.isEmpty(noteCode) || TextUtils.isEmpty(newPassword) || noteCode.length() != 6 || newPassword.length() < 6 || newPassword.length() > 18) {
						butModify.setBackground(getResources().getDrawable(
								R.drawable.buttoncode));
					} else {
						butModify.setBackground(getResources().getDrawable(R.drawable.button_orange));
						butModify.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (newPassword.length() > 18 || newPassword.length() < 6 || noteCode.length() != 6) {
								} else {
									getSetPass();
								}
							}
						});
					}
				}
			}
		});
		
		// Mirrors the password watcher, caching the trimmed code in noteCode so that both watchers
		// judge the same snapshot of all three fields.
		et_noteCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				noteCode = et_noteCode.getText().toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (transaction.equals("1")) {
					if (TextUtils.isEmpty(idNumber)
							|| TextUtils.isEmpty(noteCode)
							|| TextUtils.isEmpty(newPassword)
							|| noteCode.length() != 6 || newPassword.length() < 6 || newPassword.length() > 18) {
						butModify.setBackground(getResources().getDrawable(
								R.drawable.buttoncode));
					} else if (!IDCard.IDCardValidate(idNumber) && !IDCard.IDCardValidates(idNumber)) {
						butModify.setBackground(getResources().getDrawable(
								R.drawable.buttoncode));
					} else {
						butModify.setBackground(getResources().getDrawable(
								R.drawable.button_orange));
						
						butModify.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (newPassword.length() > 18 || newPassword.length() < 6 || noteCode.length() != 6) {
								} else {
									getModify();
								}
							}
						});
					}
				} else {
					if (TextUtils.isEmpty(noteCode)
							|| TextUtils.isEmpty(newPassword)
							|| noteCode.length() != 6 || newPassword.length() < 6 || newPassword.length() > 18) {
						butModify.setBackground(getResources().getDrawable(
								R.drawable.buttoncode));
					} else {
						butModify.setBackground(getResources().getDrawable(
								R.drawable.button_orange));
						
						butModify.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if ( newPassword.length() > 18 || newPassword.length() < 6 || noteCode.length() != 6) {
								} else {
									getSetPass();
								}
							}
						});
					}
				}
			}
		});

		// 身份证号查询
		et_idNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				idNumber = et_idNumber.getText().toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (transaction.equals("1")) {
					if (TextUtils.isEmpty(idNumber) || TextUtils.isEmpty(noteCode) || TextUtils.isEmpty(newPassword)||noteCode.length() != 6
							|| newPassword.length() < 6 || newPassword.length() > 18) {
						butModify.setBackground(getResources().getDrawable(R.drawable.buttoncode));
					}else if (!IDCard.IDCardValidate(idNumber) && !IDCard.IDCardValidates(idNumber)) {
						butModify.setBackground(getResources().getDrawable(R.drawable.buttoncode));
					} else {
						butModify.setBackground(getResources().getDrawable(
								R.drawable.button_orange));

						butModify.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
									if (newPassword.length() > 18 || newPassword.length() < 6 || noteCode.length() != 6) {
									} else {
										getModify();
									}
								}
						});

					}

				}

			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			View view = getCurrentFocus();

			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 获取验证码倒计时
	 */
	private void getCoolTime() {
		// map is shared by every request builder, so it is cleared first to keep an earlier
		// request's keys out of this signature.
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("mobile", phone);
		map.put("yzm_type", type);

		// The signature is computed over the four parameters above and then added as signMsg, so
		// it does not cover itself.
		String paixu = Httphelp.getPaixu(context, map, appver_code);
		map.put("signMsg", paixu);

		CommonController cController = CommonController.getInstance();
		String url = cController.getResult(YxbaoUrl.public_url
				+ "get_cool_time", map);
		Log.i("aaa", "判断可否发送短信 ===========" + url);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15000);
		// Cached GET replies expire after 1000 ms. A repeated request to the same URL within that
		// time can be answered from the cache, and requests give up after 15 s.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						customToast.show("网络不给力，请稍后再试。",
								10);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						Log.i("aaa", "提交修改交易密码======" + json);
						JSONObject obj = null;
						try {
							obj = new JSONObject(json);
							String request = obj.getString("request");
							String msg = obj.getString("msg");
							// A reply of "1" is ignored here. A "0" reply goes to the handler, and
							// a missing key or malformed JSON throws a JSONException that is only
							// printed.
							if (request.equals("1")) {

							} else if (request.equals("0")) {

								CoolTimeResp dataCode = new GsonBuilder()
										.enableComplexMapKeySerialization()
										.create()
										.fromJson(json, CoolTimeResp.class);
								Message ms = new Message();
								ms.obj = dataCode;
								ms.what = 4;
								// dispatchMessage calls handleMessage directly on the current
								// thread, without queueing the message.
								handler.dispatchMessage(ms);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 重新设置交易密码
	 */
	private void getSetPass() {
		map.clear();
		try {
			map.put("app_device", "1");
			map.put("app_ver", versionName);
			map.put("new_pass_deal", newPassword);
			map.put("type", "1");
			map.put("yzm", noteCode);
			
			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
			map.put("yzm_type", type);

			String paixu = Httphelp.getPaixu(context, map, appver_code);
			// The map is rebuilt with the same nine values before signMsg is added, so the body
			// carries exactly the signed fields plus the signature.
			map.clear();
			map.put("app_device", "1");
			map.put("app_ver", versionName);
			map.put("new_pass_deal", newPassword);
			map.put("type", "1");
			map.put("yzm", noteCode);

			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
			map.put("yzm_type", type);
			map.put("signMsg", paixu);

			String url = YxbaoUrl.public_url + "change_pass_deal";
			Log.i("aaa", "获取首页推荐产品信息 ===========" + url);

			HttpUtils httpUtils = new HttpUtils();
			RequestParams par = new RequestParams();
			Set<String> keys = map.keySet();
			for (String key : keys) {
				par.addBodyParameter(key, map.get(key));
			}
			httpUtils.configTimeout(15000);
			httpUtils.configCurrentHttpCacheExpiry(1000);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, par,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							customToast.show("网络不给力，请稍后再试。",
									10);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String json = responseInfo.result;
							JSONObject obj = null;

							try {
								obj = new JSONObject(json);
								String request = obj.getString("request");
								String msg = obj.getString("msg");
								if (request.equals("1")) {
									LogUtils.e("set", "2222222222");
									// Android keeps only the last result code set, so the caller
									// receives NewClientFragment.UPDATAVALUE, not 55.
									ModifyTransactionPasswordActivity.this.setResult(55);
									setResult(NewClientFragment.UPDATAVALUE);
									customToast.show(msg,
											10);
									finish();

								} else if (request.equals("0")) {
									customToast.show(msg,
											10);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改交易密码
	 */
	private void getModify() {
		map.clear();
		try {
			map.put("app_device", "1");
			map.put("app_ver", versionName);
			map.put("new_pass_deal", newPassword);
			map.put("type", "2");
			map.put("id_card", idNumber);
			map.put("yzm", noteCode);

			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
			map.put("yzm_type", type);

			String paixu = Httphelp.getPaixu(context, map, appver_code);
			map.clear();
			map.put("app_device", "1");
			map.put("app_ver", versionName);
			map.put("new_pass_deal", newPassword);
			map.put("type", "2");
			map.put("id_card", idNumber);
			map.put("yzm", noteCode);

			map.put("bao_user_id", bao_user_id);
			map.put("access_token", access_token);
			map.put("yzm_type", type);
			map.put("signMsg", paixu);

			RequestParams par = new RequestParams();
			Set<String> keys = map.keySet();
			for (String key : keys) {
				par.addBodyParameter(key, map.get(key));
			}

			String url = YxbaoUrl.public_url + "change_pass_deal";
			Log.i("aaa", "获取首页推荐产品信息 ===========" + url);

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configTimeout(15000);
			httpUtils.configCurrentHttpCacheExpiry(1000);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, par,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							customToast.show("网络不给力，请稍后再试。",
									10);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String json = responseInfo.result;
							JSONObject obj = null;
							try {
								obj = new JSONObject(json);
								String request = obj.getString("request");
								String msg = obj.getString("msg");
								if (request.equals("1")) {
									customToast.show("修改成功",
											10);
									finish();
								} else if (request.equals("0")) {
									customToast.show(msg,
											10);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 获取语音验证码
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

		CommonController cController = CommonController.getInstance();
		String url = cController.getResult(YxbaoUrl.public_url
				+ "send_yzm", map);
		Log.i("aaa", "获取首页推荐产品信息 ===========" + url);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						customToast.show("网络不给力，请稍后再试。",
								10);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						JSONObject obj = null;
						try {
							obj = new JSONObject(json);
							String request = obj.getString("request");
							String msg = obj.getString("msg");
							if (request.equals("1")) {
								RegisterResp data = (RegisterResp) JsonUtils
										.fromJson(json, RegisterResp.class);
								Message ms = Message.obtain();
								ms.obj = data;
								ms.what = 2;
								handler.dispatchMessage(ms);
								Log.i("aaa", "请求的数据====" + json);
							} else if (request.equals("0")) {
								customToast.show(msg,
										10);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/*
	 * 获取验证码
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

		CommonController cController = CommonController.getInstance();
		String url = cController.getResult(YxbaoUrl.public_url
				+ "send_yzm", map);
		Log.i("aaa", "获取首页推荐产品信息 ===========" + url);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						customToast.show("网络不给力，请稍后再试。",
								10);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						JSONObject obj = null;
						try {
							obj = new JSONObject(json);
							String request = obj.getString("request");
							String msg = obj.getString("msg");
							if (request.equals("1")) {
								RegisterResp data = (RegisterResp) JsonUtils
										.fromJson(json, RegisterResp.class);
								Message ms = Message.obtain();
								ms.obj = data;
								ms.what = 1;
								handler.dispatchMessage(ms);
								Log.i("aaa", "请求的数据====" + json);
							} else if (request.equals("0")) {

								customToast.show(msg,
										10);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Bound to the main looper; also called directly through dispatchMessage. Case 1 comes from
	 * getCode, case 2 from getCodeVoice, and case 4 from getCoolTime.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {// 获取验证码
				RegisterResp data = (RegisterResp) msg.obj;

				if (data.request != null) {
					if (data.request.equals("1")) {
						idcheck = "1";
						customToast.show(data.msg,10);
						// A 90 000 ms countdown ticking every 1000 ms, about 90 one-second ticks,
						// given both code views. It is kept in myCount so a later voice request
						// can cancel it.
						myCount = new BootrapCount(context, 90000, 1000, tv_getCode, tv_getVoiceCode);
						myCount.start();
					} else if (data.request.equals("0")) {

						customToast.show(data.msg, 10);
					}
				}

			} else if (msg.what == 2) {// 获取语音验证码

				RegisterResp data = (RegisterResp) msg.obj;
				if (data.request != null) {
					if (data.request.equals("1")) {
						findViewById(R.id.viewline).setBackgroundColor(
								getResources().getColor(R.color.font_color_737373));
						Log.i("aaa", "idcheck======ssssss" + idcheck);
						// Cancels the text countdown only when one was started earlier and myCount
						// exists. A voice countdown then starts with the views passed in the
						// opposite order.
						if (!TextUtils.isEmpty("idcheck") && idcheck.equals("1") && myCount != null) {
							myCount.cancel();
						}
						new BootrapCountVoice(context,90000, 1000, tv_getVoiceCode, tv_getCode).start();

					} else if (data.request.equals("0")) {
						customToast.show(data.msg, 10);
					}
				}
			} else if (msg.what == 4) {
				CoolTimeResp data = (CoolTimeResp) msg.obj;
				if (data.request.equals("1")) {
					customToast.show(data.msg,
							10);
				} else if (data.request.equals("0")) {
					idcheck = "1";
					// life_time is in seconds and is converted to milliseconds, so life_time 45
					// gives a 45 000 ms countdown. is_sound "1" resumes the voice countdown; any
					// other value resumes the text countdown in myCount.
					if (data.code.is_sound.equals("1")) {
						new BootrapCountVoice(context,
								data.code.life_time * 1000, 1000,
								tv_getVoiceCode, tv_getCode).start();
					} else {
						myCount = new BootrapCount(context,
								data.code.life_time * 1000, 1000, tv_getCode,
								tv_getVoiceCode);
						myCount.start();
					}
				}
			}
		}
	};
	
	/**
	 * 拦截空格键输入
	 */
	private InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (" ".contentEquals(source)) {
				return "";
			}
			return null;
		}
	};
	
	/**
	 * 友盟页面统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ModifyTransactionPasswordActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ModifyTransactionPasswordActivity");
		MobclickAgent.onResume(this);
	}
}
