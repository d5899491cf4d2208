/*
 * Shows and edits a device's alarm settings: the alarm-push do-not-disturb switch, WeChat and Line
 * push, and the detection items. onCreateContent finds the items and reads the stored push state.
 * refreshAlarmAbilities then asks which detections the device supports and requests their configs,
 * and requestAlarmSubStatus asks the server which local push tokens are subscribed. Every
 * asynchronous SDK reply comes back through OnFunSDKResult, keyed by message id, which updates the
 * items and dismisses the shared loading dialog. Taps reach onViewClick by item id and either
 * toggle a push channel or open DevAiAlarmSettingActivity with a detection type.
 */
package com.sydevia.devset.alarm.view;

import app.ui.ErrorHandler;
import app.alarm.PushLinkManager;
import app.track.EventLogBuilder;
import app.track.TrackEvent;
import common.FeatureSwitch;
import app.common.ToastUtil;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import utils.PreferenceHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.DialogHelper;

import wechat.WechatBindHelper;

import convert.ByteConverter;

import java.util.Arrays;
import java.util.List;

/**
 * 报警设置：报警推送、微信/Line 推送及智能检测项
 */
public class DevSmartAlarmSetActivity extends BaseActivity {
    public ListSelectItem alarmPushItem; // 报警推送
    public ListSelectItem wechatAlarmItem; // 微信报警推送
    public ListSelectItem lineAlarmItem; //line 报警推送
    public ListSelectItem videoAlarmSetItem; // 视频报警设置
    public ListSelectItem humanDetectionItem; // 人形检测
    public ListSelectItem carShapeDetectItem; //车形检测
    public ListSelectItem petDetectItem; //宠物检测
    public ListSelectItem cryDetectItem;//哭声检测
    public ListSelectItem noiseDetectItem;//噪音检测
    public ListSelectItem birdShapeDetectItem;//禽类

    /**
     * Last motion-detection config read from the device, null until the Detect.MotionDetect reply
     * arrives. Its Enable flag gates the human, car, pet and bird items, both in
     * refreshDetectItems and in onViewClick.
     */
    public AlarmInfoBean alarmInfo;
    /**
     * Created in initAlarmState and used for every link and unlink of this device for app alarm
     * push.
     */
    public PushLinkManager alarmPushManager;
    /**
     * Device record looked up by id in initAlarmState; the activity finishes when it is missing,
     * so later code reads it as non-null.
     */
    public SDBDeviceInfo deviceInfo;

    /**
     * Local push tokens as one string joined by "&&". requestAlarmSubStatus sets it, and the 6022
     * reply splits it again to compare with the server's token list. It stays null when no SMC
     * init info exists.
     */
    public String deviceTokens;

    /**
     * Created on the first guide request and reused for later ones.
     */
    public AlarmGuideDialog alarmGuideDialog;

    // 微信绑定相关
    public WechatBindHelper wechatBindHelper;

    //初始化微信绑定，启动绑定并设置回调
    private void startWechatBind(View view) {
        // The helper is built once and kept until onDestroy releases it. The listener is set again
        // on every call, so each bind attempt reports back to this activity, where success goes on
        // to open WeChat push.
        if (wechatBindHelper == null) {
            wechatBindHelper = new WechatBindHelper(this);
        }
        wechatBindHelper.setListener(new WechatBindCallback(this));
        wechatBindHelper.startBind();
    }


    /**
     * Called only after WeChat push opens successfully (reply 5064). The preference flag set by
     * the dialog's do-not-remind choice suppresses it permanently, and the isShowing check keeps
     * repeated calls from stacking a second copy.
     */
    public final void showWechatAlarmGuide() {
        boolean hasShown = PreferenceHelper.getInstance(this).getBoolean("wechat_alarm_not_reminded_tip", false);
        if (hasShown) {
            return;
        }

        if (alarmGuideDialog == null) {
            alarmGuideDialog = new AlarmGuideDialog();
            alarmGuideDialog.setGuideDialogListener(new AlarmGuideDialog.GuideDialogListener() {
                @Override
                public void onNotRemindAgain() {
                    PreferenceHelper.getInstance(DevSmartAlarmSetActivity.this)
                            .putBoolean("wechat_alarm_not_reminded_tip", true);
                }

                @Override
                public void onClose() {
                }
            });
        }

        if (!alarmGuideDialog.isShowing()) {
            alarmGuideDialog.showDialog(getDialogFragmentManager(), "guideDialog");
        }
    }

