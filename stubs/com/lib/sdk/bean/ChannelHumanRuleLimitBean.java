// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class ChannelHumanRuleLimitBean implements java.io.Serializable {
    public boolean showTrack;
    public String dwLowObjectType;
    public boolean supportLine;
    public boolean supportArea;

    public boolean isSupportArea() {
        return supportArea;
    }

    public boolean isSupportLine() {
        return supportLine;
    }

    public String getDwLowObjectType() {
        return dwLowObjectType;
    }

    public boolean isShowTrack() {
        return showTrack;
    }
}
