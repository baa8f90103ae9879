/*
 * Shows one product type's list page by page, hidden behind a login panel whenever the stored
 * "is_login" value is empty or "3". initView registers three login broadcast receivers, sets up
 * the list and loads page 1; onDestroyView unregisters the receivers. Pulling from the start
 * resets to page 1 and also asks shareData to send fresh product counts to callBack, while pulling
 * from the end fetches the next page. Tapping an item first fetches the user's info, saves
 * "name_real", and only then opens that product's detail. getData and getPersonInfo both refill
 * the same inherited request map, so each clears it first.
 */
package lorbenex.app.android.ui.product.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseFragment;
import lorbenex.app.android.bean.PersoninfoUResp;
import lorbenex.app.android.bean.ProductFragmentBean;
import lorbenex.app.android.bean.ProductListBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.activity.LoginActivity;
import lorbenex.app.android.ui.product.adapter.ProductAdapterNew;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CallBack;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YXGT;
import lorbenex.app.android.utils.YxbaoUrl;

public class ProductListFragment extends BaseFragment {
    public PullToRefreshListView lvList;
    private ArrayList<ProductListBean.ProductListData> list;
    /**
     * Page sent with the next getData call, counting from 1; a failed load of a later page is
     * rolled back in onFailure.
     */
    private int pageIndex = 1;
    /**
     * Sent as the "type" request parameter; it is re-read from the arguments in initView so it
     * survives the fragment being recreated.
     */
    public String TypeId;
    private LoginSucceedfication loginSucceedfication;
    /**
     * Empty or "3" means logged out, and every visibility check in this class uses that same rule.
     */
    private String islogin;
    private RelativeLayout rlNoLogin;
    private ExitLoginfication exitLoginfication;
    /**
     * Receives the parsed result of shareData; after recreation it is the parent fragment instead
     * of the constructor argument.
     */
    private CallBack callBack;
    private ProductAdapterNew adapterNew;

    /** Used when the system recreates the page: the type comes from its arguments, the callback is its parent tab. */
    public ProductListFragment() {
        this(null, null);
    }

    /**
     * The type is copied into the arguments Bundle so initView can restore it, but the callback
     * cannot be stored there and is lost on recreation.
     */
    public ProductListFragment(String typeID, CallBack callBack) {
        TypeId = typeID;
        this.callBack = callBack;
        Bundle args = new Bundle();
        args.putString("TypeId", typeID);
        setArguments(args);
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_product_list;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both constructors set arguments, so this Bundle exists; a null type is sent as a null
        // "type" parameter.
        TypeId = getArguments().getString("TypeId");
        // The cast requires the parent fragment to implement CallBack.
        if (callBack == null) callBack = (CallBack) getParentFragment();
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        list = new ArrayList<ProductListBean.ProductListData>();
        lvList = (PullToRefreshListView) view.findViewById(R.id.lvList);
        rlNoLogin = (RelativeLayout) view.findViewById(R.id.rlNoLogin);
        // Cached for signing getData requests; getPersonInfo and shareData read these values again
        // before each call.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");

        // Each receiver handles one broadcast action, saves the "is_login" extra and toggles the
        // same two views; all three must stay registered until onDestroyView.
        loginSucceedfication = new LoginSucceedfication();
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginsucceed");
        registerAppReceiver(loginSucceedfication, filter);


        exitLoginfication = new ExitLoginfication();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("exitlogin");
        registerAppReceiver(exitLoginfication, filter2);


        lNoSetPassword = new LoginsucceedNoSetPassword();
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction("loginsucceedNoSetPassword");
        registerAppReceiver(lNoSetPassword, filter3);



        // Logged-out state: show the login panel and hide the list; the list is still loaded below
        // so it is ready once login succeeds.
        if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
            rlNoLogin.setVisibility(View.VISIBLE);
            lvList.setVisibility(View.GONE);
        } else {
            rlNoLogin.setVisibility(View.GONE);
            lvList.setVisibility(View.VISIBLE);
        }


