/*
 * Routes asynchronous FunSDK result messages back to the ResultCallback that asked for them. Each
 * public method first stores its callback in callbacks or configCallbacks under a string key, then
 * starts the SDK or PushLinkManager call. When the result arrives, OnFunSDKResult switches on
 * msg.what and fetches the callback by that same key. It passes an error when msg.arg1 is negative
 * and parsed data otherwise. Because the key is the only link between request and result, a second
 * request with the same key replaces the earlier callback before the first result arrives.
 */
package app.device;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import app.alarm.PushLinkManager;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ForceDismantleSwitchBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.idr.DevRingControlBean;
import com.lib.sdk.entity.UserInfoEntity;

import convert.ByteConverter;

import app.base.ConfigLoader;
import app.base.ResultCallback;

public class DeviceSdkHandler extends ConfigLoader {

    public int handle = regHandle;
    public java.util.Map<String, ResultCallback> callbacks = functionCallbacks, configCallbacks = wakeUpCallbacks;
    public com.lib.sdk.bean.HandleConfigData configHelper = configData;
	public PushLinkManager linkHelper = new PushLinkManager(this);
	public SysDevAbilityInfoBean abilityInfo;
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Every result is logged first; pData is hex-encoded only when non-null, so a result
		// without binary payload still logs.
		Log.d("ccy", "通知和消息，msg.what = " + msg.what + ";ex.str = " + ex.str + ";msg.arg1 = " + msg.arg1 + ";ex.pdata = " + (ex.pData == null ? "null" : ByteConverter.byte2hex(ex.pData)));
		
