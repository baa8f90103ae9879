// Stand-in for PullToRefresh's PullToRefreshScrollView (library not served by Maven): the pull wrapper
// of PullToRefreshBase around a real ScrollView, plus the scroll listener the app's copy of the library
// adds: each scroll change of the inner ScrollView is reported with its new, old and changed Y, and the
// distance from where the first scroll started.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public interface ScrollViewListener {
        void onScrollChanged(PullToRefreshScrollView scrollView, int newScrollValue, int scrollDifference,
                             int scrollOldValue, int scrollTotalDifference);

        void onChange(int scrollY);
    }

    private ScrollViewListener scrollViewListener;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView sv = new ScrollView(context, attrs) {
            private int startY = -1;

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (startY < 0) {
                    startY = oldt;
                }
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollChanged(PullToRefreshScrollView.this, t, t - oldt, oldt, t - startY);
                    scrollViewListener.onChange(t);
                }
            }
        };
        sv.setId(NO_ID);
        return sv;
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }
}
