/*
 * Draws a vertical picker: item texts sit in fixed-height rows around the current item, with two
 * lines framing the centre row. A drag builds up a pixel offset that shifts the rows. On release
 * the offset is rounded to whole rows, clamped and applied through setCurrentItem, which notifies
 * the listeners. The measured height is the row height times visibleItems.
 */
package lorbenex.app.android.view.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lorbenex.app.android.view.widget.wheel.adapters.ArrayWheelAdapter;

/**
 * 滚轮选择器：显示 visibleItems 行，当前项居中加深，上下拖动换项，当前项改变时通知监听
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private float lastY;
	/**
	 * Pixels dragged since the last release, positive downward; it is added to every row's y when
	 * drawing.
	 */
	private float scrollOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		linePaint.setColor(Color.parseColor("#e5e5e5"));
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		// A shorter array pulls the current item back to its last index, e.g. 7 with 5 items
		// becomes 4; no listener is told of this change.
		if (currentItem >= itemsCount()) {
			currentItem = Math.max(0, itemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 越界的值不改变当前项；改变时通知监听 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= itemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		// Listeners run after currentItem is updated, so getCurrentItem inside a callback already
		// returns the new index.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		return (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for visibleItems rows, e.g. 5 rows at density 2.0 give 5 × 80 = 400 px, which
		// resolveSize limits to the parent's spec.
		int height = resolveSize(itemHeight() * visibleItems, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		// One extra row is drawn on each side so rows dragged in from the edges appear; indices
		// outside the array give null text and are skipped.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			CharSequence text = adapter == null ? null : adapter.getItemText(i);
			if (text == null) {
				continue;
			}
			float y = centerY + (i - currentItem) * h + scrollOffset;
			textPaint.setColor(i == currentItem ? Color.parseColor("#262626") : Color.parseColor("#999999"));
			// drawText takes a baseline, so shifting by half of ascent plus descent centres the
			// glyphs on y.
			canvas.drawText(text.toString(), x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				scrollOffset += event.getY() - lastY;
				lastY = event.getY();
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 向上拖动（偏移为负）移到后面的项
				int steps = Math.round(-scrollOffset / itemHeight());
				scrollOffset = 0;
				int target = Math.max(0, Math.min(itemsCount() - 1, currentItem + steps));
				setCurrentItem(target);
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
