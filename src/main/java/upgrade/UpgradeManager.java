/*
 * Firmware check of the user's devices: asks the SDK whether a newer firmware is on offer for a
 * device (DevCheckUpgradeAllNet, answered with 5125: 1 newer, 0 latest), keeps the answer per
 * device and tells every listener (the device list's red dots, the settings hub's "new version",
 * the about page) when it changes. One instance for the app; getInstance adds a listener.
 */
package upgrade;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpgradeManager implements IFunSDKResult {

    public interface UpgradeListener {
        /** info is null when the device has the latest firmware. */
        void onFirmwareInfo(String devId, DevFirmwareInfoBean info);
    }

    private static UpgradeManager instance;

    private final int userId;
    private final Map<String, DevFirmwareInfoBean> firmwareInfos = new HashMap<>();
    private final List<UpgradeListener> listeners = new CopyOnWriteArrayList<>();

    private UpgradeManager() {
        userId = FunSDK.RegUser(this);
    }

    public static synchronized UpgradeManager getInstance(UpgradeListener listener) {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        if (listener != null && !instance.listeners.contains(listener)) {
            instance.listeners.add(listener);
        }
        return instance;
    }

    public void removeListener(UpgradeListener listener) {
        listeners.remove(listener);
    }

    public void checkUpgrade(String... devIds) {
        for (String devId : devIds) {
            FunSDK.DevCheckUpgradeAllNet(userId, devId, 0);
        }
    }

    public boolean hasNewFirmware(String devId) {
        return firmwareInfos.containsKey(devId);
    }

    /** After an upgrade has started or the device is found up to date. */
    public void clearFirmwareInfo(String devId) {
        if (firmwareInfos.remove(devId) != null) {
            notifyListeners(devId, null);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5125 && ex.str != null) {
            if (msg.arg1 > 0) {
                DevFirmwareInfoBean info = new DevFirmwareInfoBean();
                firmwareInfos.put(ex.str, info);
                notifyListeners(ex.str, info);
            } else if (msg.arg1 == 0) {
                clearFirmwareInfo(ex.str);
            }
        }
        return 0;
    }

    private void notifyListeners(String devId, DevFirmwareInfoBean info) {
        for (UpgradeListener listener : listeners) {
            listener.onFirmwareInfo(devId, info);
        }
    }
}
