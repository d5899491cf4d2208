/*
 * The SDK sample live-view screen as its presenter reports to it.
 */
package monitorview;

import android.app.Activity;

public interface MonitorView {
    void onPlayResult(int errorId);

    Activity getActivity();
}
