/*
 * Reads a low-power device's work mode (the LPDev.WorkMode config) through FunSDK for
 * WorkModeManager; the answer goes to the ResultCallback given with the request.
 */
package app.api;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;

import app.base.ConfigLoader;
import app.base.ResultCallback;

public class DeviceApi extends ConfigLoader {

    public void getWorkMode(String devId, ResultCallback<WorkModeBean> callback) {
        functionCallbacks.put("LPDev.WorkMode", callback);
        FunSDK.DevGetConfigByJson(regHandle, devId, "LPDev.WorkMode", 1024, -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5128 && "LPDev.WorkMode".equals(msgContent.str)) {
            dispatchConfig(functionCallbacks.get("LPDev.WorkMode"), msg, msgContent, WorkModeBean.class);
        }
        return super.OnFunSDKResult(msg, msgContent);
    }
}
