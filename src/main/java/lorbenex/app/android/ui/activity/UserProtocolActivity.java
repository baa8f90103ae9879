/*
 * Shows one of two agreement pages in a WebView, chosen by the intent's "flag" extra. "2" selects
 * the privacy policy title and URL; any other value, or a missing extra, selects the membership
 * agreement. Both URLs are built on YxbaoUrl.public_url. The WebViewClient cancels loading when
 * the SSL certificate check fails, and the lifecycle hooks report page start and end to Umeng
 * analytics.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 入会协议书与隐私权政策
 */

public class UserProtocolActivity extends BaseActivity {

    /**
     * Starts empty, but getStringExtra replaces it with null when the extra is absent. Every check
     * is written as "2".equals(flag), so null safely falls to the agreement branch.
     */
    private String flag="";
    private Context context;
    private WebView webView;

    @Override
    public void loadViewLayout() {
        context = this;
        setContentView(R.layout.activity_webview);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void initView() {
        if (getIntent()!=null){
            flag = getIntent().getStringExtra("flag");
        }
        ImageView iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_top = findViewById(R.id.tv_top);
        // Title and URL are chosen by the same flag test, so they always match: "2" gives the
        // privacy policy page and anything else the agreement page.
        if ("2".equals(flag)){
            tv_top.setText("优选宝隐私权政策");
        }else {
            tv_top.setText("入会协议书");
        }

        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            // 证书校验失败时拒绝加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled before loadUrl, so scripts in either loaded page run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("gb2312");// 设置编码
        if ("2".equals(flag)){
            webView.loadUrl(YxbaoUrl.public_url + "yxbaoWap/html/privacyPolicy.html");
        }else {
            webView.loadUrl(YxbaoUrl.public_url + "html_page/joinrule?webview=ios");
        }

    }

    @Override
    public void InstanceAfter() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserProtocolActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page name matches the onPageEnd call in onPause so analytics can pair the two.
        MobclickAgent.onPageStart("UserProtocolActivity");
        MobclickAgent.onResume(this);
    }
}
