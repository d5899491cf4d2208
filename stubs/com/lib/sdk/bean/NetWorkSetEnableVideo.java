// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

/** NetWork.SetEnableVideo: whether the device sends video. */
public class NetWorkSetEnableVideo implements java.io.Serializable {
    public boolean Enable;
}
