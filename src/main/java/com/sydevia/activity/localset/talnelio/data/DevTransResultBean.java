/*
 * Public-field data holder for a device's uuid, name and transInStatus value.
 */
package com.sydevia.activity.localset.talnelio.data;

public class DevTransResultBean {
    public String uuid;
    public String deviceName;
    public int transInStatus;
}
