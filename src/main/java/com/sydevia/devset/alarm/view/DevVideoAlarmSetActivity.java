/*
 * Edits a device's video alarm settings: motion-detection enable and sensitivity, push interval,
 * remote call, and human detection (track, perimeter rule and its line or area type). loadConfigs
 * fires asynchronous FunSDK requests, and their replies arrive in OnFunSDKResult keyed by message
 * id and config name. That handler parses the JSON into the bean fields and updates the views.
 * User edits change those beans in place and send them back through the save methods, whose
 * replies return through OnFunSDKResult to show a success toast. Human detection is fetched only
 * from the HumanRuleLimit reply, so it is read only on devices reporting the PEAInHumanPed
 * ability.
 */
package com.sydevia.devset.alarm.view;

import app.common.ToastUtil;
import app.ui.ErrorHandler;
import app.wifi.AlarmIntervalDialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.AppUtils;
import util.TimeFormatter;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmRemoteCallBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alert.view.AlertSetActivity;

import events.AlarmInfoChangeEvent;
import convert.ByteConverter;
import org.greenrobot.eventbus.EventBus;

public class DevVideoAlarmSetActivity extends BaseActivity implements AlarmIntervalDialog.IntervalSaveListener {
    public ListSelectItem alarmSwitch;
    public ListSelectItem alarmInterval;
    public ListSelectItem remoteCallSwitch;
    public ListSelectItem humanTrackSwitch;
    public ListSelectItem humanPerimeterSwitch;
    public ListSelectItem humanLineSwitch;
    public ListSelectItem humanAreaSwitch;
    public SeekBar sensitivitySeekBar;
    public TextView lowLevelText;
    public TextView middleLevelText;
    public TextView highLevelText;
    public TextView sensitivityText;
    /**
     * Built in findViews and told by bindListeners to report saved intervals to onSaveSuccess;
     * onDestroy dismisses it.
     */
    public AlarmIntervalDialog presenter;

    /**
     * Config beans from the last parsed device reply; each stays null until its reply arrives, and
     * the toggles in onViewClick ignore taps until then.
     */
    public AlarmInfoBean alarmInfo;
    public AlarmRemoteCallBean remoteCallInfo;
    public HumanDetectionBean humanDetection;
    public NetworkPmsBean networkPms;
    public ChannelHumanRuleLimitBean humanRuleLimit;

