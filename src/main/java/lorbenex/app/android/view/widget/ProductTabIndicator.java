/*
 * A YXBTabIndicator subclass with only constructors, so it behaves as its parent: equal-width
 * titles and a sliding indicator line.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/** 产品详情页的分栏标题条（详情里一个、滚动后吸顶一个） */
public class ProductTabIndicator extends YXBTabIndicator {

    public ProductTabIndicator(Context context) {
        super(context);
    }

    public ProductTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
