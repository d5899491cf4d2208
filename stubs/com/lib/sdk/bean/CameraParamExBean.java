// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class CameraParamExBean implements java.io.Serializable {
    public DayNightSwitch DayNightSwitch = new DayNightSwitch();
    public int LowLuxMode;
    public int PreventOverExpoByAI;
    // the rest of the device's Camera.ParamEx, kept so that a bean sent back changes only what was set
    public BroadTrends BroadTrends = new BroadTrends();
    public int Dis;
    public int Ldc;
    public int CorridorMode;
    public int SoftPhotosensitivecontrol;
    public int LightRestrainLevel;
    public static class BroadTrends implements java.io.Serializable {
        public int AutoGain;
        public int Gain;
    }
    public static class DayNightSwitch implements java.io.Serializable {
        public int SwitchMode;
    }
}
