/*
 * Draws a full background ring, then an arc starting at the top and sweeping clockwise by
 * progress/max of 360 degrees. max and progress are read and written under this object's lock, so
 * setters on other threads and onDraw see a matching pair.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 安全等级圆环: a grey ring with an arc of progress/max in the circle colour. setProgress may be
 * called from any thread (it redraws with postInvalidate).
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Zero is allowed; onDraw then draws no progress arc.
     */
    private int max = 100;
    private int progress;
    private int cricleColor = Color.parseColor("#ff7c00");

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 设置进度 (clamped to 0..max)
     */
    public synchronized void setProgress(int progress) {
        // Clamped against the current max, so set max first: with max 100, setProgress(150) stores
        // 100.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the shorter side, and the oval is inset by half of it so the
        // stroke's outer edge stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float inset = stroke / 2;
        RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#e6e6e6"));
        // The full ring is drawn first and the progress arc is painted over it.
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(cricleColor);
        synchronized (this) {
            // Starts at -90 degrees, the top; e.g. 25 of 100 sweeps 90 degrees to the right side,
            // and max 0 gives a zero sweep instead of dividing by it.
            canvas.drawArc(oval, -90, max == 0 ? 0 : 360f * progress / max, false, paint);
        }
    }
}
