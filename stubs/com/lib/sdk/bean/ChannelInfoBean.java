// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class ChannelInfoBean implements java.io.Serializable {
    private Object chnState;
    private Object chnId;
    public Object getChnId() { return chnId; }
    public Object getChnState() { return chnState; }
}
