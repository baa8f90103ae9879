/*
 * Shows a web recharge page in a WebView and lets that page upload an image picked from the
 * gallery or taken with a camera app. initView configures the WebView, loads the page for the id
 * stored under "bao_user_id", and wires back navigation. The WebChromeClient's file-chooser hooks
 * store the page's callback in one of two fields and call take(), which opens a chooser combining
 * a gallery picker with one entry per camera app. onActivityResult then hands the chosen URI, or
 * the camera's output file, to whichever callback is pending and clears it.
 */
package lorbenex.app.android.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

public class PayWebActivity extends BaseActivity {
    private WebView webPay;
    private ImageView ivReturn;
    private TextView tvTop;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_pay_web);
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void initView() {
        webPay = findViewById(R.id.webPay);
        tvTop = findViewById(R.id.tv_top);
        ivReturn = findViewById(R.id.ivReturn);
        // Placeholder title; onReceivedTitle replaces it with each loaded page's own title.
        tvTop.setText("充值");
        webPay.getSettings().setBuiltInZoomControls(false);
        webPay.getSettings().setDisplayZoomControls(false);
        webPay.setHorizontalScrollBarEnabled(false);//水平不显示
        webPay.setVerticalScrollBarEnabled(false); //垂直不显示
        webPay.getSettings().setJavaScriptEnabled(true);
        webPay.getSettings().setSupportZoom(true);//是否可以缩放

        //设置此属性，可任意比例缩放。大视图模式
        webPay.getSettings().setUseWideViewPort(true);
        webPay.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // This later call overrides the false set earlier, so pinch zoom ends up enabled while the
        // on-screen zoom buttons stay hidden.
        webPay.getSettings().setBuiltInZoomControls(true);
        webPay.getSettings().setLoadWithOverviewMode(true);
        //自适应屏
        WebSettings settings = webPay.getSettings();
        settings.setLoadWithOverviewMode(true);
        String cacheDirPath = getFilesDir().getAbsolutePath() + "/cache/";
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);//缓存文件最大值
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webPay.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing "rechargeBackView" closes the activity instead of loading,
                // which lets the page end the recharge flow.
                if (url.contains("rechargeBackView")) {
                    finish();
                    return true;
                }
                // Every other URL loads in this same WebView; returning true tells the WebView the
                // app handled the navigation.
                webPay.loadUrl(url);
                return true;
            }
        });
        webPay.setWebChromeClient(new WebChromeClient() {
            // Each openFileChooser variant stores the single-URI callback, while onShowFileChooser
            // stores the array callback, so one request fills only one of the two fields.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                take();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                take();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                take();
            }

            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                take();
                // Returning true promises that filePathCallback will be called later, which
                // onActivityResult does.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvTop.setText(title);
            }
        });
        // The URL is public_url plus "/recharge_h5?uid=" plus the string stored under
        // "bao_user_id".
        webPay.loadUrl(YxbaoUrl.public_url + "/recharge_h5?uid=" + SharedPreferenceUtil.getInfoString(this, "bao_user_id"));
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webPay.canGoBack()) {
                    webPay.goBack();
                } else {
                    finish();
                }
            }
        });

    }

    @Override
    public void InstanceAfter() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while WebView history exists; otherwise default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webPay.canGoBack()) {
            webPay.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Pending upload callbacks, set by the chooser hooks and set back to null after one delivery
     * in onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that onActivityResult matches before delivering a result.
     */
    private static final int FILE_CAMERA_RESULT_CODE = 129;

    /**
     * Builds a target file in the public Pictures/MyApp folder named IMG_<current millis>.jpg, for
     * example IMG_123.jpg at time 123, then starts the chooser.
     */
    private void take() {
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES)
                , "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        //创建照相机拍照时的图片文件
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        // Kept so onActivityResult can fall back to this file when the camera returns no URI in
        // its result intent.
        cameraFielPath = file.getAbsolutePath();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 每个相机应用一个拍照入口，与图库选择一起放进选择器
        List<Intent> Cameras = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> listcamera=packageManager.queryIntentActivities(captureIntent, 0);
        // One explicit intent per camera activity found, each told through EXTRA_OUTPUT to write
        // into the same file.
        for (ResolveInfo resInfo : listcamera) {
            String packageName = resInfo.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            Cameras.add(intent);
        }

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);

        i.addCategory(Intent.CATEGORY_OPENABLE);

        i.setType("image/*");

        Intent chooserIntent = Intent.createChooser(i, "选择模式");

        // Camera intents appear as extra choices beside the gallery picker; if no camera app
        // resolves, only the picker is offered.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, Cameras.toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, FILE_CAMERA_RESULT_CODE);


    }

    private String cameraFielPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.Log("aaaaa" + requestCode + "=====" + resultCode);
        // No callback is waiting, so the result is ignored.
        if (null == uploadMessage && null == uploadMessageAboveL) {
            return;
        } else if (resultCode != Activity.RESULT_OK) {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
                LogUtil.Log("aaaaauploadMessageAboveL");
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
                LogUtil.Log("aaaaauploadMessage");
            }
        } else if (requestCode == FILE_CAMERA_RESULT_CODE) {
            Uri results = null;

            // A gallery pick returns its URI in data, which is preferred.
            if (data != null && data.getData() != null) {
                results = data.getData();
                LogUtil.Log("aaaaadata");
            }

            // 没有返回数据时，使用拍照保存的图片
            if (results == null) {
                // Without a returned URI, the file path given to the camera in take() is used
                // instead.
                results = Uri.fromFile(new File(cameraFielPath));
                LogUtil.Log("aaaaaresult");
            }

            // The array callback wins; the single-URI callback receives the result only when the
            // array callback is null.
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{results});
                uploadMessageAboveL = null;
                LogUtil.Log("aaaaa6uploadMessageAboveL");
            } else {

                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(results);
                    uploadMessage = null;
                    LogUtil.Log("aaaaa5uploadMessageAboveL");
                }
            }
        }
    }
}
