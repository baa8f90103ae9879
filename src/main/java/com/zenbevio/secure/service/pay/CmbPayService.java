/*
 * Pays through the bank's app when its package is installed, and otherwise submits the request as
 * a POST inside a titled web-view page. The constructor builds that page at once and makes it the
 * activity's content but hides it, so startPay only has to reveal it on the WAP path. On the app
 * path, the request URL is opened with an ACTION_VIEW intent and launched is set, which is what
 * lets getPayResult return a result. That result is always LE0003, because the outcome stays in
 * the app.
 */
package com.zenbevio.secure.service.pay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbevio.secure.activity.PayReturnCMBActivity;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BasePayService;
import com.zenbevio.secure.util.PayParamUtil;
import com.zenbevio.secure.util.ResUtil;
import com.zenbevio.secure.widget.TitleView;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 招商银行支付服务
 *
 */
public class CmbPayService extends BasePayService {

	public CmbPayService(Context activity,String mid) {
		super(activity,mid);
		buildLayout();
	}
	
	static String TAG = "MobileCMBPayService";
	// 招行WAP界面加载 
	private LinearLayout rootLayout;
	/**
	 * 启动招行APP并进行支付
	 * @param data
	 */
	private void launchCmbApp(String data){
		try {
			Intent intent = new Intent();
	        intent.setData(Uri.parse(data));
	        intent.setAction("android.intent.action.VIEW");
	        activity.startActivity(intent);
		}
		catch (Exception e) {
			// Any failure to start the activity, such as no app matching the URI, is only logged
			// at debug level, and the caller is not told.
			Log.d(TAG, "Exception", e);
		}
	}
	
	/**
	 * 构建招行WAP页面
	 */
	private void buildLayout(){
		// The web view fills the space below the title. Because setContentView runs from the
		// constructor, creating this service replaces the activity's current content. GONE keeps
		// the page hidden until startPay needs it.
		rootLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(params);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(ResUtil.getColor(activity, "ll_bg_activity"));
		TitleView titleView = new TitleView(activity,"招商银行");
		rootLayout.addView(titleView);
		webView.setLayoutParams(params);
		rootLayout.addView(webView);
		activity.setContentView(rootLayout); 
		rootLayout.setVisibility(View.GONE);
	}

	/**
	 * 从Android Manifest返回配置里面读取招行支付回跳传输参数
	 */
	@Override
	public String getReturnInfo() {
		PackageManager packageManager = null;
		ActivityInfo activityInfo = null;
		try {
			String packgeName = activity.getPackageName();
			packageManager = activity.getPackageManager();
			activityInfo = packageManager.getActivityInfo(
					new ComponentName(packgeName,
							"com.zenbevio.secure.activity.PayReturnCMBActivity"),
					PackageManager.GET_META_DATA);
			String cmbInfoStr = activityInfo.metaData.getString("CMBINFO");

			if (!cmbInfoStr.contains("://")) {
				cmbInfoStr += "://";
			}
			return cmbInfoStr;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	
	@Override
	public void startPay(final JSONObject extra,String url,JSONObject paramObj) {
		super.startPay(extra,url,paramObj);
		if(isAppInstalled()) {
			String data = PayParamUtil.buildRequest(url, paramObj, null);
			launchCmbApp(data);
			// launchCmbApp absorbs its own exceptions, so this flag is set whether or not the app
			// actually opened.
			launched = true;
		} else {
			rootLayout.setVisibility(View.VISIBLE);
			// 以POST方式在WAP页面提交支付请求
			String data = "jsonRequestData=" + paramObj.optString("jsonRequestData");
			try {
				// UTF-8 is a charset every Java platform must support, so the catch is not
				// expected to run.
				webView.postUrl(url, data.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}


	@Override
	public boolean isAppInstalled() {
		// 检查包名
		PackageInfo packageInfo = null;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo("cmb.pb",
					0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// getPackageInfo throws for an absent package, which leaves packageInfo null and the
		// result false.
		boolean available = packageInfo == null ? false : true;
		return available;
	}

	@Override
	public PayResult getPayResult() {
		// The WAP path never sets launched, so a WAP payment always yields null here.
		if(!launched) {
			return null;
		}
		
		PayResult payResult = null;
        Uri uri = Uri.parse(PayReturnCMBActivity.returnData);
        
		// Once launched, the answer is LE0003 whatever returnData holds.
		payResult = new PayResult("{'ret_code':'LE0003','ret_msg':'交易在APP中处理完成'}");
		return payResult;
	} 
}
