// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class NetWorkWiFiBean implements java.io.Serializable {
    private int keyType;
    private String ssid;
    private String keys;
    private String encrypType;
    private String auth;
    public void setAuth(String a0) { this.auth = a0; }
    public void setEncrypType(String a0) { this.encrypType = a0; }
    public void setKeys(String a0) { this.keys = a0; }
    public void setSsid(String a0) { this.ssid = a0; }
    public void setKeyType(int a0) { this.keyType = a0; }
    public String getSsid() { return ssid; }
}