		switch (msg.what) {
			case 5049:
				// The error path returns 0 and skips the base class. The success path parses the
				// "data" field of the JSON in ex.str into UserInfoEntity and then continues to the
				// base class.
				if (msg.arg1 < 0) {
					deliverError(configCallbacks.get("SysGetUerInfo"), msg, ex, null);
					return 0;
				} else {
					UserInfoEntity info = JSON.parseObject(JSON.parseObject(ex.str).getString("data"), UserInfoEntity.class);
					deliverSuccess(configCallbacks.get("SysGetUerInfo"), info);
				}
			break;
			
			// 连接设备
			case 6000:
				handleWakeUp(callbacks.get("LinkDev"), msg, ex);
			break;
			// 删除设备
			case 6001:
				handleWakeUp(callbacks.get("UnlinkDev"), msg, ex);
			break;
			case 5064:
				handleWakeUp(callbacks.get("SysOpenWXAlarmListen"), msg, ex);
			break;
			case 5065:
				handleWakeUp(callbacks.get("SysCloseWXAlarmListen"), msg, ex);
			break;
			case 5066:
				handleWakeUp(configCallbacks.get("SysWXAlarmStateCheck"), msg, ex);
			break;
			case 5083:
				if (msg.arg1 < 0) {
					deliverError(callbacks.get("SysThirdPartyOpenAlarmListen"), msg, ex, null);
				} else {
					deliverSuccess(callbacks.get("SysThirdPartyOpenAlarmListen"), ex.str);					
				}
			break;
			case 5084:
				if (msg.arg1 < 0) {
					deliverError(callbacks.get("SysThirdPartyCloseAlarmListen"), msg, ex, null);
				} else {
					deliverSuccess(callbacks.get("SysThirdPartyCloseAlarmListen"), ex.str);					
				}
			break;
			case 5085:
				handleWakeUp(configCallbacks.get("SysThirdPartyAlarmStateCheck"), msg, ex);
			break;
			case 5128:
				// For 5128, ex.str carries the config name. It picks the bean class and also
				// serves as the configCallbacks key that the get methods registered. Names
				// matching none of the three are ignored here but still reach the base class.
				if ("NetWork.PushMsg".equals(ex.str)) {
					dispatchConfig(configCallbacks.get(ex.str), msg, ex, NetWorkPushMsg.class);
				} else if (StringUtils.contrast("Consumer.DevRingControl", ex.str)) {
					dispatchConfig(configCallbacks.get(ex.str), msg, ex, DevRingControlBean.class);
				} else if (StringUtils.contrast("Consumer.ForceDismantleSwitch", ex.str)) {
					dispatchConfig(configCallbacks.get(ex.str), msg, ex, ForceDismantleSwitchBean.class);
				}
            break;
            case 5129:
				// 5129 looks up callbacks rather than configCallbacks, which is where the set
				// methods register. Get and set requests for the same config name therefore keep
				// separate callbacks and do not overwrite each other.
				if ("NetWork.PushMsg".equals(ex.str)) {
					handleWakeUp(callbacks.get(ex.str), msg, ex);
				} else if (StringUtils.contrast("Consumer.DevRingControl", ex.str)) {
					handleWakeUp(callbacks.get(ex.str), msg, ex);
				} else if (StringUtils.contrast("Consumer.ForceDismantleSwitch", ex.str)) {
					handleWakeUp(callbacks.get(ex.str), msg, ex);
				}
            break;
				
			case 5073:
				// abilityInfo is refilled from ex.str on each result. A parse failure is reported
				// as an error but, unlike a negative arg1, still falls through to the base class.
				if (msg.arg1 < 0) {
					deliverError(configCallbacks.get("weixin.alarmnotify"), msg, ex, null);
					return 0;
				} else {
					if (abilityInfo.parseJson(ex.str)) {
						deliverSuccess(configCallbacks.get("weixin.alarmnotify"), abilityInfo.isConfigSupport("weixin.alarmnotify", false));
					} else {
						deliverError(configCallbacks.get("weixin.alarmnotify"), msg, ex, null);
					}
				}
			break;
		}
		// Every message not returned early, including codes this switch does not know, is handed
		// to the base class.
		return super.OnFunSDKResult(msg, ex);
	}
	
	/**
	 * The result comes back as message 6001 under "UnlinkDev"; linkDev pairs with 6000 and
	 * "LinkDev" in the same way.
	 */
	public <T> void unlinkDev(Context context, String id, ResultCallback<T> callback) {
		callbacks.put("UnlinkDev", callback);
		linkHelper.unlinkDevice(context, id, 0);
	}
	
	/**
	 * Uses the same "line" and 6 arguments as the open and state-check third-party calls.
	 */
	public <T> void closeThirdPartyAlarmListen(String id, ResultCallback<T> callback) {
		callbacks.put("SysThirdPartyCloseAlarmListen", callback);
		FunSDK.SysThirdPartyCloseAlarmListen(handle, id, "line", 6);
	}
	
	public <T> void closeWXAlarmListen(String id, ResultCallback<T> callback) {
		callbacks.put("SysCloseWXAlarmListen", callback);
		FunSDK.SysCloseWXAlarmListen(handle, id, 0);
	}
	
	/**
	 * Registering in configCallbacks routes the reply through 5128, where it is parsed into
	 * DevRingControlBean.
	 */
	public void getDevRingControl(String id, ResultCallback<DevRingControlBean> callback) {
		configCallbacks.put("Consumer.DevRingControl", callback);
		FunSDK.DevGetConfigByJson(handle, id, "Consumer.DevRingControl", 1024, -1, 8000, 0);
	}
	
	public void getForceDismantleSwitch(String id, ResultCallback<ForceDismantleSwitchBean> callback) {
		configCallbacks.put("Consumer.ForceDismantleSwitch", callback);
		FunSDK.DevGetConfigByJson(handle, id, "Consumer.ForceDismantleSwitch", 1024, -1, 8000, 0);
	}
	
	public <T> void checkThirdPartyAlarmState(String id, ResultCallback<T> callback) {
		configCallbacks.put("SysThirdPartyAlarmStateCheck", callback);
		FunSDK.SysThirdPartyAlarmStateCheck(handle, id, "line", 6);
	}
	
	public <T> void checkWXAlarmState(String id, ResultCallback<T> callback) {
		configCallbacks.put("SysWXAlarmStateCheck", callback);
		FunSDK.SysWXAlarmStateCheck(handle, id, 0);
	}
	
	public <T> void linkDev(Context context, String id, String snType, ResultCallback<T> callback) {
		callbacks.put("LinkDev", callback);
		linkHelper.linkDevice(context, id, snType, 0);
	}
	
	public <T> void openThirdPartyAlarmListen(String id, ResultCallback<T> callback) {
		callbacks.put("SysThirdPartyOpenAlarmListen", callback);
		FunSDK.SysThirdPartyOpenAlarmListen(handle, id, "line", 6);
	}
	
	public <T> void openWXAlarmListen(String id, ResultCallback<T> callback) {
		callbacks.put("SysOpenWXAlarmListen", callback);
		FunSDK.SysOpenWXAlarmListen(handle, id, 0);
	}
	
	/**
	 * The request body is built from the config's full name for channel -1 and the bean. The
	 * acknowledgement arrives as 5129 under the plain config name.
	 */
	public <T> void setDevRingControl(String id, DevRingControlBean bean, ResultCallback<T> callback) {
		callbacks.put("Consumer.DevRingControl", callback);
		FunSDK.DevSetConfigByJson(handle, id, "Consumer.DevRingControl", configHelper.getSendData(HandleConfigData.getFullName("Consumer.DevRingControl", -1), bean), -1, 8000, 0);
	}
	
	public <T> void setForceDismantleSwitch(String id, ForceDismantleSwitchBean bean, ResultCallback<T> callback) {
		callbacks.put("Consumer.ForceDismantleSwitch", callback);
		FunSDK.DevSetConfigByJson(handle, id, "Consumer.ForceDismantleSwitch", configHelper.getSendData(HandleConfigData.getFullName("Consumer.ForceDismantleSwitch", -1), bean), -1, 8000, 0);
	}
}
