/*
 * Supplies the product tiles of one grid. Each tile shows the product's name, price, picture and
 * remaining count, with smaller text for large numbers. Tiles are recycled through a PhotoHolder
 * in the view tag. Each bind re-attaches a click handler that opens IntegralMallDetailActivity for
 * the tile's product. IntegralAdapter creates one of these adapters per group row.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.JiFenBean;
import lorbenex.app.android.ui.activity.IntegralMallDetailActivity;
import lorbenex.app.android.utils.ButtonClickUtils;

public class IntegralGrideviewAdapter extends BaseAdapter {

    public ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private ArrayList<JiFenBean.JifenData> list;
    private DisplayImageOptions options;

    public IntegralGrideviewAdapter(Context context, ArrayList<JiFenBean.JifenData> list) {
        this.context = context;
        this.list = list;

        // Uses net_mall as the loading, empty-URI and failure image, with memory and disk caching.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.net_mall)
                .showImageForEmptyUri(R.mipmap.net_mall)
                .showImageOnFail(R.mipmap.net_mall)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true).build();

        // This is the same shared loader as in the other adapters; only its first init call takes
        // effect.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of an exception.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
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
        View view = convertView;
        PhotoHolder holder;
        if (convertView == null) {
            view = View.inflate(context, R.layout.gridview_item_jifen, null);
            holder = new PhotoHolder();
            holder.photo = (ImageView) view.findViewById(R.id.iv_photoitem);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.tv_jifen_text = (TextView) view.findViewById(R.id.tv_jifen_text);
            holder.tv_jifen_name = (TextView) view.findViewById(R.id.tv_jifen_name);
            holder.tv_jifen_shengyu = (TextView) view.findViewById(R.id.tv_jifen_shengyu);
            view.setTag(holder);
        } else {
            holder = (PhotoHolder) view.getTag();
        }
        holder.tv_jifen_name.setText(list.get(position).product_name);

        // Prices of 1000000 or more use 11sp text for both the price and its label, smaller prices
        // 13sp; 999999 gets 13sp, while 1000000 gets 11sp.
        if (list.get(position).price > 1000000 || list.get(position).price == 1000000) {
            holder.tv_price.setTextSize(11);
            holder.tv_jifen_text.setTextSize(11);
        } else {
            holder.tv_price.setTextSize(13);
            holder.tv_jifen_text.setTextSize(13);
        }

        // Appending an empty string turns the number into text; a bare int passed to setText would
        // be taken as a string resource id.
        holder.tv_price.setText(list.get(position).price + "");
        // The picture loads with the net_mall placeholder until it arrives.
        imageLoader.displayImage(list.get(position).picture, holder.photo, options);

        // Counts of 10000 or more get 11sp text, smaller counts 12sp.
        if (list.get(position).remain_num > 10000 || list.get(position).remain_num == 10000) {
            holder.tv_jifen_shengyu.setTextSize(11);
        } else {
            holder.tv_jifen_shengyu.setTextSize(12);
        }

        // Any nonzero count, negatives included, shows the remaining-count label; exactly zero
        // shows the all-redeemed label.
        if (list.get(position).remain_num != 0) {
            holder.tv_jifen_shengyu.setText("剩余" + list.get(position).remain_num + "件");
        } else {
            holder.tv_jifen_shengyu.setText("已兑完");
        }
        // The handler is set on every bind, so a recycled tile opens the product at its current
        // position.
        view.setOnClickListener(v -> {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                Intent intent = new Intent(context, IntegralMallDetailActivity.class);
                // Both extras go out as strings, so the detail screen has to read them as strings.
                intent.putExtra("id", "" + list.get(position).id);
                intent.putExtra("remain_num", "" + list.get(position).remain_num);
                context.startActivity(intent);
            }
        });
        return view;
    }

    static class PhotoHolder {
        public ImageView photo;
        public TextView tv_jifen_text;
        public TextView tv_jifen_shengyu;
        public TextView tv_jifen_name;
        public TextView tv_price;
    }


}
