/*
 * Bottom-anchored dialog that shows a grid of share targets and shares one web link, with a title,
 * description and thumbnail image, through the Umeng ShareAction API. The constructor's type
 * argument picks the content. Type 1 fetches the link from the toRecommend endpoint in shareData
 * and builds the UMWeb when the reply arrives. Types 2 and 3 build it at once from a fixed link or
 * the stored shareUrl. Tapping a grid item calls share, which maps the position to WeChat, WeChat
 * Moments or Sina Weibo, and then the dialog is dismissed. The context passed in must be an
 * Activity, since each share method casts it to one.
 */
package lorbenex.app.android.umeng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.LogUtils;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class ShareDialog extends Dialog {
    private Context context;
    private UMShareAPI umShareAPI;
    /**
     * Thumbnail, set per type in the constructor before any UMWeb is built from it.
     */
    private UMImage image;
    /**
     * The link that all three share methods send; built in the constructor for types 2 and 3 and
     * in the shareData callback for type 1.
     */
    private UMWeb web;
    /**
     * Defaults that type 1 reassigns to the same values and that types 2 and 3 overwrite.
     */
    String text = "示例宝 安全赚更多！";
    String title = "注册即送万元体验金、连环加息券以及新手专享投资权利";
    String targetUrl = "https://www.app-share.example/m_register";
    private String imageUrl;

    private String islogin, ifset, versionName, bao_user_id, access_token, appver_code;
    /**
     * Read by show, which returns early while it is true; only the type 1 offline branch sets it.
     */
    private boolean offline;

    public ShareDialog(final Context context, int theme, int type) {
        super(context, theme);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.share_layout, null);
        GridView gridView = (GridView) contentView
                .findViewById(R.id.share_gridview);
        Button mBtnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        gridView.setAdapter(new ShareAdapter(context));
        // Must run before setContentView, since a window's features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        setContentView(contentView);

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        // Full width and content height, applied through onWindowAttributesChanged, make the
        // dialog a strip across the bottom of the screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);


        gridView.setOnItemClickListener(new ShareItemClickListener(this));

        mBtnCancel.setOnClickListener(new MyButtonClickListener(this));
        // A type other than 1, 2 or 3 matches no branch, so no image or link is prepared.
        if (type == 1) {
            image = new UMImage(context, R.mipmap.share_yx);
            text = "示例宝 安全赚更多";
            targetUrl = "https://www.app-share.example/m_register";
            title = "注册即送万元体验金、连环加息券以及新手专享投资权利";
            if (NetworkHelp.isNetworkAvailable(context)) {
                shareData();
            } else {
                // Without a network the type 1 link cannot be fetched, so the dialog is not
                // shown.
                offline = true;
                dismiss();
                ToastUtils.showToast(context, "网络已断开，请连接后重试。");
            }
        } else if (type == 2) {
            image = new UMImage(context, R.mipmap.share_hucheng);
            targetUrl = "https://www.app-share.example/m_register";
            title = "且看投资实战专家教你如何投资理财";
            text = "示例财经 微信号：demo_account";
            web = new UMWeb(targetUrl);
            web.setTitle(title);
            web.setThumb(image);
            web.setDescription(text);
        } else if (type == 3) {
            image = new UMImage(context, R.mipmap.share_hucheng);
            text = "示例财经 微信号：demo_account";
            // A missing or empty shareUrl preference falls back to the site root link below.
            targetUrl = SharedPreferenceUtil.getInfoString(context, "shareUrl");
            LogUtil.Log(targetUrl + "====");
            if (TextUtils.isEmpty(targetUrl)||targetUrl.equals("")){
                targetUrl = "https://www.app-share.example/";
            }
            title = "且看投资实战专家教你如何投资理财";
            web = new UMWeb(targetUrl);
            web.setTitle(title);
            web.setThumb(image);
            web.setDescription(text);
        }
    }

    /**
     * Overridden so a caller's show after construction has no effect when the type 1 branch found
     * no network; the dismiss in the constructor alone would not stop a later show.
     */
    @Override
    public void show() {
        if (offline) {
            return;
        }
        super.show();
    }

    /**
     * Sends the same signed parameters as RepaymentListFragment.getData minus borrow_type and p,
     * but to toRecommend, with signMsg added last over the entries before it.
     */
    private void shareData() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // User id and token are included only when is_login is non-empty and not "3".
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        map.put("signMsg", Httphelp.getPaixu(context, map, appver_code));
        String url = CommonController.getInstance().getResult(
                YxbaoUrl.public_url + "toRecommend", map);
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                        // On failure there is no link to share, so the dialog is closed.
                        dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        try {
                            JSONObject data = new JSONObject(result);
                            LogUtil.Log("======" + data.toString());
                            // The reply's code field is taken as the link to share, and the title,
                            // text and image set in the constructor are attached to it.
                            targetUrl = data.optString("code");
                            web = new UMWeb(targetUrl);
                            web.setTitle(title);
                            web.setThumb(image);
                            web.setDescription(text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                            dismiss();
                        }
                    }
                });
    }

    /**
     * Turns a grid tap into a share call and then closes the dialog it was given.
     */
    private class ShareItemClickListener implements
            AdapterView.OnItemClickListener {
        private Dialog dialog;

        public ShareItemClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                long l) {
            // The grid position i is passed on unchanged as the platform index.
            share(i);
            dialog.dismiss();
        }

    }

    private class MyButtonClickListener implements View.OnClickListener {
        private Dialog dialog;

        public MyButtonClickListener(Dialog dialog) {
            this.dialog = dialog;

        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }

    /**
     * Shared by all three platforms; only errors are reported, with a toast naming the platform
     * and a log of the exception message, while start, result and cancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast(context, platform + " 分享失败啦");
            LogUtils.e("分享" + platform + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Position 0 is WeChat, 1 is WeChat Moments, and any other value falls to Sina Weibo.
     */
    private void share(int specs) {
        if (specs == 0) {
            weixin();
        } else if (specs == 1) {
            wxCircle();
        } else {
            weibo();
        }
    }

    /**
     * The three share methods differ only in the SHARE_MEDIA target; each sends the current web
     * object and reports through umShareListener.
     */
    private void weixin() {
        new ShareAction((Activity) context)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    private void wxCircle() {
        new ShareAction((Activity) context)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    private void weibo() {
        new ShareAction((Activity) context)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }
}
