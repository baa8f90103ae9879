package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 安全等级圆形视图 (placeholder view of the security screen's score area); SecuritySetActivity declares a field of this type and uses none of its members.
 */
public class DutyCircleView extends View {

    public DutyCircleView(Context context) {
        super(context);
    }

    public DutyCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
