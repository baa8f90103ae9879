/*
 * Lists the points transactions for the points management page, one row per record with its type
 * name and time. It follows the ViewHolder pattern: findViewById runs only when a row is first
 * inflated, and recycled rows reuse the holder from their tag.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.IntegralWaterBean;

/**
 * 积分管理页的积分流水列表：流水名称和时间
 */
public class IntegralManageAdapter extends BaseAdapter {
    private Context context;
    /**
     * This must not be null because getCount reads its size. The reference is kept as passed, so
     * later changes need notifyDataSetChanged.
     */
    private ArrayList<IntegralWaterBean.WaterMessage> list;

    public IntegralManageAdapter(Context context, ArrayList<IntegralWaterBean.WaterMessage> list) {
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
            convertView = View.inflate(context, R.layout.item_integral_manage, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are overwritten on every bind, so a recycled row never shows an older record.
        holder.tv_name.setText(list.get(position).type_name);
        holder.tv_time.setText(list.get(position).create_time);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        TextView tv_time;
    }
}
