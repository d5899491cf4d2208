// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class VoiceTipBean implements java.io.Serializable {
    private String voiceText;
    private Integer voiceEnum;
    public Integer getVoiceEnum() { return voiceEnum; }
    public String getVoiceText() { return voiceText; }
}
