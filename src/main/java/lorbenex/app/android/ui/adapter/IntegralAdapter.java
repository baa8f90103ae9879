/*
 * Backs a list whose rows are product groups, each showing the group's title above a MyGridView of
 * its products. getView recycles rows through the PhotoHolder kept in the view tag. It hands the
 * group's product list to a new IntegralGrideviewAdapter, which draws the tiles and handles their
 * clicks.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.JiFenBean;
import lorbenex.app.android.view.widget.MyGridView;

public class IntegralAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, so adapter and caller share
     * one list object.
     */
    private ArrayList<JiFenBean.JifenProduct> productList = new ArrayList<JiFenBean.JifenProduct>();

    public IntegralAdapter(Context context, ArrayList<JiFenBean.JifenProduct> productList) {
        this.context = context;
        this.productList = productList;
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        PhotoHolder holder;
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_integral, null);
            holder = new PhotoHolder();
            holder.tv_integral_title = (TextView) view.findViewById(R.id.tv_integral_title);
            holder.gv_jifen = (MyGridView) view.findViewById(R.id.gv_jifen);
            view.setTag(holder);
        } else {
            holder = (PhotoHolder) view.getTag();
        }

        // A new grid adapter is built on every bind, recycled rows included, so the grid always
        // shows this row's products and never a previous row's.
        IntegralGrideviewAdapter integralGrideviewAdapter = new IntegralGrideviewAdapter(context, productList.get(position).list);
        holder.gv_jifen.setAdapter(integralGrideviewAdapter);
        holder.tv_integral_title.setText(productList.get(position).title);
        return view;
    }

    static class PhotoHolder {
        public TextView tv_integral_title;
        public MyGridView gv_jifen;
    }
}
