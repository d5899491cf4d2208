// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class GetAllDevListBean implements java.io.Serializable {
    public int functionStatus;
    public int alarmStatus;
    public String DevID;
    public int DevType;
    public String DevName;
    public String tips;
    public int msgCount;

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public void setFunctionStatus(int functionStatus) {
        this.functionStatus = functionStatus;
    }
}
