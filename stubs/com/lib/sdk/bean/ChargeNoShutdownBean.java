// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

/** Consumer.ChargeNoShutdown: whether the battery device stays on while it charges. */
public class ChargeNoShutdownBean implements java.io.Serializable {
    public boolean Enable;
}
