// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.smartdevice;

public class OPWallSwitchCmdBean implements java.io.Serializable {
    public static String getCmdJson(Object a0, int a1, int a2) { return null; }
}
