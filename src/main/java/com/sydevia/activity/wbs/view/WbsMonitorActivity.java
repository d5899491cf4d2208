/*
 * Holds the state and callbacks of a live-preview screen that shows one or more device channels in
 * windows. Each window has a RealPlayPresenter in players, and the channel arrays (channelStates,
 * channelNumbers, devTypes) are indexed by channel number. Device callbacks flow through the
 * listener fields. Channel info and channel values go to the presenter that matches the channel on
 * the first id in devIds. Channel state reports are saved into the state arrays and pushed to the
 * presenter and the UI. A touch listener drives talk on the window selected in multiWinLayout. The
 * players and id arrays must be filled before these callbacks fire, because the callbacks index
 * them directly.
 */
package com.sydevia.activity.wbs.view;

import app.common.MaskUtils;

import app.ui.adapter.PageAdapter;
import app.ui.adapter.SplitGridAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.PermissionActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.CustomPopup;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import device.DeviceTypeUtils;
import app.alarm.OrientationHelper;
import app.alarm.TrafficStatistics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import ability.AbilityManager;
import app.devicelist2.AlarmConfigRequester;
import app.devicelist2.ChannelStateProvider;
import app.devicelist2.DeviceInfoProvider;
import app.devicelist2.ResourceHolder;
import org.apache.commons.lang3.StringUtils;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.player.video.PlayerBase;
import app.preview.RealPlayPresenter;
import detect.PreviewView;
import app.wifi.PtzControlSession;
import session.MonitorSession;
import app.preview2.ZoomController;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.mobile.main.DataCenter;
import app.alarm.AnimationHelper;
import app.lanrevex.BaseConfigPanel;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.RangeListener;
import app.common.ImageUtils;
import loading.LoadingDialog;
import app.common.ToastUtil;
import app.util.AppUtils;
import utils.PreferenceHelper;
import com.app.fxw.R;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.MyApplication;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.upload.UploadManager;
import fisheye.FishEyePlayer;
import java.io.File;
import java.util.Arrays;
import app.alarm.DeviceOnlineChecker;
import app.common.DeviceModelUtils;
import app.common.FishEyeCache;
import media.VideoCallback;
import androidx.fragment.app.FragmentManager;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import android.content.Intent;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import app.alarm.ActivityTracker;
import app.common.FileUtils2;
import app.common.LinkEventNotifier;
import app.common.LinkSyncHelper;
import app.ui.ErrorHandler;
import app.util.AppUtils;
import convert.ByteConverter;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import androidx.fragment.app.FragmentTransaction;
import com.sydevia.fragment.device.ChannelHelper;
import app.callback.PairListener;
import common.FeatureSwitch;
import app.common.PasswordUtils;
import convert.ByteConverter;
import device.DeviceTypeUtils;
import model.DevicePresenter;
import app.lanrevex.DoubleLightBoxCameraPanel;
import app.lanrevex.LightController;
import transfer.TransferHelper;
import app.util.AppUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.MultiLensParam;
import com.video.opengl.GLSurfaceView20;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import render.FishEyeCallback;
import frame.FrameInfo;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import com.ui.controls.WndGridView;
import android.graphics.Color;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.lib.DevSDK;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.entity.ResolutionInfo;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import app.common.NoticeHelper;
import app.light.SecondaryLightController;
import utils.ActivityCounter;
import app.preview.ChannelPlayInfo;
import android.app.KeyguardManager;
import android.content.IntentFilter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.iot.IOTEvents;
import com.sydevia.data.MessageEvent;
import com.sydevia.service.push.AlarmPushService;
import app.devicelist2.CameraVersionCache;
import app.common.LogUtils;
import device.DeviceTypeUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import talk.TalkManager;
import app.permission.PermissionChecker;
import app.player.video.PassRetryEvent;
import device.DeviceTypeUtils;
import app.common.DebugLog;

/**
 * Implements many listener interfaces so the activity itself can be registered as the callback for
 * the buttons, seek bars, the multi-window and split layouts, the players, signal and ability
 * reports, alarm configs and traffic statistics.
 */
