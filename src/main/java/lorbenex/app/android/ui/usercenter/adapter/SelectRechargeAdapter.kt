/*
 * Binds each recharge method to a row that shows its icon (loaded by Glide from item.icon), its
 * title and a recommend badge.
 */
package lorbenex.app.android.ui.usercenter.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lorbenex.app.android.R
import lorbenex.app.android.bean.PayAboutEntity

class SelectRechargeAdapter :
    BaseQuickAdapter<PayAboutEntity.Request.RechargeList, BaseViewHolder>(R.layout.item_select_recharge_type) {

    override fun convert(holder: BaseViewHolder, item: PayAboutEntity.Request.RechargeList) {
        Glide.with(context).load(item.icon).into(holder.getView<ImageView>(R.id.img_icon))
        holder.setText(R.id.tv_content_value, item.title)
        // The badge shows only when is_recommend equals 1. Any other value, such as 0 or 2, hides
        // it.
        holder.setGone(R.id.iv_recommend, !(item.is_recommend == 1))

    }
}
