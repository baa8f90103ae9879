/*
 * Shows an introduction web page for an item whose id arrives as the intent extra "id", with a
 * progress bar while it loads. The BaseActivity hooks set the layout and register with
 * ScreenManager, build the address from the id, set up the WebView and load it. The back arrow
 * steps back through web history before closing the screen. Page start and end are reported to
 * MobclickAgent.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class YoukuMoreWebViewActivity extends BaseActivity {
    /**
     * Kept so getWebData can check the network and show toasts.
     */
    private Context context;
    private WebView webView;
    private ProgressBar pb_progressbar;
    /**
     * Stays null when no id extra is given.
     */
    private String loadUrl;
    private String huId;
    private TextView tvTop;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_comment_webview);
        context=this;
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        huId = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(huId)) {
            if (!huId.equals("")) {
                // For id "42" this gives public_url + "detail?id=42".
                loadUrl = YxbaoUrl.public_url + "detail?id=" + huId;
                System.out.println("jumpUrl===" + loadUrl);
            }
        }

    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webview);
        pb_progressbar = (ProgressBar) findViewById(R.id.pb_webview);
        tvTop= (TextView) findViewById(R.id.tv_top);
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one page while the WebView has history; only on its first page does
                // it close the screen.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        tvTop.setText("课堂介绍");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("gb2312");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        webView.setVerticalScrollBarEnabled(false);//垂直不显示滚动条
        //扩大比例的缩放
        webView.getSettings().setSupportZoom(true);//支持缩放
        // Turns built-in zoom back on after it was turned off above; with display controls off,
        // pinch zoom works without on-screen buttons.
        webView.getSettings().setBuiltInZoomControls(true);//设置显示缩放按钮
        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//解决自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        WebSettings ws = webView.getSettings();
        // Each load is fetched from the network rather than the WebView cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);//无缓存模式
        // This later call replaces the earlier encoding, so UTF-8 is the default in effect.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        if (!TextUtils.isEmpty(huId)) {
            if (!huId.equals("")) {
                // Replaces any "detail" address with the "detail_introduce" one for the same id.
                loadUrl = YxbaoUrl.public_url + "detail_introduce?id=" + huId;
            }
        }
        getWebData();
    }

    private void getWebData() {

        // Without a network only a toast is shown and nothing is loaded.
        if (NetworkHelp.isNetworkAvailable(context)) {
            if (this.webView != null) {
                this.webView.loadUrl(loadUrl);
                this.webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {

                        // At 100 the bar hides; a value such as 40 shows the bar at 40.
                        if (newProgress == 100) {
                            pb_progressbar.setVisibility(View.GONE);

                        } else {
                            pb_progressbar.setVisibility(View.VISIBLE);
                            pb_progressbar.setProgress(newProgress);
                        }
                    }
                });
            }
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
    }

    @Override
    public void InstanceAfter() {

    }

    @Override
    protected void onPause() {
        // Page end is reported before the session pause, the reverse of the order in onResume.
        super.onPause();
        //统计页面
        MobclickAgent.onPageEnd("YoukuMoreWebViewActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计页面
        MobclickAgent.onPageStart("YoukuMoreWebViewActivity");
        MobclickAgent.onResume(this);
    }
}
