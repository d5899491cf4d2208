// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.struct;

public class H264_DVR_FILE_DATA {
    private long longEndTime24Hours;
    private String cacheFileName;
    private Object endTimeOfDay;
    private String startTimeOfDay;
    private long longEndTime;
    private Object recordLenType;
    private long longStartTime;
    public com.lib.sdk.struct.SDK_SYSTEM_TIME st_3_beginTime = new com.lib.sdk.struct.SDK_SYSTEM_TIME();
    public com.lib.sdk.struct.SDK_SYSTEM_TIME st_4_endTime = new com.lib.sdk.struct.SDK_SYSTEM_TIME();
    public Object st_2_fileName;
    public int downloadStatus;
    public int downloadType;
    public int seekPosition;
    public boolean isChecked;
    public int st_0_ch;
    public long getLongStartTime() { return longStartTime; }
    public int contrast(long a0) { return 0; }
    public Object getRecordLenType() { return recordLenType; }
    public boolean isContain(long a0) { return false; }
    public long getLongEndTime() { return longEndTime; }
    public String getStartTimeOfDay() { return startTimeOfDay; }
    public Object getEndTimeOfDay() { return endTimeOfDay; }
    public String getCacheFileName() { return cacheFileName; }
    public long getLongEndTime24Hours() { return longEndTime24Hours; }
}
