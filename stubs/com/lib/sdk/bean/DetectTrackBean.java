// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class DetectTrackBean implements java.io.Serializable {
    public int enable;
    public int returnTime;
    public int sensitivity;

    public int getEnable() {
        return enable;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setReturnTime(int returnTime) {
        this.returnTime = returnTime;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getReturnTime() {
        return returnTime;
    }

    public int getSensitivity() {
        return sensitivity;
    }
}
