// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class VoiceTipBean implements java.io.Serializable {
    public String voiceText;
    public Integer voiceEnum;

    public Integer getVoiceEnum() {
        return voiceEnum;
    }

    public String getVoiceText() {
        return voiceText;
    }
}
