/*
 * A plain ListView with only the two standard constructors and no behaviour of its own, so layouts
 * can name it.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 帮助中心条目里可展开的列表
 */
public class ActionSlideExpandableListView extends ListView {

    public ActionSlideExpandableListView(Context context) {
        super(context);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
