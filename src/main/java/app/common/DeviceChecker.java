/*
 * Tells whether a fish-eye frame kept under a key (serial number and channel) still belongs to a
 * device of the account: a key that no device in DataCenter's list starts is excluded, so the
 * frames of removed devices are not used again.
 */
package app.common;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

public class DeviceChecker {
    private static DeviceChecker instance;

    public static synchronized DeviceChecker getInstance() {
        if (instance == null) {
            instance = new DeviceChecker();
        }
        return instance;
    }

    public boolean isExcluded(String key) {
        for (SDBDeviceInfo info : DataCenter.getInstance().getDeviceList()) {
            String sn = info.getSN();
            if (!sn.isEmpty() && key.startsWith(sn)) {
                return false;
            }
        }
        return true;
    }
}
