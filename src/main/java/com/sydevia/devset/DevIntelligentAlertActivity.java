/*
 * The intelligent (PIR) alert of a low-power device (device settings, H5 bridge), for the device
 * and channel the settings screens work on (BaseActivity's devId and chnId): on or off,
 * sensitivity, check time, alarm type, the two watched periods ("HH:mm-HH:mm") and human
 * detection, each row shown once AlarmPirPresenterImpl finds the device supports it; Save writes
 * them back, waking the device first.
 */
package com.sydevia.devset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HumanDetectionBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import alarmsettings.AlarmPirPresenter;
import alarmsettings.AlarmPirPresenterImpl;
import alarmsettings.AlarmPirView;

/**
 * The presenter loads the PIR config and calls back the show and update methods, which fill rows
 * and make them visible. Save reads the rows into the presenter's setters and then calls
 * saveAlarm.
 */
public class DevIntelligentAlertActivity extends BaseActivity implements AlarmPirView {
    public AlarmPirPresenter presenter;
    public Switch enableSwitch;
    public Switch alarmTypeSwitch;
    public Switch humanSwitch;
    public SeekBar sensitiveBar;
    public EditText checkTimeEdit;
    public CheckBox sectionOneCheck;
    public CheckBox sectionTwoCheck;
    public EditText sectionOneEdit;
    public EditText sectionTwoEdit;
    /**
     * Null until showPirTimeSections runs. It keeps each period's WeekMask, which the page has no
     * control for, so Save can send the masks back unchanged.
     */
    public AlarmInfoBean.PirTimeSections timeSections;

    /** fromH5: opened by the H5 bridge rather than the settings page; the screen is the same. */
    public static void launch(Context context, boolean fromH5) {
        context.startActivity(new Intent(context, DevIntelligentAlertActivity.class).putExtra("fromH5", fromH5));
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_intelligent_alert);
        XTitleBar titleBar = findViewById(R.id.xb_intelligent_alert_title);
        titleBar.setLeftClick(this::finish);
        enableSwitch = findViewById(R.id.sw_pir_enable);
        alarmTypeSwitch = findViewById(R.id.sw_pir_alarm_type);
        humanSwitch = findViewById(R.id.sw_pir_human_detection);
        sensitiveBar = findViewById(R.id.sb_pir_sensitive);
        checkTimeEdit = findViewById(R.id.et_pir_check_time);
        sectionOneCheck = findViewById(R.id.cb_pir_section_one);
        sectionTwoCheck = findViewById(R.id.cb_pir_section_two);
        sectionOneEdit = findViewById(R.id.et_pir_section_one);
        sectionTwoEdit = findViewById(R.id.et_pir_section_two);
        // Sends the Save button through onViewClick, so the id check there is the only save path.
        findViewById(R.id.btn_pir_save).setOnClickListener(v -> onViewClick(v.getId()));
        // The presenter must exist before loadAlarmInfo is called; load and save both use the
        // devId and chnId from BaseActivity.
        presenter = createPresenter();
        presenter.loadAlarmInfo(getDevId(), getChnId());
    }

    @Override
    public AlarmPirPresenter createPresenter() {
        return new AlarmPirPresenterImpl(this);
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_pir_save) {
            // Every row is handed to the presenter before saveAlarm is called, including rows that
            // stayed hidden.
            presenter.setPirSensitive(sensitiveBar.getProgress());
            // Checked maps to 1 and unchecked to 0, the reverse of showAlarmTypeUi, which checks
            // the switch only for 1.
            presenter.setAlarmType(alarmTypeSwitch.isChecked() ? 1 : 0);
            presenter.setHumanDetectionEnable(humanSwitch.isChecked());
            // The periods are sent only when the device reported them, since their WeekMask values
            // come from that report.
            if (timeSections != null) {
                // The period text is passed as typed, only trimmed, for example "08:00-18:00".
                presenter.setPirTimeSectionOne(sectionOneCheck.isChecked(), sectionOneEdit.getText().toString().trim(), timeSections.PirTimeSectionOne.WeekMask);
                presenter.setPirTimeSectionTwo(sectionTwoCheck.isChecked(), sectionTwoEdit.getText().toString().trim(), timeSections.PirTimeSectionTwo.WeekMask);
            }
            // An empty field sends 0; "12" sends 12.0f.
            String checkTime = checkTimeEdit.getText().toString().trim();
            presenter.saveAlarm(getDevId(), getChnId(), enableSwitch.isChecked(), TextUtils.isEmpty(checkTime) ? 0 : Float.parseFloat(checkTime));
        }
    }

    @Override
    public void updateEnable(boolean enable) {
        enableSwitch.setChecked(enable);
    }

    @Override
    public void showPirTimeSections(AlarmInfoBean.PirTimeSections pirTimeSection) {
        // Stored before the rows are filled, so Save can reuse the WeekMask values even if the
        // user edits nothing.
        timeSections = pirTimeSection;
        sectionOneCheck.setChecked(pirTimeSection.PirTimeSectionOne.Enable);
        // Joins start and end with "-", so "08:00" and "20:00" show as "08:00-20:00", the same
        // form Save passes back.
        sectionOneEdit.setText(pirTimeSection.PirTimeSectionOne.StartTime + "-" + pirTimeSection.PirTimeSectionOne.EndTime);
        sectionTwoCheck.setChecked(pirTimeSection.PirTimeSectionTwo.Enable);
        sectionTwoEdit.setText(pirTimeSection.PirTimeSectionTwo.StartTime + "-" + pirTimeSection.PirTimeSectionTwo.EndTime);
        // The period block stays hidden until this data arrives.
        findViewById(R.id.ll_pir_sections).setVisibility(View.VISIBLE);
    }

    @Override
    public void showAlarmTypeUi(int alarmType) {
        // Only the value 1 checks the switch; any other value leaves it unchecked.
        alarmTypeSwitch.setChecked(alarmType == 1);
        alarmTypeSwitch.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPirSensitive(int pirSensitive) {
        sensitiveBar.setProgress(pirSensitive);
        sensitiveBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPirCheckTime(float pirCheckTime) {
        // The cast drops the fraction, so 2.7 shows as "2", and an unedited Save sends 2.0.
        checkTimeEdit.setText(String.valueOf((int) pirCheckTime));
        checkTimeEdit.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHumanDetectionResult(boolean isSupport, HumanDetectionBean deviceHumanDetection) {
        // Hidden when the device lacks human detection; the switch is set only when the device's
        // state came with the answer.
        humanSwitch.setVisibility(isSupport ? View.VISIBLE : View.GONE);
        if (isSupport && deviceHumanDetection != null) {
            humanSwitch.setChecked(deviceHumanDetection.isEnable());
        }
    }

    @Override
    public void handleResult(Message msg, MsgContent msgContent, String errorMessage) {
        // An empty message shows nothing; any other message is toasted.
        if (!TextUtils.isEmpty(errorMessage)) {
            showToast(errorMessage);
        }
    }

    /** The loading dialog shows while a request runs; its tip, if any, is toasted. */
    @Override
    public void showResultState(boolean resultSuccess, String errorTip) {
        // Shows the dialog whatever resultSuccess is; it closes only through dismissLoading.
        getLoadingDialog().show();
        if (!TextUtils.isEmpty(errorTip)) {
            showToast(errorTip);
        }
    }

    @Override
    public void dismissLoading() {
        getLoadingDialog().dismiss();
    }

    @Override
    protected void onDestroy() {
        // presenter is null if the page is destroyed before initLayout creates it; it is released
        // before the base class tears down.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Device results go through the presenter, so this callback handles nothing and returns 0.
        return 0;
    }
}
