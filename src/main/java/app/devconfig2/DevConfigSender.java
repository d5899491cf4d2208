/*
 * Sends configuration reads and writes to a device through FunSDK and routes each asynchronous
 * reply back to the caller's ResultCallback. Every public request first stores its callback in
 * functionCallbacks (reads) or wakeUpCallbacks (writes) under a config name. It then fires the SDK call
 * with the shared handle and an 8000 timeout argument. When the SDK later delivers a Message to
 * OnFunSDKResult, the message code chooses read or write handling, and msgContent.str chooses the
 * stored callback by the same name. A callback must therefore be registered before its reply
 * arrives, and the name given to put must match the string tested in the result switch.
 */
package app.devconfig2;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.SystemManageShutDown;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;

import java.util.List;

import app.base.ConfigLoader;
import app.base.ResultCallback;
import convert.ByteConverter;

/**
 * regHandle, functionCallbacks (reads), wakeUpCallbacks (writes), configData, dispatchConfig and handleWakeUp all come
 * from ConfigLoader; this class adds only the config names, the SDK calls and the routing of their
 * replies.
 */
public class DevConfigSender extends ConfigLoader {

    /**
     * Reply codes 5128 and 5129 carry a config name in msgContent.str and go to read and write
     * callbacks respectively. Code 5131 covers the DevCmdGeneral commands, and 5005 answers
     * setSysChangeDevInfo. Any other code goes straight to the ConfigLoader handler.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // An exception thrown while routing a reply or inside a callback is only printed, so
        // super.OnFunSDKResult still runs for every message.
        try {
            switch (msg.what) {
                case 5005:
                    // This code is not checked against msgContent.str, so every 5005 message goes
                    // to whatever callback is stored under "SysChangeDevInfo".
                    handleWakeUp(wakeUpCallbacks.get("SysChangeDevInfo"), msg, msgContent);
                    break;
                case 5128:
                    // These are separate ifs rather than else-if, but the names are distinct, so
                    // at most one branch fires per message. The Class argument pairs each config
                    // with its reply type, for example DevVolumeBean for both volume configs and
                    // String for the language.
                    if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                        dispatchConfig(functionCallbacks.get("AVEnc.VideoWidget"), msg, msgContent, VideoWidgetBean.class);
                    }
                    if ("System.ManageShutDown".equals(msgContent.str)) {
                        dispatchConfig(functionCallbacks.get("System.ManageShutDown"), msg, msgContent, SystemManageShutDown.class);
                    }
                    if ("FbExtraStateCtrl".equals(msgContent.str)) {
                        dispatchConfig(functionCallbacks.get("FbExtraStateCtrl"), msg, msgContent, FbExtraStateCtrlBean.class);
                    }
                    if ("General.Location.Language".equals(msgContent.str)) {
                        dispatchConfig(functionCallbacks.get("General.Location.Language"), msg, msgContent, String.class);
                    }
                    if ("Dev.LP4GLedParameter".equals(msgContent.str)) {
                        dispatchConfig(functionCallbacks.get("Dev.LP4GLedParameter"), msg, msgContent, LP4GLedParameterBean.class);
                    }
                    if ("SystemInfo".equals(msgContent.str)) {
                        dispatchConfig(functionCallbacks.get("SystemInfo"), msg, msgContent, SystemInfoBean.class);
                    }
                    if ("fVideo.Volume".equals(msgContent.str)) {
                        dispatchConfig(functionCallbacks.get("fVideo.Volume"), msg, msgContent, DevVolumeBean.class);
                    }
                    if ("fVideo.InVolumeIn".equals(msgContent.str)) {
                        dispatchConfig(functionCallbacks.get("fVideo.InVolumeIn"), msg, msgContent, DevVolumeBean.class);
                    }
                    if ("Camera.Param".equals(msgContent.str)) {
                        dispatchConfig(functionCallbacks.get("Camera.Param"), msg, msgContent, CameraParamBean.class);
                    }
                    break;
                // Write acknowledgements pass no reply type, only the stored setter callback.
                // SystemInfo has no branch here because only a read exists for it.
                case 5129:
                    if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                        handleWakeUp(wakeUpCallbacks.get("AVEnc.VideoWidget"), msg, msgContent);
                    }
                    if ("System.ManageShutDown".equals(msgContent.str)) {
                        handleWakeUp(wakeUpCallbacks.get("System.ManageShutDown"), msg, msgContent);
                    }
                    if ("FbExtraStateCtrl".equals(msgContent.str)) {
                        handleWakeUp(wakeUpCallbacks.get("FbExtraStateCtrl"), msg, msgContent);
                    }
                    if ("General.Location.Language".equals(msgContent.str)) {
                        handleWakeUp(wakeUpCallbacks.get("General.Location.Language"), msg, msgContent);
                    }
                    if ("Dev.LP4GLedParameter".equals(msgContent.str)) {
                        handleWakeUp(wakeUpCallbacks.get("Dev.LP4GLedParameter"), msg, msgContent);
                    }
                    if ("fVideo.Volume".equals(msgContent.str)) {
                        handleWakeUp(wakeUpCallbacks.get("fVideo.Volume"), msg, msgContent);
                    }
                    if ("fVideo.InVolumeIn".equals(msgContent.str)) {
                        handleWakeUp(wakeUpCallbacks.get("fVideo.InVolumeIn"), msg, msgContent);
                    }
                    if ("Camera.Param".equals(msgContent.str)) {
                        handleWakeUp(wakeUpCallbacks.get("Camera.Param"), msg, msgContent);
                    }
                    break;
                case 5131:
                    // TitleDot is only ever written, through setTitleDot, so its reply always goes
                    // to a set callback.
                    if ("TitleDot".equals(msgContent.str)) {
                        handleWakeUp(wakeUpCallbacks.get("TitleDot"), msg, msgContent);
                    }
                    if ("ChannelTitle".equals(msgContent.str)) {
                        // seq 2 is the read request, seq 1 the write request
                        if (msgContent.seq == 2) {
                            // A ChannelTitle reply whose seq is neither 2 nor 1 reaches neither
                            // callback.
                            dispatchConfig(functionCallbacks.get("ChannelTitle"), msg, msgContent, String.class);
                        } else if (msgContent.seq == 1) {
                            handleWakeUp(wakeUpCallbacks.get("ChannelTitle"), msg, msgContent);
                        }
                    }
                    if ("MultiLanguage".equals(msgContent.str)) {
                        // MultiLanguage is only read, with seq 0, so it needs no seq test.
                        dispatchConfig(functionCallbacks.get("MultiLanguage"), msg, msgContent, String.class);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The message is forwarded to the base class whether or not a callback matched.
        return super.OnFunSDKResult(msg, msgContent);
    }

    @Override
    public <T> void requestSystemInfo(String devId, int channel, ResultCallback<T> callback) {
        // The callback is registered before the SDK call so it is in place when the 5128 reply
        // with str "SystemInfo" arrives. Channel -1 is sent here.
        functionCallbacks.put("SystemInfo", callback);
        FunSDK.DevGetConfigByJson(regHandle, devId, "SystemInfo", 1024, -1, 8000, 0);
    }

    public <T> void setSysChangeDevInfo(SDBDeviceInfo info, ResultCallback<T> callback) {
        wakeUpCallbacks.put("SysChangeDevInfo", callback);
        // The device info struct is serialized to bytes by ByteConverter. Its reply comes back as
        // message 5005 and is matched by that code alone.
        FunSDK.SysChangeDevInfo(regHandle, ByteConverter.structToBytes(info), "", "", 0);
    }

    public <T> void getLedParameter(String devId, int channel, ResultCallback<T> callback) {
        functionCallbacks.put("Dev.LP4GLedParameter", callback);
        FunSDK.DevGetConfigByJson(regHandle, devId, "Dev.LP4GLedParameter", 1024, channel, 8000, 0);
    }

    public <T> void getCameraParam(String devId, int channel, ResultCallback<T> callback) {
        functionCallbacks.put("Camera.Param", callback);
        FunSDK.DevGetConfigByJson(regHandle, devId, "Camera.Param", 1024, channel, 8000, 0);
    }

    public <T> void getChannelTitle(String devId, ResultCallback<T> callback) {
        functionCallbacks.put("ChannelTitle", callback);
        // The final 2 comes back as msgContent.seq and is the only thing that separates this read
        // from setChannelTitle's write in OnFunSDKResult; both use the name "ChannelTitle".
        FunSDK.DevCmdGeneral(regHandle, devId, 1048, "ChannelTitle", -1, 8000, null, -1, 2);
    }

    //1360
    public <T> void getMultiLanguage(String devId, int channel, ResultCallback<T> callback) {
        functionCallbacks.put("MultiLanguage", callback);
        // The reply arrives as 5131 with str "MultiLanguage" and is dispatched as a String.
        FunSDK.DevCmdGeneral(regHandle, devId, 1360, "MultiLanguage", -1, 8000, null, 0, 0);
    }

    public <T> void getLanguage(String devId, int channel, ResultCallback<T> callback) {
        functionCallbacks.put("General.Location.Language", callback);
        // The same pattern as the other JSON reads: 1024, the caller's channel, 8000 and 0, with
        // the reply matched on 5128 by name.
        FunSDK.DevGetConfigByJson(regHandle, devId, "General.Location.Language", 1024, channel, 8000, 0);
    }

    public <T> void getExtraStateCtrl(String devId, int channel, ResultCallback<T> callback) {
        functionCallbacks.put("FbExtraStateCtrl", callback);
        FunSDK.DevGetConfigByJson(regHandle, devId, "FbExtraStateCtrl", 1024, channel, 8000, 0);
    }

    public <T> void getVolume(String devId, int channel, ResultCallback<T> callback) {
        functionCallbacks.put("fVideo.Volume", callback);
        // Channel 0 is sent here, the same channel that setVolume writes.
        FunSDK.DevGetConfigByJson(regHandle, devId, "fVideo.Volume", 1024, 0, 8000, 0);
    }

    public <T> void getManageShutDown(String devId, int channel, ResultCallback<T> callback) {
        functionCallbacks.put("System.ManageShutDown", callback);
        FunSDK.DevGetConfigByJson(regHandle, devId, "System.ManageShutDown", 1024, channel, 8000, 0);
    }

    public <T> void getInVolumeIn(String devId, int channel, ResultCallback<T> callback) {
        functionCallbacks.put("fVideo.InVolumeIn", callback);
        FunSDK.DevGetConfigByJson(regHandle, devId, "fVideo.InVolumeIn", 1024, 0, 8000, 0);
    }

    public <T> void getVideoWidget(String devId, int channel, ResultCallback<T> callback)  {
        functionCallbacks.put("AVEnc.VideoWidget", callback);
        FunSDK.DevGetConfigByJson(regHandle, devId, "AVEnc.VideoWidget", 1024, channel, 8000, 0);
    }

    public <T> void setLedParameter(String devId, int channel, LP4GLedParameterBean bean, ResultCallback<T> callback) {
        wakeUpCallbacks.put("Dev.LP4GLedParameter", callback);
        // The write payload is built by configData from the bean and a key that
        // BaseActivity.getConfigKey derives from the config name and channel. The acknowledgement
        // returns as 5129 under the same name.
        FunSDK.DevSetConfigByJson(regHandle, devId, "Dev.LP4GLedParameter", configData.getSendData(BaseActivity.getConfigName("Dev.LP4GLedParameter", channel), bean), channel, 8000, 0);
    }

    public <T> void setCameraParam(String devId, int channel, CameraParamBean bean, ResultCallback<T> callback) {
        wakeUpCallbacks.put("Camera.Param", callback);
        FunSDK.DevSetConfigByJson(regHandle, devId, "Camera.Param", configData.getSendData(BaseActivity.getConfigName("Camera.Param", channel), bean), channel, 8000, 0);
    }

    public <T> void setChannelTitle(String devId, List<String> list, ResultCallback<T> callback) {
        wakeUpCallbacks.put("ChannelTitle", callback);
        // The title list is turned into a string by configData and then into bytes. The final
        // 1 marks this as the write, so the 5131 reply goes to the set callback.
        FunSDK.DevCmdGeneral(regHandle, devId, 1046, "ChannelTitle", -1, 8000, configData.getSendData("ChannelTitle",list).getBytes(), -1, 1);
    }

    public <T> void setTitleDot(String devId, SDK_TitleDot dot, ResultCallback<T> callback) {
        wakeUpCallbacks.put("TitleDot", callback);
        // Unlike the JSON configs, the title dot struct is sent as raw bytes from ByteConverter
        // with command 1050. Its acknowledgement arrives as 5131 with str "TitleDot".
        FunSDK.DevCmdGeneral(regHandle, devId, 1050, "TitleDot", 1024, 8000, ByteConverter.structToBytes(dot), -1, 0);
    }

    public <T> void setLanguage(String devId, int channel, String language, ResultCallback<T> callback) {
        wakeUpCallbacks.put("General.Location.Language", callback);
        // The language is a plain String, the same type the matching read is dispatched as.
        FunSDK.DevSetConfigByJson(regHandle, devId, "General.Location.Language", configData.getSendData(BaseActivity.getConfigName("General.Location.Language", channel), language), channel, 8000, 0);
    }

    public <T> void setExtraStateCtrl(String devId, int channel, FbExtraStateCtrlBean bean, ResultCallback<T> callback) {
        wakeUpCallbacks.put("FbExtraStateCtrl", callback);
        FunSDK.DevSetConfigByJson(regHandle, devId, "FbExtraStateCtrl", configData.getSendData(BaseActivity.getConfigName("FbExtraStateCtrl", channel), bean), channel, 8000, 0);
    }

    public <T> void setVolume(String devId, int channel, DevVolumeBean bean, ResultCallback<T> callback)  {
        wakeUpCallbacks.put("fVideo.Volume", callback);
        // The key comes from the one-argument getConfigKey, and channel 0 is sent, matching the
        // channel getVolume reads.
        FunSDK.DevSetConfigByJson(regHandle, devId, "fVideo.Volume", configData.getSendData(BaseActivity.getConfigName("fVideo.Volume"), bean), 0, 8000, 0);
    }

    public <T> void setManageShutDown(String devId, int channel, SystemManageShutDown json, ResultCallback<T> callback) {
        wakeUpCallbacks.put("System.ManageShutDown", callback);
        FunSDK.DevSetConfigByJson(regHandle, devId, "System.ManageShutDown", configData.getSendData(BaseActivity.getConfigName("System.ManageShutDown", channel), json), channel, 8000, 0);
    }

    public <T> void setInVolumeIn(String devId, int channel, DevVolumeBean bean, ResultCallback<T> callback)  {
        wakeUpCallbacks.put("fVideo.InVolumeIn", callback);
        FunSDK.DevSetConfigByJson(regHandle, devId, "fVideo.InVolumeIn", configData.getSendData(BaseActivity.getConfigName("fVideo.InVolumeIn"), bean), 0, 8000, 0);
    }

    public <T> void setVideoWidget(String devId, int channel, VideoWidgetBean json, ResultCallback<T> callback)  {
        wakeUpCallbacks.put("AVEnc.VideoWidget", callback);
        FunSDK.DevSetConfigByJson(regHandle, devId, "AVEnc.VideoWidget", configData.getSendData(BaseActivity.getConfigName("AVEnc.VideoWidget", channel), json), channel, 8000, 0);
    }
}
