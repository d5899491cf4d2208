/*
 * The answers of the Bluetooth engine (BleController); a caller overrides the ones it waits for.
 * Results are codes: 0 is success.
 */
package app.ble;

import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleInfo;

public abstract class BleCallback {
    /** A device found by the scan. */
    public void onScanResult(XMBleInfo bleInfo) {
    }

    public void onConnectResult(String mac, int result) {
    }

    /** A whole packet from the device, or null data with the failure code of the notify. */
    public void onDataReceived(String mac, XMBleData data, int code) {
    }

    /** A packet that could not be read: its code and its hex text. */
    public void onDataError(int code, String data) {
    }

    public void onSendResult(String mac, int result) {
    }

    public void onConnectWifiResult(String mac, int result) {
    }
}
