/*
 * Human detection page of a camera or of one channel of a base station or NVR, opened from the
 * channel settings (WbsChannelSettingActivity) and the live view's config panel (BaseConfigPanel,
 * which names the device with "devId"). As the view
 * (HumanDetectionView) that its presenter (HumanDetectionPresenter) reports to,
 * it shows the human, motion and (when the device has it) face detection switches as the
 * presenter reads them, and a tap saves the changed config through the presenter. Devices with
 * more than one channel are asked per channel.
 */
package com.sydevia.devset.idr.humandetection;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.common.ToastUtil;
import app.renrania.HumanDetectionPresenter;
import app.view.HumanDetectionView;
import loading.LoadingDialog;

public class HumanDetectionActivity extends BaseActivity implements HumanDetectionView {
    private HumanDetectionPresenter presenter;
    private ListSelectItem humanItem;
    private ListSelectItem motionItem;
    private ListSelectItem faceItem;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_human_detection);
        LoadingDialog.getInstance(this); // the wait dialog shows over this page
        XTitleBar titleBar = findViewById(R.id.human_detection_title);
        titleBar.setTitleText(FunSDK.TS("TR_Human_Detection"));
        titleBar.setLeftClick(this::finish);
        humanItem = findViewById(R.id.lsi_human_detection);
        humanItem.setTitle(FunSDK.TS("TR_Human_Detection"));
        humanItem.setOnClickListener(this::onHumanClick);
        motionItem = findViewById(R.id.lsi_motion_detection);
        motionItem.setTitle(FunSDK.TS("TR_Motion_Detection"));
        motionItem.setOnClickListener(this::onMotionClick);
        faceItem = findViewById(R.id.lsi_face_detection);
        faceItem.setTitle(FunSDK.TS("TR_Face_Detection"));
        faceItem.setOnClickListener(v -> {
            LoadingDialog.show();
            presenter.saveFaceDetect(faceItem.getSwitchState() == 0);
        });
        String devId = DataCenter.getInstance().getDeviceId();
        presenter = new HumanDetectionPresenter(this,
                DataCenter.getInstance().isMultiChannelDev(this, devId, DataCenter.getInstance().getAlarmLevel()));
        LoadingDialog.show();
        presenter.getRuleLimitRequest();
        presenter.requestMotionAndNetwork();
    }

    private void onHumanClick(View view) {
        presenter.setHumanEnable(!presenter.isRenraNiaEnabled());
        if (presenter.saveHumanDetection()) {
            LoadingDialog.show();
        }
    }

    private void onMotionClick(View view) {
        if (presenter.alarmInfo != null) {
            presenter.alarmInfo.Enable = motionItem.getSwitchState() == 0;
            LoadingDialog.show();
            presenter.saveMotionDetect();
        }
    }

    @Override
    public void onRenraNiaResult(boolean success) {
        LoadingDialog.dismiss();
        humanItem.setSwitchState(presenter.isRenraNiaEnabled() ? 1 : 0);
    }

    @Override
    public void onMotionDetectResult(boolean enable, boolean recordEnable, boolean snapEnable, boolean messageEnable,
                                     boolean pushEnable, int level) {
        LoadingDialog.dismiss();
        motionItem.setSwitchState(enable ? 1 : 0);
    }

    @Override
    public void onFaceDetectResult(boolean success, JSONObject faceDetect) {
        JSONObject config = faceDetect.getJSONObject(faceDetect.getString("Name"));
        faceItem.setVisibility(View.VISIBLE);
        faceItem.setSwitchState(config != null && config.getBooleanValue("Enable") ? 1 : 0);
    }

    @Override
    public void onSaveResult(boolean success) {
        LoadingDialog.dismiss();
        humanItem.setSwitchState(presenter.isRenraNiaEnabled() ? 1 : 0);
        ToastUtil.showToast(FunSDK.TS(success ? "Save_Success" : "Save_Failed"));
    }

    @Override
    public void onAlarmSaveResult(boolean success) {
        LoadingDialog.dismiss();
        if (success && presenter.alarmInfo != null) {
            motionItem.setSwitchState(presenter.alarmInfo.Enable ? 1 : 0);
        }
        if (success && presenter.faceDetectJson != null) {
            onFaceDetectResult(true, presenter.faceDetectJson);
        }
        ToastUtil.showToast(FunSDK.TS(success ? "Save_Success" : "Save_Failed"));
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onViewClick(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
