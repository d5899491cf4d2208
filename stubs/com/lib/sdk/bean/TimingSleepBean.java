// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class TimingSleepBean implements java.io.Serializable {
    public boolean inSleeping;
    public boolean manualWakeUp;
    public boolean enable;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setManualWakeUp(boolean manualWakeUp) {
        this.manualWakeUp = manualWakeUp;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isInSleeping() {
        return inSleeping;
    }
}
