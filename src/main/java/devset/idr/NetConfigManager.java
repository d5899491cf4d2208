/*
 * Reads and writes named device configurations for a device serial through FunSDK JSON config
 * calls, and routes each asynchronous reply back to the caller's callback. Every getter or setter
 * first stores its callback under the config name in getCallbackMap or setCallbackMap, then issues
 * the request. Setters also turn their bean into the JSON payload with configData.getSendData.
 * Replies arrive in OnFunSDKResult, where the message code picks read or write handling and ex.str
 * picks both the stored callback and the bean class. The name string must match exactly across the
 * map key, the FunSDK call and OnFunSDKResult, or the reply never reaches the stored callback.
 */
package devset.idr;

import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AVEncSmartH264;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CapturePriorityBean;
import com.lib.sdk.bean.ChargeNoShutdownBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StorageSnapshot;
import com.lib.sdk.bean.WifiWakeupBean;
import com.lib.sdk.bean.idr.ForceShutDownModeBean;
import com.lib.sdk.bean.idr.NotifyLightBean;

import java.util.List;

import convert.ByteConverter;

import app.base.ConfigLoader;
import app.base.ResultCallback;

public class NetConfigManager extends ConfigLoader {

    public int userId = regHandle;
    public java.util.Map<String, ResultCallback> getCallbackMap = functionCallbacks, setCallbackMap = wakeUpCallbacks;

    /**
     * The callback is stored before the request is sent, so it is already in place when the reply
     * arrives. The generic T is not checked against NetworkPmsBean, the class the reply is decoded
     * into.
     */
    public <T> void setPmsConfig(String sn, NetworkPmsBean bean, ResultCallback<T> resultCallback) {
        setCallbackMap.put("NetWork.PMS", resultCallback);
        // getFullName is given -1 for the channel, as are the other channel-less configs; only
        // Alarm.PIR passes a real channel here.
        String params = configData.getSendData(HandleConfigData.getFullName("NetWork.PMS", -1), bean);
        // The channel argument must equal the one given to getFullName, so the payload and the
        // request name the same channel.
        FunSDK.DevSetConfigByJson(userId, sn, "NetWork.PMS", params, -1, 8000, 0);
    }

    /**
     * Reads and writes use separate maps, so a pending get and a pending set of the same config
     * keep their own callbacks.
     */
    public <T> void getPms(String sn, ResultCallback<T> resultCallback) {
        getCallbackMap.put("NetWork.PMS", resultCallback);
        FunSDK.DevGetConfigByJson(userId, sn, "NetWork.PMS", 1024, -1, 8000, 0);
    }

    /**
     * The reply is decoded with StorageInfoBean.class in OnFunSDKResult, while this callback is
     * typed as a list of that bean.
     */
    public void getStorageInfo(String sn, ResultCallback<List<StorageInfoBean>> resultCallback) {
        getCallbackMap.put("StorageInfo", resultCallback);
        FunSDK.DevGetConfigByJson(userId, sn, "StorageInfo", 1024, -1, 8000, 0);
    }

    public void getStorageSnapshot(String sn, ResultCallback<List<StorageSnapshot>> resultCallback) {
        getCallbackMap.put("Storage.Snapshot", resultCallback);
        FunSDK.DevGetConfigByJson(userId, sn, "Storage.Snapshot", 1024, -1, 8000, 0);
    }

    /**
     * Unlike the single-bean setters, this one sends a whole list as the payload, and so does
     * setStorageSnapshot.
     */
    public <T> void setSimplifyEncode(String sn, List<SimplifyEncodeBean> data, ResultCallback<T> resultCallback) {
        setCallbackMap.put("Simplify.Encode", resultCallback);
        String params = configData.getSendData(HandleConfigData.getFullName("Simplify.Encode", -1), data);
        FunSDK.DevSetConfigByJson(userId, sn, "Simplify.Encode", params, -1, 8000, 0);
    }

