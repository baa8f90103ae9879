/*
 * Shows a web page from the starting Intent in a WebView, with a title picked from the id extra
 * and a progress bar. The URL is the banner_url extra; for a logged-in user with join_id true, the
 * stored user id is added to it. Links open in the same WebView, and a link equal to the
 * buy_right_now address opens MainActivity with jifenJump set and closes this screen. The return
 * button steps back through web history before closing.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class HomeBannerDetailActivity extends BaseActivity {
    private Context context;
    private ProgressBar pb_progressbar;
    private WebView webView;
    private TextView tvTop;
    private ImageView ivReturn;
    private String id;
    private ProgressBar progressBar;
    /**
     * islogin, bao_user_id and access_token are read from preferences in Instancebefore; the last
     * two are used for the URL and request parameters.
     */
    private String banner_url, islogin, bao_user_id, access_token, versionName, appver_code;
    private boolean join_id;
    private String jumpUrl;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_webview);
        context = this;
        banner_url = getIntent().getStringExtra("banner_url");
        // join_id defaults to false, so the URL is used unchanged unless the caller asks for the
        // user id.
        join_id = getIntent().getBooleanExtra("join_id", false);
        id = getIntent().getStringExtra("id");
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        // An empty is_login or the value "3" is treated as logged out, and the URL is taken from
        // the Intent unchanged.
        if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
            banner_url = getIntent().getStringExtra("banner_url");
        } else {
            if (join_id) {
                // Relies on banner_url already read in loadViewLayout; for example a path ending
                // "/act" with user id 42 becomes ".../act/42".
                banner_url = banner_url + "/" + bao_user_id;
            } else {
                banner_url = getIntent().getStringExtra("banner_url");
            }
        }
        // Only an exact string match against this address triggers the jump in
        // shouldOverrideUrlLoading.
        jumpUrl = YxbaoUrl.public_url + "buy_right_now";
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webview);
        pb_progressbar = (ProgressBar) findViewById(R.id.pb_webview);
        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        // The title stays unset when no id was passed; an all-digit id such as "123" gives the
        // news title, and one like "a12" gives the topic title.
        if (!TextUtils.isEmpty(id)) {
            if (isNumber(id)) {
                tvTop.setText("新闻详情 ");
            } else {
                tvTop.setText("专题详情 ");
            }
        }
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // Runs only when there is no history left, so the button closes the activity
                    // only after stepping back through history.
                    finish();
                }
            }
        });
        // Zoom controls are set to false here and to true below, so the later call wins: pinch
        // zoom is on while the on-screen buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示滚动条
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        //设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        //设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        //扩大比例的缩放
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    public boolean isNumber(String str) {
        // With matches() the whole string must be digits; "[0-9]*" also matches an empty string,
        // which initView excludes beforehand.
        String reg = "[0-9]*";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    @Override
    public void InstanceAfter() {
        webView.getSettings().setJavaScriptEnabled(true); // 支持与Js互操作
        // The encoding applies only when a page does not declare its own.
        webView.getSettings().setDefaultTextEncodingName("gb2312"); // 设置默认的文本编码名称
        // 加载需要显示的网页
        LogUtil.Log("bannDDD==" + banner_url);
        // Without network the WebView is left blank and only a toast is shown.
        if (NetworkHelp.isNetworkAvailable(context)) {
            if (webView != null) {
                if (!TextUtils.isEmpty(banner_url) && !banner_url.equals("")) {
                    webView.loadUrl(banner_url);
                }
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // The page loads itself in this WebView and returns true, so links never
                        // open in an outside browser.
                        view.loadUrl(url);
                        // 如果待加载的 url 与 拦截的url 一致,则跳转到首页
                        if (url != null && url.equals(jumpUrl)) {
                            // Opens MainActivity and closes this screen, so back does not return
                            // to the web page.
                            Intent intent = new Intent(HomeBannerDetailActivity.this, MainActivity.class);
                            intent.putExtra("jifenJump", "1");//代表1积分兑换
                            startActivity(intent);
                            finish();
                        }
                        return true; // 表示WebView内部处理
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // 证书无效时取消加载
                        handler.cancel();
                    }
                });

                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // The bar is hidden only at 100; for example progress 40 shows the bar
                        // filled to 40.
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
    protected void onPause() {
        super.onPause();
        // Ends the Umeng page record before the session pause, matching onPageStart in onResume.
        MobclickAgent.onPageEnd("HomeBannerDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeBannerDetailActivity");
        MobclickAgent.onResume(this);
    }
}
