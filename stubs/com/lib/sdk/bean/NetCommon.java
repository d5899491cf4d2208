// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class NetCommon implements java.io.Serializable {
    public String subMask;
    public String hostIp;
    public String gateWay;
    public String mAC;
    public String TransferPlan;

    public String getGateWay() {
        return gateWay;
    }

    public String getHostIp() {
        return hostIp;
    }

    public String getMAC() {
        return mAC;
    }

    public String getSubMask() {
        return subMask;
    }

    public void setMAC(String mAC) {
        this.mAC = mAC;
    }

    public void setGateWay(String gateWay) {
        this.gateWay = gateWay;
    }

    public void setHostIp(String hostIp) {
        this.hostIp = hostIp;
    }

    public void setSubMask(String subMask) {
        this.subMask = subMask;
    }
}
