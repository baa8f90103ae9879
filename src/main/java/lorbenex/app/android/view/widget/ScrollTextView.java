package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

import lorbenex.app.android.bean.GongGaoBean;

/**
 * The home tab's announcement line: shows one notice title at a time and moves on to the next
 * every few seconds once started; a tap reports the position of the notice shown.
 */
public class ScrollTextView extends AppCompatTextView {

	private static final long INTERVAL = 3000;

	private final List<GongGaoBean.GongGaoData> items = new ArrayList<>();
	private int position;
	private boolean scrolling;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (!items.isEmpty()) {
				position = (position + 1) % items.size();
				show();
			}
			postDelayed(this, INTERVAL);
		}
	};

	public ScrollTextView(Context context) {
		this(context, null);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(v -> {
			if (onItemClickListener != null && !items.isEmpty()) {
				onItemClickListener.onItemClick(position);
			}
		});
	}

	/** Replaces the notices and shows the first. */
	public void setItems(List<GongGaoBean.GongGaoData> list) {
		items.clear();
		items.addAll(list);
		position = 0;
		show();
	}

	public void startScroll() {
		if (!scrolling) {
			scrolling = true;
			postDelayed(next, INTERVAL);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	private void show() {
		setText(items.isEmpty() ? "" : items.get(position).title);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		scrolling = false;
		super.onDetachedFromWindow();
	}
}
