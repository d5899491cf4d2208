// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class HumanDetectionBean implements java.io.Serializable {
    private int objectType;
    private java.util.List pedRules;
    private boolean showTrack;
    private boolean enable;
    public java.util.List getPedRules() { return pedRules; }
    public int getObjectType() { return objectType; }
    public boolean isEnable() { return enable; }
    public boolean isShowTrack() { return showTrack; }
    public void setEnable(boolean a0) { this.enable = a0; }
    public void setShowTrack(boolean a0) { this.showTrack = a0; }
}
