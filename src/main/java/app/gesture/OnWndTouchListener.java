/*
 * Told how a finger moves a playback window: a slide by an offset, the end of a drag, and a switch
 * between playback and cloud play. PlayBackNewActivity moves the other
 * lens windows of a multi-lens device with the slide.
 */
package app.gesture;

import android.view.MotionEvent;
import android.view.View;

public interface OnWndTouchListener {
    void onSlide(float offsetX, float offsetY, View view, MotionEvent event);

    void onDragEnd(float offsetX, float offsetY);

    void onStateChange(boolean isPlayback, boolean isCloudPlay);
}
