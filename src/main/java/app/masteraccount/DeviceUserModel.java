/*
 * Wraps the device SDK calls behind the master-account screen. Each public request stores the
 * caller's callback in an inherited map under a fixed key and then fires an SDK or PushLinkManager
 * call. OnFunSDKResult later fetches the callback by that same key when the reply arrives. Loading
 * users uses functionCallbacks, while setting the master and linking or unlinking push use
 * wakeUpCallbacks. Each key holds one callback, so a second request of the same kind replaces the
 * first one's callback. Per-device push state is kept in preferences under keys built from the
 * device id.
 */
package app.masteraccount;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.alarm.PushLinkManager;
import app.base.ConfigLoader;
import app.base.ResultCallback;
import common.FeatureSwitch;

import utils.PreferenceHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;

import java.util.List;

import convert.ByteConverter;

/**
 * 监听联系人
 *
 */
public class DeviceUserModel extends ConfigLoader {
    private PushLinkManager linker = new PushLinkManager(this);

    /**
     * 检测是否主账号
     */

    public static boolean checkMasterAccount(Context context, String sn) {
        // With a non-null context and SUPPORT_CONTACTS switched off, every user counts as master.
        // With a null context the feature check is skipped and the SDK decides, where only a
        // result of 1 means true.
        if (context != null && !FeatureSwitch.isEnabled(context, "SUPPORT_CONTACTS")) {
            return true;
        }
        return FunSDK.SysDevIsMasterAccount(sn) == 1;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        StringBuilder builder = new StringBuilder();
        // ex is dereferenced here for every message, so a non-null MsgContent is expected.
        builder.append("更改联系人，msg.what = ").append(msg.what).append(";ex.str = ").append(ex.str).append(";msg.arg1 = ").append(msg.arg1).append(";ex.pdata = ").append(null == ex.pData ? "null" : ByteConverter.bytesToString(ex.pData));

        Log.d("DeviceUserModel", builder.toString());
        switch (msg.what) {
            case 5068: {
                // A negative arg1 is passed on as an error with the original msg and ex, without
                // parsing.
                if (msg.arg1 < 0) {
                    deliverError(functionCallbacks.get("SysGetDevUserInfo"), msg, ex, null);
                    return 0;
                }
                try {
                    JSONObject root = JSON.parseObject(ex.str);
                    JSON dataData = root.getJSONArray("data");

                    // A missing data array, or one that serialises to empty text, is delivered as
                    // success with null rather than an empty list.
                    if (dataData == null || TextUtils.isEmpty(dataData.toJSONString())) {
                        deliverSuccess(functionCallbacks.get("SysGetDevUserInfo"), null);
                    } else {
                        List<DeviceUser> deliverData = JSON.parseArray(dataData.toJSONString(), DeviceUser.class);
                        deliverSuccess(functionCallbacks.get("SysGetDevUserInfo"), deliverData);
                    }
                } catch (Exception e) {
                    // Any parse failure, including ex.str not being JSON, becomes an error with
                    // the translated get_config_f tip and with null msg and ex.
                    deliverError(functionCallbacks.get("SysGetDevUserInfo"), null, null, FunSDK.TS("get_config_f"));
                }
                break;
            }
            case 5069:
                // 设置主账号回调
                handleWakeUp(wakeUpCallbacks.get("SysSetDevMasterAccount"), msg, ex);
                break;
            case 6000: {
                // 联系人绑定设备
                handleWakeUp(wakeUpCallbacks.get("LinkDev"), msg, ex);
                break;
            }
            case 6001:
                // 联系人解绑设备
                handleWakeUp(wakeUpCallbacks.get("UnlinkDev"), msg, ex);
                break;
            default:
                break;
        }
        // Every message, whether handled above or not, is still passed on to ConfigLoader.
        return super.OnFunSDKResult(msg, ex);
    }

    public <T> void unlinkDevice(Context context, String devId, ResultCallback<T> callback) {
        wakeUpCallbacks.put("UnlinkDev", callback);
        //关闭此设备的通知
        PreferenceHelper.getInstance(context).putBoolean("device_push_" + devId, false);
        PreferenceHelper.getInstance(context).putInt("device_subscribe_status_" + devId, 1);
        linker.unlinkDeviceAndRecord(devId, 0);
    }

    public void loadDevUsers(String sn, ResultCallback<List<DeviceUser>> callback) {
        functionCallbacks.put("SysGetDevUserInfo", callback);
        FunSDK.SysGetDevUserInfo(regHandle, sn, 0);
    }

    /**
     * 设置当前设备消息通知是否接收
     *
     * @param context 上下文
     * @param devId   设备ID
     * @param enabled 是否接收
     */
    public void setPushEnabled(Context context, String devId, boolean enabled) {
        PreferenceHelper.getInstance(context).putBoolean("device_push_" + devId, enabled);
        // Writes 2 when enabled and 1 when not; 1 is the same value unlinkDevice writes.
        PreferenceHelper.getInstance(context).putInt("device_subscribe_status_" + devId, enabled ? 2 : 1);
    }

    /**
     * 联系人绑定SN到到设备
     */
    public <T> void linkDevice(Context context, String id, ResultCallback callback) {
        wakeUpCallbacks.put("LinkDev", callback);

        // The id must resolve to a device in DataCenter; its name bytes are converted to text and
        // sent with the link request.
        String devsName = ByteConverter.bytesToString(DataCenter.getInstance().getDeviceByMac(id).st_1_Devname);
        linker.linkDevice(context, id, devsName, 0);
    }

    public <T> void setMasterAccount(String sn, DeviceUser user, ResultCallback<T> callback) {
        wakeUpCallbacks.put("SysSetDevMasterAccount", callback);
        // Only the user's userId is sent; the reply reaches the callback stored under
        // SysSetDevMasterAccount.
        FunSDK.SysSetDevMasterAccount(regHandle, sn, user.userId, 0);
    }

}
