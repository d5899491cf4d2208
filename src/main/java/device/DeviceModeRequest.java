/*
 * Reads and writes a low-power device's work mode (config LPDev.WorkMode) for WorkModePresenter,
 * through ConfigLoader: the callback is kept under the config name until the SDK answers.
 */
package device;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.idr.WorkModeBean;

import app.base.ConfigLoader;
import app.base.ResultCallback;

public class DeviceModeRequest extends ConfigLoader {
    private static final String WORK_MODE = "LPDev.WorkMode";

    public <T> void getMode(String devId, ResultCallback<T> callback) {
        // The callback is kept under the config name, so a second getMode before the answer
        // replaces the first caller's callback.
        functionCallbacks.put(WORK_MODE, callback);
        FunSDK.DevGetConfigByJson(regHandle, devId, WORK_MODE, 1024, -1, 8000, 0);
    }

    public <T> void setMode(String devId, int channel, WorkModeBean mode, ResultCallback<T> callback) {
        // Writes use a separate map from reads, so a get and a set pending together do not
        // overwrite each other's callback.
        wakeUpCallbacks.put(WORK_MODE, callback);
        FunSDK.DevSetConfigByJson(regHandle, devId, WORK_MODE,
                HandleConfigData.getSendData(HandleConfigData.getFullName(WORK_MODE, -1), mode), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Answers for any other config are left to ConfigLoader's own handling.
        if (!WORK_MODE.equals(msgContent.str)) {
            return super.OnFunSDKResult(msg, msgContent);
        }
        if (msg.what == 5128) {
            // Removing the callback ensures it runs at most once; dispatchConfig parses the answer
            // as a WorkModeBean.
            dispatchConfig(functionCallbacks.remove(WORK_MODE), msg, msgContent, WorkModeBean.class);
        } else if (msg.what == 5129) {
            ResultCallback callback = wakeUpCallbacks.remove(WORK_MODE);
            // A negative arg1 marks a failed write; success carries no data, only null.
            if (msg.arg1 < 0) {
                deliverError(callback, msg, msgContent, null);
            } else {
                deliverSuccess(callback, null);
            }
        }
        return 0;
    }
}
