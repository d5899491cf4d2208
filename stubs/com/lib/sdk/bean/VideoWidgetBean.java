// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class VideoWidgetBean implements java.io.Serializable {
    public ChannelTitle channelTitle = new ChannelTitle();

    public ChannelTitle getChannelTitle() {
        return channelTitle;
    }

    public static class ChannelTitle implements java.io.Serializable {
        public String name;

        public void setName(String name) {
            this.name = name;
        }
    }
}
