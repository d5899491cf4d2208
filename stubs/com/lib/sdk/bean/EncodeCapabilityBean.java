// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class EncodeCapabilityBean {
    public int[] ImageSizePerChannel;
    public java.util.List EncodeInfo;
    public int[] ExImageSizePerChannelEx;
    public java.util.List CombEncodeInfo;
    public int[] MaxEncodePowerPerChannel;
}
