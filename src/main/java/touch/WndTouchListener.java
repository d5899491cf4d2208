/*
 * Touches on one video window, as its layout (MultiWinLayout) takes them: the raw touch, its
 * start and end, press and release, long press, scroll and fling. The boolean answers tell whether
 * the touch was used.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

public interface WndTouchListener {
    void onWndTouch(View v, MotionEvent event);

    boolean onWndTouchStart(View v, MotionEvent event);

    boolean onWndTouchUp(View v, MotionEvent e);

    boolean onWndPress(View v, MotionEvent event);

    boolean onWndRelease(View v, MotionEvent event);

    boolean onWndLongPress(View v, MotionEvent e);

    boolean onWndScroll(View v, MotionEvent e1, MotionEvent e2, float distX, float distY);

    boolean onWndFlingGesture(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
