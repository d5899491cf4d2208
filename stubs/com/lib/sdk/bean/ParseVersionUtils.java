// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class ParseVersionUtils implements java.io.Serializable {
    public static Object getVersion(Object a0) { return null; }
    public static Object getVersionCode(Object a0) { return null; }
    public static Object getPackageName(Object a0) { return null; }
}
