/*
 * Makes sure a device answers and its data is known before a list action goes on: request reads
 * the device's SystemInfo, keeps its channel count (preference "device_chn_count" + SN, which the
 * channel screens read) and reports back with the device type, or with the SDK error code when the
 * device does not answer.
 */
package app.devicelist2;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import utils.PreferenceHelper;

public class AlarmConfigRequester implements IFunSDKResult {
    private static final String SYSTEM_INFO = "SystemInfo";

    public interface AlarmConfigCallback {
        Context getContext();

        void setLoading(boolean loading);

        /**
         * value is the device type when success is true, else the SDK error code.
         */
        void onResult(String devId, boolean success, int value);
    }

    private final AlarmConfigCallback callback;
    private int userId;
    private String devId;
    private boolean showLoading;

    public AlarmConfigRequester(AlarmConfigCallback callback) {
        this.callback = callback;
    }

    public void request(String devId, boolean showLoading) {
        this.devId = devId;
        this.showLoading = showLoading;
        if (showLoading) {
            callback.setLoading(true);
        }
        userId = FunSDK.GetId(userId, this);
        FunSDK.DevGetConfigByJson(userId, devId, SYSTEM_INFO, 4096, -1, 8000, 0);
    }

    /** Stops waiting for the answer (the page closes). */
    public void release() {
        FunSDK.UnRegUser(userId);
        userId = 0;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what != 5128 || !SYSTEM_INFO.equals(msgContent.str)) {
            return 0;
        }
        FunSDK.UnRegUser(userId);
        userId = 0;
        if (showLoading) {
            callback.setLoading(false);
        }
        if (msg.arg1 < 0 || msgContent.pData == null) {
            callback.onResult(devId, false, msg.arg1);
            return 0;
        }
        try {
            JSONObject info = new JSONObject(new String(msgContent.pData, StandardCharsets.UTF_8).trim()).getJSONObject(SYSTEM_INFO);
            PreferenceHelper.getInstance(callback.getContext()).putInt("device_chn_count" + devId, info.optInt("VideoInChannel", 1));
            callback.onResult(devId, true, info.optInt("DeviceType", 0));
        } catch (JSONException e) {
            callback.onResult(devId, false, -1);
        }
        return 0;
    }
}
