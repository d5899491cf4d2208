// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class DevVolumeBean implements java.io.Serializable {
    private int rightVolume;
    private int leftVolume;
    private String audioMode;
    public int getLeftVolume() { return leftVolume; }
    public void setAudioMode(String a0) { this.audioMode = a0; }
    public void setLeftVolume(int a0) { this.leftVolume = a0; }
    public void setRightVolume(int a0) { this.rightVolume = a0; }
    public int getRightVolume() { return rightVolume; }
}
