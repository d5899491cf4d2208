/*
 * Requests device configs and wake-up through FunSDK and routes each asynchronous answer to the
 * ResultCallback stored for it. The constructor registers this object as the SDK result receiver
 * and keeps the handle; each request passes that handle, and the SDK later calls OnFunSDKResult,
 * which picks the callback by config name or wake-up key and parses the payload. One callback is
 * kept per key, so a second request of the same kind replaces the pending one. release drops all
 * callbacks and unregisters the handle.
 */
package app.base;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;

import java.util.HashMap;
import java.util.Map;

import convert.ByteConverter;

public class ConfigLoader implements IFunSDKResult {

    /**
     * Handle returned by RegUser and passed with every request; release sets it to -1.
     */
    public int regHandle;
    public HandleConfigData configData;
    /**
     * Keyed by config name, matched against msgContent.str when a result arrives.
     */
    public Map<String, ResultCallback> functionCallbacks;
    public Map<String, ResultCallback> wakeUpCallbacks;

    public ConfigLoader() {
        this.regHandle = FunSDK.RegUser(this);
        this.configData = new HandleConfigData<>();
        this.functionCallbacks = new HashMap<>();
        this.wakeUpCallbacks = new HashMap<>();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Results whose config name matches neither key are ignored, and the method always returns
        // 0.
        switch (msg.what) {
            case 5128: // JSON config result
                if ("SystemFunction".equals(msgContent.str)) {// 获取本地支持功能
                    dispatchConfig(functionCallbacks.get("SystemFunction"), msg, msgContent, SystemFunctionBean.class);
                }
                if ("SystemInfo".equals(msgContent.str)) {// 获取系统设备信息
                    dispatchConfig(functionCallbacks.get("SystemInfo"), msg, msgContent, SystemInfoBean.class);
                }
                break;
            case 5142: // wake-up result
                handleWakeUp(wakeUpCallbacks.get("IDR_WAKE_UP"), msg, msgContent);
                break;
        }
        return 0;
    }

    /**
     * A negative arg1 forwards the raw SDK message as the error, while a missing payload or a
     * failed parse sends only a localized text with null message and content. JSONObject and
     * JSONArray targets are parsed directly; any other class goes through configData, so
     * SystemInfo arrives as a SystemInfoBean. A null callback simply drops the outcome.
     */
    public void dispatchConfig(ResultCallback callback, Message msg, MsgContent msgContent, Class<?> clazz) {
        if (msg.arg1 < 0) {
            deliverError(callback, msg, msgContent, null);
            return;
        }

        if (msgContent.pData == null) {
            deliverError(callback, null, null, FunSDK.TS("get_config_f"));
            return;
        }

        if (JSONObject.class.isAssignableFrom(clazz)) {
            JSONObject json = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData));
            deliverSuccess(callback, json);
        } else if (JSONArray.class.isAssignableFrom(clazz)) {
            JSONArray json = JSON.parseArray(ByteConverter.bytesToString(msgContent.pData));
            deliverSuccess(callback, json);
        } else {
            if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), clazz)) {
                Object result = configData.getObj();
                deliverSuccess(callback, result);
            } else {
                deliverError(callback, null, null, FunSDK.TS("Analyze_Config_Failed"));
            }
        }
    }

    public void deliverError(ResultCallback callback, Message msg, MsgContent msgContent, String errorMessage) {
        if (callback != null) {
            callback.handleError(msg, msgContent, errorMessage);
        }
    }

    /**
     * onSuccess is called on a raw ResultCallback, so the object is not checked against the
     * caller's T.
     */
    public void deliverSuccess(ResultCallback callback, Object results) {
        if (callback != null) {
            callback.onSuccess(results);
        }
    }

    /**
     * T must match SystemFunctionBean, the class dispatchConfig parses into; compared with
     * requestSystemInfo it passes -1 instead of a command serial and a size of 1024 instead of
     * 8192.
     */
    public <T> void requestSystemFunction(String dev, ResultCallback<T> callback) {
        functionCallbacks.put("SystemFunction", callback);
        FunSDK.DevGetConfigByJson(regHandle, dev, "SystemFunction", 1024 * 1, -1, 1000 * 8, 0);
    }

    public <T> void requestSystemInfo(String dev, int cmdSn, ResultCallback<T> callback) {
        functionCallbacks.put("SystemInfo", callback);
        FunSDK.DevGetConfigByJson(regHandle, dev, "SystemInfo", 1024 * 8, cmdSn, 1000 * 8, 0);
    }

    /**
     * The answer comes back through handleWakeUp under the IDR_WAKE_UP key.
     */
    public <T> void requestWakeUp(String dev, ResultCallback<T> callback) {
        wakeUpCallbacks.put("IDR_WAKE_UP", callback);
        FunSDK.DevWakeUp(regHandle, dev, 0);
    }

    /**
     * Callbacks are cleared before the handle is unregistered, and the handle then reads -1.
     */
    public void release() {
        wakeUpCallbacks.clear();
        functionCallbacks.clear();
        FunSDK.UnRegUser(regHandle);
        regHandle = -1;
    }

    /**
     * Success carries a null result, so onSuccess must accept null; a failure forwards the
     * original message and content.
     */
    public void handleWakeUp(ResultCallback callback, Message msg, MsgContent msgContent) {
        if (msg.arg1 >= 0) {
            deliverSuccess(callback, null);
        } else {
            deliverError(callback, msg, msgContent, null);
        }
    }
}
