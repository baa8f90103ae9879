/*
 * Builds a pull-to-refresh list of repaid loans. getview inflates the layout, binds the adapter to
 * the shared items list and fires the first getRepayment request. Pulling from the top resets page
 * to 1; pulling from the bottom advances page while it is below the pageCount from the last
 * response. Page 1 replaces items and later pages append. Every exit path (success, failure or no
 * network) ends the refresh animation through FinishRefresh, and a failed next-page load steps
 * page back so that page is retried.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.InvestmentListResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.RepaymentAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

/**
 * 出借列表的"已回款"页：get_u_investment_list 以 type 2 取已回款的出借，下拉刷新，上拉加载下一页。
 */
public class RepaymentView {
    private final Context context;
    private PullToRefreshScrollView refreshablescroll;
    private ListViewForScrollView lvMyList;
    private RelativeLayout rlNoData, rl_Nonetwork;
    private RepaymentAdapter adapter;
    private final ArrayList<InvestmentListResp.InvestmentList.InvestmentItem> items = new ArrayList<>();
    /**
     * Shared by every request: cleared and refilled in a fixed insertion order before each one,
     * which LinkedHashMap preserves.
     */
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();
    private CustomToast customToast;
    /**
     * page is the page being requested, starting at 1. pageCount is the total the server last
     * reported and stays 1 until a response arrives, so a pull-up before then shows the "already
     * latest" toast.
     */
    private int page = 1;
    private int pageCount = 1;

    public RepaymentView(Context context) {
        this.context = context;
    }

    public View getview() {
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_interest_accrual, null);
        customToast = new CustomToast(context);
        rlNoData = view.findViewById(R.id.rlNoData);
        rl_Nonetwork = view.findViewById(R.id.rl_Nonetwork);
        lvMyList = view.findViewById(R.id.lvMyList);
        refreshablescroll = view.findViewById(R.id.refreshable_sv_homescroll);
        adapter = new RepaymentAdapter(context, items);
        lvMyList.setAdapter(adapter);
        refreshablescroll.setMode(Mode.BOTH);
        refreshablescroll.setOnRefreshListener((PullToRefreshBase<ScrollView> refreshView) -> {
            if (refreshablescroll.getCurrentMode() == Mode.PULL_FROM_START) {
                page = 1;
                getRepayment();
            } else if (page < pageCount) {
                page++;
                getRepayment();
            } else {
                customToast.show("已经是最新了", 10);
                // The indicator must still be ended although no request runs. FinishRefresh calls
                // onRefreshComplete on the main thread only after this listener has returned.
                new FinishRefresh().execute();
            }
        });
        getRepayment();
        return view;
    }

    private void getRepayment() {
        if (!NetworkHelp.isNetworkAvailable(context)) {
            customToast.show("网络已断开，请连接后重试。", 10);
            rl_Nonetwork.setVisibility(View.VISIBLE);
            new FinishRefresh().execute();
            // Undoes the pull-up's increment so the next pull-up asks for the same page again;
            // page 1 is never lowered.
            if (page > 1) page--;
            return;
        }
        rl_Nonetwork.setVisibility(View.GONE);
        String appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", SharedPreferenceUtil.getInfoString(context, "versionName"));
        map.put("bao_user_id", SharedPreferenceUtil.getInfoString(context, "bao_user_id"));
        map.put("access_token", SharedPreferenceUtil.getInfoString(context, "access_token"));
        map.put("p", page + "");
        map.put("type", "2");
        // getPaixu receives map as filled so far together with appver_code, so signMsg is put
        // after the six request fields.
        map.put("signMsg", Httphelp.getPaixu(context, map, appver_code));
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_investment_list", map);
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        // Waits at most 15 seconds, and keeps xUtils' cache for GET responses to one second.
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
                new FinishRefresh().execute();
                customToast.show("网络不给力，请稍后再试。", 10);
                if (page > 1) page--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                new FinishRefresh().execute();
                String result = responseInfo.result;
                String request = JsonUtils.getValue(result, "request");
                // A request value other than "1", or an empty code, counts as a server-side
                // failure: its msg is toasted and page is stepped back.
                if (request.equals("1") && !TextUtils.isEmpty(JsonUtils.getValue(result, "code"))) {
                    InvestmentListResp resp = JsonUtils.fromJson(result, InvestmentListResp.class);
                    // Page 1 (the first load or a pull-down) replaces the list; later pages
                    // append, so page 2's rows follow page 1's.
                    if (page == 1) {
                        items.clear();
                    }
                    items.addAll(resp.code.data);
                    // The latest page_count decides whether the next pull-up loads another page.
                    pageCount = resp.code.page_count;
                    adapter.notifyDataSetChanged();
                    rlNoData.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    customToast.show(JsonUtils.getValue(result, "msg"), 10);
                    if (page > 1) page--;
                }
            }
        });
    }

    /**
     * Does nothing in the background and exists only to run onRefreshComplete from onPostExecute.
     * A new instance is made at each use because an AsyncTask can execute only once.
     */
    private class FinishRefresh extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            refreshablescroll.onRefreshComplete();
        }
    }
}
