/*
 * One device of a multi-device share QR code as ShareManager sends it: serial, type and the
 * device login, serialised to JSON and encrypted into devInfo.
 */
package com.sydevia.data;

public class MultiGalviLixQrCodeInfo {
    private String devId;
    private int devType;
    private String devPwd;
    private String userName;

    public String getDevId() { return devId; }
    public void setDevId(String devId) { this.devId = devId; }
    public int getDevType() { return devType; }
    public void setDevType(int devType) { this.devType = devType; }
    public String getDevPwd() { return devPwd; }
    public void setDevPwd(String devPwd) { this.devPwd = devPwd; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}
