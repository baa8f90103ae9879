/*
 * Shows one line of text per search result, the WordBean's class_title, and reuses recycled rows
 * through a ViewHolder kept in the view tag.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.HuVideoWordListBean;

/**
 * 作用：查询功能搜索数据的adapter
 */

public class TeachVideoSearchAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HuVideoWordListBean.WordBean> list;

    public TeachVideoSearchAdapter(Context context, ArrayList<HuVideoWordListBean.WordBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the WordBean at that position.
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so item ids cannot tell rows apart. Click handlers should use
        // the position or getItem instead.
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_video_search, null);
            holder.tv_search_title = (TextView) convertView.findViewById(R.id.tv_search_title);
            convertView.setTag(holder);
        }

        // Only the title is shown, so a recycled row needs nothing else reset.
        holder.tv_search_title.setText(list.get(i).class_title);
        return convertView;
    }

    class ViewHolder {
        TextView tv_search_title;
    }
}