public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, PreviewView, View.OnLongClickListener, SignalInfoManager.SignalListener, AbilityManager.AbilityListener, AlarmConfigRequester.AlarmConfigCallback, TrafficStatistics.FlowListener, VideoCallback, PlayerBase.ExitListener, RangeListener, ContentListener, ArrowListener, ExtendedListener, SplitRelativeLayout.OnSimpleGestureListener {
    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public ExtraSpinner<Integer> extraSpinner;
    public String devId;
    public WbsMonitorBottomFragment bottomFragment;
    public OrientationHelper orientationHelper;
    public String[] devIds;
    public SignalInfoManager signalInfoManager;
    /**
     * Holds the last stored state code per channel. The callbacks below treat codes 4 and 8
     * specially: only under them are extra info and play values passed through, and 8 also
     * triggers stop handling.
     */
    public int[] channelStates;
    public DeviceInfoProvider deviceInfoProvider;
    public int[] devTypes;
    public ChannelStateProvider channelStateProvider;
    public int[] channelNumbers;
    public AbilityManager abilityManager;
    public LinearLayout topLayout;
    public AlarmConfigRequester alarmConfigRequester;
    public LinearLayout bottomLayout;
    public TrafficStatistics trafficStatistics;
    public ZoomController zoomController;
    public FishEyePlatformBean fishEyePlatformBean;
    public boolean isFishEye;
    public SwitchFishEyeView switchFishEyeView;
    /**
     * Holds one presenter per window. The callbacks search this array linearly by channel rather
     * than indexing it by channel.
     */
    public RealPlayPresenter[] players;
    public HandleConfigData<Object> handleConfigData;
    public boolean abilityLoading;
    public FrameLayout rootLayout;
    public CameraParamExBean cameraParamEx;
    public MultiWinLayout multiWinLayout;
    public Button actionButton;
    public boolean[] panoramaFlags;
    public RelativeLayout.LayoutParams layoutParams;
    public ImageView signalImage;
    public boolean panoramaMode;
    public ButtonCheck btnTalk;
    public ImageView wifiImage;
    public ButtonCheck btnAudio, btnSound;
    public ImageView resolutionImage;
    public IntelliAlertAlarmBean intelliAlertAlarm;
    public CheckBox checkBox;
    public ImageView statusImage;
    public ResourceHolder resourceHolder;
    public CheckBox landscapeCheckBox;
    public TextView infoText;
    public PageAdapter pageAdapter;
    public ImageView captureImage;
    public boolean[] channelFlags;
    public RingProgressView ringProgress;
    public Map<String, Boolean> devStateMap;
    public int selectedIndex;
    public ButtonCheck btnRecord;
    public Map<String, Integer> devValueMap;
    public LinearLayout extraLayout;
    public ButtonCheck btnSnapshot;
    public View maskView;
    public ButtonCheck btnPtz;
    public CustomPopup controlsPopup;
    public ButtonCheck btnFullScreen;
    public ConnectivityReceiver connectivityReceiver;
    public SplitGridAdapter splitGridAdapter;
    public ButtonCheck btnStream;
    public RotationObserver rotationObserver;
    public SplitGridAdapter landscapeSplitGridAdapter;
    public ButtonCheck btnMenu;
    public TrafficStatistics monitorHelper;
    public ButtonCheck btnLandTalk;
    public boolean isPanelShown;
    public ButtonCheck btnLandSound;
    public int[] windowChannels;
    public RingProgressView landscapeRingProgress;
    public WindowManager.LayoutParams windowLayoutParams;
    public ButtonCheck btnLandRecord;
    public NumberPickDialog numberPickDialog;
    public SplitRelativeLayout splitLayout;
    public ButtonCheck btnLandSnapshot;
    public DoorLockFragment doorLockFragment;
    public boolean isSplitMode;
    public ButtonCheck btnLandPtz;
    public ArrowView arrowView;
    public ButtonCheck btnLandStream;
    public TipView zoomTip;
	/**
	 * Default number of windows per page. openChannelOrFinish does nothing while this is above 1.
	 */
	public int splitCount = 4;
    public ButtonCheck btnPlayback;
    public TipView controlTip;
    public int splitPosition;
    public ButtonCheck btnPanorama;
    public ImageView fishEyeImage;
    public boolean isLandscape;
    public ButtonCheck btnZoom;
    public LinearLayout ptzLayout;
    public boolean isRecording;
    public ButtonCheck btnLight;
    public PanoramaView panoramaView;
    public XTitleBar titleBar;
    public MonitorSession monitorSession;
    public XTitleBar landscapeTitleBar;
    public AlertDialog alertDialog;
    public AVEncMultiChannelEncode multiChannelEncode;
    public RelativeLayout playLayout;
    public PtzControlSession ptzControlSession;
    public GeneralLocationBean generalLocation;
    public RelativeLayout controlLayout;
    public MultiChannel multiChannel;
    public RecyclerView recyclerView;
    public ImageView lightImage;
    public OPMultiChannelSplit multiChannelSplit;
    public TextView speedText;
    public TextView landscapeSpeedText;
    public BtnColorBK colorButton;
    public LinearLayout landscapeLayout;
    public boolean ptzEnabled;
    public boolean splitChanged;
    public LinearLayout portraitLayout;
    public ImageView closeImage;
    public ViewGroup videoContainer;
    public LinearLayout zoomLayout;
    /**
     * Starts at four windows before any split or channel data has been applied.
     */
    public int windowCount = 4;
    public boolean isPlaying = false;
    public int streamType = 0;
    // 16:9
    public float videoRatio = 1.7777778F;
    /**
     * This handler and mainHandler both bind to the looper of the thread that constructs the
     * activity, which for an Android activity is the main thread, so anything posted to them runs
     * on the UI thread.
     */
    public final Handler handler = new Handler();
    public Handler mainHandler = new Handler(Looper.myLooper());
    public boolean hasResumed = false;
    public int retryCount = 0;
    public int reconnectCount = 0;
    public String pendingDevId = null;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public Handler delayHandler = new Handler();
    /**
     * Starts at -1, which is outside every valid channel index.
     */
    public int selectedChannel = -1;
    /**
     * Holds five drawables ordered by their numeric suffix from 0 to 4, so only indices 0 to 4 are
     * valid.
     */
    public int[] signal4gIcons = {com.app.fxw.R.drawable.ic_monitor_4g_signal_0,
            com.app.fxw.R.drawable.ic_monitor_4g_signal_1, com.app.fxw.R.drawable.ic_monitor_4g_signal_2,
            com.app.fxw.R.drawable.ic_monitor_4g_signal_3, com.app.fxw.R.drawable.ic_monitor_4g_signal_4};
    /**
     * Holds five drawables ordered from no signal to strong signal, which gives valid indices 0 to
     * 4.
     */
    public int[] wifiIcons = {com.app.fxw.R.drawable.device_wifi_none, com.app.fxw.R.drawable.device_wifi_weak_more,
            com.app.fxw.R.drawable.device_wifi_weak, com.app.fxw.R.drawable.device_wifi_general,
            com.app.fxw.R.drawable.device_wifi_strong};
    /**
     * Holds eight entries in which indices 0 and 1 share one drawable and indices 2 and 3 share
     * another, so two adjacent values can map to the same icon.
     */
    public int[] resolutionIcons = {com.app.fxw.R.drawable.sd, com.app.fxw.R.drawable.sd,
            com.app.fxw.R.drawable.fhd, com.app.fxw.R.drawable.fhd, com.app.fxw.R.drawable.super_d,
            com.app.fxw.R.drawable.video_2k, com.app.fxw.R.drawable.video_3k, com.app.fxw.R.drawable.video_4k};
    /**
     * Keys are the device id concatenated directly with the channel number; for example, device
     * "abc" on channel 2 gives the key "abc2".
     */
    public HashMap<String, Boolean> channelFunctionRequested = new HashMap<>();
    public HashMap<String, String> devConfigMap = new HashMap<>();
    public boolean firstLoad = true;
    public int lastSplitIndex = -1;
    public boolean autoPlay = true;
    /**
     * Starts empty and is filled per channel elsewhere in the class.
     */
    public List<Integer> offlineChannels = new ArrayList<>();

    // Forwards channel info of the first device to the matching player
    public DeviceInfoProvider.InfoCallback deviceInfoCallback = new DeviceInfoProvider.InfoCallback() {
        @Override
        public void onChannelInfo(int channel, int state, int value, int extra) {
            // States of 3 and above are dropped entirely, so only lower states reach a player.
            if (state >= 3) {
                return;
            }
            // The loop does not break, so when several presenters match, the last one wins. A
            // match needs both the channel and the first device id, so channels that belong to
            // other entries of devIds are never updated here.
            PlayerBase target = null;
            RealPlayPresenter[] channelPlayers = WbsMonitorActivity.getWindows(WbsMonitorActivity.this);
            for (PlayerBase player : channelPlayers) {
                if (player.getChannelState() == channel
                        && player.getDeviceId().equals(WbsMonitorActivity.getDevIds(WbsMonitorActivity.this)[0])) {
                    target = player;
                }
            }
            if (target != null) {
                // When the stored state of the channel is neither 8 nor 4, the extra value is
                // replaced with -1. For example, with a stored state of 4, a report (state 1,
                // value 30, extra 5) becomes updateChannelInfo(true, 30, 5); with a stored state
                // of 2 it becomes (true, 30, -1). The first argument is true only when the
                // reported state is exactly 1.
                if (WbsMonitorActivity.getChannelStatus(WbsMonitorActivity.this)[channel] != 8
                        && WbsMonitorActivity.getChannelStatus(WbsMonitorActivity.this)[channel] != 4) {
                    target.updateChannelInfo(state == 1, value, -1);
                } else {
                    target.updateChannelInfo(state == 1, value, extra);
                }
            }
        }

        @Override
        public void onChannelValue(int channel, int value, int extra) {
            // Uses the same lookup as onChannelInfo: a channel match on the first device id, with
            // no break, so the last match is used. Unlike onChannelInfo, this callback has no
            // state filter.
            RealPlayPresenter[] channelPlayers = WbsMonitorActivity.getWindows(WbsMonitorActivity.this);
            RealPlayPresenter target = null;
            for (RealPlayPresenter player : channelPlayers) {
                if (player.getChannelState() == channel
                        && player.getDeviceId().equals(WbsMonitorActivity.getDevIds(WbsMonitorActivity.this)[0])) {
                    target = player;
                }
            }
            if (target != null) {
                // When the stored state is neither 8 nor 4, the player's value is forced to 0 and
                // the reported value is ignored. Only channels stored in state 4 or 8 get the real
                // value, through updatePlayValue.
                if (WbsMonitorActivity.getChannelStatus(WbsMonitorActivity.this)[channel] != 8
                        && WbsMonitorActivity.getChannelStatus(WbsMonitorActivity.this)[channel] != 4) {
                    target.setPlayValue(0);
                } else {
                    WbsMonitorActivity.updatePlayValue(WbsMonitorActivity.this, value, target);
                }
            }
        }
    };

    public ChannelStateProvider.DeviceStatusListener channelStateListener = new ChannelStateProvider.DeviceStatusListener() {
        @Override
        public void onDeviceStatusChanged(String deviceId, int channel, int state, boolean success) {
            // The index check keeps the log from reading past the end of the received-flags array.
            // When the channel is out of range, a fixed message string is printed instead of the
            // flag.
            System.out.println("onChannelState:" + deviceId + ":" + channel + " " + state + " "
                    + (channel < WbsMonitorActivity.getChannelStateReceived(WbsMonitorActivity.this).length
                    ? String.valueOf(WbsMonitorActivity.getChannelStateReceived(WbsMonitorActivity.this)[channel])
                    : "\u8d85\u51fa\u6570\u7ec4\u957f\u5ea6"));
            // Unsuccessful reports are only logged; no state is changed.
            if (success) {
                String[] ids = WbsMonitorActivity.getDevIds(WbsMonitorActivity.this);
                // Through StringUtils.contains, the report is accepted when deviceId occurs
                // anywhere inside the first device id, and the check returns false rather than
                // throwing when either argument is null.
                if (StringUtils.contains(ids[0], deviceId)) {
                    // Request the channel function config once per channel
                    if (channel < WbsMonitorActivity.getChannelFunctionRequested(WbsMonitorActivity.this).size()
                            && !WbsMonitorActivity.getChannelFunctionRequested(WbsMonitorActivity.this)
                            .get(deviceId + channel) && state != 8) {
                        // The flag is set before the request is sent, so another state report that
                        // arrives before the config reply does not send a second request for the
                        // same channel. The guard also skips state 8, so the request is deferred
                        // until the channel reports another state.
                        WbsMonitorActivity.getChannelFunctionRequested(WbsMonitorActivity.this)
                                .put(deviceId + channel, Boolean.TRUE);
                        WbsMonitorActivity.getAbilityManager(WbsMonitorActivity.this)
                                .requestAbility(deviceId, channel, "ChannelSystemFunction", true);
                    }
                    // The first report for a channel that arrives with state 8 is stored as 4.
                    // Stop handling happens only for an 8 that arrives after an earlier report.
                    // For example, a first report of 8 is stored as 4 with no stop, and a second
                    // report of 8 is stored as 8 and runs handleChannelStopped.
                    if (state == 8 && !WbsMonitorActivity.getChannelStateReceived(WbsMonitorActivity.this)[channel]) {
                        state = 4;
                    }
                    // The flag is set only after the check above, so that check sees whether an
                    // earlier report arrived rather than the current one.
                    WbsMonitorActivity.getChannelStateReceived(WbsMonitorActivity.this)[channel] = true;
                    // A write into channelStates happens only when the array exists and the
                    // channel lies inside it; otherwise the state still goes to the presenter
                    // below but is not stored.
                    if (WbsMonitorActivity.getChannelStatus(WbsMonitorActivity.this) != null
                            && channel < WbsMonitorActivity.getChannelStatus(WbsMonitorActivity.this).length) {
                        WbsMonitorActivity.getChannelStatus(WbsMonitorActivity.this)[channel] = state;
                    }
                    RealPlayPresenter target = null;
                    RealPlayPresenter[] channelPlayers = WbsMonitorActivity.getWindows(WbsMonitorActivity.this);
                    // Unlike the info callbacks, this loop skips null entries, matches on the
                    // channel alone without checking the device id, and stops at the first match.
                    for (RealPlayPresenter player : channelPlayers) {
                        if (player != null && channel == player.getChannelState()) {
                            target = player;
                            break;
                        }
                    }
                    if (target != null) {
                        target.setChannelState(state);
                        // A stopped channel also resets the speed text to zero, because no more
                        // traffic is expected for it.
                        if (state == 8) {
                            WbsMonitorActivity.handleChannelStopped(WbsMonitorActivity.this, target);
                            WbsMonitorActivity.getSpeedText(WbsMonitorActivity.this).setText("0.0KB/S");
                        }
                        // Runs for every accepted state, including 8, and only after the presenter
                        // has received the new state.
                        WbsMonitorActivity.callUpdateChannelStatus(WbsMonitorActivity.this, channel, state);
                    }
                }
            }
        }
    };

    // Press-to-talk: two-way talk toggles on press, one-way talk lasts while pressed
    public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            // In multi-channel mode, talk is allowed only when the selected window's play state is
            // 0. Otherwise a toast is shown, the talk UI is reset, and false is returned so the
            // gesture is not consumed and no further events of it reach this listener.
            if (WbsMonitorActivity.this.isMultiChannel
                    && WbsMonitorActivity.getWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                    .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getPlayState2() != 0) {
                Toast.makeText(WbsMonitorActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                        Toast.LENGTH_SHORT).show();
                WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).resetTalkButton();
                WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                return false;
            }
            // When the audio recording permission is missing, the same reset is done and the touch
            // is not consumed.
            if (!WbsMonitorActivity.hasPermission(WbsMonitorActivity.this, FunSDK.TS("No_Permission_RECORD_AUDIO"),
                    new String[]{"android.permission.RECORD_AUDIO"})) {
                WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).resetTalkButton();
                WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                return false;
            }
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Local audio is disabled on every press. It is re-enabled on release only in
                    // the one-way branch, so in two-way mode it stays disabled after the finger
                    // lifts.
                    WbsMonitorActivity.getAudioController(WbsMonitorActivity.this).setEnabled(false);
                    // Two-way talk needs both the device type of the selected window and the
                    // device id to support it. In that mode each press toggles the talk: a press
                    // while not talking starts it, and a press while talking stops it.
                    if (DeviceTypeUtils.isIdrDevice(WbsMonitorActivity.getDevTypes(WbsMonitorActivity.this)[WbsMonitorActivity
                            .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()])
                            && DeviceTypeUtils.isTalkMode(WbsMonitorActivity.this,
                            WbsMonitorActivity.this.getDevId())) {
                        if (!WbsMonitorActivity.getWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].isTalking()) {
                            Log.d(WbsMonitorActivity.getTag(), "\u53cc\u5411\u5bf9\u8bb2\u5f00\u542f");
                            // Starting two-way talk turns the sound buttons on in both the
                            // portrait and landscape bars, because the user hears the device while
                            // speaking.
                            WbsMonitorActivity.getSoundButton(WbsMonitorActivity.this).setBtnValue(1);
                            WbsMonitorActivity.getLandscapeSoundButton(WbsMonitorActivity.this).setBtnValue(1);
                            WbsMonitorActivity.getWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                    .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].startTalkBoth();
                            WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).setTalkUpGestureEnabled(false);
                            WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(1);
                            WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).showFunctionPanel(true);
                            WbsMonitorActivity.getWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                    .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalking(true);
                        } else {
                            // When the player is speaking, only the speaking flag is cleared;
                            // otherwise the talk is stopped outright. In both cases pending
                            // talk-handler callbacks are then removed so that none of them runs
                            // after the talk UI has been reset.
                            if (WbsMonitorActivity.getWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                    .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].talkActive) {
                                WbsMonitorActivity.getWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                        .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalkActive(false);
                            } else {
                                WbsMonitorActivity.getWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                        .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].stopTalkCapture();
                            }
                            WbsMonitorActivity.getTalkHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
                            Log.d(WbsMonitorActivity.getTag(), "\u53cc\u5411\u5bf9\u8bb2\u5173\u95ed");
                            WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).resetTalkButton();
                            WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                            WbsMonitorActivity.getWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                    .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalking(false);
                        }
                    } else {
                        // In multi-channel mode, one-way talk is opened on the selected
                        // presenter's own channel; otherwise the plain startTalk is used.
                        if (WbsMonitorActivity.this.isMultiChannel) {
                            WbsMonitorActivity.getWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                    .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()]
                                    .startTalkWithMode(WbsMonitorActivity.getWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                    .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelState());
                        } else {
                            WbsMonitorActivity.getWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                    .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].startTalkDefault();
                        }
                        Log.d(WbsMonitorActivity.getTag(), "\u5355\u5411\u5bf9\u8bb2\u5f00\u542f");
                        // During one-way talk the sound buttons are switched off in both bars, and
                        // they are switched back on at release.
                        WbsMonitorActivity.getSoundButton(WbsMonitorActivity.this).setBtnValue(0);
                        WbsMonitorActivity.getLandscapeSoundButton(WbsMonitorActivity.this).setBtnValue(0);
                        WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(1);
                    }
                    // Calls setPortrait when the screen is not full screen, and setLandscape
                    // when it is full screen but the configuration is not landscape. When the
                    // screen is full screen and already landscape, neither is called.
                    if (!WbsMonitorActivity.isFullScreen(WbsMonitorActivity.this)) {
                        WbsMonitorActivity.getOrientationHelper(WbsMonitorActivity.this)
                                .setPortrait(WbsMonitorActivity.this, true);
                    } else if (WbsMonitorActivity.this.getResources().getConfiguration().orientation
                            != Configuration.ORIENTATION_LANDSCAPE) {
                        WbsMonitorActivity.getOrientationHelper(WbsMonitorActivity.this)
                                .setLandscape(WbsMonitorActivity.this, true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // On release or cancel only one-way talk is stopped, because two-way talk was
                    // already toggled on the press. The stop clears the talk state, resumes the
                    // player's sound, and restores the sound and talk buttons.
                    if (!DeviceTypeUtils.isIdrDevice(WbsMonitorActivity.getDevTypes(WbsMonitorActivity.this)[WbsMonitorActivity
                            .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()])
                            || !DeviceTypeUtils.isTalkMode(WbsMonitorActivity.this,
                            WbsMonitorActivity.this.getDevId())) {
                        Log.d(WbsMonitorActivity.getTag(), "\u5355\u5411\u5bf9\u8bb2\u5173\u95ed");
                        WbsMonitorActivity.getAudioController(WbsMonitorActivity.this).setEnabled(true);
                        WbsMonitorActivity.getWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].stopTalkCapture();
                        WbsMonitorActivity.getWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalking(false);
                        WbsMonitorActivity.getWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].stopAudio();
                        WbsMonitorActivity.getSoundButton(WbsMonitorActivity.this).setBtnValue(1);
                        WbsMonitorActivity.getLandscapeSoundButton(WbsMonitorActivity.this).setBtnValue(1);
                        WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                    }
                    // dismiss runs on every release or cancel in both talk modes, to undo the show
                    // call made on the press.
                    WbsMonitorActivity.getOrientationHelper(WbsMonitorActivity.this).setEnabled(WbsMonitorActivity.this, true);
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed, and the method still returns true.
                e.printStackTrace();
            }
            // Returning true on ACTION_DOWN makes Android keep delivering the later MOVE, UP and
            // CANCEL events of the gesture to this listener, and one-way talk depends on that to
            // stop on release.
            return true;
        }
    };
    public String lastDevId = null;
    /**
     * When run, sets the view returned by getTipLayout to GONE, so it is hidden and takes no
     * layout space.
     */
    public Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            WbsMonitorActivity.getTipLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
        }
    };
	public ExtraSpinner<Integer> channelSpinner;
	public String deviceId;
	/**
	 * channelIds is used only when its length equals devIds.length, so that each position maps to
	 * one channel's sleep state.
	 */
	public int[] channelIds;
	public ChannelStateProvider alarmManager;
	public int[] channelStatus;
	public AlarmConfigRequester alarmConfig;
    public AbilityManager channelPlayer;
	public SwitchFishEyeView fishEyeView;
	/**
	 * Replaced with a new array on every page fling, never resized in place. Any code holding the
	 * old array keeps the previous page's presenters.
	 */
	public RealPlayPresenter[] windows;
	public FrameLayout contentLayout;
	public boolean[] channelPendingFlags;
	public CheckBox checkAll;
    public CheckBox secondCheckBox;
	public boolean[] channelPlayingFlags;
	public RingProgressView progressRing;
	public SplitGridAdapter alarmHandler;
	public RotationObserver settingsObserver;
	public SplitGridAdapter alertHelper;
	public WindowManager.LayoutParams windowParams;
	public boolean splitMode;
	public ButtonCheck btnFishEye;
	public TipView tipView;
    /**
     * -1 means no window index. Whether it is >= 0 is passed to setWndCount and decides whether
     * restoreSplitLayout delays its refresh.
     */
    public int currentWinIndex = -1;
    public TipView rightTipView;
	public ButtonCheck alarmButton;
	public PtzControlSession alarmPopup;
	public GeneralLocationBean locationBean;
	public TextView displayModeText;
	public LinearLayout noticeLayout;
	public boolean busy = false;
    public float aspectRatio = 16.0f / 9.0f;
	/**
	 * Bound to the looper of the thread that creates the activity. onResetClick drops every
	 * pending callback and message on it.
	 */
	public Handler looperHandler = new Handler(Looper.myLooper());
	public String currentSn = null;
	/**
	 * Starts at -1 until setLastFishMode stores a value.
	 */
	public int lastFishMode = -1;
	public HashMap<String, Boolean> checkedMap = new HashMap<>();
	public String sn = "";

	/**
	 * Pages the preview when a window is flung. lOrR 0 moves to earlier channels and 1 to later
	 * ones; any other value falls through the switch with no effect. lOrR_split is the page size.
	 */
	public MultiWinLayout.OnWndFlingListener splitListener = new MultiWinLayout.OnWndFlingListener() {

		@Override
		public void onWndFling(PlayerBase player, int lOrR, int lOrR_split) {
			// 分割滑动
			// 播放器原本是第几个,滑动方向(左滑还是右滑,还是保持0)
			int curIndex = player.getChannelState();
			// Total channel count. It bounds both the page size and the last reachable index.
			int maxWd = devIds.length;
			switch (lOrR) {
				case 0:
					// In split mode with a split config, paging is handed to openSplitChannel
					// using the first split channel, and no windows are rebuilt.
					if (splitMode && multiChannelSplit != null) {
						onChannelSwitched(lOrR, multiChannelSplit.getSplitChannel()[0]);
						break;
					}

					// There is nothing before the first channel, so a backward fling from index 0
					// is ignored.
					if (curIndex <= 0) {
						break;
					}
					// 通道复位
					resetPreviewButtons();
					// The speed readout goes back to zero because the new windows have not
					// reported traffic yet.
					speedText.setText("0.0KB/S");
					// The page cannot be larger than the number of channels. For example, a page
					// of 4 with 3 channels gives 3.
					int _split = lOrR_split > maxWd ? maxWd : lOrR_split;
					// The layout always gets splitCount slots, even when fewer windows are built
					// for this page.
					multiWinLayout.setViewCount(splitCount);
					windows = new RealPlayPresenter[_split];
					// Near the start, the first page is shown. Otherwise the page ends just before
					// curIndex. With maxWd 10 and page 4, curIndex 2 gives channels 0 to 3 (3 <=
					// 4), and curIndex 6 gives channels 2 to 5.
					if ((curIndex + 1) <= lOrR_split) {
						for (int i = 0; i < _split; i++) {
							// Window slot i shows channel i. Only the first-page branch keeps the
							// slot and channel index equal.
							windows[i] = createPresenter(devIds[i], devTypes[i], i, -1);
							// When the channel arrays line up, each window receives its sleep
							// state. Its state view then shows the sleep background and the
							// translated TR_Sleep text.
							if (channelIds != null && channelIds.length == devIds.length) {
								windows[i].setPlayChannel(channelIds[i]);
								windows[i].getCheckButton().setNormalBg(com.app.fxw.R.drawable.ic_chn_state_sleep);
								windows[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));
							}

							// The status goes both to the window and to updateChannelStatus, which
							// is given the channel position.
							if (channelStatus != null && i < channelStatus.length){
								windows[i].setDisplayState(channelStatus[i]);
								updateChannelStatus(i, channelStatus[i]);
							}
						}
					} else {
						for (int i = 0; i < _split; i++) {
							// The channel index is curIndex - _split + i, so slot 0 holds the
							// channel _split places before the flung one.
							windows[i] = createPresenter(devIds[curIndex - _split + i], devTypes[curIndex - _split + i], curIndex - _split + i, -1);

							int chn = curIndex - _split + i;
							if (channelIds != null && channelIds.length == devIds.length) {
								windows[i].setPlayChannel(channelIds[chn]);
								windows[i].getCheckButton().setNormalBg(com.app.fxw.R.drawable.ic_chn_state_sleep);
								windows[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));
							}

							if (channelStatus != null && i < channelStatus.length){
								windows[i].setDisplayState(channelStatus[chn]);
								updateChannelStatus(chn, channelStatus[chn]);
							}
						}
					}

					// bindPlayers puts the new presenters on screen in place of the previous
					// page's.
					multiWinLayout.bindPlayers(windows);

					// 选中某一个窗口
					multiWinLayout.setSelected(0);
					// These run after bindPlayers and setSelected(0), once the windows field
					// already holds the new page.
					updateOtherWindows(-1);
					resetSplitSelection();
					break;
				case 1:
					// Forward flings follow the same split-mode short cut as backward ones.
					if (splitMode && multiChannelSplit != null) {
						onChannelSwitched(lOrR, multiChannelSplit.getSplitChannel()[0]);
						break;
					}

					// 是不是最后一个
					if (curIndex >= (maxWd - 1)) {
						break;
					}

					// 通道复位
					resetPreviewButtons();
					speedText.setText("0.0KB/S");
					// The slot count is set before the page size is computed, which is the reverse
					// of the backward branch. Neither value depends on the other.
					multiWinLayout.setViewCount(splitCount);
					// The page holds the channels after curIndex, capped by the page size. With
					// maxWd 10, curIndex 7 and page 4, min(2, 4) gives 2 windows, for channels 8
					// and 9.
					_split = Math.min(maxWd - (curIndex + 1), lOrR_split);
					windows = new RealPlayPresenter[_split];
					for (int i = 0; i < _split; i++) {
						// The offset curIndex + i + 1 starts the page on the channel right after
						// the flung window.
						windows[i] = createPresenter(devIds[curIndex + i + 1], devTypes[curIndex + i + 1], curIndex + i + 1, -1);
						if (channelIds != null && channelIds.length == devIds.length) {
							windows[i].setPlayChannel(channelIds[curIndex + i + 1]);
							windows[i].getCheckButton().setNormalBg(com.app.fxw.R.drawable.ic_chn_state_sleep);
							windows[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));
						}

						if (channelStatus != null && i < channelStatus.length){
							windows[i].setDisplayState(channelStatus[curIndex + i + 1]);
							updateChannelStatus(curIndex + i + 1, channelStatus[curIndex + i + 1]);
						}
					}

					multiWinLayout.bindPlayers(windows);

					// 选中某一个窗口
					multiWinLayout.setSelected(0);
					updateOtherWindows(-1);
					resetSplitSelection();
					break;
			}
		}
	};

	/**
	 * Static accessors return the live field values. Arrays and maps come back as the same
	 * objects, not copies, so changes made by a caller show up in the activity. No null or bounds
	 * checks are made.
	 */
	public static boolean[] getChannelPlayingFlags(WbsMonitorActivity activity) {
		return activity.channelPlayingFlags;
	}

	public static RecyclerView getRecyclerView(WbsMonitorActivity activity) {
		return activity.recyclerView;
	}

	public static SplitGridAdapter getAlertHelper(WbsMonitorActivity activity) {
		return activity.alertHelper;
	}

	public static HashMap getCheckedMap(WbsMonitorActivity activity) {
		return activity.checkedMap;
	}

	public static Handler getUiHandler(WbsMonitorActivity activity) {
		return activity.handler;
	}

	public static String getTag() {
		return TAG;
	}

	public static ButtonCheck getFishEyeButton(WbsMonitorActivity activity) {
		return activity.btnFishEye;
	}

	public static RealPlayPresenter[] getWindows(WbsMonitorActivity activity) {
		return activity.windows;
	}

	public static ButtonCheck getSoundButton(WbsMonitorActivity activity) {
		return activity.btnSound;
	}

	/**
	 * The static setters return the value they assign, so a caller can store and use it in one
	 * expression.
	 */
	public static RealPlayPresenter[] setWindows(WbsMonitorActivity activity, RealPlayPresenter[] windows) {
		activity.windows = windows;
		return windows;
	}

	public static ButtonCheck getSnapshotButton(WbsMonitorActivity activity) {
		return activity.btnSnapshot;
	}

	public static String[] getDevIds(WbsMonitorActivity activity) {
		return activity.devIds;
	}

	public static MultiWinLayout getMultiWinLayout(WbsMonitorActivity activity) {
		return activity.multiWinLayout;
	}

	public static AbilityManager getChannelPlayer(WbsMonitorActivity activity) {
		return activity.channelPlayer;
	}

	public static String setSn(WbsMonitorActivity activity, String sn) {
		activity.sn = sn;
		return sn;
	}

	public static int getCurrentWinIndex(WbsMonitorActivity activity) {
		return activity.currentWinIndex;
	}

	public static int getSelectedChannel(WbsMonitorActivity activity) {
		return activity.selectedChannel;
	}

	public static AlarmConfigRequester getAlarmConfig(WbsMonitorActivity activity) {
		return activity.alarmConfig;
	}

	public static ExtraSpinner getChannelSpinner(WbsMonitorActivity activity) {
		return activity.channelSpinner;
	}

	public static SplitRelativeLayout getSplitLayout(WbsMonitorActivity activity) {
		return activity.splitLayout;
	}

	public static ButtonCheck getTalkButton(WbsMonitorActivity activity) {
		return activity.btnTalk;
	}

	public static void callSendIntelAlarmCtrl(WbsMonitorActivity activity, boolean enable) {
		activity.sendIntelAlarmCtrl(enable);
	}

	public static TipView getTipView(WbsMonitorActivity activity) {
		return activity.tipView;
	}

	public static PtzControlSession getAlarmPopup(WbsMonitorActivity activity) {
		return activity.alarmPopup;
	}

	public static ButtonCheck getPtzButton(WbsMonitorActivity activity) {
		return activity.btnPtz;
	}

	public static CheckBox getSecondCheckBox(WbsMonitorActivity activity) {
		return activity.secondCheckBox;
	}

	public static TipView getRightTipView(WbsMonitorActivity activity) {
		return activity.rightTipView;
	}

	public static ButtonCheck getAlarmButton(WbsMonitorActivity activity) {
		return activity.alarmButton;
	}

	public static int[] getChannelStatus(WbsMonitorActivity activity) {
		return activity.channelStatus;
	}

	public static LinearLayout getNoticeLayout(WbsMonitorActivity activity) {
		return activity.noticeLayout;
	}

	public static String getCurrentSn(WbsMonitorActivity activity) {
		return activity.currentSn;
	}

	public static int[] getChannelIds(WbsMonitorActivity activity) {
		return activity.channelIds;
	}

	/**
	 * openActivityFromTop, openActivityFromBottom and openActivityFromPopup all call openActivity
	 * with the class unchanged. They differ only in name.
	 */
	public static void openActivityFromTop(WbsMonitorActivity activity, Class cls) {
		activity.openActivity(cls);
	}

	public static CheckBox getCheckAll(WbsMonitorActivity activity) {
		return activity.checkAll;
	}

	public static void openActivityFromBottom(WbsMonitorActivity activity, Class cls) {
		activity.openActivity(cls);
	}

	public static XMScaleSeekBar getScaleSeekBar(WbsMonitorActivity activity) {
		return activity.scaleSeekBar;
	}

	public static OrientationHelper getOrientationHelper(WbsMonitorActivity activity) {
		return activity.orientationHelper;
	}

	public static void openActivityFromPopup(WbsMonitorActivity activity, Class cls) {
		activity.openActivity(cls);
	}

	public static int setLastFishMode(WbsMonitorActivity activity, int lastFishMode) {
		activity.lastFishMode = lastFishMode;
		return lastFishMode;
	}

	public static TextView getDisplayModeText(WbsMonitorActivity activity) {
		return activity.displayModeText;
	}

	public static void callRefreshViews(WbsMonitorActivity activity) {
		activity.refreshSplitViews();
	}

	public static RingProgressView getProgressRing(WbsMonitorActivity activity) {
		return activity.progressRing;
	}

	public static OPMultiChannelSplit getMultiChannelSplit(WbsMonitorActivity activity) {
		return activity.multiChannelSplit;
	}

	public static CustomPopup getControlsPopup(WbsMonitorActivity activity) {
		return activity.controlsPopup;
	}

	public static TextView getSpeedText(WbsMonitorActivity activity) {
		return activity.speedText;
	}

	public static void callUpdateChannelStatus(WbsMonitorActivity activity, int index, int status) {
		activity.updateChannelStatus(index, status);
	}

	public static SplitGridAdapter getAlarmHandler(WbsMonitorActivity activity) {
		return activity.alarmHandler;
	}

	public static boolean isSplitMode(WbsMonitorActivity activity) {
		return activity.splitMode;
	}

	public static void callSplitWindow(WbsMonitorActivity activity, int count, int columns, int start) {
		activity.splitWindow(count, columns, start);
	}

	/**
	 * Acts only in single-window view. If DataCenter reports permission to modify config for sn,
	 * openNotPreview is called; otherwise the activity finishes.
	 */
	private void openChannelOrFinish(String sn, View v) {
		if (splitCount > 1){
			return;
		}
		if (DataCenter.getInstance().hasModifyConfigPermission(sn)){
			openNotPreview(sn);
		} else {
			finish();
		}
	}

	public static WbsMonitorBottomFragment getBottomFragment(WbsMonitorActivity activity) {
		return activity.bottomFragment;
	}

	private void dismissSplitSelect(View v) {
		controlsPopup.dismiss();
	}

	public static ButtonCheck getRecordButton(WbsMonitorActivity activity) {
		return activity.btnRecord;
	}

	/**
	 * In split mode this collapses to one window through splitWindow(1, 1, 0). Otherwise it calls
	 * switchToSingleView. The popup is dismissed in both cases.
	 */
	private void onSplitToggleClick(View v) {
		if (splitMode) {
			splitWindow(1, 1, 0);
		} else {
			switchToSingleView();
		}
		controlsPopup.dismiss();
	}

	public static void callResetPreviewButtons(WbsMonitorActivity activity) {
		activity.resetPreviewButtons();
	}

	/**
	 * Turns the alarm controls off: clears secondCheckBox, sets the alarm button value to 0, sends
	 * sendIntelAlarmCtrl(false) and stops alarmPopup.
	 */
	private void onResetClick(View v) {
		secondCheckBox.setChecked(false);
		alarmButton.setBtnValue(0);
		sendIntelAlarmCtrl(false);
		alarmPopup.stop();
		// A null token removes every pending callback and message on looperHandler, so delayed
		// alarm work posted there cannot run after the reset.
		looperHandler.removeCallbacksAndMessages(null);
	}

	public static int getSplitCount(WbsMonitorActivity activity) {
		return activity.splitCount;
	}

	/**
	 * Builds an OPRemoteCtrl request whose inner object has Type IOTCtrl.IOTAlarm and Action
	 * OnceClear. It sends the request as bytes through FunSDK.DevCmdGeneral with the login handle
	 * and device id, then clears the alarm for sn in alarmManager.
	 */
	private void sendClearAlarm(String sn, View v) {
		try {
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("SessionId", "0x000001");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Type", "IOTCtrl.IOTAlarm");
			jsonObject.put("Action", "OnceClear");
			jsonObject2.put("OPRemoteCtrl", jsonObject);
			jsonObject2.put("Name", "OPRemoteCtrl");
			// getBytes uses the platform default charset. The device command is issued before the
			// local clear.
			FunSDK.DevCmdGeneral(getUserId(), getDevId(), 4000, "OPRemoteCtrl", -1,
					4096, jsonObject2.toString().getBytes(), 8000, 100);
			alarmManager.getIotEvents(sn).clear();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static int setSplitCount(WbsMonitorActivity activity, int splitCount) {
		activity.splitCount = splitCount;
		return splitCount;
	}

	public static int[] getDevTypes(WbsMonitorActivity activity) {
		return activity.devTypes;
	}

	/**
	 * Passes the channel through unchanged. The fling code always passes -1 here.
	 */
	public static RealPlayPresenter callBuildChannelWindow(WbsMonitorActivity activity, String devId, int devType,
			int index, int channel) {
		return activity.createPresenter(devId, devType, index, channel);
	}

	public static void callUpdateOtherWindows(WbsMonitorActivity activity, int position) {
		activity.updateOtherWindows(position);
	}

	public static boolean[] getChannelPendingFlags(WbsMonitorActivity activity) {
		return activity.channelPendingFlags;
	}

	public static void callResetSplitSelection(WbsMonitorActivity activity) {
		activity.resetSplitSelection();
	}

	public static boolean isBusy(WbsMonitorActivity activity) {
		return activity.busy;
	}

	/**
	 * busy is read and written only through isBusy and setBusy, so all coordination on it happens
	 * in the callers.
	 */
	public static boolean setBusy(WbsMonitorActivity activity, boolean busy) {
		activity.busy = busy;
		return busy;
	}

	public static void callRefreshLayout(WbsMonitorActivity activity) {
		activity.refreshLayout();
	}

	public static void callStopAllPlay(WbsMonitorActivity activity) {
		activity.resetWindows();
	}

    /**
     * Static entry point that just forwards to the instance `refreshWindow` for the given window
     * index.
     */
    public static void refreshWindowStatic(WbsMonitorActivity activity, int index) {
        activity.refreshWindow(index);
    }
    public LinearLayout bottomLayout2;
    public LinearLayout bottomLayout3;
    public ButtonCheck btnRecord2, audioButton3, muteButton;                                     /* < 多窗口播放 @code */
    public FrameLayout windowContainer;
    public TextView noticeText;
    public ImageView iconView;
    public View oneWndView;
    /**
     * Five signal icons from none to strong; a signal level 0 to 4 indexes this array directly.
     */
    public int[] wifiIconRes = {
            R.drawable.device_wifi_none,
            R.drawable.device_wifi_weak_more,
            R.drawable.device_wifi_weak,
            R.drawable.device_wifi_general,
            R.drawable.device_wifi_strong};
    /**
     * Device id to window index, rebuilt by `buildWindowIndexMap`.
     */
    public Map<String, Integer> channelIdMap;                                  /* < 设备Id窗口索引映射 @code */
    public XTitleBar secondTitleBar;
    public RingProgressView secondProgressRing;
    public AlertDialog dialog;
    public PageAdapter alarmHelper;
    public AnimationHelper animator;
    public FishEyePlayer fishEyePlayer;

    /**
     * The PTZ pad of a camera with tours: the selected channel's camera turns in the direction
     * (channel) until checked (released) stops it.
     */
    @Override
    public void setChannelState(int channel, boolean checked) {
        bottomFragment.deviceInfo.ptzControl(channel, checked);
    }


    /**
     * 创建设备在窗口中的索引表
     */
    public final void buildWindowIndexMap() {
        // A fresh map replaces the old one. A null `devIds` leaves it empty, and a duplicate id
        // keeps the last index because `put` overwrites.
        channelIdMap = new HashMap<>();
        if (devIds != null) {
            for (int i = 0; i < devIds.length; i++) {
                channelIdMap.put(devIds[i], i);
            }
        }
    }

    /**
     * 更新底部fragment
     */
    public final void updateBottomFragmentState() {
        // The selected window's device permission decides the second argument, so users without
        // modify rights get `false`; with no fragment attached nothing changes.
        if (!DataCenter.getInstance().hasModifyConfigPermission(devIds[multiWinLayout.getSelectedId()])) {
            if (bottomFragment != null) {
                bottomFragment.onChannelVisibilityChanged(windows[multiWinLayout.getSelectedId()].getChannelState(), false);
            }
        } else {
            if (bottomFragment != null) {
                bottomFragment.onChannelVisibilityChanged(windows[multiWinLayout.getSelectedId()].getChannelState(), true);
            }
        }
    }

    @Override
    public void showWaitDialog() {
        LoadingDialog.getInstance(this).show();
    }

    public void onChannelSelected(int pos) {
        // The first window's channel is captured before anything changes so the fisheye step at
        // the end can compare old and new channels.
        int channel = windows[0].getChannelState();
        registerDevices();
        // When the first window's play handle status equals 13, it takes the lost-connection path
        // and skips the alarm level and title update; the steps after this branch still run.
        if (windows[0].getPlayHandleStatus() == 13) {
            windows[0].onPlayLostConnection();
        } else {
            // An out-of-range position falls back to the first entry, so `channelList` must not be
            // empty here.
            if (pos <= channelList.size() - 1 && pos >= 0) {
                DataCenter.getInstance().setAlarmLevel((channelList.get(pos)));
            } else {
                DataCenter.getInstance().setAlarmLevel((channelList.get(0)));
            }
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getDeviceId());
            if (info != null) {
                // The title shows the channel one-based: an alarm level of 0 shows as channel 1
                // after the device name.
                titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getAlarmLevel() + 1) + ")");
                secondTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getAlarmLevel() + 1) + ")");
            }
        }
        // The fragment, the selected window's channel and `loadDevice` all read the alarm level
        // just set above, so this order follows the update.
        bottomFragment.updateDevice(DataCenter.getInstance().getDeviceId(), DataCenter.getInstance().getAlarmLevel());
        windows[multiWinLayout.getSelectedId()].setPlayChannel(DataCenter.getInstance().getAlarmLevel());
        loadDevice(DataCenter.getInstance().getDeviceId());
        // 下拉选择通道时，切换鱼眼 动画和视图
        if (channel == DataCenter.getInstance().getAlarmLevel()) {
            if (animator.isShown()) {
                animator.hide();
            } else {
                animator.show();
            }
            fishEyeView.reset();
        }
    }

    /**
     * 设置窗口的WiFi信号图标
     *
     * @param pos 信号等级
     * @param wnd 窗口
     */
    public final void setWindowWifiIcon(int pos, RealPlayPresenter wnd) {
        // A level outside 0..4 or a null window is ignored; for example, 4 sets the strong icon
        // and 5 does nothing.
        if (pos >= 0 && pos < wifiIconRes.length && wnd != null) {
            wnd.setWifiSignalIcon(wifiIconRes[pos]);
        }
    }

    /**
     * Hides the notice layout; `showSyncNotice` schedules it five seconds after
     * each notice.
     */
    public Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            getNoticeLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
        }
    };

    /**
     * 设置截屏的显示。
     */
    public final void showSyncNotice(boolean hasRecord, String path, String fileName) {
        // With a path, the thumbnail frame shows, the play overlay appears only when `hasRecord`
        // is set, the image loads, and the file is handed to `uploadWithCloudCheck`. A null path
        // only shows the frame.
        if (path != null) {
            //显示小图标
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, hasRecord ? View.VISIBLE : View.GONE);
            ImageUtils.loadImage(this, iconView, path);
            UploadManager.INSTANCE.uploadWithCloudCheck(this, hasRecord, new File(path));
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }

        // The text depends on `CloudMemberData.canUpload(path)` and is chosen even when the path
        // is null.
        String text = FunSDK.TS(CloudMemberData.canUpload(path) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud");
        noticeText.setText(text);
        noticeLayout.setVisibility(View.VISIBLE);
        // 默认5秒后消失
        mainHandler.removeCallbacks(hideLoadingRunnable);
        mainHandler.postDelayed(hideLoadingRunnable, 5 * 1000);
    }

    @Override
    public void clearChannel() {
        // Clearing a channel here only resets the panorama view.
        panoramaView.reset();
    }

    public final void showPreviewTips(String sn) {
        // A null serial shows nothing; otherwise the confirm action passes the serial and the
        // clicked view to `openChannelOrFinish`.
        if (sn == null) {
            return;
        }
        DialogHelper.showTipDialog(this,
                String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), MaskUtils.maskMiddle(sn)),
                view -> openChannelOrFinish(sn, view), false);
    }
    /**
     * Cleared and refilled by splitWindow with exactly the channels sent to the device, in window
     * order.
     */
    public List<Integer> channelList = new ArrayList<Integer>();    /* < 集合List 存放integer @code */

    /**
     * Extra 即 放大图
     */
    public final void showExtraLayout() {
        // Does nothing unless the zoom controller reports at least one zoom; audio and sound
        // buttons are hidden while the extra layout is shown.
        if (zoomController.getZoomCount() > 0) {
            setViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
            setViewVisibility(R.id.iv_show_pip, View.GONE);
            updateExtraLayoutSize();
            btnAudio.setVisibility(View.GONE);
            btnSound.setVisibility(View.GONE);
            // A zoom index of -1 means no zoom is selected, so the spinner falls back to entry 0.
            if (zoomController.getZoomIndex() != -1) {
                channelSpinner.setValue(zoomController.getZoomIndex());
            } else {
                channelSpinner.setValue(0);
            }
            // The fisheye player is reset before detection and the overlay are turned on.
            fishEyePlayer.reset();
            fishEyePlayer.setDetectionEnabled(true);
            fishEyePlayer.setOverlayShown(true);
        }
    }


    /**
     * Handles two result types: a `ChannelSystemFunction` or a `SystemFunctionBean`. It attaches
     * light controllers to the matching window and refreshes the selected one, and it always
     * returns `false`.
     */
    @Override
    public boolean onAbilityResult(String devId, int chnId, Object obj,
                                          boolean success) {
        // A failed result refreshes the fragment layout, but the object is still examined below.
        if (bottomFragment != null && !success) {
            bottomFragment.refreshLayout();/*刷新UI*/
        }
        if (obj instanceof ChannelSystemFunction) {
            ChannelSystemFunction support = (ChannelSystemFunction) obj;
            // White-light support plus modify permission installs a controller on the first window
            // whose device and channel match. It uses the double-light panel when the ability
            // check passes and replaces any existing controller.
            if (support.isSupport("SupportCameraWhiteLight", chnId) && DataCenter.getInstance()
                    .hasModifyConfigPermission(devId)) {
                boolean isDoubleSwitch = this.channelPlayer.checkAbility(devId, chnId, "SupportDoubleLightBoxCamera", true);
                for (RealPlayPresenter panel : this.windows) {
                    if (devId.equals(panel.getDeviceId()) && chnId == panel.getChannelState()) {
                        if (isDoubleSwitch) {
                            panel.setLightController(new DoubleLightBoxCameraPanel(this, panel.getDeviceId()));
                        } else {
                            panel.setLightController(new BaseConfigPanel(this, panel.getDeviceId()));
                        }
                        break;
                    }
                }
                refreshWindow(multiWinLayout.getSelectedId());
            } else if (support.isSupport("IntellAlertAlarm", chnId) && DataCenter.getInstance()
                    .hasModifyConfigPermission(devId)) {
                for (RealPlayPresenter panel : this.windows) {
                    if (devId.equals(panel.getDeviceId()) && chnId == panel.getChannelState()) {
                        if (panel.getLightController() == null) {
                            panel.setLightController(new BaseConfigPanel(this, panel.getDeviceId(), false));
                            break;
                        }
                    }
                }
                refreshWindow(multiWinLayout.getSelectedId());
            }
        } else if (obj instanceof SystemFunctionBean) {
            // Without modify permission on the selected device, the alarm toggle controls are
            // hidden and the fragment is told the channel's extras are not visible.
            if (!DataCenter.getInstance().hasModifyConfigPermission(devIds[multiWinLayout.getSelectedId()])) {
                secondCheckBox.setVisibility(View.GONE);
                alarmButton.setVisibility(View.GONE);
                if (bottomFragment != null) {
                    bottomFragment.onChannelVisibilityChanged(windows[multiWinLayout.getSelectedId()].getChannelState(), false);
                }
            } else {
                SystemFunctionBean support = (SystemFunctionBean) obj;
                if (chnId == DataCenter.getInstance().getCurChnId() && support.OtherFunction.SupportLowLuxMode) { // the selected channel's low light, as the live view's fetchLowLuxConfig reads it
                    FunSDK.DevGetConfigByJson(getUserId(), devId, "Camera.ParamEx", 1024, chnId, 8000, 0);
                }
                // A device-level result (`chnId` -1) triggers this only while no alert bean is
                // loaded. It requests the alert config for the current device and channel and
                // shows the unchecked toggle and alarm button. The popup is created and shown just
                // once, because it stays non-null afterwards.
                if (chnId == -1 && intelliAlertAlarm == null && support.AlarmFunction.ManuIntellAlertAlarm) {
                    FunSDK.DevGetConfigByJson(getUserId(),
                            getDevId(),
                            "Alarm.IntellAlertAlarm",
                            1024,
                            -1,
                            8000,
                            0);
                    secondCheckBox.setVisibility(View.VISIBLE);
                    secondCheckBox.setChecked(false);
                    alarmButton.setVisibility(View.VISIBLE);
                    if (alarmPopup == null) {
                        alarmPopup = new PtzControlSession(this);
                        alarmPopup.setCancelable(false)
                                .setOnButtonClick(v -> onResetClick(v));
                        alarmPopup.show();
                    }
                }
                // Per-channel lens abilities are stored under the name followed by device id and
                // channel, e.g. `MultiLensTwoSensor` + "abc" + 0 becomes key
                // "MultiLensTwoSensorabc0".
                if (chnId >= 0) {
                    PreferenceHelper.getInstance(this).putBoolean("MultiLensTwoSensor" + devId + chnId, support.OtherFunction.MultiLensTwoSensor);
                    PreferenceHelper.getInstance(this).putBoolean("MultiLensThreeSensor" + devId + chnId, support.OtherFunction.MultiLensThreeSensor);
                    PreferenceHelper.getInstance(this).putBoolean("SupportScaleTwoLens" + devId + chnId, support.OtherFunction.SupportScaleTwoLens);
                    PreferenceHelper.getInstance(this).putBoolean("SupportScaleThreeLens" + devId + chnId, support.OtherFunction.SupportScaleThreeLens);
                    RealPlayPresenter currentPlayer = null;
                    // Picks the first matching window that still has no light controller; windows
                    // that already have one are never replaced here.
                    for (RealPlayPresenter panel : this.windows) {
                        if (devId.equals(panel.getDeviceId()) && chnId == panel.getChannelState()) {
                            if (panel.getLightController() == null) {
                                currentPlayer = panel;
                                break;
                            }
                        }
                    }
                    if (currentPlayer != null) {
                        // Priority is double light, then white light, then the 4G light switch;
                        // with none of these, no controller is set and no refresh happens.
                        if (support.OtherFunction.SupportDoubleLightBoxCamera) {
                            currentPlayer.setLightController(new DoubleLightBoxCameraPanel(this, currentPlayer.getDeviceId()));
                            refreshWindow(multiWinLayout.getSelectedId());
                        } else if (support.OtherFunction.SupportCameraWhiteLight) {
                            currentPlayer.setLightController(new BaseConfigPanel(this, currentPlayer.getDeviceId()));
                            refreshWindow(multiWinLayout.getSelectedId());
                        } else if (support.OtherFunction.LP4GSupportDoubleLightSwitch) {
                            currentPlayer.setLightController(new BaseConfigPanel(this, currentPlayer.getDeviceId(), false));
                            refreshWindow(multiWinLayout.getSelectedId());
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Switches the grid to a single window on the selected window's channel, then rebuilds the
     * fisheye view, title and bottom fragment for that channel.
     */
    public final void switchToSingleView() {                                       /* < 切换单窗口视图 @code */
        // With only one device there is no grid to collapse, so the user gets a toast and nothing
        // else changes.
        if (devIds.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (splitCount == 1) {
            return;
        }
        // The fisheye view is detached before the layout changes and re-added by `addFishEyeView`
        // once the new page is loaded.
        windowContainer.removeView(fishEyeView);
        splitCount = 1;
        // An open intercom panel is closed and the record button cleared, so no talk state carries
        // into the single window.
        if (bottomFragment.isIntercomVisible()) {
            btnRecord2.setBtnValue(0);
            bottomFragment.showFunctionPanel(false);
        }
        // Talk capture is released and the channel read before the buttons reset and the view
        // count changes, because `loadWindowsPage` needs that channel to open the right page.
        windows[multiWinLayout.getSelectedId()].releaseTalkCapture();
        int ch = windows[multiWinLayout.getSelectedId()].getChannelState();
        resetPreviewButtons();
        multiWinLayout.setViewCount(splitCount);
        loadWindowsPage(ch);
        //是否启用VR模式下的双击切换
        for (PlayerBase wnd : windows) {
            if (splitCount == 4) {
                wnd.setVRDoubleClickEnabled(false);
            } else {
                wnd.setVRDoubleClickEnabled(true);
            }
        }
        addFishEyeView();
        updateOtherWindows(-1);
        updateSplitIcon(splitCount);
        if (busy) {
            enterFullscreen();
        }
        // Both arrays are indexed by the selected window's channel state, not by the window index.
        bottomFragment.updateDevice(devIds[windows[multiWinLayout.getSelectedId()].getChannelState()], channelIds[windows[multiWinLayout.getSelectedId()].getChannelState()]);
        refreshLayout();
        /*************设置多窗口头部显示*************/
        updateDeviceTitle(multiWinLayout.getSelectedId());
        refreshWindow(multiWinLayout.getSelectedId());

        // The page strip shows only in 4-window mode with more than one page.
        if (splitCount == 4 && channelPendingFlags != null && channelPendingFlags.length > 1) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the page flags so that only the page holding the current channel is selected.
     */
    public final void resetSplitSelection() {
        // Does nothing while the flags are null, so they must have been allocated earlier.
        if (channelPendingFlags != null) {
            Arrays.fill(channelPendingFlags, false);
            int splitNumber = splitCount;
            int splitChannel = 0;
            // A combined split counts as one window per page. Otherwise, the first split channel
            // is used in split mode, or the first window's channel outside it.
            if (splitMode) {
                if (splitLayout.isCombined()) {
                    splitNumber = 1;
                }
                if (multiChannelSplit != null && multiChannelSplit.getSplitChannel().length > 0) {
                    splitChannel = multiChannelSplit.getSplitChannel()[0];
                }
            } else {
                splitChannel = windows[0].getChannelState();
            }

            // The page count rounds up: 10 devices at 4 per page gives 10/4 = 2 with remainder 2,
            // so 3 pages. Channel 9 then marks page 9/4 = 2.
            int number = (devIds.length / splitNumber);
            if ((devIds.length % splitNumber) == 0) {
                channelPendingFlags = new boolean[number];
            } else {
                channelPendingFlags = new boolean[number + 1];
            }
            int index = splitChannel / splitNumber;
            // A channel beyond the last page leaves every flag false.
            if (index < channelPendingFlags.length) {
                channelPendingFlags[index] = true;
            }
            if (alarmHelper != null) {
                alarmHelper.setSelections(channelPendingFlags);
            }
        }
    }

    /**
     * Turns the alert on, then schedules the UI reset after `Duration` seconds from the bean, or
     * 10 s without one; a `Duration` of 30 gives 30000 ms. `alarmPopup` must be non-null, as only
     * `onDeviceFunctionResult` creates it.
     */
    public final void startAlarmTimer() {
        sendIntelAlarmCtrl(true);
        int duration = intelliAlertAlarm != null ? intelliAlertAlarm.Duration * 1000 : 10 * 1000;
        alarmPopup.hide();
        // When the delay ends: playback state off, cloud player shown, mute unchecked and sensor
        // button cleared. The runnable is not kept in a field.
        looperHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callSendIntelAlarmCtrl(WbsMonitorActivity.this, false);
                getAlarmPopup(WbsMonitorActivity.this).show();
                getSecondCheckBox(WbsMonitorActivity.this).setChecked(false);
                getAlarmButton(WbsMonitorActivity.this).setBtnValue(0);
            }
        }, duration);
        // The alarm button shows the active value immediately, before the delayed reset runs.
        alarmButton.setBtnValue(1);
    }

    /**
     * Indexes at or beyond the device count are ignored, and any exception is printed rather than
     * passed on.
     */
    public final void refreshWindow(int currentWndId) {
        if (currentWndId >= devIds.length) {
            return;
        }
        try {
            // A window with a light controller gets a permission-based fragment update and a light
            // tip; one without tells the fragment its extras are hidden.
            if (windows[currentWndId].getLightController() != null) {
                updateBottomFragmentState();
                updateLightButtonTip(currentWndId);
            } else {
                if (bottomFragment != null) {
                    bottomFragment.onChannelVisibilityChanged(windows[currentWndId].getChannelState(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stopWindowPreview(int pos) {
        // Rings are hidden and loading cleared only when stopping returns null or the window is no
        // longer recording; otherwise the recording UI stays up.
        windows[pos].releaseTalkCapture();
        if (windows[pos].stopRecording() == null || !windows[pos].isRecording()) {
            progressRing.reset();
            secondProgressRing.reset();
            windows[pos].setRecordPreview(false);
        }
    }

    public final void showControlsPopup() {
        // The popup is built once with the split selection view and reused on later calls.
        if (controlsPopup == null) {
            controlsPopup = new CustomPopup.Builder(this)
                    .setContentView(createSplitWndSelectView())
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .build();
        }
        if (controlsPopup != null) {
            if (alarmHandler != null) {
                alarmHandler.setCurrentIndex(windows[multiWinLayout.getSelectedId()].getChannelState());
                // Highlights follow `windowCount` in split mode and `splitCount` otherwise: 4
                // lights the half option, 9 the full option and 1 the single-window view.
                if (splitMode) {
                    alarmHandler.setHalfHighlight(windowCount == 4);
                } else {
                    alarmHandler.setHalfHighlight(splitCount == 4);
                }
            }
            if (alertHelper != null) {
                alertHelper.setCurrentIndex(windows[multiWinLayout.getSelectedId()].getChannelState());
                if (splitMode) {
                    alertHelper.setFullHighlight(windowCount == 9);
                } else {
                    alertHelper.setFullHighlight(splitCount == 9);
                }
            }
            if (oneWndView != null) {
                if (splitMode) {
                    oneWndView.setSelected(windowCount == 1);
                } else {
                    oneWndView.setSelected(splitCount == 1);
                }
            }

            if (busy) { /* < 全屏模式点击下拉 @code */
                // Height steps with groups of 16 channels: 16 channels gives 1 and 170 dp, 40
                // gives 2 and 220 dp, and 64 or more gives 320 dp.
                int size = channelIds.length / 16;
                int height;
                if (size <= 1) {
                    height = AppUtils.dp2px(this, 170.0F);
                } else if (size <= 2) {
                    height = AppUtils.dp2px(this, 220.0F);
                } else if (size <= 3) {
                    height = AppUtils.dp2px(this, 270.0F);
                } else {
                    height = AppUtils.dp2px(this, 320.0F);
                }

                controlsPopup.setHeight(height);

                LinearLayout linearLayout = findViewById(R.id.monitor_controls_layout_scr);
                // Offsets are computed from the full-screen layout's width and bottom padding, and
                // the popup is set to full screen width before showing.
                int xOff = (linearLayout.getWidth() - screenWidth) / 2;
                int yOff = (linearLayout.getPaddingBottom() - screenWidth - height) / 2;
                controlsPopup.setWidth(screenWidth);
                controlsPopup.showAsDropDown(linearLayout, xOff, yOff);
                colorButton.setVisibility(View.GONE); /*取消按钮隐藏*/
            } else {
                LinearLayout linearLayout = findViewById(R.id.monitor_controls_layout);
                // Outside full screen, the popup fills the height left after the title, controls,
                // video, bottom bar and controls row, less 10 px. A fragment panel view, when
                // present, sets the height instead.
                int height = screenHeight - titleBar.getHeight() - controlLayout.getHeight() - windowContainer.getHeight()
                        - bottomLayout3.getHeight() - linearLayout.getHeight() - 10;
                if (bottomFragment.getView() != null) {
                    height = bottomFragment.getView().getHeight() - 10;
                }

                controlsPopup.setHeight(height);
                controlsPopup.setWidth(screenWidth);
                controlsPopup.showAsDropDown(linearLayout, 0, 10);
                colorButton.setVisibility(View.VISIBLE); /*可见按钮*/
            }
        }
    }

    /**
     * The zoom window takes 40% by 22.5% of one screen dimension, a 16:9 box; for 1080 px that is
     * 432 × 243.
     */
    public final void updateExtraLayoutSize() {                           /* < 调整放大窗口大小 @code */
        ViewGroup frameLayout = findViewById(R.id.fl_extra_layout);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scaleSeekBar.getLayoutParams();
        if (busy) {  /*全屏模式放大窗口*/
            // Full screen measures from `screenHeight`, and the seek bar gets a 20 dp bottom
            // margin; otherwise from `screenWidth` with no margin.
            layoutParams.width = (int) (screenHeight * 0.4);
            layoutParams.height = (int) (screenHeight * 0.225);
            params.setMargins(0, 0, 0, AppUtils.dp2px(this, 20.0F));
        } else {
            layoutParams.width = (int) (screenWidth * 0.4);
            layoutParams.height = (int) (screenWidth * 0.225);
            params.setMargins(0, 0, 0, 0);
        }
    }


    /**
     * Takes a snapshot of the selected window and shows the loading dialog when the snapshot call
     * returns non-null.
     */
    @Override
    public void showFrame() {
        // An empty device id on the selected window stops the snapshot early.
        if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
            return;
        }
        // In split mode, snapshots need the combined layout; otherwise a tip is shown and nothing
        // is captured.
        if (splitMode && splitLayout != null && !splitLayout.isCombined()) {
            ToastUtil.showThrottledToast(FunSDK.TS("TR_Combined_Codec_Preview_Disable"));
            return;
        }
        if (windows[multiWinLayout.getSelectedId()].snapshot(MyApplication.getSnapshotDirFor(devIds[multiWinLayout.getSelectedId()])) != null) {
            showWaitDialog();
        }
    }

    @Override
    public void onTimeSet(int h, int h1, boolean enabled) {
        // The dialog is shown under the tag mNumberPickDialog and then given the two values and
        // the flag; nothing happens while the dialog is added.
        if (!numberPickDialog.isAdded()) {
            numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            numberPickDialog.setTime(h, h1, enabled);
        }
    }

    @Override
    public void hideFrame() {
        // Button value 1 marks the matching panel as open and 0 as closed, so each toggle button
        // stays in step with the bottom fragment whenever a panel opens or closes.
        if (bottomFragment.isIntercomVisible()) {
            btnRecord.setBtnValue(1);
        } else {
            btnRecord.setBtnValue(0);
        }

        if (bottomFragment.isPtzPanelVisible()) {
            btnRecord2.setBtnValue(1);
        } else {
            btnRecord2.setBtnValue(0);
        }
        // Opening the light panel clears checkAll; closing it leaves checkAll as it was.
        if (bottomFragment.isLightPanelVisible()) {
            checkAll.setChecked(false);
        }
    }    // 判断是否在全屏状态.
    public boolean hasTip = false;
    public int currentPageIndex = 0;    // 非全屏时的缩放参考宽度
    public int focusIndex = 0;     // 通道号数组
    public AVEncMultiChannelEncode encodeConfig;
    public ButtonCheck btnSplitOne, btnSplitFour;
    public ImageView settingsIcon;
    public ImageView panoramaIcon;     // 全景切换按钮.
    public ImageView imageView;
    /**
     * Bound used by onChannelSelected to wrap an out-of-range channel back into range; a
     * single-channel selection resets it to windowCount.
     */
    public int maxWindowCount;
    /**
     * Keyed by device id joined with the channel number; while the map itself is null,
     * updateWindowAlarm uses the fish-eye check instead.
     */
    public Map<String, Boolean> alarmStates;

    /**
     * 根据窗口对应设备的权限刷新标题栏及按钮
     */
    public final void updateDeviceTitle(int index) {
        // Returns early when index reaches devIds' length. The device is then found in devIds at
        // the position given by the window's channel state, and any exception from these lookups
        // is printed instead of propagating.
        if (index >= devIds.length) {
            return;
        }
        try {
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devIds[windows[index].getChannelState()]);
            if (info != null) {
                ImageView rightBtn = titleBar.getRightBtn();
                boolean hasPermissionModifyConfig = info.hasPermissionModifyConfig();
                // Without config-modify permission, the right buttons on both title bars become
                // GONE, while settingsIcon only becomes INVISIBLE and so keeps its layout space.
                rightBtn.setVisibility(!hasPermissionModifyConfig ? View.GONE : View.VISIBLE);
                secondTitleBar.getRightBtn().setVisibility(!info.hasPermissionModifyConfig() ? View.GONE : View.VISIBLE);
                settingsIcon.setVisibility(!info.hasPermissionModifyConfig() ? View.INVISIBLE : View.VISIBLE);
                // Channels are shown one-based: a window whose channel state is 0 is titled with
                // channel 1.
                titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (windows[index].getChannelState() + 1) + ")");
                secondTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (windows[index].getChannelState() + 1) + ")");
                if (DeviceModelUtils.isPlatformCode(info.st_7_nType)) {
                    titleBar.setSecondRightIvVisible(!info.hasPermissionModifyConfig() ? View.GONE : View.VISIBLE);
                } else {
                    titleBar.setSecondRightIvVisible(View.GONE);
                }
                // btnRecord is only hidden here and is never shown again by this method;
                // refreshLayout sets it visible when the selected device has intercom permission.
                if (!DataCenter.getInstance().hasIntercomPermission(info.getSN())) {
                    btnRecord.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void refreshLayout() {
        // A single full-screen window is stretched to the full screen size and centred
        // horizontally before the zoom offsets are computed.
        if (splitCount == 1 && busy) {
            int h = AppUtils.getScreenHeight(this);
            int w = AppUtils.getScreenWidth(this);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) splitLayout.getLayoutParams();
            param.height = h;
            param.width = w;
            param.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            splitLayout.setLayoutParams(param);
        }
        // 设置放大缩小时的放大参考值.
        int w = busy ? AppUtils.getScreenWidth(this) : currentPageIndex;
        int h = busy ? AppUtils.getScreenHeight(this) : focusIndex;
        // count is windows per row: splitCount 4 gives 2 and 9 gives 3. In full screen at 1080
        // pixels wide with four windows, each window gets a width offset of 1080 / 2 = 540.
        int count = (int) Math.sqrt(splitCount);

        for (int i = 0; i < windows.length; i++) {
            float scale = windows[i].getPlaybackScale();
            int vrtype = windows[i].getVRSoftShapeType();
            // Fish-eye frame data is cached per device id joined with channel number, the same key
            // form alarmStates uses.
            SDK_FishEyeFrame frame = FishEyeCache.getInstance().getFrame(windows[i].getDeviceId() + windows[i].getChannelState());
            boolean is_fisheye2 = frame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) frame).st_1_lensType == 9;
            // For a lens type 9 frame viewed below scale 1 with shape type 24, that shape type is
            // reapplied and the two-lens screen mode is forced to 1 unless it is already 1 or 2.
            if (is_fisheye2 && scale < 1.0F) {
                if (vrtype == 24) {
                    windows[i].setVRSoftShapeType(24);
                    int vr_screens = windows[i].getTwoLensesScreen();
                    if (vr_screens != 1 && vr_screens != 2) {
                        windows[i].setTwoLensesScreen(1);
                    }
                }
            }
            windows[i].setZoomOffset(w / count, h / count);
        }

        // Snapshot and record buttons show only when the selected window's device grants intercom
        // permission; while playing, the bottom fragment must also report the device as playing,
        // and while not playing the permission alone decides.
        boolean ret = DataCenter.getInstance().hasIntercomPermission(windows[multiWinLayout.getSelectedId()].getDeviceId());
        ret = ret && ((isPlaying() && bottomFragment.isDevicePlaying()) || !isPlaying());
        btnSnapshot.setVisibility(ret ? View.VISIBLE : View.GONE);
        btnRecord.setVisibility(ret ? View.VISIBLE : View.GONE);

        if (bottomFragment != null) {
            bottomFragment.updateTalkButton();
        }
    }

    public final void updateWindowAlarm(RealPlayPresenter information) {
        // Null windows, and windows whose isNotBusy() is false, keep their current stream type and
        // buttons.
        if (information == null)
            return;
        if(!information.isNotBusy())
        {
            return;
        }
        String curDevId = information.getDeviceId();
        int stream_type = information.getStreamType();
        // True when this window has the same channel state as the selected window. Only then are
        // the shared audio and sound buttons changed, so other windows switch stream type without
        // touching them.
        boolean  isCurChannelAlarm=((windows[multiWinLayout.getSelectedId()].getChannelState() != information.getChannelState()))?false:true;
        // Without an alarm map, a zero result from isFishEyeDevice in single-window mode selects
        // stream type 0 with buttons at 1; every other case selects stream type 1 with buttons at
        // 0.
        if (alarmStates == null) {
            if (isFishEyeDevice(curDevId, stream_type, information.getChannelState()) == 0 && multiWinLayout.isSingleWindowMode()) {
                if (isCurChannelAlarm) {
                    btnAudio.setBtnValue(1);
                    btnSound.setBtnValue(1);
                }
                information.setStreamType(0);
            } else {
                if (isCurChannelAlarm) {
                    btnAudio.setBtnValue(0);
                    btnSound.setBtnValue(0);
                }
                information.setStreamType(1);
            }
            return;
        }



        // For device id dev and channel 2 the key is dev2; a missing entry counts as no alarm.
        String Key=curDevId + information.getChannelState();
        Boolean playing_alarm = alarmStates.get(Key);

        if (playing_alarm == null) {
            playing_alarm = false;
        }

        // An alarm switches a window to stream type 0 only in single-window mode; in a grid, even
        // alarming windows use stream type 1.
        if (playing_alarm && multiWinLayout.isSingleWindowMode()) {
            if (isCurChannelAlarm) {
                btnAudio.setBtnValue(1);
                btnSound.setBtnValue(1);
            }
            information.setStreamType(0);
        } else {
            if (isCurChannelAlarm) {
                btnAudio.setBtnValue(0);
                btnSound.setBtnValue(0);
            }
            information.setStreamType(1);
        }
    }

    public final void updateOtherWindows(int currentWindowId) {
        // In grid mode, or when there is only one window, every window except currentWindowId is
        // re-evaluated. In single-window mode with several windows, only the selected window is
        // re-evaluated, even if it is currentWindowId.
        if (!multiWinLayout.isSingleWindowMode() || !multiWinLayout.hasMultipleWnds()) {
            for (int i = 0; i < windows.length; i++) {
                if (currentWindowId != i) {
                    updateWindowAlarm(windows[i]);
                }
            }
        } else {
            updateWindowAlarm(windows[multiWinLayout.getSelectedId()]);
        }
    }

    /**
     * 切换通道
     *
     * @param isSingle true:单画面播放所选通道 false:按当前窗口模式重新分割
     * @param channel  所选通道
     */
    public void onChannelSelected(boolean isSingle, int channel) {
        // Listeners are refreshed first so that they match the channels playing before the switch;
        // without a split config nothing else happens.
        registerDevices();
        if (multiChannelSplit == null) return;
        int main_stream = 1;
        // A negative channel, or one below maxWindowCount but past the end of channelList, skips
        // the switch and falls through to reset the alarm level to the first listed channel.
        if (channel >= 0 && (channel >= maxWindowCount || channel <= channelList.size() - 1)) {
            if (channel >= maxWindowCount) {
                // Wraps by repeated subtraction: with maxWindowCount 4, channel 9 becomes 5 and
                // then 1.
                while (channel >= maxWindowCount) {
                    channel -= maxWindowCount;
                }
                if (channel >= 0 && channel < channelList.size()) {
                    DataCenter.getInstance().setAlarmLevel(channelList.get(channel));
                }
            } else {
                DataCenter.getInstance().setAlarmLevel(channelList.get(channel));
            }


            if (isSingle) {
                multiChannelSplit.setSplitChannel(new int[]{channelList.get(channel)});

                splitLayout.setCurrentChn(new int[]{channelList.get(channel)});      //设置当前通道
                maxWindowCount = windowCount;
                // An active recording on the selected window is stopped and both progress rings
                // are halted before the channel changes, so no recording carries over to the new
                // channel.
                if (windows[multiWinLayout.getSelectedId()].isRecording()) {
                    windows[multiWinLayout.getSelectedId()].stopRecording();
                    progressRing.stop();
                    secondProgressRing.stop();
                    windows[multiWinLayout.getSelectedId()].setPreviewEnabled(false);
                }

                // Split type 1, with a channel count equal to the one-entry array's length,
                // describes a single-picture layout; the config is copied into the selected window
                // before it is sent to the device.
                multiChannelSplit.setSplitWinType(1);
                multiChannelSplit.setChannelNumber(multiChannelSplit.getSplitChannel().length);
                setProgressVisible(true);

                windows[multiWinLayout.getSelectedId()].setSplitChannels(multiChannelSplit.getSplitChannel());// 保存数据.
                FunSDK.DevCmdGeneral(getUserId(), devIds[0], 2142,
                        "OPMultiChannelSplit", -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0, 0);

                // Title channel numbers come from the alarm level stored in DataCenter, shown
                // one-based.
                SDBDeviceInfo temp = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getDeviceId());
                if (temp != null) {
                    titleBar.setTitleText(temp.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getAlarmLevel() + 1) + ")");
                    secondTitleBar.setTitleText(temp.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getAlarmLevel() + 1) + ")");
                }
                bottomFragment.updateDevice(DataCenter.getInstance().getDeviceId(), DataCenter.getInstance().getAlarmLevel());

                windows[multiWinLayout.getSelectedId()].setPlayChannel(DataCenter.getInstance().getAlarmLevel());
                loadDevice(DataCenter.getInstance().getDeviceId());
                // The layout is switched to one window before refreshLayout recomputes offsets and
                // button visibility, and the window replays last so that it starts under the new
                // channel.
                applySplitCount(1);
                if (splitLayout.isSingleWnd() != isSingle) {
                    splitLayout.setmIsSingleWnd(isSingle);
                }
                refreshLayout();
                // An open intercom panel is closed and btnRecord2 is reset to 0 before replay.
                if (bottomFragment.isIntercomVisible()) {
                    btnRecord2.setBtnValue(0);
                    bottomFragment.showFunctionPanel(false);
                }
                windows[multiWinLayout.getSelectedId()].startPlay();
            } else {
                // windowCount 1 maps to main_stream 4 and windowCount 4 to 9; any other value
                // keeps main_stream 1 with maxWindowCount 9.
                if (windowCount == 1) {
                    maxWindowCount = 1;
                    main_stream = 4;
                } else if (windowCount == 4) {
                    maxWindowCount = 4;
                    main_stream = 9;
                } else {
                    maxWindowCount = 9;
                }
                // Rounds the first window's channel down to a multiple of main_stream. Channel 6
                // with main_stream 4 gives index 4, so splitWindow gets size 4, channelIds.length
                // - 4 channels and start 4.
                int index = windows[0].getChannelState() / main_stream * main_stream;
                splitWindow(main_stream, channelIds.length - index, index);
            }
            return;
        }
        // Reached only when the channel is out of range. Double-click return is enabled for grid
        // requests, and the alarm level falls back to channelList's first entry, which needs a
        // non-empty list.
        splitLayout.setDoubleClickBack(!isSingle);
        DataCenter.getInstance().setAlarmLevel(channelList.get(0));
    }

    /**
     * 更新分割模式图片(图标)
     *
     * @param splitCount 分割的数目
     */
    public final void updateSplitIcon(int splitCount) {
        // isSingle is 0 for one window and 1 otherwise; imageView shows the single icon only for
        // 0, and counts other than 1, 4 or 9 leave both split buttons unchanged.
        int isSingle = splitCount == 1 ? 0 : 1;

        imageView.setImageResource(isSingle == 0 ? R.drawable.video_win1_split_sel : R.drawable.video_win4_sel);
        switch (splitCount) {
            case 1:
                btnSplitOne.setNormalBg(R.drawable.monitor_one_split_sel);
                btnSplitFour.setNormalBg(R.drawable.monitor_one_split_sel);
                break;
            case 4:
                btnSplitOne.setNormalBg(R.drawable.monitor_split_sel);
                btnSplitFour.setNormalBg(R.drawable.monitor_split_sel);
                break;
            case 9:
                btnSplitOne.setNormalBg(R.drawable.monitor_nine_split_sel);
                btnSplitFour.setNormalBg(R.drawable.monitor_nine_split_sel);
                break;
        }
    }

    @Override
    public void onResult(String devId, boolean success, int value) {
        // StringUtils.contains matches by substring and returns false for a null device id, so
        // every window whose id contains devId is handled, not just the first.
        for (RealPlayPresenter window : windows) {
            if (null != window) {
                if (StringUtils.contains(window.getDeviceId(), devId)) {
                    if (success) {
                        setWindowWifiIcon(value, window);
                    } else {
                        // The WiFi request passes the window's own stream type value and is sent
                        // once for each matching window.
                        int localValue = FunSDK.GetDevAbility(devId, "NetServerFunction/WifiRouteSignalLevel");
                        if (localValue > 0) {
                            // 设备支持时请求 WiFi 信号强度
                            FunSDK.DevCmdGeneral(getUserId(), devId, 1020, "WifiRouteInfo", -1, 8000, null, 0, window.getStreamTypeValue());
                        }
                    }
                }
            }
        }

    }


    /**
     * 注册设备状态监听
     */
    public final void registerAlarmListener(String id, int channel) {
        // A null id registers nothing. channel is captured so that isChannelPlaying checks only a
        // window on that exact device and channel.
        if (id == null) return;
        DeviceOnlineChecker.getInstance().register(id, this, new DeviceOnlineChecker.OnlineListener() {
            @Override
            public boolean isChannelPlaying(String s) {
                // Returns the status of the first matching window, with 0 meaning playing; no
                // match counts as not playing.
                for (PlayerBase playerBase : getWindows(WbsMonitorActivity.this)) {
                    if (playerBase.getDeviceId().equals(s) && playerBase.getChannelState() == channel) {
                        return playerBase.getPlayHandleStatus() == 0;
                    }
                }
                return false;
            }

            @Override
            public void onExit(String s) {
                // The exit callback closes the whole screen, not just the affected window.
                finish();
            }

            @Override
            public void onOffline(String s) {
                // Going offline pauses every window of that device, whatever its channel.
                for (PlayerBase playerBase : getWindows(WbsMonitorActivity.this)) {
                    if (playerBase.getDeviceId().equals(s)) {
                        playerBase.pausePlayback();
                    }
                }
            }

            @Override
            public void onOnline(String s) {
                for (RealPlayPresenter window : getWindows(WbsMonitorActivity.this)) {
                    // Only windows whose play handle status is 1 are restarted through
                    // applyWindow; windows at status 0 are left alone.
                    if (window.getDeviceId().equals(s) && window.getPlayHandleStatus() == 1) {
                        window.onPlayStopped();
                    }
                }
            }
        });
    }

    /**
     * 释放窗口并注销设备状态监听
     */
    public final void releaseWindow(RealPlayPresenter window) {
        if (window != null) {
            // Audio is muted before playback stops, and then the device's status listener is
            // removed.
            window.muteAudio();
            window.stopPlayback();
            DeviceOnlineChecker.getInstance().unregister(window.getDeviceId(), this);
        }
    }

    /**
     * 为正在播放的窗口重新注册设备状态监听
     */
    public final void registerDevices() {
        if (windows == null) return;
        for (RealPlayPresenter window : windows) {
            // Only windows with play handle status 0 are re-registered. The old registration is
            // dropped first so that the new one carries the window's current channel.
            if (window.getPlayHandleStatus() == 0) {
                DeviceOnlineChecker.getInstance().unregister(window.getDeviceId(), this);
                registerAlarmListener(window.getDeviceId(), window.getChannelState());
            }
        }
    }

    /**
     * 停止所有窗口的播放并重置通道播放标记
     */
    public final void resetWindows() {
        // Every window is stopped, up to nine in the nine-window grid;
        // channelPlayingFlags is then reset to all false for every channel.
        for (int i = 0; i < windows.length; i++) {
            windows[i].muteAudio();
            windows[i].stopPlayback();
            DeviceOnlineChecker.getInstance().unregister(windows[i].getDeviceId(), this);
        }
        channelPlayingFlags = new boolean[channelIds.length];
    }

    /**
     * 根据当前分割模式切换各控件的显示
     */
    public final void refreshSplitViews() {
        // In split mode the channel list is shown only for four windows with more than one pending
        // flag, and hidden for any other windowCount.
        if (splitMode) {
            if (windowCount == 4) {
                if (channelPendingFlags != null && channelPendingFlags.length > 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } else if (splitCount == 4) {
            // 提示只显示一次
            if (PreferenceHelper.getInstance(this).getBoolean("trans_tip", false)) {
                Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                toast.setMargin(0.0F, 0.15F);
                toast.show();
                PreferenceHelper.getInstance(this).putBoolean("trans_tip", false);
            }
            // Switching to the four-window view resets animations and panels and hides both
            // panorama controls.
            animator.reset();
            bottomFragment.hideFunctionPanel();
            if (panoramaIcon.getVisibility() == View.VISIBLE) {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (panoramaView.getVisibility() == View.VISIBLE) {
                panoramaView.setVisibility(View.GONE);
            }
            if (channelPendingFlags != null && channelPendingFlags.length > 1) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (hasTip) {
                speedText.setVisibility(View.VISIBLE);
            }
            animator.reset();
            // The panorama icon and view both follow a per-device preference keyed by
            // is_support_panoramicPTZ plus the device id, and default to hidden.
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)) {
                panoramaIcon.setVisibility(View.VISIBLE);
            } else {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)) {
                panoramaView.setVisibility(View.VISIBLE);
            } else {
                panoramaView.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示或移除门锁页面
     */
    public final void showDoorLockFragment(String devId, int channel, boolean show) {
        // The same fragment manager that onTimeSet uses for the dialog.
        FragmentManager manager = getSupportFragmentManager();
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(false);
        }
        // Showing requires doorLockMap to hold devId with at least one DoorLockID, because the
        // first ID is passed to the fragment; removal runs only when a fragment with the
        // DoorLockFragment tag is found.
        if (show) {
            manager.beginTransaction().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
                    .replace(R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName()).commit();
            doorLockFragment.setDoorLockInfo(devId, doorLockMap.get(devId).DoorLockID.get(0), channel);
        } else if (!show && manager.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
            manager.beginTransaction().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out).remove(doorLockFragment).commit();
        }
    }

    /**
     * 发送手动智能报警开关指令
     */
    public final void sendIntelAlarmCtrl(boolean on) {
        // Builds a SessionId plus an OPRemoteCtrl object of type ManuIntelAlarm, whose msg is 0x1
        // for on and 0x0 for off, with P1 and P2 fixed at 0x0. The serialized JSON bytes go to the
        // current device under the OPRemoteCtrl name, and JSON errors are only printed.
        org.json.JSONObject sessionJson = new org.json.JSONObject();
        try {
            sessionJson.put("SessionId", "0x000001");
            org.json.JSONObject jsonObj = new org.json.JSONObject();
            jsonObj.put("Type", "ManuIntelAlarm");
            jsonObj.put("msg", on ? "0x1" : "0x0");
            jsonObj.put("P1", "0x0");
            jsonObj.put("P2", "0x0");
            sessionJson.put("OPRemoteCtrl", jsonObj);
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 4000,
                    "OPRemoteCtrl", -1, 4096, sessionJson.toString().getBytes(),
                    8000, 0);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
    public XMScaleVerticalSeekBar focusVerticalSeekBar;
    public AnimationHelper m_Animation;
    public FishEyePlatformBean fishEyePlatform;
    public HandleConfigData<Object> configData;                                        // 获取对象的类
    public CameraParamExBean cameraParam;                                                // 红外灯 星光夜视配置
    public MultiWinLayout m_MultiWinLayout;
    public Button btn_starlight;
    public ButtonCheck btn_audio;
    public ButtonCheck btn_resolution;
    public int selectedChnIndex;
    public ButtonCheck btn_sound;
    public ButtonCheck btn_resolutionLand;            // 窗体参数
    public SplitRelativeLayout m_MultiSplitLayout;
    public boolean isMultiChannel;
    public int maxSplitChannels;
    public int splitWinType;
    /**
     * Set true when a split request is built in updateSplitChannels and cleared by either the
     * success or the failure result for OPMultiChannelSplit.
     */
    public boolean isBusy;
    /**
     * One-shot flag: when true, the next AVEnc.MultiChannelEncode result calls switchStreamType
     * and then clears it.
     */
    public boolean isPreviewing;
    /**
     * Guards result code 5125 so only the first success is forwarded to ActivityTracker; nothing
     * shown here resets it.
     */
    public boolean cmdResultHandled;
    /**
     * Passwords keyed by serial number; a successful ModifyPassword result reads the new one from
     * here to save it.
     */
    public HashMap<String, String> devPwds = new HashMap<>();
    /**
     * -1 means no window index is chosen; updateSplitChannels resets it when re-checking
     * multi-channel support.
     */
    public int currentWndIndex = -1;
    /**
     * True until the first OPMultiChannelSplit result arrives; on that first success the progress
     * indicator is left untouched, while later successes hide it.
     */
    public boolean mIsStart = true;
    /**
     * Channels of the current split group, rebuilt by updateSplitChannels.
     */
    public List<Integer> splictList = new ArrayList<Integer>(); // 分割屏幕通道参数列表信息
    /**
     * Passed to LinkSyncHelper when the device list is synced after a password change.
     */
    public String lastSnapshotPic = "";

    /**
     * Decides whether the current device should show a four-way split and, if so, builds the split
     * request for the group that holds selectedChnIndex. When multi-channel is ruled out or enable
     * is false, it falls back to splitMode 4.
     */
    public final void updateSplitChannels(boolean enable) {
        String devId = DataCenter.getInstance().getDeviceId();
        // With a mixed channel present and no result of 1 from the search check, multi-channel is
        // turned off outright.
        if (FunSDK.GetDSSMixedChannel(devId, 0) >= 0
                && FunSDK.DevIsSearched(devId, ByteConverter.structToBytes(new SDK_CONFIG_NET_COMMON_V2())) != 1) {
            isMultiChannel = false;
        } else {
            // Otherwise multi-channel is allowed if a stored preference says 1 or the device
            // reports the EncodeFunction/MultiChannel ability. It is still vetoed below if the
            // device is found by search or is not a multi-channel device.
            isMultiChannel = PreferenceHelper.getInstance(this).getInt("MultiChannel" + devId, -1) == 1
                    || FunSDK.GetDevAbility(devId, "EncodeFunction/MultiChannel") > 0;
            currentWndIndex = -1;
            if (FunSDK.DevIsSearched(devId, ByteConverter.structToBytes(new SDK_CONFIG_NET_COMMON_V2())) == 1
                    || !AppUtils.isMultiChannelDevice(devId)) {
                isMultiChannel = false;
            }
        }
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
        // Restricted device types also disable multi-channel, with one type value exempt.
        if (info != null && DeviceModelUtils.isSpecialCode(info.st_7_nType) && info.st_7_nType != 305201668) {
            isMultiChannel = false;
        }
        List<Integer> channels = new ArrayList<>();
        if (enable && isMultiChannel) {
            // Picks the block of four that contains the selected channel. With 10 channels and
            // selectedChnIndex 5, only i=4 passes, giving channels 4 to 7. With selectedChnIndex
            // 9, i=8 passes and the tail branch yields channels 8 and 9.
            int group = selectedChnIndex / 4;
            for (int i = 0; i < channelIds.length; i += 4) {
                // 取选中通道所在的四个一组的通道
                if (i <= group * 4 && selectedChnIndex < i + 4) {
                    channels.clear();
                    // The last block may hold fewer than four entries, so the tail is copied one
                    // by one instead of reading i+1 to i+3.
                    if (i + 4 >= channelIds.length) {
                        for (int j = i; j < channelIds.length; j++) {
                            channels.add(channelIds[j]);
                        }
                    } else {
                        channels.add(channelIds[i]);
                        channels.add(channelIds[i + 1]);
                        channels.add(channelIds[i + 2]);
                        channels.add(channelIds[i + 3]);
                    }
                }
            }
            // splictList is emptied before refilling, so it always mirrors exactly the chosen
            // group.
            List<Integer> list = this.splictList;
            if (list != null) {
                list.clear();
            }
            for (int i = 0; i < channels.size(); i++) {
                this.splictList.add(channels.get(i));
            }
            // Marks split mode and builds a new split config; isBusy stays true until the
            // OPMultiChannelSplit result arrives in OnFunSDKResult.
            splitMode = true;
            OPMultiChannelSplit split = multiChannelSplit = new OPMultiChannelSplit();
            maxSplitChannels = 4;
            splitWinType = 4;
            isBusy = true;
            split.setSplitWinType(4);
            // At most four channels go into the split, so count is 1 to 4 here.
            int count = Math.min(channels.size(), maxSplitChannels);
            int[] chns = new int[count];
            for (int i = 0; i < count; i++) {
                chns[i] = channels.get(i);
            }
            multiChannelSplit.setChannelNumber(count);
            multiChannelSplit.setSplitChannel(chns);
            splitLayout.setCurrentChn(chns);
            // chns[0] is read, so the chosen group must be non-empty; selectedChnIndex has to lie
            // inside channelIds for that to hold.
            DataCenter.getInstance().setAlarmLevel(chns[0]);
            return;
        }
        isMultiChannel = false;
        splitMode = false;
    }

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent msgContent) {
        // A negative arg1 means the request failed; every failure path dismisses the loading
        // dialog and returns 0.
        if (msg.arg1 < 0) {
            // 隐藏黑色加载框
            getLoadingDialog().dismiss();
            // Failed config reads (5128) show an error, except for two specific codes. Those two
            // fall into the switch below, which has no 5128 case, so they are dropped silently.
            // The last argument tells the error handler whether split mode is active.
            if (msg.what == 5128) {
                if (msg.arg1 != -11301 && msg.arg1 != -11318) {
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, splitMode);
                    return 0;
                }
            }

            switch (msg.what) {
                case 5129:
                    // A failed password change still marks every window playing that device as
                    // having lost its connection.
                    if ("ModifyPassword".equals(msgContent.str)) {
                        SDBDeviceInfo info = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                        for (RealPlayPresenter window : windows) {
                            if (window.getDeviceId() != null && window.getDeviceId().equals(info.getSN())) {
                                window.onPlayLostConnection();
                            }
                        }
                        return 0;
                    }
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                    break;
                case 5131:
                    // A failed split request reports failure, ends the first-start state and
                    // releases isBusy so another split can be issued.
                    if (msgContent.str.equals("OPMultiChannelSplit")) { // 多通道分割
                        onSplitFailed();
                        if (mIsStart) {
                            mIsStart = false;
                        }
                        isBusy = false;
                    } else if (msgContent.str.equals("MultiChannel") && multiChannel == null) {
                        FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getDeviceId(), 1360,
                                "MultiChannel", 4096, 5000, null, 0, 0);
                    }
                    break;
            }
            return 0;
        }

        // Every success branch below acts on the device and type of the currently selected window.
        String device = devIds[m_MultiWinLayout.getSelectedId()];
        int devType = devTypes[m_MultiWinLayout.getSelectedId()];
        switch (msg.what) {

            case 5125:
                if (!cmdResultHandled) {
                    cmdResultHandled = true;
                    ActivityTracker.getInstance().onCmdResult(this, msg, msgContent);
                }
                break;
            case 5128: {
                // ActivityTracker sees every config result before the name-specific handling
                // below.
                ActivityTracker.getInstance().onConfigResult(configData, msgContent);
                if ("Camera.ParamEx".equals(msgContent.str)) {  //获取星光灯模式
                    if (msgContent.pData != null) {
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), CameraParamExBean.class)) {
                            cameraParam = (CameraParamExBean) configData.getObj();
                            if (cameraParam != null) {
                                btn_starlight.setVisibility(View.VISIBLE);
                                // LowLuxMode 1 shows the starlight button as selected; any other
                                // value shows it as normal.
                                if (cameraParam.LowLuxMode == 1) {
                                    btn_starlight.setBackgroundResource(R.drawable.starlight_sel);
                                } else {
                                    btn_starlight.setBackgroundResource(R.drawable.starlight_nor);
                                }
                            }
                        }
                    }
                } else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
                    getLoadingDialog().dismiss();
                    if (msgContent.pData != null) {
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), DoorLockAdded.class)) {
                            DoorLockAdded added = (DoorLockAdded) configData.getObj();
                            // The parsed door-lock state is cached per device before the door-lock
                            // UI is toggled from its ADD value.
                            doorLockMap.put(device, added);
                            showDoorLockFragment(device, devType, added.ADD);
                        }
                    }
                } else if ("General.AppBindFlag".equals(msgContent.str)) {  //获取后台绑定 有值的基础上说明已被后台绑定
                    if (msgContent.pData != null) {
                        // A local HandleConfigData shadows the configData field here, so this
                        // parse does not replace the field's stored object.
                        HandleConfigData configData = new HandleConfigData();
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean data = (DevAppBindFlagBean) configData.getObj();
                            // If the device reports it is not yet bound, the flag is set and
                            // written straight back to the device.
                            if (data != null && !data.isBeBinded()) {
                                data.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(getUserId(), device, "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", data), -1, 8000, 0);
                            }
                        }
                    }
                } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {//人形检测获取回调
                    HandleConfigData handleConfigData = new HandleConfigData();
                    if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        intelliAlertAlarm = (IntelliAlertAlarmBean) handleConfigData.getObj();
                    }
                } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {   //分辨率获取回调
                    HandleConfigData configData = new HandleConfigData();
                    if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), AVEncMultiChannelEncode.class)) {
                        encodeConfig = (AVEncMultiChannelEncode) configData.getObj();
                        // 720P maps to button value 1 on both portrait and landscape buttons; any
                        // other resolution maps to 0.
                        if ("720P".equals(encodeConfig.getVideo().getResolution())) {
                            btn_resolution.setBtnValue(1);
                            btn_resolutionLand.setBtnValue(1);
                        } else {
                            btn_resolution.setBtnValue(0);
                            btn_resolutionLand.setBtnValue(0);
                        }
                        // The first encode result also triggers fetching the MultiChannel and
                        // General.Location configs, and both answers come back through this
                        // handler.
                        if (multiChannel == null) {
                            FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getDeviceId(), 1360,
                                    "MultiChannel", 4096, 5000, null, 0, 0);
                            FunSDK.DevGetConfigByJson(getUserId(), DataCenter.getInstance().getDeviceId(), "General.Location", 4096, -1, 20000, 0);
                        }
                        if (isPreviewing) {
                            switchStreamType();
                            isPreviewing = false;
                        }
                    }
                } else if (msgContent.str.equals("General.Location")) {
                    HandleConfigData configData = new HandleConfigData();
                    if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), GeneralLocationBean.class)) {
                        locationBean = (GeneralLocationBean) configData.getObj();
                    }
                }
            }
            break;
            case 5129: {

                getLoadingDialog().dismiss();
                // On a successful password change, the new password is stored under the admin user
                // from devPwds, windows on that device are marked disconnected, and the device
                // list is synced.
                if ("ModifyPassword".equals(msgContent.str)) {
                    SDBDeviceInfo info = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                    AppUtils.saveDevLoginInfo(info.getSN(), "admin", devPwds.get(info.getSN()));
                    for (RealPlayPresenter window : windows) {
                        if (window.getDeviceId() != null && window.getDeviceId().equals(info.getSN())) {
                            window.onPlayLostConnection();
                        }
                    }
                    // Inside the listener, this refers to the listener instance rather than the
                    // activity, so that object is what each LinkEventNotifier call receives.
                    LinkSyncHelper.syncDeviceList(info.getSN(), "update", this, lastSnapshotPic, new LinkSyncHelper.SyncListener() {
                        @Override
                        public void onSyncStarted() {
                            LinkEventNotifier.notifySyncCompleted(this);
                        }

                        @Override
                        public void onSyncSucceeded() {
                        }

                        @Override
                        public void onSyncNotBound() {
                            LinkEventNotifier.notifySyncFailed(this);
                        }

                        @Override
                        public void onSyncFinished() {
                            LinkEventNotifier.notifySyncSucceeded(this);
                        }

                        @Override
                        public void onSyncFailed() {
                        }

                        @Override
                        public void onSyncCompleted() {
                            LinkEventNotifier.notifySyncStarted(this);
                        }
                    });
                    Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();

                } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                    // Relies on encodeConfig having been set by an earlier
                    // AVEnc.MultiChannelEncode read result.
                    if ("720P".equals(this.encodeConfig.getVideo().getResolution())) {
                        btn_resolution.setBtnValue(1);
                        btn_resolutionLand.setBtnValue(1);
                    } else {
                        btn_resolution.setBtnValue(0);
                        btn_resolutionLand.setBtnValue(0);
                    }
                }
            }
            break;
            case 5131:
                // Results are matched to windows by comparing msgContent.seq with each window's
                // play handle. LedAbility is stored per device as 1 or -1, and the LED control is
                // shown only for 1.
                if ("FishEyePlatform".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData handleConfigData = new HandleConfigData();
                        if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), FishEyePlatformBean.class)
                                && (fishEyePlatform = (FishEyePlatformBean) handleConfigData.getObj()) != null) {
                            for (RealPlayPresenter window : windows) {
                                if (msgContent.seq == window.getPlayHandleId()) {
                                    if (fishEyePlatform.LedAbility == 1) {
                                        PreferenceHelper.getInstance(getApplication()).putInt(window.getDeviceId() + "_LedAbility", 1);
                                        setupFishEyeLight(window);
                                    } else {
                                        PreferenceHelper.getInstance(getApplication()).putInt(window.getDeviceId() + "_LedAbility", -1);
                                    }
                                }
                            }
                        }
                    }
                } else if ("WifiRouteInfo".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData handleConfigData = new HandleConfigData();
                        if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), WifiRouteInfo.class)) {
                            WifiRouteInfo routeInfo = (WifiRouteInfo) handleConfigData.getObj();
                            // The icon is only updated when WLAN is up and Ethernet is down.
                            // Signal 85 picks index 4, 50 picks index 2, and 3 picks index 0.
                            if (routeInfo.isWlanStatus() && !routeInfo.isEth0Status()) {
                                int iconRes = routeInfo.getSignalLevel() >= 80 ? wifiIconRes[4]
                                        : routeInfo.getSignalLevel() >= 60 ? wifiIconRes[3]
                                        : routeInfo.getSignalLevel() >= 40 ? wifiIconRes[2]
                                        : routeInfo.getSignalLevel() >= 5 ? wifiIconRes[1] : wifiIconRes[0];
                                for (RealPlayPresenter window : windows) {
                                    if (msgContent.seq == window.getPlayHandleId()) {
                                        window.setWifiSignalIcon(iconRes);
                                    }
                                }
                            }
                        }
                    }
                } else if (msgContent.str.equals("OPMultiChannelSplit")) { // 多通道分割
                    // After a successful split, the encode config is fetched once if it is not yet
                    // known, and isBusy is released.
                    onSplitSucceeded();
                    if (encodeConfig == null) {
                        FunSDK.DevGetConfigByJson(getUserId(), device, "AVEnc.MultiChannelEncode", 4096, -1, 5000, 100);
                    }
                    if (mIsStart) {
                        mIsStart = false;
                    } else {
                        setProgressVisible(false);
                    }
                    isBusy = false;
                } else if (msgContent.str.equals("MultiChannel")) {
                    // Hides the progress indicator before parsing, so it is hidden even if parsing
                    // fails.
                    setProgressVisible(false);
                    HandleConfigData handleConfigData = new HandleConfigData();
                    if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), MultiChannel.class)) {
                        multiChannel = (MultiChannel) handleConfigData.getObj();
                    }
                }
                break;
        }

        return 0;
    }

    /**
     * Returns early until windows exists. Otherwise it resets both progress rings, turns off the
     * audio and sound buttons, and stops recording on every window.
     */
    public final void resetPreviewButtons() {
        if (windows == null) {
            return;
        }

        progressRing.reset();
        secondProgressRing.reset();

        btn_audio.setBtnValue(0);
        btn_sound.setBtnValue(0);
        for (RealPlayPresenter window : windows) {
            window.stopRecording();
        }
    }

    /**
     * Updates the state badge of the first window whose channel equals the given number; if none
     * matches, nothing changes.
     */
    public final void updateChannelStatus(int mChannelName, int status) {
        PlayerBase playerWnd = null;
        for (RealPlayPresenter window : windows) {
            if (window != null && mChannelName == window.getChannelState()) {
                playerWnd = window;
                break;
            }
        }

        if (playerWnd == null)
            return;

        ButtonCheck layout = playerWnd.getCheckButton();
        if (layout != null) {
            switch (status) {
                // Codes 2, 3, 5 and 7 share the no-login icon but show different text. 4 shows the
                // play icon as online, 8 shows sleep, and 6 and any unknown code show offline.
                case 6:
                    layout.setNormalBg(R.drawable.ic_chn_state_offline);
                    layout.setBottomText(FunSDK.TS("TR_Offline"));
                    break;

                case 1:
                    layout.setNormalBg(R.drawable.ic_chn_state_no_config);
                    layout.setBottomText(FunSDK.TS("TR_No_Config"));
                    break;

                case 3:
                    layout.setNormalBg(R.drawable.ic_chn_state_no_login);
                    layout.setBottomText(FunSDK.TS("TR_Channel_Failed_3"));
                    break;

                case 7:
                    layout.setNormalBg(R.drawable.ic_chn_state_no_login);
                    layout.setBottomText(FunSDK.TS("TR_Channel_Failed_7"));
                    break;

                case 5:
                    layout.setNormalBg(R.drawable.ic_chn_state_no_login);
                    layout.setBottomText(FunSDK.TS("TR_Channel_Failed_5"));
                    break;

                case 2:
                    layout.setNormalBg(R.drawable.ic_chn_state_no_login);
                    layout.setBottomText(FunSDK.TS("TR_Channel_Failed_2"));
                    break;
                case 8:
                    layout.setNormalBg(R.drawable.ic_chn_state_sleep);
                    layout.setBottomText(FunSDK.TS("TR_Sleep"));
                    break;
                case 4:
                    layout.setNormalBg(R.drawable.icon_play);
                    layout.setBottomText(FunSDK.TS("TR_Online"));
                    break;
                default:

                    layout.setNormalBg(R.drawable.ic_chn_state_offline);
                    layout.setBottomText(FunSDK.TS("TR_Offline"));

                    break;
            }
        }
    }

    @Override
    public void showMessage(String mmPath) {
        if (FileUtils2.isFilePath(mmPath)) {
            panoramaView.loadImage(mmPath);
        }
    }

    /**
     * Fades the view from full to half opacity over one second, shows it when the fade starts and
     * hides it with GONE when it ends. No repeat count is set here, so REVERSE only matters if the
     * caller sets one.
     */
    public Animation createBlinkAnimation(final View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, .5f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return animation;
    }

    /**
     * Always syncs both seek bars to the zoom controller's progress. Scale and focus are applied
     * only when the window plays the given device and neither multi-lens preference is set for
     * that device and channel.
     */
    public final void applyZoomScale(String devId, RealPlayPresenter window) {
        scaleSeekBar.setProgress(zoomController.getProgress());
        focusVerticalSeekBar.setProgress(zoomController.getProgress());
        if (window != null && devId.equals(window.getDeviceId())) {
            boolean isThirdZoomOpen = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + devId + window.getChannelState(), false);
            boolean isSecondZoomOpen = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + devId + window.getChannelState(), false);
            if (!isThirdZoomOpen && !isSecondZoomOpen) {
                if (zoomController.getZoomInfo() != null) {
                    // With zoom level k above 0, scale is (level scale + 1) / k, so a level scale
                    // of 3 at k=2 gives 2.0. Otherwise it is the base scale plus 1.
                    int k = zoomController.getZoomLevel();
                    if (k > 0) {
                        window.setScale((zoomController.getLevelScale(k) + 1.0f) / k);
                    } else {
                        window.setScale(zoomController.getBaseScale(k) + 1.0f);
                    }
                }
                // Focus is applied even when no zoom info is present.
                window.setZoomScale(zoomController.getFocus());
            }
        }
    }

    /****************** Check设备选择改变 *********************************/
    @Override
    public void onWndSelectChanged(int selectedWndId, boolean checked) {
        // Devices are registered again on every selection change, and the animation is hidden
        // whether or not the window is now checked; only a checked window is passed to
        // onWndSelected.
        registerDevices();
        if (!checked) {
            m_Animation.hide();
        } else {
            m_Animation.hide();
            updateDeviceTitle(selectedWndId);
        }

    }

    /**
     * Hands the device lists and chosen serial number to NotPreviewActivity and makes that serial
     * the current device in DataCenter.
     */
    public void openNotPreview(String sn) {
        Intent intent = new Intent(this, NotPreviewActivity.class);
        intent.putExtra("devIds", devIds);
        intent.putExtra("devTypes", devTypes);
        intent.putExtra("devId", sn);
        DataCenter.getInstance().setDeviceId(sn);
        // The selected window's channel is used as an index into channelIds, so it must be within
        // that array's range.
        DataCenter.getInstance().setAlarmLevel(channelIds[windows[m_MultiWinLayout.getSelectedId()].getChannelState()]);
        startActivity(intent);
        // Finishes this screen so it does not stay on the back stack under the new activity.
        finish();
    }
    public String lastSnapshotName;
    public ChannelHelper channelHelper;
    public SignalInfoManager deviceFragment;
    public AlarmConfigRequester channelConfigManager;
    public boolean fishEyeEnabled;
    public boolean isFlagSet;
    public FrameLayout wndContainer;
    public ButtonCheck audioButton;
    public ImageView ptzUpArrow, ptzDownArrow, ptzRightArrow, ptzLeftArrow;
    public ResourceHolder deviceInfo;
    public int chnId;
    /**
     * While true, the next onZoomFinished dismisses the loading dialog and clears the flag; zoom
     * results that arrive while it is false are ignored.
     */
    public boolean waitingZoomResult;
    public int[] reviewHandles;
    public ButtonCheck audioButton2;
    public boolean isListenerRegistered;
    public boolean isRefreshing;
    public boolean isTalking;
    public LinearLayout llSeekBarLayout;
    /**
     * Set to 1 once a snapshot notice has been shown.
     */
    public int noticeType = 0;
    public String fromActivity = null;
    /**
     * True until the first multi-lens frame passes the lens-support check; it lets that frame set
     * the seek bars even when its scale stream differs from the window's, and it triggers a single
     * setZoom push.
     */
    public boolean firstScaleSync = true;
    public String lastSnapshotPath = "";
    /**
     * Hides the tip layout when run, so it can be posted with a delay to remove a tip.
     */
    public Runnable hideTipLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            WbsMonitorActivity.getTipLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
        }
    };

    /**
     * content.str is read as semicolon-separated key=value pairs; each pair containing "bits" is
     * parsed as a long and added as flow for the matching window. For example "a=1;bits=2048" adds
     * 2048 for that window's device and channel.
     */
    @Override
    public void handleMessage(Message message, MsgContent content) {
        // 解析更新流量信息
        if (hasTip) {
            // Every window whose stream value equals the sender gets the flow, keyed by its own
            // device and channel.
            for (RealPlayPresenter realPlayPresenter : windows) {
                if (content.sender == realPlayPresenter.getStreamTypeValue()) {
                    String[] str = content.str.split(";");
                    for (int i = 0; i < str.length; i++) {
                        if (str[i].contains("bits")) {
                            // The number is taken from after the first '=' to the end of the
                            // token, so that remainder must be a plain integer for parseLong to
                            // succeed.
                            long flow = Long.parseLong(str[i].substring(str[i].indexOf("=") + 1, str[i].length()));
                            if (monitorHelper != null) {
                                monitorHelper.accumulate(realPlayPresenter.getDeviceId(), realPlayPresenter.getChannelState(), flow);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The pairing guide opens only for a known device whose window has play state 1, while not
     * busy and with the SupportAPPCtrlWifiNVRPairIPC ability equal to 1. Without modify-config
     * permission the user sees a toast instead.
     */
    @Override
    public void onWndPressed(int index) {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(windows[index].getDeviceId());
        if (info != null) {
            if (windows != null && index < windows.length && windows[index].getPlayState2() == 1 && !busy
                && FunSDK.GetDevAbility(windows[index].getDeviceId(), "OtherFunction/SupportAPPCtrlWifiNVRPairIPC") == 1) {
                if (info.hasPermissionModifyConfig()) {
                    openActivity(WirelessPairingGuideActivity.class);
                } else {
                    Toast.makeText(this, FunSDK.TS("TR_No_Permission_Hint"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns 0 or 1 in this order: 0 if the device is found by DevIsSearched; 1 if there is no
     * stored fish-eye flag and the type is not 10, 9 or 17; otherwise 0 when STREAM_TYPE_IN_LAN
     * equals "Main", else 1.
     */
    public final int isFishEyeDevice(String devId, int devType, int chn) {
        SDK_CONFIG_NET_COMMON_V2 configNetCommonV2 = new SDK_CONFIG_NET_COMMON_V2();
        int result = FunSDK.DevIsSearched(devId, ByteConverter.structToBytes(configNetCommonV2));
        if (result == 1) {
            return 0;
        }
        // The preference key joins "is_fish", the device ID and the channel, so device "abc" with
        // channel 0 reads "is_fishabc0".
        if (!PreferenceHelper.getInstance(this).getBoolean("is_fish" + devId + chn, false) && devType != 10
            && devType != 9 && devType != 17) {
            return 1;
        }
        String configStr = FeatureSwitch.getString(this, "STREAM_TYPE_IN_LAN");
        if (com.lib.sdk.bean.StringUtils.contrast(configStr, "Main")) {
            return 0;
        }
        return 1;
    }

    /**
     * The callback is installed before request() is issued; a non-null result stores the user ID
     * through setPendingSn, and a null result is ignored.
     */
    public final void loadUserInfo() {
        TransferHelper transferHelper = TransferHelper.getInstance(this);
        transferHelper.setUserInfoCallback(new TransferHelper.UserInfoCallback() {
            @Override
            public void onUserInfo(XMUserInfoBean userInfo) {
                if (userInfo != null) {
                    WbsMonitorActivity.setSn(WbsMonitorActivity.this, userInfo.getUserId());
                }
            }
        });
        transferHelper.requestUserInfo();
    }

    /**
     * Maps the GL view's render offset into a 0 to 8192 space. With startX -200 and bitmapWidth
     * 1600, x is 200/1600*8192 = 1024. With bitmapHeight 1200, view height 600 and startY -300, y
     * is (1200-600-300)/1200*8192 = 2048. Returns (0,0) when the first child is not a
     * GLSurfaceView20.
     */
    public final PointF getViewPosition(PlayerBase player) {
        int startX = 0;
        int startY = 0;
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        PointF pointF = new PointF(0.0F, 0.0F);
        // Absolute values are used, so the sign of the offset does not change the mapped point.
        if (player.getVideoWndCtrl().getPlayView(0) instanceof GLSurfaceView20) {
            GLSurfaceView20 gLSurfaceView20 = (GLSurfaceView20) player.getVideoWndCtrl().getPlayView(0);
            startX = gLSurfaceView20.startX;
            startY = gLSurfaceView20.startY;
            int viewheight = gLSurfaceView20.getMeasuredHeight();
            bitmapWidth = gLSurfaceView20.bitmapWidth;
            bitmapHeight = gLSurfaceView20.bitmapHeight;
            Log.e("lmytest", "getViewPosition startX:" + startX + " startY:" + startY + " bitmapWidth:" + bitmapWidth + " bitmapHeight:" + bitmapHeight);
            // 映射到 0~8192 的坐标范围
            pointF.set(1.0f * Math.abs(startX) / bitmapWidth * 8192.0F, (1.0f * (bitmapHeight - viewheight - Math.abs(startY)) / bitmapHeight) * 8192.0F);
        }
        Log.e("lmytest", "getViewPosition pointX:" + pointF.x + " pointY:" + pointF.y);
        return pointF;
    }

    /**
     * Acts only when the zoom controller reports at least one lens: it closes the fish-eye player,
     * hides the extra layout and channel spinner, and shows the two stream buttons again.
     */
    public final void resetExtraLayout() {
        if (zoomController.getLensCount() > 0) {
            fishEyePlayer.close();
            setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.GONE);
            channelSpinner.setVisibility(View.GONE);
            btnAudio.setVisibility(View.VISIBLE);
            btnSound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The loading dialog is dismissed whether or not the zoom succeeded, but the zoom view is
     * refreshed only on success.
     */
    public void onZoomFinished(String devId, float scale, boolean success) {
        if (waitingZoomResult) {
            getLoadingDialog().dismiss();
            if (success) {
                updateScaleSeekBars();
            }
            waitingZoomResult = false;
        }
    }

    /**
     * Title rules: light ability plus IntellAlertAlarm gives "Light/Alert"; light ability alone
     * gives "Light"; IntellAlertAlarm alone gives "Alert". With neither, the existing title is
     * left unchanged.
     */
    public final void updateLightButtonTip(int index) {
        String sn = windows[index].getDeviceId();
        int chlId = windows[index].getChannelState();

        if (channelPlayer.checkAbility(sn, chlId, "SupportCameraWhiteLight", true) || channelPlayer.checkAbility(sn, chlId, "SupportDoubleLightBoxCamera", true) || channelPlayer.checkAbility(sn, chlId, "OtherFunction/LP4GSupportDoubleLightSwitch")) {
            if (channelPlayer.checkAbility(sn, chlId, "IntellAlertAlarm", true)) {
                bottomFragment.setLightLabel(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            } else {
                bottomFragment.setLightLabel(FunSDK.TS("TR_Monitor_Fun_Light"));
            }
        } else if (channelPlayer.checkAbility(sn, chlId, "IntellAlertAlarm", true)) {
            bottomFragment.setLightLabel(FunSDK.TS("TR_Alert"));
        }
    }

    /**
     * The returned scale list is not used; the scale is re-applied to the currently selected
     * window instead.
     */
    @Override
    public void onLensScaleTimes(String devId, ArrayList<Float> list) {
        applyZoomScale(devId, windows[multiWinLayout.getSelectedId()]);
    }

    /**
     * Depends on channelPlayer, devIds and channelIds from initData, because the fragment is built
     * with channelPlayer and bound to the first device and channel.
     */
    public final void initBottomFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(com.app.fxw.R.anim.quick_left_in, com.app.fxw.R.anim.quick_left_out);
        bottomFragment = new WbsMonitorBottomFragment(this, channelPlayer);
        bottomFragment.setRetainInstance(false);
        bottomFragment.setTalkTouchListener(talkTouchListener);
        bottomFragment.updateDevice(devIds[0], channelIds[0]);
        // A true state gives the controls area a plain white background; false restores the
        // rounded-bottom drawable.
        bottomFragment.setVisibilityListener(new MonitorBottomFragment.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean state) {
                if (state) {
                    WbsMonitorActivity.this.findViewById(com.app.fxw.R.id.monitor_controls_layout)
                        .setBackgroundColor(WbsMonitorActivity.this.getResources()
                            .getColor(com.app.fxw.R.color.white));
                } else {
                    WbsMonitorActivity.this.findViewById(com.app.fxw.R.id.monitor_controls_layout)
                        .setBackgroundResource(com.app.fxw.R.drawable.corner_white_bottom_26_bg);
                }
            }
        });
        // The fragment is added under its class-name tag only when no fragment with that tag
        // exists, which avoids a duplicate. Otherwise show() is committed on it only when it is
        // hidden.
        if (manager.findFragmentByTag(MonitorBottomFragment.class.getName()) == null) {
            transaction.add(com.app.fxw.R.id.fragment_container, bottomFragment, MonitorBottomFragment.class.getName()).commit();
        } else if (bottomFragment.isHidden()) {
            transaction.show(bottomFragment).commit();
        }
    }

    /**
     * The path is stored even on failure, but the notice appears only for a non-empty path with a
     * non-negative result.
     */
    @Override
    public void onSnapshotResult(int result, String path, int chn) {
        dismissLoading();
        lastSnapshotName = path;
        if (StringUtils.isNotEmpty(path) && result >= 0) {
            showSyncNotice(false, lastSnapshotName, "snapshot_notice");
            noticeType = 1;
        }
    }

    /**
     * A LightController is created only once per presenter; the light view is then refreshed for
     * the selected window, which need not be this presenter's window.
     */
    public final void setupFishEyeLight(RealPlayPresenter realPlayPresenter) {
        if (realPlayPresenter.getLightController() == null) {
            realPlayPresenter.setLightController(new LightController(this, realPlayPresenter.getDeviceId()));
        }
        updateLightButtonTip(multiWinLayout.getSelectedId());
    }

    /**
     * The intent arrays are parallel. The checkedMap loop runs over channelStatus.length and
     * indexes devIds and channelIds, so those arrays must be at least that long.
     */
    public final void initData() {
        isHighLevelPhone = AppUtils.isHighLevelPhone(this);
        isAndroidO = AppUtils.isAndroidO(this);
        fishEyeEnabled = true;
        devIds = getIntent().getStringArrayExtra("devIds");
        channelIds = getIntent().getIntArrayExtra("devChnIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        channelStatus = getIntent().getIntArrayExtra("devChnStates");
        channelStates = channelStatus; // the same states, under the name switchToNineSplit reads
        Intent intent = getIntent();
        chnId = intent.getIntExtra("chnId", 0);
        channelPlayingFlags = new boolean[devIds.length];
        channelFlags = new boolean[channelStatus.length];
        for (int i = 0; i < channelStatus.length; i++) {
            if (channelStatus[i] != 8) {
                checkedMap.put(devIds[i] + channelIds[i], true);
            } else {
                checkedMap.put(devIds[i] + channelIds[i], false);
            }
        }
        // Splits the entries into groups of four and rounds up: 8 entries give 2 pending flags and
        // 9 give 3.
        int groupCount = (devIds.length / 4);
        if (devIds.length % 4 == 0) {
            channelPendingFlags = new boolean[groupCount];
        } else {
            channelPendingFlags = new boolean[groupCount + 1];
        }
        DataCenter.getInstance().setDevTypeInfo(devIds, devTypes);
        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        configData = new HandleConfigData<>();
        monitorSession = new MonitorSession(this, this);
        orientationHelper = OrientationHelper.getInstance();
        deviceFragment = SignalInfoManager.getInstance();
        deviceFragment.addListener(this);
        channelHelper = ChannelHelper.getInstance();
        zoomController = new ZoomController(this);
        channelPlayer = AbilityManager.getInstance();
        channelPlayer.addListener(this);
        channelConfigManager = new AlarmConfigRequester(this);
        // These steps run after every field above is set, since they read the arrays and helpers
        // just initialised.
        updateScale();
        buildWindowIndexMap();
        loadUserInfo();
    }

    /**
     * The device info request is made only for the first device entry; its result arrives through
     * deviceInfoCallback.
     */
    public final void initFishEyeSetting() {
        deviceInfoProvider = new DeviceInfoProvider();
        deviceInfoProvider.setCallback(deviceInfoCallback);
        deviceInfoProvider.request(devIds[0]);
    }

    /**
     * For each window this checks whether to prompt for a device password change and applies the
     * split mode. For the window whose stream value matches the sender, it then sets up lights,
     * tips, stream badges, audio and PTZ. Afterwards it loads the selected device.
     */
    @Override
    public void onContent(MsgContent msgContent) {
        for (RealPlayPresenter realPlayPresenter : windows) {
            SDBDeviceInfo sdbDevInfo = DataCenter.getInstance().getDeviceByMac(realPlayPresenter.getDeviceId());
            if (msgContent.sender == realPlayPresenter.getStreamTypeValue()
                && !PasswordUtils.checkDevicePassword(this, FunSDK.DevGetLocalPwd(realPlayPresenter.getDeviceId()), false)
                && PasswordUtils.needHintModifyDevPwd(this, realPlayPresenter.getDeviceId())
                && sdbDevInfo != null && !sdbDevInfo.isSharedDev() && realPlayPresenter.isRelayHintShown()
                && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(realPlayPresenter.getDeviceId()))) {
                // Playback stops before the dialog appears. Confirming passes the new serial and
                // password to applySnPair; the other button reports a lost connection on that
                // window.
                realPlayPresenter.stopPlayback();
                DialogHelper.showModifyDevPwdDialog(this, sdbDevInfo, new PairListener() {
                    @Override
                    public void onPair(String sn, String pswd) {
                        modifyDevicePassword(sn, pswd);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        realPlayPresenter.onPlayLostConnection();
                    }
                });
            }
            // Applied to every window on every message, whatever the sender.
            if (splitCount == 4) {
                realPlayPresenter.setSingleScreen(false);
            } else {
                realPlayPresenter.setSingleScreen(true);
            }
            if (msgContent.sender == realPlayPresenter.getStreamTypeValue()) {
                // A light panel is installed on every matching message, but only with the
                // white-light ability and modify-config permission. Double-light box support picks
                // DoubleLightBoxCameraPanel; otherwise BaseConfigPanel is used.
                if (channelPlayer.checkAbility(realPlayPresenter.getDeviceId(), realPlayPresenter.getChannelState(), "SupportCameraWhiteLight", true) && DataCenter.getInstance().hasModifyConfigPermission(realPlayPresenter.getDeviceId())) {
                    if (channelPlayer.checkAbility(realPlayPresenter.getDeviceId(), realPlayPresenter.getChannelState(), "SupportDoubleLightBoxCamera", true)) {
                        realPlayPresenter.setLightController(new DoubleLightBoxCameraPanel(this, realPlayPresenter.getDeviceId()));
                    } else {
                        realPlayPresenter.setLightController(new BaseConfigPanel(this, realPlayPresenter.getDeviceId()));
                    }
                }

                // In single-window mode, tips are considered only when lastFishMode is 0 and the
                // device has not yet been checked online; every other case hides both tips.
                if (splitCount == 1) {
                    fishEyeView.setFishShow(realPlayPresenter.getDeviceId(), realPlayPresenter.getChannelState());
                    if (lastFishMode == 0) {
                        if (!deviceFragment.hasSignalInfo(realPlayPresenter.getDeviceId())) {
                            // When busy, btnSound value 1 calls showForDuration(10000L) on the right tip and
                            // hides the left one. When not busy, btnAudio value 1 does the same
                            // with the tip views swapped.
                            if (busy) {
                                if (btnSound.getBtnValue() == 1) {
                                    rightTipView.showForDuration(10000L);
                                    tipView.setVisibility(View.GONE);
                                } else {
                                    tipView.setVisibility(View.GONE);
                                    rightTipView.setVisibility(View.GONE);
                                }
                            } else if (btnAudio.getBtnValue() == 1) {
                                tipView.showForDuration(10000L);
                                rightTipView.setVisibility(View.GONE);
                            } else {
                                tipView.setVisibility(View.GONE);
                                rightTipView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        tipView.setVisibility(View.GONE);
                        rightTipView.setVisibility(View.GONE);
                    }
                }
                // The stored "_LedAbility" value decides the light path. 0 sends the
                // FishEyePlatform general command with "0x01" for this window's stream, 1 sets up
                // the fish-eye light panel, and any other value does nothing.
                if (PreferenceHelper.getInstance(getApplication()).getInt(realPlayPresenter.getDeviceId() + "_LedAbility", 0) == 0) {
                    FunSDK.DevCmdGeneral(getUserId(),
                        realPlayPresenter.getDeviceId(), 1360, "FishEyePlatform", 1024,
                        8000, HandleConfigData.getSendData("FishEyePlatform",
                            "0x01", null).getBytes(), 0, realPlayPresenter.getStreamTypeValue());
                } else if (PreferenceHelper.getInstance(getApplication()).getInt(realPlayPresenter.getDeviceId() + "_LedAbility", 0) == 1) {
                    Log.d(TAG, "支持鱼眼灯泡");
                    setupFishEyeLight(realPlayPresenter);
                }
                refreshLayout();
                // 当前选中的窗口
                if (windows[multiWinLayout.getSelectedId()].equals(realPlayPresenter)) {
                    if (realPlayPresenter.getStreamType() == 0) {
                        if (realPlayPresenter.isHighResolution()) {
                            btnAudio.setSelectedBg(com.app.fxw.R.drawable.fhd);
                            btnSound.setSelectedBg(com.app.fxw.R.drawable.fhd);
                        } else {
                            btnAudio.setSelectedBg(com.app.fxw.R.drawable.hd);
                            btnSound.setSelectedBg(com.app.fxw.R.drawable.hd);
                        }
                    }

                    if (audioButton.getBtnValue() == 0) {
                        realPlayPresenter.muteAudio();
                    } else {
                        realPlayPresenter.stopAudio();
                    }
                }
                // PTZ is switched on only for device types that support it and is never switched
                // off here.
                if (DeviceTypeUtils.isSupportPtz(DataCenter.getInstance().getDeviceType(realPlayPresenter.getDeviceId()))) {
                    realPlayPresenter.getPtzDirection().setDisablePTZ(false);
                    realPlayPresenter.setPtzType(1);
                }

                // Overwritten by each matching window, so after the loop it holds the result for
                // the last match.
                isFlagSet = applyFocusChannel(realPlayPresenter.getDeviceId(), realPlayPresenter);
            }
        }

        // devIds is indexed by the selected window position, which assumes window order follows
        // devIds order.
        loadDevice(devIds[multiWinLayout.getSelectedId()]);

        // The channel count comes from the stored device info when it exists, otherwise from
        // getChannelCount().
        if (deviceInfo != null && DeviceModelUtils.isSpecialCode(DataCenter.getInstance().getDeviceType(getDevId()))) {
            SDBDeviceInfo sdbDevInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
            deviceInfo.load(getDevId(), sdbDevInfo != null ? sdbDevInfo.getChnCount() : channelIds.length);
        }
    }

    /**
     * Queries channel state only for the first device entry, with results delivered to
     * channelStateCallback.
     */
    public final void initFishEyeManager() {
        alarmManager = ChannelStateProvider.getInstance();
        alarmManager.attach(channelStateListener);
        alarmManager.requestState(devIds[0]);
    }

    /**
     * The panoramic PTZ flag is saved for the current device. With a bitmap, the panorama view is
     * shown and the show-panorama preference set to true; a null bitmap sets it to false. When
     * isShow is false, that preference is left as it was.
     */
    @Override
    public void showSnapshot(boolean isShow, Bitmap bitmap, int width, int height) {
        // 根据是否支持全景云台，显示/隐藏全景云台图标
        panoramaIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // 保存是否支持全景云台的标志
        PreferenceHelper.getInstance(this).putBoolean("is_support_panoramicPTZ" + getDevId(), isShow);
        // 设置全景图片
        if (isShow) {
            if (bitmap != null) {
                // The image path joins the app file path, the selected device ID and
                // "_Panoramic_0.jpg", and is handed to the panorama view through setSavePath().
                String panoramaPath = MyApplication.rootDir + File.separator + devIds[multiWinLayout.getSelectedId()] + "_Panoramic_0.jpg";
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), true);
                // 显示图片
                panoramaView.setVisibility(View.VISIBLE);
                panoramaView.setImageInfo(9, width, height);
                panoramaView.setBitmap(bitmap);
                panoramaView.setStartIndex(0);
                panoramaView.setSavePath(panoramaPath);
                panoramaView.startShow();
                panoramaView.setShowTouchFlag(true);
            } else {
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), false);
            }
        }
    }

    @Override
    public void onFrame(DevicePresenter devicePresenter, SDK_FishEyeFrame sdkFishEyeFrame) {
        // Multi-lens frames update the zoom state and return early; every other frame only
        // triggers a main-thread refresh of the views.
        if (sdkFishEyeFrame instanceof MultiLensParam) { // 多目设备
            MultiLensParam param = (MultiLensParam) sdkFishEyeFrame;
            // Stream type 0 selects the main sensor value, 1 selects the extra sensor value, and
            // anything else uses 0.
            int sensorIndex = devicePresenter.streamType;
            byte sensor;
            if (sensorIndex == 0) {
                sensor = param.st_1_sensorMain;
            } else if (sensorIndex == 1) {
                sensor = param.st_2_sensorExtra;
            } else {
                sensor = 0;
            }
            float curTimes = param.st_4_times; // 设备当前倍数
            RealPlayPresenter wnd = null;
            for (RealPlayPresenter realPlayPresenter : windows) {
                // The window is found by matching its stream value to the frame's player handle;
                // if none matches, the frame is dropped.
                if (realPlayPresenter.getStreamTypeValue() == devicePresenter.playHandle) {
                    wnd = realPlayPresenter;
                    break;
                }
            }

            if (wnd == null) {
                return;
            }

            zoomController.setSensor(sensor);
            if (zoomController.getLensScales() != null) {
                // The maximum zoom is divided by the sensor value when it is positive: max level 3
                // with sensor 2 gives (3+1)/2 = 2.0. A sensor value of 0 uses the single-lens max
                // level plus 1.
                if (sensor > 0) {
                    wnd.setZoomRatio((zoomController.getMaxLevel(sensor) + 1.0F) / sensor);
                } else {
                    wnd.setZoomRatio(zoomController.getSingleMaxLevel(sensor) + 1.0F);
                }
            }

            boolean isTwoSupported = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + devicePresenter.devId + devicePresenter.chnId, false);
            boolean isThreeSupported = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + devicePresenter.devId + devicePresenter.chnId, false);
            PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + devicePresenter.devId + devicePresenter.chnId, false);
            PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + devicePresenter.devId + devicePresenter.chnId, false);
            // Frames from devices with neither two- nor three-lens scale support stop here, so the
            // seek bars and initial sensor are left untouched.
            if (!isTwoSupported && !isThreeSupported) {
                return;
            }
            if (!isTwoSupported && !isThreeSupported) {
                wnd.setSensorZoomStart(zoomController.getStartScale(devicePresenter.devId, sensor));
                wnd.setSensorZoomEnd(zoomController.getEndScale(devicePresenter.devId, sensor));
                wnd.setSensorIndex(sensor);
                if (!zoomController.hasLensRatio()) {
                    wnd.setScaleRatio(zoomController.getLensRatio());
                }
            } else {
                // The bars follow the device multiple on the first frame or when the frame's scale
                // stream matches the window. For example, 10 sub-steps at 2.5 times gives progress
                // 25 on both bars.
                if (firstScaleSync || param.st_3_scaleStream == wnd.getStreamType()) {
                    zoomController.setCurrentTimes(curTimes);
                    scaleSeekBar.setProgress((int) (scaleSeekBar.getSmallSubCount() * curTimes));
                    focusVerticalSeekBar.setProgress((int) (curTimes * scaleSeekBar.getSmallSubCount()));
                }
                // On the first frame, when the scale streams differ, the bar's progress is pushed
                // back to the device on the main looper so the device matches the displayed zoom.
                if (firstScaleSync && param.st_3_scaleStream != wnd.getStreamType()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ZoomController controller = WbsMonitorActivity.getZoomController(WbsMonitorActivity.this);
                            controller.setScale(devicePresenter.devId, devicePresenter.streamType,
                                WbsMonitorActivity.getScaleSeekBar(WbsMonitorActivity.this).getProgress(), devicePresenter.chnId, 1);
                        }
                    });
                }
            }
            // -1 marks the initial sensor as unset, so only the first qualifying frame records it
            // and applies the zoom scale to the window.
            if (zoomController.getInitSensor() == -1.0F) {
                zoomController.setInitSensor(sensor);
                applyZoomScale(devicePresenter.devId, wnd);
            }
            // Cleared here so later frames update the bars only when their scale stream matches
            // the window.
            firstScaleSync = false;
            wnd.setNeedRefresh(false);
            return;
        }

        // Posted to the main looper so the views and bottom fragment functions are updated on the
        // UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WbsMonitorActivity.callRefreshViews(WbsMonitorActivity.this);
                WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).updateFunctionLayout();
            }
        });
    }
    public boolean firstRun = true;

    /**
     * Creates a new fish-eye player in fl_extra_surface for the selected slot. It runs on every
     * page load and sets mode 1.
     */
    public final void initFishEyeRender() {
        ViewGroup layout = findViewById(com.app.fxw.R.id.fl_extra_surface);
        fishEyePlayer = new FishEyePlayer(layout);
        fishEyePlayer.setDevId(devIds[multiWinLayout.getSelectedId()]);
        fishEyePlayer.setMode(1);
        fishEyePlayer.setFrameCallback(new FishEyeCallback.FrameCallback() {
            @Override
            public void onFrame(FrameInfo frame, SDK_FishEyeFrame sdkFrame) {
                // Only type 1 frames carry the multi-lens data, so only they are cast to
                // MultiLensParam to read st_2_sensorExtra.
                if (frame.getType() == 1) {
                    byte sensor = ((MultiLensParam) sdkFrame).st_2_sensorExtra;
                    // Frames can arrive on any thread, so the spinner update is posted to the main
                    // looper, where views may be touched.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getChannelSpinner(WbsMonitorActivity.this).setValue((int) sensor);
                        }
                    });
                }
            }
        });

        fishEyePlayer.setTouchListener(new FishEyePlayer.TouchListener() {
            @Override
            public void onZoomStateChanged(boolean isZoomIn, boolean isZoomChanged) {
            }

            @Override
            public void onTouchEvent(float deltaX, float deltaY, View v, MotionEvent event) {
                // Only the press starts this; moves and releases leave the spinner as it is.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    getChannelSpinner(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDoubleTap(float x, float y) {
            }
        });

    }


    /**
     * Returns from split mode to the grid. applyMultiChannelSplit(false) runs before the page
     * reload, so the reload sees the restored state.
     */
    @Override
    public void onExitSplitMode() {
        resetPreviewButtons();
        if (splitLayout != null) {
            splitLayout.setVisibility(View.GONE);
        }
        applyMultiChannelSplit(false);
        // chnId is a global window index; if it is past the last channel it falls back to 0, so
        // the first page loads.
        loadWindowsPage(chnId >= channelIds.length ? 0 : chnId);
        updateOtherWindows(-1);
        firstRun = false;
    }

    @Override
    public boolean isOverlayShown() {
        // Guards the array index because the selected id can outlast a page rebuild with fewer
        // windows; returns true only for play mode 0.
        return windows != null && multiWinLayout.getSelectedId() < windows.length
                && windows[multiWinLayout.getSelectedId()].getPlayState2() == 0;
    }

    @Override
    public void attachOverlay(ViewGroup container, boolean show) {
        // The checkbox follows the requested state even when nothing gets attached.
        checkAll.setChecked(show);
        // Attaching happens only when showing into a real container; hiding only clears the
        // checkbox.
        if (container != null && show) {
            if (windows[multiWinLayout.getSelectedId()].getLightController() != null) {
                windows[multiWinLayout.getSelectedId()].getLightController().setController(this);
                windows[multiWinLayout.getSelectedId()].getLightController().setCallback(this);
                // Listener and callback are set before attachToView, so events raised while
                // attaching reach this activity.
                windows[multiWinLayout.getSelectedId()].getLightController().showForChannel(container, null, windows[multiWinLayout.getSelectedId()].getChannelState());
            } else {
                Log.d(TAG, "当前设备没有拓展功能");
            }
        }
    }

    /**
     * Pins a SwitchFishEyeView for the selected presenter to the bottom-start corner of
     * previewContainer. It is added on each call and never removed here.
     */
    public final void addFishEyeView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.START | Gravity.BOTTOM;
        fishEyeView = new SwitchFishEyeView(getApplication(), windows[multiWinLayout.getSelectedId()]);
        fishEyeView.setLayoutParams(lp);
        previewContainer.addView(fishEyeView);
    }

    public void onFishEyeValueChanged(int sensor, int lens, boolean save) {
        windows[multiWinLayout.getSelectedId()].getLightController().onTimeSet(sensor, lens, save);
        numberPickDialog.dismiss();
    }

    public FrameLayout previewContainer;
    public LinearLayout panoramaLayout;
    public ButtonCheck modeButton;
    public ButtonCheck focusNearButton;
    public ButtonCheck presetButton;
    public ButtonCheck captureButton;
    public ButtonCheck captureScrButton;
    public ButtonCheck fullButtonScr;

    /**
     * Throws if any bound view, numberPickDialog or its fields are still null.
     */
    public final void bindListeners() {
        noticeLayout.setOnClickListener(this);
        muteButton.setOnButtonClick(this);
        if (btnSnapshot.getLayout() != null) {
            // The snapshot button's layout gets a touch listener rather than a click, so press and
            // release can be told apart; it is skipped when the layout is absent.
            btnSnapshot.getLayout().setOnTouchListener(talkTouchListener);
        }
        presetButton.setOnButtonClick(this);
        audioButton.setOnButtonClick(this);
        btnAudio.setOnButtonClick(this);
        imageView.setOnClickListener(this);
        progressRing.setOnClickListener(this);

        modeButton.setOnButtonClick(this);
        audioButton2.setOnButtonClick(this);
        btnSound.setOnButtonClick(this);
        secondProgressRing.setOnClickListener(this);
        focusNearButton.setOnButtonClick(this);

        btnRecord.setOnButtonClick(this);
        captureButton.setOnButtonClick(this);

        btnRecord2.setOnButtonClick(this);
        captureScrButton.setOnButtonClick(this);
        audioButton3.setOnButtonClick(this);

        btnSplitOne.setOnButtonClick(this);
        fullButtonScr.setOnButtonClick(this);
        btnSplitFour.setOnButtonClick(this);

        alarmButton.setOnButtonClick(this);

        panoramaIcon.setOnClickListener(this);
        panoramaIcon.setOnLongClickListener(this);

        numberPickDialog.setResultListener(this::onFishEyeValueChanged);

        actionButton.setOnClickListener(this);
        previewContainer.setOnClickListener(this);
        tipView.setOnClickListener(this);
        rightTipView.setOnClickListener(this);

        checkAll.setOnCheckedChangeListener(this);
        secondCheckBox.setOnCheckedChangeListener(this);

        // PTZ zoom and focus buttons, in normal and full-screen layouts, go through onTouch so
        // they can act while held.
        findViewById(com.app.fxw.R.id.ptz_zoom_in).setOnTouchListener(this);
        findViewById(com.app.fxw.R.id.ptz_zoom_in_full).setOnTouchListener(this);
        findViewById(com.app.fxw.R.id.ptz_zoom_out).setOnTouchListener(this);
        findViewById(com.app.fxw.R.id.ptz_zoom_out_full).setOnTouchListener(this);
        findViewById(com.app.fxw.R.id.ptz_focus_far).setOnTouchListener(this);
        findViewById(com.app.fxw.R.id.ptz_focus_far_full).setOnTouchListener(this);
        findViewById(com.app.fxw.R.id.ptz_focus_near).setOnTouchListener(this);
        findViewById(com.app.fxw.R.id.ptz_focus_near_full).setOnTouchListener(this);

        // 让提示框的三角指向按钮的水平中点
        btnAudio.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Re-run on every layout pass, so the tip triangle follows the button after
                // rotation or resizing. Example: button at x 300, width 80, gives a point of 340.
                int[] locRight = new int[2];
                getBtnSplit(WbsMonitorActivity.this).getLocationInWindow(locRight);
                int width = getBtnSplit(WbsMonitorActivity.this).getWidth();
                getTipView(WbsMonitorActivity.this).setTriangleTopPositionInWindow(locRight[0] + width / 2, locRight[1]);
            }
        });

        btnSound.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Positions the secondary tip only while the voice button is visible; a hidden
                // view would report a position that is no use.
                if (getBtnVoice(WbsMonitorActivity.this).getVisibility() == View.VISIBLE) {
                    int[] locLft = new int[2];
                    getBtnVoice(WbsMonitorActivity.this).getLocationInWindow(locLft);
                    int width = getBtnVoice(WbsMonitorActivity.this).getWidth();
                    getSecondaryTipView(WbsMonitorActivity.this).setTriangleTopPositionInWindow(locLft[0] + width / 2, locLft[1]);
                }
            }
        });

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // commons-lang contains is true when the value from getCurrentSn appears within
                // SearchDevApActivity's simple name and false when either is null. In that case
                // the main screen is started again with login type 1. finish runs either way.
                if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), getCurrentSn(WbsMonitorActivity.this))) {
                    DataCenter.getInstance().setLastLoginType(1);
                    startActivity(new Intent(WbsMonitorActivity.this, MainActivity.class));
                }
                finish();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The selected slot's channel id indexes the global name and sleep-state arrays,
                // so the settings screen gets the channel's id, not the slot index.
                DataCenter.getInstance().setDeviceId(getDevIds(WbsMonitorActivity.this)[getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelState()]);
                DataCenter.getInstance().setAlarmLevel(getChannelIds(WbsMonitorActivity.this)[getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelState()]);
                // The screen opens only when isStringNULL accepts the id just stored.
                if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getDeviceId())) {
                    openActivityFromTop(WbsMonitorActivity.this, WbsDevSettingActivity.class);
                }
            }
        });

        titleBar.setSecondRightTvClick(new XTitleBar.OnSecondRightClickListener() {
            @Override
            public void onSecondRightClick() {
                DataCenter.getInstance().setDeviceId(getDevIds(WbsMonitorActivity.this)[getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelState()]);
                DataCenter.getInstance().setAlarmLevel(getChannelIds(WbsMonitorActivity.this)[getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelState()]);
                if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getDeviceId())) {
                    // Same device selection as the settings icon, but opens the scene screen
                    // through openActivityFromBottom.
                    openActivityFromBottom(WbsMonitorActivity.this, IOTSceneSetActivity.class);
                }
            }
        });

        secondTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back on the full-screen title bar only leaves full screen in landscape; in
                // portrait the tap does nothing.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    getOrientationHelper(WbsMonitorActivity.this).setPortrait(WbsMonitorActivity.this, true);
            }

        });

        // Looked up here rather than with the other views, so settingsIcon is null until
        // bindListeners runs.
        settingsIcon = findViewById(com.app.fxw.R.id.iv_monitor_title_bar_set);
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareControlAction(WbsMonitorActivity.this);
                DataCenter.getInstance().setDeviceId(getDevIds(WbsMonitorActivity.this)[getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelState()]);
                DataCenter.getInstance().setAlarmLevel(getChannelIds(WbsMonitorActivity.this)[getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelState()]);

                // The settings screen opens only when the selected window is playing;
                // otherwise only the DataCenter values change.
                if (getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].isPlaying()) {
                    openActivityFromPopup(WbsMonitorActivity.this, WbsDevSettingActivity.class);
                }
            }
        });

        // 在全屏显示与自适应显示之间切换
        displayModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareControlAction(WbsMonitorActivity.this);
                PreferenceHelper helper = PreferenceHelper.getInstance(WbsMonitorActivity.this);
                // Toggles the stored display mode. A stored 0 writes 1 and shows the full-screen
                // label; any other value writes 0 and shows the adaptation label.
                // refreshDisplayMode then applies it.
                int mode = 0;
                if (helper.getInt("full_screen_display_mode", 0) == 0) {
                    mode = 1;
                    getTitleText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                } else {
                    getTitleText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                }
                PreferenceHelper.getInstance(WbsMonitorActivity.this).putInt("full_screen_display_mode", mode);
                refreshDisplayMode(WbsMonitorActivity.this);
            }
        });
        // The adapter is built around channelPendingFlags as it stands now, so that array must
        // exist first.
        alarmHelper = new PageAdapter(channelPendingFlags);
        recyclerView.setAdapter(alarmHelper);
        progressRing.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdateView() {
                // Each ring update copies its cut times to the selected presenter's panorama
                // setting.
                getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setRecordProgress(getProgressRing(WbsMonitorActivity.this).getCutTimes());
            }
        });
    }

    /**
     * 显示指定页面的窗口
     */
    public final void loadWindowsPage(int initWndId) {
        // Negative ids become 0. In grid mode the page start is rounded down to a multiple of
        // splitCount. Example: splitCount 4, initWndId 6 and 8 channels give startId 4 and
        // min(8-4, 4) = 4 windows.
        if (initWndId < 0) initWndId = 0;
        int startId = initWndId / splitCount * splitCount;
        int windowCount = Math.min(devIds.length - startId, splitCount);

        // Split mode overrides the page math: one window, starting exactly at initWndId, with
        // single-window fling turned on.
        if (splitMode) {
            multiWinLayout.setViewCount(1);
            multiWinLayout.setIsSupportSingleWndFling(true);
            startId = initWndId;
            windowCount = 1;
        } else {
            multiWinLayout.setViewCount(splitCount);
            multiWinLayout.setIsSupportSingleWndFling(false);
        }

        windows = new RealPlayPresenter[windowCount];
        for (int i = 0; i < windows.length; i++) {
            if (i < devIds.length) {
                // The presenter gets its global index, i + startId, as its channel id; later code
                // uses that to index the per-channel arrays.
                if (reviewHandles != null) {
                    windows[i] = createPresenter(devIds[i + startId], devTypes[i + startId], i + startId, reviewHandles[i + startId]);
                } else {
                    windows[i] = createPresenter(devIds[i + startId], devTypes[i + startId], i + startId, -1);
                }

                // Sleep state and its icon and label are applied only when channelIds matches
                // devIds in length, so a short or missing array skips every slot.
                if (channelIds != null && channelIds.length == devIds.length) {
                    windows[i].setPlayChannel(channelIds[i + startId]);
                    windows[i].getCheckButton().setNormalBg(com.app.fxw.R.drawable.ic_chn_state_sleep);
                    windows[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));
                }

                // Status is bounds-checked on its own, so a shorter channelStatus only skips the
                // slots past its end.
                if (channelStatus != null && i + startId < channelStatus.length) {
                    windows[i].setDisplayState(channelStatus[i + startId]);
                    updateChannelStatus(i + startId, channelStatus[i + startId]);
                }
            } else {
                break;
            }
        }

        // Players are bound before the listeners are set and before selection, so setSelected
        // below acts on the new windows.
        multiWinLayout.bindPlayers(windows);
        multiWinLayout.setOnMultiWndListener(this);
        multiWinLayout.setOnLoadNextGroupListener(splitListener);
        // The remembered slot is stored per first device id and is used only when it falls within
        // this page's range.
        // The value kept is the window's channel, so its slot on this page is its offset from startId.
        int currentWindId = PreferenceHelper.getInstance(this).getInt("CUR_SELECTED_WND_ID" + devIds[0], 0);
        if (currentWindId >= startId && currentWindId < startId + windows.length) {
            multiWinLayout.setSelected(currentWindId - startId);
        } else {
            // Fallback slot is the initial id's position on its page. Example: initWndId 6 with
            // splitCount 4 selects slot 2.
            multiWinLayout.setSelected(initWndId % splitCount);
        }
        // Publishes the newly selected channel's id and level, so DataCenter matches the selection
        // after every page load.
        DataCenter.getInstance().setDeviceId(devIds[windows[multiWinLayout.getSelectedId()].getChannelState()]);
        DataCenter.getInstance().setAlarmLevel(channelIds[windows[multiWinLayout.getSelectedId()].getChannelState()]);
        updateTipVisibility();
        // In split mode the split controls are set for a count of 4; in grid mode they are reset
        // and show the current splitCount.
        if (splitMode) {
            applySplitCount(4);
            updateSplitIcon(4);
        } else {
            resetSplitSelection();
            updateSplitIcon(splitCount);
        }
        // Called last, so the new fish-eye player uses the selection made above.
        initFishEyeRender();
    }

    public FrameLayout contentFrame;
    /**
     * Player presenters, one per visible window slot. The handlers below read them through
     * getChannelWindows and index them with the layout's selected id, so that id must stay below
     * the array length.
     */
    public RealPlayPresenter[] channelWindows;
    // 16:9
    public float videoAspectRatio = 1.7777778F;
    public boolean isFirstLoad = true;


    /**
     * Wires the preview controls to the selected window. Every listener reads the selected id from
     * the multi-window layout at event time, not at setup, so later window changes are picked up
     * automatically.
     */
    public final void initMonitorControls() {
        // 初始化缩放控制组件
        scaleSeekBar = findViewById(R.id.sb_video_scale);
        focusVerticalSeekBar = findViewById(R.id.sb_video_scale_vertical);
        // 设置监听器
        scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int i, boolean b) {
                // Only acts when the boolean is true; calls with false leave the device zoom
                // unchanged.
                if (b) {
                    // Passes the selected window's presenter, the new scale value, that
                    // presenter's channel index and a constant 1 to setZoom.
                    getDeviceInfoHolder(WbsMonitorActivity.this).setZoom(getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()], i, getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelState(), 1);
                }
            }
        });
        // The vertical bar uses the same setZoom call as the horizontal one, so either bar drives
        // the same zoom path.
        focusVerticalSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {

            @Override
            public void onScaleChanged(int i, boolean b) {
                if (b) {
                    getDeviceInfoHolder(WbsMonitorActivity.this).setZoom(getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()], i, getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelState(), 1);
                }
            }
        });

        // Prepares and refreshes the picture-in-picture state first. It then sends the holder's
        // current zoom level through setChannelValue for the selected window's channel.
        findViewById(R.id.iv_show_pip).setOnClickListener(v -> {
            preparePipView(this);
            refreshPipState(this);
            getDeviceInfoHolder(WbsMonitorActivity.this).setDevScale(getDevIds(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()],
                    getDeviceInfoHolder(WbsMonitorActivity.this).getZoomLevel(), 1,
                    getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelState());
        });

        channelSpinner = findViewById(R.id.sp_select_extra_sensor);
        channelSpinner.setOnExtraSpinnerItemListener(new ExtraSpinner.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int position, String text, Integer value) {
                // A value of -1 means clear, which goes to onExtraSensorCleared and leaves the
                // spinner visible. Any other value is sent and the spinner hides. value is unboxed
                // by this comparison, so it must not be null.
                if (value == -1) {
                    onExtraSensorCleared(WbsMonitorActivity.this);
                } else {
                    getDeviceInfoHolder(WbsMonitorActivity.this).setDevScale(
                            getDevIds(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()],
                            value,
                            1,
                            getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelState()
                    );

                    // 操作后立即隐藏
                    getChannelSpinner(WbsMonitorActivity.this).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the split-selection popup and returns its root without showing it. It is inflated
     * with a null parent, so the root's layout_ attributes from the XML are not applied. Also
     * stores bottomLayout2, oneWndView, colorButton and both grid adapters in fields.
     */
    public final View createSplitWndSelectView() {
        View pupSplitWndView = LayoutInflater.from(this).inflate(R.layout.split_wnd_select_layout, null);
        RelativeLayout layoutRoot = (RelativeLayout) pupSplitWndView.findViewById(R.id.layoutRoot);
        // A tap on the background area goes to dismissSplitSelect, which the cancel button does
        // not use.
        layoutRoot.setOnClickListener(v -> dismissSplitSelect(v));

        bottomLayout2 =  pupSplitWndView.findViewById(R.id.ll_split_wnd);
        oneWndView = pupSplitWndView.findViewById(R.id.one_wnd);
        colorButton = pupSplitWndView.findViewById(R.id.split_wnd_cancel);
        colorButton.setText(FunSDK.TS("wnd_cancel"));
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getControlsPopup(WbsMonitorActivity.this).dismiss();
            }
        });
        oneWndView.setOnClickListener(v -> onSplitToggleClick(v));

        WndGridView gvSplitWnd = pupSplitWndView.findViewById(R.id.gv_split_wnd);
        // With four or fewer channels the grid shows a single centred column, and the bottom bar
        // is centred to match.
        if (channelIds.length <= 4) {
            gvSplitWnd.setNumColumns(1);
            gvSplitWnd.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            bottomLayout2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
        alarmHandler = new SplitGridAdapter(this, channelIds, 4);

        gvSplitWnd.setAdapter(alarmHandler);
        gvSplitWnd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                // pos is bounded by getAlarmHandler's count. An out-of-range pos does nothing, and
                // the toolbar stays open.
                if (pos >= 0 && pos < getAlarmHandler(WbsMonitorActivity.this).getCount()) {
                    // Page pos covers channels from pos * 4. The remaining count is taken from the
                    // sleep-state array length, not from channelIds. Example: with 10 entries, pos
                    // 2 gives start 8 and remaining 2.
                    final int start = pos * 4;
                    final int remaining = getChannelIds(WbsMonitorActivity.this).length - start;

                    // A page past the end (remaining of zero or less) rebuilds nothing, but the
                    // toolbar is still dismissed below.
                    if (remaining > 0) {
                        // In split mode the page is handed to applySplitLayout with page size,
                        // remaining count and start, and none of the rebuild below runs.
                        if (isSplitMode(WbsMonitorActivity.this)) {
                            callSplitWindow(WbsMonitorActivity.this, 4, remaining, start);
                        } else {
                            // An open intercom panel is closed and the record button reset before
                            // the selected presenter's talk capture is released.
                            if (getBottomFragment(WbsMonitorActivity.this).isIntercomVisible()) {
                                getRecordButton(WbsMonitorActivity.this).setBtnValue(0);
                                getBottomFragment(WbsMonitorActivity.this).showFunctionPanel(false);
                            }
                            // 释放音频资源
                            getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].releaseTalkCapture();
                            // All playback is stopped before the presenter array is replaced, so
                            // the old presenters are stopped before they are dropped.
                            callStopAllPlay(WbsMonitorActivity.this);
                            setSplitCount(WbsMonitorActivity.this, 4);                            // 设置窗口数量为4
                            getSpeedText(WbsMonitorActivity.this).setText("0.0KB/S");                   // 清空码流显示

                            getMultiWinLayout(WbsMonitorActivity.this).setViewCount(getSplitCount(WbsMonitorActivity.this));        // 更新窗口布局（显示多少个窗口）

                            // The last page can be partial. With 10 entries, pos 0 gives min(10,
                            // 4) = 4 windows, and pos 2 gives min(2, 4) = 2.
                            int windowCount = Math.min(remaining, 4);
                            setWindows(WbsMonitorActivity.this, new RealPlayPresenter[windowCount]);       // 清空并重新准备播放窗口对象数组
                            for (int i = 0; i < windowCount; ++i) {
                                // 创建播放窗口对象
                                getWindows(WbsMonitorActivity.this)[i] = callBuildChannelWindow(WbsMonitorActivity.this, getDevIds(WbsMonitorActivity.this)[start + i], getDevTypes(WbsMonitorActivity.this)[start + i], start + i, -1);
                                // Sleep state is applied only when the sleep and name arrays have
                                // equal lengths, so the start + i index refers to the same channel
                                // in both.
                                if (getChannelIds(WbsMonitorActivity.this) != null && getChannelIds(WbsMonitorActivity.this).length == getDevIds(WbsMonitorActivity.this).length) {
                                    // 处理该设备或通道处于休眠状态
                                    getWindows(WbsMonitorActivity.this)[i].setPlayChannel(getChannelIds(WbsMonitorActivity.this)[start + i]);
                                    getWindows(WbsMonitorActivity.this)[i].getCheckButton().setNormalBg(R.drawable.ic_chn_state_sleep);
                                    getWindows(WbsMonitorActivity.this)[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));
                                }
                                if (getChannelStatus(WbsMonitorActivity.this) != null && i < getChannelStatus(WbsMonitorActivity.this).length) {
                                    // 更新各通道的状态
                                    getWindows(WbsMonitorActivity.this)[i].setDisplayState(getChannelStatus(WbsMonitorActivity.this)[start + i]);
                                    callUpdateChannelStatus(WbsMonitorActivity.this, start + i, getChannelStatus(WbsMonitorActivity.this)[start + i]);
                                }
                            }
                            // Binding happens after the loop, so every slot already holds a
                            // presenter. Window 0 is then selected, and selectChannel is called
                            // with -1.
                            getMultiWinLayout(WbsMonitorActivity.this).bindPlayers(getWindows(WbsMonitorActivity.this));    // 绑定播放窗口对象组至显示窗口组
                            getMultiWinLayout(WbsMonitorActivity.this).setSelected(0);			// 默认选中第一个区域
                            callUpdateOtherWindows(WbsMonitorActivity.this, -1);
                            callResetPreviewButtons(WbsMonitorActivity.this);

                            // Exactly one of these two runs, based on isBusy: a resize to the new
                            // split count when not busy, or updateWindowLayout when busy.
                            if (!isBusy(WbsMonitorActivity.this)) {
                                resizeWindows(WbsMonitorActivity.this, getSplitCount(WbsMonitorActivity.this));
                            }
                            if (isBusy(WbsMonitorActivity.this)) {
                                updateWindowLayout(WbsMonitorActivity.this);
                            }
                            // The bottom fragment gets the name and sleep state looked up by the
                            // selected presenter's channel index, not by its window slot.
                            getBottomFragment(WbsMonitorActivity.this).updateDevice(getDevIds(WbsMonitorActivity.this)[getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelState()], getChannelIds(WbsMonitorActivity.this)[getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelState()]);
                            callRefreshLayout(WbsMonitorActivity.this);
                            callRefreshViews(WbsMonitorActivity.this);
                            updateSelectedWindow(WbsMonitorActivity.this, getMultiWinLayout(WbsMonitorActivity.this).getSelectedId());
                            refreshWindowStatic(WbsMonitorActivity.this, getMultiWinLayout(WbsMonitorActivity.this).getSelectedId());
                            // The channel list is shown only for a four-window split with more
                            // than one checked flag; otherwise it is hidden.
                            if (getSplitCount(WbsMonitorActivity.this) == 4 && getChannelPendingFlags(WbsMonitorActivity.this) != null && getChannelPendingFlags(WbsMonitorActivity.this).length > 1) {
                                getRecyclerView(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                            } else {
                                getRecyclerView(WbsMonitorActivity.this).setVisibility(View.GONE);

                            }
                        }
                    }
                    // Reached for every in-range pos, whether the layout was rebuilt, delegated or
                    // left unchanged.
                    getControlsPopup(WbsMonitorActivity.this).dismiss();
                }
            }
        });

        // The nine-window grid repeats the four-window flow with a page size of 9. Its column and
        // centring rule also depends on channelIds having four or fewer entries.
        WndGridView gvSplitWnd2 = pupSplitWndView.findViewById(R.id.gv_split_nine_wnd);
        if (channelIds.length <= 4) {
            gvSplitWnd2.setNumColumns(1);
            gvSplitWnd2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            bottomLayout2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
        alertHelper = new SplitGridAdapter(this, channelIds, 9);

        gvSplitWnd2.setAdapter(alertHelper);
        gvSplitWnd2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                // Here pos is bounded by getAlertHelper's count rather than getAlarmHandler's.
                if (pos >= 0 && pos < getAlertHelper(WbsMonitorActivity.this).getCount()) {
                    // Pages start at pos * 9. With 20 entries, pos 1 gives start 9 and remaining
                    // 11; pos 2 gives start 18 and remaining 2.
                    final int start = pos * 9;
                    final int remaining = getChannelIds(WbsMonitorActivity.this).length - start;
                    if (remaining > 0) {
                        if (isSplitMode(WbsMonitorActivity.this)) {
                            callSplitWindow(WbsMonitorActivity.this, 9, remaining, start);
                        } else {
                            if (getBottomFragment(WbsMonitorActivity.this).isIntercomVisible()) {
                                getRecordButton(WbsMonitorActivity.this).setBtnValue(0);
                                getBottomFragment(WbsMonitorActivity.this).showFunctionPanel(false);
                            }
                            // 释放音频资源
                            getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].releaseTalkCapture();
                            callStopAllPlay(WbsMonitorActivity.this);
                            setSplitCount(WbsMonitorActivity.this, 9);                            // 设置窗口数量为9
                            getSpeedText(WbsMonitorActivity.this).setText("0.0KB/S");                   // 清空码流显示

                            getMultiWinLayout(WbsMonitorActivity.this).setViewCount(getSplitCount(WbsMonitorActivity.this));        // 更新窗口布局（显示多少个窗口）

                            // Same capping as above: remaining 11 gives 9 windows, and remaining 2
                            // gives 2.
                            int windowCount = Math.min(remaining, 9);
                            setWindows(WbsMonitorActivity.this, new RealPlayPresenter[windowCount]);       // 清空并重新准备播放窗口对象数组
                            for (int i = 0; i < windowCount; ++i) {
                                // 创建播放窗口对象
                                getWindows(WbsMonitorActivity.this)[i] = callBuildChannelWindow(WbsMonitorActivity.this, getDevIds(WbsMonitorActivity.this)[start + i], getDevTypes(WbsMonitorActivity.this)[start + i], start + i, -1);
                                // As in the four-window branch, sleep state is applied only when
                                // the sleep and name arrays have equal lengths.
                                if (getChannelIds(WbsMonitorActivity.this) != null && getChannelIds(WbsMonitorActivity.this).length == getDevIds(WbsMonitorActivity.this).length) {
                                    // 处理该设备或通道处于休眠状态
                                    getWindows(WbsMonitorActivity.this)[i].setPlayChannel(getChannelIds(WbsMonitorActivity.this)[start + i]);
                                    getWindows(WbsMonitorActivity.this)[i].getCheckButton().setNormalBg(R.drawable.ic_chn_state_sleep);
                                    getWindows(WbsMonitorActivity.this)[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));
                                }
                                if (getChannelStatus(WbsMonitorActivity.this) != null && i < getChannelStatus(WbsMonitorActivity.this).length) {
                                    // 更新各通道的状态
                                    getWindows(WbsMonitorActivity.this)[i].setDisplayState(getChannelStatus(WbsMonitorActivity.this)[start + i]);
                                    callUpdateChannelStatus(WbsMonitorActivity.this, start + i, getChannelStatus(WbsMonitorActivity.this)[start + i]);
                                }
                            }
                            getMultiWinLayout(WbsMonitorActivity.this).bindPlayers(getWindows(WbsMonitorActivity.this));    // 绑定播放窗口对象组至显示窗口组
                            getMultiWinLayout(WbsMonitorActivity.this).setSelected(0);			// 默认选中第一个区域
                            callUpdateOtherWindows(WbsMonitorActivity.this, -1);
                            callResetPreviewButtons(WbsMonitorActivity.this);

                            if (!isBusy(WbsMonitorActivity.this)) {
                                resizeWindows(WbsMonitorActivity.this, getSplitCount(WbsMonitorActivity.this));
                            }
                            if (isBusy(WbsMonitorActivity.this)) {
                                updateWindowLayout(WbsMonitorActivity.this);
                            }
                            getBottomFragment(WbsMonitorActivity.this).updateDevice(getDevIds(WbsMonitorActivity.this)[getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelState()], getChannelIds(WbsMonitorActivity.this)[getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelState()]);
                            callRefreshLayout(WbsMonitorActivity.this);
                            callRefreshViews(WbsMonitorActivity.this);
                            updateSelectedWindow(WbsMonitorActivity.this, getMultiWinLayout(WbsMonitorActivity.this).getSelectedId());
                            refreshWindowStatic(WbsMonitorActivity.this, getMultiWinLayout(WbsMonitorActivity.this).getSelectedId());
                            // The channel list is visible only for a nine-window split with more
                            // than one checked flag.
                            if (getSplitCount(WbsMonitorActivity.this) == 9 && getChannelPendingFlags(WbsMonitorActivity.this) != null && getChannelPendingFlags(WbsMonitorActivity.this).length > 1) {
                                getRecyclerView(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                            } else {
                                getRecyclerView(WbsMonitorActivity.this).setVisibility(View.GONE);

                            }
                        }
                    }
                    // Dismissed for every in-range pos, as in the four-window grid.
                    getControlsPopup(WbsMonitorActivity.this).dismiss();
                }
            }
        });
        return pupSplitWndView;
    }

    /**
     * Acts only on a successful result while isRefreshing is set: it dismisses the progress
     * dialog, switches the stream type, then clears the flag. jsonData is not read.
     */
    public void onResultReceived(String jsonData, boolean result) {
        // Exceptions are printed, not rethrown. If the dismiss or switchStreamType throws,
        // isRefreshing stays true, so a later successful result tries again.
        try {
            if (result && isRefreshing) {
                getLoadingDialog().dismiss();
                switchStreamType();
                isRefreshing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public FrameLayout wndLayout;
    public LinearLayout controlsLayoutScr;
    public ViewGroup fragmentContainer;
    public LinearLayout sideMenu, bottomBar;
    public RelativeLayout.LayoutParams winLayoutParams;
    public boolean splitSupported;

    /**
     * Looks up every control from the layout, applies saved display and style preferences, sizes
     * the video area, then shows the bottom fragment and initialises the monitor controls last, so
     * that those two calls see fully bound views.
     */
    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.monitor_title);
        secondTitleBar = (XTitleBar) findViewById(R.id.monitor_title_scr);
        controlLayout = (RelativeLayout) findViewById(R.id.top_view);
        bottomLayout3 = (LinearLayout) findViewById(R.id.bottom_view);

        recyclerView = (RecyclerView) findViewById(R.id.wnd_page);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        animator = new AnimationHelper();


        displayModeText = (TextView) findViewById(R.id.tv_monitor_title_bar_scale);
        String save_dispaly_mode_key = "full_screen_display_mode";
        // A stored value of 0, which is also the default when nothing is saved, selects the
        // adaptation label; any other value selects the full-screen label.
        int defaultDisplayMode = PreferenceHelper.getInstance(this).getInt(save_dispaly_mode_key, 0);
        if (defaultDisplayMode == 0) {
            displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
        } else {
            displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
        }

        multiWinLayout = (MultiWinLayout) findViewById(R.id.mywndviews);
        // The window container starts with four views, matching the initial splitCount of 4.
        multiWinLayout.setViewCount(4);
        audioButton = (ButtonCheck) findViewById(R.id.monitor_voice);

        btnAudio = (ButtonCheck) findViewById(R.id.monitor_type);

        imageView = (ImageView) findViewById(R.id.monitor_split);

        progressRing = (RingProgressView) findViewById(R.id.monitor_montage);

        modeButton = (ButtonCheck) findViewById(R.id.monitor_scr);

        audioButton2 = (ButtonCheck) findViewById(R.id.monitor_voice_scr);

        btnSound = (ButtonCheck) findViewById(R.id.monitor_type_scr);
        btnSound.setIsChangeImgWhite(true);

        secondProgressRing = (RingProgressView) findViewById(R.id.monitor_montage_scr);

        // The alternative style swaps the record drawable on both the portrait and the full-screen
        // ring.
        if (FeatureSwitch.isWordStyleEnabled(this)) {
            progressRing.setImageResource(R.drawable.record_selector_word);
            secondProgressRing.setImageResource(R.drawable.record_selector_word);
        }
        progressRing.setShowCountText(false);
        secondProgressRing.setShowCountText(false);
        // The full-screen ring gets its own pair of images, given here as normal then selected.
        secondProgressRing.setImageResource(R.drawable.montage_full_selector);

        btnRecord = (ButtonCheck) findViewById(R.id.monitor_intercom);

        captureButton = (ButtonCheck) findViewById(R.id.monitor_capture);

        btnRecord2 = (ButtonCheck) findViewById(R.id.monitor_ptz);

        focusNearButton = (ButtonCheck) findViewById(R.id.monitor_view);

        presetButton = (ButtonCheck) findViewById(R.id.monitor_snapshot);

        btnSnapshot = (ButtonCheck) findViewById(R.id.monitor_talk_scr);

        muteButton = (ButtonCheck) findViewById(R.id.monitor_gsensor_scr);

        noticeLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);

        captureScrButton = (ButtonCheck) findViewById(R.id.monitor_capture_scr);

        audioButton3 = (ButtonCheck) findViewById(R.id.bc_monitor_full);

        btnSplitOne = (ButtonCheck) findViewById(R.id.bc_monitor_split);

        fullButtonScr = (ButtonCheck) findViewById(R.id.bc_monitor_full_src);

        btnSplitFour = (ButtonCheck) findViewById(R.id.bc_monitor_split_src);

        alarmButton = (ButtonCheck) findViewById(R.id.monitor_manual_scr);

        noticeText = (TextView) findViewById(R.id.tv_show_notice_message);

        // Alpha 76 of 255 gives a black background at about 30 percent opacity behind the notice
        // text.
        noticeText.setBackgroundColor(Color.argb(76, 0, 0, 0));

        iconView = (ImageView) findViewById(R.id.iv_show_notice_message);

        wndLayout = (FrameLayout) findViewById(R.id.layout_wnd);
        // The fish-eye switch and the split popup read the window area under these two names.
        previewContainer = windowContainer = wndLayout;

        controlsLayoutScr = (LinearLayout) findViewById(R.id.monitor_controls_layout_scr);

        bottomLayout = (LinearLayout) findViewById(R.id.monitor_controls_left_scr);

        actionButton = (Button) findViewById(R.id.low_lux);
        btn_starlight = actionButton; // the Camera.ParamEx answer shows it in its mode
        ptzUpArrow = (ImageView) findViewById(R.id.ptz_up_arrow);
        ptzDownArrow = (ImageView) findViewById(R.id.ptz_down_arrow);
        ptzRightArrow = (ImageView) findViewById(R.id.ptz_right_arrow);
        ptzLeftArrow = (ImageView) findViewById(R.id.ptz_left_arrow);
        // The speed label is hidden with GONE, so it takes no layout space when the feature is
        // off.
        hasTip = FeatureSwitch.isNetworkSpeedEnabled(this);
        speedText = (TextView) findViewById(R.id.show_network_speed);
        speedText.setVisibility(hasTip ? View.VISIBLE : View.GONE);

        numberPickDialog = new NumberPickDialog();

        arrowView = (ArrowView) findViewById(R.id.arrow_view);

        tipView = (TipView) findViewById(R.id.tip_view);
        rightTipView = (TipView) findViewById(R.id.tip_view_src);
        tipView.setText(FunSDK.TS("4G_Network_Tips"));
        rightTipView.setText(FunSDK.TS("4G_Network_Tips"));

        panoramaIcon = findViewById(R.id.show_panorama);

        panoramaLayout = findViewById(R.id.ll_panorama);

        panoramaView = findViewById(R.id.panoramaView);
        // The panorama view reports its events to monitorSession as it stands when this line runs.
        panoramaView.setOnPanormaViewListener(monitorSession);

        sideMenu = (LinearLayout) findViewById(R.id.ptz_zoom_ll);

        bottomBar = (LinearLayout) findViewById(R.id.ptz_focus_ll);
        checkAll = (CheckBox) findViewById(R.id.light_switch);
        secondCheckBox = (CheckBox) findViewById(R.id.manual_switch);

        fragmentContainer = (ViewGroup) findViewById(R.id.fragment_container);

        splitLayout = (SplitRelativeLayout) findViewById(R.id.relative_split);
        // Views and helpers the code also reads under a second name.
        m_MultiWinLayout = multiWinLayout;
        m_Animation = animator;
        fullScreenHelper = orientationHelper;
        btnTalk = btnSnapshot;
        btn_resolution = toggleButton = btnAudio;
        btn_resolutionLand = toggleButton2 = btnSound;
        btn_audio = audioButton;
        btn_sound = audioButton2;
        btn_starlight = actionButton;
        pauseIcon = ptzDownArrow;
        splitLayout.setSimpleGestureLs(this);

        // The existing layout params object is changed in place, so the new width and height take
        // effect on the next layout pass without calling setLayoutParams.
        winLayoutParams = (RelativeLayout.LayoutParams) wndLayout.getLayoutParams();
        winLayoutParams.height = (int) (screenWidth / aspectRatio);
        winLayoutParams.width = screenWidth;
        initBottomFragment();

        // Both auto-view buttons, portrait and full screen, start hidden.
        setViewVisibility(R.id.bc_monitor_view_auto, View.GONE);
        setViewVisibility(R.id.bc_monitor_view_auto_src, View.GONE);
        initMonitorControls();
    }

    @Override
    public boolean onButtonClick(ButtonCheck btn, boolean value) {
        boolean result = false;
        // Runs before the switch, so it is called for every button, including ids with no case
        // here.
        registerDevices();
        switch (btn.getId()) {
            case R.id.bc_monitor_full:
            case R.id.bc_monitor_full_src:
            case R.id.monitor_scr:
                // The direction of the full-screen change depends on busy, not on the button's
                // checked value.
                if (!busy) {
                    orientationHelper.setLandscape(this, true);
                } else {
                    orientationHelper.setPortrait(this, true);
                }
                break;
            case R.id.bc_monitor_split:
            case R.id.bc_monitor_split_src:
                showControlsPopup();
                // The zoom and focus seek bars are hidden whenever the selected window is not
                // playing.
                if (!isPlaying()) {
                    scaleSeekBar.setVisibility(View.GONE);
                    focusVerticalSeekBar.setVisibility(View.GONE);
                }
                break;
            case R.id.monitor_voice:
            case R.id.monitor_voice_scr:
                return toggleRecordState();
            case R.id.monitor_capture:
            case R.id.monitor_capture_scr:
                showFrame();
                break;
            case R.id.monitor_intercom:
                // The intercom and PTZ panels exclude each other: each branch first clears the
                // other button, then passes the inverse of its own value to the fragment.
                btnRecord2.setBtnValue(0);
                bottomFragment.showFunctionPanel(!value);
                result = true;
                break;
            case R.id.monitor_ptz:
                btnRecord.setBtnValue(0);
                bottomFragment.showPtzPanel(!value);
                result = true;
                break;
            case R.id.monitor_gsensor_scr:
                // The sensor toggle needs a device in the selected slot; without one the method
                // returns false and the sensor state is left unchanged.
                String devId = devIds[multiWinLayout.getSelectedId()];
                if (com.lib.sdk.bean.StringUtils.isStringNULL(devId)) {
                    break;
                }
                result = true;
                if (windows[multiWinLayout.getSelectedId()].hasSensor()) {
                    windows[multiWinLayout.getSelectedId()].unregisterSensor();
                } else {
                    windows[multiWinLayout.getSelectedId()].registerSensor();
                }
                break;
            case R.id.monitor_manual_scr:
                startAlarmTimer();
                break;
            case R.id.monitor_type:
            case R.id.monitor_type_scr:
                // With at least one zoom level available, the button sends a zoom-scale request
                // instead of a plain stream switch.
                if (zoomController.getZoomCount() > 0) {
                    // In multi-window mode a window whose last stream value is 1 cannot switch,
                    // and only a toast is shown.
                    if (!multiWinLayout.isSingleWindowMode()
                            && windows[multiWinLayout.getSelectedId()]
                            .getLastChangeStream() == 1) {
                        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    PlayerBase window = windows[multiWinLayout.getSelectedId()];
                    // Lens support is stored per device and channel, for example the key
                    // "SupportScaleTwoLens" + devId + channel; both flags default to false.
                    boolean scaleTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + window.getDeviceId() + window.getChannelState(), false);
                    boolean scaleThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + window.getDeviceId() + window.getChannelState(), false);
                    // The requested value flips the last stream: 0 sends 1, anything else sends 0.
                    // Lenses with two or three scales also pass the current seek bar progress.
                    if (window.getLastChangeStream() == 0) {
                        if (scaleTwo || scaleThree) {
                            zoomController.setScale(window.getDeviceId(), 1, scaleSeekBar.getProgress(), window.getChannelState(), 1);
                        } else {
                            zoomController.setDevScale(devIds[multiWinLayout.getSelectedId()], -1, 1, window.getChannelState());
                        }
                    } else {
                        if (scaleTwo || scaleThree) {
                            zoomController.setScale(window.getDeviceId(), 0, scaleSeekBar.getProgress(), window.getChannelState(), 1);
                        } else {
                            zoomController.setDevScale(devIds[multiWinLayout.getSelectedId()], -1, 0, window.getChannelState());
                        }
                    }
                    // Returns true before switchStreamType, so a zoom request and a stream switch
                    // never both happen for one click.
                    isRefreshing = true;
                    getLoadingDialog().show();
                    return true;
                }
                // Reached only when no zoom levels are available.
                if(splitSupported){
                    isPreviewing = true;
                }
                return switchStreamType();
        }
        return result;

    }

    @Override
    public void onRangeChanged(String devId, int value, int ch, int event) { // play event callback
        // When the selected window's play handle status is not 0, stopRecording() is called as
        // part of this test. The record rings and the preview flag are reset unless it returns
        // non-null and the window still reports recording.
        if (windows[multiWinLayout.getSelectedId()].getPlayHandleStatus() != 0) {
            if (windows[multiWinLayout.getSelectedId()].stopRecording() != null&&windows[multiWinLayout.getSelectedId()].isRecording()) {

            } else {
                progressRing.reset();
                secondProgressRing.reset();
                windows[multiWinLayout.getSelectedId()].setRecordPreview(false);
            }
        }

        // A status of 0 in single-window mode shows the fisheye panel once: 360-degree lenses use
        // show(), 180-degree lenses pass the VR-follow state, and the layout is refreshed in both
        // cases.
        if (windows[multiWinLayout.getSelectedId()].getPlayHandleStatus() == 0) {
                        if(splitCount==1) {
                            if (windows[multiWinLayout.getSelectedId()].isFishSw360()) {
                                if (!fishEyeView.isVisible()) {
                                    fishEyeView.show();
                                }
                            } else if (windows[multiWinLayout.getSelectedId()]
                                    .isFishSw180()) {
                                if (!fishEyeView.isVisible()) {
                                    fishEyeView
                                            .showWithMode(windows[multiWinLayout
                                                    .getSelectedId()].isVRFollowOn());
                                }
                            }

                            refreshLayout();
                        }
        } else if(event == 14){
            showPreviewTips(devId);
        }

        // Event 0 registers alarms and refreshes signal info for the reported device and channel.
        if (event == 0) {
            registerAlarmListener(devId, ch);
            updateDeviceSignal(ch);
        }
        // The first non-null window whose stream type value equals ch supplies the error state; if
        // none matches, no error is shown.
        if (event == 20) {

            PlayerBase window = null;
            for (RealPlayPresenter win : windows) {
                if (win!=null&&ch == win.getStreamTypeValue()) {
                    window = win;
                    break;
                }
            }
            if (window != null) {
                showPlayError(window.getPlayState2());
            }

        }

    }


    /**
     * Asks the device to show pageCount channels starting at index first in a winType layout, then
     * brings the titles, the bottom fragment and the local layout into line with the new
     * selection.
     */
    public final void splitWindow(int winType, int pageCount, int first) {
        // An active recording on the selected window is stopped first, and its rings are cleared,
        // before the layout changes.
        if (windows[multiWinLayout.getSelectedId()].isRecording()) {
            windows[multiWinLayout.getSelectedId()].stopRecording();
            progressRing.reset();
            secondProgressRing.reset();
            windows[multiWinLayout.getSelectedId()].setRecordPreview(false);
        }
        maxWindowCount = winType;
        splitMode = true;


        multiChannelSplit.setSplitWinType(winType);
        // pageCount never exceeds the window type; for example winType 4 with pageCount 9 sends 4
        // channels.
        pageCount = Math.min(pageCount, winType);
        multiChannelSplit.setChannelNumber(pageCount);
        int[] channels = new int[pageCount];
        if (channelList != null) {
            channelList.clear();
        }

        // channelIds must hold at least first + pageCount entries. With first 4 and pageCount 4,
        // channelIds[4] to channelIds[7] are sent; winType 1 repeats the selected window's channel
        // instead.
        for (int i = first; i < (first + pageCount); i++) {
            if (winType == 1) {
                channels[i - first] = windows[multiWinLayout.getSelectedId()]
                        .getChannelState();
                channelList.add(windows[multiWinLayout.getSelectedId()]
                        .getChannelState());
            } else {
                channels[i - first] = channelIds[i];
                channelList.add(channelIds[i]);
            }
        }
        multiChannelSplit.setSplitChannel(channels);
        splitLayout.setCurrentChn(channels);
        // channels[0] becomes the current channel, so pageCount must be at least 1; the titles
        // below show it one-based, so channel 0 appears as 1.
        DataCenter.getInstance().setAlarmLevel(channels[0]);
        // The loading dialog is shown before the command is sent with a 5000 timeout to the first
        // device id only.
        setProgressVisible(true);
        windows[multiWinLayout.getSelectedId()].setSplitChannels(channels);
        FunSDK.DevCmdGeneral(getUserId(), devIds[0],
                2142, "OPMultiChannelSplit", -1,
                5000,
                HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit)
                        .getBytes(), 0, 0);

        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getDeviceId());
        if (device != null) {
            titleBar.setTitleText(device.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " +
                    (DataCenter.getInstance().getAlarmLevel() + 1) + ")");
            secondTitleBar.setTitleText(device.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " +
                    (DataCenter.getInstance().getAlarmLevel() + 1) + ")");
        }
        // The bottom fragment and the selected window both receive the channel that was stored in
        // DataCenter above.
        bottomFragment.updateDevice(DataCenter.getInstance().getDeviceId(), DataCenter.getInstance().getAlarmLevel());
        windows[multiWinLayout.getSelectedId()].setPlayChannel(DataCenter.getInstance()
                .getAlarmLevel());
        applySplitCount(winType);
        splitLayout.setmIsSingleWnd(winType == 1);
        refreshLayout();
        // An open intercom panel is closed and its button cleared, and talk capture is released
        // last, after the layout change.
        if (bottomFragment.isIntercomVisible()) {
            btnRecord2.setBtnValue(0);
            bottomFragment.showFunctionPanel(false);
        }
        windows[multiWinLayout.getSelectedId()].releaseTalkCapture();
    }

    /**
     * Returns true when the slot has no device id, after showing a message; a slot with a device
     * returns false silently.
     */
    public final boolean checkChannelAvailable(int index) {
        boolean empty = TextUtils.isEmpty(devIds[index]);
        if (empty) {
            LoadingDialog.show(FunSDK.TS("Current_channel_not_available"));
            if (!busy) {
                updateSplitIcon(splitCount);
            }
        }
        return empty;
    }

    /**
     * Goes back to four windows on the page that holds the selected channel, then clears the
     * fisheye and panorama views and the split icon, handles lost windows, and forces the selected
     * window off stream 0.
     */
    public final void resetToFourSplit() {
        splitCount = 4;
        final int selected = multiWinLayout.getSelectedId();
        // Integer division rounds down to a multiple of 4: channel 6 gives first index 4, and
        // channel 3 gives 0.
        int firstIndex = windows[selected].getChannelState() / 4 * 4;
        rebuildWindows(4, firstIndex);
        resetSplitSelection();
        bottomFragment.refreshLayout();
        fishEyeView.clear();
        fishEyeView.hide();
        windows[multiWinLayout.getSelectedId()].setVRDoubleClickEnabled(false);

        if (panoramaIcon.getVisibility() == View.VISIBLE) {
            panoramaIcon.setVisibility(View.GONE);
        }
        if (panoramaView.getVisibility() == View.VISIBLE) {
            panoramaView.setVisibility(View.GONE);
        }

        updateSplitIcon(splitCount);
        // The page strip is shown only when there is more than one pending flag; it is never
        // hidden here.
        if (channelPendingFlags != null && channelPendingFlags.length > 1) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // channels without a known state count as state 4
        for (int i = 0; i < windows.length; i++) {
            int ch = windows[i].getChannelState();
            int state = ch < channelStatus.length ? channelStatus[windows[i].getChannelState()] : 4;
            // The selected window is skipped; any other window whose channel state is 8 or 4 is
            // told it lost its connection.
            if (i != multiWinLayout.getSelectedId() && (state == 8 || state == 4)) {
                windows[i].onPlayLostConnection();
            }
        }
        // If the selected window's last stream is 0, playback stops and the stream type is set to
        // 1, and both stream buttons are cleared to match.
        if (windows[multiWinLayout.getSelectedId()]
                .getLastChangeStream() == 0) {
            windows[multiWinLayout.getSelectedId()].stopPlayback();
            windows[multiWinLayout.getSelectedId()]
                    .setStreamType(1);
            btnAudio.setBtnValue(0);
            btnSound.setBtnValue(0);
        }

        updateOtherWindows(-1);
    }

    /**
     * True only when the selected slot's device type supports talk, talk permission is granted,
     * and either the bottom fragment allows talk or the full-screen talk button is on.
     */
    public final boolean isTalkEnabled() {
        if (DeviceTypeUtils.isIdrDevice(devTypes[multiWinLayout.getSelectedId()])
                && DeviceTypeUtils.isTalkMode(WbsMonitorActivity.this, getDevId())
                && (bottomFragment.isTalkEnabled() || btnSnapshot.getBtnValue() == 1)) {
            return true;
        }
        return false;
    }

    public void setProgressVisible(boolean select) {

        if (select)
            getLoadingDialog().show();
        else
            getLoadingDialog().dismiss();

    }

    @Override
    public void onFlowReport(long value) {
        if (value != 0) {
            speedText.setText(FileUtils2.formatSize(value) + "/S");
        }
    }

	/**
	 * Holds the plain new password per device id, written before the modify request is sent.
	 */
	public HashMap<String, String> devPasswords = new HashMap<>();

	/**
	 * Calls registerDevices before every toolbar action and then dispatches on the clicked view
	 * id.
	 */
	@Override
	public void onViewClick(int id) {
		registerDevices();
		switch (id) {
			case R.id.ll_show_notice_message:
				// noticeType 1 shows the notice and 2 cancels it; any other value does nothing.
				if (this.noticeType == 1) {
					NoticeHelper.getInstance(this).openImage(this.deviceId);
				}

				if (this.noticeType == 2) {
					NoticeHelper.getInstance(this).openVideo(this.deviceId);
				}

				break;
			case R.id.monitor_montage:
			case R.id.monitor_montage_scr:
				toggleRecord();
				break;
			case R.id.monitor_split:
				showControlsPopup();
				break;
			case R.id.tip_view:
			case R.id.tip_view_src:
				DeviceOnlineChecker.getInstance().checkOnline(windows[multiWinLayout.getSelectedId()].getDeviceId());
				break;
			case R.id.low_lux:
				// Flips LowLuxMode between 0 and 1 and swaps the icon before sending the whole
				// Camera.ParamEx bean back, so the local bean changes before the device replies.
				if (cameraParam.LowLuxMode == 1) {
					cameraParam.LowLuxMode = 0;
					actionButton.setBackgroundResource(R.drawable.starlight_nor);
				} else {
					cameraParam.LowLuxMode = 1;
					actionButton.setBackgroundResource(R.drawable.starlight_sel);
				}
				FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Camera.ParamEx",
						HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01",
								cameraParam),
						DataCenter.getInstance().getCurChnId(), 8000, 1010);
				break;
			case R.id.show_panorama:
				// When panoramaView.isReady() holds, the panorama is toggled in place; otherwise
				// PanoramicPTZActivity is opened.
				if (panoramaView.isReady()) {
					panoramaView.setVisibility(panoramaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				} else {
					// Returns without launching once the counter for this icon's hash exceeds one.
					if (ActivityCounter.getInstance().count(this, panoramaIcon.hashCode()) > 1) {
						return;
					}
					Intent intent = new Intent(this, PanoramicPTZActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Hashes both the new password and the locally stored one with FunSDK's MD5, builds a
	 * ModifyPassword request for user admin, shows the loading dialog and sends it with
	 * deviceId.hashCode() as the last argument.
	 */
	public final void modifyDevicePassword(String deviceId, String password) {

		devPasswords.put(deviceId, password);
		devPwds.put(deviceId, password); // the ModifyPassword result saves it from here

		String md5newpas = FunSDK.DevMD5Encrypt(password);
		String md5defaultpas = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(deviceId));
		JSONObject obj = new JSONObject();
		try {
			obj.put("EncryptType", "MD5");
			obj.put("NewPassWord", md5newpas);
			obj.put("PassWord", md5defaultpas);
			obj.put("SessionID", "0x1");
			obj.put("UserName", "admin");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		getLoadingDialog().show();
		FunSDK.DevSetConfigByJson(getUserId(), deviceId, "ModifyPassword", obj.toString(), -1, 5000, deviceId.hashCode());
	}

	/**
	 * Keeps the selected channel on screen by starting the nine-window page at its block of nine.
	 * For example, channel 13 gives 13 / 9 = 1, so rebuildWindows(9, 9) shows channels 9 to 17.
	 */
	public final void switchToNineSplit() {
		int index = windows[multiWinLayout.getSelectedId()].getChannelState();
		int nBasePage = index / 9;
		splitCount = 9;
		rebuildWindows(9, nBasePage * splitCount);
		resetSplitSelection();
		bottomFragment.refreshLayout();
		fishEyeView.hideMenu();
		fishEyeView.resetMode();
		windows[multiWinLayout.getSelectedId()].setVRDoubleClickEnabled(false);
		if (panoramaIcon.getVisibility() == View.VISIBLE) {
			panoramaIcon.setVisibility(View.GONE);
		}
		if (panoramaView.getVisibility() == View.VISIBLE) {
			panoramaView.setVisibility(View.GONE);
		}

		updateSplitIcon(splitCount);
		if (channelPendingFlags != null && channelPendingFlags.length > 1) {
			recyclerView.setVisibility(View.VISIBLE);
		}

		// Each window other than the selected one reconnects when its channel status is 4 or 8. A
		// channel index past the end of channelStates counts as status 4.
		for (int i = 0; i < windows.length; i++) {
			int channelStatus = 4;
			if (windows[i].getChannelState() < channelStates.length) {
				channelStatus = channelStates[windows[i].getChannelState()];
			}
			boolean reconnect = channelStatus == 8 || channelStatus == 4;
			if (i != multiWinLayout.getSelectedId() && (reconnect)) {
				windows[i].onPlayLostConnection();
			}
		}
		// A selected window on stream 0 is stopped and moved to stream 1, and the audio and sound
		// buttons are reset to 0.
		if (windows[multiWinLayout.getSelectedId()].getLastChangeStream() == 0) {
			windows[multiWinLayout.getSelectedId()].stopPlayback();
			windows[multiWinLayout.getSelectedId()].setStreamType(1);
			btnAudio.setBtnValue(0);
			btnSound.setBtnValue(0);
		}
		updateOtherWindows(-1);
	}

	/**
	 * True only in single-window mode; in split mode splitLayout must also be a single split.
	 */
	@Override
	public boolean isPlaying() {
		if (splitMode && splitLayout != null && !splitLayout.isSingleSplit()) {
			return false;
		}
		return multiWinLayout != null && multiWinLayout.isSingleWindowMode();
	}

	@Override
	public void dismissLoading() {
		LoadingDialog.getInstance(this).dismiss();
	}

	/**
	 * In split mode a drag only jumps to the first split channel. Otherwise it steps the layout,
	 * closes the intercom panel, releases talk capture and refreshes the zoom bars. It always
	 * returns false.
	 */
	@Override
	public boolean onWndDrag(View view, MotionEvent event, boolean isDrag) {
		registerDevices();
		if (splitMode && multiChannelSplit != null) {
			onChannelSelected(false, multiChannelSplit.getSplitChannel()[0]);
			return false;
		}

		if (splitCount == 4) {
			// 切换九分屏
			switchToNineSplit();
		} else if (splitCount == 9) {
			// Stays in nine-split mode while the selected window's play handle status is non-zero.
			if (windows[multiWinLayout.getSelectedId()].getPlayHandleStatus() != 0) {
				return false;
			}
			switchToSingleWindow();
		}
		else
		{
			resetToFourSplit();
		}

		refreshLayout();

		if (bottomFragment.isIntercomVisible()) {
			btnRecord2.setBtnValue(0);
			bottomFragment.showFunctionPanel(false);
		}
		windows[multiWinLayout.getSelectedId()].releaseTalkCapture();
		updateScaleSeekBars();
		return false;
	}

	/**
	 * Passes the selected window's device id and channel to DataCenter.getInstance().setDeviceId and setCurChannel, then stops
	 * every other window's playback, since only one stays visible.
	 */
	public final void switchToSingleWindow() {
		splitCount = 1;
		refreshPlayerView();
		DataCenter.getInstance().setDeviceId(devIds[windows[multiWinLayout.getSelectedId()].getChannelState()]);
		DataCenter.getInstance().setCurChannel(channelIds[windows[multiWinLayout.getSelectedId()].getChannelState()]);

		// The panorama icon appears only when the per-device preference is_support_panoramicPTZ is
		// set.
		if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)) {
			panoramaIcon.setVisibility(View.VISIBLE);
		} else {
			panoramaIcon.setVisibility(View.GONE);
		}

		updateSplitIcon(splitCount);
		recyclerView.setVisibility(View.GONE);

		for (int i = 0; i < windows.length; i++) {
			if (i != multiWinLayout.getSelectedId()) {
				windows[i].stopPlayback();
			}
		}
	}

	/**
	 * Id 8 drives PTZ zoom-out and id 9 drives zoom-in for as long as the button is pressed; other
	 * ids are ignored.
	 */
	@Override
	public void setWindowState(int id, boolean isPress) {
		// isPress goes on as the stop flag: the bottom panel passes false on press, true on release
		if (id == 8) {
			windows[multiWinLayout.getSelectedId()].getPtzDirection().setZoomOut(isPress);
		} else if (id == 9) {
			windows[multiWinLayout.getSelectedId()].getPtzDirection().setZoomIn(isPress);
		}
	}

	/**
	 * Only the first bean is used, and reports for any device or channel other than the selected
	 * window's are ignored.
	 */
	@Override
	public void onSensorInfo(String devId, int eSenderType, List<SensorInfoBean> sensorInfoBeanList) {

		if (sensorInfoBeanList == null || sensorInfoBeanList.isEmpty()) {
			return;
		}
		SensorInfoBean bean = sensorInfoBeanList.get(0);
		if (bean == null) {
			return;
		}
		RealPlayPresenter window = windows[multiWinLayout.getSelectedId()];
		if (window == null || !devId.equals(window.getDeviceId()) || eSenderType != window.getChannelState()) {
			return;
		}
		// A reported maximum sets the subdivision count directly; for example, maxTimes 8 gives 7.
		// Without one, two lenses give 7 and three give 19.
		if (bean.getMaxTimes() > 0) {
			if (scaleSeekBar.getSubCount() != bean.getMaxTimes() - 1) {
				scaleSeekBar.setSubCount(bean.getMaxTimes() - 1);
			}
			if (focusVerticalSeekBar.getSubCount() != bean.getMaxTimes() - 1) {
				focusVerticalSeekBar.setSubCount(bean.getMaxTimes() - 1);
			}
		} else if (zoomController.getLensCount() == 2) {
			if (scaleSeekBar.getSubCount() != 7) {
				scaleSeekBar.setSubCount(7);
			}
			if (focusVerticalSeekBar.getSubCount() != 7) {
				focusVerticalSeekBar.setSubCount(7);
			}
		} else if (zoomController.getLensCount() == 3) {
			if (scaleSeekBar.getSubCount() != 19) {
				scaleSeekBar.setSubCount(19);
			}
			if (focusVerticalSeekBar.getSubCount() != 19) {
				focusVerticalSeekBar.setSubCount(19);
			}
		}
		// Coarse bars with fewer than 7 subdivisions get 10 small steps, finer ones 5. For
		// example, maxTimes 4 gives 3 subdivisions and 10 steps, and the zoom controller's step is
		// kept in line.
		if (scaleSeekBar.getSubCount() < 7) {
			scaleSeekBar.setSmallSubCount(10);
			zoomController.setSmallStep(10);
		} else {
			scaleSeekBar.setSmallSubCount(5);
			zoomController.setSmallStep(5);
		}

		if (focusVerticalSeekBar.getSubCount() < 7) {
			focusVerticalSeekBar.setSmallSubCount(10);
		} else {
			focusVerticalSeekBar.setSmallSubCount(5);
		}

		boolean isScale = PreferenceHelper.getInstance(this).getBoolean(
				"SupportScaleTwoLens" + devId + window.getChannelState(), false);
		boolean isThreeScale = PreferenceHelper.getInstance(this).getBoolean(
				"SupportScaleThreeLens" + devId + window.getChannelState(), false);
		// The sensor sync below runs only when a two-lens or three-lens scale preference is set
		// for this device and channel.
		if (!isScale && !isThreeScale) {
			return;
		}
		// The sensor index comes from the main sensor on stream 0 and the extra sensor on stream
		// 1; any other stream leaves it 0.
		int left = 0;
		if (window.getLastChangeStream() == 0) {
			left = bean.getSensorMain();
		} else if (window.getLastChangeStream() == 1) {
			left = bean.getSensorExtra();
		}
		zoomController.setSensorIndex(left);

		// On the first report only, when the device's scale stream differs from the window's
		// stream, switchScale re-applies the current scale on the window's stream.
		if (firstScaleSync && window.getLastChangeStream() != bean.getScaleStream()) {
			zoomController.switchScale(devId, window.getLastChangeStream(), zoomController.getScale(),
					window.getChannelState(), 1);
			firstScaleSync = false;
		}

		applyZoomScale(devId, window);
	}

	/**
	 * In split mode this toggles the multi-channel encode resolution between D1 and 720P and
	 * always returns true, even when only a config fetch was issued.
	 */
	public final boolean switchStreamType() {
		if (splitMode) {
			if (encodeConfig != null && multiChannel != null) {
				if ("D1".equals(encodeConfig.getVideo().getResolution())) {
					// Compression index is 7 for H.265 and 8 otherwise; nPal is 0 when the
					// location is unknown or PAL, else 1. The bit rate is recomputed for the new
					// resolution before the config is sent.
					int compression = "H.265".equals(encodeConfig.getVideo().getCompression())
							? 7
							: 8;
					int resolution = ResolutionInfo.GetIndex("720P");
					int quality = encodeConfig.getVideo().getQuality();
					int gop = encodeConfig.getVideo().getGOP();
					int fps = encodeConfig.getVideo().getFPS();
					int nPal = locationBean == null || "PAL".equals(locationBean.VideoFormat) ? 0 : 1;
					int st_7_nType = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getDeviceId()).st_7_nType;
					int bitRate = DevSDK.GetDefaultBitRate(compression, resolution, quality, gop, fps, nPal, st_7_nType);
					encodeConfig.getVideo().setBitRate(bitRate);
					encodeConfig.getVideo().setResolution("720P");
				} else {
					int compression = "H.265".equals(encodeConfig.getVideo().getCompression())
							? 7
							: 8;
					int resolution = ResolutionInfo.GetIndex("D1");
					int quality = encodeConfig.getVideo().getQuality();
					int gop = encodeConfig.getVideo().getGOP();
					int fps = encodeConfig.getVideo().getFPS();
					int nPal = locationBean == null || "PAL".equals(locationBean.VideoFormat) ? 0 : 1;
					int st_7_nType = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getDeviceId()).st_7_nType;
					int bitRate = DevSDK.GetDefaultBitRate(compression, resolution, quality, gop, fps, nPal, st_7_nType);
					encodeConfig.getVideo().setBitRate(bitRate);
					encodeConfig.getVideo().setResolution("D1");
				}
				FunSDK.DevSetConfigByJson(getUserId(), DataCenter.getInstance().getDeviceId(),
						"AVEnc.MultiChannelEncode", HandleConfigData.getSendData("AVEnc.MultiChannelEncode",
								"0x00000002", encodeConfig),
						-1, 5000, 0);
			} else if (encodeConfig == null) {
				// The missing encode config is requested first, so a later call can change the
				// resolution.
				String szJsonName = "AVEnc.MultiChannelEncode";
				FunSDK.DevGetConfigByJson(getUserId(), DataCenter.getInstance().getDeviceId(), szJsonName, 4096, -1, 5000,
						100);
			} else if (multiChannel == null) {
				FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getDeviceId(), 1360, "MultiChannel", 4096, 5000,
						null, 0, 0);
			}
			return true;
		}
		// Outside split mode the selected slot needs a device id, an idle player, and
		// single-window mode when leaving stream 1.
		if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
			return false;
		}
		if (!windows[multiWinLayout.getSelectedId()].isNotBusy()) {
			Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
			return false;
		}
		if (!multiWinLayout.isSingleWindowMode() && windows[multiWinLayout.getSelectedId()].getLastChangeStream() == 1) {
			Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
			return false;
		}
		// Toggles the selected window between stream 1 and stream 0 after
		// restartAfterResize(false). Any running two-way talk is then stopped.
		if (windows[multiWinLayout.getSelectedId()].getLastChangeStream() == 1) {
			windows[multiWinLayout.getSelectedId()].restartAfterResize(false);
			windows[multiWinLayout.getSelectedId()].setStreamType(0);
		} else {
			windows[multiWinLayout.getSelectedId()].restartAfterResize(false);
			windows[multiWinLayout.getSelectedId()].setStreamType(1);
		}
		if (windows[multiWinLayout.getSelectedId()].isTalking()) {
			toggleTwoWayTalk();
		}

		if (alarmStates == null) {
			alarmStates = new HashMap<>();
		}
		// Records for every window whether it is now on stream 0.
		for (PlayerBase window : windows) {
			String id = window.getDeviceId() + window.getChannelState();
			boolean value = window.getLastChangeStream() == 0;
			alarmStates.put(id, value);
		}
		updateScaleSeekBars();
		return true;
	}

	/**
	 * Creates a fresh SecondaryLightController for the selected window on every call, replacing
	 * the previous one. It is shown only when a root view is given.
	 */
	@Override
	public void detachOverlay(final ViewGroup root, boolean on) {
		PlayerBase window =
				windows[multiWinLayout.getSelectedId()];
		windows[multiWinLayout.getSelectedId()].setSecondaryLightController(
				new SecondaryLightController(this, window.getDeviceId(), window.getChannelState(),
						channelPlayer));
		if (root != null) {
			windows[multiWinLayout.getSelectedId()].getSecondaryLightController().show(root, null);
		}
	}

	/**
	 * Needs a device in the selected slot and a play handle status of 0. The talk and sound state
	 * of the selected window then decides how its audio is muted or stopped.
	 */
	public final boolean toggleRecordState() {
		if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
			return false;
		}
		if (windows[multiWinLayout.getSelectedId()].getPlayHandleStatus() != 0) {
			Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return false;
		}
		// With talk enabled, turning sound on unmutes media and pauses talk, and turning it off
		// mutes media and switches off the talk speaker. Neither touches talk while a talk is in
		// progress.
		if (isTalkEnabled()) {
			if (windows[multiWinLayout.getSelectedId()].isSoundOn()) {
				windows[multiWinLayout.getSelectedId()].setMediaMuted(false);
				if (!windows[multiWinLayout.getSelectedId()].isTalking()) {
					windows[multiWinLayout.getSelectedId()].pauseTalk();
				}
			} else {
				if (!windows[multiWinLayout.getSelectedId()].isTalking()) {
					windows[multiWinLayout.getSelectedId()].setTalkSpeaker(false);
				}
				windows[multiWinLayout.getSelectedId()].setMediaMuted(true);
			}
		} else if (windows[multiWinLayout.getSelectedId()].isTalking()) {
			Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
			toast.setMargin(0f, 0.15f);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		} else if (windows[multiWinLayout.getSelectedId()].isSoundOn()) {
			windows[multiWinLayout.getSelectedId()].muteAudio();
			windows[multiWinLayout.getSelectedId()].stopTalkCapture();
		} else {
			windows[multiWinLayout.getSelectedId()].stopAudio();
		}

		return true;
	}

	@Override
	public void resetView() {
		panoramaView.setStartIndex(0);
	}

	/**
	 * Registers only for the device in devIds[0], and only once.
	 */
	public final void registerDeviceListeners() {
		if (this.isFlagSet)
			return;

		if (!this.isListenerRegistered) {
			deviceFragment.addListener(this);
			deviceFragment.requestSignal(devIds[0], true);
			this.isListenerRegistered = true;
		}
	}

	/**
	 * Clears the fragment's selection for the device and applies the orientation for its channel.
	 * It returns true only for a channel from 1 to channelOrientations.length - 1, and false when
	 * there is no fragment.
	 */
	public final boolean applyFocusChannel(String deviceId, RealPlayPresenter window) {
		if (this.deviceFragment != null) {
			this.deviceFragment.requestSignal(deviceId, false);
			int channel = this.deviceFragment.getSignalLevel(deviceId);
			setWindowWifiIcon(channel, window);

			return channel > 0 && channel < this.wifiIconRes.length;
		}

		return false;
	}

	@Override
	public void onRefreshRequested() {
		onFrame(null, null);
	}

	/**
	 * Shows or hides the animated overlay and toggles the fish-eye menu together; it always
	 * returns false.
	 */
	@Override
	public boolean onWndClick(int viewIndex, View v) {
		if (this.animator.isShown()) {
			this.animator.hide();
		} else {
			this.animator.show();
		}
		this.fishEyeView.toggleMenu();

		return false;
	}

	/**
	 * Hides both zoom bars and the PIP icon unless a single window is showing and the device has a
	 * scale-lens preference for the selected channel.
	 */
	public final void updateScaleSeekBars() {
		if (!isPlaying()) {
			scaleSeekBar.setVisibility(View.GONE);
			focusVerticalSeekBar.setVisibility(View.GONE);
			setViewVisibility(R.id.iv_show_pip, View.GONE);
			return;
		}
		String devId = windows[multiWinLayout.getSelectedId()].getDeviceId();

		int chnid = windows[multiWinLayout.getSelectedId()].getChannelState();
		boolean isDual = PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + devId + chnid, false);
		boolean isTrible = PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + devId + chnid, false);
		boolean isScaleTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + devId + chnid, false);

		boolean isScaleThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + devId + chnid, false);
		if (!isScaleTwo && !isScaleThree) {
			scaleSeekBar.setVisibility(View.GONE);
			focusVerticalSeekBar.setVisibility(View.GONE);
			setViewVisibility(R.id.iv_show_pip, View.GONE);
			return;
		}

		// Two lenses when a dual-sensor or two-lens-scale preference is set, otherwise three.
		if (isDual || isScaleTwo) {
			zoomController.setLensCount(2);
		} else {
			zoomController.setLensCount(3);
		}

		String[] strings = new String[]{
				FunSDK.TS("TR_Near_Focus"),
				FunSDK.TS("TR_Far_Focus"),
				FunSDK.TS("TR_Close_PIP")};
		// Spinner values match the labels: 0 near, 1 far and -1 close PIP. Three lenses insert 2
		// for middle, giving 0, 1, 2 and -1.
		Integer[] integers = new Integer[]{0, 1, -1};

		// Default subdivisions (7, or 19 for three lenses) apply only while the bars are hidden,
		// so a value a sensor report already set on a visible bar is kept.
		if (scaleSeekBar.getVisibility() != View.VISIBLE && focusVerticalSeekBar.getSubCount() != 0) {

			scaleSeekBar.setSubCount(7);
			focusVerticalSeekBar.setSubCount(7);
		}

		zoomController.setMaxScale(18);
		if (zoomController.getLensCount() == 3) {
			strings = new String[]{
					FunSDK.TS("TR_Near_Focus"),
					FunSDK.TS("TR_Middle_Focus"),
					FunSDK.TS("TR_Far_Focus"),
					FunSDK.TS("TR_Close_PIP")};
			integers = new Integer[]{0, 1, 2, -1};

			if (scaleSeekBar.getVisibility() != View.VISIBLE && focusVerticalSeekBar.getVisibility() != View.VISIBLE) {

				scaleSeekBar.setSubCount(19);
				focusVerticalSeekBar.setSubCount(19);
			}
		}

		channelSpinner.setIsDarkMode(true);
		channelSpinner.initData(strings, integers, R.layout.adapter_extra_sensor_item);

		if (busy) {
			focusVerticalSeekBar.setVisibility(View.VISIBLE);
		} else {
			scaleSeekBar.setVisibility(View.VISIBLE);
		}

		// The PIP icon is hidden on any stream other than 0, or while the extra layout is visible.
		int stream = windows[multiWinLayout.getSelectedId()].getLastChangeStream();
		if (stream != 0 || findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
			setViewVisibility(R.id.iv_show_pip, View.GONE);
		}
		zoomController.requestSensorInfo(devId, stream, chnid);
	}
    /**
     * Holds the path returned by the last stopRecording call. A path ending in .mp4 also shows the
     * montage sync notice.
     */
    public String recordFilePath;
    public OrientationHelper fullScreenHelper;
    /**
     * onRestart sets this flag and onResume clears it. The preview is restarted only when the
     * activity returns from being stopped, not on the first resume, because the field starts
     * false.
     */
    public boolean audioEnabled;
    public ImageView panoramicIcon;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // The window feature and theme are set before setContentView, because requestWindowFeature
        // throws once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.SampleTheme);
        setContentView(R.layout.activity_monitor_wbs);
        // These flags keep the screen on while monitoring and let the activity show over the lock
        // screen, wake the display and dismiss the keyguard.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );

        initData();
        initViews();
        bindListeners();

        // An out-of-range start channel falls back to 0. For example, chnId 4 with four entries in
        // channelIds loads the page from channel 0.
        int startChn = chnId;
        if (startChn >= channelIds.length) {
            startChn = 0;
        }
        loadWindowsPage(startChn);

        addFishEyeView();

        EventBus.getDefault().register(this);

        IntentFilter connectFilter = new IntentFilter();
        connectFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        // Android 13 (API 33) and later require flags when registering a receiver, so the
        // flag-taking helper is used there and the compat helper below it.
        if (Build.VERSION.SDK_INT >= 33) {
            AppUtils.registerReceiver(this, connectivityReceiver, connectFilter, 2);
        } else {
            AppUtils.registerReceiver(this, connectivityReceiver, connectFilter);
        }

        // This observer is unregistered in onDestroy.
        settingsObserver = new RotationObserver(mainHandler);
        windowParams = getWindow().getAttributes();

        monitorHelper = new TrafficStatistics(this);
        // Only the first device's config is requested.
        channelConfigManager.request(devIds[0], true);
        deviceInfo = new ResourceHolder();
        resetMonitorState(); // the windows play (as the live view's playAll starts its own)
    }

    @Override
    public boolean isEnabled() {
        return windowCount == 1;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Callbacks still pending from the previous intent are dropped before the device arrays
        // are replaced.
        handler.removeCallbacksAndMessages(null);
        setIntent(intent);

        // The device arrays are replaced from the new intent. chnId and channelIds are not re-read
        // here.
        devIds = getIntent().getStringArrayExtra("devIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        currentSn = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");

        // The window index map and layout are rebuilt from the new arrays before reviewHandles is
        // cleared.
        buildWindowIndexMap();
        resetLayout();
        reviewHandles = null;
    }

    @Override
    public void onBackPressed() {
        Configuration config = getResources().getConfiguration();
        // In landscape, Back only leaves full screen and the activity stays open.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenHelper.setPortrait(this, true);
            return;
        }
        // Note the argument order: this is true when SearchDevApActivity's simple name contains
        // currentSn. In that case the main screen is started with login type 1 before the activity
        // finishes.
        if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), currentSn)) {
            DataCenter.getInstance().setLastLoginType(1);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // isPressed filters out state changes made from code, so only user taps reach the logic
        // below.
        if (!view.isPressed()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.light_switch) {
            // While busy, switching on opens the channel dialog and switching off does nothing.
            // Otherwise the light-alarm panel follows the switch state.
            if (busy) {
                if (isChecked) {
                    showChannelDialog();
                }
            } else {
                if (isChecked) {
                    bottomFragment.setLightAlarmPanel(true);
                } else {
                    bottomFragment.setLightAlarmPanel(false);
                }
            }
        } else if (id == R.id.manual_switch && isChecked) {
            // The manual alarm timer starts only on switching on. Switching off is ignored here.
            startAlarmTimer();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int orientation = newConfig.orientation;
        // Only landscape and portrait are handled. Any other orientation goes straight to the
        // superclass call.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullscreen();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            restoreWindowLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        if (looperHandler != null) {
            // A running alarm popup is stopped after sendIntelAlarmCtrl(false) is sent.
            if (alarmPopup != null && alarmPopup.isRunning()) {
                sendIntelAlarmCtrl(false);
                alarmPopup.stop();
            }
            looperHandler.removeCallbacksAndMessages(null);
        }
        handler.removeCallbacksAndMessages(null);

        // Stores the selected window's channel id under "CUR_SELECTED_WND_ID" followed by
        // devIds[0].
        PreferenceHelper.getInstance(this).putInt(
                "CUR_SELECTED_WND_ID" + devIds[0],
                windows[multiWinLayout.getSelectedId()].getChannelState()
        );

        resetPreviewButtons();

        EventBus.getDefault().unregister(this);
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }

        settingsObserver.unregisterObserver();

        // Runs only when the fromActivity extra contains AlarmPushService's simple name. In that
        // case the keyguard is re-enabled.
        if (StringUtils.contains(currentSn, AlarmPushService.class.getSimpleName())) {
            KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock keyguardLock = km.newKeyguardLock(getLocalClassName());
            if (keyguardLock != null) {
                keyguardLock.reenableKeyguard();
            }
        }

        if (monitorHelper != null) {
            monitorHelper.stop();
        }
        if (monitorSession != null) {
            monitorSession.release();
        }
        if (fullScreenHelper != null) {
            fullScreenHelper.unregister(this);
        }
        if (deviceFragment != null) {
            deviceFragment.removeListener(this);
        }

        // deviceInfoProvider is set to null after unbinding, so later onRestart and onStop calls
        // skip it.
        if (deviceInfoProvider != null) {
            deviceInfoProvider.unbindDevice(devIds[0]);
            deviceInfoProvider = null;
        }
        // channelStateCallback is removed before the first device's channel is unregistered.
        if (alarmManager != null) {
            alarmManager.unregister(channelStateListener);
            alarmManager.stop(devIds[0]);
        }
        if (channelPlayer != null) {
            channelPlayer.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == panoramicIcon) {
            Intent intent = new Intent(this, PanoramicPTZActivity.class);
            startActivity(intent);
        }
        // The long click is always consumed, even for views other than the panoramic icon.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String deviceName = "";
        if (event == null) {
            return;
        }
        switch (event.getMessageId()) {
            // Message 2 applies only when a fish-eye frame is cached for the event's device. The
            // device name is found by matching each listed device's MAC text against the event id.
            // Every window whose first channel info shows that device is then renamed. An
            // unmatched or empty name leaves the windows unchanged.
            case 2:
                PlayerBase[] playerList = this.windows;
                if (FishEyeCache.getInstance().getFrame(event.getDevId()) != null) {
                    for (SDBDeviceInfo info : DataCenter.getInstance().getDeviceList()) {
                        if (ByteConverter.bytesToString(info.st_0_Devmac).equals(event.getDevId())) {
                            deviceName = ByteConverter.bytesToString(info.st_1_Devname);
                            break;
                        }
                    }
                    for (PlayerBase player : playerList) {
                        if (((ChannelPlayInfo) player.getVideoWndCtrl().getWndData(0)).devId.equals(event.getDevId())) {
                            if (deviceName != null && !deviceName.isEmpty()) {
                                ((ChannelPlayInfo) player.getVideoWndCtrl().getWndData(0)).channelName = deviceName;
                                player.getVideoWndCtrl().setChnName(0, deviceName);
                            }
                        }
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (monitorSession != null) {
            monitorSession.pause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        audioEnabled = true;
        if (deviceInfoProvider != null) {
            deviceInfoProvider.resumeDevice(devIds[0]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only true after onRestart, so a plain pause and resume does not restart the preview.
        if (audioEnabled) {
            restartPreview();
            audioEnabled = false;
        }

        int[] devTypeRef = this.devTypes;
        // The type check and prepare use the first device only. onStop calls release for the same
        // check.
        if (DeviceTypeUtils.isLowPowerDevice(devTypeRef[0])) {
            DeviceTypeUtils.prepare(devIds[0]);
        }

        if (monitorSession != null) {
            monitorSession.resume();
        }
        // Defaults to true when the preference was never set.
        boolean positiveSitting = PreferenceHelper.getInstance(this).getBoolean("isPositiveSitching", true);
        panoramaView.setPositiveSitching(positiveSitting);

        updateDeviceTitle(multiWinLayout.getSelectedId());

        boolean autoBright = PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false);
        if (autoBright) {
            int backLight = AppUtils.getSystemBrightness(this);
            // Converts the system value (0 to 255) to a fraction, adds 0.1 and caps the result at
            // 1.0. For example, 204 gives 0.8 + 0.1 = 0.9, while 240 gives about 1.04 and is
            // capped to 1.0.
            float currentBright = (backLight / 255.0F) + 0.1F;
            windowParams.screenBrightness = Math.min(currentBright, 1.0F);
            getWindow().setAttributes(windowParams);
        }

        // The PTZ panel visibility follows btnRecord2's checked state after the button's value is
        // reset to 0.
        if (bottomFragment != null) {
            btnRecord2.setBtnValue(0);
            bottomFragment.showPtzPanel((btnRecord2.getBtnValue() == 1));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // -1 returns brightness to the system setting, undoing any override from onResume.
        windowParams.screenBrightness = -1f;
        getWindow().setAttributes(windowParams);
        handler.removeCallbacksAndMessages(null);
        // Windows are reset, then the talk button, snapshot button and the selected window's
        // talking flag are cleared.
        resetWindows();
        bottomFragment.resetTalkButton();
        btnSnapshot.setBtnValue(0);
        windows[multiWinLayout.getSelectedId()].setTalking(false);
        if (DeviceTypeUtils.isLowPowerDevice(devTypes[0])) {
            DeviceTypeUtils.release();
        }
        if (deviceInfoProvider != null) {
            deviceInfoProvider.pauseDevice(devIds[0]);
        }
        super.onStop();
        DialogHelper.dismissAll();
        if (deviceInfo != null) {
            deviceInfo.release();
        }
    }

    // Pressing a PTZ focus/zoom button passes false, releasing or cancelling passes true
    // (MyDirection's stop flag: the move starts on the press and stops on the release)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each PTZ button has a full-screen twin with the same effect, and both act on the
        // selected window's PTZ direction. Returning true for ACTION_DOWN is what lets the
        // matching UP or CANCEL arrive here. Unknown ids return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.ptz_focus_far:
                    case R.id.ptz_focus_far_full:
                        windows[multiWinLayout.getSelectedId()].getPtzDirection().setFocusFar(false);
                        return true;
                    case R.id.ptz_focus_near:
                    case R.id.ptz_focus_near_full:
                        windows[multiWinLayout.getSelectedId()].getPtzDirection().setFocusNear(false);
                        return true;
                    case R.id.ptz_zoom_in:
                    case R.id.ptz_zoom_in_full:
                        windows[multiWinLayout.getSelectedId()].getPtzDirection().setZoomIn(false);
                        return true;
                    case R.id.ptz_zoom_out:
                    case R.id.ptz_zoom_out_full:
                        windows[multiWinLayout.getSelectedId()].getPtzDirection().setZoomOut(false);
                        return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                switch (v.getId()) {
                    case R.id.ptz_focus_far:
                    case R.id.ptz_focus_far_full:
                        windows[multiWinLayout.getSelectedId()].getPtzDirection().setFocusFar(true);
                        return true;
                    case R.id.ptz_focus_near:
                    case R.id.ptz_focus_near_full:
                        windows[multiWinLayout.getSelectedId()].getPtzDirection().setFocusNear(true);
                        return true;
                    case R.id.ptz_zoom_in:
                    case R.id.ptz_zoom_in_full:
                        windows[multiWinLayout.getSelectedId()].getPtzDirection().setZoomIn(true);
                        return true;
                    case R.id.ptz_zoom_out:
                    case R.id.ptz_zoom_out_full:
                        windows[multiWinLayout.getSelectedId()].getPtzDirection().setZoomOut(true);
                        return true;
                }
                return false;
        }
        return false;
    }

    public final void loadSystemInfo(String serialNo) {
        int chnId = 0;
        // Loops over channel indexes 0 to channelIds.length - 1 with the same serial. For each
        // channel it requests both ability sets and the cached system info.
        while (chnId < channelIds.length) {
            channelPlayer.requestAbility(serialNo, chnId, "ChannelSystemFunction", true);
            channelPlayer.requestAbility(serialNo, chnId, "SystemFunction", true);
            CameraVersionCache cache = CameraVersionCache.getInstance();
            final String currentSerial = serialNo;
            cache.getSystemInfo(currentSerial, chnId, new CameraVersionCache.SystemInfoCallback() {
                @Override
                public void onResult(int chnIndex, SystemInfoBean bean) {
                    // Only the result whose channel index equals the selected window index is
                    // used. It refreshes the PTZ panel and, when the pid is non-empty, saves it
                    // under the bean's serial number.
                    if (chnIndex == multiWinLayout.getSelectedId() && bean != null) {
                        bottomFragment.refreshIfPtzShown();
                        String pidValue = bean.getPid();
                        String serialValue = bean.getSerialNo();
                        if (!TextUtils.isEmpty(pidValue)) {
                            AppUtils.savePid(WbsMonitorActivity.this, serialValue, pidValue);
                        }
                    }
                }
            });
            chnId++;
        }
    }

    public final void toggleRecord() {
        // In split mode with preview disabled, recording is refused with a toast and nothing
        // changes.
        if (splitMode) {
            SplitRelativeLayout splitLayout = this.splitLayout;
            if (splitLayout != null) {
                boolean previewEnabled = splitLayout.isCombined();
                if (!previewEnabled) {
                    Toast.makeText(this, FunSDK.TS("TR_Combined_Codec_Preview_Disable"), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        int selected = multiWinLayout.getSelectedId();
        RealPlayPresenter player = this.windows[selected];
        // Already recording: the recording stops only once hasRecordedEnough is true.
        // Otherwise a minimum-time toast is shown and recording continues.
        if (player.isRecording()) {
            int currentIdx = multiWinLayout.getSelectedId();
            RealPlayPresenter currentPlayer = this.windows[currentIdx];
            if (currentPlayer.hasRecordedEnough()) {
                int idx = multiWinLayout.getSelectedId();
                RealPlayPresenter p = this.windows[idx];
                recordFilePath = p.stopRecording();
                // A null path leaves both progress rings and the record preview running. A
                // non-null path stops them, and a path ending in .mp4 also shows the sync notice.
                if (recordFilePath != null) {
                    if (recordFilePath.endsWith(".mp4")) {
                        showSyncNotice(true, recordFilePath, "montage_notice");
                    }
                    RingProgressView ring = progressRing;
                    ring.stop();
                    secondProgressRing.stop();
                    int wnd = multiWinLayout.getSelectedId();
                    RealPlayPresenter rec = this.windows[wnd];
                    rec.setRecordPreview(false);
                    noticeType = 2;
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Not recording: recording starts in the app's record path for the selected window's
            // device. The rings and record preview start only if startRecording reports success.
            int wnd = multiWinLayout.getSelectedId();
            RealPlayPresenter selectedPlayer = this.windows[wnd];
            String devId = selectedPlayer.getDeviceId();
            String recordPath = MyApplication.getVideoRecordDirFor(devId);
            boolean started = selectedPlayer.startRecording(recordPath);
            if (started) {
                progressRing.start();
                secondProgressRing.start();
                selectedPlayer.setRecordPreview(true);
            }
        }
    }

    @Override
    public boolean onWndScale(int index, float scale, float scaleValue) {
        // An index past the end of windows is rejected with false.
        if (index >= windows.length) {
            return false;
        }
        // scale is relative to 1, so 1.2 gives 0.2 (zoom in) and 0.8 gives -0.2 (zoom out).
        float changeScale = scale - 1f;
        // With both zoom bars hidden, the picture is zoomed digitally at the window's view
        // position and true is returned.
        if (scaleSeekBar.getVisibility() != View.VISIBLE && focusVerticalSeekBar.getVisibility() != View.VISIBLE) {
            LogUtils.printError("lmytest", "onScale scale:" + changeScale + " imgScale:" + scaleValue);
            PointF viewPos = getViewPosition(windows[index]);
            windows[index].applyZoom(scaleValue, viewPos.x, viewPos.y);
        } else {
            // Both flags are keyed by device id plus channel id. If either flag is set, no lens
            // zoom is computed and true is returned.
            boolean twoLens = PreferenceHelper.getInstance(this).getBoolean(
                    "SupportScaleTwoLens" + windows[index].getDeviceId() + windows[index].getChannelState(), false);
            boolean threeLens = PreferenceHelper.getInstance(this).getBoolean(
                    "SupportScaleThreeLens" + windows[index].getDeviceId() + windows[index].getChannelState(), false);
            if (!twoLens && !threeLens) {
                // Otherwise the value from computeZoom sets both bars. A change of zero or more
                // returns false, and a negative change falls through to true.
                int ret = zoomController.computeZoom(windows[index], changeScale,
                        windows[index].getChannelState(), 1, true);
                scaleSeekBar.setProgress(ret);
                focusVerticalSeekBar.setProgress(ret);
                if (changeScale >= 0f) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void loadDevice(String serialNo) {
        // A null or empty serial skips everything. An exception in any of the three steps is
        // printed and skips the steps after it.
        if (TextUtils.isEmpty(serialNo)) {
            return;
        }
        try {
            loadSystemInfo(serialNo);
            registerDeviceListeners();
            updateScaleSeekBars();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void refreshPlayerView() {
        // fishEyeView is detached first. If it belongs to a different player, addFishEyeView is
        // called; otherwise the same view is added back.
        previewContainer.removeView(fishEyeView);
        if (!fishEyeView.getPlayer().equals(windows[multiWinLayout.getSelectedId()])) {
            addFishEyeView();
        } else {
            previewContainer.addView(fishEyeView);
        }
        int status = windows[multiWinLayout.getSelectedId()].getPlayHandleStatus();
        // Fish-eye modes apply only when the play handle status is 0. The 180 mode is checked
        // before 360, so it wins when both are set.
        if (status == 0) {
            boolean isFish180 = windows[multiWinLayout.getSelectedId()].isFishSw180();
            if (isFish180) {
                fishEyeView.showFish180();
            } else {
                boolean isFish360 = windows[multiWinLayout.getSelectedId()].isFishSw360();
                if (isFish360) {
                    fishEyeView.showFish360();
                }
            }
        }
        // In landscape, the view keeps its own size and is pinned to the bottom start corner.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.START | Gravity.BOTTOM);
            fishEyeView.setLayoutParams(params);
        }
        bottomFragment.refreshIfPtzShown();
    }

    @Override
    public boolean onWndSelect(int index, boolean selected) {
        // registerDevices runs on every call, including when the selection does not change.
        registerDevices();
        // Acts only when a window other than the current one is selected. That window's channel id
        // indexes devIds, channelIds and devTypes to set the current device in DataCenter.
        if (selected && !isCurrentWindow(index)) {
            DataCenter.getInstance().setDeviceId(devIds[windows[index].getChannelState()]);
            DataCenter.getInstance().setCurChannel(channelIds[windows[index].getChannelState()]);
            DataCenter.getInstance().setCurDevType(devTypes[windows[index].getChannelState()]);
            if (bottomFragment.isIntercomVisible()) {
                bottomFragment.showFunctionPanel(false);
            }
            if (bottomFragment.isPtzPanelVisible()) {
                bottomFragment.showPtzPanel(false);
            }
            // stopWindowPreview reads the still-current selected id, so it stops the previous
            // window before refreshChannel(index) runs.
            resetPreviewButtons();
            stopWindowPreview(multiWinLayout.getSelectedId());
            refreshChannel(index);
            // All windows are muted and both audio buttons cleared, so sound does not carry over
            // to the new selection.
            for (RealPlayPresenter processed : windows) {
                processed.muteAudio();
            }
            audioButton.setBtnValue(0);
            audioButton2.setBtnValue(0);
            return true;
        }
        return false;
    }

    @Override
    public void onSignalChanged(String serialNo, boolean success, int level) {
        // Only success true is handled. Split view is turned on, the window page reloads from chnId (or
        // 0 if out of range), fish-eye state is reinitialised, window state is cleared, and
        // SystemFunction is reloaded with channel -1.
        if (success) {
            deviceFragment.removeListener(this); // set up once, when the recorder is first ready
            applyMultiChannelSplit(true);
            final WbsMonitorActivity activityRef = this;
            int startId = chnId;
            if (startId >= channelIds.length) {
                startId = 0;
            }
            resetWindows(); // the grid's players end; the new page's window plays
            loadWindowsPage(startId);
            restartPreview();
            initFishEyeManager();
            initFishEyeSetting();
            clearWindowState();
            channelPlayer.requestAbility(serialNo, -1, "SystemFunction", false);
            List<IOTEvents> eventList = alarmManager.getIotEvents(serialNo);
            // If the device has IoT events, a confirm dialog titled with the first event's device
            // name offers to clear the alarm. The other button resets the view.
            if (eventList != null && eventList.size() > 0) {
                String title = String.format(FunSDK.TS("TR_Close_IOT_Alarm_Tips"), eventList.get(0).getDevName());
                DialogHelper.showConfirmDialog(this, title,
                        view -> activityRef.sendClearAlarm(serialNo, view),
                        view -> resetView());
            }
            // The activity is registered with ActivityTracker every time this branch runs.
            ActivityTracker.getInstance().register(activityRef);
        }
    }// 窗口大小
    public ImageView pauseIcon;
    public ButtonCheck toggleButton;
    public ButtonCheck toggleButton2;
    public int lastPosition = 0;

    /**
     * Builds one play window and wires every listener back to this activity, so one instance
     * handles events from all windows. Split state, and the current split channels when in split
     * mode, are applied before the listeners. The talk callbacks act on the window selected in
     * multiWinLayout when they fire, which is not necessarily the window built here.
     * Its callers pass the device type second and the window's global index, its channel, third.
     */
    public final RealPlayPresenter createPresenter(String devId, int index, int channel, int handle) {
        RealPlayPresenter playWindows;
        if (reviewHandles != null) {
            playWindows = new RealPlayPresenter(this, 1, devId, channel, index, handle);
        } else {
            playWindows = new RealPlayPresenter(this, 1, devId, channel, index);
        }
        playWindows.setSplitPlay(splitMode);
        if (splitMode) {
            OPMultiChannelSplit multiChannelSplit = this.multiChannelSplit;
            if (multiChannelSplit != null) {
                playWindows.setSplitChannels(multiChannelSplit.getSplitChannel());
            }
        }
        playWindows.setReadyListener(this);
        playWindows.setPlayListener(this);
        playWindows.setFrameCallback(this);
        playWindows.setPtzControlListener(this);
        playWindows.setListener(this);
        playWindows.setStateListener(this);
        playWindows.setWatchCallback(this);
        playWindows.setExitListener(this);

        // Each presenter gets its own PermissionChecker bound to that presenter, so errors are
        // handled per window.
        playWindows.setErrorListener(new PermissionChecker(this, playWindows));
        playWindows.startTalkCapture(new TalkManager.TalkListener() {

            @Override
            public void onTalkStateChanged(int state) {

                if (state == 17) {

                    // For supported device types, all pending messages on the delay handler are
                    // cleared and a reminder is posted for 60 000 ms later. The reminder shows
                    // only if the selected window is still talking when it runs.
                    if (DeviceTypeUtils.isLowPowerDevice(getDevTypes(WbsMonitorActivity.this)[0])) {
                        getDelayHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
                        getDelayHandler(WbsMonitorActivity.this).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                        .getSelectedId()].isTalking()) {
                                    Toast.makeText(getApplicationContext(), FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 60 * 1000);
                    }

                    // 对讲创建连接成功
                    Log.d(getTag(), "对讲创建连接成功");

                    Toast toast = Toast.makeText(getApplication(),
                            FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                    // A vertical margin of 0.15 lifts the bottom-aligned toast by 15% of the
                    // screen height.
                    toast.setMargin(0, 0.15f);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                } else if (state == 18) {
                    // 对讲创建连接失败
                    Log.d(getTag(), "对讲创建连接失败");

                    Toast toast = Toast.makeText(getApplication(),
                            FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                    toast.setMargin(0, 0.15f);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();

                    // On failure, the selected window's talk is paused and the talk controls are
                    // set back to their off value, so the UI matches the window state.
                    getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                            .getSelectedId()].pauseTalk();
                    getBottomFragment(WbsMonitorActivity.this).resetTalkButton();
                    getBtnSpeaker(WbsMonitorActivity.this).setBtnValue(0);
                    getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                            .getSelectedId()].setTalking(false);

                    // Supported device types also cancel the pending reminder, reset the single
                    // and snapshot buttons and unmute the selected window. The speaker reset and
                    // setTalking(false) here repeat the steps just above.
                    if (DeviceTypeUtils.isLowPowerDevice(getDevTypes(WbsMonitorActivity.this)[0])) {
                        getDelayHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
                        getBtnSingle(WbsMonitorActivity.this).setBtnValue(0);
                        getSnapshotButton(WbsMonitorActivity.this).setBtnValue(0);
                        getBtnSpeaker(WbsMonitorActivity.this).setBtnValue(0);
                        getBottomFragment(WbsMonitorActivity.this).resetTalkButton();
                        getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].setTalking(false);
                        getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].setMediaMuted(false);
                    }
                }
            }

            @Override
            public void onTalkTime(int error) {

            }

            @Override
            public void onTalkResult(int arg1, int arg2) {
                // Mutes the selected window only for the exact pair 1 and 17; any other pair
                // leaves the audio unchanged.
                if (arg1 == 1 && arg2 == 17) {
                    getWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                            .getSelectedId()].setMediaMuted(true);
                }
            }
        });
        return playWindows;
    }

    /**
     * Calls togglePause on every window except activeIdx. Because it toggles rather than sets, a
     * second call returns the other windows to their earlier state. An activeIdx outside the array
     * toggles all windows.
     */
    public final void pauseOtherWindows(int activeIdx) {
        for (int i = 0; i < windows.length; i++) {
            if (activeIdx != i) {
                windows[i].togglePause();
            }
        }
    }

    /**
     * Runs on the main thread. It returns early for an empty device id, and for an id that differs
     * from devIds[0] when devIds has entries. When devIds is null or empty, no id check is made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverRetryPass(PassRetryEvent retryEvent) {
        DebugLog.log(retryEvent.getDevId());
        if (TextUtils.isEmpty(retryEvent.getDevId())) {
            return;
        }
        if (devIds != null && devIds.length > 0) {
            if (!retryEvent.getDevId().equals(devIds[0])) {
                return;
            }
            DeviceTypeUtils.isLowPowerDevice(devTypes[0]);
        }
    }

    /**
     * Shows and blinks one PTZ indicator, but only with a single window and when the bottom
     * fragment's device supports PTZ. 0 selects the pause icon, 1 the right arrow, 2 the up arrow
     * and 3 the left arrow; other values do nothing. This method never hides an indicator.
     */
    @Override
    public void onArrowDirection(int arg1) {
        if (splitCount == 1) {
            if (bottomFragment != null
                    && bottomFragment.getDevice().isPtzSupported()) {
                switch (arg1) {
                    case 0:
                        pauseIcon.setVisibility(View.VISIBLE);
                        pauseIcon.startAnimation(createBlinkAnimation(pauseIcon));
                        break;
                    case 1:
                        ptzRightArrow.setVisibility(View.VISIBLE);
                        ptzRightArrow.startAnimation(createBlinkAnimation(ptzRightArrow));
                        break;
                    case 2:
                        ptzUpArrow.setVisibility(View.VISIBLE);
                        ptzUpArrow.startAnimation(createBlinkAnimation(ptzUpArrow));
                        break;
                    case 3:
                        ptzLeftArrow.setVisibility(View.VISIBLE);
                        ptzLeftArrow.startAnimation(createBlinkAnimation(ptzLeftArrow));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Pushes windowCount into both the split config and the split layout. The layout's second
     * argument is true only when a window index is set. On the first run the layout is sized and
     * then hidden, so it already has the right count when it is shown later.
     */
    public void applySplitLayout() {
        if (multiChannelSplit != null) {
            multiChannelSplit.setSplitWinType(windowCount);
        }
        if (isTalking) {
            maxWindowCount = windowCount;
        }
        if (splitLayout != null) {
            splitLayout.setWndCount(windowCount, currentWinIndex >= 0);
        }
        if (firstRun) {
            if (splitLayout != null) {
                splitLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns every window to its default monitor state. It clears the other-window state with -1,
     * registers the settings observer again and gives a light panel to each window that lacks one.
     * It then resets the animation, both audio buttons, the full-screen flag and the seek bars.
     */
    public final void resetAllWindows() {
        updateOtherWindows(-1);
        settingsObserver.registerObserver();

        for (RealPlayPresenter playWnd : windows) {
            // A panel is added only when the user may change the config and the channel supports
            // white light. Double-light box cameras get DoubleLightBoxCameraPanel; windows that
            // already have a controller keep it.
            if (null == playWnd.getLightController()) {
                if (DataCenter.getInstance().hasModifyConfigPermission(playWnd.getDeviceId())
                        && channelPlayer.checkAbility(playWnd.getDeviceId(), playWnd.getChannelState(), "SupportCameraWhiteLight", true)) {
                    if (channelPlayer.checkAbility(playWnd.getDeviceId(), playWnd.getChannelState(), "SupportDoubleLightBoxCamera", true)) {
                        playWnd.setLightController(new DoubleLightBoxCameraPanel(this, playWnd.getDeviceId()));
                    } else {
                        playWnd.setLightController(new BaseConfigPanel(this, playWnd.getDeviceId()));
                    }
                    // Refreshes the selected window, not the one that just got a panel. This runs
                    // once for each window that received a panel.
                    refreshWindow(multiWinLayout.getSelectedId());
                }
            }
        }

        animator.reset();
        audioButton.setBtnValue(0);
        audioButton2.setBtnValue(0);

        fullScreenHelper.setEnabled(this, true);

        // Only the selected window is unmuted; the other windows keep their mute state.
        windows[multiWinLayout.getSelectedId()].setMediaMuted(false);

        updateScaleSeekBars();
    }

    /**
     * Pages the shown channels backward (direction 0) or forward (direction 1) through channelIds
     * and writes the new set into both multiChannelSplit and splitLayout. With one split channel
     * it moves one step; with several it moves a page of windowCount channels, limited at the ends
     * of the list. Any other direction skips paging but still runs the refresh steps. An early
     * return leaves split state, recording and titles unchanged.
     */
    @Override
    public void onChannelSwitched(int direction, int channelId) {

        // Runs before every early return, so it happens even when the channel does not change.
        registerDevices();

        int index = -1;
        if (direction == 0) {
            if (multiChannelSplit.getSplitChannel().length == 1) {
                for (int i = 0; i < channelIds.length; i++) {
                    if (channelIds[i] == multiChannelSplit.getSplitChannel()[0]) {
                        index = channelIds[i];
                        break;
                    }
                }
                if (index <= 0) {
                    return;
                }
                multiChannelSplit
                        .setSplitChannel(new int[]{channelIds[index - 1]});
                splitLayout
                        .setCurrentChn(new int[]{channelIds[index - 1]});
                DataCenter.getInstance().setAlarmLevel(
                        multiChannelSplit.getSplitChannel()[0]);
            } else {
                // The page already starts at the first channel, so there is no earlier page.
                if (multiChannelSplit.getSplitChannel()[0] == channelIds[0]) {
                    return;
                }
                for (int i = 0; i < channelIds.length; i++) {
                    if (channelIds[i] == multiChannelSplit.getSplitChannel()[0]) {
                        index = channelIds[i];
                        break;
                    }
                }
                if (index <= 0) {
                    return;
                }
                channelList.clear();
                if (index > windowCount - 1) {
                    for (int j = 0; j < windowCount; j++) {
                        channelList.add(channelIds[index - windowCount
                                + j]);
                    }
                } else {
                    for (int j = 0; j < Math.min(channelIds.length,
                            windowCount); j++) {
                        channelList.add(channelIds[j]);
                    }
                }
                int[] array = new int[channelList.size()];
                for (int j = 0; j < channelList.size(); j++) {
                    array[j] = channelList.get(j);
                }
                multiChannelSplit.setSplitChannel(array);
                splitLayout.setCurrentChn(array);
                multiChannelSplit.setChannelNumber(channelList.size());
                DataCenter.getInstance().setAlarmLevel(channelList.get(0));
            }

        } else if (direction == 1) {
            if (multiChannelSplit.getSplitChannel().length == 1) {
                for (int i = 0; i < channelIds.length; i++) {
                    if (channelIds[i] == multiChannelSplit.getSplitChannel()[0]) {
                        index = i;
                        break;
                    }
                }
                // Stops at the last channel: with channelIds {0,1,2,3} and channel 3 shown, index
                // is 3 and nothing changes. If the shown channel is not found, index stays -1 and
                // channelIds[0] is chosen.
                if (index >= channelIds.length - 1) {
                    return;
                }
                multiChannelSplit
                        .setSplitChannel(new int[]{channelIds[index + 1]});
                splitLayout.setCurrentChn(new int[]{channelIds[index + 1]});
                DataCenter.getInstance().setAlarmLevel(
                        multiChannelSplit.getSplitChannel()[0]);
            } else {
                // The page already ends at the last channel, so there is no next page.
                if (multiChannelSplit.getSplitChannel()[multiChannelSplit
                        .getSplitChannel().length - 1] == channelIds[channelIds.length - 1]) {
                    return;
                }
                // Finds the page's last channel through getChannelNumber, which earlier paging set
                // to the length of the split channel array.
                for (int i = 0; i < channelIds.length; i++) {
                    if (channelIds[i] == multiChannelSplit
                            .getSplitChannel()[multiChannelSplit
                            .getChannelNumber() - 1]) {
                        index = i;
                        break;
                    }
                }
                if (index >= channelIds.length - 1) {
                    return;
                }
                if (channelList != null) {
                    channelList.clear();
                }
                // A full page follows. With channelIds {0..7}, windowCount 4 and a page ending at
                // index 3, 8-3-1 = 4 >= 4, so channels 4, 5, 6 and 7 are added.
                if (channelIds.length - index - 1 >= windowCount) {
                    for (int j = 0; j < windowCount; j++) {
                        channelList.add(channelIds[index + 1 + j]);
                    }
                } else {
                    // Fewer than windowCount channels remain, so the last page is aligned to the
                    // end of the list and may be short. With 6 channels, windowCount 4 and index
                    // 3, appendOffset is min(2,4) = 2, and positions 4 and 5 are added.
                    int appendOffset = Math.min((channelIds.length - index - 1),
                            windowCount);
                    for (int j = 0; j < appendOffset; j++) {
                        channelList.add(channelIds[channelIds.length
                                - appendOffset + j]);
                    }
                }
                int[] array = new int[channelList.size()];
                for (int j = 0; j < channelList.size(); j++) {
                    array[j] = (int) channelList.get(j);
                }
                multiChannelSplit.setSplitChannel(array);
                splitLayout.setCurrentChn(array);
                multiChannelSplit.setChannelNumber(channelList.size());
                DataCenter.getInstance().setAlarmLevel(channelList.get(0));
            }
        }
        setProgressVisible(true);
        // A recording on the selected window is stopped and both progress rings are reset, so the
        // recording does not carry over into the new channel.
        if (windows[multiWinLayout.getSelectedId()].isRecording()) {
            // 切换画面是停止录制
            windows[multiWinLayout.getSelectedId()].stopRecording();
            progressRing.reset();
            secondProgressRing.reset();
            windows[multiWinLayout.getSelectedId()].setRecordPreview(false);
        }
        // Titles use DataCenter's current device and channel and show the channel 1-based: current
        // channel 0 is displayed as channel 1.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(
                DataCenter.getInstance().getDeviceId());
        if (deviceInfo != null) {
            titleBar.setTitleText(deviceInfo.getDevName()
                    + "("
                    + FunSDK.TS("TR_CHANNEL")
                    + " "
                    + (DataCenter.getInstance().getCurChnId() + 1)
                    + ")");
            secondTitleBar.setTitleText(deviceInfo.getDevName() + "("
                    + FunSDK.TS("TR_CHANNEL") + " "
                    + (DataCenter.getInstance().getCurChnId() + 1) + ")");
        }
        windows[multiWinLayout.getSelectedId()]
                .setSplitChannels(multiChannelSplit.getSplitChannel());
        // Sends the updated split config to devIds[0] as an OPMultiChannelSplit command. The reply
        // is not waited for here; the UI updates below run at once.
        FunSDK.DevCmdGeneral(
                getUserId(),
                devIds[0],
                1142 + 1000,
                "OPMultiChannelSplit",
                -1,
                5000,
                HandleConfigData.getSendData("OPMultiChannelSplit",
                        "0x00000002", multiChannelSplit).getBytes(), 0, 0);
        bottomFragment.updateDevice(DataCenter.getInstance().getDeviceId(),
                DataCenter.getInstance().getCurChnId());
        windows[multiWinLayout.getSelectedId()]
                .setPlayChannel(DataCenter.getInstance().getCurChnId());
        loadDevice(DataCenter.getInstance().getDeviceId());
        if (splitMode) {
            applySplitCount(windowCount);// 设置窗口数目
        } else {
            resetSplitSelection();
        }

    }

    /**
     * Applies the arrow direction only in single-window mode; a null arrowView is ignored.
     */
    public void onArrowDirection(ArrowView.Direction direction) {
        if (splitCount == 1) {
            if (arrowView != null) {
                arrowView.setDirection(direction);
            }
        }
    }

    /**
     * Reloads the window count from multiChannelSplit and redraws the split layout. When a window
     * index is set, it waits 2000 ms, then hides progress and resizes, reading windowCount and
     * currentWinIndex when the delay ends. Otherwise it shows progress and resizes at once. At the
     * end, a single window hides the layout and any other count shows it.
     */
    public void restoreSplitLayout() {
        if (multiChannelSplit != null) {
            windowCount = multiChannelSplit.getSplitWinType();
        }

        if (splitLayout != null) {
            splitLayout.setVisibility(View.VISIBLE);
        }
        if (splitLayout != null) {
            if (currentWinIndex >= 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WbsMonitorActivity.this.setProgressVisible(false);
                        getSplitLayout(WbsMonitorActivity.this).setWndCount(
                                getWindowCount(WbsMonitorActivity.this),
                                getCurrentWinIndex(WbsMonitorActivity.this) >= 0);
                    }
                }, 2000);
            } else {
                setProgressVisible(true);
                splitLayout.setWndCount(windowCount, currentWinIndex >= 0);
            }
        }

        if (windowCount == 1) {
            splitLayout.setVisibility(View.GONE);
        } else {
            splitLayout.setVisibility(View.VISIBLE);
        }
    }

    // 恢复窗口布局
    public final void restoreWindowLayout() {
        // Leaves full screen. It animates the control bars back in, shows the title, control and
        // bottom layouts, hides both tip views and copies the second button set's values into the
        // first. It then sizes the window to the screen width, clears the full-screen window flags
        // and refreshes the layout.
        busy = false;
        // Pins the fish-eye switch view to the bottom-start corner at its natural size.
        FrameLayout.LayoutParams lettf = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        fishEyeView.setLayoutParams(lettf);
        animator.prepare();
        animator.animateIn(controlsLayoutScr);
        animator.animateIn(bottomLayout);
        animator.animateIn(secondTitleBar);

        findViewById(R.id.rl_function_parent).setVisibility(View.VISIBLE);

        titleBar.setVisibility(View.VISIBLE);
        rightTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
        bottomLayout3.setVisibility(View.VISIBLE);
        toggleButton.setBtnValue(toggleButton2.getBtnValue());
        audioButton.setBtnValue(audioButton2.getBtnValue());

        // Height follows the width through aspectRatio: a 1080-pixel screen at 1.7777778 gives
        // (int)(1080 / 1.7777778) = 607.
        winLayoutParams.height = (int) (screenWidth / aspectRatio);
        winLayoutParams.width = screenWidth;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Clearing the bit on the attributes object has no effect until setAttributes hands it
        // back to the window.
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        refreshLayout();
        // Sensors are registered again only when the stored gsensor_switch value is 1; the default
        // 0 leaves them off.
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (RealPlayPresenter wnd : windows) {
                wnd.registerSensor();
            }
        }


        if (dialog != null) {
            dialog.dismiss();
        }
        updateExtraLayoutSize();

        if (bottomFragment != null) {
            bottomFragment.listenLayoutChange();
        }

        setViewVisibility(R.id.ll_split_fun, View.VISIBLE);
        if (controlsPopup != null) {
            controlsPopup.dismiss();
        }

        // If the focus bar was showing, it is swapped back for scaleSeekBar so that only one of
        // the two is visible.
        if (focusVerticalSeekBar.getVisibility() == View.VISIBLE) {
            scaleSeekBar.setVisibility(View.VISIBLE);
            focusVerticalSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Forces full-screen state in single-window mode, resets every window, forgets known door
     * locks and stops the panorama session when its icon is visible. Every exception is caught and
     * only printed, so a failure part-way skips the remaining steps.
     */
    public final void resetMonitorState() {
        try {
            if (splitCount == 1) {
                fullScreenHelper.setEnabled(this, true);
            }
            resetAllWindows();

            doorLockMap.clear();

            if (panoramaIcon.getVisibility() == View.VISIBLE) {
                // devIds is indexed here by the selected window id, so it needs an entry for each
                // window.
                monitorSession.stop(devIds[multiWinLayout
                        .getSelectedId()]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
     * Members the activity calls: the permission hooks, the listener
     * methods the activity's interfaces declare, and the accessors the listeners use.
     */
    public boolean isHighLevelPhone;
    public boolean isAndroidO;

    @Override
    public void onPermissionResult(boolean grant, Permission permission) {
    }

    @Override
    public void onPermissionDenied(Permission permission) {
    }

    @Override
    public void onPermissionGranted(Permission permission) {
    }

    /** A window's snapshot result (5507) is handled as the snapshot callback handles it. */
    @Override
    public void onItemSelected(int result, String path, int handle) {
        onSnapshotResult(result, path, handle);
    }

    @Override
    public void onItemChecked(boolean isChecked) {
    }

    /** The local playback and album entries need the selected window to be playing. */
    @Override
    public boolean isMuted() {
        return windows[multiWinLayout.getSelectedId()].getPlayHandleStatus() == 0;
    }

    @Override
    public void setMuted(boolean muted) {
        if (muted) {
            windows[multiWinLayout.getSelectedId()].muteAudio();
        } else {
            windows[multiWinLayout.getSelectedId()].stopAudio();
        }
    }

    /** The window stopped on error -215124: the preview is not allowed for its device. */
    @Override
    public void onExit() {
        showPreviewTips(windows[multiWinLayout.getSelectedId()].getDeviceId());
    }

    @Override
    public void onCancel() {
    }

    /** A light panel reports that the device refused the setting. */
    @Override
    public void onResultError() {
        dismissLoading();
        Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setOnArrowClickListener(ArrowView.OnArrowClickListener listener) {
        arrowView.setOnArrowClickListener(listener);
    }

    @Override
    public void onWndTouch(View v, MotionEvent event) {
    }

    /** Stream bytes are not used by this screen. */
    @Override
    public void onData(int prevLength, int currentLength, byte[] data) {
    }

    public static boolean[] getChannelStateReceived(WbsMonitorActivity activity) {
        return activity.channelFlags;
    }

    public static HashMap<String, Boolean> getChannelFunctionRequested(WbsMonitorActivity activity) {
        return activity.channelFunctionRequested;
    }

    public static AbilityManager getAbilityManager(WbsMonitorActivity activity) {
        return activity.channelPlayer;
    }

    public static AnimationHelper getAudioController(WbsMonitorActivity activity) {
        return activity.animator;
    }

    public static ButtonCheck getLandscapeSoundButton(WbsMonitorActivity activity) {
        return activity.audioButton2;
    }

    public static Handler getTalkHandler(WbsMonitorActivity activity) {
        return activity.mainHandler;
    }

    public static Handler getDelayHandler(WbsMonitorActivity activity) {
        return activity.delayHandler;
    }

    public static LinearLayout getTipLayout(WbsMonitorActivity activity) {
        return activity.noticeLayout;
    }

    public static boolean isFullScreen(WbsMonitorActivity activity) {
        return activity.busy;
    }

    public static boolean hasPermission(WbsMonitorActivity activity, String tip, String[] permissions) {
        return activity.checkPermissions(tip, permissions);
    }

    /** A channel that went to sleep (state 8) stops playing in its window. */
    public static void handleChannelStopped(WbsMonitorActivity activity, RealPlayPresenter window) {
        activity.releaseWindow(window);
    }

    public static ZoomController getZoomController(WbsMonitorActivity activity) {
        return activity.zoomController;
    }

    public static ZoomController getDeviceInfoHolder(WbsMonitorActivity activity) {
        return activity.zoomController;
    }

    public static ButtonCheck getBtnSplit(WbsMonitorActivity activity) {
        return activity.btnSplitOne;
    }

    public static ButtonCheck getBtnVoice(WbsMonitorActivity activity) {
        return activity.btnSplitFour;
    }

    public static TipView getSecondaryTipView(WbsMonitorActivity activity) {
        return activity.rightTipView;
    }

    public static ButtonCheck getBtnSpeaker(WbsMonitorActivity activity) {
        return activity.btnRecord;
    }

    public static ButtonCheck getBtnSingle(WbsMonitorActivity activity) {
        return activity.btnRecord2;
    }

    public static TextView getTitleText(WbsMonitorActivity activity) {
        return activity.displayModeText;
    }

    /** A touch on a control keeps the controls up for another full delay. */
    public static void prepareControlAction(WbsMonitorActivity activity) {
        activity.animator.reset();
    }

    public static void resizeWindows(WbsMonitorActivity activity, int splitCount) {
        activity.updateSplitIcon(splitCount);
    }

    public static void updateWindowLayout(WbsMonitorActivity activity) {
        activity.enterFullscreen();
    }

    public static void updateSelectedWindow(WbsMonitorActivity activity, int index) {
        activity.updateDeviceTitle(index);
    }
    public static int getWindowCount(WbsMonitorActivity activity) {
        return activity.windowCount;
    }

    /** The display mode just stored applies when the windows are laid out again. */
    public static void refreshDisplayMode(WbsMonitorActivity activity) {
        activity.refreshLayout();
    }

    /** Sets how many windows the device composes and hands the count to the split layout. */
    public final void applySplitCount(int count) {
        windowCount = count;
        applySplitLayout();
    }

    /** The device of the selected window (the list opens the monitor without a "devId" extra). */
    @Override
    public String getDevId() {
        return devIds[multiWinLayout.getSelectedId()];
    }

    /** Split mode, where the device can compose its channels into one picture (updateSplitChannels). */
    public final void applyMultiChannelSplit(boolean enable) {
        updateSplitChannels(enable);
    }

    public final void clearWindowState() {
        Arrays.fill(channelPlayingFlags, false);
    }

    /** Stops the windows on screen and loads the page of count windows that starts at first. */
    public final void rebuildWindows(int count, int first) {
        for (RealPlayPresenter window : windows) {
            releaseWindow(window);
        }
        splitCount = count;
        loadWindowsPage(first);
    }

    /** The intent brought other channels: the current page is built again from them. */
    public final void resetLayout() {
        rebuildWindows(splitCount, chnId < devIds.length ? chnId : 0);
    }

    /** The selection changes only after the listener returns, so the selected id is the current window. */
    public final boolean isCurrentWindow(int index) {
        return index == multiWinLayout.getSelectedId();
    }

    /** The newly selected window's channel becomes the current one of the titles and the bottom panel. */
    public final void refreshChannel(int index) {
        int channel = windows[index].getChannelState();
        bottomFragment.updateDevice(devIds[channel], channelIds[channel]);
        updateDeviceTitle(index);
        refreshWindow(index);
    }

    /** New page: the tips of the previous one are taken down. */
    public final void updateTipVisibility() {
        tipView.setVisibility(View.GONE);
        rightTipView.setVisibility(View.GONE);
    }

    /** Asks the device of the window that started playing for its Wi-Fi signal level. */
    public final void updateDeviceSignal(int streamValue) {
        for (RealPlayPresenter window : windows) {
            if (window != null && window.getStreamTypeValue() == streamValue
                    && FunSDK.GetDevAbility(window.getDeviceId(), "NetServerFunction/WifiRouteSignalLevel") > 0) {
                FunSDK.DevCmdGeneral(getUserId(), window.getDeviceId(), 1020, "WifiRouteInfo", -1, 8000, null, 0, streamValue);
            }
        }
    }

    public final void showPlayError(int state) {
        if (state != 0) {
            Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_SHORT).show();
        }
    }

    /** Ends the talk of the selected window, as a second press on the talk button does. */
    public final void toggleTwoWayTalk() {
        windows[multiWinLayout.getSelectedId()].stopTalkCapture();
        windows[multiWinLayout.getSelectedId()].setTalking(false);
        bottomFragment.resetTalkButton();
        getTalkButton(this).setBtnValue(0);
    }

    /** Windows stopped in onStop play again. */
    public final void restartPreview() {
        for (RealPlayPresenter window : windows) {
            window.onPlayStopped();
        }
    }

    /** Full screen: the inverse of restoreWindowLayout. */
    public final void enterFullscreen() {
        busy = true;
        animator.clear();
        animator.addView(controlsLayoutScr, R.anim.bottom_in, R.anim.bottom_out);
        animator.addView(secondTitleBar, R.anim.top_in, R.anim.top_out);
        animator.addView(bottomLayout, R.anim.quick_left_in, R.anim.quick_left_out);
        animator.hide(); // they slide in on a tap
        findViewById(R.id.rl_function_parent).setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        bottomLayout3.setVisibility(View.GONE);
        winLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        winLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        refreshLayout();
    }

    /** In full screen the light switch opens the selected window's light panel in a dialog. */
    public final void showChannelDialog() {
        final LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        attachOverlay(container, true);
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setOnDismissListener(dialog -> {
            container.removeAllViews();
            checkAll.setChecked(false);
        });
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        alertDialog.getWindow().setContentView(container);
    }

    /** A split request was refused. */
    public final void onSplitFailed() {
        setProgressVisible(false);
        Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
    }

    /** The device composes the requested channels: the split layout shows them. */
    public final void onSplitSucceeded() {
        restoreSplitLayout();
    }
    /** Follows the system auto-rotate setting: on, the screen turns with the phone; off, it stays. */
    public class RotationObserver extends ContentObserver {

        public RotationObserver(Handler handler) {
            super(handler);
        }

        public void registerObserver() {
            getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregisterObserver() {
            getContentResolver().unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            orientationHelper.setEnabled(WbsMonitorActivity.this, OrientationHelper.getRotationSetting(WbsMonitorActivity.this) == 1);
        }
    }

    /** When the phone's network comes back every window plays again; without one the user is told. */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                for (RealPlayPresenter window : windows) {
                    window.stopPlayback();
                    window.onPlayStopped();
                }
            } else {
                Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /** The bottom panel tells whether the device has a PTZ configuration. */
    @Override
    public void setPtzConfigSupported(boolean supported) {
        ptzEnabled = supported;
    }
    /** A window's video view was rebuilt: the windows are laid out again. */
    @Override
    public void onNotify() {
        refreshLayout();
    }
    @Override
    public void setLoading(boolean loading) {
        setProgressVisible(loading);
    }
    /** The value a base station reports for a channel that is up goes to its window. */
    public static void updatePlayValue(WbsMonitorActivity activity, int value, RealPlayPresenter window) {
        window.setPlayValue(value);
    }
    /** The picture-in-picture button shows the extra (second lens) picture. */
    public static void preparePipView(WbsMonitorActivity activity) {
        activity.showExtraLayout();
    }

    public static void refreshPipState(WbsMonitorActivity activity) {
        activity.updateExtraLayoutSize();
    }

    /** The spinner's close entry takes the extra picture down. */
    public static void onExtraSensorCleared(WbsMonitorActivity activity) {
        activity.resetExtraLayout();
    }

    /** The first device's lens and zoom config is asked for, so the zoom bars can follow it. */
    public final void updateScale() {
        zoomController.requestZoomConfig(devIds[0], 1, channelIds[0]);
    }
}
