/*
 * Backs a dropdown of string entries, highlighting the row at selectIndex in orange and keeping
 * name equal to that row's text.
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
 * 公告类型下拉菜单。selectIndex 是选中的一行，name 是它的文字。
 */
public class TitleListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;
    public int selectIndex = 0;
    /**
     * Text of the selected entry: set in the constructor from entry selectIndex when the list is
     * non-empty, otherwise left null, and updated in getView when the selected row is drawn, so
     * after selectIndex changes it keeps the old text until that row is bound.
     */
    public String name;

    public TitleListAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
        if (list.size() != 0) {
            name = list.get(selectIndex);
        }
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
            convertView = View.inflate(context, R.layout.item_title_list, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(list.get(position));
        if (position == selectIndex) {
            // Only a bound selected row refreshes name; for example, with selectIndex set to 5 and
            // only rows 0 to 3 on screen, name keeps its previous text.
            name = list.get(position);
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.font_color_ff7c00));
        } else {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.font_color_4d4d4d));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
    }
}