    /**
     * Mirrors the motion-detection Enable flag. When it is off, the human, car, pet and bird items
     * are disabled and greyed with the no-arrow icons. Cry and noise items are left untouched
     * because onViewClick opens them regardless. Reads alarmInfo, so it is only called right after
     * the motion config has been parsed.
     */
    public final void refreshDetectItems() {
        videoAlarmSetItem.setRightText(FunSDK.TS(alarmInfo.Enable ? "TR_Open" : "close"));
        if (alarmInfo.Enable) {
            humanDetectionItem.setEnable(true);
            humanDetectionItem.setTitleColor(getResources().getColor(R.color.item_text_color, null));
            humanDetectionItem.setRightTextColor(getResources().getColor(R.color.item_right_cap_text_color, null));
            humanDetectionItem.setRightImageResource(new int[]{R.drawable.icon_next,R.drawable.icon_next});
            humanDetectionItem.setLeftImageResource(R.drawable.playback_icon_human);

            carShapeDetectItem.setEnable(true);
            carShapeDetectItem.setTitleColor(getResources().getColor(R.color.item_text_color, null));
            carShapeDetectItem.setRightTextColor(getResources().getColor(R.color.item_right_cap_text_color, null));
            carShapeDetectItem.setRightImageResource(new int[]{R.drawable.icon_next,R.drawable.icon_next});
            carShapeDetectItem.setLeftImageResource(R.drawable.playback_icon_car);

            petDetectItem.setEnable(true);
            petDetectItem.setTitleColor(getResources().getColor(R.color.item_text_color, null));
            petDetectItem.setRightTextColor(getResources().getColor(R.color.item_right_cap_text_color, null));
            petDetectItem.setRightImageResource(new int[]{R.drawable.icon_next,R.drawable.icon_next});
            petDetectItem.setLeftImageResource(R.drawable.playback_icon_pet);

            birdShapeDetectItem.setEnable(true);
            birdShapeDetectItem.setTitleColor(getResources().getColor(R.color.item_text_color, null));
            birdShapeDetectItem.setRightTextColor(getResources().getColor(R.color.item_right_cap_text_color, null));
            birdShapeDetectItem.setRightImageResource(new int[]{R.drawable.icon_next,R.drawable.icon_next});
            birdShapeDetectItem.setLeftImageResource(R.drawable.playback_icon_bird);
        }else {
            humanDetectionItem.setEnable(false);
            humanDetectionItem.setTitleColor(getResources().getColor(R.color.color_cccccc, null));
            humanDetectionItem.setRightTextColor(getResources().getColor(R.color.color_cccccc, null));
            humanDetectionItem.setRightImageResource(new int[]{R.drawable.local_next_no,R.drawable.local_next_no});
            humanDetectionItem.setLeftImageResource(R.drawable.playback_icon_human_no);

            carShapeDetectItem.setEnable(false);
            carShapeDetectItem.setTitleColor(getResources().getColor(R.color.color_cccccc, null));
            carShapeDetectItem.setRightTextColor(getResources().getColor(R.color.color_cccccc, null));
            carShapeDetectItem.setRightImageResource(new int[]{R.drawable.local_next_no,R.drawable.local_next_no});
            carShapeDetectItem.setLeftImageResource(R.drawable.playback_icon_car_no);

            petDetectItem.setEnable(false);
            petDetectItem.setTitleColor(getResources().getColor(R.color.color_cccccc, null));
            petDetectItem.setRightTextColor(getResources().getColor(R.color.color_cccccc, null));
            petDetectItem.setRightImageResource(new int[]{R.drawable.local_next_no,R.drawable.local_next_no});
            petDetectItem.setLeftImageResource(R.drawable.playback_icon_pet_no);

            birdShapeDetectItem.setEnable(false);
            birdShapeDetectItem.setTitleColor(getResources().getColor(R.color.color_cccccc, null));
            birdShapeDetectItem.setRightTextColor(getResources().getColor(R.color.color_cccccc, null));
            birdShapeDetectItem.setRightImageResource(new int[]{R.drawable.local_next_no,R.drawable.local_next_no});
            birdShapeDetectItem.setLeftImageResource(R.drawable.playback_icon_bird_no);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Config fetch replies from refreshAlarmAbilities, told apart by the config name in
            // msgContent.str. Any error dismisses the loading dialog and shows the error. On
            // success only the motion-detect reply dismisses it, so the dialog stays up until that
            // config returns or something fails.
            case 5128: {
                if (msg.arg1 < 0) {
                    getLoadingDialog().dismiss();
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    try {
                        if ("Detect.MotionDetect".equals(msgContent.str)) {
                            getLoadingDialog().dismiss();
                            HandleConfigData<AlarmInfoBean> data = new HandleConfigData<>();
                            // Motion detect is parsed as a single object and kept in alarmInfo,
                            // then refreshDetectItems enables or greys the dependent items.
                            if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                                alarmInfo = data.getObj();
                                refreshDetectItems();
                            }
                        } else if ("Detect.HumanDetection".equals(msgContent.str)) {
                            HandleConfigData<HumanDetectionBean> data = new HandleConfigData<>();
                            if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), HumanDetectionBean.class)) {
                                HumanDetectionBean obj = data.getObj();
                                humanDetectionItem.setRightText(obj.isEnable() ? FunSDK.TS("TR_Open") : FunSDK.TS("close"));
                            }
                        } else if ("Detect.CarShapeDetection".equals(msgContent.str)) {
                            // Car, pet, cry and bird configs are handled as lists and only their
                            // first element is read. Human and volume configs are read as single
                            // objects.
                            HandleConfigData<List<AlarmInfoBean>> data = new HandleConfigData<>();
                            if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                                AlarmInfoBean alarmInfoBean = data.getObj().get(0);
                                if (alarmInfoBean != null) {
                                    carShapeDetectItem.setRightText(alarmInfoBean.Enable ? FunSDK.TS("TR_Open") : FunSDK.TS("close"));
                                }
                            }
                        } else if ("Detect.PetDetection".equals(msgContent.str)) {
                            HandleConfigData<List<AlarmInfoBean>> data = new HandleConfigData<>();
                            if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                                AlarmInfoBean alarmInfoBean = data.getObj().get(0);
                                if (alarmInfoBean != null) {
                                    petDetectItem.setRightText(alarmInfoBean.Enable ? FunSDK.TS("TR_Open") : FunSDK.TS("close"));
                                }
                            }
                        } else if ("Detect.CryDetection".equals(msgContent.str)) {
                            HandleConfigData<List<AlarmInfoBean>> data = new HandleConfigData<>();
                            if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                                AlarmInfoBean alarmInfoBean = data.getObj().get(0);
                                if (alarmInfoBean != null) {
                                    cryDetectItem.setRightText(alarmInfoBean.Enable ? FunSDK.TS("TR_Open") : FunSDK.TS("close"));
                                }
                            }
                        } else if ("Detect.VolumeDetection".equals(msgContent.str)) {
                            HandleConfigData<AlarmInfoBean> data = new HandleConfigData<>();
                            if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                                AlarmInfoBean obj = data.getObj();
                                if (obj != null) {
                                    noiseDetectItem.setRightText(obj.Enable ? FunSDK.TS("TR_Open") : FunSDK.TS("close"));
                                }
                            }
                        } else if ("Detect.BirdDetection".equals(msgContent.str)) {
                            HandleConfigData<List<AlarmInfoBean>> data = new HandleConfigData<>();
                            if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                                AlarmInfoBean alarmInfoBean = data.getObj().get(0);
                                if (alarmInfoBean != null) {
                                    birdShapeDetectItem.setRightText(alarmInfoBean.Enable ? FunSDK.TS("TR_Open") : FunSDK.TS("close"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast(this, FunSDK.TS("TR_Data_Parsing_Failed"), true);
                        finish();
                    }
                }
                break;
            }
            case 6001: {
                // Only seq 0 ends with the success toast. The user-driven link and unlink calls in
                // handleAlarmPushToggle pass 0, while the startup relink in initAlarmState passes
                // -1 and stays silent.
                if (msgContent.seq == 0) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 6022: {
                try {
                    // Reply to GetDevAlarmSubStatusByToken: the server's AlarmCenter.Body[0].Token
                    // array. A missing level is skipped silently, and any exception is only
                    // logged.
                    JSONObject jsonObject = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData)).getJSONObject("AlarmCenter");
                    if (jsonObject != null) {
                        JSONArray Body = jsonObject.getJSONArray("Body");
                        if (Body != null && Body.size() >= 1) {
                            JSONArray Token = Body.getJSONObject(0).getJSONArray("Token");
                            if (Token != null && Token.size() >= 1) {
                                // 获取 token
                                String deviceToken;
                                // realTokenArr is a plain string copy of the server array so it
                                // can be indexed and compared below.
                                String[] realTokenArr = new String[Token.size()];
                                // deviceTokens must already be set by requestAlarmSubStatus; split
                                // on "&&" it gives the locally known tokens.
                                String[] displayTokens = deviceTokens.split("&&");
                                for (int i = 0; i < Token.size(); ++i) {
                                    deviceToken = Token.getString(i);
                                    realTokenArr[i] = deviceToken;
                                }

                                // 报警推送开关状态为 0 时，token 不一致则重新关联设备
                                if (alarmPushItem.getSwitchState() == 0) {
                                    int len = realTokenArr.length;
                                    // Example: local "a&&b" splits to [a, b]. Server [a, c] has
                                    // the same count but c is unknown locally, so linkDeviceEx
                                    // runs once and the loop stops. Server [b, a] matches in any
                                    // order, and nothing happens.
                                    if (len == 0 || len != displayTokens.length) {
                                        alarmPushManager.linkDeviceEx(deviceInfo.getSN(), deviceInfo.getDevName(), 0);
                                    } else {
                                        for (int i = 0; i < len; ++i) {
                                            deviceToken = realTokenArr[i];
                                            if (!Arrays.asList(displayTokens).contains(deviceToken)) {
                                                alarmPushManager.linkDeviceEx(deviceInfo.getSN(), deviceInfo.getDevName(), 0);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 6000: {
                // -221202 is the one failure handled here, by turning Google push off. Other
                // replies with seq 0 end the same way as 6001.
                if (msg.arg1 == -221202) {
                    PushLinkManager.disableGooglePush(DevSmartAlarmSetActivity.this);
                } else if (msgContent.seq == 0) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 5064: {
                // 开启微信报警推送结果
                if (msg.arg1 < 0) {
                    getLoadingDialog().dismiss();
                    ErrorHandler.getInstance().showErrorWithCallback(msg.what, msg.arg1, msgContent.str, false, null);
                } else {
                    getLoadingDialog().dismiss();
                    // Switch state 1 means WeChat push is on. The guide dialog follows only on
                    // this success path.
                    wechatAlarmItem.setSwitchState(1);
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    showWechatAlarmGuide();
                }
                break;
            }
            case 5065: {
                // 关闭微信报警推送结果
                if (msg.arg1 < 0) {
                    getLoadingDialog().dismiss();
                    ErrorHandler.getInstance().showErrorWithCallback(msg.what, msg.arg1, msgContent.str, false, null);
                } else {
                    getLoadingDialog().dismiss();
                    wechatAlarmItem.setSwitchState(0);
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Answer to SysWXAlarmStateCheck from refreshAlarmAbilities. Success marks WeChat push
            // on, and -604600 sets the switch off without an error message. Every other failure
            // goes to the error handler.
            case 5066: {
                if (msg.arg1 < 0) {
                    if (msg.arg1 == -604600) {
                        wechatAlarmItem.setSwitchState(0);
                    } else {
                        ErrorHandler.getInstance().showErrorWithCallback(msg.what, msg.arg1, msgContent.str, true, null);
                    }
                } else {
                    wechatAlarmItem.setSwitchState(1);
                }
                break;
            }
            // Line state check (SysThirdPartyAlarmStateCheck), same pattern as 5066, with -604602
            // as the code that quietly sets the switch off.
            case 5085: {
                if (msg.arg1 < 0) {
                    if (msg.arg1 == -604602) {
                        lineAlarmItem.setSwitchState(0);
                    } else {
                        ErrorHandler.getInstance().showErrorWithCallback(msg.what, msg.arg1, msgContent.str, true, null);
                    }
                } else {
                    lineAlarmItem.setSwitchState(1);
                }
                break;
            }
            // Line close result. Only seq 6, the value both Line calls pass, is acted on: the
            // dialog closes and the right image is reset to 0.
            case 5084: {
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().showErrorWithCallback(msg.what, msg.arg1, msgContent.str, false, null);
                } else {
                    if (msgContent.seq == 6) {
                        getLoadingDialog().dismiss();
                        lineAlarmItem.setRightImage(0);
                    }
                }
                break;
            }
            // Line open result. The reply's "data" field is parsed into LinePushSwitchBean; a
            // non-null bean sets the right image to 1 and, when no third-party platform is bound,
            // shows the Line Notify tip. The break then leaves the switch, skipping the fallback
            // lines below. A missing field, empty data, null bean or parse exception all fall
            // through to dismissing the dialog and resetting the image to 0.
            case 5083: {
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().showErrorWithCallback(msg.what, msg.arg1, msgContent.str, false, null);
                } else {
                    if (msgContent.seq == 6) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(msgContent.str);
                            if (jsonObject != null && jsonObject.containsKey("data")) {
                                String data = jsonObject.getString("data");
                                if (!StringUtils.isStringNULL(data)) {
                                    LinePushSwitchBean linePushSwitchBean = JSON.parseObject(data, LinePushSwitchBean.class);
                                    if (linePushSwitchBean != null) {
                                        getLoadingDialog().dismiss();
                                        lineAlarmItem.setRightImage(1);
                                        if (!linePushSwitchBean.isBindThirdPlatform()) {
                                            DialogHelper.showTipDialog(this, FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"), null);
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getLoadingDialog().dismiss();
                        lineAlarmItem.setRightImage(0);
                    }
                }
                break;
            }
        }
        return 0;
    }

    @Override
    public void onViewClick(int errorCode) {
        // Switches on the item view ids wired in bindClickListeners. The intent is built up front
        // for the detection cases, which differ only in the viewModel extra, 1 to 6, handed to
        // DevAiAlarmSettingActivity.
        Intent intent = new Intent(this, DevAiAlarmSettingActivity.class);
        switch (errorCode) {
            case R.id.lsi_alarm_push: {
                // 报警推送
                handleAlarmPushToggle();
                break;
            }

            case R.id.lsi_alarm_wechat: {
                new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH)
                        .addParam("isOpen", wechatAlarmItem.getRightValue() == 0)
                        .addParam("push_type", "wechat")
                        .send();

                // 微信报警推送
                if (wechatAlarmItem.getSwitchState() == 1) {
                    getLoadingDialog().show();
                    FunSDK.SysCloseWXAlarmListen(getUserId(), getDevId(), 0);
                } else {
                    // 1、Bean里查
                    XMUserInfoBean xmUserInfoBean = DataCenter.getInstance().getXMUserInfo();
                    if (xmUserInfoBean != null) {
                        boolean wxbind = xmUserInfoBean.getAuthorizes().isWxbind();
                        if (wxbind) {
                            getLoadingDialog().show();
                            FunSDK.SysOpenWXAlarmListen(getUserId(), getDevId(), 0);
                        } else {
                            // 2、2 弹窗让用户去绑定
                            DialogHelper.showConfirmDialog(DevSmartAlarmSetActivity.this, FunSDK.TS("tips"), FunSDK.TS("TR_Unbound_Wechat_To_Bind_Now"),
                                    FunSDK.TS("TR_Bind"), FunSDK.TS("cancel"), this::startWechatBind, null);
                        }
                    }
                }
                break;
            }
            case R.id.lsi_alarm_line:{
                getLoadingDialog().show();
                new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH)
                        .addParam("isOpen", lineAlarmItem.getRightValue()==0)
                        .addParam("push_type", "line")
                        .send();

                // Both Line calls use seq 6, which the 5083 and 5084 handlers check before acting.
                if (lineAlarmItem.getSwitchState() == 1) {
                    FunSDK.SysThirdPartyCloseAlarmListen(getUserId(), getDevId(), "line", 6);
                } else {
                    FunSDK.SysThirdPartyOpenAlarmListen(getUserId(), getDevId(), "line", 6);
                }
                break;
            }
            case R.id.lsi_video_alarm_set: {
                // 视频报警设置
                new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_VIDEO_ALARM_SET)
                        .send();
                startActivity(new Intent(this, DevVideoAlarmSetActivity.class));
                break;
            }

            case R.id.lsi_human_detection: {
                // 人形检测
                new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_HUMAN_DETECTION).send();
                // Human, car, pet and bird settings open only while motion detection is enabled. A
                // tap before the motion config arrives, or while it is off, does nothing beyond
                // the tracking event.
                if (alarmInfo != null && alarmInfo.Enable){
                    intent.putExtra("viewModel", 1);
                    startActivity(intent);
                }
                break;
            }

            case R.id.lsi_car_shape_detect: {
                new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_CAR_SHAPE_DETECT).send();
                if (alarmInfo != null && alarmInfo.Enable){
                    intent.putExtra("viewModel", 2);
                    startActivity(intent);
                }
                break;
            }

            case R.id.lsi_pet_detect: {
                new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_PET_DETECT).send();
                if (alarmInfo != null && alarmInfo.Enable){
                    intent.putExtra("viewModel", 3);
                    startActivity(intent);
                }
                break;
            }

            case R.id.lsi_cry_detect: {
                new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_CRY_DETECT).send();
                // Cry and noise detection do not depend on motion detection and always open.
                intent.putExtra("viewModel", 4);
                startActivity(intent);
                break;
            }

            case R.id.lsi_noise_detect: {
                new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_NOISE_DETECT).send();
                intent.putExtra("viewModel", 5);
                startActivity(intent);
                break;
            }

            case R.id.lsi_bird_shape_detect: {
                if (alarmInfo != null && alarmInfo.Enable){
                    intent.putExtra("viewModel", 6);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper created lazily in startWechatBind.
        if (wechatBindHelper != null) {
            wechatBindHelper.release();
            wechatBindHelper = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-reads abilities and configs on returning to this screen, so changes made in the
        // sub-settings activities show up.
        refreshAlarmAbilities();
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // findItemViews must run first because initAlarmState and bindClickListeners use the
        // fields it fills. initAlarmState may call finish when the device is unknown; listeners
        // are still attached afterwards.
        setContentView(R.layout.activity_dev_smart_alarm_set);
        findItemViews();

        initAlarmState();

        bindClickListeners();
    }

    public final void handleAlarmPushToggle() {
        // Switch state 0 means the device is linked and pushes arrive, and state 1 means
        // do-not-disturb. Without push permission for this device the tap only shows a toast and
        // leaves the state unchanged. Turning pushes back on happens at once; turning them off
        // asks for confirmation first.
        new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_ALARM_NO_DISTURB)
                .addParam("isOpen", alarmPushItem.getSwitchState() == 0)
                .send();

        if (!DataCenter.getInstance().hasAlarmPushPermission(getDevId())) {
            Toast.makeText(this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (alarmPushItem.getSwitchState() == 1) {
            // Linking stores device_push_ true, which initAlarmState reads back on the next visit,
            // and subscribe status 2.
            alarmPushItem.setSwitchState(0);
            alarmPushManager.linkDeviceEx(getDevId(), DataCenter.getInstance().getDeviceByMac(getDevId()).getDevName(), 0);
            PreferenceHelper.getInstance(DevSmartAlarmSetActivity.this).putBoolean("device_push_" + getDevId(), true);
            PreferenceHelper.getInstance(DevSmartAlarmSetActivity.this).putInt("device_subscribe_status_" + getDevId(), 2);

            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_MESSAGE_NO_DISTURB)
                    .addParam("alarm","open")
                    .send();
        } else {
            DialogHelper.showConfirmDialog(DevSmartAlarmSetActivity.this, FunSDK.TS("TR_Can_Not_Receive_Alarm_Message_After_Open"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Runs only on confirm: unlinks with seq 0 and stores device_push_ false and
                    // subscribe status 1.
                    alarmPushItem.setSwitchState(1);
                    alarmPushManager.unlinkDeviceAndRecord(getDevId(), 0);
                    PreferenceHelper.getInstance(DevSmartAlarmSetActivity.this).putBoolean("device_push_" + getDevId(), false);
                    PreferenceHelper.getInstance(DevSmartAlarmSetActivity.this).putInt("device_subscribe_status_" + getDevId(), 1);
                }
            }, null);

            // Sent as soon as the dialog appears, not on confirm, so it is logged even when the
            // user cancels.
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_MESSAGE_NO_DISTURB)
                    .addParam("alarm","close")
                    .send();
        }
    }

    public void refreshAlarmAbilities() {
        // Each detection item is shown, and its config requested, only when the device reports the
        // matching ability above 0. This method never hides them again. Replies arrive as 5128 in
        // OnFunSDKResult. Motion detect is requested last, and its reply is the one that dismisses
        // the loading dialog shown here.
        getLoadingDialog().show();
        // Ability 存在时获取信息
        int ability;
        ability = FunSDK.GetDevAbility(getDevId(), "AlarmFunction/PEAInHumanPed");
        if (ability > 0) {
            // 人形检测
            humanDetectionItem.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Detect.HumanDetection", 4096, 0, 8000, 0);
        }
        ability = FunSDK.GetDevAbility(getDevId(), "AlarmFunction/CarShapeDetection");
        if (ability > 0) {
            // 车形检测
            carShapeDetectItem.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Detect.CarShapeDetection", 1024, -1, 8000, 0);
        }
        ability = FunSDK.GetDevAbility(getDevId(), "AlarmFunction/HumanBasedPetDetect");
        if (ability > 0) {
            // 宠物检测
            petDetectItem.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Detect.PetDetection", 1024, -1, 8000, 0);
        }



        ability = FunSDK.GetDevAbility(getDevId(), "AlarmFunction/CryDetection");
        if (ability > 0) {
            // 哭声检测
            cryDetectItem.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Detect.CryDetection", 1024, -1, 8000, 0);
        }
        ability = FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportVolumeDetect");
        if (ability > 0) {
            // 噪音检测
            noiseDetectItem.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Detect.VolumeDetection", 1024, -1, 8000, 0);
        }

        ability = FunSDK.GetDevAbility(getDevId(), "AlarmFunction/HumanBasedBirdDetect");
        if (ability > 0) {
            // 禽类检测
            birdShapeDetectItem.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Detect.BirdDetection", 1024, -1, 8000, 0);
        }

        // The voice-alarm header and group appear when cry or noise detection is present. Noise
        // gets a top divider only when cry sits above it.
        if (cryDetectItem.getVisibility() == View.VISIBLE || noiseDetectItem.getVisibility() == View.VISIBLE) {
            findViewById(R.id.tv_voice_alarm).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_voice_alarm).setVisibility(View.VISIBLE);
            noiseDetectItem.setShowTopLine(cryDetectItem.getVisibility() == View.VISIBLE);
        } else {
            findViewById(R.id.tv_voice_alarm).setVisibility(View.GONE);
            findViewById(R.id.ll_voice_alarm).setVisibility(View.GONE);
        }

        // 设备不是分享来的时候才能设置微信/line 报警
        if (DataCenter.getInstance().isThirdPartyLogin(this)) {
            int loginType = DataCenter.getInstance().getLastLoginType(this);
            if (loginType == 5) {
                // 只有支持微信功能的才会去sdk查询设备微信报警功能
                if (FeatureSwitch.isEnabled(this, "SUPPORT_WECHAT_PUSH") && !DataCenter.getInstance().isSharedDevice(getDevId())) {
                    FunSDK.SysWXAlarmStateCheck(getUserId(), getDevId(), 0);
                    wechatAlarmItem.setVisibility(View.VISIBLE);
                }
            } else {
                wechatAlarmItem.setVisibility(View.GONE);
                if (loginType == 8) {
                    // 只有支持line的账号才会去获取line信息
                    if (FeatureSwitch.isEnabled(this, "SUPPORT_LINE_PUSH") && !DataCenter.getInstance().isSharedDevice(getDevId())) {
                        FunSDK.SysThirdPartyAlarmStateCheck(getUserId(), getDevId(), "line", 6);
                        lineAlarmItem.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // 只有支持微信功能的才会去sdk查询设备微信报警功能
            if (FeatureSwitch.isEnabled(this, "SUPPORT_WECHAT_PUSH") && !DataCenter.getInstance().isSharedDevice(getDevId())) {
                FunSDK.SysWXAlarmStateCheck(getUserId(), getDevId(), 0);
                wechatAlarmItem.setVisibility(View.VISIBLE);
            }
        }

        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Detect.MotionDetect", 1024, 0, 8000, 0);
    }

    /**
     * Sends the local push tokens and asks which of them the server has subscribed for this
     * device; the reply is message 6022. Without SMC init info nothing is sent and deviceTokens
     * keeps its old value.
     */
    public final void requestAlarmSubStatus() {
        // 查询当前设备订阅情况
        SMCInitInfoV2 smcInitInfo = DataCenter.getInstance().getSmcInitInfo();
        if (smcInitInfo != null) {
            deviceTokens = ByteConverter.bytesToString(smcInitInfo.st_3_token);
            MpsClient.GetDevAlarmSubStatusByToken(getUserId(), getDevId(), deviceTokens, 0);
        }
    }

    public final void initAlarmState() {
        deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
        if (deviceInfo == null) {
            finish();
            return;
        }

        alarmPushManager = new PushLinkManager(DevSmartAlarmSetActivity.this, DevSmartAlarmSetActivity.this);
        // Push counts as on only when the stored device_push_ flag, the push link and the device's
        // push permission all agree. Then the device is relinked with seq -1, so no toast appears,
        // and the switch shows 0. Any mismatch shows 1 (do-not-disturb).
        if (PreferenceHelper.getInstance(this).getBoolean("device_push_" + getDevId(), false) && PushLinkManager.isLinked(getDevId()) && DataCenter.getInstance().hasAlarmPushPermission(getDevId())) {
            alarmPushManager.linkDeviceEx(getDevId(), DataCenter.getInstance().getDeviceByMac(getDevId()).getDevName(), -1);
            alarmPushItem.setSwitchState(0);
        } else {
            alarmPushItem.setSwitchState(1);
        }

        // Order matters: the 6022 handler reads the switch state set above, and
        // requestAlarmSubStatus sets deviceTokens just before the request whose reply splits it.
        refreshAlarmAbilities();

        requestAlarmSubStatus();
    }

    public final void bindClickListeners() {
        // 返回键
        ((XTitleBar) findViewById(R.id.dev_smart_alarm_set_title)).setLeftClick(this::finish);

        // item点击事件
        alarmPushItem.setOnClickListener(this);
        wechatAlarmItem.setOnClickListener(this);
        videoAlarmSetItem.setOnClickListener(this);
        lineAlarmItem.setOnClickListener(this);
        humanDetectionItem.setOnClickListener(this);
        carShapeDetectItem.setOnClickListener(this);
        birdShapeDetectItem.setOnClickListener(this);
        petDetectItem.setOnClickListener(this);
        cryDetectItem.setOnClickListener(this);
        noiseDetectItem.setOnClickListener(this);
    }

    public final void findItemViews() {
        alarmPushItem = findViewById(R.id.lsi_alarm_push);
        wechatAlarmItem = findViewById(R.id.lsi_alarm_wechat);
        lineAlarmItem = findViewById(R.id.lsi_alarm_line);
        videoAlarmSetItem = findViewById(R.id.lsi_video_alarm_set);
        humanDetectionItem = findViewById(R.id.lsi_human_detection);
        carShapeDetectItem = findViewById(R.id.lsi_car_shape_detect);
        petDetectItem = findViewById(R.id.lsi_pet_detect);
        cryDetectItem = findViewById(R.id.lsi_cry_detect);
        noiseDetectItem = findViewById(R.id.lsi_noise_detect);
        birdShapeDetectItem = findViewById(R.id.lsi_bird_shape_detect);
        // Fixed colour for the video alarm item's right text, whose text refreshDetectItems later
        // sets to open or closed.
        videoAlarmSetItem.setRightTextColor(Color.DKGRAY);
    }
}
