// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.alarm;

public class AlarmGroup implements java.io.Serializable {
    public int count;
    public java.util.List<com.lib.sdk.bean.alarm.AlarmInfo> infoList;
    public String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public java.util.List<com.lib.sdk.bean.alarm.AlarmInfo> getInfoList() {
        return infoList;
    }

    public int getCount() {
        return count;
    }
}
