/*
 * Shows a tutorial video page in a WebView and reports one play of that video to the server. The
 * caller passes the page address and the video id as intent extras. The page load and the
 * play-count request start together, and only when both extras are present and the network is up.
 * The stored login state decides whether user credentials go into the signed request. The toolbar
 * back arrow and the hardware back key both step back through the WebView history before they
 * close the screen.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class TeachVideoWebActivity extends BaseActivity {
    private WebView webView;
    private Context context;
    private ImageView ivReturn;
    private TextView tvTop;
    private String url,viedo_id;
    /**
     * Request parameters shared by every request and cleared at the start of each one;
     * LinkedHashMap keeps insertion order, so the parameters reach the signer and the URL builder
     * in the order they were put.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<>();
    /**
     * Filled from stored preferences in Instancebefore. Any of them may be null or empty if it was
     * never saved, and getAddNumPlay sends them as they are.
     */
    private String islogin, versionName, appver_code,access_token,bao_user_id;
    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_webview);
        context = this;
        // Either extra may be null. InstanceAfter then loads nothing and sends nothing, and shows
        // no message.
        url = getIntent().getStringExtra("url");
        viedo_id= getIntent().getStringExtra("viedo_id");
        LogUtil.Log("hu==url==" + url);
        ScreenManager.getScreenManager().pushActivity(this);

    }

    @Override
    public void Instancebefore() {
        islogin = getInfoString("is_login");
        versionName = getInfoString("versionName");
        appver_code = getInfoString("appver_code");
        access_token=getInfoString("access_token");
        bao_user_id=getInfoString("bao_user_id");
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webview);
        tvTop = (TextView)findViewById(R.id.tv_main_title);
        ivReturn = (ImageView)findViewById(R.id.back);
        tvTop.setText("教你赚钱 ");
        // Walks back through the pages opened inside the WebView first, and closes the screen only
        // when there is no history left.
        ivReturn.setOnClickListener((v) -> {
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                finish();
            }
        });
        webView.getSettings().setDisplayZoomControls(false);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示滚动条
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);//支持缩放
        webView.getSettings().setBuiltInZoomControls(true);//放大缩小图标
        webView.getSettings().setUseWideViewPort(true);  //将图片调整到适合手机屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持手机屏幕自适应
        webView.getSettings().setLoadWithOverviewMode(true);//缩小页面适合手机
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    @Override
    public void InstanceAfter() {
        if(NetworkHelp.isNetworkAvailable(context)) {
            // Requires both extras, so a page address without a video id is never loaded.
            if(url!=null&& viedo_id!=null) {
                webView.loadUrl(url);
                getAddNumPlay();
            }
        }else{
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
    }

    /**
     * Asks the add_video_number endpoint to count one play of viedo_id. The parameters are signed
     * with Httphelp.getPaixu, the signature is added as signMsg, and the whole map is turned into
     * a GET URL by CommonController.
     */
    private void getAddNumPlay(){
        // Clearing drops keys left by an earlier call, such as an old signMsg, so they are not
        // signed again.
        map.clear();
        map.put("app_device","1");
        map.put("app_ver",versionName);
        // Credentials go only with a non-empty login state other than "3". For example, islogin
        // "1" adds bao_user_id and access_token, while "3" or an empty value sends the request
        // without them.
        if(!TextUtils.isEmpty(islogin)) {
            if(!islogin.equals("3")) {
                map.put("bao_user_id", bao_user_id);
                map.put("access_token", access_token);
            }
        }
        map.put("id",viedo_id);
        // The signature is computed before signMsg is put, so it covers only the other parameters
        // and never its own value.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg",paixu);
        // This local url shadows the field, which still holds the page address.
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url+"add_video_number",map);
        LogUtil.Log("视频播放+1==="+YxbaoUrl.public_url+"add_video_number");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);  //15s
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast(context,"网络不给力，请稍后再试。");
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                try {
                    JSONObject json = new JSONObject(result);
                    // getInt throws JSONException when request is missing or not numeric, and the
                    // catch below only prints the trace. Only request 0 shows the server's msg to
                    // the user.
                    int request = json.getInt("request");
                    String msg = json.getString("msg");
                    if(request==1){

                    }else if(request==0){
                        ToastUtils.showToast(context,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });



    }

    //监听主键盘的返回键的功能
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With history, goBack runs and returning true consumes the key. With none, finish is
        // called and the event still goes on to super, whose result is returned.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if(webView.canGoBack()){
                webView.goBack();
                return true;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);

    }



    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume for the analytics
        // page session to pair up.
        MobclickAgent.onPageEnd("TeachVideoWebActivity");
        MobclickAgent.onPause(this);
        webView.reload();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page session that onPause ends under the same name.
        MobclickAgent.onPageStart("TeachVideoWebActivity");
        MobclickAgent.onResume(this);
    }
}
