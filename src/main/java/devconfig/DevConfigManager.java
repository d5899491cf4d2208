/*
 * Reads and writes named device configs as JSON through FunSDK and routes each asynchronous reply
 * to the caller's callback. Each getter or setter first stores its ResultCallback in the inherited
 * getCallbacks or setCallbacks map, keyed by the config name. It then sends the SDK request.
 * OnFunSDKResult later looks the callback up by the name echoed back in msgContent.str. The key is
 * the name alone, with no device id or channel, so concurrent requests for one config name share a
 * single callback slot per direction, even when they target different devices.
 */
package devconfig;

import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AVEncSmartH264;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CapturePriorityBean;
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

import java.util.List;

import app.base.ConfigLoader;
import app.base.ResultCallback;
import convert.ByteConverter;

public class DevConfigManager extends ConfigLoader {

    public int handle = regHandle;
    public java.util.Map<String, ResultCallback> getCallbacks = functionCallbacks, setCallbacks = wakeUpCallbacks;
    public com.lib.sdk.bean.HandleConfigData dataHelper = configData;

    /**
     * The callback is stored before the request goes out, so the entry is in place before the
     * device can answer. The channel argument is -1 here, while getAlarmPir passes a real channel
     * in the same position.
     */
    public <T> void getSimplifyEncode(String devId, ResultCallback<T> sdkCallback) {
        getCallbacks.put("Simplify.Encode", sdkCallback);
        FunSDK.DevGetConfigByJson(handle, devId, "Simplify.Encode", 1024, -1, 8000, 0);
    }

    /**
     * The payload comes from dataHelper.getSendData, built from the full config name
     * (HandleConfigData.getFullName with channel -1) and the bean list. The write result arrives
     * as message 5129 and is routed through setCallbacks.
     */
    public <T> void setSimplifyEncode(String devId, List<SimplifyEncodeBean> simplifyEncode, ResultCallback<T> sdkCallback) {
        String simplifyEncodeName = "Simplify.Encode";
        setCallbacks.put(simplifyEncodeName, sdkCallback);
        FunSDK.DevSetConfigByJson(handle, devId, simplifyEncodeName,
                dataHelper.getSendData(HandleConfigData.getFullName(simplifyEncodeName, -1), simplifyEncode), -1, 8000, 0);
    }

    /**
     * EncodeCapability appears only in the read case of OnFunSDKResult, where the reply is decoded
     * as EncodeCapabilityBean.
     */
    public <T> void getEncodeCapability(String devId, ResultCallback<T> sdkCallback) {
        getCallbacks.put("EncodeCapability", sdkCallback);
        FunSDK.DevGetConfigByJson(handle, devId, "EncodeCapability", 1024, -1, 8000, 0);
    }

    /**
     * The reply is decoded as RecordParamBean in the read case.
     */
    public <T> void getRecord(String devId, ResultCallback<T> sdkCallback) {
        getCallbacks.put("Record", sdkCallback);
        FunSDK.DevGetConfigByJson(handle, devId, "Record", 1024, -1, 8000, 0);
    }

    public <T> void getWifiWakeup(String devId, ResultCallback<T> sdkCallback) {
        getCallbacks.put("NetWork.WifiWakeupType", sdkCallback);
        FunSDK.DevGetConfigByJson(handle, devId, "NetWork.WifiWakeupType", 1024, -1, 8000, 0);
    }

    /**
     * Sends the WifiWakeupBean under NetWork.WifiWakeupType with channel -1. Its write result is
     * matched by the same name in the 5129 case.
     */
    public <T> void setWifiWakeup(String devId, WifiWakeupBean wifiWakeupType, ResultCallback<T> sdkCallback) {
        String name = "NetWork.WifiWakeupType";
        setCallbacks.put(name, sdkCallback);
        FunSDK.DevSetConfigByJson(handle, devId, name,
                dataHelper.getSendData(HandleConfigData.getFullName(name, -1), wifiWakeupType), -1, 8000, 0);
    }

    /**
     * This read follows the same pattern. The reply is decoded as a NetworkPmsBean.
     */
    public <T> void getPms(String devId, ResultCallback<T> sdkCallback) {
        getCallbacks.put("NetWork.PMS", sdkCallback);
        FunSDK.DevGetConfigByJson(handle, devId, "NetWork.PMS", 1024, -1, 8000, 0);
    }

    /**
     * Sends the NetworkPmsBean under NetWork.PMS. The write reply is routed through setCallbacks
     * under that name.
     */
    public <T> void setPms(String devId, NetworkPmsBean networkPms, ResultCallback<T> sdkCallback) {
        String name = "NetWork.PMS";
        setCallbacks.put(name, sdkCallback);
        FunSDK.DevSetConfigByJson(handle, devId, name,
                dataHelper.getSendData(HandleConfigData.getFullName(name, -1), networkPms), -1, 8000, 0);
    }

