/*
 * An EventBus event that tells the device list a device changed: its state in the list (5 = added)
 * and the device.
 */
package com.sydevia.activity.adddevice.entity;

import com.lib.sdk.struct.SDBDeviceInfo;

public class EventBusDevListUpdateInfo {
    private int devListState;
    private SDBDeviceInfo sdbDeviceInfo;

    public void setDevListState(int devListState) {
        this.devListState = devListState;
    }

    public void setSdbDeviceInfo(SDBDeviceInfo sdbDeviceInfo) {
        this.sdbDeviceInfo = sdbDeviceInfo;
    }
}
