// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.entity;

import java.io.Serializable;

/**
 * One period of an alarm schedule: on or off, start and end ("HH:mm:ss") and the weekdays it
 * holds (bit 0 Sunday ... bit 6 Saturday).
 */
public class TimeItem implements Serializable {
    public boolean open;
    public String startTime = "00:00:00";
    public String endTime = "24:00:00";
    public int weekMask;

    /** Writes this period into slot of each of its weekdays, as "1 00:00:00-24:00:00". */
    public void setTimeSection(int slot, String[][] timeSection) {
        if (timeSection == null) {
            return;
        }
        for (int day = 0; day < timeSection.length; day++) {
            if ((weekMask & (1 << day)) != 0 && timeSection[day] != null && slot >= 0 && slot < timeSection[day].length) {
                timeSection[day][slot] = (open ? 1 : 0) + " " + startTime + "-" + endTime;
            }
        }
    }
}
