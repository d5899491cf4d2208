// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class SystemInfoBean implements java.io.Serializable {
    private Object deviceRunTime;
    private Object buildTime;
    private String deviceModel;
    private int deviceType;
    private String serialNo;
    private String pid;
    private String hardWare;
    private String softWareVersion;
    public String getSoftWareVersion() { return softWareVersion; }
    public String getHardWare() { return hardWare; }
    public String getPid() { return pid; }
    public String getSerialNo() { return serialNo; }
    public int getDeviceType() { return deviceType; }
    public String getDeviceModel() { return deviceModel; }
    public Object getBuildTime() { return buildTime; }
    public Object getDeviceRunTime() { return deviceRunTime; }
}
