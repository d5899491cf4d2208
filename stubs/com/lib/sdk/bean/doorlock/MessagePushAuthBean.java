// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.doorlock;

public class MessagePushAuthBean implements java.io.Serializable {
    public boolean messagePushEnable;

    public void setMessagePushEnable(boolean messagePushEnable) {
        this.messagePushEnable = messagePushEnable;
    }

    public boolean isMessagePushEnable() {
        return messagePushEnable;
    }
}
