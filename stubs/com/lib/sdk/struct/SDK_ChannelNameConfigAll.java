// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

/** The channel titles of a device. */
public class SDK_ChannelNameConfigAll {
    public int nChnCount;
    /** Each channel's name, zero-ended UTF-8. */
    public byte[][] st_0_channelTitle = new byte[32][64];

    /** The number of channels that can be used: at least one. */
    public int getCanUsedChannelSize() {
        return Math.max(nChnCount, 1);
    }
}
