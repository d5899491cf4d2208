/*
 * The area that shows a base station's split picture: the channels the device composes into one
 * stream. It keeps which channels are shown, and turns a horizontal fling into a switch to the
 * previous (direction 0) or next (direction 1) channel and, when double-click return is on, a
 * double tap into leaving split mode.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SplitRelativeLayout extends RelativeLayout {

    public interface OnSimpleGestureListener {
        void onChannelSwitched(int direction, int channelId);

        void onExitSplitMode();
    }

    private OnSimpleGestureListener gestureListener;
    private int[] currentChn = new int[0];
    private boolean singleWnd;
    private boolean doubleClickBack;
    private final GestureDetector detector;

    public SplitRelativeLayout(Context context) {
        this(context, null);
    }

    public SplitRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (gestureListener == null || e1 == null || currentChn.length == 0
                        || Math.abs(e2.getX() - e1.getX()) <= Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                gestureListener.onChannelSwitched(e2.getX() > e1.getX() ? 0 : 1, currentChn[0]);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener == null || !doubleClickBack) {
                    return false;
                }
                gestureListener.onExitSplitMode();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setSimpleGestureLs(OnSimpleGestureListener listener) {
        gestureListener = listener;
    }

    public void setCurrentChn(int[] channels) {
        currentChn = channels != null ? channels : new int[0];
    }

    /** Several channels composed into the one picture. */
    public boolean isCombined() {
        return currentChn.length > 1;
    }

    public boolean isSingleSplit() {
        return currentChn.length == 1;
    }

    public boolean isSingleWnd() {
        return singleWnd;
    }

    public void setmIsSingleWnd(boolean single) {
        singleWnd = single;
    }

    public void setDoubleClickBack(boolean enabled) {
        doubleClickBack = enabled;
    }

    /** How many windows the picture is split into; one window is a single window. */
    public void setWndCount(int count, boolean selected) {
        singleWnd = count == 1;
    }
}
