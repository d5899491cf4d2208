/*
 * What the live-view bottom panel (MonitorBottomFragment, and the tour panel it opens) asks of the
 * live-view screen that hosts it: whether video plays, a snapshot, PTZ follow and zoom commands,
 * the PTZ and light panels, and a refresh of the device.
 */
package mh;

import android.view.ViewGroup;

import host.PresetHost;

/** It also hosts the preset panel (PresetFragment) that the bottom panel opens. */
public interface PreviewPresenter extends PresetHost {
    boolean checkPlayable();

    boolean isPlaying();

    boolean isMultiLens();

    void captureSnapshot();

    void controlFollowPtz(int direction, boolean isEnd);

    void controlZoom(int command, boolean isEnd);

    void onZoomInClick();

    void refreshDevice(String deviceSn);

    void refreshPanelState();

    void setPtzLocateOpen(boolean open);

    void setPtzPanelShown(boolean shown);

    void setPtzSupported(boolean supported);

    void showLightAlarmView(ViewGroup container, boolean show);
}
