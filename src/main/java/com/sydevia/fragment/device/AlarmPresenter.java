/*
 * Loads, caches and changes each device's motion-detection push setting and local tip switch, and
 * reports the resulting switch states to an AlarmView. Requests go out through FunSDK tagged with
 * the device id's hashCode. OnFunSDKResult maps that tag back through deviceIdsByHash before
 * filling alarmInfos or localTipSwitches. setMotionPush either links the app for push only, or
 * also writes the motion config back to the device, and a pending flag lets it re-run once fresh
 * config arrives. EventBus events from other screens update the same caches, and release is the
 * only place that unregisters from EventBus and frees the SDK user.
 */
package com.sydevia.fragment.device;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;

import app.alarm.PushLinkManager;
import app.common.DeviceModelUtils;
import app.devicelist2.AlarmConfigRequester;
import app.ui.ErrorHandler;

import utils.PreferenceHelper;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmLocalTipSwitch;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.HashMap;

import convert.ByteConverter;

import org.greenrobot.eventbus.ThreadMode;

import events.AlarmInfoChangeEvent;
import events.LocalTipSwitchChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ability.AbilityManager;

import device.DeviceTypeUtils;

/**
 * <p>Description: 报警推送相关的硬件业务请求</p>
 **/
public class AlarmPresenter implements IFunSDKResult, AlarmConfigRequester.AlarmConfigCallback {
    /**
     * SDK user handle returned by FunSDK.GetId and fed back on every request so the same
     * registration is reused; it stays 0 until the first request and is passed to UnRegUser in
     * release.
     */
    public int userId;
    public AlarmConfigRequester alarmConfigRequester;


    /**
     * Motion-detection config per device id; a present key means config has been loaded, which
     * setMotionPush, hasAlarmInfo and the request dedupe all rely on.
     */
    public HashMap<String, AlarmInfoBean> alarmInfos;
    /**
     * Local tip switch per device id, filled by the result handler and by
     * LocalTipSwitchChangeEvent.
     */
    public HashMap<String, AlarmLocalTipSwitch> localTipSwitches;
    public PushLinkManager pushManager;

    public AlarmView listener;


