// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class GB28181Bean implements java.io.Serializable {
    public String szCsIP;
    public String szDeviceNO;
    public String szServerNo;
    public String szConnPass;
    public int sUdpPort;
    public int sCsPort;
    public String szServerDn;
    public boolean bCsEnable;
    public java.util.ArrayList<String> camreaid;

    public boolean isBCsEnable() {
        return bCsEnable;
    }

    public String getSzConnPass() {
        return szConnPass;
    }

    public String getSzDeviceNO() {
        return szDeviceNO;
    }

    public int getSUdpPort() {
        return sUdpPort;
    }

    public String getSzServerDn() {
        return szServerDn;
    }

    public String getSzCsIP() {
        return szCsIP;
    }

    public String getSzServerNo() {
        return szServerNo;
    }

    public int getSCsPort() {
        return sCsPort;
    }

    public java.util.ArrayList<String> getCamreaid() {
        return camreaid;
    }

    public void setCamreaid(java.util.ArrayList<String> camreaid) {
        this.camreaid = camreaid;
    }

    public void setBCsEnable(boolean bCsEnable) {
        this.bCsEnable = bCsEnable;
    }

    public void setSzServerDn(String szServerDn) {
        this.szServerDn = szServerDn;
    }

    public void setSCsPort(int sCsPort) {
        this.sCsPort = sCsPort;
    }

    public void setSUdpPort(int sUdpPort) {
        this.sUdpPort = sUdpPort;
    }

    public void setSzConnPass(String szConnPass) {
        this.szConnPass = szConnPass;
    }

    public void setSzServerNo(String szServerNo) {
        this.szServerNo = szServerNo;
    }

    public void setSzDeviceNO(String szDeviceNO) {
        this.szDeviceNO = szDeviceNO;
    }

    public void setSzCsIP(String szCsIP) {
        this.szCsIP = szCsIP;
    }
}
