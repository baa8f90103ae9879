/*
 * Shows one borrow_type's repayment records as a paged list that reloads from page 1 on pull-down
 * and appends the next page on pull-up. Both gestures, and the first load in initView, go through
 * getData, which builds and signs a GET request. On a successful reply it either clears the shared
 * list (page 1) or appends to it, then refreshes the adapter. The pageIndex field is shared
 * between the gestures and the request callbacks, which roll it back when a later page fails.
 * Tapping a row opens BorrowDetailActivity with that record's id.
 */
package lorbenex.app.android.ui.usercenter.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseFragment;
import lorbenex.app.android.bean.RepaymentBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.usercenter.activity.BorrowDetailActivity;
import lorbenex.app.android.ui.usercenter.adapter.RepaymentAdapter;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class RepaymentListFragment extends BaseFragment {
    private PullToRefreshListView lvList;
    private String type;
    private RepaymentAdapter adapter;
    private ArrayList<RepaymentBean.RepayItem> list;
    /**
     * Page number sent as the p parameter; it starts at 1 and is reset to 1 on every pull-down.
     */
    private int pageIndex = 1;

    private String islogin, ifset, versionName, bao_user_id, access_token, appver_code;

    /**
     * Passes type through the argument bundle so initView can read it back; it becomes the
     * borrow_type request parameter.
     */
    public static RepaymentListFragment newInstance(String type) {
        RepaymentListFragment fragment = new RepaymentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_repayment_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        list = new ArrayList<>();
        type = getArguments().getString("type");

        lvList = (PullToRefreshListView) view.findViewById(R.id.lvList);
        adapter = new RepaymentAdapter(list,context);
        lvList.setAdapter(adapter);
        // BOTH enables pull-down and pull-up; the listener tells them apart by getCurrentMode.
        lvList.setMode(PullToRefreshBase.Mode.BOTH);
        lvList.setOnRefreshListener(refreshView -> {
            if (lvList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                if (NetworkHelp.isNetworkAvailable(context)) {
                    pageIndex = 1;
                    getData();
                } else {
                    // With no network no request is made, so FinishRefresh alone ends the
                    // pull-down animation.
                    new FinishRefresh().execute();
                }
            } else if (lvList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                if (NetworkHelp.isNetworkAvailable(context)) {
                    // Advanced before the request so getData asks for the next page; the callbacks
                    // undo this if that page fails, e.g. 3 drops back to 2 so the next pull-up
                    // asks for page 3 again.
                    pageIndex++;
                    getData();
                }
                new FinishRefresh().execute();
            }
        });
        getData();


        lvList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(context,BorrowDetailActivity.class);
            // The list view counts one row ahead of the data, so position 1 maps to list index 0.
            intent.putExtra("id",list.get(position-1).id);
            context.startActivity(intent);
        });
    }

    public void getData(){
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Credentials and version are re-read from preferences on every call, so a login or logout
        // between requests is picked up.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        ifset = SharedPreferenceUtil.getInfoString(context, "ifset");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // The user id and token are sent only when is_login is set and is not "3"; otherwise the
        // request goes without them.
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        map.put("borrow_type", type);
        map.put("p", pageIndex + "");
        // signMsg is computed from the entries already in the map, so it has to be added last; a
        // parameter put after this line would not be passed to getPaixu.
        map.put("signMsg", Httphelp.getPaixu(context, map, appver_code));
        String url = CommonController.getInstance().getResult(
                YxbaoUrl.public_url + "get_borrow_list", map);
        // 10000 ms connection timeout; responses are kept in the cache for at most 1000 ms, so
        // pulls more than a second apart fetch fresh data.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        lvList.onRefreshComplete();
                        // Rolls back the page advanced by pull-up; page 1 is never decremented.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        ToastUtils.showToast(context,"网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        lvList.onRefreshComplete();
                        String result = arg0.result;
                        LogUtil.Log(result);
                        try {
                            JSONObject data = new JSONObject(result);
                            // Only a request value of "1" counts as success; any other value
                            // leaves the list as it was.
                            if (data.optString("request").equals("1")) {
                                RepaymentBean getData = new Gson().fromJson(result, RepaymentBean.class);
                                // Page 1 replaces the contents, later pages append to them.
                                if (pageIndex==1){
                                    list.clear();
                                }
                                list.addAll(getData.code.borrow_list);
                                adapter.notifyDataSetChanged();
                            } else if (pageIndex > 1) {
                                pageIndex--;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                        }
                    }
                });
    }

    /**
     * Its background step does nothing; onPostExecute runs on the main thread after the refresh
     * listener has returned, so onRefreshComplete is not called from inside that listener.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 调用完成为止
            lvList.onRefreshComplete();
        }
    }
}
