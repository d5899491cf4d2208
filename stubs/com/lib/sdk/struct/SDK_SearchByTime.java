// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.struct;

public class SDK_SearchByTime {
    public int st_7_nLowStreamType;
    public int st_6_nHighStreamType;
    public int st_1_nLowChannel;
    public int st_0_nHighChannel;
    public int st_2_nFileType;
    public St_3_stBeginTime st_3_stBeginTime = new St_3_stBeginTime();
    public St_4_stEndTime st_4_stEndTime = new St_4_stEndTime();
    public Object SetFileTypes(int a0, int a1) { return null; }
    public static class St_3_stBeginTime {
        public int st_0_year;
        public int st_1_month;
        public int st_2_day;
        public int st_4_hour;
        public int st_5_minute;
        public int st_6_second;
    }
    public static class St_4_stEndTime {
        public int st_0_year;
        public int st_1_month;
        public int st_2_day;
        public int st_4_hour;
        public int st_5_minute;
        public int st_6_second;
    }
}
