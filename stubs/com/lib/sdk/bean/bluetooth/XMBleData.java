// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.bluetooth;

public class XMBleData implements java.io.Serializable {
    private String contentDataHexString;
    private int cmdId;
    private int version;
    private int funId;
    public boolean parseData(byte[] a0, String a1) { return false; }
    public int getFunId() { return funId; }
    public int getVersion() { return version; }
    public int getCmdId() { return cmdId; }
    public String getContentDataHexString() { return contentDataHexString; }
}
