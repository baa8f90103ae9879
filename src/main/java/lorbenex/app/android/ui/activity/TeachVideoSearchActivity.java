/*
 * Runs a video search screen. On start it fetches category words and lists them as suggestions.
 * Tapping a word, or tapping the search label after typing, requests the first page of matching
 * videos, and pulling up on the result list fetches later pages and appends them. All three
 * request methods build signed parameters in the shared map, send a GET with xUtils, parse the
 * JSON with Gson when its request field is 1, and pass the bean to the main-looper handler, which
 * swaps lists, adapters and visibility. The fields condition and pageIndex carry the search term
 * and page between listeners, requests and callbacks, and the label of tv_search decides what a
 * tap on it does.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.HuVideoListBean;
import lorbenex.app.android.bean.HuVideoWordListBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.TeachVideoSearchAdapter;
import lorbenex.app.android.ui.adapter.YoukuTeachAdapter;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 类的作用 搜索界面
 */
public class TeachVideoSearchActivity extends BaseActivity {
    /**
     * Result list. It starts hidden and is shown in turn with lv_search, which holds the category
     * words, by the listeners and the handler.
     */
    private PullToRefreshListView lv_teach;
    private Context context;
    private RelativeLayout rl_nothing, rl_nothing_center;
    private ListView lv_search;
    private TextView tv_search, tv_noData;
    private ImageView ivDelete, iv_noData;
    /**
     * Request parameters shared by all three request methods; each clears and refills it, and
     * LinkedHashMap keeps the order of insertion.
     */
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    private String islogin, versionName, access_token, bao_user_id, appver_code;
    /**
     * Last first-page response. Its code.page_count caps pull-up paging, and it stays null until a
     * first page has arrived.
     */
    private HuVideoListBean teachVideoBean;
    /**
     * Page number sent as "page", counted from 1.
     */
    private int pageIndex = 1;
    private ArrayList<HuVideoListBean.HuVideoBean> videoList = new ArrayList<HuVideoListBean.HuVideoBean>();
    private ArrayList<HuVideoWordListBean.WordBean> searchList = new ArrayList<HuVideoWordListBean.WordBean>();
    private TeachVideoSearchAdapter searchAdapter;
    private EditText et_search;
    /**
     * Current search term, empty until the user searches or picks a category; load-more reuses it
     * so later pages match the first.
     */
    private String condition = "";

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_teachvideo_search);
        context = this;
        ScreenManager.getScreenManager().pushActivity(this);

    }

    @Override
    public void Instancebefore() {
        // Read once from preferences; versionName and appver_code feed every request's app_ver and
        // signature.
        islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
    }

    @Override
    public void initView() {

        lv_teach = (PullToRefreshListView) findViewById(R.id.lv_teach);
        // BOTH enables pull-down refresh and pull-up load-more; the handler narrows this from the
        // result count.
        lv_teach.setMode(PullToRefreshBase.Mode.BOTH);
        ((TextView) findViewById(R.id.tv_header_title)).setText("虎成论金");

        rl_nothing = (RelativeLayout) findViewById(R.id.rl_nothing);

        rl_nothing_center = (RelativeLayout) findViewById(R.id.rl_nothing_center);
        iv_noData = (ImageView) findViewById(R.id.iv_noData);
        tv_noData = (TextView) findViewById(R.id.tv_noData);
        lv_search = (ListView) findViewById(R.id.lv_search);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
        tv_search = (TextView) findViewById(R.id.tv_search);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        // Suggestions show first and results stay hidden until a search returns.
        lv_teach.setVisibility(View.GONE);
        lv_search.setVisibility(View.VISIBLE);
    }

    @Override
    public void InstanceAfter() {

        // When offline no category request is sent; only the placeholder and a toast appear.
        if (NetworkHelp.isNetworkAvailable(context)) {
            getWordData();
        } else {
            rl_nothing.setVisibility(View.VISIBLE);
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }

        findViewById(R.id.iv_backlayout).setOnClickListener(v -> {
            finish();
        });

        lv_teach.setOnRefreshListener(refreshView -> {
            // Pull-down reloads page 1 of the current condition.
            if (lv_teach.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                pageIndex = 1;
                getSearchVideoData();
                // The AsyncTask has empty background work, so onRefreshComplete runs on the main
                // thread after this listener returns, ending the indicator whether or not the
                // request has finished.
                new FinishRefresh().execute();
            } else if (lv_teach.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                // Example with page_count 3: pulls from pageIndex 1 move it to 2, then 3, and the
                // next pull only toasts. A null bean means no first page yet, which also toasts.
                if (teachVideoBean != null && pageIndex < teachVideoBean.code.page_count) {
                    pageIndex++;
                    loadmoreVideo();
                } else {
                    ToastUtils.showToast(context, "已加载完所有数据");
                }
                new FinishRefresh().execute();
            }
        });

        tv_search.setOnClickListener(v -> {

            // Results are shown before the label is checked; the cancel branch reverts this.
            lv_search.setVisibility(View.GONE);
            lv_teach.setVisibility(View.VISIBLE);
            // A cancel label means results are on screen, so the tap returns to suggestions and
            // restores the search label.
            if (tv_search.getText().toString().trim().equals("取消")) {
                tv_search.setText("搜索");
                lv_search.setVisibility(View.VISIBLE);
                lv_teach.setVisibility(View.GONE);
                rl_nothing.setVisibility(View.GONE);
            } else if (tv_search.getText().toString().trim().equals("搜索")) {
                //搜索虎成信息界面
                condition = et_search.getText().toString().replace(" ", "");
                // The typed text has only plain spaces removed, so "gold price" is sent as
                // "goldprice", and condition keeps it for later pages.
                getSearchVideoData();
            }


            //解决点击文字后的软键盘回弹问题
            tv_search.setFocusable(true);
            // Moving focus to tv_search takes it from et_search if that held it, firing
            // et_search's focus listener with hasFocus false.
            tv_search.setFocusableInTouchMode(true);
            tv_search.requestFocus();
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(tv_search.getWindowToken(), 0);

        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Any edit, including setText from code, resets the label to search and returns to
                // suggestions, so code that sets the text must set the label afterwards.
                tv_search.setText("搜索");
                lv_search.setVisibility(View.VISIBLE);
                lv_teach.setVisibility(View.GONE);
                rl_nothing.setVisibility(View.GONE);
                ivDelete.setVisibility(View.VISIBLE);
                // The delete icon shows only for non-blank text; "  " hides it.
                if (et_search.getText().toString().trim().isEmpty()) {
                    ivDelete.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged above, which also resets the label and
                // lists.
                et_search.setText("");
                ivDelete.setVisibility(View.GONE);
            }
        });
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus wipes the previous term, which fires onTextChanged, and shows
                // suggestions; losing focus shows the result list.
                if (hasFocus) {
                    et_search.setText("");
                    lv_search.setVisibility(View.VISIBLE);
                    lv_teach.setVisibility(View.GONE);
                    rl_nothing.setVisibility(View.GONE);
                } else {
                    lv_teach.setVisibility(View.VISIBLE);
                    lv_search.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 获取分类
     */
    private void getWordData() {
        // Cleared so no page or condition from an earlier search leaks into this request.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // The signature is computed before signMsg is put, so getPaixu sees only the parameters
        // above; any new parameter meant to be covered must be put before this call.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String urlString = CommonController.getInstance().getResult(
                YxbaoUrl.public_url + "get_video_class", map);
        LogUtil.Log("虎成论金word===" + urlString);
        HttpUtils httpUtils = new HttpUtils();
        // Fifteen-second timeout; a cached response is reused for at most 1000 ms.
        httpUtils.configTimeout(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, urlString,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String error) {
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                        rl_nothing.setVisibility(View.VISIBLE);
                        lv_teach.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // request 1 is success and 0 shows the server's msg; other values are
                            // ignored. A missing key throws JSONException, which is only printed.
                            int request = jsonObject.getInt("request");
                            String msg = jsonObject.getString("msg");

                            if (request == 1) {
                                Gson gson = new Gson();

                                HuVideoWordListBean wordListBean = gson.fromJson(
                                        result, HuVideoWordListBean.class);
                                Message message = new Message();
                                message.obj = wordListBean;
                                message.what = 1;
                                // dispatchMessage runs handleMessage at once on the calling thread
                                // instead of queueing it, unlike sendEmptyMessage in
                                // loadmoreVideo.
                                handler.dispatchMessage(message);

                            } else if (request == 0) {
                                ToastUtils.showToast(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //虎成论金列表
    private void getSearchVideoData() {
        // a new search always starts from the first page
        pageIndex = 1;
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("page", pageIndex + "");
        // condition may be empty when nothing has been typed.
        map.put("condition", condition);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String urlString = CommonController.getInstance().getResult(
                YxbaoUrl.public_url + "getVideo_list", map);
        LogUtil.Log("虎成论金searchVideo===" + urlString);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, urlString,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String error) {
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                        // A failed first page shows the placeholder in place of the result list.
                        rl_nothing.setVisibility(View.VISIBLE);
                        lv_teach.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int request = jsonObject.getInt("request");
                            String msg = jsonObject.getString("msg");

                            if (request == 1) {
                                Gson gson = new Gson();

                                HuVideoListBean videoListBean = gson.fromJson(result, HuVideoListBean.class);
                                Message message = new Message();
                                message.obj = videoListBean;
                                // what 2 makes the handler replace the result list with this page.
                                message.what = 2;
                                handler.dispatchMessage(message);
                            } else if (request == 0) {
                                ToastUtils.showToast(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载更多数据
     */
    private void loadmoreVideo() {
        // Unlike getSearchVideoData this keeps pageIndex, which the refresh listener has already
        // incremented.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("page", pageIndex + "");
        map.put("condition", condition);
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String urlString = CommonController.getInstance().getResult(
                YxbaoUrl.public_url + "getVideo_list", map);
        LogUtil.Log("虎成论金searchVideo==more=" + urlString);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, urlString,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String error) {
                        ToastUtils.showToast(context, "网络不给力，请稍后再试。");
                        // Rolls back the increment so the next pull retries the same page; a
                        // failure at page 3 leaves pageIndex at 2.
                        pageIndex--;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int request = jsonObject.getInt("request");
                            String msg = jsonObject.getString("msg");

                            if (request == 1) {
                                Gson gson = new Gson();

                                HuVideoListBean teachListBean = gson.fromJson(result, HuVideoListBean.class);
                                // Appended here in the callback before message 3 asks the adapter
                                // to redraw.
                                videoList.addAll(teachListBean.code.list);
                                // Queued on the main looper, so handleMessage runs on a later
                                // turn.
                                handler.sendEmptyMessage(3);
                            } else if (request == 0) {
                                ToastUtils.showToast(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Main-looper handler: what 1 carries category words, 2 a first page of videos, 3 signals that
     * more videos were appended.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Adapter for the result list, built anew each time a non-empty first page arrives.
        private YoukuTeachAdapter teachViewAdapter;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                HuVideoWordListBean wordListBean = (HuVideoWordListBean) msg.obj;
                // Replaces rather than appends, so a repeated word request does not duplicate
                // entries.
                searchList.clear();
                searchList.addAll(wordListBean.code);
                System.out.println("list == " + searchList.size());
                searchAdapter = new TeachVideoSearchAdapter(context, searchList);
                lv_search.setAdapter(searchAdapter);

                lv_search.setOnItemClickListener((parent, view, position, id) ->
                        {

                            // The tapped word's class_title becomes the term for this search and
                            // its later pages.
                            condition = searchList.get(position).class_title;
                            //解决点击文字后的软键盘回弹问题
                            tv_search.setFocusable(true);
                            tv_search.setFocusableInTouchMode(true);
                            tv_search.requestFocus();
                            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            manager.hideSoftInputFromWindow(tv_search.getWindowToken(), 0);

                            lv_search.setVisibility(View.GONE);
                            lv_teach.setVisibility(View.VISIBLE);
                            // setText fires onTextChanged, which sets the label to search and
                            // shows suggestions, so the cancel label and the search are applied
                            // after it; the handler also sets cancel when results arrive.
                            et_search.setText(condition);
                            tv_search.setText("取消");
                            getSearchVideoData();

                        }
                );
            }
            if (msg.what == 2) {

                // Cancel label so the next tap on tv_search returns to suggestions.
                tv_search.setText("取消");
                teachVideoBean = (HuVideoListBean) msg.obj;
                // Clear then add, so a first page replaces earlier results instead of extending
                // them.
                videoList.clear();
                videoList.addAll(teachVideoBean.code.list);
                lv_search.setVisibility(View.GONE);
                if (videoList.size() > 0) {
                    // One item disables pull-up since there is nothing to page; several keep both
                    // directions, and none shows the placeholder with pull-down only.
                    if (videoList.size() == 1) {
                        lv_teach.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        lv_teach.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    rl_nothing.setVisibility(View.GONE);
                    lv_teach.setVisibility(View.VISIBLE);
                    teachViewAdapter = new YoukuTeachAdapter(context, videoList);
                    lv_teach.setAdapter(teachViewAdapter);
                } else if (videoList.size() == 0) {
                    lv_teach.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    lv_teach.setVisibility(View.GONE);
                    rl_nothing.setVisibility(View.VISIBLE);
                    // The placeholder gets the no-product image and no-data text.
                    iv_noData.setBackgroundResource(R.mipmap.noproduct);
                    tv_noData.setText("暂无数据");


                }

            } else if (msg.what == 3) {
                // Redraws the adapter from the last non-empty first page and ends the pull-up
                // indicator.
                teachViewAdapter.notifyDataSetChanged();
                lv_teach.onRefreshComplete();
            }
        }
    };

    /**
     * Exists only to defer onRefreshComplete to the main thread's onPostExecute.
     */
    private class FinishRefresh extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            lv_teach.onRefreshComplete();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause for Umeng page tracking
        // to pair them.
        MobclickAgent.onPageStart("TeachVideoSearchActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TeachVideoSearchActivity");
        MobclickAgent.onPause(this);
    }
}
