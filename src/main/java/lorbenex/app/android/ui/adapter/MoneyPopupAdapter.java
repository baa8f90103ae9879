/*
 * Fills a popup list with plain strings, one TextView row each, and colours the row at selectIndex
 * orange and every other row grey.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;

/**
 * 资金流水的类型筛选列表，selectIndex 项以橙色显示
 */
public class MoneyPopupAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;
	/**
	 * Index of the highlighted row, read on every getView; it starts at 0 so the first entry is
	 * highlighted, and a new value shows only once the list redraws, for example after
	 * notifyDataSetChanged.
	 */
	public int selectIndex = 0;

	public MoneyPopupAdapter(Context context, ArrayList<String> list) {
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
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_money_popup, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		}
		holder.tvName.setText(list.get(position));
		// Both branches set a colour because rows are recycled: a view that was orange for an old
		// position must be reset to grey.
		if (selectIndex == position) {
			holder.tvName.setTextColor(context.getResources().getColor(R.color.font_color_ff7c00));
		} else {
			holder.tvName.setTextColor(context.getResources().getColor(R.color.font_color_4d4d4d));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
	}
}
