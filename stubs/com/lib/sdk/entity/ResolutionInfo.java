// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.entity;

public class ResolutionInfo implements java.io.Serializable {
    public static int GetIndex(Object a0) { return 0; }
}
