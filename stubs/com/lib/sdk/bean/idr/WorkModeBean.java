// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.idr;

public class WorkModeBean implements java.io.Serializable {
    private int workStateNow;
    private int modeType;
    public int getModeType() { return modeType; }
    public int getWorkStateNow() { return workStateNow; }
    public void setModeType(int a0) { this.modeType = a0; }
}
