/*
 * Lists NewsData items with their title and create_time and makes each whole row clickable, a
 * click opening PlatformAnnouncementDetailActivity with the item's id under the extra "news_id".
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.NewsBean;
import lorbenex.app.android.ui.activity.PlatformAnnouncementDetailActivity;

/**
 * 平台公告、还款公告列表：标题和时间，点一条打开公告详情
 */
public class PlatformAnnouncementAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to start the detail activity from a click.
     */
    private Context context;
    private ArrayList<NewsBean.NewsData> list;

    public PlatformAnnouncementAdapter(Context context, ArrayList<NewsBean.NewsData> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_platform_announcement, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(list.get(position).title);
        holder.tv_time.setText(list.get(position).create_time);
        // The listener is set again on every bind, replacing the one a recycled row carried, so a
        // click uses the position this row now shows; it reads list.get(position) at click time,
        // so the id comes from whatever the list holds then.
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(context, PlatformAnnouncementDetailActivity.class);
            intent.putExtra("news_id", list.get(position).id);
            context.startActivity(intent);
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_time;
    }
}
