// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class DetectTrackBean implements java.io.Serializable {
    private int enable;
    private int returnTime;
    private int sensitivity;
    public int getEnable() { return enable; }
    public void setSensitivity(int a0) { this.sensitivity = a0; }
    public void setReturnTime(int a0) { this.returnTime = a0; }
    public void setEnable(int a0) { this.enable = a0; }
    public int getReturnTime() { return returnTime; }
    public int getSensitivity() { return sensitivity; }
}
