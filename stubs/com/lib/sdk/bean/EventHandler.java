// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class EventHandler implements java.io.Serializable {
    public boolean AlarmOutEnable;
    public boolean SnapEnable;
    public String SnapShotMask;
    public boolean RecordEnable;
    public String RecordMask;
    public boolean MessageEnable;
    public int VoiceType;
    public boolean VoiceEnable;
    public int AlarmOutLatch;
    public int VoiceTipInterval;
    public String[][] TimeSection;
}
