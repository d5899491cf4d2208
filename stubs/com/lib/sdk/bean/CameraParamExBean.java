// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class CameraParamExBean implements java.io.Serializable {
    public DayNightSwitch DayNightSwitch = new DayNightSwitch();
    public int LowLuxMode;
    public int PreventOverExpoByAI;
    public static class DayNightSwitch implements java.io.Serializable {
        public int SwitchMode;
    }
}
