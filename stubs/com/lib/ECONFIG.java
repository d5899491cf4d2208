// Stand-in for the device/cloud SDK's binary config names.
package com.lib;

public class ECONFIG {
    public static final String CFG_TIME_ZONE = "TimeZone";
    public static final String SYS_TIME = "SystemTime";
}
