/*
 * Fills one row of the interest table per Table item, setting four text fields from the item's
 * buy, confirm, calculate and received values.
 */
package lorbenex.app.android.ui.usercenter.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lorbenex.app.android.R
import lorbenex.app.android.bean.InterestInfoBean

class InterestTableAdapter :
    BaseQuickAdapter<InterestInfoBean.InterestInfo.InterestTable.Table, BaseViewHolder>(R.layout.interest_table_item) {

    /**
     * The item's strings are shown as they are, with no formatting.
     */
    override fun convert(holder: BaseViewHolder, item: InterestInfoBean.InterestInfo.InterestTable.Table) {
        holder.setText(R.id.buy, item.buy)
        holder.setText(R.id.confirm, item.confirm)
        holder.setText(R.id.calculate, item.calculate)
        holder.setText(R.id.received, item.received)
    }
}
