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
