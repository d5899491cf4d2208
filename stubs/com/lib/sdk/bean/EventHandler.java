// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class EventHandler {
    public Object AlarmOutEnable;
    public Object SnapEnable;
    public Object SnapShotMask;
    public Object RecordEnable;
    public Object RecordMask;
    public boolean MessageEnable;
    public Object VoiceType;
    public boolean VoiceEnable;
    public Object AlarmOutLatch;
    public Object VoiceTipInterval;
}
