/*
 * Runs a bank payment through an installed banking app or through the shared web view, then turns
 * the data that PayReturnActivity received into a PayResult. startPay picks the path with
 * isAppInstalled. Without the app, it shows the web view and loads the request URL, and any
 * mbspay: link that reaches handleUrl is opened in the app. With the app, it hands a UTF-8 request
 * string to CcbPayTask on a new thread. getPayResult reads the static PayReturnActivity.returnData
 * and gives null while the inherited launched flag is false.
 */
package com.zenbevio.secure.service.pay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.ccb.ccbnetpay.util.SyncMessageReminder;
import com.zenbevio.secure.activity.PayReturnActivity;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BasePayService;
import com.zenbevio.secure.util.PayParamUtil;

import org.json.JSONObject;

/**
 * 建行支付服务
 */
public class CcbPayService extends BasePayService implements SyncMessageReminder.OnSyncMessageReceivedListener{

	public CcbPayService(Context activity,String mid) {
		super(activity,mid);
	}
	
	/**
	 * 从Android Manifest返回配置里面读取建行支付回跳传输参数
	 */
	@Override
	public String getReturnInfo() {
		PackageManager packageManager = null;
		ActivityInfo activityInfo = null;
		try {
			String packgeName = activity.getPackageName();
			packageManager = activity.getPackageManager();
			// Looks up PayReturnActivity's manifest entry with its meta-data and returns its
			// CCBINFO string; if that activity is not declared for this package,
			// NameNotFoundException is caught and null is returned.
			activityInfo = packageManager.getActivityInfo(
					new ComponentName(packgeName,
							"com.zenbevio.secure.activity.PayReturnActivity"),
					PackageManager.GET_META_DATA);
			return activityInfo.metaData.getString("CCBINFO");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 加载Web页面
	 */
	private void loadRequestUrl(String url, JSONObject paramObj) {
		String charset = null;
		// The request is built with a null charset, unlike the app path in startPay, which passes
		// UTF-8 and an empty URL.
		String data = PayParamUtil.buildRequest(url, paramObj, charset);
		webView.loadUrl(data);
	}
	
	@Override
	public void startPay(final JSONObject extra, String url,JSONObject paramObj) {
		super.startPay(extra,url,paramObj);
		
		if(!isAppInstalled()){
			activity.setContentView(webView);
			loadRequestUrl(url,paramObj);
		} else {
			String charset = "UTF-8";
			// The URL argument is empty, so only paramObj and UTF-8 shape the string that
			// CcbPayTask receives off the UI thread.
			final String data = PayParamUtil.buildRequest("", paramObj, charset);
			new Thread(new CcbPayTask(this,data)).start();
		}
	}

	@Override
	protected boolean handleUrl(String url) {
		// 建行支付链接，启动建行APP
		if (url.startsWith("mbspay:")) {
			// True marks the URL as handled here; any other URL falls through to the base class's
			// handling.
			launchCcbApp(url);
			return true;
		}
		return super.handleUrl(url);
	}

	private void launchCcbApp(String data) {
		PackageManager pm = activity.getPackageManager();
		Intent intent1 = pm.getLaunchIntentForPackage("com.chinamworld.main");
		Intent intent2 = pm.getLaunchIntentForPackage("com.chinaworld.main");
		// The launch intents only test whether the app is present, and either package name is
		// enough; the app is then opened with an ACTION_VIEW intent on the mbspay URI, and
		// launched is set only in this case.
		if (intent1 != null || intent2 != null) {
			Uri uri = Uri.parse(data);
			intent1 = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent1);
			launched = true;
		}
	}
	
	@Override
	public boolean isAppInstalled() {
		// 检查包名
		PackageManager pm = activity.getPackageManager();
		Intent intent1 = pm.getLaunchIntentForPackage("com.chinamworld.main");
		Intent intent2 = pm.getLaunchIntentForPackage("com.chinaworld.main");
		// Installed means getLaunchIntentForPackage returned an intent for at least one of the two
		// package names.
		boolean available = intent1 != null || intent2 != null;
		return available;
	}

	@Override
	public PayResult getPayResult() {
		if(!launched) {
			return null;
		}
		
		PayResult payResult = null;
		// Empty returnData means nothing came back and is reported as a user cancel (LE0001).
		// Otherwise the SUCCESS field decides: "Y" gives LE0000, and anything else gives LE1001,
		// including a missing field, which defaults to "N".
		if(!TextUtils.isEmpty(PayReturnActivity.returnData)) {
			JSONObject jsonObj = PayParamUtil.parseJson(PayReturnActivity.returnData);
			String result = jsonObj.optString("SUCCESS", "N");
			if(result.equals("Y")) {
				payResult = new PayResult("{'ret_code':'LE0000','ret_msg':'交易成功!'}");
			} else {
				payResult = new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
			}
		} else {
			payResult = new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}");
		}
		return payResult;
	}

	@Override
	public void receivedMessage(int type, String data) {
		// Neither type nor data is inspected, so every sync message ends in the LE1001 failure
		// result.
		activity.onPayResult(
				new PayResult(
						"{'ret_code':'LE1001','ret_msg':'支付处理失败!'}"));
	}


}
