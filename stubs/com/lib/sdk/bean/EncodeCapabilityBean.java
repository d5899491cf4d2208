// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class EncodeCapabilityBean implements java.io.Serializable {
    public String[] ImageSizePerChannel;
    public java.util.List EncodeInfo;
    public String[][] ExImageSizePerChannelEx;
    public java.util.List CombEncodeInfo;
    public String[] MaxEncodePowerPerChannel;
}
