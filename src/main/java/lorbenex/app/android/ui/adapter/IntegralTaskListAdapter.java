/*
 * Lists tasks. Each row shows the task's name, its introduce text, an icon loaded by the shared
 * ImageLoader, and a status button whose label and background come from is_ok. Rows are recycled
 * through a ViewHolder in the view tag. Tapping either the button or anywhere else on the row
 * opens IntegralTaskDetailActivity, with the task's id sent as the string extra "type".
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.IntegralTaskBean;
import lorbenex.app.android.ui.activity.IntegralTaskDetailActivity;

public class IntegralTaskListAdapter extends BaseAdapter {
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private ArrayList<IntegralTaskBean.IntegralTaskData> list;
    private DisplayImageOptions options;

    public IntegralTaskListAdapter(Context context, ArrayList<IntegralTaskBean.IntegralTaskData> list) {
        this.context = context;
        this.list = list;

        // The bannerzhanweitu image shows while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bannerzhanweitu)
                .showImageForEmptyUri(R.mipmap.bannerzhanweitu)
                .showImageOnFail(R.mipmap.bannerzhanweitu)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true).build();
        // Only the first init on the shared loader takes effect.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives no rows.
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
            view = View.inflate(context, R.layout.item_integral_task, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_up = (TextView) view.findViewById(R.id.tv_up);
            viewHolder.tv_down = (TextView) view.findViewById(R.id.tv_down);
            viewHolder.btn_finish = (Button) view.findViewById(R.id.btn_finish);
            viewHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_up.setText(list.get(position).task_name);
        viewHolder.tv_down.setText(list.get(position).introduce + "");
        // is_ok 1 shows 已领奖 on button2, 2 shows 已完成 on button1, and 3 shows 未完成 on button_blue.
        // Other values fall through without touching the button's text or background.
        if (list.get(position).is_ok == 1) {
            viewHolder.btn_finish.setText("已领奖");
            viewHolder.btn_finish.setBackground(context.getResources().getDrawable(R.drawable.button2));
        } else if (list.get(position).is_ok == 2) {
            viewHolder.btn_finish.setText("已完成");
            viewHolder.btn_finish.setBackground(context.getResources().getDrawable(R.drawable.button1));
        } else if (list.get(position).is_ok == 3) {
            viewHolder.btn_finish.setText("未完成");
            viewHolder.btn_finish.setBackground(context.getResources().getDrawable(R.drawable.button_blue));
        }

        // The icon is loaded from task_images on every bind.
        imageLoader.displayImage(list.get(position).task_images, viewHolder.iv_icon, options);

        // The button needs its own listener because a clickable child consumes its own taps, so
        // the row listener alone would not fire when the button is pressed.
        viewHolder.btn_finish.setOnClickListener(v -> {
            Intent intent = new Intent(context, IntegralTaskDetailActivity.class);
            // The id is sent as a string under the key "type", not "id".
            intent.putExtra("type", list.get(position).id + "");
            context.startActivity(intent);
        });

        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, IntegralTaskDetailActivity.class);
            intent.putExtra("type", list.get(position).id + "");
            context.startActivity(intent);
        });

        return view;
    }

    public class ViewHolder {
        TextView tv_up;
        TextView tv_down;
        Button btn_finish;
        ImageView iv_icon;
    }
}
