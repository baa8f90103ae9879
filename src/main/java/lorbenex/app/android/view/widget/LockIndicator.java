/*
 * Draws a 3 by 3 grid of circles in the top-left square of the view, filling those whose digit
 * occurs in the path string and outlining the rest. setPath replaces the string and redraws; only
 * which digits occur matters, not their order.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 手势密码缩略图: nine small circles, those named in the path (digits 1..9) filled.
 */
public class LockIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String path = "";

    public LockIndicator(Context context) {
        this(context, null);
    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2);
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cells come from the shorter side so the grid stays square; each radius is a third of a
        // cell.
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        float radius = cell / 3f;
        for (int p = 1; p <= 9; p++) {
            // Digits fill rows left to right: 1 is centred at (0.5, 0.5) cells, 5 in the middle
            // and 9 at (2.5, 2.5).
            float x = ((p - 1) % 3 + 0.5f) * cell;
            float y = ((p - 1) / 3 + 0.5f) * cell;
            // Looks for the characters '1' to '9'; any other character in the path changes
            // nothing.
            boolean on = path.indexOf((char) ('0' + p)) >= 0;
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(on ? Color.parseColor("#ff7c00") : Color.parseColor("#cccccc"));
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
