/*
 * A divider view that measures 1 px tall, takes its width from the parent's spec and draws one
 * line across its top in a fixed colour.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 一条 1 像素高的横向分隔线
 */
public class LineView extends View {

	private final Paint paint = new Paint();

	public LineView(Context context) {
		super(context);
		paint.setColor(Color.parseColor("#e5e5e5"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is always 1 whatever the spec says, so layout heights have no effect.
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawLine(0, 0, getWidth(), 0, paint);
	}
}
