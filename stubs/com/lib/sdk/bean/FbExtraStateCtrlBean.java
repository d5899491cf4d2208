// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class FbExtraStateCtrlBean implements java.io.Serializable {
    public int playVoiceTip;
    public int ison;

    public int getIson() {
        return ison;
    }

    public int getPlayVoiceTip() {
        return playVoiceTip;
    }

    public void setIson(int ison) {
        this.ison = ison;
    }

    public void setPlayVoiceTip(int playVoiceTip) {
        this.playVoiceTip = playVoiceTip;
    }
}
