/*
 * Posted on EventBus when a device's local alarm tip switches (voice and light) were read or
 * written.
 */
package events;

import com.lib.sdk.bean.AlarmLocalTipSwitch;

public class LocalTipSwitchChangeEvent {
    private final String deviceId;
    private final AlarmLocalTipSwitch localTipSwitch;

    public LocalTipSwitchChangeEvent(String deviceId, AlarmLocalTipSwitch localTipSwitch) {
        this.deviceId = deviceId;
        this.localTipSwitch = localTipSwitch;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public AlarmLocalTipSwitch getLocalTipSwitch() {
        return localTipSwitch;
    }
}
