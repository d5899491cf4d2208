// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.alarm;

public class AlarmGroup implements java.io.Serializable {
    private int count;
    private java.util.List<com.lib.sdk.bean.alarm.AlarmInfo> infoList;
    private String date;
    public String getDate() { return date; }
    public void setDate(String a0) { this.date = a0; }
    public java.util.List<com.lib.sdk.bean.alarm.AlarmInfo> getInfoList() { return infoList; }
    public int getCount() { return count; }
}
