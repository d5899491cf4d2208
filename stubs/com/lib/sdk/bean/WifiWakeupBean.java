// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

/** NetWork.WifiWakeupType: how the sleeping device is woken over Wi-Fi (0 or 1). */
public class WifiWakeupBean implements java.io.Serializable {
    public int Type;
}
