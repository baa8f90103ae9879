/*
 * Runs a new-user screen made of a top banner, a product list requested with type 4, three step
 * indicators joined by two lines, and one action button whose target depends on the server's
 * complete_num. When the view is built, it reads login state and signing credentials from shared
 * preferences, registers four not-exported broadcast receivers, and starts the banner and product
 * requests, plus the account request when logged in. onResume, pull-to-refresh and the receivers
 * repeat parts of that load. Each request method clears and refills the inherited map and builds
 * its signed GET URL at once, so a URL must be built before another request method reuses the map.
 * Login state is a string in which empty or "3" means logged out; that test decides which
 * credentials are sent, whether the login prompt or the list is shown, and what the button does.
 */
package lorbenex.app.android.ui.product.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseFragment;
import lorbenex.app.android.bean.PersoninfoUResp;
import lorbenex.app.android.bean.ProductFragmentBean;
import lorbenex.app.android.bean.ProductListBean;
import lorbenex.app.android.bean.ShowBannerBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.activity.ModifyTransactionPasswordActivity;
import lorbenex.app.android.ui.activity.NameAttestationActivity;
import lorbenex.app.android.ui.fragment.ProductFragmentNew;
import lorbenex.app.android.ui.product.adapter.ProductAdapterNew;
import lorbenex.app.android.utils.ACache;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CallBack;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.LogUtils;
import lorbenex.app.android.utils.MyPayDialog;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YXGT;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

/**
 * The fields view, map, versionName, bao_user_id, access_token and appver_code, and the helpers
 * showHud, dismiss and startActivity(Class), are used here without being declared, so they are
 * inherited through BaseFragment.
 */
public class NewClientFragment extends BaseFragment {

    // 声明成员常量
    public static int UPDATAVALUE = 1234;
    /**
     * Its first click handler, set in initView, only opens login when logged out; init1 replaces
     * both its text and its handler once a product response arrives.
     */
    public Button btn_jump;
    // 声明成员变量
    private ImageView iv_error;
    /**
     * Used for preferences, toasts, requests and receiver registration. onDestroyView unregisters
     * through the same object, so it must not be reassigned while the receivers are registered.
     */
    private Context context;
    private LinearLayout llNewEnjoy;
    private ListViewForScrollView lvMyList;
    private PullToRefreshScrollView refreshable_sv;
    private ProductAdapterNew adapter;
    /**
     * init1 empties and refills this list on every successful product load, and getPersonInfo
     * indexes it by list position, so it must match the rows currently shown.
     */
    private ArrayList<ProductListBean.ProductListData> productList = new ArrayList<>();
    // 刷新的页数
    private int pageIndex = 1;
    /**
     * getProductData forces this to true for logged-out users, and getUserInfor sets it from the
     * newuser flag in the get_u_info response.
     */
    private boolean isNewUser = true;
    /**
     * Holds the cached product array string read back from ACache under "NewProduct" when the
     * network is down or a product request fails.
     */
    private String anProduct = "";
    /**
     * islogin mirrors the is_login preference, where empty or "3" means logged out; ifSet and
     * ifset are both read from the same "ifset" preference, in different methods.
     */
    private String islogin, ifSet, ifset;
    private RelativeLayout rlNoLogin;
    private LoginSucceedfication loginSucceedfication;
    private ExitLoginfication exitLoginfication;
    private LoginsucceedNoSetPassword lNoSetPassword;
    private PayBack payBack;
    private MyPayDialog mypaydia;
    private CallBack callBack;
    private ACache aCache;
    private TextView tv_one, tv_two, tv_three;
    private String num1, num2, num3;
    private View line_left, line_right;
    /**
     * Holds the last successful get_u_info response parsed by getPersonChongZhi; it stays null
     * until that request succeeds.
     */
    private PersoninfoUResp bankListResp;
    private ImageView iv_top_banner;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Called only from the complete_num 4 branch of the button, with the value "2".
     */
    private OnButtonClickListener mListener;

