/*
 * Drives one settings screen for a single AI detection alarm type on the device whose id comes
 * from DataCenter. initActivity reads the "viewModel" extra and applyDetectionType picks the mode:
 * it adjusts the visible rows and asks DetectConfigPresenter to load that module's configuration.
 * The presenter answers through the on*Loaded callbacks, which fill the switch, schedule label,
 * sensitivity bar and record/snapshot boxes from the shared current info object. User edits write
 * back into that same object and are saved through the presenter. Child screens for the voice tip,
 * the light duration and time sections report back through onActivityResult.
 */
package com.sydevia.devset.alarm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.alarm.DeviceConfigManager;

import app.callback.ProgressListener;

import app.common.LanguageIndex;
import app.common.ToastUtil;

import app.detect.config.DetectConfigPresenter;

import schedule.TimeSettingHelper;

import app.util.AppUtils;
import utils.PreferenceHelper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.BrowserLanguageBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.entity.BaseInfoBean;
import com.lib.sdk.entity.TimeItem;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;

import java.io.Serializable;

import convert.ByteConverter;

import detectui.DetectListener;

/**
 * Acts as the DetectListener for alarmManager, as the TimeSettingHelper listener for schedule
 * refreshes, and as the ProgressListener handed to DeviceConfigManager.
 */
public class DevAiAlarmSettingActivity extends BaseActivity implements DetectListener, TimeSettingHelper.Listener, ProgressListener {
    public SeekBar sensitivitySeekBar;
    public ListSelectItem detectionSchedule, detectionSwitch, alarmVoice;
    public TextView sensitivityText, saveText;
    public CheckBox imageCheck, videoCheck;
    public String devId;
    /**
     * detectionType holds the active mode (1 to 6) set by applyDetectionType; viewModel is the raw
     * intent extra it came from.
     */
    public int detectionType, viewModel;
    public RelativeLayout sensitivityLayout;
    public TimeSettingHelper settingHelper;
    public XTitleBar titleBar;
    /**
     * Owns the loaded BaseInfoBean that every handler below reads through getCurrentInfo() and
     * edits in place before calling saveDetectConfig().
     */
    public DetectConfigPresenter alarmManager;
    public ListSelectItem alarmLight;
    /**
     * Created only when the device reports voice tip support, so it stays null otherwise;
     * onDestroy checks for that.
     */
    public DeviceConfigManager configSender;


    public final void initViews() {
        titleBar = findViewById(R.id.xb_dev_ai_alarm_title);
        detectionSwitch = findViewById(R.id.lsi_detection_switch);
        alarmVoice = findViewById(R.id.lsi_alarm_voice);
        alarmLight = findViewById(R.id.lsi_alarm_flashing_light);
        imageCheck = findViewById(R.id.alarm_img);
        videoCheck = findViewById(R.id.alarm_video);
        sensitivityLayout = findViewById(R.id.rl_sensitivity_set);
        sensitivitySeekBar = findViewById(R.id.sb_sensitivity_set);
        detectionSchedule = findViewById(R.id.lis_detection_schedule);
        saveText = findViewById(R.id.tvSettingTriggerSave);
        sensitivityText = findViewById(R.id.tv_sensitivity_set);
        // The helper is built here, so initViews must run before applyDetectionType, which calls
        // setModule on it.
        this.settingHelper = new TimeSettingHelper(this);
    }

    /**
     * Needs both the RecordEnable flag and at least one set bit in RecordMask; a null info, or an
     * enabled flag with an all-clear mask, gives false and leaves the video box unticked.
     */
    public final boolean hasRecordEnabled(final BaseInfoBean _info) {
        boolean result = false;
        if ((_info != null) && (_info.EventHandler.RecordEnable)
                && (ByteConverter.countSetBits(_info.EventHandler.RecordMask)) > 0) {
            result = true;
        }
        return result;
    }


