/*
 * Host-side hooks a preview uses for play state, loading, window size and context access.
 */
package torlevel;

import android.content.Context;

public interface PreviewHost {
    // Manage Play
    void setPlayEnabled(boolean isPlay);
    void showLoading();
    void onPlayFinished();

    // update window view
    void setWindowSize(int width, int height);

    Context getContext();
}
