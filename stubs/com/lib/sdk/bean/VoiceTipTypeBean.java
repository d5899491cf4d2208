// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class VoiceTipTypeBean implements java.io.Serializable {
    public java.util.List<com.lib.sdk.bean.VoiceTipBean> voiceTips;

    public java.util.List<com.lib.sdk.bean.VoiceTipBean> getVoiceTips() {
        return voiceTips;
    }
}
