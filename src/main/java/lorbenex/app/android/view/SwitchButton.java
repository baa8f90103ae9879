/*
 * Draws an on/off switch itself instead of a button drawable. The track is a rounded rectangle
 * that fills the view, and a white knob sits at its right or left end. setOnCheckedChangeListener
 * keeps the listener here rather than passing it to super, so only toggle, which a click triggers,
 * reports a change; setChecked from code only redraws.
 */
package lorbenex.app.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角底槽加圆形滑块，选中时滑块在右侧并用 setButtonColor 的颜色填充底槽，点击切换；
 * 只有点击切换通知 OnCheckedChangeListener
 */
public class SwitchButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int buttonColor = Color.parseColor("#ff7c00");
	private OnCheckedChangeListener listener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setBackground(null);
		setButtonDrawable(null);
	}

	/** 底槽的颜色 */
	public void setButtonColor(int color) {
		buttonColor = color;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 50 by 28 dp unless the measure spec forces another; at density 2
		// that is 100 by 56 px.
		int w = resolveSize((int) (50 * density), widthMeasureSpec);
		int h = resolveSize((int) (28 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2f;
		rect.set(0, 0, w, h);
		paint.setColor(isChecked() ? buttonColor : Color.parseColor("#cccccc"));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob radius is r - 3 px, leaving a 3 px rim of track; its centre sits r from the
		// chosen end, matching the track's rounded cap.
		float cx = isChecked() ? w - r : r;
		canvas.drawCircle(cx, r, r - 3, paint);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void toggle() {
		// super.toggle flips the state through the overridden setChecked, which also redraws, so
		// the listener receives the new value.
		super.toggle();
		if (listener != null) {
			listener.onCheckedChanged(this, isChecked());
		}
	}
}
