/*
 * Shows the signed-in user's account page inside a pull-to-refresh scroll view: avatar, total
 * earnings, balance, unread-message badge, a product card and a grid of account shortcuts.
 * getHomePage sends a signed GET request and passes a successful reply to the main-looper handler
 * as message 1. That message fills the views and picks the grid layout from is_borrow. The
 * recharge and withdraw buttons use getPersonInfo and getPersonInfowith in the same way, as
 * messages 2 and 3, to decide which screen to open. A broadcast receiver, registered in initView
 * and removed in onDestroy, switches the page between signed-in and signed-out states on login,
 * logout and account-deletion actions. The islogin string, the flag field and the isShow
 * preference are the state most paths read before they draw amounts or handle grid taps.
 */
package lorbenex.app.android.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseFragment;
import lorbenex.app.android.bean.PersonHomePageResp;
import lorbenex.app.android.bean.PersoninfoUResp;
import lorbenex.app.android.bean.PersonlotteryResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.AccumulativeEarningsActivity;
import lorbenex.app.android.ui.activity.CouponActivity;
import lorbenex.app.android.ui.activity.IntegralManageActivity;
import lorbenex.app.android.ui.activity.InterestActivity;
import lorbenex.app.android.ui.activity.InvestManageActivity;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.MessageInfosActivity;
import lorbenex.app.android.ui.activity.MoneyAccountActivity;
import lorbenex.app.android.ui.activity.MoreActivity;
import lorbenex.app.android.ui.activity.MyRedPacketActivity;
import lorbenex.app.android.ui.activity.PersonalMessageActivity;
import lorbenex.app.android.ui.activity.SecuritySetActivity;
import lorbenex.app.android.ui.activity.WithdrawActivity;
import lorbenex.app.android.ui.activity.WriteOffActivity;
import lorbenex.app.android.ui.usercenter.activity.MyBorrowListActivity;
import lorbenex.app.android.ui.usercenter.activity.SelectRechargeActivity;
import lorbenex.app.android.ui.usercenter.activity.TiedCardActivity;
import lorbenex.app.android.ui.usercenter.adapter.UserModeAdapter;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.DensityUtil;
import lorbenex.app.android.utils.DensityUtils;
import lorbenex.app.android.utils.GlideCircleWithBorder;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.MyDialog;
import lorbenex.app.android.utils.NumberUtil;
import lorbenex.app.android.utils.ReceiveDialog;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.utils.ZadanDialog;
import lorbenex.app.android.view.widget.MyGridView;

/**
 * 个人主界面
 */
public class PersonalFragment extends BaseFragment {

    //个人详细信息上半部分
    private RelativeLayout rl_top;
    /**
     * Its on-screen position is read by the touch listener's handler while the scroll view is
     * still moving.
     */
    private RelativeLayout rl_person_top;
    private TextView tv_cumulative;
    private TextView tvYuE;
    private ImageView iv_phone;
    private TextView tvMessageNum;

    private RelativeLayout rl_newProduct;

    private ImageView ivEye;
    private PullToRefreshScrollView refreshable_sv;

    private ImageView iv_newuser;
    private TextView tv_top;
    private TextView tv_right;
    private TextView tv_nianhua;
    /**
     * Host activity callback set in onAttach; the product card uses it to report which product
     * type was tapped.
     */
    private HomeFragment.HomefragmentInterface mClickInterface;
    private ZadanDialog zadandialog;
    /**
     * Lottery reply stored by message 4; showReceive reads its prize text, so it must be set
     * before the dialogs built from it are opened.
     */
    private PersonlotteryResp resp;
    private ReceiveDialog myDialog;
    /**
     * Borrow flag from the last home-page reply: "1" selects the twelve-entry borrower lists, any
     * other value the lists without the borrowing shortcut. It starts at "0", so the first layout
     * lacks the borrow entry until a reply says otherwise.
     */
    private String flag = "0";
    /**
     * Last home-page reply handled by message 1; the eye toggle and the withdraw check read it,
     * and it stays null until the first reply arrives.
     */
    private PersonHomePageResp personHomePageResp;
    private LoginSucceedfication loginSucceedfication;
    private MyDialog myDialogP;
    /**
     * Screen width in dp and display density, both filled in initView.
     */
    private int width;
    private float density;
    private MyGridView gridView;
    /**
     * Grid adapter rebuilt by the handler on each home-page reply, because the item count depends
     * on flag.
     */
    private UserModeAdapter adapter;
    private RelativeLayout rl_lottery;

