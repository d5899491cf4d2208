/*
 * What the app knows of one device while it runs: its id, its online state and how it is
 * connected (as the SDK reports it).
 */
package com.mobile.main;

import com.lib.sdk.bean.SystemInfoBean;

public class DeviceConfig {
    public String devId;
    public int state;
    public int connectType;
    public SystemInfoBean systemInfo;
}
