/*
 * Posted on EventBus when a device's motion alarm config was read or written, so the device list
 * shows the device's push switch in its new state.
 */
package events;

import com.lib.sdk.bean.AlarmInfoBean;

public class AlarmInfoChangeEvent {
    private final String deviceId;
    private final AlarmInfoBean alarmInfo;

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
