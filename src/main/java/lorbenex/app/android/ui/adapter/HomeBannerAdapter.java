/*
 * Feeds a ViewPager with banner pages. It reports Integer.MAX_VALUE pages and maps each page index
 * onto the banner list by modulo, so swiping past the last banner wraps back to the first.
 * instantiateItem inflates an ImageView per page, loads its image through the ImageLoader
 * singleton and attaches a click handler; destroyItem removes that same view, and isViewFromObject
 * matches them by identity. A tap opens either MainActivity with TeachVideoActivity stacked above
 * it, or HomeBannerDetailActivity carrying the banner's fields. notifyImages swaps in a new list.
 * The list must hold at least one banner whenever a page is built, because the modulo divides by
 * its size.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import lorbenex.app.android.MainActivity;
import lorbenex.app.android.R;
import lorbenex.app.android.bean.HomeBannerBean;
import lorbenex.app.android.ui.activity.HomeBannerDetailActivity;
import lorbenex.app.android.ui.activity.TeachVideoActivity;
import lorbenex.app.android.utils.ButtonClickUtils;

@Deprecated
public class HomeBannerAdapter extends PagerAdapter {

    private Context context;
    List<HomeBannerBean.HomeBannerData> listBanners = null;
    /**
     * ImageLoader.getInstance() returns one process-wide loader, so every adapter here shares it.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shows the net_home image while loading, for an empty URI and on failure; decoded images are
     * cached in memory and on disk.
     */
    private DisplayImageOptions options;
    OnItemClickListener onItemClickListener;

    public HomeBannerAdapter(Context context, List<HomeBannerBean.HomeBannerData> listBanners) {
        this.context = context;
        this.listBanners = listBanners;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.net_home)
                .showImageForEmptyUri(R.mipmap.net_home)
                .showImageOnFail(R.mipmap.net_home)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true).build();
        // The loader keeps the first configuration it receives and ignores later init calls, so
        // building several adapters does not reconfigure it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        // Pages never run out; with three banners, page 7 shows banner 7 % 3 = 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // The layout's root must be an ImageView, or this cast throws.
        ImageView view = (ImageView) View.inflate(context, R.layout.adapter_home_header, null);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);

        String imagePath = listBanners.get(position % listBanners.size()).img_url;
        // With no image URL nothing is loaded, so the page keeps whatever the layout shows rather
        // than the placeholder.
        if (!TextUtils.isEmpty(imagePath)) {
            imageLoader.displayImage(imagePath, view, options);
        }

        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too soon after the previous one are dropped.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    // The index is computed again against the list held at click time, so after
                    // notifyImages it points into the new list.
                    int p = position % listBanners.size();
                    boolean type = listBanners.get(p).is_huchenglunjin;
                    if (type) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("jifenJump","6");
                        Intent intent1 = new Intent(context, TeachVideoActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Launched together, TeachVideoActivity lands on top and MainActivity,
                        // carrying jifenJump "6", sits beneath it, so going back from the video
                        // screen reaches MainActivity.
                        Intent[] intents = {intent, intent1};
                        context.startActivities(intents);
                    } else {
                        Intent intent = new Intent(context, HomeBannerDetailActivity.class);
                        intent.putExtra("join_id", listBanners.get(p).join_id);
                        intent.putExtra("banner_url", listBanners.get(p).url);
                        intent.putExtra("id", listBanners.get(p).id);
                        context.startActivity(intent);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The pager only asks for pages it has not built yet. Because getItemPosition is not
     * overridden, pages already built keep the images of the old list.
     */
    public synchronized void notifyImages(List<HomeBannerBean.HomeBannerData> listBanners) {
        this.listBanners = listBanners;
        this.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
