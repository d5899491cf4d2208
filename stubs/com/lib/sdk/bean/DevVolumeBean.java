// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class DevVolumeBean implements java.io.Serializable {
    @com.alibaba.fastjson.annotation.JSONField(name = "RightVolume")
    public int rightVolume;
    @com.alibaba.fastjson.annotation.JSONField(name = "LeftVolume")
    public int leftVolume;
    @com.alibaba.fastjson.annotation.JSONField(name = "AudioMode")
    public String audioMode;

    public int getLeftVolume() {
        return leftVolume;
    }

    public void setAudioMode(String audioMode) {
        this.audioMode = audioMode;
    }

    public void setLeftVolume(int leftVolume) {
        this.leftVolume = leftVolume;
    }

    public void setRightVolume(int rightVolume) {
        this.rightVolume = rightVolume;
    }

    public int getRightVolume() {
        return rightVolume;
    }
}
