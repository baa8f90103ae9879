/*
 * Adapts a list of points-shop exchange records to list rows that show the product name, the
 * points spent and the time. Rows are recycled through a ViewHolder stored in each view's tag, so
 * lookups by id happen only when a row is first inflated.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.JiFenExchangeBean;

/**
 * 积分商城的兑换记录列表：商品名、花费积分和兑换时间
 */
public class ExchangeAdapter extends BaseAdapter {
    private Context context;
    /**
     * This must not be null because getCount calls size() on it. It is held as given, so later
     * changes appear only after notifyDataSetChanged.
     */
    private ArrayList<JiFenExchangeBean.JiFenExchangeData> list;

    public ExchangeAdapter(Context context, ArrayList<JiFenExchangeBean.JiFenExchangeData> list) {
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
            // The row is inflated with no parent, and the holder is attached as its tag for later
            // reuse.
            convertView = View.inflate(context, R.layout.item_exchange, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JiFenExchangeBean.JiFenExchangeData data = list.get(position);
        holder.tv_name.setText(data.product_name);
        // The cost is shown as spent; for example, a price of 500 gives "-500积分".
        holder.tv_price.setText("-" + data.price + "积分");
        holder.tv_time.setText(data.create_time);
        return convertView;
    }

    /**
     * Holds a row's three text views, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView tv_name;
        TextView tv_price;
        TextView tv_time;
    }
}
