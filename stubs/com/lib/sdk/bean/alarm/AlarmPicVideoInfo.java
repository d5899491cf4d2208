// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.alarm;

public class AlarmPicVideoInfo implements java.io.Serializable {
    public String alarmDate;
    public boolean haveVideo;
    public boolean havePic;
    public String alarmTime;
    public String alarmEvent;
    public boolean showBottomFlag;
    public com.lib.sdk.bean.alarm.AlarmInfo alarmInfo;
    public boolean showTopFlag;

    public com.lib.sdk.bean.alarm.AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public boolean isHaveVideo() {
        return haveVideo;
    }

    public boolean isShowTopFlag() {
        return showTopFlag;
    }

    public String getAlarmDate() {
        return alarmDate;
    }

    public String getAlarmEvent() {
        return alarmEvent;
    }

    public boolean isHavePic() {
        return havePic;
    }

    public void setShowTopFlag(boolean showTopFlag) {
        this.showTopFlag = showTopFlag;
    }

    public void setAlarmInfo(com.lib.sdk.bean.alarm.AlarmInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public void setShowBottomFlag(boolean showBottomFlag) {
        this.showBottomFlag = showBottomFlag;
    }

    public void setAlarmEvent(String alarmEvent) {
        this.alarmEvent = alarmEvent;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setHavePic(boolean havePic) {
        this.havePic = havePic;
    }

    public void setHaveVideo(boolean haveVideo) {
        this.haveVideo = haveVideo;
    }

    public void setAlarmDate(String alarmDate) {
        this.alarmDate = alarmDate;
    }
}
