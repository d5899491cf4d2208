/*
 * Caches one SystemInfoBean per device and channel, loads missing entries through FunSDK and
 * delivers them through a caller's callback. getSystemInfo builds the key "devId_chn" and sends
 * either a SystemInfo config read or a per-channel CameraVersionInfo command, using the key's
 * hashCode as the request seq. OnFunSDKResult uses that seq to find the key and the callback,
 * parses the reply and stores it. Entries live until release clears everything and drops the
 * singleton.
 */
package app.devicelist2;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.main.MyApplication;

import java.util.HashMap;

import app.common.DeviceModelUtils;
import convert.ByteConverter;

/**
 * IPC 系统版本信息缓存（单例）。
 * - 非多通道：SystemInfo + hashCode()
 * - 多通道 + SupportAPPGetCameraVersion：CameraVersionInfo + channel + hashCode()
 * - 多通道 + 不支持能力集：返回 null
 */
public class CameraVersionCache implements IFunSDKResult {

    public static CameraVersionCache instance;

    public interface SystemInfoCallback {
        void onResult(int channel, SystemInfoBean info);
    }

    public int handle;
    public HashMap<String, SystemInfoBean> systemInfos;
    public HashMap<Integer, SystemInfoCallback> callbacks;
    /**
     * Maps a request seq back to its "devId_chn" key, from which OnFunSDKResult reads the channel
     * as the part after the underscore.
     */
    public HashMap<Integer, String> pendingKeys;

    public CameraVersionCache() {
        systemInfos = new HashMap<>();
        callbacks = new HashMap<>();
        pendingKeys = new HashMap<>();
        handle = FunSDK.GetId(handle, this);
    }

    public static synchronized CameraVersionCache getInstance() {
        if (instance == null) {
            instance = new CameraVersionCache();
        }
        return instance;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 用 seq 获取本次请求的 key 和 callback
        int seq = msgContent.seq;
        String pendingKey = pendingKeys.get(seq);
        SystemInfoCallback cb = callbacks.get(seq);
        pendingKeys.remove(seq);
        callbacks.remove(seq);
        try {
            String devId = pendingKey;
            // A seq with no pending key leaves devId null, so split throws and the catch path
            // reports channel -1 with no info.
            int chn = Integer.parseInt(devId.split("_")[1]);
            // An error result reports the channel with null info and leaves the cache unchanged.
            if (msg.arg1 < 0) {
                if (cb != null) cb.onResult(chn, null);
                return 0;
            }
            if ("SystemInfo".equals(msgContent.str)
                    || HandleConfigData.getFullName("CameraVersionInfo", chn).equals(msgContent.str)) {
                HandleConfigData configData = new HandleConfigData();
                if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                    SystemInfoBean info = (SystemInfoBean) configData.getObj();
                    systemInfos.put(devId, info);
                    if (cb != null) cb.onResult(chn, info);
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cb != null) cb.onResult(-1, null);
        return 0;
    }

    /**
     * 获取系统信息，有缓存直接回调，无缓存则发起请求。
     */
    public SystemInfoBean getSystemInfo(String devId, int chn, SystemInfoCallback callback) {
        String key = devId + "_" + chn;
        // A cached entry is returned at once and is also passed to the callback synchronously,
        // before this method returns.
        if (systemInfos.containsKey(key)) {
            SystemInfoBean info = systemInfos.get(key);
            if (callback != null) callback.onResult(chn, info);
            return info;
        }
        // Without a callback, a cache miss sends no request, because the result would have nowhere
        // to go.
        if (callback == null) return null;

        if (chn >= 0 && DeviceModelUtils.hasMultipleChannels(
                MyApplication.getInstance().getApplicationContext(), devId)) {
            // When the device lacks the camera-version ability, nothing is sent and the callback
            // is never called; the caller sees only the null return.
            if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportAPPGetCameraVersion") <= 0) {
                return null;
            }
            FunSDK.DevCmdGeneral(handle, devId, 1042,
                    HandleConfigData.getFullName("CameraVersionInfo", chn),
                    chn, 4096, null, 5000, key.hashCode());
        } else {
            FunSDK.DevGetConfigByJson(handle, devId, "SystemInfo",
                    1024, chn, 8000, key.hashCode());
        }
        // On a miss the caller always gets null; the info arrives later through the callback
        // stored under the same seq that was sent with the request.
        final SystemInfoCallback previous = callbacks.get(key.hashCode());
        final SystemInfoCallback next = callback;
        callbacks.put(key.hashCode(), previous == null ? next : new SystemInfoCallback() {
            @Override
            public void onResult(int channel, SystemInfoBean info) {
                previous.onResult(channel, info);
                next.onResult(channel, info);
            }
        });
        pendingKeys.put(key.hashCode(), key);
        return null;
    }

    /**
     * After release, the next getInstance builds a new instance with a newly registered handle and
     * an empty cache.
     */
    public void release() {
        if (handle != 0) {
            FunSDK.UnRegUser(handle);
            handle = 0;
        }
        callbacks.clear();
        pendingKeys.clear();
        systemInfos.clear();
        instance = null;
    }
}
