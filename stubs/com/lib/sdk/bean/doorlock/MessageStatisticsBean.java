// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.doorlock;

public class MessageStatisticsBean implements java.io.Serializable {
    public Boolean enable;

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
