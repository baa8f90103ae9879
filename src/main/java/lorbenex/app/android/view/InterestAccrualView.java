/*
 * Loads a signed-in user's investment list, shows it in a pull-to-refresh scroll view and pages in
 * more items on demand. The view is built by getview, whose setup fires a page-1 GET request. That
 * result reaches the main-looper handler as message 1, which fills the shared item list and the
 * adapter. Message 2 reloads page 1, and message 3 marks an appended page as shown. The list, the
 * page counter and the last page-1 response are shared state between the HTTP callbacks, the
 * refresh listeners and the handler. Paging by pulling from the end is enabled only once a
 * response reports more than one page.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.InvestmentListResp;
import lorbenex.app.android.bean.InvestmentListResp.InvestmentList.InvestmentItem;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

/**
 * The context passed in must be an Activity, since layout inflation and the window manager both
 * cast to it.
 */
public class InterestAccrualView {
    private Context context;
    private PullToRefreshScrollView refreshablescroll;
    private ArrayList<String> list;
    private ListViewForScrollView lvMyList;
    private ImageView image;
    private InterestAccrualAdapter adapter;
    private Button btn_loadmore;
    private RelativeLayout rl_Nonetwork;
    private RelativeLayout rlNoData;
    /**
     * Request parameters, cleared and refilled by each request method, so the two requests share
     * one map but never mix values.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    private String versionName;
    private String appver_code;
    private String access_token;
    private String bao_user_id;
    protected CustomToast customToast;
    /**
     * Next page to request for load-more. Page 1 comes from the initial load, so counting starts
     * at 2.
     */
    private int page = 2;
    /**
     * Last page-1 response. The refresh listener in refershbutton reads its page_count and data
     * from here.
     */
    private InvestmentListResp person;
    /**
     * Backing list handed to the adapter. Page 1 replaces its contents and load-more appends to
     * it, so the adapter must be notified after changes.
     */
    private ArrayList<InvestmentItem> investmentItems = new ArrayList<InvestmentItem>();
    private int width;

    public InterestAccrualView(Context context) {
        super();
        this.context = context;
    }

