// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class AlarmInfoBean implements java.io.Serializable {
    public int Level;
    public boolean Enable;
    public com.lib.sdk.bean.EventHandler EventHandler;
    public com.lib.sdk.bean.AlarmInfoBean.PirTimeSections PirTimeSection;
    public int PirSensitive;
    public int AlarmType;
    public float PIRCheckTime;
    public static class PirTimeSections implements java.io.Serializable {
    }
}
