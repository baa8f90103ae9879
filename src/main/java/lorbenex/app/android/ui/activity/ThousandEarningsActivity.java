/*
 * Shows the user's pjsy earnings figure and a list of earnings rows fetched from the getUserwfsy
 * endpoint. initView reads the stored credentials, wires up the views and, when online, calls
 * getData, which signs the parameters and sends a GET request. A reply with request "1" is parsed
 * by Gson into ThousEarnResp and handed to handler. The handler fills the headline text, appends
 * the rows to tList, attaches a ThouEnnAdapter and resizes the ListView to fit every row. Other
 * replies show the server's msg, and failures show a generic toast.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.ThousEarnResp;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.http.NetworkHelp;
import lorbenex.app.android.ui.adapter.ThouEnnAdapter;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;
import lorbenex.app.android.utils.YxbaoUrl;

public class ThousandEarningsActivity extends BaseActivity {
	private Context context;
	private TextView tvTop,tvThousand;
    private ImageView ivReturn;
    private CustomToast customToast;
    private String versionName,appver_code,access_token,baouserid,signMsg;
    private ListView lvThousand;
    private ThouEnnAdapter thousandAdapter;
    /**
     * Rows from the reply build up here. Nothing clears this list, so a second successful response
     * would be appended after the first.
     */
    private ArrayList<ThousEarnResp.ThousEarnBean> tList = new ArrayList<ThousEarnResp.ThousEarnBean>();
    /**
     * Always four decimals. For example, pjsy "1.23456" is shown as "1.2346" and "2" as "2.0000".
     */
    private DecimalFormat format2= new DecimalFormat("0.0000");
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_thousand);
        context=ThousandEarningsActivity.this;
        ScreenManager.getScreenManager().pushActivity(this);
    }
	@Override
	public void Instancebefore() {
	}
	@Override
	public void initView() {
		customToast = new CustomToast(context);
        versionName=SharedPreferenceUtil.getInfoString(context, "versionName");
        appver_code=SharedPreferenceUtil.getInfoString(context, "appver_code");
        access_token=SharedPreferenceUtil.getInfoString(context, "access_token");
        baouserid=SharedPreferenceUtil.getInfoString(context, "bao_user_id");
		tvTop=(TextView)findViewById(R.id.tv_main_title);
        ivReturn = (ImageView)findViewById(R.id.back);
        tvThousand=(TextView)findViewById(R.id.tvThousand);
        lvThousand=(ListView)findViewById(R.id.lvThousand);
		tvTop.setText("万份收益");

        findViewById(R.id.llsss).requestFocus();

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The request starts here, straight after the credentials above are read, because
        // InstanceAfter is left empty in this class.
        if(NetworkHelp.isNetworkAvailable(context)) {
            getData();
        } else {
            ToastUtils.showToast(context, "网络已断开，请连接后重试。");
        }

	}

    /**
     * Builds the signed parameter map for getUserwfsy and sends it as a GET request with a 15 s
     * timeout. Only a reply with request "1" reaches handler.
     */
    private void getData() {
        // Clears keys from any earlier request, including signMsg, before the new set is signed.
        map.clear();
        map.put("access_token", access_token);
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        map.put("bao_user_id",baouserid);
        // signMsg is added after signing, so the signature covers only the four parameters above.
        String paixu = Httphelp.getPaixu(context, map, appver_code);
        map.put("signMsg",paixu);
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url+"getUserwfsy",map);
        System.out.println("万份收益=="+YxbaoUrl.public_url+"getUserwfsy");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(15000);  //15s
        httpUtils.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result=arg0.result;
                try {
                    JSONObject json = new JSONObject(result);
                    String request = json.getString("request");
                    String msg = json.getString("msg");
                    if(request.equals("1")){
                        Log.i("aaa","请求的数据===="+result);
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        ThousEarnResp thEarnResp = gson.fromJson(result,ThousEarnResp.class);
                        Message message = new Message();
                        message.obj = thEarnResp;
                        message.what = 1;
                        // dispatchMessage calls handleMessage directly on the current thread
                        // instead of queuing the message, so the views are updated inside this
                        // callback.
                        handler.dispatchMessage(message);
                    }else{
                        dismiss();
                        customToast.show(msg,10);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context,"网络不给力，请稍后再试。");
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast(context,"网络不给力，请稍后再试。");
            }
        });

    }

    /**
     * Turns a parsed ThousEarnResp into screen content. It reacts only to what == 1, which is the
     * value getData sets.
     */
    private Handler handler=new Handler() {
        public void handleMessage(android.os.Message msg) {
            if(msg.what==1){
                ThousEarnResp thErp = (ThousEarnResp) msg.obj;
                if(thErp.request.equals("1")){
                    // pjsy must be a numeric string for new BigDecimal to parse it before it is
                    // formatted to four decimals.
                    tvThousand.setText(format2.format(new BigDecimal(thErp.code.pjsy)));
                    // A null row list hides the ListView. An empty but non-null list stays visible
                    // and ends up with a height of zero.
                    if(thErp.code.data==null){
                        lvThousand.setVisibility(View.GONE);
                    }else{
                        lvThousand.setVisibility(View.VISIBLE);
                        tList.addAll(thErp.code.data);
                        // A new adapter is built over the shared tList each time, and the list is
                        // then resized because its rows are now known.
                        thousandAdapter = new ThouEnnAdapter(context, tList);
                        lvThousand.setAdapter(thousandAdapter);
                        //动态计算listview的高度
                        setListViewHeight(lvThousand);
                    }
                }else if(thErp.request.equals("0")){
                    customToast.show(thErp.msg,10);
                }
            }
        };
    };

    // 是通过Adapter 设置listview的高取决于每个item视图的大小,并不是item的数量。是高不是宽！
    public void setListViewHeight(ListView listView) {
        // Sets the ListView's height to the sum of every row's measured height plus the dividers
        // between rows, so all rows show at once. Nothing happens when no adapter is attached.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built fresh, with no recycled view, and measured with measure(0, 0), an
        // UNSPECIFIED spec in both directions, so it reports its natural height whatever the
        // list's width is.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
            // listItem.getMeasuredHeight()获取子项的高度
        }

        // With zero rows the divider term is zero, so the height is zero.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符的高度
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        // Example: rows of 50, 60 and 50 pixels with a 2-pixel divider give 160 + 2 × 2 = 164
        // pixels.
        listView.setLayoutParams(params);

    }

	@Override
	public void InstanceAfter() {
	}
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page session that onResume starts under the same name.
        MobclickAgent.onPageEnd("ThousandEarningsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ThousandEarningsActivity");
        MobclickAgent.onResume(this);
    }
}
