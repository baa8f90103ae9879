/*
 * Shows help center category titles in a grid, coloring the cell at selectIndex orange and the
 * rest grey. Cells are recycled through a ViewHolder kept in each cell's tag.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.HelpCenterResp;

/**
 * 帮助中心分类格子。selectIndex 是选中的格子，显示为橙色。
 */
public class HelpCenterAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HelpCenterResp.HelpCenterbean> list;
    /**
     * This is public so the screen can move the highlight, and a new value shows only after the
     * grid redraws, for example after notifyDataSetChanged. It starts at 0, so the first cell is
     * highlighted, and a value outside the list highlights none.
     */
    public int selectIndex = 0;

    public HelpCenterAdapter(Context context, ArrayList<HelpCenterResp.HelpCenterbean> list) {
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_help_center, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(list.get(position).title);
        // Both branches set a color because a recycled cell may still carry the orange of another
        // position.
        if (selectIndex == position) {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.font_color_ff7c00));
        } else {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.font_color_4d4d4d));
        }
        return convertView;
    }

    /**
     * Caches the cell's title view.
     */
    class ViewHolder {
        TextView tvName;
    }
}