    /**
     * With the two-argument constructor, this setter is the only source of mListener; initView
     * supplies a listener only when the no-argument constructor ran.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * The implementation that initView installs ignores the value and asks the parent
     * ProductFragmentNew to switch to tab 1.
     */
    public interface OnButtonClickListener {
        void onButtonClick(String value);
    }

    public NewClientFragment() {
    }

    /**
     * context, callBack, aCache and options are set by this constructor. When the system recreates
     * the page through the no-argument constructor, initView takes the first three and the button
     * listener from the activity and the parent tab; options stay null (the image loader's defaults).
     */
    public NewClientFragment(Context context, CallBack mCallBack) {
        // The shared ImageLoader singleton is initialized here with a default configuration;
        // options give every banner load the same placeholder for the loading, empty and failed
        // cases.
        this.context = context;
        callBack = mCallBack;
        aCache = ACache.get(context);
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.net_newuser) // resource or drawable
                .showImageForEmptyUri(R.mipmap.net_newuser) // resource or drawable
                .showImageOnFail(R.mipmap.net_newuser) // resource or drawable
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.view_newbiearea;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A null context means the no-argument constructor ran. The parent fragment must then be a
        // CallBack, and a ProductFragmentNew by click time, or the casts throw ClassCastException.
        if (context == null) {
            context = requireActivity();
            callBack = (CallBack) getParentFragment();
            aCache = ACache.get(context);
            mListener = value -> ((ProductFragmentNew) getParentFragment()).onTabCheckedChange(1);
        }
        // These inherited values are the inputs that every request below signs and sends; most
        // request methods re-read them from preferences before use.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        ifSet = SharedPreferenceUtil.getInfoString(context, "ifset");//已经设置密码

        // view is the inflated layout built from getLayoutResource by the base class, so it must
        // exist before any lookups run.
        lvMyList = view.findViewById(R.id.lvMyList);
        iv_error = view.findViewById(R.id.iv_error);
        btn_jump = view.findViewById(R.id.btn_jump);
        line_left = view.findViewById(R.id.line_left);
        line_right = view.findViewById(R.id.line_right);
        tv_one = view.findViewById(R.id.tv_one);
        tv_two = view.findViewById(R.id.tv_two);
        tv_three = view.findViewById(R.id.tv_three);
        llNewEnjoy = view.findViewById(R.id.llNewEnjoy);
        iv_top_banner = view.findViewById(R.id.iv_top);
        refreshable_sv = view.findViewById(R.id.refreshable_sv);
        rlNoLogin = view.findViewById(R.id.rlNoLogin);
        // Only pull-down refresh is enabled, which is why the refresh listener acts only on
        // PULL_FROM_START.
        refreshable_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The banner height has to be set before layout so the page does not jump once the image
        // arrives.
        AutoCalcuImageviewHeight();
        // Taking focus away from the scroll view and giving it to the banner, then scrolling to
        // 0,0, keeps the page opened at its top instead of at the nested list.
        refreshable_sv.setFocusable(false);
        iv_top_banner.setFocusable(true);
        iv_top_banner.setFocusableInTouchMode(true);
        iv_top_banner.requestFocus();
        refreshable_sv.scrollTo(0, 0);

