/*
 * Shows the signed-in user's profile and lets them change the avatar or log out. On start it sends
 * a signed GET to the get_person_info endpoint and passes the parsed PersonInfoResp to the handler
 * with code 2. That handler fills the fields and wires the email, address and name rows to
 * activities that are started for a result. Choosing the avatar row checks the storage permission,
 * then opens a bottom dialog. Its gallery or camera picker hands a file path to getSaveDate, which
 * uploads it and sends the reply to the handler with code 3.
 */
package lorbenex.app.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.HeadImageResp;
import lorbenex.app.android.bean.PersonInfoResp;
import lorbenex.app.android.bean.RegisterResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.http.retrofit.RetrofitHttp;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.GlideEngine;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.LogUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ext.KotlinExtKt;

/**
 * The inherited members used below (context, map, access_token, bao_user_id, versionName,
 * appver_code, imageLoader, rxManager and the toast and dismiss helpers) come from BaseActivity,
 * and this class reads them but never declares them.
 */
public class PersonalMessageActivity extends BaseActivity {
    private ImageView ivReturn;
    private TextView tvTop;
    private ImageView headImageView;
    /**
     * Request code for the storage permission; onRequestPermissionsResult matches on this value,
     * so both places must keep using the same constant.
     */
    public static final int REQUEST_CODE = 200;
    /* 请求识别码 */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /* 头像名称 */
    private static final String IMAGE_FILE_NAME = "faceImage.png";
    private String state;
    private TextView tv_phone,tv_email,tv_address,tv_name;
    private ImageView iv_imageName;
    private RelativeLayout rl_exit;
    private String path;
    private DisplayImageOptions options;
    private TextView tv_Name;
    private File tempFile;
    private CustomToast customToast;

