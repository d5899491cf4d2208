/*
 * Contract for a host activity: expose it, toggle full screen and audio, and receive permission
 * results.
 */
package callbacks;

import android.app.Activity;

/**
 * Methods a host activity provides.
 */
public interface ActivityHost {

    void setFullScreen(boolean enabled);

    Activity getActivity();
    void setAudioEnabled(boolean enabled);
    void onPermissionsResult(int[] grantResults, int[] states);
}
