/*
 * Shows a list of text labels as single-choice rows, drawing the row at selectIndex with a
 * highlight background and larger, colored text. Binding that row also copies its label and the
 * matching entry of idList into textjia and jiaxiId. A caller therefore sets selectIndex,
 * refreshes the list, and reads those two fields only after the selected row has been drawn.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lorbenex.app.android.R;

public class ChooseJiaxiAdapter  extends BaseAdapter{

	private Context context;
	private  List<String>list;

	/**
	 * Runs parallel to list: the id at each index belongs to the label at the same index, so it
	 * must be at least as long as list.
	 */
	private ArrayList<String> idList;

	public ChooseJiaxiAdapter(Context context, List<String> list, ArrayList<String> idList) {
		this.list = list;
		this.context = context;
		this.idList = idList;		
	}

	public int selectIndex = -1;//默认初始化的时候都不选中
	public String textjia;
	public String jiaxiId;
	class ViewHolder{
		TextView tvName;//加息券
		RelativeLayout rlContent;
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
		if(convertView!=null) {
			holder=(ViewHolder) convertView.getTag();
		}else {
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_jiaxiquan, null);
			holder.tvName=(TextView) convertView.findViewById(R.id.tvName);
			holder.rlContent=(RelativeLayout) convertView.findViewById(R.id.rlContent);
			convertView.setTag(holder);
		}
		
		//设置条目被选中的信息
		if(selectIndex == position){
			textjia = list.get(position);
			jiaxiId = idList.get(position);//获取当前选中的数据id
			//设置条目的背景置为灰色
			holder.rlContent.setBackgroundColor(Color.parseColor("#E6E6E6"));
			holder.tvName.setTextSize(18);
			holder.tvName.setTextColor(context.getResources().getColor(R.color.font_color_f38b28));
		}else{
			// Each branch sets size, color and background, so a recycled row never keeps the
			// highlight of the row it showed before.
			holder.tvName.setTextSize(16);
			holder.tvName.setTextColor(context.getResources().getColor(R.color.font_color_4d4d4d));
			//置为透明色
			holder.rlContent.setBackgroundColor(Color.alpha(0));
		}
		holder.tvName.setText(list.get(position));

		return convertView;
	}



}
