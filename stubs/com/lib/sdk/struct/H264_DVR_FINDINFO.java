// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.struct;

public class H264_DVR_FINDINFO {
    private Object recordLenType;
    public com.lib.sdk.struct.H264_DVR_TIME st_2_startTime = new com.lib.sdk.struct.H264_DVR_TIME();
    public St_3_endTime st_3_endTime = new St_3_endTime();
    public int st_0_nChannelN0;
    public int st_6_StreamType;
    public Object downloadType;
    public int st_1_nFileType;
    public Object SetFileTypes(int a0, int a1) { return null; }
    public void setRecordLenType(Object a0) { this.recordLenType = a0; }
    public static class St_3_endTime {
        public int st_3_dwHour;
        public int st_4_dwMinute;
        public int st_5_dwSecond;
        public int st_0_dwYear;
        public int st_1_dwMonth;
        public int st_2_dwDay;
        public Object parse(java.util.Calendar a0) { return null; }
    }
}