    private void closeActivity() {
        finish();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 marks an SDK error for any request, so the loader is hidden,
        // ErrorHandler shows the error, and none of the parsing below runs.
        if (msg.arg1 < 0) {
            getLoadingDialog().dismiss();
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }
        switch (msg.what) {
            // 5128 carries config JSON named by msgContent.str, matching the DevGetConfigByJson
            // reads; the name picks which bean is parsed.
            case 5128:
                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    // Among the reads, only the motion-detect reply hides the loader shown by
                    // loadConfigs; the remote call and human replies leave it up.
                    getLoadingDialog().dismiss();

                    HandleConfigData<AlarmInfoBean> configData = new HandleConfigData<>();
                    if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        alarmInfo = configData.getObj();
                        refreshAlarmUi();
                    }
                } else if ("Alarm.RemoteCall".equals(msgContent.str)) {
                    HandleConfigData<AlarmRemoteCallBean> handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmRemoteCallBean.class)) {
                        remoteCallInfo = handleConfigData.getObj();
                        remoteCallSwitch.setSwitchState(remoteCallInfo.isEnable() ? 1 : 0);
                    }
                } else if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                    HandleConfigData<HumanDetectionBean> handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), HumanDetectionBean.class)) {
                        humanDetection = handleConfigData.getObj();
                        if (humanDetection != null) {
                            humanTrackSwitch.setSwitchState(
                                    humanDetection.isShowTrack() ? 1 : 0);
                            // Only the first pedestrian rule is read or edited anywhere in this
                            // class; its enable flag drives both the perimeter switch and the
                            // visibility of that rule's detail section.
                            humanPerimeterSwitch.setSwitchState(
                                    humanDetection.getPedRules().get(0).isEnable() ? 1 : 0);
                            findViewById(R.id.ll_human_detection_perimeter).setVisibility(
                                    humanPerimeterSwitch.getSwitchState() == 1 ? View.VISIBLE : View.GONE);

                            // Rule type 0 gives the line option right image 1, and type 1 gives it
                            // to the area option; any other value leaves both images unchanged.
                            switch (humanDetection.getPedRules().get(0).getRuleType()) {
                                case 0:
                                    humanLineSwitch.setRightImage(1);
                                    humanAreaSwitch.setRightImage(0);
                                    break;
                                case 1:
                                    humanLineSwitch.setRightImage(0);
                                    humanAreaSwitch.setRightImage(1);
                                    break;
                            }
                        }
                    }
                }
                break;
            // 5129 answers a DevSetConfigByJson save from one of the save methods.
            case 5129:
                getLoadingDialog().dismiss();
                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    // Posting the saved bean on EventBus lets other listeners see the new motion
                    // settings for this device.
                    EventBus.getDefault().post(new AlarmInfoChangeEvent(getDevId(), alarmInfo));
                    ToastUtil.showShortToast(this, FunSDK.TS("Save_Success"), true);
                } else if ("Detect.HumanDetection".equals(msgContent.str) || "Alarm.RemoteCall".equals(msgContent.str)) {
                    ToastUtil.showShortToast(this, FunSDK.TS("Save_Success"), true);
                }
                break;
            // 5131 answers DevCmdGeneral. For NetWork.PMS, arg3 1042 is treated as the read issued
            // in loadConfigs, and any other arg3 is treated as a finished save.
            case 5131:
                if ("NetWork.PMS".equals(msgContent.str)) {
                    if (msgContent.arg3 == 1042) {
                        if (msgContent.pData != null) {
                            HandleConfigData<NetworkPmsBean> configData = new HandleConfigData<>();
                            if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), NetworkPmsBean.class)) {
                                networkPms = configData.getObj();
                                int pushInterval = networkPms.PushInterval;
                                // Intervals under 30 seconds are displayed as 30. For example, a
                                // PushInterval of 10 shows TimeFormatter.formatSeconds(30), while
                                // networkPms still holds 10.
                                if (pushInterval < 30) {
                                    alarmInterval.setRightText(TimeFormatter.formatSeconds(30));
                                } else {
                                    alarmInterval.setRightText(TimeFormatter.formatSeconds(pushInterval));
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(this, FunSDK.TS("get_config_f"), true);
                        }
                    } else {
                        getLoadingDialog().dismiss();
                        ToastUtil.showShortToast(this, FunSDK.TS("Save_Success"), true);
                    }
                } else if (StringUtils.contrast(msgContent.str, "HumanRuleLimit")) {
                    HandleConfigData<ChannelHumanRuleLimitBean> handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), ChannelHumanRuleLimitBean.class)) {
                        humanRuleLimit = handleConfigData.getObj();
                        humanTrackSwitch.setVisibility(humanRuleLimit.isShowTrack() ? View.VISIBLE : View.GONE);
                        humanLineSwitch.setVisibility(humanRuleLimit.isSupportLine() ? View.VISIBLE : View.GONE);
                        humanAreaSwitch.setVisibility(humanRuleLimit.isSupportArea() ? View.VISIBLE : View.GONE);
                        FunSDK.DevGetConfigByJson(getUserId(), getDevId(),
                                "Detect.HumanDetection", 0x1000, 0, 8000, 0);
                    }
                }
                break;
        }
        return 0;
    }

    @Override
    public void onViewClick(int componentId) {
        // Each toggle flips its switch first, then copies the new state into its bean and saves
        // the whole bean.
        switch (componentId) {
            case R.id.lsi_alarm_switch:
                if (alarmInfo != null) {
                    alarmSwitch.setSwitchState(alarmSwitch.getSwitchState() == 1 ? 0 : 1);
                    alarmInfo.Enable = alarmSwitch.getSwitchState() == 1;
                    findViewById(R.id.ll_alarm_function).setVisibility(alarmInfo.Enable ? View.VISIBLE : View.GONE);
                    saveMotionConfig();
                }
                break;
            case R.id.lsi_remote_call:
                if (remoteCallInfo != null) {
                    remoteCallSwitch.setSwitchState(remoteCallSwitch.getSwitchState() == 1 ? 0 : 1);
                    remoteCallInfo.setEnable(remoteCallSwitch.getSwitchState() == 1);
                    saveRemoteCallConfig();
                }
                break;
            case R.id.lsi_human_detection_track:
                if (humanDetection != null) {
                    humanTrackSwitch.setSwitchState(humanTrackSwitch.getSwitchState() == 1 ? 0 : 1);
                    humanDetection.setShowTrack(humanTrackSwitch.getSwitchState() == 1);
                    saveHumanConfig();
                }
                break;
            case R.id.lsi_human_detection_perimeter:
                if (humanDetection != null) {
                    humanPerimeterSwitch.setSwitchState(humanPerimeterSwitch.getSwitchState() == 1 ? 0 : 1);
                    humanDetection.getPedRules().get(0).setEnable(humanPerimeterSwitch.getSwitchState() == 1);
                    findViewById(R.id.ll_human_detection_perimeter).setVisibility(
                            humanPerimeterSwitch.getSwitchState() == 1 ? View.VISIBLE : View.GONE);
                    saveHumanConfig();
                }
                break;
            // Line and area both open AlertSetActivity with the current human config and rule
            // limit. The request code (0 for line, 1 for area) tells onActivityResult which rule
            // type to apply.
            case R.id.lsi_human_detection_line: {
                Intent intent = new Intent(this, AlertSetActivity.class);
                intent.putExtra("HumanDetection", humanDetection);
                intent.putExtra("RuleType", 0);
                intent.putExtra("ChannelHumanRuleLimit", humanRuleLimit);
                startActivityForResult(intent, 0);
            }
            break;
            case R.id.lsi_human_detection_area: {
                Intent intent = new Intent(this, AlertSetActivity.class);
                intent.putExtra("HumanDetection", humanDetection);
                intent.putExtra("RuleType", 1);
                intent.putExtra("ChannelHumanRuleLimit", humanRuleLimit);
                startActivityForResult(intent, 1);
            }
            break;
            case R.id.lsi_alarm_interval:
                presenter.requestConfig();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned HumanDetection replaces the held one only when present. In either case the
        // first rule's type is set from the request code, the images are updated as in
        // OnFunSDKResult, and the config is saved.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                case 1:
                    HumanDetectionBean humanDetection2 = (HumanDetectionBean) data.getSerializableExtra("HumanDetection");
                    if (humanDetection2 != null) {
                        humanDetection = humanDetection2;
                    }
                    if (requestCode == 0) {
                        humanDetection.getPedRules().get(0).setRuleType(0);
                        humanLineSwitch.setRightImage(1);
                        humanAreaSwitch.setRightImage(0);
                    } else {
                        humanDetection.getPedRules().get(0).setRuleType(1);
                        humanLineSwitch.setRightImage(0);
                        humanAreaSwitch.setRightImage(1);
                    }
                    saveHumanConfig();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the interval dialog from outliving the activity's window.
        if (presenter != null) {
            presenter.dismissDialog();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // While dragging, only the label follows the thumb, using the same 25 and 75 thresholds as
        // onStopTrackingTouch; nothing is saved until release.
        if (seekBar == sensitivitySeekBar) {
            if (progress > 75) {
                sensitivityText.setText(AppUtils.formatLabel(FunSDK.TS("Intelligent_sensitivity"),
                        FunSDK.TS("Intelligent_level_Height")));
            } else if (progress > 25) {
                sensitivityText.setText(AppUtils.formatLabel(FunSDK.TS("Intelligent_sensitivity"),
                        FunSDK.TS("Intelligent_level_Middle")));
            } else {
                sensitivityText.setText(AppUtils.formatLabel(FunSDK.TS("Intelligent_sensitivity"),
                        FunSDK.TS("Intelligent_level_Low")));
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        if (seekBar == sensitivitySeekBar) {
            int sensitivity;
            // On release the thumb snaps to one of three positions and the matching Level is
            // saved. Above 75 gives 97 and Level 6, 26 to 75 gives 50 and Level 3, and 25 or below
            // gives 3 and Level 1. For example, releasing at 60 snaps to 50 and saves Level 3.
            if (seekBar.getProgress() > 75) {
                seekBar.setProgress(97);
                sensitivityText.setText(AppUtils.formatLabel(FunSDK.TS("Intelligent_sensitivity"),
                        FunSDK.TS("Intelligent_level_Height")));
                sensitivity = 6;
            } else if (seekBar.getProgress() > 25) {
                seekBar.setProgress(50);
                sensitivityText.setText(AppUtils.formatLabel(FunSDK.TS("Intelligent_sensitivity"),
                        FunSDK.TS("Intelligent_level_Middle")));
                sensitivity = 3;
            } else {
                seekBar.setProgress(3);
                sensitivityText.setText(AppUtils.formatLabel(FunSDK.TS("Intelligent_sensitivity"),
                        FunSDK.TS("Intelligent_level_Low")));
                sensitivity = 1;
            }
            // Without a loaded motion config, the snap changes only the UI and nothing is sent.
            if (alarmInfo != null) {
                alarmInfo.Level = sensitivity;
                saveMotionConfig();
            }
        }
    }

    @Override
    public void initLayout(Bundle savedInstance) {
        // findViews must run first, because loadConfigs and bindListeners both use the views and
        // the presenter it assigns.
        setContentView(R.layout.activity_dev_video_alarm_set);
        findViews();
        loadConfigs();
        bindListeners();
    }

    public final void loadConfigs() {
        getLoadingDialog().show();
        // Push settings are read with command 1042; OnFunSDKResult tells this reply apart from a
        // save by arg3 being 1042.
        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1042,
                "NetWork.PMS", -1, 8000, null, -1, 0);
        // The remote call and human-detection requests are sent, and their views shown, only when
        // the device reports the matching ability.
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportAlarmRemoteCall") > 0) {
            remoteCallSwitch.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Alarm.RemoteCall", 0x400, -1, 8000, 0);
        }
        if (FunSDK.GetDevAbility(getDevId(), "AlarmFunction/PEAInHumanPed") > 0) {
            findViewById(R.id.ll_smart_track).setVisibility(View.VISIBLE);
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1360,
                    "HumanRuleLimit", -1, 8000, null, -1, 0);
        }
        // The reply to this read is the one that hides the loader shown above.
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Detect.MotionDetect", 0x400, 0, 8000, 0);
    }

    @Override
    public void onSaveSuccess(String time) {
        alarmInterval.setRightText(time);
    }

    public final void bindListeners() {
        ((XTitleBar) findViewById(R.id.dev_video_alarm_set_title)).setLeftClick(this::closeActivity);
        alarmSwitch.setOnClickListener(this);
        remoteCallSwitch.setOnClickListener(this);
        humanTrackSwitch.setOnClickListener(this);
        humanPerimeterSwitch.setOnClickListener(this);
        humanLineSwitch.setOnClickListener(this);
        humanAreaSwitch.setOnClickListener(this);
        sensitivitySeekBar.setOnSeekBarChangeListener(this);
        alarmInterval.setOnClickListener(this);
        presenter.setListener(this);
    }

    public final void findViews() {
        alarmSwitch = (ListSelectItem) findViewById(R.id.lsi_alarm_switch);
        alarmInterval = (ListSelectItem) findViewById(R.id.lsi_alarm_interval);
        remoteCallSwitch = (ListSelectItem) findViewById(R.id.lsi_remote_call);
        humanTrackSwitch = (ListSelectItem) findViewById(R.id.lsi_human_detection_track);
        humanPerimeterSwitch = (ListSelectItem) findViewById(R.id.lsi_human_detection_perimeter);
        humanLineSwitch = (ListSelectItem) findViewById(R.id.lsi_human_detection_line);
        humanAreaSwitch = (ListSelectItem) findViewById(R.id.lsi_human_detection_area);
        sensitivitySeekBar = (SeekBar) findViewById(R.id.seekbar_sensitivity);
        lowLevelText = (TextView) findViewById(R.id.tv_level_low);
        middleLevelText = (TextView) findViewById(R.id.tv_level_middle);
        highLevelText = (TextView) findViewById(R.id.tv_level_high);
        presenter = new AlarmIntervalDialog(this);
        sensitivityText = (TextView) findViewById(R.id.tv_sensitivity);
    }

    /**
     * alarmInfo is wrapped under the channel's full config name and sent on the current channel;
     * the reply returns through OnFunSDKResult as 5129 named Detect.MotionDetect.
     */
    public final void saveMotionConfig() {
        getLoadingDialog().show();
        FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Detect.MotionDetect",
                HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", getChnId()),
                        "0x08", alarmInfo), getChnId(), 8000, -1);
    }

    public final void saveHumanConfig() {
        getLoadingDialog().show();
        FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Detect.HumanDetection",
                HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanDetection", getChnId()),
                        "0x08", humanDetection), getChnId(), 8000, 0);
    }

    /**
     * Unlike the detect configs, remote call is sent under its plain name with channel -1, the
     * same way loadConfigs reads it.
     */
    public final void saveRemoteCallConfig() {
        getLoadingDialog().show();
        FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Alarm.RemoteCall",
                HandleConfigData.getSendData("Alarm.RemoteCall", "0x08", remoteCallInfo),
                -1, 8000, -1);
    }

    /**
     * Maps the device Level to a thumb position: 5 and up shows 96 (high), 3 or 4 shows 50
     * (middle), and below 3 shows 4 (low). For example, Level 4 shows 50. Each position sits
     * inside the band that onStopTrackingTouch uses for the same label.
     */
    public final void refreshAlarmUi() {
        alarmSwitch.setSwitchState(alarmInfo.Enable ? 1 : 0);
        findViewById(R.id.ll_alarm_function).setVisibility(alarmInfo.Enable ? View.VISIBLE : View.GONE);
        if (alarmInfo.Level >= 5) {
            sensitivitySeekBar.setProgress(96);
            sensitivityText.setText(AppUtils.formatLabel(FunSDK.TS("Intelligent_sensitivity"),
                    FunSDK.TS("Intelligent_level_Height")));
        } else if (alarmInfo.Level >= 3) {
            sensitivitySeekBar.setProgress(50);
            sensitivityText.setText(AppUtils.formatLabel(FunSDK.TS("Intelligent_sensitivity"),
                    FunSDK.TS("Intelligent_level_Middle")));
        } else {
            sensitivitySeekBar.setProgress(4);
            sensitivityText.setText(AppUtils.formatLabel(FunSDK.TS("Intelligent_sensitivity"),
                    FunSDK.TS("Intelligent_level_Low")));
        }
    }
}
