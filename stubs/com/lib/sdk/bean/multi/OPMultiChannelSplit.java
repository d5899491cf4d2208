// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.multi;

import java.io.Serializable;

/** The command that merges several channels into one split picture: window type and the channels. */
public class OPMultiChannelSplit implements Serializable {
    public int splitWinType;
    public int channelNumber;
    public int[] splitChannel;

    public int getSplitWinType() {
        return splitWinType;
    }

    public void setSplitWinType(int splitWinType) {
        this.splitWinType = splitWinType;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public int[] getSplitChannel() {
        return splitChannel;
    }

    public void setSplitChannel(int[] splitChannel) {
        this.splitChannel = splitChannel;
    }
}
