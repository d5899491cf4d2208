// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

import java.io.Serializable;

/** The device's link: Wi-Fi signal level (0-100) and whether Wi-Fi or cable is up. */
public class WifiRouteInfo implements Serializable {
    public int signalLevel;
    public boolean wlanStatus;
    public boolean eth0Status;

    public int getSignalLevel() {
        return signalLevel;
    }

    public boolean isWlanStatus() {
        return wlanStatus;
    }

    public boolean isEth0Status() {
        return eth0Status;
    }
}
