/*
 * Hears the gestures on a video window: scaling, moving the picture, and reaching its edges. The
 * first commit lacks this interface.
 */
package rd;

import android.view.MotionEvent;
import android.view.View;

public interface WndTouchListener {
    void onScaleChanged(float x, float y, View view, MotionEvent event);

    void onTranslate(float x, float y);

    void onBoundaryChanged(boolean horizontal, boolean vertical);
}
