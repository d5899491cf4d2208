/*
 * List that refreshes when pulled down from its top and asks for more when pushed up from its
 * end: the listener's onRefresh runs once per pull until stopRefresh, onLoadMore only while
 * loading more is enabled. isDragging is true while a finger moves the list.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyListView extends ListView {
    /**
     * Minimum finger travel in dp for a pull; it is turned into pixels on each release.
     */
    private static final float PULL_DP = 60;

    public interface ListLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private ListLoadListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    /**
     * Set by startRefresh and cleared only by stopRefresh; while it is set, further pulls do not
     * call onRefresh.
     */
    private boolean refreshing;
    /**
     * Y of the last ACTION_DOWN, or -1 when no gesture is being tracked.
     */
    private float downY = -1;
    /**
     * True from the first ACTION_MOVE after a tracked down until the release or cancel.
     */
    private boolean moved;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setXListViewListener(ListLoadListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isDragging() {
        return moved;
    }

    /**
     * Can also be called from code; it does nothing while a refresh runs, and it sets the flag
     * even when no listener is set, so stopRefresh is still needed before the next refresh.
     */
    public void startRefresh() {
        if (!refreshing) {
            refreshing = true;
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }

    public void stopRefresh() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down (downY is -1) is not counted as dragging.
                moved = downY >= 0;
                break;
            case MotionEvent.ACTION_UP:
                // At density 2, 60 dp is 120 px: a 150 px drag down at the top refreshes, while a
                // 100 px drag does nothing.
                float pull = PULL_DP * getResources().getDisplayMetrics().density;
                if (downY >= 0) {
                    float dy = ev.getY() - downY;
                    // Refresh is checked first, so a release can trigger at most one of the two
                    // callbacks.
                    if (pullRefreshEnable && dy > pull && isAtTop()) {
                        startRefresh();
                    } else if (pullLoadEnable && -dy > pull && isAtEnd() && listener != null) {
                        listener.onLoadMore();
                    }
                }
                // Cleared after every release so the next gesture starts from a fresh down.
                downY = -1;
                moved = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                moved = false;
                break;
            default:
                break;
        }
        // Pull detection only watches; the list still scrolls as usual.
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // An empty list counts as at top; otherwise the first row must not be scrolled under the
        // top padding.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean isAtEnd() {
        // Compares against the full adapter count, e.g. with 20 items this is true once position
        // 19 is on screen.
        return getLastVisiblePosition() >= getCount() - 1;
    }
}
