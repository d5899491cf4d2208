// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class VoiceTipTypeBean implements java.io.Serializable {
    private java.util.List voiceTips;
    public java.util.List getVoiceTips() { return voiceTips; }
}
