/*
 * Stand-in for BluetoothKit's BleConnectResponse (com.inuker.bluetooth.library), which no registry serves.
 * A code of 0 is success.
 */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
