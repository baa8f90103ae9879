/*
 * Binds a list of bank entries to list-view rows, showing each entry's bank_name in an inflated
 * bank_list_item row. The first bind of a row view looks up its child views once and keeps them in
 * a ViewHolder stored as the view's tag, so recycled rows skip the lookups.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.BankListResp;

@Deprecated
public class BankListAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, and getCount reads its size on every call, so
	 * changes to it show once the list view is told its data changed.
	 */
	private List<BankListResp.BankListName> list;
	private Context context;

	public BankListAdapter(Context context,List<BankListResp.BankListName> list) {
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView!=null) {
			holder=(ViewHolder) convertView.getTag();
		}else {
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.bank_list_item, null);
			holder.iv_bankPic=(ImageView) convertView.findViewById(R.id.iv_bankPic);
			holder.tv_bankName=(TextView) convertView.findViewById(R.id.tv_bankName);
			convertView.setTag(holder);
		}
		// Only the name is bound here; the logo view found at inflation keeps whatever image the
		// layout gives it.
		holder.tv_bankName.setText(list.get(position).bank_name);
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv_bankPic;//银行Logo
		TextView tv_bankName;//银行名字
	}
}
