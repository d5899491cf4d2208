/*
 * The cloud's description of a device type (by product id): its name, picture and the networks
 * it connects by ("2,4": Wi-Fi and 4G).
 */
package com.sydevia.data;

public class GroupDeviceListResp {
    public String mac;
    public String deviceTypeName;
    public String devicePic;
    public String connectType = "";
    public String deviceNo;

    public String getMac() {
        return mac;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getDevicePic() {
        return devicePic;
    }
}
