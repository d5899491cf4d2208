/*
 * Builds and runs a settings panel for a camera's lights and alarm options. It covers the
 * white-light work mode and schedule, day/night colour, the infrared, white, double-light or
 * garden-light LED mode, the smart-alarm switches, duration, volume and ringtone, and the PIR
 * alarm. Showing the panel starts a chain of FunSDK reads; each reply arrives in OnFunSDKResult
 * keyed by config name, fills a shared bean field and its widgets, and may start the next read or
 * an ability request answered through onAbilityResult. Widget listeners edit those beans in place
 * and send the whole bean back with DevSetConfigByJson. channelId picks every key: -1 selects
 * plain device-level names, a channel number selects per-channel or bypass@ names, so it must be
 * set before any request goes out.
 */
package app.lanrevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.EventHandler;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;

import app.doorlock.TimeUtils;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.WhiteLight;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.alarmbell.view.BellCustomizeActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;

import java.util.ArrayList;
import java.util.List;

import app.common.DeviceModelUtils;
import convert.ByteConverter;
import ability.AbilityManager;
import device.DeviceTypeUtils;
import app.ui.ErrorHandler;
import app.util.AppUtils;
import utils.PreferenceHelper;

/**
 * The panel is its own click, ability and seek-bar listener, so one instance serves the time rows,
 * AbilityManager results, and both the volume and brightness bars; the seek-bar callbacks tell the
 * two bars apart by object identity.
 */
public class BaseConfigPanel extends BaseLanreVex implements View.OnClickListener, AbilityManager.AbilityListener, SeekBar.OnSeekBarChangeListener
{
    /**
     * -1 means the whole device. showForDevice resets it to -1 and showForChannel sets it to the
     * channel number before any request, because every read, write and reply check branches on it.
     */
    public int channelId = -1;
    public LinearLayout timeSettingLayout, intelligentLayout;
    /**
     * When false, createView hides the white-light block and showForChannel skips the
     * Camera.WhiteLight read.
     */
    public boolean showWhiteLight = true;
    /**
     * Last Camera.WhiteLight bean read from the device; the work-mode, duration, sensitivity and
     * time listeners edit it in place and refresh() sends it whole.
     */
    public WhiteLight whiteLight;
    /**
     * Labels from getWorkModeNames, index-aligned with the values from getWorkModeValues.
     */
    public String[] modeNames;
    public TextView openTimeText, openTimeValue;
    public TextView closeTimeText, closeTimeValue;
    public ListSelectItem whiteLightSwitch;
    public ExtraSpinner workModeSpinner;
    public ListSelectItem optionItem;

    public ListSelectItem durationItem, sensitivityItem;
    public ExtraSpinner<Integer> durationSpinner, sensitivitySpinner;
    /**
     * Labels such as "30s"; the number left after stripping the last character is the duration in
     * seconds kept in MoveTrigLight.
     */
    public String[] durationNames;
    /**
     * Three localised labels; index i stands for device level i * 2 + 1.
     */
    public String[] sensitivityNames;
    public ListSelectItem colorItem;
    public ExtraSpinner<Long> colorSpinner;
    /**
     * Camera.Param bean, set only after a successful parse; the colour listener sends it back with
     * a new DayNightColor.
     */
    public CameraParamBean cameraParam;

    //双光切换
    public ListSelectItem doubleLightSwitch;
    public ExtraSpinner<Integer> doubleLightSpinner;
    /**
     * LED parameter bean shared by the garden-light switch, the brightness bar and the
     * double-light spinner; its type 1, 2 or 3 decides which option is shown.
     */
    public LP4GLedParameterBean ledParam;
    /**
     * Filled from SystemFunctionBean in onAbilityResult; supportDoubleLight decides between the
     * garden-light UI and the double-light spinner when the LED reply arrives.
     */
    public boolean supportDoubleLight, supportBrightness, supportAlarmLed;
    public ListSelectItem gardenLightSwitch;
    public LinearLayout lightSeekBarLayout;
    public SeekBar lightSeekBar;

    public LinearLayout smartLayout;
    public ListSelectItem pirAlarmItem, smartAlarmItem, smartAlarmSwitch, smartAlarmDuration, smartAlarmLight, bodyTriggerItem;
    public ListSelectItem smartAlarmVoice, smartAlarmRing;
    public LinearLayout smartAlarmSetLayout;
    public SeekBar volumeSeekBar;
    public ExtraSpinner<Integer> smartAlarmDurationSpinner;
    /**
     * Labels like "15s"; the number before the last character is compared with, and written into,
     * intelliAlertConfig.Duration.
     */
    public String[] smartAlarmDurationNames;

    /**
     * Smart-alarm config, set by the Alarm.IntellAlertAlarm reply and changed by the switch,
     * light, duration and ringtone listeners just before saveAlertConfig sends it.
     */
    public IntelliAlertAlarmBean intelliAlertConfig;
    /**
     * Volume bean built from the fVideo.Volume reply; the volume bar writes both its left and
     * right values.
     */
    public DevVolumeBean volumeConfig;
    /**
     * Ringtone list from the Ability.VoiceTipType reply; initVoiceSpinner turns it into parallel
     * name and value arrays.
     */
    public List<VoiceTipBean> voiceTips;

    /**
     * Shared AbilityManager instance; the panel registers as its listener in the constructor and
     * unregisters in onActivityDestroyed.
     */
    public AbilityManager alarmConfigManager;
    /**
     * Set by the LPDev.WorkMode reply; its mode type and current work state change the PIR row
     * title and visibility and the double-light options offered.
     */
    public WorkModeBean workMode;

