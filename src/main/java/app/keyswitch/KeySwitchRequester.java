/*
 * Sends get and set requests for the "Consumer.KeySwitchManager" configuration through FunSDK and
 * routes the replies to callbacks. Each request stores its callback under that name in
 * getCallbacks or setCallbacks, which ConfigLoader provides. A newer request therefore replaces
 * any callback still pending. OnFunSDKResult matches the reply code and configuration name to find
 * the stored callback.
 */
package app.keyswitch;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.KeySwitchManagerBean;
import com.lib.sdk.bean.StringUtils;

import app.base.ConfigLoader;
import app.base.ResultCallback;

public class KeySwitchRequester extends ConfigLoader {

    public int handle = regHandle;
    public java.util.Map<String, ResultCallback> getCallbacks = functionCallbacks, setCallbacks = wakeUpCallbacks;
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Get replies for this configuration are parsed into a KeySwitchManagerBean and passed
            // to the stored get callback.
            case 5128:
                if (StringUtils.contrast(msgContent.str, "Consumer.KeySwitchManager")) {
                    dispatchConfig(getCallbacks.get("Consumer.KeySwitchManager"), msg, msgContent, KeySwitchManagerBean.class);
                }
                break;
            // Set replies for this configuration go to the stored set callback through
            // handleWakeUp.
            case 5129:
                if (StringUtils.contrast(msgContent.str, "Consumer.KeySwitchManager")) {
                    handleWakeUp(setCallbacks.get("Consumer.KeySwitchManager"), msg, msgContent);
                }
                break;
        }
        // Every message is still passed to ConfigLoader, including the ones handled above.
        return super.OnFunSDKResult(msg, msgContent);
    }

    public <T> void requestConfig(String sn, ResultCallback<T> callback) {
        getCallbacks.put("Consumer.KeySwitchManager", callback);
        // Uses channel -1, a 1024 size argument and an 8000 timeout for this request.
        FunSDK.DevGetConfigByJson(handle, sn, "Consumer.KeySwitchManager", 1024, -1, 8000, 0);
    }

    public <T> void saveConfigJson(String sn, int channelId, KeySwitchManagerBean bean, ResultCallback<T> callback) {
        // The callback is stored even when bean is null, but then nothing is sent and it is never
        // called.
        setCallbacks.put("Consumer.KeySwitchManager", callback);

        if (bean != null) {
            FunSDK.DevSetConfigByJson(handle, sn, "Consumer.KeySwitchManager",
                    HandleConfigData.getSendData("Consumer.KeySwitchManager", "0x00000008", bean),
                    channelId, 8000, 0);
        }
    }
}
