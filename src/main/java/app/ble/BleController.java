/*
 * What the add-device screens ask of the Bluetooth engine: scan, connect, listen for the device's
 * data, send it the Wi-Fi settings, disconnect and release. BleManager is the one implementation.
 */
package app.ble;

import android.content.Context;

import java.util.List;

public interface BleController {
    void startScan(Context context, BleCallback callback);

    void connect(String mac, BleCallback callback);

    void addDataCallback(String mac, BleCallback callback);

    void connectWifi(String mac, String ssid, String password, String security, List<String> passwordList, BleCallback callback);

    void disconnect(String mac);

    void release();

    BleController setScanTimeout(int timeout);
}
