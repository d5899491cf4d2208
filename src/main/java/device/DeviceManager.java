/*
 * The devices of the LAN for the add-device hub: a LAN search through the device SDK (answer
 * 5126: the count and the packed network configs) handed on as BleWifiResult entries, and the
 * login kept for a device.
 */
package device;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import java.util.ArrayList;
import java.util.List;

import bean.BleWifiResult;
import convert.ByteConverter;

public class DeviceManager implements IFunSDKResult {

    public interface SearchCallback {
        void onDevicesFound(List<BleWifiResult> devices);
    }

    /**
     * Created lazily on first getInstance. Registering with the SDK happens in the field
     * initializer, so there is one handle for the whole process.
     */
    private static DeviceManager instance;
    private final int handle = FunSDK.GetId(0, this);
    private SearchCallback searchCallback;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public void searchLocalDevices(SearchCallback callback) {
        // Only one callback is kept: a new search before the previous answer replaces the earlier
        // caller's callback.
        searchCallback = callback;
        // 4000 is passed as the search's wait time, after which the SDK answers with message 5126.
        FunSDK.DevSearchDevice(handle, 4000, 0);
    }

    public void setDevAccount(String devId, String user, String password) {
        // Stores the login the SDK uses for this device on the LAN; nothing is sent here and no
        // answer comes back.
        FunSDK.DevSetLocalPwd(devId, user, password);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Here arg1 is the result code and arg2 the number of devices found.
        if (msg.what == 5126 && searchCallback != null) {
            List<BleWifiResult> devices = new ArrayList<>();
            // On an error or a count of zero, the callback still runs, receiving an empty list.
            if (msg.arg1 >= 0 && msg.arg2 > 0 && ex.pData != null) {
                // The array is sized from arg2, and every element is created before bytesToStructs
                // lays the packed data over them in order.
                SDK_CONFIG_NET_COMMON_V2[] configs = new SDK_CONFIG_NET_COMMON_V2[msg.arg2];
                for (int i = 0; i < configs.length; i++) {
                    configs[i] = new SDK_CONFIG_NET_COMMON_V2();
                }
                ByteConverter.bytesToStructs(configs, ex.pData);
                for (SDK_CONFIG_NET_COMMON_V2 config : configs) {
                    SDBDeviceInfo info = new SDBDeviceInfo();
                    // The serial number is copied into the Devmac field of a fresh SDBDeviceInfo,
                    // so each entry carries its device id there.
                    ByteConverter.copyBytes(info.st_0_Devmac, config.st_14_sSn);
                    BleWifiResult device = new BleWifiResult();
                    device.setDevInfo(info);
                    device.setName(ByteConverter.bytesToString(config.st_00_HostName));
                    device.setDevMac(ByteConverter.bytesToString(config.st_13_sMac));
                    device.setDevIp(config.st_01_HostIP.getIp());
                    device.setPortNum(config.st_05_TCPPort);
                    device.setDevType(config.st_15_DeviceType);
                    devices.add(device);
                }
            }
            searchCallback.onDevicesFound(devices);
        }
        return 0;
    }
}
