// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.smartdevice;

public class OPConsumerProCmdBean implements java.io.Serializable {
    public static String getCmdJson(String a0, String a1, String a2) { return null; }
}
