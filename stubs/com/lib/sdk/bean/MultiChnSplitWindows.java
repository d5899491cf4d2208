// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class MultiChnSplitWindows implements java.io.Serializable {
    private java.util.List<com.lib.sdk.bean.MultiChnSplitWindows.SplitWindows> portrait;
    public java.util.List<com.lib.sdk.bean.MultiChnSplitWindows.SplitWindows> getPortrait() { return portrait; }
    public static class SplitWindows implements java.io.Serializable {
        private int splitIndex;
        public int getSplitIndex() { return splitIndex; }
        public int size() { return 0; }
        public com.lib.sdk.bean.MultiChnSplitWindows.SplitWindows get(int a0) { return null; }
    }
}
