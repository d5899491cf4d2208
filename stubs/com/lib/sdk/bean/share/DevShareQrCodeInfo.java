// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.share;

public class DevShareQrCodeInfo implements java.io.Serializable {
    public String username;
    public String devName;
    public String dt;
    public String permissions;
    public long shareTimes;
    public String devId;
    public String pwd;
    public String loginName;
    public String userId;
    public int devType;

    public String getUserId() {
        return userId;
    }

    public String getPermissions() {
        return permissions;
    }

    public String getDevId() {
        return devId;
    }

    public int getDevType() {
        return devType;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUsername() {
        return username;
    }

    public String getDevName() {
        return devName;
    }

    public String getDt() {
        return dt;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setShareTimes(long shareTimes) {
        this.shareTimes = shareTimes;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public long getShareTimes() {
        return shareTimes;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
