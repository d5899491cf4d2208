/*
 * Posted on EventBus when the user gives a device's password again after a refused login: the
 * live view retries that device.
 */
package app.player.video;

public class PassRetryEvent {
    public final String devId;

    public PassRetryEvent(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
