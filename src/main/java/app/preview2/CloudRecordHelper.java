/*
 * Opens the cloud recordings of a device from a live-view panel: when the device's cloud service
 * is on (ability "xmc.css.vid.support"), the page of today's alarm pictures and videos, which
 * shows both for either type (1 videos, 2 pictures); else the cloud storage page where the service
 * is bought.
 */
package app.preview2;

import android.content.Context;

import java.util.Map;

import ability.AbilityManager;
import ability.DeviceCallback;
import listener.MonitorActionListener;

public class CloudRecordHelper {
    public MonitorActionListener listener;

    public CloudRecordHelper(MonitorActionListener listener) {
        this.listener = listener;
    }

    public void openCloudRecord(Context context, String devId, int type, int chn) {
        AbilityManager.getInstance().queryAbility(context, devId, false, new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> result) {
                if (AbilityManager.getInstance().isCloudSupported(result)) {
                    listener.openAlarmPicVideo(devId, chn, true);
                } else {
                    listener.openCloudStorage(null, false);
                }
            }
        }, "xmc.service");
    }

    public void openCloudPage(Context context, String devId, int type, int chn) {
        openCloudRecord(context, devId, type, chn);
    }
}
