/*
 * Lists coupon entries, one row per CouponResp.JiaxiBean, showing the rate as a styled "+rate%"
 * string, the bean's xianzhi text and an expiry line built from end_date. The rate text is a
 * SpannableString whose sign and percent mark are drawn small, the number large, and all three
 * parts in one color. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.CouponResp;
import lorbenex.app.android.utils.DensityUtils;

public class CouponAdapter extends BaseAdapter{

	private Context context;
	private List<CouponResp.JiaxiBean> list;
	private String state;

	public CouponAdapter(Context context, List<CouponResp.JiaxiBean> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return	list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder=(ViewHolder) convertView.getTag();
		}else{
			holder=new ViewHolder();
			convertView=	View.inflate(context, R.layout.coupon_item, null);
			holder.rlCoupon=(RelativeLayout) convertView.findViewById(R.id.rlCoupon);//右侧加息券(列表类型)
			holder.tvRatecoupon = (TextView) convertView.findViewById(R.id.tvRatecoupon);//增加收益
			holder.tvLimit = (TextView) convertView.findViewById(R.id.tvLimit);//使用
			holder.tvDueTime = (TextView) convertView.findViewById(R.id.tvDueTime);//有效期与投注期
			convertView.setTag(holder);
		}

		// This plain text is replaced by the spanned text set below before the row is returned.
		holder.tvRatecoupon.setText(list.get(position).rate+"%");
		// The span ranges assume a one-character "+" at the start and "%" at the end: for rate
		// "1.5" the string is "+1.5%" with length 5, so index 0 is the sign, indices 1 to 4 the
		// number and 4 to 5 the percent mark.
		String abc = "+"+list.get(position).rate+"%";
		SpannableString spannableString = new SpannableString(abc);
		spannableString.setSpan(new TypefaceSpan("default"), 0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new TypefaceSpan("default"), 1,abc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// AbsoluteSizeSpan reads its size as pixels when no dip flag is given, so each sp value
		// goes through DensityUtils.sp2px first; the number gets twice the size of the sign and
		// percent mark.
		spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context,15)), 0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context,30)), 1,abc.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context,15)), abc.length()-1,abc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// All three ranges get the same color resource, so the result looks the same as one color
		// span over the whole string.
		spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_ff6119)),
				0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_ff6119)),
				1,  abc.length()-1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_ff6119)),
				abc.length()-1, abc.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tvRatecoupon.setText(spannableString);

		holder.tvLimit.setText(list.get(position).xianzhi);
		holder.tvDueTime.setText("有效期截止至"+list.get(position).end_date);

		return convertView;
	}

	class ViewHolder{

		RelativeLayout relativeLayout1,relativeLayo2,relativeLayo3;//顶部黄色区域
		TextView tvname;//(优选、众测、专属)
		RelativeLayout rlCoupon;//右侧加息券
		TextView tvRatecoupon;//增加收益
		TextView  tvLimit;//使用
		TextView tvDueTime;//有效期与投注期
	}
}
