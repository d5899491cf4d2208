/*
 * Routes FunSDK config results for do-not-disturb and breathing-lamp settings to callbacks that
 * were stored under each config name. Every result is logged first. Get results (5128) are parsed
 * into the matching bean through dispatchConfig, and set results (5129) go through handleWakeUp.
 * The request methods store their callback under "Consumer.NoDisturbing" before sending, which the
 * result switch depends on to find it.
 */
package dnd;

import android.os.Message;
import android.util.Log;

import app.base.ConfigLoader;
import app.base.ResultCallback;
import convert.ByteConverter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.BreathLampBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NoDisturbingInfoBean;
import com.lib.sdk.bean.StringUtils;

public class ConfigHandler extends ConfigLoader {

    public int userHandle = regHandle;
    public java.util.Map<String, ResultCallback> getCallbacks = functionCallbacks, setCallbacks = wakeUpCallbacks;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Log.d("jdoe", "免打扰管理，msg.what = " + msg.what + ";ex.str = " + ex.str + ";msg.arg1 = " + msg.arg1 + ";ex.pdata = " + (ex.pData == null ? "null" : ByteConverter.bytesToString(ex.pData)));
        switch (msg.what) {
            // Get replies are matched by ex.str, the config name, and parsed into BreathLampBean
            // or NoDisturbingInfoBean.
            case 5128:
                if (StringUtils.contrast("System.OpenBreathLamp", ex.str)) {
                    dispatchConfig(getCallbacks.get("System.OpenBreathLamp"), msg, ex, BreathLampBean.class);
                } else if (StringUtils.contrast("Consumer.NoDisturbing", ex.str)) {
                    dispatchConfig(getCallbacks.get("Consumer.NoDisturbing"), msg, ex, NoDisturbingInfoBean.class);
                }
                break;
            // Set replies use the callbacks stored by setNoDisturbing, which are kept apart from
            // the get callbacks.
            case 5129:
                if (StringUtils.contrast("System.OpenBreathLamp", ex.str)) {
                    handleWakeUp(setCallbacks.get("System.OpenBreathLamp"),msg,ex);
                } else if (StringUtils.contrast("Consumer.NoDisturbing", ex.str)) {
                    handleWakeUp(setCallbacks.get("Consumer.NoDisturbing"),msg,ex);
                }
                break;
        }
        // Every message, including the two handled codes, is also passed to the base class.
        return super.OnFunSDKResult(msg, ex);
    }

    public void requestNoDisturbing(final String devId, final ResultCallback<NoDisturbingInfoBean> callback) {
        // The callback must be stored before the request is sent, so that the reply can find it
        // under this key.
        getCallbacks.put("Consumer.NoDisturbing", callback);
        FunSDK.DevGetConfigByJson(userHandle, devId, "Consumer.NoDisturbing", 1024, -1, 8000, 0);
    }

    public <T> void setNoDisturbing(String devId, NoDisturbingInfoBean config, ResultCallback<T> callback) {
        setCallbacks.put("Consumer.NoDisturbing", callback);
        // The bean is serialised by configData under the full config name that HandleConfigData
        // builds for this config with -1.
        FunSDK.DevSetConfigByJson(userHandle, devId, "Consumer.NoDisturbing", configData.getSendData(HandleConfigData.getFullName("Consumer.NoDisturbing", -1), config), -1, 8000, 0);
    }
}
