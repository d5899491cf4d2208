// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.idr;

/** Consumer.ForceShutDownMode: whether the battery device's forced shut-down mode is on. */
public class ForceShutDownModeBean implements java.io.Serializable {
    public boolean Enable;
}
