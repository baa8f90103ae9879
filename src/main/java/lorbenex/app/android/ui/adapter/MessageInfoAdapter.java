/*
 * Shows a fixed two-row menu and opens the matching screen when a row is tapped. names and screens
 * are parallel arrays: index 0 pairs 站内信 with MessageInfosActivity, and index 1 pairs 平台公告 with
 * PlatformAnnouncementActivity.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.ui.activity.MessageInfosActivity;
import lorbenex.app.android.ui.activity.PlatformAnnouncementActivity;

/**
 * 消息中心的入口：站内信和平台公告，点一行打开对应列表
 */
public class MessageInfoAdapter extends BaseAdapter {
    private Context context;
    private String[] names = {"站内信", "平台公告"};
    /**
     * This must match names in length and order; getCount uses names.length, so an extra name
     * would index past this array.
     */
    private Class<?>[] screens = {MessageInfosActivity.class, PlatformAnnouncementActivity.class};

    public MessageInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_message_info, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(names[position]);
        // The listener is rebound on each call because a recycled view may have served the other
        // row; for example, position 1 opens PlatformAnnouncementActivity.
        convertView.setOnClickListener(v -> context.startActivity(new Intent(context, screens[position])));
        return convertView;
    }
}
