/*
 * Reuses CouponView's loading with type "2" and supplies its own row adapter, which reads the
 * inherited list directly, so each answer to getData appears after the inherited
 * notifyDataSetChanged.
 */
package lorbenex.app.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.CouponResp;

/**
 * 优惠券页的"体验金"页：加载用户的体验金 (get_u_coupon_list, type 2)，refreshData 重新加载
 */
public class ExperienceView extends CouponView {

	public ExperienceView(Context context) {
		super(context, "2");
	}

	/**
	 * Reloads with the same type and adapter; the answer replaces all rows.
	 */
	public void refreshData() {
		getData();
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new ExperienceAdapter();
	}

	/** 体验金条目：金额、使用条件与有效期 */
	private class ExperienceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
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
			// Rows are recycled, and all three texts are set on every call so a reused row keeps
			// nothing from its previous item; e.g. money 100 shows as "￥100".
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_experience, null);
			}
			CouponResp.JiaxiBean bean = list.get(position);
			((TextView) convertView.findViewById(R.id.tvMoney)).setText("￥" + bean.money);
			((TextView) convertView.findViewById(R.id.tvLimit)).setText(bean.xianzhi);
			((TextView) convertView.findViewById(R.id.tvDueTime)).setText("有效期截止至" + bean.end_date);
			return convertView;
		}
	}
}
