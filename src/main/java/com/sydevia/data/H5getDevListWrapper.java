/*
 * The answer of the web page's getDeviceInfoList call: the devices and how their passwords are
 * encrypted ("MD5", "AES" or empty).
 */
package com.sydevia.data;

import java.util.List;

public class H5getDevListWrapper {
    public List<LinkThirdPlaIotDevInfo> devInfo;
    public String encryptType;
}
