/*
 * Shows the points milestone web page in a WebView and watches its navigations for two marker
 * URLs. Instancebefore builds the page URL and both markers from the shared server prefix,
 * initView configures the WebView, and InstanceAfter loads the page; InstanceAfter relies on the
 * other two having already set the URL and found the WebView. MyWebViewClient closes the screen on
 * the return marker, and on the product marker opens MainActivity with a jifenJump extra before
 * closing. Back steps through page history first, and pause/resume report page timing to Umeng
 * analytics.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 里程碑,加载积分网页
 **/
public class MilepostAcitivity extends BaseActivity{
	
	private Context context;
	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * Full URLs made by appending a path to YxbaoUrl.public_url. The last two are compared with
	 * exact string equality against each navigation URL, so an added query string or trailing
	 * slash means no match.
	 */
	private String lichengUrl;
	private String jumpProduct;
	private String returnBack;
	
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_licheng_webview);
		context = this;
		// Hands this activity to the ScreenManager singleton.
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	public void Instancebefore() {
		lichengUrl = YxbaoUrl.public_url +"get_lcb_index";
		jumpProduct = YxbaoUrl.public_url +"advance_achieve";
		returnBack = YxbaoUrl.public_url +"return_back";
	}

	@Override
	public void initView() {
		webView = (WebView) findViewById(R.id.webview);
		// Charset used for pages that declare none.
		webView.getSettings().setDefaultTextEncodingName("gb2312");
		    webView.setVerticalScrollBarEnabled(false);
		    webView.setHorizontalScrollBarEnabled(false);
		
		WebSettings setting = webView.getSettings();
		// The milepost page's scripts and DOM storage need these to run.
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		webView.requestFocus();
		setting.setUseWideViewPort(true);			//这些温度设置可以使用打开的网页缩放自适应屏幕
		setting.setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true); 
		webView.getSettings().setBuiltInZoomControls(true); 
		// 禁用密码保持，避免开启密码保存时候，webview会提示保存
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		
		// This later call overrides the setSupportZoom(true) above, so zoom ends up disabled.
		webView.getSettings().setSupportZoom(false); 		   // 关闭缩放
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	public void InstanceAfter() {
		// Without a network nothing is loaded and no WebView clients are set; only the toast
		// appears.
		if (NetworkHelp.isNetworkAvailable(context)) {
			if (webView !=null) {
				webView.loadUrl(lichengUrl);
				// Created here before any page callback can fire, since both clients below
				// dereference it.
				progressBar = new ProgressBar(context);
				webView.setWebViewClient(new MyWebViewClient());
			}
			webView.setWebChromeClient(new WebChromeClient(){
				@Override
				//如果webview在载入页面时，会回调onProgressChanged，
				//我们可以在该方法中实现一个进度条来实时显示加载的进度
				public void onProgressChanged(WebView view1, int newProgress) {
					// 100 means the page has fully loaded.
					if(newProgress == 100){
						progressBar.setVisibility(View.GONE);//加载完网页进度条消失
					}else{
						progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
					}
					super.onProgressChanged(view1, newProgress);
				}
			});
		}else {
			ToastUtils.showToast(context, "网络已断开，请连接后重试。");
		}
	}
	/**
	 * Routes the page's marker links back into the app and hides the progress bar when a page
	 * finishes.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		// 在WebView中而不是默认浏览器中显示页面
		public boolean shouldOverrideUrlLoading(WebView webView, String webUrl) {
			Intent intent;
			System.out.println("webUrl==="+webUrl);
			if (webUrl != null && webUrl.equals(returnBack)) {   	//返回
				MilepostAcitivity.this.finish();
			}else if (webUrl != null && webUrl.equals(jumpProduct)) {  //积分进入到首页并且直接跳转到高级版
				intent = new Intent(MilepostAcitivity.this, MainActivity.class);
				intent.putExtra("jifenJump", "1");
				MilepostAcitivity.this.startActivity(intent);
				MilepostAcitivity.this.finish();
			}
			// Both marker branches still return the superclass result, so the WebView treats the
			// URL like any other navigation.
			return super.shouldOverrideUrlLoading(webView, webUrl);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the bar on every finished page, whatever the last progress value was.
			progressBar.setVisibility(View.GONE);
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
			// 证书校验失败时取消加载
			handler.cancel();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With page history, Back steps back in the WebView.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page name must match the onPageStart call in onResume so Umeng pairs the two.
		MobclickAgent.onPageEnd("MilepostAcitivity"); 
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MilepostAcitivity");
		MobclickAgent.onResume(this);
	}
	
}
