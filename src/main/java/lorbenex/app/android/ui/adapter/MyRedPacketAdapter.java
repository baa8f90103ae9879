/*
 * Shows one row per HongBaoData entry of the given list, writing its name, time, money and status
 * into four TextViews held in a ViewHolder that is created once per inflated row and reused
 * through the view's tag.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.HongBaoBean;

/**
 * 我的红包：每条佣金记录的来源、时间、金额与状态
 */
public class MyRedPacketAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HongBaoBean.HongBaoData> list;

	public MyRedPacketAdapter(Context context, ArrayList<HongBaoBean.HongBaoData> list) {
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
		// A recycled row already carries its ViewHolder as tag, so only new rows pay for inflating
		// and the four findViewById lookups.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_red_packet, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			convertView.setTag(holder);
		}
		HongBaoBean.HongBaoData data = list.get(position);
		holder.tvName.setText(data.name);
		holder.tvTime.setText(data.time);
		// The amount always gets a leading plus sign, so a money of 8.88 shows as +8.88.
		holder.tvMoney.setText("+" + data.money);
		holder.tvStatus.setText(data.status);
		return convertView;
	}

	class ViewHolder {
		TextView tvName, tvTime, tvMoney, tvStatus;
	}
}
