/*
 * Shows a product's risk hints as a numbered list, or the rlMsgNone panel when there are none, and
 * covers the page with the rlNoConfirm prompt while no real name is stored. The ProductDetail
 * given to the constructor is the only data source. initView reads it once to choose between the
 * list and the empty panel. The inner adapter then reads the same risk_hints list on every call.
 * onResume re-reads the stored name so the prompt follows changes made after the user opens
 * SecuritySetActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseFragment;
import lorbenex.app.android.bean.ProductDetail;
import lorbenex.app.android.ui.activity.SecuritySetActivity;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.view.widget.ListViewForScrollView;

/**
 *风险提示
 */

@SuppressLint("ValidFragment")
public class RiskWarningFragment extends BaseFragment {

    /**
     * The adapter reads this directly, so initView builds the adapter only after checking that
     * detail and its hint list exist.
     */
    private ProductDetail detail;
    private ListViewForScrollView lvList;
    private TextView tvHintMsg;
    private RelativeLayout rlMsgNone;
    private String realName;
    private RelativeLayout rlNoConfirm;
    private Button bt_gtLogin;

    /**
     * Leaves detail null, so initView takes the empty branch and shows rlMsgNone. The system uses
     * this constructor when it recreates the fragment, so a recreated instance always shows the
     * empty state.
     */
    public RiskWarningFragment() {
    }

    public RiskWarningFragment(ProductDetail detail) {
        this.detail = detail;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_risk_warning;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing or empty "name_real" value counts as no real name stored.
        realName = SharedPreferenceUtil.getInfoString(context, "name_real");
        lvList = (ListViewForScrollView) view.findViewById(R.id.lvList);
        tvHintMsg = (TextView) view.findViewById(R.id.tvHintMsg);
        rlMsgNone = (RelativeLayout) view.findViewById(R.id.rlMsgNone);
        bt_gtLogin = (Button) view.findViewById(R.id.bt_gtLogin);
        rlNoConfirm = (RelativeLayout) view.findViewById(R.id.rlNoConfirm);
        // Example: a list of three hints shows tvHintMsg and three rows. A null detail, a null
        // risk_hints_msg, a null risk_hints or an empty list hides the header and shows rlMsgNone
        // instead.
        if(detail!=null&&detail.code.risk_hints_msg!=null&&detail.code.risk_hints_msg.risk_hints!=null&&detail.code.risk_hints_msg.risk_hints.size()!=0){
            tvHintMsg.setVisibility(View.VISIBLE);
            rlMsgNone.setVisibility(View.GONE);
            RiskAdapter adapter = new RiskAdapter();
            lvList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else{
            tvHintMsg.setVisibility(View.GONE);
            rlMsgNone.setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty is true for both null and "", so either case shows the overlay.
        if(TextUtils.isEmpty(realName)){//未实名认证

            rlNoConfirm.setVisibility(View.VISIBLE);

        }else{
            rlNoConfirm.setVisibility(View.GONE);
        }
        // No result comes back from SecuritySetActivity. The overlay is only updated by the check
        // in onResume when the fragment resumes.
        bt_gtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //前往实名认证
                Intent intent = new Intent(context, SecuritySetActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the check from initView on every resume, so a name saved elsewhere hides the
        // prompt. This relies on rlNoConfirm having been found in initView before the first
        // resume.
        realName = SharedPreferenceUtil.getInfoString(context, "name_real");
        if(TextUtils.isEmpty(realName)){//未实名认证
            rlNoConfirm.setVisibility(View.VISIBLE);
        }else{
            rlNoConfirm.setVisibility(View.GONE);
        }
    }

    private class RiskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero when either the hint container or its list is null.
            if(detail.code.risk_hints_msg!=null&&detail.code.risk_hints_msg.risk_hints!=null){
                return detail.code.risk_hints_msg.risk_hints.size();
            }else{
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return detail.code.risk_hints_msg.risk_hints.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates item_risk and stores its views in a ViewHolder tag. A recycled
            // row reuses that tag and skips findViewById.
            if(convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_risk,null);
                holder = new ViewHolder();
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            ProductDetail.RiskHints risks = detail.code.risk_hints_msg.risk_hints.get(position);

            // Rows are numbered from one: position 0 shows "1、" and position 4 shows "5、".
            holder.tvNum.setText((position+1) + "、");
            holder.tvContent.setText(risks.content);

            return convertView;
        }

        private class ViewHolder {
            TextView tvNum, tvContent;
        }
    }
}
