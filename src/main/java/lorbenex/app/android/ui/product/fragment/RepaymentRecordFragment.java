/*
 * Lists the repayment periods of the ProductDetail given to the constructor, or shows an empty
 * state when there is no detail or no periods. A separate panel stays visible while the stored
 * "name_real" is empty; ProductListFragment saves that value after a successful user-info fetch,
 * and onResume checks it again. The panel's button opens SecuritySetActivity, and each row shows
 * one period's term, date, amounts and operator.
 */
package lorbenex.app.android.ui.product.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseFragment;
import lorbenex.app.android.bean.ProductDetail;
import lorbenex.app.android.ui.activity.SecuritySetActivity;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.view.widget.ListViewForScrollView;

public class RepaymentRecordFragment extends BaseFragment {
    private String realName;
    private ListViewForScrollView lvList;
    private LinearLayout llNone;
    private View vLine;
    private ProductDetail detail;
    private Button bt_gtLogin;
    private RelativeLayout rlNoConfirm;

    /**
     * With no detail, initView shows the empty state and never creates the adapter.
     */
    public RepaymentRecordFragment() {
    }

    public RepaymentRecordFragment(ProductDetail detail) {
        this.detail = detail;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_repayment_record;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        realName = SharedPreferenceUtil.getInfoString(context, "name_real");
        lvList = (ListViewForScrollView) view.findViewById(R.id.lvList);
        llNone = (LinearLayout) view.findViewById(R.id.llNone);
        vLine = view.findViewById(R.id.vLine);
        bt_gtLogin = (Button) view.findViewById(R.id.bt_gtLogin);
        rlNoConfirm = (RelativeLayout) view.findViewById(R.id.rlNoConfirm);

        // The null check on detail must come first so detail.code is never read from a null
        // detail; a list with 0 periods also shows the empty state.
        if (detail == null || detail.code.borrow_periods == null || detail.code.borrow_periods.size() == 0) {
            llNone.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
        } else {
            llNone.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            // The adapter is created only in this branch, so inside it detail and borrow_periods
            // are known to be non-null.
            RepaymentAdapter adapter = new RepaymentAdapter();
            lvList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        // An empty real name means the user has not confirmed identity yet, so the confirm panel
        // covers the page.
        if (TextUtils.isEmpty(realName))
            rlNoConfirm.setVisibility(View.VISIBLE);
        else
            rlNoConfirm.setVisibility(View.GONE);


        bt_gtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SecuritySetActivity.class);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on resume so the panel hides once a real name has been saved elsewhere.
        realName = SharedPreferenceUtil.getInfoString(context, "name_real");
        if (TextUtils.isEmpty(realName))
            rlNoConfirm.setVisibility(View.VISIBLE);
        else
            rlNoConfirm.setVisibility(View.GONE);
    }

    private class RepaymentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null list, though the adapter is only attached when the list holds
            // at least one period.
            if (detail.code.borrow_periods == null)
                return 0;
            else
                return detail.code.borrow_periods.size();
        }

        @Override
        public Object getItem(int position) {
            return detail.code.borrow_periods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: the holder caches the six TextViews, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_repayment_record, null);
                holder = new ViewHolder();
                holder.tvTerm = (TextView) convertView.findViewById(R.id.tvTerm);
                holder.tvData = (TextView) convertView.findViewById(R.id.tvData);
                holder.tvJinE = (TextView) convertView.findViewById(R.id.tvJinE);
                holder.tvLiXi = (TextView) convertView.findViewById(R.id.tvLiXi);
                holder.tvBenJin = (TextView) convertView.findViewById(R.id.tvBJ);
                holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows follow the list order, one period per position.
            ProductDetail.BorrowBean bean = detail.code.borrow_periods.get(position);
            holder.tvTerm.setText(bean.term);
            holder.tvData.setText(bean.period_time);
            holder.tvJinE.setText(bean.period_money_he);
            // Principal is left blank only when null. Interest is left blank when null or empty, and
            // otherwise is shown with a "+" in front, for example "12.50" shows as "+12.50".
            if (bean.period_money_bj != null)
                holder.tvBenJin.setText(bean.period_money_bj);
            else
                holder.tvBenJin.setText("");
            if (!TextUtils.isEmpty(bean.period_money_lx))
                holder.tvLiXi.setText("+" + bean.period_money_lx);
            else
                holder.tvLiXi.setText("");
            // The state column shows the period's operator field as it is.
            holder.tvState.setText(bean.operator);
            return convertView;
        }

        private class ViewHolder {
            TextView tvTerm, tvData, tvJinE, tvBenJin, tvLiXi, tvState;
        }
    }
}
