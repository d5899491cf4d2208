/*
 * Live-monitoring screen that holds references to the preview views, the per-window
 * RealPlayPresenter objects and the AovTask players. It reacts to device events through inline
 * callback objects for wake-up results, storage reports, power/battery reports, per-window touch
 * gestures and saved captures. The callbacks do not touch fields directly; they go through static
 * accessors on the activity, passing `MonitorActivity.this`, and mostly act on slot 0 of the
 * players and monitor windows. Shared state such as the selected window index, the low-battery
 * flag and the secondary title text is read and written from several callbacks. RotationObserver
 * links the system auto-rotate setting to the screen orientation lock.
 */
package com.sydevia.activity.monitor.view;

import app.alarm.AnimationHelper;
import alarm.FeatureChecker;
import app.alarm.OrientationHelper;
import aov.AovCallbacks;
import aov.AovTask;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import common.AppUtils;
import data.DeviceDataHelper;
import guide.GuideHelper;
import manager.DeviceManagerHelper;
import monitor.MonitorCallback;
import monitor.VideoCallback;
import presenter.MonitorHelper;
import presenter.MonitorPresenter;
import app.preview.RealPlayPresenter;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.ui.PermissionActivity;
import util.DeviceTypeUtils;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DevScaleAbility;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.MultiChnPtzLocate;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.video.opengl.GLSurfaceView20;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.StorageInfo;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.MainActivity;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity implements many listener interfaces so that its own views, presenters, panels and
 * the SDK can call back into it directly. The anonymous listener fields below handle the cases
 * that need behaviour separate from those interface methods.
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener,
        RangeListener, AdapterView.OnItemSelectedListener, ContentListener, ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, MonitorCallback, View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {
    public static final String TAG = MonitorActivity.class.getSimpleName();
    public RelativeLayout playLayout;
    public PanoramaView panoramaView;
    public int[] channelOrder;
    public RelativeLayout titleLayout;
    public MonitorPresenter monitorPresenter;
    public LottieAnimationView loadingAnimation;
    public AlertDialog alertDialog;
    public boolean ignoreNextLongClick;
    public LottieAnimationView wakeAnimation;
    public PtzView ptzView;
    public ButtonCheck splitButton;
    public TextView displayModeText;
    public LinearLayout toolbarLayout;
    public RelativeLayout ptzLayout;
    public ViewGroup rootView;
    public View maskView;
    public RelativeLayout fishEyeLayout;
    public RelativeLayout splitLayout;
    public ImageView lockIcon;
    public PtzLocateView ptzLocateView;
    public TextView bitrateText;
    public PtzLocateView leftLocateView;
    public String devId;
    public boolean isAlarmPending;
    public PtzLocateView rightLocateView;
    public ImageView fishEyeModeIcon;
    public PtzLocateView thirdLocateView;
    public String[] channelNames;
    public LinearLayout controlLayout;
    public RelativeLayout locateLayout;
    public int[] channelIds;
    public FrameLayout fragmentContainer;
    public MultiWinLayout leftWinLayout;
    public LinearLayout portraitToolLayout;
    public XMScaleSeekBar scaleSeekBar;
    public MultiWinLayout rightWinLayout;
    public LinearLayout landscapeToolLayout;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public MultiWinLayout thirdWinLayout;
    public AnimationHelper animationHelper;
    public ExtraSpinner<Integer> streamSpinner;
    public MultiChnSplitWindows splitWindows;
    public RealPlayPresenter[] monitorWindows;
    public FishEyePlatformBean fishEyePlatformBean;
    public MonitorBottomFragment bottomFragment;
    public MultiChnPtzLocate multiChnPtzLocate;
    public FrameLayout monitorContainer;
    public boolean isDeviceLoaded;
    public OrientationHelper orientationHelper;
    public GLSurfaceView20 surfaceView;
    public MultiWinLayout multiWinLayout;
    public SwitchFishEyeView switchFishEyeView;
    public FeatureChecker featureChecker;
    public View dividerView;
    public RelativeLayout.LayoutParams layoutParams;
    public HandleConfigData<Object> configHandler;
    public SignalInfoManager deviceFragment;
    public LinearLayout scaleLayout;
    public ButtonCheck talkButton;
    public CameraParamExBean cameraParamExBean;
    public MonitorHelper monitorHelper;
    public ImageView batteryIcon;
    public ButtonCheck recordButton;
    public Button changePlayButton;
    public TextView modeText;
    public ImageView panoramaIcon;
    public RelativeLayout bottomLayout;
    public CheckBox audioCheck;
    public ImageView displayModeIcon;
    public boolean isFishEyeMode;
    public ImageView panoramaImage;
    public CheckBox muteCheck;
    public ImageView signalIcon;
    public boolean isStarted;
    public ImageView hdSdIcon;
    public Spinner channelSpinner;
    public ImageView wifiIcon;
    public boolean isRecording;
    public RingProgressView talkProgress;
    public ImageView sdCardIcon;
    public DeviceDataHelper dataHelper;
    public boolean dualMode;
    public ButtonCheck snapshotButton;
    public TextView timeText;
    public View overlayView;
    public int savedWndIndex;
    public ButtonCheck soundButton;
    public TextView tipText;
    public ImageView guideImage;
    public GuideHelper guideHelper;
    public ButtonCheck streamButton;
    public ArcProgressBar arcProgressBar;
    public boolean[] channelSelected;
    public ButtonCheck ptzButton;
    public Map<String, Boolean> channelSupportMap;
    public RealPlayPresenter mainWindow;
    public ButtonCheck fullScreenButton;
    public Map<String, Integer> channelIdMap;
    public RelativeLayout bottomLayout2;
    public List<DevScaleAbility> scaleAbilities;
    public ButtonCheck playbackButton;
    public MultiWinLayout pipWinLayout;
    public ButtonCheck cloudButton;
    public LinearLayout channelLayout;
    public ButtonCheck alarmButton;
    public NetworkChangeReceiver batteryReceiver;
    public ImageView closeImage;
    public ButtonCheck lightButton;
    public RotationObserver rotationObserver;
    public RingProgressView recordProgress;
    public boolean isAutoMode;
    public boolean hasFishEyeLens;
    public ButtonCheck sirenButton;
    public boolean hasShownLowBatDialog;
    public ButtonCheck fishEyeButton;
    public boolean resumeFromBackground;
    public ButtonCheck presetButton;
    public AovTask[] players;
    public boolean coverHidden;
    public ButtonCheck tourButton;
    public int[] reviewHandles;
    public IntelliAlertAlarmBean intelliAlertAlarmBean;
    public ButtonCheck zoomButton;
    public BatteryView batteryView;
    public DeviceManagerHelper deviceManagerHelper;
    public ButtonCheck moreButton;
    public ImageView pipCloseImage;
    public ButtonCheck settingButton;
    public boolean extraHidden;
    public ButtonCheck doorLockButton;
    public NumberPickDialog numberPickDialog;
    public WindowManager.LayoutParams windowParams;
    public ButtonCheck intercomButton;
    public boolean hasCheckedSoftVersion;
    public ButtonCheck landscapeTalkButton;
    public DoorLockFragment doorLockFragment;
    public ButtonCheck landscapeRecordButton;
    public ArrowView arrowView;
    public boolean isConnected;
    public int displayMode;
    public ButtonCheck landscapeSnapshotButton;
    public TipView tipView;
    public int splitWidth;
    public XTitleBar titleBar;
    public TipView landscapeTipView;
    public RealPlayPresenter leftWindow;
    public XTitleBar landscapeTitleBar;
    public ImageView coverImage;
    public RealPlayPresenter rightWindow;
    public Runnable hideControlsRunnable;
    public RecyclerView channelList;
    public LinearLayout signalLayout;
    public RealPlayPresenter thirdWindow;
    public boolean pipHidden;
    /**
     * Starts at one window; the split fields below hold the multi-window configuration.
     */
    public int windowCount = 1;
    public boolean fullScreen = false;
    public int currentMode = 0;
    /**
     * Default preview aspect ratio: 1.7777778 is 16 divided by 9.
     */
    public float aspectRatio = 1.7777778F;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity. RotationObserver posts its work here, so the orientation changes run on
     * that thread.
     */
    public final Handler handler = new Handler();
    public boolean hintVisible = false;
    public int screenWidth = 0;
    public int pendingAction = 0;
    public String currentDevice = null;
    public Map<String, SystemFunctionBean> systemFunctions = new HashMap<>();
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    /**
     * A second handler on the same looper as `handler`, kept as a separate field.
     */
    public Handler uiHandler = new Handler();
    public boolean isFirstLoad = true;
    /**
     * -1 means no fish-eye mode has been chosen yet.
     */
    public int fishEyeMode = -1;
    /**
     * Five drawables ordered from signal level 0 to level 4, so a level value can be used directly
     * as the index (level 3 gives ic_monitor_4g_signal_3). A value outside 0..4 would index out of
     * bounds.
     */
    public int[] fourGSignalIcons = {com.app.fxw.R.drawable.ic_monitor_4g_signal_0, com.app.fxw.R.drawable.ic_monitor_4g_signal_1,
            com.app.fxw.R.drawable.ic_monitor_4g_signal_2, com.app.fxw.R.drawable.ic_monitor_4g_signal_3,
            com.app.fxw.R.drawable.ic_monitor_4g_signal_4};
    /**
     * Indices 0 and 1 map to the SD drawable and indices 2 through 7 map to the HD drawable. For
     * example, index 1 shows sd and index 2 shows hd. An index of 8 or more would be out of
     * bounds.
     */
    public int[] hdSdIcons = {com.app.fxw.R.drawable.sd, com.app.fxw.R.drawable.sd, com.app.fxw.R.drawable.hd,
            com.app.fxw.R.drawable.hd, com.app.fxw.R.drawable.hd, com.app.fxw.R.drawable.hd, com.app.fxw.R.drawable.hd,
            com.app.fxw.R.drawable.hd};
    public HashMap<String, String> channelNameMap = new HashMap<>();
    public int selectedWindow = 0;
    public boolean autoPlay = true;
    /**
     * Looper.myLooper() returns the looper of the constructing thread, so this handler runs on the
     * same thread as `handler`.
     */
    public Handler delayHandler = new Handler(Looper.myLooper());
    public boolean fakeBulletShown = false;
    public int pendingSplitMode = 0;
    /**
     * The split mode starts at 21; pendingSplitMode holds a value that has not been applied yet.
     */
    public int splitMode = 21;
    /**
     * -1 means no channel has been selected yet.
     */
    public int currentChannel = -1;
    public boolean[] windowFlags = {false, false, false};
    /**
     * Handles the wake-up sequence for a sleeping device before preview starts. A successful
     * wake-up leads to a preview reset, and an error stops the main player and routes the error
     * code.
     */
    public CallBack wakeUpCallBack = new CallBack() {
        @Override
        public void onStartWakeUp() {
            // Asks the first monitor window to wake the device, passing the value 18.
            MonitorActivity.getMonitorWindows(MonitorActivity.this)[0].wakeUp(18);
        }

        @Override
        public void onSuccess(Object msg) {
            // Only doorbell-type devices, judged from the first split-window entry, get the
            // secondary title and battery view made visible after waking.
            if (DeviceTypeUtils.isDoorBell(MonitorActivity.getSplitWindowSizes(MonitorActivity.this)[0])){
                MonitorActivity.getTitleText2(MonitorActivity.this).setVisibility(View.VISIBLE);
                MonitorActivity.getBatteryView(MonitorActivity.this).setVisibility(View.VISIBLE);
            }
            // The reset runs for every device type, so preview restarts once the device is awake.
            MonitorActivity.triggerPreviewReset(MonitorActivity.this);
        }

        @Override
        public void onFail(int errorCode) {
        }


        @Override
        public void onError(Message msg, MsgContent msgContent) {
            // The whole handler is guarded on players[0] existing. With a null or empty players
            // array the error is ignored completely, including the routing below.
            if (MonitorActivity.getPlayers(MonitorActivity.this) != null && MonitorActivity.getPlayers(MonitorActivity.this).length > 0
                    && MonitorActivity.getPlayers(MonitorActivity.this)[0] != null) {
                // Stops the main player before the error is routed, so a failed wake-up never
                // leaves a stalled stream running.
                MonitorActivity.getPlayers(MonitorActivity.this)[0].stop();
                // Error codes -11318 and -11301 share message type 2, and -11302 uses type 1. Any
                // other code closes the screen with a toast, but only for doorbells; for other
                // devices the error goes no further than stopping the player.
                switch (msg.arg1) {
                    case -11318:
                    case -11301:
                        MonitorActivity.dispatchMessage(MonitorActivity.this, 2, msg);
                        break;
                    case -11302:
                        MonitorActivity.dispatchMessage(MonitorActivity.this, 1, msg);
                        break;
                    default:
                        if (DeviceTypeUtils.isDoorBell(MonitorActivity.getSplitWindowSizes(MonitorActivity.this)[0])){
                            Toast.makeText(MonitorActivity.this.getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                            MonitorActivity.this.finish();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Storage query result. Only success has an effect, and the list contents are not inspected.
     */
    public CallBack<List<StorageInfo>> storageCallBack = new CallBack<List<StorageInfo>>() {
        @Override
        public void onError(Message msg, MsgContent msgContent) {

        }

        @Override
        public void onSuccess(List<StorageInfo> storageInfoList) {
            // A successful storage reply triggers an ability query for the storage usage
            // percentage, which arrives through the SDK's own reply path.
            FunSDK.GetDevAbility(MonitorActivity.this.getDevId(), "PreviewFunction/StorageSpaceUsePercent");
            // Clears the secondary title to a single space and makes it visible, reserving its
            // place until other callbacks set real text.
            MonitorActivity.getTitleText2(MonitorActivity.this).setText(" ");
            MonitorActivity.getTitleText2(MonitorActivity.this).setVisibility(View.VISIBLE);
        }

        @Override
        public void onFail(int errorCode) {

        }

        @Override
        public void onStartWakeUp() {

        }
    };
    /**
     * Handles device power reports. The sdcard code drives the secondary title, while the electric
     * and cap values drive the battery view and a low-battery toast.
     */
    public AovCallbacks.PowerCallback electricityCallBack = new AovCallbacks.PowerCallback() {
        @Override
        public void onPowerChanged(int sdcard, int electric, int pri, int cap, int threshold) {
            // sdcard values -2, -1 and 0 all show the no-SD text; 1 attaches the fullscreen
            // callback to the main player; 2 blanks the title. Any other value leaves the title as
            // it is.
            switch (sdcard) {
                case -2:
                case -1:
                case 0:
                    MonitorActivity.getTitleText2(MonitorActivity.this).setVisibility(View.VISIBLE);
                    MonitorActivity.getTitleText2(MonitorActivity.this).setText(FunSDK.TS("no_sd"));
                    break;
                // Both a non-empty players array and a non-null first player are required before
                // the callback is attached.
                case 1:
                    if (MonitorActivity.getPlayers(MonitorActivity.this) != null && MonitorActivity.getPlayers(MonitorActivity.this).length > 0) {
                        if (MonitorActivity.getPlayers(MonitorActivity.this)[0] != null) {
                            MonitorActivity.getPlayers(MonitorActivity.this)[0].setCallback(MonitorActivity.getFullscreenCallback(MonitorActivity.this));
                        }
                    }
                    break;
                case 2:
                    MonitorActivity.getTitleText2(MonitorActivity.this).setText(" ");
                    break;
            }
            // electric values of 3 or more return here, skipping the battery view, the low-battery
            // toast and the hiding of the PiP close image. Only values below 3 reach the code
            // after this line.
            if (electric >= 3) return;
            if (MonitorActivity.getBatteryView(MonitorActivity.this).getVisibility() != View.VISIBLE) {
                MonitorActivity.getBatteryView(MonitorActivity.this).setVisibility(View.VISIBLE);
            }
            // electric == 1 is treated as charging. Any other value below 3 (such as 0) counts as
            // discharging.
            boolean charging = electric == 1;
            MonitorActivity.getBatteryView(MonitorActivity.this).setCharging(charging);
            MonitorActivity.getBatteryView(MonitorActivity.this).setPercent(cap);
            // First rule: warn when cap is between 0 and the device-supplied threshold. For
            // example, electric=0, cap=15, threshold=20 shows the toast. The flag is set before
            // the toast, so later reports skip this warning while the flag stays true.
            if (!charging && cap >= 0 && cap <= threshold && !MonitorActivity.isFakeBulletShown(MonitorActivity.this)
                    && DeviceTypeUtils.needLowBatteryAlert(MonitorActivity.this, MonitorActivity.this.getDevId())) {
                MonitorActivity.setFakeBulletShown(MonitorActivity.this, true);
                Toast.makeText(MonitorActivity.this, FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
            } else if (!charging && cap >= 0 && threshold <= 0 && cap <= 20 && !MonitorActivity.isFakeBulletShown(MonitorActivity.this)) {
                if (DeviceTypeUtils.needLowBatteryAlert(MonitorActivity.this, MonitorActivity.this.getDevId())) {
                    MonitorActivity.setFakeBulletShown(MonitorActivity.this, true);
                    Toast.makeText(MonitorActivity.this, FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
                }
            }
            // Reached on every report with electric below 3, whether or not a toast was shown.
            MonitorActivity.getPipCloseImage(MonitorActivity.this).setVisibility(View.GONE);
        }
    };
    public boolean hasShownLowBattery = false;


    /**
     * Wake-up result handler. It resets preview only when the result is true, and handles errors
     * much like wakeUpCallBack.
     */
    public CallBack wakeUpResultCallBack = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean msg) {
            // A false result leaves the preview untouched and shows no message.
            if (msg) {
                MonitorActivity.triggerPreviewReset(MonitorActivity.this);
            }
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            // Unlike wakeUpCallBack, only the stop call is guarded here. The error routing below
            // runs even when there is no player.
            if (MonitorActivity.getPlayers(MonitorActivity.this) != null && MonitorActivity.getPlayers(MonitorActivity.this).length > 0) {
                if (MonitorActivity.getPlayers(MonitorActivity.this)[0] != null) {
                    MonitorActivity.getPlayers(MonitorActivity.this)[0].stop();
                }
            }
            // Uses the same code-to-message routing as wakeUpCallBack. The doorbell fallback uses
            // a different toast text before finishing.
            switch (msg.arg1) {
                case -11318:
                case -11301:
                    MonitorActivity.dispatchMessage(MonitorActivity.this, 2, msg);
                    break;
                case -11302:
                    MonitorActivity.dispatchMessage(MonitorActivity.this, 1, msg);
                    break;
                default:
                    if (DeviceTypeUtils.isDoorBell(MonitorActivity.getSplitWindowSizes(MonitorActivity.this)[0])){
                        Toast.makeText(MonitorActivity.this.getApplicationContext(), FunSDK.TS("Wake_Up_DoorBell"), Toast.LENGTH_SHORT).show();
                        MonitorActivity.this.finish();
                    }
                    break;
            }
        }

        @Override
        public void onFail(int errorId) {
            // Only errorId 3 is handled: the user sees a toast and is returned to MainActivity,
            // and this screen is finished. Every other errorId is ignored.
            if (errorId == 3) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                MonitorActivity.openActivity(MonitorActivity.this, MainActivity.class);
                MonitorActivity.this.finish();
            }
        }

        @Override
        public void onStartWakeUp() {
            MonitorActivity.getMonitorWindows(MonitorActivity.this)[0].wakeUp(18);
        }
    };
    /**
     * Gesture listener used for a secondary window layout. A drag toggles the selected window
     * index between 23 and 230, a click toggles the preview presenter and applies split mode 2,
     * and a pinch zooms the right window presenter.
     */
    public MultiWinLayout.OnMultiWndListener leftTouchListener = new MultiWinLayout.OnMultiWndListener() {
        @Override
        public void onWndTouch(View view, MotionEvent event) {
        }

        @Override
        public boolean onWndDrag(View view, MotionEvent event, boolean finished) {
            // Drags that arrive in quick succession are dropped before any state changes, which
            // keeps one gesture from toggling the index twice.
            if (AppUtils.isFastDoubleClick()) {
                return false;
            }
            // Nothing below runs unless PTZ is supported, so the drag is a no-op in that case.
            if (MonitorActivity.isPtzSupported(MonitorActivity.this)) {
                // While the right window is scaled, the index toggle also requires a non-zero zoom
                // mode. With zoom mode 0 the toggle is skipped, but the right-window scale is
                // still refreshed.
                if (MonitorActivity.getRightWindow(MonitorActivity.this).isScaling()) {
                    if (MonitorActivity.getZoomMode(MonitorActivity.this) != 0) {
                        // 23 becomes 230 with snap button value 1 and saved index 2; 230 becomes
                        // 23 with value 0 and saved index 0. Any other index is left unchanged.
                        if (MonitorActivity.getSelectedWndIndex(MonitorActivity.this) == 23) {
                            MonitorActivity.setSelectedWndIndex(MonitorActivity.this, 230);
                            MonitorActivity.getSnapButton(MonitorActivity.this).setBtnValue(1);
                            MonitorActivity.setSavedWndIndex(MonitorActivity.this, 2);
                        } else if (MonitorActivity.getSelectedWndIndex(MonitorActivity.this) == 230) {
                            MonitorActivity.setSelectedWndIndex(MonitorActivity.this, 23);
                            MonitorActivity.getSnapButton(MonitorActivity.this).setBtnValue(0);
                            MonitorActivity.setSavedWndIndex(MonitorActivity.this, 0);
                        }
                    }
                    MonitorActivity.updateRightScale(MonitorActivity.this);
                } else {
                    // Same toggle as above, without the zoom-mode condition, followed by a refresh
                    // of the scale ability instead of the right-window scale.
                    if (MonitorActivity.getSelectedWndIndex(MonitorActivity.this) == 23) {
                        MonitorActivity.setSelectedWndIndex(MonitorActivity.this, 230);
                        MonitorActivity.getSnapButton(MonitorActivity.this).setBtnValue(1);
                        MonitorActivity.setSavedWndIndex(MonitorActivity.this, 2);
                    } else if (MonitorActivity.getSelectedWndIndex(MonitorActivity.this) == 230) {
                        MonitorActivity.setSelectedWndIndex(MonitorActivity.this, 23);
                        MonitorActivity.getSnapButton(MonitorActivity.this).setBtnValue(0);
                        MonitorActivity.setSavedWndIndex(MonitorActivity.this, 0);
                    }
                    MonitorActivity.updateScaleAbility(MonitorActivity.this);
                }
                // Hides the player overlay after a drag if it was showing.
                if (MonitorActivity.getPlayerOverlay(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                    MonitorActivity.getPlayerOverlay(MonitorActivity.this).setVisibility(View.GONE);
                }
                // The index passed to getMonitorWindows comes from the main multi-window layout,
                // not from this listener's window. It must be a valid index into the monitor
                // windows array.
                if (MonitorActivity.checkDeviceSupport(MonitorActivity.this,
                        MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceId())) {
                    MonitorActivity.triggerStatusRefresh(MonitorActivity.this);
                }
            }
            // Every path returns false, including the dropped fast double click.
            return false;
        }

        @Override
        public boolean onWndSelect(int wnd, boolean ret) {
            return false;
        }

        @Override
        public void onWndSelectChanged(int wnd, boolean selected) {
        }

        @Override
        public void onWndPressed(int wnd) {
        }

        // A click toggles the preview presenter between shown and hidden, whatever its current
        // state.
        @Override
        public boolean onWndClick(int wnd, View view) {
            if (MonitorActivity.getPreviewPresenter(MonitorActivity.this).isShowing()) {
                MonitorActivity.getPreviewPresenter(MonitorActivity.this).hide();
            } else {
                MonitorActivity.getPreviewPresenter(MonitorActivity.this).show();
            }
            // Split mode 2 is applied only when the device in the currently selected monitor
            // window passes isDeviceSupported.
            if (MonitorActivity.isDeviceSupported(MonitorActivity.this,
                    MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceId())) {
                MonitorActivity.applySplitMode(MonitorActivity.this, 2);
            }
            // The playback update runs after every click, supported or not.
            MonitorActivity.triggerPlaybackUpdate(MonitorActivity.this);
            return false;
        }

        // Pinch zoom is applied to the right window presenter at its own view position, using the
        // `last` scale value and ignoring `speed`.
        @Override
        public boolean onWndScale(int wnd, float speed, float last) {
            PointF pointF = MonitorActivity.getRightWindow(MonitorActivity.this).getViewPosition(MonitorActivity.getRightWindow(MonitorActivity.this));
            MonitorActivity.getRightWindow(MonitorActivity.this).applyZoom(last, pointF.x, pointF.y);
            return false;
        }
    };
    /**
     * Gesture listener for another window layout. Drags go to the activity's own onWndDrag, clicks
     * apply split mode 3 instead of 2, and pinches zoom the third window presenter.
     */
    public MultiWinLayout.OnMultiWndListener rightTouchListener = new MultiWinLayout.OnMultiWndListener() {
        @Override
        public void onWndTouch(View view, MotionEvent event) {
        }

        @Override
        public boolean onWndDrag(View view, MotionEvent event, boolean finished) {
            // Returns whatever the activity's onWndDrag returns, so this listener can consume a
            // drag, unlike leftTouchListener.
            return MonitorActivity.this.onWndDrag(view, event, finished);
        }

        @Override
        public boolean onWndSelect(int wnd, boolean ret) {
            return false;
        }

        @Override
        public void onWndSelectChanged(int wnd, boolean selected) {
        }

        @Override
        public void onWndPressed(int wnd) {
        }

        @Override
        public boolean onWndClick(int wnd, View view) {
            if (MonitorActivity.getPreviewPresenter(MonitorActivity.this).isShowing()) {
                MonitorActivity.getPreviewPresenter(MonitorActivity.this).hide();
            } else {
                MonitorActivity.getPreviewPresenter(MonitorActivity.this).show();
            }
            if (MonitorActivity.isDeviceSupported(MonitorActivity.this,
                    MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceId())) {
                // Same click flow as leftTouchListener, except that split mode 3 is applied.
                MonitorActivity.applySplitMode(MonitorActivity.this, 3);
            }
            MonitorActivity.triggerPlaybackUpdate(MonitorActivity.this);
            return false;
        }

        @Override
        public boolean onWndScale(int wnd, float speed, float last) {
            // Zoom is centred on the third window's own view position.
            PointF pointF = MonitorActivity.getThirdWindow(MonitorActivity.this).getViewPosition(MonitorActivity.getThirdWindow(MonitorActivity.this));
            MonitorActivity.getThirdWindow(MonitorActivity.this).applyZoom(last, pointF.x, pointF.y);
            return false;
        }
    };
    /**
     * Receives capture results from players and hands saved files to the upload manager.
     */
    public ItemListener playerListener = new ItemListener() {
        @Override
        public void onFileSaved(int channel, String path, int result) {
            // A null or empty path means nothing was saved, so there is nothing to upload.
            if (TextUtils.isEmpty(path)) return;
            // Negative channel values skip the upload; channel 0 and above are uploaded.
            if (channel >= 0) {
                // The false argument is passed through unchanged to uploadWithCloudCheck.
                UploadManager.instance.uploadWithCloudCheck(MonitorActivity.this, false, new File(path));
            }
        }

        @Override
        public void onStateChanged(boolean isLive) {
        }
    };

    // Follows the system auto-rotate setting and updates the screen orientation lock.
    public class RotationObserver extends ContentObserver {
        /**
         * The resolver is fetched once, when the observer is constructed, through the outer
         * activity. The observer must therefore be created after the activity has a context.
         */
        public ContentResolver resolver = MonitorActivity.this.getContentResolver();

        /**
         * The handler given here goes only to ContentObserver. onChange posts its work to the
         * activity's `handler` field instead.
         */
        public RotationObserver(Handler handler) {
            super(handler);
        }

        /**
         * Watches only the exact auto-rotate setting URI (notifyForDescendants is false). Each
         * register call should be matched by unregister, or the resolver keeps a reference to this
         * activity.
         */
        public void register() {
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregister() {
            resolver.unregisterContentObserver(this);
        }

        /**
         * Both branches touch views, so the work is posted to the activity's handler on its looper
         * thread rather than run directly in this method.
         */
        @Override
        public void onChange(boolean selfChange) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A setting of 1 means auto-rotate is on, and orientation is unlocked. Any
                    // other value locks the orientation.
                    if (OrientationHelper.getRotationSetting() == 1) {
                        MonitorActivity.getAudioManager(MonitorActivity.this).unlockRotation(MonitorActivity.this);
                    } else {
                        // When the orientation is locked, PTZ support is also turned off and the
                        // scale layout is redrawn to match, in that order. The redraw therefore
                        // sees the cleared PTZ flag.
                        MonitorActivity.getAudioManager(MonitorActivity.this).lockRotation(MonitorActivity.this, true);
                        MonitorActivity.setPtzSupported(MonitorActivity.this, false);
                        MonitorActivity.updateScaleLayout(MonitorActivity.this);
                    }
                }
            });
        }
    }
}
