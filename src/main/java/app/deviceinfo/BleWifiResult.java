/*
 * What a row of the demo device list shows of a device: its name, its serial number and whether it
 * is online.
 */
package app.deviceinfo;

public class BleWifiResult {
    private final String title;
    private final String tip;
    private final String onlineStatus;

    public BleWifiResult(String title, String tip, String onlineStatus) {
        this.title = title;
        this.tip = tip;
        this.onlineStatus = onlineStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getTip() {
        return tip;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }
}
