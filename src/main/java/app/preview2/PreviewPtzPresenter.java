/*
 * Presents PTZ (pan-tilt-zoom) control and related device features for a live preview screen, and
 * passes results back to a PreviewView. Capability checks combine per-device permissions from
 * DataCenter with ability flags from FunSDK. Commands go out through FunSDK and MpsClient using
 * the handle from initSdkId, and their answers come back through OnFunSDKResult, where they are
 * dispatched by message id and, for general commands, by command name. Configuration reads and
 * writes go through DeviceConfigManager, whose cached beans are reported through onStatus.
 * setDevice must run before most calls, because it sets deviceSn and deviceConfig, which nearly
 * every method reads.
 */
package app.preview2;

import app.callback.MessageListener;
import app.alarm.ConfigListener;
import app.alarm.DeviceConfigManager;
import app.common.DeviceAbility;
import app.common.LogUtils;
import app.common.ToastUtil;
import ability.AbilityManager;
import app.ui.ErrorHandler;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;

import app.util.AppUtils;
import utils.PreferenceHelper;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimingSleepBean;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.xm.device.idr.entity.CallRecord;
import com.sydevia.dialog.DialogHelper;

import loading.LoadingDialog;
import app.preview.PreviewView;
import convert.ByteConverter;
import device.DeviceTypeUtils;
import app.db.CallRecordDao2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewPtzPresenter implements IFunSDKResult, MessageListener, ConfigListener {
    /**
     * The screen that receives every result. Many methods call getContext on it without a null
     * check.
     */
    public PreviewView view;
    public DeviceConfigManager deviceConfig;
    /**
     * Created here but never read or written by any code in this class.
     */
    public HandleConfigData handleConfig = new HandleConfigData<>();
    public AbilityManager functionAbilityManager;
    /**
     * SDK message id obtained from FunSDK.GetId in initSdkId; every FunSDK and MpsClient request
     * passes it so the replies come back to OnFunSDKResult.
     */
    public int sdkHandle;
    public String deviceSn;
    public ChannelSystemFunction channelFunction;
    /**
     * Last start or stop state sent by controlPtz or controlPtzForDevice; a request goes out only
     * when the new state differs. Because it starts as true, the first call that gets through is a
     * stop.
     */
    public boolean ptzMoving = true;
    /**
     * Speed factor set by updateStepSize, from 0.0 up to 2.0; controlPtz turns it into an integer
     * step count.
     */
    public double stepSize;
    public boolean isVrFollow;
    public JSONObject gunBallLocateConfig;
    public boolean enabled = true;
    public DetectTrackBean detectTrackBean;
    public PtzLocateListener locateListener;
    /**
     * Collects the alarm records of one day across the chained search replies under 6003; it is
     * reset to null once the view has been given the result.
     */
    public AlarmGroup pendingAlarmGroup = null;
    /**
     * Both maps are keyed by device serial, so switch states set for one device stay in place
     * after setDevice switches to another.
     */
    public HashMap<String, Boolean> keyMaskSwitches = new HashMap<>();
    public HashMap<String, Boolean> timingSleepSwitches = new HashMap<>();



    /**
     * Gets the SDK handle first, then registers channelFunctionListener so that channel abilities
     * can later fill channelFunction and the stored PTZ channel id.
     */
    public PreviewPtzPresenter(PreviewView view) {
        this.view = view;
        initSdkId();
        functionAbilityManager = AbilityManager.getInstance();
        functionAbilityManager.addListener(channelFunctionListener);
    }

    /** Undoes the constructor's registrations, so the closed screen is neither held nor told anything. */
    public void release() {
        functionAbilityManager.removeListener(channelFunctionListener);
        FunSDK.UnRegUser(sdkHandle);
    }

    /**
     * True only when all four hold: config and PTZ permissions, PTZ support on channel 0, and a
     * positive preset-attribute ability.
     */
    public boolean isPtzPresetSupported() {
        //设备预置位能力："OtherFunction/SupportSetPTZPresetAttribute"
        return DataCenter.getInstance().hasModifyConfigPermission(deviceSn)
                && DataCenter.getInstance().hasPTZPermission(deviceSn)
                && DeviceAbility.supportsPtz(deviceSn, 0)
                && FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportSetPTZPresetAttribute") > 0 ;
    }

    /**
     * Direction control counts as available for plain PTZ, for an active VR follow, or when some
     * channel reports direction support. The step size is refreshed as a side effect, but the PTZ
     * permission is checked only after that.
     */
    public boolean isPtzDirectionAvailable() {
        boolean available = DeviceAbility.supportsPtz(deviceSn, 0) || isVrFollowActive() || hasPtzDirectionSupport();
        if(available){
            updateStepSize();
        }
        return available && DataCenter.getInstance().hasPTZPermission(deviceSn);
    }

    public boolean supportsPtzAutoAdjust() {
        return DataCenter.getInstance().hasPTZPermission(deviceSn)
                && FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportPtzAutoAdjust") > 0;
    }

    /**
     * The stored preference flag can enable locate even when the device reports neither ability;
     * the PTZ permission still decides the result.
     */
    public boolean supportsMultiChannelPtzLocate() {
        //SupportGunBallTwoSensorPtzLocate 支持枪球的定位功能
        //SupportMultiLensLinkageSplitScreen 是否支持多镜头联动分屏
        if (FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0
                || FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0
                || PreferenceHelper.getInstance(view.getContext()).getBoolean("support_multiChnPtzLocate" + deviceSn, false)) {
            return DataCenter.getInstance().hasPTZPermission(deviceSn);
        }
        return false;
    }

    public boolean supportsTimingSleep() {
        return DataCenter.getInstance().hasModifyConfigPermission(deviceSn)
                && FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportTimingSleep") > 0;
    }

    public boolean supportsPtzTour() {
        return DataCenter.getInstance().hasModifyConfigPermission(deviceSn)
                && DataCenter.getInstance().hasPTZPermission(deviceSn)
                && DeviceAbility.supportsPtz(deviceSn, 0)
                && FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportPTZTour") > 0;
    }

    /**
     * Unlike isVrFollowActive, this also requires modify-config permission.
     */
    public boolean canFollowVr() {
        return isVrFollow && view.isMultiLens() && DataCenter.getInstance().hasModifyConfigPermission(deviceSn);
    }
    //支持可视对讲
    /** Whether the device lists the function code among those it supports. */
    public boolean isFunctionSupported(int function) {
        return FunSDK.GetDevAbility(getDeviceSn(), "SupportFunction/" + function) > 0;
    }

    public boolean supportsVideoTalk() {
        return DataCenter.getInstance().hasVideoCallPermission(deviceSn)
                && FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportVideoTalkV2") > 0;
    }

    /**
     * Sends a start or stop for the current device on the channel stored by
     * channelFunctionListener. Start and stop must alternate, because a repeat of the same state
     * is dropped.
     */
    public void controlPtz(int type, boolean isStart) {
        if (ptzMoving == isStart) return;

        // Recomputed on every call, so a speed change in preferences applies to the next move
        // without needing a reload.
        updateStepSize();
        ptzMoving = isStart;
        // Types 2 and 3 get twice the step count of the other types, and at least 1 is always
        // sent. For example, stepSize 0.25 gives (int)1.0 = 1 for type 2, and (int)0.5 = 0 raised
        // to 1 for other types; stepSize 2.0 gives 8 and 4.
        int steps = (type == 2 || type == 3) ?
                Math.max(1, (int)(stepSize * 4))
                :
                Math.max(1, (int)(stepSize * 2));
        FunSDK.DevPTZControl(sdkHandle, deviceSn, getPtzChannelId(), type, isStart ? 1 : 0,  steps, 0);

    }

    /**
     * Same as controlPtz, but for an explicit device and channel. It shares ptzMoving and stepSize
     * with controlPtz, and stepSize is computed from the preferences of devSn.
     */
    public void controlPtzForDevice(String devSn, int channelId, int type, boolean isStart) {
        if (ptzMoving == isStart) return;

        updateStepSizeFor(devSn);
        ptzMoving = isStart;
        int steps = (type == 2 || type == 3) ?
                Math.max(1, (int)(stepSize * 4))
                :
                Math.max(1, (int)(stepSize * 2));
        FunSDK.DevPTZControl(sdkHandle, devSn, channelId, type, isStart ? 1 : 0, steps, 0);
    }


    /**
     * One-key mask is tried before timing sleep. The cached bean is changed in place and then
     * saved, so requestPrivacyConfigs must have filled the cache first. Without a cached bean, or
     * without either ability, it returns false and sends nothing.
     */
    public boolean setPrivacyMaskEnabled(boolean enabled) {
        if (FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportOneKeyMaskVideo") > 0) {
            OPOneKeyMaskVideoBean maskVideoBean = (OPOneKeyMaskVideoBean) deviceConfig.getCachedValue("General.OneKeyMaskVideo");
            if (maskVideoBean != null) {
                maskVideoBean.setEnable(enabled);
                return deviceConfig.saveConfig("General.OneKeyMaskVideo", 0, true);
            }
        } else if (FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportTimingSleep") > 0) {
            TimingSleepBean timeSleepBean = (TimingSleepBean) deviceConfig.getCachedValue("General.TimingSleep");
            if (timeSleepBean != null) {
                timeSleepBean.setEnable(enabled);
                // A manual-wake flag is cleared on every toggle, so a new enable or disable does
                // not keep an earlier manual wake-up.
                timeSleepBean.setManualWakeUp(false);
                return deviceConfig.saveConfig("General.TimingSleep", 0, true);
            }
        }
        return false;
    }

    /**
     * Builds a time-range alarm query for channel 0 of the current device; the records come back
     * in OnFunSDKResult under 6003.
     */
    public final void searchAlarmInfo(Calendar startTime, Calendar endTime) {
        XPMS_SEARCH_ALARMINFO_REQ req = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteConverter.setString(req.st_00_Uuid, deviceSn);
        req.st_02_StarTime.st_0_year = startTime.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so 1 is added to get the calendar month (January
        // becomes 1).
        req.st_02_StarTime.st_1_month = startTime.get(Calendar.MONTH) + 1;
        req.st_02_StarTime.st_2_day = startTime.get(Calendar.DAY_OF_MONTH);
        req.st_02_StarTime.st_4_hour = startTime.get(Calendar.HOUR_OF_DAY);
        req.st_02_StarTime.st_5_minute = startTime.get(Calendar.MINUTE);
        req.st_02_StarTime.st_6_second = startTime.get(Calendar.SECOND);
        // 结束时间
        req.st_03_EndTime.st_0_year = endTime.get(Calendar.YEAR);
        req.st_03_EndTime.st_1_month = endTime.get(Calendar.MONTH) + 1;
        req.st_03_EndTime.st_2_day = endTime.get(Calendar.DAY_OF_MONTH);
        req.st_03_EndTime.st_4_hour = endTime.get(Calendar.HOUR_OF_DAY);
        req.st_03_EndTime.st_5_minute = endTime.get(Calendar.MINUTE);
        req.st_03_EndTime.st_6_second = endTime.get(Calendar.SECOND);

        req.st_04_Channel = 0;
        // Both channel and number are fixed at 0 for every search, including the follow-up
        // searches issued from the 6003 handler.
        req.st_06_Number = 0;
        MpsClient.SearchAlarmInfoByTime(sdkHandle, ByteConverter.structToBytes(req), 0);


    }

    /**
     * The dialog cannot be cancelled; the result handled under 5131 dismisses it and shows a
     * completion toast for "OPPtzAutoAdjust".
     */
    public void startPtzAutoAdjust() {
        LoadingDialog dialog = LoadingDialog.getInstance(view.getContext());
        dialog.setCancelable(false);
        dialog.show(FunSDK.TS("TR_Previewing_PTZ_Correcting"));//PTZ校正中..
        // Command 1450 with a 60000 ms timeout, so the dialog can stay up for up to a minute if no
        // answer arrives.
        FunSDK.DevCmdGeneral(sdkHandle, deviceSn, 1450,
                "OPPtzAutoAdjust", 0, 60000, null, -1, 0);//最长60秒
    }

    /**
     * Clears the cached gun-ball config so one device's settings are never sent to another,
     * creates a new config manager that reports to onStatus, and reloads the VR-follow flag for
     * this serial.
     */
    public void setDevice(String deviceSn) {
        this.deviceSn = deviceSn;
        gunBallLocateConfig = null;
        deviceConfig = DeviceConfigManager.initWithDeviceCallback(view.getContext(), this.getClass().getName(), deviceSn, this);
        isVrFollow = PreferenceHelper.getInstance(view.getContext()).getBoolean("is_support_vr_follow" + deviceSn, false);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        switch (msg.what) {
            // Takes a JSON string and passes its data.analysisSwitch map to the view when present.
            // A reply without a data object throws, and the exception is caught and printed.
            case 8935:
                if (msg.arg1 >= 0) {
                    if (!StringUtils.isStringNULL(msgContent.str)) {
                        LogUtils.printError("PtzPresenter","ex.srt:" + msgContent.str);
                        try {
                            com.alibaba.fastjson.JSONObject object = JSON.parseObject(msgContent.str);
                            com.alibaba.fastjson.JSONObject objData = object.getJSONObject("data");
                            if (objData.containsKey("analysisSwitch")){
                                Map analysisSwitch = (Map) objData.get("analysisSwitch");
                                view.onAiServiceStates(analysisSwitch);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Alarm search reply: arg3 is the record count and pData holds that many packed
            // strings read one after another.
            case 6003:
                try {
                    if (msgContent.arg3 <= 0) {
                        // 返回0条记录
                        publishAlarmGroup();
                    } else {
                        // The date stays "" if the kept record has no start time, and the group
                        // then takes that empty date.
                        String date = "";
                        AlarmInfo alarmInfo = null;
                        // One-element array so ByteConverter.readString can return the next read
                        // position; each string starts where the previous one ended.
                        int[] offset = new int[1];
                        offset[0] = 0;
                        for (int i = 0; i < msgContent.arg3; i++) {
                            String retString = ByteConverter.readString(msgContent.pData, offset[0], offset);
                            alarmInfo = new AlarmInfo();
                            // 解析失败时补齐开头的"{"再解析一次
                            boolean haveJson = alarmInfo.onParse(retString);
                            // A record that fails to parse is tried again with a leading "{"
                            // added; records that still fail are dropped.
                            if (!haveJson && alarmInfo.onParse("{" + retString)) {
                                haveJson = true;
                            }

                            // A record whose extended info carries non-empty user data is skipped,
                            // but it has already been assigned to alarmInfo, so it can still set
                            // the time for the next page.
                            if (haveJson) {// 需要判断是否是扩展报警，如果是扩展报警就跳过去
                                // 判断是否是扩展信息，如果是就过滤掉
                                if (null != alarmInfo.getExtInfo()) {
                                    String extuserData = alarmInfo.getExtUserData();
                                    if (null != extuserData && extuserData.length() > 0) {
                                        continue; // 如果是扩展报警信息跳过过滤掉
                                    }
                                }
                                if (AppUtils.isNotEmpty(alarmInfo.getStartTime())) {
                                    if (alarmInfo.getStartTime().split(" ").length > 0) {
                                        date = alarmInfo.getStartTime().split(" ")[0];
                                    }
                                }

                                // The group takes its date from the first record kept, and later
                                // pages only add to it.
                                if (pendingAlarmGroup == null) {
                                    pendingAlarmGroup = new AlarmGroup();
                                    pendingAlarmGroup.setDate(date);
                                }
                                pendingAlarmGroup.getInfoList().add(alarmInfo);
                            }
                        }


                        // Pages backwards through one day. The next search runs from midnight up
                        // to one second before the start of the last record read. For example, a
                        // last record at 14:30:00 gives a search from 00:00:00 to 14:29:59 of that
                        // day.
                        if (!AppUtils.isNotEmpty(alarmInfo.getStartTime())) {
                            publishAlarmGroup();
                            break;
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date dateEnd = sdf.parse(alarmInfo.getStartTime());
                            Calendar endTime = Calendar.getInstance();
                            endTime.setTime(dateEnd);
                            // For a record at 00:00:00, the end moves to 23:59:59 of the previous
                            // day, while the start becomes that earlier day's midnight plus the
                            // hour, minute and second fields set to zero. In other words both fall
                            // on the previous day, but the end is later, so the else branch
                            // decides only when end is not after start.
                            endTime.add(Calendar.SECOND, -1);

                            Calendar startTime = Calendar.getInstance();
                            startTime.setTime(dateEnd);
                            startTime.set(Calendar.HOUR_OF_DAY, 0);
                            startTime.set(Calendar.MINUTE, 0);
                            startTime.set(Calendar.SECOND, 0);

                            // If the end is not after the start, there is nothing left to search,
                            // so the collected group is published and cleared.
                            if (endTime.getTimeInMillis() > startTime.getTimeInMillis()) {
                                // 补搜索该设备该天的报警信息
                                searchAlarmInfo(startTime, endTime);
                            } else {
                                // 已经没有记录时，发出刷新列表的消息
                                if (pendingAlarmGroup != null) {
                                    List<AlarmInfo> infos = collectAlarmInfos();
                                    DataCenter.getInstance().setAlarmInfoList(infos);
                                    view.onAlarmInfoResult(pendingAlarmGroup.getDate(), DeviceTypeUtils.isSupportedType(DataCenter.getInstance().getDeviceType(deviceSn)));
                                    pendingAlarmGroup = null;
                                }
                            }
                        } catch (ParseException e) {
                            Log.e("AlarmSearch", "查询报警消息时，服务器返回的时间格式不对");
                            e.printStackTrace();
                            // A start time not in "yyyy-MM-dd HH:mm:ss" form ends the search with
                            // an empty result, and any group collected so far is dropped.
                            pendingAlarmGroup = null;
                            view.onAlarmInfoResult(null, false);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onAlarmInfoResult(null, false);
                }
                break;
            // General command result: the loading dialog is always dismissed first, then a
            // negative arg1 is handled as an error and a non-negative one is dispatched by the
            // command name in msgContent.str.
            case 5131:
                if (view != null && view.getContext() != null) {
                    LoadingDialog dialog = LoadingDialog.getInstance(view.getContext());
                    dialog.dismiss();
                }
                if (msg.arg1 < 0) {
                    // A gun-ball locate error is reported only for a save (1040) with a listener
                    // set. The listener is still told true, and a failed query (1042) is silent.
                    if ("Ptz.GunBallLocate".equals(msgContent.str)) {
                        if (msgContent.arg3 == 1040 && gunBallLocateConfig != null) {
                            try {
                                gunBallLocateConfig.put("Enable", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if(locateListener != null && msgContent.arg3 == 1040){
                            locateListener.onLocateResult(true);
                            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                        }
                    } else{
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                    }
                    // Returns early so an error never falls through to the success handling below.
                    return 0;
                }
                if ("OPPtzAutoAdjust".equals(msgContent.str)) {
                    if (view != null && view.getContext() != null) {
                        ToastUtil.showShortToast(view.getContext(), FunSDK.TS("TR_Preview_PTZ_Correction_Completed"), true);
                    }
                } else if ("OPScreenSwitchControl".equals(msgContent.str)) {
                    if (view != null && view.getContext() != null) {
                        // seq carries the screen state that was sent: 0 shows the screen-on toast,
                        // any other value the screen-off toast.
                        if (msgContent.seq == 0) { // 0:打开屏幕
                            ToastUtil.showShortToast(view.getContext(), FunSDK.TS("TR_Preview_Device_Screen_On"), true);
                        } else { // 1:关闭屏幕
                            ToastUtil.showShortToast(view.getContext(), FunSDK.TS("TR_Preview_Device_Screen_Off"), true);
                        }
                    }
                } else if ("Ptz.GunBallLocate".equals(msgContent.str)) {
                    // 1042：查询配置结果；1040：保存配置结果
                    if (msgContent.arg3 == 1042) {
                        if (msgContent.pData != null && msgContent.pData.length > 0) {
                            try {
                                JSONObject obj = new JSONObject(ByteConverter.bytesToString(msgContent.pData));
                                if (obj.has("Ptz.GunBallLocate")) {
                                    JSONArray array = obj.optJSONArray("Ptz.GunBallLocate");
                                    if (array != null && array.length() > 0) {
                                        // Only the first element of the config array is kept;
                                        // setGunBallLocate later changes and resends this same
                                        // object.
                                        gunBallLocateConfig = (JSONObject) array.get(0);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if(msgContent.arg3 == 1040){
                        if(view !=null && view.getContext() !=null){
                            PreferenceHelper.getInstance(view.getContext()).putBoolean("is_open_ptz_locate"+deviceSn,true);
                        }
                        if (locateListener != null) {
                            locateListener.onLocateResult(true);
                        }
                    }
                }
                break;
        }


        return 0;
    }

    /**
     * Stored under the current device only; isKeyMaskSwitchOn reads it back for the same serial.
     */
    public void setKeyMaskSwitch(boolean enable) {
        keyMaskSwitches.put(deviceSn, enable);
    }

    public void setTimingSleepSwitch(boolean enable) {
        timingSleepSwitches.put(deviceSn, enable);
    }

    /**
     * Maps the stored focus value to stepSize: the higher the focus, the smaller the step. Speeds
     * 0 and 1 share one table and speed 2 uses a wider one; any other speed leaves 0.0. For
     * example, focus 6.5 gives 0.5 at speed 1 and 0.75 at speed 2.
     */
    public final void updateStepSizeByFocus(String devSn, float focus) {
        int speed =PreferenceHelper.getInstance(view.getContext()).getInt("turn_around_speed" + devSn, 1);
        stepSize = 0.00;
        if (speed == 0 || speed == 1) {
            if(focus > 7){
                stepSize = 0.25;
            }else if(focus >= 6){
                stepSize = 0.50;
            }else if(focus >= 4){
                stepSize = 0.75;
            }else{
                stepSize = 1.00;
            }
        } else if (speed == 2) {
            if (focus>=8) {
                stepSize = 0.25;
            }else if (focus>=7){
                stepSize = 0.5;
            }else if (focus>=6){
                stepSize = 0.75;
            }else if (focus>=5){
                stepSize = 1.0;
            }else if (focus>=4){
                stepSize = 1.5;
            }else{
                stepSize = 2.0;
            }
        }
    }

    /**
     * A stored focus of 1 or more selects the focus tables. Otherwise speed alone decides: 0 gives
     * 0.5, 1 gives 1.0, 2 gives 2.0, and any other value gives 0.0, which controlPtz still raises
     * to one step.
     */
    public void updateStepSize() {
        updateStepSizeFor(deviceSn);
    }

    private void updateStepSizeFor(String devSn) {
        // Missing preferences default to focus 0.0 and speed 1, so a device with no settings moves
        // at stepSize 1.0.
        float focus = PreferenceHelper.getInstance(view.getContext()).getFloat("turn_around_step_length_multi" + devSn, 0.0f);
        if(focus >= 1) {
            updateStepSizeByFocus(devSn, focus);
        }else {
            int speed = PreferenceHelper.getInstance(view.getContext()).getInt("turn_around_speed" + devSn, 1);

            stepSize = 0.00;
            if (speed == 0) {
                stepSize = 0.50;
            } else if (speed == 1) {
                stepSize = 1.00;
            } else if (speed == 2) {
                stepSize = 2.00;
            }
        }
    }

    /**
     * The listener is stored before any branch runs, because the 1040 save reply in OnFunSDKResult
     * calls it later. The listener always receives true, whether locate is being opened or closed.
     */
    public void setGunBallLocate(boolean open, PtzLocateListener listener) {
        this.locateListener = listener;
        if (open) {
            // Devices with the two-sensor ability need the device-side config enabled first; other
            // devices only keep the flag in local preferences.
            if (FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                // With no cached config (requestGunBallLocate not yet answered), nothing is saved
                // and the listener is not called.
                if (gunBallLocateConfig != null) {
                    try {
                        // Only a config that explicitly holds Enable false is sent. It is changed
                        // in place to true and wrapped as
                        // {"Name":"Ptz.GunBallLocate","Ptz.GunBallLocate":[config]}.
                        if(gunBallLocateConfig.has("Enable") && !gunBallLocateConfig.getBoolean("Enable")){
                            if(view!=null && view.getContext()!=null){
                                LoadingDialog.getInstance(view.getContext()).show();
                            }
                            gunBallLocateConfig.put("Enable",true);
                            JSONObject params = new JSONObject();
                            params.put("Name", "Ptz.GunBallLocate");
                            JSONArray array = new JSONArray();
                            array.put(gunBallLocateConfig);
                            params.put("Ptz.GunBallLocate", array);
                            FunSDK.DevCmdGeneral(sdkHandle, deviceSn, 1040,
                                    "Ptz.GunBallLocate", 0, 8000, params.toString().getBytes(), -1, 0);
                            // Returns so the preference and the callback wait for the save reply
                            // instead of being set before the device confirms.
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached when the config is already enabled or has no Enable key, and also
                    // after a JSON error.
                    PreferenceHelper.getInstance(view.getContext()).putBoolean("is_open_ptz_locate"+deviceSn,true);
                    if (locateListener != null) {
                        locateListener.onLocateResult(true);
                    }
                }
            } else {
                PreferenceHelper.getInstance(view.getContext()).putBoolean("is_open_ptz_locate"+deviceSn,true);
                if (locateListener != null) {
                    locateListener.onLocateResult(true);
                }
            }
        } else {
            // Closing never contacts the device; only the local flag read by isPtzLocateOpen is
            // cleared.
            PreferenceHelper.getInstance(view.getContext()).putBoolean("is_open_ptz_locate"+deviceSn,false);
            if (locateListener != null) {
                locateListener.onLocateResult(true);
            }
        }
    }

    public void requestAnalysisSwitch() {
        FunSDK.SysAIService(sdkHandle, buildAnalysisSwitchParams(), 1);
    }

    /**
     * Produces
     * {"timeout":5000,"http_params":{"url":...,"method":"POST","content":{"sn":deviceSn}}} for the
     * current device.
     */
    public final String buildAnalysisSwitchParams(){
        com.alibaba.fastjson.JSONObject jsonName = new com.alibaba.fastjson.JSONObject();
        jsonName.put("timeout", 5000);

        com.alibaba.fastjson.JSONObject jsonHttpParams = new com.alibaba.fastjson.JSONObject();
        jsonHttpParams.put("url", "aisvr/v2/gateway/api/device/analysis/switch/get");
        jsonHttpParams.put("method", "POST");

        com.alibaba.fastjson.JSONObject jsonContent = new com.alibaba.fastjson.JSONObject();
        jsonContent.put("sn",deviceSn);
        jsonHttpParams.put("content",jsonContent);

        jsonName.put("http_params",jsonHttpParams);
        return jsonName.toJSONString();
    }

    /**
     * Keeps the latest ChannelSystemFunction and stores the lowest channel among 0, 1 and 2 that
     * supports direction control, or 0 when none does. The value is saved per device id and read
     * by getPtzChannelId.
     */
    public AbilityManager.AbilityListener channelFunctionListener = new AbilityManager.AbilityListener() {
        @Override
        public boolean onAbilityResult(String id, int channel, Object result, boolean isSdcard) {
            if (result instanceof ChannelSystemFunction) {
                channelFunction = (ChannelSystemFunction) result;
                int channelId = 0;
                if (channelFunction.isSupport("SupportPTZDirectionControl", 0)) {
                    channelId = 0;
                } else if (channelFunction.isSupport("SupportPTZDirectionControl", 1)) {
                    channelId = 1;
                } else if (channelFunction.isSupport("SupportPTZDirectionControl", 2)) {
                    channelId = 2;
                }
                PreferenceHelper.getInstance(view.getContext()).putInt("support_ptz_channel_id" + id, channelId);
            }
            // Returns false on every call, including for results of other types.
            return false;
        }
    };

    /**
     * Shown as the tip dialog's click handler; nothing happens for users without modify-config
     * permission.
     */
    private void onTipClick(View v) {
        if (DataCenter.getInstance().hasModifyConfigPermission(deviceSn)) {
            view.onRequestRefresh();
        }
    }

    /**
     * Publishes the collected group under its date and clears it; with none collected, reports
     * no alarms.
     */
    private void publishAlarmGroup() {
        if (pendingAlarmGroup != null) {
            List<AlarmInfo> infos = collectAlarmInfos();
            DataCenter.getInstance().setAlarmInfoList(infos);
            view.onAlarmInfoResult(pendingAlarmGroup.getDate(), DeviceTypeUtils.isSupportedType(DataCenter.getInstance().getDeviceType(deviceSn)));
            pendingAlarmGroup = null;
        } else {
            view.onAlarmInfoResult(null, false);
        }
    }

    /**
     * Precondition: pendingAlarmGroup is set and its list is not empty, because the last record's
     * start time is read directly. Call records are loaded from that time, and for each one the
     * first alarm with the same id is found; if its event is "LocalAlarm", it becomes
     * "TYPE_RECEIVED_CALL".
     */
    public final List<AlarmInfo> collectAlarmInfos() {
        List<AlarmInfo> list = pendingAlarmGroup.getInfoList();
        int size = list.size();
        // The last record's start time is the earliest in the group if the server returns newest
        // first, which the backward paging in the 6003 handler assumes.
        String startTime = list.get(size-1).getStartTime();

        Context context = view.getContext();
        List<CallRecord> aiIds = CallRecordDao2.queryCallRecords(context, deviceSn, startTime);
        int voiceSize = aiIds.size();
        for (int i = 0; i < voiceSize; i++) {
            String id = String.valueOf(aiIds.get(i).getAlarmId());

            // The outer loop stops after the first match, so each call record relabels at most one
            // alarm; the list is changed in place and returned.
            for (int j = 0; j < size; j++) {
                int alarmSize	 = list.size();
                boolean tag = false;
                for (int k = 0; k < alarmSize; k++) {
                    if (StringUtils.contrast(id,list.get(k).getId())) {
                        if (StringUtils.contrast(list.get(k).getEvent(),"LocalAlarm")){
                            list.get(k).setEvent("TYPE_RECEIVED_CALL");
                        }
                        tag = true;
                        break;
                    }
                }
                if (tag == true) {
                    break;
                }
            }
        }
        return list;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    /**
     * Returns the device type from DataCenter, the same value the 6003 handler passes to
     * DeviceTypeUtils.isSupportedType.
     */
    public int getDeviceStatus() {
        int deviceStatus = DataCenter.getInstance().getDeviceType(deviceSn);
        return deviceStatus;
    }

    /**
     * Results are reported through onStatus by key, and only Detect.DetectTrack and its bypass
     * form are handled there.
     */
    public void requestHumanDetection() {
        deviceConfig.getConfigFull("Detect.HumanDetection", 0, HumanDetectionBean.class, true, false);
    }

    /**
     * Channel -1 is passed here, while the other config requests use channel 0.
     */
    public void requestDetectTrack() {
        deviceConfig.getConfigFull("Detect.DetectTrack", -1, DetectTrackBean.class, true, false);
    }

    @Override
    public void onProgress(String s, int i) {

    }

    @Override
    public void onMessage(Message msg, MsgContent msgContent) {

    }

    @Override
    public void onSendMsg(int msgId) {

    }

    /**
     * Fills the caches that setPrivacyMaskEnabled and onStatus read; OneKeyMaskVideo uses a send
     * with a 5000 ms timeout and TimingSleep uses the full get.
     */
    public void requestPrivacyConfigs() {
        deviceConfig.sendConfigGet("General.OneKeyMaskVideo", 0, 5000, OPOneKeyMaskVideoBean.class, true, false);
        deviceConfig.getConfigFull("General.TimingSleep", 0, TimingSleepBean.class, true, false);
    }

    /**
     * Command 1042 reads the config; the 5131 handler caches its first element in
     * gunBallLocateConfig.
     */
    public void requestGunBallLocate() {
        FunSDK.DevCmdGeneral(sdkHandle, deviceSn, 1042,
                "Ptz.GunBallLocate", 0, 8000, null, -1, 0);
    }

    /**
     * Defaults to channel 0 until channelFunctionListener has stored a value for this serial.
     */
    public int getPtzChannelId() {
        int channelId = PreferenceHelper.getInstance(view.getContext()).getInt("support_ptz_channel_id" + deviceSn, 0);
        return channelId;
    }

    /**
     * Passes the current handle, which is 0 on first use, and keeps the id returned.
     */
    public final void initSdkId() {
        sdkHandle = FunSDK.GetId(sdkHandle, this);
    }

    /**
     * Without a channel ability result yet, it reports false.
     */
    public final boolean hasPtzDirectionSupport() {
        if (channelFunction != null
                && (channelFunction.isSupport("SupportPTZDirectionControl", 0)
                || channelFunction.isSupport("SupportPTZDirectionControl", 1)
                || channelFunction.isSupport("SupportPTZDirectionControl", 2))) {
            return true;
        }
        return false;
    }

    public boolean isPtzDirectionSupported(int channelId) {
        if (channelFunction != null) {
            return channelFunction.isSupport("SupportPTZDirectionControl",
                    channelId);
        }
        return false;
    }

    public boolean isVrFollowActive() {
        return isVrFollow && view.isMultiLens();
    }

    /**
     * code 0 refreshes the view from the cached bean for the reported key. code 1 shows the
     * not-previewing tip for the privacy keys, or re-reads the detect-track bean.
     */
    @Override
    public void onStatus(String key, int code) {
        if (code == 0) {
            // The bypass@ form of the key is handled the same as the plain key.
            if (StringUtils.contrast("Detect.DetectTrack", key) || StringUtils.contrast("bypass@Detect.DetectTrack", key)) {
                Object obj = deviceConfig.getCachedValue(key);
                if (obj instanceof DetectTrackBean) {
                    detectTrackBean = (DetectTrackBean) obj;
                    if (view.isFragmentActive()) {
                        view.onDetectTrackResult(detectTrackBean);
                    }
                }
            }
            // Both privacy keys drive the same view flag, so whichever arrives last decides what
            // is shown.
            if (StringUtils.contrast(key,"General.OneKeyMaskVideo")) {
                if (FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportOneKeyMaskVideo") > 0) {
                    OPOneKeyMaskVideoBean maskBean = (OPOneKeyMaskVideoBean) deviceConfig.getCachedValue(key);
                    if(maskBean != null){
                        view.onOneKeyMaskState(maskBean.isEnable());
                    }
                }
            }

            if (StringUtils.contrast(key,"General.TimingSleep")) {
                if (FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportTimingSleep") > 0) {
                    TimingSleepBean sleepBean = (TimingSleepBean) deviceConfig.getCachedValue(key);
                    if(sleepBean != null){
                        view.onOneKeyMaskState(sleepBean.isEnable());
                    }
                }
            }
        } else if (code == 1) {
            // The tip is shown unless a cached bean for this key exists and is disabled; a missing
            // bean or a missing ability still shows it.
            if (StringUtils.contrast(key, "General.OneKeyMaskVideo") || StringUtils.contrast(key, "General.TimingSleep")) {
                // Checked because the device name and abilities below all depend on the serial.
                if (deviceSn == null) return;
                boolean show = true;
                if (StringUtils.contrast(key, "General.TimingSleep")) {
                    if (FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportTimingSleep") > 0) {
                        TimingSleepBean sleepBean = (TimingSleepBean) deviceConfig.getCachedValue(key);
                        if (sleepBean != null && !sleepBean.isEnable()) {
                            show = false;
                        }
                    }
                }
                if (StringUtils.contrast(key, "General.OneKeyMaskVideo")) {
                    if (FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportOneKeyMaskVideo") > 0) {
                        OPOneKeyMaskVideoBean maskBean = (OPOneKeyMaskVideoBean) deviceConfig.getCachedValue(key);
                        if (maskBean != null && !maskBean.isEnable()) {
                            show = false;
                        }
                    }
                }
                String tips = String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.getDeviceName(deviceSn));
                if (show) {
                    DialogHelper.showTipDialog(view.getContext(), tips, v -> onTipClick(v), false);
                }
            } else if (StringUtils.contrast("Detect.DetectTrack", key) || StringUtils.contrast("bypass@Detect.DetectTrack", key)) {
                // Cast without an instanceof check, unlike the code 0 branch.
                detectTrackBean = (DetectTrackBean) deviceConfig.getCachedValue(key);
                if (detectTrackBean != null && view.isFragmentActive()) {
                    view.onDetectTrackResult(detectTrackBean);
                }
            }

        }
    }

    /**
     * Reads the flag written by setGunBallLocate and by the 1040 save reply.
     */
    public boolean isPtzLocateOpen() {
        return PreferenceHelper.getInstance(view.getContext()).getBoolean("is_open_ptz_locate"+ deviceSn,false);
    }

    public boolean supportsBallTelescopic() {
        return FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportBallTelescopic") > 0
                && DataCenter.getInstance().hasModifyConfigPermission(deviceSn);
    }

    public boolean supportsDetectTrackWatchPoint() {
        boolean setWatchPoint = FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportSetDetectTrackWatchPoint") > 0;
        boolean isSupportDetectTrack = FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportDetectTrack") > 0;
        return DataCenter.getInstance().hasModifyConfigPermission(deviceSn) && isSupportDetectTrack && setWatchPoint;
    }

    /**
     * With no stored switch for this device, the result follows intercom permission alone; with
     * one stored, both must be true.
     */
    public boolean isKeyMaskSwitchOn() {
        if (keyMaskSwitches != null && keyMaskSwitches.containsKey(deviceSn)) {
            return Boolean.TRUE.equals(keyMaskSwitches.get(deviceSn)) && DataCenter.getInstance().hasIntercomPermission(deviceSn);
        }
        return DataCenter.getInstance().hasIntercomPermission(deviceSn);
    }

    /**
     * Defaults to false when no switch has been stored for this device.
     */
    public boolean isTimingSleepSwitchOn() {
        return timingSleepSwitches != null
                && timingSleepSwitches.containsKey(deviceSn)
                && Boolean.TRUE.equals(timingSleepSwitches.get(deviceSn))
                && DataCenter.getInstance().hasModifyConfigPermission(deviceSn);
    }

    public boolean supportsOneKeyMask() {
        return DataCenter.getInstance().hasModifyConfigPermission(deviceSn)
                && FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportOneKeyMaskVideo") > 0;
    }

    /**
     * The key is the serial followed by "0", so only one fixed entry is checked per device.
     */
    public boolean isSinglePipEnabled() {
        return PreferenceHelper.getInstance(view.getContext()).getBoolean("is_single_pip"+deviceSn+"0",false);
    }

    /**
     * Called from setGunBallLocate and OnFunSDKResult; every call in this class passes true.
     */
    public interface PtzLocateListener {
        void onLocateResult(boolean locate);
    }
}
