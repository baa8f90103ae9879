/*
 * Shows a full-screen web page whose address comes from the launching intent's "url" extra, titled
 * as a transfer example; the back icon finishes the activity. The WebView gets zooming,
 * wide-viewport fit-to-screen layout, JavaScript and DOM storage, and never loads from cache.
 */
package lorbenex.app.android.ui.usercenter.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;

/**
 * 转账示例
 */
public class TransferExampleActivity extends BaseActivity {
    private ImageView ivReturn;
    private TextView tvTop;
    private WebView webPay;
    private String url;

    @Override
    public void Instancebefore() {

    }

    @Override
    public void InstanceAfter() {

    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_transfer_example);
    }

    @Override
    public void initView() {
        // If the extra is absent, url stays null and is still passed to loadUrl.
        if(getIntent()!=null){
            url=getIntent().getStringExtra("url");
        }
        webPay = (WebView)findViewById(R.id.webPay);
        tvTop=(TextView)findViewById(R.id.logo_text);
        ivReturn = (ImageView)findViewById(R.id.back_to_mine);

        tvTop.setText("转账示例");
        // setBuiltInZoomControls is called again with true further down, and the last call wins:
        // pinch zoom is on, while setDisplayZoomControls(false) keeps the zoom buttons hidden.
        webPay.getSettings().setBuiltInZoomControls(false);
        webPay.getSettings().setDisplayZoomControls(false);
        webPay.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        webPay.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
        webPay.getSettings().setJavaScriptEnabled(true);	//加载js
        webPay.getSettings().setSupportZoom(true);
        webPay.getSettings().setBuiltInZoomControls(true);
        webPay.getSettings().setUseWideViewPort(true);
        webPay.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webPay.getSettings().setLoadWithOverviewMode(true);

        WebSettings webSettings = webPay.getSettings();

        webSettings.setLoadWithOverviewMode(true); //将图片缩放到适合webView大小


        // The app cache is set up under the internal files directory, but the LOAD_NO_CACHE mode
        // set below makes the page load from the network.
        webSettings.setAppCachePath(this.getFilesDir().getAbsolutePath() + "/cache/");//设置缓存路径
        webSettings.setAppCacheEnabled(true);//开启缓存
        webSettings.setDomStorageEnabled(true);//开启DOM
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);//设置缓存大小
//设置 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不加载缓存内容


        // Loaded after all the settings so that they apply to the first load.
        webPay.loadUrl(url);
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
