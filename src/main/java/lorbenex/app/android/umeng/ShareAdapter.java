/*
 * Supplies a fixed three-cell grid of share targets, each cell one inflated item_share view whose
 * tv_name shows the platform name.
 */
package lorbenex.app.android.umeng;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lorbenex.app.android.R;

/**
 * 分享面板的平台格子，顺序与ShareDialog.share(position)一致：0 微信，1 朋友圈，2 新浪微博
 */
public class ShareAdapter extends BaseAdapter {
    /**
     * Cell count and order come from this array; getItem returns the name at a position.
     */
    private static final String[] NAMES = {"微信", "朋友圈", "新浪微博"};
    private Context context;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused cells skip inflation but still look up tv_name each time.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_share, null);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(NAMES[position]);
        return convertView;
    }
}