    /**
     * The view must be non-null here because its context is read at once; the EventBus
     * registration made here lasts until release is called.
     */
    public AlarmPresenter(AlarmView listener) {
        this.listener = listener;
        deviceIdsByHash = new SparseArray<>();
        alarmInfos = new HashMap<>();
        localTipSwitches = new HashMap<>();
        alarmInfoRequested = new HashMap<>();
        localTipRequested = new HashMap<>();
        alarmConfigRequester = new AlarmConfigRequester(this);
        pushManager = new PushLinkManager(listener.getContext(), null);
        EventBus.getDefault().register(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 确保回调参数不为空
        String deviceId = deviceIdsByHash.get(msgContent.seq);
        // Results whose seq was never mapped by a request from this presenter are ignored.
        if (deviceId == null) {
            return 0;
        }
        switch (msg.what) {
            case 5129: {
                // 设置推送配置后的回调参数
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().showErrorWithCallback(msg.what, msg.arg1, msgContent.str, false, null);
                }
                boolean isStartPush = false;
                AlarmInfoBean bean = alarmInfos.get(deviceId);
                if (bean != null) {
                    // 成功则保持设置值，失败则恢复原值
                    isStartPush = msg.arg1 >= 0 == bean.Enable;
                    bean.Enable = isStartPush;
                }
                // If no bean is cached, the view is told push is off.
                if (listener != null) listener.onPushStateChanged(deviceId, isStartPush);
                break;
            }
            case 5128: {
                // 硬件回设配置信息的结果
                if (msg.arg1 < 0) {
                    // 失败跳过
                    break;
                }

                // The returned config name picks the parser; any other name is ignored.
                if (StringUtils.contrast("Detect.MotionDetect", msgContent.str)) {
                    // 获取移动检测的详细信息
                    String jsonData = ByteConverter.bytesToString(msgContent.pData);
                    handleMotionConfig(jsonData, deviceId);
                } else if (StringUtils.contrast("Alarm.LocalTipSwitch", msgContent.str)) {
                    // 获取本地提示状态
                    HandleConfigData<AlarmLocalTipSwitch> conf = new HandleConfigData<>();
                    if (conf.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmLocalTipSwitch.class)) {
                        AlarmLocalTipSwitch alarmLocalTipSwitch = conf.getObj();
                        if (alarmLocalTipSwitch == null) {
                            break;
                        }
                        if (localTipSwitches != null) {
                            // 写入数据
                            localTipSwitches.put(deviceId, alarmLocalTipSwitch);
                            // 通知界面刷新门铃状态
                            boolean isStartPush = false;
                            // The flag means a notice is needed: it is false only when the app is
                            // linked and both voice and LED tips are on.
                            if (!PushLinkManager.isLinked(deviceId) || !alarmLocalTipSwitch.isVoiceTip() || !alarmLocalTipSwitch.isLedTip()) {
                                isStartPush = true;
                            }
                            if (listener != null) listener.onLocalTipChanged(deviceId, isStartPush);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    // ---------------------------------Push Settings----------------------------------------------
    public SparseArray<String> deviceIdsByHash;
    public HashMap<String, Boolean> alarmInfoRequested;
    public HashMap<String, Boolean> localTipRequested;
    public long lastAlarmCheckTime;
    public long lastLocalTipCheckTime;

    public boolean pendingSubscribe;
    public boolean pushEnabled;

    /**
     * Push counts as subscribed only when the stored preference flag, the app link and the
     * account's push permission all hold; on a positive check the link is requested again with the
     * stored device name, so this call has a side effect.
     */
    public boolean isPushSubscribed(String deviceId) {
        boolean jpushLinkLevel = PreferenceHelper.getInstance(getContext()).getBoolean("device_push_" + deviceId, false);
        boolean appSubLevel = PushLinkManager.isLinked(deviceId);
        boolean deviceSubLevel = DataCenter.getInstance().hasAlarmPushPermission(deviceId);
        if (jpushLinkLevel && appSubLevel && deviceSubLevel) {
            String deviceName = ByteConverter.bytesToString(DataCenter.getInstance().getDeviceByMac(deviceId).st_1_Devname);
            pushManager.linkDeviceEx(deviceId, deviceName, -1);
            return true;
        }
        return false;
    }

    /**
     * 设置推送开启关闭
     */
    public void setMotionPush(String deviceId, boolean on) {
        // Null ids, unknown devices and types with push disabled are dropped without telling the
        // view.
        if (deviceId == null) {
            return;
        }
        SDBDeviceInfo m = DataCenter.getInstance().getDeviceByMac(deviceId);
        if (m == null) {
            return;
        }
        // 跳过不支持报警推送的设备类型
        int nDevType = m.st_7_nType;
        if (DeviceTypeUtils.isAlarmPushDisabledType(nDevType)) {
            return;
        }
        String str = ByteConverter.bytesToString(m.st_1_Devname);
        // 开始设置
        try {
            // Records the requested state so a replay from handleMotionConfig can read it.
            pushEnabled = on;
            // The device path applies only to single-channel, non-platform devices where the user
            // may modify config; push permission without modify rights falls to the app-only
            // branch.
            if (!DeviceModelUtils.isPlatformCode(m.st_7_nType)
                    && !DeviceModelUtils.hasMultipleChannels(listener.getContext(), deviceId)
                    && !(m.hasPermissionAlarmPush() && !m.hasPermissionModifyConfig())
                    && !AbilityManager.getInstance().isAppSubscribeOnly(listener.getContext(), deviceId)) {
                if (alarmInfos != null && alarmInfos.containsKey(deviceId)) {
                    AlarmInfoBean bean = alarmInfos.get(deviceId);
                    if (on) {
                        // 如果打通关系没被设置，则开始进行推送
                        if (!PushLinkManager.isLinked(deviceId)) {
                            pushManager.linkDeviceEx(deviceId, str, -1);
                            // 更新订阅状态
                            PreferenceHelper.getInstance(listener.getContext()).putBoolean("device_push_" + deviceId, true);
                            PreferenceHelper.getInstance(listener.getContext()).putInt("device_subscribe_status_" + deviceId, 2);
                        }
                        // 配置没变更时直接跳过
                        if (bean != null && (!bean.Enable || !bean.EventHandler.MessageEnable)) {
                            // 打开移动检测开关 & 推送开关
                            bean.Enable = true;
                            bean.EventHandler.MessageEnable = true;
                            // The changed bean stays in alarmInfos; the write result comes back
                            // tagged with the id's hashCode, and the result handler then keeps or
                            // reverts Enable.
                            FunSDK.DevSetConfigByJson(userId, deviceId, "Detect.MotionDetect",
                                    HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08", bean),
                                    0, 8000, deviceId.hashCode());
                        } else {
                            // Nothing to write when both switches are already on, so the view is
                            // told at once.
                            if (listener != null) listener.onPushStateChanged(deviceId, on);
                        }
                    } else {
                        if (bean != null) {
                            // 取消则直接设置
                            bean.Enable = false;
                            // Turning off clears only Enable; MessageEnable and the app link are
                            // left as they are in this branch.
                            FunSDK.DevSetConfigByJson(userId, deviceId, "Detect.MotionDetect",
                                    HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08", bean),
                                    0, 8000, deviceId.hashCode());
                        }
                    }
                } else {
                    // Config is missing, so the next handleMotionConfig call re-runs this method.
                    pendingSubscribe = true;
                    // 未获取到配置重新获取映射
                    alarmConfigRequester.request(deviceId, true);
                }
            } else {
                // 平台或者多通道的仅设置app订阅，其他全部为app和硬件订阅
                if (on) {
                    // The two preference keys written here are the ones isPushSubscribed reads;
                    // status 2 is stored on link and 1 on unlink.
                    pushManager.linkDeviceEx(deviceId, str, -1);
                    // 更新订阅状态
                    PreferenceHelper.getInstance(listener.getContext()).putBoolean("device_push_" + deviceId, true);
                    PreferenceHelper.getInstance(listener.getContext()).putInt("device_subscribe_status_" + deviceId, 2);
                } else {
                    pushManager.unlinkDeviceAndRecord(deviceId, -1);
                    // 更新订阅状态
                    PreferenceHelper.getInstance(listener.getContext()).putBoolean("device_push_" + deviceId, false);
                    PreferenceHelper.getInstance(listener.getContext()).putInt("device_subscribe_status_" + deviceId, 1);
                }
                if (listener != null) listener.onPushStateChanged(deviceId, on);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses fetched motion config, caches it and reports the combined state from updatePushState
     * rather than the local value computed first.
     */
    public final void handleMotionConfig(String jsonData, String deviceId) {
        boolean requestedPush = pushEnabled;
        HandleConfigData<AlarmInfoBean> conf = new HandleConfigData<>();
        if (conf.getDataObj(jsonData, AlarmInfoBean.class)) {
            // 获取移动侦测状态以及推送状态
            AlarmInfoBean alarmInfoBean = conf.getObj();
            if (alarmInfoBean != null && alarmInfos != null) {
                // 写入数据
                alarmInfos.put(deviceId, alarmInfoBean);

                // 通知界面刷新推送开关,必须包含打通
                boolean hasPush = alarmInfoBean.Enable;
                boolean isMessageEnable = alarmInfoBean.EventHandler.MessageEnable;
                boolean hasLinkDevice = PushLinkManager.isLinked(deviceId);
                // updatePushState on the next line may overwrite this value.
                pushEnabled = hasPush && isMessageEnable && hasLinkDevice;
                if (listener != null) listener.onPushStateChanged(deviceId, updatePushState(deviceId));
            }
        }
        // 查看是否有等待订阅的标签
        if (pendingSubscribe) {
            // Runs even when parsing failed, using the state requested before; the flag is cleared
            // after the call because setMotionPush sets it true again on its device path.
            setMotionPush(deviceId, requestedPush);
            pendingSubscribe = false;
        }
    }

    /**
     * Returns the state the switch should show and stores it in pushEnabled. Platform,
     * multichannel, push-without-modify and AbilityManager app-only devices follow the app link
     * alone; others need Enable, MessageEnable and isPushSubscribed all true, and an uncached
     * config gives false.
     */
    public boolean updatePushState(String deviceId) {
        boolean isPush = false;
        SDBDeviceInfo m = DataCenter.getInstance().getDeviceByMac(deviceId);
        if (m == null) {
            return isPush;
        }
        if (DeviceModelUtils.isPlatformCode(m.st_7_nType)
                || DeviceModelUtils.hasMultipleChannels(listener.getContext(), deviceId)
                || (m.hasPermissionAlarmPush() && !m.hasPermissionModifyConfig())
                || AbilityManager.getInstance().isAppSubscribeOnly(listener.getContext(), deviceId)) {
            // 平台和多通道的以app订阅为准
            isPush = PushLinkManager.isLinked(deviceId);
            pushEnabled = isPush;
        } else if (alarmInfos != null && alarmInfos.containsKey(deviceId)) {
            AlarmInfoBean bean = alarmInfos.get(deviceId);
            // 通知界面刷新推送开关,必须包含打通
            if (bean != null) {
                boolean hasPush = bean.Enable;
                boolean isMessageEnable = bean.EventHandler.MessageEnable;
                boolean hasLinkDevice = isPushSubscribed(deviceId);
                isPush = hasPush && isMessageEnable && hasLinkDevice;
                pushEnabled = isPush;
            }
        } else {
            isPush = false;
        }
        return isPush;
    }

    /**
     * Shows the not-open tip only once config is loaded, the type supports push, push is off and
     * the user has not dismissed it; the stored flag defaults to true and clearNotOpenTips sets it
     * false.
     */
    public boolean shouldShowNotOpenTips(Context context, String deviceId) {
        if (StringUtils.isStringNULL(deviceId)) {
            return false;
        }
        if (!hasAlarmInfo(deviceId)) {
            // 等待移动推送加载出来再进行刷新
            return false;
        }
        int devType = DataCenter.getInstance().getDeviceType(deviceId);
        if (DeviceTypeUtils.isAlarmPushDisabledType(devType)) {
            return false;
        }
        if (!updatePushState(deviceId)) {
            // 检查是否已经取消了移动推送提示
            return PreferenceHelper.getInstance(context).getBoolean("is_show_alarm_not_open_tips" + deviceId, true);
        }
        return false;
    }

    public final boolean hasAlarmInfo(String deviceId) {
        return alarmInfos != null
                && alarmInfos.containsKey(deviceId)
                && alarmInfos.get(deviceId) != null;
    }

    /**
     * Same rule as the result handler: true when unlinked or either tip is off; no cached switch
     * gives false.
     */
    public boolean needsLocalTipNotice(String deviceId) {
        boolean isStartPush = false;
        if (localTipSwitches != null && localTipSwitches.containsKey(deviceId)) {
            AlarmLocalTipSwitch localTipSwitch = localTipSwitches.get(deviceId);
            if (localTipSwitch == null) {
                return false;
            }
            if (!PushLinkManager.isLinked(deviceId) || !localTipSwitch.isVoiceTip() || !localTipSwitch.isLedTip()) {
                isStartPush = true;
            }
        }
        return isStartPush;
    }

    @Override
    public Context getContext() {
        return listener.getContext();
    }

    // ---------------------------------Alarm Settings Push/Local Tips-----------------------------

    /**
     * 获取是否支持本地门铃提示
     */
    public final boolean isLocalTipSupported(String deviceId) {
        // 获取设备信息，不存在跳过
        if (deviceId == null || !DataCenter.getInstance().isLoggedIn(getContext())) {
            return false;
        }
        // Support needs a logged-in session, an online device of a push-capable type,
        // modify-config permission and a positive SupportLocalTipSwitch ability value.
        SDBDeviceInfo m = DataCenter.getInstance().getDeviceByMac(deviceId);
        // 没有设备或者设备离线
        if (m == null || !m.isOnline) {
            return false;
        }
        // 屏蔽不支持报警推送的设备类型
        int nDevType = m.st_7_nType;
        if (DeviceTypeUtils.isAlarmPushDisabledType(nDevType)) {
            return false;
        }
        // 判断权限
        return m.hasPermissionModifyConfig()
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportLocalTipSwitch") > 0;
    }

    @Override
    public void setLoading(boolean isLoading) {
        listener.setLoading(isLoading);
    }

    /**
     * Clears the dedupe map when more than 10 s have passed since the last clear, so devices can
     * be fetched again; lastAlarmCheckTime starts at 0, so the first call always clears.
     */
    public void expireAlarmInfoRequests() {
        if (System.currentTimeMillis() - lastAlarmCheckTime > 10 * 1000) {
            alarmInfoRequested.clear();
            lastAlarmCheckTime = System.currentTimeMillis();
        }
    }

    /**
     * Same 10 s window for local tip requests, tracked by its own timestamp.
     */
    public void expireLocalTipRequests() {
        if (System.currentTimeMillis() - lastLocalTipCheckTime > 10 * 1000) {
            localTipRequested.clear();
            lastLocalTipCheckTime = System.currentTimeMillis();
        }
    }

    /**
     * 清除之前的未打开移动侦测提示记录
     */
    public void clearNotOpenTips(Context context, String deviceId) {
        if (context == null || deviceId == null) {
            return;
        }
        // Writes the key shouldShowNotOpenTips reads, so the tip stays hidden for this device
        // afterwards.
        PreferenceHelper.getInstance(context).putBoolean("is_show_alarm_not_open_tips" + deviceId, false);
    }

    /**
     * 请求获取本地提示配置
     */
    public void requestLocalTipSwitch(String deviceId) {
        if (deviceId == null || !DataCenter.getInstance().isLoggedIn(getContext())) {
            return;
        }
        // 获取设备信息，不存在跳过
        SDBDeviceInfo m = DataCenter.getInstance().getDeviceByMac(deviceId);
        if (m == null || !m.isOnline) {
            return;
        }
        // 屏蔽不支持报警推送的设备类型
        int nDevType = m.st_7_nType;
        if (DeviceTypeUtils.isAlarmPushDisabledType(nDevType)) {
            return;
        }
        // GetId reuses or creates the SDK handle and binds results to this object; it must run
        // before the config request.
        userId = FunSDK.GetId(userId, this);
        // 预留映射关系
        if (deviceIdsByHash != null && deviceIdsByHash.get(deviceId.hashCode()) == null) {
            // Keyed by hashCode because that value is sent as the request seq; an already mapped
            // hash is left as it is.
            deviceIdsByHash.append(deviceId.hashCode(), deviceId);
        }
        // 获取本地提示配置
        if (localTipSwitches != null && !localTipSwitches.containsKey(deviceId) && !localTipRequested.containsKey(deviceId)) {
            // Fetched only when not cached and not already requested in the current window; the
            // marker stays until expireLocalTipRequests clears it.
            FunSDK.DevGetConfigByJson(userId, deviceId, "Alarm.LocalTipSwitch", 1024, -1, 8000, deviceId.hashCode());
            localTipRequested.put(deviceId, true);
        }
    }

    /**
     * <p>功能描述: 获取移动推送状态</p>
     */
    public void requestAlarmInfo(String deviceId) {
        if (deviceId == null || !DataCenter.getInstance().isLoggedIn(getContext())) {
            return;
        }
        // 获取设备信息，不存在跳过
        SDBDeviceInfo m = DataCenter.getInstance().getDeviceByMac(deviceId);
        if (m == null || !m.isOnline) {
            return;
        }
        // 屏蔽不支持报警推送的设备类型
        int nDevType = m.st_7_nType;
        if (DeviceTypeUtils.isAlarmPushDisabledType(nDevType)) {
            return;
        }
        userId = FunSDK.GetId(userId, this);
        // 预留映射关系
        if (deviceIdsByHash != null && deviceIdsByHash.get(deviceId.hashCode()) == null) {
            deviceIdsByHash.append(deviceId.hashCode(), deviceId);
        }

        // 获取移动检测配置
        if (alarmInfos != null && !alarmInfos.containsKey(deviceId) && !alarmInfoRequested.containsKey(deviceId)) {
            // Sent at most once per dedupe window; the result reaches handleMotionConfig through
            // OnFunSDKResult.
            FunSDK.DevGetConfigByJson(userId, deviceId, "Detect.MotionDetect", 1024, 0, 8000, deviceId.hashCode());
            alarmInfoRequested.put(deviceId, true);
        }

        // Unsupported devices get an immediate false so the view is not left waiting for a local
        // tip result.
        if (isLocalTipSupported(deviceId)) {
            // 继续请求获取本地提示配置
            requestLocalTipSwitch(deviceId);
        } else {
            // 不支持直接显示不需要提示
            if (listener != null) listener.onLocalTipChanged(deviceId, false);
        }
    }

    /**
     * Called through AlarmConfigCallback; loading stops in every case and only an online device
     * triggers a fresh fetch.
     */
    @Override
    public void onResult(String devMac, boolean isOnline, int errId) {
        listener.setLoading(false);
        if (isOnline) {
            requestAlarmInfo(devMac);
        }
    }

    /**
     * Config changed elsewhere replaces the cache and is reported with its Enable value alone,
     * without the link or MessageEnable checks used by updatePushState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverAlarmInfoChange(AlarmInfoChangeEvent event) {
        if (event == null || event.getAlarmInfo() == null) {
            return;
        }
        if (alarmInfos != null) {
            alarmInfos.put(event.getDeviceId(), event.getAlarmInfo());
            if (listener != null)
                listener.onPushStateChanged(event.getDeviceId(), event.getAlarmInfo().Enable);
        }
    }

    /**
     * 本地提示状态改变之后通知来更新高级设置界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverLocalTipSwitchChange(LocalTipSwitchChangeEvent event) {
        if (event == null || event.getLocalTipSwitch() == null) {
            return;
        }
        // Mirrors the result handler: caches the switch and reports the same notice rule.
        if (localTipSwitches != null) {
            localTipSwitches.put(event.getDeviceId(), event.getLocalTipSwitch());
            // 通知界面刷新门铃状态
            boolean isStartPush = false;
            if (!PushLinkManager.isLinked(event.getDeviceId()) || !event.getLocalTipSwitch().isVoiceTip() || !event.getLocalTipSwitch().isLedTip()) {
                isStartPush = true;
            }
            if (listener != null) listener.onLocalTipChanged(event.getDeviceId(), isStartPush);
        }
    }

    /**
     * Undoes the constructor's EventBus registration, drops cached data and the id mapping, then
     * unregisters the SDK user; the requested maps are kept.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        if (deviceIdsByHash != null) deviceIdsByHash.clear();
        if (alarmInfos != null) alarmInfos.clear();
        if (localTipSwitches != null) localTipSwitches.clear();
        FunSDK.UnRegUser(userId);
    }

    /**
     * Implemented by the screen; every state change reaches it as a device id plus a boolean, and
     * its context backs all preference and ability lookups.
     */
    public interface AlarmView {

        void onPushStateChanged(String deviceId, boolean ForOpen);

        Context getContext();

        void setLoading(boolean on);

        void onLocalTipChanged(String deviceId, boolean ForOpen);
    }
}
