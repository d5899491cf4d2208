/*
 * A device that answered the Bluetooth Wi-Fi set-up or a LAN search: its serial (from devInfo),
 * login, addresses, ports, product id, type and token; for the SDK sample's device list also a
 * device of the account with its online state.
 */
package bean;

import com.lib.sdk.struct.SDBDeviceInfo;

import convert.ByteConverter;

public class BleWifiResult {
    private SDBDeviceInfo devInfo;
    private String userName;
    private String password;
    private String extraInfo;
    private String devIp;
    private String devMac;
    private String bleMac;
    private String name;
    private String productId;
    private String token;
    private int devType;
    private int httpPort;
    private int portNum;
    private String onlineStatus;

    public void setDevInfo(SDBDeviceInfo devInfo) {
        this.devInfo = devInfo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setDevIp(String devIp) {
        this.devIp = devIp;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortNum(int portNum) {
        this.portNum = portNum;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getDevId() {
        return devInfo == null ? null : ByteConverter.bytesToString(devInfo.st_0_Devmac);
    }

    public String getUser() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getMac() {
        return devMac;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return devIp;
    }

    public String getProductId() {
        return productId;
    }

    public int getDevType() {
        return devType;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public int getPortNum() {
        return portNum;
    }

    /** What a device-list row shows: the name as title, the serial as tip, and the online state. */
    public String getTitle() {
        return name;
    }

    public String getTip() {
        return getDevId();
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    @Override
    public String toString() {
        return "BleWifiResult{devId=" + getDevId() + ", mac=" + devMac + ", ble=" + bleMac + ", ip=" + devIp + ", extra=" + extraInfo + "}";
    }
}
