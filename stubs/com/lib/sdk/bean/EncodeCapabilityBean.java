// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

import java.io.Serializable;
import java.util.List;

/** What a device can encode: resolution masks (hex text) per channel and per encoder, and its encode power. */
public class EncodeCapabilityBean implements Serializable {
    public String[] ImageSizePerChannel;
    public String[][] ExImageSizePerChannelEx;
    public String[] MaxEncodePowerPerChannel;
    public List<EncodeInfo> EncodeInfo;
    public List<EncodeInfo> CombEncodeInfo;

    public static class EncodeInfo implements Serializable {
        public String ResolutionMask;
    }
}
