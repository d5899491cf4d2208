/*
 * Fetches and caches each device's SystemFunction config through FunSDK, using one lazily created
 * shared instance. A request is tagged with the device id's hashCode, and OnFunSDKResult maps that
 * tag back to the id, stores the parsed bean and passes it to the most recently supplied callback.
 */
package com.sydevia.fragment.device;

import android.os.Message;
import android.util.SparseArray;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;

import java.util.HashMap;

import convert.ByteConverter;

public class SystemFunctionManager implements IFunSDKResult {
    public int userId;
    public SparseArray<String> deviceIdsByHash;
    /**
     * Holds only non-null parsed beans, so a present key always means a usable config.
     */
    public HashMap<String, SystemFunctionBean> systemFunctions;

    /**
     * Only one callback is kept; each request replaces it, so results for every device go to the
     * latest caller.
     */
    public SystemFunctionCallback callback;

    public static SystemFunctionManager instance;

    public SystemFunctionManager() {
        deviceIdsByHash = new SparseArray<>();
        systemFunctions = new HashMap<>();
    }

    /**
     * Created on first use; release drops it, and the next call creates a new one.
     */
    public static SystemFunctionManager getInstance() {
        if (instance == null) {
            instance = new SystemFunctionManager();
        }
        return instance;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 处理 SystemFunction 配置结果
        if (StringUtils.contrast("SystemFunction", msgContent.str)) {
            String deviceId = deviceIdsByHash.get(msgContent.seq);
            if (msg.arg1 >= 0) {
                // 解析 SystemFunction 配置
                HandleConfigData<SystemFunctionBean> data = new HandleConfigData<>();
                if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                    // 获取设备参数
                    SystemFunctionBean systemFunction = data.getObj();
                    if (deviceId != null && systemFunction != null) {
                        systemFunctions.put(deviceId, systemFunction);
                        if (callback != null) {
                            callback.onSystemFunctionResult(deviceId, systemFunction);
                        }
                        return 0;
                    }
                }
                if (callback != null) {
                    callback.onSystemFunctionResult(deviceId, null);
                }
            } else {
                // On error the callback gets null, and deviceId may also be null if the seq was
                // never mapped.
                if (callback != null) {
                    callback.onSystemFunctionResult(deviceId, null);
                }
            }
        }
        return 0;
    }

    public void getSystemFunction(String deviceId, SystemFunctionCallback callback) {
        // A cached config is delivered synchronously and the callback field is left unchanged;
        // otherwise a request is sent and the answer comes later through OnFunSDKResult.
        if (systemFunctions.containsKey(deviceId)) {
            SystemFunctionBean systemFunction = systemFunctions.get(deviceId);
            if (systemFunction != null) {
                if (callback != null) {
                    callback.onSystemFunctionResult(deviceId, systemFunction);
                }
            }
        } else {
            requestSystemFunction(deviceId, callback);
        }
    }

    public final void requestSystemFunction(String deviceId, SystemFunctionCallback callback) {
        if (deviceId == null) {
            return;
        }
        this.callback = callback;
        userId = FunSDK.GetId(userId, this);
        // 生成hash关联
        if (deviceIdsByHash.get(deviceId.hashCode()) == null) {
            deviceIdsByHash.append(deviceId.hashCode(), deviceId);
        }

        // Requests are not deduplicated while one is pending, so repeated calls before a result
        // each send a new request.
        if (!systemFunctions.containsKey(deviceId)) {
            // 请求 SystemFunction 配置
            FunSDK.DevGetConfigByJson(userId, deviceId, "SystemFunction", 1024, -1, 8000, deviceId.hashCode());
        }
    }


    public interface SystemFunctionCallback {
        void onSystemFunctionResult(String deviceId, SystemFunctionBean systemFunction);
    }


    /**
     * Forgets every cached config and the SDK user; getInstance creates a new instance next time.
     */
    public void release() {
        FunSDK.UnRegUser(userId);
        systemFunctions.clear();
        deviceIdsByHash.clear();
        callback = null;
        instance = null;
    }
}
