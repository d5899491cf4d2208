// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class MultiChnSplitWindows {
    private com.lib.sdk.bean.MultiChnSplitWindows.SplitWindows portrait;
    public com.lib.sdk.bean.MultiChnSplitWindows.SplitWindows getPortrait() { return portrait; }
    public static class SplitWindows {
        private int splitIndex;
        public int getSplitIndex() { return splitIndex; }
        public int size() { return 0; }
        public com.lib.sdk.bean.MultiChnSplitWindows.SplitWindows get(int a0) { return null; }
    }
}
