// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

/** The device's time zone as minutes west of UTC. */
public class SDK_TimeZone {
    public int st_0_minuteswest;
}
