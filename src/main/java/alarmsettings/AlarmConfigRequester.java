/*
 * Reads and writes a channel's Alarm.PIR and Detect.HumanDetection JSON configs through FunSDK and
 * routes each asynchronous reply to the callback stored for that config name. Every request first
 * stores its callback in functionCallbacks or wakeUpCallbacks under the config name and then calls FunSDK
 * with regHandle as the receiver. A newer request with the same name therefore replaces the older
 * callback. OnFunSDKResult matches replies by msg.what and msgContent.str, then always passes the
 * message on to ConfigLoader.
 */
package alarmsettings;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;

import java.util.List;

import app.base.ConfigLoader;
import app.base.ResultCallback;

public class AlarmConfigRequester extends ConfigLoader {
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Replies with this code are answered from wakeUpCallbacks through handleWakeUp; the two
            // names are checked separately, so each reaches only its own callback.
            case 5129:
                if ("Alarm.PIR".equals(msgContent.str)) {
                    handleWakeUp(wakeUpCallbacks.get("Alarm.PIR"), msg, msgContent);
                }
                if ("Detect.HumanDetection".equals(msgContent.str)){
                    handleWakeUp(wakeUpCallbacks.get("Detect.HumanDetection"), msg, msgContent);
                }
                break;
            // Replies with this code are answered from functionCallbacks and parsed into the bean class
            // that belongs to that name.
            case 5128:
                if ("Alarm.PIR".equals(msgContent.str)) {
                    dispatchConfig(functionCallbacks.get("Alarm.PIR"),
                            msg, msgContent, AlarmInfoBean.class);
                }
                if ("Detect.HumanDetection".equals(msgContent.str)){
                    dispatchConfig(functionCallbacks.get("Detect.HumanDetection"),
                            msg, msgContent, HumanDetectionBean.class);
                }
                break;
            case 5131:
                // A HumanRuleLimit reply is parsed as ChannelHumanRuleLimitBean but handed to the
                // callback stored under Alarm.PIR, so it reaches whoever last requested the alarm
                // config.
                if (StringUtils.contrast(msgContent.str
                        , "HumanRuleLimit")) {
                    dispatchConfig(functionCallbacks.get("Alarm.PIR"),
                            msg, msgContent, ChannelHumanRuleLimitBean.class);
                }
                break;
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    public <T> void requestAlarmInfo(String deviceId, int channel,ResultCallback<T> callback) {
        functionCallbacks.put("Alarm.PIR", callback);
        FunSDK.DevGetConfigByJson(regHandle,deviceId, "Alarm.PIR", 1024, channel, 8000, 0);
    }

    public <T> void requestHumanDetection(String deviceId, int channel, ResultCallback<T> callback) {
        functionCallbacks.put("Detect.HumanDetection", callback);
        FunSDK.DevGetConfigByJson(regHandle,deviceId, "Detect.HumanDetection", 4096, channel, 8000, 0);
    }

    public <T> void setAlarmInfoConfig(String mCurrentId, int mCurrentChannel, AlarmInfoBean info,
                                       ResultCallback<T> callback) {
        wakeUpCallbacks.put("Alarm.PIR", callback);
        // The payload is built under the channel-specific name from getChannelConfigName, while
        // FunSDK is given the plain Alarm.PIR name.
        String sendData = configData.getSendData(BaseActivity.getConfigName("Alarm.PIR", mCurrentChannel), info);
        FunSDK.DevSetConfigByJson(regHandle,mCurrentId, "Alarm.PIR", sendData, mCurrentChannel, 8000, 0);
    }

    public <T> void setAlarmInfoListConfig(String mCurrentId, int mCurrentChannel, List<AlarmInfoBean> info,
                                           ResultCallback<T> callback) {
        wakeUpCallbacks.put("Alarm.PIR", callback);
        // Same as setAlarmInfoConfig, but the whole list is serialized, which is the form
        // persistAlarmInfo picks for list-config devices.
        String sendData = configData.getSendData(BaseActivity.getConfigName("Alarm.PIR", mCurrentChannel), info);
        FunSDK.DevSetConfigByJson(regHandle,mCurrentId, "Alarm.PIR", sendData, mCurrentChannel, 8000, 0);
    }

    public <T> void setHumanDetectionConfig(String deviceId, int channel
            , HumanDetectionBean bean, ResultCallback<T> callback) {
        // Uses the Detect.HumanDetection slot in wakeUpCallbacks, so a newer save replaces the
        // callback of one that is still pending.
        wakeUpCallbacks.put("Detect.HumanDetection", callback);
        String config = configData.getSendData(BaseActivity.getConfigName("Detect.HumanDetection", channel), bean);
        FunSDK.DevSetConfigByJson(regHandle, deviceId, "Detect.HumanDetection", config, channel, 8000, 0);
    }
}
