/*
 * Base for the bank services that PayActivity drives. The constructor builds a JavaScript-enabled
 * WebView whose link loads go through handleUrl, and startPay resets the shared return state.
 * Subclasses supply the result and app checks and may override getReturnInfo and isSdkAvailable.
 * When a WAP page navigates to the return address, handleUrl reopens it as an in-app VIEW intent,
 * so the return activity records it just as it would after a bank app.
 */
package com.zenbevio.secure.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbevio.secure.activity.PayActivity;
import com.zenbevio.secure.activity.PayReturnActivity;
import com.zenbevio.secure.activity.PayReturnCMBActivity;
import com.zenbevio.secure.model.PayResult;

import org.json.JSONObject;

/**
 * 银行支付服务基类：持有支付页面(PayActivity)和WAP支付用的WebView
 */
public abstract class BasePayService {

	protected PayActivity activity;
	protected WebView webView;
	/** 已把支付交给银行(APP或回跳)处理，回到支付页面时可取结果 */
	protected boolean launched;

	public BasePayService(Context activity, String mid) {
		// The cast requires the context to be a PayActivity; any other context throws
		// ClassCastException here.
		this.activity = (PayActivity) activity;
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrl(url);
			}
		});
	}

	/**
	 * 开始支付：清除上一次支付的银行回跳数据（空串表示银行尚未回跳）
	 */
	public void startPay(final JSONObject extra, String url, JSONObject paramObj) {
		launched = false;
		PayReturnActivity.returnData = "";
		PayReturnCMBActivity.returnData = "";
	}

	/**
	 * WAP页面跳转：跳到本应用回跳地址(getReturnInfo)时，像银行APP一样交给回跳页面处理
	 * @return true 已处理，WebView不再加载
	 */
	protected boolean handleUrl(String url) {
		String returnInfo = getReturnInfo();
		// With the default null return address nothing is intercepted, and the WebView loads every
		// link itself.
		if (returnInfo != null && url.startsWith(returnInfo)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// setPackage keeps the intent inside this app, so only its own activities can answer
			// the return link.
			intent.setPackage(activity.getPackageName());
			activity.startActivity(intent);
			launched = true;
			return true;
		}
		return false;
	}

	/**
	 * 银行回跳本应用的地址，没有则为null
	 */
	public String getReturnInfo() {
		return null;
	}

	/**
	 * 手机上是否已安装银行APP
	 */
	public abstract boolean isAppInstalled();

	/**
	 * 回到支付页面时的支付结果，尚无结果时为null
	 */
	public abstract PayResult getPayResult();

	/**
	 * 支付SDK是否可用
	 */
	public boolean isSdkAvailable() {
		return true;
	}

	public void release() {
		webView.destroy();
	}
}
