// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class FbExtraStateCtrlBean implements java.io.Serializable {
    private Object playVoiceTip;
    private Object ison;
    public Object getIson() { return ison; }
    public Object getPlayVoiceTip() { return playVoiceTip; }
}
