// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class GB28181Bean implements java.io.Serializable {
    private String szCsIP;
    private String szDeviceNO;
    private String szServerNo;
    private String szConnPass;
    private Object sUdpPort;
    private Object sCsPort;
    private String szServerDn;
    private boolean bCsEnable;
    private java.util.ArrayList<String> camreaid;
    public boolean isBCsEnable() { return bCsEnable; }
    public String getSzConnPass() { return szConnPass; }
    public String getSzDeviceNO() { return szDeviceNO; }
    public Object getSUdpPort() { return sUdpPort; }
    public String getSzServerDn() { return szServerDn; }
    public String getSzCsIP() { return szCsIP; }
    public String getSzServerNo() { return szServerNo; }
    public Object getSCsPort() { return sCsPort; }
    public java.util.ArrayList<String> getCamreaid() { return camreaid; }
    public void setCamreaid(java.util.ArrayList<String> a0) { this.camreaid = a0; }
    public void setBCsEnable(boolean a0) { this.bCsEnable = a0; }
    public void setSzServerDn(String a0) { this.szServerDn = a0; }
    public void setSCsPort(Object a0) { this.sCsPort = a0; }
    public void setSUdpPort(Object a0) { this.sUdpPort = a0; }
    public void setSzConnPass(String a0) { this.szConnPass = a0; }
    public void setSzServerNo(String a0) { this.szServerNo = a0; }
    public void setSzDeviceNO(String a0) { this.szDeviceNO = a0; }
    public void setSzCsIP(String a0) { this.szCsIP = a0; }
}
