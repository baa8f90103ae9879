/*
 * Builds rows for a news list with an image, a title, a summary and a time, loading the image
 * through Universal Image Loader. Tapping a row opens PlatformAnnouncementDetailActivity with that
 * item's id. The constructor sets the display options and initializes the shared ImageLoader
 * before any row is drawn. Rows reuse views through a ViewHolder, and each bind resets the text,
 * image and click listener for its position.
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
import lorbenex.app.android.bean.NewsBean;
import lorbenex.app.android.ui.activity.PlatformAnnouncementDetailActivity;

/**
 * 优选动态（媒体报道）列表：图片、标题、摘要和时间，点一条打开详情
 */
public class MediaReportAdapter extends BaseAdapter {
    /**
     * This is the process-wide ImageLoader instance, shared with any other code that calls
     * getInstance.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private ArrayList<NewsBean.NewsData> list;
    private DisplayImageOptions options;

    public MediaReportAdapter(Context context, ArrayList<NewsBean.NewsData> list) {
        this.context = context;
        this.list = list;
        // The net_home image stands in while loading, for an empty URL and on failure. Loaded
        // images are cached in memory and on disk and scaled exactly to the view.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.net_home)
                .showImageForEmptyUri(R.mipmap.net_home)
                .showImageOnFail(R.mipmap.net_home)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true).build();
        // Initialization uses the library's default configuration built from this adapter's
        // context.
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
            convertView = View.inflate(context, R.layout.item_media_report, null);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(list.get(position).title);
        holder.tv_content.setText(list.get(position).content);
        holder.tv_time.setText(list.get(position).create_time);
        // Loading runs asynchronously, and the placeholder shows until the image arrives.
        imageLoader.displayImage(list.get(position).img_url, holder.iv_img, options);
        // The listener is set on every bind, so a recycled row opens the item now at its position
        // rather than the one it showed before.
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(context, PlatformAnnouncementDetailActivity.class);
            // The item's id is passed under the key "news_id".
            intent.putExtra("news_id", list.get(position).id);
            context.startActivity(intent);
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_img;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
    }
}
