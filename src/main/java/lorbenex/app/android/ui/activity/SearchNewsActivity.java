/*
 * Searches notices by title and pages through the results in a pull-to-refresh list. Tapping
 * search or pulling down sets pageIndex to 1 before calling getData. Pulling up increments
 * pageIndex first. getData builds a signed GET request from the stored session values and the
 * search text. Its callback replaces the list contents on page 1 and appends on later pages, then
 * switches between the list and the no-data view. pageIndex is shared state: a failed request
 * rolls it back by one, so the next pull-up asks for the same page again.
 */
package lorbenex.app.android.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.NoticeBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.PaymentNoticeAdapter;
import lorbenex.app.android.utils.LogUtil;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 搜索资讯
 *
 */

public class SearchNewsActivity extends BaseActivity{

    private TextView tvTop,tvSearch;
    private ImageView ivReturn;
    private String versionName;   //应用版本名称
    private String bao_user_id;   //用户id
    private String access_token;  //令牌
    private String appver_code;    //版本号（接口加密使用）
    private String islogin;    //用户登陆状态
    private PullToRefreshListView lvList;
    private EditText etSearch;
    private PaymentNoticeAdapter adapter;
    private NoticeBean bean;
    /**
     * This list is handed to the adapter in initView. After that it is only cleared or appended
     * to, never reassigned.
     */
    private ArrayList<NoticeBean.Notice> list = new ArrayList<>();
    /**
     * The page number starts at 1 and is sent as the "p" parameter.
     */
    private int pageIndex = 1;

    private RelativeLayout rlNoData;  //没有数据的显示界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_search_news);
    }

    @Override
    public void Instancebefore() {
    }

    @Override
    public void initView() {
        // Session values are read once here. A login or logout while this screen is open does not
        // change the parameters sent by getData.
        versionName = SharedPreferenceUtil.getInfoString(this, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(this, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(this, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(this, "appver_code");
        islogin = SharedPreferenceUtil.getInfoString(this, "is_login");

        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        etSearch = (EditText) findViewById(R.id.etSearch);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        lvList = (PullToRefreshListView) findViewById(R.id.lvList);

        rlNoData = (RelativeLayout) findViewById(R.id.rlNoData);

        tvTop.setText("搜索资讯");

        adapter = new PaymentNoticeAdapter(SearchNewsActivity.this,list);
        lvList.setAdapter(adapter);

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!TextUtils.isEmpty(etSearch.getText().toString())){
                    //新的搜索从第一页开始
                    pageIndex = 1;
                    getData();
                }else {
                    ToastUtils.showToast(SearchNewsActivity.this,"请输入搜索内容");
                }
            }
        });

        // BOTH enables pull-down and pull-up. The listener tells them apart with getCurrentMode.
        lvList.setMode(PullToRefreshBase.Mode.BOTH);
        lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                if (lvList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    //刷新
                    if (NetworkHelp.isNetworkAvailable(SearchNewsActivity.this)) {
                        pageIndex = 1;
                        getData();
                    } else {
                        // No request is sent without a network, so nothing else would end the
                        // refresh. FinishRefresh ends it on a later main-thread pass.
                        new FinishRefresh().execute();
                    }
                } else if (lvList.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    //加载更多
                    if (NetworkHelp.isNetworkAvailable(SearchNewsActivity.this)) {
                        // The page is advanced before the request, and onFailure undoes it. For
                        // example, at page 2 a pull-up asks for page 3; if that fails, pageIndex
                        // drops back to 2.
                        pageIndex++;
                        getData();
                    }
                    //结束刷新状态
                    new FinishRefresh().execute();
                }
            }
        });
    }

    @Override
    public void InstanceAfter() {
    }

    //获取数据
    private void getData() {

        // map is cleared first so keys from an earlier request do not stay in the parameters or in
        // the signature. One example is the user id and token.
        map.clear();
        map.put("app_device", "1"); //手机的系统
        map.put("app_ver", versionName); //应用版本名称
        map.put("p", String.valueOf(pageIndex));
        map.put("title", etSearch.getText().toString()); //搜索的内容

        // The user id and token are added only when is_login is neither "3" nor empty.
        if (!islogin.equals("3") && !TextUtils.isEmpty(islogin)){ //没登录不传用户id和令牌
            map.put("bao_user_id", bao_user_id); //用户id
            map.put("access_token", access_token);  //用户客户端当前令牌
        }

        //根据所有的请求参数生成校验字符串
        String sortString = Httphelp.getPaixu(this, map, appver_code);
        // The signature is computed from the map before signMsg is put, so it covers every other
        // parameter but not itself.
        map.put("signMsg", sortString); //校验参数

        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_notice_search", map);
        //只记录接口地址，不记录带令牌的参数
        LogUtil.Log("pastevents==url=" + YxbaoUrl.public_url + "get_notice_search");
        System.out.println("pasteve==" + YxbaoUrl.public_url + "get_notice_search");

        HttpUtils utils = new HttpUtils();
        // The timeout is 15 seconds. A cached GET response is kept for at most one second, so a
        // new search or refresh goes to the server.
        utils.configTimeout(1000 * 15);
        utils.configCurrentHttpCacheExpiry(1000 * 1);
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                lvList.onRefreshComplete();
                ToastUtils.showToast(SearchNewsActivity.this,"网络不给力，请稍后再试。");
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // The no-data view replaces the list only when nothing was loaded before. Pages
                // already shown stay visible after a failed pull-up.
                if (list.isEmpty()) {
                    lvList.setVisibility(View.GONE);
                    rlNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The refresh is ended before parsing, so it stops even when the JSON handling
                // below throws.
                lvList.onRefreshComplete();
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    // optInt gives 0 when "request" is missing, so such a response takes the else
                    // branch.
                    int request = object.optInt("request");
                    // getString throws when "msg" is absent. The catch below then leaves the list
                    // unchanged.
                    object.getString("msg");
                    if (request == 1) {

                        // The list is cleared only for page 1, so later pages add to it. For
                        // example, 10 items on page 1 plus 10 on page 2 show 20 rows.
                        if (pageIndex == 1) {
                            list.clear();
                        }

                        Gson gson = new Gson();
                        bean = gson.fromJson(result, NoticeBean.class);
                        // Results are appended only while the requested page is within page_count.
                        // With page_count 3, a request for page 4 appends nothing.
                        if (bean.code.page_count >= pageIndex) {
                            list.addAll(bean.code.notice);
                            adapter.notifyDataSetChanged();
                        }

                        if (list != null && list.size() != 0) {
                            rlNoData.setVisibility(View.GONE);
                            lvList.setVisibility(View.VISIBLE);
                        } else {
                            rlNoData.setVisibility(View.VISIBLE);
                            lvList.setVisibility(View.GONE);
                        }

                    } else {
                        // A non-success code empties the list, so the no-data view is shown
                        // whichever page was asked for.
                        list.clear();
                        if (list != null && list.size() != 0) {
                            rlNoData.setVisibility(View.GONE);
                            lvList.setVisibility(View.VISIBLE);
                        } else {
                            rlNoData.setVisibility(View.VISIBLE);
                            lvList.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //用于结束刷新状态
    private class FinishRefresh extends AsyncTask {

        /**
         * The background step does nothing. The task exists only so onPostExecute ends the refresh
         * state on the main thread after the current refresh callback has returned.
         */
        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            lvList.onRefreshComplete();
        }
    }
}
