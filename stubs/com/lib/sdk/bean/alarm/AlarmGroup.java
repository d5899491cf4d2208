// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.alarm;

public class AlarmGroup implements java.io.Serializable {
    public java.util.List<com.lib.sdk.bean.alarm.AlarmInfo> infoList = new java.util.ArrayList<>();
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

    /** The alarms of the day held so far. */
    public int getCount() {
        return infoList.size();
    }
}
