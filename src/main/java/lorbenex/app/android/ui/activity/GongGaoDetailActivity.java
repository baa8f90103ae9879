/*
 * Shows one announcement, identified by the new_id intent extra, by loading a signed server URL
 * into a WebView. loadViewLayout reads the id, Instancebefore loads the login and version values
 * from shared preferences, and initView configures the WebView. InstanceAfter calls getData only
 * when the network is up and the id is non-empty. getData builds and signs the query and loads the
 * resulting URL, with clients that keep navigation inside the WebView and drive the progress bar.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenManagerLogin;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 公告详情
 */

public class GongGaoDetailActivity extends BaseActivity {

    private Context context;
    private String new_id;
    private String bao_user_id;
    private String access_token;
    private WebView webView;
    private String islogin;
    private String versionName;
    private String appver_code;
    private ProgressBar progressBar;
    private ProgressBar pb_progressbar;
    /**
     * Keeps parameters in the order they are put, so signMsg is always the last entry of the
     * query.
     */
    private LinkedHashMap<String, String> map = new LinkedHashMap<>();

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_webview);
        ScreenManagerLogin.getScreenManager().pushActivity(this);
        context = GongGaoDetailActivity.this;

        new_id = getIntent().getStringExtra("new_id");

    }

    @Override
    public void Instancebefore() {
        // These values feed getData, and islogin decides whether the user credentials go into the
        // query.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");

        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");

    }

    @Override
    public void initView() {
        TextView tvTop = (TextView) findViewById(R.id.tvtop);
        tvTop.setText("公告详情");
        webView = (WebView) findViewById(R.id.webview);
        pb_progressbar = (ProgressBar) findViewById(R.id.pb_webview);
        WebSettings webSettings = webView.getSettings();

        // JavaScript lets page scripts run, and LOAD_NO_CACHE below makes each opening fetch the
        // page again.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("gb2312");
        //不使用内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        //不显示缩放控件
        webSettings.setDisplayZoomControls(false);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.getSettings().setSupportZoom(true);
        // This turns built-in zoom back on, overriding the false set above because the later call
        // wins; the on-screen zoom controls stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);//设置此属性,任意比例缩放。大视图模式
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    }

    @Override
    public void InstanceAfter() {

        findViewById(R.id.ivReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (NetworkHelp.isNetworkAvailable(context)) {
            // With an empty id nothing loads and no message appears.
            if (!TextUtils.isEmpty(new_id) && !new_id.equals("")) {
                getData();
            }
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
    }

    private void getData() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);

        // An empty islogin or the value "3" leaves the query anonymous; any other value adds
        // bao_user_id and access_token.
        if (!TextUtils.isEmpty(islogin)) {
            if (!islogin.equals("3")) {
                map.put("bao_user_id", bao_user_id);
                map.put("access_token", access_token);
            }
        }
        map.put("new_id", new_id);

        // The signature is computed before signMsg is put, so it covers only the preceding
        // parameters.
        String paixu = Httphelp.getPaixu(GongGaoDetailActivity.this, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getYxbnewsdetail", map);
        LogUtil.Log("gonggaoDetail====url===" + url);

        if (webView != null) {
            // Only a non-empty URL is loaded, but the clients below are installed either way.
            if(!TextUtils.isEmpty(url) && !url.equals("")) {
                webView.loadUrl(url);
            }
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every followed link loads in this same WebView, and returning true stops the
                    // system from handing it to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling the handler stops loading any page whose certificate check fails.
                    handler.cancel();
                }
            });

            //通过WebViewChromeClient的对象设置WebView显示一个加载网页的进度条
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    //page loading progress
                    if (newProgress == 100) {
                        pb_progressbar.setVisibility(View.GONE);
                    } else {
                        //显示加载的进度条
                        pb_progressbar.setVisibility(View.VISIBLE);
                        pb_progressbar.setProgress(newProgress);
                    }
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page view that onPause ends.
        MobclickAgent.onPageStart("GongGaoDetailActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GongGaoDetailActivity");
        MobclickAgent.onPause(this);
    }
}
