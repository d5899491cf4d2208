/*
 * Drives the per-device basic settings screen: it reads several device configs one after another
 * through FunSDK, shows only the items the device supports, and writes changes back when the user
 * edits them. Loading is one chain in which OnFunSDKResult starts the next request from the reply
 * to the previous one, so the order of requests comes from the branches of that method, not from
 * loadDeviceSettings alone. Replies are parsed into fields such as cameraParam, audioVolume,
 * extraStateCtrl, videoWidget and channelTitles, which the save methods later change and send
 * back. Renaming is also a chain: video widget, then channel titles, then either a JPEG title OSD
 * or a TitleDot bitmap, then the stored device info. All parsing shares the one configData
 * instance.
 */
package com.sydevia.devset;

import app.ui.ErrorHandler;
import app.ui.ChannelActivity;
import app.model.WbsChannelModel;
import utils.ActivityCounter;
import utils.PreferenceHelper;
import app.util.AppUtils;
import app.alarm.TitleOsdLoader;
import com.app.fxw.R;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.data.MessageEvent;
import com.tbruyelle.rxpermissions2.Permission;
import convert.ByteConverter;
import app.common.BitmapUtils;
import app.common.DeviceAbility;
import app.common.DeviceModelUtils;
import app.common.LogUtils;
import app.common.PasswordUtils;
import app.common.ToastUtil;
import device.DeviceTypeUtils;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import ability.AbilityManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.ChnTitleOSDCharParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Basic device settings: name, image flip, volumes, language, indicators and talk mode.
 */
public class DevBasicSettingActivity extends ChannelActivity implements AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {

    /**
     * View fields are filled once by findViews during initLayout; every later method assumes they
     * are non-null.
     */
    public XTitleBar titleBar;
    public ListSelectItem openLampItem;
    public ListSelectItem devNameItem;
    public ListSelectItem flipLeftRightItem;//left and right
    public ListSelectItem flipUpDownItem;//up and down
    public ListSelectItem audioVolumeItem;
    public ListSelectItem micVolumeItem;
    public ListSelectItem languageItem;
    public ListSelectItem turnSpeedItem;
    public ListSelectItem openVoiceItem;
    public ListSelectItem imageSensitivityItem;//image sensitivity
    public ListSelectItem talkModeItem;
    public ListSelectItem dayNightModeItem;

    /**
     * Camera.Param arrives either as a list or as a single object; refreshCameraParam keeps
     * element 0 of the list in cameraParam, so only cameraParam is edited and sent.
     */
    public List<CameraParamBean> cameraParamList;
    public CameraParamBean cameraParam;
    /**
     * Channel names indexed by channel number, filled from the first ChannelTitle reply; renaming
     * replaces the entry at getChnId() and sends the whole list back.
     */
    public List<String> channelTitles;
    /**
     * audioVolume holds fVideo.Volume (speaker) and inVolume holds fVideo.InVolumeIn (microphone);
     * each stays null when its config never parsed, which keeps its item hidden and makes its send
     * method do nothing.
     */
    public DevVolumeBean audioVolume;
    public DevVolumeBean inVolume;

    /**
     * Kept from the AVEnc.VideoWidget reply so a rename can change its channel title and send it
     * back; null means rename reports that the config could not be saved.
     */
    public VideoWidgetBean videoWidget;
    public SystemInfoBean systemInfo;

    /**
     * Off-screen label holding the name text; setOsdText sizes it, and sendTitleDotData captures
     * it as the TitleDot bitmap.
     */
    public TextView osdTextView;//overlay watermark
    public SeekBar sensitivitySeekBar;

    /**
     * Created at the end of loadDeviceSettings; its callbacks continue the rename chain after the
     * ChannelTitle save.
     */
    public TitleOsdLoader osdHelper;

    /**
     * True until the first ChannelTitle reply has been parsed; after that, a ChannelTitle reply is
     * treated as the result of a save rather than of a load.
     */
    public boolean isFirstLoad = true;
    /**
     * Rebuilt on every sendTitleDotData call from the current size of osdTextView.
     */
    public SDK_TitleDot titleDot;
    public EditTextDialog devNameDialog;
    /**
     * Language codes from the MultiLanguage reply; spinner values are indexes into this array, so
     * its order must stay as received.
     */
    public String[] languageNames;
    /**
     * The whole General.Location.Language object as read from the device; language changes edit
     * this object in place and send it back, so a selection before the read is ignored.
     */
    public JSONObject languageConfig;
    public ExtraSpinner<Integer> languageSpinner;
    public ExtraSpinner<Integer> turnSpeedSpinner;

    public boolean ptzControlLeft = false;
    public boolean ptzControlUp = false;

    /**
     * Indicator lamp and voice tip state; only the fields whose items are visible are changed
     * before it is sent back.
     */
    public FbExtraStateCtrlBean extraStateCtrl;
    /**
     * Output slot of parseResultObject; read straight after a true return, because the next call
     * replaces or clears it.
     */
    public Object parsedValue;
    /**
     * One parser shared by every reply; getObj returns whatever the latest getDataObj produced, so
     * each branch reads it right after its own parse.
     */
    public HandleConfigData<Object> configData;
    public ListSelectItem breathScreenItem;
    // Whether the device supports the breathing screen time function
    public boolean breathScreenEnabled = false;

    /**
     * Always false for this screen.
     */
    @Override
    public boolean needsWake() {
        return false;
    }

