/*
 * Gives an overlay its Context and a way to report changes to its host.
 */
package app.overlay;

import android.content.Context;

public interface OverlayHost {
    Context getContext();

    void onOverlayChanged();
}
