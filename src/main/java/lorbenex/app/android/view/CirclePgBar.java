/*
 * setView clamps and stores the two values and calls invalidate, so each redraw in onDraw depends
 * only on progress and loadingFlag; onMeasure proposes a 50 dp square, and onDraw fits the ring
 * into the smaller side of whatever size results.
 */
package lorbenex.app.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 产品列表里的圆形进度：灰色底圈上画出借进度的弧，中间写百分比。
 * 产品尚未开放（loadingFlag 为 1）时弧为浅橙色。
 */
public class CirclePgBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int loadingFlag;

    public CirclePgBar(Context context) {
        super(context);
    }

    public CirclePgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param per         进度，0～100
     * @param loadingFlag 1 尚未开放，0 已开放
     */
    public void setView(int per, int loadingFlag) {
        // Clamped into 0..100, so setView(150, 0) draws a full ring and setView(-5, 0) an empty
        // one.
        this.progress = Math.max(0, Math.min(100, per));
        this.loadingFlag = loadingFlag;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 50 dp in pixels (150 px at density 3); resolveSize lets an exact size from the parent
        // win and lets an at-most limit cap it.
        int size = (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 3 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight());
        // Uses the smaller side, so a non-square view draws in its top-left square; insetting by
        // the stroke width keeps the stroke, which is centred on the oval, inside the bounds.
        oval.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor(loadingFlag == 1 ? "#ffa34b" : "#ff7c00"));
        // Starts at -90 degrees (twelve o'clock); the float factor avoids integer rounding, e.g.
        // progress 25 sweeps 90 degrees and 33 sweeps 118.8.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#666666"));
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the text is centred vertically.
        canvas.drawText(progress + "%", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
