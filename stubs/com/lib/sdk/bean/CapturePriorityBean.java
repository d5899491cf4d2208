// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

/** WorkMode.CapturePriority: what the device captures first when it wakes (0 or 1). */
public class CapturePriorityBean implements java.io.Serializable {
    public int Priority;
}
