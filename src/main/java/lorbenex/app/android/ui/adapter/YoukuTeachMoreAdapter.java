/*
 * Lists HuVideoBean entries as title plus play-count rows, reusing rows and their ViewHolder
 * through the view tag; it sets no click listeners, so taps are left to whoever owns the ListView.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.HuVideoListBean;

/**
 * 视频播放页下方的“更多视频”列表（点击由播放页处理）
 */
public class YoukuTeachMoreAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read live on each call, so callers edit this list and then notify the adapter to show the
     * change.
     */
    private ArrayList<HuVideoListBean.HuVideoBean> list;

    public YoukuTeachMoreAdapter(Context context, ArrayList<HuVideoListBean.HuVideoBean> list) {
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
        // A new row is inflated and its two TextViews looked up once; later binds find them again
        // through the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_youku_teach_more, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_play = (TextView) convertView.findViewById(R.id.tv_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(list.get(position).title);
        // Appends 次播放 to the count, e.g. a play_count of 3500 gives 3500次播放.
        holder.tv_play.setText(list.get(position).play_count + "次播放");
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_play;
    }
}
