// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class FbExtraStateCtrlBean implements java.io.Serializable {
    public int playVoiceTip;
    public int ison;
    public int getIson() { return ison; }
    public int getPlayVoiceTip() { return playVoiceTip; }
    public void setIson(int a0) { this.ison = a0; }
    public void setPlayVoiceTip(int a0) { this.playVoiceTip = a0; }
}
