// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class AlarmInfoBean {
    public int Level;
    public boolean Enable;
    public com.lib.sdk.bean.EventHandler EventHandler;
    public PirTimeSection PirTimeSection = new PirTimeSection();
    public int PirSensitive;
    public int AlarmType;
    public float PIRCheckTime;
    public static class PirTimeSections {
    }
    public static class PirTimeSection {
        public PirTimeSectionTwo PirTimeSectionTwo = new PirTimeSectionTwo();
        public PirTimeSectionOne PirTimeSectionOne = new PirTimeSectionOne();
        public static class PirTimeSectionTwo {
            public Object StartTime;
            public Object EndTime;
            public Object Enable;
            public Object WeekMask;
        }
        public static class PirTimeSectionOne {
            public Object StartTime;
            public Object EndTime;
            public Object Enable;
            public Object WeekMask;
        }
    }
}
