/*
 * The APN settings of a 4G camera that the network-config QR code carries: access point name, user,
 * password, the agreement (protocol) and the authentication type; 0 means not set for the last two.
 */
package com.sydevia.data;

import java.io.Serializable;

public class ApnSettingBean implements Serializable {
    public String apn;
    public String userName;
    public String passWord;
    public int agreement;
    public int authType;

    public String getApn() {
        return apn;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public int getAgreement() {
        return agreement;
    }

    public int getAuthType() {
        return authType;
    }
}
