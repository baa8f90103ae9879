/*
 * setDuty clamps and stores the share, then requests a redraw. onDraw places a 6 dp bar centred
 * vertically and keeps a 40 dp strip on the right for the percentage text.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The home tab's sold-share bar: a grey track filled in orange up to the given percentage, with
 * the percentage written at its end.
 */
public class DutyView extends View {

	private long duty;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public DutyView(Context context) {
		this(context, null);
	}

	public DutyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the filled share, 0 to 100. */
	public void setDuty(long duty) {
		// Out-of-range values are clamped, so 130 draws as 100 and -5 as 0, and the fill never
		// passes the track.
		this.duty = Math.max(0, Math.min(100, duty));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		// If the view is narrower than this strip, barWidth becomes 0 and only the text is drawn.
		float textWidth = 40 * density;
		float barHeight = 6 * density;
		float top = (getHeight() - barHeight) / 2;
		float barWidth = Math.max(0, getWidth() - textWidth);
		paint.setColor(0xffe5e5e5);
		rect.set(0, top, barWidth, top + barHeight);
		canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);
		paint.setColor(0xffff7c00);
		// The fill is proportional: with a 200 px track and duty 35, the orange part is 70 px.
		rect.set(0, top, barWidth * duty / 100f, top + barHeight);
		canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);
		paint.setTextSize(12 * density);
		paint.setColor(0xff737373);
		// The text starts 6 dp after the track; the 4 dp baseline offset roughly centres the 12 dp
		// text on the bar.
		canvas.drawText(duty + "%", barWidth + 6 * density, getHeight() / 2f + 4 * density, paint);
	}
}
