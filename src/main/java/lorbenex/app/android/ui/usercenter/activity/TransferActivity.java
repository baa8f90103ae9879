/*
 * Shows the recharge-by-transfer screen: at start it fetches the transfer details, shows the bank
 * account by default, and lets the user switch to Alipay mode, copy the target account, read the
 * instructions, save the Alipay QR image and submit a recharge record. getData's success callback
 * fills jsData. Every action except back checks jsData and only shows a request-failed toast while
 * it is null. AliTransferState is flipped only by switchState and read by copy, validation, submit
 * and the instructions dialog. Both requests follow the same steps: clear the shared map, add the
 * session values, sign them, add signMsg, build the URL and send a GET.
 */
package lorbenex.app.android.ui.usercenter.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.MyDialog;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.JustifyTextView;

/**
 * 转账充值
 */
public class TransferActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivReturn;

    /**
     * Labels that switchState rewrites when the mode changes. tvPayAccount, tvAccountName and
     * tvBankAd show the target account read from jsData.
     */
    private TextView tvTransfer,tvTitle,tvPayAccount,tvBankAd,tvAccount,tvCopy,tvUseAccount,
                     tvTransferExplain,tvAccountName,tvCommit;
    /**
     * etPayAccount holds the payer's own account: the last four card digits in bank mode, or an
     * Alipay account in Alipay mode. switchState clears both inputs.
     */
    private EditText etPayAccount,et_payMoney;
    private LinearLayout llAliCode;
    private RelativeLayout rlBankAd,rlBankName;
    private ImageView ivAliCode;
    /**
     * Session values read once in initView and sent with both requests; appver_code is also passed
     * to the signature helper.
     */
    private String versionName,bao_user_id,access_token,appver_code,islogin;

    /**
     * false means bank mode, which is what the layout shows at first; true means Alipay mode.
     */
    private boolean AliTransferState=false;
    private CustomToast customToast;

    private DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();


    @Override
    public void Instancebefore() {

    }

    @Override
    public void InstanceAfter() {

    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_transfer);
    }

    @Override
    public void initView() {

        ivReturn=(ImageView)findViewById(R.id.back_to_mine);
        tvTransfer=(TextView)findViewById(R.id.tvTransfer);
        tvTitle=(TextView)findViewById(R.id.tvTitle);

        rlBankName=(RelativeLayout)findViewById(R.id.rlBankName);
        tvAccount=(TextView)findViewById(R.id.tvAccount);
        tvPayAccount=(TextView)findViewById(R.id.tvPayAccount);
        tvCopy=(TextView)findViewById(R.id.tvCopy);
        rlBankAd=(RelativeLayout)findViewById(R.id.rlBankAd);
        tvBankAd=(TextView)findViewById(R.id.tvBankAd);
        llAliCode=(LinearLayout)findViewById(R.id.llAliCode);
        ivAliCode=(ImageView)findViewById(R.id.ivAliCode);
        tvUseAccount=(TextView)findViewById(R.id.tvUseAccount);
        tvTransferExplain=(TextView)findViewById(R.id.tvTransferExplain);
        etPayAccount=(EditText)findViewById(R.id.etPayAccount);
        tvAccountName=(TextView)findViewById(R.id.tvAccountName);
        tvCommit=(TextView)findViewById(R.id.tvCommit);

        et_payMoney=(EditText)findViewById(R.id.et_payMoney);

        ivReturn.setOnClickListener(this);
        tvTransfer.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvTransferExplain.setOnClickListener(this);
        tvCommit.setOnClickListener(this);

        customToast=new CustomToast(this);

        // These are read before getData runs, because that request sends them straight away.
        versionName=SharedPreferenceUtil.getInfoString(this,"versionName");
        appver_code=SharedPreferenceUtil.getInfoString(this,"appver_code");
        access_token=SharedPreferenceUtil.getInfoString(this,"access_token");
        bao_user_id=SharedPreferenceUtil.getInfoString(this,"bao_user_id");
        islogin=SharedPreferenceUtil.getInfoString(this,"is_login");

        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.icon_peoploy)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // Starts the initial fetch. Until its success callback stores jsData, the transfer, copy,
        // instructions and commit clicks only show the request-failed toast.
        getData();



    }
    /**
     * Writes the bitmap to DCIM/Camera under one fixed file name, so each save replaces the last
     * one. It then broadcasts a media-scan request for that file and shows a toast; if saveFile
     * returns null, nothing is shown.
     */
    private void saveCroppedImage(Bitmap bmp) {

        String filepath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()+"/Camera";
        File file =saveFile(bmp,"yxbao.jpeg",filepath);
        if (file != null) {
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri localUri = Uri.fromFile(file);
            localIntent.setData(localUri);
            this.sendBroadcast(localIntent);
            customToast.show("保存成功", 10);
        }

    }

    /**
     * If the file already exists, FileOutputStream truncates it, so it is overwritten rather than
     * appended to. An IOException is logged and makes the result null.
     */
    public static File saveFile(Bitmap bm, String fileName, String path) {
        File myCaptureFile=null;
        try{
            File file=new File(path);
            // The mkdirs result is not checked; if the folder still cannot be made, opening the
            // stream throws an IOException and the method returns null.
            if(!file.exists()){
                file.mkdirs();
            }
            myCaptureFile = new File(path, fileName);
            if(!myCaptureFile.exists()){
                myCaptureFile.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            try {
                // JPEG at quality 100, the highest setting; the finally block closes the stream
                // even if compress or flush throws.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            myCaptureFile = null;
        }
        return  myCaptureFile;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_to_mine:
                finish();
                break;
            case R.id.tvTransfer:
                // Switching modes reads jsData right away, so it is blocked until the initial
                // fetch has succeeded.
                if(jsData==null){
                    customToast.show("数据请求失败",10);
                }else{
                    switchState();
                }
                break;
            case R.id.tvTransferExplain:
                if(jsData==null){
                    customToast.show("数据请求失败",10);
                }else{
                    ShowPayExplain();
                }
                break;
            case R.id.tvCopy:
                if(jsData!=null){
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData;
                    // In Alipay mode the account is copied as sent and a dialog offers to open the
                    // Alipay app; if the app is not installed, only a toast is shown.
                    if(AliTransferState){
                        mClipData= ClipData.newPlainText("Label",jsData.optJSONObject("alipay").optString("account"));
                        new MyDialog(this, "提示", "账号已复制成功，是否打开支付宝", "是",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(isApplicationAvilible(TransferActivity.this,"com.eg.android.AlipayGphone")){
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
                                    startActivity(intent);
                                    dismiss();
                                }else{
                                    customToast.show("您尚未安装支付宝",10);
                                }

                            }
                        }).show();
                    }else{
                        // Spaces are stripped from the bank account before copying, for example
                        // "6222 1234 5678" becomes "622212345678". The on-screen text keeps its
                        // spaces.
                        mClipData= ClipData.newPlainText("Label",jsData.optJSONObject("bank").optString("account").replace(" ",""));
                        ToastUtils.showToast(TransferActivity.this,"已复制");
                    }
                    // The clip is set in both branches, after the dialog or toast has been
                    // started.
                    cmb.setPrimaryClip( mClipData);

                }else{
                    customToast.show("数据请求失败",10);
                }

                break;
            case R.id.tvCommit:
                if(jsData!=null){
                    verification();
                }else{
                    customToast.show("数据请求失败",10);
                }

                break;

        }
    }

       /**
        * Submits a recharge record: pay_type is "2" in Alipay mode and "1" in bank mode, sent with
        * the trimmed amount and account. Code "1" opens CommitSuccessActivity and finishes this
        * screen; code "0" shows the server's msg. Any other code, or a body that does not parse,
        * gives no feedback beyond hiding the progress display.
        */
       private void CommitMsg() {
        showHud("正在加载");
        // The map is shared with getData, so it is cleared first; keys left from the earlier
        // request would otherwise be sent and signed.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);//版本号
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        if(AliTransferState) {
            map.put("pay_type", "2");
        }else{
            map.put("pay_type", "1");
        }
        map.put("money",et_payMoney.getText().toString().trim());
        map.put("account",etPayAccount.getText().toString().trim());


        // The signature is computed from the map before signMsg is put in, so signMsg is not part
        // of its own input.
        String stingJson = Httphelp.getPaixu(this, map,appver_code);
        map.put("signMsg", stingJson);
        String url = YxbaoUrl.public_url + "add_recharge_log";
        // The string returned for the base URL and parameters is what the GET below requests.
        String getPersionContent = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "getPersonInfowith ===========" + url);
        HttpUtils httpUtils = new HttpUtils();
        // 15-second timeout; cached responses expire after 1000 ms.
        httpUtils.configTimeout(15 * 1000);// 设置超时时间
        httpUtils.configCurrentHttpCacheExpiry(1000);// 设置缓存
        httpUtils.send(HttpRequest.HttpMethod.GET, getPersionContent,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        customToast.show("网络不给力，请稍后再试。", 10);
                        dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Hides the progress display before parsing, so it closes on every
                        // response, even an unparsable one.
                        dismiss();
                        int httpStatusCode = responseInfo.statusCode;// 获取服务器的http状态码
                        String responseContent = responseInfo.result;
                        JSONObject data;
                        try {
                            data = new JSONObject(responseContent);
                            // getString throws if code or msg is missing; the catch below only
                            // prints the stack trace.
                            String code = data.getString("code");
                            String msg = data.getString("msg");
                            if(code.equals("1")) {
                                Intent it = new Intent(TransferActivity.this, CommitSuccessActivity.class);
                                startActivity(it);
                                finish();
                            }else if(code.equals("0")){
                                customToast.show(msg,10);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                });
    }

    /**
     * Checks the inputs before CommitMsg. The amount is parsed as a double and compared with the
     * current mode's integer min_money. For example, with min_money 100, "99.5" shows the
     * minimum-amount toast and "100" passes. Text that will not parse, such as ".", shows the
     * enter-amount toast. A missing min_money ends the check with no message.
     */
    private void verification() {
        if(AliTransferState){
            if(!TextUtils.isEmpty(et_payMoney.getText())){
                try{
                    if(Double.valueOf(String.valueOf(et_payMoney.getText()))>=jsData.optJSONObject("alipay").getInt("min_money")){
                        // In Alipay mode any non-empty account is accepted.
                        if(!TextUtils.isEmpty(etPayAccount.getText())){
                            CommitMsg();
                        }else{
                            ToastUtils.showToast(this,"请输入支付宝账号");
                        }
                    }else{
                        ToastUtils.showToast(this,"充值金额不小于"+jsData.optJSONObject("alipay").getInt("min_money")+"元");
                    }
                }catch (org.json.JSONException e){
                }catch (NumberFormatException e){
                    ToastUtils.showToast(this,"请输入充值金额");
                }

            }else{
                ToastUtils.showToast(this,"请输入充值金额");
            }
        }else{
            if(!TextUtils.isEmpty(et_payMoney.getText())){
                try{
                    if(Double.valueOf(String.valueOf(et_payMoney.getText()))>=jsData.optJSONObject("bank").getInt("min_money")){
                        // "[0-9]*" also matches an empty string, so the length check of exactly 4
                        // is what makes the input valid: "1234" passes, while "12a4" and "123"
                        // fail.
                        Pattern p = Pattern.compile("[0-9]*");
                        if(!TextUtils.isEmpty(etPayAccount.getText())&&etPayAccount.getText().toString().trim().length()==4&&p.matcher(etPayAccount.getText().toString().trim()).matches()){
                            CommitMsg();
                        }else{
                            ToastUtils.showToast(this,"请输入银行卡后四位");
                        }
                    }else{
                        ToastUtils.showToast(this,"充值金额不小于"+jsData.optJSONObject("bank").getInt("min_money")+"元");
                    }
                }catch (org.json.JSONException e){
                }catch (NumberFormatException e){
                    ToastUtils.showToast(this,"请输入充值金额");
                }

            }else{
                ToastUtils.showToast(this,"请输入充值金额");
            }
        }

    }

    /**
     * Holds the "request" object from get_init_recharge, with its "bank" and "alipay" sections. It
     * stays null until a response with code "1" arrives.
     */
    private JSONObject jsData;
    /**
     * Loads the transfer details with the same session parameters and signing steps as CommitMsg,
     * but without money or account.
     */
    private void getData() {
        showHud("正在加载");
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);//版本号
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);

        String stingJson = Httphelp.getPaixu(this, map,appver_code);
        map.put("signMsg", stingJson);
        String url = YxbaoUrl.public_url + "get_init_recharge";
        String getPersionContent = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "getPersonInfowith ===========" + url);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15 * 1000);// 设置超时时间
        httpUtils.configCurrentHttpCacheExpiry(1000);// 设置缓存
        httpUtils.send(HttpRequest.HttpMethod.GET, getPersionContent,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        customToast.show("网络不给力，请稍后再试。", 10);
                        dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismiss();
                        int httpStatusCode = responseInfo.statusCode;// 获取服务器的http状态码
                        String responseContent = responseInfo.result;
                        JSONObject data;
                        try {
                            data = new JSONObject(responseContent);
                            String code = data.getString("code");
                            String msg = data.getString("msg");
                            if(code.equals("1")) {
                                // Only the bank fields are filled here, because the screen starts
                                // in bank mode. The Alipay fields are filled when switchState
                                // enters that mode.
                                jsData=data.optJSONObject("request");
                                tvPayAccount.setText(jsData.optJSONObject("bank").optString("account"));
                                tvAccountName.setText(jsData.optJSONObject("bank").optString("account_name"));
                                tvBankAd.setText(jsData.optJSONObject("bank").optString("bank_name"));
                            }else if(code.equals("0")){
                                customToast.show(msg,10);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                });
    }

    /**
     * Flips between bank and Alipay mode, updating the labels, visibility and hint from jsData.
     * Clearing both inputs first means card digits typed in one mode are never submitted as an
     * Alipay account, or the other way round.
     */
    private void switchState(){
        etPayAccount.setText("");
        et_payMoney.setText("");
        if(AliTransferState){
            tvTransfer.setText("切换至支付宝转账>");
            tvTitle.setText("*转账至银行专管账户");

            rlBankName.setVisibility(View.VISIBLE);
            tvAccount.setText("账户");

            rlBankAd.setVisibility(View.VISIBLE);
            llAliCode.setVisibility(View.GONE);

            tvUseAccount.setText("转账所使用银行卡后四位");
            tvTransferExplain.setText("银行卡转账充值说明");
            etPayAccount.setHint("银行卡后四位");
            tvAccountName.setText(jsData.optJSONObject("bank").optString("account_name"));
            tvPayAccount.setText(jsData.optJSONObject("bank").optString("account"));
            tvBankAd.setText(jsData.optJSONObject("bank").optString("bank_name"));
            // The flag is set last, after the view has been updated for the new mode.
            AliTransferState=false;
        }else{
            tvTransfer.setText("切换至银行卡转账>");
            tvTitle.setText("*转账至支付宝专管账户");

            rlBankName.setVisibility(View.GONE);
            tvAccount.setText("支付宝账号");

            rlBankAd.setVisibility(View.GONE);
            llAliCode.setVisibility(View.VISIBLE);

            tvUseAccount.setText("转账所使用支付宝账号");
            tvTransferExplain.setText("支付宝转账充值说明");
            etPayAccount.setHint("请输入支付宝账号");
            tvPayAccount.setText(jsData.optJSONObject("alipay").optString("account"));
            // The long-press save is attached only once the QR image has loaded, so after a failed
            // load the image has no save action.
            imageLoader.displayImage(jsData.optJSONObject("alipay").optString("account_img"),ivAliCode,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ivAliCode.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override

                        public boolean onLongClick(View v) {
                            // Saves the bitmap currently shown in the image view, not the
                            // loadedImage argument.
                            saveCroppedImage(((BitmapDrawable) ivAliCode.getDrawable()).getBitmap());
                            return true;
                        }
                    });
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            AliTransferState=true;
        }
    }

    /**
     * Builds a full-screen dialog with one justified text row per string in the current mode's
     * "instructions" array, titled for that mode.
     */
    private void ShowPayExplain() {
        View dialog_view=getLayoutInflater().inflate(R.layout.dialog_transfer_explain,null);
        LinearLayout llList=(LinearLayout)dialog_view.findViewById(R.id.llList);
        TextView tvTite=(TextView)dialog_view.findViewById(R.id.tvTitle);
        // The view was just inflated, so this only removes any children the layout itself defines
        // before the rows are added.
        llList.removeAllViews();
        if(AliTransferState){
            tvTite.setText("支付宝转账充值说明");
            for(int i=0;i<jsData.optJSONObject("alipay").optJSONArray("instructions").length();i++){
                JustifyTextView tv_item=new JustifyTextView(this);
                tv_item.setText(jsData.optJSONObject("alipay").optJSONArray("instructions").optString(i));
                tv_item.setTextColor(getResources().getColor(R.color.font_color_262626));
                tv_item.setTextSize(15);
                // setPadding takes pixels, so this adds 5 px above and below each row;
                // setTextSize(15) is in sp.
                tv_item.setPadding(0, 5, 0, 5);
                llList.addView(tv_item);
            }
        }else{
            tvTite.setText("银行卡转账充值说明");
            for(int i=0;i<jsData.optJSONObject("bank").optJSONArray("instructions").length();i++){
                JustifyTextView tv_item=new JustifyTextView(this);
                tv_item.setText(jsData.optJSONObject("bank").optJSONArray("instructions").optString(i));
                tv_item.setTextColor(getResources().getColor(R.color.font_color_262626));
                tv_item.setTextSize(15);
                tv_item.setPadding(0, 5, 0, 5);
                llList.addView(tv_item);
            }
        }

        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialog_view, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT));

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置宽高
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        // Applies the changed width and height to the window.
        dialog.onWindowAttributesChanged(lp);
        dialog_view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // A touch outside the dialog does not close it; tvCancel cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Scans every installed package for an exact package-name match; it returns false if the list
     * is null or has no match.
     */
    public static boolean isApplicationAvilible(Context context, String appPackageName){
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if(pinfo != null){
            for(int i=0;i<pinfo.size();i++){
                String pn = pinfo.get(i).packageName;
                if(pn.equals(appPackageName)){
                    return true;
                }
            }
        }
        return false;
    }
}
