/*
 * Fetches one product's detail with ajax_get_product_detail, passing the intent's "id" as p_id and
 * "lsId" as ls_id, and lists the returned borrow_periods in an inline adapter. The title reads
 * product name plus term, the periods replace the contents of a single list field, and tvNone
 * shows only when that list ends up empty. A reply whose request is not "1" shows its msg as a
 * toast; a network failure shows a fixed toast and leaves the screen unchanged.
 */
package lorbenex.app.android.ui.usercenter.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.bean.ProductDetail;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 一笔出借的回款计划：extra "id" 为产品 id，"lsId" 为这笔出借的 id。
 * 以 ajax_get_product_detail 带 ls_id 取这笔出借各期的本金、利息和状态。
 */
public class ReturnMoneyActivity extends BaseActivity {

    /**
     * Final and shared by the adapter and the response callback; it is cleared and refilled, never
     * replaced, so the adapter keeps reading the current rows.
     */
    private final ArrayList<ProductDetail.BorrowBean> periods = new ArrayList<>();
    private TextView tvTitle, tvNone;
    private BaseAdapter adapter;

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_return_money);
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void initView() {
        ImageView iv_return = findViewById(R.id.iv_return);
        iv_return.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_top)).setText("回款计划");
        tvTitle = findViewById(R.id.tvTitle);
        tvNone = findViewById(R.id.tvNone);
        ListView lvList = findViewById(R.id.lvList);
        // Anonymous adapter without a ViewHolder: each bind looks up the six TextViews again with
        // findViewById on the reused row.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return periods.size();
            }

            @Override
            public Object getItem(int position) {
                return periods.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(ReturnMoneyActivity.this, R.layout.item_repayment_record, null);
                }
                ProductDetail.BorrowBean bean = periods.get(position);
                ((TextView) convertView.findViewById(R.id.tvTerm)).setText(bean.term);
                ((TextView) convertView.findViewById(R.id.tvData)).setText(bean.period_time);
                ((TextView) convertView.findViewById(R.id.tvJinE)).setText(bean.period_money_he);
                ((TextView) convertView.findViewById(R.id.tvBJ)).setText(bean.period_money_bj);
                ((TextView) convertView.findViewById(R.id.tvLiXi)).setText("+" + bean.period_money_lx);
                ((TextView) convertView.findViewById(R.id.tvState)).setText(bean.operator);
                return convertView;
            }
        };
        lvList.setAdapter(adapter);
    }

    @Override
    public void InstanceAfter() {
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", versionName);
        // A missing extra becomes the text "null" here, since "" + null concatenates to "null".
        map.put("p_id", "" + getIntent().getStringExtra("id"));
        map.put("ls_id", "" + getIntent().getStringExtra("lsId"));
        // Only page 1 is requested; no later page is fetched.
        map.put("page", "1");
        map.put("bao_user_id", bao_user_id);
        map.put("access_token", access_token);
        // signMsg is computed from the map once all other parameters are in it, then added last.
        map.put("signMsg", Httphelp.getPaixu(this, map, appver_code));
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_get_product_detail", map);
        // Ten-second timeout; a repeat GET within one second may be answered from the xUtils
        // cache.
        HttpUtils http = new HttpUtils(10000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                showShortToast("网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                if (JsonUtils.getValue(json, "request").equals("1")) {
                    ProductDetail detail = JsonUtils.fromJson(json, ProductDetail.class);
                    // Title is product name, term and 期 joined, e.g. product_name 稳盈 with term 12
                    // gives 稳盈12期.
                    tvTitle.setText(detail.code.product_name + detail.code.term + "期");
                    periods.clear();
                    // A null borrow_periods leaves the list empty, which then shows tvNone.
                    if (detail.code.borrow_periods != null) {
                        periods.addAll(detail.code.borrow_periods);
                    }
                    adapter.notifyDataSetChanged();
                    tvNone.setVisibility(periods.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    showShortToast(JsonUtils.getValue(json, "msg"));
                }
            }
        });
    }
}