    /**
     * The reply is decoded as CapturePriorityBean.
     */
    public <T> void getCapturePriority(String devId, ResultCallback<T> sdkCallback) {
        getCallbacks.put("WorkMode.CapturePriority", sdkCallback);
        FunSDK.DevGetConfigByJson(handle, devId, "WorkMode.CapturePriority", 1024, -1, 8000, 0);
    }

    /**
     * Sends the CapturePriorityBean with channel -1, following the same pattern as the other
     * setters.
     */
    public <T> void setCapturePriority(String devId, CapturePriorityBean capturePriority, ResultCallback<T> sdkCallback) {
        String name = "WorkMode.CapturePriority";
        setCallbacks.put(name, sdkCallback);
        FunSDK.DevSetConfigByJson(handle, devId, name,
                dataHelper.getSendData(HandleConfigData.getFullName(name, -1), capturePriority), -1, 8000, 0);
    }

    /**
     * Unlike the generic getters, this one fixes the callback's result type to a list of
     * StorageInfoBean. StorageInfo is handled only on the read path.
     */
    public void getStorageInfo(String devId, ResultCallback<List<StorageInfoBean>> sdkCallback) {
        getCallbacks.put("StorageInfo", sdkCallback);
        FunSDK.DevGetConfigByJson(handle, devId, "StorageInfo", 1024, -1, 8000, 0);
    }

    /**
     * Fixes the callback's result type to NetWorkPushMsg, the class the read case decodes.
     */
    public void getPushMsg(String devId, ResultCallback<NetWorkPushMsg> sdkCallback) {
        getCallbacks.put("NetWork.PushMsg", sdkCallback);
        FunSDK.DevGetConfigByJson(handle, devId, "NetWork.PushMsg", 1024, -1, 8000, 0);
    }

    public <T> void setPushMsg(String devId, NetWorkPushMsg pushMsg, ResultCallback<T> sdkCallback) {
        String name = "NetWork.PushMsg";
        setCallbacks.put(name, sdkCallback);
        FunSDK.DevSetConfigByJson(handle, devId, name,
                dataHelper.getSendData(HandleConfigData.getFullName(name, -1), pushMsg), -1, 8000, 0);
    }

    /**
     * Fixes the callback's result type to NetWorkSetEnableVideo, matching the read case.
     */
    public void getSetEnableVideo(String devId, ResultCallback<NetWorkSetEnableVideo> sdkCallback) {
        getCallbacks.put("NetWork.SetEnableVideo", sdkCallback);
        FunSDK.DevGetConfigByJson(handle, devId, "NetWork.SetEnableVideo", 1024, -1, 8000, 0);
    }

    public <T> void setSetEnableVideo(String devId, NetWorkSetEnableVideo setEnableVideo, ResultCallback<T> sdkCallback) {
        String name = "NetWork.SetEnableVideo";
        setCallbacks.put(name, sdkCallback);
        FunSDK.DevSetConfigByJson(handle, devId, name,
                dataHelper.getSendData(HandleConfigData.getFullName(name, -1), setEnableVideo), -1, 8000, 0);
    }

    /**
     * The callback is typed as a list of StorageSnapshot, and the read case passes StorageSnapshot
     * as the bean class.
     */
    public void getStorageSnapshot(String devId, ResultCallback<List<StorageSnapshot>> sdkCallback) {
        getCallbacks.put("Storage.Snapshot", sdkCallback);
        FunSDK.DevGetConfigByJson(handle, devId, "Storage.Snapshot", 1024, -1, 8000, 0);
    }

    /**
     * Sends the whole snapshot list as one payload under Storage.Snapshot with channel -1.
     */
    public <T> void setStorageSnapshot(String devId, List<StorageSnapshot> pushMsg, ResultCallback<T> sdkCallback) {
        String name = "Storage.Snapshot";
        setCallbacks.put(name, sdkCallback);
        FunSDK.DevSetConfigByJson(handle, devId, name,
                dataHelper.getSendData(HandleConfigData.getFullName(name, -1), pushMsg), -1, 8000, 0);
    }

    /**
     * This is the only read sent per channel: the channel takes the place of -1 in the request.
     * Reads for different channels still share the single Alarm.PIR callback slot.
     */
    public <T> void getAlarmPir(String devId, int channel, ResultCallback<T> sdkCallback) {
        getCallbacks.put("Alarm.PIR", sdkCallback);
        FunSDK.DevGetConfigByJson(handle, devId, "Alarm.PIR", 1024, channel, 8000, 0);
    }

    /**
     * The channel is used twice, once in the full name given to getSendData and once in the
     * request itself, so both refer to the same channel.
     */
    public <T> void setAlarmPir(String devId, int channel, AlarmInfoBean pushMsg, ResultCallback<T> sdkCallback) {
        String name = "Alarm.PIR";
        setCallbacks.put(name, sdkCallback);
        FunSDK.DevSetConfigByJson(handle, devId, name,
                dataHelper.getSendData(HandleConfigData.getFullName(name, channel), pushMsg), channel, 8000, 0);
    }

