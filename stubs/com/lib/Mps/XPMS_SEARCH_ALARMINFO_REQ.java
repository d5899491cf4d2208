// Stand-in for the device/cloud SDK's alarm search request structure (MPS): the device, the time
// range, the channel and the number of alarms asked for.
package com.lib.Mps;

import com.lib.StructBytes;

import java.util.Locale;

public class XPMS_SEARCH_ALARMINFO_REQ {
    public byte[] st_00_Uuid = new byte[64];
    public Time st_02_StarTime = new Time();
    public Time st_03_EndTime = new Time();
    public int st_04_Channel;
    public int st_06_Number;

    public static class Time {
        public int st_0_year;
        public int st_1_month;
        public int st_2_day;
        public int st_3_wday;
        public int st_4_hour;
        public int st_5_minute;
        public int st_6_second;

        String text() {
            return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d",
                    st_0_year, st_1_month, st_2_day, st_4_hour, st_5_minute, st_6_second);
        }
    }

    void read(byte[] data) {
        if (data != null) {
            StructBytes.fromBytes(this, data, 0);
        }
    }

    String startText() {
        return st_02_StarTime.text();
    }

    String endText() {
        return st_03_EndTime.text();
    }
}
