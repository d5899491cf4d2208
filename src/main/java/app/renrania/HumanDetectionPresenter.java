/*
 * Loads and saves a device's human, motion and face detection settings for HumanDetectionView,
 * either per channel or for the whole device. Every request goes out through FunSDK under
 * sdkHandle, and every reply comes back to OnFunSDKResult, which parses it into a field and, for
 * several replies, sends the next request. The rule-limit reply triggers the human detection and
 * track reads. The motion reply triggers SystemFunction, which can lead to the per-channel face
 * ability query and then the face detection read. Getters read the cached fields and return false
 * or 0 until the matching reply is parsed. Setters change only the cached beans, the save methods
 * send them back, and release undoes the constructor's registrations.
 */
package app.renrania;

import app.common.LogUtils;
import convert.ByteConverter;
import ability.AbilityManager;
import app.ui.ErrorHandler;
import app.view.HumanDetectionView;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.main.DataCenter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 人形检测视图的Presenter，负责人形检测配置和设备交互
 */
public class HumanDetectionPresenter implements IFunSDKResult,
        AbilityManager.AbilityListener {

    public int sdkHandle;
    public String deviceSn;
    public boolean isChannelMode;
    public int channelIndex;
    public JSONObject faceDetectJson;
    public HumanDetectionView view;
    public SystemFunctionBean systemFunction;
    public HumanDetectionBean humanDetection;
    public DetectTrackBean detectTrack;
    public ChannelHumanRuleLimitBean ruleLimit;
    public AlarmInfoBean alarmInfo;
    public AbilityManager abilityManager;

    public HumanDetectionPresenter(HumanDetectionView view, boolean isChannelMode) {
        this.view = view;
        // GetId ties this object to the returned handle, and every request below uses that handle
        // so its reply reaches OnFunSDKResult.
        sdkHandle = FunSDK.GetId(sdkHandle, this);
        this.isChannelMode = isChannelMode;
        deviceSn = DataCenter.getInstance().getDeviceId();
        // The channel index comes from the DataCenter value returned by getAlarmLevel. It selects
        // the channel in every channel-mode request and in the names built by getFullName.
        channelIndex = DataCenter.getInstance().getAlarmLevel();
        abilityManager = AbilityManager.getInstance();
        abilityManager.addListener(this);
    }

    /**
     * 获取人形检测规则限制
     */
    public void getRuleLimitRequest() {
        // Channel mode asks for the channel-qualified limit name and whole-device mode asks for
        // HumanRuleLimit. Both replies arrive as 5131 and go through the same parsing.
        if (isChannelMode) {
            FunSDK.DevCmdGeneral(sdkHandle, deviceSn, 1362,
                    HandleConfigData.getFullName("ChannelHumanRuleLimit", channelIndex), channelIndex, 5000, null, -1, 0);
        } else {
            FunSDK.DevCmdGeneral(sdkHandle, deviceSn, 1360, "HumanRuleLimit", -1, 8000, null, -1, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any reply with a negative arg1, for a read or a write, is reported to the view as a
        // failed save and shown by ErrorHandler. No field is updated in that case.
        if (msg.arg1 < 0) {
            if (view != null)
                view.onSaveResult(false);
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what) {
            // 设置配置结果
            case 5129:
                // saveHumanDetection sends the plain name in whole-device mode and the
                // channel-qualified name in channel mode, so both count as a human detection save.
                if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                    if (view != null)
                        view.onSaveResult(true);
                } else if (StringUtils.contrast(HandleConfigData.getFullName("Detect.HumanDetection", channelIndex), msgContent.str)) {
                    if (view != null)
                        view.onSaveResult(true);
                } else if (StringUtils.contrast(msgContent.str, "Detect.MotionDetect")
                        || StringUtils.contrast(msgContent.str, "Detect.FaceDetection")) {
                    // Motion and face saves report success for a non-negative arg1, so an arg1 of
                    // 0 is reported as success.
                    if (view != null)
                        view.onAlarmSaveResult(msg.arg1 >= 0);
                }

                break;
            // 获取配置结果
            case 5128:
                if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                    if (msgContent.pData != null) {
                        HandleConfigData handleConfigData = new HandleConfigData();
                        if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), HumanDetectionBean.class)) {
                            humanDetection = (HumanDetectionBean) handleConfigData.getObj();
                            // The view hears success only when at least one pedestrian rule
                            // exists. A missing payload, a failed parse or an empty rule list
                            // falls through to the false report below.
                            if (humanDetection != null && !humanDetection.getPedRules().isEmpty() && view != null) {
                                view.onRenraNiaResult(true);
                                return 0;
                            }
                        }
                    }

                    if (view != null)
                        view.onRenraNiaResult(false);

                } else if (StringUtils.contrast(msgContent.str, "Detect.DetectTrack") || StringUtils.contrast(msgContent.str, "bypass@Detect.DetectTrack")) {
                    if (msgContent.pData != null) {
                        HandleConfigData data = new HandleConfigData();
                        try {
                            if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), DetectTrackBean.class)) {
                                detectTrack = (DetectTrackBean) data.getObj();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "SystemFunction")) {
                    if (msgContent.pData != null) {
                        HandleConfigData data = new HandleConfigData();
                        try {
                            if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                                systemFunction = (SystemFunctionBean) data.getObj();
                                // The face ability query is sent only in channel mode, and only
                                // when AbilityManager reports SupportPeaInHumanPed for this
                                // channel.
                                if (isChannelMode && abilityManager.checkAbility(deviceSn, channelIndex, "SupportPeaInHumanPed")) {
                                    requestFaceDetectAbility();
                                }
                                if (systemFunction != null) {
                                    requestSystemInfo();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (StringUtils.contrast(msgContent.str, "Detect.FaceDetection")) {
                    if (msgContent.pData != null) {
                        LogUtils.printError("dev", ByteConverter.bytesToString(msgContent.pData));
                        // The face config is kept as a raw fastjson object rather than a bean.
                        // That lets saveFaceDetect edit the nested entry named by its Name field
                        // and send the whole object back.
                        faceDetectJson = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData));
                        view.onFaceDetectResult(true, faceDetectJson);
                    }

                } else if ("Detect.MotionDetect".equals(msgContent.str)) {
                    HandleConfigData<AlarmInfoBean> configHandleCfgData = new HandleConfigData<>();
                    // If the payload is missing or cannot be parsed, alarmInfo keeps any value
                    // from an earlier reply, and that older config is what gets reported below.
                    if (msgContent.pData != null && configHandleCfgData.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        alarmInfo = configHandleCfgData.getObj();
                    }
                    if (alarmInfo != null) {
                        // Device levels are folded onto three values: 1 or 2 become 1, 3 or 4
                        // become 3, 5 or 6 become 6, and anything else becomes -1. For example, a
                        // device level of 4 is shown as 3 and later saved as 3, because the folded
                        // value stays in alarmInfo.
                        switch (alarmInfo.Level) {
                            case 1:
                            case 2:
                                alarmInfo.Level = 1;
                                break;
                            case 3:
                            case 4:
                                alarmInfo.Level = 3;
                                break;
                            case 5:
                            case 6:
                                alarmInfo.Level = 6;
                                break;
                            default:
                                alarmInfo.Level = -1;
                                break;
                        }
                        view.onMotionDetectResult(alarmInfo.Enable, alarmInfo.EventHandler.RecordEnable, alarmInfo.EventHandler.SnapEnable,
                                alarmInfo.EventHandler.MessageEnable,
                                alarmInfo.EventHandler.MessageEnable, alarmInfo.Level);
                        // SystemFunction is requested only after a motion reply, so the face
                        // detection chain runs only once requestMotionAndNetwork has been called.
                        requestSystemFunction();
                    }
                }
                break;
            // 通用命令结果
            case 5131: {
                if (StringUtils.contrast(msgContent.str, "HumanRuleLimit")
                        || StringUtils.contrast(msgContent.str, HandleConfigData.getFullName("ChannelHumanRuleLimit", channelIndex))) {
                    HandleConfigData handleConfigData = new HandleConfigData();
                    // A parsed limit starts the reads of Detect.HumanDetection and of the track
                    // config. If parsing fails, neither is requested and the view is told
                    // detection is unavailable.
                    if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), ChannelHumanRuleLimitBean.class)) {
                        ruleLimit = (ChannelHumanRuleLimitBean) handleConfigData.getObj();
                        FunSDK.DevGetConfigByJson(sdkHandle, deviceSn, "Detect.HumanDetection",
                                4096, channelIndex, 8000, 0);
                        if (isChannelMode) {
                            // Channel mode reads the track config through the bypass@ name for
                            // this channel. Whole-device mode reads the plain name with channel
                            // -1, and the 5128 branch accepts both.
                            FunSDK.DevGetConfigByJson(sdkHandle, deviceSn, "bypass@Detect.DetectTrack",
                                    4096, channelIndex, 8000, 0);
                        } else {
                            FunSDK.DevGetConfigByJson(sdkHandle, deviceSn, "Detect.DetectTrack",
                                    4096, -1, 8000, 0);
                        }
                    } else {
                        if (view != null)
                            view.onRenraNiaResult(false);
                    }

                } else if (msgContent.str.equals("ChannelSystemFunction@SupportFaceDetectV2")) {
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(ByteConverter.bytesToString(msgContent.pData));
                        if (jsonObject.has("ChannelSystemFunction@SupportFaceDetectV2")) {
                            JSONArray array = jsonObject.getJSONArray("ChannelSystemFunction@SupportFaceDetectV2");
                            // The array holds one flag per channel. With [1, 0] and channelIndex 0
                            // the face config is requested; with channelIndex 1 or 2 nothing is
                            // sent and faceDetectJson stays null.
                            int supportAI[] = new int[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                supportAI[i] = array.getInt(i);
                            }
                            if (channelIndex < supportAI.length && supportAI[channelIndex] == 1) {
                                FunSDK.DevGetConfigByJson(sdkHandle, deviceSn, "Detect.FaceDetection",
                                        4096, channelIndex, 5000, 0);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * @return 是否支持车辆人形检测
     */
    public boolean hasVehicleType() {
        if (humanDetection == null) {
            return false;
        }
        int value = humanDetection.getObjectType();
        // Object type 2 or 3 counts as vehicle support. A type of 3 also passes hasHumanType, so
        // it satisfies both checks.
        if (value == 2 || value == 3) {
            return true;
        }
        return false;
    }

    /**
     * @return 返回人形规则获取结果
     */
    public ChannelHumanRuleLimitBean getRuleLimit() {
        return ruleLimit;
    }

    /**
     * 是否支持人形
     */
    public boolean hasHumanType() {
        if (humanDetection == null) {
            return false;
        }

        int value = humanDetection.getObjectType();
        // Types 1 and 3 count as human support.
        if (value == 1 || value == 3) {
            return true;
        }
        return false;
    }

    /**
     * @return 人形检测配置
     */
    public HumanDetectionBean getHumanDetection() {
        return humanDetection;
    }

    /**
     * 获取人形规则类型
     */
    public int getPedRuleType() {
        // Only the first pedestrian rule is read. 0 is returned when there is no config or no
        // rule, which looks the same to callers as a rule whose type is 0.
        if (humanDetection == null || humanDetection.getPedRules().isEmpty()) {
            return 0;
        }

        return humanDetection.getPedRules().get(0).getRuleType();
    }

    /**
     * 请求获取系统功能
     */
    public void requestSystemFunction() {
        // Does nothing in whole-device mode, so there the SystemFunction reply never arrives and
        // the face detection chain that follows it never starts.
        if (isChannelMode) {
            FunSDK.DevGetConfigByJson(sdkHandle, deviceSn, "SystemFunction",
                    4096, -1, 5000, 0);
        }
    }

    /**
     * Called from the SystemFunction reply handler, and sends nothing outside channel mode.
     */
    public void requestSystemInfo() {
        if (isChannelMode) {
            FunSDK.DevGetConfigByJson(sdkHandle, deviceSn, "SystemInfo",
                    4096, -1, 5000, 100);
        }
    }

    /**
     * 是否支持智能警戒区域检测
     */
    public boolean isSupportArea() {
        // Returns false until the rule-limit reply has been parsed.
        if (ruleLimit != null) {
            return ruleLimit.isSupportArea();
        }
        return false;
    }

    /**
     * 是否人形检测开关
     */
    public boolean isRenraNiaEnabled() {
        if (humanDetection != null) {
            return humanDetection.isEnable();
        }
        return false;
    }

    /**
     * 判断设备是否支持警戒线
     */
    public boolean isSupportLine() {
        if (ruleLimit != null) {
            return ruleLimit.isSupportLine();
        }
        return false;
    }

    /**
     * 判断是否支持人形的移动侦测告警
     */
    public boolean isMotionHumanSupported() {
        if (isChannelMode) {
            // Channel mode needs both the channel ability and modify permission for the device.
            // Whole-device mode checks only the device ability value.
            if (abilityManager != null && abilityManager.checkAbility(deviceSn, channelIndex, "AlarmFunction/MotionHumanDection")) {
                return DataCenter.getInstance().hasModifyConfigPermission(deviceSn);
            }
        } else {
            if (FunSDK.GetDevAbility(deviceSn, "AlarmFunction/MotionHumanDection") > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取整体人形规则开关状态
     */
    public boolean isPedRuleEnabled() {
        // As in getPedRuleType, only the first pedestrian rule decides the result.
        if (humanDetection != null && !humanDetection.getPedRules().isEmpty()) {
            return humanDetection.getPedRules().get(0).isEnable();
        }
        return false;
    }

    /**
     * 是否显示人形检测轨迹
     */
    public boolean isHumanShowTrack() {
        if (humanDetection != null) {
            return humanDetection.isShowTrack();
        }
        return false;
    }

    /**
     * 是否多算法合并
     */
    public boolean isMultiAlgoCombined() {
        if (ruleLimit == null) {
            return false;
        }
        if (FunSDK.GetDevAbility(deviceSn, "AlarmFunction/MultiAlgoCombinePed") > 0) {
            // Needs the device ability and a rule-limit object type string exactly equal to 0x3.
            // This is a string comparison, so other spellings of the same number do not match.
            return ruleLimit.getDwLowObjectType().equals("0x3");
        }
        return false;
    }

    /**
     * 判断人形检测的轨迹跟踪是否开启
     */
    public boolean isDetectTrackEnabled() {
        // Counts as enabled only when the parsed value equals 1.
        return detectTrack != null && detectTrack.getEnable() == 1;
    }

    /**
     * 规则限制中是否显示轨迹
     */
    public boolean isRuleShowTrack() {
        if (ruleLimit != null) {
            return ruleLimit.isShowTrack();
        }
        return false;
    }

    /**
     * 请求获取移动侦测和 NetWork.PMS 配置
     */
    public void requestMotionAndNetwork() {
        // The motion reply leads to the SystemFunction request, so calling this starts the face
        // detection chain in channel mode.
        FunSDK.DevGetConfigByJson(sdkHandle, deviceSn, "Detect.MotionDetect",
                4096, channelIndex, 5000, 0);
        FunSDK.DevGetConfigByJson(sdkHandle, deviceSn, "NetWork.PMS",
                4096, -1, 5000, 0);
    }

    /**
     * 请求获取各通道是否支持人脸检测
     */
    public void requestFaceDetectAbility() {
        // The reply is a 5131 message that carries a per-channel support array under this same
        // name.
        FunSDK.DevCmdGeneral(sdkHandle, deviceSn, 1362, "ChannelSystemFunction@SupportFaceDetectV2", 4096, 5000, null, -1, 0);
    }

    public void release() {
        // Undoes both registrations made in the constructor.
        FunSDK.UnRegUser(sdkHandle);
        if (abilityManager != null) {
            abilityManager.removeListener(this);
        }
    }

    /**
     * 配置移动侦测
     */
    public boolean saveMotionDetect() {
        // Returns false without sending when no motion config has been loaded. True means only
        // that the request was sent; the outcome arrives later through onAlarmSaveResult.
        if (alarmInfo == null) {
            return false;
        }
        FunSDK.DevSetConfigByJson(sdkHandle, deviceSn, "Detect.MotionDetect",
                HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", channelIndex), "0x08", alarmInfo), channelIndex, 8000, -1);
        return true;
    }

    /**
     * 配置人形
     */
    public boolean saveHumanDetection() {
        if (humanDetection == null) {
            return false;
        }
        // The command name depends on the mode, but the payload is always wrapped under the
        // channel-qualified name. The 5129 branch accepts either command name.
        FunSDK.DevSetConfigByJson(sdkHandle, deviceSn,
                isChannelMode ? HandleConfigData.getFullName("Detect.HumanDetection", channelIndex) : "Detect.HumanDetection",
                HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanDetection", channelIndex), "0x08", humanDetection),
                channelIndex, 8000, 0);
        return true;
    }

    /**
     * 配置人脸检测
     */
    public void saveFaceDetect(boolean enable) {
        if (faceDetectJson == null) {
            return;
        }

        try {
            // The top-level Name value is the key of the nested config object, and MessageEnable
            // is set to true on every save. A missing key throws, the exception is caught, and
            // nothing is sent.
            String name = faceDetectJson.getString("Name");
            JSONObject jSONObject = faceDetectJson.getJSONObject(name);
            jSONObject.put("Enable", enable);
            jSONObject.getJSONObject("EventHandler").put("MessageEnable", true);
            FunSDK.DevSetConfigByJson(sdkHandle, deviceSn, "Detect.FaceDetection",
                    faceDetectJson.toJSONString(), channelIndex, 5000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置人形检测开关状态
     */
    public void setHumanEnable(boolean enable) {
        // Setters change only the cached bean; nothing reaches the device until saveHumanDetection
        // is called.
        if (humanDetection != null) {
            humanDetection.setEnable(enable);
        }
    }

    public void setHumanDetection(HumanDetectionBean humanDetectionBean) {
        // Replaces the cached config outright, so the next save sends this bean.
        humanDetection = humanDetectionBean;
    }

    /**
     * 设置人形规则检测的开关
     */
    public void setPedRuleEnable(boolean enable) {
        if (humanDetection != null && !humanDetection.getPedRules().isEmpty()) {
            humanDetection.getPedRules().get(0).setEnable(enable);
        }
    }

    public void setPedRuleType(int type) {
        // As in setPedRuleEnable, only the first rule changes, and an empty rule list is left as
        // it is.
        if (humanDetection != null && !humanDetection.getPedRules().isEmpty()) {
            humanDetection.getPedRules().get(0).setRuleType(type);
        }
    }

    /**
     * 设置是否显示人形检测轨迹
     */
    public void setShowTrack(boolean checked) {
        if (humanDetection != null) {
            humanDetection.setShowTrack(checked);
        }
    }

    @Override
    public boolean onAbilityResult(String feature, int status, Object object,
                                   boolean isSupport) {
        // Ability results are not used here; abilities are read on demand through isSupport and
        // GetDevAbility.
        return false;
    }

}
