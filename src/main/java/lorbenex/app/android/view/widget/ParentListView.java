/*
 * Adds only constructors, so it inherits the full-height measuring of ListViewForScrollView and
 * likewise leaves scrolling to an outer view.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 外层列表：按全部条目的高度测量，由外面的滚动视图负责滚动
 */
public class ParentListView extends ListViewForScrollView {

    public ParentListView(Context context) {
        super(context);
    }

    public ParentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
