/*
 * A ViewPager subclass that adds no behaviour; both constructors only pass their arguments on to
 * ViewPager.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** 产品页的分栏 ViewPager */
public class YXBViewPager extends ViewPager {

    public YXBViewPager(Context context) {
        super(context);
    }

    public YXBViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
