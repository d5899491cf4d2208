// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class NetCommon implements java.io.Serializable {
    private Object subMask;
    private Object hostIp;
    private Object gateWay;
    private String mAC;
    public Object getGateWay() { return gateWay; }
    public Object getHostIp() { return hostIp; }
    public String getMAC() { return mAC; }
    public Object getSubMask() { return subMask; }
    public void setMAC(String a0) { this.mAC = a0; }
}
