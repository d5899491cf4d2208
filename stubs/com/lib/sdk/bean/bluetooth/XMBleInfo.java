// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.bluetooth;

public class XMBleInfo implements java.io.Serializable {
    public boolean active;
    public String mac;
    public String extraInfo;
    public int devAbility;
    public int devState;
    public java.util.HashMap<Integer,String> devInfoMap;
    public boolean newConfig;
    public int version;
    public String devSn;
    public String productId;
    public String searchMac;
    public String name;
    public int bleStatusCode;
    public int rssi;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setBleStatusCode(int bleStatusCode) {
        this.bleStatusCode = bleStatusCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearchMac(String searchMac) {
        this.searchMac = searchMac;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setNewConfig(boolean newConfig) {
        this.newConfig = newConfig;
    }

    public void setDevInfoMap(java.util.HashMap<Integer,String> devInfoMap) {
        this.devInfoMap = devInfoMap;
    }

    public void setDevState(int devState) {
        this.devState = devState;
    }

    public void setDevAbility(int devAbility) {
        this.devAbility = devAbility;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isActive() {
        return active;
    }

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    public String getDevSn() {
        return devSn;
    }
}
