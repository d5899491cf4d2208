// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class NetCommon implements java.io.Serializable {
    public String subMask;
    public String hostIp;
    public String gateWay;
    public String mAC;
    public String TransferPlan;
    public String getGateWay() { return gateWay; }
    public String getHostIp() { return hostIp; }
    public String getMAC() { return mAC; }
    public String getSubMask() { return subMask; }
    public void setMAC(String a0) { this.mAC = a0; }
    public void setGateWay(String a0) { this.gateWay = a0; }
    public void setHostIp(String a0) { this.hostIp = a0; }
    public void setSubMask(String a0) { this.subMask = a0; }
}
