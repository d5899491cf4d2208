// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class GetAllDevListBean implements java.io.Serializable {
    private int functionStatus;
    private int alarmStatus;
    public String DevID;
    public int DevType;
    public Object DevName;
    public Object tips;
    public Object msgCount;
    public int getAlarmStatus() { return alarmStatus; }
    public void setAlarmStatus(int a0) { this.alarmStatus = a0; }
    public void setFunctionStatus(int a0) { this.functionStatus = a0; }
}
