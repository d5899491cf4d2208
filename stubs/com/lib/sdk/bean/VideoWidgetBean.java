// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class VideoWidgetBean implements java.io.Serializable {
    private ChannelTitle channelTitle;
    public ChannelTitle getChannelTitle() { return channelTitle; }
    public static class ChannelTitle implements java.io.Serializable {
        private String name;
        public void setName(String a0) { this.name = a0; }
    }
}
