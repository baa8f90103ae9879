/*
 * getItemOffsets reserves space below every item except the last. onDraw paints a bar of the given
 * height at the bottom edge of each attached child except the last one on screen.
 */
package lorbenex.app.android.view.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 竖直列表的分隔线：条目之间留 space 像素，画成 height 像素高、color 颜色的线（最后一项下面不画）
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

	private final int space;
	private final int height;
	private final Paint paint = new Paint();

	public SpacesItemDecoration(int space, int height, int color) {
		this.space = space;
		this.height = height;
		paint.setColor(color);
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
			@NonNull RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		int count = state.getItemCount();
		// NO_POSITION (for example a view being removed) and the last adapter item get no gap;
		// with 5 items, positions 0 to 3 get space.
		if (position != RecyclerView.NO_POSITION && position < count - 1) {
			outRect.set(0, 0, 0, space);
		} else {
			outRect.set(0, 0, 0, 0);
		}
	}

	@Override
	public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		// Loops over attached children, not adapter positions, so the bottom visible child gets no
		// bar even when it is not the last item. Bars span the parent's width inside its padding.
		for (int i = 0; i < parent.getChildCount() - 1; i++) {
			View child = parent.getChildAt(i);
			int top = child.getBottom();
			c.drawRect(left, top, right, top + height, paint);
		}
	}
}
