/*
 * Keeps a cache of per-device 4G signal info and broadcasts signal-level updates to registered
 * listeners. requestSignal checks that the device is online and, if asked, skips devices already
 * marked as requesting. It then fetches the device's capability bean from SystemFunctionManager.
 * If 4G signal level is supported, a "4GInfo" command is sent through FunSDK with the SN's hash as
 * its sequence number. That number is recorded in pendingCommands so OnFunSDKResult can map the
 * reply back to an SN. Parsed replies are cached in signalInfoMap and broadcast. Unsupported
 * devices and failed replies are broadcast with success false and level -1.
 */
package com.sydevia.fragment.device;

import android.os.Message;
import android.util.SparseArray;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.Dev4GInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.HashMap;
import java.util.Map;

import convert.ByteConverter;
import device.DeviceTypeUtils;

/**
 * 信号管理类
 * 维护一份信号的数据
 */
public class SignalInfoManager implements IFunSDKResult {
    public static SignalInfoManager instance;

    public int funSdkId;
    public SparseArray<String> pendingCommands;  // SN哈希 -> SN
    public long lastClearTime;  // 上次清理请求缓存的时间
    public SystemFunctionManager requester; // 支持与否
    public HashMap<String, Dev4GInfoBean> signalInfoMap;
    public HashMap<String, Boolean> requestingDevs; // 正在请求信号的设备列表
    /**
     * Keyed by each listener's hashCode, so adding the same listener twice keeps one entry.
     */
    public HashMap<Integer, SignalListener> listeners;

    public interface SignalListener {
        void onSignalChanged(String sn, boolean success, int level);
    }

    public SignalInfoManager() {
        funSdkId = FunSDK.GetId(funSdkId, this);
        pendingCommands = new SparseArray<>();
        signalInfoMap = new HashMap<>();
        requestingDevs = new HashMap<>();
        requester = SystemFunctionManager.getInstance();
        listeners = new HashMap<>();
    }

    public static SignalInfoManager getInstance() {
        if (instance == null) {
            instance = new SignalInfoManager();
        }
        return instance;
    }

    private void request4GInfo(String devMac, String sn, SystemFunctionBean bean) {
        if (bean != null && bean.NetServerFunction.Net4GSignalLevel){
            // support NetServerFunction,Net4GSignalLevel
            funSdkId = FunSDK.GetId(funSdkId, this);
            // The hash-to-SN entry is added once and never removed here, so later replies with the
            // same sequence still resolve.
            if (pendingCommands.get(sn.hashCode()) == null) {
                pendingCommands.append(sn.hashCode(), sn);
            }
            FunSDK.DevCmdGeneral(funSdkId, sn, 1020, "4GInfo", 0, 8000, null, 0, sn.hashCode());
        }else{
            // unsupport NetServerFunction,Net4GSignalLevel
            notifyListeners(devMac, false, -1);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        try {
            String sn = pendingCommands.get(msgContent.seq);
            // Replies whose sequence does not map to a recorded SN are ignored.
            if (sn == null) return 0;

            if (msg.arg1 >= 0 && StringUtils.contrast(msgContent.str, "4GInfo")) {
                String json = ByteConverter.bytesToString(msgContent.pData);
                HandleConfigData _4gInfoConfig = new HandleConfigData();
                if (_4gInfoConfig.getDataObj(json, Dev4GInfoBean.class)) {
                    Dev4GInfoBean info = (Dev4GInfoBean) _4gInfoConfig.getObj();
                    if (info != null) {
                        signalInfoMap.put(sn, info);
                        int signalLevel = info.getSignalLevel();
                        // The raw level is shifted up by one for listeners, and negative values
                        // become 0. For example, raw 2 reports 3 and raw -1 reports 0.
                        notifyListeners(sn, true, signalLevel < 0 ? 0 : (signalLevel + 1));
                        return 0;
                    }
                }
            }
            notifyListeners(sn, false, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public final void notifyListeners(String sn, boolean success, int level) {
        if (listeners != null) {
            for (Map.Entry<Integer, SignalListener> listener : listeners.entrySet()) {
                if (listener.getValue() == null) continue;
                listener.getValue().onSignalChanged(sn, success, level);
            }
        }
    }

    public int getSignalLevel(String sn) {
        if (signalInfoMap.containsKey(sn)) {
            Dev4GInfoBean bean = signalInfoMap.get(sn);
            if (bean != null) {
                // The cached raw level is shifted the same way, negatives to 0. With no
                // cached info, -1 is returned.
                return bean.getSignalLevel() < 0 ? 0 : (bean.getSignalLevel() + 1);
            }
        }
        return -1;
    }

    public boolean hasSignalInfo(String sn) {
        if (signalInfoMap.containsKey(sn)) return true;
        return false;
    }

    public void removeListener(SignalListener listener) {
        if (listener != null) {
            listeners.remove(listener.hashCode());
        }
    }

    /** Marks the device's signal request as running (true) or ended (false). */
    public void markRequest(String sn, boolean requesting) {
        if (requesting) {
            requestingDevs.put(sn, true);
        } else {
            requestingDevs.remove(sn);
        }
    }

    public void resetRequestCache() {
        // Clears the requesting marks at most once every 10 seconds. A call within 10 s of the
        // last clear does nothing.
        if (System.currentTimeMillis() - lastClearTime > 10 * 1000) {
            requestingDevs.clear();
            lastClearTime = System.currentTimeMillis();
        }
    }

    public void addListener(SignalListener listener) {
        if (listener != null) {
            listeners.put(listener.hashCode(), listener);
        }
    }

    public void requestSignal(String sn, boolean checkIsRequesting) {
        if (sn == null) return;
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(sn);
        if (deviceInfo != null && deviceInfo.isOnline) {
            // Excluded device types are skipped only when checkIsRequesting is true.
            if (DeviceTypeUtils.isLowPowerDevice(deviceInfo.st_7_nType) && checkIsRequesting) return;
            if (checkIsRequesting && requestingDevs.containsKey(sn)) return;
            // The device is marked as requesting before the asynchronous lookup starts. The mark
            // stays until resetRequestCache clears it.
            requestingDevs.put(sn, true);
            requester.getSystemFunction(sn, (devMac, bean) -> {
                request4GInfo(sn, devMac, bean);
            });
        }
    }

    /**
     * Forgets every signal value and listener and the SDK user; getInstance creates a new instance
     * next time.
     */
    public void release() {
        FunSDK.UnRegUser(funSdkId);
        signalInfoMap.clear();
        pendingCommands.clear();
        requestingDevs.clear();
        listeners.clear();
        instance = null;
    }
}