    /**
     * Icons for the borrower layout, index-aligned with nameList1: grid position p shows
     * picsList1[p] with nameList1[p].
     */
    private int[] picsList1 = {R.mipmap.icon_investments, R.mipmap.icon_loan, R.mipmap.icon_capital, R.mipmap.icon_balance, R.mipmap.icon_coupons, R.mipmap.icon_integral,
            R.mipmap.icon_red, R.mipmap.icon_securitys, R.mipmap.kefu, R.mipmap.icon_tuichu, R.drawable.icon_zhuxiao, R.mipmap.icon_mores};
    /**
     * Same icons without the borrowing entry, so every entry after the first sits one position
     * earlier than in picsList1; the click switch in initView accounts for that shift.
     */
    private int[] picsList2 = {R.mipmap.icon_investments, R.mipmap.icon_capital, R.mipmap.icon_balance, R.mipmap.icon_coupons, R.mipmap.icon_integral,
            R.mipmap.icon_red, R.mipmap.icon_securitys, R.mipmap.kefu, R.mipmap.icon_tuichu, R.drawable.icon_zhuxiao, R.mipmap.icon_mores};

    private String[] nameList1 = {"我的出借", "我的借款", "资金流水", "余额添利", "优惠券", "积分管理", "红包", "安全中心", "联系客服", "退出登录", "注销账号", "更多"};
    private String[] nameList2 = {"我的出借", "资金流水", "余额添利", "优惠券", "积分管理", "红包", "安全中心", "联系客服", "退出登录", "注销账号", "更多", ""};

