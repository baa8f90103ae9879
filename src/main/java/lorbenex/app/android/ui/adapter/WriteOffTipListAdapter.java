package lorbenex.app.android.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import lorbenex.app.android.R;

/**
 * 注销提示列表适配器
 */
public class WriteOffTipListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public WriteOffTipListAdapter() {
        super(R.layout.item_write_off_tip);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv, item);
        int itemPosition = helper.getAdapterPosition() - getHeaderLayoutCount();
        int size = getItemCount() - 1;
        // Hides the divider line only on the last row. The position is taken from the view
        // holder.
        helper.setGone(R.id.line, itemPosition == size);
    }
}
