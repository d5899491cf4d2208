/*
 * Pan/tilt pad: a round pad whose four sides are up, down, left and right. Pressing a side
 * reports that direction (0 up, 1 down, 2 left, 3 right) with isEnd false, releasing it reports
 * the same direction with isEnd true; the pressed side shows its own image. The pad can be
 * limited to the horizontal or the vertical pair.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PtzView extends ImageView {

    public interface OnPtzViewListener {
        void onPtzControl(int direction, boolean isEnd);
    }

    public interface OnPtzViewTouchListener {
        void onTouch(boolean isTouchDown);
    }

    private OnPtzViewListener listener;
    private OnPtzViewTouchListener touchListener;
    private boolean onlyHorizontal;
    private boolean onlyVertical;
    private int normalBg;
    /**
     * The pressed-side images, indexed by direction 0 to 3. An entry of 0 keeps the current image
     * when that side is pressed.
     */
    private final int[] selectedBg = new int[4];
    /**
     * The side the current gesture started on, or -1 for none. It is stored at ACTION_DOWN, so the
     * release reports the same side wherever the finger ends up.
     */
    private int direction = -1;

    public PtzView(Context context) {
        this(context, null);
    }

    public PtzView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnPtzViewListener(OnPtzViewListener listener) {
        this.listener = listener;
    }

    public void setOnPtzViewTouchListener(OnPtzViewTouchListener listener) {
        this.touchListener = listener;
    }

    public void setOnlySupportHorizontal(boolean only) {
        onlyHorizontal = only;
    }

    public void setOnlySupportVertical(boolean only) {
        onlyVertical = only;
    }

    public void setNormalBgSrcId(int resId) {
        normalBg = resId;
    }

    public void setSelectedUpBgSrcId(int resId) {
        selectedBg[0] = resId;
    }

    public void setSelectedDownBgSrcId(int resId) {
        selectedBg[1] = resId;
    }

    public void setSelectedLeftBgSrcId(int resId) {
        selectedBg[2] = resId;
    }

    public void setSelectedRightBgSrcId(int resId) {
        selectedBg[3] = resId;
    }

    /** The side of the pad under the point, or -1 for the centre. */
    private int directionAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        // The dead zone's radius is a sixth of the smaller side: on a 300x300 pad, a touch within
        // 50 px of the centre returns -1.
        if (Math.hypot(dx, dy) < Math.min(getWidth(), getHeight()) / 6f) {
            return -1;
        }
        // The larger offset picks the axis, and onlyHorizontal wins when both limits are set.
        // Example: dx -80 and dy 30 gives 2 (left); with only onlyVertical set, the same point
        // gives 1 (down).
        boolean horizontal = onlyHorizontal || (!onlyVertical && Math.abs(dx) > Math.abs(dy));
        return horizontal ? (dx < 0 ? 2 : 3) : (dy < 0 ? 0 : 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The direction is fixed at the press. Moves fall to the default branch, so
                // sliding onto another side does not change it.
                direction = directionAt(event.getX(), event.getY());
                if (touchListener != null) {
                    // The touch listener hears every press, even in the dead zone. onPtzControl
                    // fires only when a side was hit.
                    touchListener.onTouch(true);
                }
                if (direction >= 0) {
                    if (selectedBg[direction] != 0) {
                        setImageResource(selectedBg[direction]);
                    }
                    if (listener != null) {
                        listener.onPtzControl(direction, false);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like UP, so a move that was started also gets its end report
                // when the gesture is taken away from the view.
                if (direction >= 0 && listener != null) {
                    listener.onPtzControl(direction, true);
                }
                // Clears the side so a later release without a press reports nothing.
                direction = -1;
                // Restores the normal image only when one is set; otherwise the pressed-side image
                // stays.
                if (normalBg != 0) {
                    setImageResource(normalBg);
                }
                if (touchListener != null) {
                    touchListener.onTouch(false);
                }
                return true;
            default:
                // Returning true for every action keeps the rest of the gesture coming to this
                // view.
                return true;
        }
    }
}
