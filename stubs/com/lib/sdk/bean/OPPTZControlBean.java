// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class OPPTZControlBean {
    public String Command;
    public Parameter Parameter = new Parameter();
    public static class Parameter {
        public Object Channel;
        public int Preset;
        public Object PresetName;
    }
}
