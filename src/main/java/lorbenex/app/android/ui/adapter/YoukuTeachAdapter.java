/*
 * Lists HuVideoBean videos as rows with a thumbnail, title and play count, and opens a video when
 * its row is tapped. Thumbnails come from the Universal Image Loader singleton with placeholder
 * and caching options built once in the constructor. The tap chooses the screen by the item's
 * app_url: a non-empty value goes to YouKuVideoDetailActivity, otherwise TeachVideoWebActivity
 * gets the item's url.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import lorbenex.app.android.bean.HuVideoListBean;
import lorbenex.app.android.ui.activity.TeachVideoWebActivity;
import lorbenex.app.android.ui.activity.YouKuVideoDetailActivity;

/**
 * 虎成论金视频列表。有优酷地址（app_url）的视频在优酷播放页打开，其余的在网页里打开。
 */
public class YoukuTeachAdapter extends BaseAdapter {
    /**
     * ImageLoader.getInstance() returns one process-wide loader, so the configuration passed to
     * init here is shared with every other user of it.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private ArrayList<HuVideoListBean.HuVideoBean> list;
    private DisplayImageOptions options;

    public YoukuTeachAdapter(Context context, ArrayList<HuVideoListBean.HuVideoBean> list) {
        this.context = context;
        this.list = list;
        // net_home stands in while loading, when img_url is empty and when the download fails;
        // loaded bitmaps are kept in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.net_home)
                .showImageForEmptyUri(R.mipmap.net_home)
                .showImageOnFail(R.mipmap.net_home)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true).build();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
            convertView = View.inflate(context, R.layout.item_youku_teach, null);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_play = (TextView) convertView.findViewById(R.id.tv_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HuVideoListBean.HuVideoBean bean = list.get(position);
        holder.tv_title.setText(bean.title);
        // Play count plus a suffix, e.g. a play_count of 120 shows as 120次播放.
        holder.tv_play.setText(bean.play_count + "次播放");
        imageLoader.displayImage(bean.img_url, holder.iv_img, options);
        // Set again on each bind so a recycled row opens the video it now shows; bean is the item
        // captured when the row was bound.
        convertView.setOnClickListener(v -> {
            Intent intent;
            // TextUtils.isEmpty treats both null and an empty app_url as absent, sending such
            // videos to the web page with url and viedo_id.
            if (!TextUtils.isEmpty(bean.app_url)) {
                intent = new Intent(context, YouKuVideoDetailActivity.class);
                intent.putExtra("id", bean.id);
                intent.putExtra("app_url", bean.app_url);
            } else {
                intent = new Intent(context, TeachVideoWebActivity.class);
                intent.putExtra("url", bean.url);
                intent.putExtra("viedo_id", bean.id);
            }
            context.startActivity(intent);
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_img;
        TextView tv_title;
        TextView tv_play;
    }
}
