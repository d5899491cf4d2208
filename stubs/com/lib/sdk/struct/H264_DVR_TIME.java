// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.struct;

public class H264_DVR_TIME {
    public int st_3_dwHour;
    public int st_4_dwMinute;
    public int st_5_dwSecond;
    public int st_0_dwYear;
    public int st_1_dwMonth;
    public int st_2_dwDay;
    public Object parse(java.util.Calendar a0) { return null; }
}
