/*
 * A device found while adding: by Bluetooth (netWorkType 2, with the advertised name, MAC and
 * product id) or on the LAN (netWorkType 1, with its serial, address and ports).
 */
package com.sydevia.data;

import java.io.Serializable;

/**
 * Fields are public and also have accessors. Each field is a String, int or boolean, so the object
 * stays serializable as a whole.
 */
public class DevicePojo implements Serializable {
    public String deviceId;
    public String deviceName;
    public String mac;
    public String pid;
    public int netWorkType;
    public String address;
    public int httpPort;
    public int port;
    public String searchMac;
    /**
     * token, oemId, searchMac and support are not set by either constructor; they are filled in
     * later through setters.
     */
    public String token;
    public String oemId;
    public int devType;
    /** Whether the cloud knows the device's type (its name and picture come from there). */
    public boolean support;

    /**
     * Bluetooth form: address stays null and both ports stay 0.
     */
    public DevicePojo(String deviceId, String deviceName, String mac, String pid, int netWorkType) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.mac = mac;
        this.pid = pid;
        this.netWorkType = netWorkType;
    }

    /**
     * LAN form: it delegates to the short constructor for the common fields and then adds the
     * address and both ports.
     */
    public DevicePojo(String deviceId, String deviceName, String mac, String pid, int netWorkType,
                      String address, int httpPort, int port) {
        this(deviceId, deviceName, mac, pid, netWorkType);
        this.address = address;
        this.httpPort = httpPort;
        this.port = port;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMac() {
        return mac;
    }

    public String getPid() {
        return pid;
    }

    public int getNetWorkType() {
        return netWorkType;
    }

    public String getAddress() {
        return address;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public int getPort() {
        return port;
    }

    public String getSearchMac() {
        return searchMac;
    }

    public void setSearchMac(String searchMac) {
        this.searchMac = searchMac;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setOemId(String oemId) {
        this.oemId = oemId;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public int getDevType() {
        return devType;
    }

    @Override
    public String toString() {
        // Only identity fields appear here, with netWorkType shown as type (for example 1 for a
        // LAN find); address, ports, token and the other fields are left out.
        return "DevicePojo{deviceId=" + deviceId + ", name=" + deviceName + ", mac=" + mac + ", pid=" + pid + ", type=" + netWorkType + "}";
    }
}
