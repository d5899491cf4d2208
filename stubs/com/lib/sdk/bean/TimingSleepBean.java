// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class TimingSleepBean implements java.io.Serializable {
    private boolean inSleeping;
    private boolean manualWakeUp;
    private boolean enable;
    public void setEnable(boolean a0) { this.enable = a0; }
    public void setManualWakeUp(boolean a0) { this.manualWakeUp = a0; }
    public boolean isEnable() { return enable; }
    public boolean isInSleeping() { return inSleeping; }
}
