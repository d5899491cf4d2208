// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.sysability;

public class ExtAlieleAbilityBean implements java.io.Serializable {
    public String szCsIP;
    public String szDeviceNO;
    public String szServerNo;
    public String szConnPass;
    public int sUdpPort;
    public int sCsPort;
    public String szServerDn;

    public String getSzServerDn() {
        return szServerDn;
    }

    public int getSCsPort() {
        return sCsPort;
    }

    public int getSUdpPort() {
        return sUdpPort;
    }

    public String getSzConnPass() {
        return szConnPass;
    }

    public String getSzServerNo() {
        return szServerNo;
    }

    public String getSzDeviceNO() {
        return szDeviceNO;
    }

    public String getSzCsIP() {
        return szCsIP;
    }
}
