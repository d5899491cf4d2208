// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.bluetooth;

public class XMBleHead implements java.io.Serializable {
    private int contentDataLen;
    public boolean parseHead(byte[] a0) { return false; }
    public int getContentDataLen() { return contentDataLen; }
}
