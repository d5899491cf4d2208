/*
 * Presents PTZ tour, detect-track and related device settings to a TourView. It reaches the device
 * by two routes: a DeviceConfigManager that caches configs and reports back through onStatus
 * and onMessage, and direct FunSDK JSON config calls whose replies arrive in OnFunSDKResult under
 * the handle registered at construction. Loading a tour goes through the TourModel, whose
 * callbacks may clear the tour instead of showing it. Fetched beans are kept in fields and later
 * edited and written back by the save and set methods, so a get must complete before the matching
 * save does anything.
 */
package app.detect;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import app.alarm.DeviceConfigManager;
import app.callback.MessageListener;
import app.common.DeviceModelUtils;
import app.common.LogUtils;
import app.common.ToastUtil;
import ability.AbilityManager;
import app.ui.ErrorHandler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.tour.TourBean;
import com.lib.sdk.bean.tour.TourState;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.data.GoToWatchtowerBean;
import com.sydevia.data.HumanCenterScaleBean;

import java.util.ArrayList;
import java.util.List;

import contract.PtzTourListener;
import contract.TourModel;
import contract.TourView;
import convert.ByteConverter;
import model.TourRequester;

public class PtzTourPresenter implements PtzTourListener, MessageListener, IFunSDKResult {

    public Context context;
    public TourView view;
    public TourModel model;
    public DeviceConfigManager configManager;

    public String deviceSn;
    /**
     * Stays 0 until updateDevice sets it; used as the channel for tour requests, multi-channel
     * configs and ability checks.
     */
    public int channel;
    /**
     * Handle from FunSDK.RegUser; direct config gets and sets pass it so their replies reach
     * OnFunSDKResult.
     */
    public int sdkHandle;
    /**
     * Selects the "bypass@" config name with the real channel instead of the plain name with -1.
     */
    public boolean multiChannel;

    public AbilityManager abilityChecker;
    /**
     * Filled only by onStatus; the track save methods do nothing while it is null.
     */
    public DetectTrackBean detectTrackBean;
    public HumanCenterScaleBean humanCenterScaleBean;
    /**
     * The whole parsed list is kept because setHumanCenterScaleListOpen writes the full list back,
     * while humanCenterScaleBean is only its first element.
     */
    public List<HumanCenterScaleBean> humanCenterScaleBeans;
    public GoToWatchtowerBean goToWatchtowerBean;

    public TourState tourState = TourState.IDLE;