    public <T> void setStorageSnapshot(String sn, List<StorageSnapshot> data, ResultCallback<T> resultCallback) {
        setCallbackMap.put("Storage.Snapshot", resultCallback);
        String params = configData.getSendData(HandleConfigData.getFullName("Storage.Snapshot", -1), data);
        FunSDK.DevSetConfigByJson(userId, sn, "Storage.Snapshot", params, -1, 8000, 0);
    }

    /**
     * Its getter, getNotifyLight, uses the same "Consumer.NotifyLight" key, but in getCallbackMap,
     * so both callbacks can be pending at once.
     */
    public <T> void setNotifyLight(String sn, NotifyLightBean data, ResultCallback<T> resultCallback) {
        setCallbackMap.put("Consumer.NotifyLight", resultCallback);
        String params = configData.getSendData(HandleConfigData.getFullName("Consumer.NotifyLight", -1), data);
        FunSDK.DevSetConfigByJson(userId, sn, "Consumer.NotifyLight", params, -1, 8000, 0);
    }

    public void getPushMsg(String sn, ResultCallback<NetWorkPushMsg> resultCallback) {
        getCallbackMap.put("NetWork.PushMsg", resultCallback);
        FunSDK.DevGetConfigByJson(userId, sn, "NetWork.PushMsg", 1024, -1, 8000, 0);
    }

    public <T> void setPushMsg(String sn, NetWorkPushMsg data, ResultCallback<T> resultCallback) {
        setCallbackMap.put("NetWork.PushMsg", resultCallback);
        String params = configData.getSendData(HandleConfigData.getFullName("NetWork.PushMsg", -1), data);
        FunSDK.DevSetConfigByJson(userId, sn, "NetWork.PushMsg", params, -1, 8000, 0);
    }

    public void getEnableVideo(String sn, ResultCallback<NetWorkSetEnableVideo> resultCallback) {
        getCallbackMap.put("NetWork.SetEnableVideo", resultCallback);
        FunSDK.DevGetConfigByJson(userId, sn, "NetWork.SetEnableVideo", 1024, -1, 8000, 0);
    }

    public <T> void setEnableVideo(String sn, NetWorkSetEnableVideo data, ResultCallback<T> resultCallback) {
        setCallbackMap.put("NetWork.SetEnableVideo", resultCallback);
        String params = configData.getSendData(HandleConfigData.getFullName("NetWork.SetEnableVideo", -1), data);
        FunSDK.DevSetConfigByJson(userId, sn, "NetWork.SetEnableVideo", params, -1, 8000, 0);
    }

    public void getForceShutDownMode(String sn, ResultCallback<ForceShutDownModeBean> resultCallback) {
        getCallbackMap.put("Consumer.ForceShutDownMode", resultCallback);
        FunSDK.DevGetConfigByJson(userId, sn, "Consumer.ForceShutDownMode", 1024, -1, 8000, 0);
    }

    public <T> void setForceShutDownMode(String sn, ForceShutDownModeBean data, ResultCallback<T> resultCallback) {
        setCallbackMap.put("Consumer.ForceShutDownMode", resultCallback);
        String params = configData.getSendData(HandleConfigData.getFullName("Consumer.ForceShutDownMode", -1), data);
        FunSDK.DevSetConfigByJson(userId, sn, "Consumer.ForceShutDownMode", params, -1, 8000, 0);
    }

    public void getNotifyLight(String sn, ResultCallback<NotifyLightBean> resultCallback) {
        getCallbackMap.put("Consumer.NotifyLight", resultCallback);
        FunSDK.DevGetConfigByJson(userId, sn, "Consumer.NotifyLight", 1024, -1, 8000, 0);
    }

    public void getChargeNoShutdown(String sn, ResultCallback<ChargeNoShutdownBean> resultCallback) {
        getCallbackMap.put("Consumer.ChargeNoShutdown", resultCallback);
        FunSDK.DevGetConfigByJson(userId, sn, "Consumer.ChargeNoShutdown", 1024, -1, 8000, 0);
    }

