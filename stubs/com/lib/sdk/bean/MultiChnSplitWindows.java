// Stand-in for the vendor's device SDK: the split layouts of a multi-channel device, with the
// members the app uses.
package com.lib.sdk.bean;

import java.io.Serializable;
import java.util.List;

/** The layouts for portrait and for full screen; each names its split index and channel order. */
public class MultiChnSplitWindows implements Serializable {
    public List<SplitWindows> portrait;
    public List<SplitWindows> full;

    public List<SplitWindows> getPortrait() {
        return portrait;
    }

    public List<SplitWindows> getFull() {
        return full;
    }

    public static class SplitWindows implements Serializable {
        public int splitIndex;
        public int[] channelOrder;

        public int getSplitIndex() {
            return splitIndex;
        }

        public int[] getChannelOrder() {
            return channelOrder;
        }
    }
}
