// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class NetWorkWiFiBean implements java.io.Serializable {
    public int keyType;
    public String ssid;
    public String keys;
    public String encrypType;
    public String auth;

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setEncrypType(String encrypType) {
        this.encrypType = encrypType;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public String getSsid() {
        return ssid;
    }
}
