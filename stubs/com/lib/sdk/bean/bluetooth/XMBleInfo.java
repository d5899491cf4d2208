// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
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
    public String getMac() { return mac; }
    public void setMac(String a0) { this.mac = a0; }
    public void setRssi(int a0) { this.rssi = a0; }
    public void setBleStatusCode(int a0) { this.bleStatusCode = a0; }
    public void setName(String a0) { this.name = a0; }
    public void setSearchMac(String a0) { this.searchMac = a0; }
    public void setProductId(String a0) { this.productId = a0; }
    public void setDevSn(String a0) { this.devSn = a0; }
    public void setVersion(int a0) { this.version = a0; }
    public void setNewConfig(boolean a0) { this.newConfig = a0; }
    public void setDevInfoMap(java.util.HashMap<Integer,String> a0) { this.devInfoMap = a0; }
    public void setDevState(int a0) { this.devState = a0; }
    public void setDevAbility(int a0) { this.devAbility = a0; }
    public void setExtraInfo(String a0) { this.extraInfo = a0; }
    public boolean isActive() { return active; }
    public String getName() { return name; }
    public String getProductId() { return productId; }
    public String getDevSn() { return devSn; }
}
