/*
 * Sends device configuration reads and writes through FunSDK and routes the asynchronous replies
 * back to the caller's callback. Each request method first stores its callback under the command
 * name in functionCallbacks or wakeUpCallbacks, then issues the SDK call on the shared handle.
 * OnFunSDKResult later matches the reply's message code and msgContent.str against the same names,
 * and hands the stored callback to dispatchConfig for reads or to handleWakeUp for writes. Storage
 * is keyed only by command name, so each command keeps one pending callback per direction. The
 * callback is stored before the request goes out, so it is in place when the reply is routed.
 */
package app.devconfig;

import android.os.Message;

import app.base.ConfigLoader;
import app.base.ResultCallback;
import convert.ByteConverter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.SystemManageShutDown;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;

import java.util.List;

/**
 * 设备配置助手类<br>
 * 用于获取和修改设备配置信息
 */
public class DeviceConfigHelper extends ConfigLoader {

    /**
     * 获取视频水印信息<br>
     * 对应命令：AVEnc.VideoWidget
     */
    public <T> void getVideoWidget(String sn, int chn, ResultCallback<T> callback) {
        // A second getVideoWidget call before the reply arrives replaces this callback, so only
        // the latest caller is notified.
        functionCallbacks.put("AVEnc.VideoWidget", callback);
        FunSDK.DevGetConfigByJson(regHandle, sn, "AVEnc.VideoWidget", 1024, chn, 8000, 0);
    }

    /**
     * 设置视频水印信息<br>
     * 对应命令 AVEnc.VideoWidget
     */
    public <T> void setVideoWidget(String sn, int chn, VideoWidgetBean bean, ResultCallback<T> callback) {
        wakeUpCallbacks.put("AVEnc.VideoWidget", callback);
        // The payload is built under the channel-qualified name from buildConfigName. The command
        // itself uses the plain name, which is what the 5129 branch matches.
        FunSDK.DevSetConfigByJson(regHandle, sn, "AVEnc.VideoWidget", configData.getSendData(BaseActivity.getConfigName("AVEnc.VideoWidget", chn), bean), chn, 8000, 0);
    }

    /**
     * 获取通道标题<br>
     * 对应命令 ChannelTitle
     */
    public <T> void getChannelTitle(String sn, ResultCallback<T> callback) {
        functionCallbacks.put("ChannelTitle", callback);
        // The trailing 2 comes back as msgContent.seq. That is how OnFunSDKResult tells this read
        // apart from the write in setChannelTitle, which uses the same command name.
        FunSDK.DevCmdGeneral(regHandle, sn, 1048, "ChannelTitle", -1, 8000, null, -1, 2);
    }

    /**
     * 设置通道标题<br>
     * 对应命令 ChannelTitle
     */
    public <T> void setChannelTitle(String sn, List<String> titles, ResultCallback<T> callback) {
        wakeUpCallbacks.put("ChannelTitle", callback);
        // Sends the titles as the bytes of the string built by getSendData. The call is tagged
        // with seq 1 so its reply goes to the set callback rather than to dispatchConfig.
        FunSDK.DevCmdGeneral(regHandle, sn, 1046, "ChannelTitle", -1, 8000,
                configData.getSendData("ChannelTitle", titles).getBytes(), -1, 1);
    }

    /**
     * 获取远程关机配置<br>
     * 对应命令 System.ManageShutDown
     */
    public <T> void getManageShutDown(String sn, int chn, ResultCallback<T> callback) {
        functionCallbacks.put("System.ManageShutDown", callback);
        FunSDK.DevGetConfigByJson(regHandle, sn, "System.ManageShutDown", 1024, chn, 8000, 0);
    }

    /**
     * 设置远程关机配置<br>
     * 对应命令 System.ManageShutDown
     */
    public <T> void setManageShutDown(String sn, int chn, SystemManageShutDown bean, ResultCallback<T> callback) {
        wakeUpCallbacks.put("System.ManageShutDown", callback);
        FunSDK.DevSetConfigByJson(regHandle, sn, "System.ManageShutDown", configData.getSendData(BaseActivity.getConfigName("System.ManageShutDown", chn), bean), chn, 8000, 0);
    }

