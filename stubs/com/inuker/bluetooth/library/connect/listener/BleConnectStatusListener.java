/*
 * Stand-in for BluetoothKit's BleConnectStatusListener (com.inuker.bluetooth.library), which no
 * registry serves: told when a device connects or disconnects.
 */
package com.inuker.bluetooth.library.connect.listener;

public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
