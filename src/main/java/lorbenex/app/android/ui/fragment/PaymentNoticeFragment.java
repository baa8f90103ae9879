/*
 * Loads a paged list of notices from the server and shows it in a ListView inside a
 * pull-to-refresh scroll view. `initView` reads the notice type from the arguments, binds the
 * adapter to the shared `list` and requests page 1. Pulling from the top resets to page 1 and
 * replaces the list. Pulling from the bottom asks for the next page and appends it, but only while
 * `pageIndex` is below the `page_count` of the last parsed response. `downData` carries a flag (1
 * replace, 2 append) so its callbacks know whether to clear the list or roll the page back.
 */
package lorbenex.app.android.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
import lorbenex.app.android.bean.NoticeBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.ui.adapter.PaymentNoticeAdapter;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;

public class PaymentNoticeFragment extends BaseFragment {
    /**
     * The adapter holds this same instance, so responses are cleared and added in place and then
     * announced with `notifyDataSetChanged`.
     */
    private ArrayList<NoticeBean.Notice> list;
    private ListView lvList;
    private PaymentNoticeAdapter adapter;
    private PullToRefreshScrollView refreshable_sv;
    /**
     * Last successfully parsed response. It stays null until the first success, and load-more is
     * refused while it is null.
     */
    private NoticeBean bean;
    /**
     * The value "0" means no `ntype` filter is sent with the request.
     */
    private String type;
    private RelativeLayout rlNoData;
    private TextView tvCoupon;

    /**
     * Stores the type in the arguments bundle, where `initView` reads it back. A fragment created
     * any other way has no arguments, and `initView` would fail.
     */
    public static PaymentNoticeFragment newInstance(String type) {
        PaymentNoticeFragment fragment = new PaymentNoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reused for every request and cleared at the start of `downData`, so parameters from an
     * earlier page never carry over.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    /**
     * 1-based page number sent as "p". It is bumped before a load-more request and decremented
     * again if that request fails.
     */
    private int pageIndex=1;
    @Override
    protected void initView(Bundle savedInstanceState) {
        type=getArguments().getString("type");
        list=new ArrayList<>();
        lvList = (ListView) view.findViewById(R.id.lvList);
        refreshable_sv = (PullToRefreshScrollView) view.findViewById(R.id.refreshable_sv);
        rlNoData = (RelativeLayout) view.findViewById(R.id.rlNoData);
        tvCoupon = (TextView) view.findViewById(R.id.tvCoupon);

        adapter = new PaymentNoticeAdapter(context, list);
        refreshable_sv = (PullToRefreshScrollView) view.findViewById(R.id.refreshable_sv);
        // BOTH enables pulling from the top to refresh and from the bottom to load more.
        // `onRefresh` tells them apart with `getCurrentMode`.
        refreshable_sv.setMode(PullToRefreshBase.Mode.BOTH);
        lvList.setAdapter(adapter);

        downData(1);

        refreshable_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshable_sv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    pageIndex=1;
                    downData(1);

                    // Ends the refresh spinner through an empty AsyncTask whose `onPostExecute`
                    // runs on the UI thread. It does not wait for the HTTP response, so the
                    // spinner closes whether or not the request succeeds.
                    new FinishRefresh().execute();
                } else if (refreshable_sv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // With `page_count` 3 and `pageIndex` 3, no request is made and the "all
                    // loaded" toast shows instead. The toast also shows while `bean` is still
                    // null.
                    if(bean!=null&&pageIndex<bean.code.page_count){
                        pageIndex++;
                        downData(2);
                    }else {
                        ToastUtils.showToast(context, "已加载完所有数据");
                    }
                    new FinishRefresh().execute();
                }
            }
        });


    }

    /**
     * flag 1 replaces the list and shows the empty panel on failure. flag 2 appends and, on
     * failure, only rolls `pageIndex` back.
     */
    private void downData(final int flag) {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("p",String.valueOf(pageIndex));
        // User id and token are sent only when the login flag is non-empty and not "3". These
        // fields are not declared in this class.
        if (!TextUtils.isEmpty(islogin)&&!islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        if(!type.equals("0")){
            map.put("ntype", type);
        }
        // The signature is computed over the parameters already in the map, so `signMsg` must be
        // added after every other parameter.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_notice_new_list", map);
        LogUtil.Log("pastevents==url=" + url);
        System.out.println("pasteve==" + url);
        final HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1 * 1000);
        http.send(HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Undoing the increment lets the next pull from the bottom retry the same
                        // page. A failed first load instead hides the list and shows the no-data
                        // panel with a timeout message.
                        if(flag==2){
                            pageIndex--;
                        }else{
                            lvList.setVisibility(View.GONE);
                            rlNoData.setVisibility(View.VISIBLE);
                            tvCoupon.setText("网络超时");
                        }
                        ToastUtils.showToast(context,"网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        String json = info.result;
                        try {
                            JSONObject object = new JSONObject(json);
                            // Only `request == 1` updates the screen. Any other value leaves the
                            // list as it was. `getString("msg")` throws when "msg` is absent, and
                            // the catch below then skips the update.
                            int request = object.optInt("request");
                            object.getString("msg");
                            if (request == 1) {
                                // Only a page-1 load clears the list; a load-more response is
                                // appended to what is already there.
                                if(flag==1){
                                    list.clear();
                                }
                                Gson gson = new Gson();
                                bean = gson.fromJson(json, NoticeBean.class);
                                list.addAll(bean.code.notice);
                                adapter.notifyDataSetChanged();
                                // An empty first page swaps the list for the no-data panel.
                                // Otherwise the list is shown and the panel hidden.
                                if(list==null||list.size()==0){
                                    lvList.setVisibility(View.GONE);
                                    rlNoData.setVisibility(View.VISIBLE);
                                }else{
                                    lvList.setVisibility(View.VISIBLE);
                                    rlNoData.setVisibility(View.GONE);
                                }
                                // Recomputes the ListView height from its children after each
                                // change to the data.
                                UilityListHeight.setListViewHeightBasedOnChildren(lvList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    /**
     * Has no background work. It exists so that `onPostExecute` calls `onRefreshComplete` on the
     * UI thread after the current refresh callback returns.
     */
    private class FinishRefresh extends AsyncTask<Object, Integer, Object> {

        @Override
        protected void onPostExecute(Object result) {
            refreshable_sv.onRefreshComplete();
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_payment_notice;
    }
}
