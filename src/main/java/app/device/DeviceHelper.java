/*
 * The device whose lenses the live view zooms (the extra sensor window): loadDevice binds it,
 * release lets it go when the zoom goes back to the main window.
 */
package app.device;

public class DeviceHelper {
    public String devId;

    public void loadDevice(String devId) {
        this.devId = devId;
    }

    public void release() {
        devId = null;
    }
}
