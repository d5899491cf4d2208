/*
 * Stand-in for BluetoothKit's BleMtuResponse (com.inuker.bluetooth.library), which no registry serves.
 * A code of 0 is success.
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleMtuResponse {
    void onResponse(int code, Integer mtu);
}
