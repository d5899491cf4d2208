// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class PushMsgBean implements java.io.Serializable {
    public String alarmMsg;
    public String alarmEvent;
    public int channel;
    public String alarmTime;
    public String alarmID;
    public String sn;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAlarmEvent() {
        return alarmEvent;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setAlarmEvent(String alarmEvent) {
        this.alarmEvent = alarmEvent;
    }

    public void setAlarmMsg(String alarmMsg) {
        this.alarmMsg = alarmMsg;
    }
}
