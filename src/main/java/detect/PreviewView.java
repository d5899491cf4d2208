/*
 * Contract for a video preview screen: per-channel and per-window state, frame and overlay show or
 * hide, messages, snapshot results, playing and mute queries, and a reset.
 */
package detect;

import android.graphics.Bitmap;
import android.view.ViewGroup;

public interface PreviewView  {

    void setChannelState(int channel, boolean enabled);

    void clearChannel();

    void showFrame();

    void hideFrame();

    void showMessage(String text);

    void showSnapshot(boolean success, Bitmap bitmap, int width, int height);

    void attachOverlay(ViewGroup container, boolean show);

    boolean isOverlayShown();

    boolean isPlaying();

    void setWindowState(int i, boolean enabled);

    void detachOverlay(ViewGroup container, boolean show);

    void resetView();

    void setMuted(boolean muted);

    boolean isMuted();

    void setPtzConfigSupported(boolean supported);
}
