// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.bluetooth;

public class XMBleInfo implements java.io.Serializable {
    private boolean active;
    private String mac;
    private String extraInfo;
    private int devAbility;
    private int devState;
    private java.util.HashMap<Integer,String> devInfoMap;
    private boolean newConfig;
    private int version;
    private String devSn;
    private String productId;
    private String searchMac;
    private String name;
    private int bleStatusCode;
    public String getMac() { return mac; }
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
