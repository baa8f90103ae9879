/*
 * Shows a horizontal banner in which each slide is one image loaded from a URL. The banner library
 * calls onCreateHolder to build each slide's ImageView, and then calls onBindView to load that
 * slide's img_url into it.
 */
package lorbenex.app.android.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

import lorbenex.app.android.R
import lorbenex.app.android.bean.HomeBannerBean

class HomeBanner1Adapter(val context: Context, datas: List<HomeBannerBean.HomeBannerData>) :
    BannerAdapter<HomeBannerBean.HomeBannerData, HomeBanner1Adapter.BannerViewHolder>(datas) {

    /**
     * Each slide is a bare ImageView that fills the banner and is center-cropped, so images with
     * other aspect ratios are trimmed rather than letterboxed.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: HomeBannerBean.HomeBannerData, position: Int, size: Int) {
        Glide.with(context)
            .load(data.img_url)
            .error(R.mipmap.ic_launcher)
            .into(holder.imageView)
    }

    class BannerViewHolder(var imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
