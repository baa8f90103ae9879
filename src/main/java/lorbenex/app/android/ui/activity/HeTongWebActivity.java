/*
 * Shows a contract page in an in-app WebView. initView sets the title, the back action and a plain
 * WebViewClient, and InstanceAfter reads the address from the intent and loads it.
 */
package lorbenex.app.android.ui.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 借款合同：打开产品详情传来的合同地址（extra "pnameid"），相对地址按服务器地址补全。
 */
public class HeTongWebActivity extends BaseActivity {

    private WebView webView;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_hetong_web);
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void initView() {
        ImageView iv_return = findViewById(R.id.iv_return);
        iv_return.setOnClickListener(v -> finish());
        TextView tv_top = findViewById(R.id.tv_top);
        tv_top.setText("借款合同");
        webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void InstanceAfter() {
        String url = getIntent().getStringExtra("pnameid");
        if (!TextUtils.isEmpty(url)) {
            // Anything starting with "http", https included, loads as is; for example,
            // "contract/12" becomes public_url + "contract/12".
            webView.loadUrl(url.startsWith("http") ? url : YxbaoUrl.public_url + url);
        }
    }
}
