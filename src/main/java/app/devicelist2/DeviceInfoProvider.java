/*
 * Battery reports of a base station for its live view. request
 * listens to the device's power reports through its low-power task (AovTask), the path the
 * doorbell screens use, and hands each report to the callback as channel info: the charging state
 * (1 charging, 3 and above no battery), the percentage and the low-battery threshold. pauseDevice
 * and resumeDevice pause and resume that task while the screen is away; unbindDevice ends it.
 */
package app.devicelist2;

import aov.AovTask;

import com.mobile.main.DataCenter;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoProvider {

    public interface InfoCallback {
        void onChannelInfo(int channel, int state, int value, int extra);

        void onChannelValue(int channel, int value, int extra);
    }

    private final Map<String, AovTask> tasks = new HashMap<>();
    private InfoCallback callback;

    public void setCallback(InfoCallback callback) {
        this.callback = callback;
    }

    public void request(String devId) {
        unbindDevice(devId);
        AovTask task = new AovTask(null, DataCenter.getInstance().getDeviceType(devId), devId);
        task.registerBatteryListener((sdcard, electric, pri, cap, threshold) -> {
            if (callback != null) {
                callback.onChannelInfo(0, electric, cap, threshold);
            }
        });
        tasks.put(devId, task);
    }

    public void pauseDevice(String devId) {
        AovTask task = tasks.get(devId);
        if (task != null) {
            task.pause();
        }
    }

    public void resumeDevice(String devId) {
        AovTask task = tasks.get(devId);
        if (task != null) {
            task.resume();
        }
    }

    public void unbindDevice(String devId) {
        AovTask task = tasks.remove(devId);
        if (task != null) {
            task.release();
        }
    }
}
