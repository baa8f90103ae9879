/*
 * Shows one notice's web page, whose address is built from a news_id passed in the launching
 * Intent. The title comes from the "ntype" value the list screen saves to shared preferences when
 * a type is chosen. InstanceAfter loads the page only when the network is available and news_id is
 * not empty. It keeps link navigation inside the WebView, cancels loads that hit certificate
 * errors, and drives a progress bar. The back key walks the WebView history before it closes the
 * screen.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class PlatformAnnouncementDetailActivity extends BaseActivity {

    private TextView tvTop;
    private ImageView ivReturn;
    protected LinkedHashMap<String, String> map = new LinkedHashMap<>();
    private String access_token;
    private String bao_user_id;
    private String appver_code;
    private String versionName;
    private WebView webView;
    private String url;
    private String news_id;
    private Context context;
    private ProgressBar pb_progressbar;
    private String ntype;
    private String id;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_webview);
        // context and news_id are set here because Instancebefore builds the url and reads
        // preferences through them.
        context = this;
        news_id = getIntent().getStringExtra("news_id");
        ScreenManager.getScreenManager().pushActivity(this);

    }

    @Override
    public void Instancebefore() {
        // The detail address is the public base url plus mobile/detail with news_id as the id
        // parameter. A null news_id would become the text "null", but InstanceAfter skips loading
        // in that case.
        url = YxbaoUrl.public_url + "mobile/detail?id=" + news_id;
        Log.i("aaa", url + "url===");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        // Written by the list screen's popup; this value decides the title in InstanceAfter.
        ntype = SharedPreferenceUtil.getInfoString(context, "ntype");
        id = getIntent().getStringExtra("id");
    }


    @Override
    public void initView() {
        ivReturn = (ImageView) findViewById(R.id.btn_back);
        tvTop = (TextView) findViewById(R.id.tv_top);
        webView = (WebView) findViewById(R.id.webview);
        pb_progressbar = (ProgressBar) findViewById(R.id.pb_webview);
        // JavaScript is on so the detail pages' scripts run inside this view.
        webView.getSettings().setJavaScriptEnabled(true);//启用js
        // gb2312 is used to decode pages that declare no charset of their own.
        webView.getSettings().setDefaultTextEncodingName("gb2312");//设置字符编码
    }

    @Override
    public void InstanceAfter() {

        // "1", "3" and "4" each get their own heading; any other value leaves the title text from
        // the layout unchanged.
        if (ntype.equals("1")) {
            tvTop.setText("平台公告详情");
        } else if (ntype.equals("3")) {
            tvTop.setText("还款公告详情");
        } else if (ntype.equals("4")) {
            tvTop.setText("优选动态详情");
        }

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //加载url
        if (NetworkHelp.isNetworkAvailable(context)) {
            // A null or empty news_id skips loading entirely, leaving a blank page with no
            // message.
            if (webView != null && !TextUtils.isEmpty(news_id)) {
                webView.loadUrl(url);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Loading the link in the same view and returning true keeps navigation
                        // here, which builds the history that onKeyDown walks back through.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // 证书无效时不继续加载
                        handler.cancel();
                    }
                });

                webView.setWebChromeClient(new WebChromeClient() {

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // At 100 the bar is hidden; any lower value shows and updates it, so a new
                        // navigation brings the bar back.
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

    /**
     * 获取平台公告、还款公告、媒体报道详情
     */
    private void getData() {
        //拼装参数
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("news_id", news_id);
        Httphelp.getPaixu(context, map, appver_code);
        //url
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_notice_info", map);
        System.out.println("newsDetail==url===" + url);
        //访问网络获取数据
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);

        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            private String request;
            private String info;

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject json = new JSONObject(result);
                    request = json.getString("request");
                    info = json.getString("msg");
                    if (request.equals("0")) {
                        ToastUtils.showToast(context, info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 点击返回上一层级网页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through web history and consumes the event. With no
        // history left the screen finishes, and the key is still passed on to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page and session tracking are paired: onPageEnd before onPause here, and
        // onPageStart before onResume in onResume.
        MobclickAgent.onPageEnd("PlatformAnnouncementDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name matches the one given to onPageEnd, so the two calls bracket this screen's
        // visible time.
        MobclickAgent.onPageStart("PlatformAnnouncementDetailActivity");
        MobclickAgent.onResume(this);
    }
}
