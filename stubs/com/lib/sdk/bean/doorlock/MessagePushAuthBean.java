// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.doorlock;

public class MessagePushAuthBean implements java.io.Serializable {
    private boolean messagePushEnable;
    public void setMessagePushEnable(boolean a0) { this.messagePushEnable = a0; }
    public boolean isMessagePushEnable() { return messagePushEnable; }
}
