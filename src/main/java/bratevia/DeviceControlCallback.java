/*
 * Callbacks for device connection state changes and for enabling or disabling a channel.
 */
package bratevia;

public interface DeviceControlCallback {
    void onConnecting();
    void onConnected();
    void onDisconnected();
    void setChannelEnabled(int channel, boolean enabled);
}