    @Override
    public void onAttach(Activity activity) {
        // The host must implement HomeFragment.HomefragmentInterface; any other activity makes
        // this cast throw ClassCastException before the fragment attaches.
        mClickInterface = (HomeFragment.HomefragmentInterface) activity;
        super.onAttach(activity);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.personal_fragment;
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reads the display size in pixels; the dp width is kept in width and the raw density in
        // density, while the other values are only logged.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = DensityUtil.px2dip(context, displayMetrics.widthPixels);
        int height = DensityUtil.px2dip(context, displayMetrics.heightPixels);
        Log.i("aaa", "width====" + width + "height====" + height);
        Log.i("aaa", "分辨率width====" + displayMetrics.widthPixels + "height====" + displayMetrics.heightPixels);
        density = displayMetrics.density;
        float densityDPI = displayMetrics.densityDpi;
        Log.i("aaa", "分辨率width====" + density + "densityDPI====" + densityDPI);

        // islogin drives the checks below: an empty value, "3" or "1" shows the login bar, and any
        // other value triggers the first home-page request.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
        rl_lottery = (RelativeLayout) view.findViewById(R.id.rl_lottery);
        rl_top.setBackgroundColor(getResources().getColor(R.color.font_color_fd5005));
        rl_person_top = (RelativeLayout) view.findViewById(R.id.rl_person_top);
        tv_cumulative = (TextView) view.findViewById(R.id.tv_cumulative);
        tvYuE = (TextView) view.findViewById(R.id.tvYuE);
        iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
        iv_newuser = (ImageView) view.findViewById(R.id.iv_newuser);
        tv_top = (TextView) view.findViewById(R.id.tv_top);
        tv_nianhua = (TextView) view.findViewById(R.id.tv_nianhua);
        refreshable_sv = (PullToRefreshScrollView) view.findViewById(R.id.refreshable_sv);
        rl_newProduct = (RelativeLayout) view.findViewById(R.id.rl_newProduct);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        ivEye = (ImageView) view.findViewById(R.id.ivEye);
        tvMessageNum = (TextView) view.findViewById(R.id.tvMessageNum);
        gridView = (MyGridView) view.findViewById(R.id.gridView);
        UserModeAdapter adapter;
        // The first grid is built from flag's starting value; the handler replaces it with one
        // that matches is_borrow once the home page replies.
        if (flag.equals("1")) {
            adapter = new UserModeAdapter(picsList1, nameList1, context);
        } else {
            adapter = new UserModeAdapter(picsList2, nameList2, context);
        }
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Polls the scroll offset after a drag or release. Each move or up event queues a message
        // 5 ms later, and the handler re-queues itself for as long as the offset differs from the
        // last check, so the loop ends at the first check that finds the view has stopped.
        refreshable_sv.setOnTouchListener(new View.OnTouchListener() {
            // lastY holds the offset seen at the previous check; touchEventId only tags the
            // messages meant for this handler.
            private int lastY = 0;
            private int touchEventId = -9983761;

            int[] location = new int[2];

            // Created without a looper argument, so it handles messages on the thread that ran
            // initView.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == touchEventId) {
                        if (lastY != refreshable_sv.getScrollY()) {
                            //未停止，说明仍在滚动
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId,
                                    refreshable_sv), 5);
                            lastY = refreshable_sv.getScrollY();
                            // Refreshes the top block's screen position while scrolling continues.
                            rl_person_top.getLocationOnScreen(location);

                        }
                    }
                }
            };


            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() ==
                        MotionEvent.ACTION_MOVE) {
                    //ACTION_MOVE时不断重复给handler发送消息
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                    System.out.println(touchEventId + "touchEventId=======");

                }
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    //ACTION_UP时会给handler发送一个消息，在handler里处理该消息
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);

                }
                // Returning false leaves the event to the scroll view, so scrolling and
                // pull-to-refresh still work.
                return false;
            }

        });


        // Signed-out state: show the login bar, zero both amounts and show the default avatar; the
        // bar opens LoginActivity with iffragment set to "0".
        if (TextUtils.isEmpty(islogin) || islogin.equals("3") || islogin.equals("1")) {
            view.findViewById(R.id.rl_login).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_login).setOnClickListener(view -> {
                // ButtonClickUtils.isFastDoubleClick filters repeated taps, so one press opens one
                // screen; the same guard wraps most navigation taps in this class.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("iffragment", "0");
                    startActivity(intent);
                }
            });

            tv_cumulative.setText("0.00");
            tvYuE.setText("0.00");
            iv_phone.setImageResource(R.mipmap.icon_peoploy);
        }

        // The receiver is registered on the context rather than the fragment, so it keeps
        // receiving until onDestroy unregisters it; RECEIVER_NOT_EXPORTED keeps other apps from
        // reaching it.
        loginSucceedfication = new LoginSucceedfication();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginsucceed");
        intentFilter.addAction("exitlogin");
        intentFilter.addAction("writeoff");
        intentFilter.addAction("loginsucceedNoSetPassword");
        ContextCompat.registerReceiver(context, loginSucceedfication, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        refreshable_sv.setOnRefreshListener(refreshView -> {
            // Only a pull from the top refreshes; other pull modes are ignored.
            if (refreshable_sv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                // The request is sent on the UI thread, and FinishRefresh is started right
                // after. The pull header closes once the request is sent, not when the reply
                // arrives.
                LogUtil.Log("下拉刷新");
                getHomePage();
                new FinishRefresh().execute();
            }
        });

        // Grid taps are mapped by position, and the mapping depends on flag. With "1" the order
        // follows nameList1; otherwise the borrowing entry is absent and every later entry moves
        // up one. For example, position 3 opens InterestActivity when flag is "1" and
        // CouponActivity otherwise.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            switch (position) {
                case 0:
                    //我的出借
                    startActivity(InvestManageActivity.class);
                    break;
                case 1:
                    if (flag.equals("1")) {
                        //1时  我的借款
                        startActivity(MyBorrowListActivity.class);
                    } else {
                        //0时 资金流水
                        startActivity(MoneyAccountActivity.class);
                    }
                    break;
                case 2:
                    if (flag.equals("1")) {
                        //1时  资金流水
                        startActivity(MoneyAccountActivity.class);
                    } else {
                        //0时 余额添利
                        startActivity(InterestActivity.class);
                    }
                    break;
                case 3:
                    if (flag.equals("1")) {
                        //1时  余额添利
                        startActivity(InterestActivity.class);
                    } else {
                        //0时 优惠券
                        startActivity(CouponActivity.class);
                    }
                    break;
                case 4:
                    if (flag.equals("1")) {
                        //1时  优惠券
                        startActivity(CouponActivity.class);
                    } else {
                        //0时  积分管理
                        startActivity(IntegralManageActivity.class);
                    }
                    break;
                case 5:
                    if (flag.equals("1")) {
                        startActivity(IntegralManageActivity.class);
                    } else {
                        startActivity(MyRedPacketActivity.class);
                    }
                    break;
                case 6:
                    if (flag.equals("1")) {
                        startActivity(MyRedPacketActivity.class);
                    } else {
                        startActivity(SecuritySetActivity.class);
                    }
                    break;
                case 7:
                    if (flag.equals("1")) {
                        startActivity(SecuritySetActivity.class);
                    } else {
                        callServiceDialog();
                    }
                    break;
                case 8:
                    if (flag.equals("1")) {
                        callServiceDialog();
                    } else {
                        ExitEvent();
                    }
                    break;
                case 9:
                    if (flag.equals("1")) {
                        ExitEvent();
                    } else {
                        startActivity(WriteOffActivity.class);
                    }
                    break;
                case 10:
                    if (flag.equals("1")) {
                        startActivity(WriteOffActivity.class);
                    } else {
                        startActivity(MoreActivity.class);
                    }
                    break;
                // Position 11 maps to a screen only in the borrower layout; otherwise the tap does
                // nothing.
                case 11:
                    if (flag.equals("1")) {
                        startActivity(MoreActivity.class);
                    }
                    break;
            }
        });

        // Signed-in state on first build: request the home page so the handler can fill the
        // header.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")
                && !islogin.equals("1")) {
            LogUtil.Log("登录初始化");
            getHomePage();
        }

        // isShow preference: null or "1" shows the amounts, and any other value masks them with
        // ***. personHomePageResp keeps the last reply handled, so its amounts appear when one has
        // arrived and 0.00 otherwise.
        if (SharedPreferenceUtil.getInfoString(context, "isShow") == null || SharedPreferenceUtil.getInfoString(context, "isShow").equals("1")) {
            ivEye.setImageResource(R.mipmap.icon_write_eye);
            if (personHomePageResp != null) {
                tv_cumulative.setText(NumberUtil.getInstance().number(personHomePageResp.code.total));
                tvYuE.setText(NumberUtil.getInstance().number(personHomePageResp.code.money_yu));
            } else {
                tv_cumulative.setText("0.00");
                tvYuE.setText("0.00");
            }
        } else {
            ivEye.setImageResource(R.mipmap.icon_eyed);
            tv_cumulative.setText("***");
            tvYuE.setText("***");
        }

        // The eye toggle flips the stored isShow between "1" and "2" and redraws both amounts to
        // match. The stored value persists, so the handler's later redraws follow it.
        view.findViewById(R.id.ivEye).setOnClickListener(view -> {
            if (SharedPreferenceUtil.getInfoString(context, "isShow") == null || SharedPreferenceUtil.getInfoString(context, "isShow").equals("1")) {
                SharedPreferenceUtil.putInfoString(context, "isShow", "2");
                ivEye.setImageResource(R.mipmap.icon_eyed);
                tv_cumulative.setText("***");
                tvYuE.setText("***");
            } else {
                SharedPreferenceUtil.putInfoString(context, "isShow", "1");
                ivEye.setImageResource(R.mipmap.icon_write_eye);
                if (personHomePageResp != null) {
                    tv_cumulative.setText(NumberUtil.getInstance().number(personHomePageResp.code.total));
                    tvYuE.setText(NumberUtil.getInstance().number(personHomePageResp.code.money_yu));
                } else {
                    tv_cumulative.setText("0.00");
                    tvYuE.setText("0.00");
                }
            }
        });
        //累计收益
        view.findViewById(R.id.tv_cumulative).setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                startActivity(AccumulativeEarningsActivity.class);
            }
        });

        // The total label and the icon beside it open the same earnings screen as the amount
        // itself.
        view.findViewById(R.id.tvZongE).setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                startActivity(AccumulativeEarningsActivity.class);
            }
        });

        view.findViewById(R.id.imageView3).setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                startActivity(AccumulativeEarningsActivity.class);
            }
        });
        //个人信息
        iv_phone.setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                startActivity(PersonalMessageActivity.class);
            }
        });
        //消息中心
        view.findViewById(R.id.iv_message).setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                startActivity(MessageInfosActivity.class);
            }
        });
        //充值
        view.findViewById(R.id.but_pay).setOnClickListener(view -> {
            // Recharge first fetches the user info so the handler, as message 2, can choose the
            // next screen; with no network it only shows a short toast.
            if (NetworkHelp.isNetworkAvailable(context)) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    getPersonInfo();
                }
            } else {
                showShortToast();
            }
        });

        //提现
        view.findViewById(R.id.but_withdraw).setOnClickListener(view -> {
            // Withdraw follows the same route, but its reply arrives as message 3, which also
            // checks the signing status.
            if (NetworkHelp.isNetworkAvailable(context)) {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    getPersonInfowith();
                }
            } else {
                showShortToast();
            }
        });

    }

    /**
     * Shows the prize dialog for the lottery reply held in resp, so resp and its code.data must be
     * non-null here. The dialog's button opens the points screen and then closes the dialog.
     */
    private void showReceive() {
        String dopay = resp.code.data.prize;
        TextView explain = new TextView(context);
        explain.setText(dopay);
        explain.setTextColor(getResources().getColor(R.color.font_color_fd4628));
        explain.setTextSize(15);

        myDialog = new ReceiveDialog(context, dopay, resp, view -> {
            startActivity(IntegralManageActivity.class);
            myDialog.dismiss();
        });
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }

    /**
     * Shows the egg dialog. Its action opens the prize dialog through showReceive before closing
     * this one, so the prize dialog is already up when this one goes away.
     */
    private void ShowZadan() {
        zadandialog = new ZadanDialog(context, view -> {
            showReceive();
            zadandialog.dismiss();
        });
        zadandialog.setCanceledOnTouchOutside(false);
        zadandialog.show();
    }

    /**
     * Logout entry point from the grid; it only opens the confirmation sheet.
     */
    private void ExitEvent() {
        showDialogExit();
    }

    /**
     * Builds a full-width confirmation sheet from exit_dialog, placed low on the screen with the
     * menu animation style.
     */
    private void showDialogExit() {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.exit_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStylePhoto);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset equal to the display height moves the sheet down toward the bottom edge.
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.findViewById(R.id.btnCancel).setOnClickListener(view -> {
            dialog.cancel();
        });
        // Confirming broadcasts exitlogin with is_login "3", which this fragment's receiver uses
        // to reset the page. It also stores is_login "3" and ifzadan "1", so later reads of
        // is_login, such as the one in initView, see the signed-out state.
        layout.findViewById(R.id.btnExits).setOnClickListener(view -> {
                    Intent intent = new Intent();
                    intent.setAction("exitlogin");
                    intent.putExtra("is_login", "3");
                    context.sendBroadcast(intent);
                    android.util.Log.i("aaa", "退出登录并发送广播islogin====");
                    SharedPreferenceUtil.putInfoString(context, "ifzadan", "1");
                    SharedPreferenceUtil.putInfoString(context, "", "2");
            SharedPreferenceUtil.putInfoString(context, "is_login", "3");

                    dialog.cancel();
                }
        );
        // Pushes the edited layout params to the dialog window before it is shown.
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * Shows the hotline number; the confirm button opens the dialer with the number filled in
     * through ACTION_DIAL, which does not place the call, and then closes the dialog.
     */
    private void callServiceDialog() {
        String title = "客服电话";
        String content = "400-0000-000";
        TextView explain = new TextView(context);
        explain.setText(content);
        explain.setTextColor(ContextCompat.getColor(requireActivity(), R.color.font_color_4d4d4d));
        explain.setTextSize(15);

        myDialogP = new MyDialog(context, title, content, view -> {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000")));
            myDialogP.dismiss();
        });
        myDialogP.show();
    }

    /**
     * Fetches get_u_info for the withdraw flow and forwards a successful reply to the handler as
     * message 3. The hud is dismissed as soon as any reply arrives, before the body is parsed.
     */
    private void getPersonInfowith() {
        showHud("正在加载");
        // The shared map is cleared first so no parameters from an earlier request enter this
        // signature. signMsg is computed from the map before it is added, so it is not part of its
        // own input.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        // The endpoint and the signed map go through CommonController to build the URL that send
        // requests.
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);
        Log.i("aaa", "getPersonInfowith ===========" + YxbaoUrl.public_url + "get_u_info");
        HttpUtils utils = new HttpUtils();
        // 15-second timeout, with a cache expiry of 1000 ms that limits how long xUtils may answer
        // this GET from its cache.
        utils.configTimeout(15000);
        utils.configCurrentHttpCacheExpiry(1000L);
        utils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                showLongToast();
                dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                dismiss();
                int responseCode = stringResponseInfo.statusCode;
                String ss = stringResponseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(ss);
                    String request = jsonObject.getString("request");
                    String msg = jsonObject.getString("msg");
                    // request "1" means success and goes to the handler, "0" shows the server's
                    // msg, and any other value is ignored.
                    switch (request) {
                        case "1":
                            Log.i("aaa", "请求的数据====" + ss);
                            PersoninfoUResp resp = JsonUtils.fromJson(ss, PersoninfoUResp.class);
                            Message message = Message.obtain();
                            message.obj = resp;
                            message.what = 3;
                            // dispatchMessage runs handleMessage at once on the calling thread
                            // instead of queuing the message on the main looper.
                            handler.dispatchMessage(message);
                            break;
                        case "0":
                            showLongToast(msg);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request as getPersonInfowith but for the recharge flow. The reply goes out as message
     * 2, and the hud is closed inside each branch, including unknown request values and parse
     * failures.
     */
    private void getPersonInfo() {
        showHud("正在加载");
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);
        Log.i("aaa", "获取用户详细信息 ===========" + YxbaoUrl.public_url + "get_u_info");
        HttpUtils utils = new HttpUtils();
        utils.configTimeout(15000);
        utils.configCurrentHttpCacheExpiry(1000L);
        utils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows the short default toast and closes the hud.
                showShortToast();
                dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {

                String ss = stringResponseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(ss);
                    String request = jsonObject.getString("request");
                    String msg = jsonObject.getString("msg");
                    switch (request) {
                        case "1":
                            dismiss();
                            Log.i("aaa", "请求的数据====" + ss);
                            PersoninfoUResp resp = JsonUtils.fromJson(ss, PersoninfoUResp.class);
                            Message message = Message.obtain();
                            message.obj = resp;
                            message.what = 2;
                            handler.dispatchMessage(message);
                            break;
                        case "0":
                            dismiss();
                            showShortToast(msg);
                            break;
                        default:
                            dismiss();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismiss();
                }
            }
        });
    }

    /**
     * When the fragment is shown again after being hidden, it reloads the home page if signed in,
     * using the same signed-out test as initView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")
                    && !islogin.equals("1")) {
                LogUtil.Log("显示切换hidden");
                getHomePage();
            }
        }
    }


    /**
     * Switches the page on account broadcasts. Login actions take is_login from the extra, hide
     * the login bar, call changeBaseValue and reload the home page. Exit and account-deletion
     * actions take is_login and show the login bar only when it is empty or "3"; in either case
     * they reset the amounts, badge and avatar.
     */
    class LoginSucceedfication extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("1111111111111", intent.getAction());
            switch (intent.getAction()) {
                case "loginsucceedNoSetPassword":
                case "loginsucceed":
                    islogin = intent.getStringExtra("is_login");
                    findViewById(R.id.rl_login).setVisibility(View.GONE);
                    changeBaseValue();
                    /**
                     * 登录成功
                     */
                    LogUtil.Log("登录成功广播刷新");
                    getHomePage();
                    break;

                case "exitlogin":
                case "writeoff":
                    islogin = intent.getStringExtra("is_login");
                    Log.i("aaa", islogin + "islogin====per");
                    /**
                     * 退出登录
                     */
                    if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
                        view.findViewById(R.id.rl_login).setVisibility(View.VISIBLE);
                        // This listener opens LoginActivity without the iffragment extra that
                        // initView sets.
                        view.findViewById(R.id.rl_login).setOnClickListener(view -> {
                            if (!ButtonClickUtils.isFastDoubleClick()) {
                                startActivity(LoginActivity.class);
                            }
                        });
                    }
                    tv_cumulative.setText("0.00");
                    tvYuE.setText("0.00");
                    tvMessageNum.setVisibility(View.GONE);
                    iv_phone.setImageResource(R.mipmap.icon_peoploy);
                    break;
            }
        }
    }

    /**
     * Background task used only to get a main-thread callback: doInBackground returns null at
     * once, and onPostExecute then closes the pull header.
     */
    private class FinishRefresh extends AsyncTask {

        @Override
        protected void onPostExecute(Object o) {
            refreshable_sv.onRefreshComplete();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            return null;
        }
    }


    /**
     * Main-looper handler that applies server replies to the views, keyed by what: 1 home page, 2
     * recharge check, 3 withdraw check, 4 lottery result.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                personHomePageResp = (PersonHomePageResp) msg.obj;
                // Header views are filled only for request "1", but flag and the grid below are
                // updated for every message 1.
                if (personHomePageResp.request.equals("1")) {
                    if (!TextUtils.isEmpty(personHomePageResp.code.head_image)) {
                        // Loads the avatar as a bitmap, circle-cropped and wrapped by
                        // GlideCircleWithBorder in white, with the default icon as placeholder.
                        // requireActivity() throws IllegalStateException if the fragment is
                        // detached when a reply arrives.
                        Glide.with(requireActivity()).asBitmap().placeholder(R.mipmap.icon_peoploy)
                                .load(personHomePageResp.code.head_image)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .transform(new GlideCircleWithBorder(requireActivity(), 2, Color.parseColor("#ffffff")))
                                .into(iv_phone);
                    } else {
                        iv_phone.setImageResource(R.mipmap.icon_peoploy);
                    }

                    if (SharedPreferenceUtil.getInfoString(context, "isShow") == null || SharedPreferenceUtil.getInfoString(context, "isShow").equals("1")) {
                        tv_cumulative.setText(NumberUtil.getInstance().number(personHomePageResp.code.total));
                    } else {
                        tv_cumulative.setText("***");
                    }

                    // Badge: an empty value or "0" hides it, values up to 99 show the number, and
                    // anything larger shows "99+". For example "150" becomes "99+" and "7" stays
                    // "7".
                    if (!TextUtils.isEmpty(personHomePageResp.code.num_message) && !personHomePageResp.code.num_message.equals("0")) {
                        int num = Integer.parseInt(personHomePageResp.code.num_message);
                        if (num > 99) {
                            tvMessageNum.setText("99+");
                        } else {
                            tvMessageNum.setText(personHomePageResp.code.num_message);
                        }
                        tvMessageNum.setVisibility(View.VISIBLE);
                    } else {
                        tvMessageNum.setVisibility(View.GONE);
                    }


                    // status 0 shows the newcomer product card; any other status shows the
                    // standard card with a styled rate range.
                    if (personHomePageResp.code.status == 0) {
                        iv_newuser.setBackgroundResource(R.mipmap.icon_newuser);
                        tv_top.setText("新手专享");
                        tv_right.setText(",仅限首次投资");
                        tv_nianhua.setText("8.8%,7天");
                    } else {
                        iv_newuser.setBackgroundResource(R.mipmap.icon_an);
                        tv_top.setText("安心投");
                        tv_right.setText("");
                        // In "6%-9%", indexes 1 to 3 cover "%-" and 4 to 5 cover the last "%", so
                        // those three characters are drawn at 14sp while the digits keep the
                        // view's text size.
                        SpannableString spannableString = new SpannableString("6%-9%");
                        spannableString.setSpan(new TypefaceSpan("default"), 0, spannableString.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.sp2px(context, 14));
                        spannableString.setSpan(sizeSpan, 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(DensityUtils.sp2px(context, 14));
                        spannableString.setSpan(sizeSpan1, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_nianhua.setText(spannableString);
                    }

                    // A null balance shows 0.00, or *** when masked, instead of being formatted.
                    if (personHomePageResp.code.money_yu == null) {
                        if (SharedPreferenceUtil.getInfoString(context, "isShow") == null || SharedPreferenceUtil.getInfoString(context, "isShow").equals("1")) {
                            tvYuE.setText("0.00");
                        } else {
                            tvYuE.setText("***");
                        }
                    } else {
                        if (SharedPreferenceUtil.getInfoString(context, "isShow") == null || SharedPreferenceUtil.getInfoString(context, "isShow").equals("1")) {
                            tvYuE.setText(NumberUtil.getInstance().number(personHomePageResp.code.money_yu));
                        } else {
                            tvYuE.setText("***");
                        }
                    }

                    // A card tap reports status 1 as "1" and status 0 as "0" to the host; other
                    // status values do nothing. The listener reads the field at tap time, so it
                    // follows later replies.
                    rl_newProduct.setOnClickListener(view -> {
                        if (!ButtonClickUtils.isFastDoubleClick()) {
                            if (personHomePageResp.code.status == 1) {
                                mClickInterface.onProuctClick("1");
                            } else if (personHomePageResp.code.status == 0) {
                                mClickInterface.onProuctClick("0");
                            }
                        }
                    });
                }


                // is_borrow from this reply becomes flag, and the grid gets a new adapter so its
                // item count and the click mapping match.
                flag = personHomePageResp.code.is_borrow;
                if (flag.equals("1")) {
                    adapter = new UserModeAdapter(picsList1, nameList1, context);
                } else {
                    adapter = new UserModeAdapter(picsList2, nameList2, context);
                }
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } else if (msg.what == 2) {
                // Recharge gate: pass_deal and name_real are non-null strings here, and an empty
                // one counts as not set. A missing trade password or real name sends the user to
                // the security screen; otherwise SelectRechargeActivity opens with the server's
                // remind text as msg.
                PersoninfoUResp resp = (PersoninfoUResp) msg.obj;
                if (resp.request.equals("1")) {
                    if (resp.code.platform.pass_deal.length() > 0) {
                        if (resp.code.info.name_real.length() > 0) {
                            Intent intent = new Intent(context, SelectRechargeActivity.class);
                            intent.putExtra("msg", resp.code.remind);
                            startActivity(intent);
                        } else {
                            Log.i("aaa", "未设置实名");
                            startActivity(SecuritySetActivity.class);
                        }
                    } else {
                        Log.i("aaa", "未设置交易密码");
                        startActivity(SecuritySetActivity.class);
                    }
                }
            } else if (msg.what == 3) {
                // Withdraw gate with one more step. After the trade-password and real-name checks,
                // a signed account (qianyue) opens WithdrawActivity for request code 22, but only
                // once a home-page reply has been handled; an unsigned account opens
                // TiedCardActivity with isShow 1.
                PersoninfoUResp resp = (PersoninfoUResp) msg.obj;
                if (resp.request.equals("1")) {
                    LogUtil.Log("aaa", resp.code.qianyue + "tttttttttttt" + resp.code.info.name_real);
                    if (resp.code.platform.pass_deal.length() > 0) {
                        if (resp.code.info.name_real.length() > 0) {
                            if (resp.code.qianyue) {
                                if (personHomePageResp != null) {
                                    Intent intent = new Intent(context, WithdrawActivity.class);
                                    intent.putExtra("ifquanyue", "true");
                                    intent.putExtra("isWithDraw", resp.code.branch_status);
                                    startActivityForResult(intent, 22);
                                }
                            } else {
                                Intent intent = new Intent(context, TiedCardActivity.class);
                                intent.putExtra("isShow", 1);
                                startActivity(intent);
                            }
                        } else {
                            Log.i("aaa", "未设置实名");
                            startActivity(SecuritySetActivity.class);
                        }
                    } else {
                        Log.i("aaa", "未设置交易密码");
                        startActivity(SecuritySetActivity.class);
                    }
                }
            } else if (msg.what == 4) {
                // Keeps the lottery reply in the field for showReceive before the egg dialog
                // opens.
                resp = (PersonlotteryResp) msg.obj;
                if (resp.request.equals("1")) {
                    ShowZadan();
                }
            }
        }


    };


    /**
     * 请求基础数据
     */
    private void getHomePage() {
        // Signed home-page request built like the user-info requests: clear the shared map, add
        // device, version, user id and token, then sign.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_home_page", map);
        HttpUtils utils = new HttpUtils();
        utils.configTimeout(15000);
        utils.configCurrentHttpCacheExpiry(1000L);
        utils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // No hud is shown for this request, so a failure only shows a toast.
                showLongToast();
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                String ss = stringResponseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(ss);
                    String state = jsonObject.getString("request");
                    String msg = jsonObject.getString("msg");
                    // request "1" goes to the handler as message 1. "0" broadcasts exitlogin with
                    // is_login "3" so the receiver resets the page, "2" opens the login screen,
                    // and any other value is ignored.
                    switch (state) {
                        case "1":
                            PersonHomePageResp resp = JsonUtils.fromJson(ss, PersonHomePageResp.class);
                            Message message = Message.obtain();
                            message.obj = resp;
                            message.what = 1;
                            handler.dispatchMessage(message);
                            break;
                        case "0":
                            Intent intent = new Intent();
                            intent.setAction("exitlogin");
                            intent.putExtra("is_login", "3");
                            // This path writes nothing to SharedPreferences; only the in-memory
                            // islogin changes, through the receiver.
                            context.sendBroadcast(intent);
                            break;
                        case "2":
                            startActivity(LoginActivity.class);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in initView. The two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        context.unregisterReceiver(loginSucceedfication);
        super.onDestroy();
    }

    /**
     * ORs the translucent-status flag into the host window's params and applies them.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus() {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        window.setAttributes(winParams);
    }

    /**
     * Sets or clears the same flag: on ORs it in, and off ANDs with its complement, so only that
     * bit changes.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshable_sv.scrollBy(0, 0);
        // Unlike initView and onHiddenChanged, this check treats only an empty value or "3" as
        // signed out, so a value of "1" hides the login bar and reloads the home page.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            findViewById(R.id.rl_login).setVisibility(View.GONE);
            LogUtil.Log("获取到焦点刷新onResume");
            getHomePage();
        } else {
            findViewById(R.id.rl_login).setVisibility(View.VISIBLE);
        }
        // Umeng page tracking; onPause ends the same page name, so the two names must match.
        MobclickAgent.onPageStart("MainScreenPerson");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreenPerson");
    }

}