    /**
     * Order matters: views must be bound before loadDeviceSettings uses them, and loading starts
     * before the click listeners are attached.
     */
    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.devset_basic);
        findViews();
        loadDeviceSettings();
        initClickListeners();
    }

    /**
     * Binds the views and decides, from device type, stored preferences and device abilities,
     * which items start visible; it also starts the screen work mode query when that item is
     * supported.
     */
    public final void findViews() {
        titleBar = (XTitleBar) findViewById(R.id.basic_set_title);
        openLampItem = findViewById(R.id.set_open_lamp);
        devNameItem = findViewById(R.id.set_dev_name);
        flipLeftRightItem = findViewById(R.id.set_flip_lr);
        flipUpDownItem = findViewById(R.id.set_flip_ud);
        audioVolumeItem = findViewById(R.id.set_dev_audio_volume);
        micVolumeItem = findViewById(R.id.set_dev_mic_volume);
        languageItem = findViewById(R.id.lsi_device_language);
        osdTextView = findViewById(R.id.osd_tv);
        turnSpeedItem = findViewById(R.id.lsi_speed_turn_round);
        openVoiceItem = findViewById(R.id.set_open_voice);
        imageSensitivityItem = findViewById(R.id.lsi_dev_image_sensibility);
        talkModeItem = findViewById(R.id.basic_talk_mode);
        dayNightModeItem = findViewById(R.id.set_dev_day_night_mode);
        breathScreenItem = findViewById(R.id.set_dev_breathing_screen);

        // Picture flip and mirror are hidden when the device type is 10 or 17, when the stored
        // fisheye flag for this device and channel is set, or when the device reports either
        // hide-flip ability; any one of these is enough.
        if (DataCenter.getInstance().getDeviceType(getDevId()) == 10
                || DataCenter.getInstance().getDeviceType(getDevId()) == 17
                || PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + getDevId() + getChnId(), false)
                || FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportHidePictureFlip") > 0
                || FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportHidePictureMirror") > 0
        ){
            flipLeftRightItem.setVisibility(View.GONE);
            flipUpDownItem.setVisibility(View.GONE);
        } else {
            flipLeftRightItem.setVisibility(View.VISIBLE);
            flipUpDownItem.setVisibility(View.VISIBLE);
        }
        //default
        talkModeItem.setEnabled(false);
        // Talk mode stays disabled and hidden unless the device reports two-way talk; its switch
        // state comes from the stored per-device setting, not from the device.
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0) {
            talkModeItem.setVisibility(View.VISIBLE);
            talkModeItem.setEnabled(true);
            talkModeItem.setRightImage(DeviceTypeUtils.isTalkMode(this, getDevId()) ? 1 : 0);
            showSettingsView();
        } else {
            talkModeItem.setVisibility(View.GONE);
        }

        // Both the app-wide AbilityManager.screenWorkEnabled flag and the device ability must be
        // set; breathScreenEnabled records the result so onRestart knows whether to query again.
        if(!AbilityManager.screenWorkEnabled || FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportSetScreenWorkTime") <= 0) {
            breathScreenItem.setVisibility(View.GONE);
            breathScreenEnabled = false;
        } else {
            breathScreenItem.setVisibility(View.VISIBLE);
            breathScreenEnabled = true;
            requestScreenWorkMode();
        }
    }

    /**
     * Starts the load chain under a loading dialog that stays up until a branch of OnFunSDKResult
     * dismisses it. Multi-channel devices start with ChannelSystemFunction; single-channel devices
     * start with fVideo.Volume, or with FbExtraStateCtrl when volume is not supported, and may
     * also request the day/night config at the same time.
     */
    public final void loadDeviceSettings() {
        getLoadingDialog().show();
        // A new parser for this load; saves later reuse it to build their JSON through
        // getSendData.
        configData = new HandleConfigData<>();

        // Multi-channel devices rename a channel rather than the device, so the item is
        // relabelled, but it stays hidden in this path.
        if (isMultiChannelDevice()) {
            devNameItem.setTitle(FunSDK.TS("TR_Channel_Name"));
            devNameItem.setVisibility(View.GONE);
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1362,
                    "ChannelSystemFunction", 0, 5000, null, -1, 0);
        } else {
            // Shared devices cannot be renamed here, so the name item is hidden; otherwise the
            // settings area is made visible.
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
            if (deviceInfo != null && deviceInfo.isSharedDev()) {
                devNameItem.setVisibility(View.GONE);
            } else {
                showSettingsView();
            }
            // The volume branch later goes on to FbExtraStateCtrl, so both start points reach the
            // same later steps of the chain.
            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportSetVolume") > 0) {
                FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "fVideo.Volume", 1024, 0, 8000, 0);
            } else {
                FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "FbExtraStateCtrl", 1024, -1, 8000, 0);
            }

            // The Camera.ParamEx request runs alongside the main chain; its reply only sets the
            // day/night item text.
            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupManualSwitchDayNight") > 0) {
                showSettingsView();
                dayNightModeItem.setVisibility(View.VISIBLE);
                FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Camera.ParamEx", 1024, getChnId(), 8000, 0);
            }
        }
        // Two per-device flags read from preferences, false when never stored.
        ptzControlLeft = PreferenceHelper.getInstance(DevBasicSettingActivity.this.getBaseContext()).getBoolean("ptz_is_control_left" + getDevId(), false);
        ptzControlUp = PreferenceHelper.getInstance(DevBasicSettingActivity.this.getBaseContext()).getBoolean("ptz_is_control_up" + getDevId(), false);
        initOsdHelper();
    }

    /**
     * True only when the device type is a platform code, the same test used first in
     * isMultiChannelDevice.
     */
    @Override
    public boolean needsHelper() {
        int type = DataCenter.getInstance().getDeviceType(getDevId());
        return DeviceModelUtils.isPlatformCode(type);
    }

    /**
     * Single dispatcher for every SDK reply. The screen work reply and a -11401 result are handled
     * first, whatever the message code; the others are split by msg.what and then by the config
     * name in ex.str. Any exception inside the switch is printed and swallowed, so a failed step
     * ends the chain with the loading dialog possibly still shown. Returns 0 in every case.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Log.d("DevBasicSetting", "ex.str = " + ex.str + "///arg = " + msg.arg1);

        // Handled before the message-code switch, so this reply never reaches the other branches;
        // a positive arg1 shows the item, anything else hides it and clears breathScreenEnabled.
        if ("Dev.ScreenWorkMode".equals(ex.str)) {
            if (msg.arg1 > 0) {
                breathScreenEnabled = true;
                breathScreenItem.setVisibility(View.VISIBLE);
                try {
                    String responseString = ByteConverter.bytesToString(ex.pData);
                    org.json.JSONObject jsonObject = new org.json.JSONObject(responseString);
                    org.json.JSONObject devScreenWorkMode = jsonObject.getJSONObject("Dev.ScreenWorkMode");

                    // WorkTime is matched against BreathScreenActivity's option values; the first
                    // match gives the label, and a value with no match leaves the previous text in
                    // place.
                    int screenWorkTime = devScreenWorkMode.getInt("WorkTime");

                    for (Map.Entry<String, Integer> item : BreathScreenActivity.Companion.getWorkTimeOptions()) {
                        if (item.getValue().intValue() == screenWorkTime) {
                            breathScreenItem.setRightText(item.getKey());
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                breathScreenEnabled = false;
                breathScreenItem.setVisibility(View.GONE);
            }
            return 0;
        }

        // This result code ends the screen at once, with the reboot-required success message,
        // whatever request produced it.
        if (msg.arg1 == -11401) {
            getLoadingDialog().dismiss();
            Toast.makeText(this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
            finish();
            return 0;
        }
        try {
            switch (msg.what) {
                // Final step of a device rename: posts MessageEvent(2, device id) on EventBus,
                // then dismisses loading and reports success.
                case 5005:
                    EventBus.getDefault().post(new MessageEvent(2, getDevId()));
                    getLoadingDialog().dismiss();
                    Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    break;
                // Replies to DevCmdGeneral requests; ex.str names which one, and fVideo.Volume is
                // further split by ex.arg3, the command number that was sent.
                case 5131:
                    if ("ChannelTitle".equals(ex.str)) {
                        // First load: a parsed title list moves the chain on to Camera.Param; a
                        // parse failure closes the screen, since renaming needs this list.
                        if (isFirstLoad) {
                            // parseResultObject keeps null array entries as null, so with
                            // ["A", null, "C"] the title at index 2 stays at index 2.
                            if (parseResultObject(ByteConverter.bytesToString(ex.pData), String.class)) {
                                channelTitles = (List<String>) this.parsedValue;
                                isFirstLoad = false;
                                FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Camera.Param", 1024, getChnId(),
                                        8000, 0);
                            } else {
                                getLoadingDialog().dismiss();
                                Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            // After a save on a single-channel device, the name must also be
                            // redrawn on the video: a device with JpegChnTitleOSD goes through
                            // osdHelper, any other sends the TitleDot bitmap.
                            if (!isMultiChannelDevice()) {
                                if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/JpegChnTitleOSD") > 0) {
                                    osdHelper.queryTitleOsd(getDevId());
                                } else {
                                    sendTitleDotData();
                                }
                            } else {
                                // Multi-channel save ends here; on success the cached channel info
                                // gets the new name so other screens reading DataCenter see it
                                // without reloading.
                                if (msg.arg1 >= 0) {
                                    getLoadingDialog().dismiss();
                                    Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                                    SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(getDevId());
                                    if (info != null) {
                                        ChannelInfoBean channelInfoBean = info.getChnInfo(getChnId());
                                        if (channelInfoBean != null) {
                                            channelInfoBean.setChannelName(channelTitles.get(getChnId()));
                                        }
                                    }
                                } else {
                                    Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } else if (ex.str.equals("TitleDot")) {
                        // The TitleDot bitmap was accepted, so the rename chain continues by
                        // storing the new name in the device info.
                        updateDeviceName();
                    } else if ("MultiLanguage".equals(ex.str)) {
                        // A null payload does nothing here, leaving the chain stopped.
                        byte[] temp = ex.pData;
                        if (temp != null) {
                            String jsonString = ByteConverter.bytesToString(temp);
                            JSONObject jsonObject = JSON.parseObject(jsonString);
                            JSONArray sysFuncs = (JSONArray) jsonObject.get("MultiLanguage");
                            // With at least one language, the spinner is built and the current
                            // language read next; with none, the item is hidden, the loaded items
                            // are filled and the load chain ends here, so SystemInfo is never
                            // reached.
                            if (sysFuncs != null && sysFuncs.size() > 0) {
                                // Copies the codes in device order; spinner value i always means
                                // languageNames[i].
                                languageNames = sysFuncs.toArray(new String[sysFuncs.size()]);
                                initLanguageSpinner();
                                languageItem.setVisibility(View.VISIBLE);
                                showSettingsView();
                                FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "General.Location.Language",
                                        1024, -1, 8000, 0);
                            } else {
                                getLoadingDialog().dismiss();
                                languageItem.setVisibility(View.GONE);
                                refreshCameraParam();
                            }
                        }
                    } else if ("ChannelSystemFunction".equals(ex.str) && ex.pData != null) {
                        // Multi-channel path: per-channel volume support decides whether
                        // fVideo.Volume is read with command 1042; Camera.Param is requested in
                        // every case, even when parsing fails.
                        ChannelSystemFunction systemFunction = new ChannelSystemFunction();
                        if (systemFunction.parseJson(ByteConverter.bytesToString(ex.pData))) {
                            // The flag array must be longer than the channel index; for channel 2
                            // the array needs at least 3 entries, and a value of 1 there means
                            // supported.
                            if (systemFunction.getSupportSetVolume() != null && systemFunction.getSupportSetVolume().length > getChnId()) {
                                boolean isSupportAudioMode = systemFunction.getSupportSetVolume()[getChnId()] == 1;
                                if (isSupportAudioMode) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("Name", BaseActivity.getConfigName("fVideo.Volume"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The request body only names the config; the reply comes back
                                    // to the 1042 case below.
                                    FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1042,
                                            "fVideo.Volume", -1, 0, object.toString().getBytes(), 0, 0);
                                } else {
                                    getLoadingDialog().dismiss();
                                }
                            }
                        }
                        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Camera.Param", 1024, getChnId(), 8000, 0);
                    } else if ("fVideo.Volume".equals(ex.str)) {
                        // Command 1042 is the read started above and 1040 is the write from
                        // sendAudioVolumeConfig.
                        if (ex.arg3 == 1042) {
                            getLoadingDialog().dismiss();
                            if (ex.pData != null) {
                                try {
                                    // The volume is read from the first element of the array
                                    // stored under the config name; when that array is missing or
                                    // empty, the whole payload is parsed again as a DevVolumeBean.
                                    JSONObject paramObj = JSON.parseObject(ByteConverter.bytesToString(ex.pData));
                                    JSONArray paramArray = paramObj.getJSONArray(BaseActivity.getConfigName("fVideo.Volume"));
                                    if (paramArray != null && paramArray.size() > 0) {
                                        JSONObject param = (JSONObject) paramArray.get(0);
                                        audioVolume = new DevVolumeBean();
                                        audioVolume.setAudioMode(param.getString("AudioMode"));
                                        audioVolume.setLeftVolume(param.getIntValue("LeftVolume"));
                                        audioVolume.setRightVolume(param.getIntValue("RightVolume"));
                                        initAudioVolume();
                                    } else {
                                        HandleConfigData<DevVolumeBean> data = new HandleConfigData<>();
                                        if (data.getDataObj(ByteConverter.bytesToString(ex.pData), DevVolumeBean.class)) {
                                            if (data.getObj() instanceof DevVolumeBean) {
                                                audioVolume = (DevVolumeBean) data.getObj();
                                                initAudioVolume();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (ex.arg3 == 1040) {
                            // Reply to the multi-channel volume write, which goes through
                            // DevCmdGeneral and so arrives here rather than in the 5129 case.
                            getLoadingDialog().dismiss();
                            //Successful saving prompt
                            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // Replies to DevSetConfigByJson writes. Loading is dismissed first; a negative
                // result is shown through ErrorHandler and ends any rename chain.
                case 5129:
                    getLoadingDialog().dismiss();
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, false);
                    } else {
                        // The video widget with the new name was saved; the rename continues by
                        // writing the channel title list with the new name placed at this
                        // channel's index.
                        if ("AVEnc.VideoWidget".equals(ex.str)) {
                            // Needs a title list covering this channel; with 4 titles, channel 3
                            // is the highest that can be renamed, and otherwise the save is
                            // reported as failed.
                            if (channelTitles != null && channelTitles.size() > getChnId()) {
                                channelTitles.set(getChnId(), devNameItem.getRightText());
                                FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1046,
                                        "ChannelTitle", -1, 8000, configData.getSendData("ChannelTitle",
                                                channelTitles).getBytes(), -1, 0);
                            } else {
                                Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                            }
                        } else if ("General.Location.Language".equals(ex.str)
                                || "Camera.Param".equals(ex.str)
                                || "fVideo.Volume".equals(ex.str)
                                || "fVideo.InVolumeIn".equals(ex.str)
                                || "FbExtraStateCtrl".equals(ex.str)) {
                            //Successful saving prompt
                            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                // Replies to DevGetConfigByJson reads; most branches store the result and request
                // the next config, which builds the load chain.
                case 5128:
                    // Camera.Param is parsed with the shared configData; a list result and a
                    // single result go to different fields, and refreshCameraParam brings them
                    // together.
                    if ("Camera.Param".equals(ex.str)) {//Setting parameters
                        if (configData.getDataObj(ByteConverter.bytesToString(ex.pData), CameraParamBean.class)) {//Get data successfully
                            if (configData.getObj() instanceof List) {
                                cameraParamList = (List<CameraParamBean>) configData.getObj();
                            } else {
                                cameraParam = (CameraParamBean) configData.getObj();
                            }
                            // Multi-channel loading ends here; single-channel loading goes on to
                            // the language list.
                            if (isMultiChannelDevice()) {
                                getLoadingDialog().dismiss();
                                refreshCameraParam();
                            } else {
                                FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1360,
                                        "MultiLanguage", -1, 8000, null, 0, 0);
                            }
                        } else {
                            // Without camera parameters, flipping cannot be saved, so both flip
                            // items are hidden and the single-channel chain ends here.
                            getLoadingDialog().dismiss();
                            //Image mirror
                            flipLeftRightItem.setVisibility(View.GONE);
                            flipUpDownItem.setVisibility(View.GONE);
                            refreshCameraParam();
                        }
                    } else if ("General.Location.Language".equals(ex.str)) {//Get language
                        // An empty payload closes the screen; a non-empty one sets the spinner
                        // position to the matching code, leaves it unset when no code matches, and
                        // then requests SystemInfo.
                        byte[] temp = ex.pData;
                        if (temp != null && temp.length > 0) {
                            languageConfig = JSON.parseObject(ByteConverter.bytesToString(temp));
                            String choosenLanguage = languageConfig.getString("General.Location.Language");
                            if (languageNames != null) {
                                for (int i = 0; i < languageNames.length; i++) {
                                    if (languageNames[i].equals(choosenLanguage)) {
                                        languageSpinner.setValue(i);
                                        languageItem.setRightText(FunSDK.TS(choosenLanguage));
                                        break;
                                    }
                                }
                            }
                            // SystemInfo is the last link of the single-channel load chain, and
                            // refreshCameraParam fills the remaining items while it is being read.
                            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
                            refreshCameraParam();
                        } else {
                            getLoadingDialog().dismiss();
                            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }

                    } else if ("AVEnc.VideoWidget".equals(ex.str)) {//Get overlay information
                        // The parsed widget is kept for renaming, and the channel titles are
                        // requested next with command 1048; a parse failure closes the screen.
                        if (configData.getDataObj(ByteConverter.bytesToString(ex.pData), VideoWidgetBean.class)) {//Get data successfully
                            videoWidget = (VideoWidgetBean) configData.getObj();
                            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1048,
                                    "ChannelTitle", -1, 8000, null, -1, 0);
                        } else {
                            getLoadingDialog().dismiss();
                            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else if ("fVideo.Volume".equals(ex.str)) {
                        // Each volume item appears only when its own config parsed; multi-channel
                        // devices never request the microphone volume.
                        if (configData.getDataObj(ByteConverter.bytesToString(ex.pData), DevVolumeBean.class)) {
                            if (configData.getObj() instanceof DevVolumeBean) {
                                audioVolume = (DevVolumeBean) configData.getObj();
                                initAudioVolume();
                            }
                        }

                        if (!isMultiChannelDevice()) {
                            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "fVideo.InVolumeIn", 1024, 0, 8000, 0);
                        }

                    } else if ("fVideo.InVolumeIn".equals(ex.str)) {
                        //Device sound
                        if (configData.getDataObj(ByteConverter.bytesToString(ex.pData), DevVolumeBean.class)) {
                            // The indicator state is requested whether or not the microphone
                            // volume parsed.
                            if (configData.getObj() instanceof DevVolumeBean) {
                                inVolume = (DevVolumeBean) configData.getObj();
                                initMicVolume();
                            }
                        }
                        //Supportable indicator
                        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "FbExtraStateCtrl", 1024, -1, 8000, 0);
                    } else if ("FbExtraStateCtrl".equals(ex.str)) {
                        // A parse failure leaves extraStateCtrl null, which keeps the lamp and
                        // voice items hidden and makes their saves report failure.
                        if (configData.getDataObj(ByteConverter.bytesToString(ex.pData), FbExtraStateCtrlBean.class)) {
                            if (configData.getObj() instanceof FbExtraStateCtrlBean) {
                                extraStateCtrl = (FbExtraStateCtrlBean) configData.getObj();
                            }
                        }
                        // Every single-channel path reaches AVEnc.VideoWidget from here, after
                        // which the chain moves on to the channel titles.
                        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "AVEnc.VideoWidget", 1024, getChnId(), 8000, 0);
                    } else if ("SystemInfo".equals(ex.str)) {
                        // Ends the single-channel load. The system info is cached in DataCenter,
                        // and the turn speed item is added only for PTZ-capable channels.
                        getLoadingDialog().dismiss();
                        if (configData.getDataObj(ByteConverter.bytesToString(ex.pData), SystemInfoBean.class)) {//Get data successfully
                            systemInfo = (SystemInfoBean) configData.getObj();
                            if (systemInfo != null) {
                                DataCenter.getInstance().putSystemInfo(getDevId(), systemInfo);
                                if (DeviceAbility.supportsPtz(getDevId(), getChnId())){
                                    initTurnSpeedSetting();
                                }
                            }
                        } else {
                            getLoadingDialog().dismiss();
                            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("TR_Data_Parsing_Failed"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else if ("Camera.ParamEx".equals(ex.str)
                            && configData.getDataObj(ByteConverter.bytesToString(ex.pData), CameraParamExBean.class)) {
                        // Day/night switch mode
                        CameraParamExBean paramEx = (CameraParamExBean) configData.getObj();
                        // The parse is part of the else-if test, so a failed parse skips this
                        // branch quietly; a null result hides the item.
                        if (paramEx != null) {
                            // Values 0 to 3 select a label; any other value leaves the text
                            // unchanged.
                            int switchMode = paramEx.DayNightSwitch.SwitchMode;
                            if (switchMode == 0) {
                                dayNightModeItem.setRightText(FunSDK.TS("TR_Setting_Auto_Switch"));
                            } else if (switchMode == 1) {
                                dayNightModeItem.setRightText(FunSDK.TS("TR_Setting_Force_Day"));
                            } else if (switchMode == 2) {
                                dayNightModeItem.setRightText(FunSDK.TS("TR_Setting_Force_Night"));
                            } else if (switchMode == 3) {
                                dayNightModeItem.setRightText(FunSDK.TS("TR_Setting_Timing"));
                            }
                        } else {
                            dayNightModeItem.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Whether the device is handled as a multi-channel device
     *
     * @return
     */
    public final boolean isMultiChannelDevice() {
        // True only when the device is a platform-code type or has several channels, is not an A9
        // device, the stored split-windows flag for it is not set, and it does not report the
        // MultiChnSplitWindows ability. Any one of the last three makes the device count as
        // single-channel.
        String devId = getDevId();
        boolean isDeviceA9 = DeviceModelUtils.isA9Device(this, devId);

        return (DeviceModelUtils.isPlatformCode(DataCenter.getInstance().getDeviceType(getDevId()))
                || DeviceModelUtils.hasMultipleChannels(this, getDevId()))
                && !isDeviceA9 && !PreferenceHelper.getInstance(DevBasicSettingActivity.this).getBoolean("MultiChnSplitWindows" + devId, false)
                && FunSDK.GetDevAbility(getDevId(), "OtherFunction/MultiChnSplitWindows") < 1;
    }

    /**
     * Shows the settings scroll area and hides the no-settings text; called whenever any item
     * becomes visible, so calling it more than once has no further effect.
     */
    public final void showSettingsView() {
        setViewVisibility(R.id.sv_basic, View.VISIBLE);
        setViewVisibility(R.id.tv_have_no_more_settings, View.GONE);
    }

    /**
     * Fills the flip items, image sensitivity, name and indicators from whatever has been loaded
     * so far; each part is skipped when its data is still null, so it is safe to call part-way
     * through the chain.
     */
    public final void refreshCameraParam() {

        // With a list, element 0 is always used whatever the channel, and it replaces any earlier
        // cameraParam.
        if (cameraParamList != null) {
            cameraParam = cameraParamList.get(0);
            if (cameraParam != null) {
                // A parsed value above 1 is shown as off, so 0 means off, 1 means on and 2 shows
                // as off.
                int NewPictureMirror = ByteConverter.hexToInt(cameraParam.PictureMirror);
                int NewPictureFlip = ByteConverter.hexToInt(cameraParam.PictureFlip);
                flipLeftRightItem.setRightImage(NewPictureMirror > 1 ? 0 : NewPictureMirror);//Set mirroring or not
                flipUpDownItem.setRightImage(NewPictureFlip > 1 ? 0 : NewPictureFlip);//Set whether to flip up and down
                initImageSensitivity();
            }
        } else {
            if (cameraParam != null) {
                int NewPictureMirror = ByteConverter.hexToInt(cameraParam.PictureMirror);
                int NewPictureFlip = ByteConverter.hexToInt(cameraParam.PictureFlip);
                flipLeftRightItem.setRightImage(NewPictureMirror > 1 ? 0 : NewPictureMirror);//Set mirroring or not
                flipUpDownItem.setRightImage(NewPictureFlip > 1 ? 0 : NewPictureFlip);//Set whether to flip up and down
                initImageSensitivity();
            }
        }

        // The device name from DataCenter is shown first and also sizes the OSD label;
        // multi-channel devices then replace the shown text with the channel title.
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(getDevId());
        if (info != null) {
            devNameItem.setRightText(info.getDevName());
            setOsdText(info.getDevName());
        }

        // Multi-channel devices show the channel name
        if (isMultiChannelDevice()) {
            if (channelTitles != null && channelTitles.size() > getChnId()) {
                devNameItem.setRightText(channelTitles.get(getChnId()));
            }
        }

        //indicator
        if (extraStateCtrl != null) {
            // Lamp and voice items need both the loaded indicator state and the matching device
            // ability; the stored value is passed straight in as the switch state.
            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportStatusLed") > 0) {
                showSettingsView();
                openLampItem.setVisibility(View.VISIBLE);
                openLampItem.setRightImage(extraStateCtrl.getIson());
            } else {
                openLampItem.setVisibility(View.GONE);
            }
            //Voice
            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportCloseVoiceTip") > 0) {
                showSettingsView();
                openVoiceItem.setVisibility(View.VISIBLE);
                openVoiceItem.setRightImage(extraStateCtrl.getPlayVoiceTip());
            } else {
                openVoiceItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shown only when the device switches day/night from the image and lacks manual day/night
     * switching, because those devices show the day/night mode item instead; the caller must
     * ensure cameraParam is not null.
     */
    public final void initImageSensitivity() {
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportDNChangeByImage") > 0
                && FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupManualSwitchDayNight") <= 0) {
            showSettingsView();
            imageSensitivityItem.setVisibility(View.VISIBLE);
            sensitivitySeekBar = imageSensitivityItem.getExtraSeekbar();
            sensitivitySeekBar.setOnSeekBarChangeListener(this);
            sensitivitySeekBar.setMax(10);
            // The bar runs from 0 to 10, with higher values for a lower DncThr: DncThr 30 gives
            // (50 - 30) / 4 = 5, and DncThr 31 also gives 4 after integer division, so a save from
            // there writes 34. A DncThr above 50 gives a negative progress, which the SeekBar
            // clamps to 0.
            sensitivitySeekBar.setProgress((50 - cameraParam.DncThr) / 4);
            imageSensitivityItem.setRightText("" + sensitivitySeekBar.getProgress());
            imageSensitivityItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSensitivityItem.toggleExtraView();
                }
            });
        } else {
            imageSensitivityItem.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the spinner from languageNames with translated labels and index values; it is called
     * again on every MultiLanguage reply, replacing the earlier entries and listeners.
     */
    public final void initLanguageSpinner() {
        String[] items = new String[languageNames.length];
        Integer[] values = new Integer[languageNames.length];
        for (int i = 0; i < languageNames.length; i++) {
            values[i] = i;
            items[i] = FunSDK.TS(languageNames[i]);
        }
        languageSpinner = languageItem.getExtraSpinner();
        languageSpinner.initData(items, values, R.layout.xm_ui_item_extraspinner_fxw);
        languageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageItem.toggleExtraView();
            }
        });
        languageItem.setOnExtraSpinnerItemListener(new ExtraSpinner.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int p, String item, Integer value) {
                // A selection before General.Location.Language has been read is ignored, because
                // the object to edit does not exist yet.
                if (languageConfig != null && languageNames != null) {
                    languageConfig.put("General.Location.Language", languageNames[value]);
                    sendLanguageConfig();
                }
            }
        });
    }

    /**
     * Sends the edited language object, and the reply shows success in the 5129 case; nothing is
     * sent while languageConfig is null.
     */
    public final void sendLanguageConfig() {
        if (languageConfig != null) {
            getLoadingDialog().show(FunSDK.TS("Saving"));
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "General.Location.Language",
                    languageConfig.toJSONString(), 0, 8000, 0);
        }
    }

    /**
     * Turn speed is only stored locally, per device, and never sent to the device.
     */
    public final void initTurnSpeedSetting() {
        showSettingsView();

        turnSpeedItem.setVisibility(View.VISIBLE);

        String[] items = {FunSDK.TS("Slow"), FunSDK.TS("Normal"), FunSDK.TS("Fast")};
        Integer[] values = {0, 1, 2};
        turnSpeedSpinner = turnSpeedItem.getExtraSpinner();
        turnSpeedSpinner.initData(items, values, R.layout.xm_ui_item_extraspinner_fxw);

        // Index 1 (Normal) when nothing has been stored; a stored 3 or more falls back to 0
        // (Slow), so only indexes 0, 1 and 2 reach the items array.
        int speedIndex = PreferenceHelper.getInstance(getApplicationContext()).getInt("turn_around_speed" + getDevId(), 1);
        if (speedIndex >= 3) {
            speedIndex = 0;
        }
        turnSpeedSpinner.setValue(speedIndex);
        turnSpeedItem.setRightText(items[speedIndex]);

        turnSpeedItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnSpeedItem.toggleExtraView();
            }
        });

        // The value is stored with no device call, so success is shown at once.
        turnSpeedItem.setOnExtraSpinnerItemListener(new ExtraSpinner.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int p, String item, Integer value) {
                //Rotational speed setting
                PreferenceHelper.getInstance(getApplicationContext()).putInt("turn_around_speed" + getDevId(), value);
                // Save prompts
                Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Attaches the listeners; the activity itself handles most clicks through onViewClick.
     */
    public final void initClickListeners() {
        // Back checks language, turn speed, audio, mic and sensitivity in that order; the first
        // whose extra view is shown gets it closed and the screen stays open, and only when none is true
        // does back finish the activity.
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                if (languageItem.isExtraViewShown()) {
                    languageItem.closeExtraView(true);
                } else if (turnSpeedItem.isExtraViewShown()) {
                    turnSpeedItem.closeExtraView(true);
                } else if (audioVolumeItem.isExtraViewShown()) {
                    audioVolumeItem.closeExtraView(true);
                } else if (micVolumeItem.isExtraViewShown()) {
                    micVolumeItem.closeExtraView(true);
                } else if (imageSensitivityItem.isExtraViewShown()) {
                    imageSensitivityItem.closeExtraView(true);
                } else {
                    finish();
                }
            }
        });
        devNameItem.setOnClickListener(this);
        audioVolumeItem.setOnClickListener(this);
        micVolumeItem.setOnClickListener(this);
        flipLeftRightItem.setOnClickListener(this);
        flipUpDownItem.setOnClickListener(this);
        openLampItem.setOnClickListener(this);
        openVoiceItem.setOnClickListener(this);
        talkModeItem.setOnClickListener(this);
        // Tapping the right part of the talk mode item is passed on as a click on the whole item,
        // so it goes to the same onViewClick branch.
        talkModeItem.setOnRightClick((lsi, e) -> lsi.performClick());

        breathScreenItem.setOnClickListener(this);

        dayNightModeItem.setOnClickListener(v -> openDayNightMode(v));
    }

    // Open day and night mode settings
    private void openDayNightMode(View v) {
        // Opens the day/night screen; onRestart reads Camera.ParamEx again when returning from it.
        Intent intent = new Intent(DevBasicSettingActivity.this, DevDayNightModeActivity.class);
        startActivity(intent);
    }

    // Device Name Setting
    private static final int MAX_LENGTH = 21;

    /**
     * Fast repeated taps on the name item are dropped by ActivityCounter; the other items toggle
     * or open their controls and then save right away.
     */
    @Override
    public void onViewClick(int id) {
        // Click too fast to block
        if (id == R.id.set_dev_name && !ActivityCounter.getInstance().isFastClick(id)) {
            // The dialog starts with the current name; its limit is MAX_LENGTH when that name is
            // empty or fails PasswordUtils.isValidInput, and 32 otherwise, although typing
            // recomputes this.
            devNameDialog = EditTextDialog.showEditTextDialog(this,
                    FunSDK.TS(isMultiChannelDevice() ? "TR_Modify_Channel_Name" : "modify_dev_name"), "", devNameItem.getRightText(), devNameItem.getRightText(),
                    (StringUtils.isStringNULL(devNameItem.getRightText()) || !PasswordUtils.isValidInput(devNameItem.getRightText()))
                            ? MAX_LENGTH : 32, new EditTextDialog.OnConfirmListener() {

                        // Device name change function
                        @Override
                        public void onConfirm(String etString) {
                            String inputValue1 = etString;
                            List<String> devNameList = new ArrayList<>();
                            // Names of all other listed devices are collected, skipping the entry
                            // whose serial equals this device id, and the trimmed input is
                            // compared with each trimmed name, so "Cam 1 " matches an existing
                            // "Cam 1".
                            List<SDBDeviceInfo> deviceInfoList = DataCenter.getInstance().getDeviceList();
                            for (SDBDeviceInfo deviceInfo : deviceInfoList) {
                                if (!StringUtils.contrast(deviceInfo.getSN(), getDevId())) {
                                    devNameList.add(deviceInfo.getDevName());
                                }
                            }
                            for (String name : devNameList) {
                                if (name.trim().equals(inputValue1.trim())) {
                                    ToastUtil.showShortToast(DevBasicSettingActivity.this, FunSDK.TS("Device_name_already_exists"), true);
                                    return;
                                }
                            }

                            // A blank or whitespace-only name is refused only after the duplicate
                            // check has passed.
                            if (StringUtils.isStringNULL(etString) || StringUtils.isStringNULL(etString.trim())) {
                                Toast.makeText(DevBasicSettingActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                                return;
                            }
                            int maxLen = 0;
                            // The limit depends on the content: text accepted by
                            // PasswordUtils.isValidInput may have up to 32 characters, other text
                            // only MAX_LENGTH (21), so a 25-character name passes only in the
                            // first case.
                            if (PasswordUtils.isValidInput(etString)) {
                                maxLen = 32;
                                if (etString.length() > maxLen) { // 超出长度
                                    Toast.makeText(DevBasicSettingActivity.this, String.format(FunSDK.TS("devname_null"), maxLen), Toast.LENGTH_LONG).show();
                                    return;
                                }

                            } else {
                                maxLen = MAX_LENGTH;
                                if (etString.length() > maxLen) { // 超出长度
                                    Toast.makeText(DevBasicSettingActivity.this, String.format(FunSDK.TS("devname_null"), maxLen), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            // The shown name changes before the device confirms anything; the
                            // rename chain starts with the video widget save.
                            devNameItem.setRightText(etString);


                            // Set channel name
                            if (videoWidget != null) {
                                // The OSD label is resized to the new name before the widget is
                                // sent, because sendTitleDotData later captures that label.
                                videoWidget.getChannelTitle().setName(etString);
                            }
                            setOsdText(etString);
                            sendVideoWidgetConfig();
                        }
                    }, new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Removes every & and % as they are typed, then places the cursor at
                            // the end of the cleaned text.
                            if (editable.toString().contains("&")||editable.toString().contains("%")){
                                String s = editable.toString().replace("&","").replace("%","");
                                devNameDialog.setText2(s);
                                devNameDialog.setSelection(s.length());
                            }
                            int maxLen = 0;
                            // Here an empty field counts as allowing 32, unlike the initial limit
                            // given to the dialog.
                            if (PasswordUtils.isValidInput(editable.toString()) || StringUtils.isStringNULL(editable.toString())) {
                                maxLen = 32;
                                devNameDialog.setMaxLength(maxLen);
                                devNameDialog.setTip(String.format(FunSDK.TS("devname_null"), maxLen));
                            } else {
                                maxLen = MAX_LENGTH;
                                devNameDialog.setMaxLength(maxLen);
                                devNameDialog.setTip(String.format(FunSDK.TS("devname_null"), maxLen));
                            }
                        }
                    });
        } else if (id == R.id.set_open_voice) {//voice
            // Lamp and voice toggles flip the item first and then save, because saveOsdSwitches
            // reads the new value from the items.
            openVoiceItem.setRightImage(openVoiceItem.getRightValue() == 0 ? 1 : 0);
            saveOsdSwitches();
        } else if (id == R.id.set_dev_audio_volume) {// Main volume
            audioVolumeItem.toggleExtraView();
        } else if (id == R.id.set_dev_mic_volume) {// microphone
            micVolumeItem.toggleExtraView();
        } else if (id == R.id.set_flip_lr) {// Left and right flip
            // Both flip toggles save both values together from the items' current states.
            flipLeftRightItem.setRightImage(flipLeftRightItem.getRightValue() == 0 ? 1 : 0);
            saveFlipSettings();
        } else if (id == R.id.set_flip_ud) {//upper and lower flip
            flipUpDownItem.setRightImage(flipUpDownItem.getRightValue() == 0 ? 1 : 0);
            saveFlipSettings();
        } else if (id == R.id.set_open_lamp) {
            openLampItem.setRightImage(openLampItem.getRightValue() == 0 ? 1 : 0);
            saveOsdSwitches();
        } else if (id == R.id.basic_talk_mode) {// talk mode
            // Talk mode is stored only on the phone through DeviceTypeUtils, so success is shown
            // without a device call.
            talkModeItem.setRightImage(talkModeItem.getRightValue() == 0 ? 1 : 0);
            DeviceTypeUtils.setTalkMode(this, getDevId(), talkModeItem.getRightValue() == 1);
            //Prompt successfully
            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        } else if (id == R.id.set_dev_breathing_screen) {
            startActivity(new Intent(this, BreathScreenActivity.class));
        }
    }

    /**
     * Writes both items into cameraParam as hex and sends the whole object for this channel;
     * without loaded camera parameters the save is refused.
     */
    public final void saveFlipSettings() {
        if (cameraParam != null) {
            getLoadingDialog().show(FunSDK.TS("Saving"));
            cameraParam.PictureMirror = ByteConverter.intToHex(flipLeftRightItem.getRightValue());
            cameraParam.PictureFlip = ByteConverter.intToHex(flipUpDownItem.getRightValue());
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Camera.Param",
                    configData.getSendData(BaseActivity.getConfigName("Camera.Param"), cameraParam), getChnId(), 8000, 0);
        } else {
            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("TR_Get_Config_F_Can_Not_Save"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Changes only the fields whose items are visible, so the values of hidden items are sent back
     * as they were read.
     */
    public final void saveOsdSwitches() {

        if (extraStateCtrl != null) {
            if (openLampItem.getVisibility() == View.VISIBLE) {
                extraStateCtrl.setIson(openLampItem.getRightValue());
            }
            if (openVoiceItem.getVisibility() == View.VISIBLE) {
                extraStateCtrl.setPlayVoiceTip(openVoiceItem.getRightValue());
            }
            getLoadingDialog().show(FunSDK.TS("Saving"));
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "FbExtraStateCtrl",
                    configData.getSendData("FbExtraStateCtrl", extraStateCtrl), -1, 8000, 0);
        } else {
            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("TR_Get_Config_F_Can_Not_Save"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the rename chain; the reply continues it in the 5129 AVEnc.VideoWidget case.
     */
    public final void sendVideoWidgetConfig() {
        if (videoWidget != null) {
            getLoadingDialog().show(FunSDK.TS("Saving"));
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "AVEnc.VideoWidget",
                    configData.getSendData(BaseActivity.getConfigName("AVEnc.VideoWidget"), videoWidget), getChnId(), 8000, 0);
        } else {
            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("TR_Get_Config_F_Can_Not_Save"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the speaker volume bar for values 1 to 100; dragging updates the values in memory, and
     * releasing the bar sends them.
     */
    public final void initAudioVolume() {
        if (audioVolume != null) {
            showSettingsView();
            audioVolumeItem.setVisibility(View.VISIBLE);
            SeekBar audioVolumeSeekBar = audioVolumeItem.getExtraSeekbar();
            audioVolumeSeekBar.setMax(100);
            audioVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 0 is pushed back to 1, so the lowest volume that can be sent is 1.
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                        return;
                    }
                    audioVolume.setLeftVolume(progress);
                    audioVolume.setRightVolume(progress);
                    audioVolumeItem.setRightText("" + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    sendAudioVolumeConfig();
                }
            });
            // The listener is already attached, so when this value differs from the bar's position
            // onProgressChanged copies the right volume into the left as well.
            audioVolumeSeekBar.setProgress(audioVolume.getRightVolume());
            audioVolumeItem.setRightText("" + audioVolume.getRightVolume());
        }
    }

    /**
     * The mode is always set to Single before sending. Multi-channel devices send a hand-built
     * request with DevCmdGeneral command 1040, whose reply is handled in the 5131 case; others use
     * DevSetConfigByJson, whose reply is handled in the 5129 case.
     */
    public final void sendAudioVolumeConfig() {
        if (audioVolume != null) {
            getLoadingDialog().show(FunSDK.TS("Saving"));
            audioVolume.setAudioMode("Single");

            if (isMultiChannelDevice()) {
                JSONObject object = new JSONObject();
                JSONArray array = null;
                try {
                    array = new JSONArray();
                    object.put("Name", BaseActivity.getConfigName("fVideo.Volume"));
                    object.put("SessionID", "0x01");
                    array.add(audioVolume);
                    object.put(BaseActivity.getConfigName("fVideo.Volume"), array);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Body is {Name, SessionID "0x01", volume name: [audioVolume]}; if building the
                // JSON throws, the partly filled object is still sent.
                FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1040,
                        "fVideo.Volume", -1, 0, object.toString().getBytes(), 0, 0);
            } else {
                FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "fVideo.Volume",
                        configData.getSendData(BaseActivity.getConfigName("fVideo.Volume"), audioVolume), 0, 8000, 0);
            }
        }
    }

    /**
     * Same handling as the speaker volume, but for fVideo.InVolumeIn and inVolume; releasing the
     * bar calls sendInVolumeConfig.
     */
    public final void initMicVolume() {
        if (inVolume != null) {
            showSettingsView();
            micVolumeItem.setVisibility(View.VISIBLE);
            SeekBar inVolumeSeekBar = micVolumeItem.getExtraSeekbar();
            inVolumeSeekBar.setMax(100);
            inVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 0 is pushed back to 1, so a microphone volume of 0 is never sent.
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                        return;
                    }
                    inVolume.setLeftVolume(progress);
                    inVolume.setRightVolume(progress);
                    micVolumeItem.setRightText("" + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    sendInVolumeConfig();
                }
            });
            inVolumeSeekBar.setProgress(inVolume.getRightVolume());
            micVolumeItem.setRightText("" + inVolume.getRightVolume());
        }
    }

    /**
     * Always sent for channel 0 with mode Single; nothing happens when the microphone volume never
     * loaded.
     */
    public final void sendInVolumeConfig() {
        if (inVolume != null) {
            getLoadingDialog().show(FunSDK.TS("Saving"));
            inVolume.setAudioMode("Single");
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "fVideo.InVolumeIn",
                    configData.getSendData(BaseActivity.getConfigName("fVideo.InVolumeIn"), inVolume), 0, 8000, 0);
        }
    }

    /**
     * Reads the values that the screen work and day/night screens may have changed while this
     * activity was stopped.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (breathScreenEnabled) {
            requestScreenWorkMode();
        }

        // This read uses getChnId(), the same channel the first load read Camera.ParamEx for.
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupManualSwitchDayNight") > 0) {
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Camera.ParamEx", 1024, getChnId(), 8000, 0);
        }
    }

    /**
     * Only the sensitivity bar is handled here; the volume bars have their own listeners.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == sensitivitySeekBar) {
            imageSensitivityItem.setRightText("" + progress);
        }
    }

    /**
     * Releasing the sensitivity bar saves it: DncThr = 50 - progress * 4, so progress 5 gives 30
     * and the full 10 gives 10.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == sensitivitySeekBar) {
            if (cameraParam != null) {
                cameraParam.DncThr = 50 - seekBar.getProgress() * 4;
                getLoadingDialog().show(FunSDK.TS("Saving"));
                FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Camera.Param",
                        configData.getSendData(BaseActivity.getConfigName("Camera.Param"), cameraParam), getChnId(), 8000, 0);
            }
        }
    }

    /**
     * The spinner listener methods are empty; selections arrive through the ExtraSpinner
     * listeners.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Parses a reply of the form {"Name": n, "Ret": r, n: value} into parsedValue. It returns
     * false on empty text, a missing Ret (taken as -1), a negative Ret, a missing value or a JSON
     * error, and true with parsedValue set when the value exists. With no Name, a Ret of 100
     * returns true and leaves parsedValue unchanged.
     */
    public boolean parseResultObject(String data, Class<?> clazz) {
        Map<String, String> mapSessionID = new HashMap<>();
        if (StringUtils.isStringNULL(data)) {
            return false;
        }
        try {
            JSONObject jsonObj = JSON.parseObject(data);
            if (jsonObj == null) {
                return false;
            }
            // The default of -1 makes a reply without Ret fail.
            int ret = jsonObj.containsKey("Ret") ? jsonObj.getIntValue("Ret") : -1;
            if (ret >= 0) {
                String name = jsonObj.getString("Name");
                String curSessionID = jsonObj.getString("SessionID");
                if (name != null) {
                    mapSessionID.put(name, curSessionID);
                    Object configObj = jsonObj.get(name);
                    if (configObj == null) {
                        return false;
                    }
                    // Array values have three paths: arrays containing "null" go through org.json
                    // and Gson, keeping nulls; an array whose first element is itself an array is
                    // unwrapped one level; any other array is parsed as a list of clazz.
                    if (configObj.getClass().getName().equals("com.alibaba.fastjson.JSONArray")) {
                        // This is a text test on the serialized array, so a title such as
                        // "nullcam" also takes this path; that only changes the parser used, since
                        // only real nulls are kept as null.
                        if (jsonObj.getString(name).contains("null")) {
                            // Keep null entries of the array as null
                            try {
                                // Each non-null element is converted to clazz with a new Gson, and
                                // null elements stay null, so the list keeps the device's indexes.
                                List<Object> objList = new ArrayList<>();
                                org.json.JSONObject jsonObj1 = new org.json.JSONObject(jsonObj.toString());
                                org.json.JSONArray array = jsonObj1.getJSONArray(name);
                                for (int i = 0; i < array.length(); i++) {
                                    if (!array.isNull(i)) {
                                        Gson gson = new Gson();
                                        objList.add(gson.fromJson(array.get(i).toString(), clazz));
                                    } else {
                                        objList.add(null);
                                    }
                                }
                                parsedValue = objList;
                                return true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                        // With [["A","B"]], the first element is an array, so parsedValue becomes
                        // the inner list ["A","B"].
                        JSONArray tmp = JSON.parseArray(jsonObj.getString(name));
                        if (tmp != null && !tmp.isEmpty()) {
                            Object obj = tmp.get(0);
                            if (obj != null) {
                                if (obj.getClass().getName().equals("com.alibaba.fastjson.JSONArray")) {
                                    parsedValue = JSON.parseArray(JSON.toJSONString(obj), clazz);
                                    return true;
                                }
                            }
                        }
                        // Plain arrays such as ["A","B"] become a List of clazz directly.
                        parsedValue = JSON.parseArray(jsonObj.getString(name), clazz);
                    } else if (configObj.getClass().getName().equals("com.alibaba.fastjson.JSONObject")) {
                        parsedValue = JSON.parseObject(jsonObj.getString(name), clazz);
                    } else {
                        parsedValue = jsonObj.getString(name);
                    }
                    return true;
                }
                // Reached only when Name is missing.
                if (ret == 100) {
                    return true;
                }
            } else {
                // A negative Ret clears parsedValue so stale data cannot be read after a false
                // return.
                parsedValue = null;
                return false;
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            parsedValue = null;
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The callbacks continue the rename: a title parameter goes to renderOsdBitmaps, a successful
     * JPEG title send goes to updateDeviceName, and any failure or empty result falls back to
     * sendTitleDotData.
     */
    public final void initOsdHelper() {
        osdHelper = new TitleOsdLoader(new TitleOsdLoader.TitleOsdCallback() {
            @Override
            public void onTitleOsdResult(boolean success, List<ChnTitleOSDCharParamBean> titleList) {
                // Only the first title parameter is used, whatever the channel count.
                if (success) {
                    if (titleList != null && !titleList.isEmpty()) {
                        renderOsdBitmaps(titleList.get(0));
                    } else {
                        sendTitleDotData();
                    }
                } else {
                    sendTitleDotData();
                }
            }
            @Override
            public void onJpegTitleResult(boolean success) {
                if (success) {
                    updateDeviceName();
                } else{
                    sendTitleDotData();
                }
            }
        });
    }

    /**
     * Sets the label text and rounds its width up to a multiple of 8 pixels; the width measured
     * from the paint is used because layout may not have run yet.
     */
    public final void setOsdText(String osdText) {
        osdTextView.setText(osdText);
        float width = osdTextView.getPaint().measureText(osdText);
        int w = (int) Math.ceil(width);
        // Round the width up to a multiple of 8
        if (w % 8 != 0) {
            int value = w % 8;
            osdTextView.setWidth(w + 8 - value);
        } else {
            osdTextView.setWidth(w);
        }
        osdTextView.requestLayout();
    }

    /**
     * Render and send the main and sub stream fonts in base64 format
     */
    public final void renderOsdBitmaps(ChnTitleOSDCharParamBean osdParam) {
        // The bitmaps use the name currently shown, which onConfirm has already set to the new
        // name.
        String deviceName = devNameItem.getRightText();
        LogUtils.printError("OsdRender", "deviceName:" + deviceName);
        // A background color of 0 is replaced with opaque black, so a title parameter with no
        // background still draws on black.
        int backgroundColor = osdParam.getBackColor();
        // 背景色为0时使用黑色背景
        if (backgroundColor == 0) {
            backgroundColor = 0xFF000000;
        }

        // 确保透明度处理正确
        int textColor = osdParam.getTextColor() & 0xFFFFFF;
        // The alpha byte is dropped before formatting, so 0x80FF0000 becomes "#FF0000" and
        // parseColor returns opaque red; a six-digit hex string always parses, which leaves the
        // white fallback for unexpected errors only.
        String textColorHex = String.format("#%06X", textColor);
        int finalTextColor;
        try {
            finalTextColor = Color.parseColor(textColorHex);
        } catch (IllegalArgumentException e) {
            // 设置默认颜色（白色）
            LogUtils.printError("OsdRender", "Invalid color format: " + textColorHex + ", using default white color");
            finalTextColor = Color.WHITE;
        }

        // Main and sub stream bitmaps differ only in height, which comes from the title parameter.
        Bitmap mainBmp = BitmapUtils.renderTextBitmap(deviceName, finalTextColor, backgroundColor, osdParam.getMainStreamHeight());
        Bitmap subBmp = BitmapUtils.renderTextBitmap(deviceName, finalTextColor, backgroundColor, osdParam.getSubStreamHeight());
        LogUtils.printError("OsdRender", "setOSDText mainBitmap:" + mainBmp.getWidth() + "x" + mainBmp.getHeight() +
                " subBitmap:" + subBmp.getWidth() + "x" + subBmp.getHeight());

        // The bitmaps are converted before recycle, because they cannot be read after it.
        String mainBase64 = BitmapUtils.bitmapToBase64(mainBmp);
        String subBase64 = BitmapUtils.bitmapToBase64(subBmp);

        // 及时回收位图
        mainBmp.recycle();
        subBmp.recycle();

        // 检查base64是否为null
        if (mainBase64 == null || subBase64 == null) {
            // Without both images nothing is sent, so the callback chain does not continue from
            // here.
            LogUtils.printError("OsdRender", "Failed to convert images to base64 format");
            return;
        }

        // The result returns through onJpegTitleResult in initOsdHelper.
        osdHelper.sendJpegTitleOsd(getDevId(), getChnId(), mainBase64, subBase64);
    }

    /**
     * Last step of a single-channel rename: the shown name is written into the cached device info
     * and sent with SysChangeDevInfo; without cached info, loading is dismissed and the chain
     * stops.
     */
    public final void updateDeviceName() {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(getDevId());
        if (info != null) {
            ByteConverter.setString(info.st_1_Devname, devNameItem.getRightText());
            // On success the loading dialog stays up here; OnFunSDKResult's 5005 case is where
            // this class dismisses it and hands on the refresh event.
            FunSDK.SysChangeDevInfo(getUserId(), ByteConverter.structToBytes(info), "", "", 0);
        } else {
            getLoadingDialog().dismiss();
        }
    }

    /**
     * Captures the label as the TitleDot bitmap, with its size taken from the view, and sends it;
     * if the capture gives null, nothing is sent.
     */
    public final void sendTitleDotData() {
        byte[] titleDotBuf  = AppUtils.captureViewBytes(osdTextView);
        if(titleDotBuf == null) {
            return;
        }
        // The struct is sized from the label, then its width and height fields are set again as
        // shorts, so dimensions above 32767 would not fit.
        titleDot = new SDK_TitleDot(osdTextView.getWidth(), osdTextView.getHeight());
        ByteConverter.copyBytes(titleDot.st_3_pDotBuf, titleDotBuf);
        titleDot.st_0_width = (short) osdTextView.getWidth();
        titleDot.st_1_height = (short) osdTextView.getHeight();
        // The reply is handled in the 5131 TitleDot case, which moves on to updateDeviceName.
        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1050,
                "TitleDot", 1024, 8000, ByteConverter.structToBytes(titleDot), -1, 0);
    }

    /**
     * The reply is handled before the message-code switch in OnFunSDKResult; it is called from
     * findViews and again from onRestart while breathScreenEnabled is true.
     */
    public final void requestScreenWorkMode() {
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Dev.ScreenWorkMode", 1024, -1, 8000, 99);
    }

    /**
     * No presenter is created for this screen.
     */
    @Override
    public WbsChannelModel createPresenter() {
        return null;
    }

    /**
     * The channel callbacks required by ChannelActivity are left empty on this screen.
     */
    @Override
    public void onChannelStateChanged(String str, int value, int ms, boolean dp) {

    }

    @Override
    public void onPermissionResult(boolean isRecord, Permission channelInfo) {

    }

    @Override
    public void onPermissionDenied(Permission channelInfo) {

    }

    @Override
    public void onPermissionGranted(Permission channelInfo) {

    }
}
