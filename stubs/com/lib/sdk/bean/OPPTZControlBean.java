// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class OPPTZControlBean implements java.io.Serializable {
    public String Command;
    public Parameter Parameter = new Parameter();
    public static class Parameter implements java.io.Serializable {
        public int Channel;
        public int Preset;
        public String PresetName;
    }
}
