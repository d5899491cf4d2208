// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class MultiChnSplitWindows implements java.io.Serializable {
    public java.util.List<com.lib.sdk.bean.MultiChnSplitWindows.SplitWindows> portrait;
    public java.util.List<com.lib.sdk.bean.MultiChnSplitWindows.SplitWindows> getPortrait() { return portrait; }
    public static class SplitWindows implements java.io.Serializable {
        public int splitIndex;
        public int getSplitIndex() { return splitIndex; }
    }
}