    /**
     * This is the only setter with a concrete callback type; the reply to a set goes through
     * handleWakeUp and is not decoded into ChargeNoShutdownBean.
     */
    public void setChargeNoShutdown(String sn, ChargeNoShutdownBean data, ResultCallback<ChargeNoShutdownBean> resultCallback) {
        setCallbackMap.put("Consumer.ChargeNoShutdown", resultCallback);
        String params = configData.getSendData(HandleConfigData.getFullName("Consumer.ChargeNoShutdown", -1), data);
        FunSDK.DevSetConfigByJson(userId, sn, "Consumer.ChargeNoShutdown", params, -1, 8000, 0);
    }

    /**
     * Decoded as EncodeCapabilityBean; there is no matching setter, so this config is only read
     * here.
     */
    public <T> void getEncodeCapability(String sn, ResultCallback<T> resultCallback) {
        getCallbackMap.put("EncodeCapability", resultCallback);
        FunSDK.DevGetConfigByJson(userId, sn, "EncodeCapability", 1024, -1, 8000, 0);
    }

    /**
     * Decoded as RecordParamBean. The write result for "Record" is also handled in OnFunSDKResult,
     * though no setter here sends it.
     */
    public <T> void getRecord(String sn, ResultCallback<T> resultCallback) {
        getCallbackMap.put("Record", resultCallback);
        FunSDK.DevGetConfigByJson(userId, sn, "Record", 1024, -1, 8000, 0);
    }

    public <T> void getSimplifyEncode(String sn, ResultCallback<T> resultCallback) {
        getCallbackMap.put("Simplify.Encode", resultCallback);
        FunSDK.DevGetConfigByJson(userId, sn, "Simplify.Encode", 1024, -1, 8000, 0);
    }

    public <T> void getWifiWakeupType(String sn, ResultCallback<T> resultCallback) {
        getCallbackMap.put("NetWork.WifiWakeupType", resultCallback);
        FunSDK.DevGetConfigByJson(userId, sn, "NetWork.WifiWakeupType", 1024, -1, 8000, 0);
    }

    public <T> void getCapturePriority(String sn, ResultCallback<T> resultCallback) {
        getCallbackMap.put("WorkMode.CapturePriority", resultCallback);
        FunSDK.DevGetConfigByJson(userId, sn, "WorkMode.CapturePriority", 1024, -1, 8000, 0);
    }

    public <T> void setCapturePriority(String sn, CapturePriorityBean data, ResultCallback<T> resultCallback) {
        setCallbackMap.put("WorkMode.CapturePriority", resultCallback);
        String params = configData.getSendData(HandleConfigData.getFullName("WorkMode.CapturePriority", -1), data);
        FunSDK.DevSetConfigByJson(userId, sn, "WorkMode.CapturePriority", params, -1, 8000, 0);
    }

    public <T> void setWifiWakeupType(String sn, WifiWakeupBean data, ResultCallback<T> resultCallback) {
        setCallbackMap.put("NetWork.WifiWakeupType", resultCallback);
        String params = configData.getSendData(HandleConfigData.getFullName("NetWork.WifiWakeupType", -1), data);
        FunSDK.DevSetConfigByJson(userId, sn, "NetWork.WifiWakeupType", params, -1, 8000, 0);
    }

    /**
     * Both the full config name and the FunSDK channel use channelId. Only one Alarm.PIR set
     * callback is kept, whatever the channel.
     */
    public <T> void setAlarmPir(String sn, int channelId, AlarmInfoBean data, ResultCallback<T> resultCallback) {
        setCallbackMap.put("Alarm.PIR", resultCallback);
        String params = configData.getSendData(HandleConfigData.getFullName("Alarm.PIR", channelId), data);
        FunSDK.DevSetConfigByJson(userId, sn, "Alarm.PIR", params, channelId, 8000, 0);
    }

