// Stand-in for the vendor's device SDK: a detection alarm config bean ("Detect.MotionDetect",
// "Alarm.PIR" ...), with the members the app uses.
package com.lib.sdk.bean;

import java.io.Serializable;

public class AlarmInfoBean implements Serializable {
    public boolean Enable;
    public int Level;
    public int AlarmType;
    public int PirSensitive;
    public float PIRCheckTime;
    public EventHandler EventHandler = new EventHandler();
    public PirTimeSections PirTimeSection = new PirTimeSections();

    /** The two daily periods in which the PIR sensor watches. */
    public static class PirTimeSections implements Serializable {
        public PirTimeSection PirTimeSectionOne = new PirTimeSection();
        public PirTimeSection PirTimeSectionTwo = new PirTimeSection();
    }

    /** A period: on or off, "HH:mm" start and end, and its weekdays as a bit mask. */
    public static class PirTimeSection implements Serializable {
        public boolean Enable;
        public String StartTime;
        public String EndTime;
        public int WeekMask;
    }
}
