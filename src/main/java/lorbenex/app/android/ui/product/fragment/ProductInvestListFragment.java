/*
 * Lists a product's investment records under a paged footer. initView copies the first page from
 * the constructor's ProductDetail into list and shows the lead-investor and per-order maximum
 * labels. It attaches InvestAdapter only when that page has records; otherwise llNone and vLine
 * are shown. The caller then drives paging: showLoading adds or refreshes the footer, onLoad
 * appends each further page and resets the footer, and hadLoadAll marks the end. A prompt panel is
 * shown while no "name_real" value is stored, rechecked on each resume.
 */
package lorbenex.app.android.ui.product.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseFragment;
import lorbenex.app.android.bean.ProductDetail;
import lorbenex.app.android.ui.activity.SecuritySetActivity;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.view.widget.ListViewForScrollView;

public class ProductInvestListFragment extends BaseFragment {

    private ListViewForScrollView lvList;

    protected static final float FLIP_DISTANCE = 50;
    /**
     * Every record loaded so far. InvestAdapter reads it on each call, so pages appended by onLoad
     * appear after notifyDataSetChanged.
     */
    private ArrayList<ProductDetail.InvestBean> list;

    private TextView tvLingtou, tvMax;
    private InvestAdapter adapter;
    private LinearLayout llNone;
    private View vLine;

    private ProductDetail detail;

    private String realName;
    private RelativeLayout rlNoConfirm;
    private View footView;
    /**
     * Keeps showLoading from adding footView to lvList a second time.
     */
    private boolean hasFoot = false;

    private Button bt_gtLogin;

    public ProductInvestListFragment() {
        super();
    }

    public ProductInvestListFragment(ProductDetail detail) {
        super();
        this.detail = detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        realName = SharedPreferenceUtil.getInfoString(context, "name_real");

        list = new ArrayList<>();

        // Inflated once and reused for every paging state; its tvInfo and progressBar are looked
        // up again on each change.
        footView = LayoutInflater.from(context).inflate(R.layout.foot_view, null);
        lvList = (ListViewForScrollView) view.findViewById(R.id.lvList);
        tvLingtou = (TextView) view.findViewById(R.id.tvLingtou); //领投
        tvMax = (TextView) view.findViewById(R.id.tvMax); //单笔最高
        llNone = (LinearLayout) view.findViewById(R.id.llNone);
        vLine = view.findViewById(R.id.vLine);
        bt_gtLogin = (Button) view.findViewById(R.id.bt_gtLogin);
        rlNoConfirm = (RelativeLayout) view.findViewById(R.id.rlNoConfirm);

        if (null != detail) {
            // detail.code is dereferenced unchecked. The labels are set whenever investment
            // exists, even when it has no records.
            if (null != detail.code.investment) {
                tvLingtou.setText("领投 " + detail.code.investment.lingtou);
                tvMax.setText("单笔最高 " + detail.code.investment.max_money);
            }

            // The adapter is created only for a non-empty first page; onLoad calls
            // adapter.notifyDataSetChanged and so needs such a page here.
            if (null != detail.code.investment && null != detail.code.investment.list
                    && detail.code.investment.list.size() != 0) {
                llNone.setVisibility(View.GONE);
                vLine.setVisibility(View.GONE);
                list.addAll(detail.code.investment.list);
                adapter = new InvestAdapter();
                lvList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                llNone.setVisibility(View.VISIBLE);
                vLine.setVisibility(View.VISIBLE);
            }
        }

        if (TextUtils.isEmpty(realName)) {
            rlNoConfirm.setVisibility(View.VISIBLE);
        } else {
            rlNoConfirm.setVisibility(View.GONE);
        }

        bt_gtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, SecuritySetActivity.class));
            }
        });

    }

    /**
     * The first call only adds the footer without changing its text. Each later call sets
     * "正在加载..." and shows the spinner, so the footer must already be attached before its loading
     * state can appear.
     */
    public void showLoading() {
        if (!hasFoot) {
            lvList.addFooterView(footView);
            hasFoot = true;
        } else {
            TextView tvInfo = (TextView) footView.findViewById(R.id.tvInfo);
            ProgressBar progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
            tvInfo.setText("正在加载...");
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends a further page to list and resets the footer to "上拉加载更多" with the spinner hidden. A
     * null detail, null investment or empty page changes nothing, leaving the footer in whatever
     * state showLoading set.
     */
    public void onLoad(ProductDetail detail) {
        if (detail != null && detail.code.investment != null) {
            if (null != detail.code.investment && null != detail.code.investment.list
                    && detail.code.investment.list.size() != 0) {
                llNone.setVisibility(View.GONE);
                vLine.setVisibility(View.GONE);
                list.addAll(detail.code.investment.list);
                adapter.notifyDataSetChanged();
                TextView tvInfo = (TextView) footView.findViewById(R.id.tvInfo);
                ProgressBar progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
                tvInfo.setText("上拉加载更多");
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the end of paging with "已加载全部数据" and hides the spinner. It only changes footView, so
     * the text is visible only once showLoading has attached the footer.
     */
    public void hadLoadAll() {
        TextView tvInfo = (TextView) footView.findViewById(R.id.tvInfo);
        ProgressBar progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tvInfo.setText("已加载全部数据");
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Re-reads the stored name on every resume, so the prompt follows a value stored while another
     * screen was in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        realName = SharedPreferenceUtil.getInfoString(context, "name_real");
        if (TextUtils.isEmpty(realName)) {
            rlNoConfirm.setVisibility(View.VISIBLE);
        } else {
            rlNoConfirm.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_product_invest_list;
    }

    /**
     * Rows read from the fragment's list, showing mobile in tvUser, total_money in tvJinE and
     * create_date in tvData. Each is set on every bind, so recycled rows never keep old values.
     */
    private class InvestAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_invest, null);
                holder = new ViewHolder();
                holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                holder.tvJinE = (TextView) convertView.findViewById(R.id.tvJinE);
                holder.tvData = (TextView) convertView.findViewById(R.id.tvData);
                convertView.setTag(holder);
                // 设置原来的view和对应的Holder是绑进去的。
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProductDetail.InvestBean temp = list.get(i);

            holder.tvUser.setText(temp.mobile);
            holder.tvJinE.setText(temp.total_money);
            holder.tvData.setText(temp.create_date);
            return convertView;
        }

        private class ViewHolder {
            TextView tvUser, tvJinE, tvData;
        }
    }
}
