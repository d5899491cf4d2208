/*
 * EventBus event posted after a device's alarm configuration was written: the device and its new
 * configuration, which the device list keeps for its push state.
 */
package event;

import com.lib.sdk.bean.AlarmInfoBean;

public class AlarmInfoChangeEvent {
    public String deviceId;
    public AlarmInfoBean alarmInfo;

    public AlarmInfoChangeEvent(String deviceId, AlarmInfoBean alarmInfo) {
        this.deviceId = deviceId;
        this.alarmInfo = alarmInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public AlarmInfoBean getAlarmInfo() {
        return alarmInfo;
    }
}
