/*
 * Handles the device message that arrives for a live-preview screen, and wires the split-window
 * icons. onDeviceMessage visits every RealPlayPresenter in channelViews. For a presenter whose
 * stream value matches the message sender, it picks a light panel from device abilities, sends
 * FunSDK config requests through the activity's message handle, syncs the audio and stream
 * buttons, and writes per-device flags into PreferenceHelper under keys made from a prefix plus
 * the device id. After the loop it applies panorama, layout, battery-padding, fake-split and
 * saved-zoom settings for the selected window only. The steps share public fields such as
 * splitMode2, fullScreen, channelViews and the selected index of multiWinLayout.
 */
package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.PermissionActivity;
import app.preview.RealPlayPresenter;
import cc.AppUtils;
import utils.PreferenceHelper;
import app.alarm.ActivityTracker;
import app.alarm.DeviceOnlineChecker;
import app.alarm.OrientationHelper;
import app.alarm.PtzAbilityCache;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.devset.cameralink.CameraLinkInitActivity;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import app.lanrevex.AbilityConfigPanel;
import app.lanrevex.BaseConfigPanel;
import app.lanrevex.BoxCameraBulbPanel;
import app.lanrevex.DoubleLightBoxCameraPanel;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.MusicLightPanel;
import app.lanrevex.PanelCallback;
import mh.PlayStateListener;
import mh.VideoCallback;
import app.preview2.OrientationManager;
import app.preview2.ZoomController;
import app.common.FishEyeCache;
import app.common.PasswordUtils;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.PairListener;
import app.callback.RangeListener;
import pe.DeviceTypeUtils;
import qe.AovCallbacks;
import qe.AovTask;
import app.player.video.PlayerBase;

/**
 * Implements many listener interfaces, so widgets, panels, the SDK and player callbacks all report
 * back to this one instance and share its fields.
 */
