/*
 * Shows the first page of the user's investments filtered by a turn_state code. getview inflates
 * the page, creates the adapter and toast, and then fetches; the answer replaces items and the
 * adapter redraws them. Only state "0" makes rows tappable, and a tap sends the row's ids to
 * BondTransferDetailActivity; subclasses only choose the state.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import lorbenex.app.android.ui.activity.BondTransferDetailActivity;
import lorbenex.app.android.utils.ButtonClickUtils;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 债券管理的"可转让"页：列出用户可以转让的出借（get_u_investment_list，turn_state 0），
 * 点一条打开它的转让页。转让中、已转让两页按各自的 turn_state 列出，只看不点。
 */
public class KeTransferView {
    protected final Context context;
    private final String turnState;
    private final ArrayList<InvestmentListResp.InvestmentList.InvestmentItem> items = new ArrayList<>();
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();
    private TransferAdapter adapter;
    private TextView tvNone;
    private CustomToast customToast;

    public KeTransferView(Context context) {
        this(context, "0");
    }

    /**
     * turnState is sent as turn_state, and in getview it also decides whether rows can be tapped.
     */
    protected KeTransferView(Context context, String turnState) {
        this.context = context;
        this.turnState = turnState;
    }

    public View getview() {
        // The context must be an Activity for this cast; each call inflates a new page, makes a
        // new adapter and toast, and fetches again, and the fields then point at the latest page.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_transfer_list, null);
        customToast = new CustomToast(context);
        ListView lvList = view.findViewById(R.id.lvList);
        tvNone = view.findViewById(R.id.tvNone);
        adapter = new TransferAdapter();
        lvList.setAdapter(adapter);
        // Only state "0" gets a click listener, so pages for other states list rows that open
        // nothing.
        if (turnState.equals("0")) {
            lvList.setOnItemClickListener((parent, v, position, id) -> {
                // Taps that ButtonClickUtils reports as a fast double click are ignored, so a
                // quick second tap does not open a second page.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, BondTransferDetailActivity.class);
                    // u_p_id is the investment row's id and p_id is its product's id, both read
                    // from the item at the tapped position.
                    intent.putExtra("u_p_id", items.get(position).id);
                    intent.putExtra("p_id", items.get(position).p_id);
                    context.startActivity(intent);
                }
            });
        }
        // getData runs last because it and its callback use customToast, adapter and tvNone, which
        // are all set above.
        getData();
        return view;
    }

    private void getData() {
        // With no network, no request is made and the list keeps whatever it showed before.
        if (!NetworkHelp.isNetworkAvailable(context)) {
            customToast.show("网络已断开，请连接后重试。", 10);
            return;
        }
        String appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        map.clear();
        map.put("app_device", "1");
        map.put("app_ver", SharedPreferenceUtil.getInfoString(context, "versionName"));
        map.put("bao_user_id", SharedPreferenceUtil.getInfoString(context, "bao_user_id"));
        map.put("access_token", SharedPreferenceUtil.getInfoString(context, "access_token"));
        // p is "1", so only the first page is ever requested here.
        map.put("p", "1");
        map.put("turn_state", turnState);
        // The signature covers every entry put so far, including p and turn_state, and is added
        // last.
        map.put("signMsg", Httphelp.getPaixu(context, map, appver_code));
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "get_u_investment_list", map);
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
                // Success is a request value of "1"; otherwise the server's msg is shown and items
                // stay as they were.
                if (JsonUtils.getValue(result, "request").equals("1")) {
                    InvestmentListResp resp = JsonUtils.fromJson(result, InvestmentListResp.class);
                    // Refilled in place because the adapter reads this same final list.
                    items.clear();
                    items.addAll(resp.code.data);
                    adapter.notifyDataSetChanged();
                    // tvNone is shown only for an empty answer; the list itself is never hidden.
                    tvNone.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    customToast.show(JsonUtils.getValue(result, "msg"), 10);
                }
            }
        });
    }

    private class TransferAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_transfer, null);
            }
            // Every text is rebuilt on each call so recycled rows stay correct; e.g. p_name "A",
            // term "3" and money "500" give "A3期" and "500元", and the dates read as buy_time, then
            // " 至 ", then expire.
            InvestmentListResp.InvestmentList.InvestmentItem item = items.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.p_name + item.term + "期");
            ((TextView) convertView.findViewById(R.id.tv_investmentMoney)).setText(item.money + "元");
            ((TextView) convertView.findViewById(R.id.tv_nianhuashouyi)).setText(item.nh);
            ((TextView) convertView.findViewById(R.id.tv_longtime)).setText(item.buy_time + " 至 " + item.expire);
            return convertView;
        }
    }
}
