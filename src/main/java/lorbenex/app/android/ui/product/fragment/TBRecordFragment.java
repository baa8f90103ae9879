/*
 * Shows a product's investment records as a list with a paging footer. When the first page is
 * empty it shows llNone and the vLine divider instead, and it overlays a real-name prompt while no
 * real name is stored. initView copies the first page from the constructor's ProductDetail into
 * list, which the inner adapter reads. Later pages arrive through onLoad, which appends to that
 * same list. showLoading, hadLoadAll and onLoad change the shared footView, so all three expect
 * initView to have created footView and list first.
 */
package lorbenex.app.android.ui.product.fragment;

import android.annotation.SuppressLint;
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

/**
 * 投标记录
 */

@SuppressLint("ValidFragment")
public class TBRecordFragment extends BaseFragment {

    private ProductDetail detail;
    private LinearLayout llNone;/*无投标记录*/
    private ListViewForScrollView lvList;
    private RecordAdapter adapter;
    /**
     * Holds every loaded page in arrival order. initView adds the first page and each onLoad
     * appends one more, so the adapter shows their concatenation.
     */
    private ArrayList<ProductDetail.InvestList> list;
    /**
     * Inflated once in initView and reused for every footer state. It is attached to lvList only
     * by the first showLoading call.
     */
    private View footView;
    /**
     * Ensures addFooterView runs once, so the same footer is never added twice.
     */
    private boolean hasFoot = false;
    private View vLine;
    private String realName;
    private RelativeLayout rlNoConfirm;
    private Button bt_gtLogin;

    /**
     * Delegates with null, so initView shows the empty panel. The system uses this constructor
     * when it recreates the fragment.
     */
    public TBRecordFragment() {
        this(null);
    }

    public TBRecordFragment(ProductDetail detail) {
        this.detail = detail;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_tb_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        realName = SharedPreferenceUtil.getInfoString(context, "name_real");
        // Created before the emptiness check, so getCount and onLoad always have a list even when
        // the first page is empty.
        list = new ArrayList<>();
        footView = LayoutInflater.from(context).inflate(R.layout.foot_view, null);
        lvList = (ListViewForScrollView) view.findViewById(R.id.lvList);
        llNone = (LinearLayout) view.findViewById(R.id.llNone);
        vLine = view.findViewById(R.id.vLine);
        bt_gtLogin = (Button) view.findViewById(R.id.bt_gtLogin);
        rlNoConfirm = (RelativeLayout) view.findViewById(R.id.rlNoConfirm);
        // Example: a first page of 10 records hides llNone and vLine and gives 10 rows. A null
        // detail, user_investment or list, or an empty list shows both views and leaves lvList
        // without an adapter.
        if(detail!=null&&detail.code.user_investment!=null&&detail.code.user_investment.list!=null&&detail.code.user_investment.list.size()!=0){

            llNone.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);

            list.addAll(detail.code.user_investment.list);

            adapter = new RecordAdapter();
            lvList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }else{
            llNone.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(realName)){//未实名认证

            rlNoConfirm.setVisibility(View.VISIBLE);

        }else{
            rlNoConfirm.setVisibility(View.GONE);
        }
        bt_gtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //前往实名认证
                Intent intent = new Intent(context, SecuritySetActivity.class);
                startActivity(intent);
            }
        });
    }

    public void showLoading() {
        // The first call only attaches the footer, in whatever state its layout starts with. Each
        // later call sets "正在加载..." and shows the progress bar. Example: call one adds the footer
        // and call two switches it to the loading text.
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
     * Sets the end-of-data text and hides the progress bar. The footer stays attached to the list.
     */
    public void hadLoadAll() {
        TextView tvInfo = (TextView) footView.findViewById(R.id.tvInfo);
        ProgressBar progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tvInfo.setText("已加载全部数据");
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Appends one more page, refreshes the adapter and resets the footer to the "上拉加载更多" idle
     * text. A null detail or an empty page changes nothing, so the footer keeps its loading text
     * until hadLoadAll or a later onLoad call.
     */
    public void onLoad(ProductDetail detail) {
        if(detail!=null&&detail.code.user_investment!=null&&detail.code.user_investment!=null&&detail.code.user_investment.list!=null&&detail.code.user_investment.list.size()!=0){
            list.addAll(detail.code.user_investment.list);
            adapter.notifyDataSetChanged();
            TextView tvInfo = (TextView) footView.findViewById(R.id.tvInfo);
            ProgressBar progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
            tvInfo.setText("上拉加载更多");
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored name on each resume, so returning from SecuritySetActivity updates
        // the overlay. rlNoConfirm must already have been found in initView.
        realName = SharedPreferenceUtil.getInfoString(context, "name_real");
        if(TextUtils.isEmpty(realName)){//未实名认证
            rlNoConfirm.setVisibility(View.VISIBLE);
        }else{
            rlNoConfirm.setVisibility(View.GONE);
        }
    }

    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero if the adapter is asked for its count before initView has created list.
            if(list==null){
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates item_record and caches its six views in a ViewHolder tag.
            // Recycled rows reuse the tag.
            if(convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_record,null);
                holder = new ViewHolder();
                holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                holder.tvBorrower = (TextView) convertView.findViewById(R.id.tvBorrower);
                holder.tvJinE = (TextView) convertView.findViewById(R.id.tvJinE);
                holder.tvChanel = (TextView) convertView.findViewById(R.id.tvChanel);
                holder.tvYear = (TextView) convertView.findViewById(R.id.tvYear);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            ProductDetail.InvestList inv = list.get(position);

            // Each view gets the field on its line. The ids do not all match their fields: tvNum
            // shows id_num, tvBorrower shows mobile and tvChanel shows devicetype. Go by the code
            // when changing item_record.
            holder.tvNum.setText(inv.id_num);
            holder.tvBorrower.setText(inv.mobile);
            holder.tvJinE.setText(inv.total_money);
            holder.tvChanel.setText(inv.devicetype);
            holder.tvYear.setText(inv.create_year);
            holder.tvTime.setText(inv.create_date);

            return convertView;
        }

        private class ViewHolder {
            TextView tvNum, tvBorrower, tvJinE, tvChanel, tvYear, tvTime;
        }
    }
}
