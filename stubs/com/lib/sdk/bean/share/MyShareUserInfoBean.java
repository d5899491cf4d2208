// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.share;

public class MyShareUserInfoBean {
    private Object devPermissions;
    private String shareId;
    private Bundle devId;
    private int sameDevUserCount;
    public Bundle getDevId() { return devId; }
    public void setSameDevUserCount(int a0) { this.sameDevUserCount = a0; }
    public String getShareId() { return shareId; }
    public Object getDevPermissions() { return devPermissions; }
    public static class Bundle {
    }
}
