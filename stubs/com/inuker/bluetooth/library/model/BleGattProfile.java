/*
 * Stand-in for BluetoothKit's BleGattProfile (com.inuker.bluetooth.library), which no registry
 * serves: the services that a connected device offers.
 */
package com.inuker.bluetooth.library.model;

import java.util.List;
import java.util.UUID;

public class BleGattProfile {

    private final List<BleGattService> services;

    public BleGattProfile(List<BleGattService> services) {
        this.services = services;
    }

    /** The service with this UUID, or null. */
    public BleGattService getService(UUID uuid) {
        for (BleGattService service : services) {
            if (service.getUUID().equals(uuid)) {
                return service;
            }
        }
        return null;
    }
}
