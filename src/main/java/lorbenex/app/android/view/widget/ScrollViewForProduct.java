/*
 * Passes each vertical scroll offset to the listener and reports the bottom once the visible area
 * reaches the end of the first child.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** 产品详情的 ScrollView：报告滚动位置和是否滚到了底部 */
public class ScrollViewForProduct extends ScrollView {

    public interface OnScrollListener {
        /** @param paramInt 当前的纵向滚动位置 */
        void onScroll(int paramInt);

        void isScrollBottom(Boolean isBottom);
    }

    private OnScrollListener onScrollListener;

    public ScrollViewForProduct(Context context) {
        super(context);
    }

    public ScrollViewForProduct(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener == null) {
            return;
        }
        onScrollListener.onScroll(t);
        View child = getChildAt(0);
        // E.g. child 2000 tall and view 800 tall count as bottom from scroll 1200; it fires on
        // each further vertical change there, skips calls without one, and never reports false.
        if (child != null && t != oldt && t + getHeight() >= child.getMeasuredHeight()) {
            onScrollListener.isScrollBottom(true);
        }
    }
}