public class MonitorActivity extends PermissionActivity
        implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener,
        RangeListener,
        AdapterView.OnItemSelectedListener,
        ContentListener,
        ArrowListener,
        ExtendedListener,
        CompoundButton.OnCheckedChangeListener,
        PanelCallback,
        IotAlarmListener,
        FishEyeListener,
        ItemListener,
        NotifyListener,
        PlayStateListener,
        View.OnLongClickListener,
        SignalInfoManager.SignalListener,
        VideoCallback {

    public static final String TAG = MonitorActivity.class.getSimpleName();
    /**
     * One presenter per preview window, indexed by multiWinLayout.getSelectedId(); the same index
     * is used on channelNames, so the two arrays must stay aligned and the selected id must be
     * inside both.
     */
    public RealPlayPresenter[] channelViews;
    public RealPlayPresenter auxPlayer;
    public MultiWinLayout multiWinLayout;
    /**
     * Chooses which button set is read: audioButton2 and btnAudio when true, talkButton and
     * talkButton2 when false.
     */
    public boolean fullScreen = false;
    public XMScaleSeekBar scaleSeekBar;

    public String[] channelNames;
    public boolean isFirstLoad = true;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public ImageView fishEyeModeIcon;
    public LinearLayout batteryLayout;
    /**
     * fishEyeMode starts at -1; the offline talk tips in onDeviceMessage are only touched when it
     * equals 0.
     */
    public int currentMode = 0;
    public int fishEyeMode = -1;
    public ImageView displayModeIcon;
    public IntelliAlertAlarmBean intelliAlertBean;
    public boolean dualMode;
    public boolean isDeviceLoaded;
    public TextView statusText;
    public TipView tipView;
    public TipView secondTipView;
    public SwitchFishEyeView switchFishEyeView;
    public ImageView panoramaIcon;
    public boolean[] windowFlags = new boolean[3];
    public OrientationManager orientationHelper;
    public RelativeLayout extraLayout2;
    public RealPlayPresenter thirdWindow;
    public RealPlayPresenter leftPlayer;
    public ButtonCheck zoomButton;
    /**
     * Starts at 21 and is replaced by the stored fake split type (default 0) when onDeviceMessage
     * turns on fake splitting for the selected window.
     */
    public int splitMode = 21;
    public LinearLayout bottomLayout4;
    public PtzLocateView ptzLocateView;
    public FishEyePlatformBean fishEyeBean;
    public FrameLayout frameContainer;
    public OrientationHelper orientationHelper2;
    public RelativeLayout guideClickLayout;
    public ButtonCheck gsensorButton;
    public ZoomController scaleController;
    public ButtonCheck audioButton2;
    public ButtonCheck btnAudio;
    public ButtonCheck audioButton3;
    /**
     * Only element 0 is used here: after a matching device message it gets electricityCallBack and
     * is started, and only if the array is non-null, non-empty and that slot is set.
     */
    public AovTask[] players;
    public ButtonCheck talkButton;
    public WindowManager.LayoutParams windowParams;
    public ButtonCheck talkButton2;
    /**
     * Layout mode: 1 enables the fish-eye switch view, panorama icon and orientation binding, 4
     * hides every preview window, any other value shows them.
     */
    public int splitMode2 = 1;
    public View overlayView;

    /**
     * Every presenter is visited, but most setup runs only for presenters whose
     * getStreamTypeValue() equals msg.sender. Window visibility, lens-frame saving and talk sample
     * rate run for all of them. The tail after the loop uses only the selected window.
     */
    @Override
    public void onDeviceMessage(MsgContent msg) {

        for (RealPlayPresenter realPlayPresenter : channelViews) {
            SDBDeviceInfo deviceBySn = DataCenter.getInstance().getDeviceByMac(realPlayPresenter.getDeviceId());
            // The password prompt needs three things: the sender matches, the stored local
            // password fails checkDevicePassword, and needHintModifyDevPwd still asks for a hint.
            if (msg.sender == realPlayPresenter.getStreamTypeValue() && !PasswordUtils.checkDevicePassword(this, FunSDK.DevGetLocalPwd(realPlayPresenter.getDeviceId()), false) && PasswordUtils.needHintModifyDevPwd(this, realPlayPresenter.getDeviceId())) {
                // Only owned devices (not shared) with the relay hint shown and an empty local enc
                // token qualify. Playback stops before the dialog opens, so video does not keep
                // running behind it.
                if (deviceBySn != null && !deviceBySn.isSharedDev() && realPlayPresenter.isRelayHintShown() && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(realPlayPresenter.getDeviceId()))) {
                    realPlayPresenter.stopPlayback();
                    DialogHelper.showModifyDevPwdDialog(this, deviceBySn, new PairListener() {
                        @Override
                        public void onPaired(String deviceId, String value) {
                            // Confirming passes the device id and new value to applyDeviceSetting;
                            // the cancel handler below reports a lost connection to the same
                            // presenter instead.
                            MonitorActivity.applyDeviceSetting(MonitorActivity.this, deviceId, value);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            realPlayPresenter.onPlayLostConnection();
                        }
                    });

                }


            }
            // Runs for every presenter, whatever the sender: mode 4 hides each window, other modes
            // make it visible again.
            if (this.splitMode2 == 4) {
                realPlayPresenter.setWindowVisible(false);

            } else {
                realPlayPresenter.setWindowVisible(true);
            }

            if (msg.sender == realPlayPresenter.getStreamTypeValue()) {
                queryDeviceOemIds(realPlayPresenter.getDeviceId());
                /** 支持机身灯光 */
                if (FunSDK.GetDevAbility(realPlayPresenter.getDeviceId(), "OtherFunction/SupportCameraWhiteLight") > 0) {
                    Log.d(TAG, "支持基础白光灯");
                    PreferenceHelper.getInstance(getApplication()).putInt(realPlayPresenter.getDeviceId() + "_WhiteLight", 1);
                    if (FunSDK.GetDevAbility(realPlayPresenter.getDeviceId(), "OtherFunction/SupportDoubleLightBulb") > 0) {
                        /** 支持双光 */
                        Log.d(TAG, "支持双光      " + realPlayPresenter.getDeviceId());
                        PreferenceHelper.getInstance(getApplication()).putInt(realPlayPresenter.getDeviceId() + "_support_double_light", 1);
                        realPlayPresenter.setLightController(new AbilityConfigPanel(this, realPlayPresenter.getDeviceId()));
                    } else if (FunSDK.GetDevAbility(realPlayPresenter.getDeviceId(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) {
                       /** 支持双光枪机 */
                        Log.d(TAG, "支持双光枪机   " + realPlayPresenter.getDeviceId());
                        PreferenceHelper.getInstance(getApplication()).putInt(realPlayPresenter.getDeviceId() + "SupportDoubleLightBoxCamera", 1);
                        realPlayPresenter.setLightController(new DoubleLightBoxCameraPanel(this, realPlayPresenter.getDeviceId()));
                    } else if (FunSDK.GetDevAbility(realPlayPresenter.getDeviceId(), "OtherFunction/SupportMusicLightBulb") > 0) {
                        /** 支持音乐灯 */
                        Log.d(TAG, "支持音乐灯     " + realPlayPresenter.getDeviceId());
                        PreferenceHelper.getInstance(getApplication()).putInt(realPlayPresenter.getDeviceId() + "support_music_light", 1);
                        realPlayPresenter.setLightController(new MusicLightPanel(this, realPlayPresenter.getDeviceId()));

                    } else if (FunSDK.GetDevAbility(realPlayPresenter.getDeviceId(), "OtherFunction/SupportBoxCameraBulb") > 0) {
                        /** 支持庭院双光灯 */
                        Log.d(TAG, "支持庭院双光灯     " + realPlayPresenter.getDeviceId());
                        PreferenceHelper.getInstance(getApplication()).putInt(realPlayPresenter.getDeviceId() + "SupportBoxCameraBulb", 1);
                        realPlayPresenter.setLightController(new BoxCameraBulbPanel(this, realPlayPresenter.getDeviceId()));

                    } else {
                        /** 普通白光灯 */
                        Log.d(TAG, "支持白光灯     " + realPlayPresenter.getDeviceId());
                        realPlayPresenter.setLightController(new BaseConfigPanel(this, realPlayPresenter.getDeviceId()));
                    }
                } else if(FunSDK.GetDevAbility(realPlayPresenter.getDeviceId(), "OtherFunction/LP4GSupportDoubleLightSwitch") > 0
                        || FunSDK.GetDevAbility(realPlayPresenter.getDeviceId(), "AlarmFunction/IntellAlertAlarm") > 0
                        ||FunSDK.GetDevAbility(realPlayPresenter.getDeviceId(), "OtherFunction/SupportLowPowerDoubleLightToLightingSwitch") > 0){
                    Log.d(TAG, "支持低功耗设备灯光能力 / 支持单品智能警戒 / 庭院灯照明开关   "+ realPlayPresenter.getDeviceId());
                    realPlayPresenter.setLightController(new BaseConfigPanel(this, realPlayPresenter.getDeviceId(), false));
                }
                /** =================展示或隐藏底部切换鱼眼视图============ */
                if (splitMode2 == 1) {
                    switchFishEyeView.setFishShow(realPlayPresenter.getDeviceId(), realPlayPresenter.getChannel());
                    if (fishEyeMode == 0) {

                        if (!DeviceOnlineChecker.getInstance().isOnline(realPlayPresenter.getDeviceId())) {
                            if (fullScreen) {

                                // In full screen btnAudio decides, in windowed mode talkButton2. A
                                // value of 1 shows the matching tip for 10000 ms and hides the
                                // other; any other value hides both.
                                if (btnAudio.getBtnValue() == 1) {
                                    secondTipView.showForDuration(10000L);
                                    tipView.setVisibility(View.GONE);
                                } else {
                                    /** 全屏且没开启说话 直接关闭 说话没声音提示*/
                                    tipView.setVisibility(View.GONE);
                                    secondTipView.setVisibility(View.GONE);

                                }
                            } else {

                                if (talkButton2.getBtnValue() == 1) {
                                    tipView.showForDuration(10000L);
                                    secondTipView.setVisibility(View.GONE);

                                } else {
                                    /** 非全屏且没开启说话 直接关闭对讲 说话没声音提示*/
                                    tipView.setVisibility(View.GONE);
                                    secondTipView.setVisibility(View.GONE);

                                }
                            }


                        }
                    } else {

                        tipView.setVisibility(View.GONE);
                        secondTipView.setVisibility(View.GONE);

                    }
                }
                /**================画鱼眼机身灯==================*/
                if (PreferenceHelper.getInstance(getApplication()).getInt(realPlayPresenter.getDeviceId() + "_LedAbility", 0) == 0) {
                    FunSDK.DevCmdGeneral(getUserId(), realPlayPresenter.getDeviceId(),
                            1360, "FishEyePlatform", 1024, 8000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0,
                            realPlayPresenter.getStreamTypeValue());
                } else if (PreferenceHelper.getInstance(getApplication()).getInt(realPlayPresenter.getDeviceId() + "_LedAbility", 0) == 1) {
                    Log.d(TAG, "支持鱼眼灯泡");
                    refreshChannelView(realPlayPresenter);
                }

                /** 分窗 */
                if (FunSDK.GetDevAbility(realPlayPresenter.getDeviceId(), "OtherFunction/MultiChnSplitWindows") > 0) {
                    PreferenceHelper.getInstance(this).putBoolean("MultiChnSplitWindows" + realPlayPresenter.getDeviceId(), true);
                    if (multiWinLayout.isSingleWindowMode()) {
                        if (hasPortraitWindows()) {
                            findViewById(com.app.fxw.R.id.ll_monitor_three_split_wnd).setVisibility(View.VISIBLE);
                        }
                        /**
                         * 监控窗口切换   鱼眼切三窗
                         */
                        FunSDK.DevCmdGeneral(getUserId(), realPlayPresenter.getDeviceId(),
                                1360, "MultiChnSplitWindows", -1, 8000, null, 0, 0);
                        FunSDK.DevCmdGeneral(getUserId(), realPlayPresenter.getDeviceId(),
                                1360, "MultiChnPtzLocate", -1, 8000, null, 0, 0);
                        FunSDK.DevCmdGeneral(getUserId(), realPlayPresenter.getDeviceId(),
                                1362, "ChannelSystemFunction", 0, 5000, null, -1, 0);
                    }
                } else {
                    findViewById(com.app.fxw.R.id.ll_monitor_three_split_wnd).setVisibility(View.GONE);
                }
                /**===============工具页面球机或枪机===============*/

                updateToolButtons();
                // 加载摇头机的 缩放
                if (isDevScaleAbility(realPlayPresenter.getDeviceId())) {
                    FunSDK.DevCmdGeneral(getUserId(), realPlayPresenter.getDeviceId(),
                            1360, "DevScaleAbility", -1, 8000, null, 0, 0);
                }
                refreshLayout();
                // 加载设备类型
                FunSDK.DevGetConfigByJson(getUserId(), realPlayPresenter.getDeviceId(), "SystemInfo", 1024, -1, 8000, realPlayPresenter.getStreamTypeValue());

                // Audio and stream buttons are synced only for the presenter in the selected
                // window. A button value of 0 mutes audio; any other value calls stopAudio.
                if (channelViews[multiWinLayout.getSelectedId()].equals(realPlayPresenter)) {
                    boolean flag;
                    if (fullScreen) {
                        flag = audioButton2.getBtnValue() == 0;
                    } else {
                        flag = talkButton.getBtnValue() == 0;
                    }
                    if (flag) {
                        realPlayPresenter.muteAudio();
                    } else {
                        realPlayPresenter.stopAudio();
                    }

                    // Stream mode 0 forces both quality buttons to 1, mode 1 forces them to 0, and
                    // other modes leave them alone. The value is written only when at least one
                    // button differs.
                    if (realPlayPresenter.getStreamMode() == 0) {
                        if (realPlayPresenter.isHighResolution()) {
                            talkButton2.setSelectedBg(com.app.fxw.R.drawable.hd);
                            btnAudio.setSelectedBg(com.app.fxw.R.drawable.hd);
                        } else {
                            talkButton2.setSelectedBg(com.app.fxw.R.drawable.hd);
                            btnAudio.setSelectedBg(com.app.fxw.R.drawable.hd);
                        }
                        if (talkButton2.getBtnValue() != 1 || btnAudio.getBtnValue() != 1) {
                            talkButton2.setBtnValue(1);
                            btnAudio.setBtnValue(1);
                        }
                    } else if (realPlayPresenter.getStreamMode() == 1) {
                        if (talkButton2.getBtnValue() != 0 || btnAudio.getBtnValue() != 0) {
                            talkButton2.setBtnValue(0);
                            btnAudio.setBtnValue(0);
                        }
                    }
                }

                // Fish-eye device types are switched to panoramic rendering with camera mount 1.
                int deviceType = DataCenter.getInstance().getDeviceType(realPlayPresenter.getDeviceId());
                if (DeviceTypeUtils.isFishEyeType(deviceType)) {
                    realPlayPresenter.setPanoramic(true);
                    realPlayPresenter.setCameraMount(1);
                }
                if ((players != null) && (players.length > 0) && (players[0] != null)) {
                    players[0].setCallback(electricityCallBack);
                    players[0].start();
                }
                // Overwritten for each matching presenter, so after the loop it holds the result
                // for the last one processed.
                isDeviceLoaded = bindChannelToWindow(realPlayPresenter.getDeviceId(), realPlayPresenter);

                updatePtzLocateVisibility();
                /** 是否需要提示关联摄像头 */
                if (PreferenceHelper.getInstance(this).getBoolean("is_wifi_added" + realPlayPresenter.getDeviceId(), false)
                        && FunSDK.GetDevAbility(realPlayPresenter.getDeviceId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                    DialogHelper.showConfirmDialog(this, FunSDK.TS("TR_Camera_linkage_tips"), FunSDK.TS("later_on"), FunSDK.TS("ok"), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("is_wifi_added" + realPlayPresenter.getDeviceId(), false);

                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("is_wifi_added" + realPlayPresenter.getDeviceId(), false);
                            DataCenter.getInstance().setDeviceId(realPlayPresenter.getDeviceId());
                            startActivity(new Intent(MonitorActivity.this, CameraLinkInitActivity.class));
                        }

                    });
                }

                // Stored as true or false on every matching message, so a device that loses
                // SupportVideoTalkV2 has the flag cleared.
                PreferenceHelper.getInstance(this).putBoolean("is_support_video_call_" + realPlayPresenter.getDeviceId(), FunSDK.GetDevAbility(realPlayPresenter.getDeviceId(), "OtherFunction/SupportVideoTalkV2") > 0);
                String devSn = realPlayPresenter.getDeviceId();
                // The PTZ ability request is sent first, then a listener is set that calls
                // applyDeviceState with the serial reported back.
                if (FunSDK.GetDevAbility(devSn, "OtherFunction/GetPtzAbility") > 0) {
                    PtzAbilityCache ptzAbilityCache = PtzAbilityCache.getInstance();
                    ptzAbilityCache.requestPtzAbility(devSn, -1, false);
                    ptzAbilityCache.setListener((sn, chn) -> {
                        applyDeviceState(MonitorActivity.this, sn);
                    });
                }



            }

            // Two-lens is checked first, so a device that passes both checks has only its two-part
            // frames saved.
            if (isTwoLensDevice(realPlayPresenter.getDeviceId())) {
                saveTwoPartFrames(realPlayPresenter.getDeviceId());
            } else if (isThreeLensDevice(realPlayPresenter.getDeviceId())) {
                saveThreeSplitFrames(realPlayPresenter.getDeviceId());
            }


            loadTalkSampleRate(realPlayPresenter);
        }

        // From here on, everything uses the selected window, via multiWinLayout.getSelectedId() on
        // channelNames and channelViews.
        loadSystemFunction(channelNames[multiWinLayout.getSelectedId()]);

        if (splitMode2 == 1) {

            // 设备是否支持全景云台
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)) {

                // The panorama icon needs both the stored panoramic-PTZ flag and modify-config
                // permission. This code only ever shows it and never hides it.
                if (DataCenter.getInstance().hasModifyConfigPermission(getDevId())){

                    panoramaIcon.setVisibility(View.VISIBLE);
                }

            }


            orientationHelper.bindDevice(channelNames[multiWinLayout.getSelectedId()]);
            checkLensLayout();
        }

        // The split-function row is shown only in windowed mode while extraLayout2 is not visible.
        if (!fullScreen && extraLayout2.getVisibility() != View.VISIBLE) {

            setViewVisibility(com.app.fxw.R.id.ll_split_fun, View.VISIBLE);
        }
        //PTZ 页面重叠隐藏 电量
        PlayerBase look0 = getChannelWindow(0);
        if (look0 != null && look0.isFishEyeShown()) {
            ViewGroup leftLayout = look0.getLeftExtraLayout();
            if (leftLayout != null) {
                ViewGroup llBattery = findViewById(com.app.fxw.R.id.ll_battery_layout);
                if (llBattery != null) {
                    llBattery.setPadding(0, leftLayout.getTop(), 0, 0);
                    leftLayout.setPadding(0, llBattery.getHeight(), 0, 0);
                }
            }
        }
        // 标记Activity可见
        ActivityTracker.getInstance().register(this);
        /** 自定义缩放或者是否不是鱼眼 */
        boolean isScale = PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + channelNames[multiWinLayout.getSelectedId()], false) || channelViews[multiWinLayout.getSelectedId()].isScaling();
        boolean isTwoScale = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + channelNames[multiWinLayout.getSelectedId()], false);
        boolean isThreeScale = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + channelNames[multiWinLayout.getSelectedId()], false);
        SDK_FishEyeFrame look = FishEyeCache.getInstance().getFrame(channelViews[multiWinLayout.getSelectedId()].getDeviceId() + channelViews[multiWinLayout.getSelectedId()].getChannel());
        boolean isHorizontalLens = false;
        // Only SDK_FishEyeFrameSW frames carry st_1_lensType; any other frame type, or a missing
        // frame, leaves isHorizontalLens false.
        if (look instanceof SDK_FishEyeFrameSW) {
            if (((SDK_FishEyeFrameSW) look).st_1_lensType == 9) {
                isHorizontalLens = true;
            }
        }


        // isScale includes isScaling(), but this test also requires isScaling() to be false, so
        // fake split is turned on only through the support_scale_by_app preference, with no two-
        // or three-lens scaling and a lensType of 9.
        if (isScale
                && !isTwoScale
                && !isThreeScale
                && isHorizontalLens
                && !channelViews[multiWinLayout.getSelectedId()].isScaling()
        ) {
            channelViews[multiWinLayout.getSelectedId()].setFakeSplitEnabled(true);
            splitMode = PreferenceHelper.getInstance(this).getInt("last_fake_multi_chn_split_wnd_type" + getDevId(), 0);

        }

        // A selected window that is scaling, in single-window mode, on a two-lens device gets its
        // fake split type handled separately.
        if (channelViews[multiWinLayout.getSelectedId()].isScaling() && multiWinLayout.isSingleWindowMode() && isTwoLensDevice(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
            dealWithFakeSplitWndType();
        }

        // The saved zoom (default 0) is multiplied by the horizontal bar's small-sub count for
        // both bars, and the int cast truncates. For example, 1.25 times 10 gives progress 12 on
        // each bar; a saved 0 resets both to 0.
        if (isScale && !isTwoScale && !isThreeScale) {
            float lastViewTimes = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), 0.0F);
            scaleSeekBar.setProgress((int) (lastViewTimes * scaleSeekBar.getSmallSubCount()));
            verticalScaleSeekBar.setProgress((int) (lastViewTimes * scaleSeekBar.getSmallSubCount()));
            if (scaleController != null) {
                scaleController.setZoom(lastViewTimes);
            }
            // The zoom limits are looked up by the product id of the device, with defaults of 3.0
            // and 6 when nothing is stored.
            String pid = AppUtils.getPidByDevice(this, channelViews[multiWinLayout.getSelectedId()].getDeviceId());
            float maxTimesByApp = PreferenceHelper.getInstance(this).getFloat("max_times_by_app_pid" + pid, 3F);
            int maxTimesAppShow = PreferenceHelper.getInstance(this).getInt("max_times_app_show_pid" + pid, 6);
            // Posted 500 ms later to the main looper, so applyPtzZoom runs after this callback
            // returns, using the values captured now.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                applyPtzZoom(lastViewTimes, maxTimesByApp, maxTimesAppShow);
            }, 500);
        }


    }

    /**
     * 挂载分窗按钮控件
     */
    public final void initSplitButtons() {
        // Both icons read the same stored fake split type for the current device (default 0) to
        // set their first image; later clicks go to switchSplitMode and changeFakeSplitType.
        fishEyeModeIcon = (ImageView) findViewById(com.app.fxw.R.id.monitor_three_split_wnd);
        int splitTypeValue = PreferenceHelper.getInstance(this).getInt("last_fake_multi_chn_split_wnd_type" + getDevId(), 0);
        setFishEyeIcon(splitTypeValue);
        fishEyeModeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSplitMode();
            }
        });
        // Reads the same preference key as the icon above; a change made through either click
        // handler shows on both icons only once the stored value is read again.
        displayModeIcon = (ImageView) findViewById(com.app.fxw.R.id.monitor_split_wnd);
        int currentSplit = PreferenceHelper.getInstance(this).getInt("last_fake_multi_chn_split_wnd_type" + getDevId(), 0);
        updateDisplayIcon(currentSplit);
        displayModeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFakeSplitType();
            }
        });

    }
}
