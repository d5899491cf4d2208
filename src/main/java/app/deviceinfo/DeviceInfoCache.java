/*
 * The row info of the demo device list, read from the devices of the account that DataCenter
 * keeps and their online state in the device SDK; an unknown id has none.
 */
package app.deviceinfo;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import bean.BleWifiResult;

public class DeviceInfoCache {
    private static DeviceInfoCache instance;

    public static synchronized DeviceInfoCache getInstance() {
        if (instance == null) {
            instance = new DeviceInfoCache();
        }
        return instance;
    }

    public BleWifiResult getDeviceInfo(String devId) {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
        if (info == null) {
            return null;
        }
        BleWifiResult result = new BleWifiResult();
        result.setDevInfo(info);
        result.setName(info.getDevName());
        result.setOnlineStatus(FunSDK.GetDevState(devId, 0) > 0 ? "在线" : "离线");
        return result;
    }
}
