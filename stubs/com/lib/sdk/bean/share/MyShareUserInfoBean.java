// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.share;

public class MyShareUserInfoBean implements java.io.Serializable {
    public String devPermissions;
    public String shareId;
    public String devId;
    /** The account the device is shared with. */
    public String account;
    public int sameDevUserCount;

    public String getDevId() {
        return devId;
    }

    public void setSameDevUserCount(int sameDevUserCount) {
        this.sameDevUserCount = sameDevUserCount;
    }

    public String getAccount() {
        return account;
    }

    public String getShareId() {
        return shareId;
    }

    public String getDevPermissions() {
        return devPermissions;
    }
}
