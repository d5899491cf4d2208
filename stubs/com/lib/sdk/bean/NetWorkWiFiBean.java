// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class NetWorkWiFiBean implements java.io.Serializable {
    @com.alibaba.fastjson.annotation.JSONField(name = "KeyType")
    public int keyType;
    @com.alibaba.fastjson.annotation.JSONField(name = "SSID")
    public String ssid;
    @com.alibaba.fastjson.annotation.JSONField(name = "Keys")
    public String keys;
    @com.alibaba.fastjson.annotation.JSONField(name = "EncrypType")
    public String encrypType;
    @com.alibaba.fastjson.annotation.JSONField(name = "Auth")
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
