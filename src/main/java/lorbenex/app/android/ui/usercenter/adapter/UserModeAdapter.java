/*
 * Fills a grid or list of user-centre entries, pairing each name in nameList with the drawable
 * resource at the same index in picsList. The number of cells comes from nameList, so picsList
 * needs an entry at the index of every non-empty name. Each cell's height is set to one eighth of
 * YXBConfig.SCREEN_HEIGHT.
 */
package lorbenex.app.android.ui.usercenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import lorbenex.app.android.R;
import lorbenex.app.android.controller.YXBConfig;

/**
 * 个人页面adapter
 */

public class UserModeAdapter extends BaseAdapter {

    private int[] picsList;
    private String[] nameList;
    private Context context;

    public UserModeAdapter(int[] picsList, String[] nameList, Context context) {
        this.picsList = picsList;
        this.nameList = nameList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return nameList.length;
    }

    @Override
    public Object getItem(int position) {
        return nameList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        if (null == convertView) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_user_mode, null);
            holder.ivPic = (ImageView) view.findViewById(R.id.ivPic);
            holder.tvText = (TextView) view.findViewById(R.id.tvText);
            holder.ll = (LinearLayout) view.findViewById(R.id.ll);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // An empty or null name gives a blank cell with no icon, and its picsList entry is never
        // read. Both views are cleared because a recycled cell would otherwise keep its previous
        // content.
        if(TextUtils.isEmpty(nameList[position])){
            holder.tvText.setText("");
            holder.ivPic.setImageDrawable(null);
        }else{
            holder.tvText.setText(nameList[position]);
            holder.ivPic.setImageDrawable(ContextCompat.getDrawable(context, picsList[position]));
        }
        // Set again on every bind. For example, a SCREEN_HEIGHT of 1920 gives 240 px cells;
        // integer division drops any remainder.
        holder.ll.getLayoutParams().height = YXBConfig.SCREEN_HEIGHT / 8;
        return view;
    }

    static private class ViewHolder {

        ImageView ivPic;
        TextView tvText;
        LinearLayout ll;
    }
}
