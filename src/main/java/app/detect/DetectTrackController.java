/*
 * Reads and writes a device's detect-track settings and human-detection state through
 * DeviceConfigManager, and reports results to the view. The constructor registers this object as
 * the listener, so results of getConfig and sendCommandSimple arrive in onStatus. onStatus caches
 * the loaded DetectTrackBean in trackBean, and the setters change that bean and save it, so they
 * do nothing until a load has succeeded. Multi-channel devices address the "bypass@" config name
 * with the current channel, while single-channel devices use the plain name with channel -1.
 */
package app.detect;

import android.content.Context;

import app.alarm.DeviceConfigManager;

import com.lib.FunSDK;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.tour.TourState;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import ability.AbilityManager;

import app.callback.ProgressListener;


import contract.TourModel;
import contract.TourView;

import model.TourRequester;

public class DetectTrackController implements ProgressListener {
    public Context context;
    public TourView view;
    public String deviceSn;
    public int channel;
    public TourModel model;
    public AbilityManager abilityChecker;
    public boolean multiChannel;
    public TourState tourState = TourState.IDLE;

    public DeviceConfigManager deviceManager;

    public DetectTrackController(Context context, TourView view, String deviceSn) {
        this.context = context;
        this.view = view;
        this.deviceSn = deviceSn;
        model = new TourRequester();
        // multiChannel is fixed here from the constructor's deviceSn. An unknown device (null
        // info) or a device with one channel counts as single-channel.
        deviceManager = DeviceConfigManager.initWithListener(context, this.getClass().getName(), deviceSn, this);

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(deviceSn);
        if (deviceInfo != null && deviceInfo.getChnCount() > 1) {
            multiChannel = true;
        }
    }

    public void loadHumanDetection() {
        // channel is 0 until setDevice sets it.
        deviceManager.getConfig("Detect.HumanDetection", channel, HumanDetectionBean.class, true);
    }

    public void loadDetectTrack() {
        if (multiChannel) {
            deviceManager.getConfig("bypass@Detect.DetectTrack", channel, DetectTrackBean.class, true);
        } else {
            deviceManager.getConfig("Detect.DetectTrack", -1, DetectTrackBean.class, true);
        }
    }

    public boolean isHumanDetectionEnabled() {
        // Reads only the cache, so the result is false until Detect.HumanDetection has been
        // loaded.
        HumanDetectionBean h = (HumanDetectionBean) deviceManager.getCachedValue("Detect.HumanDetection");
        return h != null ? h.isEnable() : false;
    }

    public boolean isDetectTrackSupported() {
        // With an ability checker, both abilities are checked per channel, and modify permission
        // is also required. Without one, device-level abilities are read from FunSDK, any value
        // above 0 counts as supported, and permission is not checked.
        if (abilityChecker != null) {
            boolean watchSupport = abilityChecker.checkAbility(deviceSn, channel, "OtherFunction/SupportSetDetectTrackWatchPoint");
            boolean detectSupport = abilityChecker.checkAbility(deviceSn, channel, "OtherFunction/SupportDetectTrack");
            return DataCenter.getInstance().hasModifyConfigPermission(deviceSn) && detectSupport && watchSupport;
        } else {
            boolean watchPointSupported = FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportSetDetectTrackWatchPoint") > 0;
            boolean detectTrackSupported = FunSDK.GetDevAbility(deviceSn, "OtherFunction/SupportDetectTrack") > 0;
            return detectTrackSupported && watchPointSupported;
        }
    }

    public void setDetectTrackEnable(int isEnable) {
        // Changes the shared cached bean in place, then saves under the same name and channel pair
        // that loadDetectTrack used. The save therefore addresses the config that was loaded.
        if (trackBean != null) {
            trackBean.setEnable(isEnable);
            if (multiChannel) {
                deviceManager.saveConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                deviceManager.saveConfig("Detect.DetectTrack", -1, true);
            }
        }
    }

    public void setAbilityChecker(AbilityManager abilityChecker) {
        this.abilityChecker = abilityChecker;
    }

    public void setDevice(String deviceId, int channel) {
        this.deviceSn = deviceId;
        this.channel = channel;
    }

    //跟踪灵敏度
    public void setSensitivity(Integer sensitivity) {
        if (trackBean != null) {
            trackBean.setSensitivity(sensitivity);
            if (multiChannel) {
                deviceManager.saveConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                deviceManager.saveConfig("Detect.DetectTrack", -1, true);
            }
        }
    }

    public void setView(TourView view) {
        this.view = view;
    }


    //返回原位时间
    public void setReturnTime(Integer time) {
        if (trackBean != null) {
            trackBean.setReturnTime(time);
            if (multiChannel) {
                deviceManager.saveConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                deviceManager.saveConfig("Detect.DetectTrack", -1, true);
            }
        }
    }

    public void setPresetPoint() {
        // Stores preset 100 on the current channel under the translated "preset" text plus "100".
        // Completion is reported in onStatus as results 2 for the action "SetPreset".
        String Command = "SetPreset";
        OPPTZControlBean bean = new OPPTZControlBean();
        bean.Command = Command;
        bean.Parameter.Channel = channel;
        bean.Parameter.Preset = 100;
        bean.Parameter.PresetName = FunSDK.TS("preset") + "100";
        deviceManager.sendCommandSimple(Command, 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", bean), null, true);
    }

    @Override
    public void onProgress(String action, int results) {

    }

    /**
     * Assigned only in onStatus after a successful detect-track load; null until then.
     */
    public DetectTrackBean trackBean;

    @Override
    public void onStatus(String action, int results) {
        if (results == 0) {
            // Fetches the cached object under the exact action name, so either config name works.
            // The instanceof check skips null or other types. trackBean is kept even when the view
            // is inactive, so the setters still work.
            if (StringUtils.contrast("Detect.DetectTrack", action)
                    || StringUtils.contrast("bypass@Detect.DetectTrack", action)) {
                Object o = deviceManager.getCachedValue(action);
                if (o instanceof DetectTrackBean) {
                    trackBean = (DetectTrackBean) o;
                    if (view.isTracking()) {
                        view.showTrackData((DetectTrackBean) o);
                    }

                }
            }
        } else if (results == 2) {
            if (StringUtils.contrast(action, "SetPreset")) {
                if (view.isTracking()) {
                    view.setTourEnabled(true);
                }
            }
        }
    }
}
