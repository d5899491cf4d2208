/*
 * The device list in sort mode: a DragSortListView whose rows are dragged into a new order, with
 * the same pull-to-refresh as MyListView. The scroll listener set on it also hears onDragView when
 * a row is picked up.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.mobeta.android.dslv.DragSortListView;

public class DragListView extends DragSortListView {
    /**
     * Minimum finger travel in dp for a release to count as a pull; it is turned into pixels on
     * each release.
     */
    private static final float PULL_DP = 60;

    /**
     * Set through setOnScrollListener, it hears scrolling as usual and is also handed the floating
     * view when a drag starts; a plain OnScrollListener simply misses onDragView.
     */
    public interface OnDragScrollListener extends AbsListView.OnScrollListener {
        void onDragView(View view);
    }

    private MyListView.ListLoadListener listener;
    /**
     * Kept here so startDrag can check its type; super still receives the same listener for scroll
     * events.
     */
    private OnScrollListener scrollListener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    /**
     * True from a drag the library began until stopDrag; while true a release never triggers
     * refresh or load more.
     */
    private boolean dragging;
    /**
     * Y of the last ACTION_DOWN, or -1 when no gesture is being tracked.
     */
    private float downY = -1;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(MyListView.ListLoadListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
        super.setOnScrollListener(l);
    }

    @Override
    public boolean startDrag(int position, View floatView, int dragFlags, int deltaX, int deltaY) {
        // Only a drag the library actually started sets dragging and notifies the listener.
        boolean started = super.startDrag(position, floatView, dragFlags, deltaX, deltaY);
        if (started) {
            dragging = true;
            if (scrollListener instanceof OnDragScrollListener) {
                ((OnDragScrollListener) scrollListener).onDragView(floatView);
            }
        }
        return started;
    }

    @Override
    public boolean stopDrag(boolean remove, float velocityX) {
        // Cleared before delegating, so the flag already reads false while the library drops the
        // row.
        dragging = false;
        return super.stopDrag(remove, velocityX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (action == MotionEvent.ACTION_UP && downY >= 0 && !dragging && listener != null) {
            // 60 dp in pixels: at density 3 the finger must end more than 180 px from where it
            // went down.
            float pull = PULL_DP * getResources().getDisplayMetrics().density;
            float dy = ev.getY() - downY;
            // The list is at its top when the first item is shown and its row is not scrolled
            // under the top padding; an empty list counts as at top.
            boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
            // Refresh is checked before load more, and each release that meets these conditions
            // calls onRefresh.
            if (pullRefreshEnable && dy > pull && atTop) {
                listener.onRefresh();
            } else if (pullLoadEnable && -dy > pull && getLastVisiblePosition() >= getCount() - 1) {
                listener.onLoadMore();
            }
            // Reset only in this branch; a release during a drag or without a listener keeps downY
            // until the next ACTION_DOWN replaces it.
            downY = -1;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            downY = -1;
        }
        // Every event still goes to the library, so scrolling and dragging work whether or not a
        // pull was detected.
        return super.onTouchEvent(ev);
    }
}
