/*
 * Actions a live-view panel opens for the current device: its alarm pictures and videos, and its
 * cloud storage page.
 */
package listener;

public interface MonitorActionListener {
    void openAlarmPicVideo(String deviceId, int channelId, boolean showCurrent);

    void openCloudStorage(String url, boolean bossShared);
}
