/*
 * Adds no behaviour of its own; each constructor passes its arguments unchanged to
 * ListViewForScrollView, so layouts can name this class instead.
 */
package lorbenex.app.android.view;

import android.content.Context;
import android.util.AttributeSet;

import lorbenex.app.android.view.widget.ListViewForScrollView;

/**
 * 放在 ScrollView 里的 ListView：按全部条目的高度展开，不自己滚动
 */
public class MyListView extends ListViewForScrollView {

	public MyListView(Context context) {
		super(context);
	}

	/**
	 * This is the constructor that layout inflation uses when the view is declared in XML.
	 */
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
