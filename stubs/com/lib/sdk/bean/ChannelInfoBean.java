// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class ChannelInfoBean implements java.io.Serializable {
    public int chnState;
    public int chnId;

    public int getChnId() {
        return chnId;
    }

    public int getChnState() {
        return chnState;
    }

    public String channelName;

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
