/*
 * Receives the answers that devicepairing.DeviceConfigHandler relays from the device SDK: the
 * result of adding a device to the account (msg 5004) and of changing its stored info (msg 5005).
 */
package listener;

public interface DeviceConfigListener {
    void onAddDeviceResult(boolean success, int msgId, int errorCode, String errorMessage);

    void onChangeDeviceResult(boolean success, int msgId, int errorCode, String errorMessage);
}
