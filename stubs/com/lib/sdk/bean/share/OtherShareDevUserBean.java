// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.share;

public class OtherShareDevUserBean implements java.io.Serializable {
    public String batchId;
    public String shareId;
    public String account;
    public String devPermissions;
    public String loginName;
    public String password;
    public String devType;
    public String devId;
    public String devName;
    public com.alibaba.fastjson.JSONObject deviceToken;
    public String nickname;
    public Integer shareState;

    public String getShareId() {
        return shareId;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }

    public String getDevId() {
        return devId;
    }

    public Integer getShareState() {
        return shareState;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setDeviceToken(com.alibaba.fastjson.JSONObject deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getDevName() {
        return devName;
    }

    public String getPassword() {
        return password;
    }

    /** One token of the device-token object, such as "AdminToken"; null when absent. */
    public String getDeviceToken(String key) {
        return deviceToken == null ? null : deviceToken.getString(key);
    }

    public String getDevType() {
        return devType;
    }

    public String getDevPermissions() {
        return devPermissions;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setDevPermissions(String devPermissions) {
        this.devPermissions = devPermissions;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
