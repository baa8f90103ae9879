/*
 * Lays child pages out left to right and lets the user drag them horizontally. On release the
 * fling speed decides whether to snap one page back, one forward or to the nearest page, and a
 * Scroller animates the move frame by frame through computeScroll. mCurScreen is the shared
 * current page: onMeasure restores the scroll offset from it, snapToScreen sets it, and the fling
 * logic steps from it.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * The guide's pages side by side, one screen wide each; a swipe snaps to the next or previous
 * page and reports the page reached to the OnViewChangeListener.
 */
public class GuideScrollLayout extends ViewGroup {

	/**
	 * Fling threshold in pixels per second, the unit set by computeCurrentVelocity(1000).
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private float mLastMotionX;
	private OnViewChangeListener mOnViewChangeListener;

	public interface OnViewChangeListener {
		void onViewChange(int view);
	}

	public GuideScrollLayout(Context context) {
		this(context, null);
	}

	public GuideScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each page gets this view's own specs, so with an exact width every page is one
			// container wide.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current page in view after a size change, e.g. page 2 at a width of 1080
		// scrolls to x = 2160.
		scrollTo(mCurScreen * MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Gone children take no slot, so the pages after them shift left.
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	/** Scrolls to the page under the middle of the screen. */
	public void snapToDestination() {
		int width = getWidth();
		// Adding half a width rounds to the nearest page: width 1000 and scrollX 1600 give (1600 +
		// 500) / 1000 = 2; Math.max avoids division by zero before layout.
		snapToScreen((getScrollX() + width / 2) / Math.max(width, 1));
	}

	/** Scrolls to the given page (kept within the pages) and reports it. */
	public void snapToScreen(int whichScreen) {
		// Clamps into 0..childCount-1; with no children min gives -1 and max brings it back to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration in milliseconds is twice the distance in pixels, so a 500 px move lasts
		// 1000 ms; a zero delta gives an empty animation.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		mCurScreen = whichScreen;
		invalidate();
		if (mOnViewChangeListener != null) {
			// The listener is told on every snap, even when the page stays the same.
			mOnViewChangeListener.onViewChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame applies its current offset and asks for another
		// draw, which calls computeScroll again until the animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionX = ev.getX();
		}
		// Takes the gesture from the children only once a move drifts more than 10 px horizontally
		// from the down point, so taps and small moves still reach the pages.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastMotionX) > 10;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!mScroller.isFinished()) {
					// A touch during an animation stops it where it is, so the drag continues from
					// the current offset.
					mScroller.abortAnimation();
				}
				mLastMotionX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving the finger left gives a positive delta and scrolls forward; when the
				// gesture was taken from a child, the first mLastMotionX comes from
				// onInterceptTouchEvent.
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				scrollBy(deltaX, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// A positive velocity is a rightward fling and goes back a page, a leftward one
				// goes forward, each only when such a page exists; slower releases snap to the
				// nearest page.
				if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
					snapToScreen(mCurScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
					snapToScreen(mCurScreen + 1);
				} else {
					snapToDestination();
				}
				// The tracker is released after each gesture and obtained again on the next touch
				// event.
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				break;
		}
		return true;
	}
}
