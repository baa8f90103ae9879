/*
 * Shows a paged list of notices inside a pull-to-refresh scroll view, with a drop-down popup that
 * switches which notice type is fetched. InstanceAfter starts the first request. getData always
 * asks for page 1 and passes the parsed NewsBean to the handler with what 1, which rebuilds the
 * adapter. loadMore asks for page pageIndex, appends to newsList and sends what 2 to advance the
 * counter. The refresh listener, the popup and the handler share pageIndex, ntype, newsBean and
 * newsList, and the chosen ntype is also saved to shared preferences under "ntype".
 */
package lorbenex.app.android.ui.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.NewsBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.MediaReportAdapter;
import lorbenex.app.android.ui.adapter.PlatformAnnouncementAdapter;
import lorbenex.app.android.ui.adapter.TitleListAdapter;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.utils.YxbaoUrl;
import lorbenex.app.android.view.widget.ListViewForScrollView;

public class PlatformAnnouncementActivity extends BaseActivity {

    private ImageView ivReturn;
    private TextView tvTop;
    private ImageView iv_direction;
    private Button btn_loadmore;
    private PullToRefreshScrollView refreshable_sv_homescroll;
    private View view_load;
    private ListViewForScrollView lv_pulltorefresh;
    private int flag = 0;
    private PopupWindow popupWindowfind;
    private TitleListAdapter adaptertitle;
    /**
     * Titles shown in the header and in the popup list; the popup row position picks the ntype.
     */
    private ArrayList<String> listss = new ArrayList<>();
    private PlatformAnnouncementAdapter platformadapter;
    private int screenWidth;
    /**
     * Next page for loadMore to request. Page 1 always comes from getData, so this is set back to
     * 2 whenever the list starts over, and it is incremented only after a load-more reply arrives.
     */
    private long pageIndex = 2;
    /**
     * Notice type sent as the ntype query parameter; "1" and "3" are shown with
     * PlatformAnnouncementAdapter, "4" with MediaReportAdapter.
     */
    private String ntype = "1";
    private MediaReportAdapter mediaadapter;
    /**
     * Last page-1 reply; its code.page_count bounds load-more, and null means no page 1 has
     * arrived yet.
     */
    private NewsBean newsBean;


    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_platform_announcement);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // Values read through getInfoString into the fields that getData and loadMore put into
        // every query.
        versionName = getInfoString("versionName");
        appver_code = getInfoString("appver_code");
        bao_user_id = getInfoString("bao_user_id");
        access_token = getInfoString("access_token");
    }

    @Override
    public void initView() {
        ivReturn = (ImageView) findViewById(R.id.btn_back);

        iv_direction = (ImageView) findViewById(R.id.iv_direction);
        iv_direction.setVisibility(View.VISIBLE);

        tvTop = (TextView) findViewById(R.id.tv_top);

        btn_loadmore = (Button) findViewById(R.id.btn_loadmore);

        lv_pulltorefresh = (ListViewForScrollView) findViewById(R.id.lvMyList);

        refreshable_sv_homescroll = (PullToRefreshScrollView) findViewById(R.id.refreshable_sv_homescroll);
        // BOTH lets a pull down reload page 1 and a pull up fetch the next page; the listener
        // tells them apart with getCurrentMode.
        refreshable_sv_homescroll.setMode(PullToRefreshBase.Mode.BOTH);

        iv_direction.setVisibility(View.VISIBLE);

        // Screen width in pixels, used as the popup width and as its x offset when shown.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public void InstanceAfter() {
        listss.add("平台公告");
        listss.add("还款公告");
        // The header starts on the first title, matching the initial ntype "1".
        tvTop.setText(listss.get(0));
        getNetData();
        initPopupWindowVisit();

        ivReturn.setOnClickListener(v -> finish());
        iv_direction.setImageResource(R.mipmap.icon_xia);
        // Opening the popup also shows the llShade overlay and turns the arrow up; the item click
        // handler reverses both.
        findViewById(R.id.top).setOnClickListener(v1 -> {
            // 显示下拉菜单
            popupWindowfind.showAsDropDown(v1, screenWidth, 0);
            findViewById(R.id.llShade).setVisibility(View.VISIBLE);
            iv_direction.setImageResource(R.mipmap.icon_shang);
        });
        refreshable_sv_homescroll.setOnRefreshListener(refreshView -> {
            if (refreshable_sv_homescroll.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                // A pull up before any page 1 has arrived retries page 1 instead of paging.
                if (newsBean == null) {
                    getNetData();
                } else if (pageIndex <= newsBean.code.page_count) {
                    if (NetworkHelp.isNetworkAvailable(context)) {
                        loadMore();
                    } else {
                        ToastUtils.showToast(context, "网络已断开，请连接后重试。");
                    }
                } else {
                    btn_loadmore.setVisibility(View.GONE);
                    ToastUtils.showToast(context, "已加载完所有数据");
                }
                // The refresh indicator is ended right away by FinishRefresh, without waiting for
                // the reply.
                new FinishRefresh().execute();
            } else if (refreshable_sv_homescroll.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                // 第一页由getData加载，下一次加载更多从第二页开始
                pageIndex = 2;
                // Clearing the list and notifying both adapters empties the visible rows before
                // the new page 1 arrives, so old rows never show beside new ones.
                newsList.clear();
                if (platformadapter != null) {
                    platformadapter.notifyDataSetChanged();
                }
                if (mediaadapter != null) {
                    mediaadapter.notifyDataSetChanged();
                }
                getNetData();
                new FinishRefresh().execute();
            }
        });

    }

    /**
     * 是否联网
     */
    private void getNetData() {
        // Without a connection only a toast is shown and no request is made.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getData();
        } else
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
    }

    /**
     * 获取数据
     */
    private void getData() {
        //拼装参数
        map.clear();
        // Query for page 1. Httphelp.getPaixu receives the map filled so far together with
        // appver_code, and its result is stored as signMsg after every other entry.
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("p", "1");
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("ntype", ntype);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_notice_list", map);
        Log.i("aaa", url + "url============");
        System.out.println("mm===" + url);

        //访问网络获取数据
        HttpUtils http = new HttpUtils();
        // 15 second timeout; the one-second cache expiry limits how long a cached GET reply can
        // answer a repeated refresh.
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);

        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            private String request;
            private String info;

            @Override
            public void onFailure(HttpException e, String s) {
                showLongToast();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("aaa", result + "result============");
                try {
                    JSONObject json = new JSONObject(result);
                    request = json.getString("request");
                    info = json.getString("msg");
                    // "1" means success and "0" shows the server's msg. A missing request or msg
                    // field makes getString throw, so the reply is only logged through
                    // printStackTrace and nothing is shown.
                    if (request.equals("1")) {
                        NewsBean newsBean = JsonUtils.fromJson(result, NewsBean.class);
                        Message msg = Message.obtain();
                        msg.obj = newsBean;
                        msg.what = 1;
                        // dispatchMessage runs handleMessage at once on the calling thread rather
                        // than queueing the message.
                        handler.dispatchMessage(msg);
                    } else if (request.equals("0")) {
                        showLongToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载更多记录
     */
    private void loadMore() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // Same query as getData except that p carries pageIndex.
        map.put("p", pageIndex + "");
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        map.put("ntype", ntype);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_notice_list", map);
        Log.i("aaa", url + "url============");

        //访问网络获取数据
        HttpUtils http = new HttpUtils();
        http.configTimeout(15000);
        http.configCurrentHttpCacheExpiry(1000);

        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            private String request;
            private String info;

            @Override
            public void onFailure(HttpException e, String s) {
                showLongToast();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject json = new JSONObject(result);
                    request = json.getString("request");
                    info = json.getString("msg");
                    if (request.equals("1")) {
                        NewsBean newsBean = JsonUtils.fromJson(result, NewsBean.class);
                        // New rows are appended to the shared newsList here, before the handler
                        // runs, so the handler only needs to notify the adapter.
                        newsList.addAll(newsBean.code.notice);
                        handler.sendEmptyMessage(2);
                    } else if (request.equals("0")) {
                        showLongToast(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Backing list for whichever adapter is current. The adapters are built from this instance,
     * and the code only clears and refills it.
     */
    private ArrayList<NewsBean.NewsData> newsList = new ArrayList<>();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A page 1 reply replaces the list contents, and a new adapter is built for the
            // current ntype.
            if (msg.what == 1) {
                newsBean = (NewsBean) msg.obj;
                newsList.clear();
                newsList.addAll(newsBean.code.notice);
                if (newsList.size() != 0) {
                    if (ntype.equals("1")) {
                        platformadapter = new PlatformAnnouncementAdapter(context, newsList);
                        lv_pulltorefresh.setAdapter(platformadapter);
                    } else if (ntype.equals("3")) {
                        platformadapter = new PlatformAnnouncementAdapter(context, newsList);
                        lv_pulltorefresh.setAdapter(platformadapter);
                    } else if (ntype.equals("4")) {
                        mediaadapter = new MediaReportAdapter(context, newsList);
                        lv_pulltorefresh.setAdapter(mediaadapter);
                    }
                } else {
                    ToastUtils.showToast(context, "暂时没有数据");
                }
                // pageIndex is normally 2 here, so the button is hidden only when page_count is 1,
                // because 1 == 2 - 1.
                btn_loadmore.setVisibility(newsBean.code.page_count == pageIndex - 1 ? View.GONE : View.VISIBLE);
            } else if (msg.what == 2) {
                // The counter advances only after a successful load-more reply, so a failed
                // request leaves the next pull on the same page.
                pageIndex++;
                // Example: with page_count 3, once page 3 arrives pageIndex becomes 4, and 3 == 4
                // - 1 hides the button.
                if (newsBean.code.page_count == pageIndex - 1) {
                    btn_loadmore.setVisibility(View.GONE);
                }
                if (ntype.equals("1")) {
                    platformadapter.notifyDataSetChanged();
                }
                if (ntype.equals("3")) {
                    platformadapter.notifyDataSetChanged();
                }
                if (ntype.equals("4")) {
                    mediaadapter.notifyDataSetChanged();
                }

                // Remeasures the list's height from its rows after appending, then ends the
                // pull-up indicator.
                UilityListHeight.setListViewHeightBasedOnChildren(lv_pulltorefresh);
                refreshable_sv_homescroll.onRefreshComplete();
            }
        }
    };

    private void initPopupWindowVisit() {
        View pupWidview = getLayoutInflater().inflate(R.layout.show_sort_dialogs, null, false);
        ListView lv = (ListView) pupWidview.findViewById(R.id.lvAllCategory);
        // The popup spans the full screen width, wraps its content height, and is neither
        // focusable nor outside-touchable.
        popupWindowfind = new PopupWindow(pupWidview, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        adaptertitle = new TitleListAdapter(context, listss);
        lv.setAdapter(adaptertitle);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int selectIndex, long id) {
                // selectIndex on the title adapter marks the chosen row before it redraws.
                adaptertitle.selectIndex = selectIndex;
                adaptertitle.notifyDataSetChanged();
                tvTop.setText(adaptertitle.name);
                tvTop.setText(listss.get(selectIndex));
                findViewById(R.id.llShade).setVisibility(View.GONE);
                iv_direction.setImageResource(R.mipmap.icon_xia);
                popupWindowfind.dismiss();
                flag = 0;
                // Row 0 maps to ntype "1" and row 1 to "3". The value is also saved under "ntype",
                // which the detail screen reads to pick its title.
                if(selectIndex==0){
                    ntype = "1";
                    SharedPreferenceUtil.putInfoString(context, "ntype", ntype);

                }else if(selectIndex==1){
                    ntype = "3";
                    SharedPreferenceUtil.putInfoString(context, "ntype", ntype);
                }
                else if(selectIndex==2){
                    ntype = "4";
                    SharedPreferenceUtil.putInfoString(context, "ntype", ntype);
                }

                // Switching type restarts paging, so the next load-more after the new page 1 asks
                // for page 2.
                pageIndex = 2;
                getNetData();
            }
        });
        popupWindowfind.setBackgroundDrawable(new BitmapDrawable());
        popupWindowfind.setAnimationStyle(R.anim.photo_dialog_out_anim);
        popupWindowfind.setFocusable(false);
        popupWindowfind.setOutsideTouchable(false);
        // 监听PopupWindow什么时候消失
        popupWindowfind.setOnDismissListener(new poponDismissListener());
        popupWindowfind.dismiss();
        popupWindowfind.setOnDismissListener(new poponDismissListener());

    }

    /**
     * Sets the whole window's alpha; the popup's dismiss listener calls it with 1f to restore full
     * opacity.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    class poponDismissListener extends Activity implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Runs every time the popup closes, which keeps the window fully opaque after the
            // drop-down.
            backgroundAlpha(1f);
        }
    }

    /**
     * 刷新完成
     */
    private class FinishRefresh extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            // No background work is done; the task only makes onPostExecute run on the UI thread
            // after the refresh listener has returned.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            refreshable_sv_homescroll.onRefreshComplete();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page and session tracking are paired: onPageEnd before onPause here, and
        // onPageStart before onResume in onResume.
        MobclickAgent.onPageEnd("PlatformAnnouncementActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PlatformAnnouncementActivity");
        MobclickAgent.onResume(this);
    }

}
