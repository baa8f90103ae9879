/*
 * Fetches the signed-in user's points tasks from the get_task_list endpoint and shows them in a
 * list. The screen checks connectivity and requests the list again each time it resumes, so status
 * changed on a task's detail screen shows on return. The request reuses the map, user fields and
 * context inherited from BaseActivity. A successful reply replaces the list's adapter, and a
 * refused one shows the server's message.
 */
package lorbenex.app.android.ui.activity;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.IntegralTaskBean;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.IntegralTaskListAdapter;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 积分任务列表：每个任务的状态，点击进入任务详情
 */
public class IntegralTaskActivity2 extends BaseActivity {
    /**
     * Gets a new adapter from each successful reply and stays empty until the first one arrives.
     */
    private ListView lv_task;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_integral_task);
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    public void Instancebefore() {
        // These four values are read from shared preferences; getTaskList sends the first three
        // and uses appver_code when signing.
        versionName = SharedPreferenceUtil.getInfoString(context, "versionName");
        bao_user_id = SharedPreferenceUtil.getInfoString(context, "bao_user_id");
        access_token = SharedPreferenceUtil.getInfoString(context, "access_token");
        appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
    }

    @Override
    public void initView() {
        TextView tvTop = (TextView) findViewById(R.id.head_title);
        tvTop.setText("积分任务");
        ImageView ivReturn = (ImageView) findViewById(R.id.back_img);
        ivReturn.setOnClickListener(v -> finish());
        lv_task = (ListView) findViewById(R.id.lv_task);
    }

    @Override
    public void InstanceAfter() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IntegralTaskActivity2");
        MobclickAgent.onResume(this);
        // 从任务详情返回时刷新任务状态
        if (NetworkHelp.isNetworkAvailable(context)) {
            getTaskList();
        } else {
            // No request is made while offline, so the list keeps whatever it last showed until a
            // later resume.
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }
    }

    /**
     * 获取积分任务列表
     */
    private void getTaskList() {
        // The map is shared with other requests of this activity, so it is cleared first to drop
        // keys left from an earlier call.
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        // The signature is computed over the four parameters above before signMsg itself is added,
        // so signMsg is not part of what it signs.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg", paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_task_list", map);
        HttpUtils httpUtils = new HttpUtils();
        // The request gives up after 15 000 ms, and a cached GET reply expires after 1000 ms, so a
        // reply older than one second is fetched anew.
        httpUtils.configTimeout(15000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Both "request" and "msg" must be present, even on success; if either is
                    // missing, the JSONException branch runs and the list is left as it was.
                    int request = jsonObject.getInt("request");
                    String msg = jsonObject.getString("msg");
                    // A value of 1 means success, and the whole reply is parsed into
                    // IntegralTaskBean; 0 means refused, and msg is shown; any other value does
                    // nothing.
                    if (request == 1) {
                        IntegralTaskBean taskBean = JsonUtils.fromJson(result, IntegralTaskBean.class);
                        lv_task.setAdapter(new IntegralTaskListAdapter(context, taskBean.code.list));
                    } else if (request == 0) {
                        ToastUtils.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, and the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart and onResume in onResume, so the analytics page session is closed
        // each time the screen leaves the foreground.
        MobclickAgent.onPageEnd("IntegralTaskActivity2");
        MobclickAgent.onPause(this);
    }
}
