// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.entity;

public class BirdAlarmInfo implements java.io.Serializable {
    public com.lib.sdk.bean.alarm.AlarmInfo.LinkCenterExt.BirdInfo birdInfo;
    public String bird;

    public String getBird() {
        return bird;
    }

    public com.lib.sdk.bean.alarm.AlarmInfo.LinkCenterExt.BirdInfo getBirdInfo() {
        return birdInfo;
    }

    public void setBird(String bird) {
        this.bird = bird;
    }

    public void setBirdInfo(com.lib.sdk.bean.alarm.AlarmInfo.LinkCenterExt.BirdInfo birdInfo) {
        this.birdInfo = birdInfo;
    }
}
