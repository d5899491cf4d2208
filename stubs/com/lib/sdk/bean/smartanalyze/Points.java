// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.smartanalyze;

public class Points implements java.io.Serializable {
    /** A point of a rule line or area, in the device's 0..8192 frame coordinates. */
    public int x;
    public int y;
}
