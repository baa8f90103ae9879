/*
 * Shows a paged list of videos in a pull-to-refresh list, fetched from the getVideo_list endpoint.
 * getViedoData loads a page from scratch and hands the parsed result to the main-thread handler,
 * which replaces videoList and sets a new adapter. loadMore fetches the next page, appends it to
 * the same videoList and asks the handler to redraw. pageIndex is shared by both paths: pulling
 * down resets it to 1, and pulling up advances it while it is below the server's page_count,
 * rolling it back when that fetch fails or is refused. Both requests reuse one parameter map,
 * which is cleared and signed again each time.
 */
package lorbenex.app.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.HuVideoListBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.TeachVideoSearchAdapter;
import lorbenex.app.android.ui.adapter.YoukuTeachAdapter;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class TeachVideoActivity extends BaseActivity {
    private PullToRefreshListView lv_teach;
    private HuVideoListBean teachVideoBean;
    /**
     * One-based page number sent as the "page" parameter; a pull-up increments it before loadMore,
     * so it names the page being requested.
     */
    private int pageIndex = 1;
    private RelativeLayout rl_nothing, rl_nothing_center;
    private ImageView iv_noData;
    private TextView tv_noData;
    /**
     * Holds every loaded item; the adapter is built on this same list, so appending to it and
     * notifying is enough to show a new page.
     */
    private ArrayList<HuVideoListBean.HuVideoBean> videoList = new ArrayList<>();
    /**
     * Message 1 carries a freshly loaded HuVideoListBean and rebuilds the list; message 2 only
     * redraws after loadMore has appended to videoList.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Created by message 1 and reused by message 2; loadMore only runs once teachVideoBean is
        // set, and an empty first page leaves the list in pull-from-start mode.
        private YoukuTeachAdapter teachViewAdapter;
        @Override
        public void handleMessage(Message msg) {
            //刷新视频列表
            if (msg.what == 1) {
                teachVideoBean = (HuVideoListBean) msg.obj;
                videoList.clear();
                videoList.addAll(teachVideoBean.code.list);
                // A non-empty page shows the list; a single item enables only pull-down refresh,
                // while two or more also enable pull-up loading.
                if (videoList.size()!= 0) {
                    //有网络，有数据
                    if (videoList.size() == 1) {
                        lv_teach.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        lv_teach.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    rl_nothing.setVisibility(View.GONE);
                    lv_teach.setVisibility(View.VISIBLE);
                    // A new adapter is set on each full load, so a pull-down refresh drops every
                    // page appended before it.
                    teachViewAdapter = new YoukuTeachAdapter(context, videoList);
                    lv_teach.setAdapter(teachViewAdapter);
                } else {
                    // An empty result leaves only pull-down enabled and shows the placeholder with
                    // its no-data image and text.
                    lv_teach.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    lv_teach.setVisibility(View.GONE);
                    rl_nothing.setVisibility(View.VISIBLE);
                    iv_noData.setBackgroundResource(R.mipmap.nochange);
                    tv_noData.setText("暂无数据");
                }
            } else if (msg.what == 2) {
                //更新数据
                teachViewAdapter.notifyDataSetChanged();
                // Ends the pull-up indicator once the appended items are drawn.
                lv_teach.onRefreshComplete();
            }
        }
    };
    protected LinkedHashMap<String, String> map = new LinkedHashMap<>();
    private String islogin;
    private TextView tv_searchword;
    private TeachVideoSearchAdapter searchAdapter;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_teachvideo);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // These stored values feed the request parameters; islogin also decides whether loadMore
        // sends the user id and access token.
        islogin = getInfoString("is_login");
        versionName = getInfoString("versionName");
        appver_code = getInfoString("appver_code");
        access_token = getInfoString("access_token");
        bao_user_id = getInfoString("bao_user_id");

    }

    /**
     * findViewById实例化控件
     */
    @Override
    public void initView() {
        lv_teach = (PullToRefreshListView) findViewById(R.id.lv_teach);
        //设置可下拉刷新和上拉加载
        lv_teach.setMode(PullToRefreshBase.Mode.BOTH);
        TextView tv_title = (TextView) findViewById(R.id.tv_commontitle);
        tv_title.setText(getString(R.string.huchenglunjin));
        rl_nothing = (RelativeLayout) findViewById(R.id.rl_nothing);
        rl_nothing_center = (RelativeLayout) findViewById(R.id.rl_nothing_center);
        iv_noData = (ImageView) findViewById(R.id.iv_noData);
        tv_noData = (TextView) findViewById(R.id.tv_noData);
        tv_searchword = (TextView) findViewById(R.id.tv_searchword);

    }

    /**
     * 初始化完成后设置控件
     */

    @Override
    public void InstanceAfter() {
        //设置进入本页面请求的数据（视频列表数据）
        if (NetworkHelp.isNetworkAvailable(context)) {
            // Without a network no request is made and the placeholder replaces the list.
            getViedoData();
        } else {
            //网络不可用时的动作
            rl_nothing.setVisibility(View.VISIBLE);
            lv_teach.setVisibility(View.GONE);
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }

        View rl_commonback = findViewById(R.id.rl_commonback);
        rl_commonback.setOnClickListener(v -> finish());

        // Pull-down reloads page 1 and pull-up fetches the next page; in both cases FinishRefresh
        // stops the indicator, which can happen before the HTTP reply arrives.
        lv_teach.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) refreshView -> {
            if (lv_teach.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                pageIndex=1;
                getViedoData();
                new FinishRefresh().execute();
            }else if (lv_teach.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                // Example: with page_count 3 and pageIndex 3, no request is made and the
                // all-loaded toast appears; with pageIndex 2 it becomes 3 and page 3 is fetched.
                if (teachVideoBean != null && pageIndex < teachVideoBean.code.page_count) {
                    pageIndex++;
                    loadMore();
                }else {
                    //条目已经加载完全
                    ToastUtils.showToast(context,"已加载完所有数据");
                }
                new FinishRefresh().execute();
            }
        });
        findViewById(R.id.rl_search).setOnClickListener(v-> startActivity(TeachVideoSearchActivity.class));
        findViewById(R.id.tv_search).setOnClickListener(v-> startActivity(TeachVideoSearchActivity.class));
    }

    /**
     * Does no background work; its only effect is that onPostExecute runs later on the main thread
     * and calls onRefreshComplete after the listener has returned.
     */
    private class FinishRefresh extends AsyncTask {

        //FinishRefresh子类继承AsyncTask类，表示异步任务
        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            lv_teach.onRefreshComplete();//停止刷新
        }
    }

    //用于友盟分享结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the sharing library can finish its share callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void getViedoData() {
        // The map is shared with loadMore, so it is cleared first; otherwise the user id, token or
        // old signature from an earlier request would stay in it.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("page", pageIndex+"");
        // The signature is computed from the parameters put so far and then added itself, so it
        // must follow every other put.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        // The returned string is the full GET URL that is passed to send below.
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getVideo_list", map);
        LogUtil.Log("虎成论金===" + result);
        HttpUtils utils = new HttpUtils();
        // Timeout in milliseconds; the short cache expiry limits how long a cached GET reply can
        // be reused.
        utils.configTimeout(15000);
        utils.configCurrentHttpCacheExpiry(1000);
        utils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A list already on screen stays in place; only an empty list is swapped for the
                // placeholder.
                showLongToast();
                if (videoList.isEmpty()) {
                    rl_nothing.setVisibility(View.VISIBLE);
                    lv_teach.setVisibility(View.GONE);
                }
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    // request 1 means success and request 0 carries a message to show; any other
                    // value is ignored, and a missing field throws and is caught below.
                    int request = object.getInt("request");
                    String msg = object.getString("msg");
                    if (request == 1) {
                        HuVideoListBean videoListBean = JsonUtils.fromJson(result, HuVideoListBean.class);
                        Message message = Message.obtain();
                        message.obj = videoListBean;
                        message.what = 1;
                        // dispatchMessage runs handleMessage at once on the calling thread instead
                        // of queuing it.
                        handler.dispatchMessage(message);
                    } else if (request == 0) {
                        //提示错误信息
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadMore() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // Login details are sent only when islogin is non-empty and not "3".
        if (!TextUtils.isEmpty(islogin) && !islogin.equals("3")) {
            map.put("bao_user_id", bao_user_id);
            map.put("access_token", access_token);
        }
        map.put("page", pageIndex+"");
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String result = CommonController.getInstance().getResult(YxbaoUrl.public_url + "getVideo_list", map);
        LogUtil.Log("虎成论金==loadurl=");
        HttpUtils utils = new HttpUtils();
        utils.configTimeout(15000);
        utils.configCurrentHttpCacheExpiry(1000);
        utils.send(HttpRequest.HttpMethod.GET, result, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                // Undoes the increment made by the refresh listener, so the next pull-up asks for
                // the same page again.
                pageIndex--;
                if (videoList.isEmpty()) {
                    rl_nothing.setVisibility(View.VISIBLE);
                    lv_teach.setVisibility(View.GONE);
                }
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    int request = object.getInt("request");
                    String msg = object.getString("msg");
                    if (request == 1) {
                        HuVideoListBean videoListBean = JsonUtils.fromJson(result, HuVideoListBean.class);
                        // Appends to the list the adapter already holds; sendEmptyMessage queues
                        // message 2 so the main thread notifies the adapter.
                        videoList.addAll(videoListBean.code.list);
                        handler.sendEmptyMessage(2);
                    } else if (request == 0) {
                        // The server refused this page, so the counter is rolled back as on a
                        // network failure.
                        pageIndex--;
                        //提示错误信息
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start/end and resume/pause calls are paired across onResume and onPause so the
        // analytics library can time this screen.
        MobclickAgent.onPageStart("TeachVideoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TeachVideoActivity");
        MobclickAgent.onPause(this);
    }
}
