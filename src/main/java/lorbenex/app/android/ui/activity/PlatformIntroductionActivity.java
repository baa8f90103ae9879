/*
 * Loads the web page given by the "url" intent extra into an in-app WebView, and the header title
 * follows the page's own title. The back icon walks back through the page history before it closes
 * the screen. Nothing loads if there is no network or no url.
 */
package lorbenex.app.android.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ToastUtils;

/**
 * 平台介绍: shows the web page named by the "url" extra (the platform introduction, the operating
 * report); the title follows the page's own title.
 */
public class PlatformIntroductionActivity extends BaseActivity {
    private WebView webView;
    private TextView tvTop;
    private ImageView ivReturn;
    private String url;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_platform_introduction);
        // This may be null when the extra is missing; InstanceAfter then loads nothing.
        url = getIntent().getStringExtra("url");
    }

    @Override
    public void Instancebefore() {
    }

    @Override
    public void initView() {
        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        webView = (WebView) findViewById(R.id.webview);
        tvTop.setText("平台介绍");
        ivReturn.setOnClickListener(v -> {
            // This steps back one page at a time, and the screen closes only when no history
            // remains.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Null, empty and "http"-prefixed titles, such as a URL reported in place of a
                // title, are skipped, so the header keeps its last text.
                if (title != null && !title.isEmpty() && !title.startsWith("http")) {
                    tvTop.setText(title);
                }
            }
        });
    }

    @Override
    public void InstanceAfter() {
        if (NetworkHelp.isNetworkAvailable(context)) {
            if (url != null) {
                webView.loadUrl(url);
            }
        } else {
            // This only shows a toast and does not retry, so the user must reopen the screen once
            // connected.
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PlatformIntroductionActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PlatformIntroductionActivity");
        MobclickAgent.onResume(this);
    }
}
