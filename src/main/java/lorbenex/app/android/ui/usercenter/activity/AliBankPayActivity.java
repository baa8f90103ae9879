/*
 * Records a manual top-up made by transfer, using a two-page vertical pager for each of two
 * methods: views 1 and 2 for the "alipay" settings (flag 1) and views 3 and 4 for the "bank"
 * settings (flag 2). initView reads the intent extras, puts the active pair into the pager and
 * calls getData, which loads the server's recharge settings into jsData and then calls init again
 * so account fields, hints and the code image are filled. init wires the buttons on all four
 * views, and the switch links swap the pair, flip flag and run init once more. On the second page,
 * verification checks the amount against min_money and checks the account, then a MyDialog
 * confirms before CommitMsg sends the record. The shared flag decides which JSON object, page
 * views and pay_type every step uses.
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hedan.textdrawablelibrary.TextViewDrawable;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.application.BaseApplication;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.utils.InfoDialog;
import lorbenex.app.android.utils.KeyboardUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.MyDialog;
import lorbenex.app.android.utils.SpanUtils;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.JustifyTextView;

public class AliBankPayActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, TextWatcher {
    private VerticalViewPager viewPager;
    private MyAdapter adapter;
    /**
     * All four pages are inflated once and reused when the method is switched; 1 and 2 belong to
     * flag 1, 3 and 4 to flag 2.
     */
    private View view1, view2, view3, view4;
    /**
     * Pages the pager currently shows; each switch clears and refills this list and wraps it in a
     * new MyAdapter, which keeps the same list object.
     */
    ArrayList<View> viewLists = new ArrayList<>();
    /**
     * Also chooses pay_type in CommitMsg, where 1 sends "2" and any other value sends "1".
     */
    private int flag = 1;//1支付宝 2银行卡
    private TextView tvTransfer;
    /**
     * Holds the latest MyDialog so that its own button listener can dismiss it; each copy or
     * confirm action replaces it.
     */
    private MyDialog dialog;
    /**
     * Time of the last click on tvTitle4, which onClick uses to drop repeats within 1000 ms; 0
     * means no click yet.
     */
    private long startTime = 0;
    /**
     * The "request" object from get_init_recharge, or null until that call returns code "1"; most
     * handlers check it before use.
     */
    private JSONObject jsData;
    /**
     * These two are set from the active second page by verification and onTextChanged, and
     * CommitMsg reads them, so CommitMsg relies on one of those having run.
     */
    private EditText etPayAccount;
    private EditText et_payMoney;
    /**
     * Tip texts from the intent, shown in the attention views of pages 1 and 3.
     */
    private String alipaytips = "";
    private String banktips = "";
    /**
     * Submit buttons of pages 2 and 4, kept as fields so onTextChanged can restyle them.
     */
    TextView tvAliCommit2, tvBankCommit2;
    /**
     * Y of the last ACTION_DOWN, compared with the ACTION_UP Y in onTouch.
     */
    private float touchDownY;

    /**
     * Writes bm as a JPEG at quality 100 into path/fileName, creating the folder and file when
     * absent and replacing any earlier content. IOExceptions are printed and make the result
     * null.
     */
    public static File saveFile(Bitmap bm, String fileName, String path) {
        String subForder = path;
        File f = null;
        try {
            // If the folder still cannot be created, the FileOutputStream below throws
            // FileNotFoundException, an IOException, and the method returns null.
            File foder = new File(subForder);
            if (!foder.exists()) {
                foder.mkdirs();
            }
            f = new File(subForder, fileName);
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(f);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            f = null;
        }
        return f;
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_ali_bank_pay);

    }

    @Override
    public void initView() {
        // The msg extra is shown in an InfoDialog on every start, and flag falls back to 1 when
        // its extra is absent.
        if (getIntent() != null) {
            String str = getIntent().getStringExtra("msg");
            new InfoDialog(this, str, "知道了").show();
            flag = getIntent().getIntExtra("flag", 1);
            alipaytips = getIntent().getStringExtra("alipaytips");
            banktips = getIntent().getStringExtra("banktips");
        }
        viewPager = (VerticalViewPager) findViewById(R.id.viewPager);
        view1 = getLayoutInflater().inflate(R.layout.view_pager1, null, false);
        view2 = getLayoutInflater().inflate(R.layout.view_pager2, null, false);
        view3 = getLayoutInflater().inflate(R.layout.view_pager3, null, false);
        view4 = getLayoutInflater().inflate(R.layout.view_pager4, null, false);
        // Only the active pair goes into viewLists; the other pair stays inflated so init can
        // still wire it and fill its tips.
        if (flag == 1) {
            viewLists.add(view1);
            viewLists.add(view2);
        } else {
            viewLists.add(view3);
            viewLists.add(view4);
        }
        ((TextViewDrawable) view1.findViewById(R.id.tvAttention)).setText(alipaytips);
        ((TextViewDrawable) view3.findViewById(R.id.tvAttention)).setText(banktips);
        adapter = new AliBankPayActivity.MyAdapter(viewLists);
        viewPager.setAdapter(adapter);

        // The back icon only finishes this activity.
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        // getData is asynchronous, so init runs first with jsData still null; buttons work at
        // once, and the fields are filled when the response calls init again.
        getData();
        init();


    }


    private void getData() {
        // showHud is matched by dismiss in both callbacks, so the loading view closes on failure
        // as well.
        showHud("正在加载");
        // map is shared with CommitMsg and is cleared first so that no earlier parameters enter
        // this request or its signature.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        // The signature covers only the four parameters above, because signMsg is added after it
        // is computed.
        String sign = Httphelp.getPaixu(context, map, appver_code);     //获取排序加密后的值
        map.put("signMsg", sign);            //加密后的值
        String url = YxbaoUrl.public_url + "get_init_recharge";
        // url1, built from url and map, is what gets sent; only the bare url is logged.
        String url1 = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "getPersonInfowith ===========" + url);
        HttpUtils http = new HttpUtils();
        // Timeout is 15 seconds, and a cached response expires after 1000 ms, so reopening the
        // page fetches fresh settings.
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url1, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                showLongToast();
                dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();
                int code = responseInfo.statusCode;
                String xxxStr = responseInfo.result;
                try {
                    JSONObject objs = new JSONObject(xxxStr);
                    // getString throws when code or msg is missing; the catch below prints it and
                    // the response is otherwise ignored.
                    String codes = objs.getString("code");
                    String msgs = objs.getString("msg");
                    // Code "1" stores the settings and runs init again, code "0" shows msg, and
                    // any other code changes nothing on screen.
                    if (codes.equals("1")) {
                        jsData = objs.optJSONObject("request");
                        // Calling init again re-sets every click listener and also adds this
                        // activity as a text watcher once more to each of the four edit fields.
                        init();

                    }
                    if (codes.equals("0")) {
                        showLongToast(msgs);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void init() {
        // The four switch handlers are identical: flip flag, refill viewLists with the other pair,
        // give the pager a new adapter and run init so the new pages show their data.
        view1.findViewById(R.id.switch_to_xx).setOnClickListener(v -> {
            // The pager's children are removed before the list changes; with flag 1 the list
            // becomes view3 and view4 and flag becomes 2, and the reverse happens otherwise.
            viewPager.removeAllViews();
            viewLists.clear();
            if (flag == 1) {
                viewLists.add(view3);
                viewLists.add(view4);
                flag = 2;

            } else {
                viewLists.add(view1);
                viewLists.add(view2);
                flag = 1;

            }
            adapter = new AliBankPayActivity.MyAdapter(viewLists);
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // init runs again so the newly active pair is filled from jsData according to the
            // updated flag.
            init();

        });
        view2.findViewById(R.id.switch_to_xx).setOnClickListener(v -> {
            viewPager.removeAllViews();
            viewLists.clear();
            if (flag == 1) {
                viewLists.add(view3);
                viewLists.add(view4);
                flag = 2;

            } else {
                viewLists.add(view1);
                viewLists.add(view2);
                flag = 1;

            }
            adapter = new AliBankPayActivity.MyAdapter(viewLists);
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            init();
        });
        view3.findViewById(R.id.switch_to_xx).setOnClickListener(v -> {
            viewPager.removeAllViews();
            viewLists.clear();
            if (flag == 1) {
                viewLists.add(view3);
                viewLists.add(view4);
                flag = 2;

            } else {
                viewLists.add(view1);
                viewLists.add(view2);
                flag = 1;

            }
            adapter = new AliBankPayActivity.MyAdapter(viewLists);
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            init();
        });
        view4.findViewById(R.id.switch_to_xx).setOnClickListener(v -> {
            viewPager.removeAllViews();
            viewLists.clear();
            if (flag == 1) {
                viewLists.add(view3);
                viewLists.add(view4);
                flag = 2;

            } else {
                viewLists.add(view1);
                viewLists.add(view2);
                flag = 1;

            }
            adapter = new AliBankPayActivity.MyAdapter(viewLists);
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            init();
        });
        // Pages 1 and 2 are wired from here on, using the "alipay" settings.
        TextView tvTransferExplain = view2.findViewById(R.id.tvTransferExplain);
        TextView tvPayAccount = view1.findViewById(R.id.tvPayAccount);

        TextView tvTitle1_1 = view2.findViewById(R.id.tvTitle2);
        TextView tvTitle1_2 = view1.findViewById(R.id.tvTitle2);
        TextView tvTitle1_3 = view1.findViewById(R.id.tvTitle4);
        TextView tvCommit = view1.findViewById(R.id.tvCommit);
        tvAliCommit2 = view2.findViewById(R.id.tvCommit);
        TextView tvCopy = view1.findViewById(R.id.tvCopy);
        ImageView ivAliCode = view1.findViewById(R.id.ivAliCode);
        // The font is loaded from assets each time init runs and is applied to the titles of both
        // pairs.
        Typeface mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/jingdianyhei.ttf");
        tvTitle1_2.setTypeface(mTypeFace);
        tvTitle1_1.setTypeface(mTypeFace);
        tvTitle1_3.setOnClickListener(this);
        // tvTitle4 sends its clicks to onClick, which opens the sample page, and the span colours
        // only the second part of the text.
        SpanUtils.with(tvTitle1_3).append("不会转账?").append(" 查看转账示例").setForegroundColor(ContextCompat.getColor(context, R.color.font_color_ff7c00)).create();
        tvTransferExplain.setOnClickListener(v -> {
            ShowPayExplain();

        });

        tvCommit.setOnClickListener(v -> {
            // Item 1 is the second page of the current pair, where the amount and account are
            // entered.
            viewPager.setCurrentItem(1);
        });
        tvAliCommit2.setOnClickListener(v -> {
            verification();
        });
        // Copies the "alipay" account, then offers to launch the app with package
        // com.eg.android.AlipayGphone; the clip is set just after the dialog opens.
        tvCopy.setOnClickListener(v -> {
            if (jsData != null) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", jsData.optJSONObject("alipay").optString("account"));
                dialog = new MyDialog(this, "提示", "账号已复制成功，是否打开支付宝", "是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // If that package is installed, its launch intent is started; otherwise a
                        // toast reports that it is missing.
                        if (isApplicationAvilible(AliBankPayActivity.this, "com.eg.android.AlipayGphone")) {
                            Intent intent = AliBankPayActivity.this.getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
                            startActivity(intent);
                        } else {
                            showLongToast("您尚未安装支付宝");
                        }
                    }
                });
                dialog.show();
                cmb.setPrimaryClip(clip);
            } else {
                showLongToast("数据请求失败");
            }

        });


        // Pages 3 and 4 get the same wiring from the "bank" object, but their copy buttons only
        // show a toast and open no other app.
        TextView tvBankName = view3.findViewById(R.id.tvOpenBankName);
        TextView tvTransferExplain3 = view4.findViewById(R.id.tvTransferExplain);
        TextView tvPayAccount3 = view3.findViewById(R.id.tvPayAccount);
        TextView tvTitle2_2 = view3.findViewById(R.id.tvTitle2);
        TextView tvCommit3 = view3.findViewById(R.id.tvCommit);
        TextView tvPayAccountName = view3.findViewById(R.id.tvPayAccountName);
        TextView tvTitle2_1 = view4.findViewById(R.id.tvTitle2);
        tvBankCommit2 = view4.findViewById(R.id.tvCommit);
        TextView tvCopy3 = view3.findViewById(R.id.tvCopy);

        tvTitle2_2.setTypeface(mTypeFace);
        tvTitle2_1.setTypeface(mTypeFace);

        tvTransferExplain3.setOnClickListener(v -> {
            ShowPayExplain();

        });

        tvCommit3.setOnClickListener(v -> {
            viewPager.setCurrentItem(1);
        });
        tvBankCommit2.setOnClickListener(v -> {
            verification();
        });
        tvCopy3.setOnClickListener(v -> {
            if (jsData != null) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Spaces are stripped before copying, so an account shown as "1234 5678" is copied
                // as "12345678".
                ClipData clip = ClipData.newPlainText("Label", jsData.optJSONObject("bank").optString("account").replace(" ", ""));
                ToastUtils.showToast(AliBankPayActivity.this, "已复制");
                cmb.setPrimaryClip(clip);
            }

        });
        // Only the active method's fields are filled, and until getData succeeds they keep their
        // layout text.
        if (jsData != null) {
            if (flag == 1) {
                tvPayAccount.setText(jsData.optJSONObject("alipay").optString("account"));
                // The long-press save is attached only once the code image has finished loading,
                // so a bitmap is present when it is pressed.
                imageLoader.displayImage(jsData.optJSONObject("alipay").optString("account_img"), ivAliCode, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ivAliCode.setOnLongClickListener(v -> {
                            // The bitmap is read back from the ImageView when pressed, not taken
                            // from the loader callback.
                            Bitmap bitmap2 = ((BitmapDrawable) ivAliCode.getDrawable()).getBitmap();
                            saveCroppedImage(bitmap2);
                            return true;
                        });
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            } else {
                tvPayAccount3.setText(jsData.optJSONObject("bank").optString("account"));
                tvBankName.setText(jsData.optJSONObject("bank").optString("bank_name"));
                tvPayAccountName.setText(jsData.optJSONObject("bank").optString("account_name"));

            }

        }

        // Copies the bank account_name without spaces; it is wired outside the flag check, so it
        // works whichever pair is active.
        view3.findViewById(R.id.tvCopy_company).setOnClickListener(v -> {
            if (jsData != null) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", jsData.optJSONObject("bank").optString("account_name").replace(" ", ""));
                ToastUtils.showToast(AliBankPayActivity.this, "已复制");
                cmb.setPrimaryClip(clip);
            }
        });
        ((EditText) view2.findViewById(R.id.et_payMoney)).addTextChangedListener(this);
        // The hint shows min_money only once settings are loaded; getInt throws when it is missing
        // or not numeric, and the hint then stays unchanged.
        if (jsData != null) {
            try {
                ((EditText) view2.findViewById(R.id.et_payMoney)).setHint("请输入不小于" + jsData.optJSONObject("alipay").getInt("min_money") + "的整数");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((EditText) view2.findViewById(R.id.etPayAccount)).addTextChangedListener(this);
        ((EditText) view4.findViewById(R.id.et_payMoney)).addTextChangedListener(this);
        if (jsData != null) {
            try {
                ((EditText) view4.findViewById(R.id.et_payMoney)).setHint("请输入不小于" + jsData.optJSONObject("bank").getInt("min_money") + "的整数");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((EditText) view4.findViewById(R.id.etPayAccount)).addTextChangedListener(this);
        // setOnPageChangeListener replaces any earlier listener, so repeated init calls still
        // leave one listener.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Going back to the first page hides the keyboard; the second page focuses the
                // active pair's amount field and opens the keyboard.
                if (position == 0) {
                    KeyboardUtils.hideSoftInput(AliBankPayActivity.this);
                } else {
                    if (flag == 1) {
                        ((EditText) view2.findViewById(R.id.et_payMoney)).requestFocus();
                        ((EditText) view2.findViewById(R.id.et_payMoney)).setFocusable(true);
                        KeyboardUtils.showKeyboard(view2.findViewById(R.id.et_payMoney));
                    } else {
                        ((EditText) view4.findViewById(R.id.et_payMoney)).requestFocus();
                        ((EditText) view4.findViewById(R.id.et_payMoney)).setFocusable(true);
                        KeyboardUtils.showKeyboard(view4.findViewById(R.id.et_payMoney));
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Checks only the active pair in this order: settings loaded, amount not empty, amount at
     * least min_money, account valid, then confirmation.
     */
    private void verification() {
        if (jsData == null) {
            showLongToast("数据请求失败");
            return;
        }
        if (flag == 1) {
            et_payMoney = (EditText) view2.findViewById(R.id.et_payMoney);
            etPayAccount = (EditText) view2.findViewById(R.id.etPayAccount);
            if (!TextUtils.isEmpty(et_payMoney.getText())) {
                // A NumberFormatException from parsing an amount such as "." or a JSONException
                // for a missing min_money is caught below, and the tap then shows nothing.
                try {
                    // The double amount is compared with the integer min_money, so with min_money
                    // 100, "99.5" is rejected and "100.0" passes.
                    if (Double.parseDouble(String.valueOf(et_payMoney.getText())) >= jsData.optJSONObject("alipay").getInt("min_money")) {
                        // For the first method any non-empty account text is accepted.
                        if (!TextUtils.isEmpty(etPayAccount.getText())) {
                            dialog = new MyDialog(this, "温馨提示", "请确认您已完成支付宝转账", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Only the confirm button leads to CommitMsg, which reads the
                                    // et_payMoney and etPayAccount just assigned.
                                    CommitMsg();
                                }
                            });
                            dialog.show();
                        } else {
                            ToastUtils.showToast(AliBankPayActivity.this, "请输入支付宝账号");
                        }

                    } else {
                        ToastUtils.showToast(AliBankPayActivity.this, "充值金额不小于" + jsData.optJSONObject("alipay").getInt("min_money") + "元");
                    }
                } catch (JSONException | NumberFormatException e) {
                }
            } else {
                ToastUtils.showToast(AliBankPayActivity.this, "请输入充值金额");
            }
        } else {
            et_payMoney = (EditText) view4.findViewById(R.id.et_payMoney);
            etPayAccount = (EditText) view4.findViewById(R.id.etPayAccount);
            if (!TextUtils.isEmpty(et_payMoney.getText())) {
                try {
                    if (Double.valueOf(String.valueOf(et_payMoney.getText())) >= jsData.optJSONObject("bank").getInt("min_money")) {
                        // The bank account must be exactly four digits after trimming: "1234"
                        // passes, while "123" and "12a4" fail.
                        Pattern pattern = Pattern.compile("[0-9]*");
                        if (!TextUtils.isEmpty(etPayAccount.getText()) && etPayAccount.getText().toString().trim().length() == 4 && pattern.matcher(etPayAccount.getText().toString().trim()).matches()) {
                            dialog = new MyDialog(this, "温馨提示", "请确认您已完成银行卡转账", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    CommitMsg();
                                }
                            });
                            dialog.show();
                        } else {
                            ToastUtils.showToast(AliBankPayActivity.this, "请输入银行卡后四位");
                        }

                    } else {
                        ToastUtils.showToast(AliBankPayActivity.this, "充值金额不小于" + jsData.optJSONObject("bank").getInt("min_money") + "元");
                    }
                } catch (JSONException | NumberFormatException e) {
                }
            } else {
                ToastUtils.showToast(AliBankPayActivity.this, "请输入充值金额");
            }
        }

    }

    /**
     * Sends the entered amount and account to add_recharge_log, signed the same way as in getData.
     */
    private void CommitMsg() {
        showHud("正在加载");
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        // pay_type is "2" for flag 1 and "1" otherwise, the reverse of flag's own numbering.
        if (flag == 1) {
            map.put("pay_type", "2");

        } else {
            map.put("pay_type", "1");

        }

        // The amount is sent trimmed, so " 100 " becomes "100"; the account also has its inner
        // spaces removed.
        map.put("money", et_payMoney.getText().toString().trim());
        map.put("account", etPayAccount.getText().toString().trim().replace(" ", ""));
        String sign = Httphelp.getPaixu(this, map, appver_code);     //获取排序加密后的值
        map.put("signMsg", sign);            //加密后的值
        String url = YxbaoUrl.public_url + "add_recharge_log";
        String url1 = CommonController.getInstance().getResult(url, map);
        Log.i("aaa", "getPersonInfowith ===========" + url);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url1, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                showLongToast();
                dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();
                int code = responseInfo.statusCode;
                String xxxStr = responseInfo.result;
                try {
                    JSONObject objs = new JSONObject(xxxStr);
                    String codes = objs.getString("code");
                    String msgs = objs.getString("msg");
                    if (codes.equals("1")) {
                        if (jsData != null) {
                            // On code "1" with settings loaded, BaseApplication's
                            // finishAllActivity runs before CommitSuccessActivity opens with the
                            // active method's notify text as msg.
                            BaseApplication.getAppInstance().finishAllActivity();
                            Intent intent = new Intent(AliBankPayActivity.this, CommitSuccessActivity.class);
                            if (flag == 1) {
                                intent.putExtra("msg", jsData.optJSONObject("alipay").getString("notify"));
                            } else {
                                intent.putExtra("msg", jsData.optJSONObject("bank").getString("notify"));
                            }
                            startActivity(intent);
                            finish();
                        }
                    }
                    // Code "0" shows the server's msg and leaves the entered data in place for
                    // another try.
                    if (codes.equals("0")) {
                        showLongToast(msgs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a full-screen dialog listing the active method's instructions, one JustifyTextView
     * each with 25 px of padding above and below. When jsData is not loaded, it only shows a toast.
     */
    private void ShowPayExplain() {
        if (jsData == null) {
            showLongToast("数据请求失败");
            return;
        }
        View mView = AliBankPayActivity.this.getLayoutInflater().inflate(R.layout.dialog_transfer_explain, null);
        LinearLayout llList = mView.findViewById(R.id.llList);
        TextView tvTitle = mView.findViewById(R.id.tvTitle);
        // Removes any children the layout declares in llList so only the instructions remain.
        llList.removeAllViews();
        if (flag == 1) {
            tvTitle.setText("支付宝转账充值说明");
            // The "instructions" array is read again on every pass, and an empty array leaves a
            // dialog with only the title.
            for (int a = 0; a < jsData.optJSONObject("alipay").optJSONArray("instructions").length(); a++) {
                JustifyTextView tv1 = new JustifyTextView(AliBankPayActivity.this);
                tv1.setText(jsData.optJSONObject("alipay").optJSONArray("instructions").optString(a));
                tv1.setTextColor(getResources().getColor(R.color.font_color_262626));
                tv1.setTextSize(15);
                tv1.setPadding(0, 25, 0, 25);
                llList.addView(tv1);

            }
        } else {
            tvTitle.setText("银行卡转账充值说明");
            for (int a = 0; a < jsData.optJSONObject("bank").optJSONArray("instructions").length(); a++) {
                JustifyTextView tv1 = new JustifyTextView(AliBankPayActivity.this);
                tv1.setText(jsData.optJSONObject("bank").optJSONArray("instructions").optString(a));
                tv1.setTextColor(getResources().getColor(R.color.font_color_262626));
                tv1.setTextSize(15);
                tv1.setPadding(0, 25, 0, 25);
                llList.addView(tv1);

            }
        }
        // The content view and the window attributes are both set to MATCH_PARENT so the dialog
        // fills the screen.
        Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        Window win = dialog.getWindow();
        win.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.onWindowAttributesChanged(lp);
        mView.findViewById(R.id.ivCancel).setOnClickListener(v -> {
            dialog.cancel();
        });

        // Touches outside do not close it; the ivCancel icon cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Saves into DCIM/Camera under the fixed name yxbao.jpeg, so each save replaces the previous
     * one.
     */
    private void saveCroppedImage(Bitmap bmp) {
        String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera";

        File file = saveFile(bmp, "yxbao.jpeg", savePath);
        // A null result means saveFile failed, and then no broadcast and no toast are sent.
        if (file != null) {
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            AliBankPayActivity.this.sendBroadcast(intent);// 这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了！，记得要传你更新的file哦
            showLongToast("保存成功");
        }

    }

    @Override
    public void InstanceAfter() {

    }

    @Override
    public void Instancebefore() {
        // imageLoader gets a default configuration here; the displayImage call in init needs it to
        // be initialised.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * A finger moving up more than 50 px between ACTION_DOWN and ACTION_UP shows one toast, and
     * moving down more than 50 px shows the other; down at 300 and up at 200 gives 100 > 50, the
     * first case.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtil.Log("===========hhhhhhh");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = event.getY();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            float y = event.getY();

            if (touchDownY - y > 50) {
                ToastUtils.showToast(this, "向上滑");

            } else if (y - touchDownY > 50) {
                ToastUtils.showToast(this, "向下滑");
            }
        }

        // Returning true consumes every event for the touched view.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only tvTitle4 is handled, and only once jsData is loaded; both branches open the same
        // "alipay" sample_url.
        if (v.getId() == R.id.tvTitle4) {
            if (jsData != null) {
                if (startTime != 0) {
                    // A click within 1000 ms of the previous one is dropped: clicks at t and
                    // t+1200 each open the page.
                    if (System.currentTimeMillis() - startTime > 1000) {
                        LogUtil.Log("单击======了");
                        Intent intent = new Intent(this, TransferExampleActivity.class);
                        intent.putExtra("url", jsData.optJSONObject("alipay").optString("sample_url"));
                        startActivity(intent);
                    }
                } else {
                    LogUtil.Log("首次======了");
                    Intent intent = new Intent(this, TransferExampleActivity.class);
                    intent.putExtra("url", jsData.optJSONObject("alipay").optString("sample_url"));
                    startActivity(intent);
                }
                // startTime is updated on every click, even a dropped one, so clicks at t, t+600
                // and t+1200 open the page only once.
                startTime = System.currentTimeMillis();
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whichever field changed, only the active pair is checked; the submit button gets the
        // active style when both fields are filled.
        if (flag == 1) {
            et_payMoney = (EditText) view2.findViewById(R.id.et_payMoney);
            etPayAccount = (EditText) view2.findViewById(R.id.etPayAccount);
            if (TextUtils.isEmpty(et_payMoney.getText()) || TextUtils.isEmpty(etPayAccount.getText())) {
                tvAliCommit2.setBackgroundResource(R.drawable.shape_transfer_btn_no);
            } else {
                tvAliCommit2.setBackgroundResource(R.drawable.shape_transfer_btn);
            }
        } else {
            Pattern pattern = Pattern.compile("[0-9]*");
            et_payMoney = (EditText) view4.findViewById(R.id.et_payMoney);
            etPayAccount = (EditText) view4.findViewById(R.id.etPayAccount);
            // For the bank pair the trimmed account must also be four characters long; the
            // digits-only rule is applied in verification.
            if (TextUtils.isEmpty(et_payMoney.getText().toString()) || TextUtils.isEmpty(etPayAccount.getText()) || etPayAccount.getText().toString().trim().length() != 4) {
                tvBankCommit2.setBackgroundResource(R.drawable.shape_transfer_btn_no);
            } else {
                tvBankCommit2.setBackgroundResource(R.drawable.shape_transfer_btn);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Page views come straight from the shared list, and each page object is the view itself, so
     * isViewFromObject is an identity check.
     */
    class MyAdapter extends PagerAdapter {

        private ArrayList<View> viewLists;

        public MyAdapter(ArrayList<View> viewLists) {
            this.viewLists = viewLists;
        }

        @Override
        public int getCount() {
            return this.viewLists.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = this.viewLists.get(position);
            // A view can have only one parent and addView throws when it already has one, so a
            // page left in an earlier container is detached first by clearing that parent.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view to remove is found by position in the current list.
            container.removeView(this.viewLists.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Scans every installed package for an exact name match and returns false when the list is
     * null or has no match.
     */
    public static boolean isApplicationAvilible(Context context, String appPackageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(appPackageName)) {
                    return true;
                }
            }
        }

        return false;
    }
}
