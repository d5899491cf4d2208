// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class ChannelHumanRuleLimitBean implements java.io.Serializable {
    private boolean showTrack;
    private String dwLowObjectType;
    private boolean supportLine;
    private boolean supportArea;
    public boolean isSupportArea() { return supportArea; }
    public boolean isSupportLine() { return supportLine; }
    public String getDwLowObjectType() { return dwLowObjectType; }
    public boolean isShowTrack() { return showTrack; }
}
