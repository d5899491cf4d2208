// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.sysability;

public class ExtAlieleAbilityBean implements java.io.Serializable {
    private String szCsIP;
    private String szDeviceNO;
    private String szServerNo;
    private String szConnPass;
    private Object sUdpPort;
    private Object sCsPort;
    private String szServerDn;
    public String getSzServerDn() { return szServerDn; }
    public Object getSCsPort() { return sCsPort; }
    public Object getSUdpPort() { return sUdpPort; }
    public String getSzConnPass() { return szConnPass; }
    public String getSzServerNo() { return szServerNo; }
    public String getSzDeviceNO() { return szDeviceNO; }
    public String getSzCsIP() { return szCsIP; }
}
