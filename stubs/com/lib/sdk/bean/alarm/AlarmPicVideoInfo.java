// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.alarm;

public class AlarmPicVideoInfo implements java.io.Serializable {
    private String alarmDate;
    private boolean haveVideo;
    private boolean havePic;
    private String alarmTime;
    private String alarmEvent;
    private boolean showBottomFlag;
    private com.lib.sdk.bean.alarm.AlarmInfo alarmInfo;
    private boolean showTopFlag;
    public com.lib.sdk.bean.alarm.AlarmInfo getAlarmInfo() { return alarmInfo; }
    public String getAlarmTime() { return alarmTime; }
    public boolean isHaveVideo() { return haveVideo; }
    public boolean isShowTopFlag() { return showTopFlag; }
    public String getAlarmDate() { return alarmDate; }
    public String getAlarmEvent() { return alarmEvent; }
    public boolean isHavePic() { return havePic; }
    public void setShowTopFlag(boolean a0) { this.showTopFlag = a0; }
    public void setAlarmInfo(com.lib.sdk.bean.alarm.AlarmInfo a0) { this.alarmInfo = a0; }
    public void setShowBottomFlag(boolean a0) { this.showBottomFlag = a0; }
    public void setAlarmEvent(String a0) { this.alarmEvent = a0; }
    public void setAlarmTime(String a0) { this.alarmTime = a0; }
    public void setHavePic(boolean a0) { this.havePic = a0; }
    public void setHaveVideo(boolean a0) { this.haveVideo = a0; }
    public void setAlarmDate(String a0) { this.alarmDate = a0; }
}
