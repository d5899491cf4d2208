// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class IntelliAlertAlarmBean implements java.io.Serializable {
    public boolean Enable;
    public com.lib.sdk.bean.EventHandler EventHandler = new com.lib.sdk.bean.EventHandler();
    public int Duration;
}
