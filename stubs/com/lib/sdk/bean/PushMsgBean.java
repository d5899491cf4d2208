// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class PushMsgBean implements java.io.Serializable {
    private String alarmMsg;
    private String alarmEvent;
    private int channel;
    private String alarmTime;
    private String alarmID;
    private String sn;
    public void setSn(String a0) { this.sn = a0; }
    public void setAlarmID(String a0) { this.alarmID = a0; }
    public void setAlarmTime(String a0) { this.alarmTime = a0; }
    public void setChannel(int a0) { this.channel = a0; }
    public void setAlarmEvent(String a0) { this.alarmEvent = a0; }
    public void setAlarmMsg(String a0) { this.alarmMsg = a0; }
}
