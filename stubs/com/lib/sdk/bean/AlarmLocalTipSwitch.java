// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class AlarmLocalTipSwitch implements java.io.Serializable {
    public boolean ledTip;
    public boolean voiceTip;

    public boolean isVoiceTip() {
        return voiceTip;
    }

    public boolean isLedTip() {
        return ledTip;
    }
}
