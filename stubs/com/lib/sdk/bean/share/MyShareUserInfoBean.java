// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.share;

public class MyShareUserInfoBean implements java.io.Serializable {
    private Object devPermissions;
    private String shareId;
    private String devId;
    private int sameDevUserCount;
    public String getDevId() { return devId; }
    public void setSameDevUserCount(int a0) { this.sameDevUserCount = a0; }
    public String getShareId() { return shareId; }
    public Object getDevPermissions() { return devPermissions; }
    public static class Bundle implements java.io.Serializable {
    }
}