    /**
     * Inflates the layout, and initView then wires it up and may start the first request. Only
     * then is the screen width stored in the width field.
     */
    public View getview() {
        View view = ((Activity) context).getLayoutInflater().inflate(
                R.layout.view_interest_accrual, null);
        initView(view);
        WindowManager windowManagers = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕的宽度
        width = windowManagers.getDefaultDisplay().getWidth();
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        // Session values are read once here and reused by both request methods, so later changes
        // to the preferences are not seen until a new view is built.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context,
                "appver_code");
        access_token = SharedPreferenceUtil
                .getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context,
                "bao_user_id");
        customToast = new CustomToast(context);
        rlNoData = (RelativeLayout) view.findViewById(R.id.rlNoData);
        rl_Nonetwork = (RelativeLayout) view.findViewById(R.id.rl_Nonetwork);
        lvMyList = (ListViewForScrollView) view.findViewById(R.id.lvMyList);
        image = (ImageView) view.findViewById(R.id.image);
        btn_loadmore = (Button) view.findViewById(R.id.btn_loadmore);
        refreshablescroll = (PullToRefreshScrollView) view
                .findViewById(R.id.refreshable_sv_homescroll);

        // Without a network the request is skipped and the no-network panel is shown instead of
        // the list.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getInvestment();
            rl_Nonetwork.setVisibility(View.GONE);
        } else {
            customToast.show("网络已断开，请连接后重试。", 10);
            rl_Nonetwork.setVisibility(View.VISIBLE);
        }

        WindowManager windowManager = (WindowManager) ((Activity) this.context)
                .getWindowManager();
        // Local width and height, separate from the width field, taken from the activity's window
        // manager.
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        int Relheight = height / 2;
        int relwid = width / 2;
        Log.i("aaa", "tupian=======" + Relheight);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(

                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Top margin is a quarter of the screen height minus 95 px. For example, a 1920 px tall
        // screen gives Relheight 960 and a margin of 480 - 95 = 385 px.
        relParams.setMargins(0, Relheight / 2 - 95, 0, 0);

        view.findViewById(R.id.rl_Nodata).setLayoutParams(relParams);
        view.findViewById(R.id.rlNoCoupon).setLayoutParams(relParams);
        RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        relParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlNoData.setLayoutParams(relParam);
        rl_Nonetwork.setLayoutParams(relParam);
        // Initial listener, which only handles pull from start. It is replaced in refershbutton
        // when there is more than one page.
        refreshablescroll.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshablescroll.getCurrentMode() == Mode.PULL_FROM_START) {
                    // Message 2 is sent from a one-off executor thread to the main-looper handler.
                    // shutdown still lets the queued task run, then the thread ends.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(2);
                        }
                    });
                    executor.shutdown();
                }
            }
        });

    }

    /**
     * Switches the scroll view to both pull directions and installs a listener that handles paging
     * as well as reloading. It is called only from message 1, after the adapter exists, so message
     * 3 always finds a non-null adapter.
     */
    private void refershbutton() {
        refreshablescroll.setMode(Mode.BOTH);
        refreshablescroll.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The refresh is finished here unless a pull from the end has items to page
                // through. The load-more path itself finishes it later, through message 3 or its
                // failure branches.
                if (refreshablescroll.getCurrentMode() != Mode.PULL_FROM_END || person.code.data.size() == 0) {
                    new FinishRefresh().execute();
                }
                if (refreshablescroll.getCurrentMode() == Mode.PULL_FROM_END) {
                    // Paging stops once page passes page_count. With page_count 3, pulls request
                    // p=2 and then p=3, page becomes 4, and the next pull shows the up-to-date
                    // toast.
                    if (page <= person.code.page_count) {
                        if (NetworkHelp.isNetworkAvailable(context)) {
                            getInvestmentloadMore();
                            rl_Nonetwork.setVisibility(View.GONE);
                        } else {
                            customToast.show("网络已断开，请连接后重试。", 10);
                            rl_Nonetwork.setVisibility(View.VISIBLE);
                            new FinishRefresh().execute();
                        }

                    } else {

                        customToast.show("已经是最新了", 10);
                        new FinishRefresh().execute();
                    }
                } else if (refreshablescroll.getCurrentMode() == Mode.PULL_FROM_START) {
                    // A reload restarts paging from page 2, because message 2 fetches page 1
                    // again.
                    page = 2;
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(2);
                        }
                    });
                    executor.shutdown();
                }
            }
        });
    }

    /**
     * Requests the page held in page and appends its items. The page counter only advances when
     * message 3 is handled, so a failed request retries the same page.
     */
    private void getInvestmentloadMore() {
        map.clear();
        Log.i("aaa", (TextUtils.isEmpty(access_token) ? "empty" : "set") + "access_token=====");
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("p", page + "");
        // The signature is computed from the map as filled so far and only then added, so signMsg
        // is not part of its own input.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_investment_list", map);
        Log.i("aaa", "上拉加载获取数据 ===========");
        HttpUtils http = new HttpUtils();
        // Timeout is 15000 ms, and cached GET responses expire after 1000 ms.
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String message) {
                // Every failure path here ends the pull-to-refresh state so the footer does not
                // stay stuck loading.
                customToast.show("网络不给力，请稍后再试。", 10);
                refreshablescroll.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject json = new JSONObject(result);
                    String request = json.getString("request");
                    String msg = json.getString("msg");
                    if (request.equals("1")) {

                        InvestmentListResp resp = JsonUtils.fromJson(result,
                                InvestmentListResp.class);
                        Log.i("aaa", resp.code.data.size() + "size=========");

                        // Items are appended before message 3 is queued, so the notify calls in
                        // the handler see the new rows.
                        btn_loadmore.setVisibility(View.GONE);
                        investmentItems.addAll(resp.code.data);

                        handler.sendEmptyMessage(3);
                        Log.i("aaa", "请求的数据====" + result);

                    } else if (request.equals("0")) {

                        customToast.show(msg, 10);
                        refreshablescroll.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshablescroll.onRefreshComplete();
                }

            }
        });
    }

    /**
     * 计息中
     */
    private void getInvestment() {
        // Loads page 1 with the same parameter set as load-more, except that p is fixed to 1.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("p", "1");
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_investment_list", map);
        Log.i("aaa", "计息中 ===========");
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);

        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String message) {
                customToast.show("网络不给力，请稍后再试。", 10);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                int statusCode = responseInfo.statusCode;
                Log.i("aaa", statusCode + "statusCode=====");
                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String request = json.getString("request");
                        String msg = json.getString("msg");
                        // getString returns the code field as text. If it is empty, only the
                        // server message is shown and the list is left unchanged.
                        String code = json.getString("code");
                        if (request.equals("1")) {
                            if (TextUtils.isEmpty(code)) {
                                customToast.show(msg, 10);

                            } else {
                                InvestmentListResp resp = JsonUtils.fromJson(result, InvestmentListResp.class);
                                Message message = Message.obtain();
                                message.obj = resp;
                                message.what = 1;
                                // dispatchMessage runs handleMessage right away on the calling
                                // thread, rather than queueing the message on the main looper as
                                // sendEmptyMessage does.
                                handler.dispatchMessage(message);

                                Log.i("aaa", "请求的数据====" + result);
                            }
                        } else if (request.equals("0")) {

                            customToast.show(msg, 10);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    customToast.show("网络请求失败", 10);
                }
            }
        });
    }

    /**
     * Bound to the main looper, so sent messages are handled on the UI thread. The what codes are
     * 1 (page 1 parsed), 2 (reload) and 3 (a page was appended).
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                person = (InvestmentListResp) msg.obj;
                if (person.request != null) {
                    if (person.request.equals("1")) {

                        // Page 1 replaces all items, and a fresh adapter is set over the same
                        // list.
                        investmentItems.clear();
                        investmentItems.addAll(person.code.data);
                        adapter = new InterestAccrualAdapter(context,
                                investmentItems);
                        lvMyList.setAdapter(adapter);
                        if (person.code.data.size() == 0) {
                            rlNoData.setVisibility(View.VISIBLE);

                        } else {
                            rlNoData.setVisibility(View.GONE);
                        }
                        // Paging is enabled only when the server reports more than one page.
                        // Otherwise the view keeps the pull-from-start-only listener.
                        if (person.code.page_count > 1) {

                            refershbutton();
                        }
                    } else if (person.request.equals("0")) {
                        customToast.show(person.msg, 10);

                    }
                }
            } else if (msg.what == 2) {
                if (NetworkHelp.isNetworkAvailable(context)) {

                    getInvestment();
                    rl_Nonetwork.setVisibility(View.GONE);
                } else {
                    customToast.show("网络已断开，请连接后重试。", 10);
                    rl_Nonetwork.setVisibility(View.VISIBLE);
                }
                // Ends the refresh animation right away, without waiting for the reload request to
                // finish.
                new FinishRefresh().execute();
            } else if (msg.what == 3) {
                // The page counter moves to the next page only after a page has been appended.
                page++;
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
                refreshablescroll.onRefreshComplete();
                Log.i("aaa", investmentItems.size() + "investmentItems=====");

            }

        }
    };

    /**
     * Sets the list height to the sum of its item heights plus the dividers between them. For
     * example, 3 items of 100 px with a 2 px divider give 300 + 2 × 2 = 304. measure(0, 0)
     * measures each item with an unspecified size. An empty adapter gives a height of 0, and
     * Math.max keeps the divider count from going negative.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度

        listView.setLayoutParams(params);
    }

    /*
     * 结束刷新的异步类
     */
    private class FinishRefresh extends
            AsyncTask<Object, Object, Object> {
        /**
         * The background step does nothing. onPostExecute then calls onRefreshComplete on the main
         * thread after the current onRefresh callback has returned.
         */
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
