/*
 * Lists account entries grouped under month headers. Each row shows its type with any remark in
 * parentheses, its date and time, and a signed, colored amount. A row shows the month header only
 * when its month differs from the row before it, so each month's entries must sit next to each
 * other. Rows are recycled through a ViewHolder kept in the view tag.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.MoneyAccountInfo;
import lorbenex.app.android.utils.NumberUtil;

public class MoneyAccountAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MoneyAccountInfo.AccountInfo> list;
    private ArrayList<MoneyAccountInfo.AccountInfo> monthlist;

    public MoneyAccountAdapter(Context context, ArrayList<MoneyAccountInfo.AccountInfo> list) {
        this.context = context;
        this.list = list;
        // monthlist refers to the same list object, so the header check compares entries of the
        // displayed list.
        monthlist = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = convertView;

        if (view == null) {
            view = View.inflate(context, R.layout.item_account, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_month = (TextView) view.findViewById(R.id.tv_month);
            viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            viewHolder.tv_type = (TextView) view.findViewById(R.id.tv_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        String date = list.get(position).month;
        // Months A, A, B put headers on rows 0 and 2 only.
        if (position == 0) {
            viewHolder.tv_month.setVisibility(View.VISIBLE);
            viewHolder.tv_month.setText(list.get(position).month);
        } else {
            // Calls equals on the previous row's month, so that month must not be null.
            if (monthlist.get(position-1).month.equals(date)) {
                viewHolder.tv_month.setVisibility(View.GONE);
            } else {
                viewHolder.tv_month.setVisibility(View.VISIBLE);
                viewHolder.tv_month.setText(list.get(position).month);
            }
        }

        // A null or empty remark shows only the type; otherwise type "Deposit" with remark "card"
        // shows "Deposit (card)".
        if (list.get(position).remark == null || list.get(position).remark.isEmpty()) {
            viewHolder.tv_type.setText(list.get(position).type);
        } else {
            viewHolder.tv_type.setText(list.get(position).type + " (" + list.get(position).remark + ")");
        }

        // A "-" anywhere in b_money marks an outgoing amount, shown in font_bule_00a8f5 as
        // NumberUtil formats it. Any other amount is shown in font_color_ff7c00 with "+" put in
        // front.
        if (list.get(position).b_money.contains("-")) {
            viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.font_bule_00a8f5));
            viewHolder.tv_money.setText(NumberUtil.getInstance().number(list.get(position).b_money));
        } else {
            viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.font_color_ff7c00));
            viewHolder.tv_money.setText("+" + NumberUtil.getInstance().number(list.get(position).b_money));
        }

        // Date and time are joined by three spaces.
        viewHolder.tv_date.setText(list.get(position).date + "   " + list.get(position).time);
        // The month text is set on every row, including rows whose header is hidden.
        viewHolder.tv_month.setText(list.get(position).month);
        return view;
    }

    public class ViewHolder {
        public TextView tv_month;
        public TextView tv_date;
        public TextView tv_money;
        public TextView tv_type;
    }
}
