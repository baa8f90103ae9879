// Stand-in for Chris Banes' PullToRefresh (library not served by Maven): a small working replacement
// with only the members the app calls. A vertical LinearLayout holding the real scrolling view
// (children declared in a layout go into it). Dragging down while that view is at its top (mode
// PULL_FROM_START or BOTH), or up while it is at its end (PULL_FROM_END or BOTH), past a threshold
// starts a refresh: getCurrentMode() tells which end, and the OnRefreshListener is called once until
// onRefreshComplete(). No pull header/footer art is drawn.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** Children given in a layout (or added later) go into the scrolling view, as in the library. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    private boolean readyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    private boolean readyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    private void checkDragStart(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (!dragging && !refreshing && ((dy > touchSlop && mode.permitsPullFromStart() && readyForPullStart())
                || (-dy > touchSlop && mode.permitsPullFromEnd() && readyForPullEnd()))) {
            dragging = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                return dragging;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    float dy = ev.getY() - downY;
                    float threshold = 40 * getResources().getDisplayMetrics().density;
                    if (dy > threshold && mode.permitsPullFromStart()) {
                        startRefresh(Mode.PULL_FROM_START);
                    } else if (-dy > threshold && mode.permitsPullFromEnd()) {
                        startRefresh(Mode.PULL_FROM_END);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return false;
            default:
                return dragging;
        }
    }

    private void startRefresh(Mode from) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        currentMode = from;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
