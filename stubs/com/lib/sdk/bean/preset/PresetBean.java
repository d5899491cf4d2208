// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.preset;

public class PresetBean implements java.io.Serializable {
    public int presetId;
    public String presetName;
}
