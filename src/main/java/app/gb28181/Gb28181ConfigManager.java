/*
 * Reads a device's "NetWork.SPVMN" configuration through FunSDK and lets the user edit and save
 * it, reporting progress to a ConfigCallback. Constructing the object starts the read at once. The
 * read reply fills gbBean and then triggers loadAbility, which fills abilityBean from the
 * "ext.aliele" ability. saveConfigWithFlag copies abilityBean's server values into gbBean before
 * sending, so saving right after the read sends the gbBean values unchanged. A save with no config
 * read yet fails immediately.
 */
package app.gb28181;

import app.ui.ErrorHandler;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GB28181Bean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.sysability.ExtAlieleAbilityBean;

import java.util.ArrayList;
import java.util.Map;

import contract.ConfigCallback;

import convert.ByteConverter;

import ability.AbilityManager;
import ability.DeviceCallback;

public class Gb28181ConfigManager implements IFunSDKResult {
    public int handle;
    public GB28181Bean gbBean;
    public ExtAlieleAbilityBean abilityBean;
    public ConfigCallback listener;
    public String deviceId;

    public Gb28181ConfigManager(String deviceId, ConfigCallback configCallback) {
        listener = configCallback;
        this.deviceId = deviceId;
        requestConfig();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // 5129 carries the save reply and 5128 the read reply; every other message is ignored.
        switch (message.what) {
            // result of saving the config
            case 5129:
                // Replies with seq 1 are dropped without any listener call; saveConfigWithFlag
                // sends 1 as its last argument when isNotify is true.
                if (msgContent.seq == 1) {
                    break;
                }
                if (message.arg1 < 0) {
                    ErrorHandler.getInstance().showError(message.what, message.arg1, msgContent.str, true);
                    if (listener != null) {
                        listener.onSaveResult(false);
                    }
                } else {
                    if (listener != null) {
                        listener.onSaveResult(true);
                    }
                }
                break;
            // result of reading the config
            case 5128: {
                // Even after an error is reported here, parsing still runs, so the listener may
                // get a second enable-state call from the payload.
                if (message.arg1 < 0) {
                    ErrorHandler.getInstance().showErrorWithFlags(message.what, message.arg1, msgContent.str, true, true);
                    if (listener != null) {
                        listener.onEnableStateChanged(false);
                    }
                }
                try {
                    String json = ByteConverter.bytesToString(msgContent.pData);
                    if (json != null) {
                        HandleConfigData<GB28181Bean> data = new HandleConfigData<>();
                        // The fetch of ability values only starts once the payload parses into a
                        // non-null bean and a listener exists.
                        if (data.getDataObj(json, GB28181Bean.class)) {
                            gbBean = data.getObj();
                            if (gbBean != null && listener != null) {
                                listener.onEnableStateChanged(gbBean.isBCsEnable());
                                loadAbility();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onEnableStateChanged(false);
                    }
                }
                break;
            }
        }
        return 0;
    }

    public String getConnPass() {
        return gbBean != null ? gbBean.getSzConnPass() : "";
    }

    public String getDeviceNo() {
        return gbBean != null ? gbBean.getSzDeviceNO() : "";
    }

    /**
     * Ports are numbers in the bean and are turned into strings; with no config the UDP port falls
     * back to "5060" and the other fields to an empty string.
     */
    public String getUdpPort() {
        return gbBean != null ? gbBean.getSUdpPort() + "" : "5060";
    }

    public String getServerDn() {
        return gbBean != null ? gbBean.getSzServerDn() : "";
    }

    public String getCsIp() {
        return gbBean != null ? gbBean.getSzCsIP() : "";
    }

    public String getServerNo() {
        return gbBean != null ? gbBean.getSzServerNo() : "";
    }

    public String getCsPort() {
        return gbBean != null ? gbBean.getSCsPort() + "" : "";
    }

    public final void requestConfig() {
        // Registers this object to receive SDK results, which arrive later through OnFunSDKResult.
        handle = FunSDK.GetId(handle, this);
        FunSDK.DevGetConfigByJson(handle, deviceId, "NetWork.SPVMN", 1024, -1, 8000, 0);
    }

    public void saveConfig(boolean isEnable) {
        saveConfigWithFlag(isEnable, false);
    }

    public final void saveConfigWithFlag(boolean isEnable, boolean isNotify) {
        if (gbBean != null) {
            // The fetched ability values overwrite the server fields read from the device, so the
            // saved config always carries them when they are present.
            if (abilityBean != null) {
                gbBean.setSzServerDn(abilityBean.getSzServerDn());
                gbBean.setSCsPort(abilityBean.getSCsPort());
                gbBean.setSUdpPort(abilityBean.getSUdpPort());
                gbBean.setSzConnPass(abilityBean.getSzConnPass());
                gbBean.setSzServerNo(abilityBean.getSzServerNo());
                gbBean.setSzDeviceNO(abilityBean.getSzDeviceNO());
                gbBean.setSzCsIP(abilityBean.getSzCsIP());

                ArrayList<String> camReaid = gbBean.getCamreaid();
                if (camReaid == null) {
                    camReaid = new ArrayList<>();
                }
                // Only the first camreaid entry is kept in sync with the device number, and an
                // empty or absent list gets one entry. For example, ["A","B"] with device number
                // "X" becomes ["X","B"].
                if (camReaid.isEmpty()) {
                    camReaid.add(abilityBean.getSzDeviceNO());
                } else {
                    camReaid.set(0, abilityBean.getSzDeviceNO());
                }
                gbBean.setCamreaid(camReaid);
            }
            gbBean.setBCsEnable(isEnable);
            // The new enable state is reported before the save is sent; the save's outcome comes
            // later through message 5129.
            listener.onEnableStateChanged(isEnable);

            String netData = HandleConfigData.getSendData("NetWork.SPVMN", "0x08", gbBean);
            FunSDK.DevSetConfigByJson(handle, deviceId, "NetWork.SPVMN", netData, -1, 8000, isNotify ? 1 : 0);
            return;
        }
        listener.onSaveResult(false);
    }

    public final void loadAbility() {
        AbilityManager.getInstance().queryAbility(listener.getContext(), deviceId, true, new DeviceCallback<Map<String, Object>>() {

            @Override
            public void onResult(Map<String, Object> stringObjectMap) {
                try {
                    if (stringObjectMap != null && stringObjectMap.containsKey("ext.aliele.outsrv")) {
                        String json = (String) stringObjectMap.get("ext.aliele.outsrv");
                        if (json != null) {
                            abilityBean = JSON.parseObject(json, ExtAlieleAbilityBean.class);
                            if (abilityBean != null && gbBean != null) {
                                if (gbBean.isBCsEnable()) {
                                    listener.onAbilityReady();
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onEnableStateChanged(false);
            }

            public void onFailed(Map<String, Object> stringObjectMap) {
            }
        }, "ext.aliele");
    }
}
