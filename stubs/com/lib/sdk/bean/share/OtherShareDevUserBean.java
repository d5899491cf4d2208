// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.share;

public class OtherShareDevUserBean implements java.io.Serializable {
    private String batchId;
    private String shareId;
    private String account;
    private String devPermissions;
    private String loginName;
    private String password;
    private String devType;
    private String devId;
    private String devName;
    private com.alibaba.fastjson.JSONObject deviceToken;
    private String nickname;
    private Integer shareState;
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
    public com.alibaba.fastjson.JSONObject getDeviceToken(String a0) { return null; }
    public String getDevType() { return devType; }
    public String getDevPermissions() { return devPermissions; }
    public void setDevId(String a0) { this.devId = a0; }
    public void setDevType(String a0) { this.devType = a0; }
    public void setPassword(String a0) { this.password = a0; }
    public void setLoginName(String a0) { this.loginName = a0; }
    public void setDevPermissions(String a0) { this.devPermissions = a0; }
    public void setAccount(String a0) { this.account = a0; }
}
