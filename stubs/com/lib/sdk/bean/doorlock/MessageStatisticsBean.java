// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.doorlock;

public class MessageStatisticsBean implements java.io.Serializable {
    private Boolean enable;
    public void setEnable(Boolean a0) { this.enable = a0; }
}
