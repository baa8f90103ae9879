/*
 * Lists notices from the given ArrayList, showing each Notice's title and add_time in a
 * two-TextView row that is recycled through a ViewHolder stored as the row's tag.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.NoticeBean;

/**
 * 回款公告列表：标题与发布时间
 */
public class PaymentNoticeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and read on each getCount and getView, so the caller changes the content
	 * by editing this list and notifying the adapter.
	 */
	private ArrayList<NoticeBean.Notice> list;

	public PaymentNoticeAdapter(Context context, ArrayList<NoticeBean.Notice> list) {
		this.context = context;
		this.list = list;
	}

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
		ViewHolder holder;
		// A reused row was inflated by this method, which set its ViewHolder as the tag.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_payment_notice, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		}
		holder.tvTitle.setText(list.get(position).title);
		holder.tvTime.setText(list.get(position).add_time);
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle, tvTime;
	}
}
