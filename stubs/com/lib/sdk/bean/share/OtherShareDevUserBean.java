// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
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
    public String getShareId() { return shareId; }
    public void setShareState(int a0) { this.shareState = a0; }
    public String getDevId() { return devId; }
    public Integer getShareState() { return shareState; }
    public String getBatchId() { return batchId; }
    public String getAccount() { return account; }
    public String getNickname() { return nickname; }
    public void setNickname(String a0) { this.nickname = a0; }
    public void setDeviceToken(com.alibaba.fastjson.JSONObject a0) { this.deviceToken = a0; }
    public void setDevName(String a0) { this.devName = a0; }
    public String getLoginName() { return loginName; }
    public String getDevName() { return devName; }
    public String getPassword() { return password; }
    /** One token of the device-token object, such as "AdminToken"; null when absent. */
    public String getDeviceToken(String key) { return deviceToken == null ? null : deviceToken.getString(key); }
    public String getDevType() { return devType; }
    public String getDevPermissions() { return devPermissions; }
    public void setDevId(String a0) { this.devId = a0; }
    public void setDevType(String a0) { this.devType = a0; }
    public void setPassword(String a0) { this.password = a0; }
    public void setLoginName(String a0) { this.loginName = a0; }
    public void setDevPermissions(String a0) { this.devPermissions = a0; }
    public void setAccount(String a0) { this.account = a0; }
}