    /**
     * 设置 字符叠加
     */
    public <T> void setTitleDot(String sn, SDK_TitleDot bean, ResultCallback<T> callback) {
        wakeUpCallbacks.put("TitleDot", callback);
        // The struct is turned into raw bytes by ByteConverter rather than JSON. Its reply is
        // matched only by the name TitleDot, whatever seq comes back.
        FunSDK.DevCmdGeneral(regHandle, sn, 1050, "TitleDot", 1024, 8000, ByteConverter.structToBytes(bean), -1, 0);
    }

    /**
     * 获取摄像头信息<br>
     * 对应命令 Camera.Param
     */
    public <T> void getCameraParam(String sn, int chn, ResultCallback<T> callback) {
        functionCallbacks.put("Camera.Param", callback);
        FunSDK.DevGetConfigByJson(regHandle, sn, "Camera.Param", 1024, chn, 8000, 0);
    }

    /**
     * 设置摄像头信息<br>
     * 对应命令 Camera.Param
     */
    public <T> void setCameraParam(String sn, int chn, CameraParamBean bean, ResultCallback<T> callback) {
        wakeUpCallbacks.put("Camera.Param", callback);
        // Same pattern as the other setters: the payload uses the channel-qualified name, and the
        // reply is matched on the plain Camera.Param name.
        FunSDK.DevSetConfigByJson(regHandle, sn, "Camera.Param", configData.getSendData(BaseActivity.getConfigName("Camera.Param", chn), bean), chn, 8000, 0);
    }

    /**
     * 修改设备信息<br>
     * 对应命令 SysChangeDevInfo
     */
    public <T> void changeDevInfo(SDBDeviceInfo deviceInfo, ResultCallback<T> callback) {
        wakeUpCallbacks.put("SysChangeDevInfo", callback);
        // The reply is routed by the message code 5005 alone, not by msgContent.str, so only the
        // latest stored SysChangeDevInfo callback is woken.
        FunSDK.SysChangeDevInfo(regHandle, ByteConverter.structToBytes(deviceInfo), "", "", 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Codes or names not listed are ignored here. Every message, matched or not, still reaches
        // the superclass handler at the end.
        switch (msg.what) {
            // 修改设备信息结果
            case 5005: {
                handleWakeUp(wakeUpCallbacks.get("SysChangeDevInfo"), msg, msgContent);
                break;
            }
            // 设置配置结果
            case 5129: {
                // Write replies are told apart by the plain command name in msgContent.str. A name
                // not listed gets no callback from this block.
                if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                    handleWakeUp(wakeUpCallbacks.get("AVEnc.VideoWidget"), msg, msgContent);
                } else if ("System.ManageShutDown".equals(msgContent.str)) {
                    handleWakeUp(wakeUpCallbacks.get("System.ManageShutDown"), msg, msgContent);
                } else if ("Camera.Param".equals(msgContent.str)) {
                    handleWakeUp(wakeUpCallbacks.get("Camera.Param"), msg, msgContent);
                }
                break;
            }
            // 通用命令结果
            case 5131:
                // ChannelTitle and TitleDot are checked with separate ifs. A ChannelTitle reply
                // whose seq is neither 1 nor 2 reaches no callback.
                if ("ChannelTitle".equals(msgContent.str)) {
                    if (msgContent.seq == 2)
                        dispatchConfig(functionCallbacks.get("ChannelTitle"), msg, msgContent, String.class);
                    else if (msgContent.seq == 1)
                        handleWakeUp(wakeUpCallbacks.get("ChannelTitle"), msg, msgContent);
                }
                if ("TitleDot".equals(msgContent.str)) {
                    handleWakeUp(wakeUpCallbacks.get("TitleDot"), msg, msgContent);
                }
                break;
            // 获取配置结果
            case 5128: {
                if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                    // Each read passes its bean class so dispatchConfig can parse the reply into
                    // that type. The ChannelTitle read above passes String instead.
                    dispatchConfig(functionCallbacks.get("AVEnc.VideoWidget"), msg, msgContent, VideoWidgetBean.class);
                } else if ("System.ManageShutDown".equals(msgContent.str)) {
                    dispatchConfig(functionCallbacks.get("System.ManageShutDown"), msg, msgContent, SystemManageShutDown.class);
                } else if ("Camera.Param".equals(msgContent.str)) {
                    dispatchConfig(functionCallbacks.get("Camera.Param"), msg, msgContent, CameraParamBean.class);
                }
                break;
            }
        }
        // Keeps the superclass's handling and return value for every message.
        return super.OnFunSDKResult(msg, msgContent);
    }
}
