// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class SystemInfoBean implements java.io.Serializable {
    public String deviceRunTime;
    public String buildTime;
    public String deviceModel;
    public int deviceType;
    public String serialNo;
    public String pid;
    public String hardWare;
    public String softWareVersion;
    /** Status[0]: how many windows the device plays at once (0: no limit). */
    public int[] Status;

    public String getSoftWareVersion() {
        return softWareVersion;
    }

    public String getHardWare() {
        return hardWare;
    }

    public String getPid() {
        return pid;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public String getDeviceRunTime() {
        return deviceRunTime;
    }
}
