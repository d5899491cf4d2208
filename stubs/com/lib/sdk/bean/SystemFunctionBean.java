// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class SystemFunctionBean implements java.io.Serializable {
    public OtherFunction OtherFunction = new OtherFunction();
    public AlarmFunction AlarmFunction = new AlarmFunction();
    public NetServerFunction NetServerFunction = new NetServerFunction();
    public static class OtherFunction implements java.io.Serializable {
        public boolean SupportNotifyLight;
        public boolean Support433Ring;
        public boolean LP4GSupportDoubleLightSwitch;
        public boolean SupportLowPowerDoubleLightToLightingSwitch;
        public boolean SupportLowPowerSetBrightness;
        public boolean SupportLowPowerSetAlarmLed;
        public boolean SupportSetVolume;
        public boolean SupportPirAlarm;
        public boolean SupportSetPTZPresetAttribute;
        public boolean SupportDoorLock;
        public boolean SupportPirSensitive;
        public boolean SupportHidePirCheckTime;
        public boolean SupportPirTimeSection;
        public boolean SupportPIRMicrowaveAlarm;
        public boolean SupportAppBindFlag;
        public boolean SupportTimingSleep;
        public boolean SupportOneKeyMaskVideo;
        public boolean SupportGetMcuVersion;
        public boolean SupportConsSensorAlarmLink;
        public boolean SupportGunBallTwoSensorPtzLocate;
        public boolean MultiChnSplitWindows;
        public boolean SupportNoDisturbing;
        public boolean SupportIntervalWakeUp;
        public boolean SupportReserveWakeUp;
        public boolean SupportKeySwitchManager;
        public boolean SupportLPWorkModeSwitch;
        public boolean SupportLPWorkModeSwitchV2;
        public boolean SupportDNChangeByImage;
        public boolean SupportStatusLed;
        public boolean MultiLensTwoSensor;
        public boolean MultiLensThreeSensor;
        public boolean SupportScaleTwoLens;
        public boolean SupportScaleThreeLens;
        public boolean SupportDoubleLightBoxCamera;
        public boolean SupportCameraWhiteLight;
        public boolean SupportLowLuxMode;
        public boolean SupportQuickReply;
    }
    public static class AlarmFunction implements java.io.Serializable {
        public boolean IntellAlertAlarm;
        public boolean PEAInHumanPed;
        public boolean ConsumerRemote;
        public boolean SensorAlarmCenter;
        public boolean ManuIntellAlertAlarm;
    }
    public static class NetServerFunction implements java.io.Serializable {
        public boolean Net4GSignalLevel;
        public boolean Net4GDualSim;
    }
}
