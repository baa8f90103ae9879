/*
 * Draws the TextView's normal content turned 30 degrees counter-clockwise about the view centre;
 * measurement and layout are unchanged.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/** 斜着显示的文字（回款日期的印章） */
public class RotateTextView extends TextView {

    private static final float DEGREES = -30;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore confine the rotation to this view's own drawing.
        canvas.save();
        canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
