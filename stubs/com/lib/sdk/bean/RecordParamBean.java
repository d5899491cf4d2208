// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class RecordParamBean implements java.io.Serializable {
    public String RecordMode;
    public String[][] Mask;
    public String[][] TimeSection;
    public int PacketLength;
}
