/*
 * Lists in-site messages with title, date and content, and marks unread ones with a red dot, the
 * text 未读 and a darker title color. Rows are recycled through a ViewHolder in each row's tag, so
 * every bind sets each piece of read state again. Tapping a row opens MessageInfoDetailActivity
 * with the message id.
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
import lorbenex.app.android.bean.MessageinfoResp;
import lorbenex.app.android.ui.activity.MessageInfoDetailActivity;

/**
 * 站内信列表。未读（isread 为 "0"）的一条显示红点和“未读”，点一条打开详情。
 */
public class MessageinfosAdapter extends BaseAdapter {
    private Context context;
    /**
     * This must not be null, and it is held by reference, so changes appear only after
     * notifyDataSetChanged.
     */
    private ArrayList<MessageinfoResp.Messageinfobean> list;

    public MessageinfosAdapter(Context context, ArrayList<MessageinfoResp.Messageinfobean> list) {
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
            convertView = View.inflate(context, R.layout.item_messageinfos, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_read = (TextView) convertView.findViewById(R.id.tv_read);
            // The dot is kept as a plain View because only its visibility changes.
            holder.iv_dot = convertView.findViewById(R.id.iv_dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageinfoResp.Messageinfobean bean = list.get(position);
        holder.tv_title.setText(bean.title);
        holder.tv_date.setText(bean.create_date);
        holder.tv_content.setText(bean.content);
        // Only the exact string "0" counts as unread; null or any other value, such as "1", shows
        // as read.
        if ("0".equals(bean.isread)) {
            // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up.
            holder.iv_dot.setVisibility(View.VISIBLE);
            holder.tv_read.setText("未读");
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.font_color_4d4d4d));
        } else {
            holder.iv_dot.setVisibility(View.INVISIBLE);
            holder.tv_read.setText("已读");
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.font_737373));
        }
        // The listener is rebound each time so a recycled row opens its current message, and the
        // id is sent under the key "expeienceid".
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(context, MessageInfoDetailActivity.class);
            intent.putExtra("expeienceid", list.get(position).id);
            context.startActivity(intent);
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_date;
        TextView tv_content;
        TextView tv_read;
        View iv_dot;
    }
}
