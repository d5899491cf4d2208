// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.struct;

public class SDK_SYSTEM_TIME {
    private String time;
    public int st_4_hour;
    public int st_5_minute;
    public int st_6_second;
    public int st_0_year;
    public int st_1_month;
    public int st_2_day;
    public int st_3_wday;
    public String getTime() { return time; }
}
