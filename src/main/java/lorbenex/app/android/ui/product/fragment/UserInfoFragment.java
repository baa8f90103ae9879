/*
 * Shows a product's borrower profile: a fixed set of text views filled from user_borrow_msg, and a
 * list of its user_content entries. It also overlays a real-name prompt while no real name is
 * stored. initView looks up every view. Only when the constructor's ProductDetail is non-null does
 * it attach the adapter, and it copies each profile field into its view only if user_borrow_msg
 * also exists. The inner adapter reads user_content from the same detail on every call. onResume
 * re-reads the stored name so the overlay follows changes made after the user opens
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
 * 借款人信息
 */

@SuppressLint("ValidFragment")
public class UserInfoFragment extends BaseFragment {

    /**
     * Final and set only by a constructor. The no-argument constructor stores null, so a recreated
     * fragment leaves every profile view at its layout default.
     */
    private final ProductDetail detail;
    private String realName;
    private RelativeLayout rlNoConfirm;

    /**
     * Delegates with null, which is the constructor the system uses when it recreates the
     * fragment.
     */
    public UserInfoFragment() {
        this(null);
    }

    public UserInfoFragment(ProductDetail detail) {
        this.detail = detail;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        realName = SharedPreferenceUtil.getInfoString(context, "name_real");
        // These views are locals because nothing outside initView reads them after they are
        // filled. Only rlNoConfirm is kept as a field, for onResume.
        ListViewForScrollView lvList = (ListViewForScrollView) view.findViewById(R.id.lvList);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvCity = (TextView) view.findViewById(R.id.tvCity);
        TextView tvSex = (TextView) view.findViewById(R.id.tvSex);
        TextView tvCompany = (TextView) view.findViewById(R.id.tvCompany);
        TextView tvIdNo = (TextView) view.findViewById(R.id.tvIdNo);
        TextView tvJob = (TextView) view.findViewById(R.id.tvJob);
        TextView tvBirth = (TextView) view.findViewById(R.id.tvBirth);
        TextView tvJobTime = (TextView) view.findViewById(R.id.tvJobTime);
        TextView tvPhoneNo = (TextView) view.findViewById(R.id.tvPhoneNo);
        TextView tvNowJob = (TextView) view.findViewById(R.id.tvNowJob);
        TextView tvBirthSit = (TextView) view.findViewById(R.id.tvBirthSit);
        TextView tvShouRu = (TextView) view.findViewById(R.id.tvShouRu);
        TextView tvSituation = (TextView) view.findViewById(R.id.tvSituation);
        TextView tvWay = (TextView) view.findViewById(R.id.tvWay);
        TextView tvFrom = (TextView) view.findViewById(R.id.tvFrom);
        TextView tvMary = (TextView) view.findViewById(R.id.tvMary);
        TextView tvCarHouse = (TextView) view.findViewById(R.id.tvCarHouse);
        TextView tvUseFor = (TextView) view.findViewById(R.id.tvUseFor);
        Button bt_gtLogin = (Button) view.findViewById(R.id.bt_gtLogin);
        rlNoConfirm = (RelativeLayout) view.findViewById(R.id.rlNoConfirm);
        // With a null detail, the list gets no adapter and no text view is changed.
        if(detail!=null){
            // Attached even when user_borrow_msg is null. In that case getCount returns zero, so
            // the list stays empty while the text views keep their defaults.
            UserInfoAdapter adapter = new UserInfoAdapter();
            lvList.setAdapter(adapter);
            adapter.notifyDataSetChanged();


            //借款人信息
            if(detail.code.user_borrow_msg!=null){

                // Each view receives the field named on its line. Several ids differ from their
                // fields: tvNowJob gets financial, tvBirthSit gets liabilities, tvSituation gets
                // lawsuit and tvWay gets paytype_type. Match by the code, not the ids, when
                // changing fragment_user_info.
                tvName.setText(detail.code.user_borrow_msg.user_name);
                tvCity.setText(detail.code.user_borrow_msg.city);
                tvSex.setText(detail.code.user_borrow_msg.user_sex);
                tvCompany.setText(detail.code.user_borrow_msg.company_type);
                tvIdNo.setText(detail.code.user_borrow_msg.user_idcard);
                tvJob.setText(detail.code.user_borrow_msg.trade);
                tvBirth.setText(detail.code.user_borrow_msg.user_birthday);
                tvJobTime.setText(detail.code.user_borrow_msg.work_age);
                tvPhoneNo.setText(detail.code.user_borrow_msg.mobile);
                tvNowJob.setText(detail.code.user_borrow_msg.financial);
                tvBirthSit.setText(detail.code.user_borrow_msg.liabilities);
                tvShouRu.setText(detail.code.user_borrow_msg.income);
                tvSituation.setText(detail.code.user_borrow_msg.lawsuit);
                tvFrom.setText(detail.code.user_borrow_msg.period_source);
                tvMary.setText(detail.code.user_borrow_msg.married);
                tvUseFor.setText(detail.code.user_borrow_msg.borrow_use);
                tvCarHouse.setText(detail.code.user_borrow_msg.house_car);
                tvWay.setText(detail.code.user_borrow_msg.paytype_type);
            }
        }

        // TextUtils.isEmpty treats null and "" alike, so either shows the overlay.
        if(TextUtils.isEmpty(realName)){//未实名认证

            rlNoConfirm.setVisibility(View.VISIBLE);

        }else{
            rlNoConfirm.setVisibility(View.GONE);
        }
        // Only starts SecuritySetActivity. No result is read here; the overlay is updated by the
        // check in onResume.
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
        // Repeats the initView check on every resume, so a name saved while SecuritySetActivity
        // was open hides the overlay. rlNoConfirm must have been found in initView first.
        realName = SharedPreferenceUtil.getInfoString(context, "name_real");
        if(TextUtils.isEmpty(realName)){//未实名认证
            rlNoConfirm.setVisibility(View.VISIBLE);
        }else{
            rlNoConfirm.setVisibility(View.GONE);
        }
    }

    private class UserInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero when user_borrow_msg or its user_content list is null, which keeps the
            // adapter usable with a partial detail.
            if(detail.code.user_borrow_msg!=null&&detail.code.user_borrow_msg.user_content!=null){
                return detail.code.user_borrow_msg.user_content.size();
            }else{
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return detail.code.user_borrow_msg.user_content.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates item_product_info and stores its three views in a ViewHolder tag.
            // Recycled rows reuse it.
            if(convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_product_info,null);
                holder = new ViewHolder();
                holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                holder.tvUserInfo = (TextView) convertView.findViewById(R.id.tvUserInfo);
                holder.tvContentFX = (TextView) convertView.findViewById(R.id.tvContentFX);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            ProductDetail.UserContent user = detail.code.user_borrow_msg.user_content.get(position);

            // tvUserInfo gets the entry's name, tvUser gets its content and tvContentFX gets
            // content_fx.
            holder.tvUserInfo.setText(user.name);
            holder.tvUser.setText(user.content);
            holder.tvContentFX.setText(user.content_fx);

            return convertView;
        }

        private class ViewHolder {
            TextView tvUser, tvUserInfo;
            TextView tvContentFX;
        }
    }
}