    /**
     * The stored callback is keyed by name only, so a reply is matched to it without regard to
     * channel.
     */
    public <T> void getPirAlarm(String sn, int channelId, ResultCallback<T> resultCallback) {
        getCallbackMap.put("Alarm.PIR", resultCallback);
        FunSDK.DevGetConfigByJson(userId, sn, "Alarm.PIR", 1024, channelId, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent ex) {
        // Logs every message before dispatch, including the payload as text when there is one.
        Log.d("ccy", "高级管理，msg.what = " + msg.what + ";ex.str = " + ex.str + ";msg.arg1 = " + msg.arg1 + ";ex.pdata = " + (ex.pData == null ? "null" : ByteConverter.bytesToString(ex.pData)));
        // Read replies are decoded into a bean class chosen by name. Write replies are only passed
        // on with their set-side callback.
        switch (msg.what) {
            case 5131:
                // JSON query result
                if ("FishEyePlatform".equals(ex.str)) {
                    // FishEyePlatform replies under this code are looked up in getCallbackMap, the
                    // map that read requests fill.
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, FishEyePlatformBean.class);
                }
                break;
            case 5129:
                // config set result
                switch (ex.str) {
                    // All these names share one path, so a write result for any of them reaches
                    // handleWakeUp with the callback stored by the matching setter.
                    case "Simplify.Encode":
                    case "Record":
                    case "AVEnc.SmartH264":
                    case "Camera.FishEye":
                    case "NetWork.PMS":
                    case "WorkMode.CapturePriority":
                    case "NetWork.WifiWakeupType":
                    case "NetWork.PushMsg":
                    case "NetWork.SetEnableVideo":
                    case "Storage.Snapshot":
                    case "Alarm.PIR":
                    case "Consumer.ForceShutDownMode":
                    case "Consumer.NotifyLight":
                    case "Consumer.ChargeNoShutdown":
                        handleWakeUp(setCallbackMap.get(ex.str), msg, ex);
                        break;
                    // A write result for any other name is left to the base class call at the end.
                    default:
                        break;
                }
                break;
            case 5128:
                // config get result
                if ("Simplify.Encode".equals(ex.str)) {
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, SimplifyEncodeBean.class);
                }
                if ("EncodeCapability".equals(ex.str)) {
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, EncodeCapabilityBean.class);
                }
                if ("Record".equals(ex.str)) {
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, RecordParamBean.class);
                }
                if ("AVEnc.SmartH264".equals(ex.str)) {
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, AVEncSmartH264.class);
                }
                if ("Camera.FishEye".equals(ex.str)) {
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, CameraFishEyeBean.class);
                }
                // The reply for StorageInfo is decoded with the single-bean class, even though
                // getStorageInfo takes a list-typed callback.
                if ("StorageInfo".equals(ex.str)) {
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, StorageInfoBean.class);
                }
                if ("NetWork.PMS".equals(ex.str)) {
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, NetworkPmsBean.class);
                }
                if ("WorkMode.CapturePriority".equals(ex.str)) {
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, CapturePriorityBean.class);
                }
                if ("NetWork.WifiWakeupType".equals(ex.str)) {
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, WifiWakeupBean.class);
                }
                if ("NetWork.PushMsg".equals(ex.str)) {
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, NetWorkPushMsg.class);
                }
                if ("NetWork.SetEnableVideo".equals(ex.str)) {
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, NetWorkSetEnableVideo.class);
                }
                if ("Storage.Snapshot".equals(ex.str)) {
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, StorageSnapshot.class);
                }
                // The reply is decoded as AlarmInfoBean, the same type setAlarmPir sends.
                if ("Alarm.PIR".equals(ex.str)) {
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, AlarmInfoBean.class);
                }
                if ("Consumer.ForceShutDownMode".equals(ex.str)) {
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, ForceShutDownModeBean.class);
                }
                if ("Consumer.NotifyLight".equals(ex.str)) {
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, NotifyLightBean.class);
                }
                // This is the last read name handled here. A new readable config needs a branch
                // like these, with its own bean class, or its reply goes undecoded.
                if ("Consumer.ChargeNoShutdown".equals(ex.str)) {
                    dispatchConfig(getCallbackMap.get(ex.str), msg, ex, ChargeNoShutdownBean.class);
                }
                break;
            default:
                break;
        }
        // The base class sees every message after the handling above, including those already
        // passed to a callback.
        return super.OnFunSDKResult(msg, ex);
    }
}