    /**
     * The SDK calls this for each reply. It picks a branch by msg.what, then by the config name in
     * msgContent.str, and hands the registered callback and the target bean class to the inherited
     * dispatchConfig. Every message, handled or not, then goes on to super.OnFunSDKResult, and
     * that call's return value is returned.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Logs every reply and converts pData to text only when it is present, so a reply without
        // a payload logs the word null.
        Log.d("ccy", "高级管理，msg.what = " + msg.what + ";ex.str = " + msgContent.str + ";msg.arg1 = "
                + msg.arg1 + ";ex.pdata = " + (msgContent.pData == null ? "null" : ByteConverter.bytesToString(msgContent.pData)));
        switch (msg.what) {
            case 5128: // result of a config read
                // These are independent if checks rather than else-if. The names are distinct, so
                // at most one matches. Calling equals on the literal also tolerates a null str.
                if ("Simplify.Encode".equals(msgContent.str)) {
                    dispatchConfig(getCallbacks.get(msgContent.str), msg, msgContent, SimplifyEncodeBean.class);
                }

                if ("EncodeCapability".equals(msgContent.str)) {
                    dispatchConfig(getCallbacks.get(msgContent.str), msg, msgContent, EncodeCapabilityBean.class);
                }

                if ("Record".equals(msgContent.str)) {
                    dispatchConfig(getCallbacks.get(msgContent.str), msg, msgContent, RecordParamBean.class);
                }

                // AVEnc.SmartH264 and Camera.FishEye are decoded from getCallbacks like the rest,
                // so a callback must already be stored under those names.
                if ("AVEnc.SmartH264".equals(msgContent.str)) {
                    dispatchConfig(getCallbacks.get(msgContent.str), msg, msgContent, AVEncSmartH264.class);
                }

                if ("Camera.FishEye".equals(msgContent.str)) {
                    dispatchConfig(getCallbacks.get(msgContent.str), msg, msgContent, CameraFishEyeBean.class);
                }

                // The bean class passed is StorageInfoBean, the element type of getStorageInfo's
                // list callback.
                if ("StorageInfo".equals(msgContent.str)) {
                    dispatchConfig(getCallbacks.get(msgContent.str), msg, msgContent, StorageInfoBean.class);
                }

                if ("NetWork.PMS".equals(msgContent.str)) {
                    dispatchConfig(getCallbacks.get(msgContent.str), msg, msgContent, NetworkPmsBean.class);
                }

                if ("WorkMode.CapturePriority".equals(msgContent.str)) {
                    dispatchConfig(getCallbacks.get(msgContent.str), msg, msgContent, CapturePriorityBean.class);
                }

                if ("NetWork.WifiWakeupType".equals(msgContent.str)) {
                    dispatchConfig(getCallbacks.get(msgContent.str), msg, msgContent, WifiWakeupBean.class);
                }
                if ("NetWork.PushMsg".equals(msgContent.str)) {
                    dispatchConfig(getCallbacks.get(msgContent.str), msg, msgContent, NetWorkPushMsg.class);
                }
                if ("NetWork.SetEnableVideo".equals(msgContent.str)) {
                    dispatchConfig(getCallbacks.get(msgContent.str), msg, msgContent, NetWorkSetEnableVideo.class);
                }
                if ("Storage.Snapshot".equals(msgContent.str)) {
                    dispatchConfig(getCallbacks.get(msgContent.str), msg, msgContent, StorageSnapshot.class);
                }

                // Decoded as AlarmInfoBean, the same class that setAlarmPir sends.
                if ("Alarm.PIR".equals(msgContent.str)) {
                    dispatchConfig(getCallbacks.get(msgContent.str), msg, msgContent, AlarmInfoBean.class);
                }
                break;
            case 5129: // result of a config write
                // A string switch needs msgContent.str to be non-null, unlike the equals checks
                // above. Names not listed here, such as EncodeCapability or StorageInfo, skip this
                // step and reach only the superclass.
                switch (msgContent.str) {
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
                        // Every listed write result goes to the inherited handleWakeUp, together
                        // with the callback stored by the matching setter.
                        handleWakeUp(setCallbacks.get(msgContent.str), msg, msgContent);
                        break;
                }
                break;

            case 5131: // result of a fish-eye platform read
                // Fish-eye platform replies arrive under their own message code and are decoded as
                // FishEyePlatformBean, using the callback in getCallbacks.
                if ("FishEyePlatform".equals(msgContent.str)) {
                    dispatchConfig(getCallbacks.get(msgContent.str), msg, msgContent, FishEyePlatformBean.class);
                }
                break;
        }
        return super.OnFunSDKResult(msg, msgContent);
    }
}