    /**
     * Routes parsed server replies to the UI by msg.what: 1 shows the message of a RegisterResp, 2
     * fills the profile from a PersonInfoResp, and 3 applies a HeadImageResp after an upload. Each
     * branch casts msg.obj, so a sender must pair each code with its own response type, and the UI
     * work runs only when the reply's request field equals "1".
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                final RegisterResp userInfo = (RegisterResp) msg.obj;
                if(userInfo.request.equals("1")){
                    showLongToast(userInfo.msg);
                }
            }else if(msg.what ==2){
                // Profile branch: auth_email, auth_name and auth_address are compared with equals,
                // so the server must send all three as non-null strings or this branch throws.
                final PersonInfoResp userInfo = (PersonInfoResp) msg.obj;
                if(userInfo.request.equals("1")){
                    tv_phone.setText(userInfo.code.mobile);
                    tv_address.setText(userInfo.code.detail_address);
                    tv_email.setText(userInfo.code.email);
                    // tv_Name shows the login name and tv_name shows the real name; these are two
                    // separate views despite the similar field names.
                    if (TextUtils.isEmpty(userInfo.code.name_login)){
                        tv_Name.setVisibility(View.GONE);
                    }else {
                        tv_Name.setText(userInfo.code.name_login);
                    }
                    // Both branches install the same listener; request code 20 matters because
                    // onActivityResult reloads the profile when a result with that code arrives.
                    if (userInfo.code.auth_email.equals("1")){
                        findViewById(R.id.rl_e_mailbox).setOnClickListener(v->{
                            if (!ButtonClickUtils.isFastDoubleClick()){
                                Intent intent = new Intent(context,EmailboxActivity.class);
                                intent.putExtra("auth_email",userInfo.code.auth_email);
                                startActivityForResult(intent, 20);
                            }
                        });
                    }else {
                        findViewById(R.id.rl_e_mailbox).setOnClickListener(v->{
                            if (!ButtonClickUtils.isFastDoubleClick()){
                                Intent intent = new Intent(context,EmailboxActivity.class);
                                intent.putExtra("auth_email",userInfo.code.auth_email);
                                startActivityForResult(intent, 20);
                            }
                        });
                    }
                    // Verified users get their real name and no arrow icon, and the row gets no
                    // click listener. Otherwise the row shows the prompt text and opens
                    // NameAttestationActivity with code 55, which onActivityResult does not
                    // refresh on.
                    if (userInfo.code.auth_name.equals("1")){
                        tv_name.setText(userInfo.code.name_real);
                        iv_imageName.setVisibility(View.GONE);
                    }else {
                        iv_imageName.setVisibility(View.VISIBLE);
                        tv_name.setText("去认证");
                        findViewById(R.id.rl_nameAttestation).setOnClickListener(v->{
                            if (!ButtonClickUtils.isFastDoubleClick()){
                                Intent intent = new Intent(context,NameAttestationActivity.class);
                                startActivityForResult(intent, 55);
                            }
                        });
                    }
                    // An empty head_image leaves whatever the ImageView already shows; a failed
                    // load falls back to R.mipmap.phono through options.
                    if (!TextUtils.isEmpty(userInfo.code.head_image)){
                        Log.i("aaa",userInfo.code.head_image + "headimage=============");
                        imageLoader.displayImage(userInfo.code.head_image, headImageView, options);
                    }
                    // Like the email row, the address row uses code 20 so that returning from
                    // AddLocationActivity triggers a profile reload.
                    if (userInfo.code.auth_address.equals("1")){
                        findViewById(R.id.rl_location).setOnClickListener(v->{
                            if (!ButtonClickUtils.isFastDoubleClick()){
                                Log.i("aaa",userInfo.code.auth_address+"address===============");
                                Intent intent = new Intent(context,AddLocationActivity.class);
                                intent.putExtra("auth_address",userInfo.code.auth_address);
                                startActivityForResult(intent, 20);
                            }
                        });
                    }else {
                        findViewById(R.id.rl_location).setOnClickListener(v->{
                            if (!ButtonClickUtils.isFastDoubleClick()){
                                Intent intent = new Intent(context,AddLocationActivity.class);
                                intent.putExtra("auth_address",userInfo.code.auth_address);
                                startActivityForResult(intent, 20);
                            }
                        });
                    }
                    if (userInfo.code.auth_email.equals("1")){

                    }else {

                    }
                }
            }else if(msg.what == 3){
                // Avatar upload branch: it shows the server message, displays the new image URL
                // and then stores "0" under the ifpic preference key.
                final HeadImageResp headImageResp = (HeadImageResp) msg.obj;
                if(headImageResp.request.equals("1")){
                    customToast.show(headImageResp.msg,10);
                    if (!TextUtils.isEmpty(headImageResp.code.head_image)){
                        Log.i("aaa",headImageResp.code.head_image+"image====");
                        imageLoader.displayImage(headImageResp.code.head_image, headImageView, options);
                        SharedPreferenceUtil.putInfoString(context,"ifpic","0");
                    }
                }
            }
        }
    };

    /**
     * Inflates the layout and registers this activity with ScreenManager; initView's findViewById
     * calls depend on this layout being set first.
     */
    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_person_message);
        ScreenManager.getScreenManager().pushActivity(this);
        // permitAll lifts all StrictMode thread checks for the current thread, including disk and
        // network access on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }
    /**
     * Binds the views and sets up the image loader and its options. InstanceAfter and the handler
     * use these fields, so this must run before either of them.
     */
    @Override
    public void initView() {
        customToast = new CustomToast(context);
        ivReturn = findViewById(R.id.iv_return);
        tvTop = findViewById(R.id.tv_top);
        headImageView = findViewById(R.id.headImageView);
        tv_phone = findViewById(R.id.tv_phone);
        tv_email = findViewById(R.id.tv_email);
        tv_address = findViewById(R.id.tv_address);
        tv_name = findViewById(R.id.tv_name);
        iv_imageName = findViewById(R.id.iv_imageName);
        rl_exit = findViewById(R.id.rl_exit);
        tv_Name = findViewById(R.id.tv_Name);
        // The loader is initialised with the default configuration before options are built;
        // displayImage in the handler relies on this init.
        imageLoader.init(ImageLoaderConfiguration.createDefault(PersonalMessageActivity.this));
        // Images are cached both in memory and on disk, and R.mipmap.phono is shown when a load
        // fails.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.phono)
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    @Override
    public void Instancebefore() {

    }

    /**
     * Wires the back, avatar and exit rows, then loads the profile only when the network is
     * reachable; otherwise it shows the default toast and sends no request.
     */
    @Override
    public void InstanceAfter() {
        tvTop.setText(R.string.personal_information);

        ivReturn.setOnClickListener(v -> finish());

        findViewById(R.id.rlimage).setOnClickListener(v -> {
            checkPerm();
        });

        rl_exit.setOnClickListener(v -> {
            ExitEvent();
        });
        if (NetworkHelp.isNetworkAvailable(context)){
            getPersonInfo();
        }else {
            showShortToast();
        }
    }

    /**
     * If storage write permission is missing, it asks for it and the answer arrives in
     * onRequestPermissionsResult. If it is already granted, the photo dialog opens straight away.
     */
    private void checkPerm() {
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        }else {
            dealViewPositionPicEvents("employeelogo");
        }
    }

    /**
     * Handles only REQUEST_CODE; any other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE){
            // An empty grantResults array counts as a denial, so the user sees the
            // disabled-permission toast instead of the dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                dealViewPositionPicEvents("employeelogo");
            }else{
                showLongToast("权限被禁用请打开后进行使用!");
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds a signed query for get_person_info and sends it with xUtils. On a "1" reply it parses
     * the whole JSON into PersonInfoResp and passes it to the handler; on "0" it dismisses and
     * shows the server message.
     */
    private void getPersonInfo(){
        // The map is shared with getSaveDate, so it is cleared to keep parameters from an earlier
        // request out of the signature.
        map.clear();
        map.put("app_device","1");
        map.put("app_ver",versionName);
        map.put("bao_user_id",bao_user_id);
        map.put("access_token",access_token);
        // The signature is computed over the entries already in the map, so every other parameter
        // must be added first and signMsg put in afterwards.
        String code = Httphelp.getPaixu(context,map,appver_code);
        map.put("signMsg",code);
        // The URL is built from the map after signMsg is added, so the signature travels with the
        // other parameters.
        String url =  CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_person_info",map);
        Log.i("aaa","获取首页推荐产品信息 ===========");
        HttpUtils http =new HttpUtils();
        // Timeout is 15 * 1000 = 15000 ms.
        http.configTimeout(15 * 1000);
        // The cache expiry is 1000 ms, so a repeated call within about a second can reuse the
        // cached response.
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                showShortToast();
                dismiss();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                try {
                    JSONObject jsonNews = new JSONObject(json);
                    String request = jsonNews.getString("request");
                    String msg = jsonNews.getString("msg");
                    // Replies whose request is neither "1" nor "0" fall through with no UI
                    // feedback.
                    if(request.equals("1")){
                        Log.i("aaa","请求的数据====" + json);
                        PersonInfoResp userInfo = JsonUtils.fromJson(json, PersonInfoResp.class);
                        Message msg1 = Message.obtain();
                        msg1.obj = userInfo;
                        msg1.what = 2;
                        // dispatchMessage calls handleMessage directly on the calling thread
                        // instead of queuing the message on the main looper.
                        handler.dispatchMessage(msg1);
                        Log.i("aaa",""+userInfo.request);
                    }else if(request.equals("0")){
                        dismiss();
                        showShortToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The path argument is not read; this only opens the photo choice dialog.
     */
    private void dealViewPositionPicEvents(String path) {
        showDialog();
    }
    /**
     * dialog 退出登录框  用于确认是否退出
     */
    private void showDialogExit() {
        // Builds the logout confirmation dialog from exit_dialog in the transparent photo style,
        // with the same window placement as showDialog.
        View mView = ((Activity) context).getLayoutInflater().inflate(
                R.layout.exit_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStylePhoto);
        dialog.setContentView(mView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);// 添加动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The vertical offset equals the full display height in pixels, for example 1920 on a
        // 1080x1920 screen.
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        mView.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.cancel());
        // Confirming sends the "exitlogin" broadcast with is_login "3", writes the login
        // preferences and finishes this activity; receivers of that action handle the rest.
        mView.findViewById(R.id.btnExits).setOnClickListener(v -> {
            Intent intent =  new Intent();
            intent.setAction("exitlogin");
            intent.putExtra("is_login","3");
            sendBroadcast(intent);
            Log.i("aaa","退出登录并发送广播islogin====");
            SharedPreferenceUtil.putInfoString(context,"ifzadan","1");
            SharedPreferenceUtil.putInfoString(context,"","2");
            SharedPreferenceUtil.putInfoString(PersonalMessageActivity.this,"is_login","3");
            finish();
        });

        // The changed attributes must be applied before show() so the dialog opens with the
        // full-width size and offset set above.
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void ExitEvent() {
        showDialogExit();
    }
    /**
     * Bottom dialog with cancel, album and camera buttons; each button cancels the dialog before
     * acting so it is not left open behind the picker.
     */
    private void showDialog() {
        View mView = ((Activity) context).getLayoutInflater().inflate(
                R.layout.photo_choose_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStylePhoto);
        dialog.setContentView(mView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);// 添加动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        mView.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.cancel());
        // Album picker: single selection, images only, no camera tile, preview, crop and
        // compression enabled, and cut-out quality 70.
        mView.findViewById(R.id.btnAlbum).setOnClickListener(v -> {
            dialog.cancel();
            PictureSelector.create(PersonalMessageActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .isPreviewImage(true)
                    .isCompress(true)
                    .minimumCompressSize(200)
                    .cutOutQuality(70)
                    .isCamera(false)
                    .cutOutQuality(70)
                    .isEnableCrop(true)
                    .isAndroidQTransform(false)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // Each returned item is uploaded on its own; single selection mode
                            // normally yields one item and so one upload.
                            for (int i = 0; i < result.size(); i++) {
                                LogUtils.e("Result",result.get(i).getPath());
                                LogUtils.e("Result",result.get(i).getCutPath());
                                LogUtils.e("Result",result.get(i).getCompressPath());
                                // The compressed file is preferred; the original path is the
                                // fallback, and the crop path is only logged. If both are null the
                                // item is skipped.
                                if (result.get(i).getCompressPath() != null){
                                    getSaveDate(result.get(i).getCompressPath());
                                }else if (result.get(i).getPath() != null){
                                    getSaveDate(result.get(i).getPath());
                                }

                            }
                        }
                        @Override
                        public void onCancel() {
                            // 取消
                        }
                    });
        });
        // Camera capture uses the same crop, compression and quality settings as the album and
        // feeds results to getSaveDate the same way.
        mView.findViewById(R.id.btnCamera).setOnClickListener(v -> {
            dialog.cancel();
            PictureSelector.create(PersonalMessageActivity.this)
                    .openCamera(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isPreviewImage(true)
                    .isCompress(true)
                    .isEnableCrop(true)
                    .minimumCompressSize(200)
                    .cutOutQuality(70)
                    .isEnableCrop(true)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            for (int i = 0; i < result.size(); i++) {
                                LogUtils.e("Result",result.get(i).getPath());
                                LogUtils.e("Result",result.get(i).getCutPath());
                                LogUtils.e("Result",result.get(i).getCompressPath());
                                if (result.get(i).getCompressPath() != null){
                                    getSaveDate(result.get(i).getCompressPath());
                                }else if (result.get(i).getPath() != null){
                                    getSaveDate(result.get(i).getPath());
                                }
                            }
                        }
                        @Override
                        public void onCancel() {
                            // 取消
                        }
                    });
        });
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Reloads the profile whenever a result arrives with request code 20, whatever the resultCode,
     * so cancelling the email or address screen also refreshes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20){
            //刷新
            getPersonInfo();
        }
    }

    /**
     * Uploads one image file to upload_image through Retrofit and passes a "1" reply to the
     * handler with code 3. When the network is unavailable it does nothing and shows no message.
     */
    private void getSaveDate(String getpath) {
        state = "2";
        if (NetworkHelp.isNetworkAvailable(context)) {
            // Clears the shared map so that parameters left from getPersonInfo, such as app_ver,
            // are not signed or sent here.
            map.clear();
            map.put("access_token",access_token);
            map.put("bao_user_id",bao_user_id);
            String code = Httphelp.getPaixu(context,map,appver_code);
            map.put("signMsg",code);
            // Only the token, user id and signature go in the query; the file itself goes in the
            // multipart body built by onUpload.
            String uploadUrl =  CommonController.getInstance().getResult(YxbaoUrl.public_url + "upload_image",map);
            List<String> list = new ArrayList<>();
            list.add(getpath);
            // The request runs on the IO scheduler and results are observed on the main thread, so
            // the handler and toasts run on the UI thread. A 15-second timeout sends the error to
            // the error callback.
            rxManager.register(RetrofitHttp.getInstance()
                .postUploadFile(uploadUrl, RetrofitHttp.onUpload(null,list))
                .timeout(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    LogUtil.Log("aaa", "请求的数据====" + s);
                    // An empty body shows the default toast; a non-empty body that is not valid
                    // JSON is only printed.
                    if (!TextUtils.isEmpty(s)){
                        try {
                        JSONObject jsonNews = new JSONObject(s);
                        String request = jsonNews.getString("request");
                        String msg =jsonNews.getString("msg");
                            if (request.equals("1")){
                                HeadImageResp userInfo = JsonUtils.fromJson(s, HeadImageResp.class);
                                Message msg1 = Message.obtain();
                                msg1.obj = userInfo;
                                msg1.what = 3;
                                handler.dispatchMessage(msg1);
                            }else if (request.equals("0")){
                                dismiss();
                                showShortToast(msg);
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    }else {
                        showShortToast();
                    }
                },e->{
                    // Errors, including timeouts, are logged and then passed to the shared
                    // unifiedAppException handler.
                    LogUtils.e("unifiedAppException",e.toString());
                    KotlinExtKt.unifiedAppException(e);
                }));
        }
    }


    /**
     * onPageEnd takes the same page name as onPageStart in onResume, so the two calls pair up for
     * the page-duration analytics.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalMessageActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Starts analytics page tracking each time the activity returns to the foreground, matching
     * the end call in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PersonalMessageActivity");
        MobclickAgent.onResume(this);
    }

    private void onRequestPermissionsResult() {}

}
