/*
 * Floating shortcut that the user drags around the screen and taps. On release it snaps to the
 * nearer side edge, or only to the right edge when onlyRight is set, and keeps marginBottom above
 * the parent's bottom. A tap (a touch that hardly moved) goes to the drag click listener; with
 * needClose set, a tap hides the shortcut instead.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class DraggableLayout extends RelativeLayout {

    public interface DragClickListener {
        void onDragClick();
    }

    private DragClickListener clickListener;
    private boolean needClose;
    private boolean onlyRight;
    private int marginBottom;
    /**
     * Raw screen position of the finger and the view's x and y at ACTION_DOWN; moves are applied
     * as offsets from these so the view follows the finger without drift.
     */
    private float downRawX, downRawY, startX, startY;
    /**
     * Set once the finger leaves the touch slop; on release it decides between a tap and a drag.
     */
    private boolean moved;

    public DraggableLayout(Context context) {
        super(context);
    }

    public DraggableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrClickListener(DragClickListener listener) {
        clickListener = listener;
    }

    public void setNeedClose(boolean needClose) {
        this.needClose = needClose;
    }

    public void setOnlyRight(boolean onlyRight) {
        this.onlyRight = onlyRight;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every gesture is taken from the child views, so children never receive touches and a tap
        // reaches only the drag click listener.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The parent supplies the bounds for clamping and snapping; without a parent the view
        // neither moves nor snaps.
        View parent = (View) getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the event's own x and y are relative to this
                // view, which moves during the drag.
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                startX = getX();
                startY = getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downRawX;
                float dy = ev.getRawY() - downRawY;
                // Once either axis passes the slop, moved stays true for the rest of the gesture.
                if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        || Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                }
                if (moved && parent != null) {
                    // Clamped inside the parent: with a parent 1080 wide and a view 160 wide, x
                    // stays within 0 to 920.
                    setX(Math.max(0, Math.min(startX + dx, parent.getWidth() - getWidth())));
                    // The lower limit keeps marginBottom free: parent 1920 high, view 160, margin
                    // 200 keeps y within 0 to 1560.
                    setY(Math.max(0, Math.min(startY + dy, parent.getHeight() - getHeight() - marginBottom)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    if (needClose) {
                        setVisibility(GONE);
                    } else if (clickListener != null) {
                        clickListener.onDragClick();
                    }
                } else if (parent != null) {
                    // The side is chosen by the view's centre: a centre at 600 in a 1080-wide
                    // parent (half is 540) snaps right, to x 920.
                    boolean toRight = onlyRight || getX() + getWidth() / 2f > parent.getWidth() / 2f;
                    // Only x is animated, over 200 ms; y stays where the finger let go.
                    animate().x(toRight ? parent.getWidth() - getWidth() : 0).setDuration(200).start();
                }
                return true;
            default:
                // ACTION_CANCEL and other actions go to RelativeLayout, and moved keeps its value
                // until the next ACTION_DOWN.
                return super.onTouchEvent(ev);
        }
    }
}
