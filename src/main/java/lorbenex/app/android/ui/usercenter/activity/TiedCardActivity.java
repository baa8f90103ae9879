/*
 * Binds a bank card to the logged-in user. initView loads the session values and asynchronously
 * fetches the bank list into bankList. Tapping rlChoose fills a wheel picker from that list, and
 * tvRight confirms a choice, which sets bankCode. The user must then request a verification code,
 * by SMS directly or by voice after a confirm dialog, and on success a countdown widget is started
 * on the two code buttons. btCommit sends the code, card number and bankCode to get_bind_bank and
 * closes the screen on success. Every request clears and refills the inherited map before building
 * its signed GET URL.
 */
package lorbenex.app.android.ui.usercenter.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.BankList;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.BootrapCount;
import lorbenex.app.android.utils.BootrapCountVoice;
import lorbenex.app.android.utils.HinttDialog;
import lorbenex.app.android.utils.InfoDialog;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.wheel.OnWheelChangedListener;
import lorbenex.app.android.view.widget.wheel.WheelView;
import lorbenex.app.android.view.widget.wheel.adapters.ArrayWheelAdapter;

/**
 * 绑定银行卡
 */
public class TiedCardActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
	private TextView getVoice, tv_sendCode,btCommit,tvBankNo,tvTop,tvLeft,tvRight;
	private EditText etBankNum, et_code;
	private ImageView ivReturn;
	private RelativeLayout rlChooseBank,rlChoose;
	private WheelView wvBank;
	/**
	 * sound picks the code channel ("1" voice, "2" SMS) and is read again when the send_yzm
	 * response arrives; bankCode is set only when a bank is confirmed in the picker.
	 */
	private String ifquanyue, sound, versionName,appver_code, access_token, bankCode,
			phone, code, CardNo, type, writhmoney, payPassword,bao_user_id;
	private BankList bankList;
	private JSONArray jsonArray;
	private HinttDialog hDialog;
	/**
	 * Set from the "isShow" extra, defaulting to 0; the value 1 opens an InfoDialog when the view
	 * is set up.
	 */
	private int flag=0;
	/**
	 * Holds the bank names in the same order as bankList.code.banks, so a wheel position indexes
	 * both.
	 */
	private String banks[];

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_tied_card);
	}

	@Override
	public void Instancebefore() {
		
		
	}
	
	@Override
	public void initView() {
		if (getIntent() != null) {
			flag = getIntent().getIntExtra("isShow", 0);
		}
		versionName = SharedPreferenceUtil.getInfoString(this, "versionName");
		appver_code= SharedPreferenceUtil.getInfoString(this, "appver_code");
		access_token= SharedPreferenceUtil.getInfoString(this, "access_token");
		bao_user_id= SharedPreferenceUtil.getInfoString(this, "bao_user_id");
		phone = SharedPreferenceUtil.getInfoString(this, "phone");
		tvTop=(TextView) findViewById(R.id.tvTop);
		tvBankNo=(TextView) findViewById(R.id.tvBankNo);
		ivReturn=(ImageView) findViewById(R.id.center_ivReturn);
		rlChooseBank=(RelativeLayout) findViewById(R.id.rlChooseBank);
		wvBank=(WheelView) findViewById(R.id.wvBank);
		rlChoose=(RelativeLayout) findViewById(R.id.rlChoose);
		tvRight=(TextView)findViewById(R.id.tvRight);
		tvLeft=(TextView)findViewById(R.id.tvLeft);

		
	    tv_sendCode = (TextView) findViewById(R.id.tv_sendCode);
		etBankNum = (EditText) findViewById(R.id.etBankNum);
		getVoice = (TextView) findViewById(R.id.getVoice);
		btCommit = (TextView) findViewById(R.id.btCommit);
		et_code = (EditText) findViewById(R.id.et_code);
		
		tvTop.setText("绑定银行卡");
		// The request is asynchronous, so bankList stays null until its response is parsed and the
		// picker cannot open before then.
		getBankInfo();

		ivReturn.setOnClickListener(this);
		wvBank.addChangingListener(this);
		rlChoose.setOnClickListener(this);
		tvLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);

		
		tv_sendCode.setOnClickListener(this);
		getVoice.setOnClickListener(this);
		btCommit.setOnClickListener(this);
		
		if (flag==1) {// 1: 显示提示对话框
			new InfoDialog(TiedCardActivity.this).show();
		}

	}
	
	@Override
	public void InstanceAfter() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_ivReturn:
			finish();
			break;
		case R.id.rlChoose:
			// Nothing happens on a tap until getBankInfo's response has filled bankList.
			if(bankList!=null){
				if (bankList.code.banks.size() >= 0) {
					upDataWheel();
				}
			}
			break;
		case R.id.tvLeft:
			rlChooseBank.setVisibility(View.GONE);
			break;
		case R.id.tvRight:
			if(bankList!=null&&wvBank!=null){
				// The wheel position picks the label and the code from the same index. For
				// example, item 2 shows banks[2] and stores bankList.code.banks.get(2).bank_code.
				if (!TextUtils.isEmpty(banks[wvBank.getCurrentItem()])) {
					tvBankNo.setText(banks[wvBank.getCurrentItem()]);
					bankCode = bankList.code.banks.get(wvBank.getCurrentItem()).bank_code;
					rlChooseBank.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.getVoice:// 语音
			// The voice path first shows a confirm dialog, and the code is sent from its button;
			// the SMS path below sends at once.
			if (checkNull()) {
				sound = "1";
				hintDialog();
			}
			break;
		case R.id.tv_sendCode:// 发送验证码
			if (checkNull()) {
				sound = "2";
				sendCode();
			}
			break;
		case R.id.btCommit:// 提交
			if (checkNull()) {
				// Only submission also requires a non-empty verification code; sending a code
				// needs just the bank and the card number.
				if(!TextUtils.isEmpty(et_code.getText().toString().trim())){
					bindCard();
				}else{
					ToastUtils.showToast(this, "请输入手机验证码");
				}
			}
			break;
		}
	}

	/**
	 * 绑定银行卡
	 */
	private void bindCard() {
		map.clear();
		map.put("app_device", "1");
		map.put("bao_user_id", bao_user_id);
		map.put("app_ver", versionName);
		map.put("access_token", access_token);
		map.put("yzm_type", "6");
		// All spaces are stripped, so a card typed as "6222 0000 1111" is sent as "622200001111".
		map.put("yzm_dx", et_code.getText().toString().replaceAll(" ", ""));
		map.put("bank_card", etBankNum.getText().toString().replaceAll(" ", ""));
		map.put("bank_code", bankCode);
		String signMsg = Httphelp.getPaixu(this, map, appver_code);
		map.put("signMsg", signMsg);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url+"get_bind_bank",map);
		Log.i("aaa", "获取首页推荐产品信息 ===========" + YxbaoUrl.public_url + "get_bind_bank");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showLongToast();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						try {
							JSONObject obj = new JSONObject(result);
							// getString throws JSONException when request or msg is missing; the
							// catch below only prints it, so the user sees no message.
							String request = obj.getString("request");
							String msg = obj.getString("msg");

							// On "1" the screen is closed after the toast; on "0" it stays open
							// for a retry, and any other value does nothing.
							if (request.equals("1")) {
								// 成功
								showLongToast(msg);
								finish();
							} else if (request.equals("0")) {

								// 失败
								showLongToast(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 语音提示
	 */
	private void hintDialog() {
		TextView textView = new TextView(this);
		textView.setText("请注意接听优选宝02569**的语音验证码");
		textView.setTextColor(getResources().getColor(R.color.font_color_4d4d4d));
		textView.setTextSize(15);
		// hDialog is kept in a field so the anonymous listener can dismiss it after sending or
		// failing.
		hDialog = new HinttDialog(this, "温馨提示",
				"请注意接听优选宝02569**的语音验证码", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Network availability is checked before the voice code is sent, and the
						// dialog is dismissed in both branches.
						if (NetworkHelp.isNetworkAvailable(context)) {// 有网
							sendCode();
						} else {
							showLongToast();
						}
						hDialog.dismiss();
					}
				});
		hDialog.show();
	}

	/**
	 * 判断空字符
	 */
	private boolean checkNull() {
		// CardNo holds the trimmed, space-free input, but bindCard re-reads the field rather than
		// using this value.
		CardNo = etBankNum.getText().toString().trim().replaceAll(" ", "");
			// The bank is checked before the card number, so with both missing only the prompt to
			// choose a bank is shown.
			if (!TextUtils.isEmpty(bankCode)) {
				if (!TextUtils.isEmpty(CardNo)) {
					return true;
				} else {
					ToastUtils.showToast(this, "请输入银行卡号");
				}
			}else{
				ToastUtils.showToast(this, "请选择银行");
			}
		return false;
	}

	/**
	 * 获取验证码
	 */
	private void sendCode() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("access_token", access_token);
		map.put("mobile", phone);
		map.put("yzm_type", "6");
		// sound is whichever value the last pressed button set, "1" for voice and "2" for SMS.
		map.put("sound", sound);
		String signMsg = Httphelp.getPaixu(this, map, appver_code);
		map.put("signMsg", signMsg);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url+"send_yzm",map);
		Log.i("aaa", "获取首页推荐产品信息 ===========" + YxbaoUrl.public_url + "send_yzm");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showToast(TiedCardActivity.this, "网络不给力，请稍后再试。");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						try {
							JSONObject nobj = new JSONObject(result);
							String request = nobj.getString("request");
							String msg = nobj.getString("msg");

							if (request.equals("1")) {
								// 成功
								if (sound.equals("1")) {// 语音验证码
									// Both countdown classes get 90000 and 1000, but the two
									// TextViews are passed in swapped order depending on which
									// channel was used.
									new BootrapCountVoice(TiedCardActivity.this, 90000, 1000, getVoice,
													tv_sendCode).start();

								} else if (sound.equals("2")) {// 短信
									new BootrapCount(TiedCardActivity.this, 90000, 1000, tv_sendCode,
													getVoice).start();
								}
								ToastUtils.showToast(TiedCardActivity.this, msg);
							} else if (request.equals("0")) {

								// 失败
								ToastUtils.showToast(TiedCardActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
	
	/**
	 * 获取银行卡列表信息
	 */
	private void getBankInfo() {
		map.clear();
		map.put("app_device", "1");
		map.put("app_ver", versionName);
		map.put("access_token", access_token);
		map.put("bao_user_id", bao_user_id);
		String signMsg = Httphelp.getPaixu(this, map, appver_code);
		map.put("signMsg", signMsg);
		String url = CommonController.getInstance().getResult(YxbaoUrl.public_url+"get_bankcard_uname",map);
		LogUtil.Log("=====Bank", YxbaoUrl.public_url + "get_bankcard_uname");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(15 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create(); // 建造者模式
						// Gson maps the whole response into BankList; code.banks supplies the
						// bank_name and bank_code used by the picker.
						bankList = gson.fromJson(result, BankList.class);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showLongToast();
					}
				});
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

	}
	/**
	 * 更新银行列表
	 */
	private void upDataWheel() {
		// The name array is rebuilt from the current bankList every time the picker opens, which
		// keeps it parallel to code.banks.
		banks=new String[bankList.code.banks.size()];
		for (int i = 0; i < bankList.code.banks.size(); i++) {
			banks[i]=bankList.code.banks.get(i).bank_name;
		}
		wvBank.setViewAdapter(new ArrayWheelAdapter<String>(this, banks));
		wvBank.setVisibleItems(7);
		// Each opening resets the wheel to the first bank, whatever was chosen before.
		wvBank.setCurrentItem(0);
		rlChooseBank.setVisibility(View.VISIBLE);
	}
	
}
