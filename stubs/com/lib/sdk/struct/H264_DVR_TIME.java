// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

import java.util.Calendar;

/** A calendar time of a record search; month counts from 1. */
public class H264_DVR_TIME {
    public int st_0_dwYear;
    public int st_1_dwMonth;
    public int st_2_dwDay;
    public int st_3_dwHour;
    public int st_4_dwMinute;
    public int st_5_dwSecond;

    public void parse(Calendar c) {
        st_0_dwYear = c.get(Calendar.YEAR);
        st_1_dwMonth = c.get(Calendar.MONTH) + 1;
        st_2_dwDay = c.get(Calendar.DAY_OF_MONTH);
        st_3_dwHour = c.get(Calendar.HOUR_OF_DAY);
        st_4_dwMinute = c.get(Calendar.MINUTE);
        st_5_dwSecond = c.get(Calendar.SECOND);
    }
}
