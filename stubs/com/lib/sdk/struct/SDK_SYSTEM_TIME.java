// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

import java.util.Locale;

/** A calendar time; month counts from 1, wday from 0 (Sunday). */
public class SDK_SYSTEM_TIME {
    public int st_0_year;
    public int st_1_month;
    public int st_2_day;
    public int st_3_wday;
    public int st_4_hour;
    public int st_5_minute;
    public int st_6_second;

    /** The time as "yyyyMMddHHmmss": fit for file names, and ordered as text. */
    public String getTime() {
        return String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d",
                st_0_year, st_1_month, st_2_day, st_4_hour, st_5_minute, st_6_second);
    }

    int secondOfDay() {
        return st_4_hour * 3600 + st_5_minute * 60 + st_6_second;
    }

    int dayNumber() {
        return st_0_year * 10000 + st_1_month * 100 + st_2_day;
    }
}
