// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.cloudmedia;

public class CloudMediaFileInfoBean implements java.io.Serializable {
    private java.util.Date endTimeByYear;
    private java.util.Date startTimeByYear;
    private long startTimes;
    private long fileTimeLong;
    public String startTime;
    public String endTime;
    public long getFileTimeLong() { return fileTimeLong; }
    public long getStartTimes() { return startTimes; }
    public java.util.Date getStartTimeByYear() { return startTimeByYear; }
    public java.util.Date getEndTimeByYear() { return endTimeByYear; }
}