    /**
     * Same rule as hasRecordEnabled, applied to SnapEnable and SnapShotMask to drive the image
     * box.
     */
    public final boolean hasSnapEnabled(final BaseInfoBean _info) {
        boolean result = false;
        if (_info != null && _info.EventHandler.SnapEnable
                && ByteConverter.countSetBits(_info.EventHandler.SnapShotMask) > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Bird mode hides the alarm type row and both sensitivity containers, and removes the schedule
     * row's top divider because nothing sits above it.
     */
    public final void applyBirdMode() {
        this.titleBar.setTitleText(FunSDK.TS("TR_ALARM_BIRD"));
        this.detectionSwitch.setTitle(FunSDK.TS("TR_Bird_identification_switch"));
        this.findViewById(R.id.ll_alarm_type).setVisibility(View.GONE);
        this.findViewById(R.id.ll_sensitivity_set).setVisibility(View.GONE);
        this.detectionSchedule.setShowTopLine(false);
        this.sensitivityLayout.setVisibility(View.GONE);
    }

    public final void applyCarShapeMode() {
        this.titleBar.setTitleText(FunSDK.TS("TR_Car_Shape_Detect"));
        this.detectionSwitch.setTitle(FunSDK.TS("TR_Car_Shape_DetectSwitch"));
        this.findViewById(R.id.ll_alarm_type).setVisibility(View.GONE);
        this.findViewById(R.id.ll_sensitivity_set).setVisibility(View.GONE);
        this.detectionSchedule.setShowTopLine(false);
        this.sensitivityLayout.setVisibility(View.GONE);
    }

    /**
     * Cry mode is one of the two modes that keeps the sensitivity slider. It hides the video/image
     * box row instead of the sensitivity row and keeps the schedule's top divider.
     */
    public final void applyCryMode() {
        this.titleBar.setTitleText(FunSDK.TS("TR_ALARM_crySound"));
        this.detectionSwitch.setTitle(FunSDK.TS("TR_ALARM_crySoundSwitch"));
        this.findViewById(R.id.ll_alarm_type).setVisibility(View.GONE);
        this.findViewById(R.id.ll_alarm_video_img).setVisibility(View.GONE);
        this.detectionSchedule.setShowTopLine(true);
        this.sensitivityLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Human mode keeps the alarm type row, which holds the record and snapshot boxes, and keeps
     * the default switch title.
     */
    public final void applyHumanMode() {
        this.titleBar.setTitleText(FunSDK.TS("Human_Detection"));
        this.findViewById(R.id.ll_sensitivity_set).setVisibility(View.GONE);
        this.detectionSchedule.setShowTopLine(false);
        this.sensitivityLayout.setVisibility(View.GONE);

    }

    /**
     * Called by TimeSettingHelper after schedule edits. It re-reads the presenter's current info
     * so the label switches between the whole-day text and the custom text.
     */
    @Override
    public void refreshScheduleText() {
        if (this.settingHelper != null) {
            this.settingHelper.refresh(alarmManager.getCurrentInfo());
            if (settingHelper.isDaySchedule()) {
                this.detectionSchedule.setRightText(FunSDK.TS("time_day"));
            } else {
                this.detectionSchedule.setRightText(FunSDK.TS("time_diy"));
            }
        }
    }


    public final void applyPetMode() {
        this.titleBar.setTitleText(FunSDK.TS("TR_ALARM_PET"));
        this.detectionSwitch.setTitle(FunSDK.TS("TR_ALARM_PETSwitch"));
        this.findViewById(R.id.ll_alarm_type).setVisibility(View.GONE);
        this.findViewById(R.id.ll_sensitivity_set).setVisibility(View.GONE);
        this.detectionSchedule.setShowTopLine(false);
        this.sensitivityLayout.setVisibility(View.GONE);
    }


    /**
     * Maps the mode number to its UI layout and to a config module name. The same name goes to
     * both the schedule helper and the presenter so they edit the same section. Any value outside
     * 1 to 6 changes nothing and requests nothing, so the screen shows no loaded data.
     */
    public void applyDetectionType(int detectionType) {
        this.detectionType = detectionType;
        switch (detectionType) {
            case 1:
                applyHumanMode();
                this.settingHelper.setModule("Detect.MotionDetect");
                this.alarmManager.setDetectType("Detect.MotionDetect");
                // Human mode uses the motion detection module together with a separate human
                // detection request, whose answer arrives in onHumanDetectionLoaded.
                this.alarmManager.requestMotionAndHumanDetection();
                break;
            case 2:
                applyCarShapeMode();
                this.settingHelper.setModule("Detect.CarShapeDetection");
                this.alarmManager.setDetectType("Detect.CarShapeDetection");
                this.alarmManager.requestCarShapeDetection();
                break;
            case 3:
                applyPetMode();
                this.settingHelper.setModule("Detect.PetDetection");
                this.alarmManager.setDetectType("Detect.PetDetection");
                this.alarmManager.requestPetDetection();
                break;
            case 4:
                applyCryMode();
                // Cry and abnormal sound modes hide the save text. Their only editable value,
                // sensitivity, is saved as soon as the slider is released.
                saveText.setVisibility(View.GONE);
                this.settingHelper.setModule("Detect.CryDetection");
                this.alarmManager.setDetectType("Detect.CryDetection");
                this.alarmManager.requestCryDetection();
                break;
            case 5:
                applyAbnormalSoundMode();
                saveText.setVisibility(View.GONE);
                this.settingHelper.setModule("Detect.VolumeDetection");
                this.alarmManager.setDetectType("Detect.VolumeDetection");
                this.alarmManager.requestVolumeDetection();
                break;
            case 6:
                applyBirdMode();
                this.settingHelper.setModule("Detect.BirdDetection");
                this.alarmManager.setDetectType("Detect.BirdDetection");
                this.alarmManager.requestBirdDetection();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAlarmInfoLoaded(BaseInfoBean _info) {
        getLoadingDialog().dismiss();
        this.detectionSwitch.setRightImage(_info.Enable ? 1 : 0);
        if (this.settingHelper != null) {
            this.settingHelper.refresh(alarmManager.getCurrentInfo());
            if (settingHelper.isDaySchedule()) {
                this.detectionSchedule.setRightText(FunSDK.TS("time_day"));
            } else {
                this.detectionSchedule.setRightText(FunSDK.TS("time_diy"));
            }
        }
        int mSensitivity = 0;
        // Abnormal sound mode stores sensitivity on a different scale from the bar. Integer
        // division maps it back, so a stored 70 gives (110 - 70) / 40 = 1.
        if (detectionType == 5) {
            mSensitivity = (110 - _info.Sensitivity) / 40;
        } else {
            mSensitivity = _info.Sensitivity;
        }
        sensitivitySeekBar.setProgress(mSensitivity);
        // The label shows the raw stored value rather than the converted bar position.
        sensitivityText.setText(AppUtils.formatLabel(FunSDK.TS("Intelligent_sensitivity"),
                _info.Sensitivity + ""));

    }

    @Override
    public void onVoiceTipChanged(String typeName) {
        alarmVoice.setRightText(typeName);
    }

    @Override
    public void onSensitivityInfoLoaded(BaseInfoBean _info) {
        getLoadingDialog().dismiss();
        this.detectionSwitch.setRightImage(_info.Enable ? 1 : 0);
        if (this.settingHelper != null) {
            this.settingHelper.refresh(alarmManager.getCurrentInfo());
            if (settingHelper.isDaySchedule()) {
                this.detectionSchedule.setRightText(FunSDK.TS("time_day"));
            } else {
                this.detectionSchedule.setRightText(FunSDK.TS("time_diy"));
            }
        }
        int mSensitivity = 0;
        if (detectionType == 5) {
            mSensitivity = (int) ((float) ((110 - _info.Sensitivity) / 40.0) * 100.0F);
        } else {
            mSensitivity = _info.Sensitivity;
        }
        sensitivitySeekBar.setProgress(mSensitivity);
    }

    //异常音侦测
    public final void applyAbnormalSoundMode() {
        this.titleBar.setTitleText(FunSDK.TS("TR_ALARM_AbnormalSound"));
        this.detectionSwitch.setTitle(FunSDK.TS("TR_ALARM_AbnormalSwitch"));
        this.findViewById(R.id.ll_alarm_type).setVisibility(View.GONE);
        this.findViewById(R.id.ll_alarm_video_img).setVisibility(View.GONE);
        this.sensitivityLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEventInfoLoaded(BaseInfoBean _info) {
        this.detectionSwitch.setRightImage(_info.Enable ? 1 : 0);
        getLoadingDialog().dismiss();
        String deviceKey = AppUtils.getPid(this, devId);
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this);
        // A per-device preference keyed by the device key can suppress the voice tip row even when
        // the device supports it.
        boolean delete_sound_pid = preferenceHelper.getBoolean("delete_sound_pid" + deviceKey, false);
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportAlarmVoiceTips") > 0 && !delete_sound_pid) {
            this.alarmVoice.setVisibility(View.VISIBLE);
            this.alarmVoice.setLeftImage(_info.EventHandler.VoiceEnable ? 1 : 0);
            // The name of the current tip arrives asynchronously through onVoiceTipChanged, which
            // fills the row's right text.
            this.alarmManager.requestVoiceTipType();
        } else {
            this.alarmVoice.setVisibility(View.GONE);
        }
        if (FunSDK.GetDevAbility(devId, "OtherFunction/AlarmOutUsedAsLed") > 0) {
            this.alarmLight.setVisibility(View.VISIBLE);
            this.alarmLight.setLeftImage(_info.EventHandler.AlarmOutEnable ? 1 : 0);
            // AlarmOutLatch is shown as a number of seconds followed by the translated unit
            // suffix.
            this.alarmLight.setRightText(_info.EventHandler.AlarmOutLatch + FunSDK.TS("s"));
        } else {
            this.alarmLight.setVisibility(View.GONE);
        }

        if (this.settingHelper != null) {
            this.settingHelper.refresh(alarmManager.getCurrentInfo());
            if (settingHelper.isDaySchedule()) {
                this.detectionSchedule.setRightText(FunSDK.TS("time_day"));
            } else {
                this.detectionSchedule.setRightText(FunSDK.TS("time_diy"));
            }
        }
        videoCheck.setChecked(hasRecordEnabled(_info));
        imageCheck.setChecked(hasSnapEnabled(_info));
        // The checkboxes are ticked before their listeners are attached, so the first load does
        // not echo the loaded values back to the presenter as user changes.
        setupSwitchListeners();
    }

    /**
     * The listener is attached before opening, so edits made in the helper's panel come back
     * through refreshScheduleText.
     */
    public final void toggleSchedule() {
        if (!this.settingHelper.isShowing()) {
            this.settingHelper.setListener(this);
            this.settingHelper.open(alarmManager.getCurrentInfo());
        } else {
            this.settingHelper.close();
        }
    }


    @Override
    public void onRecordInfoLoaded(BaseInfoBean _info) {
        getLoadingDialog().dismiss();
        this.detectionSwitch.setRightImage(_info.Enable ? 1 : 0);
        if (this.settingHelper != null) {
            this.settingHelper.refresh(alarmManager.getCurrentInfo());
            if (settingHelper.isDaySchedule()) {
                this.detectionSchedule.setRightText(FunSDK.TS("time_day"));
            } else {
                this.detectionSchedule.setRightText(FunSDK.TS("time_diy"));
            }
        }
        videoCheck.setChecked(hasRecordEnabled(_info));
        imageCheck.setChecked(hasSnapEnabled(_info));
        setupSwitchListeners();
    }

    @Override
    public void onHumanDetectionLoaded(HumanDetectionBean humanDetectionBean) {
        this.detectionSwitch.setRightImage(humanDetectionBean.isEnable() ? 1 : 0);
    }

    @Override
    public void onSnapInfoLoaded(BaseInfoBean _info) {
        getLoadingDialog().dismiss();
        this.detectionSwitch.setRightImage(_info.Enable ? 1 : 0);
        if (this.settingHelper != null) {
            this.settingHelper.refresh(alarmManager.getCurrentInfo());
            if (settingHelper.isDaySchedule()) {
                this.detectionSchedule.setRightText(FunSDK.TS("time_day"));
            } else {
                this.detectionSchedule.setRightText(FunSDK.TS("time_diy"));
            }
        }
        videoCheck.setChecked(hasRecordEnabled(_info));
        imageCheck.setChecked(hasSnapEnabled(_info));
        setupSwitchListeners();
    }

    //保存成功
    @Override
    public void onSaveSuccess() {
        ToastUtil.showShortToast(this, FunSDK.TS("Save_Success"), true);

    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            getLoadingDialog().show();
        } else {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public void onProgress(String devId, int process) {

    }

    @Override
    public void onStatus(String devId, int status) {

    }

    @Override
    public void onViewClick(int errorCode) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled child screen returns here, so none of the branches below see its data.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Result from DeviceAlarmBellActivity (request 100). The interval is written into the
        // current info straight away. The voice type is applied, the row relabelled and the config
        // saved only when the returned enum matches an entry in the loaded tip list; otherwise
        // nothing is saved.
        if (requestCode == 100) {
            int voiceType = data.getIntExtra("voiceType", 0);
            int voiceTipInterval = data.getIntExtra("voiceTipInterval", 0);
            if (alarmManager.getCurrentInfo() != null && alarmManager.getCurrentInfo().EventHandler != null) {
                alarmManager.getCurrentInfo().EventHandler.VoiceTipInterval = voiceTipInterval;
            }
            if (alarmManager.getVoiceTipType() != null && alarmManager.getCurrentInfo() != null) {
                for (int i = 0; i < alarmManager.getVoiceTipType().getVoiceTips().size(); i++) {
                    if (alarmManager.getVoiceTipType().getVoiceTips().get(i).getVoiceEnum() == voiceType) {
                        alarmManager.getCurrentInfo().EventHandler.VoiceType = voiceType;
                        alarmVoice.setRightText(alarmManager.getVoiceTipType().getVoiceTips().get(i).getVoiceText());
                        alarmManager.saveDetectConfig();
                        break;
                    }
                }
            }
        } else if (requestCode == 101 && Activity.RESULT_OK == resultCode && null != data) {
            int seconds = data.getIntExtra("alarmLightTime", 0);
            alarmLight.setRightText(seconds + FunSDK.TS("s"));
            if (alarmManager.getCurrentInfo() != null && alarmManager.getCurrentInfo().EventHandler != null) {
                alarmManager.getCurrentInfo().EventHandler.AlarmOutLatch = seconds;
                alarmManager.saveDetectConfig();
            }
        }
        // Request 5 carries a TimeItem and its list position. The helper stores it at that index,
        // and the item writes itself into TimeSection slot index + 1 of the helper's info before
        // the label is recomputed.
        if (requestCode == 5 && Activity.RESULT_OK == resultCode) {
            if (null != this.settingHelper) {
                TimeItem info = (TimeItem) data.getSerializableExtra("timeInfo");
                int index = data.getIntExtra("mPosition", -1);
                this.settingHelper.setTimeItem(index, info);
                info.setTimeSection(index + 1,
                        this.settingHelper.info.EventHandler.TimeSection);
                if (settingHelper.isDaySchedule()) {
                    this.detectionSchedule.setRightText(FunSDK.TS("time_day"));
                } else {
                    this.detectionSchedule.setRightText(FunSDK.TS("time_diy"));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        alarmManager.release();
        {
            if (configSender != null) {
                configSender.removeListener(getClass().getName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_ai_alarm_setting);
        initViews();
        setupListeners();
        this.devId = DataCenter.getInstance().getDeviceId();
        alarmManager = new DetectConfigPresenter(devId, this);
        Intent intent = this.getIntent();
        if (intent != null) {
            this.viewModel = intent.getIntExtra("viewModel", 1);
        }
        applyDetectionType(this.viewModel);
        // Only on devices with voice tip support does this register with DeviceConfigManager and
        // push the app's current language index as the BrowserLanguage config, using the command
        // values shown.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportAlarmVoiceTips") > 0) {
            configSender = DeviceConfigManager.initWithListener(
                    this, getClass().getName(), devId, this);

            BrowserLanguageBean languageBean = new BrowserLanguageBean();
            languageBean.setBrowserLanguageType(LanguageIndex.getLanguageIndex());
            configSender.sendCommand("BrowserLanguage", 1040, HandleConfigData.getSendData("BrowserLanguage", "0x08", languageBean),
                    null, 0, false);
        }
    }


    /**
     * Each tick change goes straight to the presenter's record or snapshot flag. Because this runs
     * after each load, a fresh listener replaces the previous one rather than stacking.
     */
    public final void setupSwitchListeners() {
        this.videoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DevAiAlarmSettingActivity.this.alarmManager.setRecordEnable(isChecked);
            }
        });
        this.imageCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DevAiAlarmSettingActivity.this.alarmManager.setSnapEnable(isChecked);
            }
        });
    }


    @Override
    public void hideLoading() {
        getLoadingDialog().dismiss();
    }

    /**
     * Wires every user control once at startup. Most handlers flip the widget first and then pass
     * its new value to the presenter, so the presenter always receives the state now shown.
     */
    public final void setupListeners() {
        this.titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            public void onLeftClick() {
                DevAiAlarmSettingActivity.this.finish();
            }
        });
        this.detectionSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The same switch feeds setMotionEnable in every mode; the presenter applies it to
                // whichever module setDetectType selected.
                DevAiAlarmSettingActivity.this.detectionSwitch.setRightImage(DevAiAlarmSettingActivity.this.detectionSwitch.getRightValue() == 1
                        ? 0 : 1);
                DevAiAlarmSettingActivity.this.alarmManager.setMotionEnable(DevAiAlarmSettingActivity.this.detectionSwitch.getRightValue() == 1);
            }
        });
        this.alarmVoice.getImageLeft().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DevAiAlarmSettingActivity.this.alarmVoice.setLeftImage(DevAiAlarmSettingActivity.this.alarmVoice.getLeftValue() == 1
                        ? 0 : 1);
                DevAiAlarmSettingActivity.this.alarmManager.setVoiceEnable(DevAiAlarmSettingActivity.this.alarmVoice.getLeftValue() == 1);
            }
        });

        // Tapping the title text acts like tapping the left toggle image, so both areas switch
        // voice on and off.
        this.alarmVoice.getTitleView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DevAiAlarmSettingActivity.this.alarmVoice.getImageLeft().performClick();
            }
        });

        // Tapping the rest of the row opens the tip picker. It needs the tip list and the event
        // handler to be loaded first, or it shows a data error toast and stays here.
        this.alarmVoice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (alarmManager.getVoiceTipType() == null || alarmManager.getCurrentInfo() == null ||
                        alarmManager.getCurrentInfo().EventHandler == null) {
                    Toast.makeText(DevAiAlarmSettingActivity.this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(DevAiAlarmSettingActivity.this, DeviceAlarmBellActivity.class);
                intent.putExtra("voiceTips", (Serializable) alarmManager.getVoiceTipType().getVoiceTips());
                intent.putExtra("devId", devId);
                intent.putExtra("selected", alarmManager.getCurrentInfo().EventHandler.VoiceType);
                intent.putExtra("isShowTimeSelect", true);
                // Both the current selection and the interval are sent so the picker can preselect
                // them; the reply comes back as request 100.
                intent.putExtra("VoiceTipInterval", alarmManager.getCurrentInfo().EventHandler.VoiceTipInterval);
                startActivityForResult(intent, 100);
            }
        });

        this.alarmLight.getImageLeft().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DevAiAlarmSettingActivity.this.alarmLight.setLeftImage(DevAiAlarmSettingActivity.this.alarmLight.getLeftValue() == 1
                        ? 0 : 1);
                DevAiAlarmSettingActivity.this.alarmManager.setAlarmOutEnable(DevAiAlarmSettingActivity.this.alarmLight.getLeftValue() == 1);
            }
        });

        // As with the voice row, the title text forwards its click to the light row's left toggle.
        this.alarmLight.getTitleView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DevAiAlarmSettingActivity.this.alarmLight.getImageLeft().performClick();
            }
        });

        this.alarmLight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(DevAiAlarmSettingActivity.this, AlarmLightTimeActivity.class);
                // The current latch seconds seed the duration picker, whose reply is handled as
                // request 101.
                intent.putExtra("alarmLightTime", alarmManager.getCurrentInfo().EventHandler.AlarmOutLatch);
                startActivityForResult(intent, 101);
            }
        });


        this.imageCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        this.videoCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        this.detectionSchedule.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DevAiAlarmSettingActivity.this.toggleSchedule();
            }
        });
        this.sensitivitySeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // Saving happens only when the finger lifts, so one drag sends one save
                    // instead of one per progress step. Without loaded info there is nothing to
                    // write, so it returns early.
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (DevAiAlarmSettingActivity.this.alarmManager.getCurrentInfo() == null) {
                            return;
                        }
                        // abnormal sound detection maps the progress onto its own sensitivity range
                        if (detectionType == 5) {
                            // Abnormal sound mode converts the 0 to 100 bar into the device scale:
                            // progress 50 gives p = 0.5 and 110 - 0.5 * 40 = 90.
                            float p = (float) (seekBar.getProgress() / 100.0);
                            DevAiAlarmSettingActivity.this.alarmManager.getCurrentInfo().Sensitivity = (int) (110 - p * 40);
                        } else {
                            DevAiAlarmSettingActivity.this.alarmManager.getCurrentInfo().Sensitivity = seekBar.getProgress();
                        }
                        DevAiAlarmSettingActivity.this.alarmManager.saveDetectConfig();
                    }


                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }


                    // Updates the label live while dragging. Abnormal sound mode formats the
                    // number with the same mapping as the save, 110 - progress / 100 * 40 (progress 50 shows 90);
                    // other modes show the progress itself.
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        if (detectionType == 5) {
                            seekBar.getProgress();
                            sensitivityText.setText(AppUtils.formatLabel(FunSDK.TS("Intelligent_sensitivity"), (int) (110 - (float) (progress / 100.0) * 40) + ""));
                        } else {
                            int currentProgress = seekBar.getProgress();
                            sensitivityText.setText(AppUtils.formatLabel(FunSDK.TS("Intelligent_sensitivity"), currentProgress + ""));
                        }
                    }
                });
    }
}
