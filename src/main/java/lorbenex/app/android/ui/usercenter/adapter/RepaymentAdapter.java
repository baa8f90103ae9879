/*
 * Renders RepayItem rows with title, amount, add_time and status_str, inflating a row only when
 * ListView offers no view to reuse and caching its four TextViews in a ViewHolder set as the row's
 * tag.
 */
package lorbenex.app.android.ui.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.RepaymentBean;

/**
 * 我的借款列表：借款标题、金额、借款时间与状态
 */
public class RepaymentAdapter extends BaseAdapter {
    /**
     * Read on every call and not copied here, so the caller's edits show after
     * notifyDataSetChanged.
     */
    private ArrayList<RepaymentBean.RepayItem> list;
    private Context context;

    public RepaymentAdapter(ArrayList<RepaymentBean.RepayItem> list, Context context) {
        this.list = list;
        this.context = context;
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
        View view;
        // view ends up either the newly inflated row or the recycled convertView, and that one
        // object is filled and returned.
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflated without a parent root; the ListView attaches the returned row itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_repayment_list, null);
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.tvMoney = (TextView) view.findViewById(R.id.tvMoney);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            holder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        RepaymentBean.RepayItem item = list.get(position);
        holder.tvTitle.setText(item.title);
        // Amount is shown with a yen sign in front, e.g. money 5000 becomes ¥5000.
        holder.tvMoney.setText("¥" + item.money);
        holder.tvTime.setText(item.add_time);
        holder.tvStatus.setText(item.status_str);
        return view;
    }

    private class ViewHolder {
        TextView tvTitle, tvMoney, tvTime, tvStatus;
    }
}
