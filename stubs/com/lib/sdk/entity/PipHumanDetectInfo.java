// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.entity;

public class PipHumanDetectInfo implements java.io.Serializable {
    public android.graphics.Point[] points;
    public Object parseInfo(byte[] a0) { return null; }
}
