/*
 * Issues FunSDK and PushLinkManager requests for WeChat push and routes their asynchronous results
 * back. Each request method stores its callback under a string key in maps inherited from
 * ConfigLoader, then fires the call with this loader's handle. OnFunSDKResult maps the result's
 * msg.what to that key and delivers the outcome. A new request replaces the stored callback of the
 * same key, so each kind holds one callback at a time.
 */
package app.vellador;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import app.alarm.PushLinkManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.entity.UserInfoEntity;

import common.FeatureSwitch;

import app.base.ConfigLoader;
import app.base.ResultCallback;

import convert.ByteConverter;

public class PushRequestManager extends ConfigLoader {

    public int handle = regHandle;
    public java.util.Map<String, ResultCallback> callbacks = functionCallbacks, weChatCallbacks = wakeUpCallbacks;
    private SysDevAbilityInfoBean abilityInfo;
    /**
     * Built with this manager; the link and unlink results are read back below under codes 6000
     * and 6001.
     */
    private PushLinkManager pushClient;

    public PushRequestManager() {
        pushClient = new PushLinkManager(this);
    }

    public void requestWeChatCapability(Context context,
                                               SysDevAbilityInfoBean ability,
                                               ResultCallback<Boolean> callback) {
        // When the feature switch is off or ability is null, nothing is sent and the callback is
        // neither stored nor called.
        if (!FeatureSwitch.isEnabled(context, "SUPPORT_WECHAT_PUSH") || ability == null) return;
        // Kept so that the 5089 reply can be parsed against the same ability bean.
        abilityInfo = ability;
        String key = "weixin.alarmnotify";
        // The same key finds this callback again in case 5089 and names the config checked by
        // isConfigSupport.
        weChatCallbacks.put(key, callback);
        String json = abilityInfo.getSendJson(context, key);
        FunSDK.SysGetDevCapabilitySet(handle, json, 0);
    }

    public <T> void requestWeChatState(String sn, ResultCallback<T> callback) {
        weChatCallbacks.put("SysWXAlarmStateCheck", callback);
        FunSDK.SysWXAlarmStateCheck(handle, sn, 0);
    }

    public <T> void requestLink(Context context, String sn,
                                String dev, ResultCallback<T> callback) {
        // Link and unlink callbacks live in the callbacks map, while the state and capability
        // callbacks live in weChatCallbacks.
        callbacks.put("LinkDev", callback);
        pushClient.linkDevice(context, sn, dev, 0);
    }

    public <T> void requestUnlink(Context context, String sn, ResultCallback<T> callback) {
        callbacks.put("UnlinkDev", callback);
        pushClient.unlinkDevice(context, sn, 0);
    }

    public <T> void requestOpenWeChatAlarm(String sn, ResultCallback<T> callback) {
        callbacks.put("SysOpenWXAlarmListen", callback);
        FunSDK.SysOpenWXAlarmListen(handle, sn, 0);
    }

    public <T> void requestCloseWeChatAlarm(String sn, ResultCallback<T> callback) {
        callbacks.put("SysCloseWXAlarmListen", callback);
        FunSDK.SysCloseWXAlarmListen(handle, sn, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Builds a debug line; ex.pData is converted only when it is non-null.
        String tag = "通知和消息，msg.what = " + msg.what
                + ";ex.str = " + ex.str
                + ";msg.arg1 = " + msg.arg1
                + ";ex.pdata = " + (ex.pData == null ? "null" : ByteConverter.bytesToString(ex.pData));
        Log.d("ccy", tag);

        switch (msg.what) {
            case 5064:
                handleWakeUp(callbacks.get("SysOpenWXAlarmListen"), msg, ex);
                break;
            case 5065:
                handleWakeUp(callbacks.get("SysCloseWXAlarmListen"), msg, ex);
                break;
            case 5066:
                handleWakeUp(weChatCallbacks.get("SysWXAlarmStateCheck"), msg, ex);
                break;
            case 5049:
                // A negative arg1 is delivered as an error and returns 0 at once, skipping the
                // base handler.
                if (msg.arg1 < 0) {
                    deliverError(weChatCallbacks.get("SysGetUerInfo"), msg, ex, null);
                    return 0;
                } else {
                    // On success the reply's "data" field is itself parsed as JSON into a
                    // UserInfoEntity.
                    JSONObject jsonObject = JSON.parseObject(ex.str);
                    String userInfoResult = jsonObject.getString("data");
                    UserInfoEntity userInfo = JSON.parseObject(userInfoResult, UserInfoEntity.class);
                    deliverSuccess(weChatCallbacks.get("SysGetUerInfo"), userInfo);
                }
                break;
            case 6000:
                handleWakeUp(callbacks.get("LinkDev"), msg, ex);
                break;
            case 5128:
                // Only the NetWork.PushMsg config is handled, and its callback key is the config
                // name taken from ex.str.
                if ("NetWork.PushMsg".equals(ex.str)) {
                    dispatchConfig(weChatCallbacks.get(ex.str), msg, ex, NetWorkPushMsg.class);
                }
                break;
            case 5089:
                if (msg.arg1 < 0) {
                    deliverError(weChatCallbacks.get("weixin.alarmnotify"), msg, ex, null);
                    return 0;
                } else if (abilityInfo.parseJson(ex.str)) {
                    boolean ret = abilityInfo.isConfigSupport("weixin.alarmnotify", false);
                    deliverSuccess(weChatCallbacks.get("weixin.alarmnotify"), ret);
                } else {
                    deliverError(weChatCallbacks.get("weixin.alarmnotify"), msg, ex, null);
                }
                break;
            case 5129:
                if ("NetWork.PushMsg".equals(ex.str)) {
                    handleWakeUp(callbacks.get(ex.str), msg, ex);
                }
                break;
            case 6001:
                handleWakeUp(callbacks.get("UnlinkDev"), msg, ex);
                break;
        }
        // Every case that does not return early also passes the result to ConfigLoader's handler.
        return super.OnFunSDKResult(msg, ex);
    }

}
