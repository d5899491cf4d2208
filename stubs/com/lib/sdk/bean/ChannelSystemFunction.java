// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class ChannelSystemFunction implements java.io.Serializable {
    private int[] supportSetVolume;
    public boolean isSupport(String a0, int a1) { return false; }
    public int[] getSupportSetVolume() { return supportSetVolume; }
}
