/*
 * Fetches one product's detail when getview is called and fills the inflated page in the callback:
 * first the title line from the product's fields, then a list of its info entries. The detail and
 * the views are kept in protected fields, so showList, which needs both, can only run after a
 * successful answer has set detail.
 */
package lorbenex.app.android.view;

import android.app.Activity;
import android.content.Context;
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

import java.util.LinkedHashMap;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.ProductDetail;
import lorbenex.app.android.http.CommonController;
import lorbenex.app.android.http.Httphelp;
import lorbenex.app.android.utils.CustomToast;
import lorbenex.app.android.utils.JsonUtils;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.YxbaoUrl;

/**
 * 产品详情更多的"产品详情"页：ajax_get_product_detail 取产品，显示名称、利率、期限和产品信息各条。
 * 投标列表页（PdTouListView）同样取这个详情。
 */
public class PdDetialView {
    protected final Context context;
    protected final String pid;
    /**
     * Null until a successful answer arrives; showList may only run after that.
     */
    protected ProductDetail detail;
    protected TextView tvTitle, tvNone;
    protected ListView lvList;

    public PdDetialView(Context context, String pid) {
        this.context = context;
        this.pid = pid;
    }

    public View getview() {
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_pd_list, null);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvNone = view.findViewById(R.id.tvNone);
        lvList = view.findViewById(R.id.lvList);
        // The views are looked up before the request starts because the callback writes to them.
        getDetail();
        return view;
    }

    private void getDetail() {
        String appver_code = SharedPreferenceUtil.getInfoString(context, "appver_code");
        String islogin = SharedPreferenceUtil.getInfoString(context, "is_login");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("app_device", "1");
        map.put("app_ver", SharedPreferenceUtil.getInfoString(context, "versionName"));
        map.put("p_id", pid);
        map.put("page", "1");
        // User id and token are sent only when is_login is non-empty and not "3"; otherwise the
        // detail is requested without them.
        if (!islogin.isEmpty() && !islogin.equals("3")) {
            map.put("bao_user_id", SharedPreferenceUtil.getInfoString(context, "bao_user_id"));
            map.put("access_token", SharedPreferenceUtil.getInfoString(context, "access_token"));
        }
        // Signed over whichever entries were added above, then appended.
        map.put("signMsg", Httphelp.getPaixu(context, map, appver_code));
        String url = CommonController.getInstance().getResult(YxbaoUrl.public_url + "ajax_get_product_detail", map);
        // This constructor sets a 10000 ms timeout; GET answers are cached with a 1000 ms expiry.
        HttpUtils http = new HttpUtils(10000);
        http.configCurrentHttpCacheExpiry(1000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                new CustomToast(context).show("网络不给力，请稍后再试。", 10);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                if (JsonUtils.getValue(json, "request").equals("1")) {
                    detail = JsonUtils.fromJson(json, ProductDetail.class);
                    // A deadline of "2" labels days as 个月 and any other value as 天; e.g. name "A",
                    // term "5", rate_year "8", days "6", deadline "2" give "A5期  年化8%  6个月".
                    tvTitle.setText(detail.code.product_name + detail.code.term + "期  年化" + detail.code.rate_year + "%  "
                            + detail.code.days + ("2".equals(detail.code.deadline) ? "个月" : "天"));
                    showList();
                } else {
                    new CustomToast(context).show(JsonUtils.getValue(json, "msg"), 10);
                }
            }
        });
    }

    /** 产品信息各条：名称、内容 */
    protected void showList() {
        final ProductDetail.ProductMsg msg = detail.code.productmsg;
        // A missing productmsg or content list counts as zero rows; that shows tvNone, and the
        // list never asks for an item.
        int count = msg == null || msg.content == null ? 0 : msg.content.size();
        tvNone.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        // A new adapter is set on each call; count is captured once here and not re-read from
        // msg.content.
        lvList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object getItem(int position) {
                return msg.content.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows get all three texts reset, so they show only the current entry's
                // name, content and content_fx.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.item_product_info, null);
                }
                ProductDetail.ContentTxt info = msg.content.get(position);
                ((TextView) convertView.findViewById(R.id.tvUserInfo)).setText(info.name);
                ((TextView) convertView.findViewById(R.id.tvUser)).setText(info.content);
                ((TextView) convertView.findViewById(R.id.tvContentFX)).setText(info.content_fx);
                return convertView;
            }
        });
    }
}
