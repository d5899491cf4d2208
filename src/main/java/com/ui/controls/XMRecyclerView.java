/*
 * Reports the first attached child to a listener after every layout pass and on every move event.
 * Each report passes that view together with the value of getChildAdapterPosition for it. The list's own touch handling
 * always runs afterwards, so scrolling behaves as usual.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class XMRecyclerView extends RecyclerView {

    /**
     * Refreshed on each layout and each move. It is null when the list has no attached children.
     */
    public View firstChild;
    public OnItemScrollChangeListener onItemScrollChangeListener;

    public XMRecyclerView(Context context) {
        super(context);
    }

    public XMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XMRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // getChildAt(0) is the first child currently laid out, not item 0 of the adapter. It is
        // null while the list is empty, and the listener then receives null.
        firstChild = getChildAt(0);
        if (onItemScrollChangeListener != null) {
            onItemScrollChangeListener.onItemScrolled(firstChild, getChildAdapterPosition(firstChild));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_MOVE triggers a report. Down and up fall through to the normal handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                View newFirstChild = getChildAt(0);
                firstChild = newFirstChild;
                if (onItemScrollChangeListener != null) {
                    onItemScrollChangeListener.onItemScrolled(firstChild, getChildAdapterPosition(firstChild));
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Always delegates, so the report never consumes the event.
        return super.onTouchEvent(event);
    }

    public interface OnItemScrollChangeListener {
        void onItemScrolled(View view, int position);
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener onItemScrollChangeListener) {
        this.onItemScrollChangeListener = onItemScrollChangeListener;
    }
}
