/*
 * Stand-in for BluetoothKit's SearchResult (com.inuker.bluetooth.library), which no registry
 * serves: one device found by a search, with its signal strength and advertisement record.
 */
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {

    public final BluetoothDevice device;
    public final int rssi;
    public final byte[] scanRecord;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        String name = device.getName();
        return name != null ? name : "";
    }
}