    /**
     * devId must be assigned before createView, because the init methods it calls query
     * FunSDK.GetDevAbility with devId to build spinner options and titles. The constructor
     * registers with the AbilityManager singleton, which keeps calling onAbilityResult until
     * onActivityDestroyed removes the panel.
     */
    public BaseConfigPanel(Context context, String devId)
    {
        this.init(context);
        this.devId = devId;
        showWhiteLight = true;
        alarmConfigManager = AbilityManager.getInstance();
        alarmConfigManager.addListener(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        createView(inflater, null);
    }

    /**
     * Same as the two-argument form but lets the caller hide the white-light block; showWhiteLight
     * is stored before createView, which reads it.
     */
    public BaseConfigPanel(Context context, String devId, boolean showWhiteLight)
    {
        this.init(context);
        this.devId = devId;
        this.showWhiteLight = showWhiteLight;
        alarmConfigManager = AbilityManager.getInstance();
        alarmConfigManager.addListener(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        createView(inflater, null);
    }

    /**
     * Sends volumeConfig wrapped in a one-element list under the channel-specific fVideo.Volume
     * key; this is the same array shape the fVideo.Volume reply branch reads first. Nothing is
     * sent while no volume reply has arrived, since volumeConfig is still null.
     */
    private void saveVolume()
    {
        if (volumeConfig != null)
        {
            if (callback != null)
            {
                callback.showWaitDialog();
            }
            List<DevVolumeBean> devVolumeBeans = new ArrayList<>();
            devVolumeBeans.add(volumeConfig);
            FunSDK.DevSetConfigByJson(sdkUserId, devId,
                    "fVideo.Volume",
                    HandleConfigData.getSendData(BaseActivity.getConfigName("fVideo.Volume", channelId),
                            "0x01", devVolumeBeans),
                    -1, 8 * 1000, 0);
        }
    }

    /**
     * Writes ledParam back after the garden switch or brightness bar changes it. Device level uses
     * the plain Dev.LP4GLedParameter name; for a channel both the command name and the JSON key
     * gain a bypass@ prefix, matching how onAbilityResult read it.
     */
    private void saveLedParam()
    {
        if (ledParam != null)
        {
            if (callback != null)
            {
                callback.showWaitDialog();
            }
            if (channelId == -1)
            {
                FunSDK.DevSetConfigByJson(sdkUserId, devId,
                    "Dev.LP4GLedParameter",
                    HandleConfigData.getSendData(BaseActivity.getConfigName("Dev.LP4GLedParameter", channelId),
                            "0x01", ledParam),
                    channelId, 8 * 1000, 0);
            }
            else
            {
                FunSDK.DevSetConfigByJson(sdkUserId, devId,
                        "bypass@Dev.LP4GLedParameter",
                        HandleConfigData.getSendData("bypass@" + BaseActivity.getConfigName("Dev.LP4GLedParameter", channelId),
                                "0x01", ledParam),
                        channelId, 8 * 1000, 0);
            }
        }
    }

    /**
     * Copies intelliAlertConfig into the smart-alarm widgets. byChn is false for the device-level
     * reply and true for a per-channel one. The device-level path, and any path with double-light
     * support, hides the inner switch in favour of smartAlarmItem, keeps the settings layout open
     * whatever Enable says, and shows the garden-light block.
     */
    private void refreshSmartAlarmUi(boolean byChn)
    {
        smartAlarmSwitch.setSwitchState(intelliAlertConfig.Enable ? 1 : 0);

        if (intelliAlertConfig.Enable)
        {
            smartAlarmSetLayout.setVisibility(View.VISIBLE);
        } else
        {
            smartAlarmSetLayout.setVisibility(View.GONE);
        }

        if (!byChn || supportDoubleLight)
        {
            contentView.findViewById(R.id.garden_light_layout).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.ll_garden_light_view).setVisibility(supportDoubleLight ? View.VISIBLE : View.GONE);
            smartAlarmSwitch.setVisibility(View.GONE);
            smartAlarmSetLayout.setVisibility(View.VISIBLE);
            smartAlarmDuration.setShowTopLine(false);
            smartLayout.setVisibility(View.VISIBLE);
            smartAlarmItem.setVisibility(View.VISIBLE);
            smartAlarmItem.setSwitchState(intelliAlertConfig.Enable ? 1 : 0);

            // The alarm-light toggle appears only when SystemFunction reported
            // SupportLowPowerSetAlarmLed; it mirrors EventHandler.AlarmOutEnable.
            if (supportAlarmLed)
            {
                smartAlarmLight.setVisibility(View.VISIBLE);
                smartAlarmLight.setSwitchState(intelliAlertConfig.EventHandler.AlarmOutEnable ? 1 : 0);
            }
        }

        // Selects the duration whose label number equals Duration: a Duration of 15 matches "15s"
        // at index 2. With no match the spinner and row text keep their previous state.
        for (int i = 0; i < smartAlarmDurationNames.length; i++)
        {
            if ((Integer.parseInt(smartAlarmDurationNames[i].substring(0, smartAlarmDurationNames[i].length() - 1)) == intelliAlertConfig.Duration))
            {
                if (smartAlarmDurationSpinner != null)
                {
                    smartAlarmDurationSpinner.setValue(i);
                }
                if (smartAlarmDuration != null)
                {
                    smartAlarmDuration.setRightText(smartAlarmDurationSpinner.getSelectedName());
                }
            }
        }
    }

    /**
     * Picks the detection screen. With a channel it opens HumanDetectionActivity with devId and
     * first records the channel as DataCenter's current channel. At device level it opens
     * DevIntelligentAlertActivity when the device type supports intelligent alert, otherwise
     * HumanDetectionActivity with no extras.
     */
    private void openHumanDetection()
    {
        if (channelId>=0)
        {
            Intent intelligentIntent = new Intent(context, HumanDetectionActivity.class);
            intelligentIntent.putExtra("devId", devId);
            if (channelId>=0)
            {
                DataCenter.getInstance().setCurChannel(channelId);
            }
            context.startActivity(intelligentIntent);
        }
        else if(DeviceTypeUtils.supportsIntelligentAlert(DataCenter.getInstance().getDeviceType(devId)))
        {
            Intent intelligentIntent = new Intent(context, DevIntelligentAlertActivity.class);
            context.startActivity(intelligentIntent);
        }
        else
        {
            Intent intelligentIntent = new Intent(context, HumanDetectionActivity.class);
            context.startActivity(intelligentIntent);
        }
    }

    /**
     * Called after every successful fVideo.Volume parse and needs volumeConfig set. It shows the
     * left volume on a 0–100 bar and as text, and makes this panel the bar listener, so saving
     * happens in onStopTrackingTouch.
     */
    private void updateVolumeUi()
    {
        smartAlarmVoice.setVisibility(View.VISIBLE);
        volumeSeekBar = smartAlarmVoice.getExtraSeekbar();
        volumeSeekBar.setMax(100);
        volumeSeekBar.setProgress(volumeConfig.getLeftVolume());
        volumeSeekBar.setOnSeekBarChangeListener(this);
        smartAlarmVoice.setRightText(String.valueOf(volumeConfig.getLeftVolume()));
        smartAlarmVoice.setOnClickListener(this::onSmartAlarmVoiceClick);
    }

    /**
     * Sends intelliAlertConfig. Device level keys the JSON with the bare name and a channel uses
     * the channel-specific name, while the command name is Alarm.IntellAlertAlarm in both. Every
     * smart-alarm listener calls this right after changing the bean; with a null config nothing is
     * sent.
     */
    private void saveAlertConfig()
    {
        if (intelliAlertConfig != null)
        {
            if (callback != null)
            {
                callback.showWaitDialog();
            }
            if (channelId == -1)
            {
                FunSDK.DevSetConfigByJson(sdkUserId, devId,
                        "Alarm.IntellAlertAlarm",
                        HandleConfigData.getSendData("Alarm.IntellAlertAlarm", "0x1", intelliAlertConfig),
                        channelId, 8 * 1000, 0);
            } else
            {
                FunSDK.DevSetConfigByJson(sdkUserId, devId,
                        "Alarm.IntellAlertAlarm",
                        HandleConfigData.getSendData(BaseActivity.getConfigName("Alarm.IntellAlertAlarm", channelId), "0x1", intelliAlertConfig),
                        channelId, 8 * 1000, 0);
            }
        }
    }

    /**
     * Central reply handler. For message 5128 it dispatches on msgContent.str, comparing it with
     * config names; each branch parses pData into its bean, updates widgets and sometimes starts
     * the next request. Message 5129 only closes the wait dialog. Any exception inside, for
     * instance from parsing, is printed and swallowed, and the method always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent)
    {
        // Base handling runs before this panel's branches.
        super.OnFunSDKResult(msg, msgContent);

        try
        {
            switch (msg.what)
            {
                // Every config branch below lives under this message; the name in msgContent.str
                // selects which one runs.
                case 5128:
                    if ("Camera.WhiteLight".equals(msgContent.str))
                    {
                        if (msgContent.pData != null)
                        {
                            // configData is the inherited parser; getObj holds the parsed
                            // WhiteLight only after getDataObj returns true.
                            if (!configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), WhiteLight.class))
                            {
                                //数据解析出错
                            } else
                            {
                                whiteLight = (WhiteLight) configData.getObj();
                                // A parsed but null bean ends the chain: a toast, the dialog
                                // closes, and Camera.Param is never read.
                                if (whiteLight == null)
                                {
                                    Toast.makeText(context.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                                    if (callback != null)
                                    {
                                        callback.dismissLoading();
                                    }
                                    return 0;
                                }

                                // Both sub-layouts are hidden first, so only the branch for the
                                // reported mode opens one again; updateExtraView is told about
                                // each change to the expanded row.
                                if (timeSettingLayout != null)
                                {
                                    timeSettingLayout.setVisibility(View.GONE);
                                    if (whiteLightSwitch != null)
                                    {
                                        whiteLightSwitch.updateExtraView(timeSettingLayout);
                                    }
                                }

                                if (intelligentLayout != null)
                                {
                                    intelligentLayout.setVisibility(View.GONE);
                                    if (whiteLightSwitch != null)
                                    {
                                        whiteLightSwitch.updateExtraView(intelligentLayout);
                                    }
                                }

                                //根据返回的工作模式，显示UI
                                if (whiteLight.getWorkMode().equals("Auto"))
                                {
                                    // Mode strings map to spinner values Auto 0, KeepOpen 1, Close
                                    // 2, Timing 3 and Intelligent 4; getSelectedName then gives
                                    // the label shown on the switch row.
                                    if (workModeSpinner != null)
                                        workModeSpinner.setValue(0);
                                    if (whiteLightSwitch != null)
                                        whiteLightSwitch.setRightText(workModeSpinner.getSelectedName());
                                }
                                else if (whiteLight.getWorkMode().equals("KeepOpen"))
                                {
                                    if (workModeSpinner != null)
                                        workModeSpinner.setValue(1);
                                    if (whiteLightSwitch != null)
                                        whiteLightSwitch.setRightText(workModeSpinner.getSelectedName());
                                }
                                else if (whiteLight.getWorkMode().equals("Timing"))
                                {
                                    if (workModeSpinner != null)
                                        workModeSpinner.setValue(3);
                                    if (whiteLightSwitch != null)
                                        whiteLightSwitch.setRightText(workModeSpinner.getSelectedName());

                                    if (timeSettingLayout != null)
                                        timeSettingLayout.setVisibility(View.VISIBLE);
                                    // Timing also fills both time rows as formatted strings, which
                                    // onClick later splits back into hour and minute.
                                    String sTime = TimeUtils.formatTime(whiteLight.getWorkPeriod().getSHour(), whiteLight.getWorkPeriod().getSMinute());
                                    String eTime = TimeUtils.formatTime(whiteLight.getWorkPeriod().getEHour(), whiteLight.getWorkPeriod().getEMinute());
                                    if (openTimeText != null)
                                        openTimeText.setText(sTime);
                                    if (closeTimeText != null)
                                        closeTimeText.setText(eTime);
                                }
                                else if (whiteLight.getWorkMode().equals("Close"))
                                {
                                    if (workModeSpinner != null)
                                        workModeSpinner.setValue(2);
                                    if (whiteLightSwitch != null)
                                        whiteLightSwitch.setRightText(workModeSpinner.getSelectedName());
                                }
                                else if (whiteLight.getWorkMode().equals("Intelligent"))
                                {
                                    // Intelligent mode is shown only when the bean carries
                                    // MoveTrigLight and this panel is an AbilityConfigPanel;
                                    // otherwise the spinner keeps its previous value.
                                    if (whiteLight.getMoveTrigLight() != null
                                            && (this instanceof AbilityConfigPanel))
                                    {
                                        if (workModeSpinner != null)
                                            workModeSpinner.setValue(4);
                                        if (whiteLightSwitch != null)
                                            whiteLightSwitch.setRightText(workModeSpinner.getSelectedName());

                                        if (intelligentLayout != null)
                                            intelligentLayout.setVisibility(View.VISIBLE);

                                        int level = whiteLight.getMoveTrigLight().getLevel();
                                        int latency = whiteLight.getMoveTrigLight().getDuration();

                                        // Device level 1, 3 or 5 maps to spinner value 0, 1 or 2
                                        // through (level - 1) / 2; level 3 gives 1, and an even
                                        // level such as 4 rounds down to 1.
                                        if (sensitivitySpinner != null)
                                            sensitivitySpinner.setValue((level - 1) / 2);
                                        if (sensitivityItem != null)
                                            sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());

                                        // Finds the label whose seconds equal the device duration:
                                        // 30 matches "30s" at index 2, and the spinner is set to
                                        // that index.
                                        for (int i = 0; i < durationNames.length; i++)
                                        {
                                            if (Integer.parseInt(durationNames[i].substring(0, durationNames[i].length() - 1)) == latency)
                                            {
                                                if (durationSpinner != null)
                                                    durationSpinner.setValue(i);
                                                if (durationItem != null)
                                                    durationItem.setRightText(durationSpinner.getSelectedName());
                                            }
                                        }
                                    }
                                }
                                // Reading Camera.Param next keeps the wait dialog open until that
                                // reply arrives, and it is that reply which marks the panel
                                // active.
                                FunSDK.DevGetConfigByJson(sdkUserId, devId, "Camera.Param", 1024, 0, 8 * 1000, 0);
                            }
                        } else
                        {
                            if (callback != null)
                            {
                                callback.dismissLoading();
                            }
                        }
                    }
                    else if ("Camera.Param".equals(msgContent.str))
                    {
                        // An empty Camera.Param reply only closes the dialog; active stays false,
                        // so the next showForDevice reads everything again.
                        if (msgContent.pData == null || msgContent.pData.length <= 0)
                        {
                            if (callback != null)
                            {
                                callback.dismissLoading();
                            }
                        }
                        else
                        {
                            if (!configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), CameraParamBean.class))
                            {
                                //数据解析出错
                            } else
                            {
                                cameraParam = (CameraParamBean) configData.getObj();
                                if (cameraParam != null)
                                {
                                    // The first two characters of DayNightColor are skipped and
                                    // the rest is parsed as hex: "0x2" gives 2, the value of the
                                    // Setting_White_Black option.
                                    long long_value = Long.parseLong(cameraParam.DayNightColor.substring(2), 16);
                                    colorSpinner.setValue(long_value);
                                    colorItem.setRightText(colorSpinner.getSelectedName());
                                    // active becomes true only here, after the WhiteLight then
                                    // Camera.Param sequence succeeds; while it is true,
                                    // showForChannel loads nothing and showForDevice skips the
                                    // WhiteLight read.
                                    active = true;
                                    if (callback != null)
                                    {
                                        callback.dismissLoading();
                                    }
                                }
                            }
                        }
                    }
                    else if ("Alarm.IntellAlertAlarm".equals(msgContent.str))
                    {
                        // The reply carries either the bare key, handled only at device level, or
                        // the channel-specific key; which one arrived decides byChn for
                        // refreshSmartAlarmUi.
                        JSONObject jsonObject = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData));
                        if (jsonObject.containsKey("Alarm.IntellAlertAlarm"))
                        {
                            if (channelId == -1)
                            {
                                // A fresh local parser shadows the inherited configData, so the
                                // parser used for WhiteLight and Camera.Param is not touched.
                                HandleConfigData<IntelliAlertAlarmBean> configData = new HandleConfigData<>();
                                if (!configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class))
                                {
                                    //数据解析出错
                                } else
                                {
                                    contentView.findViewById(R.id.intelligent_alert_layout).setVisibility(View.VISIBLE);

                                    intelliAlertConfig = configData.getObj();

                                    refreshSmartAlarmUi(false);
                                    // The ringtone list is read after the alert config is stored
                                    // because its branch reads
                                    // intelliAlertConfig.EventHandler.VoiceType to pick the
                                    // current ringtone.
                                    requestVoiceTipType();

                                    smartAlarmSwitch.setTitle(FunSDK.TS("Intelligent_Vigilance"));
                                }
                            }
                        }
                        else if (jsonObject.containsKey(BaseActivity.getConfigName("Alarm.IntellAlertAlarm", channelId)))
                        {
                            HandleConfigData<IntelliAlertAlarmBean> configData = new HandleConfigData<>();
                            if (!configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class))
                            {
                                //数据解析出错
                            } else
                            {
                                contentView.findViewById(R.id.intelligent_alert_layout).setVisibility(View.VISIBLE);

                                intelliAlertConfig = configData.getObj();

                                refreshSmartAlarmUi(true);
                                requestVoiceTipType();
                                // For a channel, the title is replaced only when the device info
                                // is known and DeviceModelUtils does not mark its type as special.
                                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
                                if (deviceInfo != null && !DeviceModelUtils.isSpecialDeviceType(deviceInfo.st_7_nType)) {
                                    smartAlarmSwitch.setTitle(FunSDK.TS("Intelligent_Vigilance"));
                                }
                            }
                        }
                        // The dialog closes for this reply whichever key, or neither, was present.
                        if (callback != null)
                        {
                            callback.dismissLoading();
                        }
                    } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str))
                    {
                        HandleConfigData<VoiceTipTypeBean> configData = new HandleConfigData<>();
                        if (!configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), VoiceTipTypeBean.class))
                        {
                            //数据解析出错
                        } else
                        {
                            VoiceTipTypeBean bean = configData.getObj();
                            voiceTips = bean.getVoiceTips();
                            if (contentView != null)
                            {
                                String text = null;
                                if (voiceTips != null)
                                {
                                    // Keeps the text of the tip whose enum equals the configured
                                    // VoiceType. If several match, the last one wins; if none
                                    // match, the row text is set to null.
                                    for (VoiceTipBean item : voiceTips)
                                    {
                                        if (item.getVoiceEnum() == intelliAlertConfig.EventHandler.VoiceType)
                                        {
                                            text = item.getVoiceText();
                                        }
                                    }
                                }
                                smartAlarmRing.setRightText(text);
                                // The ringtone spinner is rebuilt from voiceTips every time this
                                // reply carries a tip list.
                                if (voiceTips != null)
                                {
                                    initVoiceSpinner();
                                }
                            }
                        }
                    }
                    else if ("fVideo.Volume".equals(msgContent.str))
                    {
                        try
                        {
                            // First reads the reply as an array under the channel-specific key and
                            // builds the bean from the first element's AudioMode, LeftVolume and
                            // RightVolume; fastjson's getIntValue gives 0 for a missing number.
                            JSONArray array = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData)).getJSONArray(BaseActivity.getConfigName("fVideo.Volume", channelId));

                            if (array != null && array.size() > 0)
                            {
                                JSONObject json = (JSONObject) array.get(0);
                                volumeConfig = new DevVolumeBean();
                                volumeConfig.setAudioMode(json.getString("AudioMode"));
                                volumeConfig.setLeftVolume(json.getIntValue("LeftVolume"));
                                volumeConfig.setRightVolume(json.getIntValue("RightVolume"));
                                updateVolumeUi();
                            } else
                            {
                                // Without such an array, or when that read throws, the reply is
                                // parsed generically into DevVolumeBean instead; either way
                                // updateVolumeUi follows.
                                HandleConfigData<DevVolumeBean> configData = new HandleConfigData<>();
                                if (!configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevVolumeBean.class))
                                {
                                    //数据解析出错
                                } else
                                {
                                    volumeConfig = configData.getObj();
                                    updateVolumeUi();
                                }
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            HandleConfigData<DevVolumeBean> configData = new HandleConfigData<>();
                            if (!configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevVolumeBean.class))
                            {
                                //数据解析出错
                            } else
                            {
                                volumeConfig = configData.getObj();
                                updateVolumeUi();
                            }
                        }
                    }
                    else if (StringUtils.contrast("Alarm.PIR", msgContent.str))
                    {
                        HandleConfigData<AlarmInfoBean> configData = new HandleConfigData<>();
                        if (!configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmInfoBean.class))
                        {
                            //数据解析出错
                        } else
                        {
                            AlarmInfoBean bean;
                            // The parser may return a list or a single bean; for a list only the
                            // first element is used.
                            if (configData.getObj() instanceof List)
                            {
                                bean = ((List<AlarmInfoBean>) configData.getObj()).get(0);
                            } else
                            {
                                bean = configData.getObj();
                            }
                            pirAlarmItem.setVisibility(View.VISIBLE);

                            if (bean != null)
                            {
                                // Title rule shared with the LPDev.WorkMode branch. Double-light
                                // devices get the PIR detection title. With a work mode, mode type
                                // 0 gets the human-body title, a non-negative state other than 1
                                // keeps the current title, and state 1 or a negative state hides
                                // the row. With no work mode the human-body title is used.
                                if (supportDoubleLight)
                                {
                                    pirAlarmItem.setTitle(FunSDK.TS("TR_PIR_Detection"));

                                }
                                else if (workMode != null)
                                {
                                    if (workMode.getModeType() == 0)
                                    {
                                        pirAlarmItem.setTitle(FunSDK.TS("TR_Human_body_induction_alarm"));
                                    } else if (workMode.getWorkStateNow() >= 0 && workMode.getWorkStateNow() != 1)
                                    {

                                    }
                                    else
                                    {
                                        pirAlarmItem.setVisibility(View.GONE);
                                    }
                                } else
                                {
                                    pirAlarmItem.setTitle(FunSDK.TS("TR_Human_body_induction_alarm"));
                                }

                                // The right text reflects bean.Enable, and smartAlarmItem is shown
                                // only while the PIR alarm is enabled.
                                pirAlarmItem.setRightText(FunSDK.TS(bean.Enable ? "TR_Open_Alarm" : "close"));
                                smartAlarmItem.setVisibility(bean.Enable ? View.VISIBLE : View.GONE);

                                if (pirAlarmItem.getVisibility() == View.VISIBLE)
                                {
                                    smartAlarmItem.setVisibility(bean.Enable ? View.VISIBLE : View.GONE);
                                }
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "bypass@Dev.LP4GLedParameter") || StringUtils.contrast(msgContent.str, "Dev.LP4GLedParameter"))
                    {
                        HandleConfigData<LP4GLedParameterBean> configData = new HandleConfigData<>();
                        if (!configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), LP4GLedParameterBean.class))
                        {
                            //数据解析出错
                        } else
                        {
                            ledParam = configData.getObj();
                            // Devices with the double-light-to-lighting switch get the
                            // garden-light switch and brightness bar; the others get the
                            // infrared/white/double-light spinner.
                            if (supportDoubleLight)
                            {
                                initGardenLight();
                            } else
                            {
                                initDoubleLight();
                            }
                        }
                        if (callback != null)
                        {
                            callback.dismissLoading();
                        }
                    } else if (StringUtils.contrast(msgContent.str, "LPDev.WorkMode"))
                    {
                        // A negative arg1 is treated as failure: the dialog closes and
                        // ErrorHandler reports it.
                        if (msg.arg1 >= 0)
                        {
                            HandleConfigData<WorkModeBean> configData = new HandleConfigData<>();
                            // This reply is decoded with decodeBytes rather than the bytesToString
                            // used by the other branches.
                            if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), WorkModeBean.class))
                            {
                                WorkModeBean bean = configData.getObj();
                                workMode = bean;
                                if (supportDoubleLight)
                                {
                                    pirAlarmItem.setTitle(FunSDK.TS("TR_PIR_Detection"));

                                }  else if (workMode != null)
                                {
                                    if(workMode.getModeType()==0) {
                                        pirAlarmItem.setTitle(FunSDK.TS("TR_Human_body_induction_alarm"));
                                    }else if( workMode.getWorkStateNow() >= 0 && workMode.getWorkStateNow() != 1 ){
                                    }else
                                    {
                                        pirAlarmItem.setVisibility(View.GONE);
                                    }
                                }  else
                                {
                                    pirAlarmItem.setTitle(FunSDK.TS("TR_Human_body_induction_alarm"));
                                }
                            }

                            // Abilities are requested only after workMode is stored, so the PIR
                            // and double-light UI built from their replies can read it. Device
                            // level asks only for SystemFunction; a channel asks for both
                            // IntellAlertAlarm and SystemFunction.
                            if (channelId == -1)
                            {
                                alarmConfigManager.requestAbility(devId, channelId, "SystemFunction", false);
                            }
                            else
                            {
                                alarmConfigManager.requestAbility(devId, channelId, "IntellAlertAlarm", true);
                                alarmConfigManager.requestAbility(devId, channelId, "SystemFunction", true);
                            }
                        }
                        else
                        {
                            if (callback != null)
                            {
                                callback.dismissLoading();
                            }
                            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                        }
                    }  break;
                // Replies to this message only close the wait dialog; no break is needed because
                // it is the last case.
                case 5129:
                    if (callback != null)
                    {
                        callback.dismissLoading();
                    }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Asks for the ringtone list of the current channel; the answer lands in the
     * Ability.VoiceTipType branch.
     */
    private void requestVoiceTipType()
    {
        FunSDK.DevGetConfigByJson(sdkUserId, devId,
                "Ability.VoiceTipType",
                1024, channelId, 8000, 0);
    }

    /**
     * Results for other devices or channels are ignored. A ChannelSystemFunction gates the alert,
     * volume and PIR reads on per-channel support. A SystemFunctionBean gates the LED read on
     * either double-light flag, and, only at device level, the alert, volume and PIR reads. Always
     * returns false.
     */
    @Override
    public boolean onAbilityResult(String devId, int channel, Object obj, boolean isSupport)
    {
        if (StringUtils.contrast(devId, this.devId) && channel == channelId)
        {
            if (obj instanceof ChannelSystemFunction)
            {
                ChannelSystemFunction systemFunction = (ChannelSystemFunction) obj;
                if (systemFunction.isSupport("IntellAlertAlarm", channel))
                {
                    //请求智慧报警配置
                    FunSDK.DevGetConfigByJson(sdkUserId, devId, "Alarm.IntellAlertAlarm", 1024, channelId, 8000, 0);
                    // The volume and PIR reads are nested under IntellAlertAlarm support, so a
                    // channel without it gets neither.
                    if (systemFunction.isSupport("SupportSetVolume", channel))
                    {
                        //拉取声音参数
                        FunSDK.DevGetConfigByJson(sdkUserId, devId, "fVideo.Volume", 1042, channelId, 8000, 0);
                    }

                    if (systemFunction.isSupport("LowPowerCameraSupportPir", channel))
                    {
                        //低功耗IPC支持
                        FunSDK.DevGetConfigByJson(sdkUserId, devId, "Alarm.PIR", 1024, channel, 8000, 0);
                    }
                }
            }
            else if (obj instanceof SystemFunctionBean)
            {
                SystemFunctionBean systemFunctionBean = (SystemFunctionBean) obj;
                SystemFunctionBean.OtherFunction otherFunction = systemFunctionBean.OtherFunction;
                // Either flag triggers the LED read, but supportDoubleLight takes only the
                // lighting-switch flag, so a device with just LP4GSupportDoubleLightSwitch ends up
                // with the double-light spinner.
                if (otherFunction.LP4GSupportDoubleLightSwitch || otherFunction.SupportLowPowerDoubleLightToLightingSwitch)
                {
                    supportDoubleLight = otherFunction.SupportLowPowerDoubleLightToLightingSwitch;
                    supportBrightness = otherFunction.SupportLowPowerSetBrightness;
                    supportAlarmLed = otherFunction.SupportLowPowerSetAlarmLed;
                    // The bypass@ name is used for any channel, the same naming saveLedParam uses
                    // for writes.
                    if (channel == -1)
                    {
                        FunSDK.DevGetConfigByJson(sdkUserId, devId, "Dev.LP4GLedParameter", 1024, this.channelId, 8000, 0);
                    } else
                    {
                        FunSDK.DevGetConfigByJson(sdkUserId, devId, "bypass@Dev.LP4GLedParameter", 1024, this.channelId, 8000, 0);
                    }
                }

                if (systemFunctionBean.AlarmFunction.IntellAlertAlarm && channel == -1)
                {
                    FunSDK.DevGetConfigByJson(sdkUserId, devId, "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                    if (systemFunctionBean.OtherFunction.SupportSetVolume)
                    {
                        //拉取声音参数
                        FunSDK.DevGetConfigByJson(sdkUserId, devId, "fVideo.Volume", 1042, channelId, 8000, 0);
                    }
                    if (systemFunctionBean.OtherFunction.SupportPirAlarm)
                    {
                        FunSDK.DevGetConfigByJson(sdkUserId, devId, "Alarm.PIR", 1024, channelId, 8000, 0);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Night mode gives the panel a translucent background, clears row backgrounds, and uses white
     * text and icons. Day mode restores white backgrounds, the default text colours and dark
     * icons. Spinners are flagged at the end, each only if it already exists, because the
     * double-light and ringtone spinners are created only when their device replies arrive.
     */
    @Override
    public void setDarkMode(boolean isNight)
    {
        super.setDarkMode(isNight);
        if (isNight)
        {

            contentView.setBackground(null);
            contentView.setBackgroundColor(context.getResources().getColor(R.color.color_transparent_1f));

            applyDarkStyle(doubleLightSwitch);
            doubleLightSwitch.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});

            contentView.findViewById(R.id.ll_white_light).setBackground(null);

            applyDarkStyle(whiteLightSwitch);
            whiteLightSwitch.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});

            openTimeText.setTextColor(context.getResources().getColor(R.color.white));
            openTimeValue.setTextColor(context.getResources().getColor(R.color.white));
            closeTimeText.setTextColor(context.getResources().getColor(R.color.white));
            closeTimeValue.setTextColor(context.getResources().getColor(R.color.white));

            applyDarkStyle(sensitivityItem);
            sensitivityItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});

            applyDarkStyle(durationItem);
            durationItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});

            applyDarkStyle(colorItem);
            colorItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});

            contentView.findViewById(R.id.ll_garden_light_view).setBackground(null);

            applyDarkStyle(gardenLightSwitch);

            smartLayout.setBackground(null);
            applyDarkStyle(pirAlarmItem);

            // The PIR and body-trigger rows use the next icon for both states, since clicking them
            // opens another screen instead of expanding a picker.
            pirAlarmItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_next_white});

            applyDarkStyle(smartAlarmItem);

            contentView.findViewById(R.id.intelligent_alert_layout).setBackground(null);
            contentView.findViewById(R.id.layout_smart_alarm).setBackground(null);
            applyDarkStyle(smartAlarmSwitch);
            applyDarkStyle(smartAlarmDuration);
            smartAlarmDuration.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});

            applyDarkStyle(smartAlarmVoice);
            smartAlarmVoice.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});

            applyDarkStyle(smartAlarmRing);
            smartAlarmRing.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});

            applyDarkStyle(smartAlarmLight);
            applyDarkStyle(bodyTriggerItem);
            bodyTriggerItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_next_white});
        }
        else
        {
            contentView.setBackgroundColor(context.getResources().getColor(R.color.white));

            applyLightStyle(doubleLightSwitch);
            doubleLightSwitch.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});
            // Day mode also restores the ripple background on the double-light row.
            doubleLightSwitch.setBackground(context.getDrawable(R.drawable.ripple_round_btn_selector));

            contentView.findViewById(R.id.ll_white_light).setBackgroundColor(context.getResources().getColor(R.color.white));
            applyLightStyle(whiteLightSwitch);
            whiteLightSwitch.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});

            openTimeText.setTextColor(context.getResources().getColor(R.color.login_page_color));
            openTimeValue.setTextColor(context.getResources().getColor(R.color.default_normal_text_color));
            closeTimeText.setTextColor(context.getResources().getColor(R.color.login_page_color));
            closeTimeValue.setTextColor(context.getResources().getColor(R.color.default_normal_text_color));

            applyLightStyle(sensitivityItem);
            sensitivityItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});

            applyLightStyle(durationItem);
            durationItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});

            applyLightStyle(colorItem);
            colorItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});

            contentView.findViewById(R.id.ll_garden_light_view).setBackgroundColor(context.getResources().getColor(R.color.white));
            applyLightStyle(gardenLightSwitch);

            smartLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            applyLightStyle(pirAlarmItem);

            pirAlarmItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});

            applyLightStyle(smartAlarmItem);

            contentView.findViewById(R.id.intelligent_alert_layout).setBackgroundColor(context.getResources().getColor(R.color.white));
            contentView.findViewById(R.id.layout_smart_alarm).setBackgroundColor(context.getResources().getColor(R.color.white));
            applyLightStyle(smartAlarmSwitch);
            applyLightStyle(smartAlarmDuration);
            smartAlarmDuration.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});

            applyLightStyle(smartAlarmVoice);
            smartAlarmVoice.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});

            applyLightStyle(smartAlarmRing);
            smartAlarmRing.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});

            applyLightStyle(smartAlarmLight);

            applyLightStyle(bodyTriggerItem);

            bodyTriggerItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});
        }

        if (doubleLightSpinner != null)
            doubleLightSpinner.setIsDarkMode(isNight);

        if (workModeSpinner != null)
            workModeSpinner.setIsDarkMode(isNight);

        if (durationSpinner != null)
        {
            durationSpinner.setIsDarkMode(isNight);
        }
        if (sensitivitySpinner != null)
            sensitivitySpinner.setIsDarkMode(isNight);

        if (colorSpinner != null)
        {
            colorSpinner.setIsDarkMode(isNight);
        }

        if (smartAlarmDurationSpinner != null)
            smartAlarmDurationSpinner.setIsDarkMode(isNight);

        if (smartAlarmRing != null && smartAlarmRing.getExtraSpinner() != null)
        {
            smartAlarmRing.getExtraSpinner().setIsDarkMode(isNight);
        }
    }

    /**
     * Builds the white-light mode picker from the device's abilities. When a WhiteLight bean
     * exists, picking an entry rewrites its mode string, shows the matching sub-layout and sends
     * the bean through refresh(). The label update and collapse happen even without a bean.
     */
    public final void initWorkModeItem()
    {
        modeNames = getWorkModeNames();
        whiteLightSwitch.setTip(AppUtils.buildTip(modeNames));
        workModeSpinner = whiteLightSwitch.getExtraSpinner();

        // Devices with AOV mode get a different row title.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/AovMode") > 0)
        {
            whiteLightSwitch.setTitle(FunSDK.TS("TR_White_Light_Switch"));
        }

        workModeSpinner.initData(modeNames, getWorkModeValues(),
                R.layout.xm_ui_item_extraspinner_fxw);

        whiteLightSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                whiteLightSwitch.toggleExtraView(contentView);
            }
        });

        workModeSpinner.setOnExtraSpinnerItemListener(new ExtraSpinner.OnExtraSpinnerItemListener()
        {
            @Override
            public void onItemSelected(int index, String name, Object value)
            {
                if (whiteLight != null)
                {
                    // The switch keys on the spinner value, not its position, because
                    // getWorkModeValues can drop entries: with AovMode the list is Auto, close,
                    // timing, and value 3 still means Timing.
                    switch ((int) value)
                    {
                        //自动模式
                        case 0:
                            timeSettingLayout.setVisibility(View.GONE);
                            intelligentLayout.setVisibility(View.GONE);
                            whiteLightSwitch.updateExtraView(intelligentLayout);
                            whiteLightSwitch.updateExtraView(timeSettingLayout);
                            whiteLight.setWorkMode("Auto");
                            refresh();
                            break;
                        //常亮模式
                        case 1:
                            timeSettingLayout.setVisibility(View.GONE);
                            intelligentLayout.setVisibility(View.GONE);
                            whiteLightSwitch.updateExtraView(intelligentLayout);
                            whiteLightSwitch.updateExtraView(timeSettingLayout);
                            whiteLight.setWorkMode("KeepOpen");
                            refresh();
                            break;
                        //关灯模式
                        case 2:
                            timeSettingLayout.setVisibility(View.GONE);
                            intelligentLayout.setVisibility(View.GONE);
                            whiteLightSwitch.updateExtraView(intelligentLayout);
                            whiteLightSwitch.updateExtraView(timeSettingLayout);
                            whiteLight.setWorkMode("Close");
                            refresh();
                            break;
                        //定时模式
                        case 3:
                            // Timing fills both time rows from the stored period before showing
                            // them, so the rows match what will be sent.
                            String sTime = TimeUtils.formatTime(whiteLight.getWorkPeriod().getSHour(), whiteLight.getWorkPeriod().getSMinute());
                            String eTime = TimeUtils.formatTime(whiteLight.getWorkPeriod().getEHour(), whiteLight.getWorkPeriod().getEMinute());
                            openTimeText.setText(sTime);
                            closeTimeText.setText(eTime);

                            whiteLight.setWorkMode("Timing");
                            timeSettingLayout.setVisibility(View.VISIBLE);
                            intelligentLayout.setVisibility(View.GONE);
                            whiteLightSwitch.updateExtraView(intelligentLayout);
                            refresh();
                            break;
                        //智能模式
                        case 4:
                            // Without MoveTrigLight the case stops before changing the mode, so
                            // nothing is sent, yet the row label below still shows the picked
                            // name.
                            if (whiteLight.getMoveTrigLight() != null)
                            {
                                whiteLight.setWorkMode("Intelligent");
                                intelligentLayout.setVisibility(View.VISIBLE);
                                timeSettingLayout.setVisibility(View.GONE);
                                whiteLightSwitch.updateExtraView(timeSettingLayout);
                            } else
                            {
                                break;
                            }
                            int level = whiteLight.getMoveTrigLight().getLevel();
                            int latency = whiteLight.getMoveTrigLight().getDuration();

                            sensitivitySpinner.setValue((level - 1) / 2);
                            sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());

                            for (int i = 0; i < durationNames.length; i++)
                            {
                                if (Integer.parseInt(durationNames[i].substring(0, durationNames[i].length() - 1)) == latency)
                                {
                                    durationSpinner.setValue(i);
                                    durationItem.setRightText(durationSpinner.getSelectedName());
                                }
                            }
                            refresh();
                            break;
                    }
                }
                whiteLightSwitch.setRightText(name);
                whiteLightSwitch.collapseExtraView(true, contentView);
            }
        });
    }

    /**
     * The spinner values are indices 0 to 5; the seconds sent to the device come from parsing the
     * chosen label, for example "90s" gives 90. A selection needs a WhiteLight with MoveTrigLight,
     * otherwise a toast shows and nothing is sent.
     */
    public final void initDurationSpinner()
    {
        // These numbers must equal the device's duration values, because the reply handler finds
        // the row by comparing them.
        durationNames = new String[]{"5s", "10s", "30s", "60s", "90s", "120s"};
        durationSpinner = durationItem.getExtraSpinner();
        durationSpinner.initData(durationNames, new Integer[]{0, 1, 2, 3, 4, 5},
                R.layout.xm_ui_item_extraspinner_fxw);

        durationItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                durationItem.toggleExtraView(contentView);
            }
        });

        durationSpinner.setOnExtraSpinnerItemListener(new ExtraSpinner.OnExtraSpinnerItemListener()
        {
            @Override
            public void onItemSelected(int index, String name, Object value)
            {
                if (whiteLight != null && whiteLight.getMoveTrigLight() != null)
                {
                    whiteLight.getMoveTrigLight().setDuration(Integer.parseInt(durationNames[index].substring(0, durationNames[index].length() - 1)));
                    refresh();
                } else
                {
                    Toast.makeText(context.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                }
                durationItem.setRightText(name);
                durationItem.collapseExtraView(true, contentView);
            }
        });
    }


    /**
     * Three levels; a selection at index i stores device level i * 2 + 1, so Middle stores 3,
     * which the reply handler turns back into index 1.
     */
    public final void initSensitivitySpinner()
    {
        sensitivityNames = new String[]{
                FunSDK.TS("Intelligent_level_Low"),
                FunSDK.TS("Intelligent_level_Middle"),
                FunSDK.TS("Intelligent_level_Height")};
        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        sensitivitySpinner.initData(sensitivityNames, new Integer[]{0, 1, 2},
                R.layout.xm_ui_item_extraspinner_fxw);

        sensitivityItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sensitivityItem.toggleExtraView(contentView);
            }
        });

        sensitivitySpinner.setOnExtraSpinnerItemListener(new ExtraSpinner.OnExtraSpinnerItemListener()
        {
            @Override
            public void onItemSelected(int index, String name, Object value)
            {
                if (whiteLight != null && whiteLight.getMoveTrigLight() != null)
                {
                    whiteLight.getMoveTrigLight().setLevel(index * 2 + 1);
                    refresh();
                } else
                {
                    Toast.makeText(context.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                }
                sensitivityItem.setRightText(name);
                sensitivityItem.collapseExtraView(true, contentView);
            }
        });
    }

    /**
     * Option values are the numbers written into DayNightColor; soft-photosensitive devices get
     * values 4 and 5 as well, and 3 is never offered.
     */
    public final void initColorSpinner()
    {
        colorSpinner = colorItem.getExtraSpinner();

        // Compared with == 1 here, while the other ability checks use > 0.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportSoftPhotosensitive") == 1)
        {
            colorSpinner.initData(new String[]{
                    FunSDK.TS("Auto_Color"),
                    FunSDK.TS("Setting_Color"),
                    FunSDK.TS("Setting_White_Black"),
                    FunSDK.TS("WhiteLamp_Auto"),
                    FunSDK.TS("IrLamp_Auto")},
                    new Long[]{0L, 1L, 2L, 4L, 5L},
                    R.layout.xm_ui_item_extraspinner_fxw);
        } else
        {
            colorSpinner.initData(new String[]{
                    FunSDK.TS("Auto_Color"),
                    FunSDK.TS("Setting_Color"),
                    FunSDK.TS("Setting_White_Black")},
                    new Long[]{0L, 1L, 2L},
                    R.layout.xm_ui_item_extraspinner_fxw);
        }

        colorSpinner.setOnExtraSpinnerItemListener(new ExtraSpinner.OnExtraSpinnerItemListener<Long>()
        {
            @Override
            public void onItemSelected(int index, String name, Long value)
            {
                // Sends Camera.Param under the channel-0 full name with channel 0, whatever
                // channelId is; the new value is stored as text produced by
                // ByteConverter.toHexString.
                if (cameraParam != null)
                {
                    callback.showWaitDialog();
                    cameraParam.DayNightColor = ByteConverter.intToHex(value.intValue());
                    FunSDK.DevSetConfigByJson(sdkUserId, devId,
                            "Camera.Param",
                            HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.Param", 0),
                                    "0x01", cameraParam),
                            0, 8 * 1000, 0);
                } else
                {
                    Toast.makeText(context.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                }

                colorItem.setRightText(name);
                colorItem.collapseExtraView(true, contentView);
            }
        });

        colorItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                colorItem.toggleExtraView(contentView);
            }
        });
    }

    /**
     * Turns voiceTips into parallel label and value arrays, so value i is the voice enum of tip i,
     * then selects the configured VoiceType. It reads voiceTips and intelliAlertConfig, both
     * filled before the VoiceTipType reply calls it.
     */
    public final void initVoiceSpinner()
    {
        smartAlarmRing.setVisibility(View.VISIBLE);
        String[] voices = new String[voiceTips.size()];

        Integer[] values = new Integer[voiceTips.size()];

        for (int i = 0; i < voiceTips.size(); i++)
        {
            VoiceTipBean item = voiceTips.get(i);
            voices[i] = item.getVoiceText();
            values[i] = item.getVoiceEnum();
        }

        smartAlarmRing.setOnClickListener(this::onSmartAlarmRingClick);
        ExtraSpinner<Integer> voiceSpinner = smartAlarmRing.getExtraSpinner();

        if (voiceSpinner != null)
        {
            voiceSpinner.initData(voices, values,
                    R.layout.xm_ui_item_extraspinner_fxw);
            voiceSpinner.setValue(intelliAlertConfig.EventHandler.VoiceType);
            voiceSpinner.setOnExtraSpinnerItemListener(new ExtraSpinner.OnExtraSpinnerItemListener()
            {
                @Override
                public void onItemSelected(int index, String name, Object value)
                {
                    if (intelliAlertConfig != null)
                    {
                        // The new VoiceType is saved before any other screen opens. Values -2 and
                        // 550 also launch BellCustomizeActivity for a result with request code
                        // 100, which needs context to be an Activity.
                        intelliAlertConfig.EventHandler.VoiceType = (int) value;
                        saveAlertConfig();
                        if (((int) value == -2 || (int) value == 550))
                        {
                            Intent intent = new Intent(context, BellCustomizeActivity.class);
                            intent.putExtra("devId", devId);
                            intent.putExtra("chnId", channelId);
                            ((Activity) context).startActivityForResult(intent, 100);

                        }
                    }
                    smartAlarmRing.setRightText(name);
                    smartAlarmRing.collapseExtraView(true, contentView);
                }
            });

            // enabled comes from the base panel; when it is set the rebuilt spinner gets dark
            // styling, because it may be created after setDarkMode has already run.
            if (enabled)
            {
                voiceSpinner.setIsDarkMode(true);
            }
        }
    }

    /**
     * LED type 2 counts as on and anything else as off. The brightness bar shows only when
     * brightness is supported and the light is on.
     */
    public final void initGardenLight()
    {
        contentView.findViewById(R.id.garden_light_layout).setVisibility(View.VISIBLE);
        int open;
        if (ledParam.getType() == 2)
        {
            open = 1;
        } else
        {
            open = 0;
        }
        gardenLightSwitch.setSwitchState(open);
        if (supportBrightness)
        {
            lightSeekBarLayout.setVisibility(open == 0 ? View.GONE : View.VISIBLE);
        } else
        {
            lightSeekBarLayout.setVisibility(View.GONE);
        }

        gardenLightSwitch.setOnClickListener(this::onGardenLightClick);

        if (supportBrightness)
        {
            // Bar progress is brightness minus one, floored at 0: brightness 50 shows 49, and 0
            // shows 0. onProgressChanged adds the one back.
            lightSeekBar.setProgress(Math.max(ledParam.getBrightness() - 1, 0));
            lightSeekBar.setOnSeekBarChangeListener(this);
        }
    }

    /**
     * Flips the switch, maps on to type 2 and off to type 1, saves, and sets the bar's visibility
     * from the new type.
     */
    private void onGardenLightClick(View view)
    {
        gardenLightSwitch.setSwitchState(gardenLightSwitch.getSwitchState() == 1 ? 0 : 1);
        ledParam.setType(gardenLightSwitch.getSwitchState() == 1 ? 2 : 1);
        saveLedParam();
        if (supportBrightness)
        {
            lightSeekBarLayout.setVisibility(ledParam.getType() != 2 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Offers infrared (1) and white (2), and double-light (3) as well only when the device reports
     * SupportLPDoubleLightAlert and the work mode is neither mode type 0 nor current state 0; a
     * null workMode therefore allows all three on such devices.
     */
    public final void initDoubleLight()
    {
        doubleLightSwitch.setVisibility(View.VISIBLE);

        Integer[] values;
        String[] names;

        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportLPDoubleLightAlert") > 0)
        {
            if(workMode != null && (workMode.getModeType()==0 || workMode.getWorkStateNow()==0))
            {
                names=new String[]{
                        FunSDK.TS("TR_Infrared_Light"),
                        FunSDK.TS("TR_White_Light")};
                values  = new Integer[]{
                        1,
                        2};
            }else {
                names=new String[]{
                        FunSDK.TS("TR_Infrared_Light"),
                        FunSDK.TS("TR_White_Light"),
                        FunSDK.TS("Double_Light_Vision")};
                values  = new Integer[]{
                        1,
                        2,
                        3};
            }
        }    else
        {
            names=new String[]{
                    FunSDK.TS("TR_Infrared_Light"),
                    FunSDK.TS("TR_White_Light")};
            values  = new Integer[]{
                    1,
                    2};
        }

        doubleLightSwitch.setTip(AppUtils.buildTip(names));

        doubleLightSpinner = doubleLightSwitch.getExtraSpinner();

        if (doubleLightSpinner != null)
        {
            doubleLightSpinner.initData(names, values,
                    R.layout.xm_ui_item_extraspinner_fxw);


            doubleLightSwitch.setOnClickListener(this::onDoubleLightClick);

            // The spinner is set by LED type. A stored type 3 that is not offered is labelled and
            // selected as white light (2).
            doubleLightSpinner.setValue(ledParam.getType());

            if (ledParam.getType() == 1)
            {
                doubleLightSwitch.setRightText(FunSDK.TS("TR_Infrared_Light"));
            }
            else if (ledParam.getType() == 2)
            {
                doubleLightSwitch.setRightText(FunSDK.TS("TR_White_Light"));
            }
            else if (ledParam.getType() == 3)
            {
                if(workMode != null &&( workMode.getModeType()==0 || workMode.getWorkStateNow()==0)) {
                    doubleLightSwitch.setRightText(FunSDK.TS("TR_White_Light"));
                    doubleLightSpinner.setValue(2);
                }else {
                    doubleLightSwitch.setRightText(FunSDK.TS("Double_Light_Vision"));
                }
            }

            doubleLightSpinner.setOnExtraSpinnerItemListener(new ExtraSpinner.OnExtraSpinnerItemListener<Integer>()
            {
                @Override
                public void onItemSelected(int index, String name, Integer value)
                {
                    // A selection writes the new type straight into ledParam and sends it with the
                    // same device or bypass@ naming as saveLedParam.
                    if (ledParam != null)
                    {
                        if (callback != null)
                        {
                            callback.showWaitDialog();
                        }
                        ledParam.setType(value);
                        if (channelId == -1)
                        {
                            FunSDK.DevSetConfigByJson(sdkUserId, devId,
                                    "Dev.LP4GLedParameter",
                                    HandleConfigData.getSendData(BaseActivity.getConfigName("Dev.LP4GLedParameter", channelId),
                                            "0x01", ledParam),
                                    channelId, 8 * 1000, 0);
                        } else
                        {
                            FunSDK.DevSetConfigByJson(sdkUserId, devId,
                                    "bypass@Dev.LP4GLedParameter",
                                    HandleConfigData.getSendData("bypass@" + BaseActivity.getConfigName("Dev.LP4GLedParameter", channelId),
                                            "0x01", ledParam),
                                    channelId, 8 * 1000, 0);
                        }
                    }
                    doubleLightSwitch.setRightText(name);
                    doubleLightSwitch.collapseExtraView(true, contentView);
                }
            });

            if (enabled)
            {
                doubleLightSpinner.setIsDarkMode(true);
            }
        }
    }

    private void onDoubleLightClick(View view)
    {
        doubleLightSwitch.toggleExtraView(contentView);
    }

    /**
     * Must stay index-aligned with getWorkModeValues: same two ability checks, same branch order.
     * NotSupportAutoAndIntelligent drops Auto and AovMode drops open; with both set only close
     * remains, value 2.
     */
    public String[] getWorkModeNames()
    {
        if (FunSDK.GetDevAbility(devId, "OtherFunction/NotSupportAutoAndIntelligent") == 1)
        {
            if (FunSDK.GetDevAbility(devId, "OtherFunction/AovMode") > 0)
            {
                return new String[]{
                        FunSDK.TS("close")
                };
            } else
            {
                return new String[]{
                        FunSDK.TS("open"),
                        FunSDK.TS("close")
                };
            }
        } else
        {
            if (FunSDK.GetDevAbility(devId, "OtherFunction/AovMode") > 0)
            {
                return new String[]{
                        FunSDK.TS("Auto_model"),
                        FunSDK.TS("close"),
                        FunSDK.TS("timing")
                };
            } else
            {
                return new String[]{
                        FunSDK.TS("Auto_model"),
                        FunSDK.TS("open"),
                        FunSDK.TS("close"),
                        FunSDK.TS("timing")
                };
            }
        }
    }

    /**
     * These are the values the work-mode listener switches on: 0 Auto, 1 KeepOpen, 2 Close, 3
     * Timing.
     */
    public Integer[] getWorkModeValues()
    {
        if (FunSDK.GetDevAbility(devId, "OtherFunction/NotSupportAutoAndIntelligent") == 1)
        {
            if (FunSDK.GetDevAbility(devId, "OtherFunction/AovMode") > 0)
            {
                return new Integer[]{
                        2
                };
            } else
            {
                return new Integer[]{
                        1,
                        2
                };
            }
        } else
        {
            if (FunSDK.GetDevAbility(devId, "OtherFunction/AovMode") > 0)
            {
                return new Integer[]{
                        0,
                        2,
                        3
                };
            } else
            {
                return new Integer[]{
                        0,
                        1,
                        2,
                        3
                };
            }
        }
    }

    /**
     * Connects the smart-alarm, PIR and body-trigger rows; the PIR and body-trigger rows both open
     * the same detection screen.
     */
    public final void bindClickListeners()
    {
        smartAlarmSwitch.setOnClickListener(this::onSmartAlarmSwitchClick);
        smartAlarmItem.setOnClickListener(this::onSmartAlarmItemClick);
        bodyTriggerItem.setOnClickListener(this::onBodyTriggerClick);
        pirAlarmItem.setOnClickListener(this::onPirClick);
        smartAlarmLight.setOnClickListener(this::onSmartAlarmLightClick);
    }

    /**
     * The switch flips even when no config has loaded, but Enable is written and saved only when
     * one has; the settings layout follows the new state.
     */
    private void onSmartAlarmSwitchClick(View view)
    {
        smartAlarmSwitch.setSwitchState(smartAlarmSwitch.getSwitchState() == 1 ? 0 : 1);
        if (intelliAlertConfig != null)
        {
            intelliAlertConfig.Enable = smartAlarmSwitch.getSwitchState() == 1;
            if (intelliAlertConfig.Enable)
            {
                smartAlarmSetLayout.setVisibility(View.VISIBLE);
            } else
            {
                smartAlarmSetLayout.setVisibility(View.GONE);
            }
            saveAlertConfig();
        }
    }

    /**
     * Writes the same Enable flag as the switch above, from the row used at device level, without
     * touching the settings layout.
     */
    private void onSmartAlarmItemClick(View view)
    {
        smartAlarmItem.setSwitchState(smartAlarmItem.getSwitchState() == 1 ? 0 : 1);
        if (intelliAlertConfig != null)
        {
            intelliAlertConfig.Enable = smartAlarmItem.getSwitchState() == 1;
            saveAlertConfig();
        }
    }

    private void onBodyTriggerClick(View view)
    {
        openHumanDetection();
    }

    private void onPirClick(View view)
    {
        openHumanDetection();
    }

    /**
     * Flips the light toggle, then stores it as EventHandler.AlarmOutEnable and saves, provided
     * both the config and its handler exist.
     */
    private void onSmartAlarmLightClick(View view)
    {
        smartAlarmLight.setSwitchState(smartAlarmLight.getSwitchState() == 1 ? 0 : 1);
        if (intelliAlertConfig != null)
        {
            EventHandler handler = intelliAlertConfig.EventHandler;
            if (handler != null)
            {
                handler.AlarmOutEnable = smartAlarmLight.getSwitchState() == 1;
                saveAlertConfig();
            }
        }
    }

    private void onSmartAlarmRingClick(View view)
    {
        smartAlarmRing.toggleExtraView(contentView);
    }

    private void onSmartAlarmVoiceClick(View view)
    {
        smartAlarmVoice.toggleExtraView(contentView);
    }

    /**
     * Spinner values are indices; the chosen label's number, for example 20 from "20s", becomes
     * intelliAlertConfig.Duration and is saved at once.
     */
    public final void initSmartAlarmDuration()
    {
        smartAlarmDurationNames = new String[]{"5s", "10s", "15s", "20s"};
        smartAlarmDurationSpinner = smartAlarmDuration.getExtraSpinner();

        smartAlarmDurationSpinner.initData(smartAlarmDurationNames, new Integer[]{0, 1, 2, 3},
                R.layout.xm_ui_item_extraspinner_fxw);

        smartAlarmDuration.setOnClickListener(this::onSmartAlarmDurationClick);

        smartAlarmDurationSpinner.setOnExtraSpinnerItemListener(new ExtraSpinner.OnExtraSpinnerItemListener()
        {
            @Override
            public void onItemSelected(int index, String name, Object value)
            {
                if (intelliAlertConfig != null)
                {
                    intelliAlertConfig.Duration = (Integer.parseInt(smartAlarmDurationNames[index].substring(0, smartAlarmDurationNames[index].length() - 1)));
                    saveAlertConfig();
                }

                smartAlarmDuration.setRightText(name);
                smartAlarmDuration.collapseExtraView(true, contentView);
            }
        });
    }

    private void onSmartAlarmDurationClick(View view)
    {
        smartAlarmDuration.toggleExtraView(contentView);
    }


    /**
     * Reloads WhiteLight when the panel is not yet active or the per-device
     * has_change_white_light_config preference is set; the flag is cleared first, so each set is
     * acted on once. The work-mode or ability request goes out on every show, so the alarm
     * settings refresh each time.
     */
    @Override
    public void showForDevice(ViewGroup menuViewGroup, ViewGroup.LayoutParams menuLayoutParams)
    {
        boolean hasChange = PreferenceHelper.getInstance(context.getApplicationContext()).getBoolean("has_change_white_light_config" + devId, false);
        if (!active || hasChange)
        {
            PreferenceHelper.getInstance(context.getApplicationContext()).putBoolean("has_change_white_light_config" + devId, false);
            if (callback != null)
            {
                callback.showWaitDialog();
            }
            FunSDK.DevGetConfigByJson(sdkUserId, devId, "Camera.WhiteLight", 1024, -1, 8 * 1000, 0);
        }

        // Reset to device level after the WhiteLight read is queued; that read already passes -1,
        // and every later reply and save branches on this value.
        channelId = -1;

        // Devices with SupportLPWorkModeSwitchV2 read the work mode first and its reply requests
        // the abilities; others go straight to SystemFunction.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportLPWorkModeSwitchV2") > 0)
        {
            FunSDK.DevGetConfigByJson(sdkUserId, devId, "LPDev.WorkMode", 1024, -1, 8 * 1000, 0);
        } else
        {
            alarmConfigManager.requestAbility(devId, channelId, "SystemFunction", false);
        }
        super.showForDevice(menuViewGroup, menuLayoutParams);
    }

    /**
     * Only the first show loads anything. channelId is set from channelNum before any request,
     * because replies and ability results are matched against it. Once active, later calls only
     * delegate to the base class and keep the earlier channel.
     */
    @Override
    public void showForChannel(ViewGroup menuViewGroup, ViewGroup.LayoutParams menuLayoutParams, int channelNum)
    {

        if (!active)
        {
            channelId = channelNum;
            if (callback != null)
            {
                callback.showWaitDialog();
            }

            if (showWhiteLight)
            {
                FunSDK.DevGetConfigByJson(sdkUserId, devId, HandleConfigData.getFullName("Camera.WhiteLight", channelNum), 1024, channelNum, 5 * 1000, 0);
            }

            if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportLPWorkModeSwitchV2") > 0)
            {
                FunSDK.DevGetConfigByJson(sdkUserId, devId, "LPDev.WorkMode", 1024, -1, 8 * 1000, 0);
            } else
            {
                alarmConfigManager.requestAbility(devId, channelId, "IntellAlertAlarm", true);
                alarmConfigManager.requestAbility(devId, channelId, "SystemFunction", true);
            }
        }
        super.showForChannel(menuViewGroup, menuLayoutParams, channelNum);
    }

    /**
     * Inflates the panel layout, binds every widget field, then builds spinners and listeners; the
     * init calls must come after the lookups because they use these fields. The double-light,
     * garden-light, volume and ringtone widgets are set up later, when their replies arrive.
     */
    public View createView(LayoutInflater inflater, ViewGroup origin)
    {
        contentView = inflater.inflate(R.layout.white_light, null);

        whiteLightSwitch = contentView.findViewById(R.id.lsi_white_light_switch);

        whiteLightSwitch.setVisibility(View.VISIBLE);

        openTimeText = contentView.findViewById(R.id.open_setting_text_white_light);

        openTimeValue = contentView.findViewById(R.id.open_setting_time);
        contentView.findViewById(R.id.setting_open_time_rl_white_light).setOnClickListener(this);
        contentView.findViewById(R.id.setting_close_time_rl_white_light).setOnClickListener(this);

        closeTimeText = contentView.findViewById(R.id.close_setting_text_white_light);

        closeTimeValue = contentView.findViewById(R.id.close_setting_time);

        timeSettingLayout = contentView.findViewById(R.id.time_setting);

        intelligentLayout = contentView.findViewById(R.id.intelligent_model_setting);

        durationItem = contentView.findViewById(R.id.lsi_intelligent_duration);
        sensitivityItem = contentView.findViewById(R.id.lsi_intelligent_sensitivity);

        // Hiding the white-light block changes only visibility; its widgets are still bound and
        // initialised below.
        if (!showWhiteLight)
        {
            contentView.findViewById(R.id.ll_white_light).setVisibility(View.GONE);
        }

        smartAlarmSetLayout = contentView.findViewById(R.id.ll_smart_alarm_set);
        smartAlarmSwitch = contentView.findViewById(R.id.lsi_smart_alarm_switch);
        smartAlarmDuration = contentView.findViewById(R.id.lsi_smart_alarm_duration);

        smartAlarmLight = contentView.findViewById(R.id.lsi_smart_alarm_light);
        smartAlarmVoice = contentView.findViewById(R.id.lsi_smart_alarm_voice);
        smartAlarmRing = contentView.findViewById(R.id.lsi_smart_alarm_ring);
        bodyTriggerItem = contentView.findViewById(R.id.lsi_body_trigger);

        colorItem = contentView.findViewById(R.id.lsi_expert_color_white_light);

        doubleLightSwitch = contentView.findViewById(R.id.lsi_double_light_switch);
        gardenLightSwitch = contentView.findViewById(R.id.lsi_garden_light_switch);
        lightSeekBarLayout = contentView.findViewById(R.id.ll_light_seekbar);
        lightSeekBar = contentView.findViewById(R.id.light_seekbar);

        smartLayout = contentView.findViewById(R.id.ll_smart_layout);
        pirAlarmItem = contentView.findViewById(R.id.lsi_pir_alarm);
        smartAlarmItem = contentView.findViewById(R.id.lsi_smart_alarm);

        BaseActivity.initViewGroup((ViewGroup) contentView);

        initWorkModeItem();
        initDurationSpinner();
        initSensitivitySpinner();
        initColorSpinner();
        bindClickListeners();
        initSmartAlarmDuration();

        return contentView;
    }

    /**
     * Handles the two time rows. Row text is expected as HH:mm: "07:30" gives hour 7 from the
     * first two characters and minute 30 from the text after the colon. The boolean tells
     * onTimeSet which end was picked.
     */
    @Override
    public void onClick(View v)
    {

        String strDate = "";
        int hour = 0, minute = 0;
        switch (v.getId())
        {
            case R.id.setting_open_time_rl_white_light:
                strDate = openTimeText.getText().toString().trim();
                hour = Integer.parseInt(strDate.substring(0, 2));
                minute = Integer.parseInt(strDate.substring(3));
                controller.onTimeSet(hour, minute, true);
                break;
            case R.id.setting_close_time_rl_white_light:
                strDate = closeTimeText.getText().toString().trim();
                hour = Integer.parseInt(strDate.substring(0, 2));
                minute = Integer.parseInt(strDate.substring(3));
                controller.onTimeSet(hour, minute, false);
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters from the AbilityManager singleton so it no longer calls back into this panel.
     */
    @Override
    public void onActivityDestroyed(Activity activity)
    {
        super.onActivityDestroyed(activity);
        if (alarmConfigManager != null)
        {
            alarmConfigManager.removeListener(this);
        }
    }

    /**
     * Returns false without a WorkPeriod. A start equal to the current end, or an end equal to the
     * current start, is refused with a toast and false; for example with end 18:00, a start of
     * 18:00 is rejected. Otherwise the row text and period are updated and refresh() sends the
     * whole bean.
     */
    @Override
    public boolean onTimeSet(int hour, int minute, boolean isStartTime)
    {
        WhiteLight.WorkPeriod period=whiteLight.getWorkPeriod();
        if(period == null){
            return false;
        }
        if(isStartTime)
        {
            if (hour == period.getEHour() && minute == period.getEMinute())
            {
                Toast.makeText(context, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();
                return false;
            }
            openTimeText.setText(TimeUtils.twoDigits(hour) + ":" + TimeUtils.twoDigits(minute));
            whiteLight.getWorkPeriod().setSHour(hour);
            whiteLight.getWorkPeriod().setSMinute(minute);
            refresh();
        }else
        {
            if (hour == period.getSHour() && minute == period.getSMinute())
            {
                Toast.makeText(context, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();
                return false;
            }
            closeTimeText.setText(TimeUtils.twoDigits(hour) + ":" + TimeUtils.twoDigits(minute));
            whiteLight.getWorkPeriod().setEHour(hour);
            whiteLight.getWorkPeriod().setEMinute(minute);
            refresh();
        }
        return true;
    }

    /**
     * Sends the entire current whiteLight. Device level keys it with the bare name; a channel uses
     * the channel's full name and channelId.
     */
    @Override
    public void refresh()
    {
        super.refresh();
        if (channelId == -1)
        {
            FunSDK.DevSetConfigByJson(sdkUserId, devId,
                    "Camera.WhiteLight",
                    HandleConfigData.getSendData("Camera.WhiteLight", "0x01", whiteLight),
                    -1, 8 * 1000, 0);
        }
        else
        {
            FunSDK.DevSetConfigByJson(sdkUserId, devId,
                    "Camera.WhiteLight",
                    HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.WhiteLight", this.channelId),
                            "0x01", whiteLight),
                    channelId, 5 * 1000, 0);
        }
    }

    /**
     * Closes each picker row that is currently expanded, leaving closed rows untouched.
     */
    @Override
    public void collapseAll()
    {

        if (doubleLightSwitch != null && doubleLightSwitch.isExtraViewShown())
        {
            doubleLightSwitch.closeExtraView(true);
        }
        if (durationItem != null && durationItem.isExtraViewShown())
        {
            durationItem.closeExtraView(true);
        }

        if (whiteLightSwitch != null && whiteLightSwitch.isExtraViewShown())
        {
            whiteLightSwitch.closeExtraView(true);
        }

        if (sensitivityItem != null && sensitivityItem.isExtraViewShown())
        {
            sensitivityItem.closeExtraView(true);
        }

        if (smartAlarmDuration != null && smartAlarmDuration.isExtraViewShown())
        {
            smartAlarmDuration.closeExtraView(true);
        }

        if (smartAlarmVoice != null && smartAlarmVoice.isExtraViewShown())
        {
            smartAlarmVoice.closeExtraView(true);
        }

        if (smartAlarmRing != null && smartAlarmRing.isExtraViewShown())
        {
            smartAlarmRing.closeExtraView(true);
        }
    }

    /**
     * Only updates beans; the send waits for onStopTrackingTouch, so one drag produces one write.
     * A volume of 0 is pushed back to 1, which calls this method again with 1, so the bar never
     * stores 0. Brightness is progress plus one, capped at 100: progress 49 stores 50.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b)
    {
        if (seekBar == volumeSeekBar)
        {
            if (i <= 0)
            {
                seekBar.setProgress(1);
                return;
            }
            smartAlarmVoice.setRightText(String.valueOf(i));
            volumeConfig.setRightVolume(i);
            volumeConfig.setLeftVolume(i);
        } else if (seekBar == lightSeekBar)
        {
            ledParam.setBrightness(Math.min(i + 1, 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    /**
     * Sends the config that belongs to the released bar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        if (seekBar == volumeSeekBar)
        {
            saveVolume();
        } else if (seekBar == lightSeekBar)
        {
            saveLedParam();
        }

    }
}
