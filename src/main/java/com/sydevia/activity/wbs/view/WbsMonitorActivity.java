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
import com.sydevia.widget.ControlsPopup;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import device.DeviceTypeUtils;
import helper.AlarmChannelHelper;
import helper.AudioController;
import app.alarm.OrientationHelper;
import app.alarm.TrafficStatistics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import listener.ArrowClickListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import listener.MonitorActionListener;
import app.callback.NotifyListener;
import listener.ScaleSeekListener;
import listener.VerticalScaleSeekListener;
import app.devicelist2.AbilityManager;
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
import util.MonitorHelper;
import video.VideoCallback;
import app.preview2.ZoomController;

/**
 * Implements many listener interfaces so the activity itself can be registered as the callback for
 * the buttons, seek bars, the multi-window and split layouts, the players, signal and ability
 * reports, alarm configs and traffic statistics.
 */
public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, ScaleSeekListener, ArrowClickListener, VerticalScaleSeekListener,
        MonitorActionListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener,
        FishEyeListener, ItemListener, NotifyListener, PreviewView, View.OnLongClickListener,
        SignalInfoManager.SignalListener, AbilityManager.AbilityListener, AlarmConfigRequester.AlarmConfigCallback,
        TrafficStatistics.FlowListener, VideoCallback, PlayerBase.ExitListener, SplitRelativeLayout.OnSplitListener {
    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public ExtraSpinner<Integer> extraSpinner;
    public String devId;
    public WbsMonitorBottomFragment bottomFragment;
    public OrientationHelper orientationHelper;
    public AlarmChannelHelper alarmChannelHelper;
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
    public AudioController audioController;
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
    public ButtonCheck btnSound;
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
    public ControlsPopup controlsPopup;
    public ButtonCheck btnFullScreen;
    public ConnectivityReceiver connectivityReceiver;
    public SplitGridAdapter splitGridAdapter;
    public ButtonCheck btnStream;
    public RotationObserver rotationObserver;
    public SplitGridAdapter landscapeSplitGridAdapter;
    public ButtonCheck btnMenu;
    public MonitorHelper monitorHelper;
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
    public int splitCount;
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
    public LinearLayout controlLayout;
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
            RealPlayPresenter[] channelPlayers = WbsMonitorActivity.getPlayers(WbsMonitorActivity.this);
            for (PlayerBase player : channelPlayers) {
                if (player.getChannel() == channel
                        && player.getDevId().equals(WbsMonitorActivity.getDevIds(WbsMonitorActivity.this)[0])) {
                    target = player;
                }
            }
            if (target != null) {
                // When the stored state of the channel is neither 8 nor 4, the extra value is
                // replaced with -1. For example, with a stored state of 4, a report (state 1,
                // value 30, extra 5) becomes updateChannelInfo(true, 30, 5); with a stored state
                // of 2 it becomes (true, 30, -1). The first argument is true only when the
                // reported state is exactly 1.
                if (WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[channel] != 8
                        && WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[channel] != 4) {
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
            RealPlayPresenter[] channelPlayers = WbsMonitorActivity.getPlayers(WbsMonitorActivity.this);
            RealPlayPresenter target = null;
            for (RealPlayPresenter player : channelPlayers) {
                if (player.getChannel() == channel
                        && player.getDevId().equals(WbsMonitorActivity.getDevIds(WbsMonitorActivity.this)[0])) {
                    target = player;
                }
            }
            if (target != null) {
                // When the stored state is neither 8 nor 4, the player's value is forced to 0 and
                // the reported value is ignored. Only channels stored in state 4 or 8 get the real
                // value, through updatePlayValue.
                if (WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[channel] != 8
                        && WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[channel] != 4) {
                    target.setPlayValue(0);
                } else {
                    WbsMonitorActivity.updatePlayValue(WbsMonitorActivity.this, value, target);
                }
            }
        }
    };

    public ChannelStateProvider.OnChannelStateListener channelStateListener = new ChannelStateProvider.OnChannelStateListener() {
        @Override
        public void onChannelState(String deviceId, int channel, int state, boolean success) {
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
                            && !(Boolean) WbsMonitorActivity.getChannelFunctionRequested(WbsMonitorActivity.this)
                            .get(deviceId + channel) && state != 8) {
                        // The flag is set before the request is sent, so another state report that
                        // arrives before the config reply does not send a second request for the
                        // same channel. The guard also skips state 8, so the request is deferred
                        // until the channel reports another state.
                        WbsMonitorActivity.getChannelFunctionRequested(WbsMonitorActivity.this)
                                .put(deviceId + channel, Boolean.TRUE);
                        WbsMonitorActivity.getAbilityManager(WbsMonitorActivity.this)
                                .requestConfig(deviceId, channel, "ChannelSystemFunction", true, true);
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
                    if (WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this) != null
                            && channel < WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this).length) {
                        WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[channel] = state;
                    }
                    RealPlayPresenter target = null;
                    RealPlayPresenter[] channelPlayers = WbsMonitorActivity.getPlayers(WbsMonitorActivity.this);
                    // Unlike the info callbacks, this loop skips null entries, matches on the
                    // channel alone without checking the device id, and stops at the first match.
                    for (RealPlayPresenter player : channelPlayers) {
                        if (player != null && channel == player.getChannel()) {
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
                        WbsMonitorActivity.updateChannelState(WbsMonitorActivity.this, channel, state);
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
            if (WbsMonitorActivity.this.isMultiChannel()
                    && WbsMonitorActivity.getPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                    .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getPlayState() != 0) {
                Toast.makeText(WbsMonitorActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                        Toast.LENGTH_SHORT).show();
                WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).resetTalkState();
                WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                return false;
            }
            // When the audio recording permission is missing, the same reset is done and the touch
            // is not consumed.
            if (!WbsMonitorActivity.hasPermission(WbsMonitorActivity.this, FunSDK.TS("No_Permission_RECORD_AUDIO"),
                    new String[]{"android.permission.RECORD_AUDIO"})) {
                WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).resetTalkState();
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
                    if (DeviceTypeUtils.isTwoWayTalkType(WbsMonitorActivity.getDevTypes(WbsMonitorActivity.this)[WbsMonitorActivity
                            .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()])
                            && DeviceTypeUtils.isTwoWayTalkSupported(WbsMonitorActivity.this,
                            WbsMonitorActivity.this.getDevId())) {
                        if (!WbsMonitorActivity.getPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                                .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].isTalking()) {
                            Log.d(WbsMonitorActivity.getLogTag(), "\u53cc\u5411\u5bf9\u8bb2\u5f00\u542f");
                            // Starting two-way talk turns the sound buttons on in both the
                            // portrait and landscape bars, because the user hears the device while
                            // speaking.
                            WbsMonitorActivity.getSoundButton(WbsMonitorActivity.this).setBtnValue(1);
                            WbsMonitorActivity.getLandscapeSoundButton(WbsMonitorActivity.this).setBtnValue(1);
                            WbsMonitorActivity.getPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                                    .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTwoWayTalk(true);
                            WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).setTalkTipVisible(false);
                            WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(1);
                            WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).showTwoWayTalk();
                            WbsMonitorActivity.getPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                                    .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalkState(true);
                        } else {
                            // When the player is speaking, only the speaking flag is cleared;
                            // otherwise the talk is stopped outright. In both cases pending
                            // talk-handler callbacks are then removed so that none of them runs
                            // after the talk UI has been reset.
                            if (WbsMonitorActivity.getPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                                    .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].isSpeaking()) {
                                WbsMonitorActivity.getPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                                        .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setSpeaking(false);
                            } else {
                                WbsMonitorActivity.getPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                                        .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].stopTalk();
                            }
                            WbsMonitorActivity.getTalkHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
                            Log.d(WbsMonitorActivity.getLogTag(), "\u53cc\u5411\u5bf9\u8bb2\u5173\u95ed");
                            WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).resetTalkState();
                            WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                            WbsMonitorActivity.getPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                                    .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalkState(false);
                        }
                    } else {
                        // In multi-channel mode, one-way talk is opened on the selected
                        // presenter's own channel; otherwise the plain startTalk is used.
                        if (WbsMonitorActivity.this.isMultiChannel()) {
                            WbsMonitorActivity.getPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                                    .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()]
                                    .startChannelTalk(WbsMonitorActivity.getPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                                    .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel());
                        } else {
                            WbsMonitorActivity.getPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                                    .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].startTalk();
                        }
                        Log.d(WbsMonitorActivity.getLogTag(), "\u5355\u5411\u5bf9\u8bb2\u5f00\u542f");
                        // During one-way talk the sound buttons are switched off in both bars, and
                        // they are switched back on at release.
                        WbsMonitorActivity.getSoundButton(WbsMonitorActivity.this).setBtnValue(0);
                        WbsMonitorActivity.getLandscapeSoundButton(WbsMonitorActivity.this).setBtnValue(0);
                        WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(1);
                    }
                    // Calls showPortrait when the screen is not full screen, and showLandscape
                    // when it is full screen but the configuration is not landscape. When the
                    // screen is full screen and already landscape, neither is called.
                    if (!WbsMonitorActivity.isFullScreen(WbsMonitorActivity.this)) {
                        WbsMonitorActivity.getOrientationHelper(WbsMonitorActivity.this)
                                .showPortrait(WbsMonitorActivity.this, true);
                    } else if (WbsMonitorActivity.this.getResources().getConfiguration().orientation
                            != Configuration.ORIENTATION_LANDSCAPE) {
                        WbsMonitorActivity.getOrientationHelper(WbsMonitorActivity.this)
                                .showLandscape(WbsMonitorActivity.this, true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // On release or cancel only one-way talk is stopped, because two-way talk was
                    // already toggled on the press. The stop clears the talk state, resumes the
                    // player's sound, and restores the sound and talk buttons.
                    if (!DeviceTypeUtils.isTwoWayTalkType(WbsMonitorActivity.getDevTypes(WbsMonitorActivity.this)[WbsMonitorActivity
                            .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()])
                            || !DeviceTypeUtils.isTwoWayTalkSupported(WbsMonitorActivity.this,
                            WbsMonitorActivity.this.getDevId())) {
                        Log.d(WbsMonitorActivity.getLogTag(), "\u5355\u5411\u5bf9\u8bb2\u5173\u95ed");
                        WbsMonitorActivity.getAudioController(WbsMonitorActivity.this).setEnabled(true);
                        WbsMonitorActivity.getPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                                .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].stopOneWayTalk();
                        WbsMonitorActivity.getPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                                .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalkState(false);
                        WbsMonitorActivity.getPlayers(WbsMonitorActivity.this)[WbsMonitorActivity
                                .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].resumeSound();
                        WbsMonitorActivity.getSoundButton(WbsMonitorActivity.this).setBtnValue(1);
                        WbsMonitorActivity.getLandscapeSoundButton(WbsMonitorActivity.this).setBtnValue(1);
                        WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                    }
                    // dismiss runs on every release or cancel in both talk modes, to undo the show
                    // call made on the press.
                    WbsMonitorActivity.getOrientationHelper(WbsMonitorActivity.this).dismiss(WbsMonitorActivity.this);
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
    public String lastDevId = "";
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
}
