// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.idr;

public class WorkModeBean implements java.io.Serializable {
    @com.alibaba.fastjson.annotation.JSONField(name = "WorkStateNow")
    public int workStateNow;
    @com.alibaba.fastjson.annotation.JSONField(name = "ModeType")
    public int modeType;

    public int getModeType() {
        return modeType;
    }

    public int getWorkStateNow() {
        return workStateNow;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }
}
