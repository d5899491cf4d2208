// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class OPSCalendarMonth implements java.io.Serializable {
    public int year;
    public int month;
    public int mask;

    public int getMask() {
        return mask;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
