/*
 * Shows the invite-friends screen: a reward description with the two percentages highlighted, a
 * list fetched from the server, and a banner image sized to the screen width. After network and
 * session setup, two signed GET requests run one after the other. Their parsed results reach one
 * Handler, which fills the list (what 1) or loads the banner (what 2). Stored login fields decide
 * what the promoter link and the share button do. The share dialog is shown only once
 * write-storage permission is held.
 */
package lorbenex.app.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.RecommendRedBean;
import lorbenex.app.android.bean.ShowBannerBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.RecommendAdapter;
import lorbenex.app.android.umeng.ShareDialog;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.DensityUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * The base class drives setup through loadViewLayout, Instancebefore, initView and InstanceAfter,
 * and supplies context, map, the session fields and the loading indicator.
 */
public class RecommendActivity extends BaseActivity {
    private ListView lv_hong;
    private ImageView iv_banner;
    /**
     * The list adapter gets this same list object, and each list response clears and refills it.
     */
    private ArrayList<RecommendRedBean.RecommendRedData> redDataList = new ArrayList<>();
    private UMShareAPI umShareAPI;
    private com.nostra13.universalimageloader.core.DisplayImageOptions options;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private String text = "优选宝-安全赚更多!";
    private String title = "优选宝";
    private String targetUrl = "https://www.app.example";
    /**
     * Holds the most recent login prompt so that its button listeners can cancel it.
     */
    private Dialog oneDialog;
    private TextView tv_dashi;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_recommend);
        // Pushes this activity onto the app-wide ScreenManager stack as soon as its layout is set.
        ScreenManager.getScreenManager().pushActivity(this);
    }


    @Override
    public void Instancebefore() {
        // Copies the stored session values into the inherited fields before the request parameters
        // and login checks use them.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        // The recommend placeholder image shows while the banner loads, when its URL is empty and
        // when loading fails, so the banner slot is never blank.
        options = new DisplayImageOptions.Builder().
                showImageOnLoading(R.mipmap.net_tuijian).showImageForEmptyUri(R.mipmap.net_tuijian)
                .showImageOnFail(R.mipmap.net_tuijian)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true).build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so that the share flows it launched can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView() {
        iv_banner = (ImageView) findViewById(R.id.iv_banner);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("推荐宝宝");

        TextView tv_yaoqing = (TextView) findViewById(R.id.tv_yaoqing);
        tv_yaoqing.setText(spanValue());

        tv_dashi = (TextView) findViewById(R.id.tv_dashi);
        // The text is underlined twice, once by the paint flag and once by the <u> markup, so
        // either one alone still shows a line.
        tv_dashi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_dashi.getPaint().setAntiAlias(true);
        tv_dashi.setText(Html.fromHtml("<u>如何成为推广大使？</u>"));

        lv_hong = (ListView) findViewById(R.id.lv_hong);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);

        // Must run after iv_banner is found, because it resizes that view's layout params.
        AutoCalcuImageViewHeight();
    }

    private SpannableString spanValue() {
        // Offsets count UTF-16 characters: 20 to 22 spans "2%" and 30 to 32 spans "5%", so any
        // change to this text needs new offsets.
        SpannableString ss = new SpannableString("成功邀请好友投资，即可享受好友投资收益的2%，推广大使可享受5%。");
        // The typeface span covers the whole string, from 0 to its length.
        ss.setSpan(new TypefaceSpan("default"), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // each range needs its own span object, a reused span would only keep the last range
        ss.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 16)), 20, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 16)), 30, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Pairs with the size spans above, so each percentage is larger and drawn in the highlight
        // colour.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_f80606)), 20, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_f80606)), 30, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    @Override
    public void InstanceAfter() {
        // With no network, neither request is sent, and the list and banner keep their empty and
        // placeholder state.
        boolean b = NetworkHelp.isNetworkAvailable(context);
        if (b) {
            // Both calls reuse the shared map, but each builds its URL before returning, so the
            // second call's clear does not affect the first request.
            getData();
            getRecommendBannerData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }

        tv_dashi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonClickUtils.isFastDoubleClick())
                    return;
                // A session counts as logged in only when is_login is non-empty and not "3";
                // otherwise the user is sent to login with iffragment set to "1".
                if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
                    startActivity(TuiGuangDaShiActivity.class);
                } else {
                    Intent intent = new Intent(RecommendActivity.this, LoginActivity.class);
                    intent.putExtra("iffragment", "1");
                    startActivity(intent);
                }

            }
        });


        findViewById(R.id.iv_back).setOnClickListener((View v) -> {
            finish();
        });

        findViewById(R.id.btn_share).setOnClickListener((View v) -> {
            if (ButtonClickUtils.isFastDoubleClick())
                return;
            // Logged-in users go on to the permission check before sharing; everyone else gets the
            // login and invite prompt.
            if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
                checkPerm();
            } else {
                showLoginDialog();
            }
        });

    }

    /**
     * Shares are gated on write-storage permission, and request code 123 links this request to
     * onRequestPermissionsResult.
     */
    private void checkPerm() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Below API 23 no runtime request is made, so when the check fails there this method
            // does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        } else {
            ShareDialog dialog = new ShareDialog(this, R.style.transparentFrameWindowStyle, 1);
            dialog.show();

        }
    }

    /**
     * Only code 123 is handled here, and a denial or an empty result array leaves the dialog
     * unshown; every other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ShareDialog dialog = new ShareDialog(this, R.style.transparentFrameWindowStyle, 1);
                dialog.show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void getData() {
        showHud("正在加载...");
        // The signature is computed from app_device, app_ver and, when logged in, user id and
        // token, before signMsg itself is added, so signMsg is not part of what gets signed.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        String keyA = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", keyA);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "recommand_red_bag_rank", map);
        System.out.println("recommend===" + YxbaoUrl.public_url + "recommand_red_bag_rank");
        // The 10 s timeout and the 1 s cache expiry mean a repeat request within a second may be
        // served from the HTTP cache.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loading indicator is dismissed before parsing, so a malformed body leaves no
                // indicator stuck on screen.
                dismiss();
                String result = responseInfo.result;
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    // request 1 means data, and request 0 shows the server's msg; any other value
                    // is ignored. A missing request or msg key throws and skips everything.
                    int request = obj.getInt("request");
                    String msg = obj.getString("msg");
                    if (request == 1) {
                        Gson gson = new Gson();
                        // The whole response body is parsed into the bean; the JSONObject above is
                        // used only for the status fields.
                        RecommendRedBean data = gson.fromJson(result, RecommendRedBean.class);
                        Message message = new Message();
                        message.obj = data;
                        message.what = 1;
                        // dispatchMessage runs handleMessage at once on the calling thread rather
                        // than posting to the main looper's queue.
                        handler.dispatchMessage(message);
                    } else if (request == 0) {
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Single place where parsed responses touch the views: what 1 carries the list bean and what 2
     * the banner bean.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                RecommendRedBean data = (RecommendRedBean) msg.obj;
                // Clears and refills the shared list, then binds a new adapter on every response.
                redDataList.clear();
                redDataList.addAll(data.code.list);
                RecommendAdapter adapter = new RecommendAdapter(context, redDataList);
                lv_hong.setAdapter(adapter);
                // Sets the ListView height from the total height of its rows, so every row is laid
                // out at full height.
                UilityListHeight.setListViewHeightBasedOnChildren(lv_hong);
            }
            if (msg.what == 2) {
                ShowBannerBean data = (ShowBannerBean) msg.obj;
                // An empty or null banner URL leaves the placeholder in place.
                if (!TextUtils.isEmpty(data.code.banner_tuijianhaoyou) && !data.code.banner_tuijianhaoyou.equals("")) {
                    System.out.println("bann==" + data.code.banner_tuijianhaoyou);
                    imageLoader.displayImage(data.code.banner_tuijianhaoyou, iv_banner, options);
                }
            }
        }
    };

    /**
     * Banner requests send only device and version, with no login fields, and show no loading
     * indicator, so failure only shows a toast.
     */
    private void getRecommendBannerData() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        String keys = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", keys);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getShowbanner", map);
        LogUtil.Log("newbanner===" + url);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result1 = responseInfo.result;
                LogUtil.Log("========" + result1);
                // Only HTTP 200 is parsed, and a body without a code object throws and is skipped.
                if (responseInfo.statusCode == 200) {
                    String result = responseInfo.result;
                    JSONObject obj;
                    try {
                        obj = new JSONObject(result);
                        int request = obj.getInt("request");
                        String msg = obj.getString("msg");
                        JSONObject code = obj.getJSONObject("code");
                        // Only request 1 updates the banner; any other status is dropped without a
                        // message.
                        if (request == 1) {
                            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                            ShowBannerBean data = gson.fromJson(result, ShowBannerBean.class);
                            Message message = new Message();
                            message.obj = data;
                            message.what = 2;
                            handler.dispatchMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    // banner height follows the screen width at a fixed aspect ratio
    private void AutoCalcuImageViewHeight() {
        // The height is the screen width in pixels divided by 1.78. For example, 1080 px wide
        // gives 606.7, truncated to 606 px.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        float ASPECT_RATIO = 1.78F;

        float height = screenWidth / ASPECT_RATIO;
        ViewGroup.LayoutParams lp = iv_banner.getLayoutParams();
        lp.height = (int) height;
        iv_banner.requestLayout();
    }


    /**
     * Sets the opacity of the whole activity window, from 0 (invisible) to 1 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.alpha = bgAlpha;

        getWindow().setAttributes(lp);

    }

    private void showLoginDialog() {
        // A new dialog is built on every call, and the field then points to it, so the listeners
        // cancel the latest one.
        View view = getLayoutInflater().inflate(R.layout.dialog_hongbao, null);

        oneDialog = new Dialog(RecommendActivity.this);
        TextView tv_login = (TextView) view.findViewById(R.id.tv_login);
        TextView tv_invitation = (TextView) view.findViewById(R.id.tv_invitation);
        // The login button opens login the same way as the promoter link, then closes this prompt.
        tv_login.setOnClickListener(v -> {
                if (ButtonClickUtils.isFastDoubleClick())
                    return;
                final android.content.Intent intent = new android.content.Intent(RecommendActivity.this, LoginActivity.class);
                intent.putExtra("iffragment", "1");
                startActivity(intent);
                oneDialog.cancel();

        });

        tv_invitation.setOnClickListener((View v) -> {



            // The invite button opens the share dialog directly, without the permission check,
            // then closes this prompt.
            ShareDialog dialog = new ShareDialog(RecommendActivity.this, R.style.transparentFrameWindowStyle, 1);
            dialog.show();
            oneDialog.cancel();

        });
        // This has to come before setContentView, because Android rejects window features
        // requested after content is set.
        oneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oneDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        oneDialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads only the login fields, so coming back from login changes later button checks;
        // the list that was already loaded is not fetched again.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
