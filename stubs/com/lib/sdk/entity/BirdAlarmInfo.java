// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.entity;

public class BirdAlarmInfo implements java.io.Serializable {
    private com.lib.sdk.bean.alarm.AlarmInfo.LinkCenterExt.BirdInfo birdInfo;
    private String bird;
    public String getBird() { return bird; }
    public com.lib.sdk.bean.alarm.AlarmInfo.LinkCenterExt.BirdInfo getBirdInfo() { return birdInfo; }
    public void setBird(String a0) { this.bird = a0; }
    public void setBirdInfo(com.lib.sdk.bean.alarm.AlarmInfo.LinkCenterExt.BirdInfo a0) { this.birdInfo = a0; }
}