        // Each of the four receivers is registered as not exported, so other apps cannot deliver
        // these actions to it; onDestroyView unregisters all four from the same context.
        loginSucceedfication = new LoginSucceedfication();
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginsucceed");
        ContextCompat.registerReceiver(context, loginSucceedfication, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        exitLoginfication = new ExitLoginfication();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("exitlogin");
        ContextCompat.registerReceiver(context, exitLoginfication, filter1, ContextCompat.RECEIVER_NOT_EXPORTED);

        lNoSetPassword = new LoginsucceedNoSetPassword();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("loginsucceedNoSetPassword");
        ContextCompat.registerReceiver(context, lNoSetPassword, filter2, ContextCompat.RECEIVER_NOT_EXPORTED);

        payBack = new PayBack();
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction("PayCallBack");
        ContextCompat.registerReceiver(context, payBack, filter3, ContextCompat.RECEIVER_NOT_EXPORTED);
        // With no stored login state, the button starts with the set-password label until a
        // product response replaces it.
        if (TextUtils.isEmpty(islogin)) {
            btn_jump.setText("设置交易密码");
        }
        // Only the states "0" and "1" fetch the newuser flag here; other logged-in values skip
        // that request.
        if ((islogin.equals("0")) || (islogin.equals("1"))) {
            getUserInfor();
        }
        // Same logged-out rule as elsewhere: the login prompt replaces the product list. onResume
        // and the receivers repeat this toggle whenever the state may have changed.
        if ((TextUtils.isEmpty(islogin)) || (islogin.equals("3"))) {
            rlNoLogin.setVisibility(View.VISIBLE);
            lvMyList.setVisibility(View.GONE);
        } else {
            rlNoLogin.setVisibility(View.GONE);
            lvMyList.setVisibility(View.VISIBLE);

        }
        // The iffragment extra "0" tells LoginActivity it was opened from this page; a fast double
        // click is ignored.
        view.findViewById(R.id.bt_gtLogin).setOnClickListener(view -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("iffragment", "0");
                startActivity(intent);
            }
        });


        // Starts the banner, product and, when logged in, account requests for the first display.
        getNetNewbieData();

        // Both getProductData and shareData end the refresh in their callbacks, so whichever
        // finishes first stops the spinner.
        refreshable_sv.setOnRefreshListener(refreshView -> {

            // 下拉刷新
            // 判断下拉还是上拉
            if (refreshable_sv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                // 判断网络是否可用
                if (NetworkHelp.isNetworkAvailable(context)) {
                    getProductData();
                    shareData();
                } else {
                    ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                    // Even without a network the spinner must be stopped, or the pull-to-refresh
                    // view would stay in its refreshing state.
                    new FinishRefresh().execute();
                }
            }
        });

        // This handler is replaced by init1 after products load; until then it only acts for
        // logged-out users.
        btn_jump.setOnClickListener(v -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                if (NetworkHelp.isNetworkAvailable(context)) {
                    if ((TextUtils.isEmpty(islogin)) || (islogin.equals("3"))) {
                        startActivity(LoginActivity.class);
                    }

                } else {
                    ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                }
            }

        });
        // The HUD shown here is closed by dismiss in getPersonInfo's callbacks. Detail opens only
        // after the user-info request succeeds.
        lvMyList.setOnItemClickListener((parent, view, position, id) -> {
            showHud("加载中..");
            getPersonInfo(position);

        });

    }

    /**
     * Does nothing in the background and calls onRefreshComplete from onPostExecute, which runs on
     * the main thread. The refresh therefore ends after the current callback returns, not inside
     * it.
     */
    private class FinishRefresh extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            refreshable_sv.onRefreshComplete();

        }

    }

    /**
     * Requests get_product_number_new and hands the parsed ProductFragmentBean to
     * callBack.postView; this page does not display that result itself.
     */
    private void shareData() {
        LinkedHashMap params = new LinkedHashMap<>();
        // Preferences are re-read first, so a login or logout since the view was built is
        // reflected in the parameters.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        params.put("app_device", "1");
        params.put("app_ver", versionName);
        // Credentials are added only when logged in; a logged-out request carries just app_device,
        // app_ver and the signature.
        if ((!TextUtils.isEmpty(islogin)) && (!islogin.equals("3"))) {
            params.put("bao_user_id", bao_user_id);
            params.put("access_token", access_token);
        }

        // The signature is computed over the parameters already in the map and then added to it,
        // so it must stay the last entry put before the URL is built.
        String signMsg = Httphelp.getPaixu(context, params, appver_code);
        params.put("signMsg", signMsg);
        //发送网络请求
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_product_number_new", params);
        Log.i("aaa", "get_product_number_new" + url);
        // Uses a 10-second timeout and a 1000 ms cache expiry for GET responses; the other
        // requests here use 15 seconds.
        HttpUtils http = new HttpUtils(10 * 1000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        refreshable_sv.onRefreshComplete();
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");


                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        // The refresh ends on both success and failure. The whole body is parsed
                        // and passed on, with no check of status code or request flag.
                        refreshable_sv.onRefreshComplete();
                        //转换为Bean对象
                        ProductFragmentBean productFragmentBean = JsonUtils.fromJson(result.result, ProductFragmentBean.class);
                        callBack.postView(productFragmentBean);

                    }
                });
    }

    /**
     * The banner keeps a width-to-height ratio of 2.37 based on the screen width; for example,
     * 1080 pixels wide gives 1080 / 2.37 = 455.69, truncated to 455. context must be an Activity
     * for the cast.
     */
    private void AutoCalcuImageviewHeight() {
        float i = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 2.37F;
        int j = (int) i;
        iv_top_banner.getLayoutParams().height = j;
        iv_top_banner.requestLayout();
    }

    /**
     * The banner request always runs; products load only when the network is available. The
     * account request runs whenever the user is logged in, even offline.
     */
    public void getNetNewbieData() {
        getNewBanner();
        // 判断网络是否可用
        if (NetworkHelp.isNetworkAvailable(context)) {
            getProductData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
            // Reads the cached array string into anProduct. When something was cached, init2
            // resets the step indicators to their empty style; the list itself is not rebuilt from
            // the cache.
            if ((!TextUtils.isEmpty(anProduct = aCache.getAsString("NewProduct"))) && (!anProduct.equals(""))) {
                init2();
            }
        }
        // The empty branch leaves logged-out users without the account request, which needs
        // credentials.
        if ((TextUtils.isEmpty(islogin)) || (islogin.equals("3"))) {

        } else {
            getPersonChongZhi();
        }

    }

    /**
     * Puts the button label and all three steps and both lines into their not-yet-done style. The
     * same look is used after logout in ExitLoginfication.
     */
    private void init2() {
        btn_jump.setText("设置交易密码");
        tv_one.setTextColor(ContextCompat.getColor(requireActivity(), R.color.circle_bule));
        tv_one.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.round_solid_qiantao));
        tv_two.setTextColor(ContextCompat.getColor(requireActivity(), R.color.circle_bule));
        tv_two.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.round_solid_qiantao));
        tv_three.setTextColor(ContextCompat.getColor(requireActivity(), R.color.circle_bule));
        tv_three.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.round_solid_qiantao));
        line_left.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.imaginaryline));
        line_right.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.imaginaryline));
    }
    // 处理网络请求

    public void getProductData() {

        // The map is shared with every other request method, so it is emptied first to keep their
        // parameters out of this signature.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // Logged-out users are treated as new users and sent without credentials.
        if ((TextUtils.isEmpty(islogin)) || (islogin.equals("3"))) {
            isNewUser = true;
        } else {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        // Type "4" selects the product set this page shows. Together with page, it is part of the
        // signed input.
        map.put("page", pageIndex + "");
        map.put("type", "4");
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String plist = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_getProducts_info_v2", map);
        LogUtil.Log("plist===" + plist);
        Log.i("aaa", "获取用户详细信息 ===========" + plist);
        // 利用工具类发送网络请求
        HttpUtils http = new HttpUtils();
        // 配置网络访问的时间 ms为单位
        http.configTimeout(15 * 1000);
        // Within about one second, the same URL may be answered from xUtils' HTTP cache instead of
        // the network.
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, plist,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure, the refresh ends and the cached array is read back into
                        // anProduct. The list and steps keep whatever they last showed.
                        new FinishRefresh().execute();
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                        anProduct = aCache.getAsString("NewProduct");//读取缓存
                        System.out.println("anp==" + anProduct);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {

                        // 解析网络请求数据--json
                        new FinishRefresh().execute();
                        LogUtil.Log(result.result);
                        // Non-200 responses are ignored apart from ending the refresh.
                        if (result.statusCode == 200) {
                            String data = result.result;
                            Log.i("aaa", "获取用户详细信息 ===========" + data);
                            try {
                                JSONObject j1 = new JSONObject(data);
                                int request = j1.getInt("request");
                                String msg = j1.getString("msg");
                                JSONObject j2 = j1.getJSONObject("code");
                                // optJSONArray yields null when the code object has no product
                                // array; a missing request, msg or code key throws JSONException
                                // instead, which the catch only logs.
                                JSONArray array = j2.optJSONArray("product");
                                // The cache is written before the request flag is checked, so a
                                // response with request 0 also replaces the cached products.
                                aCache.put("NewProduct", array); //写入缓存
                                // For request 1, the same body is parsed a second time into
                                // ProductListBean, and init1 redraws from that bean.
                                if (request == 1) {
                                    ProductListBean productListBean = JsonUtils.fromJson(data, ProductListBean.class);
                                    //刷新数据
                                    init1(productListBean);
                                } else if (request == 0) {

                                    ToastUtils.showToast(context, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Redraws the list, the button and the step indicators from one product response. It runs on
     * every successful load, so each piece is set again rather than updated.
     */
    private void init1(ProductListBean productListBean) {

        // Clearing before adding makes a refresh replace the rows instead of appending the same
        // products again.
        productList.clear();
        productList.addAll(productListBean.code.product);
        if (productList.size() == 0) {
            // With no products, the whole new-user product block is hidden and the old adapter is
            // left in place.
            llNewEnjoy.setVisibility(View.GONE);
        } else {
            llNewEnjoy.setVisibility(View.VISIBLE);
            // A new adapter is built over productList on every load.
            lvMyList.setAdapter(adapter = new ProductAdapterNew(context, productList));
            adapter.notifyDataSetChanged();
            // The list sits inside a scroll view, so its height is set from the total height of
            // its rows; without this it would show only part of the list.
            UilityListHeight.setListViewHeightBasedOnChildren(lvMyList);
            long last_seconds = productList.get(0).last_seconds;
        }

        // The server decides the button label, which replaces the set-password text set earlier.
        btn_jump.setText(productListBean.code.button_name);

        // Replaces the initView handler. This lambda captures this response's bean, so clicks
        // follow the complete_num of the most recent load.
        btn_jump.setOnClickListener(v -> {

            if (!ButtonClickUtils.isFastDoubleClick()) {
                if ((TextUtils.isEmpty(islogin)) || (islogin.equals("3"))) {
                    startActivity(LoginActivity.class);
                } else {
                    Log.i("aaa", productListBean.code.complete_num + "complete_num=====");
                    // complete_num is the user's progress from the server: 0 not registered, 1 no
                    // trade password, 2 no real-name check, 3 verified but no deposit or
                    // investment, 4 deposited but never invested; any other value does nothing.
                    switch (productListBean.code.complete_num) {
                     /**complete_num 	0  表示未注册用户
                       complete_num 	1  表示 已注册未设置交易密码用户
                       complete_num 	2   表示已经设置交易密码，但是未实名认证用户
                       complete_num 	3  表示已经设置交易密码，已经实名认证，但是没有充值和投资用户
                       complete_num 	4 表示已经设置交易密码，已经实名认证，已经充值，但是没有投资用户
                       **/
                        case 0://未注册
                            startActivity(LoginActivity.class);
                            break;
                        case 1://注册未设置密码
                            LogUtils.e("set", "1111111111");
                            Intent intent = new Intent(context, ModifyTransactionPasswordActivity.class);
                            intent.putExtra("transaction", "0");
                            startActivity(intent);
                            break;
                        case 2://设置密码未实名
                            startActivity(NameAttestationActivity.class);
                            break;
                        case 3://实名未充值跳转到新手专享产品列表第一个
                            // Position 0 means the first product in productList; getPersonInfo
                            // shows a sold-out toast instead when the list is empty.
                            getPersonInfo(0);
                            break;
                        case 4:// 已经设置交易密码，已经实名认证，已经充值，但是没有投资用户
                            // The receiver of this event decides what happens next; the initView
                            // fallback switches the parent to its tab 1.
                            mListener.onButtonClick("2");
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Step styling follows complete_num. At 2 only the first step is filled; at 3 and 4 all
        // steps are filled and both lines turn blue. Values 0 and 1 leave the styling as it was.
        if (productListBean.code.complete_num == 2) {
            tv_one.setTextColor(getResources().getColor(R.color.bg_inner_color));
            tv_one.setBackground(getResources().getDrawable(R.drawable.round_solid));
            tv_two.setTextColor(getResources().getColor(R.color.circle_bule));
            tv_two.setBackground(getResources().getDrawable(R.drawable.round_solid_qiantao));
            tv_three.setTextColor(getResources().getColor(R.color.circle_bule));
            tv_three.setBackground(getResources().getDrawable(R.drawable.round_solid_qiantao));
            line_right.setBackground(getResources().getDrawable(R.drawable.imaginaryline));
            line_left.setBackground(getResources().getDrawable(R.drawable.imaginaryline));
        } else if (productListBean.code.complete_num == 3) {
            // Steps 3 and 4 use identical styling, taken from context rather than the fragment's
            // own resources.
            tv_one.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
            tv_one.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
            tv_two.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
            tv_two.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
            tv_three.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
            tv_three.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
            line_left.setBackground(context.getResources().getDrawable(R.drawable.imaginarylineblue));
            line_right.setBackground(context.getResources().getDrawable(R.drawable.imaginarylineblue));


        } else if (productListBean.code.complete_num == 4) {

            tv_one.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
            tv_one.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
            tv_two.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
            tv_two.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
            tv_three.setTextColor(context.getResources().getColor(R.color.bg_inner_color));
            tv_three.setBackground(context.getResources().getDrawable(R.drawable.round_solid));
            line_left.setBackground(context.getResources().getDrawable(R.drawable.imaginarylineblue));
            line_right.setBackground(context.getResources().getDrawable(R.drawable.imaginarylineblue));
        }
    }

    /**
     * Asks get_u_info only to learn whether the account still counts as a new user. It assumes the
     * credential fields were already loaded by the caller.
     */
    private void getUserInfor() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String plist = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);
        Log.i("aaa", "获取用户详细信息 ===========" + plist);
        // 利用工具类发送网络请求
        HttpUtils http = new HttpUtils();
        // 配置网络访问的时间 ms为单位
        http.configTimeout(15 * 1000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, plist, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");

            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                // 解析网络请求数据--json
                LogUtil.Log(result.result);
                if (result.statusCode == 200) {
                    String data = result.result;
                    Log.i("aaa", "获取用户详细信息 ===========" + data);
                    try {
                        JSONObject j1 = new JSONObject(data);
                        int request = j1.getInt("request");
                        String msg = j1.getString("msg");
                        JSONObject j2 = j1.getJSONObject("code");
                        if (request == 1) {
                            // A missing or non-boolean newuser value throws JSONException, which
                            // is logged and leaves isNewUser unchanged.
                            isNewUser = j2.getBoolean("newuser");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //获取用户信息后进入产品详情
    private void getPersonInfo(int position) {
        // Checks the session with get_u_info before opening a product's detail page. position must
        // be a valid index into productList, and both item clicks and complete_num 3 rely on that.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        ifSet = SharedPreferenceUtil.getInfoString(context, "ifset");
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String uInfo = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);
        Log.i("aaa", "获取用户详细信息 ===========" + uInfo);
        // 利用工具类发送网络请求
        HttpUtils http = new HttpUtils();
        // 配置网络访问的时间 ms为单位
        http.configTimeout(15 * 1000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, uInfo, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Closes the loading HUD on both outcomes so it never stays on screen.
                dismiss();
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");

            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                // 解析网络请求数据--json
                dismiss();
                String data = result.result;
                try {
                    JSONObject j1 = new JSONObject(data);
                    // request is read as a string here; getString turns a numeric 1 into "1", so
                    // either JSON form passes.
                    String request = j1.getString("request");
                    String msg = j1.getString("msg");
                    if (request.equals("1")) {
                        Log.i("aaa", "请求的数据====" + data);

                        // The body is parsed only after request is "1", so the name_real value
                        // saved below comes from a valid response.
                        PersoninfoUResp perApply = new GsonBuilder()
                                .enableComplexMapKeySerialization()
                                .create().fromJson(data, PersoninfoUResp.class);

                        // The real name is stored before navigation so the detail flow can read it
                        // from preferences.
                        SharedPreferenceUtil.putInfoString(context, "name_real", perApply.code.info.name_real);
                        if (productList.isEmpty()) {
                            ToastUtils.showToast(context, "新手专享产品已经售罄,清选择其他类型产品！");
                        } else {
                            // The product id at this position is passed to the detail page along
                            // with the mode value "0".
                            YXGT.gotoProductDetail(context, productList.get(position).id, "0");
                        }

                    } else {
                        ToastUtils.showToast(context, msg);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getPersonChongZhi() {
        // Fetches get_u_info and keeps the parsed result in bankListResp; request "0" shows the
        // server's message and other values are ignored.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String uInfo = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);
        Log.i("aaa", "获取用户详细信息 ===========" + uInfo);
        // 利用工具类发送网络请求
        HttpUtils http = new HttpUtils();
        // 配置网络访问的时间 ms为单位
        http.configTimeout(15 * 1000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, uInfo, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");

            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                // 解析网络请求数据--json

                String data = result.result;
                Log.i("aaa", "获取用户详细信息 ===========" + data);
                try {
                    JSONObject j1 = new JSONObject(data);
                    String request = j1.getString("request");
                    String msg = j1.getString("msg");
                    if (request.equals("1")) {

                        PersoninfoUResp perApply = JsonUtils.fromJson(data, PersoninfoUResp.class);
                        // The field is replaced only on success, so a failed request keeps the
                        // previous response.
                        bankListResp = perApply;

                    } else if (request.equals("0")) {
                        ToastUtils.showToast(context, msg);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The banner request carries no user credentials, so it runs the same way for logged-in and
     * logged-out users.
     */
    private void getNewBanner() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // Only app_device and app_ver are signed here.
        String signMsg = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", signMsg);
        String uInfo = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getShowbanner", map);
        Log.d("===newbanner===" + uInfo);
        // 利用工具类发送网络请求
        HttpUtils http = new HttpUtils();
        // 配置网络访问的时间 ms为单位
        http.configTimeout(15 * 1000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, uInfo, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");

            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                // 解析网络请求数据--json
                LogUtil.Log(result.result);
                if (result.statusCode == 200) {
                    String data = result.result;
                    try {
                        JSONObject j1 = new JSONObject(data);
                        int request = j1.getInt("request");
                        String msg = j1.getString("msg");
                        // A response without a code object throws here, before the request flag is
                        // checked, and nothing is displayed.
                        JSONObject j2 = j1.getJSONObject("code");
                        if (request == 1) {
                            ShowBannerBean showBannerBean = new GsonBuilder()
                                    .enableComplexMapKeySerialization()
                                    .create().fromJson(data, ShowBannerBean.class);
                            //刷新数据
                            if (!TextUtils.isEmpty(showBannerBean.code.banner_xinshou) && !showBannerBean.code.banner_xinshou.equals("")) {
                                System.out.println("bann==" + showBannerBean.code.banner_xinshou);
                                imageLoader.displayImage(showBannerBean.code.banner_xinshou, iv_top_banner, options);

                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs on every return to the page, so login state, the list/prompt toggle, products and share
     * data all reload after any other screen closes.
     */
    @Override
    public void onResume() {

        super.onResume();
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        if ((TextUtils.isEmpty(islogin)) || (islogin.equals("3"))) {
            rlNoLogin.setVisibility(View.VISIBLE);
            lvMyList.setVisibility(View.GONE);
        } else {
            rlNoLogin.setVisibility(View.GONE);
            lvMyList.setVisibility(View.VISIBLE);
        }
        // Ends any refresh that was left showing when the page was paused.
        new FinishRefresh().execute();
        LogUtils.e("onResume", "onResumeonResumeonResume");
        getProductData();
        shareData();

    }

    /**
     * Unregisters all four receivers from initView; a receiver registered on one context and
     * unregistered on another would throw IllegalArgumentException.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context.unregisterReceiver(loginSucceedfication);
        context.unregisterReceiver(exitLoginfication);
        context.unregisterReceiver(lNoSetPassword);
        context.unregisterReceiver(payBack);
    }

    // 登录成功设置广播
    class LoginSucceedfication extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // The new login state arrives in the broadcast and is saved back to preferences, so
            // later reads of is_login agree with it.
            islogin = arg1.getStringExtra("is_login");
            Log.d("===========", "onre" + islogin);
            SharedPreferenceUtil.putInfoString(context, "is_login", islogin);
            versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
            appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
            access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
            bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
            // The empty branch skips the new-user check for logged-out states; any other value
            // fetches it.
            if ((TextUtils.isEmpty(islogin)) || (islogin.equals("3"))) {

            } else {
                getUserInfor();
            }
            // Reloads the banner, products and account data with the credentials just read.
            getNetNewbieData();
            if ((TextUtils.isEmpty(islogin)) || (islogin.equals("3"))) {

                rlNoLogin.setVisibility(View.VISIBLE);
                lvMyList.setVisibility(View.GONE);
            } else {
                rlNoLogin.setVisibility(View.GONE);
                lvMyList.setVisibility(View.VISIBLE);

            }
        }

    }


    // 退出登录广播
    class ExitLoginfication extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Only bao_user_id is re-read; the other credentials keep their earlier values for the
            // product request below.
            islogin = arg1.getStringExtra("is_login");
            SharedPreferenceUtil.putInfoString(context, "is_login", islogin);
            bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
            // The product request is sent with the new state, so a "3" value drops the credentials
            // and asks as a logged-out user.
            getProductData();
            // A "3" state puts the steps and button back to their starting look, like init2,
            // before the next product response redraws them.
            if ((!TextUtils.isEmpty(islogin)) && (islogin.equals("3"))) {

                tv_one.setTextColor(getResources().getColor(R.color.circle_bule));
                tv_one.setBackground(getResources().getDrawable(R.drawable.round_solid_qiantao));
                tv_two.setTextColor(getResources().getColor(R.color.circle_bule));
                tv_two.setBackground(getResources().getDrawable(R.drawable.round_solid_qiantao));
                tv_three.setTextColor(getResources().getColor(R.color.circle_bule));
                tv_three.setBackground(getResources().getDrawable(R.drawable.round_solid_qiantao));
                line_left.setBackground(getResources().getDrawable(R.drawable.imaginaryline));
                line_right.setBackground(getResources().getDrawable(R.drawable.imaginaryline));
                btn_jump.setText("设置交易密码");
            }
            if ((TextUtils.isEmpty(islogin)) || (islogin.equals("3"))) {
                rlNoLogin.setVisibility(View.VISIBLE);
                lvMyList.setVisibility(View.GONE);
            } else {
                rlNoLogin.setVisibility(View.GONE);
                lvMyList.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Handles the PayCallBack action: it reloads credentials and refreshes products after a delay,
     * leaving the view toggles unchanged.
     */
    class PayBack extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
            versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
            appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
            access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
            bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
            // 延迟刷新产品列表
            Handler handler = new Handler();
            // The Handler uses the looper of the thread running onReceive, so getProductData runs
            // there 3000 ms later. If the view is gone by then, the reload still runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getProductData();

                }
            }, 3000);
        }

    }

    class LoginsucceedNoSetPassword extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {

            // Same flow as the login receiver, except only the state "1" fetches the new-user
            // flag.
            islogin = arg1.getStringExtra("is_login");
            SharedPreferenceUtil.putInfoString(context, "is_login", islogin);
            versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
            appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
            access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
            bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
            if (islogin.equals("1")) {
                getUserInfor();
            }
            getNetNewbieData();
            if ((TextUtils.isEmpty(islogin)) || (islogin.equals("3"))) {

                rlNoLogin.setVisibility(View.VISIBLE);
                lvMyList.setVisibility(View.GONE);
            } else {
                rlNoLogin.setVisibility(View.GONE);
                lvMyList.setVisibility(View.VISIBLE);

            }

        }

    }

}