    public PtzTourPresenter(Context context, TourView view, String deviceSn) {
        this.context = context;
        this.view = view;
        this.deviceSn = deviceSn;
        this.model = new TourRequester();
        // Registers this as the device callback under the class name; release removes it by the
        // same key.
        configManager = DeviceConfigManager.initWithDeviceCallback(context, getClass().getName(), deviceSn, this);
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(deviceSn);
        // A device missing from DataCenter, a device with one channel, or an A9 device stays
        // single-channel.
        if (deviceInfo != null && deviceInfo.getChnCount() > 1 && !DeviceModelUtils.isA9Device(context,deviceSn)) {
            multiChannel = true;
        }
        sdkHandle = FunSDK.RegUser(this);

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 is an error: it is shown through ErrorHandler and the payload is not
        // parsed.
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
        } else {
            try {
                switch (msg.what) {
                    // config read result
                    case 5128:
                        // msgContent.str names the config; pData holds its JSON as bytes,
                        // converted to a string before parsing.
                        if (StringUtils.contrast("Uart.GoToWatchtower", msgContent.str)) {
                            HandleConfigData<GoToWatchtowerBean> data = new HandleConfigData<GoToWatchtowerBean>();
                            if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), GoToWatchtowerBean.class)) {
                                goToWatchtowerBean = data.getObj();
                                if (view != null && view.isTracking())
                                    view.updateGoToWatchtower(goToWatchtowerBean);
                            }
                        } else if (StringUtils.contrast("Detect.HumanCenterScale", msgContent.str)) {
                            HandleConfigData data = new HandleConfigData();
                            if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), HumanCenterScaleBean.class)) {
                                // This config parses as a list; only an ArrayList result is
                                // accepted, and only its first element is shown to the view. An
                                // empty list makes get(0) throw, which the catch below absorbs.
                                if (data.getObj() instanceof ArrayList) {
                                    humanCenterScaleBeans = (List<HumanCenterScaleBean>) (List) data.getObj();
                                    humanCenterScaleBean = humanCenterScaleBeans.get(0);
                                    if (view != null && view.isTracking())
                                        view.updateHumanCenterScale(humanCenterScaleBean);
                                }
                            }


                        }
                        break;
                    //设置成功回调
                    case 5129: {
                        // Only replies to the two direct sets close the wait dialog and toast;
                        // other set replies are ignored here.
                        if (StringUtils.contrast("Uart.GoToWatchtower", msgContent.str) || StringUtils.contrast("Detect.HumanCenterScale", msgContent.str)) {
                            view.hideLoading();
                            ToastUtil.showToast(FunSDK.TS("Save_Success"));

                        }
                    }
                    break;
                }
            } catch (Exception e) {
                // Parse failures are only printed, and the method returns 0 in every case.
                e.printStackTrace();
            }
        }

        return 0;
    }

    @Override
    public void loadTour() {
        // The dialog stays up until PtzTourCallback, ClearTourCallback or notifyResult hides it.
        view.showLoading(true, FunSDK.TS("request_data"));
        model.getTour(deviceSn, channel, new PtzTourCallback(this));
    }

    @Override
    public void release() {
        if (configManager != null) {
            configManager.removeListener(getClass().getName());
        }
        // Cancelling keeps model callbacks from reaching the view after release.
        model.cancelRequests();
        FunSDK.UnRegUser(sdkHandle);
    }

    @Override
    public void saveSensitivity(int sensitivity) {
        // The bean is edited in place, then only the config name and channel are passed to
        // saveConfig.
        if (detectTrackBean != null) {
            detectTrackBean.setSensitivity(sensitivity);
            // Multi-channel devices use the "bypass@" name with the selected channel; others use
            // the plain name with -1, matching the name getDetectTrack fetched.
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                configManager.saveConfig("Detect.DetectTrack", -1, true);
            }
        }
    }

    @Override
    public void saveReturnTime(int returnTime) {
        if (detectTrackBean != null) {
            detectTrackBean.setReturnTime(returnTime);
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                configManager.saveConfig("Detect.DetectTrack", -1, true);
            }
        }
    }


    @Override
    public void getHumanCenterScale() {
        // The reply arrives in OnFunSDKResult case 5128 under this name and fills
        // humanCenterScaleBeans.
        FunSDK.DevGetConfigByJson(sdkHandle,deviceSn, "Detect.HumanCenterScale", 1042, -1, 5000, 0);
    }

    @Override
    public void getGoToWatchtower() {
        // The reply arrives in OnFunSDKResult case 5128 and fills goToWatchtowerBean.
        FunSDK.DevGetConfigByJson(sdkHandle,deviceSn, "Uart.GoToWatchtower", 1 * 1024, -1, 5000, 0);
    }

    @Override
    public void getDetectTrack() {
        if (multiChannel) {
            // Completion comes back through onStatus with result 0, which reads the bean
            // from the manager's cache.
            configManager.getConfigFull("bypass@Detect.DetectTrack", channel, DetectTrackBean.class, true, false);

        } else {
            configManager.getConfigFull("Detect.DetectTrack", -1, DetectTrackBean.class, true, false);

        }
    }

    @Override
    public void setPreset() {
        // Builds a SetPreset PTZ command for preset 100 on the current channel, named with the
        // localized "preset" text plus "100". Success is reported through onStatus with
        // result 2 and the name "SetPreset"; failure through onMessage.
        OPPTZControlBean oppztControlBean = new OPPTZControlBean();
        oppztControlBean.Command = "SetPreset";
        OPPTZControlBean.Parameter parameter = oppztControlBean.Parameter;
        parameter.Channel = channel;
        parameter.Preset = 100;
        parameter.PresetName = FunSDK.TS("preset") + "100";
        configManager.sendCommandSimple("SetPreset", 1400, HandleConfigData
                .getSendData("OPPTZControl", "0x08", oppztControlBean), null, true);
    }

    @Override
    public void onStatus(String name, int result) {
        // 0: the config named here has been fetched into the cache
        if (result == 0) {
            // Both names are accepted because getDetectTrack asks for either one depending on
            // multiChannel.
            if (StringUtils.contrast("Detect.DetectTrack", name)
                    || StringUtils.contrast("bypass@Detect.DetectTrack", name)) {
                Object detectTrack = configManager.getCachedValue(name);
                // The instanceof check skips a missing or differently typed cached value.
                if (detectTrack instanceof DetectTrackBean) {
                    detectTrackBean = (DetectTrackBean) detectTrack;
                    if (view.isTracking()) {
                        view.showTrackData(detectTrackBean);
                    }
                }
            }
        } else if (result == 2) {
            // Result 2 is the only case handled for a sent command, and only for "SetPreset".
            if (StringUtils.contrast(name, "SetPreset")) {
                if (view.isTracking())
                    view.setTourEnabled(true);
            }
        }
    }

    @Override
    public void onProgress(String name, int progress) {
        Log.d("zhangsan", "onFailed: 111");
    }

    @Override
    public void getHumanDetection() {
        // Only fills the manager's cache; isRenraNiaEnabled reads the value from there.
        configManager.getConfigFull("Detect.HumanDetection", channel, HumanDetectionBean.class, true, false);
    }

    @Override
    public void updateDevice(String deviceSn, int channel) {
        // A null or empty serial keeps the previous device; the channel is always replaced.
        if (!StringUtils.isStringNULL(deviceSn)) {
            this.deviceSn = deviceSn;
        }
        this.channel = channel;
        // Registers again under the same class-name key so later callbacks follow the updated
        // device.
        configManager = DeviceConfigManager.initWithDeviceCallback(context, getClass().getName(), this.deviceSn, this);
    }

    @Override
    public void saveTrackEnable(int enable) {
        if (detectTrackBean != null) {
            detectTrackBean.setEnable(enable);
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                configManager.saveConfig("Detect.DetectTrack", -1, true);
            }
        }
    }

    @Override
    public void setGoToWatchtowerOpen(boolean isOpen) {
        // The reply is handled in OnFunSDKResult case 5129, which hides this dialog and shows the
        // save toast.
        view.showLoading(true, FunSDK.TS("Waiting2"));
        if (goToWatchtowerBean == null) {
            view.hideLoading();
            return;
        }
        goToWatchtowerBean.setEnable(isOpen);
        // Logs the same payload that is sent on the next line.
        LogUtils.printError("setGoToWatchtowerCfgOpen", HandleConfigData.getSendData(HandleConfigData.getFullName("Uart.GoToWatchtower", -1), "0x08", goToWatchtowerBean));
        FunSDK.DevSetConfigByJson(sdkHandle, deviceSn, "Uart.GoToWatchtower",
                HandleConfigData.getSendData(HandleConfigData.getFullName("Uart.GoToWatchtower", -1),
                        "0x08", goToWatchtowerBean), -1, 8000, -1);

    }

    @Override
    public void setAbilityManager(AbilityManager abilityChecker) {
        this.abilityChecker = abilityChecker;

    }

    @Override
    public void setHumanCenterScaleListOpen(boolean isOpen) {


        view.showLoading(true, FunSDK.TS("Waiting2"));
        if (humanCenterScaleBeans == null || humanCenterScaleBeans.isEmpty()) {
            view.hideLoading();
            return;
        }

        // Only the first entry is toggled, but the whole list is sent so the other entries are
        // kept on the device.
        humanCenterScaleBeans.get(0).setEnable(isOpen);
        LogUtils.printError("setHumanCenterScaleOpen", HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanCenterScale", -1), "0x08", humanCenterScaleBeans));
        FunSDK.DevSetConfigByJson(sdkHandle, deviceSn, "Detect.HumanCenterScale",
                HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanCenterScale", -1),
                        "0x08", humanCenterScaleBeans), -1, 8000, -1);

    }

    @Override
    public void setHumanCenterScaleOpen(boolean open) {
        view.showLoading(true, FunSDK.TS("Waiting2"));
        // Like the other setters, a missing bean closes the dialog before returning.
        if(humanCenterScaleBean==null){
            view.hideLoading();
            return;
        }
        humanCenterScaleBean.setEnable(open);
        // Builds the payload by hand: "Name" plus the config name mapped to a one-element array
        // holding the bean.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Name", "Detect.HumanCenterScale");
            JSONArray jsonArray = new JSONArray();
            jsonArray.add(humanCenterScaleBean);
            jsonObject.put("Detect.HumanCenterScale", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FunSDK.DevSetConfigByJson(sdkHandle, deviceSn, "Detect.HumanCenterScale", jsonObject.toJSONString(), -1, 8000, -1);
    }

    @Override
    public boolean isSupportTrackCloseGoToPreset() {
        // With an AbilityManager, both the per-channel ability and modify-config permission are
        // required; without one, only the device-level FunSDK ability is checked and permission is
        // not.
        if (abilityChecker != null) {
            boolean supportClose = abilityChecker.checkAbility(deviceSn, channel,
                    "OtherFunction/SupportTrackCloseGoToPreset");
            return DataCenter.getInstance().hasModifyConfigPermission(deviceSn) && supportClose;

        }
        return FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportTrackCloseGoToPreset") > 0;
    }

    @Override
    public boolean isSupportHumanCenterScale() {
        return FunSDK.GetDevAbility(deviceSn, "OtherFunction/HumanCenterScale") > 0;
    }

    @Override
    public boolean isSupportDetectTrackWatchPoint() {
        // Needs both the track and watch-point abilities; the AbilityManager path also requires
        // modify-config permission.
        if (abilityChecker != null) {
            boolean supportSetTrack = abilityChecker.checkAbility(deviceSn, channel,
                    "OtherFunction/SupportSetDetectTrackWatchPoint");
            boolean isTrack = abilityChecker.checkAbility(deviceSn, channel,
                    "OtherFunction/SupportDetectTrack");
            return DataCenter.getInstance().hasModifyConfigPermission(deviceSn) && isTrack && supportSetTrack;

        }

        boolean supportSetTrack = FunSDK.GetDevAbility(deviceSn,
                "OtherFunction/SupportSetDetectTrackWatchPoint") > 0;
        boolean isTrack = FunSDK.GetDevAbility(deviceSn,
                "OtherFunction/SupportDetectTrack") > 0;
        return isTrack && supportSetTrack;
    }

    @Override
    public boolean isRenraNiaEnabled() {
        try {
            // Reads only the cache filled by getHumanDetection; an empty cache or a failed cast
            // gives false.
            HumanDetectionBean humanDetectionBean = (HumanDetectionBean) configManager.getCachedValue("Detect.HumanDetection");
            if (humanDetectionBean != null) {
                return humanDetectionBean.isEnable();
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends ClearTour for the given tour Id on the current channel; the outcome goes to
     * ClearTourCallback.
     */
    public void clearTour(int tourId) {
        view.showLoading(true, FunSDK.TS("Waiting2"));
        model.sendTourCommand(deviceSn, channel, "ClearTour", 0, tourId,
                new ClearTourCallback(this));

    }

    /**
     * Shared failure path for every BaseCallback; nothing reaches the view once it is inactive.
     */
    public final void notifyResult(Message msg, MsgContent ex, String str) {
        if (view.isTracking()) {
            view.hideLoading();
            view.notifyResult(msg, ex, str);
        }
    }

    @Override
    public void onMessage(Message message, MsgContent msgContent) {
        // Only names this presenter sends through the config manager are handled, and only
        // failures (negative arg1); successes arrive through onStatus.
        if (message == null || msgContent == null)
            return;
        if (!StringUtils.contrast(msgContent.str, "Detect.DetectTrack")
                && !StringUtils.contrast(msgContent.str, "bypass@Detect.DetectTrack")
                && !StringUtils.contrast(msgContent.str, "SetPreset"))
            return;
        if (message.arg1 < 0) {
            if (view.isTracking()) {
                view.hideLoading();
                view.notifyResult(message, msgContent, "");
            }
        }
    }

    /**
     * An inner, non-static class, so subclasses must be built with an enclosing presenter through
     * presenter.super().
     */
    public abstract class BaseCallback<T> implements TourModel.TourModelCallback<T> {

        @Override
        public void onFailed(Message
                              msg, MsgContent ex, String str) {
            notifyResult(msg, ex, str);
        }
    }

    /**
     * True when Ids never decrease; equal neighbours pass and an empty list is true. Example: Ids
     * 1, 3, 3, 5 give true; Ids 2, 1 fail at i = 1 because 2 > 1.
     */
    public final boolean isSortedById(List<TourBean> tourBeans) {
        int Id = 0;
        for (int i = 0; i < tourBeans.size(); i++) {

            if (i == 0)
                Id = tourBeans.get(0).Id;
            else {
                if (Id > tourBeans.get(i).Id)
                    return false;

                Id = tourBeans.get(i).Id;
            }

        }
        return true;
    }
}
