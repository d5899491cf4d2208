// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.share;

public class DevShareQrCodeInfo implements java.io.Serializable {
    private String username;
    private String devName;
    private String dt;
    private String permissions;
    private long shareTimes;
    private String devId;
    private String pwd;
    private String loginName;
    private String userId;
    private int devType;
    public String getUserId() { return userId; }
    public String getPermissions() { return permissions; }
    public String getDevId() { return devId; }
    public int getDevType() { return devType; }
    public String getPwd() { return pwd; }
    public String getUsername() { return username; }
    public String getDevName() { return devName; }
    public String getDt() { return dt; }
    public String getLoginName() { return loginName; }
    public void setDevType(int a0) { this.devType = a0; }
    public void setUserId(String a0) { this.userId = a0; }
    public void setLoginName(String a0) { this.loginName = a0; }
    public void setPwd(String a0) { this.pwd = a0; }
    public void setDevId(String a0) { this.devId = a0; }
    public void setShareTimes(long a0) { this.shareTimes = a0; }
    public void setPermissions(String a0) { this.permissions = a0; }
    public void setDt(String a0) { this.dt = a0; }
    public long getShareTimes() { return shareTimes; }
    public void setDevName(String a0) { this.devName = a0; }
    public void setUsername(String a0) { this.username = a0; }
}
