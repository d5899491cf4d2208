/*
 * Loads and saves a device's detection settings through FunSDK, keeping the parsed results in
 * public fields that the UI edits and writes back. Each request method asks for one named config,
 * and replies arrive asynchronously in OnFunSDKResult. That handler parses them into currentInfo,
 * infoList, humanDetection or voiceTipType and passes them to the DetectListener. The setters
 * change a flag on currentInfo and then call saveDetectConfig, so a detect config must be loaded
 * first or they do nothing. detectType must name the config being edited, because saving picks its
 * payload shape from it.
 */
package app.detect.config;

import app.ui.ErrorHandler;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.EventHandler;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.lib.sdk.entity.BaseInfoBean;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

import convert.ByteConverter;
import detectui.DetectListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectConfigPresenter implements IFunSDKResult {
    /**
     * Filled from voiceTipType when an Ability.VoiceTipType reply parses, and searched by voice
     * enum to find the text for the current voice.
     */
    public List<VoiceTipBean> voiceTips;
    public VoiceTipTypeBean voiceTipType;
    public HumanDetectionBean humanDetection;
    /**
     * The entry all setters edit: the first element of infoList for list-shaped configs, or the
     * single parsed object for MotionDetect and VolumeDetection.
     */
    public BaseInfoBean currentInfo;
    /**
     * Holds the whole list from the last list-shaped reply, so saving can write back entries other
     * than the edited first one.
     */
    public List<BaseInfoBean> infoList;
    /**
     * Decides how saveDetectConfig shapes its payload and which branch setMotionEnable takes; it
     * is not updated by incoming replies.
     */
    public String detectType = "Detect.MotionDetect";
    /**
     * Used only when requesting Ability.VoiceTipType; the other requests pass fixed channels.
     */
    public int channel = -1;
    public String devSn;
    public int sdkHandle;
    public DetectListener listener;

    public DetectConfigPresenter(String sn, DetectListener listener) {
        this.devSn = sn;
        this.listener = listener;
        // Registers this object with FunSDK; the returned handle goes into every get and set call,
        // so their replies come back through OnFunSDKResult.
        this.sdkHandle = FunSDK.RegUser(this);
    }

    /** Undoes the constructor's registration, so no reply reaches the closed screen. */
    public void release() {
        FunSDK.UnRegUser(sdkHandle);
    }

    public void setDetectType(String detectType) {
        this.detectType = detectType;
    }

    /**
     * Sets SnapEnable and keeps bit 0 of the hex SnapShotMask in step, leaving the other bits
     * alone: a mask of 6 becomes 7 when enabling, and 7 becomes 6 when disabling.
     */
    public void setSnapEnable(boolean snapEnable) {
        String shotMask;
        if (currentInfo != null) {
            EventHandler event = currentInfo.EventHandler;
            event.SnapEnable = snapEnable;
            if (snapEnable) {
                shotMask = ByteConverter.intToHex(
                        ByteConverter.hexToInt(event.SnapShotMask)
                                | 0x01);
            } else {
                shotMask = ByteConverter.intToHex(
                        ByteConverter.hexToInt(event.SnapShotMask)
                                & 0xfffffffe);
            }
            event.SnapShotMask = shotMask;
            saveDetectConfig();
        }
    }

    public void setAlarmOutEnable(boolean alarmoutEnable) {
        if (currentInfo == null) {
            return;
        }
        currentInfo.EventHandler.AlarmOutEnable = alarmoutEnable;
        saveDetectConfig();
    }

    /**
     * Uses the same bit-0 handling as setSnapEnable, applied to RecordMask; a mask of 4 becomes 5
     * when enabling.
     */
    public void setRecordEnable(boolean recordEnable) {
        if (currentInfo != null) {
            EventHandler event = currentInfo.EventHandler;
            event.RecordEnable = recordEnable;
            String record;
            if (recordEnable) {
                record = ByteConverter.intToHex(
                        ByteConverter.hexToInt(event.RecordMask)
                                | 0x01);
            } else {
                record = ByteConverter.intToHex(
                        ByteConverter.hexToInt(event.RecordMask)
                                & 0xfffffffe);
            }
            event.RecordMask = record;
            saveDetectConfig();
        }
    }

    public void setVoiceEnable(boolean voiceEnable) {
        if (currentInfo == null) {
            return;
        }
        currentInfo.EventHandler.VoiceEnable = voiceEnable;
        saveDetectConfig();
    }

    /**
     * While detectType is MotionDetect, the switch drives the human-detection config and leaves
     * currentInfo.Enable untouched; for other types it toggles currentInfo.
     */
    public void setMotionEnable(boolean checked) {
        if (StringUtils.contrast(detectType, "Detect.MotionDetect")) {
            if (humanDetection == null) {
                return;
            }
            humanDetection.setEnable(checked);
            String configName = "Detect.HumanDetection";
            // Writes only the human-detection config, under its full name with index 0, to devSn;
            // saveDetectConfig instead writes to the device DataCenter reports as current.
            FunSDK.DevSetConfigByJson(sdkHandle, devSn, configName,
                    HandleConfigData.getSendData(HandleConfigData.getFullName(configName, 0), "0x08", humanDetection),
                    0, 8000, 0);
        } else {
            if (currentInfo == null) {
                return;
            }
            currentInfo.Enable = checked;
            // MessageEnable is forced on whenever the switch changes, in either direction.
            currentInfo.EventHandler.MessageEnable = true;
            saveDetectConfig();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5129:
                if (listener != null) {
                    listener.setLoading(false);
                }
                // In the branch that reports onSaveSuccess, a negative arg1 is shown through
                // ErrorHandler together with msgContent.str.
                if (msg.arg1 >= 0) {
                    listener.onSaveSuccess();
                } else {
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                }
                break;
            case 5128:
                // A negative arg1 means the config could not be read: the listener is told, the
                // error is shown, and parsing and dispatch are skipped.
                if (msg.arg1 < 0) {
                    listener.hideLoading();
                    ErrorHandler.getInstance().showErrorWithFlags(msg.what, msg.arg1, msgContent.str, true, true);
                    break;
                }
                HandleConfigData<Object> config;
                // msgContent.str carries the config name. VoiceTipType and HumanDetection are
                // parsed later, during dispatch, while every other name is parsed here into
                // currentInfo.
                if (msgContent.pData != null) {
                    if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                        // parsed below
                    } else {
                        if (StringUtils.contrast("Detect.HumanDetection", msgContent.str)) {
                            // parsed below
                        } else {
                            config = new HandleConfigData<>();
                            String allData = ByteConverter.bytesToString(msgContent.pData);
                            // MotionDetect and VolumeDetection arrive as one object; every other
                            // detect config arrives as a list, whose first element becomes
                            // currentInfo.
                            if (!StringUtils.contrast("Detect.MotionDetect", msgContent.str) && !StringUtils.contrast(msgContent.str, "Detect.VolumeDetection")) {
                                if (config.getDataObj(allData, BaseInfoBean.class)) {
                                    infoList = (List<BaseInfoBean>) config.getObj();
                                    currentInfo = infoList.get(0);
                                    try {
                                        // Sensitivity is copied from the raw JSON of the first
                                        // node under the config name, so it is set only when the
                                        // device sent that key. A JSON failure here is rethrown
                                        // unchecked.
                                        JSONArray nodes = new JSONObject(allData).getJSONArray(msgContent.str);
                                        JSONObject info = nodes.getJSONObject(0);
                                        if (info.has("Sensitivity")) {
                                            currentInfo.Sensitivity = info.getInt("Sensitivity");
                                        }
                                    } catch (Exception e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            } else {
                                if (config.getDataObj(allData, BaseInfoBean.class)) {
                                    currentInfo = (BaseInfoBean) config
                                            .getObj();
                                }
                            }

                        }
                    }
                }
                // Dispatches by config name. Each detect branch reports currentInfo, which keeps
                // its earlier value if this reply failed to parse. CarShapeDetection and
                // BirdDetection share onObjectDetectResult.
                if (StringUtils.contrast("Detect.MotionDetect", msgContent.str)) {
                    if (currentInfo != null && listener != null) {
                        listener.onAlarmInfoLoaded(currentInfo);
                    }
                } else if (StringUtils.contrast("Detect.CarShapeDetection", msgContent.str)) {
                    if (currentInfo != null && listener != null) {
                        listener.onSensitivityInfoLoaded(currentInfo);
                    }
                } else if (StringUtils.contrast("Detect.BirdDetection", msgContent.str)) {
                    if (currentInfo != null && listener != null) {
                        listener.onSensitivityInfoLoaded(currentInfo);
                    }
                } else if (StringUtils.contrast("Detect.PetDetection", msgContent.str)) {
                    if (currentInfo != null && listener != null) {
                        listener.onEventInfoLoaded(currentInfo);
                    }
                } else if (StringUtils.contrast("Detect.CryDetection", msgContent.str)) {
                    if (currentInfo != null && listener != null) {
                        listener.onRecordInfoLoaded(currentInfo);
                    }
                } else if (StringUtils.contrast("Detect.VolumeDetection", msgContent.str)) {
                    if (currentInfo != null && listener != null) {
                        listener.onSnapInfoLoaded(currentInfo);
                    }
                } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                    config = new HandleConfigData<>();
                    // After parsing the ability, picks the tip whose enum equals currentInfo's
                    // VoiceType. The last match wins, and null is reported when nothing matches or
                    // the list is absent.
                    if (config.getDataObj(ByteConverter.bytesToString(msgContent.pData), VoiceTipTypeBean.class)) {
                        voiceTipType = (VoiceTipTypeBean) config.getObj();
                        voiceTips = voiceTipType.getVoiceTips();
                        if (listener != null) {
                            String value = null;
                            if (voiceTips != null) {
                                for (VoiceTipBean bean : voiceTips) {
                                    if (bean.getVoiceEnum() == currentInfo.EventHandler.VoiceType) {
                                        value = bean.getVoiceText();
                                    }
                                }
                            }
                            listener.onVoiceTipChanged(value);
                        }

                    }
                } else if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                    if (msgContent.pData != null) {
                        config = new HandleConfigData<>();
                        if (config.getDataObj(ByteConverter.bytesToString(msgContent.pData), HumanDetectionBean.class)) {
                            humanDetection = (HumanDetectionBean) config.getObj();
                            if (listener != null) {
                                listener.onHumanDetectionLoaded(humanDetection);
                            }
                        }
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * Shows loading, then writes currentInfo back under detectType; the outcome comes back through
     * OnFunSDKResult, which hides loading again.
     */
    public void saveDetectConfig() {
        if (listener != null) {
            listener.setLoading(true);
        }
        // When no list-shaped reply has been loaded, currentInfo is wrapped in a one-item list so
        // the list branch below still has data.
        if (infoList == null || infoList.isEmpty()) {
            infoList = new ArrayList<>();
            infoList.add(currentInfo);
        }
        // MotionDetect sends the single object under its indexed full name on channel 0.
        // VolumeDetection sends the single object under its plain name, and every other type sends
        // the whole infoList.
        if (StringUtils.contrast(detectType, "Detect.MotionDetect")) {
            FunSDK.DevSetConfigByJson(sdkHandle, DataCenter.getInstance().getDeviceId(), detectType,
                    HandleConfigData.getSendData(HandleConfigData.getFullName(detectType, 0),
                            "0x1", currentInfo), 0, 8000, 0);
        } else if (StringUtils.contrast(detectType, "Detect.VolumeDetection")) {
            FunSDK.DevSetConfigByJson(sdkHandle, DataCenter.getInstance().getDeviceId(), detectType,
                    HandleConfigData.getSendData(detectType, "0x1", currentInfo), -1, 8000, 0);
        } else {
            FunSDK.DevSetConfigByJson(sdkHandle, DataCenter.getInstance().getDeviceId(), detectType,
                    HandleConfigData.getSendData(detectType, "0x1", infoList), -1, 8000, 0);
        }

    }

    public BaseInfoBean getCurrentInfo() {
        return currentInfo;
    }

    public VoiceTipTypeBean getVoiceTipType() {
        return voiceTipType;
    }

    /**
     * Requests both configs at once; the replies are handled separately, filling currentInfo and
     * humanDetection respectively.
     */
    public void requestMotionAndHumanDetection() {
        FunSDK.DevGetConfigByJson(sdkHandle, devSn,
                "Detect.MotionDetect", 4096, 0, 8000, 0);
        FunSDK.DevGetConfigByJson(sdkHandle, devSn,
                "Detect.HumanDetection", 4096, 0, 8000, 0);
    }

    /**
     * currentInfo must already be loaded when this reply arrives, because the handler compares
     * tips against currentInfo.EventHandler.VoiceType.
     */
    public void requestVoiceTipType() {
        FunSDK.DevGetConfigByJson(sdkHandle, devSn,
                "Ability.VoiceTipType", 1024, channel, 8000, 0);
    }

    /**
     * This and the following object requests use channel -1, and their list-shaped replies replace
     * both infoList and currentInfo.
     */
    public void requestBirdDetection() {
        FunSDK.DevGetConfigByJson(sdkHandle, devSn,
                "Detect.BirdDetection", 4096, -1, 8000, 0);
    }

    public void requestCarShapeDetection() {
        FunSDK.DevGetConfigByJson(sdkHandle, devSn,
                "Detect.CarShapeDetection", 4096, -1, 8000, 0);
    }

    public void requestPetDetection() {
        FunSDK.DevGetConfigByJson(sdkHandle, devSn,
                "Detect.PetDetection", 4096, -1, 8000, 0);
    }

    public void requestCryDetection() {
        FunSDK.DevGetConfigByJson(sdkHandle, devSn,
                "Detect.CryDetection", 4096, -1, 8000, 0);
    }

    /**
     * The reply is parsed as a single object, so currentInfo changes but infoList keeps whatever
     * it held before.
     */
    public void requestVolumeDetection() {
        FunSDK.DevGetConfigByJson(sdkHandle, devSn,
                "Detect.VolumeDetection", 4096, -1, 8000, 0);
    }
}