        // Double taps are ignored so LoginActivity is not started twice.
        view.findViewById(R.id.bt_gtLogin).setOnClickListener(v -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                Intent intent3 = new Intent(context, LoginActivity.class);
                intent3.putExtra("iffragment", "0");
                startActivity(intent3);
            }
        });
        adapterNew = new ProductAdapterNew(context, list);
        lvList.setAdapter(adapterNew);
        // Both pull directions are enabled, and onRefresh tells them apart by the current mode.
        lvList.setMode(PullToRefreshBase.Mode.BOTH);
        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (lvList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        // Resetting to 1 makes getData's success handler clear the old rows before
                        // adding the new ones.
                        pageIndex = 1;
                        getData();
                        shareData();
                    } else {
                        // Offline, nothing is fetched and FinishRefresh only stops the refresh
                        // indicator.
                        new FinishRefresh().execute();
                    }

                } else if (lvList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        // Example: page 2 is showing, the user pulls up, and page 3 is requested;
                        // if that request fails, onFailure sets the page back to 2.
                        pageIndex++;
                        getData();
                    }
                    // The end pull is finished at once whether or not a request was sent; offline,
                    // pageIndex stays unchanged.
                    new FinishRefresh().execute();
                }

            }
        });
        lvList.setOnItemClickListener((parent, view, position, id) -> {

            // The HUD is dismissed in both callbacks of getPersonInfo.
            showHud("加载中..");
            // The raw click position is passed; getPersonInfo subtracts one to get the list index.
            getPersonInfo(position);
        });

        getData();

    }

    /**
     * From API 33 a receiver registered at runtime needs an export flag; not exported means only
     * broadcasts from inside the app reach it.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Makes a signed request to "get_u_info" with the current credentials, and on a "1" result
     * stores the real name before opening the detail of the clicked row.
     */
    private void getPersonInfo(final int position) {
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        // The signature is computed over the parameters already in the map, so "signMsg" has to be
        // added last.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("access_token", access_token);
        map.put("bao_user_id", bao_user_id);

        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        // The returned string is used as the GET URL below.
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_info", map);
        Log.i("aaa", "获取用户详细信息 ===========");
        HttpUtils http = new HttpUtils();
        // 15-second timeout, with cached responses kept for one second.
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String result) {
                dismiss();
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismiss();
                String result = responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(result);
                    // A missing "request" or "msg" key throws JSONException, which is only logged,
                    // so nothing opens and no toast appears; the HUD is already dismissed.
                    String requestFlag = obj.getString("request");
                    String msg = obj.getString("msg");
                    if (requestFlag.equals("1")) {
                        Log.i("aaa", "请求的数据====" + result);
                        PersoninfoUResp personinfoResp = JsonUtils.fromJson(result,PersoninfoUResp.class);
                        SharedPreferenceUtil.putInfoString(context, "name_real", personinfoResp.code.info.name_real);
                        // Click positions are one higher than list indices: position 1 opens
                        // list.get(0).
                        YXGT.gotoProductDetail(context, list.get(position - 1).id, TypeId);


                    } else {
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }

        });

    }


    private void getData() {
        // The page is captured now because pageIndex may change again before the callback runs.
        final int requestedPage = pageIndex;

        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("page", pageIndex + "");
        map.put("type", TypeId);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String anurlhhh = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_getProducts_info_v2", map);
        LogUtil.Log("anlist===" + anurlhhh);
        LogUtil.Log("anurl==" + anurlhhh);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, anurlhhh, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String result) {
                // Roll back only pages above 1, and only if no later pull changed pageIndex.
                // Example: page 3 requested and pageIndex still 3 gives 2; if a pull from the
                // start reset it to 1 meanwhile, it stays 1.
                if (requestedPage > 1 && pageIndex == requestedPage) {
                    pageIndex--;
                }
                new FinishRefresh().execute();
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Finishing first stops the refresh indicator even for a non-200 status or a JSON
                // error.
                new FinishRefresh().execute();
                if (responseInfo.statusCode == 200) {
                    String result = responseInfo.result;
                    LogUtil.Log("====产品" + result.toString());
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Compared here as an int, while getPersonInfo compares the same key as
                        // the string "1".
                        int requestFlag = obj.getInt("request");
                        // The value is unused, but a missing "msg" throws and skips the list
                        // update.
                        obj.getString("msg");
                        if (requestFlag == 1) {
                            ProductListBean resp = new Gson().fromJson(result,ProductListBean.class);
                            // This checks the current pageIndex rather than requestedPage, so page
                            // 1 replaces the rows and any later page appends to them.
                            if (pageIndex == 1) list.clear();
                            list.addAll(resp.code.product);
                            adapterNew.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }

        });

    }

    // 下拉刷新
    private class FinishRefresh extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread after the empty background step, so the refresh is completed
            // after the listener that started it has returned.
            lvList.onRefreshComplete();
        }
    }

    /**
     * Fetches product counts from "get_product_number_new" and passes the parsed body to callBack
     * without checking any status flag.
     */
    private void shareData() {
        // A local map, so this request leaves the shared map that getData and getPersonInfo use
        // untouched.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        String islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        SharedPreferenceUtil.getInfoString(context, "ifset");

        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // Credentials are sent only when logged in, using the same empty-or-"3" rule.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        String sign = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", sign);

        String ans = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_product_number_new", map);
        Log.i("aaa", "get_product_number_new");
        // A 10-second timeout is set through the constructor here.
        HttpUtils http = new HttpUtils(10000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, ans, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                ProductFragmentBean resp = new Gson().fromJson(result,ProductFragmentBean.class);
                callBack.postView(resp);
            }

        });
    }

    @Override
    public void onDestroyView() {
        // All three receivers registered in initView are unregistered here, because they were
        // registered on the context.
        context.unregisterReceiver(loginSucceedfication);
        context.unregisterReceiver(exitLoginfication);
        context.unregisterReceiver(lNoSetPassword);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored state is applied again each time the page returns, for example after
        // LoginActivity closes.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
            rlNoLogin.setVisibility(View.VISIBLE);
            lvList.setVisibility(View.GONE);
        } else {
            rlNoLogin.setVisibility(View.GONE);
            lvList.setVisibility(View.VISIBLE);
        }
    }

    class LoginSucceedfication extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives null, which is saved and treated as logged out.
            islogin = intent.getStringExtra("is_login");
            // The outer context is used because the onReceive parameter shadows it; saving the
            // value lets onResume and initView see the same state.
            SharedPreferenceUtil.putInfoString(ProductListFragment.this.context, "is_login", islogin);
            if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
                rlNoLogin.setVisibility(View.VISIBLE);
                lvList.setVisibility(View.GONE);
            } else {
                rlNoLogin.setVisibility(View.GONE);
                lvList.setVisibility(View.VISIBLE);
            }
        }

    }


    class ExitLoginfication extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same handling as the login receiver: the extra is saved and then decides which view
            // is shown.
            islogin = intent.getStringExtra("is_login");
            SharedPreferenceUtil.putInfoString(ProductListFragment.this.context, "is_login", islogin);
            if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
                rlNoLogin.setVisibility(View.VISIBLE);
                lvList.setVisibility(View.GONE);
            } else {
                rlNoLogin.setVisibility(View.GONE);
                lvList.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Created in initView and unregistered in onDestroyView together with the other two receivers.
     */
    private LoginsucceedNoSetPassword lNoSetPassword;

    class LoginsucceedNoSetPassword extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same handling as the other two receivers for the "loginsucceedNoSetPassword" action.
            islogin = intent.getStringExtra("is_login");
            SharedPreferenceUtil.putInfoString(ProductListFragment.this.context, "is_login", islogin);
            if (TextUtils.isEmpty(islogin) || islogin.equals("3")) {
                rlNoLogin.setVisibility(View.VISIBLE);
                lvList.setVisibility(View.GONE);
            } else {
                rlNoLogin.setVisibility(View.GONE);
                lvList.setVisibility(View.VISIBLE);
            }
        }
    }
}
