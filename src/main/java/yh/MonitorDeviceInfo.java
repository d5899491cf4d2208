/*
 * The device and channel that the base station's bottom panel controls: which panel functions
 * the channel offers (from the device's abilities and the user's permissions), PTZ moves and the
 * detect-track config, whose answer goes to the panel's DetectTrackView.
 */
package yh;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.main.DataCenter;

import java.nio.charset.StandardCharsets;

import ability.AbilityManager;
import app.common.DeviceAbility;
import detect.DetectTrackView;
import detect.MonitorDeviceContract;

public class MonitorDeviceInfo implements MonitorDeviceContract, IFunSDKResult {
    private static final String DETECT_TRACK = "Detect.DetectTrack";
    private final DetectTrackView view;
    private final int userId;
    private AbilityManager abilityManager;
    private String devId;
    private int chnId;

    public MonitorDeviceInfo(DetectTrackView view) {
        this.view = view;
        this.userId = FunSDK.GetId(0, this);
    }

    public void setAbilityManager(AbilityManager abilityManager) {
        this.abilityManager = abilityManager;
    }

    /** The tour panel's presenter reads the abilities through the same manager. */
    public AbilityManager getTourListener() {
        return abilityManager;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public int getDevType() {
        return DataCenter.getInstance().getDeviceType(devId);
    }

    public boolean isDevicePlaying() {
        return DataCenter.getInstance().isDevOnline(devId);
    }

    @Override
    public boolean isPtzSupported() {
        return DeviceAbility.supportsPtz(devId, chnId) && DataCenter.getInstance().hasPTZPermission(devId);
    }

    public boolean supportsPtzConfig() {
        return isPtzSupported() && DataCenter.getInstance().hasModifyConfigPermission(devId);
    }

    public boolean supportsPreset() {
        return supportsPtzConfig() && ability("OtherFunction/SupportSetPTZPresetAttribute");
    }

    public boolean supportsTour() {
        return supportsPtzConfig() && ability("OtherFunction/SupportPTZTour");
    }

    public boolean supportsZoom() {
        return DataCenter.getInstance().hasModifyConfigPermission(devId) && ability("OtherFunction/SupportBallTelescopic");
    }

    public boolean supportsDetectTrack() {
        return DataCenter.getInstance().hasModifyConfigPermission(devId) && ability("OtherFunction/SupportDetectTrack");
    }

    public boolean supportsLightAlarm() {
        return DataCenter.getInstance().hasModifyConfigPermission(devId) && ability("OtherFunction/SupportLPDoubleLightAlert");
    }

    private boolean ability(String name) {
        return FunSDK.GetDevAbility(devId, name) > 0;
    }

    /** Moves in direction while the pad is held; stop (the pad's release) ends the move. */
    public void ptzControl(int direction, boolean stop) {
        FunSDK.DevPTZControl(userId, devId, chnId, direction, stop ? 1 : 0, 4, 0);
    }

    public void queryDetectTrack() {
        FunSDK.DevGetConfigByJson(userId, devId, HandleConfigData.getFullName(DETECT_TRACK, chnId), 1024, chnId, 5000, 0);
    }

    /** The track switch comes with the same config; it is asked for again when the view is not tracking. */
    public void queryDetectConfig() {
        if (!view.isTracking()) {
            queryDetectTrack();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5128 && msg.arg1 >= 0 && ex.str != null && ex.str.startsWith(DETECT_TRACK) && ex.pData != null) {
            HandleConfigData<DetectTrackBean> data = new HandleConfigData<>();
            if (data.getDataObj(new String(ex.pData, StandardCharsets.UTF_8), DetectTrackBean.class)) {
                view.showTrackData(data.getObj());
            }
        }
        return 0;
    }
}
