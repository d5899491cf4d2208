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
import app.alarm.FeatureChecker;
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
import app.util.AppUtils;
import data.DeviceDataHelper;
import guide.GuideHelper;
import manager.DeviceManagerHelper;
import media.VideoCallback;
import app.alarm.TrafficStatistics;
import monitorpresenter.MonitorPresenter;
import app.preview.RealPlayPresenter;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.ui.PermissionActivity;
import com.tbruyelle.rxpermissions2.Permission;
import device.DeviceTypeUtils;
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
import android.annotation.SuppressLint;
import android.util.Log;
import app.common.LogUtils;
import app.player.video.PlayerBase;
import app.preview2.ZoomController;
import app.storage.StorageManager;
import utils.PreferenceHelper;
import app.window.WindowController;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import app.alarm.ActivityTracker;
import convert.ByteConverter;
import loading.LoadingDialog;
import io.reactivex.Emitter;
import app.wifi.PtzControlSession;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import android.view.Gravity;
import java.util.Arrays;
import app.common.DeviceModelUtils;
import app.lanrevex.AbilityConfigPanel;
import app.lanrevex.BaseConfigPanel;
import app.lanrevex.BoxCameraBulbPanel;
import app.lanrevex.MusicLightPanel;
import transfer.TransferHelper;
import app.alarm.DeviceOnlineChecker;
import com.alibaba.fastjson.JSON;
import com.app.fxw.R;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.main.MyApplication;
import com.sydevia.manager.request.BaseResponse;
import app.net.CloudApi;
import app.net.IntegralMallClient;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.lib.sdk.bean.PtzAbility;
import app.alarm.PtzAbilityCache;
import java.io.IOException;
import java.util.Calendar;
import util.TimeFormatter;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.common.FileUtils2;
import app.alarm.PushLinkManager;
import app.common.LinkEventNotifier;
import app.common.LinkSyncHelper;
import app.common.ModelInfoHelper;
import app.common.TokenCache;
import kotlin.Triple;
import app.device.DeviceHelper;
import org.greenrobot.eventbus.EventBus;
import app.lanrevex.LightController;
import md.a_2;
import md.b_2;
import app.ui.ErrorHandler;
import com.google.gson.Gson;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.data.MessageEvent;
import java.util.ArrayList;
import ability.AbilityManager;
import app.ui.adapter.DotAdapter;
import android.content.Intent;
import java.util.Locale;
import io.reactivex.ObservableEmitter;
import android.view.inputmethod.InputMethodManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;
import com.lib.sdk.bean.decode.DecoderPramBean;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import app.common.ImageUtils;
import manager.DeviceManager;
import request.ConfigRequest;
import android.content.pm.PackageManager;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import talk.TalkManager;
import app.common.NoticeHelper;
import app.common.ToastUtil;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.sydevia.devset.cameralink.CameraLinkInitActivity;
import com.sydevia.dialog.DialogHelper;
import app.lanrevex.DoubleLightBoxCameraPanel;
import app.common.FishEyeCache;
import app.common.PasswordUtils;
import app.callback.PairListener;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.MultiLensV2Param;
import model.DevicePresenter;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Window;
import androidx.recyclerview.widget.LinearLayoutManager;
import panorama.PanoramaListener;
import common.FeatureSwitch;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import com.sydevia.activity.cloud_store.CloudMemberData;
import extra.ExtraViewController;
import mh.PreviewPresenter;
import utils.ActivityCounter;
import com.lib.sdk.bean.SensorInfoBean;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.alibaba.fastjson.JSONException;
import android.app.KeyguardManager;
import android.content.Context;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.data.eventbusbean.VideoCallFinishEvent;
import com.sydevia.service.push.AlarmPushService;
import app.common.PermissionHelper;
import java.util.Iterator;
import org.greenrobot.eventbus.ThreadMode;
import app.preview.ChannelPlayInfo;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import app.lanrevex.BaseLanreVex;
import app.lanrevex.MotionConfigPanel;
import app.lanrevex.PtzConfigPanel;
import app.common.DeviceAbility;
import pe.PassHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.player.video.PassRetryEvent;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import android.content.BroadcastReceiver;
import android.net.NetworkInfo;
import androidx.lifecycle.Lifecycle;

/**
 * The activity implements many listener interfaces so that its own views, presenters, panels and
 * the SDK can call back into it directly. The anonymous listener fields below handle the cases
 * that need behaviour separate from those interface methods.
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener,
        RangeListener, AdapterView.OnItemSelectedListener, ContentListener, ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, PreviewPresenter, View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback,
        CallBack<Boolean> {

    /**
     * Tag for Log calls in this class, taken from the simple class name.
     */
    public static final String TAG = MonitorActivity.class.getSimpleName();
    public RelativeLayout playLayout;
    public PanoramaView panoramaView;
    /**
     * Channel numbers taken from the chosen MultiChnSplitWindows portrait layout. Index 0 goes to
     * the left split player and index 1 to the right one or to the main window, and with three or
     * more entries index 2 goes to the main window.
     */
    public int[] channelOrder;
    public RelativeLayout titleLayout;
    public MonitorPresenter monitorPresenter;
    public LottieAnimationView loadingAnimation;
    public AlertDialog alertDialog;
    public boolean ignoreNextLongClick;
    public LottieAnimationView wakeAnimation;
    public PtzView ptzView;
    public ButtonCheck splitButton;
    public TextView displayModeText;//画面显示模式名称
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
    /**
     * When true and rightPlayer reports channel state 2, the fullscreen split-23 labels swap, so
     * the left window reads "02" and the right reads "01".
     */
    public boolean isAlarmPending;
    public PtzLocateView rightLocateView;
    public ImageView fishEyeModeIcon;
    public PtzLocateView thirdLocateView;


    /**
     * channelNames, channelIds and channelViews are parallel arrays indexed by
     * multiWinLayout.getSelectedId(); initBulletWindows and sendPtzLocate read all three at that
     * index, so they must be filled and of matching length before either runs.
     */
    public String[] channelNames;
    public RelativeLayout locateLayout;
    /**
     * Parallel to channelNames. Each entry is handed to DataCenter.setServerPort and
     * DeviceTypeUtils.checkDevType for the same window.
     */
    public int[] channelIds;
    public FrameLayout fragmentContainer;
    public MultiWinLayout leftWinLayout;
    public LinearLayout portraitToolLayout;
    public XMScaleSeekBar scaleSeekBar;//变焦seekbar
    public MultiWinLayout rightWinLayout;
    public LinearLayout landscapeToolLayout;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;//变焦seekbar
    public MultiWinLayout thirdWinLayout;
    public ExtraSpinner<Integer> streamSpinner;
    /**
     * Parsed from preferences in findSplitWindow, and only while still null. Later calls reuse the
     * first parse even if the stored JSON changes.
     */
    public MultiChnSplitWindows splitWindows;
    public FishEyePlatformBean fishEyePlatformBean;
    /**
     * Created and attached by initBottomFragment. refreshPanelState, closeTwoWayTalk and
     * restoreLayout use it without a null check, so that method must run before them.
     */
    public MonitorBottomFragment bottomFragment;
    /**
     * Filled the same lazy way as splitWindows, from a preference key built with getDeviceKey().
     */
    public MultiChnPtzLocate multiChnPtzLocate;
    public FrameLayout monitorContainer;
    public boolean isDeviceLoaded;
    public OrientationHelper orientationHelper;
    public GLSurfaceView20 surfaceView;
	public MultiWinLayout multiWinLayout;// 视频布局
    public SwitchFishEyeView switchFishEyeView;
    public FeatureChecker featureChecker;
    public View dividerView;
    public RelativeLayout.LayoutParams layoutParams;
    public HandleConfigData<Object> configHandler;
    public SignalInfoManager deviceFragment;
    public LinearLayout scaleLayout;
    public ButtonCheck talkButton;
    public CameraParamExBean cameraParamExBean;
    public TrafficStatistics monitorHelper;
    public ImageView batteryIcon;
    public ButtonCheck recordButton;
    public Button changePlayButton;
    public TextView modeText;
    public ImageView panoramaIcon;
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
    /**
     * Becomes true only when findSplitWindow returns a saved split window. With split type 21 or
     * 212, updatePtzIcons then hides the PTZ icons of leftPlayer and rightPlayer.
     */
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
    /**
     * Three flags created in initListeners and handed to the DotAdapter, so the adapter and this
     * activity read the same array.
     */
    public boolean[] channelSelected;
    public ButtonCheck ptzButton;
    public Map<String, Boolean> channelSupportMap;
    public RealPlayPresenter mainWindow;
    public ButtonCheck fullScreenButton;
    /**
     * Maps a device id to its window index; onSensorInfo treats a missing id as index 0.
     */
    public Map<String, Integer> channelIdMap;
    public RelativeLayout bottomLayout2;
/**
 * Scale levels that hidePipLayout scans; when null, it skips the per-player scale update and still
 * resets the layout.
 */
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
    /**
     * Armed by onTouch on ACTION_DOWN over the split spinner and cleared after one onItemSelected,
     * so only a selection the user starts is acted on.
     */
    public boolean isAutoMode = true;
    public boolean hasFishEyeLens;
    public ButtonCheck sirenButton;
    public boolean hasShownLowBatDialog;
    public ButtonCheck fishEyeButton;
    public boolean resumeFromBackground;
    public ButtonCheck presetButton;
    /**
     * Only element 0 is used here: after a matching device message it gets electricityCallBack and
     * is started, and only if the array is non-null, non-empty and that slot is set.
     */
    public AovTask[] players;
    public boolean coverHidden;
    public ButtonCheck tourButton;
    /**
     * When non-null, each presenter gets an extra per-channel value from here, indexed the same
     * way as channelNames.
     */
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
    /**
     * Set once the soft-version check has been scheduled, so it runs at most once per activity
     * instance even when the stored day check would allow it.
     */
    public boolean hasCheckedSoftVersion;
    public ButtonCheck landscapeTalkButton;
    public DoorLockFragment doorLockFragment;
    public ButtonCheck landscapeRecordButton;
    public ArrowView arrowView;
    public boolean isConnected;
    public int displayMode;
    public ButtonCheck landscapeSnapshotButton;
    public TipView tipView;
    /**
     * Used together with pendingWindow: when both are non-zero, refreshLayout gives the selected
     * player half of each instead of screen-based sizes.
     */
    public int splitWidth;
    public XTitleBar titleBar;
    public TipView landscapeTipView;
    public RealPlayPresenter leftWindow;
    public XTitleBar landscapeTitleBar;
    public ImageView coverImage;
    public RealPlayPresenter rightWindow;

    /**
     * Posted on delayHandler2 and removed again by cancelPendingRunnable.
     */
    public Runnable hideControlsRunnable;
    public RecyclerView channelList;
    public LinearLayout signalLayout;
    /**
     * Created in initBulletWindows with play channel 3 and bound into bulletWinThree.
     */
    public RealPlayPresenter thirdWindow;
    public boolean pipHidden;
    /**
     * Starts at one window; the split fields below hold the multi-window configuration.
     */
    public int windowCount = 1;
    /**
     * Selects between the landscape fullscreen layouts and the stacked portrait layouts in
     * refreshMonitorLayout. It has no effect while fishEyeMode2 is true, because that flag is
     * tested first.
     */
    public boolean fullScreen = false;
    /**
     * fishEyeMode starts at -1; the offline talk tips in onContent are only touched when it
     * equals 0.
     */
    public int currentMode = 0;
    /**
     * Starts at 16/9 (1.7777778). refreshLayout replaces it with the playback scale in fish-eye
     * mode while the layout is maximized. It then divides the display width to estimate the
     * preview height.
     */
    public float aspectRatio = 16.0F / 9.0F;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity. RotationObserver posts its work here, so the orientation changes run on
     * that thread.
     */
    public final Handler handler = new Handler();
    public boolean hintVisible = false;
    /**
     * Cached portrait width in pixels, where 0 means not yet measured. The portrait sizes use it,
     * while the fullscreen branches re-read the screen size from AppUtils on every call.
     */
    public int screenWidth = 0;
    /**
     * calcAspectRatio stores the preview height here, computed as screenWidth divided by
     * aspectRatio.
     */
    public int pendingAction = 0;
    /**
     * Holds the "fromActivity" extra. It is compared with class simple names in onBackPressed and
     * onDestroy to decide how to leave the screen.
     */
    public String currentDevice = null;
    /**
     * Parsed SystemFunction replies keyed by device serial. loadSystemFunction is called right
     * after each entry is stored.
     */
    public Map<String, SystemFunctionBean> systemFunctions = new HashMap<>();
    /**
     * Keyed by device id; an entry's ADD flag decides which mode checkDoorLock opens the door-lock
     * fragment in.
     */
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();

    /**
     * Created by the no-argument constructor, so it posts to the looper of the thread that builds
     * the activity; toggleDualTalk clears every callback and message on it when talk ends.
     */
    public Handler uiHandler = new Handler();
    /**
     * While true, the fullscreen split branches make the zoom seek bar visible before fading it
     * in. refreshMonitorLayout only reads this flag.
     */
    public boolean isFirstLoad = true;
    /**
     * Starts at -1 and is changed only through setFishEyeMode in the shown code.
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
    /**
     * modifyDevicePassword stores the new password string here, keyed by device id.
     */
    public HashMap<String, String> channelNameMap = new HashMap<>();
    /**
     * Set to 1 by applyScaleMode and to 2 by enterSingleWindowMode; a value of 2 moves the
     * PTZ-locate overlay to ptzLocateView2.
     */
    public int selectedWindow = 0;
    /**
     * One-shot flag: onSensorInfo clears it after the first stream switch, so later sensor reports
     * never switch the stream again.
     */
    public boolean autoPlay = true;
    /**
     * Bound to the looper of the thread that builds the activity. onDestroy stops the running
     * alarm session before clearing it.
     */
    public Handler delayHandler = new Handler(Looper.myLooper());
    /**
     * Reset to false every time applySplitWindowType runs.
     */
    public boolean fakeBulletShown;
    /**
     * Holds the icon resource id last chosen in setChannelIcon; 0 means no icon was set, and
     * enterSingleWindowMode then leaves the icons as they are.
     */
    public int pendingSplitMode = 0;
    /**
     * Split layout selector. Fullscreen only tells 0 apart from any other value. The portrait path
     * has branches for 0, 20 and 22, so the default 21 runs only the shared portrait steps there.
     */
    public int splitMode = 21;
    /**
     * Fullscreen window arrangement selector, where -1 means unset. refreshMonitorLayout never
     * writes -1 back, so once a fullscreen pass has chosen a value it stays until other code
     * changes it.
     */
    public int currentChannel = -1;

    /**
     * Three window flags, all false at start.
     */
    public boolean[] windowFlags = new boolean[]{false, false, false};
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
            if (DeviceTypeUtils.isDoorBell(MonitorActivity.getChannelIds(MonitorActivity.this)[0])){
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
                        if (DeviceTypeUtils.isDoorBell(MonitorActivity.getChannelIds(MonitorActivity.this)[0])){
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
                    if (DeviceTypeUtils.isDoorBell(MonitorActivity.getChannelIds(MonitorActivity.this)[0])){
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
            if (AppUtils.isFastClick()) {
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
                        if (MonitorActivity.getSelectedWindow(MonitorActivity.this) == 23) {
                            MonitorActivity.setSelectedWindow(MonitorActivity.this, 230);
                            MonitorActivity.getSnapButton(MonitorActivity.this).setBtnValue(1);
                            MonitorActivity.setSavedWndIndex(MonitorActivity.this, 2);
                        } else if (MonitorActivity.getSelectedWindow(MonitorActivity.this) == 230) {
                            MonitorActivity.setSelectedWindow(MonitorActivity.this, 23);
                            MonitorActivity.getSnapButton(MonitorActivity.this).setBtnValue(0);
                            MonitorActivity.setSavedWndIndex(MonitorActivity.this, 0);
                        }
                    }
                    MonitorActivity.updateRightScale(MonitorActivity.this);
                } else {
                    // Same toggle as above, without the zoom-mode condition, followed by a refresh
                    // of the scale ability instead of the right-window scale.
                    if (MonitorActivity.getSelectedWindow(MonitorActivity.this) == 23) {
                        MonitorActivity.setSelectedWindow(MonitorActivity.this, 230);
                        MonitorActivity.getSnapButton(MonitorActivity.this).setBtnValue(1);
                        MonitorActivity.setSavedWndIndex(MonitorActivity.this, 2);
                    } else if (MonitorActivity.getSelectedWindow(MonitorActivity.this) == 230) {
                        MonitorActivity.setSelectedWindow(MonitorActivity.this, 23);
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
            if (MonitorActivity.getAnimationHelper(MonitorActivity.this).isShown()) {
                MonitorActivity.getAnimationHelper(MonitorActivity.this).hide();
            } else {
                MonitorActivity.getAnimationHelper(MonitorActivity.this).show();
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
            if (MonitorActivity.getAnimationHelper(MonitorActivity.this).isShown()) {
                MonitorActivity.getAnimationHelper(MonitorActivity.this).hide();
            } else {
                MonitorActivity.getAnimationHelper(MonitorActivity.this).show();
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
     * Shared by all three bullet players, so a capture from any pane is handled the same way; the
     * window index it reports is not used to tell the panes apart.
     */
    public ItemListener playerListener = new ItemListener() {

        @Override
        public void onItemSelected(int wndIndex, String path, int type) {
            // An empty path or a negative window index is treated as a failed capture, and nothing
            // is uploaded.
            if (!TextUtils.isEmpty(path) && wndIndex >= 0) {
                File imgFile = new File(path);
                UploadManager.INSTANCE.uploadWithCloudCheck(MonitorActivity.this, false, imgFile);
            }
        }


        // Mute changes from the bullet players are accepted but have no effect here.
        @Override
        public void onItemChecked(boolean isMute) {

        }
    };
    public RelativeLayout guideClickLayout;//全屏引导界面点击界面
    /**
     * Read and written only through code not in this class body; nothing here indexes it.
     */
    public int[] wndChannelIds;
    public RelativeLayout guideSlideLayout;//全屏引导界面上下滑动界面
    public boolean isSplitChanged;
    public View extraView;
    public LinearLayout bottomLayout;//全屏隐藏时间和流量所在布局
    public ExtraSpinner<Integer> extraSpinner;
    /**
     * One presenter per preview window, indexed by multiWinLayout.getSelectedId(); the same index
     * is used on channelNames, so the two arrays must stay aligned and the selected id must be
     * inside both.
     */
    public RealPlayPresenter[] channelViews;
    public LinearLayout fishEyeControlLayout;
    public ZoomController scaleController;
    public ImageView micIcon;
    public ImageView pipImage;
    /**
     * Set to true by every onWndPtz, onWndPtzShow and onWndPtzHide call; no code in this class
     * resets it.
     */
    public boolean isMultiWndPtzOperated;
    public RealPlayPresenter scalePlayer;
    public ImageView talkIcon;
    /**
     * When true, a locate tap on one player is sent to the other player first, as long as the
     * other player's channel passes isPointLinkGoto.
     */
    public boolean isLinkedLocate;
    public ButtonCheck fourScreenButton;
    public WindowController[] windowControllers;
    /**
     * Changed only through the static getWaitingKeyFrame and setWaitingKeyFrame accessors.
     */
    public boolean isWaitingKeyFrame;
    public ButtonCheck adaptButton;
    public ButtonCheck linkageButton;
    public ButtonCheck audioButton;
    public TipView secondTipView;
    /**
     * leftPlayer, rightPlayer and thirdWindow are crop windows that all replay the selected
     * channel's play handle in split mode.
     */
    public RealPlayPresenter leftPlayer;
    public ImageView ptzIcon;
    /**
     * Right half of split playback. It is used only when the split layout lists more than two
     * channels.
     */
    public RealPlayPresenter rightPlayer;
    /**
     * When above 1, onDeviceClick ignores clicks, so a device jump happens only in single-window
     * mode.
     */
    public int wndCount = 1;
    /**
     * Press to talk: starts two-way or one-way talk on press, stops one-way talk on release.
     */
    public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            // The selected window must report play state 0 before any talk action. Otherwise a
            // short toast is shown (Toast length 0), the talk UI is reset, and the event is not
            // consumed.
            if (MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()].getPlayState2()
                    != 0) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), 0).show();
                MonitorActivity.getBottomFragment(MonitorActivity.this).stopTalkButtonIfNeeded();
                return false;
            }
            // A denied microphone permission also resets the talk UI and leaves the event
            // unconsumed, so no talk state is changed.
            if (!MonitorActivity.callCheckPermissions(MonitorActivity.this, FunSDK.TS("No_Permission_RECORD_AUDIO"),
                    new String[]{"android.permission.RECORD_AUDIO"})) {
                MonitorActivity.getBottomFragment(MonitorActivity.this).stopTalkButtonIfNeeded();
                return false;
            }
            try {
                // Action 0 is MotionEvent.ACTION_DOWN. The preview presenter is disabled for the
                // length of the press, and on single-talk devices it is re-enabled on release.
                if (event.getAction() == 0) {
                    MonitorActivity.getAnimationHelper(MonitorActivity.this).setEnabled(false);
                    BaseActivity activity = MonitorActivity.this;
                    // On double-talk devices each press toggles talk instead of holding it. A
                    // press while not talking turns talk on and marks the window as talking, and
                    // the next press turns it off.
                    if (DeviceTypeUtils.isTalkMode(activity, activity.getDevId())) {
                        if (!MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                .getSelectedId()].isDoubleTalking()) {
                            Log.d(MonitorActivity.getTag(), "\u53cc\u5411\u5bf9\u8bb2\u5f00\u542f");
                            MonitorActivity.getPtzButton2(MonitorActivity.this).setBtnValue(1);
                            MonitorActivity.getSplit3Button(MonitorActivity.this).setBtnValue(1);
                            MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                    .getSelectedId()].setDoubleTalk(true);
                            MonitorActivity.getBottomFragment(MonitorActivity.this).setSwitchEnable(false);
                            MonitorActivity.getBottomFragment(MonitorActivity.this).startTalkAnim();
                            MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                    .getSelectedId()].setTalking(true);
                            MonitorActivity.getTalkButton(MonitorActivity.this).setBtnValue(1);
                        } else {
                            // When turning talk off, an open device talk is closed; otherwise the
                            // double talk is stopped. Either way, every pending message on the
                            // main handler is then removed.
                            if (MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                    .getSelectedId()].isDeviceTalkOpen()) {
                                MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                        .getSelectedId()].closeDeviceTalk(false);
                            } else {
                                MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                        .getSelectedId()].stopDoubleTalk();
                            }
                            MonitorActivity.getMainHandler(MonitorActivity.this).removeCallbacksAndMessages(null);
                            Log.d(MonitorActivity.getTag(), "\u53cc\u5411\u5bf9\u8bb2\u5173\u95ed");
                            MonitorActivity.getBottomFragment(MonitorActivity.this).stopTalkButtonIfNeeded();
                            MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                    .getSelectedId()].setTalking(false);
                            MonitorActivity.getTalkButton(MonitorActivity.this).setBtnValue(0);
                        }
                    } else {
                        // One-way talk lasts only while the finger is down; the matching stop
                        // comes in the ACTION_UP/ACTION_CANCEL branch below.
                        MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                .getSelectedId()].startSingleTalk();
                        Log.d(MonitorActivity.getTag(), "\u5355\u5411\u5bf9\u8bb2\u5f00\u542f");
                        MonitorActivity.getPtzButton2(MonitorActivity.this).setBtnValue(0);
                        MonitorActivity.getSplit3Button(MonitorActivity.this).setBtnValue(0);
                        MonitorActivity.getTalkButton(MonitorActivity.this).setBtnValue(1);
                    }
                    // Orientation is locked for the length of the talk. Without PTZ the
                    // orientation helper's lockOrientation is used; with PTZ the current
                    // orientation is locked only when not in landscape (Configuration orientation
                    // 2).
                    if (!MonitorActivity.isPtzSupported(MonitorActivity.this)) {
                        MonitorActivity.getOrientationHelper(MonitorActivity.this).lockOrientation(MonitorActivity.this, true);
                    } else if (MonitorActivity.this.getResources().getConfiguration().orientation != 2) {
                        MonitorActivity.getOrientationHelper(MonitorActivity.this).lockCurrent(MonitorActivity.this, true);
                    }
                } else if (event.getAction() == 1 || event.getAction() == 3) {
                    BaseActivity activity = MonitorActivity.this;
                    // Double-talk devices do nothing on release, because their talk is switched
                    // off by the next press instead.
                    if (!DeviceTypeUtils.isTalkMode(activity, activity.getDevId())) {
                        Log.d(MonitorActivity.getTag(), "\u5355\u5411\u5bf9\u8bb2\u5173\u95ed");
                        MonitorActivity.getAnimationHelper(MonitorActivity.this).setEnabled(true);
                        MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                .getSelectedId()].stopSingleTalk();
                        MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                .getSelectedId()].setTalking(false);
                        // After one-way talk stops, the window's audio is restored through
                        // restoreAudio.
                        MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                .getSelectedId()].restoreAudio();
                        MonitorActivity.getPtzButton2(MonitorActivity.this).setBtnValue(1);
                        MonitorActivity.getSplit3Button(MonitorActivity.this).setBtnValue(1);
                        MonitorActivity.getTalkButton(MonitorActivity.this).setBtnValue(0);
                    }
                    // The unlock runs on every release or cancel, whichever talk mode was used,
                    // which balances the lock taken on press.
                    MonitorActivity.getOrientationHelper(MonitorActivity.this).unlock(MonitorActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true consumes the press, so the later move, up and cancel events of the
            // same gesture keep reaching this listener.
            return true;
        }
    };
    public String lastDeviceId = "";
    /**
     * Hides the bottom time and traffic layout (visibility 8 is View.GONE) when it is run.
     */
    public Runnable hideBottomLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            MonitorActivity.getBottomLayout(MonitorActivity.this).setVisibility(8);
        }
    };
    /**
     * Forwards touches to the window layout so that PTZ gestures reach the selected window.
     */
    public View.OnTouchListener ptzTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // With PTZ support, the touch is passed on by window layout type. Type 2 always passes
            // it on. Type 0 passes it on only for the right half of the screen: with a
            // 1080-pixel-wide screen, a touch at x = 600 is passed on and one at x = 400 is not.
            // Other types never pass it on.
            if (MonitorActivity.isPtzSupported(MonitorActivity.this)) {
                int layoutType = MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                        .getSelectedId()].getWndLayoutType();
                if (layoutType == 2) {
                    MonitorActivity.getMultiWinLayout(MonitorActivity.this).dispatchTouch(1.0F, 1.0F, view, event);
                } else if (layoutType == 0 && event.getX() >= AppUtils.getScreenWidth(MonitorActivity.this) / 2) {
                    MonitorActivity.getMultiWinLayout(MonitorActivity.this).dispatchTouch(1.0F, 1.0F, view, event);
                }
            } else {
                // Without PTZ support, only touches in the lower half of the screen are passed on.
                // An ACTION_UP is always passed on, so the layout sees the end of a gesture that
                // began or moved elsewhere.
                float y = event.getY();
                MonitorActivity activity = MonitorActivity.this;
                if (y >= activity.screenHeight / 2) {
                    MonitorActivity.getMultiWinLayout(activity).dispatchTouch(1.0F, 1.0F, view, event);
                }
                if (event.getAction() == 1) {
                    MonitorActivity.getMultiWinLayout(MonitorActivity.this).dispatchTouch(1.0F, 1.0F, view, event);
                }
            }
            // Returning false leaves the event unconsumed, so the touched view's own handling
            // still runs.
            return false;
        }
    };
    public LottieAnimationView guideClickAnim;
    public ButtonCheck splitScreenButton;
    public LinearLayout extraLayout;
    public PtzLocateView leftPtzLocateView;
    public PtzLocateView bottomPtzLocateView;
    public LinearLayout bottomControlLayout;
    public ButtonCheck bottomButton;
    public ButtonCheck streamTypeButton;
    public View coverLayout;
    /**
     * Reset to 0 each time setPtzPanelShown runs.
     */
    public int currentMode2;
    public ImageView coverImage2;
    public RelativeLayout splitScreenLayout;
    public LinearLayout bottomLayout3;
    public ButtonCheck audioButton2;
    public ButtonCheck streamTypeButton2;
    public PtzControlSession alarmHelper;
    public ButtonCheck btnFavorite;
    public ImageView arrowImage;
    public ButtonCheck btnRightTools;
    public ButtonCheck btnAlarmHold;
    public boolean ptzControlsVisible;
    public LottieAnimationView clickHand;
    public boolean layoutLocked;
    public ViewGroup contentContainer;
    public LinearLayout batteryLayout;
    /**
     * Fades the vertical zoom seek bar in or out, depending on whether the current layout supports
     * scaling.
     */
    public AnimationHelper seekBarController;
    public FrameLayout playerFrame;
	public OrientationHelper orientationHelper2; //横竖屏控制

    /**
     * Height of the preview area. Each portrait layout sets it to a whole or half multiple of one
     * window height, and only the height is changed here.
     */
    public RelativeLayout.LayoutParams previewLayoutParams;
    public ButtonCheck talkButton2;
    public RelativeLayout subWindowLayout;
    /**
     * When null, playAll takes the stream type from getLastTimeChange instead of from the main
     * presenter.
     */
    public Map<String, Boolean> supports;
    public RelativeLayout extraLayout2;
    /**
     * Scaling abilities indexed by the view id of multi-view lens frames; a null list makes every
     * such frame return before it touches the UI.
     */
    public List<DevScaleAbility> devScaleAbilities;
    public ButtonCheck lightButton2;
    public ButtonCheck btnAudio;
    public XTitleBar bottomTitleBar;
    public XTitleBar topTitleBar;
    /**
     * Upper bound of the loop that looks for a general-video device in channelViews, so only the
     * first splitMode2 windows are checked. onWndSelectChanged sets it to 4 when the selection
     * comes from outside the window layout.
     */
    public int splitMode2 = 1;
    public int previewHeight = 0;
    /**
     * Three flags that restoreNormalLayout clears together with Arrays.fill.
     */
    public boolean[] flag = {false, false, false};

        public GLSurfaceView20 glSurfaceView;

    public TextView textView;
    public RealPlayPresenter auxPlayer;
    public ButtonCheck btnMultiMode;

    /**
     * Set only by toggleStreamQuality, when it takes a pending isAlarmPending while in full
     * screen.
     */
    public boolean isDoorLocked;
    public ButtonCheck btnLinkage;
    /**
     * Starts at 0.
     */
    public int currentIndex = 0;
    /**
     * Maps each player's device id to true when its last stream value is 0; created lazily in
     * toggleStreamQuality, and a repeated device id keeps the value of its last player.
     */
    public Map<String, Boolean> abilityFlags;

    public boolean isBulletMode;
    /**
     * Decides whether fl_extra_layout is shown in the layouts that show it at all.
     */
    public boolean extraLayoutVisible;

    /**
     * Created once by showPtzControls and reused, so every call schedules the same instance on
     * resetHandler.
     */
    public Runnable resetScaleRunnable;
    public Handler resetHandler = new Handler();
    public FrameLayout wndContainer;
    public ButtonCheck gsensorButton;
    public WindowManager.LayoutParams windowLayoutParams;
    public ButtonCheck optionButton;
    public ButtonCheck pipButton;
    /**
     * When true, refreshMonitorLayout takes its first branch, which skips all fullScreen and
     * splitMode handling and the overlay and scroll-offset steps at the end of the other branch.
     */
    public boolean fishEyeMode2;
    public LinearLayout bottomLayout4;
    /**
     * Starts at one window.
     */
    public int splitCount = 1;
    public int screenHeight = 0;
    public RelativeLayout extraPlayLayout;
    public MultiWinLayout secondWinLayout;
    public MultiWinLayout bulletWinOne;
    public MultiWinLayout bulletWinThree;
    public View lineVertical;
    public ImageView fishEyeToggleIcon;
    public Spinner modeSpinner;

    public ButtonCheck btnFour;

    public RelativeLayout controlLayout;

    public PtzLocateView bottomPtzLocateView2;
    public PtzLocateView ptzLocateView2;
    public LinearLayout primaryLayout;
    public MultiWinLayout bulletWinLayout;
    public FishEyePlatformBean fishEyeBean;
    public FrameLayout frameContainer;
    public CameraParamExBean cameraParamEx;
    public Button lowLuxButton;
    public ImageView wifiSignalImage;
    public DeviceHelper deviceHelper;
    /**
     * While this is null, updateIntellAlertView requests the Alarm.IntellAlertAlarm configuration
     * again on each matching call.
     */
    public IntelliAlertAlarmBean intelliAlertBean;
    public int optionsTemp = 0;
    /**
     * Passwords keyed by serial that are waiting for a ModifyPassword reply. On success the entry
     * is saved as the device's new login password.
     */
    public HashMap<String, String> devPasswordMap = channelNameMap;
    /**
     * Icon resource of the last Wi-Fi signal level that matched a window. Zero means no level has
     * been received.
     */
    public int wifiSignalResId = 0;
    public LottieAnimationView guideSlideAnim;
    public RelativeLayout mainControlLayout;
    public ImageView settingsButton;
    /**
     * Written on every snapshot callback that matches a stream, even when the result code is
     * negative; the cloud-sync notice is given this same path.
     */
    public String lastSnapshotPath;
    /**
     * Indexed by multiWinLayout's selected window id; initMultiWindow passes the selected entry to
     * the secondary RealPlayPresenter.
     */
    public String[] deviceNames;
    /**
     * Parallel to deviceNames and read with the same selected index, both for the secondary
     * presenter and for checkDoorLock in loadSystemFunction.
     */
    public int[] deviceIds;
    public MultiWinLayout floatingWinLayout;
    public TextView wakeUpTimeText;
    public ButtonCheck btnPtz;
    public DotAdapter ptzController;
    /**
     * The single player bound to secondMultiWinLayout; it is built in initMultiWindow with stream
     * mode (0, 1).
     */
    public RealPlayPresenter scaleLensWindow;
    public RelativeLayout secondaryLayout;
    public MultiWinLayout secondMultiWinLayout;
    public RingProgressView loadingRing;
    public ButtonCheck audioButton3;
    public ButtonCheck mirrorButton;
    public ImageView bgImage;
    public WindowManager.LayoutParams floatingLP;
    /**
     * Starts at 1.
     */
    public int currentScreenSplit = 1;
    /**
     * Feature-set cache keyed by device id; loadSystemFunction sends a device request only when
     * the id has no entry here.
     */
    public Map<String, SystemFunctionBean> mapSystemFunction = systemFunctions;
    /**
     * Three flags, all false at start.
     */
    public boolean[] windowStates = {false, false, false};
    public boolean acceptFloatingSplitMode = false;
    public FrameLayout frameLayout;
    public CheckBox intellAlertCheck;
    public ImageView alarmIcon;
    public ImageView coverImage3;
    public View selectAreaView;
    public ImageView closeExtraImage;
    public RelativeLayout floatLayout;
    public LinearLayout pipModeLayout;
    public ButtonCheck btnChannel;
    public ButtonCheck btnAlarm;
    public ButtonCheck intellAlertButton;
    /**
     * Its height is set only in the non-fullscreen modes, as a multiple of screenHeight. For
     * example, it is twice screenHeight in modes 11 and 21.
     */
    public RelativeLayout.LayoutParams rightLayoutParams;
    public RelativeLayout ballWinLayout;
    public TextView statusText;
    public FrameLayout playFrame;
    /**
     * Grid height from the same computeAspectSize call, stored alongside splitWidth.
     */
    public int pendingWindow;
    public ViewGroup root_monitor_layout;
    public XMScaleSeekBar sb_view;
    public XMScaleVerticalSeekBar vsb_view;
    public FrameLayout fl_preview;
    public MultiWinLayout multiWindow;
    public RelativeLayout.LayoutParams playerLayoutParams;
    public ZoomController zoomController;
    public ButtonCheck btn_audio_talk;
    public RelativeLayout rl_pip_layout;
    public CheckBox cb_pip_frame_change;
    public ImageView iv_show_quality;
    public Spinner sp_stream;
    public boolean isTurnEnd;
    public RealPlayPresenter pipMonitor;
    public ButtonCheck btn_video;
    public RelativeLayout fl_extra_layout2;
    public ButtonCheck btn_snap;
    public ButtonCheck btn_record;
    public ImageView panorama_camera;
    /**
     * When true, the zoom-cover logic in the lens-frame branches never runs.
     */
    public boolean coverImageShow;
    public ButtonCheck btn_scale;
    public ButtonCheck btn_right_tools;
    public ImageView iv_pip_close;
    public ButtonCheck btn_split_screen;
    public WindowManager.LayoutParams params;
    public ButtonCheck btn_more;
    public XTitleBar title;
    public RealPlayPresenter pipLeftMonitor;
    public ImageView dv_panoramic;
    public LinearLayout ll_monitor_tool_bar;
    public int iScreenWidth = 0;
    public int iScreenHeight = 0;
    public Handler mainHandler = new Handler();
    public PanoramaListener panoramaListener;
    public FrameLayout noticeImageLayout;
    public MultiWinLayout splitMultiWinLayout;
    public FrameLayout wndLayout;
    /**
     * Layout params of wndLayout. bindViews sets the width to screenWidth and the height to
     * screenWidth / aspectRatio.
     */
    public RelativeLayout.LayoutParams mWndLP;
    public ImageView fullscreenIcon;
    public boolean locked = false;
    public XMScaleSeekBar seekBar;
    public ExtraSpinner<Integer> spinner;
    public ImageView imageView1;
    public CheckBox checkBox;
    public ExtraViewController extraViewController;
    public ButtonCheck btnExtra;
    public RealPlayPresenter splitPlayer;
    public ButtonCheck bttonCheck;
    public ButtonCheck bttonCheck1;
    public ImageView imageView;
    /**
     * One task per channel; stopAllChannels pairs player[i] with channelNames[i], so both arrays
     * must be at least this long.
     */
    public AovTask[] player;
    public ButtonCheck btnScaleMode;
    public RealPlayPresenter firstLensPlayer;
    public RealPlayPresenter secondLensPlayer;
    /**
     * Hides the bottom tip layout with visibility 8 (View.GONE) when the notice delay runs out.
     */
    public Runnable hideNoticeTask = new Runnable() {
        @Override
        public void run() {
            MonitorActivity.getBottomTipLayout(MonitorActivity.this).setVisibility(8);
        }
    };
    public FrameLayout playContainer;
    public RealPlayPresenter currentPresenter;
    public RelativeLayout extraContainer;
    /**
     * Set by shown code only through its initial value; nothing here reads it.
     */
    public boolean refreshPending;
    public ButtonCheck extraButton;
    public LinearLayout toolsLayout;
    public boolean stateChanged = false;

    // Uploads a saved file once it has been written successfully
    public ItemListener uploadListener = new ItemListener() {
        @Override
        public void onItemSelected(int result, String path, int type) {
            // A negative result or an empty path means nothing is uploaded, so a failed save is
            // ignored silently.
            if (!TextUtils.isEmpty(path) && result >= 0) {
                UploadManager.INSTANCE.uploadWithCloudCheck(MonitorActivity.this, false, new File(path));
            }
        }

        // Save state changes have no effect on uploading.
        @Override
        public void onItemChecked(boolean enabled) {
        }
    };
    /**
     * Holds hideControlsRunnable; see cancelPendingRunnable.
     */
    public Handler delayHandler2 = new Handler();
    /**
     * Holds the path returned by the last stopRecording on the selected player; it is null when
     * stopping gave no file.
     */
    public String recordFilePath;
    public RealPlayPresenter activePlayer;
    public ImageView previewImage;
    public boolean layoutChanged;
    /**
     * Set to 2 by toggleRecording once a recording stops and returns a file path.
     */
    public int recordState = 0;
    /**
     * Mirrors previewLayoutParams.height after each non-full-screen sizing, so the grid can take
     * half of it for each cell.
     */
    public int playWindowHeight = 0;
	public boolean coverShown;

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
                    if (OrientationHelper.getRotationSetting(MonitorActivity.this) == 1) {
                        MonitorActivity.getOrientationHelper(MonitorActivity.this).followSensorOrientation(MonitorActivity.this);
                    } else {
                        // When the orientation is locked, PTZ support is also turned off and the
                        // scale layout is redrawn to match, in that order. The redraw therefore
                        // sees the cleared PTZ flag.
                        MonitorActivity.getOrientationHelper(MonitorActivity.this).lockOrientation(MonitorActivity.this, true);
                        MonitorActivity.setPtzSupported(MonitorActivity.this, false);
                        MonitorActivity.updateScaleLayout(MonitorActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Registration and unregistration happen outside this class. Each received broadcast is turned
     * into a single deferred task on the shared handler.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Starts true, so the first broadcast that finds an active network only records its type
         * and then returns. The flag is cleared only when network info is non-null, so a null
         * first result does not use up the skip.
         */
        public boolean skipNextChange = true; //Whether to skip the next change

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored unless this activity is on top and in the RESUMED state.
            if (AppUtils.isTopActivity(context, MonitorActivity.class.getName())) {
                if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                    return;
                }
                // Clearing pending work first means a burst of broadcasts runs only the last
                // posted task.
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    public void run() {
                        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        if (null == manager) {
                            return;
                        }
                        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                        if (networkInfo != null) {
                            // This runs before the skip check, so even the skipped first event
                            // updates the recorded network type.
                            MonitorActivity.setSelectedSplitType(MonitorActivity.this, networkInfo.getType());
                            // Skip the first network state change
                            if (skipNextChange) {
                                skipNextChange = false;
                                return;
                            }

                            // Both connected and available are required; any other state falls
                            // through to the toast.
                            if (networkInfo.isConnected() && networkInfo.isAvailable()) //Determine whether the network is connected or available
                            {
                                // The first split-window entry decides the path: only window 0 is
                                // restarted here, otherwise all windows are stopped.
                                if (DeviceTypeUtils.isNonEncryptedDevice(MonitorActivity.getChannelIds(MonitorActivity.this)[0])) {
                                    MonitorActivity.getMonitorWindows(MonitorActivity.this)[0].stopPlayback();
                                    // The selected window id indexes the channel names, so it must
                                    // stay within that array's bounds.
                                    String devId = MonitorActivity.getChannelNames(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()];
                                    // Logs out the selected device, presumably so the restarted
                                    // player opens a fresh session.
                                    FunSDK.DevLogout(-1, devId, 0);
                                    AovTask[] players = MonitorActivity.getPlayers(MonitorActivity.this);
                                    // Guards against a missing, empty or disabled player list
                                    // before index 0 is used.
                                    if (players != null && players.length > 0 && players[0] != null && players[0].isEnabled()) {
                                        // Orientation is locked and playback started only when
                                        // bindCallback returns true; on false nothing restarts.
                                        if (players[0].bindCallback(MonitorActivity.getCallback(MonitorActivity.this))) {
                                            MonitorActivity.getOrientationHelper(MonitorActivity.this).lockOrientation(MonitorActivity.this, true);
                                            players[0].start();
                                        }
                                    }
                                } else {
                                    // Each window is stopped and then told that playback ended, so
                                    // its UI state follows the stop.
                                    RealPlayPresenter[] presenters = MonitorActivity.getMonitorWindows(MonitorActivity.this);
                                    for (RealPlayPresenter item : presenters) {
                                        item.stopPlayback();
                                        item.onPlayStopped();
                                    }
                                }
                            } else {
                                // The message is looked up via FunSDK.TS and shown for both a
                                // disconnected network and no active network.
                                Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

    }

    /*
     * Drives a live-preview screen that plays one or more device channels in a multi-window layout and
     * turns touches into talk, PTZ and locate actions. Each window's presenter sits in channelViews,
     * and the window chosen by multiWinLayout.getSelectedId() indexes that array, so most handlers act
     * on whatever window is currently selected. Tap-to-locate handlers check that the player's play
     * state is 0 and that the user has PTZ permission before sending a command; the scaling variant
     * builds an OPPtzLocate JSON request and sends it through FunSDK. Direction presses are forwarded
     * to MonitorBottomFragment. Static accessor and call methods expose fields and private methods to
     * other classes that receive the activity as an argument.
     */
    /**
     * Acts as the listener for many view, panel, alarm and video callbacks at once. Handlers for the
     * left, right and third players each work on that fixed player, while the onWnd* handlers take a
     * window index into channelViews.
     */

    /**
     * The static get, set and call methods below take the activity as an argument and read or
     * write one field or call one private method. The setters return the value they assigned.
     */
    public static WindowController[] getWindowControllers(MonitorActivity activity) {
        return activity.windowControllers;
    }

    public static void callUpdatePtzTarget(MonitorActivity activity, int index) {
        activity.updatePtzTarget(index);
    }

    /**
     * A click is ignored while more than one window is shown. In single-window mode, a device
     * still known to DataCenter leads to jumpToNotPreview; a device no longer known closes the
     * screen.
     */
    private void onDeviceClick(String devId, View view) {
        if (wndCount > 1) {
            return;
        }
        if (DataCenter.getInstance().containsDeviceMac(devId)) {
            jumpToNotPreview(devId);
        } else {
            finish();
        }
    }

    public static void callRefreshWindows(MonitorActivity activity) {
        activity.refreshWindows();
    }

    public static void callUpdatePtzLocateVisibility(MonitorActivity activity) {
        activity.updatePtzLocateVisibility();
    }

    /**
     * The changed flag is not used. The play mode is always read again from StorageManager and
     * applied only to the selected window's presenter.
     */
    private void onPlayModeChanged(boolean changed) {
        channelViews[multiWinLayout.getSelectedId()].setPlayMode(StorageManager.getInstance(this).getPlayMode());
    }

    public static MultiWinLayout getMultiWinLayout(MonitorActivity activity) {
        return activity.multiWinLayout;
    }

    public static int getSplitMode(MonitorActivity activity) {
        return activity.splitMode;
    }

    /**
     * Called when the left player starts. It logs the play handle, refreshes the play-state UI and
     * runs the software-version check; the right and third player versions do the same.
     */
    private void onLeftPlayerStarted(MsgContent content) {
        Log.e("MonitorPlay", "mBulletPlayer1 playHandle:" + leftPlayer.getPlayHandleValue());
        refreshPlayState();
        checkImportantSoftVersion();
    }

    public static XMScaleSeekBar getScaleSeekBar(MonitorActivity activity) {
        return activity.scaleSeekBar;
    }

    public static int setSplitMode(MonitorActivity activity, int splitMode) {
        activity.splitMode = splitMode;
        return splitMode;
    }

    /**
     * PTZ permission is checked against the device of the selected window, not the left player's
     * own device.
     */
    private void onLeftPlayerLocate(float x, float y, int width, int height) {
        PlayerBase leftPlayer = this.leftPlayer;
        if (leftPlayer != null && leftPlayer.getPlayState2() == 0) {
            PlayerBase presenter = channelViews[multiWinLayout.getSelectedId()];
            if (DataCenter.getInstance().hasPTZPermission(presenter.getDeviceId())) {
                // While the selected presenter is scaling, a tap goes to sendPtzLocate, and only
                // when splitMode is 0; otherwise it is dropped.
                if (presenter.isScaling()) {
                    if (splitMode == 0) {
                        sendPtzLocate(x, y, width, height);
                    }
                } else {
                    // With linked locate on, the tap is sent to the right player's channel first.
                    // The return stops it from also being sent to the left player.
                    if (isLinkedLocate) {
                        PlayerBase rightPlayer = this.rightPlayer;
                        if (rightPlayer != null && isPointLinkGoto(rightPlayer.getChannelState())) {
                            sendPtzLocateCommand(x, y, width, height, this.rightPlayer);
                            return;
                        }
                    }
                    if (isPointLinkGoto(this.leftPlayer.getChannelState())) {
                        sendPtzLocateCommand(x, y, width, height, this.leftPlayer);
                    }
                }
            }
        }
    }

    public static List getScaleAbilities(MonitorActivity activity) {
        return activity.scaleAbilities;
    }

    public static ButtonCheck getAudioButton(MonitorActivity activity) {
        return activity.audioButton;
    }

    /**
     * Sends a PTZ direction for the left player's channel on the activity's own device. Nothing
     * happens before the bottom fragment exists.
     */
    private void onLeftPlayerPtz(int command, boolean stop) {
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.controlDevicePtz(getDevId(), leftPlayer.getChannelState(), command, stop);
        }
    }

    public static boolean callIsExtraLayoutShown(MonitorActivity activity) {
        return activity.isExtraLayoutShown();
    }

    public static void callPlayAll(MonitorActivity activity) {
        activity.playAll();
    }

    /**
     * Shows the left window's PTZ control and starts the show animation on that window's PTZ icon;
     * onLeftPtzHide reverses both.
     */
    private void onLeftPtzShow(View view) {
        leftPlayer.getVideoWndCtrl().setPtzViewVisible(true);
        seekBarController.removeView(leftPlayer.getVideoWndCtrl().getIvPtzIcon());
    }

    public static ZoomController getScaleController(MonitorActivity activity) {
        return activity.scaleController;
    }

    public static boolean callIsFourScreenSupported(MonitorActivity activity, String devId) {
        return activity.isFourScreenSupported(devId);
    }

    private void onLeftPtzHide(View view) {
        leftPlayer.getVideoWndCtrl().setPtzViewVisible(false);
        seekBarController.addView(leftPlayer.getVideoWndCtrl().getIvPtzIcon());
    }

    public static boolean callIsScaleBySupportApp(MonitorActivity activity, String devId) {
        return activity.isScaleBySupportApp(devId);
    }

    public static void callRefreshLayout(MonitorActivity activity) {
        activity.refreshLayout();
    }

    private void onRightPlayerStarted(MsgContent content) {
        Log.e("MonitorPlay", "mBulletPlayer2 playHandle:" + rightPlayer.getPlayHandleValue());
        refreshPlayState();
        checkImportantSoftVersion();
    }

    public static XMScaleVerticalSeekBar getVerticalScaleSeekBar(MonitorActivity activity) {
        return activity.verticalScaleSeekBar;
    }

    public static View getExtraView(MonitorActivity activity) {
        return activity.extraView;
    }

    /**
     * Mirrors onLeftPlayerLocate but has no scaling branch. With linked locate on, the left
     * player's channel is tried first, and the right player is used only when that fails.
     */
    private void onRightPlayerLocate(float x, float y, int width, int height) {
        PlayerBase rightPlayer = this.rightPlayer;
        if (rightPlayer != null && rightPlayer.getPlayState2() == 0) {
            PlayerBase presenter = channelViews[multiWinLayout.getSelectedId()];
            if (DataCenter.getInstance().hasPTZPermission(presenter.getDeviceId())) {
                if (isLinkedLocate) {
                    PlayerBase leftPlayer = this.leftPlayer;
                    if (leftPlayer != null && isPointLinkGoto(leftPlayer.getChannelState())) {
                        sendPtzLocateCommand(x, y, width, height, this.leftPlayer);
                        return;
                    }
                }
                if (isPointLinkGoto(this.rightPlayer.getChannelState())) {
                    sendPtzLocateCommand(x, y, width, height, this.rightPlayer);
                }
            }
        }
    }

    public static void callHidePipLayout(MonitorActivity activity) {
        activity.hidePipLayout();
    }

    public static void callRestorePtzView(MonitorActivity activity) {
        activity.restorePtzView();
    }

    /**
     * Same as onLeftPlayerPtz, but for the right player's channel.
     */
    private void onRightPlayerPtz(int command, boolean stop) {
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.controlDevicePtz(getDevId(), rightPlayer.getChannelState(), command, stop);
        }
    }

    public static int getSelectedWindow(MonitorActivity activity) {
        return activity.selectedWindow;
    }

    public static RealPlayPresenter getThirdPlayer(MonitorActivity activity) {
        return activity.thirdWindow;
    }

    private void onRightPtzShow(View view) {
        rightPlayer.getVideoWndCtrl().setPtzViewVisible(true);
        seekBarController.removeView(rightPlayer.getVideoWndCtrl().getIvPtzIcon());
    }

    public static int setSelectedWindow(MonitorActivity activity, int selectedWindow) {
        activity.selectedWindow = selectedWindow;
        return selectedWindow;
    }

    public static boolean getWaitingKeyFrame(MonitorActivity activity) {
        return activity.isWaitingKeyFrame;
    }

    private void onRightPtzHide(View view) {
        rightPlayer.getVideoWndCtrl().setPtzViewVisible(false);
        seekBarController.addView(rightPlayer.getVideoWndCtrl().getIvPtzIcon());
    }

    public static void callShowAuthDialog(MonitorActivity activity, int who, Message message) {
        activity.showAuthDialog(who, message);
    }

    public static boolean setWaitingKeyFrame(MonitorActivity activity, boolean isWaitingKeyFrame) {
        activity.isWaitingKeyFrame = isWaitingKeyFrame;
        return isWaitingKeyFrame;
    }

    private void onThirdPlayerStarted(MsgContent content) {
        Log.e("MonitorPlay", "mBulletPlayer3 playHandle:" + thirdWindow.getPlayHandleValue());
        refreshPlayState();
        checkImportantSoftVersion();
    }

    public static String[] getChannelNames(MonitorActivity activity) {
        return activity.channelNames;
    }

    public static RealPlayPresenter getScalePlayer(MonitorActivity activity) {
        return activity.scalePlayer;
    }

    /**
     * Same as onLeftPlayerPtz, but for the third player's channel.
     */
    private void onThirdPlayerPtz(int command, boolean stop) {
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.controlDevicePtz(getDevId(), thirdWindow.getChannelState(), command, stop);
        }
    }

    public static ExtraSpinner getExtraSpinner(MonitorActivity activity) {
        return activity.extraSpinner;
    }

    public static boolean callCheckPermissions(MonitorActivity activity, String tip, String[] permissions) {
        return activity.checkPermissions(tip, permissions);
    }

    private void onThirdPtzShow(View view) {
        thirdWindow.getVideoWndCtrl().setPtzViewVisible(true);
        seekBarController.removeView(thirdWindow.getVideoWndCtrl().getIvPtzIcon());
    }

    public static ButtonCheck getAlarmButton(MonitorActivity activity) {
        return activity.alarmButton;
    }

    public static ButtonCheck getTalkButton(MonitorActivity activity) {
        return activity.talkButton;
    }

    private void onThirdPtzHide(View view) {
        thirdWindow.getVideoWndCtrl().setPtzViewVisible(false);
        seekBarController.addView(thirdWindow.getVideoWndCtrl().getIvPtzIcon());
    }

    public static TipView getTipView(MonitorActivity activity) {
        return activity.tipView;
    }

    public static String setLastDeviceId(MonitorActivity activity, String lastDeviceId) {
        activity.lastDeviceId = lastDeviceId;
        return lastDeviceId;
    }

    /**
     * Hides the tap guide, re-enables the animation helper, and stores true under the tap-guide
     * preference key.
     */
    private void onGuideClickDismiss(View view) {
        guideClickLayout.setVisibility(8);
        seekBarController.setEnabled(true);
        PreferenceHelper.getInstance(this).putBoolean("has_show_fullscreen_guide_click_", true);
    }

    public static ButtonCheck getFourScreenButton(MonitorActivity activity) {
        return activity.fourScreenButton;
    }

    public static CallBack getStorageCallBack(MonitorActivity activity) {
        return activity.storageCallBack;
    }

    /**
     * Same steps as onGuideClickDismiss, but for the slide guide and its own preference key.
     */
    private void onGuideSlideDismiss(View view) {
        guideSlideLayout.setVisibility(8);
        seekBarController.setEnabled(true);
        PreferenceHelper.getInstance(this).putBoolean("has_show_fullscreen_guide_slide_", true);
    }

    public static TipView getSecondTipView(MonitorActivity activity) {
        return activity.secondTipView;
    }

    public static LinearLayout getBottomLayout(MonitorActivity activity) {
        return activity.bottomLayout;
    }

    /**
     * Unlike the per-player PTZ handlers, this passes only the command and stop flag and leaves
     * the device and channel to the fragment.
     */
    private void onPtzAction(int command, boolean stop) {
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.onPtzControl(command, stop);
        }
    }

    public static String getCurrentDevice(MonitorActivity activity) {
        return activity.currentDevice;
    }

    public static boolean getStarted(MonitorActivity activity) {
        return activity.isStarted;
    }

    /**
     * When the new share flow is enabled, the permission page opens with a fixed comma-separated
     * list of permission keys. Otherwise the older shareDevice path is used for the current
     * device.
     */
    private void onShareClick() {
        if (DataCenter.getInstance().isNewShareEnabled(this)) {
            ShareDevSetPermissionActivity.start(getContext(), getDevId(),
                    "DP_PTZ,DP_Intercom,DP_LocalStorage,DP_ModifyConfig,DP_AlarmPush,DP_ViewCloudVideo,DP_VideoCall", 2,
                    true);
        } else {
            shareDevice(getDevId());
        }
    }

    public static OrientationHelper getOrientationHelper(MonitorActivity activity) {
        return activity.orientationHelper;
    }

    public static boolean setStarted(MonitorActivity activity, boolean isStarted) {
        activity.isStarted = isStarted;
        return isStarted;
    }

    public static void callApplySplitWindowType(MonitorActivity activity) {
        activity.applySplitWindowType();
    }

    public static Map getChannelIdMap(MonitorActivity activity) {
        return activity.channelIdMap;
    }

    /**
     * Converts the touch point into the -4096..4096 range used by OPPtzLocate and sends it to the device.
     */
    private void onScalePlayerLocate(float x, float y, int width, int height) {
        PlayerBase scalePlayer = this.scalePlayer;
        if (scalePlayer != null && scalePlayer.getPlayState2() == 0) {
            PlayerBase presenter = channelViews[multiWinLayout.getSelectedId()];
            // Locate is allowed only when the preference store marks the selected window's device
            // as two-lens or three-lens. The keys join a fixed prefix with the device id, and both
            // default to false.
            boolean twoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + presenter.getDeviceId(), false);
            boolean threeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + presenter.getDeviceId(), false);
            // PTZ permission is checked for the scale player's device, while the command below and
            // the saved offsets use the selected window's device.
            if ((twoLens || threeLens) && scaleController != null && DataCenter.getInstance().hasPTZPermission(this.scalePlayer.getDeviceId())) {
                // The touch is mapped so the view's center becomes 0 and the edges become ±4096,
                // with the y axis flipped so up is positive. Example with a 1000×1000 view: x =
                // 250 gives 250·8192/1000 − 4096 = −2048; y = 750 gives 6144 − 4096 = 2048,
                // negated to −2048.
                int xOffset = (int) (x * 8192.0F / width - 4096.0F);
                int yOffset = -(int) (y * 8192.0F / height - 4096.0F);
                Log.e("MonitorLog",
                        "width:" + multiWinLayout.getWidth() + " height:" + multiWinLayout.getHeight() + " xOffset:" + xOffset + " yOffset:" + yOffset
                        + " zoomScale:" + (scaleController.getScale() + 1.0F));
                // Touches outside the view's bounds give offsets beyond ±4096 and are dropped
                // here, so nothing is sent for them.
                if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                    JSONObject json = new JSONObject();
                    json.put("Name", "OPPtzLocate");
                    JSONObject locate = new JSONObject();
                    locate.put("xoffset", Integer.valueOf(xOffset));
                    locate.put("yoffset", Integer.valueOf(yOffset));
                    // The request always sends zoomScale 0, even though the log line above prints
                    // the controller's scale plus 1.
                    locate.put("zoomScale", Integer.valueOf(0));
                    JSONArray array = new JSONArray();
                    array.add(locate);
                    json.put("OPPtzLocate", array);
                    LogUtils.printError("MonitorLog", "json:" + json.toString());
                    FunSDK.DevCmdGeneral(getUserId(), presenter.getDeviceId(), 3032, "OPPtzLocate", 0, 8000, json.toString().getBytes(), -1,
                            0);
                    // The last offsets sent are stored per device under the ptz_locate_x and
                    // ptz_locate_y keys, and only after the command has been issued.
                    PreferenceHelper.getInstance(this).putInt("ptz_locate_x" + presenter.getDeviceId(), xOffset);
                    PreferenceHelper.getInstance(this).putInt("ptz_locate_y" + presenter.getDeviceId(), yOffset);
                }
            }
        }
    }

    public static TextView getDisplayModeText(MonitorActivity activity) {
        return activity.displayModeText;
    }

    public static void callApplySoundForChannel(MonitorActivity activity, RealPlayPresenter presenter) {
        activity.applySoundForChannel(presenter);
    }

    /**
     * Unlike the left, right and third player handlers, this uses the device and channel of the
     * window at index, so windows showing other devices are each controlled correctly.
     */
    private void onWndPtz(int index, int command, boolean stop) {
        isMultiWndPtzOperated = true;
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.controlDevicePtz(channelViews[index].getDeviceId(), channelViews[index].getChannelState(), command, stop);
        }
    }

    public static int[] getChannelIds(MonitorActivity activity) {
        return activity.channelIds;
    }

    public static void callModifyDevicePassword(MonitorActivity activity, String devId, String password) {
        activity.modifyDevicePassword(devId, password);
    }

    /**
     * Unlike onLeftPtzShow, this reaches the window through getVideoWnd on channelViews[index] and
     * also marks that a multi-window PTZ action happened.
     */
    private void onWndPtzShow(int index, View view) {
        isMultiWndPtzOperated = true;
        channelViews[index].getVideoWndCtrl().setPtzViewVisible(true);
        seekBarController.removeView(channelViews[index].getVideoWndCtrl().getIvPtzIcon());
    }

    public static ButtonCheck getAdaptButton(MonitorActivity activity) {
        return activity.adaptButton;
    }

    public static void callApplyPtzAbilities(MonitorActivity activity, String devId) {
        activity.applyPtzAbilities(devId);
    }

    /**
     * After the hide animation starts, the PTZ icon is made visible again (visibility 0) while the
     * animation helper reports it is still showing, so the icon stays in step with the other
     * overlays.
     */
    private void onWndPtzHide(int index, View view) {
        isMultiWndPtzOperated = true;
        channelViews[index].getVideoWndCtrl().setPtzViewVisible(false);
        seekBarController.addView(channelViews[index].getVideoWndCtrl().getIvPtzIcon());
        if (seekBarController.isShown()) {
            channelViews[index].getVideoWndCtrl().getIvPtzIcon().setVisibility(0);
        }
    }

    public static void callRegisterAllDeviceListeners(MonitorActivity activity) {
        activity.registerListeners();
    }

    public static void callSendIntelAlarmCtrl(MonitorActivity activity, boolean open) {
        activity.sendIntelAlarmCtrl(open);
    }

    /*
     * MonitorActivity is a live-preview screen that keeps an array of RealPlayPresenter windows, and
     * most handlers act on the one at multiWinLayout.getSelectedId(), reading the matching device name
     * from channelNames at the same index. A tap on the picture can become a PTZ locate command sent
     * through FunSDK. The last offsets sent are saved per device in PreferenceHelper, and
     * showFakeBulletPlaybackView reads them back to place the PTZ locate markers. The
     * picture-in-picture, cover and extra-layout handlers share the coverHidden, extraHidden and
     * selectedWindow flags. The splitMode field records which split layout is active, and the
     * split-type methods step it through fixed values. The static helpers take an activity argument
     * and read, write or forward to one member, so other classes can reach its state.
     */
    /**
     * Implements many listener and callback interfaces so that views, the SDK panel and the signal
     * manager can report straight to this screen; channelViews, players and channelNames must be
     * filled before any handler that indexes them by the selected window id runs.
     */

    private void onPtzLocate(float x, float y, int width, int height) {
        // Does nothing unless one window fills the screen and channelViews exists, because the
        // offsets are computed against that single selected window.
        if (multiWinLayout.isSingleWindowMode() && channelViews != null) {
            LogUtils.d("tag1", "onPtzLocate x:" + x + "  y:" + y);
            PlayerBase player = channelViews[multiWinLayout.getSelectedId()];
            // Continues only for a multi-lens device whose split layout is hidden and whose player
            // reports play state 0.
            if (DataCenter.getInstance().isMultiLensDevice(player.getDeviceId())
                    && this.splitScreenLayout.getVisibility() != View.VISIBLE && player.getPlayState2() == 0) {
                // Lens support flags are stored per device under keys built from a fixed prefix
                // plus the device id, and both default to false.
                boolean twoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + player.getDeviceId(), false);
                boolean threeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + player.getDeviceId(), false);
                // The gun-ball path wins whenever its ability is positive, even if a lens flag is
                // set. The zoom-scale path below needs at least one lens flag and a non-null
                // scaleController.
                if (!twoLens && !threeLens || scaleController == null
                        || FunSDK.GetDevAbility(player.getDeviceId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                    if (FunSDK.GetDevAbility(player.getDeviceId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                        sendGunBallPtzLocate(x, y, width, height);
                    }
                } else {
                    // map the touch point onto the device's -4096..4096 offset range
                    int xOffset = (int) (x * 8192.0F / width - 4096.0F);
                    // The y offset is negated, so a tap above the vertical centre gives a positive
                    // offset and a tap below it gives a negative one.
                    int yOffset = -(int) (y * 8192.0F / height - 4096.0F);
                    // Worked example: in a 1000x1000 view, x=750 gives 750*8.192-4096=2048, and
                    // y=250 gives -(2048-4096)=2048. A tap outside the view gives a value beyond
                    // ±4096 and is dropped here.
                    if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                        JSONObject object = new JSONObject();
                        object.put("Name", "OPPtzLocate");
                        JSONObject locate = new JSONObject();
                        locate.put("xoffset", Integer.valueOf(xOffset));
                        locate.put("yoffset", Integer.valueOf(yOffset));
                        // The current zoom scale is sent with the offsets, which is why this path
                        // needs scaleController to be non-null.
                        locate.put("zoomScale", Float.valueOf(scaleController.getZoomScale()));
                        JSONArray array = new JSONArray();
                        array.add(locate);
                        object.put("OPPtzLocate", array);
                        LogUtils.d("dbg", "json:" + object.toString());
                        // The request body is the UTF of the JSON built above,
                        // {"Name":"OPPtzLocate","OPPtzLocate":[{xoffset,yoffset,zoomScale}]}, sent
                        // for the selected device under the current user id.
                        FunSDK.DevCmdGeneral(getUserId(), player.getDeviceId(), 3032, "OPPtzLocate", 0, 8000,
                                object.toString().getBytes(), -1, 0);
                        LogUtils.d("tag1", "OPPtzLocate xOffset:" + xOffset + "  yOffset:" + yOffset);
                        // The offsets are saved per device only after the command is issued;
                        // showFakeBulletPlaybackView reads these keys back, and 966 is used there
                        // when nothing has been stored.
                        PreferenceHelper.getInstance(this).putInt("ptz_locate_x" + player.getDeviceId(), xOffset);
                        PreferenceHelper.getInstance(this).putInt("ptz_locate_y" + player.getDeviceId(), yOffset);
                    }
                }
            }
        }
    }

    /**
     * Static helpers of this shape take the activity as an argument and only read a field, write a
     * field or forward one call, so they add no logic of their own.
     */
    public static boolean isDualMode(MonitorActivity activity) {
        return activity.dualMode;
    }

    public static PtzControlSession getAlarmHelper(MonitorActivity activity) {
        return activity.alarmHelper;
    }

    private void onClosePipClick(View view) {
        // Closes picture-in-picture: it shows the pip button again, hides the close icon and sets
        // the selected window's pip mode back to 0.
        refreshWindows();
        this.pipImage.setVisibility(View.VISIBLE);
        setViewVisibility(com.app.fxw.R.id.iv_close_pip, View.GONE);
        float scale = channelViews[multiWinLayout.getSelectedId()].getScale();
        if (!Float.isNaN(scale)) {
            // The zoom scale maps onto the arc bar as scale*100+100. For example, scale 0.5 gives
            // 150. The bar is only updated when the value differs.
            int progress = (int) (scale * 100.0F + 100.0F);
            if (progress != arcProgressBar.getProgress()) {
                arcProgressBar.setProgress(progress);
            }
            arcProgressBar.setVisibility(View.VISIBLE);
        } else {
            // When the scale is NaN the bar is reset to 100, but its visibility is left as it was.
            arcProgressBar.setProgress(100);
        }
        channelViews[multiWinLayout.getSelectedId()].setPipMode(0);
    }

    public static RingProgressView getRecordProgress(MonitorActivity activity) {
        return activity.recordProgress;
    }

    public static CheckBox getMuteCheck(MonitorActivity activity) {
        return activity.muteCheck;
    }

    private void onCoverHide(View view) {
        // Hides the cover views, resets selectedWindow to 0 and records coverHidden=true and
        // extraHidden=false so that later pip handling sees the cover as closed.
        hidePipLayout();
        selectedWindow = 0;
        coverLayout.setVisibility(View.GONE);
        coverImage2.setVisibility(View.GONE);
        coverHidden = true;
        extraHidden = false;
    }

    public static void openActivity(MonitorActivity activity, Class cls) {
        activity.launchActivity(cls);
    }

    public static ButtonCheck getAlarmHoldButton(MonitorActivity activity) {
        return activity.btnAlarmHold;
    }

    private void onLensClick(View view) {
        enterSingleWindowMode();
    }

    public static MonitorBottomFragment getBottomFragment(MonitorActivity activity) {
        return activity.bottomFragment;
    }

    public static boolean isFakeBulletShown(MonitorActivity activity) {
        return activity.fakeBulletShown;
    }

    private void onExtraClick(View view) {
        refreshWindows();
        // Works as a toggle: a visible extra layout is closed. Otherwise the covers are hidden and
        // scaleController plays the selected device on its current channel before the scale mode
        // is applied.
        if (getViewVisibility(com.app.fxw.R.id.fl_extra_layout) == View.VISIBLE) {
            hidePipLayout();
            selectedWindow = 0;
        } else {
            coverLayout.setVisibility(View.GONE);
            coverImage2.setVisibility(View.GONE);
            setViewVisibility(com.app.fxw.R.id.view_cover, View.GONE);
            // The channel comes from scaleController itself, not from the selected window, and the
            // device name comes from channelNames at the selected index.
            scaleController.play(channelNames[multiWinLayout.getSelectedId()],
                    scaleController.getChannel(), 1, -1);
            applyScaleMode();
        }
    }

    public static Handler getUiHandler(MonitorActivity activity) {
        return activity.uiHandler;
    }

    public static boolean checkSplitScreenAvailable(MonitorActivity activity) {
        return activity.isSplitScreenAvailable();
    }

    private void onPipCollapse(View view) {
        // Collapses the multi-lens pip bar and brings back the pip button with the show-pip icon;
        // onPipClick reverses this for devices that have the linkage split-screen ability.
        bottomLayout3.setVisibility(View.GONE);
        pipImage.setVisibility(View.VISIBLE);
        pipImage.setImageResource(com.app.fxw.R.drawable.ic_show_pip);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the value it assigned, so a caller can set the flag and test it in a single
     * expression.
     */
    public static boolean setFakeBulletShown(MonitorActivity activity, boolean shown) {
        activity.fakeBulletShown = shown;
        return shown;
    }

    private void onPipClick(View view) {
        refreshWindows();
        // The single-pip flag is stored per device id and channel joined together. When the flag
        // is set, the window goes straight into pip mode 3 and the arc bar is hidden.
        if (PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + channelViews[multiWinLayout.getSelectedId()].getDeviceId()
                + channelViews[multiWinLayout.getSelectedId()].getChannelState(), false)) {
            setViewVisibility(com.app.fxw.R.id.iv_close_pip, View.VISIBLE);
            pipImage.setVisibility(View.GONE);
            channelViews[multiWinLayout.getSelectedId()].setPipMode(3);
            arcProgressBar.setVisibility(View.GONE);
        } else {
            // When the pip guide is on screen, the click is ignored entirely.
            if (findViewById(com.app.fxw.R.id.rl_pip_guide).getVisibility() == View.VISIBLE) {
                return;
            }
            // The remaining branches are tried in order: split layout visible, then extra layout
            // visible, then linkage split-screen ability, and finally the same scale playback that
            // onExtraClick uses.
            if (splitScreenLayout.getVisibility() == View.VISIBLE) {
                showTwoWindows();
            } else if (getViewVisibility(com.app.fxw.R.id.fl_extra_layout) == View.VISIBLE) {
                hidePipLayout();
                selectedWindow = 0;
                // The cover views are cleared only if extraHidden was set. In that case the flags
                // swap to coverHidden=true and extraHidden=false.
                if (extraHidden) {
                    coverLayout.setVisibility(View.GONE);
                    coverImage2.setVisibility(View.GONE);
                    coverHidden = true;
                    extraHidden = false;
                }
            } else if (FunSDK.GetDevAbility(channelViews[multiWinLayout.getSelectedId()].getDeviceId(),
                    "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0) {
                pipImage.setVisibility(View.GONE);
                bottomLayout3.setVisibility(View.VISIBLE);
            } else {
                coverLayout.setVisibility(View.GONE);
                coverImage2.setVisibility(View.GONE);
                setViewVisibility(com.app.fxw.R.id.view_cover, View.GONE);
                scaleController.play(channelNames[multiWinLayout.getSelectedId()],
                        scaleController.getChannel(), 1, -1);
                applyScaleMode();
            }
        }
    }

    public static ButtonCheck getBottomButton(MonitorActivity activity) {
        return activity.bottomButton;
    }

    public static boolean setCoverHidden(MonitorActivity activity, boolean hidden) {
        activity.coverHidden = hidden;
        return hidden;
    }

    private void releaseChannels(int mode) {
        AovTask[] aovTasks = players;
        // Wakes the first player only when it exists and already holds wakeUpCallBack; an empty or
        // null players array does nothing.
        if (aovTasks != null && aovTasks.length > 0 && aovTasks[0] != null && aovTasks[0].hasCallBack(wakeUpCallBack)) {
            players[0].wakeUp(this);
        }
    }

    public static ButtonCheck getAudioButton2(MonitorActivity activity) {
        return activity.audioButton2;
    }

    public static void doApplyScaleMode(MonitorActivity activity) {
        activity.applyScaleMode();
    }

    private void updateZoomLimit() {
        // Zoom limits are looked up by the product id of the selected device. The defaults are a
        // maximum of 3.0 and a precision of 6.
        String productId = AppUtils.getPid(this, channelNames[multiWinLayout.getSelectedId()]);
        float maxScale = PreferenceHelper.getInstance(this).getFloat("max_times_by_app_pid" + productId, 3.0F);
        int precision = PreferenceHelper.getInstance(this).getInt("max_times_app_show_pid" + productId, 6);
        // Worked example: progress 12 with getSmallSubCount 2 gives 6, then 6*3.0/6 gives a zoom
        // of 3.0. The float cast keeps the first division from truncating.
        channelViews[multiWinLayout.getSelectedId()].setZoom(
                (float) scaleSeekBar.getProgress() / scaleSeekBar.getSmallSubCount() * maxScale / precision);
    }

    public static TextView getModeText(MonitorActivity activity) {
        return activity.modeText;
    }

    public static void doScaleSecondaryView(MonitorActivity activity, float zoomScale) {
        activity.scaleSecondaryView(zoomScale);
    }

    private void setWindowRanks(int mode1, int mode2) {
        // The two arguments go to the windows crosswise: mode1 sets the rank of the right window
        // and mode2 sets the rank of the left.
        rightPlayer.setRank(mode1);
        leftPlayer.setRank(mode2);
    }

    public static void doRefreshBottomViews(MonitorActivity activity) {
        activity.refreshBottomViews();
    }

    public static View getCoverLayout(MonitorActivity activity) {
        return activity.coverLayout;
    }

    private void resetScaleState() {
        // Clears the flag before calling setPtzControlsVisible(false), so both the flag and the
        // controls end up in the hidden state.
        ptzControlsVisible = false;
        setPtzControlsVisible(false);
    }

    public static void doUpdatePtzControls(MonitorActivity activity) {
        activity.updatePtzControls();
    }

    public static ImageView getCoverImage(MonitorActivity activity) {
        return activity.coverImage2;
    }

    private void applyZoomLimit() {
        // Computes the zoom the same way as updateZoomLimit, from the seek bar position and the
        // limits stored per product id.
        String productId = AppUtils.getPid(this, channelNames[multiWinLayout.getSelectedId()]);
        float maxScale = PreferenceHelper.getInstance(this).getFloat("max_times_by_app_pid" + productId, 3.0F);
        int precision = PreferenceHelper.getInstance(this).getInt("max_times_app_show_pid" + productId, 6);
        channelViews[multiWinLayout.getSelectedId()].setZoom(
                (float) scaleSeekBar.getProgress() / scaleSeekBar.getSmallSubCount() * maxScale / precision);
    }

    public static boolean isFullScreen(MonitorActivity activity) {
        return activity.fullScreen;
    }

    public static ArcProgressBar getArcProgressBar(MonitorActivity activity) {
        return activity.arcProgressBar;
    }

    private void refreshLeftWindow() {
        // Toggles item 0 of the left player view to GONE and straight back to VISIBLE, so it ends
        // visible; nothing happens if there is no left player.
        PlayerBase player = this.leftPlayer;
        if (player != null) {
            player.getPlayerView().getItem(0).setVisibility(View.GONE);
            this.leftPlayer.getPlayerView().getItem(0).setVisibility(View.VISIBLE);
        }
    }

    public static boolean setFullScreen(MonitorActivity activity, boolean fullScreen) {
        activity.fullScreen = fullScreen;
        return fullScreen;
    }

    public static boolean doCheckDevAbility(MonitorActivity activity, String devId, int ability) {
        return activity.checkDevAbility(devId, ability);
    }

    private void refreshRightWindow() {
        // Does the same GONE-then-VISIBLE toggle as refreshLeftWindow, applied to the right
        // player.
        PlayerBase player = this.rightPlayer;
        if (player != null) {
            player.getPlayerView().getItem(0).setVisibility(View.GONE);
            this.rightPlayer.getPlayerView().getItem(0).setVisibility(View.VISIBLE);
        }
    }

    public static int getFishEyeMode(MonitorActivity activity) {
        return activity.fishEyeMode;
    }

    public static SwitchFishEyeView getSwitchFishEyeView(MonitorActivity activity) {
        return activity.switchFishEyeView;
    }

    private void refreshThirdWindow() {
        // Does the same GONE-then-VISIBLE toggle, applied to the third window.
        PlayerBase player = this.thirdWindow;
        if (player != null) {
            player.getPlayerView().getItem(0).setVisibility(View.GONE);
            this.thirdWindow.getPlayerView().getItem(0).setVisibility(View.VISIBLE);
        }
    }

    public static int setFishEyeMode(MonitorActivity activity, int mode) {
        activity.fishEyeMode = mode;
        return mode;
    }

    public static boolean checkSplitScreenShown(MonitorActivity activity) {
        return activity.isSplitScreenShown();
    }

    private void resetLeftWindow() {
        PlayerBase player = this.leftPlayer;
        if (player != null) {
            player.getPlayerView().getItem(0).setVisibility(View.GONE);
            this.leftPlayer.getPlayerView().getItem(0).setVisibility(View.VISIBLE);
        }
    }

    public static int setCurrentMode2(MonitorActivity activity, int mode) {
        activity.currentMode2 = mode;
        return mode;
    }

    public static ImageView getArrowImage(MonitorActivity activity) {
        return activity.arrowImage;
    }

    public static void searchDevice(String devId, Emitter emitter) throws Exception {
        // Emits the result of FunSDK.DevIsSearched for the device, passing the bytes of a new
        // SDK_CONFIG_NET_COMMON_V2, and then completes the emitter. Any exception goes to the
        // caller.
        emitter.onNext(FunSDK.DevIsSearched(devId, ByteConverter.structToBytes(new SDK_CONFIG_NET_COMMON_V2())));
        emitter.onComplete();
    }

    public static void doUpdateSplitLayout(MonitorActivity activity) {
        activity.updateSplitLayout();
    }

    private void handleSearchResult(String devId, int channel, RealPlayPresenter player, Integer type) throws Exception {
        FunSDK.Log("获取局域网搜索结果");
        // Reads the stored stream-change value; getLastTimeChange reads one preference key
        // whatever arguments it is given, and defaults to 1.
        int lastChange = getLastTimeChange(devId, channel, player.getChannelState());
        boolean isNeed = StringUtils.contrast(channelNames[multiWinLayout.getSelectedId()], devId);
        // The main stream (type 0) is chosen only in single-window mode when the stored value is
        // 0; every other case uses stream type 1. The buttons show the opposite value (1 or 0) and
        // are updated only when the result is for the selected device.
        if (multiWinLayout.isSingleWindowMode() && lastChange == 0) {
            if (isNeed) {
                streamTypeButton.setBtnValue(1);
                streamTypeButton2.setBtnValue(1);
            }
            player.setStreamType(0);
        } else {
            if (isNeed) {
                streamTypeButton.setBtnValue(0);
                streamTypeButton2.setBtnValue(0);
            }
            player.setStreamType(1);
        }
    }

    public static void doResetSplitLayout(MonitorActivity activity) {
        activity.resetSplitLayout();
    }

    public static ButtonCheck getFavoriteButton(MonitorActivity activity) {
        return activity.btnFavorite;
    }

    private void applyPtzZoom(float numerator, float denominator, int divisor) {
        // The selected window's zoom is set to numerator*denominator/divisor. For example, (2,
        // 3.0, 6) gives 1.0. A divisor of 0 makes the float result infinite or NaN.
        channelViews[multiWinLayout.getSelectedId()].setZoom(numerator * denominator / divisor);
    }

    public static RealPlayPresenter getLeftPlayer(MonitorActivity activity) {
        return activity.leftPlayer;
    }

    public static LinearLayout getBottomControlLayout(MonitorActivity activity) {
        return activity.bottomControlLayout;
    }

    public static BatteryView getBatteryView(MonitorActivity activity) {
        return activity.batteryView;
    }

    public static LottieAnimationView getGuideClickAnim(MonitorActivity activity) {
        return activity.guideClickAnim;
    }

    public static RealPlayPresenter getRightPlayer(MonitorActivity activity) {
        return activity.rightPlayer;
    }

    public static int setCurrentChannel(MonitorActivity activity, int channel) {
        activity.currentChannel = channel;
        return channel;
    }

    public static AnimationHelper getAnimationHelper(MonitorActivity activity) {
        return activity.seekBarController;
    }

    public static CallBack getStatusCallBack(MonitorActivity activity) {
        return activity.statusCallBack;
    }

    private void resetWindowRanks(int mode1, int mode2) {
        rightPlayer.setRank(mode1);
        leftPlayer.setRank(mode2);
    }

    public static LinearLayout getExtraLayout(MonitorActivity activity) {
        return activity.extraLayout;
    }

    public static void doUpdateSplitState(MonitorActivity activity) {
        activity.updateSplitState();
    }

    private void attachToTracker() {
        // Registers with ActivityTracker only while the activity is neither finishing nor
        // destroyed; attachToTrackerIfActive checks only isFinishing.
        if (!isFinishing() && !isDestroyed()) {
            ActivityTracker.getInstance().attach(this);
        }
    }

    public static CheckBox getAudioCheck(MonitorActivity activity) {
        return activity.audioCheck;
    }

    // Fits a 16:9 area into the given width and height
    public static int[] computeAspectSize(int width, int height) {
        // Example: 1920x1200 gives a fitHeight of 1080, which fits, so the result is {1920,1080}.
        // For 1920x900, 1080 is larger than 900, so the width becomes round(900*16/9)=1600 and the
        // result is {1600,900}.
        double fitHeight = width * 9.0 / 16.0;
        double maxHeight = height;
        if (fitHeight <= maxHeight) {
            height = (int) Math.round(fitHeight);
        } else {
            width = (int) Math.round(maxHeight * 16.0 / 9.0);
        }
        return new int[]{width, height};
    }

    private void reattachToTracker() {
        if (!isFinishing() && !isDestroyed()) {
            ActivityTracker.getInstance().attach(this);
        }
    }

    public static ButtonCheck getRightToolsButton(MonitorActivity activity) {
        return activity.btnRightTools;
    }

    private void attachToTrackerIfActive() {
        if (!isFinishing()) {
            ActivityTracker.getInstance().attach(this);
        }
    }

    public static RealPlayPresenter[] getChannelViews(MonitorActivity activity) {
        return activity.channelViews;
    }

    public static boolean checkPtzSupported(MonitorActivity activity, String devId) {
        return activity.isPtzSupported(devId);
    }

    private void resetControls(View view) {
        // Unchecks mute, resets the alarm-hold button, turns off the intelligent alarm, stops
        // alarmHelper and clears everything pending on delayHandler.
        muteCheck.setChecked(false);
        btnAlarmHold.setBtnValue(0);
        sendIntelAlarmCtrl(false);
        alarmHelper.stop();
        delayHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void controlFollowPtz(int windowId, boolean isTalking) {
        // Forwards the window id and talk state to the selected window, whichever window id is
        // passed in.
        channelViews[multiWinLayout.getSelectedId()].updateWndState(windowId, isTalking);
    }

    // Cycles through the split window layouts of the selected device
    public void changeFakeSplitType() {
        // With fake three-screen support the layout cycles 20→22→0→20, and any other value,
        // including the initial 21, goes to 20. With three-screen support it goes 20→22, 21 or
        // 212→20, and 22→20 when the device has the PTZ ability or →21 when it does not; any other
        // value is left unchanged.
        if (isThreeScreenSupportedFor(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
            if (splitMode == 20) {
                splitMode = 22;
            } else if (splitMode == 22) {
                splitMode = 0;
            } else {
                splitMode = 20;
            }
            LogUtils.d("fakeThreeScreen", "changeFakeSplitWndType dealWithFakeSplitWndType");
            dealWithFakeSplitWndType();
        } else if (isThreeScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
            if (splitMode == 20) {
                splitMode = 22;
            } else if (splitMode == 21 || splitMode == 212) {
                splitMode = 20;
            } else if (splitMode == 22) {
                if (FunSDK.GetDevAbility(channelViews[multiWinLayout.getSelectedId()].getDeviceId(), "OtherFunction/GetPtzAbility") > 0) {
                    splitMode = 20;
                } else {
                    splitMode = 21;
                }
            }
            LogUtils.d("fakeThreeScreen", "changeFakeSplitWndType dealWithThreeScreenSplitWndType");
            dealWithThreeScreenSplitWndType();
        }
    }

    public Animation createBlinkAnimation(View view) {
        // Fades alpha from 1.0 to 0.5 over 300 ms. The view is made visible when the animation
        // starts and GONE when it ends.
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.5F);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(300L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animation anim) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
        return animation;
    }

    public final void stopOtherChannels(int keepIndex) {
        // Stops every window except the one at keepIndex; an index outside the array stops them
        // all.
        for (int i = 0; i < channelViews.length; i++) {
            if (keepIndex != i) {
                channelViews[i].stopPlayback();
            }
        }
    }

    @Override
    public void dismissLoading() {
        LoadingDialog.getInstance(this).dismiss();
    }

    public final boolean showFakeBulletPlaybackView() {
        FunSDK.Log("showFakeBulletPlaybackView mSplitWndType:" + splitMode);
        // If three-screen checks pass but the device supports neither variant, the method returns
        // false without trying the multi-channel branch.
        if (isThreeScreenSupported2() && isLayoutAvailable()) {
            if (isThreeScreenSupportedFor(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                LogUtils.d("fakeThreeScreen", "changeFakeSplitWndType dealWithFakeSplitWndType");
                splitMode = 20;
                // Each branch that succeeds sets splitMode to 20, calls splitScreenButton.setBtnValue(0)
                // and returns true; false means no split layout was applied.
                splitScreenButton.setBtnValue(0);
                dealWithFakeSplitWndType();
                return true;
            }
            if (isThreeScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                LogUtils.d("fakeThreeScreen", "changeFakeSplitWndType dealWithThreeScreenSplitWndType");
                splitMode = 20;
                splitScreenButton.setBtnValue(0);
                dealWithThreeScreenSplitWndType();
                return true;
            }
        } else if (isMultiChnSplitSupported() && hasPortraitWindows()) {
            splitMode = 20;
            splitScreenButton.setBtnValue(0);
            updateSplitLayout();
            // Reads the offsets onPtzLocate last stored for the left player's device, with 966 as
            // the default, and applies them to both locate views before informing the bottom
            // fragment of the split type.
            float xOffset = PreferenceHelper.getInstance(this).getInt("ptz_locate_x" + leftPlayer.getDeviceId(), 966);
            float yOffset = PreferenceHelper.getInstance(this).getInt("ptz_locate_y" + leftPlayer.getDeviceId(), 966);
            leftPtzLocateView.setPtzLocate(xOffset, yOffset);
            bottomPtzLocateView.setPtzLocate(xOffset, yOffset);
            bottomFragment.setSplitWndType(splitMode);
            return true;
        }
        return false;
    }

    public final int getLastTimeChange(String devId, int channel, int streamType) {
        // The device id, channel and stream-type arguments are not part of the key, so every
        // device shares one stored value, which defaults to 1.
        return PreferenceHelper.getInstance(this).getInt("last_time_change_stream", 1);
    }

    /*
     * Runs a live-monitoring screen that shows one main preview plus optional left and right side
     * presenters. playAll takes the channel order from the device's split-window configuration,
     * assigns channels, starts playback and attaches a light panel to each presenter based on stored
     * preferences. restoreNormalLayout leaves full screen: it rebuilds the set of views the seek-bar
     * controller manages, resizes the preview and resets the controls. switchSplitMode and
     * enterPtzLocate change the shared splitMode field and re-apply the split layout.
     * resetToSingleWindow tears down the extra AovTask players and returns to one window. Most methods
     * index channelViews with multiWinLayout.getSelectedId(), so that array must cover the selected
     * id.
     */

    /**
     * Starts playback for the split presenters and every channel view. Only when a split-window
     * configuration exists are channels mapped from its order and last-frame images set. After
     * that it attaches light panels, starts the seek-bar controller, enables orientation tracking
     * and refreshes the scale controls.
     */
    public final void playAll() {
        MultiChnSplitWindows.SplitWindows splitWindowConfig = getDevScaleAbilityWindows();
        if (splitWindowConfig != null) {

            RealPlayPresenter previewWindow = channelViews[0];
            int StreamType = previewWindow.getStreamType();
            // The stream type chosen here is applied to the left presenter, and to the right
            // presenter when three channels exist.
            if (supports == null) {
                StreamType = getLastTimeChange(previewWindow.getDeviceId(), previewWindow.getPlayType(),
                        previewWindow.getChannelState());
            }
            // All three presenters are marked prepared before any channel is assigned or playback
            // started.
            previewWindow.setPrepared(true);
            leftPlayer.setPrepared(true);
            rightPlayer.setPrepared(true);

            channelOrder = splitWindowConfig.getChannelOrder();

            leftPlayer.setStreamType(0, StreamType);
            // Three or more channels: entries 0 and 1 go to the secondary left and right
            // presenters, and entry 2 goes to the main window, which becomes primary. For example,
            // the order {3, 1, 0} plays channel 3 left, channel 1 right and channel 0 in the main
            // window.
            if (channelOrder.length > 2) {
                leftPlayer.setChannel(channelOrder[0]);
                rightPlayer.setChannel(channelOrder[1]);

                leftPlayer.setPrimary(false);
                rightPlayer.setPrimary(false);

                rightPlayer.setStreamType(0, StreamType);
                rightPlayer.startPlay();

                channelViews[0].setChannel(channelOrder[2]);
                channelViews[0].setPrimary(true);
            } else if (channelOrder.length == 2) {
                leftPlayer.setChannel(channelOrder[0]);
                channelViews[0].setChannel(channelOrder[1]);

                leftPlayer.setPrimary(false);
            }
            leftPlayer.startPlay();
            LogUtils.printError("dbg555", "playAll setLastFramePath");
            // Last-frame paths are set for all three presenters, including the right one in the
            // two-channel case.
            setLastFramePath(previewWindow, previewWindow.getChannelState());
            setLastFramePath(leftPlayer, leftPlayer.getChannelState());
            setLastFramePath(rightPlayer, rightPlayer.getChannelState());
            updateSplitLayout();
        }
        // Runs whether or not a split configuration was found.
        startChannelPlayback(-1);
        rotationObserver.register();

        // Attach the light controller that matches each device's light ability
        for (RealPlayPresenter view : channelViews) {
            // Only presenters without a light controller get one. With the white-light flag set,
            // the first matching capability flag decides the panel type. A missing key reads as 0,
            // so a device with only the white-light flag gets a BaseConfigPanel.
            if (view.getLightController() == null) {
                if (PreferenceHelper.getInstance(getApplication()).getInt(view.getDeviceId() + "_WhiteLight", 0) == 1) {

                    if (PreferenceHelper.getInstance(getApplication()).getInt(view.getDeviceId() + "SupportDoubleLightBoxCamera", 0) == 1) {
                        view.setLightController(new DoubleLightBoxCameraPanel(this, view.getDeviceId()));
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(view.getDeviceId() + "_support_double_light", 0) == 1) {
                        view.setLightController(new AbilityConfigPanel(this, view.getDeviceId()));
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(view.getDeviceId() + "support_music_light", 0) == 1) {
                        view.setLightController(new MusicLightPanel(this, view.getDeviceId()));
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(view.getDeviceId() + "SupportBoxCameraBulb", 0) == 1) {
                        view.setLightController(new BoxCameraBulbPanel(this, view.getDeviceId()));
                    } else {
                        view.setLightController(new BaseConfigPanel(this, view.getDeviceId()));
                    }
                    // Re-selects the current window after a panel is attached.
                    selectChannel(multiWinLayout.getSelectedId());
                } else if (PreferenceHelper.getInstance(getApplication()).getInt(view.getDeviceId() + "_LedAbility", 0) == 1) {
                    refreshChannelView(view);
                }
            }
        }
        seekBarController.show();
        talkButton.setBtnValue(0);
        audioButton2.setBtnValue(0);
        orientationHelper2.setEnabled(this, true);
        // Turns scale mode off for the selected window.
        channelViews[multiWinLayout.getSelectedId()].setScaleMode(false);

        loadDevScaleAbility();
        refreshScaleControls();
    }

    public void stopPanorama() {
        panoramaView.stop();
    }

    /**
     * Returns true after switching to split type 22 and checking the PTZ button. It returns false
     * with no state change otherwise. When both three-screen checks pass but neither
     * device-specific check does, the multi-channel branch is not tried, so the result is false.
     */
    public final boolean enterPtzLocate() {

        if (isThreeScreenSupported2() && isLayoutAvailable()) {
            // A device that passes isThreeScreenSupportedFor goes through
            // dealWithFakeSplitWndType. One that passes isThreeScreenSupported instead goes
            // through applySplitWindowType.
            if (isThreeScreenSupportedFor(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                splitMode = 22;
                ptzButton.setBtnValue(1);
                dealWithFakeSplitWndType();
                return true;
            }
            if (isThreeScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                splitMode = 22;
                ptzButton.setBtnValue(1);
                applySplitWindowType();
                return true;
            }
        } else if (isMultiChnSplitSupported() && hasPortraitWindows()) {
            splitMode = 22;
            ptzButton.setBtnValue(1);
            updateSplitLayout();

            // Locate coordinates are stored per device as ints with a default of 966, widened to
            // float, and given to both locate views so they match.
            float coe_x = PreferenceHelper.getInstance(this).getInt("ptz_locate_x" + leftPlayer.getDeviceId(), 966);
            float coe_y = PreferenceHelper.getInstance(this).getInt("ptz_locate_y" + leftPlayer.getDeviceId(), 966);
            leftPtzLocateView.setPtzLocate(coe_x, coe_y);
            bottomPtzLocateView.setPtzLocate(coe_x, coe_y);

            bottomFragment.updateSplitType(splitMode);
            return true;
        }

        return false;
    }

    /**
     * Returns the first entry whose isDevScale is true. Returns null when the list is null, empty
     * or has no such entry.
     */
    public final DevScaleAbility getDevScaleAbility() {
        if (devScaleAbilities != null) {
            for (int i = 0; i < devScaleAbilities.size(); i++) {
                if (devScaleAbilities.get(i).isDevScale()) {
                    return devScaleAbilities.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Switches from full screen back to the normal layout. It restores visibility, window flags,
     * preview size, button states and split state, and ends any two-way talk that is active.
     */
    public final void restoreNormalLayout() {
        fullScreen = false;
        // Pins the fish-eye switch to the bottom-start corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        switchFishEyeView.setLayoutParams(params);
        // The controller's managed views are rebuilt from scratch. The vertical scale bar is added
        // only for four-screen devices.
        seekBarController.hide(); // the full-screen title and bars go with their pending auto-hide
        seekBarController.setAutoHide(false); // the normal title and bars stay until a tap hides them
        seekBarController.clear();
        seekBarController.addView(bottomControlLayout);
        seekBarController.addView(batteryLayout);
        seekBarController.addView(topTitleBar);
        seekBarController.addView(findViewById(com.app.fxw.R.id.ll_function));
        seekBarController.addView(findViewById(com.app.fxw.R.id.rl_wnd_bottom_layout));
        if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
            seekBarController.addView(verticalScaleSeekBar);
        }
        findViewById(com.app.fxw.R.id.ll_function).setVisibility(View.VISIBLE);
        findViewById(com.app.fxw.R.id.rl_wnd_bottom_layout).setVisibility(View.VISIBLE);
        topTitleBar.setVisibility(View.VISIBLE);
        secondTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        // Function buttons are looked up by the selected channel's name. The map may have no entry
        // for it, which passes null.
        updateFunctionButtons(systemFunctions.get(channelNames[multiWinLayout.getSelectedId()]));
        talkButton2.setBtnValue(btnAudio.getBtnValue());
        talkButton.setBtnValue(audioButton2.getBtnValue());
        if (ptzView.getVisibility() == View.VISIBLE) {
            ptzView.setVisibility(View.GONE);
        }
        if (overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(View.GONE);
        }
        if (extraLayout.getVisibility() == View.VISIBLE) {
            extraLayout.setVisibility(View.GONE);
            if (extraLayout.getChildCount() > 0)
                extraLayout.removeAllViews();

            muteCheck.setChecked(false);

            btnFavorite.setBtnValue(0);
        }

        lightButton.setBtnValue(0);
        lightButton2.setBtnValue(0);
        talkButton2.setBtnValue(btnAudio.getBtnValue());
        talkButton.setBtnValue(audioButton2.getBtnValue());
        // With the bottom split layout visible, the preview size comes from refreshMonitorLayout
        // or updateSplitLayout instead of the else branch below.
        if (bottomLayout2.getVisibility() == View.VISIBLE) {
            currentChannel = -1;

            if (channelViews[multiWinLayout.getSelectedId()].isMultiChannelSplit()) {
                if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                    screenWidth = AppUtils.getScreenWidth(this);
                    previewLayoutParams.height = (int) (screenWidth / aspectRatio);
                }
                refreshMonitorLayout();
            } else {
                updateSplitLayout();
            }

        } else {
            if (extraLayout2.getVisibility() == View.VISIBLE) {
                // With the second extra layout visible, the height is two 16:9 rows of
                // screenWidth. The cast happens before doubling: 1080 gives (int) 607.5 = 607, so
                // the height is 1214.
                previewLayoutParams.height = (int) (screenWidth / 1.7777778F) * 2;
            } else {
                previewLayoutParams.height = (int) (screenWidth / aspectRatio);
            }
            previewLayoutParams.width = screenWidth;
        }

        // Clears FLAG_FULLSCREEN through the window attributes, then clears FLAG_LAYOUT_NO_LIMITS,
        // so the layout is again bounded by the system bars.
        WindowManager.LayoutParams params1 = getWindow().getAttributes();
        params1.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setAttributes(params1);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        updateLayoutOrientation();
        refreshLayout();
        updatePtzLocateVisibility();

        setSplitState(false);

        // The adapt button is shown only for a plain single-channel view, meaning no main
        // fish-eye, no fish-eye for the selected channel and no multi-channel split.
        if (!isMainFishEye() && !isFishEyeEnabled(channelViews[multiWinLayout.getSelectedId()].getDeviceId(), channelViews[multiWinLayout.getSelectedId()].getChannelState())
                && !DeviceModelUtils.supportsMultiChnSplit(this, channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
            if (!channelViews[multiWinLayout.getSelectedId()].isMultiChannelSplit()) {
                adaptButton.setVisibility(View.VISIBLE);
            }
        }

        // When the stored g-sensor switch is 1, the g-sensor is applied to every channel view, not
        // only the selected one.
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (RealPlayPresenter view : channelViews) {
                view.applyGSensor();
            }
        }
        if (alertDialog != null)
            alertDialog.dismiss();

        // The PiP preference key joins the device id and channel. When the PiP scale is NaN, only
        // the PiP image is shown: the progress bar and PiP state stay unchanged.
        if (PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + channelViews[multiWinLayout.getSelectedId()].getDeviceId()
                + channelViews[multiWinLayout.getSelectedId()].getChannelState(), false)) {
            pipImage.setVisibility(View.VISIBLE);
            if (!Float.isNaN(channelViews[multiWinLayout.getSelectedId()].getPipScale())) {
                arcProgressBar.setVisibility(View.VISIBLE);
                setViewVisibility(com.app.fxw.R.id.iv_close_pip, View.GONE);
                channelViews[multiWinLayout.getSelectedId()].setPipState(0);
            }
        }

        updateExtraLayoutSize();
        bottomFragment.onNormalScreen();

        // Talk is closed if either the selected window or the bottom fragment reports talking.
        if (channelViews[multiWinLayout.getSelectedId()].isTalking() || bottomFragment.isTalkButtonValueOn()) {
            closeTwoWayTalk();
        }
        if (extraLayout2.getVisibility() != View.VISIBLE)
            setViewVisibility(com.app.fxw.R.id.ll_split_fun, View.VISIBLE);
        boolean isScaleSupportApp = isScaleBySupportApp(channelNames[multiWinLayout.getSelectedId()]);
        // In the normal layout the horizontal scale bar replaces the vertical one.
        if (verticalScaleSeekBar.getVisibility() == View.VISIBLE || isScaleSupportApp || isScaleSupported()) {
            scaleSeekBar.setVisibility(View.VISIBLE);
            verticalScaleSeekBar.setVisibility(View.GONE);
            if (isScaleSupportApp) {
                if (!isScaleSupported() && !isDevScaleAbility(channelNames[multiWinLayout.getSelectedId()])) {
                    // Posted to the main looper to run 150 ms later, after this method has
                    // returned.
                    new Handler(Looper.getMainLooper()).postDelayed(this::applyZoomLimit, 150);
                }
            }
        }
        updateToolButtons();
        if (guideClickLayout.getVisibility() == View.VISIBLE) {
            guideClickLayout.setVisibility(View.GONE);
        }

        if (guideSlideLayout.getVisibility() == View.VISIBLE) {
            guideSlideLayout.setVisibility(View.GONE);
        }

        Arrays.fill(flag, false);

        // Four-screen devices get their split type re-applied last, after the layout updates
        // above.
        if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
            applySplitWindowType();
        }
    }

    // Cycles the split view type through the ones the device's split windows support
    public void switchSplitMode() {
        // Does nothing when no split configuration or portrait windows exist.
        if (splitWindows == null || splitWindows.getPortrait() == null) {
            return;
        }
        // The order is 20 to 22 to 21 to 20, skipping types the configuration lacks. For example,
        // from 21 with only 22 available it goes to 22. If neither alternative exists, the method
        // returns without changes.
        if (splitMode == 20) {
            if (hasSplitWindow(22)) {
                splitMode = 22;
            } else if (hasSplitWindow(21)) {
                splitMode = 21;
            } else {
                return;
            }
        } else if (splitMode == 21 || splitMode == 212) {
            if (hasSplitWindow(20)) {
                splitMode = 20;
            } else if (hasSplitWindow(22)) {
                splitMode = 22;
            } else {
                return;
            }
        } else if (splitMode == 22) {
            if (hasSplitWindow(21)) {
                splitMode = 21;
            } else if (hasSplitWindow(20)) {
                splitMode = 20;
            } else {
                return;
            }
        }
        // A splitMode outside 20, 21, 212 and 22 is left unchanged, but the layout is still
        // refreshed and the value saved.
        updateSplitLayout();

        float coe_x = PreferenceHelper.getInstance(this).getInt("ptz_locate_x" + leftPlayer.getDeviceId(), 966);
        float coe_y = PreferenceHelper.getInstance(this).getInt("ptz_locate_y" + leftPlayer.getDeviceId(), 966);
        leftPtzLocateView.setPtzLocate(coe_x, coe_y);
        bottomPtzLocateView.setPtzLocate(coe_x, coe_y);

        bottomFragment.updateSplitType(splitMode);
        setFishEyeIcon(splitMode);
        // Saved per device, so the chosen type is kept for that device.
        PreferenceHelper.getInstance(this).putInt("last_fake_multi_chn_split_wnd_type" + getDevId(), splitMode);
    }

    /**
     * Returns null when the array is missing or the index is at or past its end.
     */
    public final RealPlayPresenter getChannelWindow(int channelIndex) {
        if (channelViews == null || channelViews.length <= channelIndex) {
            return null;
        }
        return channelViews[channelIndex];
    }

    /**
     * Removes the fish-eye switch, ends the AovTask players, clears extra windows and returns to a
     * single window showing the first device.
     */
    public final void resetToSingleWindow() {
        playerFrame.removeView(switchFishEyeView);
        if (players != null) {
            for (int i = 0; i < players.length; i++) {
                AovTask player = players[i];
                if (player != null) {
                    // The first device's task is only stopped, the others are released
                    if (channelNames[0].equals(player.getDevId())) {
                        player.stop();
                    } else {
                        player.release();
                    }
                    // Nulling the slot means a later call skips it.
                    players[i] = null;
                }
            }
        }
        clearExtraWindows();
        if (hintVisible) {
            bitrateText.setVisibility(View.VISIBLE);
        }
        // Because the count is set to 1 here, the loop below always enables gestures.
        splitMode2 = 1;
        seekBarController.setEnabled(true);
        seekBarController.show();
        multiWinLayout.setViewCount(splitMode2);
        switchToWindow(0);
        for (PlayerBase view : channelViews) {
            if (splitMode2 == 4) {
                view.setGestureEnabled(false);
            } else {
                view.setGestureEnabled(true);
            }
        }
        refreshWindowViews();
        // Both audio buttons are reset to value 1.
        talkButton2.setBtnValue(1);
        btnAudio.setBtnValue(1);
        // The layout refresh depends on whether full screen is active.
        if (fullScreen) {
            refreshFullScreenLayout();
        } else {
            updateWindowLayout(multiWinLayout.getSelectedId());
        }
        updateChannelTitle();
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            // The bottom fragment may be absent, so it is null-checked before the first device id
            // is passed to it.
            fragment.setDeviceId(channelNames[0]);
        }
    }

    /**
     * Applies only in single-window mode and when the layout is not locked. In full screen with
     * display mode 0, the sub window takes half the screen width at 16:9 on the right: a 1920
     * screen gives 960 by 540. Any other mode fills the whole screen. In the normal layout it
     * spans screenWidth at half the preview height, aligned to the bottom.
     */
    public final void adjustSubWindowLayout() {
        if (multiWinLayout.isSingleWindow() && !layoutLocked) {
            int displayMode = channelViews[multiWinLayout.getSelectedId()].getDisplayMode();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subWindowLayout.getLayoutParams();
            if (fullScreen) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                if (displayMode == 0) {
                    // Half the screen width at 16:9, aligned to the right
                    layoutParams.width = AppUtils.getScreenWidth(this) / 2;
                    layoutParams.height = layoutParams.width * 9 / 16;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    layoutParams.width = AppUtils.getScreenWidth(this);
                    layoutParams.height = AppUtils.getScreenHeight(this);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
            } else {
                layoutParams.width = screenWidth;
                layoutParams.height = previewHeight / 2;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            subWindowLayout.setLayoutParams(layoutParams);
        }
    }

    /*
     * Hosts the live-view screen for one or more camera channels and wires its controls to the players
     * and stored device settings. channelViews and channelNames are parallel arrays indexed by
     * multiWinLayout.getSelectedId(), and almost every action works on the selected entry. leftPlayer
     * and rightPlayer mirror the selected channel in the dual layout and are restarted or snapshotted
     * alongside it. loadDeviceProps asks a server for per-model properties and writes them into
     * PreferenceHelper keys, and other methods read keys of the same family back later. Flags such as
     * isAlarmPending and isBulletMode guard steps so that each runs once per change of state.
     */
        
    /**
     * Runs at most once per pending alarm: the flag is cleared before any binding, so a repeat
     * call does nothing until isAlarmPending is set again.
     */
    public final void rebindPlayView() {
        // Both conditions are needed; with splitMode 212 the pending flag is left set for a later
        // call.
        if (splitMode != 212 && isAlarmPending) {
            int leftStream, rightStream;
            leftStream = leftPlayer.getStreamTypeValue();
            rightStream = rightPlayer.getStreamTypeValue();
            // Both stream values are read before the flag is cleared, and the lambda below
            // captures these local copies rather than the players.
            isAlarmPending = false;
            FunSDK.MediaSetPlayView(rightStream, glSurfaceView, 0);
            // setWindowRanks runs 300 ms later on the main thread, after the right stream has been
            // bound to glSurfaceView at index 0.
            new Handler(Looper.getMainLooper()).postDelayed(() -> setWindowRanks(leftStream,rightStream),300L);
        }
                    }
    /**
     * Acts only when numberPickDialog.isAdded() is false: it then calls show with getSupportFragmentManager() and the
     * "mNumberPickDialog" tag and passes on the start time, end time and request flag; otherwise
     * the values are dropped.
     */
    @Override
    public void onTimeSet(int startTime, int endTime, boolean isReq) {
        if (!numberPickDialog.isAdded()) {
            numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            numberPickDialog.setTime(startTime, endTime, isReq);
        }
    }


    /**
     * Registers this activity once with DeviceOnlineChecker for the first channel name;
     * channelNames must already be filled.
     */
    public final void registerListeners() {
                

        // Once the device is loaded, nothing is registered, even if isBulletMode is still false.
        if (isDeviceLoaded) {
            return;
        }

        if (!isBulletMode) {
            // Removing before adding keeps at most one registration of this listener for
            // channelNames[0], even if the checker already held one.
            DeviceOnlineChecker.getInstance().removeListener(channelNames[0], this);
            DeviceOnlineChecker.getInstance().addListener(channelNames[0], this);
            isBulletMode = true;
        }

        
    }

    /**
     * Runs only when the zoom controller has at least one scale level and the current lens is not
     * a fisheye; otherwise the layout is left as it is.
     */
    public final void hidePipLayout() {
        if (scaleController.getScaleLevelCount() > 0 && !isCurrentFishEyeLens()) {
            if (isDevScaleAbility(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                // With scaleAbilities of [device, device, app], the loop leaves selectId at 1, the
                // last device-side level; with no device-side level it stays -1.
                if (scaleAbilities != null) {
                    // index of the last scale level supported by the device itself
                    int selectId = -1;
                    for (int i = 0; i < scaleAbilities.size(); i++) {
                        if (scaleAbilities.get(i).isDevScale()) {
                            selectId = i;
                        }
                    }
                    // The seek bar's progress, the chosen index, 1 and the number of levels go to
                    // the selected player; the device branch below passes -1 in place of an index.
                    scaleController.updateScaleForPlayer(channelViews[multiWinLayout.getSelectedId()], 0,scaleSeekBar.getProgress(), selectId, 1, scaleAbilities.size());
                }
            } else {
                scaleController.updateScaleForDevice(channelNames[multiWinLayout.getSelectedId()],0, scaleSeekBar.getProgress(), -1, 1);
            }
            // After the scale is handed over, the helper is released and the extra layout, cover,
            // spinner and bottomLayout3 are hidden, while the talk, audio and picture-in-picture
            // controls come back.
            deviceHelper.release();
            setViewVisibility(R.id.fl_extra_layout, View.GONE);
            setViewVisibility(R.id.view_cover, View.GONE);
            extraSpinner.setVisibility(View.GONE);
            talkButton2.setVisibility(View.VISIBLE);
            btnAudio.setVisibility(View.VISIBLE);
            pipImage.setVisibility(View.VISIBLE);
            pipImage.setImageResource(R.drawable.ic_show_pip);
            bottomLayout3.setVisibility(View.GONE);
            extraLayoutVisible = false;
            btnMultiMode.setBtnValue(0);
        }
    }

    /**
     * Shows the PTZ controls and schedules resetScaleState 5000 ms later; cancelPendingRunnable is
     * called first, so each call starts from whatever that method leaves pending.
     */
    public final void showPtzControls() {
        setPtzControlsVisible(true);
        cancelPendingRunnable();
        // The lambda is built only once, so every later call posts the same runnable object.
        if (resetScaleRunnable == null) {
            resetScaleRunnable = () -> resetScaleState();
        }
        resetHandler.postDelayed(resetScaleRunnable, 5000L);
    }

    /**
     * Fetches the model's property list for the current device's pid and caches each known
     * property in preferences; without a pid no request is made.
     */
    public final void loadDeviceProps() {
        String pid = AppUtils.getPid(this, getDevId());
        if (AppUtils.isEmpty(pid)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("page", 1);
        // Page 1 with a limit of 999 asks for the whole list in one response, so the loop below
        // sees every property at once.
        map.put("limit", 999);
        map.put("styleKey", "iCSee");
        String language = AppUtils.getLanguage();
        CloudApi cloudApi = IntegralMallClient.createService(CloudApi.class);
        try {
            // The request runs asynchronously; the outer catch handles only errors thrown while
            // the call is built or queued, not errors in the callback.
            cloudApi.postWithLanguage("https://devprops.example/deviceTypeProp/getDeviceTypePropListByPageForApp", language, map).enqueue(new retrofit2.Callback<BaseResponse>() {


                // Handles a reply: the body's data is serialized to JSON text and parsed again to
                // reach its inner "data" array; any exception aborts the loop and also skips the
                // reset pass at the end.
                @Override
                public void onResponse(retrofit2.Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                    try {
                        BaseResponse baseResponse = response.body();
                        String data = JSON.toJSONString(baseResponse.getData());
                        if (!StringUtils.isStringNULL(data)) {
                            JSONArray jsonArray = JSON.parseObject(data).getJSONArray("data");
                            // Each flag records whether its property appeared in this reply; the
                            // pass after the loop writes false for the properties that did not
                            // appear.
                            boolean aovStatus = false, onlineWakeStatus = false, frameStatus = false, deviceStatus = false, scaleStatus = false;
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                JSONObject propValue = jsonObject.getJSONObject("propValue");
                                String propCode = (String) jsonObject.get("propCode");
                                // Stored per device id and only when its value is non-empty; this
                                // key and the three-screen key have no reset in the final pass.
                                if (propCode.equals("captureBetter")) {
                                    String capterBatter = (String) propValue.get("usedValue");
                                    if (!AppUtils.isEmpty(capterBatter)) {
                                        PreferenceHelper.getInstance(MonitorActivity.this).putString("dev_support_capter_batter" + getDevId(), capterBatter);
                                        LogUtils.printError("devprops", capterBatter);
                                    }
                                } else if ("digitalZoom".equals(propCode)) {
                                    // The flag is set before parsing, so a bad value is caught
                                    // below and clears it again, and the final pass then
                                    // overwrites the true written first.
                                    scaleStatus = true;
                                    String digitalZoom = (String) propValue.get("usedValue");
                                    if (!AppUtils.isEmpty(digitalZoom)) {
                                        try {
                                            // "4+1" splits on the plus into 4.0 maximum times and
                                            // show 1; "4 1" gives the same through the space
                                            // split, and a single "4" stores false.
                                            if (digitalZoom.split("\\+").length == 2) {
                                                PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("support_scale_by_app_pid" + pid, true);
                                                float maxTimes = Float.parseFloat(digitalZoom.split("\\+")[0]);
                                                int show = Integer.parseInt(digitalZoom.split("\\+")[1]);
                                                PreferenceHelper.getInstance(MonitorActivity.this).putFloat("max_times_by_app_pid" + pid, maxTimes);
                                                PreferenceHelper.getInstance(MonitorActivity.this).putInt("max_times_app_show_pid" + pid, show);
                                            } else if (digitalZoom.split(" ").length == 2) {
                                                PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("support_scale_by_app_pid" + pid, true);
                                                float maxTimes = Float.parseFloat(digitalZoom.split(" ")[0]);
                                                int show = Integer.parseInt(digitalZoom.split(" ")[1]);
                                                PreferenceHelper.getInstance(MonitorActivity.this).putFloat("max_times_by_app_pid" + pid, maxTimes);
                                                PreferenceHelper.getInstance(MonitorActivity.this).putInt("max_times_app_show_pid" + pid, show);
                                            } else {
                                                PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("support_scale_by_app_pid" + pid, false);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Support was already stored as true before the parse
                                            // failed; clearing the flag lets the final pass turn
                                            // it off when the reply code is 200 or 2000.
                                            scaleStatus = false;
                                        }

                                    }
                                } else if ("threeScreen".equals(propCode)) {
                                    String screen = (String) propValue.get("usedValue");
                                    int value = 0;
                                    // A missing or non-numeric value leaves value at 0, so the
                                    // three-screen flag is stored as false.
                                    try {
                                        value = Integer.parseInt(screen);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Only an exact 3 enables three-screen; 2 or 4 store false.
                                    if (value == 3) {
                                        PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("support_three_screen" + getDevId(), true);
                                    } else {
                                        PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("support_three_screen" + getDevId(), false);
                                    }
                                    // Called for every threeScreen entry after its flag is stored,
                                    // whatever the value.
                                    triggerRefreshState(MonitorActivity.this);
                                } else if ("DeleteSound".equals(propCode)) {
                                    // The same value is stored under both the per-device key and
                                    // the per-pid key; 1 means true and any other integer means
                                    // false.
                                    try {
                                        int temp = (int) propValue.get("usedValue");
                                        deviceStatus = true;
                                        if (temp == 1) {
                                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("delete_sound" + getDevId(), true);
                                        } else {
                                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("delete_sound" + getDevId(), false);
                                        }
                                        if (temp == 1) {
                                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("delete_sound_pid" + pid, true);
                                        } else {
                                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("delete_sound_pid" + pid, false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("delete_sound" + getDevId(), false);
                                        PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("delete_sound_pid" + pid, false);
                                    }
                                } else if ("aovFunc".equals(propCode)) {
                                    // The entry's presence alone enables this; its value is never
                                    // read.
                                    PreferenceHelper.getInstance(getContext()).putBoolean(getDevId() + "aov_dev", true);
                                    aovStatus = true;
                                } else if ("autoWakeUp".equals(propCode)) {
                                    // A missing or non-integer value throws before
                                    // onlineWakeStatus is set, so the catch stores false and the
                                    // final pass writes false again.
                                    try {
                                        Integer temp = (Integer) propValue.get("usedValue");
                                        onlineWakeStatus = true;
                                        if (temp.intValue() == 1) {
                                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("idr_dev_auto_wakeup" + getDevId(), true);
                                        } else {
                                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("idr_dev_auto_wakeup" + getDevId(), false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("idr_dev_auto_wakeup" + getDevId(), false);
                                    }
                                } else if ("fourScreen".equals(propCode)) {
                                    PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("support_four_screen" + getDevId(), true);
                                    frameStatus = true;
                                }
                            }

                            // properties the server did not return are switched off
                            if (baseResponse.getCode() == 200 || baseResponse.getCode() == 2000) {
                                // The fallback runs only for reply codes 200 or 2000, so other
                                // codes keep the values already stored; for delete-sound only the
                                // per-pid key is cleared here.
                                if (!aovStatus) {
                                    PreferenceHelper.getInstance(getContext()).putBoolean(getDevId() + "aov_dev", false);
                                }
                                if (!onlineWakeStatus) {
                                    PreferenceHelper.getInstance(getContext()).putBoolean("idr_dev_auto_wakeup" + getDevId(), false);
                                }
                                if (!frameStatus) {
                                    PreferenceHelper.getInstance(getContext()).putBoolean("support_four_screen" + getDevId(), false);
                                }
                                if (!deviceStatus) {
                                    PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("delete_sound_pid" + pid, false);
                                }
                                if (!scaleStatus) {
                                    PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("support_scale_by_app_pid" + pid, false);
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Failure path: only the throwable's message is logged and no stored property
                // changes.
                @Override
                public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {
                    LogUtils.printError("devprops", "t-->" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts or stops two-way talk on the selected channel, depending on its isTalking state;
     * devices without two-way talk support are left untouched, and exceptions are only printed.
     */
    public final void toggleDualTalk() {
        try {
            // The support check is done per device id on every call.
            if (DeviceTypeUtils.isTalkMode(this, getDevId())) {
                // Starting sets both talk buttons and btnLinkage to 1, turns the player's talk
                // speaker on and the fragment's speaker off, and marks the player as talking.
                if (!channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                    Log.d(TAG, "双向对讲开启");
                    talkButton.setBtnValue(1);
                    audioButton2.setBtnValue(1);
                    channelViews[multiWinLayout.getSelectedId()].setTalkSpeaker(true);
                    bottomFragment.setSpeakerEnabled(false);
                    btnLinkage.setBtnValue(1);
                    bottomFragment.showTalkingState();
                    channelViews[multiWinLayout.getSelectedId()].setTalking(true);
                } else {
                    // When stopping, a player with sound on only unmutes talk, while one with
                    // sound off pauses talk; both paths then reset btnLinkage, the fragment's talk
                    // button and the talking flag.
                    if (channelViews[multiWinLayout.getSelectedId()].isSoundOn()) {
                        // 取消静音
                        channelViews[multiWinLayout.getSelectedId()].setTalkMute(false);
                    } else {
                        // 关闭对讲
                        channelViews[multiWinLayout.getSelectedId()].pauseTalk();
                    }
                    // A null token removes every pending callback and message on uiHandler, not
                    // only talk-related ones.
                    uiHandler.removeCallbacksAndMessages(null);
                    Log.d(TAG, "双向对讲关闭");
                    bottomFragment.stopTalk();
                    btnLinkage.setBtnValue(0);
                    channelViews[multiWinLayout.getSelectedId()].setTalking(false);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshots the selected channel and, in dual mode, the side players too; every snapshot gets
     * the same path.
     */
    @Override
    public void captureSnapshot() {
        if (StringUtils.isStringNULL(channelNames[multiWinLayout.getSelectedId()])) {
            return;
        }
        // Despite its name, devId holds the snapshot path built from the selected channel name,
        // and that path goes to every snapshot call below.
        String devId = MyApplication.getSnapshotDirFor(channelNames[multiWinLayout.getSelectedId()]);
        String saveImgPath = channelViews[multiWinLayout.getSelectedId()].snapshot(devId);
        // The side players are snapshotted only when the main snapshot returned a path.
        if (saveImgPath != null) {
            onSnapshotTaken();
            if (dualMode) {
                // Only the order changes: when windows are swapped the right player goes first. In
                // both orders a player is used only when its handle status is 0, and the right one
                // only in double-window mode.
                if (needsWindowSwap()) {
                    if (isDoubleWindowMode() && rightPlayer.getPlayHandleStatus() == 0) {
                        rightPlayer.snapshot(devId);
                    }
                    if (leftPlayer.getPlayHandleStatus() == 0) {
                        leftPlayer.snapshot(devId);
                    }
                } else {
                    if (leftPlayer.getPlayHandleStatus() == 0) {
                        leftPlayer.snapshot(devId);
                    }
                    if (isDoubleWindowMode() && rightPlayer.getPlayHandleStatus() == 0) {
                        rightPlayer.snapshot(devId);
                    }
                }
            }
        }
    }


    
        /**
         * Switches the selected channel between stream values 0 and 1, stores the choice and
         * brings the side players, talk, picture-in-picture controls and zoom in line; returns
         * false when nothing was switched.
         */
        public final boolean toggleStreamQuality() {
        if (StringUtils.isStringNULL(channelNames[multiWinLayout.getSelectedId()])) {
            return false;
        }

        // In multi-window mode a channel already on stream 1 cannot be switched; a toast is shown
        // and false returned.
        if (!multiWinLayout.isSingleWindowMode()) {
            if (channelViews[multiWinLayout.getSelectedId()].getLastChangeStream() == 1) {
                Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Stream 1 goes to 0, and any other value goes to 1; the new value is also saved as the
        // last chosen stream.
        if (channelViews[multiWinLayout.getSelectedId()].getLastChangeStream() == 1) {
            channelViews[multiWinLayout.getSelectedId()].restartAfterResize(false);
            channelViews[multiWinLayout.getSelectedId()].setStreamType(0);
                        PreferenceHelper.getInstance(this).putInt("last_time_change_stream", 0);
        } else {
            channelViews[multiWinLayout.getSelectedId()].restartAfterResize(false);
            channelViews[multiWinLayout.getSelectedId()].setStreamType(1);
                        PreferenceHelper.getInstance(this).putInt("last_time_change_stream", 1);
        }
        // While the player is scaling, both side players get display state 7 before
        // dealWithFakeSplitWndType runs.
        if (channelViews[multiWinLayout.getSelectedId()].isScaling()) {
            if (leftPlayer != null) {
                leftPlayer.setDisplayState(7);
            }
            if (rightPlayer != null) {
                rightPlayer.setDisplayState(7);
            }
            dealWithFakeSplitWndType();
        }

        // The side players are restarted only when bottomLayout2 is visible; each is stopped
        // first, the left one takes the new stream, and the right one takes it only in
        // double-window mode.
        if (dualMode) {
            if (bottomLayout2.getVisibility() == View.VISIBLE) {
                leftPlayer.stopPlayback();
                leftPlayer.setStreamType(channelViews[multiWinLayout.getSelectedId()].getLastChangeStream());
                rightPlayer.stopPlayback();
                if (isDoubleWindowMode()) {
                    rightPlayer.setStreamType(channelViews[multiWinLayout.getSelectedId()].getLastChangeStream());
                }
                // In full screen a pending alarm is carried over into isDoorLocked; outside full
                // screen it is simply dropped, and then the play views are swapped.
                if (fullScreen) {
                    if (isAlarmPending) {
                        isDoorLocked = true;
                        isAlarmPending = false;
                    }
                } else {
                    isAlarmPending = false;
                }
                swapPlayViews();
            }
        }
        // Talk is still on after the switch, so toggleDualTalk takes its stop branch and ends it.
        if (channelViews[multiWinLayout.getSelectedId()].isTalking()) {
            toggleDualTalk();
        }
        if (abilityFlags == null) {
            abilityFlags = new HashMap<>();
        }
        // Every player is recorded, not only the selected one; true means its last stream is 0.
        for (PlayerBase item : channelViews) {
            abilityFlags.put(item.getDeviceId(), item.getLastChangeStream() == 0);//子码流
        }

        // The controls are hidden only in single-window mode and only when the per-device,
        // per-channel picture-in-picture preference is false.
        if (pipImage.getVisibility() == View.VISIBLE || btnMultiMode.getVisibility() == View.VISIBLE) {
            if (!PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + channelViews[multiWinLayout.getSelectedId()].getDeviceId() + channelViews[multiWinLayout.getSelectedId()].getChannelState(), false)) {
                if (multiWinLayout.isSingleWindowMode()) {
                    pipImage.setVisibility(View.GONE);
                    btnMultiMode.setVisibility(View.GONE);
                }
            }
        }
        // With app-side scaling, a current scale of 2.5 becomes a zoom of 1.5; a scale of 1.0 or
        // less, or no app-side scaling, gives 0.
        if (PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("support_scale_by_app" + channelNames[multiWinLayout.getSelectedId()], false)) {
            if (channelViews[multiWinLayout.getSelectedId()].getCurVideoScale() > 1.0f) {
                channelViews[multiWinLayout.getSelectedId()].setZoomScale(channelViews[multiWinLayout.getSelectedId()].getCurVideoScale() - 1.0f);
            } else {
                channelViews[multiWinLayout.getSelectedId()].setZoomScale(0.0f);
            }
        } else {
            channelViews[multiWinLayout.getSelectedId()].setZoomScale(0.0f);
        }
        // The side players always return to zoom 0.
        if (leftPlayer != null) {
            leftPlayer.setZoomScale(0.0f);
        }
        if (rightPlayer != null) {
            rightPlayer.setZoomScale(0.0f);
        }
    
        
        return true;
    }


    /**
     * Fetches user info and passes its user id to setLastDeviceId; a null result is ignored.
     */
    public final void loadUserId() {
        TransferHelper transferVideoDecoder = TransferHelper.getInstance(this);
        // The callback is set before requestUserInfo is called, so it is in place whenever the
        // reply comes.
        transferVideoDecoder.setUserInfoCallback(new TransferHelper.UserInfoCallback() {
            @Override
            public void onUserInfo(XMUserInfoBean userInfoBean) {
                if (userInfoBean != null) {
                    setLastDeviceId(MonitorActivity.this, userInfoBean.getUserId());
                }
            }

        });
        transferVideoDecoder.requestUserInfo();
    }
    
    /**
     * Applies each surface's current scale to its player at the player's view position; a null
     * array or null entries are skipped.
     */
    public final void updateDragScale() {
        if (channelViews != null) {
            for (PlayerBase cameraPlayView : channelViews) {
                if (cameraPlayView == null) {
                    continue;
                }
                // Only players whose first view is a GLSurfaceView20 are scaled, since that view's
                // scale field is the source of the value.
                if (cameraPlayView.getVideoWndCtrl().getPlayView(0) instanceof GLSurfaceView20) {
                    GLSurfaceView20 view = (GLSurfaceView20) cameraPlayView.getVideoWndCtrl().getPlayView(0);
                    PointF point = cameraPlayView.getViewPosition(cameraPlayView);
                    LogUtils.printError("dragscale", "onDragView scale:" + view.scale);
                    cameraPlayView.applyScale(view.scale, point.x, point.y);
                }
            }
        }
    }
    
    /**
     * Toggles sound on the selected channel; returns false when the channel name is empty, when
     * video is not playing, or when the player is talking on a device that lacks PTZ locate.
     */
    public final boolean togglePlayback() {
        if (StringUtils.isStringNULL(channelNames[multiWinLayout.getSelectedId()])) {
            return false;
        }
        // A handle status other than 0 means the operation is refused with a toast.
        if (channelViews[multiWinLayout.getSelectedId()].getPlayHandleStatus() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // With PTZ locate, sound on is cleared through setMediaMuted(false) and muteAudio, and
        // talk is paused only when not talking; sound off sets media muted and turns the talk
        // speaker off when not talking.
        if (isPtzLocateAvailable()) {
            if (channelViews[multiWinLayout.getSelectedId()].isSoundOn()) {
                channelViews[multiWinLayout.getSelectedId()].setMediaMuted(false);
                channelViews[multiWinLayout.getSelectedId()].muteAudio();
                if (!channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                    channelViews[multiWinLayout.getSelectedId()].pauseTalk();
                }
            } else {
                if (!channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                    channelViews[multiWinLayout.getSelectedId()].setTalkSpeaker(false);
                }

                channelViews[multiWinLayout.getSelectedId()].setMediaMuted(true);
            }
        } else {
            // Without PTZ locate, audio cannot be toggled while talking, so a centred toast is
            // shown slightly above the middle and false returned.
            if (channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                toast.setMargin(0, 0.15f);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            // Sound on mutes audio and stops talk capture; sound off only calls stopAudio.
            if (channelViews[multiWinLayout.getSelectedId()].isSoundOn()) {
                channelViews[multiWinLayout.getSelectedId()].muteAudio();
                channelViews[multiWinLayout.getSelectedId()].stopTalkCapture();
            } else {
                channelViews[multiWinLayout.getSelectedId()].stopAudio();
            }
        }

        return true;
        
    }

    /**
     * A stored true for "video_scale" plus the device id gives 0; false or no stored value gives
     * 1.
     */
    public final int getVideoScaleType(String devId) {
        return PreferenceHelper.getInstance(this).getBoolean("video_scale" + devId, false) ? 0 : 1;
    }

    /*
     * Drives the live preview screen for one or more device channels: it arranges the multi-window
     * layout, switches into full screen and two-window modes, and keeps the bottom control fragment
     * and the toolbar buttons in step with the selected channel. Almost every method reads the channel
     * shown in the selected window as channelViews[multiWinLayout.getSelectedId()], so that array and
     * the layout's selected id are the state most of the code shares. Device abilities come from
     * FunSDK.GetDevAbility queries, and per-device flags and timestamps are kept through
     * PreferenceHelper. Network and delayed work finish on the main thread through Handlers.
     */
    /**
     * Implements many listener and callback interfaces, so views, the bottom fragment, the signal
     * manager and the player layer can all call back into this one activity.
     */


    // ================================================================
    // 同步底部按钮状态

    @Override
    public void refreshPanelState() {
        // fishEyeButton follows the intercom panel. Once that panel is hidden, any talk on the
        // selected channel is also closed, so audio never outlives its panel.
        if (bottomFragment.isIntercomVisible()) {
            fishEyeButton.setBtnValue(1);
        } else {
            fishEyeButton.setBtnValue(0);
            closeTwoWayTalk();
        }

        if (bottomFragment.isPtzVisible()) {
            lightButton.setBtnValue(1);
        } else {
            lightButton.setBtnValue(0);
        }

        // This only ever checks muteCheck; a hidden preset panel leaves the box in whatever state
        // it already had.
        if (bottomFragment.isPresetPanelShown()) {
            muteCheck.setChecked(true);
        }
    }


    // ================================================================
    // 应用 PTZ 能力配置

    public final void applyPtzAbilities(String deviceId) {
        // Runs only when the device passes the three-screen check, reports a PTZ ability and is
        // online; otherwise no player's PTZ state changes.
        if (isThreeScreenSupported(deviceId)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/GetPtzAbility") > 0
                && DataCenter.getInstance().isDevOnline(deviceId)) {

            // Abilities are assigned to windows by list position, so the list order decides which
            // window each entry controls.
            List<PtzAbility> list = PtzAbilityCache.getInstance().getPtzAbilityList(deviceId, -1);
            if (list != null && list.size() > 1) {
                // With two entries, leftPlayer gets the first and the selected window gets the
                // second; rightPlayer is not touched.
                if (list.size() == 2) {
                    PtzAbility ability = list.get(0);
                    // Only direction values 1, 2 and 3 count as PTZ support. For example,
                    // directions [0, 2, 1] in the three-entry case give left unsupported, right
                    // supported and the selected window supported.
                    boolean supported = ability.getDirection() == 1
                            || ability.getDirection() == 2
                            || ability.getDirection() == 3;
                    setPtzIconsByType(leftPlayer.getPlayView().getPtzView(), ability.getDirection());
                    leftPlayer.getPlayView().setIsSupportPtz(supported);
                    leftPlayer.setPtzAbility(ability);

                    PtzAbility ability1 = list.get(1);
                    boolean supported1 = ability1.getDirection() == 1
                            || ability1.getDirection() == 2
                            || ability1.getDirection() == 3;
                    setPtzIconsByType(channelViews[multiWinLayout.getSelectedId()].getPlayView().getPtzView(), ability1.getDirection());
                    channelViews[multiWinLayout.getSelectedId()].getPlayView().setIsSupportPtz(supported1);
                    channelViews[multiWinLayout.getSelectedId()].setPtzAbility(ability1);

                } else if (list.size() == 3) {
                    PtzAbility ability = list.get(0);
                    boolean  supported = ability.getDirection() == 1
                            || ability.getDirection() == 2
                            || ability.getDirection() == 3;
                    setPtzIconsByType(leftPlayer.getPlayView().getPtzView(), ability.getDirection());
                    leftPlayer.getPlayView().setIsSupportPtz(supported);
                    leftPlayer.setPtzAbility(ability);

                    PtzAbility ability1 = list.get(1);
                    boolean  supported1 = ability1.getDirection() == 1
                            || ability1.getDirection() == 2
                            || ability1.getDirection() == 3;
                    setPtzIconsByType(rightPlayer.getPlayView().getPtzView(), ability1.getDirection());
                    rightPlayer.getPlayView().setIsSupportPtz(supported1);
                    rightPlayer.setPtzAbility(ability1);

                    PtzAbility ability2 = list.get(2);
                    boolean  supported2 = ability2.getDirection() == 1
                            || ability2.getDirection() == 2
                            || ability2.getDirection() == 3;
                    setPtzIconsByType(channelViews[multiWinLayout.getSelectedId()].getPlayView().getPtzView(), ability2.getDirection());
                    channelViews[multiWinLayout.getSelectedId()].getPlayView().setIsSupportPtz(supported2);
                    channelViews[multiWinLayout.getSelectedId()].setPtzAbility(ability2);
                }
                // Also reached for lists longer than three, in which case nothing is assigned
                // before the refresh.
                refreshPtzState();
            } else {
                // Covers a missing list or one with at most one entry: support is cleared on both
                // side players and the ability is dropped from the side players and from the
                // selected window.
                leftPlayer.getPlayView().setIsSupportPtz(false);
                rightPlayer.getPlayView().setIsSupportPtz(false);
                leftPlayer.setPtzAbility(null);
                rightPlayer.setPtzAbility(null);
                channelViews[multiWinLayout.getSelectedId()].setPtzAbility(null);
            }
        }
    }

    // ================================================================
    // 灯光 & 预览模式

    public final void hideLightControls() {
        lightButton.setVisibility(View.GONE);
        lightButton2.setVisibility(View.GONE);
        bottomFragment.setLightFunEnabled(false);
    }



    // ================================================================
    // 平移/缩放管理

    public final void savePipZoom(RealPlayPresenter presenter) {
        // The PIP flag key joins device id and channel, but the zoom keys below use only the
        // device id, so every channel of one device shares one saved zoom.
        String keySuffix = presenter.getDeviceId() + presenter.getChannelState();
        boolean isSinglePip = PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + keySuffix, false);

        // Nothing is saved unless single-PIP mode was switched on for this device and channel.
        if (!isSinglePip) return;

        double[] array = new double[4];
        // Fills four values, stored in order as rx, ry, rz and zoom.
        presenter.getZoomValues(array);

        // 只保存非零的缩放状态
        if (array[0] != 0 || array[1] != 0 || array[2] != 0 || array[3] != 0) {
            // When all four values are zero the write is skipped, which leaves the last non-zero
            // zoom in storage instead of overwriting it. Values are kept as strings produced by
            // String.valueOf.
            PreferenceHelper.getInstance(this).putString("pip_zoom_rx" + presenter.getDeviceId(), String.valueOf(array[0]));
            PreferenceHelper.getInstance(this).putString("pip_zoom_ry" + presenter.getDeviceId(), String.valueOf(array[1]));
            PreferenceHelper.getInstance(this).putString("pip_zoom_rz" + presenter.getDeviceId(), String.valueOf(array[2]));
            PreferenceHelper.getInstance(this).putString("pip_zoom" + presenter.getDeviceId(), String.valueOf(array[3]));
        }
    }

    // ================================================================
    // 信号量 / 布局

    @Override
    public void onSignalChanged(String devId, boolean isAlarm, int channel) {
        for (RealPlayPresenter presenter : channelViews) {
            // The match is a substring test on the presenter's device id, so every window whose id
            // contains devId is updated, and null slots are skipped.
            if (presenter != null && org.apache.commons.lang3.StringUtils.contains(presenter.getDeviceId(), devId)) {
                if (isAlarm) {
                    // On an alarm the channel argument is passed on as the signal level used to
                    // choose the window's icon.
                    setChannelIcon(channel, presenter);
                } else {
                    // 设备支持时主动请求 WiFi 信号信息
                    if (FunSDK.GetDevAbility(devId, "NetServerFunction/WifiRouteSignalLevel") > 0) {
                        // Otherwise the WiFi route info is asked for only when the device reports
                        // that ability, tagged with the presenter's sequence number so the reply
                        // can be matched to this window.
                        FunSDK.DevCmdGeneral(getUserId(), devId, 1020,
                                "WifiRouteInfo", -1, 8000, null, 0, presenter.getSeq());
                    }
                }
            }
        }
    }

    // ================================================================
    // 工具方法

    public final boolean bindChannelToWindow(String devId, RealPlayPresenter view) {
        // Stays false when no signal manager exists; the window icon is then left unchanged.
        boolean result = false;

        if (deviceFragment != null) {
            // The request mark for this device is cleared before its signal level is read and
            // shown.
            deviceFragment.markRequest(devId, false);
            int channel = deviceFragment.getSignalLevel(devId);
            setChannelIcon(channel, view);

            // Only levels from 1 to one less than the icon table length count as bound; for
            // example, level 0 still sets an icon but returns false.
            if (channel > 0 && channel < signalLevelIcons.length) {
                result = true;
            }
        }
        return result;
    }

    // ================================================================
    // 布局控制

    public final void showTwoWindows() {
        // The scale reset and the layout switch below run only while a scale is active (state
        // above 0); the bottom fragment update and the reset of selectedWindow always run.
        if (scaleController.getScaleState() > 0) {
            if (isDevScaleAbility(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                if (scaleAbilities != null) {
                    int index = -1;
                    // The loop keeps overwriting index, so it ends on the last entry flagged as
                    // device scale, or -1 when none is.
                    for (int i = 0; i < scaleAbilities.size(); i++) {
                        if (scaleAbilities.get(i).isDevScale()) {
                            index = i;
                        }
                    }
                    scaleController.applyDevScale(channelViews[multiWinLayout.getSelectedId()], 0,
                            scaleSeekBar.getProgress(), index, 1, scaleAbilities.size());
                }
            } else {
                scaleController.applyScale(channelNames[multiWinLayout.getSelectedId()], 0,
                        scaleSeekBar.getProgress(), -1, 1);
            }
            pipImage.setImageResource(R.drawable.ic_show_pip);
            PlayerBase player = channelViews[multiWinLayout.getSelectedId()];

            if (player != null && pendingSplitMode != 0) {
                auxPlayer.setActive(false);
                player.setActive(true);
            }

            // Playback is stopped before the layout changes, and PTZ and double-click are turned
            // back on for the layout.
            stopPlayback();
            multiWinLayout.setSupportPTZ(true);
            multiWinLayout.setSupportDoubleClick(true);
            extraLayout2.setVisibility(View.GONE);
            // The preview height comes from the width recorded before full screen; for example, a
            // width of 1080 gives a height of 810.
            previewLayoutParams.height = (int) (screenWidth / 1.3333334f);
            refreshLayout();
            setViewVisibility(R.id.ll_split_fun, View.VISIBLE);
            bitrateText.setVisibility(View.VISIBLE);
            talkButton2.setVisibility(View.VISIBLE);
            btnAudio.setVisibility(View.VISIBLE);

            orientationHelper2.setEnabled(this, true);
        }

        if (bottomFragment != null) {
            bottomFragment.onTwoWndMode();
            // The remaining height is screen height minus the title bar minus two previews' worth
            // of height; it is only converted to dp and logged.
            int viewHeight = (int) (AppUtils.getScreenHeight(this) - getResources().getDimension(R.dimen.title_height) - screenWidth / aspectRatio * 2);
            int bottomheight = AppUtils.px2dp(this, viewHeight);
            Log.d(TAG, "showTwoWnd: bottomheight" + bottomheight + "dp");
            showBottomButtons();
        }

        selectedWindow = 0;
        // selectedWindow is reset first, so the PTZ locate visibility is worked out for the
        // default window.
        updatePtzLocateVisibility();
    }


    // ================================================================
    // 显示模式相关

    public final void updateDisplayIcon(int splitMode) {
        // 20 and 22 have their own icons; 21 and every other value share the third icon.
        if (splitMode == 20) {
            displayModeIcon.setImageDrawable(getResources().getDrawable(R.drawable.often_icon_display_1));
        } else if (splitMode == 22) {
            displayModeIcon.setImageDrawable(getResources().getDrawable(R.drawable.often_icon_display_2));
        } else {
            displayModeIcon.setImageDrawable(getResources().getDrawable(R.drawable.often_icon_display_3));
        }
    }

    public RealPlayPresenter getCurrentChannel() {
        return channelViews[multiWinLayout.getSelectedId()];
    }

    // ================================================================
    // 双向对讲

    public final void closeTwoWayTalk() {
        // Acts only when the device supports talk and the selected channel is talking, so it is
        // safe to call when nothing is active.
        if (DeviceTypeUtils.isTalkMode(this, getDevId())) {
            if (channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                // Two-way talk and one-way talk are stopped through different calls, so the mode
                // must be checked first.
                if (channelViews[multiWinLayout.getSelectedId()].isTwoWayTalk()) {
                    channelViews[multiWinLayout.getSelectedId()].stopTwoWayTalk(false);
                } else {
                    channelViews[multiWinLayout.getSelectedId()].stopTalk();
                }
                uiHandler.removeCallbacksAndMessages(null);
                Log.d(TAG, "双向对讲关闭");
                bottomFragment.stopTalkButtonIfNeeded();
                btnLinkage.setBtnValue(0);

                // The talking flag is cleared last, after the buttons are reset, so the isTalking
                // check above passes only once per talk session.
                channelViews[multiWinLayout.getSelectedId()].setTalking(false);
            }
        }
    }

    // ================================================================
    // 灯光提示

    public final void updateLightHint(int channelId) {
        String str;
        String deviceId = channelViews[channelId].getDeviceId();

        // Any of the three light abilities gives the "light" title, with "/Alert" added when
        // intelligent alert is also supported.
        if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportCameraWhiteLight") > 0
                || FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportDoubleLightBoxCamera") > 0
                || FunSDK.GetDevAbility(deviceId, "OtherFunction/LP4GSupportDoubleLightSwitch") > 0) {
            if (FunSDK.GetDevAbility(deviceId, "AlarmFunction/IntellAlertAlarm") > 0) {
                str = FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert");
            } else {
                str = FunSDK.TS("TR_Monitor_Fun_Light");
            }
            bottomFragment.setLightTag(str);
        } else if (FunSDK.GetDevAbility(deviceId, "AlarmFunction/IntellAlertAlarm") > 0) {
            bottomFragment.setLightTag(FunSDK.TS("TR_Alert"));
        }
    }

    // ================================================================
    // 全屏/窗口布局

    public final void restoreLayout() {

        // Padding on the root content view is removed so the preview can fill the whole screen.
        findViewById(android.R.id.content).setPadding(0, 0, 0, 0);

        // A two-window layout is collapsed before full screen is set up.
        if (selectedWindow == 2) {
            showTwoWindows();
        }
        // 首次进入全屏前记录竖屏下的窗口尺寸
        if (!fullScreen) {
            // Sizes are recorded only while not yet in full screen and only when measured (above
            // 0), so later calls do not overwrite them with landscape sizes.
            if (multiWinLayout.getHeight() > 0) {
                screenHeight = multiWinLayout.getHeight();
            }
            if (multiWinLayout.getWidth() > 0) {
                screenWidth = multiWinLayout.getWidth();
            }
        }
        fullScreen = true;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM);
        switchFishEyeView.setLayoutParams(lp);
        // Each view is registered with its enter and exit animation, then all are hidden at once
        // below so they can slide back in on demand.
        seekBarController.setAutoHide(true); // in full screen they slide out again a while after a tap
        seekBarController.addView(bottomControlLayout,
                R.anim.bottom_in,
                R.anim.bottom_out);
        seekBarController.addView(
                bottomTitleBar,
                R.anim.top_in,
                R.anim.top_out);
        seekBarController.addView(
                findViewById(R.id.rl_wnd_bottom_layout),
                R.anim.bottom_in,
                R.anim.bottom_out
        );
        findViewById(R.id.ll_function).setVisibility(View.GONE);
        topTitleBar.setVisibility(View.GONE);
        secondTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        seekBarController.hide();
        // The full-screen buttons copy the values of their portrait counterparts.
        audioButton2.setBtnValue(talkButton.getBtnValue());
        btnAudio.setBtnValue(talkButton2.getBtnValue());
        if ((ptzButton.getBtnValue() == 1)) {
            setControlsLayout(false);
        }
        multiWinLayout.setSupportPTZ(true);

        // The adapt button is hidden for a fisheye single window, fisheye channels, restricted
        // models and multi-lens channels.
        if ((fishEyeMode2 && multiWinLayout.isSingleWnd())
                || isFishEyeEnabled(channelViews[multiWinLayout.getSelectedId()].getDeviceId(),
                channelViews[multiWinLayout.getSelectedId()].getChannelState())
                || DeviceModelUtils.isRestrictedModel(this, channelViews[multiWinLayout.getSelectedId()].getDeviceId())
                || channelViews[multiWinLayout.getSelectedId()].isMultiLensMode) {
            adaptButton.setVisibility(View.GONE);
        } else {
            adaptButton.setVisibility(View.VISIBLE);
        }
        // Split or multi-lens windows are laid out again only when bottomLayout2 is visible, after
        // currentChannel has been reset.
        if (bottomLayout2.getVisibility() == View.VISIBLE) {
            currentChannel = -1;
            if (channelViews[multiWinLayout.getSelectedId()].isMultiLensMode) {
                refreshMonitorLayout();
            } else {
                updateSplitLayout();
            }
        }
        // -1 is MATCH_PARENT, so the preview fills the window in both directions.
        previewLayoutParams.height = -1;
        previewLayoutParams.width = -1;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gsensorButton.setBtnValue(PreferenceHelper.getInstance(this).getInt("gsensor_switch", 0));

        // Every window's zoom is reset on entry, which is why savePipZoom must capture the zoom
        // before this point if it is to be kept.
        for (RealPlayPresenter presenter : channelViews) {
            presenter.setZoom(1, 0, 0);
        }

        refreshLayout();
        updatePtzLocateVisibility();
        // The multi-mode button is shown, reset to 0, only for dual-mode or multi-lens channels
        // whose split mode is 20, 21 or 22.
        if (dualMode || channelViews[multiWinLayout.getSelectedId()].isMultiLensMode) {
            if (splitMode == 20 || splitMode == 21 || splitMode == 22) {
                btnMultiMode.setVisibility(View.VISIBLE);
                btnMultiMode.setBtnValue(0);
            } else
                btnMultiMode.setVisibility(View.GONE);


        } else
            btnMultiMode.setVisibility(View.GONE);
        // The G-sensor setting is read from preferences, where 1 means on, and applied to every
        // window.
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (RealPlayPresenter presenter : channelViews) {
                presenter.enableGSensor();
            }
        }
        // With single PIP on for this device and channel, the PIP mode is set to 0 and all PIP
        // controls are hidden.
        if (PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + channelViews[multiWinLayout.getSelectedId()].getDeviceId() + channelViews[multiWinLayout.getSelectedId()].getChannelState(), false)) {
            channelViews[multiWinLayout.getSelectedId()].setPipMode(0);
            pipImage.setVisibility(View.GONE);
            pipButton.setVisibility(View.GONE);
            setViewVisibility(R.id.iv_close_pip, View.GONE);
            arcProgressBar.setVisibility(View.GONE);
        }
        updateExtraLayoutSize();
        bottomFragment.onFullScreen();
        // Talk is closed on entering full screen, whether a talk is running or only the intercom
        // panel is showing.
        if (channelViews[multiWinLayout.getSelectedId()].isTalking() || bottomFragment.isIntercomVisible()) {
            closeTwoWayTalk();
        }
        setViewVisibility(R.id.ll_split_fun, View.INVISIBLE);
        // 横屏时用竖向缩放条替换横向缩放条
        if (scaleSeekBar.getVisibility() == View.VISIBLE) {
            scaleSeekBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.VISIBLE);
            if (isScaleBySupportApp(channelNames[multiWinLayout.getSelectedId()])
                    && !isScaleSupported() && !isDevScaleAbility(channelNames[multiWinLayout.getSelectedId()])) {
                // Only for app-side scaling, the zoom limit is refreshed 150 ms later on the main
                // thread, after the visibility and layout changes above have been requested.
                new Handler(Looper.getMainLooper()).postDelayed(this::updateZoomLimit, 150);
            }

        }
        refreshPtzState();
        // Devices that pass the four-screen check get their split window type applied last.
        if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
            applySplitWindowType();
        }

    }

    public final void queryDeviceOemIds(String serialNumber) {
        // The lookup runs asynchronously. A failed call is ignored, so the stored OEM ids stay as
        // they were.
        OkHttpClient httpClient = new OkHttpClient();
        Request clientRequest = new Request.Builder()
                .url("https://api.device-query.example/api/queryDevice?sn="+serialNumber)
                .build();

        Call call = httpClient.newCall(clientRequest);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null) {
                    // The body is read and parsed on the HTTP callback thread. Any exception while
                    // parsing is caught and printed, so a bad reply changes nothing.
                    final String result = response.body().string();
                    try {
                        JSONObject outRoot = JSON.parseObject(result);
                        if (outRoot != null) {
                            if (outRoot.containsKey("device")) {
                                JSONObject inRoot = outRoot.getJSONObject("device");
                                if (inRoot != null && inRoot.containsKey("chipOemId")) {
                                  final String   string = inRoot.getString("chipOemId");
                                    if (!StringUtils.isStringNULL(string)) {
                                        // Each id is applied through a Runnable posted to the main
                                        // thread, so the shared data updates happen off the
                                        // network thread.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                               // The chip OEM id is stored as an int, while the
                                               // manufacturer id below is kept as a string.
                                               int vendorId = Integer.parseInt(string);
                                               DataCenter.getInstance().setChipOemId(serialNumber,vendorId);

                                            }
                                        });
                                    }
                                }
                                if (inRoot != null && inRoot.containsKey("mfrsOemId")) {
                                   final String   string = inRoot.getString("mfrsOemId");
                                    if (!StringUtils.isStringNULL(string)) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                            DataCenter.getInstance().setMfrsOemId(serialNumber,string);
                                                // The manufacturer id is also stored in preferences,
                                                // keyed by serial number, alongside the in-memory
                                                // copy.
                                                PreferenceHelper.getInstance(MonitorActivity.this).putString("DEV_MFRS_OEM_ID" + serialNumber, string);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public final void initBottomFragment() {
        // Each call builds a new fragment and sets it as bottomFragment, whichever branch below
        // runs.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        bottomFragment = new MonitorBottomFragment();
        Bundle bundle = new Bundle();
        // The fragment's device id always comes from the first channel, not from the selected
        // window.
        bundle.putString("deviceId", channelNames[0]);
        bottomFragment.setArguments(bundle);
        bottomFragment.setRetainInstance(false);
        bottomFragment.setTalkTouchListener(monitorTouchListener);
        bottomFragment.setWindowSettingListener(this::applyCurrentWindowSetting);
        bottomFragment.setVisibilityListener(new MonitorBottomFragment.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                // The controls background is plain white while the fragment reports itself
                // visible, and the rounded-bottom drawable otherwise.
                if (isVisible) {
                    findViewById(R.id.monitor_controls_layout).setBackgroundColor(MonitorActivity.this.getResources().getColor(R.color.white));
                } else
                    findViewById(R.id.monitor_controls_layout).setBackgroundResource(R.drawable.corner_white_bottom_26_bg);
            }
        });
        // The fragment is added under its class-name tag only if no fragment with that tag exists;
        // otherwise it is shown, and only when isHidden() returns true.
        if (fragmentManager.findFragmentByTag(MonitorBottomFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.fragment_container, bottomFragment, MonitorBottomFragment.class.getName()).commit();
        } else if (bottomFragment.isHidden()) {
            fragmentTransaction.show(bottomFragment).commit();
        }
    }

    public final void centerChannelView(RealPlayPresenter presenter, float aspectRatio) {
        // Half the gap between screen width and the video width (screen height times ratio), plus
        // 20 dp. For example, a 2340×1080 screen at ratio 1.7777778 gives (2340 − 1920) / 2 = 210
        // px, plus 20 dp.
        presenter.setVerticalOffset((int) ((AppUtils.getScreenWidth(this) - AppUtils.getScreenHeight(this) * aspectRatio) / 2.0F) + AppUtils.dp2px(this, 20.0F), true);
    }


    public final void checkImportantSoftVersion() {

        LogUtils.logError("dbg", "checkImportantSoftVersion 1");

        // The last check time is stored per device id; Math.max clamps negative values to 0 so the
        // Calendar always gets a valid time.
        long lastTime = PreferenceHelper.getInstance(this).getLong("check_important_soft_version" + channelNames[multiWinLayout.getSelectedId()]);
        Calendar check_important_soft_version = Calendar.getInstance();
        check_important_soft_version.setTimeInMillis(Math.max(0L, lastTime));


        // 每台设备每天最多检查一次
        boolean sameDay = TimeFormatter.isSameDay(Calendar.getInstance(),
                check_important_soft_version);
        // Runs at most once per device per calendar day and once per activity instance.
        if (!hasCheckedSoftVersion && !sameDay) {
            if (FunSDK.GetDevAbility(channelNames[multiWinLayout.getSelectedId()], "OtherFunction/MultiChnSplitWindows") > 0) {
                // The split-window config must give a channel order for its first portrait entry,
                // and that order's length decides how many players have to be at play state 0.
                if (splitWindows != null && splitWindows.getPortrait() != null && splitWindows.getPortrait().size() > 0 && splitWindows.getPortrait().get(0).getChannelOrder() != null) {
                    // More than two channels in the order means the selected, left and right
                    // players must all be at state 0; otherwise only the selected and left ones.
                    if (splitWindows.getPortrait().get(0).getChannelOrder().length > 2) {
                        if (channelViews[multiWinLayout.getSelectedId()].getPlayState2() == 0 && leftPlayer.getPlayState2() == 0 && rightPlayer.getPlayState2() == 0) {

                            LogUtils.logError("dbg", "checkImportantSoftVersion 3");

                            // The flag and the timestamp are written before the 7 s delayed
                            // release, so a second call within that delay does nothing.
                            hasCheckedSoftVersion = true;
                            PreferenceHelper.getInstance(this).putLong("check_important_soft_version" + channelNames[multiWinLayout.getSelectedId()], System.currentTimeMillis());
                            new Handler().postDelayed(this::releaseDeviceSafely, 7000);
                        }
                    } else {
                        if (channelViews[multiWinLayout.getSelectedId()].getPlayState2() == 0 && leftPlayer.getPlayState2() == 0) {
                            LogUtils.logError("dbg", "checkImportantSoftVersion 4");
                            hasCheckedSoftVersion = true;
                            PreferenceHelper.getInstance(this).putLong("check_important_soft_version" + channelNames[multiWinLayout.getSelectedId()], System.currentTimeMillis());
                            new Handler().postDelayed(this::releaseDeviceIfAlive, 7000);
                        }
                    }
                }
            } else {
                // Devices without the split-window ability skip the play-state checks and schedule
                // their release straight away.
                LogUtils.logError("dbg", "checkImportantSoftVersion 2");
                hasCheckedSoftVersion = true;
                PreferenceHelper.getInstance(this).putLong("check_important_soft_version" + channelNames[multiWinLayout.getSelectedId()], System.currentTimeMillis());
                new Handler().postDelayed(this::releaseDeviceUnlessFinishing, 7000);
            }

        }
    }

    /*
     * Sets up the extra single-window live players on the monitor screen and their PTZ controls.
     * initViews finds the bullet layouts and related views. initBulletWindows then builds three
     * RealPlayPresenter instances from the window currently selected in multiWinLayout and binds one
     * into each bullet layout. It hooks their tap, drag, fling, scale and PTZ callbacks into a
     * selected-window index and a zoom mode that the activity holds and all the handlers read and
     * change. sendPtzLocate turns a touched point into an OPPtzLocate command for the selected device,
     * and the two setPtzIcons methods choose direction-control images from a device ability or from an
     * explicit type.
     */
    /**
     * One activity object serves as the listener for many view and player interfaces, so every
     * callback below runs against the same fields and the same selected-window state.
     */

    /**
     * Must run after initViews, because it uses bulletWinOne, secondWinLayout and bulletWinThree,
     * which initViews assigns. It also needs multiWinLayout, bottomPtzLocateView and
     * bottomPtzLocateView2 to be set. Every new player copies the name, id and stream config of
     * the selected main window, so all three show the same source and differ only in play channel.
     */
    public final void initBulletWindows() {
        leftPlayer = new RealPlayPresenter(this, 1, channelNames[multiWinLayout.getSelectedId()], channelIds[multiWinLayout.getSelectedId()], 0);
        firstLensPlayer = leftPlayer; // the lens behind leftPtzLocateView
        leftPlayer.setStreamConfig(0, channelViews[multiWinLayout.getSelectedId()].getStreamConfig());
        leftPlayer.setPtzControlListener(MonitorActivity.this);
        leftPlayer.setPlayChannel(1);
        leftPlayer.setItemListener(playerListener);
        // Each player reports its messages to its own handler (onBulletPlayer1Play, 2 or 3), so
        // the message can be tied to the pane it came from.
        leftPlayer.setOnMsgListener(content -> onBulletPlayer1Play(content));
        bulletWinOne.setViewCount(1);
        bulletWinOne.bindPlayers(leftPlayer);
        bulletWinOne.setOnMultiWndListener(new MultiWinLayout.OnMultiWndListener() {
            @Override
            public void onWndTouch(View v, MotionEvent event) {
            }

            @Override
            public void onWndPressed(int index) {
            }

            // A tap shows or hides the toolbar. When it shows the toolbar and the extra layout is
            // open, it also closes that layout, empties it, unchecks mute and sets the lens button
            // back to 0, so the bar never appears over a leftover panel. Returning false leaves
            // the event to the layout's default handling.
            @Override
            public boolean onWndClick(int index, View v) {
                if (getAnimationHelper(MonitorActivity.this).isShown()) {
                    getAnimationHelper(MonitorActivity.this).hide();
                } else {
                    getAnimationHelper(MonitorActivity.this).show();

                    if (getExtraLayout(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                        getExtraLayout(MonitorActivity.this).setVisibility(View.GONE);
                        if (getExtraLayout(MonitorActivity.this).getChildCount() > 0) {
                            getExtraLayout(MonitorActivity.this).removeAllViews();
                        }
                        getMuteCheck(MonitorActivity.this).setChecked(false);
                        getLensButton(MonitorActivity.this).setBtnValue(0);
                    }
                }

                // The split mode is set to 1 only when the device of the selected main window
                // passes isDeviceSupported; the playback update on the next line runs in every
                // case.
                if (isDeviceSupported(MonitorActivity.this, getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceId())) {
                    applySplitMode(MonitorActivity.this, 1);
                }
                triggerPlaybackUpdate(MonitorActivity.this);
                return false;
            }

            // Drags that come in quickly after one another, as judged by AppUtils.isFastClick, are
            // dropped before any state changes.
            @Override
            public boolean onWndDrag(View v, MotionEvent event, boolean isLongPress) {
                if (AppUtils.isFastClick()) {
                    return false;
                }
                // When PTZ is enabled on the left window and the zoom mode is not 0, the selected
                // index swaps between 23 and 2320. The snap button and the saved index follow it:
                // 1 and 1 for 2320, 0 and 0 for 23. The handler then returns early, so the
                // playback pause further down is skipped in that case.
                if (getLeftWindow(MonitorActivity.this).isPtzEnabled()) {

                    if (isPtzSupported(MonitorActivity.this)) {
                        if (getZoomMode(MonitorActivity.this) != 0) {
                            if (getSelectedWindow(MonitorActivity.this) == 23) {
                                setSelectedWindow(MonitorActivity.this, 2320);
                                getSnapButton(MonitorActivity.this).setBtnValue(1);
                                setSavedWndIndex(MonitorActivity.this, 1);
                            } else {
                                setSelectedWindow(MonitorActivity.this, 23);
                                getSnapButton(MonitorActivity.this).setBtnValue(0);
                                setSavedWndIndex(MonitorActivity.this, 0);
                            }

                            updateRightScale(MonitorActivity.this);

                            if (checkDeviceSupport(MonitorActivity.this, getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceId())) {
                                triggerStatusRefresh(MonitorActivity.this);
                            }
                            return false;
                        }
                        // With zoom mode 0, the index swaps between 10 and 100 and any other value
                        // is left alone. Example: index 10 becomes 100, and a second drag turns it
                        // back to 10.
                        if (getSelectedWindow(MonitorActivity.this) == 10) {
                            setSelectedWindow(MonitorActivity.this, 100);
                        } else if (getSelectedWindow(MonitorActivity.this) == 100) {
                            setSelectedWindow(MonitorActivity.this, 10);
                        }
                        updateRightScale(MonitorActivity.this);
                        if (getPlayerOverlay(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                            getPlayerOverlay(MonitorActivity.this).setVisibility(View.GONE);
                        }
                    }
                    // Runs on every drag that gets past the fast-click check while PTZ is enabled
                    // on the left window, except the zoom-mode branch that returned above.
                    triggerPlaybackPause(MonitorActivity.this);
                } else if (isPtzSupported(MonitorActivity.this)) {
                    if (getSelectedWindow(MonitorActivity.this) == 10) {
                        setSelectedWindow(MonitorActivity.this, 100);
                    } else if (getSelectedWindow(MonitorActivity.this) == 100) {
                        setSelectedWindow(MonitorActivity.this, 10);
                    } else if (getSelectedWindow(MonitorActivity.this) == 23) {
                        setSelectedWindow(MonitorActivity.this, 2320);
                        getSnapButton(MonitorActivity.this).setBtnValue(1);
                        setSavedWndIndex(MonitorActivity.this, 1);
                    } else {
                        setSelectedWindow(MonitorActivity.this, 23);
                        getSnapButton(MonitorActivity.this).setBtnValue(0);
                        setSavedWndIndex(MonitorActivity.this, 0);
                    }

                    updateScaleAbility(MonitorActivity.this);

                    if (getPlayerOverlay(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                        getPlayerOverlay(MonitorActivity.this).setVisibility(View.GONE);
                    }
                } else if (getZoomMode(MonitorActivity.this) == 21) {
                    setZoomMode(MonitorActivity.this, 212);
                    updateScaleAbility(MonitorActivity.this);
                } else if (getZoomMode(MonitorActivity.this) == 212) {
                    setZoomMode(MonitorActivity.this, 21);
                    updateScaleAbility(MonitorActivity.this);
                }

                return false;
            }

            @Override
            public boolean onWndSelect(int index, boolean isSelected) {
                return false;
            }

            @Override
            public void onWndSelectChanged(int index, boolean isSelected) {

            }

            // Pinch gestures on this layout always scale the left window around its own scale
            // center, whatever index the layout reports.
            @Override
            public boolean onWndScale(int index, float scale, float distanceDiff) {
                PointF center = getLeftWindow(MonitorActivity.this).getScaleCenter(getLeftWindow(MonitorActivity.this));
                getLeftWindow(MonitorActivity.this).scale(distanceDiff, center.x, center.y);
                return false;
            }
        });

        // A tap on the locate overlay is passed on with the view's size, so it can be turned into
        // device offsets as sendPtzLocate does.
        leftPtzLocateView.setPtzLocateListener((x, y, w, h) -> dispatchPrimaryTouch(x, y, w, h));
        leftPlayer.getPtzLayout().getPtzView().setOnPtzViewListener((btnType, isSrollType) -> updatePrimaryBottomState(btnType, isSrollType));
        // The same touch handling is used for all three players. Pressing the PTZ pad calls
        // updateFakeSplit, and letting go calls refreshPtzState, so every press is followed by a
        // refresh on release.
        leftPlayer.getControlLayout().getPtzView().setOnPtzViewTouchListener(new PtzView.OnPtzViewTouchListener() {
            @Override
            public void onTouch(boolean isTouchDown) {
                if (isTouchDown) {
                    updateFakeSplit(MonitorActivity.this);
                } else {
                    refreshPtzState(MonitorActivity.this);
                }
            }
        });
        leftPlayer.getPtzLayout().getIvPtzIcon().setOnClickListener(view -> showPrimaryPtzControl(view));

        leftPlayer.getPtzLayout().getIvClosePtz().setOnClickListener(view -> hidePrimaryPtzControl(view));

        // Flinging window 1 of the first bullet layout moves the index from 2320 to 230 and the
        // saved index to 2. The scale is then refreshed with updateScaleAbility when the
        // fake-split flag is set, and with updateRightScale when it is not.
        bulletWinOne.setOneWndFlingListener(new MultiWinLayout.OnWndFlingListener() {
            @Override
            public void onWndFling(PlayerBase player, int wndIndex, int direction) {
                if (wndIndex == 1 && isPtzSupported(MonitorActivity.this)
                        && getSelectedWindow(MonitorActivity.this) == 2320) {
                    setSelectedWindow(MonitorActivity.this, 230);
                    setSavedWndIndex(MonitorActivity.this, 2);

                    if (getFakeSplitFlag(MonitorActivity.this)) {
                        updateScaleAbility(MonitorActivity.this);
                    } else {
                        updateRightScale(MonitorActivity.this);
                    }
                }
            }
        });

        // The second player is wired like the first, but its tap, drag and scale events go to
        // secondWndListener instead of an inline listener.
        rightPlayer = new RealPlayPresenter(this, 1, channelNames[multiWinLayout.getSelectedId()], channelIds[multiWinLayout.getSelectedId()], 0);
        secondLensPlayer = rightPlayer; // the lens behind bottomPtzLocateView
        rightPlayer.setStreamConfig(0, channelViews[multiWinLayout.getSelectedId()].getStreamConfig());
        rightPlayer.setPtzControlListener(MonitorActivity.this);
        rightPlayer.setPlayChannel(2);
        rightPlayer.setItemListener(playerListener);
        rightPlayer.setOnMsgListener(content -> onBulletPlayer2Play(content));
        secondWinLayout.setViewCount(1);
        secondWinLayout.bindPlayers(rightPlayer);
        secondWinLayout.setOnMultiWndListener(secondWndListener);
        bottomPtzLocateView2.setPtzLocateListener((x, y, w, h) -> dispatchSecondaryTouch(x, y, w, h));
        rightPlayer.getPtzLayout().getPtzView().setOnPtzViewListener((btnType, isSrollType) -> updateSecondaryBottomState(btnType, isSrollType));
        rightPlayer.getControlLayout().getPtzView().setOnPtzViewTouchListener(new PtzView.OnPtzViewTouchListener() {
            @Override
            public void onTouch(boolean isTouchDown) {
                if (isTouchDown) {
                    updateFakeSplit(MonitorActivity.this);
                } else {
                    refreshPtzState(MonitorActivity.this);
                }
            }
        });
        rightPlayer.getPtzLayout().getIvPtzIcon().setOnClickListener(view -> showSecondaryPtzControl(view));

        rightPlayer.getPtzLayout().getIvClosePtz().setOnClickListener(view -> hideSecondaryPtzControl(view));

        // From index 230, a fling on window 1 moves on to 231 (saved index 0) and also calls
        // triggerTimerRefresh. A fling on window 0 goes back to 2320 (saved index 1). Example
        // path: a drag gives 23→2320, a fling on the first layout gives 230, and a fling here
        // gives 231 or 2320 again.
        secondWinLayout.setOneWndFlingListener(new MultiWinLayout.OnWndFlingListener() {
            @Override
            public void onWndFling(PlayerBase player, int wndIndex, int direction) {
                if (wndIndex == 1) {
                    if (isPtzSupported(MonitorActivity.this) && getSelectedWindow(MonitorActivity.this) == 230) {
                        setSelectedWindow(MonitorActivity.this, 231);
                        setSavedWndIndex(MonitorActivity.this, 0);

                        if (getFakeSplitFlag(MonitorActivity.this)) {
                            updateScaleAbility(MonitorActivity.this);
                        } else {
                            updateRightScale(MonitorActivity.this);
                        }
                        triggerTimerRefresh(MonitorActivity.this);
                    }
                } else if (wndIndex == 0 && isPtzSupported(MonitorActivity.this)
                        && getSelectedWindow(MonitorActivity.this) == 230) {
                    setSelectedWindow(MonitorActivity.this, 2320);
                    setSavedWndIndex(MonitorActivity.this, 1);

                    if (getFakeSplitFlag(MonitorActivity.this)) {
                        updateScaleAbility(MonitorActivity.this);
                    } else {
                        updateRightScale(MonitorActivity.this);
                    }
                }
            }
        });

        // The third player has no locate-view listener, unlike the first two; its PTZ pad, icon
        // and close buttons are wired like theirs.
        thirdWindow = new RealPlayPresenter(this, 1, channelNames[multiWinLayout.getSelectedId()], channelIds[multiWinLayout.getSelectedId()], 0);
        thirdWindow.setStreamConfig(0, channelViews[multiWinLayout.getSelectedId()].getStreamConfig());
        thirdWindow.setPtzControlListener(MonitorActivity.this);
        thirdWindow.setPlayChannel(3);
        thirdWindow.setItemListener(playerListener);
        thirdWindow.setOnMsgListener(content -> onBulletPlayer3Play(content));
        bulletWinThree.setViewCount(1);
        bulletWinThree.bindPlayers(thirdWindow);
        bulletWinThree.setOnMultiWndListener(thirdWndListener);
        thirdWindow.getPtzLayout().getPtzView().setOnPtzViewListener((btnType, isSrollType) -> updateThirdBottomState(btnType, isSrollType));
        thirdWindow.getControlLayout().getPtzView().setOnPtzViewTouchListener(new PtzView.OnPtzViewTouchListener() {
            @Override
            public void onTouch(boolean isTouchDown) {
                if (isTouchDown) {
                    updateFakeSplit(MonitorActivity.this);
                } else {
                    refreshPtzState(MonitorActivity.this);
                }
            }
        });
        thirdWindow.getPtzLayout().getIvPtzIcon().setOnClickListener(view -> showThirdPtzControl(view));

        thirdWindow.getPtzLayout().getIvClosePtz().setOnClickListener(view -> hideThirdPtzControl(view));

        LogUtils.d("dev555","initBulletPlayer setLastFramePath 1");
        // Cached last-frame images follow the pattern <MyApplication.captureDir>/<devId>_<pane>.jpg. The
        // first two branches build the same path for pane 1 of the selected device and assign
        // images only when that file exists.
        if (isThreeScreenSupportedFor(rightPlayer.getDeviceId())) {
            String key1 = MyApplication.captureDir + "/" + channelViews[multiWinLayout.getSelectedId()].getDeviceId() + "_1.jpg";
            File tmpFile1 = new File(key1);
            LogUtils.d("dev555","initBulletPlayer setLastFramePath 2");
            if (tmpFile1.exists()) {
                LogUtils.d("dev555","initBulletPlayer setLastFramePath 22");
                // In this branch the main window gets pane 1, and the left and right players both
                // get pane 2. The third player gets no image here.
                setLastFramePath(channelViews[multiWinLayout.getSelectedId()], 1);
                setLastFramePath(leftPlayer, 2);
                setLastFramePath(rightPlayer, 2);
            }
        }else if (isThreeScreenSupported(rightPlayer.getDeviceId())) {
            String str = MyApplication.captureDir + "/" + channelViews[multiWinLayout.getSelectedId()].getDeviceId()
                    + "_" + 1 + ".jpg";
            File tmpFile = new File(str);
            LogUtils.d("dev555","initBulletPlayer setLastFramePath 3");
            if (tmpFile.exists()) {
                LogUtils.d("dev555","initBulletPlayer setLastFramePath 33");
                // In this branch the panes are numbered 1 to 4 across the main window, the left,
                // right and third players, in that order.
                setLastFramePath(channelViews[multiWinLayout.getSelectedId()], 1);
                setLastFramePath(leftPlayer, 2);
                setLastFramePath(rightPlayer, 3);
                setLastFramePath(thirdWindow, 4);
            }
        } else {
            // Otherwise each bullet player uses its own channel as the pane number. The main
            // window and the third player are not assigned an image here.
            setLastFramePath(leftPlayer, leftPlayer.getChannelState());
            setLastFramePath(rightPlayer, rightPlayer.getChannelState());
            LogUtils.d("dev555","initBulletPlayer setLastFramePath 4");
        }
    }

    /**
     * Only builds the key; whether the image exists or is shown is left to setLastFrameImage.
     * Example: device id "abc" and pane 2 give MyApplication.captureDir + "/abc_2.jpg".
     */
    public final void setLastFramePath(RealPlayPresenter player, int paneNum) {
        String key = MyApplication.captureDir + "/" + player.getDeviceId() + "_" + paneNum + ".jpg";
        player.setLastFrameImage(key);
    }

    public void onSnapshotPath(String snapPath) {
        // Paths that FileUtils2.isFilePath rejects are ignored, so the panorama keeps the image it
        // already has.
        if (FileUtils2.isFilePath(snapPath)) {
            panoramaView.setImagePath(snapPath);
        }
    }


    /**
     * Example: width 1000 and x 750 give 8192*0.75-4096 = 2048. Height 1000 and y 250 give
     * -(8192*0.25-4096) = 2048. So a tap in the upper-right quarter sends positive offsets on both
     * axes, and the center of the view sends 0,0.
     */
    public final void sendPtzLocate(float x, float y, int width, int height) {

        // map the touched point onto the device range -4096..4096 (y axis inverted)
        int newx = (int) (8192.0f * x / width - 4096.0f);
        int newy = -(int) (8192.0f * y / height - 4096.0f);

        // A point outside the view maps past ±4096, and the method returns without sending or
        // saving anything. Example: x 1100 with width 1000 gives 4915.
        if (newx < -4096 || newx > 4096 || newy < -4096 || newy > 4096) {
            return;
        }

        // The command body has the form
        // {"Name":"OPPtzLocate","OPPtzLocate":[{"xoffset":..,"yoffset":..}]}, and it is sent as
        // the bytes of that JSON string.
        JSONObject json = new JSONObject();
        json.put("Name", "OPPtzLocate");
        JSONObject json1 = new JSONObject();
        json1.put("xoffset", newx);
        json1.put("yoffset", newy);
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(json1);
        json.put("OPPtzLocate", jsonArray);
        LogUtils.d("dev","json:"+json.toString());
        // The target is the device of the window selected in multiWinLayout; the numeric arguments
        // are passed through as they are.
        FunSDK.DevCmdGeneral(getUserId(), channelViews[multiWinLayout.getSelectedId()].getDeviceId(), 3032,
                "OPPtzLocate", 0, 8000, json.toString().getBytes(), -1, 0);

        LogUtils.d("tag1","OPPtzLocate 2 "+"xOffset:"+newx+"  "+"yOffset:"+newy);
        // The last offsets sent are saved per device, under "ptz_locate_x" and "ptz_locate_y"
        // followed by the device id, so they can be read back later.
        PreferenceHelper.getInstance(this).putInt("ptz_locate_x" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), newx);
        PreferenceHelper.getInstance(this).putInt("ptz_locate_y" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), newy);
    }


    /**
     * Reads the abilities of getDevId(), not of the selected window's device. The horizontal check
     * comes first, so a device that reports both abilities gets the horizontal-only pad.
     */
    public final void setPtzIconsByAbility(PtzView view) {
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) { // only support horizontal
            // In horizontal-only mode the up and down highlights reuse the left and right images,
            // so every press shows a horizontal arrow.
            view.setOnlySupportHorizontal(true);
            view.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
            view.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            view.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            view.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            view.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            view.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
        } else if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportPTZDirectionVerticalControl") == 1) { // only support vertical
            // In vertical-only mode the left and right highlights reuse the up and down images.
            // This branch sets only the vertical flag and leaves the horizontal flag as it was.
            view.setOnlySupportVertical(true);
            view.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor_full);
            view.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            view.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            view.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            view.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            view.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor_full);
        } else {
            // The full pad clears both restriction flags before setting the four-way images.
            view.setOnlySupportVertical(false);
            view.setOnlySupportHorizontal(false);
            view.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_nor_full);
            view.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_left_full);
            view.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_right_full);
            view.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_top_full);
            view.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_down_full);
            view.setImageResource(R.drawable.ic_ptz_ctrl_nor_full);
        }
    }

    /**
     * Assigns the bullet layouts that initBulletWindows binds players into, so this must run
     * first. It does not assign multiWinLayout or either PtzLocateView.
     */
    public final void initViews() {

        extraPlayLayout = findViewById(R.id.extra_play_wnd);
        bottomLayout2 = findViewById(R.id.rl_mywndviews3);
        bulletWinOne = findViewById(R.id.wndviews_bullet1);
        secondWinLayout = findViewById(R.id.wndviews_bullet2);
        bulletWinThree = findViewById(R.id.wndviews_bullet3);
        // The GL surface is created and hidden here but not added to any layout in this method.
        glSurfaceView = new GLSurfaceView20(this);
        glSurfaceView.setVisibility(View.GONE);
        lineVertical = findViewById(R.id.line_vertical);
        fishEyeControlLayout = findViewById(R.id.ll_record_time);
        fishEyeToggleIcon = findViewById(R.id.red_point);
        // The red point shows an animation drawable; this method only sets it and does not start
        // it.
        fishEyeToggleIcon.setImageResource(R.drawable.animation_flash_red_point);
        timeText = findViewById(R.id.record_time_tv);
        // initSplitButtons runs last, after all the views above are assigned.
        initSplitButtons();
    }

    // type: 2 horizontal only, 1 vertical only, 3 all directions, anything else hides the view
    public final void setPtzIconsByType(PtzView view, int type) {
        // Only the last branch changes visibility. The other branches leave it as it is, so a view
        // hidden by an earlier call with an unknown type stays hidden.
        if (type == 2) {
            view.setOnlySupportHorizontal(true);
            view.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
            view.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            view.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            view.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            view.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            view.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
        } else if (type == 1) {
            // As in setPtzIconsByAbility, types 1 and 2 each set only their own restriction flag,
            // and type 3 clears both.
            view.setOnlySupportVertical(true);
            view.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor_full);
            view.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            view.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            view.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            view.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            view.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor_full);
        } else if (type == 3) {
            view.setOnlySupportVertical(false);
            view.setOnlySupportHorizontal(false);
            view.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_nor_full);
            view.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_left_full);
            view.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_right_full);
            view.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_top_full);
            view.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_down_full);
            view.setImageResource(R.drawable.ic_ptz_ctrl_nor_full);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /*
     * Drives a multi-window live monitor screen for networked cameras: it turns touch points into PTZ
     * locate commands and handles the result callbacks of FunSDK device requests. OnFunSDKResult is
     * the hub. Failures arrive with a negative arg1 and are handled first; successful replies are then
     * dispatched on msg.what and on the config name in msgContent.str, and each is routed to the
     * matching playback window by comparing msgContent.seq with each window's stream value or serial
     * hash. Parsed settings are cached both in fields such as systemFunctions and splitWindows and in
     * per-device PreferenceHelper keys, which other screens and later launches read back.
     */
    /**
     * Implements many listener interfaces so that one activity instance receives window, panel,
     * playback and SDK callbacks. All of them share the per-window arrays and split-mode fields
     * declared below.
     */

    // 刷新单个（小）窗口
    public final void refreshChannelView(RealPlayPresenter mChannel) {
        // The light controller is created lazily and only once per window, so repeated LedAbility
        // replies for the same window reuse the existing controller.
        if (mChannel.getLightController() == null) {
            mChannel.setLightController(new LightController(this, mChannel.getDeviceId()));
        }
        // Re-selects the window that is already selected so that its controls are refreshed with
        // the new light controller.
        selectChannel(multiWinLayout.getSelectedId());
    }

    // Maps the touch point into the device's -4096..4096 range and sends a PTZ locate command
    public final void sendPtzLocateCommand(float x, float y, int bulletWidth, int bulletHeight, RealPlayPresenter mChannel) {
        // The touch point is scaled from view pixels to the 8192-wide device span and shifted so
        // the view centre maps to 0. For example, with bulletWidth 1000 and x 750: 750*8192/1000 =
        // 6144, and 6144 - 4096 = 2048. The arithmetic is done in float and then truncated by the
        // int cast.
        int xOffset = (int) (x * 8192 / bulletWidth - 4096);
        int yOffset = (int) ((y * 8192 / bulletHeight - 4096));
        // Screen y grows downward, so the value is negated to make "up" positive. For example,
        // with bulletHeight 500 and y 125: 125*8192/500 - 4096 = -2048, which becomes 2048 after
        // negation.
        yOffset = -yOffset;
        // Touches outside the view produce values beyond ±4096, for example a negative x or an x
        // greater than bulletWidth. In that case no command is sent and nothing is stored.
        if (xOffset < -4096 || xOffset > 4096 || yOffset < -4096 || yOffset > 4096) {
            return;
        }
        // Builds {"Name":"OPPtzLocate","OPPtzLocate":[{"xoffset":..,"yoffset":..,"chn":..}]}, with
        // the window's current channel as chn.
        JSONObject js = new JSONObject();
        js.put("Name", "OPPtzLocate");
        JSONObject json = new JSONObject();
        json.put("xoffset", xOffset);
        json.put("yoffset", yOffset);
        json.put("chn", mChannel.getChannelState());
        JSONArray array = new JSONArray();
        array.add(json);
        js.put("OPPtzLocate", array);
        LogUtils.printError("ptz", "json:" + js.toString());
        // The request goes to the device of the given window, not necessarily the selected one,
        // and the JSON is sent as bytes in the platform default charset.
        FunSDK.DevCmdGeneral(getUserId(), mChannel.getDeviceId(), 3032, "OPPtzLocate", 0, 8000, js.toString().getBytes(), -1, 0);
        // The last sent offsets are remembered per device under keys suffixed with the device id.
        // They are written after the command is issued, whatever its reply turns out to be.
        PreferenceHelper.getInstance(MonitorActivity.this).putInt("ptz_locate_x" + mChannel.getDeviceId(), xOffset);
        PreferenceHelper.getInstance(MonitorActivity.this).putInt("ptz_locate_y" + mChannel.getDeviceId(), yOffset);

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            // Any failed reply closes the loading dialog, whatever request it belongs to.
            getLoadingDialog().dismiss();
            // For failed 5128 replies an error is shown only for SystemInfo, and never for the two
            // arg1 codes listed. The last argument passes whether splitMode2 is 1.
            if (msg.what == 5128 && msg.arg1 != -11301 && msg.arg1 != -11318) {
                if (msgContent.str.equals("SystemInfo")) {
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, splitMode2 == 1);
                }
            }
            if (msg.what == 5129) {
                // A failed ModifyPassword reply resets every window playing the device whose
                // serial hash equals msgContent.seq. Any other failed 5129 reply shows a "save
                // failed" toast instead.
                if ("ModifyPassword".equals(msgContent.str)) {
                    SDBDeviceInfo mDeviceInfo = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                    for (RealPlayPresenter mChannel : channelViews) {
                        if (mChannel.getDeviceId() != null) {
                            if (mChannel.getDeviceId().equals(mDeviceInfo.getSN())) {
                                mChannel.onPlayLostConnection();
                            }
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
            return 0;
        }

        // The default target device is the selected window's entry. The SystemFunction branch may
        // replace it with the serial whose hashCode matches msgContent.seq.
        String devSn = channelNames[multiWinLayout.getSelectedId()];
        int devIndex = channelIds[multiWinLayout.getSelectedId()];

        switch (msg.what) {

            case 5216:
                // A token is looked up by request sequence. When a record exists it is stored
                // under the device's local password token key and then removed from the cache, so
                // a repeated reply with the same seq stores nothing.
                TokenCache.TokenCacheOps tokenCacheOps = TokenCache.companion;
                Triple<Integer, String, String> tokenRecord = tokenCacheOps.getToken(msgContent.seq);
                if (msg.arg1 >= 0) {
                    if (tokenRecord != null) {
                        PreferenceHelper.getInstance(MonitorActivity.this).putString("dev_local_pwd_token_" + tokenRecord.getSecond(), tokenRecord.getThird());
                        tokenCacheOps.removeToken(msgContent.seq);
                    }
                }
                break;
            case 5129:
                getLoadingDialog().dismiss();
                if ("ModifyPassword".equals(msgContent.str)) {
                    // The device is found by the serial hash carried in seq. If no device matches,
                    // the password change is neither saved nor announced.
                    SDBDeviceInfo mDeviceInfo = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                    if (mDeviceInfo != null) {

                        String devLoginName = FunSDK.DevGetLocalUserName(mDeviceInfo.getSN());

                        // Falls back to the user name "admin" when no local user name is stored
                        // for the device.
                        if (TextUtils.isEmpty(devLoginName)) {
                            devLoginName = "admin";
                        }
                        // Saves the password kept in devPasswordMap for this serial. If the map
                        // has no entry, the value returned by get is null.
                        AppUtils.saveDevLoginInfo(mDeviceInfo.getSN(), devLoginName, devPasswordMap.get(mDeviceInfo.getSN()));
                        EventBus.getDefault().post(new MessageEvent(2, mDeviceInfo.getSN()));
                        // Every window playing this device is told its connection was lost, so
                        // each one goes through its own lost-connection handling.
                        for (RealPlayPresenter mChannel : channelViews) {
                            if (mChannel.getDeviceId() != null) {
                                if (mChannel.getDeviceId().equals(mDeviceInfo.getSN())) {
                                    mChannel.onPlayLostConnection();
                                }
                            }
                        }
                        // Syncs the device list with the "update" action for getDevId() and
                        // lastDeviceId. Each sync callback forwards to a LinkEventNotifier call,
                        // and onSyncSucceeded and onSyncFailed do nothing.
                        LinkSyncHelper.syncDeviceList(getDevId(), "update", MonitorActivity.this, lastDeviceId, new LinkSyncHelper.SyncListener() {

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
                        Toast.makeText(MonitorActivity.this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 5128: {
                // Every successful config reply is passed to ActivityTracker first, before the
                // name-specific parsing below.
                ActivityTracker.getInstance().handleConfig(configHandler, msgContent);
                if ("Camera.ParamEx".equals(msgContent.str)) {
                    // A payload that fails to parse leaves cameraParamEx and the button unchanged.
                    if (msgContent.pData != null && configHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData), CameraParamExBean.class)) {
                        cameraParamEx = (CameraParamExBean) configHandler.getObj();
                        if (cameraParamEx != null)
                            if (cameraParamEx.LowLuxMode == 1) {
                                lowLuxButton.setBackgroundResource(R.drawable.starlight_sel);
                            } else {
                                lowLuxButton.setBackgroundResource(R.drawable.starlight_nor);
                            }
                    }
                } else if ("SystemInfo".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        if (configHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            SystemInfoBean fi = (SystemInfoBean) configHandler.getObj();
                            // The product id is stored only when it is non-empty, keyed by the
                            // serial number reported in the reply.
                            if (!TextUtils.isEmpty(fi.getPid())) {
                                AppUtils.savePid(MonitorActivity.this, fi.getSerialNo(), fi.getPid());
                            }
                            for (RealPlayPresenter mChannel : channelViews) {
                                // The reply is routed to windows whose stream value equals seq.
                                // Every match gets the system info, a PTZ refresh and the stored
                                // software and hardware versions.
                                if (msgContent.seq == mChannel.getStreamTypeValue()) {
                                    DataCenter.getInstance().putSystemInfo(mChannel.getDeviceId(), fi);
                                    bottomFragment.refreshIfPtzReady();
                                    PreferenceHelper.getInstance(MonitorActivity.this).putString("device_software" + mChannel.getDeviceId(), fi.getSoftWareVersion());
                                    PreferenceHelper.getInstance(MonitorActivity.this).putString("device_hardware" + mChannel.getDeviceId(), fi.getHardWare());
                                    //判断是否已经订阅过告警
                                    int isSubscribeAlarm = PreferenceHelper.getInstance(MonitorActivity.this).getInt("device_subscribe_status_" + fi.getSerialNo(), 0);
                                    boolean alarmPush = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("device_push_" + fi.getSerialNo(), false);
                                    // Subscribes at most once per serial: only when the user is
                                    // logged in, the stored status is 0, the push flag is false
                                    // and the device grants alarm-push permission.
                                    if (DataCenter.getInstance().isLoggedIn(MonitorActivity.this) && isSubscribeAlarm == 0 && !alarmPush) {
                                        if (DataCenter.getInstance().hasAlarmPushPermission(fi.getSerialNo())) {
                                            // The status is set to 2 before linking and the push
                                            // flag is set afterwards. Either value stops later
                                            // SystemInfo replies from linking again.
                                            PreferenceHelper.getInstance(MonitorActivity.this).putInt("device_subscribe_status_" + fi.getSerialNo(), 2);
                                            PushLinkManager pushLinkManager = new PushLinkManager(MonitorActivity.this);
                                            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(fi.getSerialNo());
                                            // Uses the device name from DataCenter when the serial
                                            // is known, and the serial itself otherwise.
                                            String devName = deviceInfo != null ? deviceInfo.getDevName() : fi.getSerialNo();
                                            pushLinkManager.linkDeviceEx(fi.getSerialNo(), devName, 0);
                                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("device_push_" + fi.getSerialNo(), true);
                                        }
                                    }
                                }
                            }
                            // Model info is saved once per reply, outside the window loop, and
                            // before the general-video check that reads it back.
                            ModelInfoHelper.getInstance().saveModelInfo(fi.getHardWare(), fi.getBuildTime(), fi.getSerialNo());
                            if (ModelInfoHelper.getInstance().isGeneralVideoModel(fi.getSerialNo())) {
                                // Only the first splitMode2 windows are searched. Only the first
                                // one playing this serial is switched to a GENERAL_VIDEO stream
                                // config.
                                for (int i = 0; i < splitMode2; i++) {
                                    if (fi.getSerialNo().equals(channelViews[i].getDeviceId())) {
                                        a_2 streamConfig = new a_2(b_2.GENERAL_VIDEO);
                                        channelViews[i].isPlayingWnd(streamConfig);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if ("SystemFunction".equals(msgContent.str)) {
                    if (channelNames != null) {
                        // When several serials share the same hashCode, the last match in
                        // channelNames wins.
                        for (String s : channelNames) {
                            if (s != null && s.hashCode() == msgContent.seq) {
                                devSn = s;
                            }
                        }
                    }
                    if (msgContent.pData != null) {
                        if (configHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean systemFunctionBean = (SystemFunctionBean) configHandler.getObj();

                            // The four lens and scale flags from OtherFunction are stored per
                            // serial before the bean is cached and loadSystemFunction runs.
                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("MultiLensTwoSensor" + devSn, systemFunctionBean.OtherFunction.MultiLensTwoSensor);
                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("MultiLensThreeSensor" + devSn, systemFunctionBean.OtherFunction.MultiLensThreeSensor);
                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("SupportScaleTwoLens" + devSn, systemFunctionBean.OtherFunction.SupportScaleTwoLens);
                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("SupportScaleThreeLens" + devSn, systemFunctionBean.OtherFunction.SupportScaleThreeLens);

                            systemFunctions.put(devSn, systemFunctionBean);
                            for (RealPlayPresenter window : channelViews) { // a two- or three-sensor camera's windows show its lenses
                                if (TextUtils.equals(devSn, window.getDeviceId())) {
                                    window.setLensMode(isMultiSensorDevice(devSn), systemFunctionBean.OtherFunction.MultiLensThreeSensor ? 3 : 2);
                                }
                            }
                            bottomFragment.onFunctionListChanged(); // the PTZ menu offers locating on a multi-lens window
                            loadSystemFunction(devSn);
                        }
                    }

                    // The extra config request does not depend on whether the payload parsed; it
                    // depends only on featureChecker.
                    if (featureChecker.isEnabled()) {
                        requestExtraConfig(getUserId(), devSn);
                    }
                } else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
                    getLoadingDialog().dismiss();
                    if (msgContent.pData != null) {
                        if (configHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData), DoorLockAdded.class)) {
                            DoorLockAdded doorLockAdd = (DoorLockAdded) configHandler.getObj();
                            doorLockMap.put(devSn, doorLockAdd);
                            // Passes the ADD value of the parsed status together with the selected
                            // window's index value.
                            showDoorLockFragment(devSn, devIndex, doorLockAdd.ADD);
                        }
                    }
                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        try {
                            HandleConfigData<DevAppBindFlagBean> handleConfigData = new HandleConfigData<>();
                            if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevAppBindFlagBean.class)) {
                                DevAppBindFlagBean devAppBindFlagBean = handleConfigData.getObj();
                                // Writes the bind flag back only when the device reports it as
                                // unbound, so an already-bound device gets no write.
                                if (devAppBindFlagBean != null && !devAppBindFlagBean.isBeBinded()) {
                                    devAppBindFlagBean.setBeBinded(true);
                                    String sendData = HandleConfigData.getSendData("General.AppBindFlag", "0x08", devAppBindFlagBean);
                                    FunSDK.DevSetConfigByJson(getUserId(), devSn, "General.AppBindFlag", sendData, -1, 8000, 0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while parsing or sending leads to a new request for
                            // the same config.
                            FunSDK.DevGetConfigByJson(getUserId(), devSn, "General.AppBindFlag", 1024, -1, 8000, 0);
                        }

                    }
                } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
                    HandleConfigData<IntelliAlertAlarmBean> configData = new HandleConfigData<>();
                    // The payload is not checked for null in this branch. A failed parse keeps the
                    // previous intelliAlertBean.
                    if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        intelliAlertBean = configData.getObj();
                    }
                }
            }
            break;
            case 5125:
                // The software-version check runs only for the first 5125 reply this activity
                // receives.
                if (!hasCheckedSoftVersion) {
                    hasCheckedSoftVersion = true;
                    ActivityTracker.getInstance().checkSoftVersion(this, msg, msgContent);
                }
                break;
            case 5131: {
                if ("FishEyePlatform".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData<FishEyePlatformBean> fishEyePlatformBeanHandleConfigData = new HandleConfigData<>();
                        if (fishEyePlatformBeanHandleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), FishEyePlatformBean.class)) {
                            fishEyeBean = fishEyePlatformBeanHandleConfigData.getObj();
                            if (fishEyeBean != null) {
                                for (RealPlayPresenter mChannel : channelViews) {
                                    if (msgContent.seq == mChannel.getStreamTypeValue()) {
                                        // LedAbility 1 stores 1 under "<deviceId>_LedAbility" and
                                        // refreshes the window, which creates its light
                                        // controller. Any other value stores -1.
                                        if (fishEyeBean.LedAbility == 1) {
                                            PreferenceHelper.getInstance(getApplication()).putInt(mChannel.getDeviceId() + "_LedAbility", 1);
                                            refreshChannelView(mChannel);
                                        } else {
                                            PreferenceHelper.getInstance(getApplication()).putInt(mChannel.getDeviceId() + "_LedAbility", -1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if ("WifiRouteInfo".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        try {
                            HandleConfigData<WifiRouteInfo> wifiRouteInfoHandleConfigData = new HandleConfigData<>();
                            if (wifiRouteInfoHandleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), WifiRouteInfo.class)) {
                                WifiRouteInfo wifiRouteInfo = wifiRouteInfoHandleConfigData.getObj();
                                if (wifiRouteInfo.isWlanStatus() && !wifiRouteInfo.isEth0Status()) {//当前为Wi-Fi 状态
                                    int signalIcon = 0;
                                    // Signal levels map to icons: 80 and above is strong, 60 to 79
                                    // general, 40 to 59 weak, 5 to 39 weaker, and below 5 none.
                                    // For example, a level of 65 gives device_wifi_general.
                                    if (wifiRouteInfo.getSignalLevel() >= 80) {
                                        signalIcon = R.drawable.device_wifi_strong;
                                    } else if (wifiRouteInfo.getSignalLevel() >= 60) {
                                        signalIcon = R.drawable.device_wifi_general;
                                    } else if (wifiRouteInfo.getSignalLevel() >= 40) {
                                        signalIcon = R.drawable.device_wifi_weak;
                                    } else if (wifiRouteInfo.getSignalLevel() >= 5) {
                                        signalIcon = R.drawable.device_wifi_weak_more;
                                    } else {
                                        signalIcon = R.drawable.device_wifi_none;
                                    }
                                    // Each matching window stores the icon, and the shared field
                                    // keeps the icon of the last match.
                                    for (RealPlayPresenter mChannel : channelViews) {
                                        if (msgContent.seq == mChannel.getStreamTypeValue()) {
                                            wifiSignalResId = signalIcon;
                                            mChannel.setWifiSignalIcon(signalIcon);
                                        }
                                    }
                                    // The top icon shows the selected window's level, which may
                                    // differ from the device in this reply. The icon is made
                                    // visible only when that window has a non-zero value; it is
                                    // never hidden here.
                                    if (channelViews[multiWinLayout.getSelectedId()].getWifiSignalResId() != 0) {
                                        wifiSignalImage.setImageResource(channelViews[multiWinLayout.getSelectedId()].getWifiSignalResId());
                                        wifiSignalImage.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if ("MultiChnSplitWindows".equals(msgContent.str)) {
                    // Only replies with arg1 greater than zero are parsed here; arg1 equal to 0 is
                    // ignored.
                    if (msg.arg1 > 0) {
                        HandleConfigData<MultiChnSplitWindows> configData = new HandleConfigData<>();
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), MultiChnSplitWindows.class)) {
                            splitWindows = configData.getObj();
                            // The presence flag and the raw layout JSON are cached per device
                            // before a portrait layout is chosen.
                            PreferenceHelper.getInstance(this).putBoolean("MultiChnSplitWindows" + devSn, true);
                            PreferenceHelper.getInstance(this).putString("MultiChnSplitWindows_dataJson" + devSn, new Gson().toJson(splitWindows));
                            List<MultiChnSplitWindows.SplitWindows> porLists = splitWindows.getPortrait();
                            MultiChnSplitWindows.SplitWindows portrait = null;
                            // Split mode 212 looks for the portrait with index 21; every other
                            // mode looks for its own index. With no match the first portrait is
                            // used. For example, splitMode 31 with portrait indexes [21, 41] falls
                            // back to the layout with index 21.
                            for (MultiChnSplitWindows.SplitWindows splitW : porLists) {
                                if (splitMode == 212) {
                                    if (splitW.getSplitIndex() == 21) {
                                        portrait = splitW;
                                        break;
                                    }
                                } else {
                                    if (splitW.getSplitIndex() == splitMode) {
                                        portrait = splitW;
                                        break;
                                    }
                                }
                            }
                            if (portrait == null) {
                                if (porLists.size() > 0) {
                                    portrait = porLists.get(0);
                                }
                            }
                            if (portrait != null) {
                                this.channelOrder = portrait.getChannelOrder();
                                // Split playback needs at least two channels; shorter orders leave
                                // the current layout untouched.
                                if (channelOrder != null && channelOrder.length >= 2) {
                                    // If split mode 212 is already active, nothing is rebuilt.
                                    if (dualMode && splitMode == 212) {
                                        return 0;
                                    }
                                    // If the same split is already running on the same device with
                                    // audio enabled in both halves, only the windows are refreshed
                                    // and the players are not rebound.
                                    if (dualMode && splitMode == portrait.getSplitIndex() && (leftPlayer.getPlayDevice() == channelViews[0].getPlayDevice()) && leftPlayer.isAudioEnabled() && rightPlayer.isAudioEnabled()) {
                                        refreshSplitWindows();
                                        return 0;
                                    }
                                    // Mode 212 is kept as it is; any other mode takes the chosen
                                    // layout's index, which may come from the fallback portrait.
                                    if (splitMode != 212) {
                                        splitMode = portrait.getSplitIndex();
                                    }

                                    dualMode = true;
                                    leftPlayer.setSplitPlay(true);
                                    // The left half is bound to channelViews[0]'s device before
                                    // its channel is set.
                                    leftPlayer.setPlayDevice(0, channelViews[0].getPlayDevice());
                                    if (channelOrder.length > 2) {
                                        leftPlayer.setChannel(channelOrder[0]);
                                        rightPlayer.setChannel(channelOrder[1]);
                                        channelViews[0].setChannel(channelOrder[2]);

                                        leftPlayer.setShowToolbar(false);
                                        rightPlayer.setShowToolbar(false);
                                        rightPlayer.setSplitPlay(true);
                                        rightPlayer.setPlayDevice(0, channelViews[0].getPlayDevice());

                                        // Because && binds tighter than ||, the main window is
                                        // restarted when its target channel is non-zero and
                                        // differs from the current one, or whenever its audio is
                                        // disabled.
                                        if (channelOrder[2] != 0 && channelViews[0].getChannelState() != channelOrder[2] || !channelViews[0].isAudioEnabled()) {
                                            channelViews[0].setChannel(channelOrder[2]);
                                            channelViews[0].stopPlayback();
                                            channelViews[0].setSplitPlay(true);
                                            // About 200 ms after the stop, the main window's
                                            // onPlayStopped callback is invoked through the static
                                            // window accessor on the main looper.
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MonitorActivity.getMonitorWindows(MonitorActivity.this)[0].onPlayStopped();
                                                }
                                            }, 200);
                                        }
                                        // The right half gets the same delayed onPlayStopped call,
                                        // whether or not the main window was restarted.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                MonitorActivity.getRightWindow(MonitorActivity.this).onPlayStopped();
                                            }
                                        }, 200);
                                    } else if (channelOrder.length == 2) {
                                        // With exactly two channels only the left half and the
                                        // main window are used. The right player keeps its earlier
                                        // settings.
                                        leftPlayer.setChannel(channelOrder[0]);
                                        if (channelOrder[1] != 0 && channelViews[0].getChannelState() != channelOrder[1] || !channelViews[0].isAudioEnabled()) {
                                            channelViews[0].setChannel(channelOrder[1]);
                                            channelViews[0].stopPlayback();
                                            channelViews[0].setSplitPlay(true);
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MonitorActivity.getMonitorWindows(MonitorActivity.this)[0].onPlayStopped();
                                                }
                                            }, 200);
                                        }
                                    }
                                    leftPlayer.setShowToolbar(false);
                                    // This Handler is bound to the current thread's looper rather
                                    // than explicitly to the main looper like the ones above.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MonitorActivity.getLeftWindow(MonitorActivity.this).onPlayStopped();
                                        }
                                    }, 200);
                                    // Runs right away, before any of the delayed onPlayStopped
                                    // callbacks fire.
                                    updateSplitLayout();
                                }
                            }
                        }
                    }
                } else if ("MultiChnPtzLocate".equals(msgContent.str)) {
                    if (msg.arg1 > 0) {
                        HandleConfigData<MultiChnPtzLocate> configData = new HandleConfigData<>();
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), MultiChnPtzLocate.class)) {
                            multiChnPtzLocate = configData.getObj();
                            // Cached under getDevId() rather than under the selected window's
                            // serial used by the other branches.
                            PreferenceHelper.getInstance(this).putString("multiChnPtzLocate_data_json" + getDevId(), new Gson().toJson(multiChnPtzLocate));
                            if (multiChnPtzLocate != null && multiChnPtzLocate.getPointLinkGoto() != null) {
                                int[] pointLinkGoto = multiChnPtzLocate.getPointLinkGoto();
                                // Support is stored as true when any pointLinkGoto entry is 1.
                                // This branch never stores false.
                                for (int isLink : pointLinkGoto) {
                                    if (isLink == 1) {
                                        PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("support_multiChnPtzLocate" + getDevId(), true);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                } else if ("ChannelSystemFunction".equals(msgContent.str)) {
                    if (msg.arg1 > 0) {
                        HandleConfigData<ChannelSystemFunction> configData = new HandleConfigData<>();
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), ChannelSystemFunction.class)) {
                            ChannelSystemFunction channelSystemFunction = configData.getObj();
                            int ptzSupport = 0;
                            // Direction-control support is checked for 1 first and then for 2, and
                            // 0 is stored when neither holds. The key is per getDevId().
                            if (channelSystemFunction.isSupport("SupportPTZDirectionControl", 1)) {
                                ptzSupport = 1;
                            } else if (channelSystemFunction.isSupport("SupportPTZDirectionControl", 2)) {
                                ptzSupport = 2;
                            } else {
                                ptzSupport = 0;
                            }
                            PreferenceHelper.getInstance(this).putInt("support_ptz_channel_id" + getDevId(), ptzSupport);
                        }
                    }

                } else if ("DevScaleAbility".equals(msgContent.str)) {
                    HandleConfigData configData = new HandleConfigData<>();
                    if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevScaleAbility.class)) {
                        // The raw HandleConfigData result is cast to a list of DevScaleAbility.
                        scaleAbilities = (List<DevScaleAbility>) configData.getObj();
                        // The same list serves the lookups by view id (multi-lens V2 frames, getDevScaleAbility).
                        devScaleAbilities = scaleAbilities;
                        if (scaleAbilities != null) {
                            // The ability flag and its JSON are stored whenever a list parses,
                            // even if no entry enables scaling.
                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("dev_scale_ability_ability_" + devSn, true);
                            PreferenceHelper.getInstance(MonitorActivity.this).putString("dev_scale_ability_data_json_" + devSn, new Gson().toJson(scaleAbilities));
                            boolean isOpenScaleAbility = false;
                            for (DevScaleAbility devScaleAbility : scaleAbilities) {
                                if (devScaleAbility.isDevScale()) {
                                    isOpenScaleAbility = true;
                                }
                            }
                            // Scale controls are refreshed only when at least one entry reports
                            // isDevScale.
                            if (isOpenScaleAbility) {
                                refreshScaleControls();
                            }
                        }
                    }
                }
            }
            break;
        }
        return 0;
    }

    @Override
    public void onWndSelectChanged(int wndId, boolean self) {
        // Listeners for every device are registered again on each selection change, before any
        // playback change.
        registerListeners();
        // A selection from outside the layout sets splitMode2 to 4 and starts playback in the new
        // window. Selecting from within the layout only pauses the other windows. In both cases
        // the seek bar is reset first.
        if (!self) {
            splitMode2 = 4;
            seekBarController.reset();
            startChannelPlayback(wndId);
        } else {
            seekBarController.reset();
            pauseOtherWindows(wndId);
        }
    }

    /*
     * Drives the live-preview screen's zoom controls, guide overlays and door-lock entry for whichever
     * player window multiWinLayout has selected. refreshScaleControls reads per-device flags from
     * PreferenceHelper, keyed by the selected player's device id. From them it picks one of three zoom
     * styles: multi-lens focus zoom, app-side stepped digital zoom, or drag-to-zoom on the player
     * itself. It then configures scaleController, the two seek bars and extraSpinner, and shows or
     * hides the picture-in-picture and multi-mode buttons. Most methods index channelViews with the
     * selected id, so channelViews must be filled before they run.
     */
    /**
     * 预览
     */

    public final void refreshScaleControls() {
        // Every preference flag below is keyed by this device id, so the settings are per device,
        // and an absent key reads as false.
        String curDeviceId = channelViews[multiWinLayout.getSelectedId()].getDeviceId();
        boolean isSupportScaleHand = PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + curDeviceId, false);
        boolean support2Sensor = PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + curDeviceId, false);
        PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + curDeviceId, false);
        boolean supportScaleTwoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + curDeviceId, false);
        boolean supportScaleThreeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + curDeviceId, false);
        // With no usable layout, all zoom UI is hidden and the method returns early. The zoom is
        // reset to 0 only when the device has none of the three zoom features.
        if (!isLayoutAvailable()) {
            scaleSeekBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.GONE);
            pipImage.setVisibility(View.GONE);
            btnMultiMode.setVisibility(View.GONE);
            bottomLayout3.setVisibility(View.GONE);
            if (!supportScaleThreeLens && !supportScaleTwoLens && !isSupportScaleHand) {
                channelViews[multiWinLayout.getSelectedId()].setZoomScale(0);
            }
            return;
        }

        // The lens-zoom branch is taken when the device reports two- or three-lens zoom, or when
        // getDevScaleAbility returns an ability.
        DevScaleAbility devScaleAbility = getDevScaleAbility();
        if (supportScaleTwoLens || supportScaleThreeLens || devScaleAbility != null) {
            // 非局部电子放大
            channelViews[multiWinLayout.getSelectedId()].setScaleActive(false);//关闭拖动放大功能
            // The ability's sensor count wins. Otherwise either two-sensor flag gives 2, and
            // anything else gives 3; for example, only supportScaleThreeLens set leads to 3.
            if (devScaleAbility != null) {
                //多目多次拼焦
                scaleController.setSensorCount(devScaleAbility.getSensorNum());
            } else {
                if (support2Sensor || supportScaleTwoLens) {
                    scaleController.setSensorCount(2);
                } else {
                    scaleController.setSensorCount(3);
                }
            }

            if (null != deviceHelper) {
                deviceHelper.loadDevice(curDeviceId);
            }
            String[] title;
            Integer[] datas;
            // Tick counts change only while both bars are hidden, so a bar already on screen keeps
            // its layout. A stored count of 5 gives 4 sub-segments, and no stored value gives 7.
            int range_cnt = PreferenceHelper.getInstance(this).getInt("sensor_max_time" + curDeviceId, 0);
            if (scaleSeekBar.getVisibility() != View.VISIBLE && verticalScaleSeekBar.getVisibility() != View.VISIBLE) {
                if (range_cnt > 0) {
                    scaleSeekBar.setSubCount(range_cnt - 1);
                    verticalScaleSeekBar.setSubCount(range_cnt - 1);
                } else {
                    scaleSeekBar.setSubCount(7);
                    verticalScaleSeekBar.setSubCount(7);
                }
            }
            scaleController.setMaxStep(18);
            // Spinner values are focus indexes, with -1 for the close-PIP item. The three-sensor
            // case adds a middle-focus item and raises the default sub-count to 19 under the same
            // hidden-bar condition.
            if (scaleController.getSensorCount() != 3) {
                title = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
                datas = new Integer[]{0, 1, -1};
            } else {
                title = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Middle_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
                datas = new Integer[]{0, 1, 2, -1};
                if (scaleSeekBar.getVisibility() != View.VISIBLE && verticalScaleSeekBar.getVisibility() != View.VISIBLE) {
                    if (range_cnt > 0) {
                        scaleSeekBar.setSubCount(range_cnt - 1);
                        verticalScaleSeekBar.setSubCount(range_cnt - 1);
                    } else {
                        scaleSeekBar.setSubCount(19);
                        verticalScaleSeekBar.setSubCount(19);
                    }
                }
            }
            extraSpinner.setIsDarkMode(true);
            extraSpinner.initData(title, datas, R.layout.adapter_extra_sensor_item);

            // Full screen touches only the vertical bar. It is hidden for codes 230 and 100, and
            // for 23 or 2320 when four-screen layout is supported for the device; otherwise it is
            // shown.
            if (fullScreen) {
                if (currentChannel == 230 || currentChannel == 100) {
                    verticalScaleSeekBar.setVisibility(View.GONE);
                } else {
                    if ((currentChannel != 23 && currentChannel != 2320)
                        || !isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                        verticalScaleSeekBar.setVisibility(View.VISIBLE);
                    } else {
                        verticalScaleSeekBar.setVisibility(View.GONE);
                    }
                }
            } else {
                // In windowed mode the horizontal bar is hidden only when splitMode is 22 and the
                // device supports four-screen layout.
                if (splitMode == 22 && isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                    scaleSeekBar.setVisibility(View.GONE);
                } else {
                    scaleSeekBar.setVisibility(View.VISIBLE);
                }
            }

            int lastChangeStream = channelViews[multiWinLayout.getSelectedId()].getLastChangeStream();
            // The PIP and multi-mode buttons appear only when the last changed stream is 0, the
            // lens is not fisheye and PIP is not hidden for the device.
            if (lastChangeStream == 0 && !isCurrentFishEyeLens() && !isPipHidden(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                pipImage.setVisibility(View.VISIBLE);
                btnMultiMode.setVisibility(View.VISIBLE);
            } else {
                pipImage.setVisibility(View.GONE);
                btnMultiMode.setVisibility(View.GONE);
            }
            bottomLayout3.setVisibility(View.GONE);

            if (devScaleAbility != null) {
                // With a known ability, focus is applied using the size of scaleAbilities, so that
                // list must be non-null on this path.
                scaleController.applyFocusWithSize(curDeviceId, lastChangeStream, -1, scaleAbilities.size());
            } else {
                scaleController.applyFocus(curDeviceId, lastChangeStream, -1);
            }
        } else {
            // 局部电子放大/数字变焦
            if (isSupportScaleHand) {
                // App-side zoom is driven by the seek bars, so drag zoom on the player is switched
                // off.
                channelViews[multiWinLayout.getSelectedId()].setScaleActive(false);
                // Zoom limits are keyed by product id rather than device id, defaulting to a 3x
                // maximum over 6 steps.
                String pid = AppUtils.getPid(this, curDeviceId);
                float maxTimes = PreferenceHelper.getInstance(this).getFloat("max_times_by_app_pid" + pid, 3);
                int subCount = PreferenceHelper.getInstance(this).getInt("max_times_app_show_pid" + pid, 6);
                scaleController.setSensorCount(1);
                scaleController.setMaxStep(18);
                scaleController.setAutoMode(false);
                // Each tick adds maxTimes / subCount, for example 3 / 6 = 0.5 with the defaults. A
                // stored count of 0 gives an infinite float step, not an exception.
                float step = maxTimes / subCount;
                scaleController.setStepValue(step);
                // The bars get one fewer sub-segment than steps, so 6 steps draw 5 segments.
                scaleSeekBar.setSubCount(subCount - 1);
                verticalScaleSeekBar.setSubCount(subCount - 1);

                // Bars with fewer than 7 segments get 10 fine ticks each, and others get 5. The
                // controller receives the same value so its steps match the bars; the defaults
                // give 5 segments and therefore 10.
                if (scaleSeekBar.getSubCount() < 7) {
                    scaleSeekBar.setSmallSubCount(10);
                    verticalScaleSeekBar.setSmallSubCount(10);
                    scaleController.setSmallStep(10);
                } else {
                    scaleSeekBar.setSmallSubCount(5);
                    verticalScaleSeekBar.setSmallSubCount(5);
                    scaleController.setSmallStep(5);
                }
                // Both side players are capped at the same maximum as the seek bars.
                if (leftPlayer != null) {
                    leftPlayer.setMaxScale(maxTimes);
                }
                if (rightPlayer != null) {
                    rightPlayer.setMaxScale(maxTimes);
                }
                if (fullScreen) {
                    // While the selected player is scaling, the vertical bar stays visible only
                    // for the listed codes. When it is not scaling, the bar is always shown.
                    if (channelViews[multiWinLayout.getSelectedId()].isScaling()) {
                        if (currentChannel == 23
                            || currentChannel == 231
                            || currentChannel == 2321
                            || currentChannel == 10
                            || currentChannel == 101
                        ) {
                            verticalScaleSeekBar.setVisibility(View.VISIBLE);
                        } else {
                            verticalScaleSeekBar.setVisibility(View.GONE);
                        }
                    } else {
                        verticalScaleSeekBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    scaleSeekBar.setVisibility(View.VISIBLE);
                }
                pipImage.setVisibility(View.GONE);
                btnMultiMode.setVisibility(View.GONE);
                // This compares the first channel name entry with the selected player's device id.
                // On a match, with three-screen support and no active scaling, the saved split
                // type for getChannelValue (default 0) is restored and applied.
                if (channelNames[0].equals(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                    if (isThreeScreenSupported() && !channelViews[multiWinLayout.getSelectedId()].isScaling()) {
                        splitMode = PreferenceHelper.getInstance(this).getInt("last_fake_multi_chn_split_wnd_type" + getChannelValue(), 0);
                        dealWithFakeSplitWndType();
                    }
                }
            } else {
                // Drag zoom is active unless fisheye is enabled for the device at index 0. Both
                // bars are hidden in this mode.
                channelViews[multiWinLayout.getSelectedId()].setScaleActive(!isFishEyeEnabled(channelViews[multiWinLayout.getSelectedId()].getDeviceId(), 0));
                scaleSeekBar.setVisibility(View.GONE);
                verticalScaleSeekBar.setVisibility(View.GONE);
                // The PIP buttons are hidden unless the device-plus-stream is_single_pip flag is
                // set; when it is set, their visibility is left as it was.
                if (!PreferenceHelper.getInstance(this).getBoolean("is_single_pip"
                    + channelViews[multiWinLayout.getSelectedId()].getDeviceId()
                    + channelViews[multiWinLayout.getSelectedId()].getStreamType(), false)) {
                    pipImage.setVisibility(View.GONE);
                    btnMultiMode.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Binds the two guide overlays and loads their Lottie animations from asset paths. It uses
     * findViewById, so it must run after the content view is set. Each "know" button dismisses its
     * own guide.
     */
    public final void initGuideViews() {
        guideClickLayout = findViewById(R.id.rl_guide_click);
        guideSlideLayout = findViewById(R.id.rl_guide_slide);
        guideClickAnim = findViewById(R.id.guide_click);
        guideSlideAnim = findViewById(R.id.guide_slide);
        guideClickAnim.setAnimation("img/guide_click.json");
        guideSlideAnim.setAnimation("img/guide_slide.json");
        findViewById(R.id.tv_guide_click_know).setOnClickListener(v -> {
            hideFullscreenGuide(v);
        });
        findViewById(R.id.tv_guide_slide_know).setOnClickListener(v -> {
            hideSlideGuide(v);
        });
    }

    /**
     * For every non-null player, an app-zoom device's zoom is set to its current video scale minus
     * 1, clamped at 0; for example, 2.5 gives 1.5 and 1 gives 0. The primary control is always
     * toggled, but the secondary only for devices without app zoom. updateDragScale runs whenever
     * enabling, even if channelViews is null.
     */
    public final void setScaleEnabled(boolean enabled) {
        if (channelViews != null) {
            for (PlayerBase channelView : channelViews) {
                if (channelView != null) {
                    boolean isSupportScaleHand = PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + channelView.getDeviceId(), false);
                    if (isSupportScaleHand) {
                        float videoScale = channelView.getCurVideoScale() - 1;
                        channelView.setZoomScale(Math.max(0, videoScale));
                    }
                    channelView.setPrimaryEnabled(enabled);
                    if (!isSupportScaleHand) channelView.setSecondaryEnabled(enabled);
                }
            }
        }
        if (enabled) {
            updateDragScale();
        }
    }

    @Override
    public void onLensScaleTimes(String sn, ArrayList<Float> values) {
        applyScaleSettings(sn);
    }

    /**
     * A null bean, a null OtherFunction or no SupportDoorLock all open the fragment in not-added
     * mode.
     */
    public final void checkDoorLock(String devId, int channelId, SystemFunctionBean systemFunctionBean) {
        // 是否有门锁
        if (systemFunctionBean != null && systemFunctionBean.OtherFunction != null && systemFunctionBean.OtherFunction.SupportDoorLock) {
            // The type check uses channelIds at the selected window, not the channelId argument. A
            // door-lock type is cached as added, with this device as its only lock id, and the
            // fragment opens in added mode.
            if (DeviceTypeUtils.isDoorLock(channelIds[multiWinLayout.getSelectedId()])) {
                DoorLockAdded doorLockAdded = new DoorLockAdded();
                doorLockAdded.ADD = true;
                doorLockAdded.DoorLockID = new ArrayList<>();
                doorLockAdded.DoorLockID.add(devId);
                doorLockMap.put(devId, doorLockAdded);
                showDoorLockFragment(devId, channelId, true);
            } else {
                // A cached entry opens the fragment using its ADD flag.
                if (doorLockMap.get(devId) != null) {
                    if (doorLockMap.get(devId).ADD) {
                        showDoorLockFragment(devId, channelId, true);
                    } else {
                        showDoorLockFragment(devId, channelId, false);
                    }
                } else {
                    // With no cached entry, a wait dialog is shown and the device is asked for
                    // Consumer.IsDoorLockAdded with an 8 KB buffer and an 8000 timeout. The reply
                    // comes back asynchronously on this screen's handle id, so no fragment is
                    // shown here.
                    getLoadingDialog().show();
                    FunSDK.DevGetConfigByJson(getUserId(), devId, "Consumer.IsDoorLockAdded", 1024 * 8, -1, 8000, 0);
                }
            }
        } else {
            showDoorLockFragment(devId, channelId, false);
        }
    }

    /*
     * Drives a device's live preview screen. It registers the activity as the listener for every
     * control and routes title-bar taps to a settings screen chosen by device type. It also loads
     * talk-audio parameters from cached preferences and then from the device, post-processes saved
     * snapshots, requests the device's feature set once per device and reuses it, and builds a second
     * single-window player. The selected window index from multiWinLayout is the shared key: it
     * indexes deviceNames, deviceIds and the player arrays. The view fields and those arrays must be
     * filled before initListeners and initMultiWindow run, because both dereference them without
     * checks.
     */
    /**
     * One instance implements all these listener interfaces, so every control is registered with
     * `this` and its events come back to this activity.
     */

    /**
     * Every view field used here, and numberPickDialog, must already be assigned, or the first
     * unassigned one throws a NullPointerException. settingsButton is the only view this method
     * looks up itself.
     */
    public final void initListeners() {
        monitorContainer.setOnClickListener(this);
        gsensorButton.setOnButtonClick(this);
        // btnLinkage may have no inner layout; the touch listener is attached only when one
        // exists.
        if (btnLinkage.getLayout() != null) {
            btnLinkage.getLayout().setOnTouchListener(monitorTouchListener);
        }

        presetButton.setOnButtonClick(this);
        talkButton.setOnButtonClick(this);
        talkButton2.setOnButtonClick(this);

        modeSpinner.setOnItemSelectedListener(this);
        modeSpinner.setOnTouchListener(this);

        recordProgress.setOnClickListener(this);

        audioButton.setOnButtonClick(this);
        audioButton2.setOnButtonClick(this);
        btnAudio.setOnButtonClick(this);
        loadingRing.setOnClickListener(this);

        btnPtz.setOnButtonClick(this);
        fishEyeButton.setOnButtonClick(this);
        zoomButton.setOnButtonClick(this);
        lightButton.setOnButtonClick(this);
        lightButton2.setOnButtonClick(this);
        audioButton3.setOnButtonClick(this);
        mirrorButton.setOnButtonClick(this);
        adaptButton.setOnButtonClick(this);
        bottomButton.setOnButtonClick(this);
        btnFour.setOnButtonClick(this);
        btnRightTools.setOnButtonClick(this);
        btnFavorite.setOnButtonClick(this);
        btnAlarmHold.setOnButtonClick(this);
        btnMultiMode.setOnButtonClick(this);

        ptzButton.setOnButtonClick(this);
        alarmButton.setOnButtonClick(this);

        panoramaIcon.setOnClickListener(this);
        panoramaIcon.setOnLongClickListener(this);

        numberPickDialog.setResultListener(this);
        lowLuxButton.setOnClickListener(this);

        extraLayout.setOnClickListener(this);
        tipView.setOnClickListener(this);
        secondTipView.setOnClickListener(this);

        muteCheck.setOnCheckedChangeListener(this);
        audioCheck.setOnCheckedChangeListener(this);

        // Passes each PTZ view position/visibility change straight to updateBottomFragmentState.
        ptzView.setOnPtzViewListener((position, isShow) -> updateBottomFragmentState(position, isShow));
        // Runs on every layout pass, so the tip arrow follows the sound button when it moves. The
        // arrow x is the button's left edge plus half its width: left 300 and width 120 give 360.
        // The arrow y is the button's top in the window.
        talkButton2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                getSoundButton(MonitorActivity.this).getLocationInWindow(location);
                int btnWidth = getSoundButton(MonitorActivity.this).getWidth();
                getTipView(MonitorActivity.this).setTriangleTopPositionInWindow(location[0] + btnWidth / 2, location[1]);
            }
        });

        // Registered on btnAudio's tree but measures the PTZ button. The second tip's arrow is
        // moved only while that button is visible, so a hidden button keeps the last position.
        btnAudio.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getPtzButton(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    getPtzButton(MonitorActivity.this).getLocationInWindow(location);
                    int btnWidth = getPtzButton(MonitorActivity.this).getWidth();
                    getSecondTipView(MonitorActivity.this).setTriangleTopPositionInWindow(location[0] + btnWidth / 2, location[1]);
                }
            }
        });

        topTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Apache contains checks whether either class's simple name contains the value
                // from getCurrentDevice. When one does, the main page index is set to 1 and
                // MainActivity is started before this screen finishes. Otherwise the screen only
                // finishes.
                if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(), getCurrentDevice(MonitorActivity.this))
                 || org.apache.commons.lang3.StringUtils.contains(NotPreviewActivity.class.getSimpleName(), getCurrentDevice(MonitorActivity.this))
                ) {
                    DataCenter.getInstance().setMainPageIndex(1);
                    startActivity(new Intent(MonitorActivity.this, MainActivity.class));
                }
                finish();
            }
        });

        topTitleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The current device id is set before the checks below because the settings
                // screens read it from DataCenter. Nothing is opened when it ends up empty.
                DataCenter.getInstance().setDeviceId(getChannelNames(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()]);
                if (!StringUtils.isStringNULL(DataCenter.getInstance().getDeviceId())) {
                    // IDR devices go to the door-lock or IDR settings screen, using the channel id
                    // of the first player. The player array must be non-null and non-empty with a
                    // non-null first element, or nothing opens.
                    if (DeviceTypeUtils.isIdrDevice(getChannelIds(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {
                        if (DeviceTypeUtils.isDoorLock(getChannelIds(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {

                            if (getPlayers(MonitorActivity.this) != null && getPlayers(MonitorActivity.this).length > 0 && getPlayers(MonitorActivity.this)[0] != null) {
                                DoorLockMainSetActivity.launchSetting(MonitorActivity.this, getPlayers(MonitorActivity.this)[0].getDevType(), false);
                            }
                        } else {
                            if (getPlayers(MonitorActivity.this) != null && getPlayers(MonitorActivity.this).length > 0 && getPlayers(MonitorActivity.this)[0] != null) {
                                IDRMainSetActivity.launchSetting(MonitorActivity.this, getPlayers(MonitorActivity.this)[0].getDevType(), false);
                            }
                        }
                    }else {
                        // A device opens the Wbs settings screen only if it is not an A9 model and
                        // AbilityManager reports it as Wbs; every other device opens the general
                        // settings screen.
                        if (!DeviceModelUtils.isA9Device(MonitorActivity.this, getChannelNames(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()]) && AbilityManager.getInstance().isWbsDevice(MonitorActivity.this, getChannelNames(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {
                            startActivity(new Intent(MonitorActivity.this, WbsDevSettingActivity.class));
                        } else {
                            startActivity(new Intent(MonitorActivity.this, DevSettingActivity.class));
                        }
                    }
                }
            }
        });


        topTitleBar.setSecondRightTvClick(this::openShareOrPermission);

        bottomTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Switches to full screen only while the screen is in landscape; in portrait the
                // tap does nothing.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getOrientationHelper(MonitorActivity.this).setEnabled(MonitorActivity.this, true);
                }
            }
        });

        settingsButton = findViewById(R.id.iv_monitor_title_bar_set);
        // Unlike the title-bar right icon, this path has no door-lock or A9 branch and no empty-id
        // check before choosing a screen.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerWindowUpdate(MonitorActivity.this);
                DataCenter.getInstance().setDeviceId(getChannelNames(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()]);
                if (DeviceTypeUtils.isIdrDevice(getChannelIds(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {
                    if (getPlayers(MonitorActivity.this) != null && getPlayers(MonitorActivity.this).length > 0 && getPlayers(MonitorActivity.this)[0] != null) {
                        IDRMainSetActivity.launchSetting(MonitorActivity.this, getPlayers(MonitorActivity.this)[0].getDevType(), false);
                    }
                } else {
                    if (AbilityManager.getInstance().isWbsDevice(MonitorActivity.this, getChannelNames(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {
                        startActivity(new Intent(MonitorActivity.this, WbsDevSettingActivity.class));
                    } else {
                        startActivity(new Intent(MonitorActivity.this, DevSettingActivity.class));
                    }
                }
            }
        });

        displayModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "video_scale" + device id flag picks the label and button value: false shows
                // the adaptation text with value 1, true shows the full-screen text with value 0.
                if (!PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("video_scale" + getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceId(), false)) {
                    getTitleText(MonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                    getAdaptButton(MonitorActivity.this).setBtnValue(1);
                } else {
                    getTitleText(MonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                    getAdaptButton(MonitorActivity.this).setBtnValue(0);
                }
                PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("video_scale" + getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceId(), getAdaptButton(MonitorActivity.this).getBtnValue() == 1);
                triggerWindowUpdate(MonitorActivity.this);

                boolean isTwoSensorLens = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("MultiLensTwoSensor" + getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceId(), false)
                        || PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("MultiLensTwoSensor" + getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceId(), false);

                // `&&` binds tighter than `||`. The zoom resets to 0 when both zoom seek bars are
                // hidden, or when the device is not a two-sensor lens. For example, a visible seek
                // bar on a two-sensor device keeps its zoom.
                if (getZoomSeekBar(MonitorActivity.this).getVisibility() != View.VISIBLE && getVerticalZoomSeekBar(MonitorActivity.this).getVisibility() != View.VISIBLE || !isTwoSensorLens) {
                    getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setZoomScale(0.0F);
                }
                triggerTimerRefresh(MonitorActivity.this);
            }
        });

        recordProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdateView() {
                // In single-window mode with the split flag set or the selected player scaling,
                // the cut times go to the time text. Otherwise they go to the selected player's
                // own record progress. The null check on the player applies only to its isScaling
                // call and to the else branch.
                if (getMultiWinLayout(MonitorActivity.this).isSingleWindowMode() && (getFakeSplitFlag(MonitorActivity.this) || getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()] != null && getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].isScaling())) {
                    setTimeText(getRecordProgress(MonitorActivity.this).getCutTimes());
                } else {
                    PlayerBase player = getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()];
                    if (player != null) {
                        player.setRecordProgress(getRecordProgress(MonitorActivity.this).getCutTimes());
                    }
                }
            }
        });
        // The array is rebuilt on every call, so the adapter set on channelList always shares the
        // latest one.
        channelSelected = new boolean[]{false, false, false};
        ptzController = new DotAdapter(channelSelected);
        channelList.setAdapter(ptzController);
    }

    /**
     * Two steps. Cached values stored under "sampleRate_"/"sampleBit_" plus the device id are
     * applied at once, but only when both are positive. Then the DecoderPram config is always
     * requested, even when helper is null, in which case the reply is discarded.
     */
    public void loadTalkSampleRate(final RealPlayPresenter helper) {
        if (helper != null) {
            String devId = helper.getDeviceId();
            int inSampleRate = PreferenceHelper.getInstance(this).getInt("sampleRate_" + devId, 0);
            int bitsPerSamples = PreferenceHelper.getInstance(this).getInt("sampleBit_" + devId, 0);
            if (inSampleRate > 0 && bitsPerSamples > 0) {
                helper.setTalkSampleRate(inSampleRate, bitsPerSamples);
            }
        }

        // The reply is parsed into DecoderPramBean. The chosen values are cached under the devMac
        // from the callback, not the helper's id, and are then applied to helper.
        ConfigRequest configRequest = ConfigRequest.create(new DeviceManager.ResultCallback<String>() {
            @Override
            public void onFailed(String devMac, int msgId, String errStr, int errorId) {
                FunSDK.Log("setTalkSampleRateInHz => onFailed");
            }

            @Override
            public void onSuccess(String devMac, int msgId, String objStr) {

                HandleConfigData<DecoderPramBean> config = new HandleConfigData<>();
                if (config.getDataObj(objStr, DecoderPramBean.class)) {
                    DecoderPramBean obj = config.getObj();
                    // Defaults of 8000 Hz and 16 bits are used when the reply lacks an audio entry
                    // or a sample list.
                    int inSampleRate = 8000;
                    int bitsPerSamples = 16;
                    if (obj != null) {
                        try {
                            // Keeps the largest rate in the first audio entry's SR list, never
                            // below 8000. SR [8000, 16000] gives 16000, and SR [4000] keeps 8000.
                            // A missing list leaves 8000.
                            for (Integer which : obj.Audio.get(0).SR) {
                                inSampleRate = Math.max(which, inSampleRate);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        try {
                            if (obj != null) {
                                // Takes only the first SB value. A missing or empty list is
                                // caught, and 16 stays.
                                bitsPerSamples = obj.Audio.get(0).SB.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (helper != null) {
                            PreferenceHelper.getInstance(MonitorActivity.this).putInt("sampleRate_" + devMac, inSampleRate);
                            PreferenceHelper.getInstance(MonitorActivity.this).putInt("sampleBit_" + devMac, bitsPerSamples);
                            helper.setTalkSampleRate(inSampleRate, bitsPerSamples);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        configRequest.setMsgId(1360);
        configRequest.setName("DecoderPram");
        // The request goes to DataCenter's current device, not to the device of the helper passed
        // in, so the current device should match helper before calling.
        DeviceManager.getInstance().getDevice(DataCenter.getInstance().getDeviceId()).submit(configRequest);
    }

    @Override
    public void onSnapshotResult(final int result, String path, int stream) {
        PlayerBase curView = null;

        // No break: if several presenters report the same stream type, the last match wins.
        for (RealPlayPresenter helper : channelViews) {
            if (helper.getStreamTypeValue() == stream) {
                curView = helper;
            }
        }

        if (curView != null) {
            // For a snapshot whose last stream change is 0 and which DataCenter marks for
            // resizing, the file is reloaded with AppUtils.decodeBitmap(path, 2880, 1616) and
            // written back over the same path. A failed load leaves the file as it was.
            if (curView.getLastChangeStream() == 0 && DataCenter.getInstance().isSnapshotResizeNeeded(this, curView.getDeviceId())) {
                Bitmap bitmap = AppUtils.decodeBitmap(path, 2880, 1616);
                if (bitmap != null)
                    ImageUtils.saveBitmapToFile(bitmap, path);
            }

            // A scaling player with splitMode non-zero and three-screen support for the device has
            // its saved file replaced by the composed three-split bitmap; a null result keeps the
            // file.
            if (curView.isScaling() && splitMode != 0 && isThreeScreenSupportedFor(curView.getDeviceId())) {
                Bitmap map = buildThreeSplitBitmap(path);
                if (map != null) {
                    ImageUtils.saveBitmapToFile(map, path);
                }
            }
            // onSnapshotDone runs on both branches, so the snapshot state ends even when no
            // presenter matches the stream.
            onSnapshotDone();

            lastSnapshotPath = path;
            // Only a non-empty path with a non-negative result triggers the notice and sets
            // currentMode to 1.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(path) && result >= 0) {
                showCloudSyncNotice(false, lastSnapshotPath, "snapshot_notice");
                currentMode = 1;
            }
        } else {
            onSnapshotDone();
        }

    }

    /**
     * 加载设备支持的配置功能
     */
    public final void loadSystemFunction(String devID) {
        // An empty id returns before selectChannel, so the window selection is not refreshed.
        if (TextUtils.isEmpty(devID)) {
            return;
        }
        try {
            if (!mapSystemFunction.containsKey((devID))) {
                // On a cache miss only the asynchronous request is sent, tagged with
                // devID.hashCode() as its sequence value. The door-lock, low-light, bind, ability
                // and scale steps in the else branch run here only when a cached bean exists.
                FunSDK.DevGetConfigByJson(getUserId(), devID, "SystemFunction", 1024, -1, 8000, devID.hashCode());
            } else {
                SystemFunctionBean systemFunctionBean = mapSystemFunction.get(devID);
                // An id mapped to null skips every follow-up step but still reaches selectChannel.
                if (systemFunctionBean != null) {
                    checkDoorLock(devID, channelIds[multiWinLayout.getSelectedId()], systemFunctionBean);
                    fetchLowLuxConfig(devID, systemFunctionBean);
                    checkAppBindFlag(devID, systemFunctionBean);
                    applySystemFunction(systemFunctionBean);
                    registerListeners();
                    saveVoiceReplySupport(systemFunctionBean);
                    refreshScaleControls();
                    updateIntellAlertView(devID, systemFunctionBean);
                }
            }
            // Runs for both a cache hit and a miss. An exception thrown by an earlier step skips
            // it, because the catch below swallows the error.
            selectChannel(multiWinLayout.getSelectedId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化多窗口
    public final void initMultiWindow() {
        // deviceNames and deviceIds must already hold an entry at the selected index, or this
        // throws. The presenter copies that device, so later selection changes do not rebind it.
        scaleLensWindow = new RealPlayPresenter(this,
                1,
                deviceNames[multiWinLayout.getSelectedId()],
                deviceIds[multiWinLayout.getSelectedId()], 0);
        scaleLensWindow.setStreamMode(0, 1);
        scaleLensWindow.setPtzControlListener(this);
        scaleLensWindow.setMsgListener(msg -> handleMsgContent(msg));
        splitPlayer = scaleLensWindow; // enterSingleWindowMode moves the channel icon to it


        // The secondary layout shows exactly one window, backed by scaleLensWindow.
        secondMultiWinLayout.setViewCount(1);
        secondMultiWinLayout.bindPlayers(scaleLensWindow);
        secondMultiWinLayout.setOnMultiWndListener(new MultiWinLayout.OnMultiWndListener() {
            @Override
            public boolean onWndSelect(int wndId, boolean isSelected) {
                return false;
            }

            @Override
            public void onWndSelectChanged(int wndId, boolean isSelected) {
                getScaleLensWindow(MonitorActivity.this).onWindowSelected();
            }

            // A tap shows or hides the controls, then requests a
            // playback refresh. Returning false leaves the tap unconsumed.
            @Override
            public boolean onWndClick(int wndId, View view) {
                if (getAnimationHelper(MonitorActivity.this).isShown()) {
                    getAnimationHelper(MonitorActivity.this).hide();
                } else {
                    getAnimationHelper(MonitorActivity.this).show();
                }
                triggerPlaybackUpdate(MonitorActivity.this);
                return false;
            }

            // Press, touch, scale and drag are ignored in the secondary window; the boolean
            // handlers return false.
            @Override
            public void onWndPressed(int wndId) {

            }

            @Override
            public void onWndTouch(View view, MotionEvent event) {

            }

            @Override
            public boolean onWndScale(int wndId, float scale, float zoomRate) {
                return false;
            }

            @Override
            public boolean onWndDrag(View view, MotionEvent event, boolean bBottom) {
                return false;
            }
        });
        // Forwards the four locate values unchanged to sendPtzLocate2.
        ptzLocateView2.setPtzLocateListener((lefPer, topPer, w, h) -> sendPtzLocate2(lefPer, topPer, w, h));
    }

    public final void setAnimation(ImageView imageView, boolean hasAnimation) {
        // The view's drawable must be an AnimationDrawable. Any other drawable throws
        // ClassCastException, and no drawable throws NullPointerException.
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        if (hasAnimation) {
            // Start and stop each run only when the state differs, so calling again with the same
            // flag changes nothing.
            if (!drawable.isRunning()) {
                drawable.start();
            }
        } else if (drawable.isRunning()) {
            drawable.stop();
        }
    }

    /**
     * 拉取用户的低照度模式
     */
    public final void fetchLowLuxConfig(String devID, SystemFunctionBean systemFunctionBean) {
        // Requests Camera.ParamEx only for a non-null bean that reports SupportLowLuxMode.
        // OtherFunction must be non-null. The sequence is 0 here, unlike the per-device hashCode
        // used for SystemFunction.
        if (null != systemFunctionBean && systemFunctionBean.OtherFunction.SupportLowLuxMode) {
            FunSDK.DevGetConfigByJson(getUserId(), devID, "Camera.ParamEx", 1024, -1, 8000, 0);
        }
    }

    /*
     * Drives a multi-window live-preview screen whose view and state fields are shared by every method
     * below. initPlayers builds one RealPlayPresenter per split window from the parallel channelNames
     * and channelIds arrays, registers the activity for state, PTZ, talk and window callbacks, and
     * starts an AovTask per window when the selected device is online. It then binds the presenters to
     * multiWinLayout and restores the display-mode button from preferences. initScaleViews finds the
     * zoom bars, picture-in-picture, extra-sensor and cover views, and its handlers always act on the
     * window returned by multiWinLayout.getSelectedId(). shareDevice builds a share link from the
     * device's local credentials, and updateIntellAlertView shows or hides the intelligent-alert
     * controls for the selected device.
     */

    /**
     * Must run after channelNames, channelIds, splitMode2 and the layout fields are set, since it
     * reads them all without checks except channelNames.
     */
    public final void initPlayers(int winSelected) {
        // Without channel names there is nothing to play, so the screen finishes instead of
        // building empty windows.
        if (channelNames == null) {
            finish();
            return;
        }
        // Out-of-range selections fall back to the first channel; for example winSelected 5 with
        // three names becomes 0.
        if (winSelected < 0 || winSelected > channelNames.length - 1) {
            winSelected = 0;
        }
        // If splitMode2 exceeds the number of channels, the trailing windows get no device, as
        // the four slots opened from an alarm do, so every window has its presenter.
        if (channelNames.length < splitMode2) {
            channelNames = Arrays.copyOf(channelNames, splitMode2);
            channelIds = Arrays.copyOf(channelIds, splitMode2);
            if (reviewHandles != null) {
                reviewHandles = Arrays.copyOf(reviewHandles, splitMode2);
            }
        }
        channelViews = new RealPlayPresenter[splitMode2];
        boolean isOnline = true;
        // Online state is read once, for the device in the window the layout currently has
        // selected (before setSelected below), and decides for all windows whether an AovTask
        // starts; an unknown device counts as online.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance()
            .getDeviceByMac(channelNames[multiWinLayout.getSelectedId()]);
        if(deviceInfo!=null){
            isOnline = deviceInfo.isOnline;
        }

        players = new AovTask[splitMode2];
        player = players; // the same tasks, under the name stopAllChannels reads
        String[] chnNames = new String[splitMode2];

        for (int iLoop = 0; iLoop < splitMode2 && iLoop < channelNames.length; iLoop++) {
            // In single-window mode window 0 shows channel winSelected; otherwise window i shows
            // channel i. For example splitMode2 1 and winSelected 2 put channelNames[2] into
            // window 0.
            boolean isOneChannel = (splitMode2 == 1);
            if (reviewHandles != null) {
                channelViews[iLoop] = new RealPlayPresenter(
                        this, 1,
                        channelNames[isOneChannel ? winSelected : iLoop],
                        channelIds[isOneChannel ? winSelected : iLoop],
                        iLoop, reviewHandles[isOneChannel ? winSelected : iLoop]);
            }else{
                channelViews[iLoop] = new RealPlayPresenter(
                        this, 1,
                        channelNames[isOneChannel ? winSelected : iLoop],
                        channelIds[isOneChannel ? winSelected : iLoop], iLoop);
            }
            // The activity itself receives every presenter callback, so handlers must look up the
            // window by index rather than hold one presenter.
            channelViews[iLoop].setOnDeviceStateListener(this);
            channelViews[iLoop].setOnPlayInfoListener(this);
            channelViews[iLoop].setPtzControlListener(this);
            channelViews[iLoop].setListener(this);
            channelViews[iLoop].setOnAudioListener(this);
            channelViews[iLoop].setOnPlayResultListener(this);
            channelViews[iLoop].setOnWindowListener(this);
            LogUtils.printError("tag1", "setIsFakeThreeScreen :" + isThreeScreenSupported());
            channelViews[iLoop].setIsFakeThreeScreen(isThreeScreenSupported());
            // Each callback object carries its window index so monitor results can be mapped back
            // to the right window.
            channelViews[iLoop].setOnMonitorResultListener(new MonitorCallback(this,iLoop));

            // The time bar is refreshed only when it becomes visible and the bottom fragment
            // exists.
            channelViews[iLoop].setOnTimeBarListener(new PlayerBase.ProgressListener() {
                @Override
                public void onShowChanged(boolean isShow) {
                    if (isShow && getBottomFragment(MonitorActivity.this) != null) {
                        getBottomFragment(MonitorActivity.this).refreshTimeBar();
                    }
                }
            });
            channelViews[iLoop].startTalkCapture(new TalkManager.TalkListener() {
                @Override
                public void onTalkStateChanged(int talkState) {
                    // The 17 branch is the one that reports a successful talk connection; 18 below
                    // reports failure and undoes the talk state.
                    if (talkState == 17) {
                        // For low-power devices (judged by the first device type) all pending
                        // main-handler messages are cleared and a reminder is posted 60 × 1000 ms
                        // later, shown only if the selected window is still talking then.
                        if (DeviceTypeUtils.isLowPowerDevice(getChannelIds(MonitorActivity.this)[0])) {
                            // removeCallbacksAndMessages(null) drops every pending callback on
                            // that handler, not only an earlier reminder.
                            getMainHandler(MonitorActivity.this).removeCallbacksAndMessages(null);
                            getMainHandler(MonitorActivity.this).postDelayed(()->{
                                    if (getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].isTalking()) {
                                        Toast.makeText(getApplicationContext(),
                                                FunSDK.TS("Long_Time_Notice_Power_Consumption"),
                                                Toast.LENGTH_LONG).show();
                                    }
                            }, 60 * 1000);
                        }

                        Log.d(getTag(), "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u6210\u529f");
                        Toast mToast = Toast.makeText(getApplication(),
                                FunSDK.TS("Open_Talk_Success"),
                                Toast.LENGTH_SHORT);
                        // 设置吐丝显示的位置为底部显示
                        mToast.setMargin(0, 0.15f);
                        // Combined with the 0.15 vertical margin above, this places the toast near
                        // the bottom, raised by 15 percent of the screen height.
                        mToast.setGravity(Gravity.BOTTOM, 0, 0);
                        //显示吐丝
                        mToast.show();
                    }else if(talkState == 18) {
                        Log.d(getTag(), "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u5931\u8d25");
                        Toast mToast = Toast.makeText(getApplication(),
                                FunSDK.TS("Open_Talk_Failed"),
                                Toast.LENGTH_SHORT);
                        // 设置吐丝显示的位置为底部显示
                        mToast.setMargin(0, 0.15f);
                        mToast.setGravity(Gravity.BOTTOM, 0, 0);
                        //显示吐丝
                        mToast.show();

                        // On failure the selected window's talk is paused, the bottom talk button
                        // released and the talking flag cleared so the UI matches the dead
                        // connection.
                        getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].pauseTalk();
                        getBottomFragment(MonitorActivity.this).stopTalk();
                        getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setTalking(false);
                        // Low-power devices additionally cancel the pending reminder, reset both
                        // toolbar buttons to value 0 and unmute the selected window's audio.
                        if (DeviceTypeUtils.isLowPowerDevice(getChannelIds(MonitorActivity.this)[0])) {
                            getMainHandler(MonitorActivity.this).removeCallbacksAndMessages(null);
                            getPtzButton2(MonitorActivity.this).setBtnValue(0);
                            getSplit3Button(MonitorActivity.this).setBtnValue(0);
                            getBottomFragment(MonitorActivity.this).stopTalk();
                            getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setTalking(false);
                            getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setMediaMuted(false);
                        }
                    }
                }

                @Override
                public void onTalkResult(int state, int code) {
                    // Only this exact state and code pair mutes the selected window's audio; other
                    // results leave it unchanged.
                    if (state == 1 && code == 17) {
                        getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setMediaMuted(true);
                    }
                }

                // Talk duration updates are ignored here.
                @Override
                public void onTalkTime(int time) {

                }
            });

            // A final copy of the loop index is captured so each window's PTZ handlers report
            // their own window, not the loop's last value.
            final int finalISelected = iLoop;
            channelViews[iLoop].getControlView().getPtzView()
                    .setOnPtzViewListener((ptzCode, isPress) -> updateWindowBottomState(finalISelected, ptzCode, isPress));
            // PTZ控制区域监听
            channelViews[iLoop].getControlView().getPtzView().setOnPtzViewTouchListener(new PtzView.OnPtzViewTouchListener() {
                @Override
                public void onTouch(boolean isTouch) {
                    // Pressing the PTZ pad updates the fake-split state; releasing it refreshes
                    // the PTZ state.
                    if (isTouch) {
                        updateFakeSplit(MonitorActivity.this);
                    } else {
                        refreshPtzState(MonitorActivity.this);
                    }
                }
            });
            channelViews[iLoop].getControlView().getIvPtzIcon()
                    .setOnClickListener(v -> showWindowPtzControl(finalISelected, v));
            channelViews[iLoop].getControlView().getIvClosePtz()
                    .setOnClickListener(v -> hideWindowPtzControl(finalISelected, v));
            // The task starts immediately after construction.
            if (isOnline) {
                players[iLoop] = new AovTask(this, channelIds[isOneChannel ? winSelected : iLoop], channelNames[isOneChannel ? winSelected : iLoop]);
                players[iLoop].start();
            }

            chnNames[iLoop] = channelNames[isOneChannel ? winSelected : iLoop];
            LogUtils.printError("devlog555", "init player setLastFramePath");
            // Each window gets the last-frame path for its own channel, as reported by the
            // presenter.
            setLastFramePath(channelViews[iLoop],channelViews[iLoop].getChannelState());
        }
        // Device ids collected in the loop are handed over in window order.
        DeviceTypeUtils.setDevIds(chnNames);

        // 动态设置多窗口播放
        multiWinLayout.bindPlayers(channelViews);
        // 设置选中默认窗口
        multiWinLayout.setSelected(winSelected);
        // 多窗口切换点击监听
        multiWinLayout.setOnMultiWndListener(this);
        // Only a fling with direction 0, on a PTZ-capable device whose selected window index is
        // 231, switches the index to 230 and the saved index to 2, then updates either the scale
        // ability (fake split) or the right-side scale.
        multiWinLayout.setOneWndFlingListener(new MultiWinLayout.OnWndFlingListener() {
            @Override
            public void onWndFling(PlayerBase player, int direction, int position) {
                if (direction == 0 && isPtzSupported(MonitorActivity.this)
                        && getSelectedWindow(MonitorActivity.this) == 231) {
                    setSelectedWindow(MonitorActivity.this, 230);
                    setSavedWndIndex(MonitorActivity.this, 2);
                    if (getFakeSplitFlag(MonitorActivity.this)) {
                        updateScaleAbility(MonitorActivity.this);
                    } else {
                        updateRightScale(MonitorActivity.this);
                    }
                }
            }
        });
        // These anonymous listeners override nothing, so only the interface's default methods run
        // for drag events on the three layouts.
        multiWinLayout.setOnDragViewListener(new MultiWinLayout.OnDragViewListener() {});
        bulletWinOne.setOnDragViewListener(new MultiWinLayout.OnDragViewListener() {});
        secondWinLayout.setOnDragViewListener(new MultiWinLayout.OnDragViewListener() {});
        //定位控制
        ptzLocateView.setPtzLocateListener((xoffset, yoffset, zoomPos, locateW) -> {
            // Locate requests from the locate view go through handlePtzLocate with the offsets,
            // zoom position and locate width unchanged.
            handlePtzLocate(xoffset, yoffset, zoomPos, locateW);
        });

        // The stored flag per device decides the mode: absent or false shows full-screen text with
        // button value 0, true shows adaptation text with value 1.
        if (!PreferenceHelper.getInstance(MonitorActivity.this)
                .getBoolean("video_scale" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), false)) {
            displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
            adaptButton.setBtnValue(0);
        } else {
            displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
            adaptButton.setBtnValue(1);
        }
        // Fish-eye and bullet windows are set up last, after the presenters are bound and a window
        // is selected.
        initFishEyeSurface();
        initBulletWindows();
    }

    /**
     * Login type 3 is refused with a not-supported toast; any other type builds and shares a link.
     */
    public final void shareDevice(String devId) {
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 3) {
            ToastUtil.showShortToast(this, FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), true);
        } else {
            String pwd = FunSDK.DevGetLocalPwd(devId);
            String name = FunSDK.DevGetLocalUserName(devId);
            // An empty local user name falls back to "admin" before the credentials are combined.
            if (TextUtils.isEmpty(name)) {
                name = "admin";
            }
            // The key is produced by FunSDK.EncDevInfo from the DataCenter device id, the user
            // name, the local password and the server port.
            String key = FunSDK.EncDevInfo(DataCenter.getInstance().getDeviceId(), name, pwd, DataCenter.getInstance().getServerPort());

            Map<String, String> params = new HashMap<>();
            params.put("key", key);
            // If the package lookup fails, the stack trace is printed and the url parameter is
            // simply left out of the link.
            try {
                params.put("url", getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString("DEVICE_SHARE_URL"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            params.put("ico", "https://app.vendor.example/icon/" + getPackageName());
            try {
                // Only the app name is URL-encoded (as UTF-8); the other values are appended to
                // the link as they are.
                params.put("appName", URLEncoder.encode(getString(com.app.fxw.R.string.app_name), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            StringBuilder sb = new StringBuilder("http://share.vendor.example/pshare/index.html");
            sb.append("?");
            // HashMap iteration order is unspecified, so the parameter order in the link can vary;
            // every pair is followed by an ampersand.
            for (Map.Entry<String, String> param : params.entrySet()) {
                sb.append(param.getKey()).append('=').append(param.getValue()).append('&');
            }
            // The map always holds at least key and ico, so there is always a trailing ampersand
            // here to remove.
            sb.deleteCharAt(sb.length() - 1);// 去掉最后一个'&'
            NoticeHelper.getInstance(this).shareText(sb.toString());
        }
    }

    /**
     * Acts only when devId is the selected window's device; a null devId throws here.
     */
    public final void updateIntellAlertView(String devId, SystemFunctionBean bean) {
        if (devId.equals(channelNames[multiWinLayout.getSelectedId()])) {
            // Controls are shown only when the device supports intelligent alerts and the manual
            // alert flag in the supplied functions bean is set.
            if (DataCenter.getInstance().supportIntellAlert(devId) && bean.AlarmFunction.ManuIntellAlertAlarm) {
                if (intelliAlertBean == null) {
                    FunSDK.DevGetConfigByJson(getUserId(), devId, "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                }
                intellAlertCheck.setVisibility(View.VISIBLE);
                // The checkbox is reset to unchecked on every matching call.
                intellAlertCheck.setChecked(false);
                intellAlertButton.setVisibility(View.VISIBLE);
                if (alarmHelper == null) {
                    (alarmHelper = new PtzControlSession(this)).setCancelable(false)
                            .setOnClickListener(v -> onIntellAlertClick(v));
                    alarmHelper.show();
                }
            } else {
                // Any other case hides both the checkbox and the button.
                intellAlertCheck.setVisibility(View.GONE);
                intellAlertButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after the layout is inflated, since every view here comes from findViewById and is
     * used without a null check.
     */
    public final void initScaleViews() {
        scaleSeekBar = (XMScaleSeekBar) findViewById(com.app.fxw.R.id.sb_video_scale);
        verticalScaleSeekBar = (XMScaleVerticalSeekBar) findViewById(com.app.fxw.R.id.sb_video_scale_vertical);
        // Only user drags act; programmatic changes, such as the mirrored setProgress from the
        // vertical bar, are ignored when they report fromUser false.
        scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean fromUser) {
                if (fromUser) {
                    RealPlayPresenter window = getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this)
                            .getSelectedId()];
                    // Stores progress divided by the bar's small-step count per device; for
                    // example progress 6 with 3 sub-steps saves 2.0.
                    PreferenceHelper.getInstance(MonitorActivity.this)
                            .putFloat("last_change_scale_times" + window.getDeviceId(),
                            progress * (1.0F / getScaleSeekBar(MonitorActivity.this).getSmallSubCount()));
                    if (getScaleAbilities(MonitorActivity.this) != null) {
                        // Ends as the index of the last ability flagged as device scaling, or -1
                        // if none is.
                        int devScaleIndex = -1;
                        for (int i = 0; i < getScaleAbilities(MonitorActivity.this).size(); i++) {
                            if (((DevScaleAbility) getScaleAbilities(MonitorActivity.this).get(i)).isDevScale()) {
                                devScaleIndex = i;
                            }
                        }
                        // Multi-lens devices pass 2, others 1, along with the number of abilities.
                        getPresenter(MonitorActivity.this).changeScaleWithAbility(window, window.getScaleInfo(),
                                progress, devScaleIndex, isMultiLens(MonitorActivity.this) ? 2 : 1,
                                getScaleAbilities(MonitorActivity.this).size());
                    } else {
                        getPresenter(MonitorActivity.this).changeScale(window, progress, -1,
                                isMultiLens(MonitorActivity.this) ? 2 : 1);
                    }
                    // When scaling is linked for the selected device, the other bar is moved to
                    // the same progress so both stay in step.
                    if (isScaleLinked(MonitorActivity.this, getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(
                            MonitorActivity.this).getSelectedId()].getDeviceId())) {
                        getVerticalScaleSeekBar(MonitorActivity.this).setProgress(progress);
                    }
                }
            }
        });
        // Same handling as the horizontal bar, but it reads this bar's step count and mirrors its
        // progress back onto the horizontal one.
        verticalScaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean fromUser) {
                if (fromUser) {
                    RealPlayPresenter window = getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this)
                            .getSelectedId()];
                    PreferenceHelper.getInstance(MonitorActivity.this)
                            .putFloat("last_change_scale_times" + window.getDeviceId(),
                            progress * (1.0F / getVerticalScaleSeekBar(MonitorActivity.this).getSmallSubCount()));
                    if (getScaleAbilities(MonitorActivity.this) != null) {
                        int devScaleIndex = -1;
                        for (int i = 0; i < getScaleAbilities(MonitorActivity.this).size(); i++) {
                            if (((DevScaleAbility) getScaleAbilities(MonitorActivity.this).get(i)).isDevScale()) {
                                devScaleIndex = i;
                            }
                        }
                        getPresenter(MonitorActivity.this).changeScaleWithAbility(window, window.getScaleInfo(),
                                progress, devScaleIndex, isMultiLens(MonitorActivity.this) ? 2 : 1,
                                getScaleAbilities(MonitorActivity.this).size());
                    } else {
                        getPresenter(MonitorActivity.this).changeScale(window, progress, -1,
                                isMultiLens(MonitorActivity.this) ? 2 : 1);
                    }
                    if (isScaleLinked(MonitorActivity.this, getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(
                            MonitorActivity.this).getSelectedId()].getDeviceId())) {
                        getScaleSeekBar(MonitorActivity.this).setProgress(progress);
                    }
                }
            }
        });
        (pipImage = (ImageView) findViewById(com.app.fxw.R.id.iv_show_pip)).setOnClickListener(v -> onShowPipClick(v));
        // Closing picture-in-picture is handled by onClosePipClick.
        findViewById(com.app.fxw.R.id.iv_close_pip).setOnClickListener(v -> onClosePipClick(v));
        pipCloseImage = findViewById(com.app.fxw.R.id.iv_close_pip);
        (extraSpinner = (ExtraSpinner<Integer>) findViewById(com.app.fxw.R.id.sp_select_extra_sensor))
                .setOnExtraSpinnerItemListener(new ExtraSpinner.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int position, String key, Integer value) {
                // The value -1 is the close entry: the extra sensor is closed and its index reset
                // to 0; any other value switches the selected device to that sensor and hides the
                // spinner.
                if (value.intValue() == -1) {
                    closeExtraSensor(MonitorActivity.this);
                    setExtraSensorIndex(MonitorActivity.this, 0);
                } else {
                    getPresenter(MonitorActivity.this).switchSensor(
                            getChannelNames(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()],
                            value, 1, -1);
                    getExtraSpinner(MonitorActivity.this).setVisibility(View.GONE);
                }
            }
        });
        // Kept as a field for use by other members; no listener is attached here.
        selectAreaView = findViewById(com.app.fxw.R.id.view_select_area);
        (closeExtraImage = (ImageView) findViewById(com.app.fxw.R.id.iv_close_extra_view))
                .setOnClickListener(v -> onCloseExtraViewClick(v));
        // Kept as a field for use by other members; no listener is attached here.
        arcProgressBar = (ArcProgressBar) findViewById(com.app.fxw.R.id.arc_progress_bar);
        View coverView = findViewById(com.app.fxw.R.id.view_cover);
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                String devId = getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this)
                        .getSelectedId()].getDeviceId();
                // Only a finger lift triggers a locate command, and only for devices that support
                // PTZ locate.
                if (event.getAction() == MotionEvent.ACTION_UP && DataCenter.getInstance().supportPtzLocate(devId)) {
                    // 将触摸点换算为 -4096~4096 的定位偏移，y 轴向上为正
                    int xOffset = (int) (event.getX() * 8192.0F / coverView.getWidth() - 4096.0F);
                    // For example a 500-pixel-high view touched at y 125 gives 125 × 8192 / 500 −
                    // 4096 = −2048, negated to 2048, so touches above the centre are positive.
                    int yOffset = -(int) (event.getY() * 8192.0F / coverView.getHeight() - 4096.0F);
                    Log.e("devlog",
                            "View width:" + coverView.getWidth() + " height:" + coverView.getHeight() + " x:"
                            + event.getX() + " y:" + event.getY() + " xOffset:" + xOffset + " yOffset:" + yOffset);
                    // Touches reported outside the view bounds map beyond ±4096 and are dropped.
                    if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                        // Builds
                        // {"Name":"OPPtzLocate","OPPtzLocate":[{"xoffset":x,"yoffset":y,"zoomScale":0}]},
                        // so a locate moves the view without changing zoom.
                        JSONObject object = new JSONObject();
                        object.put("Name", "OPPtzLocate");
                        JSONObject locate = new JSONObject();
                        locate.put("xoffset", Integer.valueOf(xOffset));
                        locate.put("yoffset", Integer.valueOf(yOffset));
                        locate.put("zoomScale", Integer.valueOf(0));
                        JSONArray array = new JSONArray();
                        array.add(locate);
                        object.put("OPPtzLocate", array);
                        Log.e("devlog", "json:" + object.toString());
                        // The JSON text is sent as the bytes of object.toString() in the platform
                        // default charset.
                        FunSDK.DevCmdGeneral(getUserId(), devId, 3032, "OPPtzLocate", 0, 8000,
                                object.toString().getBytes(), -1, 0);
                    }
                }
                // Returning false leaves the touch unconsumed, so views and handlers behind the
                // cover still receive it.
                return false;
            }
        });
        // Kept as a field; its three buttons below choose two-window mode, picture-in-picture, or
        // close the selector.
        pipModeLayout = (LinearLayout) findViewById(com.app.fxw.R.id.ll_select_pip_mode);
        findViewById(com.app.fxw.R.id.iv_two_wnd).setOnClickListener(v -> onTwoWndClick(v));
        findViewById(com.app.fxw.R.id.iv_pip).setOnClickListener(v -> onPipClick(v));
        findViewById(com.app.fxw.R.id.iv_close).setOnClickListener(v -> onCloseClick(v));
    }

    /*
     * Rebuilds the sizes, rules, paddings, visibility and labels of the split-screen live view from
     * the activity's public fields, in one pass. The pass starts from splitWindows, screenWidth and
     * the fullScreen flag. In fullscreen the first entry of splitWindows.getFull() and currentChannel
     * choose the arrangement; otherwise splitMode does. The two players, leftPlayer and rightPlayer,
     * and the entry of channelViews picked by multiWinLayout.getSelectedId() are resized and enabled
     * or disabled to match. The pass always ends by resetting zoom scales, then calling
     * updatePtzLocateVisibility and refreshPlayWindows. Callers set the fields first and then call
     * updateSplitLayout.
     */
    /**
     * The activity registers itself as the listener for many widget and SDK callbacks. The layout
     * method below reads and writes the public fields declared next, so those fields are state shared
     * with the callback handlers.
     */

    /**
     * Mutates the live LayoutParams objects of every play, PTZ and divider view in place, sets
     * visibility and player state, and then asks the players to refresh. Each branch assigns the
     * widths, heights and rules it needs and removes rules left over from other modes. That keeps
     * repeated calls with different modes from piling up conflicting RelativeLayout rules.
     */
    public final void updateSplitLayout() {
        // Without split-window data there is nothing to arrange, so the views keep their last
        // geometry and zoom is not reset.
        if (splitWindows == null) {
            return;
        }
        {
            // Both bottom containers are made visible on every pass before any branch runs. No
            // branch hides them again.
            bottomLayout2.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
        }
        // Everything fetched here is the params object the view already holds. Assigning fields on
        // it changes the view's layout once a layout pass runs, and the code never builds fresh
        // params.
        FrameLayout.LayoutParams playParentParams = ((FrameLayout.LayoutParams) (findViewById(com.app.fxw.R.id.rl_play_parent)).getLayoutParams());
        RelativeLayout.LayoutParams marginExtraPlay = ((RelativeLayout.LayoutParams) extraPlayLayout.getLayoutParams());
        RelativeLayout.LayoutParams marginSp2_7 = (RelativeLayout.LayoutParams) bottomLayout2.getLayoutParams();
        RelativeLayout.LayoutParams marginSp2_23 = (RelativeLayout.LayoutParams) bulletWinOne.getLayoutParams();
        RelativeLayout.LayoutParams marginSp3_13 = (RelativeLayout.LayoutParams) secondWinLayout.getLayoutParams();
        RelativeLayout.LayoutParams marginMonitorView = (RelativeLayout.LayoutParams) findViewById(com.app.fxw.R.id.rl_monitor_view).getLayoutParams();
        RelativeLayout.LayoutParams marginLineVertical = (RelativeLayout.LayoutParams) lineVertical.getLayoutParams();
        RelativeLayout.LayoutParams ballLayoutParams = ((RelativeLayout.LayoutParams) ballWinLayout.getLayoutParams());
        RelativeLayout.LayoutParams marginPtzleft = ((RelativeLayout.LayoutParams) leftPtzLocateView.getLayoutParams());
        RelativeLayout.LayoutParams marginPtzBottom = ((RelativeLayout.LayoutParams) bottomPtzLocateView.getLayoutParams());

        // Lazy measurement: the first call caches the width, and later calls reuse it even after
        // rotation.
        if (screenWidth == 0) {
            screenWidth = AppUtils.getScreenWidth(this);
        }
        // A 16:9 height for the embedded layout. For a width of 1080, 1080 / 1.7777778 = 607.5,
        // which truncates to 607.
        int screenHeight = (int) (screenWidth / (16.0f / 9f));
        // Half a dp in pixels, used as the thin bottom gap under stacked windows and subtracted
        // from zoom offsets so video does not cover that gap.
        int dp05 = AppUtils.dp2px(this, 0.5f);
        // Both players start each pass enabled. The branches below disable whichever window is
        // hidden or shrunk.
        leftPlayer.setPreviewEnabled(true);
        rightPlayer.setPreviewEnabled(true);
        leftPlayer.setControlsEnabled(true);
        rightPlayer.setControlsEnabled(true);
        // Both window frames are reset to gray. The split-21 and split-23 paths then paint one of
        // them white, depending on which is wider.
        bulletWinOne.setBackgroundColor(getResources().getColor(com.app.fxw.R.color.color_7C7C7C, null));
        secondWinLayout.setBackgroundColor(getResources().getColor(com.app.fxw.R.color.color_7C7C7C, null));
        if (fullScreen) {
            // Fullscreen sizes come from the live screen dimensions, not from the cached
            // screenWidth.
            int monitorViewWidth = AppUtils.getScreenWidth(this);
            int monitorViewHeight = AppUtils.getScreenHeight(this);
            playParentParams.width = monitorViewWidth;
            // The height of a 16:9 picture that fills half the width. For a 2400 px wide screen,
            // 2400 / 2 / 1.7777778 = 675.
            int monitorViewHeight1 = (int) (monitorViewWidth / 2 / 1.7777778f);
            List<MultiChnSplitWindows.SplitWindows> splitWindowsFull = splitWindows.getFull();
            // With no full-screen window entries, the fullscreen branch changes nothing. The zoom
            // resets and refresh calls at the end still run.
            if (splitWindowsFull == null || splitWindowsFull.size() <= 0 || splitWindowsFull.get(0) == null) {
                ;
            } else {
                if (currentChannel == -1) {
                    // Seeds the selected sub-layout on the first fullscreen pass only. After that,
                    // currentChannel is kept until something else changes it.
                    currentChannel = splitWindowsFull.get(0).getSplitIndex();
                }
                // Elevations are captured before any branch so each branch can reorder the monitor
                // view and the extra play layout by nudging translationZ one unit past the other.
                float t1 = findViewById(com.app.fxw.R.id.rl_monitor_view).getTranslationZ();
                float t2 = extraPlayLayout.getTranslationZ();
                // Split index 23 takes the picture-in-picture family of fullscreen layouts. Every
                // other index falls to the currentChannel 10/100/101 branch.
                if (splitWindowsFull.get(0).getSplitIndex() == 23) {
                    // Height of the main video band. For a width of 2400, 2400 * 9 / 24 = 900 px.
                    int monitorViewHeight2 = monitorViewWidth * 9 / 24;//2 3窗口母帖的高度
                    int padding2 = AppUtils.dp2px(this, 2f);//子窗口间距
                    //母帖布满屏幕
                    marginSp2_7.height = monitorViewHeight;
                    //子帖占全屏1/3
                    marginSp2_23.width = monitorViewWidth / 3 + padding2;
                    // The small window takes a third of the width and half of the main band's
                    // height, each plus the 2 dp gap. For 2400 x 900 that is 800 + padding2 by 450
                    // + padding2.
                    marginSp2_23.height = monitorViewHeight2 / 2 + padding2;
                    //左上角
                    int ty = (monitorViewHeight - monitorViewHeight2) / 2;
                    marginSp2_23.setMargins(0, ty, 0, 0);

                    bulletWinOne.setPadding(0, 0, 0, 0);
                    bulletWinOne.setVisibility(View.VISIBLE);
                    leftPlayer.getVideoWndCtrl().getPlayWnd(0).setVisibility(View.VISIBLE);
                    rightPlayer.getVideoWndCtrl().getPlayWnd(0).setVisibility(View.VISIBLE);
                    refreshSplitControls();
                    showFullscreenGuide();
                    // The left PTZ overlay sits at bottom-start and is lifted by ty plus 10 dp, so
                    // it lines up with the bottom edge of the centred band rather than the screen
                    // edge.
                    marginPtzleft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    marginPtzleft.addRule(RelativeLayout.ALIGN_PARENT_START);
                    marginPtzleft.width = monitorViewWidth / 2 / 3 + padding2;
                    marginPtzleft.height = monitorViewHeight2 / 3 + padding2;
                    marginPtzleft.setMargins(AppUtils.dp2px(this, 10), 0, 0, ty + AppUtils.dp2px(this, 10));
                    // Sub-layout 23: the monitor view takes the right two-thirds of the band, and
                    // the gun windows are stacked as thirds on the left.
                    if (currentChannel == 23) {
                        marginSp3_13.width = monitorViewWidth / 3;
                        marginSp3_13.height = monitorViewHeight2 / 2;
                        marginSp3_13.setMargins(0, monitorViewHeight / 2, 0, 0);
                        secondWinLayout.setPadding(0, 0, 0, 0);
                        marginExtraPlay.width = monitorViewWidth;
                        // These rules are added by the embedded split-21 path. They are dropped
                        // here so they do not override the explicit top margin set above.
                        marginSp2_23.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        marginSp2_23.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        marginMonitorView.removeRule(RelativeLayout.BELOW);
                        marginMonitorView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        marginMonitorView.addRule(RelativeLayout.CENTER_VERTICAL);
                        marginMonitorView.width = monitorViewWidth * 2 / 3;
                        marginMonitorView.height = monitorViewHeight2;
                        marginPtzBottom.width = monitorViewWidth * 2 / 3;
                        marginPtzBottom.height = monitorViewHeight2;
                        marginPtzBottom.setMargins(0, 0, 0, 0);
                        marginPtzBottom.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        marginPtzBottom.addRule(RelativeLayout.CENTER_VERTICAL);
                        marginPtzBottom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                        secondWinLayout.setVisibility(View.VISIBLE);
                        leftPlayer.getVideoWndCtrl().getPlayWnd(0).setVisibility(View.GONE);
                        leftPlayer.getVideoWndCtrl().getPlayWnd(0).setVisibility(View.VISIBLE);
                        findViewById(com.app.fxw.R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        // When the monitor view sits lower than the extra play layout, the extra
                        // layout is pushed one unit beneath it so the monitor view draws on top.
                        if (t1 < t2) {
                            extraPlayLayout.setTranslationZ(t1 - 1);
                        }
                        marginLineVertical.addRule(RelativeLayout.CENTER_VERTICAL);
                        marginLineVertical.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        marginLineVertical.height = monitorViewHeight2;
                        lineVertical.setVisibility(View.VISIBLE);
                        // The ball layout covers half the width and the full band height.
                        ballLayoutParams.width = monitorViewWidth / 2;
                        ballLayoutParams.height = monitorViewHeight2;

                        leftPlayer.setRenderMode(0);
                        rightPlayer.setRenderMode(0);
                        if (channelViews != null) {
                            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getPlayWnd(0).setVisibility(View.VISIBLE);
                            // The selected channel view gets a 16:9 zoom rectangle matching the
                            // two-thirds area it now occupies. For 2400 x 900 that is 1600 x 900.
                            channelViews[multiWinLayout.getSelectedId()].setZoomRect(1.7777778f, 1, monitorViewWidth * 2 / 3, monitorViewHeight2);
                            channelViews[multiWinLayout.getSelectedId()].setRenderMode(0);
                        }
                        leftPlayer.setControlsEnabled(true);
                        leftPlayer.setPreviewEnabled(true);
                        rightPlayer.setPreviewEnabled(true);
                        rightPlayer.setControlsEnabled(true);
                        // With 800 + padding2 against 800, the first window is always the wider
                        // one here, so the second window's frame turns white.
                        if (marginSp2_23.width > marginSp3_13.width) {//子帖和主贴宽度比较
                            secondWinLayout.setBackgroundColor(getResources().getColor(com.app.fxw.R.color.white, null));
                        } else {
                            bulletWinOne.setBackgroundColor(getResources().getColor(com.app.fxw.R.color.white, null));
                        }
                        // The zoom seek bar fades in when the selected device or the app supports
                        // scaling. The explicit setVisibility runs only on the first load.
                        if (isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isScaleSupported()) {
                            if (isFirstLoad) {
                                verticalScaleSeekBar.setVisibility(View.VISIBLE);
                            }
                            seekBarController.fadeIn(verticalScaleSeekBar);
                        }
                        if (extraLayoutVisible) {
                            setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.VISIBLE);
                        } else {
                            setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.GONE);
                        }
                    } else if (currentChannel == 230 || currentChannel == 2320) {
                        if (currentChannel == 2320) {
                            marginSp2_23.width = monitorViewWidth;
                            marginSp2_23.height = monitorViewHeight;
                            marginSp2_23.setMargins(0, 0, 0, 0);
                            bulletWinOne.setPadding(0, 0, 0, 0);
                            bulletWinOne.setVisibility(View.VISIBLE);
                            // The PTZ overlay is sized to the video's aspect rather than the
                            // screen. A 1080 px height times a 1.7777778 scale gives 1920 px,
                            // centred horizontally.
                            marginPtzBottom.width = (int) (monitorViewHeight * leftPlayer.getPlaybackScale());
                            marginPtzBottom.height = monitorViewHeight;
                            marginPtzBottom.setMargins(0, 0, 0, 0);
                            marginPtzBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            secondWinLayout.setVisibility(View.GONE);
                            rightPlayer.getVideoWndCtrl().getPlayWnd(0).setVisibility(View.GONE);
                            leftPlayer.getVideoWndCtrl().getPlayWnd(0).setVisibility(View.VISIBLE);
                            lineVertical.setVisibility(View.GONE);
                            marginExtraPlay.width = marginSp2_23.width;
                            findViewById(com.app.fxw.R.id.rl_monitor_view).setVisibility(View.GONE);
                            // Here the extra play layout is raised above the monitor view instead,
                            // the reverse of sub-layout 23.
                            if (t1 > t2) {
                                extraPlayLayout.setTranslationZ(t1 + 1);
                            }
                            if (leftPlayer != null) {
                                // Horizontal offset that centres the scaled picture. For 2400 x
                                // 1080 with scale 1.7777778, (2400 - 1920) / 2 = 240 px.
                                leftPlayer.setPlayOffset(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * rightPlayer.getPlaybackScale())) / 2);
                            }
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getPlayWnd(0).setVisibility(View.GONE);
                                channelViews[multiWinLayout.getSelectedId()].setRenderMode(0);
                            }
                            leftPlayer.setControlsEnabled(true);
                            leftPlayer.setPreviewEnabled(true);
                            // Only the visible player keeps preview and controls enabled. The
                            // hidden right player is switched off for this sub-layout.
                            rightPlayer.setPreviewEnabled(false);
                            rightPlayer.setControlsEnabled(false);
                        } else {
                            // Mirror of the 2320 case: the second window fills the screen, and its
                            // player's scale sizes the PTZ overlay.
                            marginSp3_13.width = monitorViewWidth;
                            marginSp3_13.height = monitorViewHeight;
                            marginSp3_13.setMargins(0, 0, 0, 0);
                            secondWinLayout.setPadding(0, 0, 0, 0);
                            secondWinLayout.setVisibility(View.VISIBLE);
                            marginPtzBottom.width = (int) (monitorViewHeight * rightPlayer.getPlaybackScale());
                            marginPtzBottom.height = monitorViewHeight;
                            marginPtzBottom.setMargins(0, 0, 0, 0);
                            marginPtzBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            bulletWinOne.setVisibility(View.GONE);
                            leftPlayer.getVideoWndCtrl().getPlayWnd(0).setVisibility(View.GONE);
                            rightPlayer.getVideoWndCtrl().getPlayWnd(0).setVisibility(View.VISIBLE);
                            lineVertical.setVisibility(View.GONE);
                            marginExtraPlay.width = marginSp3_13.width;
                            findViewById(com.app.fxw.R.id.rl_monitor_view).setVisibility(View.GONE);
                            if (t1 > t2) {
                                extraPlayLayout.setTranslationZ(t1 + 1);
                            }
                            if (rightPlayer != null) {
                                rightPlayer.setPlayOffset(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * rightPlayer.getPlaybackScale())) / 2);
                            }
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getPlayWnd(0).setVisibility(View.GONE);
                                channelViews[multiWinLayout.getSelectedId()].setRenderMode(0);
                            }
                            leftPlayer.setControlsEnabled(false);
                            leftPlayer.setPreviewEnabled(false);
                            rightPlayer.setPreviewEnabled(true);
                            rightPlayer.setControlsEnabled(true);
                        }
                        // Single-gun layouts never show the zoom seek bar. It is hidden and faded
                        // out whatever the device supports.
                        verticalScaleSeekBar.setVisibility(View.GONE);
                        seekBarController.fadeOut(verticalScaleSeekBar);
                        if (extraLayoutVisible) {
                            setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.GONE);
                        }
                    } else if (currentChannel == 231 || currentChannel == 2321) {

                        marginMonitorView.removeRule(RelativeLayout.BELOW);
                        marginMonitorView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        marginMonitorView.width = monitorViewWidth;
                        marginMonitorView.height = monitorViewHeight;
                        secondWinLayout.setVisibility(View.GONE);
                        leftPlayer.getVideoWndCtrl().getPlayWnd(0).setVisibility(View.GONE);
                        rightPlayer.getVideoWndCtrl().getPlayWnd(0).setVisibility(View.GONE);
                        marginExtraPlay.width = 0;
                        findViewById(com.app.fxw.R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        if (t1 > t2) {
                            extraPlayLayout.setTranslationZ(t1 + 1);
                        }
                        ballLayoutParams.width = monitorViewWidth;
                        ballLayoutParams.height = monitorViewHeight;

                        if (channelViews != null) {
                            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getPlayWnd(0).setVisibility(View.VISIBLE);
                            // The selected channel view is centred with the same formula as the
                            // gun players, using its own playback scale.
                            channelViews[multiWinLayout.getSelectedId()].setPlayOffset(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * channelViews[multiWinLayout.getSelectedId()].getPlaybackScale())) / 2);
                        }
                        if (isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isScaleSupported()) {
                            if (isFirstLoad) {
                                verticalScaleSeekBar.setVisibility(View.VISIBLE);
                            }
                            seekBarController.fadeIn(verticalScaleSeekBar);
                        }
                        if (extraLayoutVisible) {
                            setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.VISIBLE);
                        }
                    }
                    // From here on, the code runs after every split-23 sub-layout. The zoom
                    // geometry follows whatever sizes the sub-branch left in marginSp2_23 and
                    // marginSp3_13.
                    if (leftPlayer != null) {
                        leftPlayer.setZoomOffset(marginSp2_23.width - padding2, marginSp2_23.height - padding2);
                    }
                    rightPlayer.setZoomRect(rightPlayer.getPlaybackScale(), 1, marginSp3_13.width, marginSp3_13.height);
                    // BELOW and ALIGN_PARENT_RIGHT come from the embedded modes 20 and 22.
                    // Removing them keeps the fullscreen margins in control.
                    marginSp3_13.removeRule(RelativeLayout.BELOW);
                    marginSp3_13.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    marginPtzBottom.removeRule(RelativeLayout.BELOW);
                    marginPtzBottom.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    swapPlayViews();
                    // The gun-camera format string takes a two-digit suffix. Normally left is "01"
                    // and right is "02". With an alarm pending and channel state 2, the two are
                    // swapped.
                    leftPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), (isAlarmPending && rightPlayer.getChannelState() == 2 ? "02" : "01")));//控制层显示名称
                    rightPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), (isAlarmPending && rightPlayer.getChannelState() == 2 ? "01" : "02")));//控制层显示名称
                    if (channelViews != null) {
                        channelViews[multiWinLayout.getSelectedId()].setMultiChnName(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));//控制层显示名称
                    }
                    // These final assignments override the sub-branches, so fullscreen split 23
                    // always ends with the left player disabled and the right player enabled.
                    leftPlayer.setControlsEnabled(false);
                    leftPlayer.setPreviewEnabled(false);
                    rightPlayer.setPreviewEnabled(true);
                    rightPlayer.setControlsEnabled(true);
                } else {
                    // For other split indexes, only currentChannel 10, 100 and 101 lay anything
                    // out. Any other value leaves the fullscreen geometry as it was.
                    if (currentChannel == 10 || currentChannel == 100 || currentChannel == 101) {
                        // The result chooses whether the extra play layout is moved to the right
                        // edge or the monitor view is aligned right instead.
                        boolean isPlayable = isDisabledFeature();
                        secondWinLayout.setVisibility(View.GONE);
                        marginExtraPlay.width = monitorViewWidth;
                        marginSp2_7.height = monitorViewHeight;
                        // Channel 10 puts the gun window and the monitor view side by side, each
                        // half the screen width and full height.
                        if (currentChannel == 10) {
                            bulletWinOne.setVisibility(View.VISIBLE);
                            leftPlayer.getVideoWndCtrl().getPlayWnd(0).setVisibility(View.VISIBLE);
                            findViewById(com.app.fxw.R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getPlayWnd(0).setVisibility(View.VISIBLE);
                            }
                            marginSp2_23.width = monitorViewWidth / 2;
                            marginSp2_23.height = monitorViewHeight;

                            marginPtzleft.width = monitorViewWidth / 2;
                            marginPtzleft.height = monitorViewHeight;
                            marginPtzleft.addRule(RelativeLayout.CENTER_VERTICAL);
                            marginPtzleft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            if (isPlayable) {
                                marginExtraPlay.width = monitorViewWidth / 2;
                                marginExtraPlay.removeRule(RelativeLayout.BELOW);
                                marginExtraPlay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                marginMonitorView.removeRule(RelativeLayout.BELOW);
                            } else {
                                marginMonitorView.removeRule(RelativeLayout.BELOW);
                                marginMonitorView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            }
                            marginMonitorView.width = marginSp2_23.width;
                            //播放窗口Y轴偏移量
                            leftPlayer.setYOffset((monitorViewHeight - monitorViewHeight1) / 2);
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].setYOffset((monitorViewHeight - monitorViewHeight1) / 2);
                            }
                            if (isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isScaleSupported()) {
                                if (isFirstLoad) {
                                    verticalScaleSeekBar.setVisibility(View.VISIBLE);
                                }
                                seekBarController.fadeIn(verticalScaleSeekBar);
                            }
                            if (extraLayoutVisible) {
                                setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.VISIBLE);
                            }
                        } else if (currentChannel == 100) {
                            bulletWinOne.setVisibility(View.VISIBLE);
                            leftPlayer.getVideoWndCtrl().getPlayWnd(0).setVisibility(View.VISIBLE);
                            findViewById(com.app.fxw.R.id.rl_monitor_view).setVisibility(View.GONE);
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getPlayWnd(0).setVisibility(View.GONE);
                            }

                            marginSp2_23.width = monitorViewWidth;
                            marginSp2_23.height = monitorViewHeight;
                            marginPtzleft.width = monitorViewWidth;
                            marginPtzleft.height = monitorViewHeight;
                            marginPtzleft.addRule(RelativeLayout.CENTER_VERTICAL);
                            marginPtzleft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            if (isPlayable) {
                                marginExtraPlay.width = monitorViewWidth / 2;
                                marginExtraPlay.removeRule(RelativeLayout.BELOW);
                                marginExtraPlay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                marginMonitorView.removeRule(RelativeLayout.BELOW);
                            } else {
                                marginMonitorView.removeRule(RelativeLayout.BELOW);
                                marginMonitorView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            }
                            marginMonitorView.width = monitorViewWidth / 2;
                            leftPlayer.setPlayOffset(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * rightPlayer.getPlaybackScale())) / 2);
                            //播放窗口Y轴偏移量
                            if (channelViews != null) {
                                // The channel view's Y offset is cleared because it is hidden in
                                // this layout.
                                channelViews[multiWinLayout.getSelectedId()].setYOffset(0);
                            }
                            verticalScaleSeekBar.setVisibility(View.GONE);
                            if (extraLayoutVisible) {
                                setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.GONE);
                            }
                        } else {
                            bulletWinOne.setVisibility(View.GONE);
                            leftPlayer.getVideoWndCtrl().getPlayWnd(0).setVisibility(View.GONE);
                            findViewById(com.app.fxw.R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getPlayWnd(0).setVisibility(View.VISIBLE);
                            }
                            marginSp2_23.width = monitorViewWidth / 2;
                            marginSp2_23.height = monitorViewHeight;
                            marginPtzleft.width = monitorViewWidth / 2;
                            marginPtzleft.height = monitorViewHeight;
                            marginPtzleft.addRule(RelativeLayout.CENTER_VERTICAL);
                            marginPtzleft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            if (isPlayable) {
                                marginExtraPlay.width = monitorViewWidth;
                                marginExtraPlay.removeRule(RelativeLayout.BELOW);
                                marginExtraPlay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                marginMonitorView.removeRule(RelativeLayout.BELOW);
                            } else {
                                marginMonitorView.removeRule(RelativeLayout.BELOW);
                                marginMonitorView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            }

                            marginMonitorView.width = monitorViewWidth;
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].setPlayOffset(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * channelViews[multiWinLayout.getSelectedId()].getPlaybackScale())) / 2);
                            }
                            if (isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isScaleSupported()) {
                                if (isFirstLoad) {
                                    verticalScaleSeekBar.setVisibility(View.VISIBLE);
                                }
                                seekBarController.fadeIn(verticalScaleSeekBar);
                            }
                            if (extraLayoutVisible) {
                                setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.VISIBLE);
                            }
                        }
                        // Settings shared by channels 10, 100 and 101. The divider is sized but
                        // stays hidden, and only the left gun window is labelled.
                        marginMonitorView.height = monitorViewHeight;
                        bulletWinOne.setPadding(0, 0, 0, 0);//播放窗口不留边
                        // The zoom rectangle follows the left player's scale and whatever width
                        // the sub-branch set: half the screen for 10 and 101, full width for 100.
                        leftPlayer.setZoomRect(leftPlayer.getPlaybackScale(), 1, marginSp2_23.width, marginSp2_23.height);
                        marginLineVertical.addRule(RelativeLayout.CENTER_VERTICAL);
                        marginLineVertical.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        marginLineVertical.height = monitorViewHeight1;
                        lineVertical.setVisibility(View.GONE);
                        leftPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));
                        rightPlayer.setMultiChnName("");
                        if (channelViews != null) {
                            channelViews[multiWinLayout.getSelectedId()].setMultiChnName(String.format(FunSDK.TS("TR_Live_Ball_Camera"), ("01")));//控制层显示名称
                        }
                    }
                }
            }
        }
        else {//非全屏播放窗口
            refreshSplitControls();
            marginExtraPlay.width = screenWidth;
            bulletWinOne.setVisibility(View.VISIBLE);
            secondWinLayout.setVisibility(View.VISIBLE);
            leftPlayer.getVideoWndCtrl().getPlayWnd(0).setVisibility(View.VISIBLE);
            rightPlayer.getVideoWndCtrl().getPlayWnd(0).setVisibility(View.VISIBLE);
            findViewById(com.app.fxw.R.id.rl_monitor_view).setVisibility(View.VISIBLE);
            if (channelViews != null) {
                channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getPlayWnd(0).setVisibility(View.VISIBLE);
                //播放窗口Y轴偏移量
                channelViews[multiWinLayout.getSelectedId()].setYOffset(0);
            }
            // -1 is MATCH_PARENT, so the play parent fills its container again after fullscreen
            // fixed its width.
            playParentParams.width = -1;
            //播放窗口Y轴偏移量
            leftPlayer.setYOffset(0);
            rightPlayer.setYOffset(0);

            rightPlayer.setControlsEnabled(true);
            if (extraLayoutVisible) {
                setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.VISIBLE);
            } else {
                setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.GONE);
            }
            /**
             * 当前联动模式
             */
            if (splitMode == 11) {
                boolean isPlayable = isDisabledFeature();
                secondWinLayout.setVisibility(View.GONE);
                marginSp2_7.height = screenHeight;
                rightLayoutParams.height = screenHeight * 2;
                marginSp2_23.width = screenWidth;
                marginSp2_23.height = screenHeight;
                marginPtzleft.width = screenWidth;
                marginPtzleft.height = screenHeight;
                // The result of isDisabledFeature decides the stacking order. When true, the extra
                // play layout goes below the monitor view. When false, the monitor view goes below
                // extra_play_wnd and fills the rest.
                if (isPlayable) {
                    marginExtraPlay.width = -1;
                    marginExtraPlay.addRule(RelativeLayout.BELOW, com.app.fxw.R.id.rl_monitor_view);
                    marginExtraPlay.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    marginMonitorView.removeRule(RelativeLayout.BELOW);
                    marginMonitorView.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    marginMonitorView.width = screenWidth;
                    marginMonitorView.height = screenHeight;

                    // The half-dp gap moves to the top or the bottom edge, following whichever
                    // view sits beneath the other.
                    bulletWinOne.setPadding(0, dp05, 0, 0);
                } else {
                    marginMonitorView.addRule(RelativeLayout.BELOW, com.app.fxw.R.id.extra_play_wnd);
                    marginMonitorView.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    marginMonitorView.width = -1;
                    marginMonitorView.height = -1;

                    bulletWinOne.setPadding(0, 0, 0, dp05);
                }
                // The zoom offset excludes the half-dp gap so video stays clear of the separator.
                leftPlayer.setZoomOffset(marginSp2_23.width, marginSp2_23.height - dp05);
                lineVertical.setVisibility(View.GONE);
                if (channelViews != null) {
                    channelViews[multiWinLayout.getSelectedId()].setMultiChnName(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));//控制层显示名称
                }
                leftPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));//控制层显示名称
                rightPlayer.setMultiChnName("");
                leftPlayer.setControlsEnabled(true);
                rightPlayer.setControlsEnabled(true);
            } else if (splitMode == 20) {
                resetInput();
                marginSp2_7.height = screenHeight * 2;
                rightLayoutParams.height = screenHeight * 3;
                marginSp2_23.width = screenWidth;
                marginSp2_23.height = screenHeight;
                marginSp2_23.setMargins(0, 0, 0, 0);
                marginSp3_13.width = screenWidth;
                marginSp3_13.height = screenHeight;
                marginSp3_13.setMargins(0, 0, 0, 0);
                bulletWinOne.setPadding(0, 0, 0, dp05);//播放窗口距离底部的高度
                secondWinLayout.setPadding(0, 0, 0, dp05);//播放窗口距离底部的高度
                leftPlayer.setZoomOffset(marginSp2_23.width, marginSp2_23.height - dp05);
                rightPlayer.setZoomOffset(marginSp3_13.width, marginSp3_13.height - dp05);
                // Corner rules from mode 21 are removed first; otherwise they would conflict with
                // the BELOW rule that stacks the second window.
                marginSp2_23.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginSp2_23.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                marginSp3_13.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginSp3_13.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                //第二个窗口放在第一个窗口下面
                marginSp3_13.addRule(RelativeLayout.BELOW, bulletWinOne.getId());

                marginMonitorView.addRule(RelativeLayout.BELOW, com.app.fxw.R.id.extra_play_wnd);
                marginMonitorView.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                marginMonitorView.width = -1;
                marginMonitorView.height = -1;
                lineVertical.setVisibility(View.GONE);
                marginPtzleft.width = screenWidth;
                marginPtzleft.height = screenHeight;
                //云台PTZ
                marginPtzleft.setMargins(0, 0, 0, 0);
                marginPtzBottom.width = screenWidth;
                marginPtzBottom.height = screenHeight;
                marginPtzBottom.setMargins(0, 0, 0, 0);
                leftPtzLocateView.setPadding(0, 0, 0, dp05);//云台PTZleft距离底部的高度
                bottomPtzLocateView.setPadding(0, 0, 0, dp05);//云台PTZbottom距离底部的高度
                marginPtzleft.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginPtzleft.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                marginPtzBottom.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginPtzBottom.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                marginPtzBottom.addRule(RelativeLayout.BELOW, bulletWinOne.getId());
                // Labels use the channel state as the digit. A state of 1 gives "01" and a state
                // of 2 gives "02".
                leftPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), ("0" + leftPlayer.getChannelState())));//控制层显示名称
                rightPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), ("0" + rightPlayer.getChannelState())));//控制层显示名称
                leftPlayer.setControlsEnabled(true);
                rightPlayer.setControlsEnabled(true);
                if (channelViews != null) {
                    channelViews[multiWinLayout.getSelectedId()].setMultiChnName(String.format(FunSDK.TS("TR_Live_Ball_Camera"), ("01")));//控制层显示名称
                }

            } else if (splitMode == 21 || splitMode == 212) {
                marginSp2_7.height = screenHeight;
                rightLayoutParams.height = screenHeight * 2;
                int padding2 = AppUtils.dp2px(this, 2f);//子窗口间距
                marginSp2_23.width = screenWidth / 3 + padding2;
                marginSp2_23.height = screenHeight / 3 + padding2;
                marginSp2_23.setMargins(AppUtils.dp2px(this, 10), 0, 0, AppUtils.dp2px(this, 10));
                // The small window is padded by half the gap on every side, and its zoom offset
                // below subtracts the full gap.
                bulletWinOne.setPadding(padding2 / 2, padding2 / 2, padding2 / 2, padding2 / 2);
                secondWinLayout.setPadding(0, 0, 0, dp05);//播放窗口距离底部的高度
                marginSp3_13.width = screenWidth;
                marginSp3_13.height = screenHeight;
                marginSp3_13.setMargins(0, 0, 0, 0);
                marginSp2_23.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginSp2_23.addRule(RelativeLayout.ALIGN_PARENT_START);
                marginSp3_13.removeRule(RelativeLayout.BELOW);
                marginSp3_13.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                leftPlayer.setZoomOffset(marginSp2_23.width - padding2, marginSp2_23.height - padding2);
                rightPlayer.setZoomOffset(marginSp3_13.width, marginSp3_13.height - dp05);
                // Runs after both players have their zoom offsets. The fullscreen split-23 path
                // makes the same call after its sizing.
                swapPlayViews();
                marginMonitorView.addRule(RelativeLayout.BELOW, com.app.fxw.R.id.extra_play_wnd);
                marginMonitorView.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                marginMonitorView.width = -1;
                marginMonitorView.height = -1;
                lineVertical.setVisibility(View.GONE);

                // The left PTZ overlay copies the small window's size and corner placement so it
                // covers exactly that window.
                marginPtzleft.width = screenWidth / 3 + padding2;
                marginPtzleft.height = screenHeight / 3 + padding2;
                marginPtzleft.setMargins(AppUtils.dp2px(this, 10), 0, 0, AppUtils.dp2px(this, 10));
                leftPtzLocateView.setPadding(padding2 / 2, padding2 / 2, padding2 / 2, padding2 / 2);
                bottomPtzLocateView.setPadding(0, 0, 0, dp05);//播放窗口距离底部的高度
                marginPtzBottom.width = screenWidth;
                marginPtzBottom.height = screenHeight;
                marginPtzBottom.setMargins(0, 0, 0, 0);
                marginPtzleft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginPtzleft.addRule(RelativeLayout.ALIGN_PARENT_START);
                marginPtzBottom.removeRule(RelativeLayout.BELOW);
                marginPtzBottom.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                leftPlayer.setMultiChnName("");
                // Only the large window is labelled: "02" in mode 21 and "01" in mode 212. The
                // small window's player is fully disabled.
                rightPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), (splitMode == 21 ? "02" : "01")));//控制层显示名称
                leftPlayer.setControlsEnabled(false);
                leftPlayer.setPreviewEnabled(false);
                rightPlayer.setControlsEnabled(true);
                rightPlayer.setPreviewEnabled(true);
                if (channelViews != null) {
                    channelViews[multiWinLayout.getSelectedId()].setMultiChnName(String.format(FunSDK.TS("TR_Live_Ball_Camera"), ("01")));//控制层显示名称
                }
                // Here the small window (about 360 px) is narrower than the full-width second
                // window, so the first window's frame turns white.
                if (marginSp2_23.width > marginSp3_13.width) {//子帖和主贴宽度比较
                    secondWinLayout.setBackgroundColor(getResources().getColor(com.app.fxw.R.color.white, null));
                } else {
                    bulletWinOne.setBackgroundColor(getResources().getColor(com.app.fxw.R.color.white, null));
                }
            } else if (splitMode == 22) {
                resetInput();
                marginSp2_7.height = screenHeight / 2;

                rightLayoutParams.height = screenHeight + screenHeight / 2;
                marginSp2_23.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginSp2_23.width = screenWidth / 2;
                marginSp2_23.height = screenHeight / 2;
                marginSp2_23.setMargins(0, 0, 0, 0);
                marginSp3_13.width = screenWidth / 2;
                marginSp3_13.height = screenHeight / 2;
                marginSp3_13.removeRule(RelativeLayout.BELOW);
                marginSp3_13.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginSp3_13.removeRule(RelativeLayout.ALIGN_PARENT_START);

                marginSp3_13.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bulletWinOne.setPadding(0, 0, 0, dp05);//播放窗口距离底部的高度
                secondWinLayout.setPadding(0, 0, 0, dp05);//播放窗口距离底部的高度
                leftPlayer.setZoomOffset(marginSp2_23.width, marginSp2_23.height - dp05);
                rightPlayer.setZoomOffset(marginSp3_13.width, marginSp3_13.height - dp05);

                marginMonitorView.addRule(RelativeLayout.BELOW, com.app.fxw.R.id.extra_play_wnd);
                marginMonitorView.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                marginMonitorView.width = -1;
                marginMonitorView.height = -1;
                //中间线条显示
                marginLineVertical.addRule(RelativeLayout.CENTER_VERTICAL);
                marginLineVertical.addRule(RelativeLayout.CENTER_HORIZONTAL);
                marginLineVertical.height = screenHeight / 2;
                lineVertical.setVisibility(View.VISIBLE);
                //云台区域显示
                marginPtzleft.width = screenWidth / 2;
                marginPtzleft.height = screenHeight / 2;
                marginPtzleft.setMargins(0, 0, 0, 0);
                leftPtzLocateView.setPadding(0, 0, 0, dp05);//播放窗口距离底部的高度
                marginPtzleft.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginPtzBottom.width = screenWidth / 2;
                marginPtzBottom.height = screenHeight / 2;
                marginPtzBottom.removeRule(RelativeLayout.BELOW);
                marginPtzBottom.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginPtzBottom.removeRule(RelativeLayout.ALIGN_PARENT_START);
                marginPtzBottom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bottomPtzLocateView.setPadding(0, 0, 0, dp05);//云台PTZ 播放窗口距离底部的高度

                leftPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), ("0" + leftPlayer.getChannelState())));//控制层显示名称
                rightPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), ("0" + rightPlayer.getChannelState())));//控制层显示名称
                // In side-by-side mode both players have preview and controls disabled.
                leftPlayer.setPreviewEnabled(false);
                rightPlayer.setPreviewEnabled(false);
                leftPlayer.setControlsEnabled(false);
                rightPlayer.setControlsEnabled(false);
                if (channelViews != null) {
                    channelViews[multiWinLayout.getSelectedId()].setMultiChnName(String.format(FunSDK.TS("TR_Live_Ball_Camera"), ("01")));//控制层显示名称
                }

            }
            // controlLayout is given bottomLayout2's params object, so both follow the height set
            // for the current mode. This is also the one place where new params are applied
            // through setLayoutParams.
            controlLayout.setLayoutParams(marginSp2_7);
            // The ball layout goes back to MATCH_PARENT in both directions after fullscreen gave
            // it fixed sizes.
            ballLayoutParams.width = -1;
            ballLayoutParams.height = -1;
            updateLayoutOrientation();
        }
        // Every pass resets zoom. The selected channel view keeps its zoom when
        // isScaleBySupportApp is true for its device. Both gun players are always reset to scale
        // 0.
        if (!isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
            if (channelViews != null && channelViews[multiWinLayout.getSelectedId()] != null) {
                channelViews[multiWinLayout.getSelectedId()].setZoomScale(0);
            }
        }
        if (leftPlayer != null) {
            leftPlayer.setZoomScale(0);
        }
        if (rightPlayer != null) {
            rightPlayer.setZoomScale(0);
        }
        // These run last, after every size, rule and visibility above has been set, so the PTZ
        // overlays and play windows refresh against the final state.
        updatePtzLocateVisibility();
        refreshPlayWindows();
    }

    /*
     * Handles the device message that arrives for a live-preview screen, and wires the split-window
     * icons. onContent visits every RealPlayPresenter in channelViews. For a presenter whose
     * stream value matches the message sender, it picks a light panel from device abilities, sends
     * FunSDK config requests through the activity's message handle, syncs the audio and stream
     * buttons, and writes per-device flags into PreferenceHelper under keys made from a prefix plus
     * the device id. After the loop it applies panorama, layout, battery-padding, fake-split and
     * saved-zoom settings for the selected window only. The steps share public fields such as
     * splitMode2, fullScreen, channelViews and the selected index of multiWinLayout.
     */
    /**
     * Implements many listener interfaces, so widgets, panels, the SDK and player callbacks all report
     * back to this one instance and share its fields.
     */

    /**
     * Every presenter is visited, but most setup runs only for presenters whose
     * getStreamTypeValue() equals msg.sender. Window visibility, lens-frame saving and talk sample
     * rate run for all of them. The tail after the loop uses only the selected window.
     */
    @Override
    public void onContent(MsgContent msg) {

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
                    PreferenceHelper.getInstance(this).putString("need_hint_modify_dev_pwd_version" + realPlayPresenter.getDeviceId(), AppUtils.getVersionName(this)); // asked once in this version, not on each play answer
                    DialogHelper.showModifyDevPwdDialog(this, deviceBySn, new PairListener() {
                        @Override
                        public void onPair(String deviceId, String value) {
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
                    switchFishEyeView.setFishShow(realPlayPresenter.getDeviceId(), realPlayPresenter.getChannelState());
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
                    players[0].registerBatteryListener(electricityCallBack);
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
        SDK_FishEyeFrame look = FishEyeCache.getInstance().getFrame(channelViews[multiWinLayout.getSelectedId()].getDeviceId() + channelViews[multiWinLayout.getSelectedId()].getChannelState());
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
            String pid = AppUtils.getPid(this, channelViews[multiWinLayout.getSelectedId()].getDeviceId());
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

    /*
     * Lays out the live preview of a multi-window monitor screen. It sizes and shows the gun-camera
     * windows (leftPlayer, rightPlayer, thirdWindow) and the selected ball-camera channel view for
     * three cases: portrait, landscape fullscreen, and fishEyeMode2. refreshMonitorLayout reads the
     * shared fields fishEyeMode2, fullScreen, splitMode and currentChannel. It edits each container's
     * LayoutParams in place and passes matching sizes to the players through setZoomRect and
     * setZoomOffset, so video scaling follows the window size. The channel view is always picked from
     * channelViews by multiWinLayout.getSelectedId(), so the array and the selection must be ready
     * before any call.
     */
    /**
     * Implements many view, player and device callback interfaces. All fields below are public, so
     * code outside this class can read and change the state that refreshMonitorLayout depends on.
     */

    /**
     * Rebuilds the sizes, rules and visibility of every preview container for the current mode.
     * The LayoutParams are fetched once and edited in place; getLayoutParams hands back the object
     * the view already holds, so these edits show on the next layout pass. The exceptions are
     * branches that build a fresh params object and install it with setLayoutParams.
     */
    public final void refreshMonitorLayout() {
        bottomLayout2.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.VISIBLE);
        extraPlayLayout.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.rl_play_parent).getLayoutParams();
        RelativeLayout.LayoutParams extraWndLayoutParams = (RelativeLayout.LayoutParams) extraPlayLayout.getLayoutParams();
        RelativeLayout.LayoutParams bottomLayout2LayoutParams = (RelativeLayout.LayoutParams) bottomLayout2.getLayoutParams();
        RelativeLayout.LayoutParams wndLayoutParams1 = (RelativeLayout.LayoutParams) bulletWinOne.getLayoutParams();
        RelativeLayout.LayoutParams wndLayoutParams2 = (RelativeLayout.LayoutParams) secondWinLayout.getLayoutParams();
        RelativeLayout.LayoutParams wndLayoutParams3 = (RelativeLayout.LayoutParams) bulletWinThree.getLayoutParams();
        RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.rl_monitor_view).getLayoutParams();
        RelativeLayout.LayoutParams verticalLineLayoutParams = (RelativeLayout.LayoutParams) lineVertical.getLayoutParams();
        RelativeLayout.LayoutParams centerLayoutParams = (RelativeLayout.LayoutParams) ballWinLayout.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams9 = (RelativeLayout.LayoutParams) leftPtzLocateView.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams10 = (RelativeLayout.LayoutParams) bottomPtzLocateView.getLayoutParams();
        // Fills the cached width lazily so the portrait sizes computed below start from a nonzero
        // base.
        if (screenWidth == 0) {
            screenWidth = AppUtils.getScreenWidth(this);
        }
        // Height of one 16:9 window at full portrait width, truncated by the int cast. With
        // screenWidth 1080, 1080 / 1.7777778 gives 607. The portrait layouts stack whole or half
        // multiples of this value.
        int cameraWindowHeight = (int) (screenWidth / (16.0f / 9));
        // Half-dp gap in pixels. It is used as bottom padding between stacked windows and
        // subtracted from the height passed to setZoomOffset, so the video fits above the gap.
        int space = AppUtils.dp2px(this, 0.5f);
        // Titles and toolbars start visible on every call. Only the portrait splitMode 22 branches
        // hide them again, and the fullscreen split path shows them again at its end.
        leftPlayer.setTitleVisible(true);
        rightPlayer.setTitleVisible(true);
        leftPlayer.setToolbarVisible(true);
        rightPlayer.setToolbarVisible(true);
        // Both gun containers are reset to grey first. The fullscreen split path paints only one
        // of them white, so this reset clears any white left by an earlier call.
        bulletWinOne.setBackgroundColor(getResources().getColor(R.color.color_7C7C7C, null));
        secondWinLayout.setBackgroundColor(getResources().getColor(R.color.color_7C7C7C, null));
        // fishEyeMode2 collapses the lower panel to zero height, hides the controls, and lets the
        // monitor view fill the space under extra_play_wnd at two window heights.
        if (fishEyeMode2) {
            bottomLayout2LayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            bottomLayout2LayoutParams.height = 0;
            bottomLayout2.setLayoutParams(bottomLayout2LayoutParams);
            bottomLayout2.setVisibility(View.GONE);
            controlLayout.setVisibility(View.GONE);
            previewLayoutParams.height = cameraWindowHeight * 2;
            viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
            viewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            viewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            viewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            refreshLayout();
            updateToolButtons();
        } else {
            bottomLayout2.setVisibility(View.VISIBLE);
            // Outside fishEyeMode2, the PTZ locate view, bottom button and right tools are always
            // hidden before any mode-specific layout runs.
            ptzLocateView.setVisibility(View.GONE);
            bottomButton.setVisibility(View.GONE);
            btnRightTools.setVisibility(View.GONE);
            if (fullScreen) {
                // Computed once up front because several fullscreen split cases, and the zoom-rect
                // step after them, depend on whether the selected device supports four windows.
                boolean fourScreenSupport = isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId());
                int fullScreenWidth = AppUtils.getScreenWidth(this);
                int fullScreenHeight = AppUtils.getScreenHeight(this);
                layoutParams.width = fullScreenWidth;
                // On a 2340 by 1080 landscape screen, halfWidth is 1170 and halfRatioHeight is
                // 1170 / 1.7777778, truncated to 658. That is the height of a 16:9 picture filling
                // half the width.
                int halfWidth = fullScreenWidth / 2;
                int halfRatioHeight = (int) (halfWidth / (16.0f / 9));
                // 未指定时按分屏模式取默认布局
                if (currentChannel == -1) {
                    if (splitMode == 0) {
                        currentChannel = 10;
                    } else {
                        currentChannel = 23;
                    }
                }
                // Both elevations are read before any change, so each branch can compare them and
                // move extraPlayLayout above or below rl_monitor_view as its arrangement needs.
                float translationZ = findViewById(R.id.rl_monitor_view).getTranslationZ();
                float extraPlayWndTranslationZ = extraPlayLayout.getTranslationZ();
                LogUtils.printError("taglmy", "width:" + fullScreenWidth + " mRlSurface3:" + bottomLayout2.getWidth() + " mExtraPlayWnd:" + extraPlayLayout.getWidth());
                // Fullscreen with splitMode 0 uses the single-window and side-by-side variants.
                // Any other splitMode goes to the split variants in the else branch.
                if (splitMode == 0) {
                    // The selected channel view's scaling state chooses between the currentChannel
                    // variants and a fallback that reuses the collapsed fishEyeMode2 layout.
                    if (channelViews[multiWinLayout.getSelectedId()].isScaling()) {
                        // currentChannel 10 puts the first gun window in the left half and the
                        // selected channel view in the right half, both at full height, and hides
                        // the second gun window.
                        if (currentChannel == 10) {
                            bottomLayout2.setVisibility(View.VISIBLE);
                            secondWinLayout.setVisibility(View.GONE);
                            if (rightPlayer != null) {
                                rightPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                            }
                            // Both halves span the full screen height. The picture itself is only
                            // a halfRatioHeight strip, which setVerticalOffset centres further
                            // down.
                            extraWndLayoutParams.width = fullScreenWidth;
                            bottomLayout2LayoutParams.height = fullScreenHeight;
                            wndLayoutParams1.width = halfWidth;
                            wndLayoutParams1.height = fullScreenHeight;
                            layoutParams9.width = halfWidth;
                            layoutParams9.height = halfRatioHeight;
                            layoutParams9.addRule(RelativeLayout.CENTER_VERTICAL);
                            layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_START);
                            viewLayoutParams.removeRule(RelativeLayout.BELOW);
                            viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            viewLayoutParams.width = halfWidth;
                            viewLayoutParams.height = fullScreenHeight;
                            bulletWinOne.setVisibility(View.VISIBLE);
                            bulletWinOne.setPadding(0, 0, 0, 0);
                            if (leftPlayer != null) {
                                leftPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                            }
                            LogUtils.printError("taglmy", "scale:" + leftPlayer.getPlaybackScale() + " width:" + wndLayoutParams1.width + " height:" + wndLayoutParams1.height);
                            // Passes the new window size to the player so its zoom area is
                            // computed against the half window, for example 1170 by 1080, rather
                            // than the previous size.
                            leftPlayer.setZoomRect(leftPlayer.getPlaybackScale(), 1, wndLayoutParams1.width, wndLayoutParams1.height);
                            // When the monitor view is higher than extraPlayLayout,
                            // extraPlayLayout is lifted one step above it so the gun window is not
                            // drawn underneath. When it is already higher, nothing changes.
                            if (translationZ > extraPlayWndTranslationZ) {
                                extraPlayLayout.setTranslationZ(translationZ + 1);
                            }
                            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);

                            verticalLineLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            verticalLineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            verticalLineLayoutParams.height = halfRatioHeight;
                            lineVertical.setVisibility(View.GONE);
                            // The zoom seek bar is shown only when either scaling check passes for
                            // the selected device. Otherwise its visibility is left as it was.
                            if (isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isScaleSupported()) {
                                verticalScaleSeekBar.setVisibility(View.VISIBLE);
                            }
                            // Centres the 16:9 strip inside the full-height half. With height 1080
                            // and halfRatioHeight 658, the offset is (1080 - 658) / 2 = 211, and
                            // both pictures get the same offset so they line up.
                            int verticalOffset = (fullScreenHeight - halfRatioHeight) / 2;
                            leftPlayer.setVerticalOffset(verticalOffset);
                            // FunSDK.TS returns the localized text for the key, and String.format
                            // fills it with the window number.
                            leftPlayer.setOverlayText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].setOverlayText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                                channelViews[multiWinLayout.getSelectedId()].setVerticalOffset(verticalOffset);
                            }

                        } else if (currentChannel == 100) {
                            extraWndLayoutParams.width = fullScreenWidth;
                            wndLayoutParams1.width = fullScreenWidth;
                            wndLayoutParams1.height = fullScreenHeight;
                            wndLayoutParams1.setMargins(0, 0, 0, 0);
                            bulletWinOne.setPadding(0, 0, 0, 0);
                            bulletWinOne.setVisibility(View.VISIBLE);
                            if (leftPlayer != null) {
                                leftPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                            }
                            secondWinLayout.setVisibility(View.GONE);
                            lineVertical.setVisibility(View.GONE);
                            leftPlayer.setZoomRect(leftPlayer.getPlaybackScale(), 1, wndLayoutParams1.width, wndLayoutParams1.height);
                            if (translationZ > extraPlayWndTranslationZ) {
                                extraPlayLayout.setTranslationZ(translationZ + 1);
                            }
                            findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);

                            verticalScaleSeekBar.setVisibility(View.GONE);
                            // Centres a picture whose height equals the screen height across the
                            // screen width. On 2340 by 1080 with a 16:9 playback scale, 1080 *
                            // 1.7777778 truncates to 1920, giving (2340 - 1920) / 2 = 210.
                            int horizontalOffset = (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * leftPlayer.getPlaybackScale())) / 2;
                            leftPlayer.setPosition(0, horizontalOffset);
                            leftPlayer.setOverlayText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));
                        } else if (currentChannel == 101) {
                            viewLayoutParams.removeRule(RelativeLayout.BELOW);
                            viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            viewLayoutParams.width = fullScreenWidth;
                            viewLayoutParams.height = fullScreenHeight;
                            secondWinLayout.setVisibility(View.GONE);
                            extraWndLayoutParams.width = 0;
                            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                            leftPlayer.setZoomRect(leftPlayer.getPlaybackScale(), 1, wndLayoutParams1.width, wndLayoutParams1.height);
                            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                            if (translationZ > extraPlayWndTranslationZ) {
                                extraPlayLayout.setTranslationZ(translationZ + 1);
                            }

                            if (leftPlayer != null) {
                                leftPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                            }
                            bulletWinOne.setVisibility(View.GONE);

                            // ballWinLayout takes the full screen size here, matching the channel
                            // view it surrounds.
                            centerLayoutParams.width = fullScreenWidth;
                            centerLayoutParams.height = fullScreenHeight;
                            if (isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isScaleSupported()) {
                                verticalScaleSeekBar.setVisibility(View.VISIBLE);
                            }
                            leftPlayer.setVerticalOffset(0);
                            leftPlayer.setOverlayText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].setOverlayText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                                int horizontalOffset2 = (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * leftPlayer.getPlaybackScale())) / 2;
                                channelViews[multiWinLayout.getSelectedId()].setPosition(0, horizontalOffset2);
                            }
                        }

                        // Drops any BELOW or ALIGN_PARENT_RIGHT rule on the first window, so the
                        // fullscreen variants above keep it at its own position instead of
                        // relative to another view.
                        wndLayoutParams1.removeRule(RelativeLayout.BELOW);
                        wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                        if (channelViews != null && channelViews[multiWinLayout.getSelectedId()] != null) {
                            // Forces the selected channel view back to a 16:9 playback scale.
                            // refreshLayout runs only when the scale actually differed, which
                            // avoids an extra refresh on repeated calls.
                            if (channelViews[multiWinLayout.getSelectedId()].getPlaybackScale() != (16.0f / 9)) {
                                channelViews[multiWinLayout.getSelectedId()].setPlaybackScale((16.0f / 9));
                                refreshLayout();
                            }
                        }
                    } else {
                        // When the selected channel view is not scaling, fullscreen splitMode 0
                        // falls back to the collapsed layout also used by fishEyeMode2, and leaves
                        // currentChannel untouched.
                        bottomLayout2LayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        bottomLayout2LayoutParams.height = 0;
                        bottomLayout2.setLayoutParams(bottomLayout2LayoutParams);
                        bottomLayout2.setVisibility(View.GONE);
                        controlLayout.setVisibility(View.GONE);
                        previewLayoutParams.height = cameraWindowHeight * 2;
                        if (leftPlayer != null)
                            leftPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                        bulletWinOne.setVisibility(View.VISIBLE);
                        viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                        viewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        viewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        viewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        refreshLayout();
                        updateToolButtons();
                    }
                } else {
                    // secondWindowHeight is three-eighths of the width, so 2340 * 9 / 24 gives 877
                    // after integer division. The first window gets a third of the width plus
                    // space2 and half that height plus space2. It sits space3 = (1080 - 877) / 2 =
                    // 101 pixels down, which centres the band vertically.
                    int secondWindowHeight = fullScreenWidth * 9 / 24;
                    int space2 = AppUtils.dp2px(this, 2.0f);
                    bottomLayout2LayoutParams.height = fullScreenHeight;
                    wndLayoutParams1.width = fullScreenWidth / 3 + space2;
                    wndLayoutParams1.height = secondWindowHeight / 2 + space2;
                    int space3 = (fullScreenHeight - secondWindowHeight) / 2;
                    wndLayoutParams1.setMargins(0, space3, 0, 0);
                    bulletWinOne.setPadding(0, 0, 0, 0);
                    bulletWinOne.setVisibility(View.VISIBLE);
                    // refreshSplitControls and showFullscreenGuide run for every split fullscreen
                    // case, before the currentChannel cases adjust the windows.
                    refreshSplitControls();
                    showFullscreenGuide();
                    // currentChannel 23 shows several windows at once. Devices that support four
                    // windows get a two-by-two grid; others get two small gun windows beside a
                    // larger channel view.
                    if (currentChannel == 23) {
                        if (fourScreenSupport) {
                            bulletWinThree.setVisibility(View.VISIBLE);
                            if (thirdWindow != null) {
                                thirdWindow.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                            }
                            // Entry 0 is used as the width of the whole grid and entry 1 as its
                            // height. Each cell is half of each.
                            int[] lengths = computeAspectSize(fullScreenWidth, fullScreenHeight);
                            int screenMarginLength = lengths[0];
                            splitWidth = screenMarginLength;
                            int screenHeightLength = lengths[1];
                            pendingWindow = screenHeightLength;
                            // Left margin that centres the grid, clamped so a grid wider than the
                            // screen gets 0 instead of a negative margin. For a 1920-wide grid on
                            // a 2340 screen, extraSpace is (2340 - 1920) / 2 = 210.
                            int extraSpace = AppUtils.getScreenWidth(this) - screenMarginLength;
                            if (extraSpace < 0) {
                                extraSpace = 0;
                            }
                            extraSpace /= 2;
                            extraWndLayoutParams.width = screenMarginLength;
                            extraWndLayoutParams.setMargins(extraSpace, 0, 0, 0);
                            bottomLayout2LayoutParams.width = screenMarginLength;
                            int halfHeight = screenHeightLength / 2;
                            bottomLayout2LayoutParams.height = halfHeight;
                            int halfLength = screenMarginLength / 2;
                            wndLayoutParams1.width = halfLength + 0;
                            wndLayoutParams1.height = halfHeight + 0;
                            // Top margin that centres the grid vertically. It is 0 when the grid
                            // height equals a 1080 screen height.
                            int topMargin = (fullScreenHeight - screenHeightLength) / 2;
                            wndLayoutParams1.setMargins(0, topMargin, 0, 0);
                            wndLayoutParams1.removeRule(RelativeLayout.ALIGN_BOTTOM);
                            wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            // Top row: the first window is pinned to the parent's left and the
                            // second is placed RIGHT_OF it. Each is halfLength by halfHeight with
                            // the same top margin.
                            wndLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            wndLayoutParams2.width = halfLength;
                            wndLayoutParams2.height = halfHeight;
                            wndLayoutParams2.setMargins(0, topMargin, 0, 0);
                            wndLayoutParams2.removeRule(RelativeLayout.BELOW);
                            wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            wndLayoutParams2.addRule(RelativeLayout.RIGHT_OF, bulletWinOne.getId());
                            secondWinLayout.setPadding(0, 0, 0, 0);
                            extraWndLayoutParams.width = screenMarginLength;
                            // The bottom row uses fresh params objects, which start with no rules.
                            // rl_monitor_view goes below extra_play_wnd with the same extraSpace
                            // left margin as the top row, and bulletWinThree sits to its right.
                            RelativeLayout.LayoutParams monitorViewParams = new RelativeLayout.LayoutParams(halfLength, halfHeight);
                            monitorViewParams.setMargins(extraSpace, 0, 0, 0);
                            monitorViewParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                            findViewById(R.id.rl_monitor_view).setLayoutParams(monitorViewParams);
                            wndLayoutParams3 = new RelativeLayout.LayoutParams(halfLength, halfHeight);
                            wndLayoutParams3.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                            wndLayoutParams3.addRule(RelativeLayout.RIGHT_OF, R.id.rl_monitor_view);
                            bulletWinThree.setLayoutParams(wndLayoutParams3);
                            secondWinLayout.setVisibility(View.VISIBLE);
                            if (rightPlayer != null) {
                                rightPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                            }
                            if (leftPlayer != null) {
                                leftPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                            }
                            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                            // In the grid the comparison is reversed. If extraPlayLayout is higher
                            // than the monitor view, it is dropped one step below it.
                            if (translationZ < extraPlayWndTranslationZ) {
                                extraPlayLayout.setTranslationZ(translationZ - 1);
                            }

                            verticalLineLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            verticalLineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            verticalLineLayoutParams.height = halfHeight;
                            lineVertical.setVisibility(View.GONE);

                            // The channel view's zoom rectangle matches its grid cell at a 16:9
                            // scale.
                            channelViews[multiWinLayout.getSelectedId()].setZoomRect((16.0f / 9), 1, halfLength, halfHeight);

                            // ballWinLayout is sized to the channel view's cell.
                            centerLayoutParams.width = halfLength;
                            centerLayoutParams.height = halfHeight;

                            // Each refresh is posted to the main looper with a 100 ms delay. It
                            // therefore runs only after this method has returned, when all params
                            // edited here are already in place.
                            Handler handler;
                            handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> refreshLeftWindow(), 100);

                            handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> refreshRightWindow(), 100);

                            handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> refreshThirdWindow(), 100);
                            leftPlayer.setBorderWidth(0);
                            rightPlayer.setBorderWidth(0);
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].setBorderWidth(0);
                            }
                            refreshLayout();
                            // These zoom offsets use the full cell sizes. The first window was
                            // sized halfLength + 0 in this branch, with no space2 added, so there
                            // is nothing to subtract.
                            leftPlayer.setZoomOffset(wndLayoutParams1.width, wndLayoutParams1.height - 0);
                            rightPlayer.setZoomOffset(wndLayoutParams2.width, wndLayoutParams2.height - 0);
                            thirdWindow.setZoomOffset(wndLayoutParams3.width, wndLayoutParams3.height - 0);
                            // Zeroing space2 stops the shared setZoomOffset call after the cases
                            // from subtracting the 2 dp gap. A 960 by 540 cell therefore keeps 960
                            // by 540.
                            space2 = 0;
                        } else {
                            // Without four-window support, the second gun window is a third of the
                            // width by half of secondWindowHeight and starts at the vertical
                            // middle. On 2340 by 1080 that is 780 by 438 at top 540, just under
                            // the first window at top 101.
                            wndLayoutParams2.width = fullScreenWidth / 3;
                            wndLayoutParams2.height = secondWindowHeight / 2;
                            wndLayoutParams2.setMargins(0, fullScreenHeight / 2, 0, 0);
                            wndLayoutParams1.removeRule(RelativeLayout.ALIGN_BOTTOM);
                            wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_START);
                            secondWinLayout.setPadding(0, 0, 0, 0);

                            extraWndLayoutParams.width = fullScreenWidth;
                            // The channel view takes two-thirds of the width at
                            // ALIGN_PARENT_RIGHT, centred vertically: 1560 by 877 on a 2340 by
                            // 1080 screen. The two gun windows share the remaining third.
                            viewLayoutParams.removeRule(RelativeLayout.BELOW);
                            viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            viewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            viewLayoutParams.width = fullScreenWidth * 2 / 3;
                            viewLayoutParams.height = secondWindowHeight;
                            secondWinLayout.setVisibility(View.VISIBLE);
                            if (rightPlayer != null) {
                                rightPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                            }
                            if (leftPlayer != null) {
                                leftPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                            }
                            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                            if (translationZ < extraPlayWndTranslationZ) {
                                extraPlayLayout.setTranslationZ(translationZ - 1);
                            }

                            verticalLineLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            verticalLineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            verticalLineLayoutParams.height = secondWindowHeight;
                            // The divider is shown only in this layout and matches the channel
                            // view's height, 877 in the example.
                            lineVertical.setVisibility(View.VISIBLE);

                            channelViews[multiWinLayout.getSelectedId()].setZoomRect((16.0f / 9), 1,
                                    AppUtils.getScreenWidth(this) * 2 / 3, secondWindowHeight);

                            centerLayoutParams.width = fullScreenWidth * 2 / 3;
                            centerLayoutParams.height = secondWindowHeight;
                            Handler handler = new Handler(Looper.getMainLooper());
                            // resetLeftWindow is deferred on the main looper by 100 ms, so it runs
                            // after this method returns.
                            handler.postDelayed(() -> resetLeftWindow(), 100);

                            if (isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isScaleSupported()) {
                                // isFirstLoad makes the seek bar visible before fadeIn is called.
                                // Once it is false, only the fade call affects the bar.
                                if (isFirstLoad) {
                                    verticalScaleSeekBar.setVisibility(View.VISIBLE);
                                }
                                seekBarController.fadeIn(verticalScaleSeekBar);
                            }
                            leftPlayer.setBorderWidth(0);
                            rightPlayer.setBorderWidth(0);
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].setBorderWidth(0);
                            }
                        }
                    } else if (currentChannel == 230 || currentChannel == 2320) {
                        // With four-window support, the third window is hidden and the grid
                        // margins that case 23 may have written into these shared params objects
                        // are cleared.
                        if (fourScreenSupport) {
                            bulletWinThree.setVisibility(View.GONE);
                            if (thirdWindow != null) {
                                thirdWindow.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                            }
                            bottomLayout2LayoutParams.width = fullScreenWidth;
                            bottomLayout2LayoutParams.height = fullScreenHeight;
                            extraWndLayoutParams.setMargins(0, 0, 0, 0);
                            viewLayoutParams.setMargins(0, 0, 0, 0);
                        }

                        if (currentChannel == 2320) {
                            wndLayoutParams1.width = fullScreenWidth;
                            wndLayoutParams1.height = fullScreenHeight;
                            wndLayoutParams1.setMargins(0, 0, 0, 0);
                            // extraPlayLayout takes the width of the full-screen gun window so the
                            // window is not clipped.
                            extraWndLayoutParams.width = wndLayoutParams1.width;
                            bulletWinOne.setPadding(0, 0, 0, 0);
                            bulletWinOne.setVisibility(View.VISIBLE);
                            if (leftPlayer != null) {
                                leftPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                                int horizontalOffset3 = (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * leftPlayer.getPlaybackScale())) / 2;
                                leftPlayer.setPosition(0, horizontalOffset3);
                            }
                            secondWinLayout.setVisibility(View.GONE);
                            if (rightPlayer != null) {
                                rightPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                            }
                            leftPlayer.setBorderWidth(0);
                        } else {
                            wndLayoutParams2.width = fullScreenWidth;
                            wndLayoutParams2.height = fullScreenHeight;
                            wndLayoutParams2.setMargins(0, 0, 0, 0);
                            extraWndLayoutParams.width = wndLayoutParams2.width;
                            secondWinLayout.setPadding(0, 0, 0, 0);
                            secondWinLayout.setVisibility(View.VISIBLE);
                            if (rightPlayer != null) {
                                rightPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                                int horizontalOffset3 = (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * leftPlayer.getPlaybackScale())) / 2;
                                rightPlayer.setPosition(0, horizontalOffset3);
                            }
                            bulletWinOne.setVisibility(View.GONE);
                            if (leftPlayer != null) {
                                leftPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                            }
                            leftPlayer.setBorderWidth(0);
                        }

                        // The divider, monitor view and zoom seek bar have no role when a single
                        // gun window fills the screen.
                        lineVertical.setVisibility(View.GONE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                        if (translationZ > extraPlayWndTranslationZ) {
                            extraPlayLayout.setTranslationZ(translationZ + 1);
                        }

                        verticalScaleSeekBar.setVisibility(View.GONE);
                        seekBarController.fadeOut(verticalScaleSeekBar);
                        if (channelViews != null) {
                            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                            channelViews[multiWinLayout.getSelectedId()].setBorderWidth(space3);
                        }
                    } else if (currentChannel == 231) {
                        if (fourScreenSupport) {
                            bulletWinThree.setVisibility(View.GONE);
                            if (thirdWindow != null) {
                                thirdWindow.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                            }
                            extraWndLayoutParams.setMargins(0, 0, 0, 0);
                            viewLayoutParams.setMargins(0, 0, 0, 0);
                        }
                        viewLayoutParams.removeRule(RelativeLayout.BELOW);
                        viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        viewLayoutParams.width = fullScreenWidth;
                        viewLayoutParams.height = fullScreenHeight;
                        secondWinLayout.setVisibility(View.GONE);
                        if (rightPlayer != null) {
                            rightPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                        }
                        if (leftPlayer != null) {
                            leftPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                        }
                        extraWndLayoutParams.width = 0;
                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                        if (translationZ > extraPlayWndTranslationZ) {
                            extraPlayLayout.setTranslationZ(translationZ + 1);
                        }

                        centerLayoutParams.width = fullScreenWidth;
                        centerLayoutParams.height = fullScreenHeight;
                        if (isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isScaleSupported()) {
                            if (isFirstLoad) {
                                verticalScaleSeekBar.setVisibility(View.VISIBLE);
                            }
                            seekBarController.fadeIn(verticalScaleSeekBar);
                        }
                        leftPlayer.setBorderWidth(0);
                        rightPlayer.setBorderWidth(0);
                        if (channelViews != null) {
                            channelViews[multiWinLayout.getSelectedId()].setBorderWidth(0);
                            int horizontalOffset2 = (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * leftPlayer.getPlaybackScale())) / 2;
                            channelViews[multiWinLayout.getSelectedId()].setPosition(0, horizontalOffset2);
                        }
                    }

                    // This tail is shared by all split fullscreen cases. The first window's zoom
                    // offset subtracts space2, matching the space2 added when that window was
                    // sized at the top of this branch; the grid case zeroes space2 beforehand.
                    if (leftPlayer != null) {
                        leftPlayer.setZoomOffset(wndLayoutParams1.width - space2, wndLayoutParams1.height - space2);
                    }
                    rightPlayer.setZoomRect(rightPlayer.getPlaybackScale(), 1, wndLayoutParams2.width, wndLayoutParams2.height);
                    wndLayoutParams2.removeRule(RelativeLayout.BELOW);
                    wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // The third window's zoom rect is updated only with four-window support, using
                    // the wndLayoutParams3 object assigned in the grid case.
                    if (fourScreenSupport) {
                        thirdWindow.setZoomRect(thirdWindow.getPlaybackScale(), 1, wndLayoutParams3.width, wndLayoutParams3.height);
                    }
                    // Only one gun container turns white: the second when the first is wider,
                    // otherwise the first. Equal widths, as in the grid, make the first one white.
                    if (wndLayoutParams1.width > wndLayoutParams2.width) {
                        secondWinLayout.setBackgroundColor(getResources().getColor(R.color.white, null));
                    } else {
                        bulletWinOne.setBackgroundColor(getResources().getColor(R.color.white, null));
                    }
                    //多窗口的时候，显示叠加字符
                    leftPlayer.setOverlayText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));
                    rightPlayer.setOverlayText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "02"));
                    if (channelViews != null)
                        channelViews[multiWinLayout.getSelectedId()].setOverlayText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));

                    // Split fullscreen always ends with titles and toolbars visible on all three
                    // gun windows, whichever case ran.
                    leftPlayer.setToolbarVisible(true);
                    leftPlayer.setTitleVisible(true);
                    rightPlayer.setTitleVisible(true);
                    rightPlayer.setToolbarVisible(true);
                    thirdWindow.setTitleVisible(true);
                    thirdWindow.setToolbarVisible(true);
                }
            } else {
                // Portrait path: every window is made visible first, and each splitMode branch
                // then hides or sizes the ones it uses.
                refreshSplitControls();
                extraWndLayoutParams.width = screenWidth;
                bulletWinOne.setVisibility(View.VISIBLE);
                secondWinLayout.setVisibility(View.VISIBLE);
                if (leftPlayer != null) {
                    leftPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                }
                if (rightPlayer != null) {
                    rightPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                }
                channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                // splitMode 0 puts one full-width gun window, 607 high at width 1080, above the
                // channel view. The lower panel is one window high and the preview two, 1214.
                if (splitMode == 0) {
                    if (rightPlayer != null) {
                        rightPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                    }
                    // The gap padding at the bottom of the first window is subtracted from the
                    // zoom height so the picture ends above it.
                    bottomLayout2LayoutParams.height = cameraWindowHeight;
                    previewLayoutParams.height = cameraWindowHeight * 2;
                    wndLayoutParams1.width = screenWidth;
                    wndLayoutParams1.height = cameraWindowHeight;
                    wndLayoutParams1.setMargins(0, 0, 0, 0);
                    bulletWinOne.setPadding(0, 0, 0, space);
                    leftPlayer.setZoomOffset(wndLayoutParams1.width, wndLayoutParams1.height - space);
                    wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams9.width = screenWidth;
                    layoutParams9.height = cameraWindowHeight;
                    layoutParams9.setMargins(0, 0, 0, 0);
                    layoutParams9.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams9.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    viewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    viewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    viewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    lineVertical.setVisibility(View.GONE);
                } else if (splitMode == 20) {
                    if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                        bulletWinThree.setVisibility(View.GONE);
                        if (thirdWindow != null) {
                            thirdWindow.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                        }
                        bottomLayout2LayoutParams.height = cameraWindowHeight * 2;
                        previewLayoutParams.height = cameraWindowHeight * 3;
                        wndLayoutParams1.width = screenWidth;
                        wndLayoutParams1.height = cameraWindowHeight;
                        wndLayoutParams1.setMargins(0, 0, 0, 0);
                        wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // A fresh params object places the second window directly below the first,
                        // with none of the rules other layouts left on the old object.
                        wndLayoutParams2 = new RelativeLayout.LayoutParams(screenWidth, cameraWindowHeight);
                        wndLayoutParams2.addRule(RelativeLayout.BELOW, bulletWinOne.getId());
                        secondWinLayout.setLayoutParams(wndLayoutParams2);
                        bulletWinOne.setPadding(0, 0, 0, 0);
                        secondWinLayout.setPadding(0, 0, 0, 0);
                        // The four-window variant uses no gap padding here, so the full window
                        // heights go to setZoomOffset.
                        leftPlayer.setZoomOffset(wndLayoutParams1.width, wndLayoutParams1.height - 0);
                        rightPlayer.setZoomOffset(wndLayoutParams2.width, wndLayoutParams2.height - 0);

                        viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                        viewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        extraWndLayoutParams.setMargins(0, 0, 0, 0);
                        viewLayoutParams.setMargins(0, 0, 0, 0);
                        viewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        viewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        lineVertical.setVisibility(View.GONE);

                        refreshPtzControls();
                    } else {
                        bottomLayout2LayoutParams.height = cameraWindowHeight * 2;
                        previewLayoutParams.height = cameraWindowHeight * 3;
                        wndLayoutParams1.width = screenWidth;
                        wndLayoutParams1.height = cameraWindowHeight;
                        wndLayoutParams1.setMargins(0, 0, 0, 0);
                        wndLayoutParams2.width = screenWidth;
                        wndLayoutParams2.height = cameraWindowHeight;
                        wndLayoutParams2.setMargins(0, 0, 0, 0);
                        bulletWinOne.setPadding(0, 0, 0, space);
                        secondWinLayout.setPadding(0, 0, 0, space);
                        leftPlayer.setZoomOffset(wndLayoutParams1.width, wndLayoutParams1.height - space);
                        rightPlayer.setZoomOffset(wndLayoutParams2.width, wndLayoutParams2.height - space);
                        wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        wndLayoutParams2.addRule(RelativeLayout.BELOW, bulletWinOne.getId());
                        viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                        viewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        viewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        viewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        lineVertical.setVisibility(View.GONE);
                    }
                } else if (splitMode == 22) {
                    if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                        bulletWinThree.setVisibility(View.VISIBLE);
                        if (thirdWindow != null) {
                            thirdWindow.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                        }
                        int halfWindowHeight = cameraWindowHeight / 2;
                        bottomLayout2LayoutParams.height = halfWindowHeight;
                        previewLayoutParams.height = halfWindowHeight + halfWindowHeight;
                        wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        extraWndLayoutParams.setMargins(0, 0, 0, 0);
                        wndLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        wndLayoutParams1.width = screenWidth / 2;
                        wndLayoutParams1.height = halfWindowHeight;
                        wndLayoutParams1.setMargins(0, 0, 0, 0);
                        wndLayoutParams2.width = screenWidth / 2;
                        wndLayoutParams2.height = halfWindowHeight;
                        wndLayoutParams2.setMargins(0, 0, 0, 0);
                        wndLayoutParams2.removeRule(RelativeLayout.BELOW);
                        wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        wndLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // The third window gets fresh params below extra_play_wnd and right of
                        // rl_monitor_view. Together with the first two windows and the channel
                        // view, this gives two cells on top and two below.
                        RelativeLayout.LayoutParams thirdWndParams = new RelativeLayout.LayoutParams(screenWidth / 2, halfWindowHeight);
                        thirdWndParams.setMargins(0, 0, 0, 0);
                        thirdWndParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                        thirdWndParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_monitor_view);
                        bulletWinThree.setLayoutParams(thirdWndParams);
                        viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                        extraWndLayoutParams.setMargins(0, 0, 0, 0);
                        viewLayoutParams.setMargins(0, 0, 0, 0);
                        viewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        viewLayoutParams.width = screenWidth / 2;
                        viewLayoutParams.height = halfWindowHeight;
                        bulletWinOne.setPadding(0, 0, 0, space);
                        secondWinLayout.setPadding(0, 0, 0, space);
                        bulletWinThree.setPadding(0, 0, 0, space);
                        leftPlayer.setZoomOffset(wndLayoutParams1.width, wndLayoutParams1.height - space);
                        rightPlayer.setZoomOffset(wndLayoutParams2.width, wndLayoutParams2.height - space);
                        thirdWindow.setZoomOffset(thirdWndParams.width, thirdWndParams.height - space);

                        verticalLineLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        verticalLineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        verticalLineLayoutParams.height = halfWindowHeight;
                        lineVertical.setVisibility(View.GONE);
                        // Titles and toolbars of all three gun windows are hidden in cells this
                        // small.
                        leftPlayer.setTitleVisible(false);
                        rightPlayer.setTitleVisible(false);
                        thirdWindow.setTitleVisible(false);
                        leftPlayer.setToolbarVisible(false);
                        rightPlayer.setToolbarVisible(false);
                        thirdWindow.setToolbarVisible(false);
                        leftPtzLocateView.setPadding(0, 0, 0, space);
                        bottomPtzLocateView.setPadding(0, 0, 0, space);
                        refreshPtzControls();
                    } else {
                        // Without four-window support, two half-width gun cells sit side by side
                        // above a channel view that fills the rest. The preview height is
                        // cameraWindowHeight + halfWindowHeight, 910 at width 1080.
                        int halfWindowHeight = cameraWindowHeight / 2;
                        bottomLayout2LayoutParams.height = halfWindowHeight;
                        previewLayoutParams.height = cameraWindowHeight + halfWindowHeight;
                        wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        wndLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        wndLayoutParams1.width = screenWidth / 2;
                        wndLayoutParams1.height = halfWindowHeight;
                        wndLayoutParams1.setMargins(0, 0, 0, 0);
                        wndLayoutParams2.width = screenWidth / 2;
                        wndLayoutParams2.height = halfWindowHeight;
                        wndLayoutParams2.setMargins(0, 0, 0, 0);
                        wndLayoutParams2.removeRule(RelativeLayout.BELOW);
                        wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        wndLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                        viewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        viewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        viewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        bulletWinOne.setPadding(0, 0, 0, space);
                        secondWinLayout.setPadding(0, 0, 0, space);
                        leftPlayer.setZoomOffset(wndLayoutParams1.width, wndLayoutParams1.height - space);
                        rightPlayer.setZoomOffset(wndLayoutParams2.width, wndLayoutParams2.height - space);

                        verticalLineLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        verticalLineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        verticalLineLayoutParams.height = halfWindowHeight;

                        leftPlayer.setTitleVisible(false);
                        rightPlayer.setTitleVisible(false);
                        leftPlayer.setToolbarVisible(false);
                        rightPlayer.setToolbarVisible(false);
                        // The divider between the two side-by-side cells is shown only in this
                        // variant, at halfWindowHeight.
                        lineVertical.setVisibility(View.VISIBLE);
                        leftPtzLocateView.setPadding(0, 0, 0, space);
                        bottomPtzLocateView.setPadding(0, 0, 0, space);
                    }
                }
                // controlLayout is given the very params object bottomLayout2 holds, so both share
                // one size and any later edit to it changes both.
                controlLayout.setLayoutParams(bottomLayout2LayoutParams);
                // In portrait, ballWinLayout fills its parent, undoing the fixed sizes the
                // fullscreen variants set.
                centerLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                centerLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                updateLayoutOrientation();
                // Vertical offsets only position pictures inside the fullscreen half windows, so
                // portrait resets them to 0.
                leftPlayer.setVerticalOffset(0);
                rightPlayer.setVerticalOffset(0);
                if (channelViews != null) {
                    channelViews[multiWinLayout.getSelectedId()].setVerticalOffset(0);
                }
                //显示叠加字符
                leftPlayer.setOverlayText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));
                rightPlayer.setOverlayText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "02"));
                if (channelViews != null) {
                    channelViews[multiWinLayout.getSelectedId()].setOverlayText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                }
            }
            // For devices that support three windows, all overlay labels are cleared, overriding
            // whatever text the branches above set. This step must stay after those branches.
            if (isThreeScreenSupported(getDevId())) {
                if (leftPlayer != null) {
                    leftPlayer.setOverlayText("");
                }
                if (rightPlayer != null) {
                    rightPlayer.setOverlayText("");
                }
                if (thirdWindow != null) {
                    thirdWindow.setOverlayText("");
                }
                if (channelViews != null) {
                    channelViews[multiWinLayout.getSelectedId()].setOverlayText("");
                }
            }
            // The channel view keeps its scroll offset when isScaleBySupportApp is true for its
            // device. The gun windows below are reset to 0 on every non-fishEyeMode2 pass.
            if (!isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                if (channelViews != null && channelViews[multiWinLayout.getSelectedId()] != null) {
                    channelViews[multiWinLayout.getSelectedId()].setScrollOffset(0);
                }
            }
            if (leftPlayer != null) {
                leftPlayer.setScrollOffset(0);
            }
            if (rightPlayer != null) {
                rightPlayer.setScrollOffset(0);
            }
            if (thirdWindow != null) {
                thirdWindow.setScrollOffset(0);
            }
        }
    }

    /*
     * Drives the live-preview screen's reactions to device callbacks: it shows a panoramic strip for
     * 360° pan-tilt devices, records per-device support flags in preferences, and turns lens and
     * fisheye frames into zoom, layout and overlay changes. onFrame is the hub. It picks a
     * branch by the runtime type of the frame, finds the player window whose stream type matches, and
     * syncs ZoomController and both zoom sliders with the zoom times the device reports. State is
     * shared through the public fields, through preferences keyed by device id or channel name, and
     * through the autoPlay flag, which lets the first lens frame sync the sliders even when it belongs
     * to another stream. View changes that depend on timing are posted to the main looper, so they run
     * on the UI thread after the callback returns.
     */
    /**
     * 监控播放界面
     */

    /**
     * Visibility and the panorama load both require the 360° pan flag and permission to modify
     * config for the current device. The support flag is stored even without that permission.
     */
    public void showPanoramaBitmap(boolean isYuntaiPan360, Bitmap bitmap, int streamType, int channelId) {
        dv_panoramic.setVisibility(isYuntaiPan360 && DataCenter.getInstance().hasModifyConfigPermission(getDevId()) ? View.VISIBLE : View.GONE);

        // Saved per device before the permission check, so the support flag is remembered for
        // every user.
        PreferenceHelper.getInstance(this).putBoolean("is_support_panoramicPTZ" + getDevId(), isYuntaiPan360);
        if (isYuntaiPan360 && DataCenter.getInstance().hasModifyConfigPermission(getDevId())) {
            updateToolButtons();
            if (bitmap != null) {
                // The snapshot path is built from the selected channel's name; a channel named
                // cam1 gives picturePath/cam1_Panoramic_0.jpg.
                String filePath = MyApplication.snapshotDir + File.separator
                        + channelNames[multiWindow.getSelectedId()] + "_Panoramic_0.jpg";
                // The show-panorama preference turns true only when a bitmap actually arrived; the
                // else branch below resets it to false.
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), true);
                panoramaView.setVisibility(View.VISIBLE);
                // The view is fully configured (image info, bitmap, start index, save path) before
                // startShow, and touch handling is enabled only after the show starts.
                panoramaView.setImageInfo(9, streamType, channelId);
                panoramaView.setBitmap(bitmap);
                panoramaView.setStartIndex(0);
                panoramaView.setSavePath(filePath);
                panoramaView.startShow();
                panoramaView.setShowTouchFlag(true);
            } else {
                // 没有全景
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), false);
            }
        }
    }

    /**
     * Keyed by the selected channel name rather than the device id, so the flag follows whichever
     * window is selected when it is called. A null bean is ignored, but OtherFunction is read
     * without a check.
     */
    public final void saveVoiceReplySupport(SystemFunctionBean systemFunctionBean) {
        if (systemFunctionBean != null) {
            PreferenceHelper.getInstance(this).putBoolean("SUPPORT_VOICE_REPLY" + channelNames[multiWindow.getSelectedId()], systemFunctionBean.OtherFunction.SupportQuickReply);
        }
    }

    /**
     * Dispatches on the frame type: multi-lens parameters, multi-lens V2 parameters, software
     * fisheye frames, then any other non-null frame. When params is non-null and frame is null,
     * the last branch can apply the three-screen split; with both null nothing happens.
     */
    @Override
    public void onFrame(DevicePresenter params, SDK_FishEyeFrame frame) {
        if (frame instanceof MultiLensParam) {
            MultiLensParam lensParams = (MultiLensParam) frame;
            byte st_x_sensor;
            // Lens index 0 reads the main sensor byte and index 1 the extra sensor; any other
            // index uses sensor 0.
            if (params.lensIndex == 0) {
                st_x_sensor = lensParams.st_1_sensorMain;
            } else if (params.lensIndex == 1) {
                st_x_sensor = lensParams.st_2_sensorExtra;
            } else {
                st_x_sensor = 0;
            }

            // The device's zoom times; later used both as the stored scale and as the multiplier
            // for slider positions.
            float turnAroundStepLengthIos = lensParams.st_4_times;

            RealPlayPresenter playPresenter = null;
            // Takes the first window whose stream type equals the frame's stream type. With no
            // match the method returns and autoPlay stays true, so a later frame is still treated
            // as the first.
            for (RealPlayPresenter monitorWindow : channelViews) {
                if (monitorWindow.getStreamTypeValue() == params.streamType) {
                    playPresenter = monitorWindow;
                    break;
                }
            }
            if (playPresenter == null) {
                return;
            }

            // 保存缩放倍数
            if (lensParams.st_3_scaleStream == playPresenter.getLastChangeStream()) {
                PreferenceHelper.getInstance(this)
                        .putFloat("last_change_scale_times" + playPresenter.getDeviceId(),
                                lensParams.st_4_times);
            }

            // The current sensor must be set before the ratio below is read, since the getters are
            // given the same sensor.
            zoomController.setCurSensor(st_x_sensor);

            if (zoomController.getLensInfo() != null) {
                // For sensor 2 with 3 zoom steps the ratio is (3 + 1) / 2 = 2.0. Sensor 0 skips
                // the division and uses offset + 1.
                if (st_x_sensor > 0) {
                    playPresenter.setZoomRatio((zoomController.getSensorZoomSteps(st_x_sensor) + 1.0f) / st_x_sensor);
                } else {
                    playPresenter.setZoomRatio(zoomController.getSensorZoomOffset(st_x_sensor) + 1.0f);
                }
            }

            // Neither two-lens nor three-lens scaling support means an early return. The slider
            // sync, the init-sensor setup, the autoPlay reset and setDevScaleMode(false) below are
            // then all skipped.
            boolean b1 = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + params.devId, false);
            boolean b2 = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + params.devId, false);
            PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + params.devId, false);
            PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + params.devId, false);
            if (!b1 && !b2) {
                return;
            }
            if (!b1 && !b2) {
                playPresenter.setSensorZoomStart(zoomController.getZoomStart(params.devId, st_x_sensor));
                playPresenter.setSensorZoomEnd(zoomController.getZoomEnd(params.devId, st_x_sensor));
                playPresenter.setSensorIndex(st_x_sensor);

                if (!zoomController.isDefaultZoom()) {
                    playPresenter.setZoomScale(zoomController.getZoomTimes());
                }
            } else {
                // The cover is considered only for stream 0 when it is the last changed stream, no
                // cover image is shown, one window fills the layout, the extra layout is hidden,
                // the slider has at least 7 subdivisions and picture-in-picture is not hidden for
                // the device.
                if (lensParams.st_3_scaleStream == playPresenter.getLastChangeStream()
                        && lensParams.st_3_scaleStream == 0
                        && !coverImageShow
                        && multiWindow.isSingleWindowMode()
                        && View.VISIBLE != fl_extra_layout2.getVisibility()
                        && sb_view.getSubCount() >= 7
                        && !isPipHidden(params.devId)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Threshold on times + 1: times 4.0 gives 5.0 and enters the cover
                            // path; times 3.5 gives 4.5 and takes the else branch, which undoes a
                            // pending cover.
                            if (lensParams.st_4_times + 1.0f >= 5.0f && !MonitorActivity.isVideoShown(MonitorActivity.this)) {
                                // Selected window 2 only marks the cover hidden and skips the
                                // layout change.
                                if (MonitorActivity.getSelectedWindow(MonitorActivity.this) == 2) {
                                    MonitorActivity.setCoverHidden(MonitorActivity.this, true);
                                } else if (MonitorActivity.this.getViewVisibility(com.app.fxw.R.id.fl_extra_layout) != View.VISIBLE) {
                                    // Order matters: the pending flag is set first so a later,
                                    // larger frame only updates the scale through the else-if
                                    // below. The cover is then shown, the windows are refreshed
                                    // and zoom is reset for the selected channel before the new
                                    // scale is applied.
                                    MonitorActivity.setFullscreenPending(MonitorActivity.this, true);
                                    MonitorActivity.this.setViewVisibility(com.app.fxw.R.id.view_cover, View.VISIBLE);
                                    MonitorActivity.refreshWindows(MonitorActivity.this);
                                    MonitorActivity.getZoomController(MonitorActivity.this)
                                            .resetZoom(MonitorActivity.getChannelNames(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                            .getSelectedId()], 0, 1, -1);
                                    MonitorActivity.setZoomScale(MonitorActivity.this, lensParams.st_4_times);
                                    MonitorActivity.getCoverImage(MonitorActivity.this).setVisibility(View.VISIBLE);
                                    MonitorActivity.getCoverImage(MonitorActivity.this).setVisibility(View.VISIBLE);
                                } else if (MonitorActivity.isFullscreenPending(MonitorActivity.this)) {
                                    MonitorActivity.setZoomScale(MonitorActivity.this, lensParams.st_4_times);
                                }
                            } else {
                                // Dropping below the threshold undoes a pending cover: the flag is
                                // cleared, the views are refreshed, selection returns to window 0
                                // and both cover views are hidden.
                                if (MonitorActivity.isFullscreenPending(MonitorActivity.this)) {
                                    MonitorActivity.setFullscreenPending(MonitorActivity.this, false);
                                    MonitorActivity.triggerViewRefresh(MonitorActivity.this);
                                    MonitorActivity.setSelectedWindow(MonitorActivity.this, 0);
                                    MonitorActivity.getCoverImage(MonitorActivity.this).setVisibility(View.GONE);
                                    MonitorActivity.getCoverImage(MonitorActivity.this).setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
                // Sliders follow the device on the first frame or for the last changed stream.
                // With 10 small subdivisions and times 2.5 the progress is 25, and the cast drops
                // any fraction.
                if (autoPlay || lensParams.st_3_scaleStream == playPresenter.getLastChangeStream()) {
                    zoomController.setZoomTimes(turnAroundStepLengthIos);
                    // A slider is left alone while the user is dragging it, so device reports
                    // don't fight the gesture.
                    if (sb_view.isTouching() == false) {
                        sb_view.setProgress((int) (sb_view.getSmallSubCount() * turnAroundStepLengthIos));
                    }
                    if (vsb_view.isTouching() == false) {
                        vsb_view.setProgress((int) (vsb_view.getSmallSubCount() * turnAroundStepLengthIos));
                    }
                    PreferenceHelper.getInstance(this)
                            .putFloat("turn_around_step_length_multi" + params.devId,
                                    turnAroundStepLengthIos);

                }
                // The first frame for another stream doesn't move the sliders; instead a posted
                // task syncs zoom from the current horizontal slider progress, passing 2 in
                // landscape and 1 otherwise.
                if (autoPlay && lensParams.st_3_scaleStream != playPresenter.getLastChangeStream()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MonitorActivity.getZoomController(MonitorActivity.this).syncZoomProgress(params.devId, params.lensIndex,
                                    MonitorActivity.getZoomSeekBar(MonitorActivity.this).getProgress(), -1,
                                    MonitorActivity.isLandscapeMode(MonitorActivity.this) ? 2 : 1);
                        }
                    });
                }
            }
            // An init sensor of -1 means unset, so the scale settings are applied once per
            // controller, on the first frame that gets this far.
            if (zoomController.getInitSensor() == -1) {
                zoomController.setInitSensor(st_x_sensor);
                applyScaleSettings(params.devId);
            }
            // After this, only frames for the last changed stream move the sliders.
            autoPlay = false;
            playPresenter.setDevScaleMode(false);
        } else if (frame instanceof MultiLensV2Param) {
            MultiLensV2Param lensParams = (MultiLensV2Param) frame;
            // 获取是否支持变倍
            DevScaleAbility devScaleAbility = null;
            if (devScaleAbilities != null) {
                // Picks the element at index st_5_viewId when that index is within the list;
                // viewId 1 with three abilities gives element 1, while viewId 5 gives null and
                // returns below.
                for (int i = 0; i < devScaleAbilities.size(); i++) {
                    if (lensParams.st_5_viewId == i) {
                        devScaleAbility = devScaleAbilities.get(i);
                    }
                }
            }
            // The V2 branch relies on the per-view ability instead of the two-lens and three-lens
            // preference flags.
            if (devScaleAbility == null || !devScaleAbility.isDevScale()) {
                return;
            }

            // Sensor choice, window lookup, scale saving and ratio follow the same rules as the
            // multi-lens branch above.
            byte st_x_sensor;
            if (params.lensIndex == 0) {
                st_x_sensor = lensParams.st_1_sensorMain;
            } else if (params.lensIndex == 1) {
                st_x_sensor = lensParams.st_2_sensorExtra;
            } else {
                st_x_sensor = 0;
            }

            float turnAroundStepLengthIos = lensParams.st_4_times;

            RealPlayPresenter playPresenter = null;
            for (RealPlayPresenter monitorWindow : channelViews) {
                if (monitorWindow.getStreamTypeValue() == params.streamType) {
                    playPresenter = monitorWindow;
                    break;
                }
            }
            if (playPresenter == null) {
                return;
            }
            // 保存缩放倍数
            if (lensParams.st_3_scaleStream == playPresenter.getLastChangeStream()) {
                PreferenceHelper.getInstance(this)
                        .putFloat("last_change_scale_times" + playPresenter.getDeviceId(),
                                lensParams.st_4_times);
            }

            zoomController.setCurSensor(st_x_sensor);

            if (zoomController.getLensInfo() != null) {
                if (st_x_sensor > 0) {
                    playPresenter.setZoomRatio((zoomController.getSensorZoomSteps(st_x_sensor) + 1.0f) / st_x_sensor);
                } else {
                    playPresenter.setZoomRatio(zoomController.getSensorZoomOffset(st_x_sensor) + 1.0f);
                }
            }

            // Same cover conditions and threshold as the multi-lens branch.
            if (lensParams.st_3_scaleStream == playPresenter.getLastChangeStream()
                    && lensParams.st_3_scaleStream == 0
                    && !coverImageShow
                    && multiWindow.isSingleWindowMode()
                    && View.VISIBLE != fl_extra_layout2.getVisibility()
                    && sb_view.getSubCount() >= 7
                    && !isPipHidden(params.devId)) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (lensParams.st_4_times + 1.0f >= 5.0f && !MonitorActivity.isVideoShown(MonitorActivity.this)) {
                            // 特殊窗口处理
                            if (MonitorActivity.getSelectedWindow(MonitorActivity.this) == 2) {
                                MonitorActivity.setCoverHidden(MonitorActivity.this, true);
                                // The return means window 2 only gets the cover marked hidden and
                                // nothing else.
                                return;
                            }
                            if ((MonitorActivity.this.getViewVisibility(com.app.fxw.R.id.fl_extra_layout) != View.VISIBLE)) {
                                MonitorActivity.setFullscreenPending(MonitorActivity.this, true);
                                MonitorActivity.this.setViewVisibility(com.app.fxw.R.id.view_cover, View.VISIBLE);
                                MonitorActivity.refreshWindows(MonitorActivity.this);
                                MonitorActivity.getZoomController(MonitorActivity.this)
                                        .resetZoom(MonitorActivity.getChannelNames(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                        .getSelectedId()], 0, 1, -1);
                                MonitorActivity.setZoomScale(MonitorActivity.this, lensParams.st_4_times);
                                MonitorActivity.getCoverImage(MonitorActivity.this).setVisibility(View.VISIBLE);
                                MonitorActivity.getCoverImage(MonitorActivity.this).setVisibility(View.VISIBLE);
                            } else if (MonitorActivity.isFullscreenPending(MonitorActivity.this)) {
                                MonitorActivity.setZoomScale(MonitorActivity.this, lensParams.st_4_times);
                            }
                        } else {
                            if (MonitorActivity.isFullscreenPending(MonitorActivity.this)) {
                                MonitorActivity.setFullscreenPending(MonitorActivity.this, false);
                                MonitorActivity.triggerViewRefresh(MonitorActivity.this);
                                MonitorActivity.setSelectedWindow(MonitorActivity.this, 0);
                                MonitorActivity.getCoverImage(MonitorActivity.this).setVisibility(View.GONE);
                                MonitorActivity.getCoverImage(MonitorActivity.this).setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

            if (autoPlay || lensParams.st_3_scaleStream == playPresenter.getLastChangeStream()) {
                zoomController.setZoomTimes(turnAroundStepLengthIos);
                if (sb_view.isTouching() == false) {
                    sb_view.setProgress((int) (sb_view.getSmallSubCount() * turnAroundStepLengthIos));
                }
                if (vsb_view.isTouching() == false) {
                    vsb_view.setProgress((int) (vsb_view.getSmallSubCount() * turnAroundStepLengthIos));
                }
                PreferenceHelper.getInstance(this)
                        .putFloat("turn_around_step_length_multi" + params.devId,
                                turnAroundStepLengthIos);
            }

            // The anonymous Runnable can only capture an effectively final variable, and
            // playPresenter is reassigned in the loop, so a final copy is taken.
            RealPlayPresenter finalPd = playPresenter;
            if (autoPlay && lensParams.st_3_scaleStream != playPresenter.getLastChangeStream()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the first branch, the multi-view sync also gets the window, its
                        // last changed stream, the view id and the number of scale abilities.
                        MonitorActivity.getZoomController(MonitorActivity.this).syncMultiViewZoomProgress(finalPd,
                                finalPd.getLastChangeStream(), MonitorActivity.getZoomSeekBar(MonitorActivity.this).getProgress(),
                                lensParams.st_5_viewId, MonitorActivity.isLandscapeMode(MonitorActivity.this) ? 2 : 1,
                                MonitorActivity.getScaleAbilities(MonitorActivity.this).size());
                    }
                });
            }

            if (zoomController.getInitSensor() == -1) {
                zoomController.setInitSensor(st_x_sensor);
                applyScaleSettings(params.devId);
            }

            autoPlay = false;
            // V2 frames switch the window to device-side scaling and reset any local video scale
            // above 1x to 0.
            finalPd.setDevScaleMode(true);
            if (finalPd.getCurVideoScale() > 1.0f) {
                finalPd.setZoomScale(0f);
            }
        } else if (frame instanceof SDK_FishEyeFrameSW) {

            // In single-window mode the scale button is hidden when fisheye is on for this device
            // and channel or when the main stream is fisheye.
            if (multiWindow.isSingleWindowMode()) {
                if (isFishEyeEnabled(params.devId, params.chnId) || isMainFishEye()) {
                    btn_scale.setVisibility(View.GONE);
                }
            }

            if (!hasMultiChnSplitAbility()) {
                btn_right_tools.setVisibility(View.GONE);
                btn_split_screen.setVisibility(View.GONE);
            }

            // Picture-in-picture layout applies only when the per device and channel flag is set
            // and one window fills the layout.
            if (PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + params.devId + params.chnId, false)
                    && multiWindow.isSingleWindowMode()) {
                // With a 1080 px screen width and a 16:9 ratio the player becomes 1080 by 607
                // (1080 / 1.777… truncated). iScreenWidth is then clamped to the smaller
                // dimension.
                if (!fullScreen && iScreenWidth != iScreenHeight) {
                    calcAspectRatio();
                    playerLayoutParams.height = (int) (screenWidth / aspectRatio);
                    playerLayoutParams.width = screenWidth;
                    if (iScreenWidth > iScreenHeight) {
                        iScreenWidth = iScreenHeight;
                    }
                    refreshLayout();
                }

                // Runs on the first frame or whenever the shape type is not yet 22; setting it to
                // 22 below makes repeated frames skip this setup.
                if (autoPlay || !(channelViews[multiWindow.getSelectedId()].getVRSoftShapeType() == 22)) {
                    autoPlay = false;

                    channelViews[multiWindow.getSelectedId()].setVRSoftShapeType(22);

                    panorama_camera.setVisibility(View.GONE);
                    btn_more.setVisibility(View.GONE);

                    // 显示小窗口关闭按钮
                    if (multiWindow.isSingleWindowMode()) {
                        setViewVisibility(com.app.fxw.R.id.iv_close_pip, View.VISIBLE);
                    }
                    arcProgressBar.setVisibility(View.GONE);
                    channelViews[multiWindow.getSelectedId()].setFishMode(3);
                    bindPipGestureListener(channelViews[multiWindow.getSelectedId()]);
                    // The saved picture-in-picture view is four strings per device; if any one is
                    // empty, nothing is restored and the arc follows the current offset.
                    final String rxStr = PreferenceHelper.getInstance(this)
                            .getString("pip_zoom_rx" + params.devId, "");
                    final String ryStr = PreferenceHelper.getInstance(this)
                            .getString("pip_zoom_ry" + params.devId, "");
                    final String rzStr = PreferenceHelper.getInstance(this)
                            .getString("pip_zoom_rz" + params.devId, "");
                    final String zoomStr = PreferenceHelper.getInstance(this)
                            .getString("pip_zoom" + params.devId, "");
                    if (StringUtils.isStringNULL(rxStr) || StringUtils.isStringNULL(ryStr)
                            || StringUtils.isStringNULL(rzStr) || StringUtils.isStringNULL(zoomStr)) {
                        float relativeX = channelViews[multiWindow.getSelectedId()].getRelativeXOffset();
                        if (!Float.isNaN(relativeX)) {
                            // Progress is offset × 100 + 100: an offset of -0.25 gives 75, and a
                            // NaN offset falls back to 100, the value for offset 0. It is set only
                            // when it changes.
                            int newTurnAroundAngleLandscape = (int) ((relativeX) * 100 + 100);
                            if (newTurnAroundAngleLandscape != arcProgressBar.getProgress()) {
                                arcProgressBar.setProgress(newTurnAroundAngleLandscape);
                            }
                        } else {
                            arcProgressBar.setProgress(100);
                        }
                    } else {
                        // 延迟恢复已保存的画中画视角
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After a 200 ms delay the stored strings are parsed. The offset
                                // is applied only if at least one value is non-zero, and the arc
                                // is then synced with the offset the window reports.
                                final double rx = Double.parseDouble(rxStr);
                                final double ry = Double.parseDouble(ryStr);
                                final double rz = Double.parseDouble(rzStr);
                                final double zoom = Double.parseDouble(zoomStr);
                                if (rx != 0 || ry != 0 || rz != 0 || zoom != 0) {
                                    MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                            .getSelectedId()]
                                            .setVrOffset(Double.parseDouble(rxStr), Double.parseDouble(ryStr),
                                                    Double.parseDouble(rzStr), Double.parseDouble(zoomStr));
                                }
                                float relativeX = MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                        .getSelectedId()].getRelativeXOffset();
                                if (!Float.isNaN(relativeX)) {
                                    int newTurnAroundAngleLandscape = (int) ((relativeX) * 100 + 100);
                                    if (newTurnAroundAngleLandscape != MonitorActivity.getArcProgress(MonitorActivity.this).getProgress()) {
                                        MonitorActivity.getArcProgress(MonitorActivity.this).setProgress(newTurnAroundAngleLandscape);
                                    }
                                } else {
                                    MonitorActivity.getArcProgress(MonitorActivity.this).setProgress(100);
                                }
                            }
                        }, 200);

                    }

                }
            } else if (PreferenceHelper.getInstance(this).getBoolean("is_two_lens_view" + params.devId + params.chnId, false)
                    && multiWindow.isSingleWindowMode()
                    && !channelViews[multiWindow.getSelectedId()].isScaling()
                    && !fullScreen && iScreenWidth != iScreenHeight) {
                // Height uses a 2160:1920 ratio, multiplied before dividing so integer math keeps
                // precision; 1080 px wide gives 1080 × 2160 / 1920 = 1215.
                playerLayoutParams.height = screenWidth * 2160 / 1920;
                playerLayoutParams.width = screenWidth;
                refreshLayout();
            }

        } else if (params != null && frame != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MonitorActivity activity = MonitorActivity.this;
                    // When the selected device and channel pass the ability check, the record
                    // button is hidden and the fisheye view opens in 360° or 180° mode unless it
                    // is already showing.
                    if (MonitorActivity.getMultiWinLayout(activity).isSingleWindowMode()
                            && MonitorActivity.checkDeviceAbility(activity,
                            MonitorActivity.getMonitorWindows(activity)[MonitorActivity.getMultiWinLayout(activity).getSelectedId()]
                                    .getDeviceId(),
                            MonitorActivity.getMonitorWindows(activity)[MonitorActivity.getMultiWinLayout(activity).getSelectedId()]
                                    .getChannelState())) {
                        MonitorActivity.getAdaptButton(activity).setVisibility(View.GONE);
                        if (MonitorActivity.getMonitorWindows(activity)[MonitorActivity.getMultiWinLayout(activity).getSelectedId()].isFishSw360()) {
                            if (!MonitorActivity.getFishEyeView(activity).isShowing()) {
                                // 开启360模式
                                MonitorActivity.getFishEyeView(activity).show360();
                            }
                        } else if (MonitorActivity.getMonitorWindows(activity)[MonitorActivity.getMultiWinLayout(activity).getSelectedId()].isFishSw180()) {
                            if (!MonitorActivity.getFishEyeView(activity).isShowing()) {
                                // 开启180模式
                                MonitorActivity.getFishEyeView(activity)
                                        .show180(MonitorActivity.getMonitorWindows(activity)[MonitorActivity.getMultiWinLayout(activity)
                                        .getSelectedId()].getFishSw180Type());
                            }
                        }
                    }
                    // Without picture-in-picture scale support, the scale and mirror buttons are
                    // hidden.
                    if (!MonitorActivity.isPipScaleSupported(activity)) {
                        MonitorActivity.getScaleButton(activity).setVisibility(View.GONE);
                        MonitorActivity.getMirrorButton(activity).setVisibility(View.GONE);
                    }
                    boolean b1 = PreferenceHelper.getInstance(activity).getBoolean("SupportScaleTwoLens"
                            + MonitorActivity.getMonitorWindows(activity)[MonitorActivity.getMultiWinLayout(activity).getSelectedId()].getDeviceId(), false);
                    boolean b2 = PreferenceHelper.getInstance(activity).getBoolean("SupportScaleThreeLens"
                            + MonitorActivity.getMonitorWindows(activity)[MonitorActivity.getMultiWinLayout(activity).getSelectedId()].getDeviceId(), false);
                    // Device-side scaling is turned off for the selected window when neither the
                    // two-lens nor the three-lens flag is set for its device.
                    if (!b1 && !b2) {
                        MonitorActivity.getMonitorWindows(activity)[MonitorActivity.getMultiWinLayout(activity).getSelectedId()]
                                .setDevScaleMode(false);
                    }
                    // The timer refresh runs at the end of every pass through this branch,
                    // whichever views changed.
                    MonitorActivity.triggerTimerRefresh(activity);
                }
            });
        } else if (params != null && PreferenceHelper.getInstance(this).getBoolean("support_three_screen_in_one" + params.devId, false)) {
            // 支持三分屏时应用分屏模式
            applySplitWindowType();
        }
    }

    /*
     * Runs the live preview screen. It binds the preview and control widgets, sizes the video window
     * from the screen width, and keeps per-window controls (PTZ icons, the light panel, split layouts)
     * in step with the selected channel. Most methods index channelViews with
     * multiWinLayout.getSelectedId(), so channelViews must be filled and the selection must be valid
     * before they run. findSplitWindow restores a saved split layout from preferences and sets
     * dualMode and splitMode, which updatePtzIcons then reads to decide which PTZ icons to show.
     * showChannelDialog and showLightAlarmView attach the selected channel's light controller to a
     * container and release or reset it when that container closes.
     */
    /**
     * @function 设备实时预览主界面
     */

    /**
     * Returns the split window matching the last saved split type of the selected device,
     * falling back to the first portrait split window.
     */
    public final MultiChnSplitWindows.SplitWindows findSplitWindow(){
        // Restores state only when a single window is shown and the selected device's saved flag
        // is true. Otherwise it returns null and leaves every field untouched. The preference keys
        // end with the device id, so each device keeps its own layout.
        if (multiWinLayout.isSingleWindow() && PreferenceHelper.getInstance(this).getBoolean("MultiChnSplitWindows" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), false)) {
            String dataJson = PreferenceHelper.getInstance(this).getString("MultiChnSplitWindows_dataJson" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), "");

            // A parse failure is only printed. splitWindows then stays null and the method returns
            // null further down.
            if (splitWindows == null && (!TextUtils.isEmpty(dataJson))) {
                try {
                    Gson gson = new Gson();
                    splitWindows = gson.fromJson(dataJson, MultiChnSplitWindows.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //多通道鱼眼矫正信息
            dataJson = PreferenceHelper.getInstance(this).getString("multiChnPtzLocate_data_json" + getDeviceKey(),"");
            // The fisheye locate data is keyed by getDeviceKey(), not by the selected channel's
            // device id. It is loaded here but not read again in this method.
            if (multiChnPtzLocate == null && (!TextUtils.isEmpty(dataJson))) {
                try {
                    Gson gson = new Gson();
                    multiChnPtzLocate = gson.fromJson(dataJson, MultiChnPtzLocate.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only portrait split windows are searched. If none exist, the method returns null and
            // dualMode keeps its old value.
            if (splitWindows != null && splitWindows.getPortrait() != null){
                // Falls back to 21 when no split type was saved for this device.
                splitMode = PreferenceHelper.getInstance(this).getInt("last_multi_chn_split_wnd_type" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), 21);
                MultiChnSplitWindows.SplitWindows lastSplitWindow = null;

                // Takes the first window whose index matches the saved type. For example, a saved
                // type 212 selects the window with index 21.
                for (MultiChnSplitWindows.SplitWindows split : splitWindows.getPortrait()) {
                    // split type 212 uses the layout of type 21
                    if ((splitMode == 212) ? (split.getSplitIndex() == 21) : (split.getSplitIndex() == splitMode)) {
                        lastSplitWindow = split;
                        break;
                    }
                }

                // If the saved type is missing from the list, the first portrait window is used
                // instead.
                if (lastSplitWindow == null && splitWindows.getPortrait().size() > 0){
                    lastSplitWindow = splitWindows.getPortrait().get(0);
                }

                // splitMode is overwritten with the chosen window's index unless it is 212. For
                // example, a saved type 30 that falls back to a window with index 21 leaves
                // splitMode at 21, while a saved 212 stays 212.
                if (lastSplitWindow != null){
                    if(splitMode != 212) {
                        splitMode = lastSplitWindow.getSplitIndex();
                    }
                    dualMode = true;
                    return lastSplitWindow;
                }
                // Reached only when the portrait list is empty.
                return null;
            }
        }
        return null;
    }

    /**
     * The split-window row shows only when split is supported and the screen is in portrait; in
     * every other case it is GONE.
     */
    public final void updateSplitWindowVisibility(){
        if (isSplitSupported() && isPortrait()){
            findViewById(R.id.ll_monitor_split_wnd).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_monitor_split_wnd).setVisibility(View.GONE);
        }
    }

    @Override
    public void showLightAlarmView(ViewGroup container, boolean checked) {
        muteCheck.setChecked(checked);
        if (container != null && checked){
            // Registers this activity as both listener and callback before attaching, so
            // controller events reach this class. It is attached day-styled here, while
            // showChannelDialog attaches it night-styled.
            if (channelViews[multiWinLayout.getSelectedId()].getLightController() != null) {
                channelViews[multiWinLayout.getSelectedId()].getLightController().setController(this);
                channelViews[multiWinLayout.getSelectedId()].getLightController().setCallback(this);
                channelViews[multiWinLayout.getSelectedId()].getLightController().showForDevice(container, null);
                channelViews[multiWinLayout.getSelectedId()].getLightController().setVisible(false);
            } else {
                Log.d(TAG, "当前设备没有拓展功能");
            }
        }else{
            if (channelViews[multiWinLayout.getSelectedId()].getLightController() != null) {
                channelViews[multiWinLayout.getSelectedId()].getLightController().release();
            }
        }
    }

    public void onChannelReset() {
        // Moves the selected window back to channel 0.
        channelViews[multiWinLayout.getSelectedId()].selectChannel(0);
    }

    @Override
    public void setPtzPanelShown(boolean isShowScreen) {
        // When the screen is hidden or the device has no PTZ support, the backgrounds of all four
        // window layouts are cleared. Otherwise the PTZ target is reset to window 0.
        currentMode2 = 0;
        if(!isShowScreen || !isPtzSupported(getDeviceKey())){
            splitMultiWinLayout.setBackgroundGone();
            bulletWinThree.setBackgroundGone();
            bulletWinOne.setBackgroundGone();
            multiWinLayout.setBackgroundGone();
        }else{
            updatePtzTarget(0);
        }
    }

    public final void updatePtzIcons(){
        // In full screen, every PTZ icon and view is hidden without checking PTZ availability.
        if (fullScreen){
            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().setPtzViewVisible(false);
            if (leftPlayer != null){
                leftPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
                leftPlayer.getVideoWndCtrlAlias().setPtzViewVisible(false);
            }
            if (rightPlayer != null){
                rightPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
                rightPlayer.getVideoWndCtrlAlias().setPtzViewVisible(false);
            }
        } else {
            // The multi-sensor test below checks leftPlayer's device id, so leftPlayer must be
            // non-null whenever the selected window has PTZ in portrait.
            if (channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().isPtzAvailable() && isPortrait()) {
                if (isMultiSensorDevice(leftPlayer.getDeviceId())  && splitMode != 20){
                    channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
                    channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().setPtzViewVisible(false);
                } else {
                    // The icon stays visible in both branches; only the PTZ view follows
                    // isPtzShown.
                    if (channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().isPtzShown()){
                        channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.VISIBLE);
                        channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().setPtzViewVisible(true);
                    } else {
                        channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.VISIBLE);
                        channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().setPtzViewVisible(false);
                    }
                }
            }else if (!isPortrait()) {
                // In landscape, the selected window's PTZ controls are hidden.
                channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
                channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().setPtzViewVisible(false);
            }

            // The left and right players follow the same rules as the selected window. In
            // addition, dual mode with split type 21 or 212 hides their PTZ controls first.
            if (leftPlayer != null && leftPlayer.getVideoWndCtrlAlias().isPtzAvailable()){
                if (dualMode && (splitMode == 21 || splitMode == 212)){
                    leftPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
                    leftPlayer.getVideoWndCtrlAlias().setPtzViewVisible(false);
                } else {
                    if (isMultiSensorDevice(leftPlayer.getDeviceId())  && splitMode != 20){
                        leftPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
                        leftPlayer.getVideoWndCtrlAlias().setPtzViewVisible(false);
                    } else {
                        if (leftPlayer.getVideoWndCtrlAlias().isPtzShown()){
                            leftPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.VISIBLE);
                            leftPlayer.getVideoWndCtrlAlias().setPtzViewVisible(true);
                        } else {
                            leftPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.VISIBLE);
                            leftPlayer.getVideoWndCtrlAlias().setPtzViewVisible(false);
                        }
                    }
                }
            }

            if (rightPlayer != null && rightPlayer.getVideoWndCtrlAlias().isPtzAvailable()){
                if (dualMode && (splitMode == 21 || splitMode == 212)){
                    rightPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
                    rightPlayer.getVideoWndCtrlAlias().setPtzViewVisible(false);
                } else {
                    if (isMultiSensorDevice(rightPlayer.getDeviceId())  && splitMode != 20){
                        rightPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
                        rightPlayer.getVideoWndCtrlAlias().setPtzViewVisible(false);
                    } else {
                        if (rightPlayer.getVideoWndCtrlAlias().isPtzShown()){
                            rightPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.VISIBLE);
                            rightPlayer.getVideoWndCtrlAlias().setPtzViewVisible(true);
                        } else {
                            rightPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.VISIBLE);
                            rightPlayer.getVideoWndCtrlAlias().setPtzViewVisible(false);
                        }
                    }
                }
            }
        }
        // Runs after every branch, including full screen, so a fisheye lens always turns the PTZ
        // controls back on.
        if(hasFishEyeLens){
            setPtzControlsVisible(true);
        }
    }

    /**
     * Looks up every widget, then sizes the windows. panoramaListener must be assigned and
     * channelNames filled before this runs, because both are read here. showNoticeImage and
     * initViews run before the window sizes are applied.
     */
    public final void bindViews() {
        topTitleBar = findViewById(R.id.monitor_title);
        bottomTitleBar = findViewById(R.id.monitor_title_scr);
        initGuideViews();

        batteryView = findViewById(R.id.batteryView);
        batteryView.setShowPercent(false);
        arrowImage = findViewById(R.id.iv_charging);

        seekBarController = new AnimationHelper();
        displayModeText = findViewById(R.id.tv_monitor_title_bar_scale);
        multiWinLayout = findViewById(R.id.mywndviews);
        monitorContainer = findViewById(R.id.fl_show_notice_img);
        // Starts with a single video window.
        multiWinLayout.setViewCount(1);

        secondMultiWinLayout = findViewById(R.id.mywndviews2);
        extraLayout2 = findViewById(R.id.rl_mywndviews2);

        talkButton = findViewById(R.id.monitor_voice);
        talkButton.setBottomText(FunSDK.TS("TR_Sound"), 8f, -6f);

        talkButton2 = findViewById(R.id.monitor_type);
        talkButton2.setBottomText(" ", 8f, -6f);

        modeSpinner = findViewById(R.id.monitor_split);
        recordProgress = findViewById(R.id.monitor_montage);
        audioButton = findViewById(R.id.monitor_scr);
        audioButton2 = findViewById(R.id.monitor_voice_scr);

        btnAudio = findViewById(R.id.monitor_type_scr);
        btnAudio.setIsChangeImgWhite(true);

        loadingRing = findViewById(R.id.monitor_montage_scr);
        micIcon = findViewById(R.id.iv_monitor_signal);

        // The new style replaces the record button images of both the portrait and full-screen
        // record controls.
        if (FeatureSwitch.isNewStyle(this)) {
            recordProgress.setImageResource(R.drawable.record_selector_word);
            loadingRing.setImageResource(R.drawable.record_selector_word);
        }

        recordProgress.setShowCountText(false);
        loadingRing.setShowCountText(false);

        // Two images for loadingRing: the normal full-screen icon and the selected icon.
        final int[] resources = {R.drawable.montage_nor_full,
                R.drawable.montage_sel};
        loadingRing.setImgResource(resources);

        btnPtz = findViewById(R.id.monitor_view);
        presetButton = findViewById(R.id.monitor_snapshot);
        btnLinkage = findViewById(R.id.monitor_talk_scr);
        gsensorButton = findViewById(R.id.monitor_gsensor_scr);
        bottomLayout = findViewById(R.id.ll_show_notice_message);
        noticeImageLayout = findViewById(R.id.fl_show_notice_img);
        statusText = findViewById(R.id.tv_show_notice_message);
        // Semi-transparent black behind the status text: alpha 76 of 255, about 30 percent.
        statusText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        batteryIcon = findViewById(R.id.iv_show_notice_message);
        wndLayout = findViewById(R.id.layout_wnd);
        playContainer = playerFrame = wndLayout; // the windows' frame, under the names the layout switches use
        imageView1 = findViewById(R.id.iv_channel_icon); // the selected window's channel icon
        bottomControlLayout = findViewById(R.id.monitor_controls_layout_scr);
        batteryLayout = findViewById(R.id.monitor_controls_left_scr);
        lowLuxButton = findViewById(R.id.low_lux);
        ballWinLayout = findViewById(R.id.ptz_layout_view);
        coverImage = findViewById(R.id.ptz_up_arrow);
        alarmIcon = findViewById(R.id.ptz_down_arrow);
        lockIcon = findViewById(R.id.ptz_right_arrow);
        fullscreenIcon = findViewById(R.id.ptz_left_arrow);
        // One preference switch decides both this flag and whether the network speed text is
        // shown.
        hintVisible = FeatureSwitch.isNetworkSpeedEnabled(this);
        bitrateText = findViewById(R.id.show_network_speed);
        bitrateText.setVisibility(hintVisible ? View.VISIBLE : View.GONE);
        modeText = findViewById(R.id.txtSD);

        numberPickDialog = new NumberPickDialog();
        arrowView = findViewById(R.id.arrow_view);
        tipView = findViewById(R.id.tip_view);
        secondTipView = findViewById(R.id.tip_view_src);
        tipView.setText(FunSDK.TS("4G_Network_Tips"));
        secondTipView.setText(FunSDK.TS("4G_Network_Tips"));
        tipView.setIsTriangleUp(true);
        controlLayout = findViewById(R.id.rl_ptz);
        ptzLocateView = findViewById(R.id.ptzLocate);
        ptzLocateView2 = findViewById(R.id.ptzLocate2);
        leftPtzLocateView = findViewById(R.id.ptzLocateBullet1);
        bottomPtzLocateView = findViewById(R.id.ptzLocateBullet2);
        bottomPtzLocateView2 = bottomPtzLocateView;
        panoramaIcon = findViewById(R.id.show_panorama);
        bottomLayout4 = findViewById(R.id.ll_panorama);
        panoramaView = findViewById(R.id.panoramaView);
        // Passes the listener value held at this moment, so assigning panoramaListener later does
        // not reach the view.
        panoramaView.setOnPanormaViewListener(panoramaListener);
        // 初始化灯光控件
        muteCheck = findViewById(R.id.light_switch);

        audioCheck = findViewById(R.id.manual_switch);
        contentContainer = findViewById(R.id.fragment_container);

        fishEyeButton = findViewById(R.id.monitor_intercom);
        fishEyeButton.setBottomText(FunSDK.TS("TR_Monitor_Fun_Intercom"), 8f, -6f);

        zoomButton = findViewById(R.id.monitor_capture);
        zoomButton.setBottomText(FunSDK.TS("Capture"), 8f, -6f);

        lightButton = findViewById(R.id.monitor_ptz);
        lightButton.setBottomText(FunSDK.TS("TR_Monitor_Fun_Ptz"), 8f, -6f);

        lightButton2 = findViewById(R.id.monitor_ptz_full);
        audioButton3 = findViewById(R.id.monitor_capture_scr);
        mirrorButton = findViewById(R.id.bc_monitor_full);
        adaptButton = findViewById(R.id.bc_monitor_view_auto_src);
        bottomButton = findViewById(R.id.bc_monitor_split);
        btnFour = findViewById(R.id.bc_monitor_full_src);
        btnRightTools = findViewById(R.id.bc_monitor_split_src);
        btnFavorite = findViewById(R.id.monitor_light_scr);
        btnAlarmHold = findViewById(R.id.monitor_manual_scr);
        btnMultiMode = findViewById(R.id.monitor_pip_scr);

        ptzButton = findViewById(R.id.monitor_view_up);

        ptzButton.setBottomText(" ", 8f, -6f);
        alarmButton = findViewById(R.id.monitor_display_scr);
        locateLayout = findViewById(R.id.rl_bottom_function_view);
        ptzView = findViewById(R.id.ptz_view);
        extraLayout = findViewById(R.id.ll_light);
        overlayView = findViewById(R.id.ll_zoom_focus_full);

        channelList = findViewById(R.id.wnd_page);
        // The channel page list scrolls horizontally.
        channelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        showNoticeImage();
        initViews();

        // Height comes from aspectRatio, so a changed ratio must be set before this call to take
        // effect.
        calcAspectRatio();
        mWndLP = (RelativeLayout.LayoutParams) wndLayout.getLayoutParams();
        mWndLP.height = (int) ((float) screenWidth  / aspectRatio);
        LogUtils.printDebug("tag1","5 mWndLP.height = "+mWndLP.height);
        mWndLP.width = screenWidth;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) extraLayout2.getLayoutParams();
        // extraLayout2 is always sized 16:9 from the screen width, independent of aspectRatio.
        layoutParams.height = (int) ((float) screenWidth  / 1.7777778f);
        layoutParams.width = screenWidth;

        // A fisheye setting on channel 0 hides the adapt button. The split button background is
        // likewise based on channel 0 only.
        if (isFishEyeEnabled(channelNames[0], 0)) {
            adaptButton.setVisibility(View.GONE);
        }
        updateToolButtons();
        updateSplitButtonBg(channelNames[0], 0);
        initBottomFragment();
        initScaleViews();
        initViews2();

    }

    /**
     * Closes the PTZ panel and resets both PTZ buttons, and hides the zoom overlay, so only the
     * light panel dialog remains open.
     */
    public final void showChannelDialog(){
        if (ptzView.getVisibility() == View.VISIBLE){
            lightButton.setBtnValue(0);
            lightButton2.setBtnValue(0);
            ptzView.setVisibility(View.GONE);
        }

        if (overlayView.getVisibility() == View.VISIBLE){
            overlayView.setVisibility(View.GONE);
        }

        // A new container is built for each call and handed to the selected channel's light
        // controller, when one exists.
        final LinearLayout container = new LinearLayout(this);

        if (channelViews[multiWinLayout.getSelectedId()].getLightController() != null) {
            channelViews[multiWinLayout.getSelectedId()].getLightController().setController(this);
            channelViews[multiWinLayout.getSelectedId()].getLightController().setCallback(this);
            channelViews[multiWinLayout.getSelectedId()].getLightController().showForDevice(container, null);
            channelViews[multiWinLayout.getSelectedId()].getLightController().setVisible(true);
        }

        // limit the dialog content to 70% of the screen height
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // Caps the container at 70 percent of the screen height. For example, on a 2000 px
            // screen a 1600 px container is limited to 1400 px. Shorter content is left at its own
            // height.
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = container.getHeight();
                float maxHeight = AppUtils.getScreenHeight(MonitorActivity.this) * 0.7f;
                if (height >= maxHeight){
                    container.getLayoutParams().height = (int)maxHeight;
                }
            }
        });

        // Dismissing the dialog empties the container and resets the mute check and lens button,
        // undoing the state this method sets.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (container.getChildCount() > 0){
                    container.removeAllViews();
                }
                getMuteCheck(MonitorActivity.this).setChecked(false);
                getLensButton(MonitorActivity.this).setBtnValue(0);
            }
        });

        // Tapping outside or pressing back closes the dialog and triggers the same reset.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

        // The content is set after show(), so the container replaces the dialog's default layout,
        // and the window background is made transparent.
        Window window = alertDialog.getWindow();
        window.setContentView(container);
        window.setBackgroundDrawableResource(R.color.transparent);
        // Marks the favorite button as selected while the dialog is open.
        btnFavorite.setBtnValue(1);
    }

    /*
     * Drives the live-preview screen for one or more device channels, with one presenter per window in
     * channelViews and one AovTask per channel in player, both indexed by the window id that
     * multiWinLayout reports as selected. Most methods read that selected id and then sync toolbar
     * buttons, PTZ-locate overlays, scale/zoom controls and a timed notice bar to it. Ability flags
     * come from FunSDK.GetDevAbility, and per-device toggles come from PreferenceHelper keys that are
     * built by appending the device id. calcAspectRatio fills aspectRatio, screenWidth and
     * pendingAction, and the layout code later reads them. setChannelIcon stores an icon resource that
     * enterSingleWindowMode then applies to splitPlayer.
     */

    /**
     * Shows or hides the PTZ-locate overlays that match the current layout, then stores isOpen
     * under a key for the current device. In dual mode with bottomLayout2 visible, each lens
     * overlay is shown only when point-link goto is supported and splitMode is in the mode set
     * listed for that lens. A pending alarm forces the left overlay off. Otherwise the gun-ball
     * ability or the multi-lens split ability picks which view is used. With neither ability,
     * nothing changes except the stored flag.
     */
    @Override
    public void setPtzLocateOpen(boolean isOpen) {
        // The stored position is read with the first lens's device id in the key, and 966 is the
        // value used when nothing is stored.
        float x_percent = PreferenceHelper.getInstance(this)
                .getInt("ptz_locate_x" + this.firstLensPlayer.getDeviceId(), 966);
        float y_percent = PreferenceHelper.getInstance(this)
                .getInt("ptz_locate_y" + this.firstLensPlayer.getDeviceId(), 966);
        if (this.bottomLayout2.getVisibility() == 0 && this.dualMode) {
            this.leftPtzLocateView.setPtzLocate(x_percent, y_percent);
            this.bottomPtzLocateView.setPtzLocate(x_percent, y_percent);
            if (this.isAlarmPending) {
                if (isPointLinkGoto(this.firstLensPlayer.getChannelState())) {
                    this.bottomPtzLocateView.setVisibility(isOpen ? 0 : 8);
                }
                this.leftPtzLocateView.setVisibility(8);
            } else {
                if (isPointLinkGoto(this.firstLensPlayer.getChannelState())) {
                    int i = this.splitMode;
                    if (i == 11 || i == 20 || i == 22) {
                        this.leftPtzLocateView.setVisibility(isOpen ? 0 : 8);
                    } else {
                        this.leftPtzLocateView.setVisibility(8);
                    }
                } else {
                    this.leftPtzLocateView.setVisibility(8);
                }
                if (isPointLinkGoto(this.secondLensPlayer.getChannelState())) {
                    int i2 = this.splitMode;
                    if (i2 == 20 || i2 == 21 || i2 == 22) {
                        this.bottomPtzLocateView.setVisibility(isOpen ? 0 : 8);
                    } else {
                        this.bottomPtzLocateView.setVisibility(8);
                    }
                } else {
                    this.bottomPtzLocateView.setVisibility(8);
                }
            }
        } else if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
            // On linked-lens windows the left overlay is used, and only when splitMode is 0; the
            // main overlay is hidden so only one shows.
            if (this.channelViews[this.multiWinLayout.getSelectedId()].isLinkedLens()) {
                this.ptzLocateView.setVisibility(8);
                this.leftPtzLocateView.setVisibility((isOpen && this.splitMode == 0) ? 0 : 8);
                this.leftPtzLocateView.setPtzLocate(x_percent, y_percent);
            } else {
                this.ptzLocateView.setPtzLocate(x_percent, y_percent);
                this.ptzLocateView.setVisibility(isOpen ? 0 : 8);
            }
        } else if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0) {
            this.ptzLocateView.setPtzLocate(x_percent, y_percent);
            if (this.selectedWindow == 2) {
                this.ptzLocateView.setVisibility(8);
                this.ptzLocateView2.setVisibility(isOpen ? 0 : 8);
            } else {
                this.ptzLocateView.setVisibility(isOpen ? 0 : 8);
                this.ptzLocateView2.setVisibility(8);
            }
        }
        // Saved in every branch, even when no overlay was touched, so the switch state persists
        // per device.
        PreferenceHelper.getInstance(this).putBoolean("is_open_ptz_locate" + getDevId(), isOpen);
    }

    public void onPtzPositionChanged(int horizontal, int anglethTilt, boolean isUseAniDebug) {
        // Sends the new angles to the PTZ controller of the selected window, then closes the
        // picker dialog that supplied them.
        this.channelViews[this.multiWinLayout.getSelectedId()]
                .getPtzController().setPosition(horizontal, anglethTilt, isUseAniDebug);
        this.numberPickDialog.dismiss();
    }

    // Stacks two zoomed crops of the upper part above the lower half of the source image.
    public Bitmap buildThreeSplitBitmap(String path) {
        // Worked example for a 1920x1080 source: sPartW is 1280, sPartH is 360 and offset is 90.
        // The two crops start at x 0 and x 640 and overlap in the middle third. Each crop is
        // scaled to 1920x540. The bottom half is 1920x540. The output is 1920x1620, with parts
        // drawn at y 0, 540 and 1080.
        Bitmap src = BitmapFactory.decodeFile(path);
        int w = src.getWidth();
        int h = src.getHeight();
        int sPartW = (2 * w) / 3;
        int sPartH = h / 3;
        int offset = sPartH / 4;
        Bitmap dS = Bitmap.createBitmap(src, 0, offset, sPartW, sPartH);
        Bitmap sDS = Bitmap.createBitmap(src, w / 3, offset, sPartW, sPartH);
        Bitmap dD = Bitmap.createBitmap(src, 0, h / 2, w, h / 2);
        Bitmap dS2 = Bitmap.createScaledBitmap(dS, w, h / 2, true);
        Bitmap dS3 = Bitmap.createScaledBitmap(sDS, w, h / 2, true);
        Bitmap newImage = Bitmap.createBitmap(w, h / 2 * 3, src.getConfig());
        Canvas icanvas = new Canvas(newImage);
        icanvas.drawBitmap(dS2, 0.0f, 0.0f, null);
        icanvas.drawBitmap(dS3, 0.0f, h / 2.0f, null);
        icanvas.drawBitmap(dD, 0.0f, h, null);
        return newImage;
    }

    /**
     * Both split-related buttons are shown together or hidden together, depending on
     * hasMultiChnSplitAbility.
     */
    public final void updateToolButtons() {
        if (hasMultiChnSplitAbility()) {
            this.btnRightTools.setVisibility(0);
            this.btnMultiMode.setVisibility(0);
        } else {
            this.btnRightTools.setVisibility(8);
            this.btnMultiMode.setVisibility(8);
        }
    }

    public final void updateFavoriteState() {
        // Without config permission on the selected channel, this only disables editing and
        // returns early, so checkBox and btnFavorite keep whatever visibility they had.
        if (!DataCenter.getInstance()
                .hasModifyConfigPermission(this.channelNames[this.multiWinLayout.getSelectedId()])) {
            this.bottomFragment.setEditEnabled(false);
            return;
        }
        if (this.checkBox.getVisibility() != 0) {
            this.checkBox.setVisibility(0);
        }
        // The checkbox always starts unchecked whenever edit rights are confirmed.
        this.checkBox.setChecked(false);
        this.bottomFragment.setEditEnabled(true);
        if (this.btnFavorite.getVisibility() != 0) {
            this.btnFavorite.setVisibility(0);
        }
    }

    @Override
    public boolean isPlaying() {
        RealPlayPresenter[] realPlayPresenterArr = this.channelViews;
        // Returns false rather than throwing when the presenter array is missing or the selected
        // id is past its end. A play state of 0 counts as playing.
        return realPlayPresenterArr != null
                && this.multiWinLayout.getSelectedId() < realPlayPresenterArr.length
                && this.channelViews[this.multiWinLayout.getSelectedId()].getPlayState2() == 0;
    }

    /** The preset panel's channel: the selected window's. */
    @Override
    public int getChannel() {
        return getChannelValue();
    }

    /** The preset panel works on the camera while its video plays. */
    @Override
    public boolean isDeviceReady() {
        return isPlaying();
    }

    /**
     * Releases every channel task, stops all devices by channel name, clears doorLockMap and
     * refreshes the orientation helper for the selected channel when the panorama icon is visible.
     * Any exception, including one from a channelNames array shorter than player, is caught and
     * printed, and the remaining steps are skipped.
     */
    public final void stopAllChannels() {
        try {
            if (this.splitMode2 == 1) {
                String[] strings = new String[this.player.length];
                int i = 0;
                while (true) {
                    AovTask[] aovTaskArr = this.player;
                    if (i >= aovTaskArr.length) {
                        break;
                    }
                    aovTaskArr[i].release();
                    strings[i] = this.channelNames[i];
                    i++;
                }
                DeviceTypeUtils.stopDevices(strings);
                // After the stop, only the selected task is woken. If wakeUp returns true,
                // orientation handling is enabled and this activity becomes the listener of task
                // 0.
                if (this.player[this.multiWinLayout.getSelectedId()].wakeUp(this.wakeUpResultCallBack)) {
                    this.orientationHelper2.setEnabled(this, true);
                    this.player[0].setCallback(this);
                }
            } else {
                String[] strings2 = new String[this.player.length];
                int i2 = 0;
                while (true) {
                    AovTask[] aovTaskArr2 = this.player;
                    if (i2 >= aovTaskArr2.length) {
                        break;
                    }
                    aovTaskArr2[i2].release();
                    strings2[i2] = this.channelNames[i2];
                    i2++;
                }
                DeviceTypeUtils.stopDevices(strings2);
                // In any mode other than 1, every channel is started again right after being
                // stopped.
                playAll();
            }
            this.doorLockMap.clear();
            if (this.panoramaIcon.getVisibility() == 0) {
                this.orientationHelper.refresh(this.channelNames[this.multiWinLayout.getSelectedId()]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty channel name counts as unavailable. The method shows a toast and, outside
     * full screen, re-syncs the scale selection to the currently selected window instead of the
     * index that was tried. It returns true in that case.
     */
    public final boolean checkChannelUnavailable(int index) {
        boolean isNullOrEmpty = TextUtils.isEmpty(this.channelNames[index]);
        if (isNullOrEmpty) {
            ToastUtil.showToast(FunSDK.TS("Current_channel_not_available"));
            if (!this.fullScreen) {
                updateVideoScaleSelection(this.multiWinLayout.getSelectedId());
            }
        }
        return isNullOrEmpty;
    }

    /**
     * With a null path, the notice frame is shown but no image is loaded and nothing is uploaded.
     * The sync label is still chosen by CloudMemberData.canUpload(path).
     */
    public final void showCloudSyncNotice(boolean canUpload, String path, String devSn) {
        if (path != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, canUpload ? View.VISIBLE : View.GONE);
            ImageUtils.loadImage(this, this.batteryIcon, path);
            UploadManager.INSTANCE.uploadWithCloudCheck(this, canUpload, new File(path));
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        this.statusText.setText(FunSDK.TS(CloudMemberData.canUpload(path) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));
        if (this.bottomLayout.getVisibility() != View.VISIBLE) {
            this.bottomLayout.setVisibility(View.VISIBLE);
        }
        // Removing the pending hide first means that a second notice restarts the full 5000 ms
        // timer rather than being cut short by the earlier one.
        this.handler.removeCallbacks(this.hideNoticeTask);
        this.handler.postDelayed(this.hideNoticeTask, 5000L);
    }

    public final void calcAspectRatio() {
        String[] strArr = this.channelNames;
        // A fisheye, 180-degree or single-PiP mode on channel 0 of the first channel name forces a
        // square 1.0 ratio.
        if (strArr != null && strArr.length > 0 && isFishEyeEnabled(strArr[0], 0)) {
            this.aspectRatio = 1.0f;
        }
        int displayWidth = AppUtils.getScreenWidth(this);
        int screenHeight = AppUtils.getScreenHeight(this);
        if (screenHeight > 0) {
            float titleHeight = getResources().getDimension(R.dimen.title_height);
            float baseHeight = screenHeight;
            // If the height left below the title and the video is under 40% of the screen, the
            // ratio is widened so that the video fills 60% of the screen minus the title. Example:
            // screen 1000, title 150, width 1080. At 16:9 the video is 607, which leaves 242, less
            // than 400. The ratio becomes 1080/(600-150) = 2.4, so the video height is 450.
            if (((int) ((baseHeight - titleHeight) - (displayWidth / this.aspectRatio))) < baseHeight * 0.4f) {
                this.aspectRatio = (displayWidth * 1.0f) / ((0.6f * baseHeight) - titleHeight);
            }
        }
        this.screenWidth = displayWidth;
        this.pendingAction = (int) (this.screenWidth / this.aspectRatio);
    }

    /**
     * True only when the device supports PTZ locate and linkage is turned on, either in the bottom
     * fragment or through btnLinkage.
     */
    public final boolean isPtzLocateAvailable() {
        return DeviceTypeUtils.supportPtzLocate(this, getDevId())
                && (this.bottomFragment.isLinkageOpen() || this.btnLinkage.getBtnValue() == 1);
    }

    /**
     * Does nothing unless scale presets exist and the selected lens is not fisheye. For devices
     * with device-side scaling, it passes the index of the last ability marked isDevScale, or -1
     * if none is marked. If scaleAbilities is null, no scale is applied, but the UI below still
     * switches to the zoomed layout.
     */
    public final void applyScaleMode() {
        if (this.scaleController.getScaleCount() > 0 && !isCurrentFishEyeLens()) {
            int newIndex = -1;
            if (isDevScaleAbility(this.channelViews[this.multiWinLayout.getSelectedId()].getDeviceId())) {
                List<DevScaleAbility> list = this.scaleAbilities;
                if (list != null) {
                    for (int i = 0; i < this.scaleAbilities.size(); i++) {
                        if (list.get(i).isDevScale()) {
                            newIndex = i;
                        }
                    }
                    this.scaleController.applyDevScale(this.channelViews[this.multiWinLayout.getSelectedId()], 0, this.seekBar.getProgress(), newIndex, 2, this.scaleAbilities.size());
                }
            } else {
                this.scaleController.applyScale(this.channelNames[this.multiWinLayout.getSelectedId()], 0, this.seekBar.getProgress(), -1, 2);
            }
            this.imageView.setVisibility(View.VISIBLE);
            this.imageView.setImageResource(R.drawable.icon_normal_mode);
            this.bottomLayout3.setVisibility(8);
            setViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
            updateExtraLayoutSize();
            this.talkButton2.setVisibility(8);
            this.btnAudio.setVisibility(8);
            // The spinner follows the controller's selected index and falls back to entry 0 when
            // the controller reports -1.
            if (this.scaleController.getSelectedIndex() != -1) {
                this.spinner.setValue(this.scaleController.getSelectedIndex());
            } else {
                this.spinner.setValue(0);
            }
            this.extraViewController.reset();
            this.extraViewController.setShowExtra(true);
            this.extraViewController.setSupportZoom(true);
            this.btnScaleMode.setBtnValue(1);
            this.selectedWindow = 1;
            this.extraLayoutVisible = true;
        }
    }

    /**
     * Moves every selection-dependent control to the given window. Sound state 1 maps to button
     * value 0 and any other state maps to 1. Device functions are loaded again only when that
     * window's play state is 0. An icon value of 0 hides the channel icon.
     */
    public final void onChannelSelected(int selectedChannel) {
        String devId = this.channelViews[selectedChannel].getDeviceId();
        this.bottomFragment.setDeviceId(devId);
        updateSplitButtonBg(devId, 0);
        if (this.channelViews[selectedChannel].getSoundState() == 1) {
            this.talkButton2.setBtnValue(0);
            this.btnAudio.setBtnValue(0);
        } else {
            this.talkButton2.setBtnValue(1);
            this.btnAudio.setBtnValue(1);
        }
        if (this.channelViews[selectedChannel].getPlayState2() == 0) {
            loadSystemFunction(devId);
        }
        if (this.channelViews[selectedChannel].getChannelIcon() != 0) {
            this.imageView1.setImageResource(
                    this.channelViews[selectedChannel].getChannelIcon());
            this.imageView1.setVisibility(View.VISIBLE);
        } else {
            this.imageView1.setVisibility(View.GONE);
        }
        updateVideoScaleSelection(selectedChannel);
        refreshDeviceTitle(selectedChannel);
        selectChannel(selectedChannel);
        this.bottomFragment.onRefreshViews();
    }

    /**
     * Checks three stored flags whose keys end with the device id and channel joined directly. For
     * example, devId "abc" and channel 0 give "is_fish_sw_360abc0". Any flag that is true makes
     * the method return true.
     */
    public final boolean isFishEyeEnabled(String devId, int channel) {
        return PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + devId + channel, false)
                || PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_180" + devId + channel, false)
                || PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + devId + channel, false);
    }

    public final void showBottomButtons() {
        this.bttonCheck.setVisibility(View.VISIBLE);
        this.bttonCheck1.setVisibility(View.VISIBLE);
    }

    /**
     * Only split-handle changes are handled. A playerId missing from channelIdMap causes an
     * unboxing exception, which is caught and printed.
     */
    public void onPlayHandleChanged(String playerId, boolean isSplit) {
        if (isSplit) {
            try {
                int i = this.channelIdMap.get(playerId);
                if (i < this.channelViews.length) {
                    System.out.println("playHandle:" + this.channelViews[i].getPlayHandleValue());
                }
                // isConnected works as a one-shot flag: the first split-handle change after it is
                // set dismisses the loading dialog, toggles stream quality and clears the flag.
                if (this.isConnected) {
                    getLoadingDialog().dismiss();
                    toggleStreamQuality();
                    this.isConnected = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Out-of-range channels and null players are ignored. The icon id is kept in pendingSplitMode
     * so that enterSingleWindowMode can later apply it to splitPlayer. imageView1 is updated only
     * when the player belongs to the selected window.
     */
    public final void setChannelIcon(int channel, RealPlayPresenter player) {
        if (channel < 0 || channel >= channelIcons.length || player == null) {
            return;
        }
        this.pendingSplitMode = channelIcons[channel];
        player.setIconRes(channelIcons[channel]);
        if (player == this.channelViews[this.multiWinLayout.getSelectedId()]) {
            this.imageView1.setImageResource(channelIcons[channel]);
            this.imageView1.setVisibility(View.VISIBLE);
        }
    }

    public final boolean isDoubleWindowMode() {
        // Only these four split mode values count as double-window mode.
        return this.splitMode == 20 || this.splitMode == 21 || this.splitMode == 212 || this.splitMode == 22;
    }

    /**
     * When scale presets exist, this applies and saves the scale for the selected channel, turns
     * off PTZ gestures and double-click, builds the extra window through initMultiWindow and sets
     * the preview height to twice a 16:9 frame. It then refreshes the bottom fragment's layout and
     * always sets selectedWindow to 2 before updateSplitViews.
     */
    public final void enterSingleWindowMode() {
        int newIndex = -1;
        if (this.scaleController.getScaleCount() > 0) {
            if (isDevScaleAbility(this.channelNames[this.multiWinLayout.getSelectedId()])) {
                List<DevScaleAbility> list = this.scaleAbilities;
                if (list != null) {
                    for (int i = 0; i < this.scaleAbilities.size(); i++) {
                        if (list.get(i).isDevScale()) {
                            newIndex = i;
                        }
                    }
                    this.scaleController.applyDevScale(this.channelViews[this.multiWinLayout.getSelectedId()], 0, this.seekBar.getProgress(), newIndex, 2, this.scaleAbilities.size());
                }
            } else {
                this.scaleController.applyScale(this.channelNames[this.multiWinLayout.getSelectedId()], 0, this.seekBar.getProgress(), -1, 2);
            }
            this.scaleController.saveScaleMode(this.channelNames[this.multiWinLayout.getSelectedId()], 0, 1, -1);
            this.orientationHelper2.setEnabled(this, false);
            this.imageView.setVisibility(View.VISIBLE);
            this.imageView.setImageResource(R.drawable.icon_normal_mode);
            this.bottomLayout3.setVisibility(8);
            this.multiWinLayout.setSupportPTZ(false);
            this.multiWinLayout.setSupportDoubleClick(false);
            this.extraLayout2.setVisibility(View.VISIBLE);
            initMultiWindow();
            PlayerBase realPlayPresenter = this.channelViews[this.multiWinLayout.getSelectedId()];
            if (realPlayPresenter != null) {
                // A stored icon moves to splitPlayer and is hidden on the main presenter, so it is
                // not drawn twice.
                int p = this.pendingSplitMode;
                if (p != 0) {
                    this.splitPlayer.setIconRes(p);
                    realPlayPresenter.setIconVisible(false);
                }
            }
            this.splitPlayer.updateIcon();
            this.channelViews[this.multiWinLayout.getSelectedId()].setAspectRatio(1.7777778f, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
            // Example: a screenWidth of 1080 gives a 16:9 height of 607, so the preview becomes
            // 1214 px tall.
            this.previewLayoutParams.height = ((int) (this.screenWidth / 1.7777778f)) * 2;
            setViewVisibility(R.id.ll_split_fun, 8);
            this.textView.setVisibility(8);
            this.talkButton2.setVisibility(8);
            this.btnAudio.setVisibility(8);
        }
        MonitorBottomFragment bottomFragment = this.bottomFragment;
        if (bottomFragment != null) {
            bottomFragment.updateLayout();
            int screenHeight = AppUtils.getScreenHeight(this);
            getResources().getDimension(R.dimen.title_height);
            // Light controls are hidden when the screen height minus two video heights is below
            // 140 dp. Example: screen 2340, width 1080, ratio 16:9: 2340 minus 1215 leaves 1125
            // px, which is 375 dp at density 3, so the controls stay visible.
            if (AppUtils.px2dp(this, (int) (screenHeight - screenWidth / this.aspectRatio * 2.0f)) < 140) {
                hideLightControls();
            }
        }
        this.selectedWindow = 2;
        updateSplitViews();
    }

    /*
     * Runs the live-monitor screen: it turns bottom-bar button clicks and device events into actions
     * on the player of the selected window, and lays one channel's stream out across helper players.
     * Almost every branch reads the selected player as channelViews[multiWinLayout.getSelectedId()],
     * so that array and the layout's selected id must stay in step. Integer codes in splitMode,
     * currentChannel and currentMode2 choose the branches. Per-device flags are kept in
     * PreferenceHelper under a prefix plus a device id. Cached frames named name_0.jpg are cut into
     * numbered slices, and dealWithFakeSplitWndType later looks for the id_1.jpg slice before it sets
     * last-frame paths.
     */
    /**
     * Serves as the single callback target for the buttons, the multi-window layout, the spinner,
     * device events and the other listener interfaces it implements, so all shown handlers share the
     * fields below.
     */

	@Override
	public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
		registerListeners();
		//底部控制条按钮点击监听
		switch (button.getId()) {
			case R.id.bc_monitor_split: // 分割
			case R.id.bc_monitor_split_src:
				// After the toggle, the seek bar is hidden and both bottom bars get the same
				// value, so neither one shows a stale state.
				toggleTransMode();
				seekBarController.hide();
				bottomButton.setBtnValue(isChecked ? 0 : 1);
				btnRightTools.setBtnValue(isChecked ? 0 : 1);
				// When the layout is not available, every scale, picture-in-picture and multi-mode
				// control is hidden together.
				if (!isLayoutAvailable()){
					scaleSeekBar.setVisibility(View.GONE);
					verticalScaleSeekBar.setVisibility(View.GONE);
					pipImage.setVisibility(View.GONE);
					bottomLayout3.setVisibility(View.GONE);
					btnMultiMode.setVisibility(View.GONE);
				}
				return false;
			case R.id.monitor_voice: // 声音
			case R.id.monitor_voice_scr:
				return togglePlayback();
			case R.id.monitor_type: // 流畅(横屏)
			case R.id.monitor_type_scr: // 流畅(竖屏)
				// The stream switch runs only in single-window mode, or when the selected player's
				// last stream change is not 1. Otherwise a toast is shown and false is returned.
				if (multiWinLayout.isSingleWindowMode() || channelViews[multiWinLayout.getSelectedId()].getLastChangeStream() != 1) {
					// Any recording is stopped before the switch, and the returned path is stored
					// in devId. A path ending in .mp4 also shows the cloud-sync notice. Any
					// non-null path stops both progress rings, turns sound off, hides the bottom
					// bar and sets currentMode to 2.
					String path = channelViews[multiWinLayout.getSelectedId()].stopRecording();
					devId = path;
					if (path != null) {
						if (path.endsWith(".mp4")) {
							showCloudSyncNotice(true, devId, "montage_notice");
						}
						recordProgress.stop();
						loadingRing.stop();
						channelViews[multiWinLayout.getSelectedId()].setSoundEnabled(false);
						setBottomVisible(false);
						currentMode = 2;
					}
					// The scale route needs at least one scale in the controller, a channel not
					// scaled by the app, and one of these: a visible seek bar, general scale
					// support, or device scale ability. Otherwise toggleStreamQuality gives the
					// result.
					boolean isSupportAppScale = isScaleBySupportApp(channelNames[multiWinLayout.getSelectedId()]);
					if (scaleController.getScaleCount() > 0 && !isSupportAppScale && (scaleSeekBar.getVisibility() == View.VISIBLE || verticalScaleSeekBar.getVisibility() == View.VISIBLE || isScaleSupported() || isDevScaleAbility(channelNames[multiWinLayout.getSelectedId()]))) {
						// The dialog is shown before any branch is chosen. Both
						// null-scaleAbilities branches dismiss it at once, because they start no
						// switch.
						getLoadingDialog().show();
						PlayerBase player = channelViews[multiWinLayout.getSelectedId()];
						// Both lens flags are read under prefixes joined to the player's device id
						// and are false if never stored. Either one sends the switch through
						// switchLensScale.
						boolean isMultiLensOne = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + player.getDeviceId(), false);
						boolean isMultiLensTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + player.getDeviceId(), false);
						boolean isDevAbility = isDevScaleAbility(player.getDeviceId());
						// The target is the other stream from the last one: a last stream of 0
						// passes 1, and any other value passes 0. For example, last stream 0 with
						// a lens flag set calls switchLensScale(dev, 1, progress, -1, 1).
						if (player.getLastChangeStream() == 0) {
							if (isMultiLensOne || isMultiLensTwo) {
								scaleController.switchLensScale(player.getDeviceId(), 1, scaleSeekBar.getProgress(), -1, 1);
							} else if (isDevAbility) {
								if (scaleAbilities != null) {
									// The loop does not stop early, so it keeps the last index
									// whose isDevScale is true. For example, [false, true, true]
									// gives 2, and no match leaves -1. The list size is passed
									// along with the index.
									int index = -1;
									for (int i = 0; i < scaleAbilities.size(); i++) {
										if (scaleAbilities.get(i).isDevScale()) {
											index = i;
										}
									}
									scaleController.switchDevScale(player, 1, scaleSeekBar.getProgress(), index, 1, scaleAbilities.size());
								} else {
									getLoadingDialog().dismiss();
								}
							} else {
								scaleController.switchScale(channelNames[multiWinLayout.getSelectedId()], -1, 1, -1);
							}
						} else {
							if (isMultiLensOne || isMultiLensTwo) {
								scaleController.switchLensScale(player.getDeviceId(), 0, scaleSeekBar.getProgress(), -1, 1);
							} else if (isDevAbility) {
								if (scaleAbilities != null) {
									int index = -1;
									for (int i = 0; i < scaleAbilities.size(); i++) {
										if (scaleAbilities.get(i).isDevScale()) {
											index = i;
										}
									}
									scaleController.switchDevScale(player, 0, scaleSeekBar.getProgress(), index, 1, scaleAbilities.size());
								} else {
									getLoadingDialog().dismiss();
								}
							} else {
								scaleController.switchScale(channelNames[multiWinLayout.getSelectedId()], -1, 0, -1);
							}
						}
						// Reached after every scale branch, including the ones that only dismissed
						// the dialog, so isConnected becomes true even when no switch was started.
						isConnected = true;
						return true;
					} else {
						return toggleStreamQuality();
					}
				} else {
					Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
					return false;
				}
			case R.id.monitor_capture: // 抓拍(横屏)
			case R.id.monitor_capture_scr:// 抓拍(竖屏)
				// Both capture ids call only captureSnapshot and return false.
				captureSnapshot();
				return false;
			case R.id.monitor_manual_scr:
				startIntelliAlarmTimer();
				return false;
			case R.id.monitor_gsensor_scr:
				// A null or empty channel name for the selected window makes the sensor button do
				// nothing.
				if (StringUtils.isStringNULL(channelNames[multiWinLayout.getSelectedId()])) {
					return false;
				}
				if (channelViews[multiWinLayout.getSelectedId()].hasSensor()) {// 传感器已打开则关闭，否则打开
					channelViews[multiWinLayout.getSelectedId()].unregisterSensor();
				} else {
					channelViews[multiWinLayout.getSelectedId()].registerSensor();
				}
				return true;
			case R.id.monitor_intercom: { //对讲
				// The light button is reset first. The intercom panel opens when the button was
				// unchecked, and if the panel is visible afterwards closeTwoWayTalk is called.
				lightButton.setBtnValue(0);
				bottomFragment.setFunctionLayoutVisible(!isChecked);
				if (bottomFragment.isIntercomVisible()) {
					closeTwoWayTalk();
				}
				return true;
			}
			case R.id.monitor_light_scr: //灯光控制
				// Opening light control resets both light buttons and hides the PTZ view and the
				// overlay, so the panels never show at the same time.
				showLightControl();
				lightButton.setBtnValue(0);
				lightButton2.setBtnValue(0);
				ptzView.setVisibility(View.GONE);
				overlayView.setVisibility(View.GONE);
				return false;
			case R.id.monitor_pip_scr: // 画中画
				// Works as a toggle keyed on fl_extra_layout. Closing resets selectedWindow and,
				// if the cover was shown, hides it and swaps coverShown and coverHidden. Opening
				// hides every cover, applies the current scale again with 1, and then opens the
				// PiP window.
				if (getViewVisibility(R.id.fl_extra_layout) == View.VISIBLE) {
					closeExtraLayout();
					selectedWindow = 0;
					if (coverShown) {
						coverLayout.setVisibility(View.GONE);
						coverImage2.setVisibility(View.GONE);
						coverHidden = true;
						coverShown = false;
					}
				} else {
					coverLayout.setVisibility(View.GONE);
					coverImage2.setVisibility(View.GONE);
					setViewVisibility(R.id.view_cover, View.GONE);
					scaleController.switchScale(channelNames[multiWinLayout.getSelectedId()], scaleController.getCurrentScale(), 1, -1);
					openPipWindow();
				}
				return false;
			case R.id.monitor_ptz: //云台
				// The fish-eye button is reset, and the PTZ panel opens when the button was
				// unchecked.
				fishEyeButton.setBtnValue(0);
				bottomFragment.setPtzLayoutVisible(!isChecked);
				return true;
			case R.id.monitor_ptz_full:// 云台控制(横屏)
				lightButton.setBtnValue(isChecked ? 0 : 1);
				// PTZ view visibility follows the reverse of isChecked before any support check,
				// so later branches may hide it again.
				ptzView.setVisibility(isChecked ? ImageView.GONE : ImageView.VISIBLE);
				// For these currentChannel codes, the selected player's direction decides the
				// icons when it is 1, 2 or 3 in full screen. Otherwise currentMode2 chooses the
				// left or right player. When that player has no such direction and the panel is
				// opening, the panel is hidden with a toast. Any other currentMode2 does nothing
				// more.
				if (currentChannel == 23 || currentChannel == 231 || currentChannel == 232 || currentChannel == 2321) {
					if (fullScreen && channelViews[multiWinLayout.getSelectedId()].getPtzAbility() != null && (channelViews[multiWinLayout.getSelectedId()].getPtzAbility().getDirection() == 1 || channelViews[multiWinLayout.getSelectedId()].getPtzAbility().getDirection() == 2 || channelViews[multiWinLayout.getSelectedId()].getPtzAbility().getDirection() == 3)) {
						setPtzIconsByType(ptzView, channelViews[multiWinLayout.getSelectedId()].getPtzAbility().getDirection());
					}
					showSmallWindowPtz(!isChecked);
				} else {
					if (currentMode2 == 1) {
						if (fullScreen) {
							if (leftPlayer.getPtzAbility() != null && (leftPlayer.getPtzAbility().getDirection() == 1 || leftPlayer.getPtzAbility().getDirection() == 2 || leftPlayer.getPtzAbility().getDirection() == 3)) {
								setPtzIconsByType(ptzView, leftPlayer.getPtzAbility().getDirection());
							} else {
								if (!isChecked) {
									ptzView.setVisibility(ImageView.GONE);
									ToastUtil.showShortToast(this, FunSDK.TS("TR_PTZ_Control_Not_Supported_On_This_Screen"), true);
								}
							}
						}
					} else if (currentMode2 == 2) {
						if (fullScreen) {
							if (rightPlayer.getPtzAbility() != null && (rightPlayer.getPtzAbility().getDirection() == 1 || rightPlayer.getPtzAbility().getDirection() == 2 || rightPlayer.getPtzAbility().getDirection() == 3)) {
								setPtzIconsByType(ptzView, rightPlayer.getPtzAbility().getDirection());
							} else {
								if (!isChecked) {
									ptzView.setVisibility(ImageView.GONE);
									ToastUtil.showShortToast(this, FunSDK.TS("TR_PTZ_Control_Not_Supported_On_This_Screen"), true);
								}
							}
						}
					}
				}
				// The overlay shows only when the panel is opening and the bottom fragment reports
				// a paused player.
				overlayView.setVisibility(!isChecked && bottomFragment.isPlayerPaused() ? View.VISIBLE : View.GONE);
				return true;
			case R.id.bc_monitor_full:
			case R.id.bc_monitor_full_src: // 全屏
			case R.id.monitor_scr: //旋转
				// Full screen, split full screen and rotate all switch orientation from the
				// fullScreen flag, not from isChecked.
				if (fullScreen) {
					orientationHelper2.setPortrait(this, true);
				} else {
					orientationHelper2.setLandscape(this, true);
				}
				return false;
			case R.id.monitor_view_up:
				// For split modes 22 and 20, a special handler is tried first. The controls layout
				// is toggled against ptzButton only when that handler returns false, and all other
				// modes toggle it directly.
				if (splitMode == 22) {
					if (!showFakeBulletPlaybackView()) {
						final boolean show = ptzButton.getBtnValue() != 1;
						setControlsLayout(show);
					}
				} else if (splitMode == 20) {
					if (!enterPtzLocate()) {
						final boolean show = ptzButton.getBtnValue() != 1;
						setControlsLayout(show);
					}
				} else {
					final boolean show = ptzButton.getBtnValue() != 1;
					setControlsLayout(show);
				}
				return false;
			case R.id.bc_monitor_view_auto:
			case R.id.bc_monitor_view_auto_src: {
				// Stores 0 for checked and 1 for unchecked, and writes the reverse of isChecked as
				// the video_scale flag for every channel name, so each window shares the mode.
				PreferenceHelper.getInstance(this).putInt("full_screen_display_mode", isChecked ? 0 : 1);
				for (String chn : channelNames) {
					PreferenceHelper.getInstance(this).putBoolean("video_scale" + chn, !isChecked);
				}
				if (!isChecked) {
					displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
					adaptButton.setBtnValue(1);
				} else {
					displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
					adaptButton.setBtnValue(0);
				}
				boolean supportMultiLensOne = PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), false);
				boolean supportMultiLensOne2 = PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), false);
				supportMultiLensOne = supportMultiLensOne || supportMultiLensOne2;
				// 缩放条不可见或不支持多目时复位缩放
				if ((scaleSeekBar.getVisibility() != View.VISIBLE && verticalScaleSeekBar.getVisibility() != View.VISIBLE) || !supportMultiLensOne) {
					// The zoom ratio is reset to 0 only for channels without the
					// support_scale_by_app flag, so zoom that the app manages is kept.
					if (!PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + channelNames[multiWinLayout.getSelectedId()], false)) {
						channelViews[multiWinLayout.getSelectedId()].setScaleRatio(0f);
					}
				}
			}
			// Still inside the auto-view case: the braces above only limit the scope of the local
			// variables, so refreshLayout runs for both of its ids.
			refreshLayout();
			return false;
			case R.id.monitor_display_scr://单双分屏
				// Only split modes 20, 21 and 22 take part in single or double split, and any
				// other mode returns false without a change.
				if (splitMode != 20 && splitMode != 21 && splitMode != 22) {
					return false;
				}
				// Cycles currentChannel. From any other code, a visible PTZ view with PTZ support
				// picks 231, 2320 or 230 for currentMode2 0, 1 or 2, and otherwise 2320. From 230,
				// 231, 2320 or 2321 it goes back to 23. For example, 23 with PTZ hidden becomes
				// 2320, and the next click gives 23.
				if (currentChannel != 230 && currentChannel != 231 && currentChannel != 2320 && currentChannel != 2321) {
					if (ptzView.getVisibility() == View.VISIBLE && isPtzSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
						if (currentMode2 == 0) {
							currentChannel = 231;
						} else if (currentMode2 == 1) {
							currentChannel = 2320;
						} else if (currentMode2 == 2) {
							currentChannel = 230;
						}
					} else {
						currentChannel = 2320;
					}
				} else {
					currentChannel = 23;
				}
				// Three-screen support refreshes the monitor layout, and otherwise multi-channel
				// split support updates the split layout. refreshLayout always runs after that,
				// and four-screen devices also apply the split window type.
				if (isThreeScreenSupportedFor(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isThreeScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
					refreshMonitorLayout();
				} else if (isMultiChnSplitSupported()) {
					updateSplitLayout();
				}
				refreshLayout();
				if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
					applySplitWindowType();
				}
				return true;
			default:
				break;
		}
		return false;
	}

	@Override
	public void onRangeChanged(final String id, int event, int msgId, int source) {
		// stopRecording is called inside the condition, so any event with a non-zero play state
		// stops the recording. Because of short-circuiting, isPlaying is checked only when
		// stopRecording returns a non-null path.
		if (channelViews[multiWinLayout.getSelectedId()].getPlayState2() != 0) {
			if (channelViews[multiWinLayout.getSelectedId()].stopRecording() == null || !channelViews[multiWinLayout.getSelectedId()].isPlaying()) {
				recordProgress.stop();
				loadingRing.stop();
				channelViews[multiWinLayout.getSelectedId()].setSoundEnabled(false);
				setBottomVisible(false);
			}
		}
		if (source == 14) {
			showNotPreviewTips(id);
		} else if (source == 0) {
			if (splitMode2 == 1) {
				// The fish-eye views are built once, guarded by isCreated. A full fish-eye device
				// also resets the spinner to item 0 each time, and a single fish-eye device builds
				// its view from the player's own mode.
				if (channelViews[multiWinLayout.getSelectedId()].isFishEyeDevice()) {
					if (!switchFishEyeView.isCreated()) {
						switchFishEyeView.createView();//创建鱼眼控制窗口布局
					}
					modeSpinner.setSelection(0, true);
				} else {
					if (channelViews[multiWinLayout.getSelectedId()].isSingleFishEye()) {//单端
						if (!switchFishEyeView.isCreated()) {
							switchFishEyeView.createSingleView(channelViews[multiWinLayout.getSelectedId()].getFishEyeMode());
						}
					}
				}
				refreshLayout();
			}
			// Registered after the layout work and only for source 0, using the id that came with
			// the event.
			registerDeviceCallback(id);
		} else if (source == 4) {
			AovTask[] tasks = players;
			if (tasks != null && tasks.length > 0 && tasks[0] != null) {
				tasks[0].start();
			}
		} else if (source == 21) {
			showCellularDialog(id, this);
		}
	}

	/**
	 * Builds a new map on each call, so old entries are dropped. A null channelNames gives an
	 * empty map. When names repeat, the last index wins: ["a","b","a"] gives a→2, b→1.
	 */
	public final void buildDeviceIndexMap() {
		channelIdMap = new HashMap<>();
		if (channelNames != null) {
			for (int i = 0; i < channelNames.length; i++) {
				channelIdMap.put(channelNames[i], i);
			}
		}
	}

	/**
	 * Reads name_0.jpg from the image cache and cuts it into a top and a bottom half. The bottom
	 * half is written as name_1.jpg and the top as name_2.jpg. For 1920×1080 each half is
	 * 1920×540, and an odd height such as 1081 still gives 540, so the last row is dropped. A
	 * missing or undecodable file writes nothing, and exceptions are printed and swallowed.
	 */
	public final void saveTwoPartFrames(final String name) {
		try {
			String path = MyApplication.pushImgDir + "/" + name + "_0.jpg";
			File file = new File(path);
			if (file.exists()) {
				Bitmap currentFrame  = BitmapFactory.decodeFile(path);
				if (currentFrame  != null) {
					int width = currentFrame .getWidth();
					int height = currentFrame .getHeight() / 2;
					Bitmap partOne = Bitmap.createBitmap(currentFrame , 0, 0, width, height);
					Bitmap partTwo = Bitmap.createBitmap(currentFrame , 0, height, width, height);
					Bitmap scaledOne = Bitmap.createScaledBitmap(partOne, width, height, true);
					Bitmap scaledTwo = Bitmap.createScaledBitmap(partTwo, width, height, true);
					ImageUtils.saveBitmapToFile(scaledTwo, MyApplication.pushImgDir + "/" + name + "_1.jpg");
					ImageUtils.saveBitmapToFile(scaledOne, MyApplication.pushImgDir + "/" + name + "_2.jpg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the selected channel's stream through leftPlayer alone (mode 0) or through leftPlayer
	 * and rightPlayer (modes 20 and 22). Each helper calls startStretch again only when it is not
	 * scaling or its source handle differs from the selected player's handle. Otherwise only
	 * setPlayViewAttr is called with the same values.
	 */
	public final void dealWithFakeSplitWndType() {
		fishEyeMode2 = false;
		applyPtzAbilities(channelViews[multiWinLayout.getSelectedId()].getDeviceId());
		if (!(splitMode == 0 || splitMode == 20 || splitMode == 22)) {
			splitMode = 0;
		}
		// In mode 0 a right player that is still scaling is removed first, so only the left
		// stretch stays active.
		if (splitMode == 0) {
			//如果右侧窗口在拉伸，则关闭
			if (rightPlayer.isScaling()) {
				rightPlayer.removePlayView();
				rightPlayer.getViewManager().removeView(0);
				rightPlayer.setHideBlackEdge(false);
			}
			//打开左侧播放拉伸
			if (!leftPlayer.isScaling()) {
				leftPlayer.setHideBlackEdge(true);//不显示黑边
				leftPlayer.getViewManager().getView(0);
				//打开拉伸设置
				leftPlayer.startStretch(channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue(), 0, 1f, 0.5f, 0, true);
			} else {
				//判断当前窗口
				if (leftPlayer.getSourceHandle() != channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue()) {
					leftPlayer.setHideBlackEdge(true);//不显示黑边
					leftPlayer.getViewManager().getView(0);
					//打开拉伸设置
					leftPlayer.startStretch(channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue(), 0, 1f, 0.5f, 0, true);
				} else {
					leftPlayer.setPlayViewAttr(0, 1f, 0.5f, 0, true);
				}
			}
			// When the selected player's play state is non-zero, each helper is given play state 7
			// right after its stretch is set.
			if (channelViews[multiWinLayout.getSelectedId()].getPlayState2() != 0) {
				leftPlayer.setPlayState(7);
			}
			leftPlayer.setStretchEnabled(true);
		} else {
			//打开左侧播放拉伸
			if (!leftPlayer.isScaling()) {
				leftPlayer.setHideBlackEdge(true);//不显示黑边
				leftPlayer.getViewManager().getView(0);
				//打开拉伸设置
				leftPlayer.startStretch(channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue(), 0, 2f / 3f, 5f / 12f, 1f / 12f, true);
			} else {
				//判断当前窗口
				if (leftPlayer.getSourceHandle() != channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue()) {
					leftPlayer.setHideBlackEdge(true);//不显示黑边
					leftPlayer.getViewManager().getView(0);
					leftPlayer.startStretch(channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue(), 0, 2f / 3f, 5f / 12f, 1f / 12f, true);
				} else {
					leftPlayer.setPlayViewAttr(0, 2f / 3f, 5f / 12f, 1f / 12f, true);
				}
			}
			if (channelViews[multiWinLayout.getSelectedId()].getPlayState2() != 0) {
				leftPlayer.setPlayState(7);
			}
			leftPlayer.setStretchEnabled(true);
			//打开右侧播放拉伸
			if (!rightPlayer.isScaling()) {
				rightPlayer.setHideBlackEdge(true);//不显示黑边
				rightPlayer.getViewManager().getView(0);
				//打开拉伸设置
				rightPlayer.startStretch(channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue(), 1f / 3f, 1, 5f / 12f, 1f / 12f, true);
			} else {
				//判断当前窗口
				if (rightPlayer.getSourceHandle() != channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue()) {
					rightPlayer.setHideBlackEdge(true);//不显示黑边
					rightPlayer.getViewManager().getView(0);
					rightPlayer.startStretch(channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue(), 1f / 3f, 1, 5f / 12f, 1f / 12f, true);
				} else {
					rightPlayer.setPlayViewAttr(1f / 3f, 1, 5f / 12f, 1f / 12f, true);
				}
			}
			if (channelViews[multiWinLayout.getSelectedId()].getPlayState2() != 0) {
				rightPlayer.setPlayState(7);
			}
			rightPlayer.setStretchEnabled(true);
		}
		// The selected player keeps its view and just gets new attributes when it is scaling on a
		// GLSurfaceView20. Otherwise view 0 is removed, fetched again and added back with the same
		// values.
		if (channelViews[multiWinLayout.getSelectedId()].isScaling() && (channelViews[multiWinLayout.getSelectedId()].getViewManager().getView(0) instanceof GLSurfaceView20 ) )   {
			channelViews[multiWinLayout.getSelectedId()].setPlayViewAttr(0, 1f, 1f, 0.5f, true);
		} else {
			channelViews[multiWinLayout.getSelectedId()].setHideBlackEdge(true);
			channelViews[multiWinLayout.getSelectedId()].removePlayView();
			channelViews[multiWinLayout.getSelectedId()].getViewManager().removeView(0);
			channelViews[multiWinLayout.getSelectedId()].getViewManager().getView(0);
			channelViews[multiWinLayout.getSelectedId()].addPlayView(0, 1f, 1f, 0.5f, true);
		}
		// After the players are set, the PTZ locate view, the scale controls and the display icon
		// are refreshed. The chosen splitMode is stored under a key joined to the current device
		// id.
		refreshMonitorLayout();
		updatePtzLocateVisibility();
		refreshScaleControls();
		updateDisplayIcon(splitMode);
		//记录状态
		PreferenceHelper.getInstance(this).putInt("last_fake_multi_chn_split_wnd_type" + getDevId(), splitMode);
		// Last-frame paths are set only when the device's _1.jpg slice, written by the
		// frame-splitting methods, exists. The selected player is given 1, and both helpers are
		// given 2.
		String headerName = MyApplication.pushImgDir + "/" + channelViews[multiWinLayout.getSelectedId()].getDeviceId() + "_1.jpg";
		File file = new File(headerName);
		LogUtils.printError("monitor_debug", "dealWithFakeSplitWndType setLastFramePath");
		if (file.exists()) {
			LogUtils.printError("monitor_debug", "dealWithFakeSplitWndType setLastFramePath 2");
			setLastFramePath(channelViews[multiWinLayout.getSelectedId()], 1);
			setLastFramePath(leftPlayer, 2);
			setLastFramePath(rightPlayer, 2);
		}
	}

	/**
	 * True if either extra layout is visible, so PiP state can be detected from both of them.
	 */
	public final boolean isExtraLayoutShown() {
		return getViewVisibility(R.id.fl_extra_layout) == View.VISIBLE || extraLayout2.getVisibility() == View.VISIBLE;
	}

	/**
	 * Cuts name_0.jpg into three bands, each height/3 tall. The bottom band goes to _1 and again
	 * to _4, the top band to _2 and the middle band to _3. For a height of 1080 the bands are rows
	 * 0–359, 360–719 and 720–1079. For a height of 1000 the bands are 333 rows each, so the last
	 * row is dropped. Failures are printed and swallowed.
	 */
	public final void saveThreeSplitFrames(final String name) {
		try {
			String path = MyApplication.pushImgDir + "/" + name + "_0.jpg";
			File file = new File(path);
			if (file.exists()) {
				Bitmap bmp  = BitmapFactory.decodeFile(path);
				if (bmp  != null) {
					int width = bmp .getWidth();
					int height = bmp .getHeight();
					int segmentHeight = height / 3;
					Bitmap part1 = Bitmap.createBitmap(bmp , 0, 0, width, segmentHeight);
					Bitmap part2 = Bitmap.createBitmap(bmp , 0, segmentHeight, width, segmentHeight);
					Bitmap part3 = Bitmap.createBitmap(bmp , 0, 2 * segmentHeight, width, segmentHeight);
					Bitmap part31 = Bitmap.createBitmap(bmp , 0, 2 * segmentHeight, width, segmentHeight);
					Bitmap scaledPart1 = Bitmap.createScaledBitmap(part1, width, segmentHeight, true);
					Bitmap scaledPart2 = Bitmap.createScaledBitmap(part2, width, segmentHeight, true);
					Bitmap scaledPart3 = Bitmap.createScaledBitmap(part3, width, segmentHeight, true);
					Bitmap scaledPart31 = Bitmap.createScaledBitmap(part31, width, segmentHeight, true);
					ImageUtils.saveBitmapToFile(scaledPart3, MyApplication.pushImgDir + "/" + name + "_1.jpg");
					ImageUtils.saveBitmapToFile(scaledPart1, MyApplication.pushImgDir + "/" + name + "_2.jpg");
					ImageUtils.saveBitmapToFile(scaledPart2, MyApplication.pushImgDir + "/" + name + "_3.jpg");
					ImageUtils.saveBitmapToFile(scaledPart31, MyApplication.pushImgDir + "/" + name + "_4.jpg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /*
     * Runs the live-preview screen for one or more device channels. Click, double-tap, sensor and zoom
     * callbacks all act on the RealPlayPresenter in channelViews at the index that
     * multiWinLayout.getSelectedId() returns, and channelNames is indexed the same way. Shared fields
     * such as splitMode2 (1 or 4 windows), fullScreen, currentChannel and fishEyeMode2 carry the
     * layout state between these callbacks. Per-device capability flags and last-used values are read
     * from PreferenceHelper under keys made of a fixed prefix plus the device id. Device commands go
     * through FunSDK with this activity's SDK handle.
     */

    @Override
    public void onViewClick(int id) {
        // Runs on every click, before the view id is matched.
        registerListeners();
        long viewId = id;
        if (viewId == R.id.monitor_montage || viewId == R.id.monitor_montage_scr) {
            toggleRecording();
        } else if (viewId == R.id.fl_show_notice_img) {
            // Only modes 1 and 2 do anything; any other value makes this click a no-op.
            if (currentMode == 1) {
                NoticeHelper.getInstance(this).openImage(lastSnapshotPath);
            }
            if (currentMode == 2) {
                NoticeHelper.getInstance(this).openVideo(devId);
            }
        } else if (viewId == R.id.low_lux) {
            // Flips LowLuxMode between 0 and 1 and shows the matching drawable, then sends the
            // whole cameraParamEx bean as the Camera.ParamEx config with an 8-second timeout.
            if (cameraParamEx.LowLuxMode == 1) {
                cameraParamEx.LowLuxMode = 0;
                lowLuxButton.setBackgroundResource(R.drawable.starlight_nor);
            } else {
                cameraParamEx.LowLuxMode = 1;
                lowLuxButton.setBackgroundResource(R.drawable.starlight_sel);
            }
            String config = "Camera.ParamEx";
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), config, HandleConfigData.getSendData(HandleConfigData.getFullName(config, 0), "0x01", cameraParamEx), DataCenter.getInstance().getAlarmLevel(), 8 * 1000, 1010);
        } else if (viewId == R.id.show_panorama) {
            // When the panorama view is ready, the click only toggles it between VISIBLE and GONE.
            // Otherwise PanoramicPTZActivity is opened, unless ActivityCounter reports more than
            // one for the icon's hash code, in which case nothing happens.
            if (panoramaView.isReady()) {
                panoramaView.setVisibility(panoramaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            } else if (ActivityCounter.getInstance().count(this, panoramaIcon.hashCode()) > 1) {
                return;
            } else {
                Intent intent = new Intent(this, PanoramicPTZActivity.class);
                startActivity(intent);
            }
        } else if (viewId == R.id.tip_view || viewId == R.id.tip_view_src) {
            // Checks whether the device in the selected window is online.
            DeviceOnlineChecker.getInstance().check(channelViews[multiWinLayout.getSelectedId()].getDeviceId());
        }
    }

    public final void checkLensLayout() {
        // A stored layout type of 2 for the selected channel returns to single-window mode, but
        // only while that window is on stream 0 and is not a fish-eye lens.
        if (PreferenceHelper.getInstance(this).getInt("last_multi_lens_view_type" + channelNames[multiWinLayout.getSelectedId()], 0) == 2) {
            if (channelViews[multiWinLayout.getSelectedId()].getLastChangeStream() == 0 && !isCurrentFishEyeLens()) {
                enterSingleWindowMode();
            }
        }
        // A fish-eye lens hides the picture-in-picture area, its image and the cover view.
        if (isCurrentFishEyeLens() && isExtraLayoutShown()) {
            hidePipLayout();
            pipImage.setVisibility(View.GONE);
            setViewVisibility(R.id.fl_extra_layout, View.GONE);
            setViewVisibility(R.id.view_cover, View.GONE);
        }
    }

    public final boolean isThreeScreenSupported() {
        // True when the device's three-screen flag is stored or when the main lens is a fish-eye.
        return PreferenceHelper.getInstance(this).getBoolean("support_three_screen" + getDevId(), false) || isMainFishEye();
    }

    /**
     * Toggles between the single-window layout and the four-window grid, and rebuilds the players
     * around the selected device.
     */
    public final void toggleTransMode() {
        int mainSelectDevice = 0;
        // With only one channel the split view is refused with a toast, and no state is changed.
        if (channelNames.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Finds the selected window's device in channelNames; if there is no match, index 0 is
            // used as the main device.
            for (int i = 0; i < channelNames.length; i++) {
                if (channelNames[i].equals(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                    mainSelectDevice = i;
                    break;
                }
            }
        }

        // The fish-eye switch view and the lens players are torn down before the layout changes;
        // the switch view is added back at addSwitchFishEyeView once the players are rebuilt.
        playContainer.removeView(switchFishEyeView);
        releaseLensViews();
        resetPlayState();
        if (splitMode2 == 1) {
            // The hint is shown once, because the preference is set to false right after the
            // toast.
            if (PreferenceHelper.getInstance(this).getBoolean("trans_tip", true)) {
                Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"), 1);
                toast.setMargin(0, 0.15f);
                toast.show();
                PreferenceHelper.getInstance(this).putBoolean("trans_tip", false);
            }
            // Going to the grid hides the single-window overlays: bitrate text, panorama icon and
            // view, picture-in-picture, and both PTZ locate views.
            splitMode2 = 4;
            seekBarController.reset();
            bottomFragment.resetBottomState();
            if (hintVisible) {
                bitrateText.setVisibility(View.GONE);
            }
            if (panoramaIcon.getVisibility() == View.VISIBLE) {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (panoramaView.getVisibility() == View.VISIBLE) {
                panoramaView.setVisibility(View.GONE);
            }
            if (findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
                hidePipLayout();
                selectedWindow = 0;
            }
            if (ptzLocateView.getVisibility() == View.VISIBLE) {
                ptzLocateView.setVisibility(View.GONE);
            }
            if (ptzLocateView2.getVisibility() == View.VISIBLE) {
                ptzLocateView2.setVisibility(View.GONE);
            }
        } else {
            if (hintVisible) {
                bitrateText.setVisibility(View.VISIBLE);
            }
            splitMode2 = 1;
            seekBarController.reset();
            // Going back to one window, both the panorama icon and the panorama view follow the
            // same rule: the panoramic PTZ flag must be stored and the user must have
            // config-modify permission.
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false) && DataCenter.getInstance().hasModifyConfigPermission(getDevId())) {
                panoramaIcon.setVisibility(View.VISIBLE);
            } else {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false) && DataCenter.getInstance().hasModifyConfigPermission(getDevId())) {
                panoramaView.setVisibility(View.VISIBLE);
            } else {
                panoramaView.setVisibility(View.GONE);
            }
        }
        // The new window count is applied before initPlayers, which rebuilds the players around
        // mainSelectDevice.
        multiWinLayout.setViewCount(splitMode2);

        initPlayers(mainSelectDevice);
        for (RealPlayPresenter channelView : channelViews) {
            // VR double-tap is turned off in the four-window grid and turned on for a single
            // window.
            if (splitMode2 == 4) {
                channelView.setVRDoubleClickEnabled(false);
            } else {
                channelView.setVRDoubleClickEnabled(true);
            }
        }

        addSwitchFishEyeView();
        startChannelPlayback(-1);

        // Scale selection is refreshed only outside full screen; in full screen, restoreLayout
        // runs instead.
        if (!fullScreen) {
            updateVideoScaleSelection(multiWinLayout.getSelectedId());
        }

        if (fullScreen) {
            restoreLayout();
        }
        bottomFragment.setDeviceId(channelNames[multiWinLayout.getSelectedId()]);
        refreshLayout();
        refreshDeviceTitle(multiWinLayout.getSelectedId());
        selectChannel(multiWinLayout.getSelectedId());
        // The zoom controls are active only when a single window is shown.
        setScaleEnabled(splitMode2 == 1);
    }

    public boolean isSingleWindowMode() {
        MultiWinLayout layout = multiWinLayout;
        // Returns false until multiWinLayout has been assigned.
        return layout != null && layout.isSingleWindowMode();
    }

    public void releaseHelper() {
        LoadingDialog.getInstance(this).dismiss();
    }

    /**
     * Handles a double tap on a window. When the fullscreen argument is true, the layout moves to
     * the four-window state; when it is false, it moves to a single window. On a dual-lens
     * fish-eye, a tap can instead choose a lens. Always returns false.
     */
    @Override
    public boolean onWndDrag(View view, MotionEvent dragEvent, boolean fullscreen) {
        registerListeners();
        // The device id, split mode and full-screen flag from before the tap are kept. The
        // lens-selection check further down compares against them, and the fish-eye cache lookup
        // uses the old device id.
        String oldDeviceId = channelNames[multiWinLayout.getSelectedId()];
        int oldSplitMode = splitMode2;
        boolean oldFullScreen = fullScreen;
        if (oldFullScreen) {
            // Switch between the split sub-views of the current lens layout
            if (dualMode) {
                // In dual mode the channel swaps 23↔231 and 10↔101. For the 23 pair the alarm
                // button shows 1 on 231 and 0 on 23.
                if (currentChannel == 23) {
                    currentChannel = 231;
                    alarmButton.setBtnValue(1);
                } else if (currentChannel == 231) {
                    currentChannel = 23;
                    alarmButton.setBtnValue(0);
                } else if (currentChannel == 10) {
                    currentChannel = 101;
                } else if (currentChannel == 101) {
                    currentChannel = 10;
                }

                updateSplitLayout();
            } else {
                // Without dual mode, the swap happens only while the selected presenter is
                // scaling, and splitMode decides the pair: 0 uses 10/101, any other value uses
                // 23/231.
                if (channelViews[multiWinLayout.getSelectedId()].isScaling()) {
                    if (splitMode == 0) {
                        if (currentChannel == 10) {
                            currentChannel = 101;
                        } else if (currentChannel == 101) {
                            currentChannel = 10;
                        }
                    } else {
                        if (currentChannel == 23) {
                            currentChannel = 231;
                            alarmButton.setBtnValue(1);
                        } else if (currentChannel == 231) {
                            currentChannel = 23;
                            alarmButton.setBtnValue(0);
                        }
                    }
                    refreshMonitorLayout();
                }
            }

            if (overlayView.getVisibility() == View.VISIBLE) {
                overlayView.setVisibility(View.GONE);
            }

            // Applies the split window type only for devices that pass both the three-screen check
            // and the four-screen check.
            if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                applySplitWindowType();
            }
        }

        if (fullscreen) {
            float scale = channelViews[multiWinLayout.getSelectedId()].getPlaybackScale();
            int shape = channelViews[multiWinLayout.getSelectedId()].getVRSoftShapeType();
            // The fish-eye frame is looked up by the old device id joined with the selected
            // window's channel state.
            SDK_FishEyeFrame info = FishEyeCache.getInstance().getFrame(oldDeviceId + channelViews[multiWinLayout.getSelectedId()].getChannelState());
            boolean isSW = info instanceof SDK_FishEyeFrameSW;
            int fishEyeType = -1;
            if (isSW) {
                fishEyeType = ((SDK_FishEyeFrameSW) info).st_1_lensType;
            }
            // True only for a software fish-eye frame with lens type 9, a playback scale below 1
            // and VR shape 24. For example, lens 9 with scale 0.8 and shape 24 gives true, so the
            // layout is left alone and the lens toggle below can run.
            fishEyeMode2 = isSW && fishEyeType == 9 && scale < 1.0f && shape == 24;
            boolean isTpFishEye = fishEyeMode2;
            if (!isTpFishEye) {
                splitMode2 = 4;
                bottomFragment.resetBottomState();
                bottomTitleBar.setSecondRightIvVisible(View.GONE);
                switchFishEyeView.hideSwitchView();
                switchFishEyeView.resetSwitchView();

                channelViews[multiWinLayout.getSelectedId()].setVRDoubleClickEnabled(false);

                if (panoramaIcon.getVisibility() == View.VISIBLE) {
                    panoramaIcon.setVisibility(View.GONE);
                }
                if (panoramaView.getVisibility() == View.VISIBLE) {
                    panoramaView.setVisibility(View.GONE);
                }
                if (findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
                    hidePipLayout();
                    selectedWindow = 0;
                }
                bottomButton.setBtnValue(1);
                btnRightTools.setBtnValue(1);
                // A window on the main stream (0) is stopped and moved to stream 1 in the grid,
                // and the talk and audio buttons are set to 1.
                if (channelViews[multiWinLayout.getSelectedId()].getLastChangeStream() == 0) {
                    channelViews[multiWinLayout.getSelectedId()].stopPlayback();
                    channelViews[multiWinLayout.getSelectedId()].setStreamType(1);

                    talkButton2.setBtnValue(1);
                    btnAudio.setBtnValue(1);
                }
                refreshScaleControls();
            }
        } else {
            // For a single window, the old device becomes the DataCenter device, and every
            // presenter other than the selected one stops playback.
            splitMode2 = 1;
            updateFishEyeView();
            DataCenter.getInstance().setDeviceId(oldDeviceId);
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false) && DataCenter.getInstance().hasModifyConfigPermission(getDevId())) {
                panoramaIcon.setVisibility(View.VISIBLE);
            } else {
                panoramaIcon.setVisibility(View.GONE);
            }
            bottomButton.setBtnValue(0);
            btnRightTools.setBtnValue(0);
            for (RealPlayPresenter channelView : channelViews) {
                if (channelView != channelViews[multiWinLayout.getSelectedId()]) {
                    channelView.stopPlayback();
                }
            }
        }

        // Masking keeps the level in 0..255, so a negative value such as -1 becomes 255 and hides
        // the battery view; only 1..100 is shown.
        int batteryLevel = DeviceTypeUtils.getBatteryLevel(getContext(), channelViews[multiWinLayout.getSelectedId()].getDeviceId()) & 0xFF;
        if (batteryLevel > 0 && batteryLevel <= 100) {
            batteryView.setVisibility(View.VISIBLE);
            batteryView.setPercent(batteryLevel);
        } else {
            batteryView.setVisibility(View.GONE);
        }

        refreshLayout();
        // An open intercom panel is closed and both light buttons are reset to 0.
        if (bottomFragment.isIntercomVisible()) {
            lightButton.setBtnValue(0);
            lightButton2.setBtnValue(0);
            bottomFragment.setFunctionLayoutVisible(false);
        }
        refreshScaleControls();
        // The lens toggle runs only when this tap left a fish-eye single window unchanged: same
        // split mode as before, and full screen was already on.
        if (fishEyeMode2 && multiWinLayout.isSingleWindowMode() && oldSplitMode == splitMode2 && oldFullScreen) {
            // Double tap picks the lens under the finger, or returns to both lenses
            if (channelViews[multiWinLayout.getSelectedId()].getTwoLensesScreen() != 0) {
                channelViews[multiWinLayout.getSelectedId()].setTwoLensesScreen(0);

            } else {
                // Integer half of the width: on a 1080-pixel view, x = 400 is at or below 540 and
                // picks lens 1, while x = 700 picks lens 2.
                if (dragEvent.getX() <= view.getWidth() / 2) {
                    channelViews[multiWinLayout.getSelectedId()].setTwoLensesScreen(1);
                } else {
                    channelViews[multiWinLayout.getSelectedId()].setTwoLensesScreen(2);
                }
            }
            // The vertical zoom bar is shown for lens states 0 and 2 on devices with two- or
            // three-lens scaling. Otherwise it is hidden, unless the app-scale flag keeps it.
            if ((PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + oldDeviceId, false)
                    || PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + oldDeviceId, false))
                    && (channelViews[multiWinLayout.getSelectedId()].getTwoLensesScreen() == 0
                    || channelViews[multiWinLayout.getSelectedId()].getTwoLensesScreen() == 2)) {

                verticalScaleSeekBar.setVisibility(View.VISIBLE);
            } else {
                if (!PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + oldDeviceId, false))
                    verticalScaleSeekBar.setVisibility(View.GONE);
            }

            updatePlayerLayout();
        }
        updatePtzLocateVisibility();
        setScaleEnabled(splitMode2 == 1);
        if (PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), false) && (scaleSeekBar.getVisibility() == View.VISIBLE || verticalScaleSeekBar.getVisibility() == View.VISIBLE)) {
            // Restores the stored app zoom. Progress is smallSubCount times the scale, truncated;
            // for example, 10 × 2.5 gives 25. The vertical bar also uses the horizontal bar's
            // smallSubCount.
            float lastScale = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), 0.0F);
            scaleSeekBar.setProgress((int) (scaleSeekBar.getSmallSubCount() * lastScale));
            verticalScaleSeekBar.setProgress((int) (scaleSeekBar.getSmallSubCount() * lastScale));
            if (zoomController != null) {
                zoomController.setZoomScale(lastScale);
            }
            LogUtils.printError("lmyyml", "onDoubleTap scale:" + lastScale + " getSmallSubCount():" + scaleSeekBar.getSmallSubCount());
        }
        return false;
    }

    public final void showNotPreviewTips(String deviceId) {
        // A null id shows no dialog. Otherwise the device's name is put into the localized
        // message, and the dialog callback calls openDeviceOrFinish with the id.
        if (deviceId == null)
            return;
        DialogHelper.showTipDialog(this, String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.getDeviceName(deviceId)),
                (view) -> openDeviceOrFinish(deviceId, view),
                false);
    }

    public final boolean isThreeScreenSupportedFor(String channelName) {
        // The flag is read for the activity's current device, while the two-lens check uses the
        // given channel name.
        boolean isSupported = PreferenceHelper.getInstance(this).getBoolean("support_three_screen" + getDevId(), false);
        return isSupported || isTwoLensView(channelName);
    }

    public final void releaseLensViews() {
        if (players == null) {
            return;
        }

        // The selected window's player is resumed, every other player is paused, and then each
        // slot is released and cleared. A null array returns at once.
        for (int i = 0; i < players.length; i++) {
            AovTask player = players[i];
            if (player != null) {
                if (i != multiWinLayout.getSelectedId()) {
                    player.pause();
                } else {
                    player.resume();
                }
                player.release();
                players[i] = null;
            }
        }
    }

    @Override
    public void controlZoom(int viewId, boolean needZoom) {
        // Id 8 drives zoom-out and id 9 drives zoom-in on the selected window; any other id is
        // ignored.
        if (viewId == 8) {
            channelViews[multiWinLayout.getSelectedId()].getZoomController().setZoomOut(needZoom);
        } else if (viewId == 9) {
            channelViews[multiWinLayout.getSelectedId()].getZoomController().setZoomIn(needZoom);
        }
    }

    @Override
    public void onSensorInfo(String id, int transID, List<SensorInfoBean> sensors) {
        // An empty or null report leaves the zoom settings and preferences untouched.
        if (sensors == null || sensors.isEmpty()) return;

        SensorInfoBean pip = sensors.get(0);

        // The first ability marked as device scale picks the sensor at the same index, so sensors
        // must have an entry at that index. That sensor's no-PiP flag is the reverse of the
        // ability's PiP mode.
        if (scaleAbilities != null) {
            for (int i = 0; i < scaleAbilities.size(); i++) {
                if (scaleAbilities.get(i).isDevScale()) {
                    pip = sensors.get(i);
                    pip.setNoPipMode(!scaleAbilities.get(i).isPipMode());
                    zoomController.setSensorInfo(pip);
                    break;
                }
            }
        }

        PreferenceHelper.getInstance(this).putBoolean("hide_pip_mode" + id, pip.isNoPipMode());

        // The bar gets maxTimes - 1 segments; for example, maxTimes 4 gives 3. With no max, zoom
        // mode 2 gives 7 and mode 3 gives 19, and other modes keep the current count.
        if (pip.getMaxTimes() > 0) {
            if (scaleSeekBar.getSubCount() != pip.getMaxTimes() - 1) {
                scaleSeekBar.setSubCount(pip.getMaxTimes() - 1);
            }
            if (verticalScaleSeekBar.getSubCount() != pip.getMaxTimes() - 1) {
                verticalScaleSeekBar.setSubCount(pip.getMaxTimes() - 1);
            }
        } else if (zoomController.getZoomMode() == 2) {
            if (scaleSeekBar.getSubCount() != 7) {
                scaleSeekBar.setSubCount(7);
            }
            if (verticalScaleSeekBar.getSubCount() != 7) {
                verticalScaleSeekBar.setSubCount(7);
            }
        } else if (zoomController.getZoomMode() == 3) {
            if (scaleSeekBar.getSubCount() != 19) {
                scaleSeekBar.setSubCount(19);
            }
            if (verticalScaleSeekBar.getSubCount() != 19) {
                verticalScaleSeekBar.setSubCount(19);
            }
        }

        // Fewer than 7 segments use 10 small steps each, otherwise 5. For example, 3 segments give
        // 10 steps and 19 segments give 5. The controller's small step follows the horizontal bar
        // only.
        if (scaleSeekBar.getSubCount() < 7) {
            scaleSeekBar.setSmallSubCount(10);
            zoomController.setSmallStep(10);
        } else {
            scaleSeekBar.setSmallSubCount(5);
            zoomController.setSmallStep(5);
        }
        if (verticalScaleSeekBar.getSubCount() < 7) {
            verticalScaleSeekBar.setSmallSubCount(10);
        } else {
            verticalScaleSeekBar.setSmallSubCount(5);
        }


        // Stores segments + 1, which turns 3 segments back into maxTimes 4.
        PreferenceHelper.getInstance(this).putInt("sensor_max_time" + id, scaleSeekBar.getSubCount() + 1);
        Integer integer = channelIdMap.get(id);
        if (integer == null) {
            integer = 0;
        }

        // Window 0, including an id missing from the map, passes neither branch because the index
        // must be above 0.
        if (integer > 0 && integer < channelViews.length && (PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("SupportScaleTwoLens" + id, false)
                || PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("SupportScaleThreeLens" + id, false))) {
            int stream = 0;
            // The sensor stream follows the window's last stream: 0 picks the main sensor, 1 picks
            // the extra sensor, and anything else gives 0.
            if (channelViews[integer].getLastChangeStream() == 0) {
                stream = pip.getSensorMain();
            } else if (channelViews[integer].getLastChangeStream() == 1) {
                stream = pip.getSensorExtra();
            }
            zoomController.setSensorStream(stream);
            if (autoPlay) {
                if (channelViews[integer].getLastChangeStream() != pip.getScaleStream()) {
                    zoomController.applyStream(id, channelViews[integer].getLastChangeStream(), zoomController.getCurrentStream(), -1, 2);
                    autoPlay = false;
                }
            }
        } else if (integer > 0 && integer < channelViews.length && isDevScaleAbility(channelViews[integer].getDeviceId())) {
            if (scaleAbilities != null) {
                int type = -1;
                // No break here, so type ends up as the last device-scale index, while the loop
                // above takes the first.
                for (int i = 0; i < scaleAbilities.size(); i++) {
                    if (scaleAbilities.get(i).isDevScale()) {
                        type = i;
                    }
                }

                zoomController.setupWindowZoom(channelViews[integer], channelViews[integer].getLastChangeStream(), scaleSeekBar.getProgress(), type, 2, scaleAbilities.size());
            }
        }
        // Runs for every non-empty report, whichever branch was taken.
        applyScaleSettings(id);
    }

    public final void refreshWindowState(int id) {
        // Talk capture is always released. The recording indicators are reset and the cover is
        // hidden when stopRecording returns null or the window is no longer recording.
        channelViews[id].releaseTalkCapture();
        if (channelViews[id].stopRecording() == null || !channelViews[id].isRecording()) {
            recordProgress.reset();
            loadingRing.reset();
            channelViews[id].setCoverVisible(false);

            setBottomVisible(false);
        }
    }

    public final boolean isFourScreenSupported(String deviceId) {
        // The four-screen flag counts only for devices that already pass the three-screen check.
        if (!isThreeScreenDevice(deviceId)) {
            return false;
        }
        return PreferenceHelper.getInstance(this).getBoolean("support_four_screen" + deviceId, false);
    }

    public final void startIntelliAlarmTimer() {
        sendIntelAlarmCtrl(true);
        // Duration is in seconds on the bean; for example, 30 becomes 30000 ms. Without a bean the
        // default is 10 seconds.
        int duration = intelliAlertBean != null ? intelliAlertBean.Duration * 1000 : 1000 * 10;

        alarmHelper.stop();

        // After the delay, the full-screen flag is cleared, the playback presenter is released,
        // the auto check is unset and the fake window button is set to 0.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MonitorActivity.applyFullscreenFlag(MonitorActivity.this, false);
                MonitorActivity.getPlaybackPresenter(MonitorActivity.this).release();
                MonitorActivity.getAutoCheck(MonitorActivity.this).setChecked(false);
                MonitorActivity.getFakeWndButton(MonitorActivity.this).setBtnValue(0);
            }
        }, duration);

        // The hold button shows 1 as soon as the timer starts.
        btnAlarmHold.setBtnValue(1);
    }

    public final void updateExtraLayoutSize() {
        View vVideoParent = findViewById(R.id.fl_extra_layout);
        ViewGroup.LayoutParams params = vVideoParent.getLayoutParams();

        LinearLayout llFuncParent = findViewById(R.id.ll_function_parent);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llFuncParent.getLayoutParams();
        if (fullScreen) {
            // The picture-in-picture area is 40% wide and 22.5% tall of the reference size, so
            // 1920 gives 768×432, a 16:9 box. Full screen also adds a 50 dp end margin to the
            // function panel.
            params.width = (int) (landscapeSize * 0.4);
            params.height = (int) (landscapeSize * 0.225);
            layoutParams.setMarginEnd(AppUtils.dp2px(this, 50.0F));
        } else {
            params.width = (int) (portraitSize * 0.4);
            params.height = (int) (portraitSize * 0.225);
            layoutParams.setMarginEnd(0);
        }

        if (extraHidden) {
            scaleSecondaryView(zoomController.getScale());
        }
    }

    public final boolean isPointLinkGoto(int channel) {
        // True only for an in-range channel whose point-link entry is 1. A missing locate bean or
        // array gives false.
        return multiChnPtzLocate != null && multiChnPtzLocate.getPointLinkGoto() != null && channel < multiChnPtzLocate.getPointLinkGoto().length && multiChnPtzLocate.getPointLinkGoto()[channel] == 1;
    }

    public final void sendIntelAlarmCtrl(boolean isScopeMode) {
        JSONObject object = new JSONObject();
        try {
            object.put("SessionId", "0x000001");
            JSONObject item = new JSONObject();
            item.put("Type", "ManuIntelAlarm");
            // The msg field is the only part that depends on the flag: "0x00000001" for true and
            // "0x00000000" for false.
            if (isScopeMode) {
                item.put("msg", "0x00000001");
            } else {
                item.put("msg", "0x00000000");
            }
            item.put("P1", "0x0");
            item.put("P2", "0x0");
            object.put("OPRemoteCtrl", item);
            object.put("Name", "OPRemoteCtrl");
            // Sends the serialized JSON bytes as an OPRemoteCtrl general command. A JSONException
            // only prints its stack trace, and nothing is sent.
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 4000, "OPRemoteCtrl", -1, 4096, object.toString().getBytes(), 8000, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void resetPanorama() {
        // Returns the panorama view to position 0.
        panoramaView.setPosition(0);
    }

    /*
     * Runs live preview for one or more device channels. Each window of multiWinLayout is backed by a
     * RealPlayPresenter in channelViews, indexed by the layout's selected id, and the device ids and
     * types come from the "devIds" and "devTypes" intent extras. Lifecycle callbacks drive playback:
     * onStop stops channels and saves split and lens layout to PreferenceHelper, onRestart flags
     * isRecording so that onResume resets zoom and restarts, and onDestroy releases players, handlers,
     * receivers and observers. FunSDK ability queries decide PTZ support, sound mode and split layout.
     * Clicks, spinner picks, switches, touches and bus events all read and write the same shared
     * fields.
     */
    /**
     * Also serves as the listener for its own windows, spinner, switches and long clicks, so many
     * callbacks here are entered from the views rather than from the lifecycle.
     */

    /**
     * Shows the channel list only in a full-screen split mode (20, 21 or 22) when currentChannel
     * is one of 230, 231, 2320 or 2321. In that case PTZ is turned off on all three window layouts
     * and the method returns early.
     */
    public final void refreshSplitControls() {
        if (fullScreen && (splitMode == 20
                || splitMode == 21
                || splitMode == 22)) {
            if (currentChannel == 230
                    || currentChannel == 231
                    || currentChannel == 2320
                    || currentChannel == 2321) {
                // Mapping: 231 or 2321 gives PTZ target 0 and list entry 2; 230 gives target 2 and
                // entry 1; 2320 gives target 1 and entry 0.
                int deviceChannel = 2;

                if (currentChannel == 231 || currentChannel == 2321) {
                    updatePtzTarget(0);
                    deviceChannel = 2;
                } else if (currentChannel == 230) {
                    updatePtzTarget(2);
                    deviceChannel = 1;
                } else {
                    if (currentChannel == 2320) {
                        updatePtzTarget(1);
                    }
                    deviceChannel = 0;
                }
                // Exactly one entry ends up selected. For example, currentChannel 230 leaves
                // channelSelected as {false, true, false} when there are three entries.
                for (int i = 0; i < channelSelected.length; i++) {
                    if (i == deviceChannel) {
                        channelSelected[i] = Boolean.valueOf(true);
                    } else {
                        channelSelected[i] = Boolean.valueOf(false);
                    }
                }
                if (ptzController != null) {
                    ptzController.setSelections(channelSelected);
                }
                channelList.setVisibility(View.VISIBLE);
                bulletWinOne.setSupportPTZ(false);
                secondWinLayout.setSupportPTZ(false);
                multiWinLayout.setSupportPTZ(false);
                return;
            }
        }
        // In every other case the list is hidden. PTZ comes back on all layouts only in full
        // screen.
        channelList.setVisibility(View.GONE);
        if (fullScreen) {
            bulletWinOne.setSupportPTZ(true);
            secondWinLayout.setSupportPTZ(true);
            multiWinLayout.setSupportPTZ(true);
            // ptzView is shown only when the left player's device reports no PTZ ability,
            // currentChannel is 23 and lightButton is checked.
            if (!isPtzSupported(leftPlayer.getDeviceId())
                    && currentChannel == 23 && (lightButton.getBtnValue() == 1)) {
                ptzView.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isMultiChnSplitSupported() {
        // True only when the selected window's device reports a positive MultiChnSplitWindows
        // ability.
        return FunSDK.GetDevAbility(channelNames[multiWinLayout.getSelectedId()], "OtherFunction/MultiChnSplitWindows") > 0;
    }

    /**
     * Sets one presenter's stream type from abilityFlags for its device. The HD/SD buttons change
     * only when that device is the one in the selected window.
     */
    public final void applySoundForChannel(RealPlayPresenter presenter) {
        if (presenter == null) {
            return;
        }
        String devId = presenter.getDeviceId();
        int channel = presenter.getChannelState();
        // With no flags loaded yet, a lookup is chained through checkDeviceSearched, its result
        // goes to handleSearchResult, and the method returns without touching any button.
        if (abilityFlags == null) {
            Observable.create((ObservableOnSubscribe<Integer>) info -> checkDeviceSearched(devId, info))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> handleSearchResult(devId, channel, presenter, result));
            return ;
        }
        boolean result = StringUtils.contrast(channelNames[multiWinLayout.getSelectedId()], devId);
        Boolean flag = abilityFlags.get(devId);
        // A device missing from the map is treated as false.
        if (flag == null) {
            flag = false;
        }
        // Stream type 0 with buttons at 1 applies only to a flagged device in single-window mode.
        // Any other case uses type 1 with buttons at 0.
        if (flag && multiWinLayout.isSingleWindowMode()) {
            if (result) {
                talkButton2.setBtnValue(1);
                btnAudio.setBtnValue(1);
            }
            presenter.setStreamType(0);
        } else {
            if (result) {
                talkButton2.setBtnValue(0);
                btnAudio.setBtnValue(0);
            }
            presenter.setStreamType(1);
        }
    }

    /**
     * Shrinks coverLayout to 1/(zoomLevel+1) of fl_extra_layout minus a 2dp margin on each side.
     * For example, zoom 1 with a 400px wide parent and a 4px margin gives (400-8)*0.5 = 196px.
     */
    public final void scaleSecondaryView(float zoomLevel) {
        float widthRatio = 1.0f / (zoomLevel + 1.0f);
        ViewGroup.LayoutParams params = ((ViewGroup) findViewById(com.app.fxw.R.id.fl_extra_layout))
                .getLayoutParams();
        ViewGroup.LayoutParams layoutParams = coverLayout.getLayoutParams();
        int marginExtra = AppUtils.dp2px(this, 2.0F);
        layoutParams.width = (int) ((params.width - marginExtra * 2) * widthRatio);
        layoutParams.height = (int) ((params.height - marginExtra * 2) * widthRatio);
        // Changing the params alone does not resize the view; requestLayout makes the new size
        // take effect.
        coverLayout.requestLayout();
    }

    public final boolean isPtzSupported(String str) {
        // Any positive GetPtzAbility value counts as PTZ support; zero or a negative value means
        // none.
        return 0 < FunSDK.GetDevAbility(str, "OtherFunction/GetPtzAbility");
    }

    /**
     * Applies sound settings and then restores the saved split type for the selected device. The
     * argument i is a window index that is skipped when sound is applied to all windows.
     */
    public final void startChannelPlayback(int i) {
        // In single-window mode with several windows, only the selected presenter gets sound
        // settings. Otherwise every presenter except index i does.
        if (!(multiWinLayout.isSingleWindowMode() && multiWinLayout.hasMultipleWnds())) {
            int i2 = 0;
            while (true) {
                if (i2 >= channelViews.length) {
                    break;
                }
                if (i != i2) {
                    applySoundForChannel(channelViews[i2]);
                }
                i2++;
            }
        } else {
            applySoundForChannel(channelViews[multiWinLayout.getSelectedId()]);
        }
        // The fake-screen check is tried before the three-screen check, and each applies only in
        // single-window mode. Both read the saved type with a default of 0 but apply it through
        // different methods.
        if (isThreeScreenSupportedFor(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) && multiWinLayout.isSingleWindowMode()) {
            splitMode = PreferenceHelper.getInstance(this).getInt("last_fake_multi_chn_split_wnd_type" + getPtzDirection(), 0);
            FunSDK.Log("StartPlayer Support fake screen SplitWndType:" + splitMode);
            dealWithFakeSplitWndType();
        } else if (isThreeScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) && multiWinLayout.isSingleWindowMode()) {
            splitMode = PreferenceHelper.getInstance(this).getInt("last_fake_multi_chn_split_wnd_type" + getPtzDirection(), 0);
            FunSDK.Log("StartPlayer Support Three Screen SplitWndType:" + splitMode);
            applySplitWindowType();
        } else {
            FunSDK.Log("StartPlayer Not support fake screen");
        }
        // Scaling is allowed only while splitMode2 is 1.
        setScaleEnabled(splitMode2 == 1);

    }

    @Override
    public void onRefreshRequested() {
        onFrame(null, null);
    }

    @Override
    public boolean onWndClick(int wndId, View view) {
        // One click is swallowed after a long click has set this flag, and the flag is cleared by
        // that click.
        if (this.ignoreNextLongClick) {
            this.ignoreNextLongClick = false;
            return false;
        }
        if (this.seekBarController.isShown()) {
            this.seekBarController.hide();
        } else {
            this.seekBarController.show();
        }
        this.switchFishEyeView.dismiss();
        if (!isLayoutAvailable()) {
            // The level is masked to 0..255, and the battery view is shown only for 1..100. For
            // example, a masked value of 0 or 255 hides it.
            int power = DeviceTypeUtils.getBatteryLevel(getContext(), channelViews[wndId].getDeviceId()) & 0xff;
            if (power <= 0 || power > 100) {
                this.batteryView.setVisibility(View.GONE);
            } else {
                this.batteryView.setVisibility(View.VISIBLE);
                this.batteryView.setPercent(power);
            }
        }
        // Every window click resets the PTZ target to 0 and restores the PTZ view. Returning false
        // leaves the click unconsumed.
        updatePtzTarget(0);
        restorePtzView();
        return false;
    }

    // Uses the second-highest stream ability bit to choose the button icon
    public final void updateSplitButtonBg(final String str, final int i) {
        if (str == null || str.length() == 0) {
            return;
        }
        // Scans bits 7 down to 0 of the DSS ability. For example, 0b00001010 sets i2 to 3 and then
        // i3 to 1, so icon index 1 is used.
        int temp = FunSDK.GetDSSAbility(str, 0);
        int i2 = 0;
        int i3 = 0;
        for (int b = 7; b >= 0; b--) {
            if (i2 == 0) {
                if ((1 << b & temp) != 0) {
                    i2 = b;
                }
            } else if ((1 << b & temp) != 0) {
                i3 = b;
                break;
            }
        }
        btnAudio.setNormalBg(streamIconIds[i3]);
        btnAudio.setSelectedBg(com.app.fxw.R.drawable.hd);
        talkButton2.setNormalBg(streamIconIds[i3]);
        talkButton2.setSelectedBg(com.app.fxw.R.drawable.hd);
        talkButton2.invalidate();
    }

    public final boolean isScaleBySupportApp(String str) {
        String pid = AppUtils.getPid(this, str);

        // The flag is stored per product id, so all devices that share a pid share the answer. It
        // defaults to false.
        return PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app_pid" + pid, false);
    }

    // 停全部
    public final void stopAllChannels2() {
        // Stops at most the first four channel views, even when more exist.
        for (int i = 0; i < 4 && i < channelViews.length; i++) {
            RealPlayPresenter nowPlayer = channelViews[i];
            savePipZoom(nowPlayer);
            if (scaleController.getLensCount() > 0) {
                // The lens view type is saved per device only when the scale controller reports at
                // least one lens.
                PreferenceHelper.getInstance(this).putInt("last_multi_lens_view_type" + channelViews[i].getDeviceId(), selectedWindow);
            }
            channelViews[i].stopRecording();
            channelViews[i].stop();
            channelViews[i].reset();
            // autoPlay is set back to true so that a later start plays again automatically.
            this.autoPlay = true;
            DeviceOnlineChecker.getInstance().removeListener(channelViews[i].getDeviceId(), this);
        }
        deviceHelper.release();
        if (auxPlayer != null) {
            auxPlayer.release();
        }

        // The side players are stopped only when they are not scaling.
        if (leftPlayer != null && !leftPlayer.isScaling()) {
            leftPlayer.stop();
        }
        if (rightPlayer != null && !rightPlayer.isScaling()) {
            rightPlayer.stop();
        }
        // Dual mode saves splitMode under the normal split key for the first device. Otherwise it
        // is saved under the fake-split key, and only if the first view is scaling.
        if (dualMode) {
            PreferenceHelper.getInstance(this).putInt("last_multi_chn_split_wnd_type" + channelViews[0].getDeviceId(), this.splitMode);
        } else if (channelViews[0].isScaling()) {
            PreferenceHelper.getInstance(this).putInt("last_fake_multi_chn_split_wnd_type" + channelViews[0].getDeviceId(), this.splitMode);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back only returns to portrait and the activity stays open.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationHelper2.setPortrait(this, true);
        } else {
            // MainActivity is reopened first only when the simple name of SearchDevApActivity or
            // NotPreviewActivity contains currentDevice. A null currentDevice never matches.
            if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(), this.currentDevice)
                    || org.apache.commons.lang3.StringUtils.contains(NotPreviewActivity.class.getSimpleName(), this.currentDevice)) {
                DataCenter.getInstance().setLastLoginType(1);
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    // Click switch
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean enable) {
        // isPressed limits handling to user touches, so state set from code does not loop back
        // into light or alarm actions.
        if (compoundButton.isPressed()) {
            if (compoundButton.getId() == com.app.fxw.R.id.light_switch) {
                // In full screen only switching the light on acts. Outside full screen both states
                // go to bottomFragment.
                if (this.fullScreen) {
                    if (enable) {
                        enableLight();
                    }
                } else if (enable) {
                    this.bottomFragment.setLightOn(true);
                } else {
                    this.bottomFragment.setLightOn(false);
                }
            } else if (compoundButton.getId() == com.app.fxw.R.id.manual_switch && enable) {
                startIntelliAlarmTimer();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation 2 is landscape and 1 is portrait. The layout is rebuilt before the super
        // call.
        if (newConfig.orientation == 2) {
            restoreLayout();
        } else if (newConfig.orientation == 1) {
            restoreNormalLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        if (delayHandler != null) {
            // The alarm is switched off on the device before the session stops, so a running
            // session never outlives the screen without that message.
            if (alarmHelper != null && alarmHelper.isRunning()) {
                sendIntelAlarmCtrl(false);
                alarmHelper.stop();
            }
            delayHandler.removeCallbacksAndMessages(null);
        }
        uiHandler.removeCallbacksAndMessages(null);
        // For IDR devices, the first player's status is reported when the screen is destroyed,
        // with status 10000 passed on as 10003.
        if (DeviceTypeUtils.isIdrDevice(channelIds[0])) {
            if (players != null && players.length > 0 && players[0] != null) {
                int status = players[0].getState();
                if (status == 10000) {
                    status = 10003;
                }
                EventBus.getDefault().post(new IDRStateResult(channelNames[0], status));
            }
        }
        if (players != null) {
            for (AovTask aovTask : players) {
                if (aovTask != null) {
                    aovTask.release();
                }
            }
        }
        resetPlayState();
        EventBus.getDefault().unregister(this);
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        if (rotationObserver != null) {
            rotationObserver.unregister();
        }
        // Only when launched from AlarmPushService is the keyguard re-enabled under a lock named
        // after this activity.
        if (org.apache.commons.lang3.StringUtils.contains(currentDevice, AlarmPushService.class.getSimpleName())) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock mKeyguardLock = keyguardManager.newKeyguardLock(this.getLocalClassName());
            if (mKeyguardLock != null) {
                mKeyguardLock.reenableKeyguard();
            }
        }
        // Each helper is checked for null because setup may not have created it.
        if (orientationHelper != null) {
            orientationHelper.destroy();
        }
        if (orientationHelper2 != null) {
            orientationHelper2.unregister(this);
        }
        if (deviceFragment != null) {
            deviceFragment.removeListener(this);
        }
        cancelPendingRunnable();
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // Handles a split spinner pick at most once per arming. isAutoMode is cleared even for
        // other spinners, so the next pick needs a new touch.
        if (isAutoMode) {
            if (adapterView.getId() == com.app.fxw.R.id.monitor_split) {
                // Coming out of fish-eye mode replaces the picked position: 0 when fish-eye is
                // enabled for the device, else its saved scale type. The spinner is updated to
                // match.
                if (isFishEyeMode) {
                    isFishEyeMode = false;
                    if (isFishEyeEnabled(channelNames[multiWinLayout.getSelectedId()], 0)) {
                        i = 0;
                    } else {
                        i = getVideoScaleType(channelNames[multiWinLayout.getSelectedId()]);
                    }
                    modeSpinner.setSelection(i, true);
                }
                // Position 0 saves video_scale as true and position 1 as false, both per device
                // before the layout refresh. Position 2 toggles trans mode instead.
                if (i == 0) {
                    PreferenceHelper.getInstance(this).putBoolean("video_scale" + channelNames[multiWinLayout.getSelectedId()], true);
                    refreshLayout();
                } else if (i == 1) {
                    PreferenceHelper.getInstance(this).putBoolean("video_scale" + channelNames[multiWinLayout.getSelectedId()], false);
                    refreshLayout();
                } else if (i == 2) {
                    toggleTransMode();
                }
            }
            isAutoMode = false;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Only a long press on the panorama icon opens PanoramicPTZActivity. Returning true
        // consumes every long press, so no click follows it.
        if (view == this.panoramaIcon) {
            startActivity(new Intent(this, PanoramicPTZActivity.class));
        }
        return true;
    }

    // Nick name
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        // Only message id 0x02 is handled, and only for devices with a cached fish-eye frame under
        // devId + "0".
        if (messageEvent.getMessageId() != 0x02) {
            return;
        }
        if (FishEyeCache.getInstance().getFrame(messageEvent.getDevId() + "0") == null) {
            return;
        }
        // The new name is found by matching the device MAC bytes against the event's devId. The
        // loop stops at the first match.
        Iterator<SDBDeviceInfo> it = DataCenter.getInstance().getDeviceList().iterator();
        String name = "";
        while (it.hasNext()) {
            SDBDeviceInfo sDBDeviceInfo = it.next();
            if (ByteConverter.bytesToString(sDBDeviceInfo.st_0_Devmac).equals(messageEvent.getDevId())) {
                name = ByteConverter.bytesToString(sDBDeviceInfo.st_1_Devname);
                break;
            }
        }
        RealPlayPresenter[] realPlayPresenterArr = channelViews;
        int length = realPlayPresenterArr.length;
        // Every channel view whose first play info has this devId gets both its stored name and
        // its shown channel name updated.
        for (int i = 0; i < length; i++) {
            PlayerBase realPlayPresenter = realPlayPresenterArr[i];

            if (((ChannelPlayInfo) realPlayPresenter.getPlayView().getPlayInfo(0)).devId.equals(messageEvent.getDevId()) && name != null && name != "") {
                ((ChannelPlayInfo) realPlayPresenter.getPlayView().getPlayInfo(0)).channelName = name;
                realPlayPresenter.getPlayView().setChnName(0, name);
            }
        }

    }

    /**
     * Reads the devices to show from the intent (devIds, devTypes, reviewHandles, fromActivity)
     * and creates the helpers that the screen shares between its windows. Runs before the views
     * are bound.
     */
    public final void initData() {
        channelNames = getIntent().getStringArrayExtra("devIds");
        channelIds = getIntent().getIntArrayExtra("devTypes");
        currentDevice = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        buildDeviceIndexMap();
        configHandler = new HandleConfigData<>();
        scaleController = zoomController = new ZoomController(this);
        orientationHelper = orientationHelper2 = OrientationHelper.getInstance();
        deviceFragment = SignalInfoManager.getInstance();
        devScaleAbilities = new ArrayList<>();
        featureChecker = new FeatureChecker();
        deviceHelper = new DeviceHelper();
        extraViewController = new ExtraViewController();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Pending UI work meant for the old intent is dropped before the new extras replace the
        // device arrays.
        uiHandler.removeCallbacksAndMessages(null);
        setIntent(intent);
        channelNames = getIntent().getStringArrayExtra("devIds");
        channelIds = getIntent().getIntArrayExtra("devTypes");
        currentDevice = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        buildDeviceIndexMap();
        // The first device id must exist, because the split button icon is chosen from it before
        // the split view is rebuilt.
        updateSplitButtonBg(channelNames[0], 0);
        resetSplitView();
        reviewHandles = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (orientationHelper != null) {
            orientationHelper.pause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Flags a return from the stopped state so that onResume resets zoom and restarts playback
        // once.
        this.isRecording = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (players != null) {
            for (AovTask aovTask : players) {
                if (aovTask != null) {
                    aovTask.resume();
                }
            }
        }
        // Each window's zoom goes back to 1 with no offset before the restart, and then the flag
        // is cleared.
        if (isRecording) {
            int i = 0;
            while (i < channelViews.length) {
                channelViews[i].setZoom(1.0f, 0.0f, 0.0f);
                i++;
            }
            stopAllChannels();
            isRecording = false;
        }
        if (DeviceTypeUtils.isIdrDevice(channelIds[0])) {
            DeviceTypeUtils.prepare(channelNames[0]);
        }
        if (orientationHelper != null) {
            orientationHelper.resume();
        }
        panoramaView.setPositiveSitching(PreferenceHelper.getInstance(this).getBoolean("isPositiveSitching", true));
        refreshDeviceTitle(multiWinLayout.getSelectedId());
        boolean isAutoBright = PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false);
        if (isAutoBright) {
            // Brightness is the system value over 255 plus 0.1, capped at 1. For example, 204
            // gives 0.9 and 250 gives 1.0.
            final float systemBrightness = AppUtils.getSystemBrightness(this) / 255.0f;
            windowParams.screenBrightness = Math.min(systemBrightness + 0.1f, 1.0f);
            getWindow().setAttributes(windowParams);
        }
        // The display text and adapt button follow the video_scale flag saved for the selected
        // window's device, which defaults to full-screen display.
        boolean flag = PreferenceHelper.getInstance(this).getBoolean("video_scale" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), false);
        if (!flag) {
            displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
            adaptButton.setBtnValue(0);
        } else {
            displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
            adaptButton.setBtnValue(1);
        }
        if (bottomFragment != null) {
            // Both light buttons are reset to off, and the fragment is synced with the now
            // unchecked state.
            lightButton.setBtnValue(0);
            lightButton2.setBtnValue(0);
            this.bottomFragment.refreshLightState((lightButton.getBtnValue() == 1));
        }
        fakeBulletShown = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // -1 drops the brightness override so that the window follows the system brightness again.
        windowParams.screenBrightness = -1.0f;
        getWindow().setAttributes(windowParams);
        uiHandler.removeCallbacksAndMessages(null);
        // Stopping the channels also saves split type and lens view per device, and onRestart then
        // arranges the restart.
        stopAllChannels2();
        bottomFragment.onHostStop();
        bottomFragment.setLightOn(false);
        channelViews[multiWinLayout.getSelectedId()].setTalking(false);
        if (players != null) {
            for (AovTask aovTask : players) {
                if (aovTask != null) {
                    aovTask.pause();
                }
            }
        }
        if (DeviceTypeUtils.isIdrDevice(channelIds[0])) {
            DeviceTypeUtils.release();
        }
        hidePipLayout();
        // All four PTZ locate views are hidden so that none is left showing when the screen
        // returns.
        ptzLocateView.setVisibility(View.GONE);
        ptzLocateView2.setVisibility(View.GONE);
        leftPtzLocateView.setVisibility(View.GONE);
        bottomPtzLocateView.setVisibility(View.GONE);
        super.onStop();
        DialogHelper.dismissAll();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Only ACTION_DOWN on the split spinner does work. UP and CANCEL, and DOWN on other views,
        // return false so normal handling continues.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
        } else if (view.getId() != com.app.fxw.R.id.monitor_split) {
            return false;
        } else {
            isAutoMode = true;
            // While the selected window is talking, a toast is shown and the touch is consumed so
            // the spinner does not open.
            if (channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                Toast.makeText(getApplication(), FunSDK.TS("Is_Talking_Not_Support_Other_Operate"), 0).show();
                return true;
            }
        }
        view.getId();
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCloseEvent(VideoCallFinishEvent videoCallFinishEvent) {
        // Acts only on Harmony OS. A stop event runs onStop directly, and any other event resumes
        // playback of all windows.
        if (PermissionHelper.isHarmonyOs()) {
            if (videoCallFinishEvent.isStop()) {
                onStop();
            } else {
                playAll();
            }
        }
    }

    /*
     * Runs the live monitoring screen for one or more camera channels, keeping one RealPlayPresenter
     * per window in channelViews, indexed like the parallel channelNames and channelIds arrays by the
     * MultiWinLayout selected id. onCreate2 builds data, views, listeners and players, registers for
     * event-bus events and connectivity broadcasts, then either plays every channel or attaches a
     * callback to the first AovTask. Window selection goes through onWndSelect, which moves
     * DataCenter's current device to the chosen window and resets talk and PTZ state. Pinch zoom goes
     * through onWndScale, which either scales the image locally or drives device zoom and syncs both
     * seek bars. applySplitWindowType crops one play handle into up to four windows. Capabilities come
     * from per-device PreferenceHelper flags combined with FunSDK ability queries.
     */
    //监控

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.SampleTheme);
        setContentView(R.layout.activity_monitor);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD // 用于显示dismiss keyguard的activity的flag
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED //用于锁屏之上点亮屏幕的flag。
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON //锁屏状态下显示时点亮屏幕
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕常亮的flag
        initData();
        bindViews();
        initListeners();
        initPlayers(0);
        addSwitchFishEyeView();
        // Registration is what lets receiverRetryPass get PassRetryEvent posts on the main thread.
        EventBus.getDefault().register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        batteryReceiver = new NetworkChangeReceiver();
        // From Android 13 (TIRAMISU) a runtime receiver must declare whether it is exported, so
        // the flagged helper is used there and the compat helper on older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppUtils.registerReceiver(this, batteryReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            AppUtils.registerReceiver(this, batteryReceiver, intentFilter);
        }
        // Bound to handler, but it only starts watching the rotation setting once register() is
        // called.
        rotationObserver = new RotationObserver(handler);
        windowParams = getWindow().getAttributes();
        // A nonzero first review handle starts playback on all windows. Otherwise, if the first
        // AovTask exists, it only gets playCallback. Nulling reviewHandles afterwards means this
        // choice is made once per creation.
        if (reviewHandles != null && reviewHandles[0] != 0)
            playAll();
        else  {
            if (players != null && players.length > 0) {
                if (players[0] != null) {
                    players[0].setCallBack(playCallback);
                }
            }
        }
        reviewHandles = null;
    }

    @Override
    public boolean isEnabled() {
        // True only in single-view mode 1; every other split mode disables this listener.
        return splitMode2 == 1;
    }

    /**
     * Updates per-channel controls for the chosen window from the light controller its presenter
     * exposes.
     */
    public final void selectChannel(int channel) {
        // Only channelNames.length is checked; a negative channel is not caught by this guard.
        if (channel >= channelNames.length) {
            return;
        }

        try {
            DataCenter.getInstance().hasIntercomPermission(channelViews[channel].getDeviceId());
            BaseLanreVex panel = channelViews[channel].getLightController();
            if (panel != null) {
                updateFavoriteState();
                updateLightHint(channel);

                // Config and PTZ panels enable the lens switch and a motion panel disables it; any
                // other panel type leaves it as it was.
                if (panel instanceof BaseConfigPanel || panel instanceof PtzConfigPanel) {
                    bottomFragment.setLensSwitchEnabled(true);
                } else if (panel instanceof MotionConfigPanel) {
                    bottomFragment.setLensSwitchEnabled(false);
                }

            } else {
                // With no light controller the light, mute and favourite controls are hidden and
                // the lens switch stays enabled.
                bottomFragment.setLightVisible(false);
                bottomFragment.setLensSwitchEnabled(true);
                muteCheck.setVisibility(View.GONE);
                btnFavorite.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a bad index or a missing device only
            // leaves the controls unchanged.
            e.printStackTrace();
        }
    }

    /**
     * True when the selected window's device has either the two-lens or the three-lens scale flag
     * stored under its device id; both default to false.
     */
    public final boolean isScaleSupported() {
        String channelName = channelViews[multiWinLayout.getSelectedId()].getDeviceId();
        boolean isTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + channelName, false);
        boolean isThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + channelName, false);
        return isTwo || isThree;
    }

    /**
     * Stops a pending hide-controls run; it does nothing when either the handler or the runnable
     * is null.
     */
    public final void cancelPendingRunnable() {
        if (delayHandler2 != null && hideControlsRunnable != null) {
            delayHandler2.removeCallbacks(hideControlsRunnable);
        }
    }

    @Override
    public boolean onWndScale(int channel, float scale, float imgScale) {

        if (channel >= channelViews.length) return false;
        // Only the sign of this value matters: scale 1.0 gives 0, which counts as not zooming out.
        float realScale = scale - 1;
        // This app-side scale check joins the visibility of both seek bars in deciding whether
        // zoom stays local.
        boolean isScreen = isScaleBySupportApp(channelViews[channel].getDeviceId());
        // Without zoom bars the image is only scaled on the phone
        if (scaleSeekBar.getVisibility() != View.VISIBLE
                && verticalScaleSeekBar.getVisibility() != View.VISIBLE
                && !isScreen) {
            LogUtils.printDebug("lmytest", "onScale scale:" + realScale + " imgScale:" + imgScale);
            PointF pointF = channelViews[channel].getScaleCenter(channelViews[channel]);
            channelViews[channel].setScale(imgScale, pointF.x, pointF.y);
            return true;
        }

        // Device zoom is driven only when the device has neither lens flag and reports no scale
        // ability; otherwise nothing is changed and true is returned.
        boolean isTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + channelViews[channel].getDeviceId(), false);
        boolean isThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + channelViews[channel].getDeviceId(), false);
        if (!isTwo && !isThree && !isDevScaleAbility(channelViews[channel].getDeviceId())) {
            // Map the image scale onto the device zoom range
            float deviceScale = (imgScale - 1.0F) * (scaleSeekBar.getSubCount() + 1 - 1) / (channelViews[channel].getMaxScale() - 1.0F) + 1.0F;

            LogUtils.printDebug("lmytest", "onScale realScale:" + deviceScale + " imgScale:" + imgScale);
            // Example: imgScale 2.5, getSubCount 4 and getMaxScale 4 give (1.5*4/3)+1 = 3.0, so
            // zoom gets 2.0. The layer argument is 2 when the extra layout is shown, otherwise 1.
            int _zoomScale = scaleController.zoom(channelViews[channel], deviceScale - 1, -1, isExtraLayoutShown() ? 2 : 1, true);
            // Stored under the selected window's device id, not the channel argument. Example: a
            // result of 20 with getSmallSubCount 10 stores 2.0.
            PreferenceHelper.getInstance(this).putFloat(
                    "last_change_scale_times" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(),
                    _zoomScale * (1.0f / scaleSeekBar.getSmallSubCount()));

            PointF pointF = channelViews[channel].getScaleCenter(channelViews[channel]);
            channelViews[channel].setScale(imgScale, pointF.x, pointF.y);
            // Both bars get the same progress so horizontal and vertical layouts show the same
            // zoom.
            scaleSeekBar.setProgress(_zoomScale);
            verticalScaleSeekBar.setProgress(_zoomScale);
            if (realScale >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lays the selected channel out as a fake multi-window view. The main window and the crop
     * windows all replay its play handle with different crop arguments, then the mode is saved and
     * last-frame images are assigned.
     */
    public final void applySplitWindowType() {
        LogUtils.printDebug("lmy---", "dealWithThreeScreenSplitWndType");
        fakeBulletShown = false;
        applyPtzAbilities(channelViews[multiWinLayout.getSelectedId()].getDeviceId());
        // Any mode other than 20 or 22 is forced to 20. With the default 21 this means 20, and the
        // fourth window is then used only in full screen.
        if (splitMode != 20
                && splitMode != 22) {
            splitMode = 20;
        }
        // isSupport becomes true only for four-screen devices, and only when windowed in mode 22
        // or in full screen with currentChannel 23.
        boolean isSupport = false;


        // 是否支持多分屏，多目特殊分屏类型
        if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())
                && (!fullScreen && splitMode == 22 || fullScreen && currentChannel == 23)) {
            isSupport = true;
        }
        // Each crop window restarts cropped playback if it is idle or bound to a different source
        // handle; if it already shows the selected handle, only its crop is updated, which avoids
        // restarting the stream.
        if (!leftPlayer.isPlaying()) {
            leftPlayer.setNeedRefresh(true);
            leftPlayer.getSurfaceManager().getSurface(0);
            leftPlayer.startCropPlay(channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue(), 0, 1, 1 / 3f, 0, true);
        } else {
            if (leftPlayer.getSourceHandle() != channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue()) {
                leftPlayer.setNeedRefresh(true);
                leftPlayer.getSurfaceManager().getSurface(0);
                leftPlayer.startCropPlay(channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue(), 0, 1, 1 / 3f, 0, true);
            } else {
                leftPlayer.updateCrop(0, 1, 1 / 3f, 0, true);
            }
        }
        // A nonzero scale mode on the source window puts the crop window into mode 7.
        if (channelViews[multiWinLayout.getSelectedId()].getScaleMode() != 0) {
            leftPlayer.setScaleMode(7);
        }
        // Pinch zoom is turned off on crop windows.
        leftPlayer.setScaleEnabled(false);
        if (!rightPlayer.isPlaying()) {
            rightPlayer.setNeedRefresh(true);
            rightPlayer.getSurfaceManager().getSurface(0);
            rightPlayer.startCropPlay(channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue(), 0, 1, 2 / 3f, 1 / 3f, true);
        } else {
            if (rightPlayer.getSourceHandle() != channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue()) {
                rightPlayer.setNeedRefresh(true);
                rightPlayer.getSurfaceManager().getSurface(0);
                rightPlayer.startCropPlay(channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue(), 0, 1, 2 / 3f, 1 / 3f, true);
            } else {
                rightPlayer.updateCrop(0, 1, 2 / 3f, 1 / 3f, true);
            }
        }
        if (channelViews[multiWinLayout.getSelectedId()].getScaleMode() != 0) {
            rightPlayer.setScaleMode(7);
        }
        rightPlayer.setScaleEnabled(false);
        rightPlayer.setSubWindow(true);
        if (isSupport) {
            if (!thirdWindow.isPlaying()) {
                thirdWindow.setNeedRefresh(true);
                thirdWindow.getSurfaceManager().getSurface(0);
                thirdWindow.startCropPlay(channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue(), 1 / 3f, 1, 0.975F, 0.7527778F, true);
            } else {
                if (thirdWindow.getSourceHandle() != channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue()) {
                    thirdWindow.setNeedRefresh(true);
                    thirdWindow.getSurfaceManager().getSurface(0);
                    thirdWindow.startCropPlay(channelViews[multiWinLayout.getSelectedId()].getPlayHandleValue(), 1 / 3f, 1, 0.975F, 0.7527778F, true);
                } else {
                    thirdWindow.updateCrop(1 / 3f, 1, 0.975F, 0.7527778F, true);
                }
            }
            if (channelViews[multiWinLayout.getSelectedId()].getScaleMode() != 0) {
                thirdWindow.setScaleMode(7);
            }
            thirdWindow.setScaleEnabled(false);
        }
        // The main window is fully restarted when it is not playing or its first surface is not a
        // GLSurfaceView20. Otherwise its crop is changed in place.
        if (!channelViews[multiWinLayout.getSelectedId()].isPlaying() || (channelViews[multiWinLayout.getSelectedId()].isPlaying() && !(channelViews[multiWinLayout.getSelectedId()].getSurfaceManager().getSurface(0) instanceof GLSurfaceView20))) {
            channelViews[multiWinLayout.getSelectedId()].setNeedRefresh(true);
            channelViews[multiWinLayout.getSelectedId()].stop();
            channelViews[multiWinLayout.getSelectedId()].getSurfaceManager().clear();
            channelViews[multiWinLayout.getSelectedId()].getSurfaceManager().getSurface(0);
            if (isSupport) {
                // The main window's crop differs depending on whether the fourth window is in use.
                channelViews[multiWinLayout.getSelectedId()].startCrop(0, 2f / 3f, 8f / 9f, 2f / 3f, true);
            } else {
                channelViews[multiWinLayout.getSelectedId()].startCrop(0, 1, 1, 2f / 3f, true);
            }

        } else {
            if (isSupport) {
                channelViews[multiWinLayout.getSelectedId()].updateCrop(0, 2f / 3f, 8f / 9f, 2f / 3f, true);
            } else {
                channelViews[multiWinLayout.getSelectedId()].updateCrop(0, 1, 1, 2f / 3f, true);
            }
        }
        refreshMonitorLayout();
        updatePtzLocateVisibility();
        refreshScaleControls();
        bottomFragment.setSplitWndType(splitMode);
        // Saved under the main device id so the same split type can be restored later.
        PreferenceHelper.getInstance(this).putInt("last_fake_multi_chn_split_wnd_type" + getDevId(), splitMode);
        // Example: the device id plus "_1.jpg" under MyApplication.snapshotDir. Only when this file
        // exists do the main and crop windows get last-frame indices 1 to 4, and index 4 only with
        // isSupport.
        String path = MyApplication.snapshotDir + "/" + channelViews[multiWinLayout.getSelectedId()].getDeviceId() + "_" + 1 + ".jpg";
        File judgeFile = new File(path);
        LogUtils.printDebug("lmy555", "dealWithThreeScreenSplitWndType setLastFramePath");
        if (judgeFile.exists()) {
            LogUtils.printDebug("lmy555", "dealWithThreeScreenSplitWndType setLastFramePath 2");
            setLastFramePath(channelViews[multiWinLayout.getSelectedId()], 1);
            setLastFramePath(leftPlayer, 2);
            setLastFramePath(rightPlayer, 3);
            if (isSupport) {
                setLastFramePath(thirdWindow, 4);
            }
        }
    }

    /**
     * Needs a non-empty second channel name. It returns false if the selected device is ignored,
     * the first channel's type check passes, fish-eye is on for the first channel, or that channel
     * has the MultiChnSplitWindows flag set.
     */
    public final boolean hasMultiChnSplitAbility() {
        if (channelNames.length > 1 && !StringUtils.isStringNULL(channelNames[1])) {
            if (orientationHelper.isIgnored(channelNames[multiWinLayout.getSelectedId()])) {
                return false;
            }
            if (DeviceTypeUtils.isIdrDevice(channelIds[0])) {
                return false;
            }
            if (isFishEyeEnabled(channelNames[0], 0)) {
                return false;
            }
            if (PreferenceHelper.getInstance(this).getBoolean("MultiChnSplitWindows" + channelNames[0], false)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Either a stored per-device flag or a positive FunSDK scale ability is enough; the SDK is
     * still queried when the flag is false.
     */
    public final boolean isDevScaleAbility(String dev) {
        boolean isScale = (PreferenceHelper.getInstance(this).getBoolean("dev_scale_ability_ability_" + dev, false)
                || (FunSDK.GetDevAbility(dev, "OtherFunction/GetDevScaleAbility") > 0));
        return isScale;
    }

    @Override
    public boolean onWndSelect(int windowId, boolean fakeSplit) {
        if (!fakeSplit || checkChannelUnavailable(windowId)) {
            return false;
        }
        // The bean is dropped only when the selection actually changes, so tapping the current
        // window keeps it.
        final int oldId = multiWinLayout.getSelectedId();
        if (windowId != oldId) {
            intelliAlertBean = null;
        }
        // Device id and server port are set before the window refresh and selection callback, so
        // those calls see the new device.
        DataCenter.getInstance().setDeviceId(channelNames[windowId]);
        DataCenter.getInstance().setServerPort(channelIds[windowId]);
        refreshWindowState(multiWinLayout.getSelectedId());
        onChannelSelected(windowId);
        for (RealPlayPresenter channel1 : channelViews) {
            channel1.resetState();
        }
        // Closing the PTZ panel also resets both light buttons to 0.
        if (ptzView.getVisibility() == View.VISIBLE) {
            lightButton.setBtnValue(0);
            lightButton2.setBtnValue(0);
            ptzView.setVisibility(View.GONE);
        }
        if (overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(View.GONE);
        }
        // Talk is stopped only while talking, and only when isSupportTwoWayTalk agrees. Its third
        // argument is true if the type check passes or the device reports SupportTwoWayVoiceTalk.
        if (channelViews[multiWinLayout.getSelectedId()].isTalking() &&
                DeviceTypeUtils.isSupportTwoWayTalk(this, channelViews[multiWinLayout.getSelectedId()].getDeviceId(), DeviceTypeUtils.isIdrDevice(channelIds[multiWinLayout.getSelectedId()])
                        || FunSDK.GetDevAbility(channelViews[multiWinLayout.getSelectedId()].getDeviceId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0
                )) {
            if (channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                channelViews[multiWinLayout.getSelectedId()].stopTalk();
                // Removing everything with a null token also cancels unrelated pending work on
                // uiHandler.
                uiHandler.removeCallbacksAndMessages(null);

                LogUtils.printInfo(TAG, "\u53cc\u5411\u5bf9\u8bb2\u5173\u95ed");
                bottomFragment.stopTalkAnim();
                channelViews[multiWinLayout.getSelectedId()].setTalking(false);
                btnLinkage.setBtnValue(0);
                bottomFragment.stopTalkButtonIfNeeded();
                channelViews[multiWinLayout.getSelectedId()].closeSound();
            }
        }

        for (RealPlayPresenter channel1 : channelViews) {
            channel1.resetState();
        }
        // Both talk-related buttons are reset on every accepted selection, whether or not a talk
        // was running.
        talkButton.setBtnValue(0);
        audioButton2.setBtnValue(0);


        return true;
    }

    /**
     * Shows settings buttons only when the device lets the user modify config, hides the second
     * right icon for shared devices, and titles both bars with the device name. An unknown device
     * leaves the bars unchanged.
     */
    public final void refreshDeviceTitle(int windowId) {
        if (windowId >= channelNames.length) {
            return;
        }

        try {
            SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(channelNames[windowId]);
            if (dev != null) {

                topTitleBar.getRightBtn().setVisibility(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                topTitleBar.setSecondRightIvVisible(dev.isSharedDev() ? View.GONE : View.VISIBLE);
                bottomTitleBar.getRightBtn().setVisibility(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                settingsButton.setVisibility(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.INVISIBLE);
                topTitleBar.setTitleText(dev.getDevName());
                bottomTitleBar.setTitleText(dev.getDevName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param deviceId 判断多目卡片机是否支持三分屏
     */
    public final boolean isThreeScreenSupported(String deviceId) {
        // Read from a per-device flag that defaults to false when it was never stored.
        boolean intnet = PreferenceHelper.getInstance(this).getBoolean("support_three_screen_in_one" + deviceId, false);
        return intnet;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverRetryPass(PassRetryEvent retryEvent) {
        // PassHelper is told about the event before any check, even for an empty device id.
        PassHelper.onRetryPass(retryEvent.getDevId());
        if (TextUtils.isEmpty(retryEvent.getDevId())) {
            return;
        }
        if (channelNames == null || channelNames.length <= 0) {
            return;
        }
        if (players == null || players.length <= 0) {
            return;
        }
        if (players[0] == null) {
            return;
        }

        // Events for any device other than channel 0 are ignored, as is channel 0 when its type
        // check fails.
        if (!retryEvent.getDevId().equals(channelNames[0])) {
            return;
        }
        if (!DeviceTypeUtils.isIdrDevice(channelIds[0])) {
            return;
        }
        players[0].retryPass(passRetryListener);
    }

    /**
     * True if any cached PTZ ability for the device reports direction 1, 2 or 3. An empty list, or
     * one with only other directions, gives false.
     */
    public final boolean hasDirectionalPtz(String mac) {
        int count = 0;
        for (PtzAbility ptzAbility : PtzAbilityCache.getInstance().getPtzAbilityList(mac, -1)) {
            if (ptzAbility.getDirection() == 1 || ptzAbility.getDirection() == 2 || ptzAbility.getDirection() == 3) {
                count++;
            }
        }
        return count > 0;
    }

    @Override
    public void onArrowDirection(int type) {
        if (splitMode2 != 1) {
            return;
        }
        if (!DeviceAbility.supportsPtz(DataCenter.getInstance().getDeviceId(), DataCenter.getInstance().getAlarmLevel())) {
            return;
        }
        // Types 1, 3, 2 and 0 pick the right, left, up and down arrows when extraLayout2 is
        // visible. Otherwise they pick lockIcon, fullscreenIcon, coverImage and alarmIcon. Any
        // other type does nothing.
        switch (type) {
            case 1:
                if (extraLayout2.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.ptz_right_arrow2).setVisibility(View.VISIBLE);
                    findViewById(R.id.ptz_right_arrow2).setAnimation(
                            createBlinkAnimation(findViewById(R.id.ptz_right_arrow2)));
                } else {
                    lockIcon.setVisibility(View.VISIBLE);
                    lockIcon.startAnimation(createBlinkAnimation(lockIcon));
                }
                break;

            case 3:
                if (extraLayout2.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.ptz_left_arrow2).setVisibility(View.VISIBLE);
                    findViewById(R.id.ptz_left_arrow2).setAnimation(
                            createBlinkAnimation(findViewById(R.id.ptz_left_arrow2)));
                } else {
                    fullscreenIcon.setVisibility(View.VISIBLE);
                    fullscreenIcon.startAnimation(createBlinkAnimation(fullscreenIcon));
                }

                break;

            case 2:
                if (extraLayout2.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.ptz_up_arrow2).setVisibility(View.VISIBLE);
                    findViewById(R.id.ptz_up_arrow2).setAnimation(
                            createBlinkAnimation(findViewById(R.id.ptz_up_arrow2)));
                } else {
                    coverImage.setVisibility(View.VISIBLE);
                    coverImage.startAnimation(createBlinkAnimation(coverImage));
                }
                break;

            case 0:
                if (extraLayout2.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.ptz_down_arrow2).setVisibility(View.VISIBLE);
                    findViewById(R.id.ptz_down_arrow2).setAnimation(
                            createBlinkAnimation(findViewById(R.id.ptz_down_arrow2)));
                } else {
                    alarmIcon.setVisibility(View.VISIBLE);
                    alarmIcon.startAnimation(createBlinkAnimation(alarmIcon));
                }
                break;

            default:
                break;
        }
    }

    /*
     * Runs the live-preview screen for a device. It checks cellular remote-viewing rules and traffic
     * before showing the matching dialog, and sizes the preview windows for full-screen, grid, split
     * and fish-eye cases. It also sends a password change and starts or stops clip recording. Nearly
     * every method acts on the player at channelViews[multiWinLayout.getSelectedId()], so that index
     * must be valid for the array. refreshLayout reads shared fields such as fullScreen, splitMode2,
     * currentChannel and screenWidth, and it writes fishEyeMode2, aspectRatio, playWindowHeight and
     * previewLayoutParams for later calls. Fish-eye checks look up a frame cached under the device id
     * joined with a channel string.
     */
    /**
     * The activity is its own listener for buttons, window layouts, spinners, panels, alarms,
     * fish-eye, arrow and video callbacks, so the callbacks all share the fields below.
     */

    /**
     * 弹出云流量对话框
     */
    public final void showCellularDialog(final String devId, final Context context) {
        // Queries the device abilities for "xmc.service" and decides in onResult which dialog to
        // show. The checks run in a fixed order: allowed flag, cellular support, enabled flag,
        // expiry time, then used against total flow. The first failing check shows its dialog and
        // returns, so later checks never run.
        ability.AbilityManager.getInstance().queryAbility(context, devId, new ability.DeviceCallback<Map<String, Object>>() {

            // Calls invalidate on the ability manager for the device before leaving. It then opens
            // the cloud web page chosen by AppUtils.isNewCloudWeb(), passing the device id and
            // goods type "net.cellular" as extras. It is used when the expiry time has passed.
            private void openExpiredTrafficPage(String deviceId, Context ctx, View view) {
                ability.AbilityManager.getInstance().invalidate(deviceId);
                Intent intent;
                if (AppUtils.isNewCloudWeb()) {
                    intent = new Intent(MonitorActivity.this, CloudWebActivity.class);
                } else {
                    intent = new Intent(MonitorActivity.this, OldCloudWebActivity.class);
                }
                intent.putExtra("devId", deviceId);
                intent.putExtra("goodsType", "net.cellular");
                ctx.startActivity(intent);
            }

            // Works exactly like openExpiredTrafficPage; it is used when cellular is not enabled
            // or the traffic is used up.
            private void openTrafficPage(String deviceId, Context ctx, View view) {
                ability.AbilityManager.getInstance().invalidate(deviceId);
                Intent intent;
                if (AppUtils.isNewCloudWeb()) {
                    intent = new Intent(MonitorActivity.this, CloudWebActivity.class);
                } else {
                    intent = new Intent(MonitorActivity.this, OldCloudWebActivity.class);
                }
                intent.putExtra("devId", deviceId);
                intent.putExtra("goodsType", "net.cellular");
                ctx.startActivity(intent);
            }

            @Override
            public void onResult(Map<String, Object> result) {
                // A null result shows no dialog at all.
                if (result == null) return;
                // Only a Boolean false blocks here; a missing key or a value of another type falls
                // through to the support check.
                if (result.containsKey("caps.allowed")) {
                    Object allow = result.get("caps.allowed");
                    if (allow instanceof Boolean) {
                        boolean allowed = (Boolean) allow;
                        if (!allowed) {
                            //重启设备
                            com.sydevia.dialog.DialogHelper.showConfirmDialog(MonitorActivity.this, FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Builds {"Action":"Reboot"}, wraps it with
                                    // HandleConfigData.getSendData under "OPMachine" and sends it
                                    // to DataCenter's current device, not to the devId argument.
                                    JSONObject oPMachine = new JSONObject();
                                    oPMachine.put("Action", "Reboot");
                                    FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getDeviceId(), 1450, "OPMachine",
                                            1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", oPMachine).getBytes(), -1, 0);
                                    // The toast appears as soon as the command is handed to
                                    // FunSDK, without waiting for a reply. Unlike the other reboot
                                    // dialogs, this branch leaves the activity open.
                                    Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                                }
                            });

                            return;
                        }
                    }

                }
                if (result.containsKey("net.cellular.support")) {
                    // The value is unboxed directly, so when this key is present it must hold a
                    // Boolean.
                    boolean supported = (Boolean) result.get("net.cellular.support");
                    if (!supported) {
                        //重启设备
                        com.sydevia.dialog.DialogHelper.showConfirmDialog(MonitorActivity.this, FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                JSONObject oPMachine = new JSONObject();
                                oPMachine.put("Action", "Reboot");
                                FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getDeviceId(), 1450, "OPMachine",
                                        1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", oPMachine).getBytes(), -1, 0);
                                Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                                // Closes the preview after the reboot request, because the stream
                                // cannot continue while the device restarts.
                                MonitorActivity.this.finish();
                            }
                        });
                        return;
                    }

                }

                // Defaults to false, so a result without "net.cellular.enable" ends in the "not
                // open" tip dialog.
                boolean next = false;
                if (result.containsKey("net.cellular.enable")) {
                    next = (Boolean) result.get("net.cellular.enable");
                }

                if (next) {//设备4G是否打开
                    try {
                        long expirationTime = 0;
                        // The expiry is read through toString and Long.parseLong. A missing key or
                        // a value of 0 or less skips the expiry check.
                        if (result.containsKey("net.cellular.expirationtime")) {
                            expirationTime = Long.parseLong(result.get("net.cellular.expirationtime").toString());
                        }
                        //判断设备4G时效
                        if (expirationTime > 0) {
                            // Compares seconds with seconds. For example, expirationTime 5000 and
                            // a clock of 5,000,000 ms give 5000 − 5000 = 0, which already counts
                            // as expired.
                            long lastTime = expirationTime - System.currentTimeMillis() / 1000;
                            if (lastTime <= 0) {//过期
                                String tip = FunSDK.TS("TR_Traffic_Expired");

                                DialogHelper.showConfirmDialog(context, tip, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openExpiredTrafficPage(devId, context, v);
                                    }
                                }, null);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        com.sydevia.dialog.DialogHelper.showConfirmDialog(MonitorActivity.this, FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                JSONObject oPMachine = new JSONObject();
                                oPMachine.put("Action", "Reboot");
                                FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getDeviceId(), 1450, "OPMachine",
                                        1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", oPMachine).getBytes(), -1, 0);
                                Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                                MonitorActivity.this.finish();
                            }
                        });
                        return;
                    }

                    // Traffic remains only while used flow is below total. For example, used 100
                    // and total 100 gives false, which leads to the run-out dialog.
                    boolean hasTraffic = !(SysDevAbilityInfoBean.getUsedFlow(result) >= SysDevAbilityInfoBean.getTotalFlow(result));
                    if (hasTraffic) {
                        // On the first pass, when isOrientationFixed reports false, the flag is
                        // set and a countdown dialog with 30 is shown; its confirm button calls
                        // triggerPreviewReset. Later passes show a reboot confirm dialog instead.
                        if (!isOrientationFixed(MonitorActivity.this)) {
                            //流量开通中提示
                            setOrientationFixed(MonitorActivity.this, true);
                            com.sydevia.dialog.DialogHelper.showCountdownDialog(MonitorActivity.this, FunSDK.TS("TR_Traffic_Opening"),
                                    FunSDK.TS("cancel"), FunSDK.TS("confirm"),
                                    30, null, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            triggerPreviewReset(MonitorActivity.this);
                                        }
                                    });
                        } else {

                            com.sydevia.dialog.DialogHelper.showConfirmDialog(MonitorActivity.this, FunSDK.TS("TR_Traffic_Opening"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    JSONObject oPMachine = new JSONObject();
                                    oPMachine.put("Action", "Reboot");
                                    FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getDeviceId(), 1450, "OPMachine",
                                            1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", oPMachine).getBytes(), -1, 0);
                                    Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                                    MonitorActivity.this.finish();
                                }
                            });
                        }

                    } else {
                        // 流量耗尽
                        String tip = FunSDK.TS("TR_Traffic_Run_Out");

                        DialogHelper.showConfirmDialog(context, tip, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openTrafficPage(devId, context, v);
                            }
                        }, null);

                    }

                } else {
                    // Cellular is not enabled on the device; the tip dialog offers the same
                    // traffic page.
                    String tip = FunSDK.TS("TR_Traffic_Not_Open");

                    DialogHelper.showConfirmDialog(context, tip, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openTrafficPage(devId, context, v);
                        }
                    }, null);
                }

            }
        }, "xmc.service");

    }

    // 是否是鱼眼镜头
    public final boolean isCurrentFishEyeLens() {
        // Builds the cache key from the device id plus the selected player's channel state. It
        // returns true only for an SDK_FishEyeFrameSW whose st_1_lensType is 9; any other frame
        // type, or no cached frame, gives false.
        String devId = getDevId() + channelViews[multiWinLayout.getSelectedId()].getChannelState();

        SDK_FishEyeFrame frame = FishEyeCache.getInstance().getFrame(devId);

        if (frame instanceof SDK_FishEyeFrameSW) {
            SDK_FishEyeFrameSW sw = (SDK_FishEyeFrameSW) frame;
            if (sw.st_1_lensType == 9) {
                return true;
            }
        }
        return false;
    }

    /**
     * The request body carries both the new password and the current local password as
     * FunSDK.DevMD5Encrypt digests. The user name is the locally stored one, or "admin" when that
     * is empty.
     */
    public final void modifyDevicePassword(String devId, String newPwd) {
        channelNameMap.put(devId, newPwd);
        JSONObject obj = new JSONObject();
        newPwd = FunSDK.DevMD5Encrypt(newPwd);
        // The old password comes from the locally saved one, so the device accepts the change only
        // if that local copy is current.
        String oldPwd = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(devId));

        String digitalDevUser = FunSDK.DevGetLocalUserName(devId);
        String user = TextUtils.isEmpty(digitalDevUser) ? "admin" : digitalDevUser;
        try {
            obj.put("EncryptType", "MD5");
            obj.put("NewPassWord", newPwd);
            obj.put("PassWord", oldPwd);
            obj.put("SessionID", "0x1");
            obj.put("UserName", user);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        getLoadingDialog().show();
        // 保存密码
        FunSDK.DevSetConfigByJson(getUserId(), devId, "ModifyPassword", obj.toString(), -1,
                5 * 1000, devId.hashCode());
    }

    //是否存在分屏窗口
    public final boolean hasSplitWindow(int num) {
        // Only the portrait split list is searched; splitWindows must already be set, or this call
        // throws.
        Iterator<MultiChnSplitWindows.SplitWindows> iterator = splitWindows.getPortrait().iterator();
        while (iterator.hasNext()) {
            MultiChnSplitWindows.SplitWindows next = iterator.next();
            if (next.getSplitIndex() == num) {
                return true;
            }
        }
        return false;
    }

    public void onDirectionChanged(ArrowView.Direction direction) {
        // The arrow follows direction changes only in single-window mode and only when arrowView
        // exists; otherwise the event is ignored.
        if (splitMode2 == 1) {//一分屏模式
            if (arrowView != null) {
                arrowView.setDirection(direction);
            }
        }
    }

    //刷新屏幕布局
    public final void refreshLayout() {
        View playView;
        // Every lookup in this method goes through the selected window id. The method first
        // collects stretch, single-PIP and fish-eye flags for the selected player, then sizes
        // views by case, and finally refreshes every player's fish-eye state.
        String devId = channelViews[multiWinLayout.getSelectedId()].getDeviceId();

        // 判断是否是鱼眼或画中画功能
        boolean isFishEye = isFishEyeEnabled(devId, channelViews[multiWinLayout.getSelectedId()].getChannelState());

        //判断是否为伸展
        boolean videoScale = PreferenceHelper.getInstance(this).getBoolean(
                "video_scale" + devId, false);

        // PIP单画面
        // is_single_pip,判断是单画中画，默认false;
        boolean isSinglePip = PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + devId + channelViews[multiWinLayout.getSelectedId()].getChannelState(), false);

        // VR屏幕显示比例计算
        //获取播放比例
        float videoScale2 = channelViews[multiWinLayout.getSelectedId()].getPlaybackScale();
        //获取VR软件类型
        int vrMode = channelViews[multiWinLayout.getSelectedId()].getVRSoftShapeType();
        //获取缓存的鱼眼帧
        SDK_FishEyeFrame frame = FishEyeCache.getInstance().getFrame(devId + channelViews[multiWinLayout.getSelectedId()].getChannelState());
        // Uses the same test as isCurrentFishEyeLens: the cached frame must be an
        // SDK_FishEyeFrameSW with st_1_lensType 9.
        boolean hasFishEye = (frame instanceof SDK_FishEyeFrameSW)
                && ((SDK_FishEyeFrameSW) frame).st_1_lensType == 9;

        //判断是否显示鱼眼模式图层
        fishEyeMode2 = (hasFishEye && videoScale2 < 1.0f && vrMode == 24);

        //鱼眼模式
        if (fishEyeMode2) {
            // aspectRatio is replaced only while maximized; the per-player pass below divides by
            // it to estimate the remaining height.
            if (multiWinLayout.isMaximized()) {
                aspectRatio = videoScale2;
            }
            // While fish-eye mode is on, a visible PIP is hidden together with the extra layouts
            // and the bottom control layout.
            if (isPipShowing()) {
                hidePipLayout();
                pipImage.setVisibility(View.GONE);
                setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.GONE);
                extraLayout2.setVisibility(View.GONE);
                // 底部功能 布局
                controlLayout.setVisibility(View.GONE);
            }
        }

        int windowWidth;
        if (fullScreen) {
            // Full screen with a single window sizes only the selected player; the else branch
            // gives four players a quarter of the screen each.
            if (splitMode2 == 1) {
                if (fishEyeMode2) {
                    if (adaptButton.getVisibility() == View.VISIBLE)
                        adaptButton.setVisibility(View.GONE);
                }

                // With bottomLayout2 showing, the player shares the width: 2/3 of it when
                // currentChannel is 23, otherwise 1/2. For example, a 1920 px width gives 1280 or
                // 960.
                if (bottomLayout2.getVisibility() == View.VISIBLE) {

                    if (channelViews[multiWinLayout.getSelectedId()].isMultiLensMode) {
                        // Channels 101, 231 and 2321 take the whole screen at 16/9 instead of a
                        // share.
                        if (currentChannel != 101 && currentChannel != 231 && currentChannel != 2321) {
                            if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                                if (currentChannel == 23) {
                                    windowWidth = AppUtils.getScreenWidth(this) * 2 / 3;
                                    // When both splitWidth and pendingWindow are set, half of each
                                    // overrides the screen-based size.
                                    if (splitWidth != 0 && pendingWindow != 0) {
                                        channelViews[multiWinLayout.getSelectedId()].setRatioSize(1.7777778F, 1, splitWidth / 2, pendingWindow / 2);
                                    } else {
                                        channelViews[multiWinLayout.getSelectedId()].setRatioSize(1.7777778F, 1, windowWidth, AppUtils.getScreenHeight(this));
                                    }
                                } else {
                                    windowWidth = AppUtils.getScreenWidth(this) / 2;
                                    channelViews[multiWinLayout.getSelectedId()].setRatioSize(1.7777778F, 1, windowWidth, AppUtils.getScreenHeight(this));
                                }
                            } else {
                                if (currentChannel == 23) {
                                    windowWidth = AppUtils.getScreenWidth(this) * 2 / 3;
                                } else {
                                    windowWidth = AppUtils.getScreenWidth(this) / 2;
                                }
                                channelViews[multiWinLayout.getSelectedId()].setRatioSize(1.7777778F, 1, windowWidth, AppUtils.getScreenHeight(this));
                            }
                        } else {
                            channelViews[multiWinLayout.getSelectedId()].setRatioSize(1.7777778F, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                        }

                    } else {
                        // Single-lens players on channels 101, 231 or 2321 fill the screen and are
                        // centred at 16/9. Other channels use their own playback scale at the
                        // shared width.
                        if (currentChannel == 101 || currentChannel == 231 || currentChannel == 2321) {
                            channelViews[multiWinLayout.getSelectedId()].setRatioSize(1.7777778F, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                            centerChannelView(channelViews[multiWinLayout.getSelectedId()], 1.7777778F);
                        } else {
                            if (currentChannel == 23) {
                                windowWidth = AppUtils.getScreenWidth(this) * 2 / 3;
                            } else {
                                windowWidth = AppUtils.getScreenWidth(this) / 2;
                            }
                            channelViews[multiWinLayout.getSelectedId()].setRatioSize(channelViews[multiWinLayout.getSelectedId()].getPlaybackScale(), 1, windowWidth, AppUtils.getScreenHeight(this));
                        }
                    }
                } else {
                    // This is the letterbox fit for stretch mode. For example, a 2400x1080 screen
                    // (ratio 2.22) with video scale 1.7777778 keeps the height and narrows the
                    // width to 1920. That leaves a horizontal margin of (2400 − 1920) / 2 = 240
                    // px, plus 20 dp.
                    if (videoScale && !isFishEye && !fishEyeMode2) {
                        int windowHeight;
                        windowWidth = AppUtils.getScreenWidth(this);
                        windowHeight = AppUtils.getScreenHeight(this);
                        channelViews[multiWinLayout.getSelectedId()].setRatioSize(videoScale2, 1, windowWidth, windowHeight);
                        float windowRatio = windowWidth * 1F / (windowHeight * 1F);
                        float actualRatio = videoScale2;
                        if (windowRatio > actualRatio) {
                            windowWidth = (int) (windowHeight * actualRatio);
                        } else {
                            windowHeight = (int) (windowWidth / actualRatio);
                        }

                        playView = ptzLocateView;
                        RelativeLayout.LayoutParams param = ((RelativeLayout.LayoutParams) playView
                                .getLayoutParams());
                        param.width = windowWidth;
                        param.height = windowHeight;
                        // 清除之前规则
                        param.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        param.removeRule(RelativeLayout.CENTER_VERTICAL);
                        param.removeRule(RelativeLayout.LEFT_OF);

                        param.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        int horizonMargin =
                                (AppUtils.getScreenWidth(this) - windowWidth) / 2;

                        channelViews[multiWinLayout.getSelectedId()].setHorizontalMargin(
                                horizonMargin + AppUtils.dp2px(this, 20), true);

                    } else {
                        channelViews[multiWinLayout.getSelectedId()].setWindowSize(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                        // 设备不支持球机双视角云台定位时，云台定位视图充满屏幕
                        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportGunBallTwoSensorPtzLocate") <= 0) {
                            playView = ptzLocateView;
                            RelativeLayout.LayoutParams param = ((RelativeLayout.LayoutParams) playView
                                    .getLayoutParams());
                            param.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            param.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                            // 清除之前规则
                            param.removeRule(RelativeLayout.LEFT_OF);
                        }
                        channelViews[multiWinLayout.getSelectedId()].setHorizontalMargin(AppUtils.dp2px(this, 20), true);
                    }
                }
            } else {
                // In the full-screen grid, each of the first four players gets half the screen
                // width and half the height. Stretch mode only changes whether setRatioSize or
                // setWindowSize is used.
                adaptButton.setVisibility(View.VISIBLE);
                if (videoScale && !isFishEye) {
                    for (int i = 0; i < 4; i++) {
                        RealPlayPresenter realPlayPresenter = channelViews[i];
                        realPlayPresenter.setRatioSize(realPlayPresenter.getPlaybackScale(), 1, AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this) / 2);
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        RealPlayPresenter realPlayPresenter = channelViews[i];
                        realPlayPresenter.setWindowSize(AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this) / 2);
                    }
                }
            }

        } else {
            //非全屏模式
            if (bottomLayout2.getVisibility() == View.VISIBLE) {
                // When four-screen is supported and bulletWinThree is visible, the selected player
                // gets half of the width and half of the 16/9 height. For example, a width of 1080
                // gives tempWidth 607 and a window of 540x303.
                if ((isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) && bulletWinThree.getVisibility() == View.VISIBLE) {
                    if (screenWidth == 0) {
                        screenWidth = AppUtils.getScreenWidth(this);
                    }
                    previewLayoutParams.width = screenWidth;
                    playWindowHeight = previewLayoutParams.height;
                    int tempWidth = (int) (screenWidth / 1.7777778F);
                    channelViews[multiWinLayout.getSelectedId()].setWindowSize(screenWidth / 2, tempWidth / 2);
                } else {
                    previewLayoutParams.width = screenWidth;
                    playWindowHeight = previewLayoutParams.height;
                    channelViews[multiWinLayout.getSelectedId()]
                            .setWindowSize(screenWidth, (int) (screenWidth / 1.7777778F));
                }
            } else { // 底部功能栏隐藏时

                // When extraLayout2 is visible, the preview keeps its current size.
                if (this.extraLayout2.getVisibility() != View.VISIBLE) {
                    windowWidth = screenWidth;

                    previewLayoutParams.width = windowWidth;
                    // 只有PIP单通道，鱼眼画面才铺满屏幕
                    if (!isFishEye && !isSinglePip) {
                        if (splitMode2 != 1) {
                            previewLayoutParams.height = (int) (windowWidth / 1.7777778F);//16:9比例
                            LogUtils.debug("tag1", "3 mWndLP.height = " + previewLayoutParams.height);
                        } else {
                            previewLayoutParams.height = (int) (windowWidth / videoScale2);//按画面比例
                            LogUtils.debug("tag1", "4 mWndLP.height = " + previewLayoutParams.height);
                        }
                    } else {
                        previewLayoutParams.height = windowWidth;
                        LogUtils.debug("tag1", "2 mWndLP.height = " + previewLayoutParams.height);
                    }
                    playWindowHeight = previewLayoutParams.height;
                    if (splitMode2 == 1) {//单分屏时
                        if (screenWidth == 0) {
                            screenWidth = AppUtils.getScreenWidth(this);
                        }
                        channelViews[multiWinLayout.getSelectedId()]
                                .setWindowSize(screenWidth, playWindowHeight);
                        channelViews[multiWinLayout.getSelectedId()].setHorizontalMargin(0, false);
                    } else {
                        // The grid splits the stored screenWidth and playWindowHeight in half for
                        // each of four players; screenWidth is used as already set.
                        for (int i = 0; i < 4; i++) {
                            channelViews[i].setWindowSize(screenWidth / 2,
                                    playWindowHeight / 2);
                        }
                    }
                }
            }

            // 监控窗口最大化且设备支持球机双视角云台定位时，云台定位视图高度为预览窗口的一半
            if (multiWinLayout.isMaximized()) {
                // While maximized, devices with the gun-ball two-sensor ability get a PTZ locate
                // view half as tall as the preview.
                if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                    playView = ptzLocateView;
                    RelativeLayout.LayoutParams param = ((RelativeLayout.LayoutParams) playView
                            .getLayoutParams());
                    param.height = previewLayoutParams.height / 2;
                    // 清除之前规则
                    param.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    param.removeRule(RelativeLayout.CENTER_VERTICAL);
                    param.removeRule(RelativeLayout.LEFT_OF);
                }
            }
        }
        // This second pass covers every player, not only the selected one, and recomputes fish-eye
        // mode from each player's own cache entry, scale and VR type.
        for (int i = 0; i < channelViews.length; i++) {
            String devId2 = channelViews[i].getDeviceId();

            // 判断是否是鱼眼
            float videoScale3 = channelViews[i].getPlaybackScale();
            int vrMode2 = channelViews[i].getVRSoftShapeType();

            SDK_FishEyeFrame frame2 = FishEyeCache.getInstance().getFrame(devId2 + channelViews[i].getChannelState());
            boolean hasFishEye2 = (frame2 instanceof SDK_FishEyeFrameSW)
                    && ((SDK_FishEyeFrameSW) frame2).st_1_lensType == 9;

            boolean fishEyeMode = (hasFishEye2 && videoScale3 < 1.0f && vrMode2 == 24);
            // 通知播放器鱼眼状态
            channelViews[i].setTalkActive(fishEyeMode);

            if (fishEyeMode) {
                channelViews[i].setVRShapeType(24);
                // 三画面显示时，切换为单画面
                if (channelViews[i].getTwoLensesScreen() == 3) {
                    channelViews[i].setTwoLensesScreen(1);
                }
                updatePlayerLayout();
                channelViews[i].setPlayTouchListener(this.fullscreenTouchListener);
                if (this.bottomFragment != null) {
                    // Remaining portrait height is screen height minus the preview height
                    // (screenWidth / aspectRatio) minus the controls height, converted to dp. For
                    // example, 2340 − 607 − 200 = 1533 px, which is about 511 dp at density 3. The
                    // panel is forced open only when the result is below 140 dp.
                    int heightInPortrait = (int) (AppUtils.getScreenHeight(this) - screenWidth / aspectRatio
                            - findViewById(com.app.fxw.R.id.monitor_controls_layout).getHeight());
                    heightInPortrait = AppUtils.px2dp(this, heightInPortrait);
                    // 播放窗口下方剩余高度不足140dp时
                    if (heightInPortrait < 140) {
                        this.bottomFragment.showBottomPanel();
                    }
                }
            }
        }

        // The linkage and fish-eye buttons are shown only for a linkage device whose bottom
        // fragment reports talk enabled; both buttons follow the same flag.
        boolean showTalkEntry = DataCenter.getInstance().isMultiLensDevice(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) && bottomFragment.isTalkEnabled();
        fishEyeButton.setVisibility(showTalkEntry ? View.VISIBLE : View.GONE);
        btnLinkage.setVisibility(showTalkEntry ? View.VISIBLE : View.GONE);
        if (this.bottomFragment != null) {
            this.bottomFragment.refreshTalkButton();
        }

        // Orientation is updated only after all sizes and visibilities above have been set.
        updateLayoutOrientation();

        // 鱼眼模式下隐藏缩放进度条
        if (fishEyeMode2 && isThreeScreenSupported() && !channelViews[multiWinLayout.getSelectedId()].isMultiLensMode && scaleSeekBar.getVisibility() == View.VISIBLE) {
            scaleSeekBar.setVisibility(View.GONE);
        }

    }

    public final boolean isMainFishEye() {
        // Unlike isCurrentFishEyeLens, this always checks the channel key "0", whatever window is
        // selected.
        SDK_FishEyeFrame frame = FishEyeCache.getInstance().getFrame(getDevId() + "0");

        if (frame instanceof SDK_FishEyeFrameSW) {
            SDK_FishEyeFrameSW sw = (SDK_FishEyeFrameSW) frame;
            if (sw.st_1_lensType == 9) {
                return true;
            }
        }
        return false;
    }

    // 制作短视频
    public final void toggleRecording() {
        // The selected player's recording state decides whether this call stops or starts a
        // recording.
        if (channelViews[multiWinLayout.getSelectedId()].isRecording()) {
            // A stop request before the minimum recording time only shows a toast, and the
            // recording keeps running.
            if (channelViews[multiWinLayout.getSelectedId()].hasRecordedEnough()) {
                recordFilePath = channelViews[multiWinLayout.getSelectedId()].stopRecording();
                // A null path leaves the progress rings, the bottom bar and recordState unchanged.
                if (recordFilePath != null) {
                    // Only .mp4 results trigger the cloud sync notice; other files still stop the
                    // progress views.
                    if (recordFilePath.endsWith(".mp4")) {
                        showCloudSyncNotice(true, recordFilePath, "montage_notice");
                    }
                    recordProgress.stop();
                    loadingRing.stop();
                    channelViews[multiWinLayout.getSelectedId()].showRecordView(false);
                    setBottomVisible(false);
                    recordState = 2;
                    devId = recordFilePath; // a tap on the notice plays this clip, as after a stream switch
                    currentMode = 2;

                    // 双预览时上传两路录像
                    if (dualMode) {
                        String savePath = leftPlayer.stopRecording();
                        if (savePath != null) {
                            UploadManager.INSTANCE.uploadWithCloudCheck(this, true, new File(savePath));
                        }

                        savePath = rightPlayer.stopRecording();
                        if (savePath != null) {
                            UploadManager.INSTANCE.uploadWithCloudCheck(this, true, new File(savePath));
                        }
                    }
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else {
            // One record path per device id is shared by the selected player and, in dual mode, by
            // both side players.
            String localImg2 = MyApplication.getVideoRecordDirFor(channelViews[multiWinLayout.getSelectedId()].getDeviceId());
            if (channelViews[multiWinLayout.getSelectedId()].startRecording(localImg2)) {
                recordProgress.start();
                loadingRing.start();
                // Dual mode starts the side players only after the selected player starts
                // successfully. Each side starts only if its getPlayHandleStatus() is 0, and the
                // right side only in double-window mode.
                if (dualMode) {
                    setBottomVisible(true);
                    // 双预览启动录像
                    if (needsWindowSwap()) {
                        if (isDoubleWindowMode()) {
                            if (rightPlayer.getPlayHandleStatus() == 0) {
                                rightPlayer.startRecording(localImg2);
                            }
                        }
                        if (leftPlayer.getPlayHandleStatus() == 0) {
                            leftPlayer.startRecording(localImg2);
                        }
                    } else {
                        if (leftPlayer.getPlayHandleStatus() == 0) {
                            leftPlayer.startRecording(localImg2);
                        }
                        if (isDoubleWindowMode()) {
                            if (rightPlayer.getPlayHandleStatus() == 0) {
                                rightPlayer.startRecording(localImg2);
                            }
                        }
                    }
                } else if (multiWinLayout.isMaximized() && channelViews[multiWinLayout.getSelectedId()].isMultiLensMode) {
                    setBottomVisible(true);
                } else {
                    channelViews[multiWinLayout.getSelectedId()].showRecordView(true);
                }
            }
        }
    }

    public static AovTask[] getPlayers(MonitorActivity activity) {
        return activity.players;
    }

    public static RealPlayPresenter[] getMonitorWindows(MonitorActivity activity) {
        return activity.channelViews;
    }

    public static RealPlayPresenter getLeftWindow(MonitorActivity activity) {
        return activity.leftPlayer; // the left split player (leftWindow is its unassigned second name)
    }

    public static RealPlayPresenter getRightWindow(MonitorActivity activity) {
        return activity.rightPlayer;
    }

    public static RealPlayPresenter getThirdWindow(MonitorActivity activity) {
        return activity.thirdWindow;
    }

    public static Handler getMainHandler(MonitorActivity activity) {
        return activity.mainHandler;
    }

    public static ButtonCheck getMirrorButton(MonitorActivity activity) {
        return activity.mirrorButton;
    }

    public static ImageView getPipCloseImage(MonitorActivity activity) {
        return activity.pipCloseImage;
    }

    public static ButtonCheck getRecordButton(MonitorActivity activity) {
        return activity.recordButton;
    }

    public static ZoomController getZoomController(MonitorActivity activity) {
        return activity.zoomController;
    }

    public static ArcProgressBar getArcProgress(MonitorActivity activity) {
        return activity.arcProgressBar;
    }

    public static ButtonCheck getSnapButton(MonitorActivity activity) {
        return activity.snapshotButton;
    }

    public static void setSavedWndIndex(MonitorActivity activity, int index) {
        activity.savedWndIndex = index;
    }

    // Permissions are asked through checkPermissions, whose return value the talk and snapshot
    // paths test; these hooks have nothing to add.
    @Override
    public void onPermissionResult(boolean grant, Permission channelInfo) {
    }

    @Override
    public void onPermissionDenied(Permission channelInfo) {
    }

    @Override
    public void onPermissionGranted(Permission channelInfo) {
    }

    /**
     * Whether the device has PTZ, as the bottom panel reports it from the device's abilities; the
     * callbacks read it through isPtzSupported(MonitorActivity).
     */
    public boolean ptzSupported;

    @Override
    public void setPtzSupported(boolean supported) {
        ptzSupported = supported;
    }

    public static boolean isPtzSupported(MonitorActivity activity) {
        return activity.ptzSupported;
    }

    public static void setPtzSupported(MonitorActivity activity, boolean supported) {
        activity.setPtzSupported(supported);
    }

    /** Whether the selected window shows a multi-lens picture. */
    @Override
    public boolean isMultiLens() {
        return channelViews != null && channelViews[multiWinLayout.getSelectedId()].isMultiLensMode;
    }

    public static boolean isMultiLens(MonitorActivity activity) {
        return activity.isMultiLens();
    }

    // ---- Members that the live view's code calls: each does what its callers imply, mostly by
    // ---- the screen's own methods of the same job.

    /** Zoom mode of the bullet windows (0 none, 21 primary, 212 both). */
    public int zoomMode;
    /** A fake split (one stream cut into windows) is shown. */
    public boolean fakeSplitFlag;
    /** The cover over the windows waits for a larger zoom before it shows. */
    public boolean fullscreenPending;
    public float zoomScale;
    public int selectedSplitType;
    public int landscapeSize;
    public int portraitSize;
    public int[] signalLevelIcons = {R.drawable.ic_monitor_4g_signal_0, R.drawable.ic_monitor_4g_signal_1,
            R.drawable.ic_monitor_4g_signal_2, R.drawable.ic_monitor_4g_signal_3, R.drawable.ic_monitor_4g_signal_4};
    public int[] channelIcons = new int[4];
    /** The stream button's icon for each bit of the device's stream ability (bits 3 and up: full HD). */
    public int[] streamIconIds = {R.drawable.hd, R.drawable.hd, R.drawable.hd, R.drawable.fhd, R.drawable.fhd,
            R.drawable.fhd, R.drawable.fhd, R.drawable.fhd};
    /** The talk buttons' touch listener (press to talk) under the name the bottom panel and the linkage button use. */
    public View.OnTouchListener monitorTouchListener = talkTouchListener;
    public MultiWinLayout.OnMultiWndListener secondWndListener = this;
    public MultiWinLayout.OnMultiWndListener thirdWndListener = this;

    public static TextView getTitleText(MonitorActivity activity) {
        return activity.displayModeText;
    }

    public static TextView getTitleText2(MonitorActivity activity) {
        return activity.modeText;
    }

    public static View getPlayerOverlay(MonitorActivity activity) {
        return activity.overlayView;
    }

    public static View getBottomTipLayout(MonitorActivity activity) {
        return activity.bottomLayout;
    }

    public static ButtonCheck getPtzButton(MonitorActivity activity) {
        return activity.ptzButton;
    }

    public static ButtonCheck getPtzButton2(MonitorActivity activity) {
        return activity.btnPtz;
    }

    public static ButtonCheck getSplit3Button(MonitorActivity activity) {
        return activity.splitScreenButton;
    }

    public static ButtonCheck getSoundButton(MonitorActivity activity) {
        return activity.talkButton;
    }

    public static ButtonCheck getLensButton(MonitorActivity activity) {
        return activity.extraButton;
    }

    public static ButtonCheck getFakeWndButton(MonitorActivity activity) {
        return activity.btnMultiMode;
    }

    public static ButtonCheck getScaleButton(MonitorActivity activity) {
        return activity.btnScaleMode;
    }

    public static CheckBox getAutoCheck(MonitorActivity activity) {
        return activity.checkBox;
    }

    public static XMScaleSeekBar getZoomSeekBar(MonitorActivity activity) {
        return activity.scaleSeekBar;
    }

    public static XMScaleVerticalSeekBar getVerticalZoomSeekBar(MonitorActivity activity) {
        return activity.verticalScaleSeekBar;
    }

    public static SwitchFishEyeView getFishEyeView(MonitorActivity activity) {
        return activity.switchFishEyeView;
    }

    public static int getZoomMode(MonitorActivity activity) {
        return activity.zoomMode;
    }

    public static void setZoomMode(MonitorActivity activity, int mode) {
        activity.zoomMode = mode;
    }

    public static boolean getFakeSplitFlag(MonitorActivity activity) {
        return activity.fakeSplitFlag;
    }

    public static boolean isFullscreenPending(MonitorActivity activity) {
        return activity.fullscreenPending;
    }

    public static void setFullscreenPending(MonitorActivity activity, boolean pending) {
        activity.fullscreenPending = pending;
    }

    public static void setZoomScale(MonitorActivity activity, float scale) {
        activity.zoomScale = scale;
        activity.scaleSecondaryView(scale);
    }

    public static boolean isVideoShown(MonitorActivity activity) {
        return activity.isPlaying();
    }

    public static boolean isLandscapeMode(MonitorActivity activity) {
        return !activity.isPortrait();
    }

    public static void setSelectedSplitType(MonitorActivity activity, int type) {
        activity.selectedSplitType = type;
    }

    public static void dispatchMessage(MonitorActivity activity, int what, Message msg) {
        callShowAuthDialog(activity, what, msg);
    }

    public static void refreshWindows(MonitorActivity activity) {
        activity.refreshWindows();
    }

    public static void triggerViewRefresh(MonitorActivity activity) {
        activity.refreshLayout();
    }

    public static void triggerWindowUpdate(MonitorActivity activity) {
        activity.refreshLayout();
    }

    /** The device is awake (or its traffic opened): the preview starts again. */
    public static void triggerPreviewReset(MonitorActivity activity) {
        activity.playAll();
    }

    public static void triggerStatusRefresh(MonitorActivity activity) {
        activity.refreshPanelState();
    }

    public static void triggerRefreshState(MonitorActivity activity) {
        activity.refreshPanelState();
    }

    public static void triggerPlaybackUpdate(MonitorActivity activity) {
        activity.refreshPlayState();
    }

    public static void triggerPlaybackPause(MonitorActivity activity) {
        activity.togglePlayback();
    }

    public static void triggerTimerRefresh(MonitorActivity activity) {
        activity.refreshPanelState();
    }

    public static void updateFakeSplit(MonitorActivity activity) {
        activity.fakeSplitFlag = !activity.fakeSplitFlag;
        activity.refreshLayout();
    }

    public static void updateRightScale(MonitorActivity activity) {
        activity.refreshScaleControls();
    }

    public static void updateScaleAbility(MonitorActivity activity) {
        activity.loadDevScaleAbility();
    }

    public static void updateScaleLayout(MonitorActivity activity) {
        activity.refreshScaleControls();
    }

    public static void applySplitMode(MonitorActivity activity, int mode) {
        activity.setSplitMode(activity, mode);
        activity.updateSplitLayout();
    }

    public static void applyFullscreenFlag(MonitorActivity activity, boolean full) {
        activity.setFullScreen(activity, full);
    }

    public static void refreshPtzState(MonitorActivity activity) {
        activity.refreshPtzState();
    }

    public static boolean checkDeviceSupport(MonitorActivity activity, String devId) {
        return activity.isPtzSupported(devId);
    }

    public static boolean isDeviceSupported(MonitorActivity activity, String devId) {
        return activity.isPtzSupported(devId);
    }

    public static boolean checkDeviceAbility(MonitorActivity activity, String devId, int ability) {
        return activity.checkDevAbility(devId, ability);
    }

    public static boolean isPipScaleSupported(MonitorActivity activity) {
        return PreferenceHelper.getInstance(activity).getBoolean("is_single_pip" + activity.getDevId() + 0, false);
    }

    public static boolean isScaleLinked(MonitorActivity activity, String devId) {
        return activity.isDevScaleAbility(devId);
    }

    /** The password prompt's new password goes to the device. */
    public static void applyDeviceSetting(MonitorActivity activity, String devId, String value) {
        activity.modifyDevicePassword(devId, value);
    }

    public static void applyDeviceState(MonitorActivity activity, String devId) {
        activity.refreshDeviceTitle(activity.multiWinLayout.getSelectedId());
    }

    // ---- instance members ----

    public String getDevId() {
        return channelNames[multiWinLayout.getSelectedId()];
    }

    public String getDeviceKey() {
        return getDevId() + channelViews[multiWinLayout.getSelectedId()].getChannelState();
    }

    public int getChannelValue() {
        return channelViews[multiWinLayout.getSelectedId()].getChannelState();
    }

    public int getPtzDirection() {
        return getChannelValue();
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public void refreshWindows() {
        refreshLayout();
    }

    public void refreshWindowViews() {
        refreshLayout();
    }

    public void refreshPlayWindows() {
        refreshLayout();
    }

    public void refreshSplitWindows() {
        updateSplitLayout();
    }

    public void updateSplitViews() {
        updateSplitLayout();
    }

    public void resetSplitView() {
        resetToSingleWindow();
    }

    public void resetSplitLayout() {
        resetToSingleWindow();
    }

    public void updateSplitState() {
        refreshSplitControls();
    }

    public void refreshBottomViews() {
        refreshPanelState();
    }

    public void updatePtzControls() {
        updatePtzIcons();
    }

    public void refreshPtzControls() {
        updatePtzIcons();
    }

    public void refreshPtzState() {
        refreshPanelState();
        updatePtzIcons();
    }

    public void refreshPlayState() {
        refreshDeviceTitle(multiWinLayout.getSelectedId());
        refreshPanelState();
    }

    public void resetPlayState() {
        isRecording = false;
        refreshPlayState();
    }

    public void updateChannelTitle() {
        refreshDeviceTitle(multiWinLayout.getSelectedId());
    }

    /** The sizes just edited in place take effect with the next layout pass (refreshMonitorLayout calls this). */
    public void updateLayoutOrientation() {
        getWindow().getDecorView().requestLayout();
    }

    public void refreshFullScreenLayout() {
        refreshMonitorLayout();
    }

    public void updatePlayerLayout() {
        refreshMonitorLayout();
    }

    public void updateWindowLayout(int index) {
        refreshMonitorLayout();
    }

    public void switchToWindow(int index) {
        setSelectedWindow(this, index);
        refreshDeviceTitle(index);
    }

    public void clearExtraWindows() {
        hidePipLayout();
    }

    public void closeExtraLayout() {
        hidePipLayout();
    }

    public void setControlsLayout(boolean visible) {
        if (toolsLayout != null) {
            toolsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBottomVisible(boolean visible) {
        if (bottomControlLayout != null) {
            bottomControlLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPtzControlsVisible(boolean visible) {
        if (ptzLayout != null) {
            ptzLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showLightControl() {
        if (bottomFragment != null) {
            bottomFragment.showLightAlarmPanel(true);
        }
    }

    /** In full screen the light switch opens the selected window's light panel in a dialog. */
    public void enableLight() {
        showChannelDialog();
    }

    public void setSplitState(boolean split) {
        if (splitButton != null) {
            splitButton.setBtnValue(split ? 1 : 0);
        }
    }

    /** The fake split button shows the stored type with the display icons. */
    public void setFishEyeIcon(int mode) {
        fishEyeModeIcon.setImageResource(mode == 20 ? R.drawable.often_icon_display_1 : mode == 22 ? R.drawable.often_icon_display_2 : R.drawable.often_icon_display_3);
    }

    public void updateVideoScaleSelection(int index) {
        refreshScaleControls();
    }

    public void stopPlayback() {
        stopAllChannels();
    }

    public void pauseOtherWindows(int keepIndex) {
        stopOtherChannels(keepIndex);
    }

    /** A snapshot was asked for: the wait dialog shows until its result (onSnapshotDone). */
    public void onSnapshotTaken() {
        showWaitDialog();
    }

    public void onSnapshotDone() {
        dismissLoading();
    }

    public void launchActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** Opens the device's blocked-preview page with this screen's devices, and closes this screen. */
    public void jumpToNotPreview(String devId) {
        Intent intent = new Intent(this, NotPreviewActivity.class);
        intent.putExtra("devIds", channelNames);
        intent.putExtra("devTypes", channelIds);
        intent.putExtra("devId", devId);
        DataCenter.getInstance().setDeviceId(devId);
        startActivity(intent);
        finish();
    }

    /** The not-preview tip's confirm: the same as a tap on the device (onDeviceClick). */
    public void openDeviceOrFinish(String devId, View view) {
        onDeviceClick(devId, view);
    }

    public void openShareOrPermission() {
        onShareClick();
    }

    public void applyCurrentWindowSetting() {
        applyScaleMode();
    }

    public void applyScaleSettings(String devId) {
        applyScaleMode();
    }

    public void releaseDeviceSafely() {
        releaseChannels(0);
    }

    public void releaseDeviceIfAlive() {
        if (!isDestroyed()) {
            releaseChannels(0);
        }
    }

    public void releaseDeviceUnlessFinishing() {
        if (!isFinishing()) {
            releaseChannels(0);
        }
    }

    public void sendGunBallPtzLocate(float x, float y, int width, int height) {
        sendPtzLocate(x, y, width, height);
    }

    public void handlePtzLocate(float x, float y, int width, int height) {
        sendPtzLocate(x, y, width, height);
    }

    public void sendPtzLocate2(float x, float y, int width, int height) {
        sendPtzLocateCommand(x, y, width, height, rightPlayer);
    }

    public void dispatchPrimaryTouch(float x, float y, int width, int height) {
        sendPtzLocateCommand(x, y, width, height, leftPlayer);
    }

    public void dispatchSecondaryTouch(float x, float y, int width, int height) {
        sendPtzLocateCommand(x, y, width, height, rightPlayer);
    }

    public void updatePtzTarget(int index) {
        setSelectedWindow(this, index);
        updatePtzIcons();
    }

    public void updatePtzLocateVisibility() {
        if (locateLayout != null) {
            locateLayout.setVisibility(isPtzLocateAvailable() ? View.VISIBLE : View.GONE);
        }
    }

    public void restorePtzView() {
        updatePtzIcons();
    }

    /** A window's PTZ pad: a press moves the camera (isPress true starts, false stops). */
    public void updateWindowBottomState(int window, int ptzCode, boolean isPress) {
        RealPlayPresenter player = channelViews[window];
        FunSDK.DevPTZControl(getUserId(), player.getDeviceId(), player.getChannelState(), ptzCode, isPress ? 0 : 1, 4, 0);
    }

    public void updatePrimaryBottomState(int ptzCode, boolean isPress) {
        FunSDK.DevPTZControl(getUserId(), leftPlayer.getDeviceId(), leftPlayer.getChannelState(), ptzCode, isPress ? 0 : 1, 4, 0);
    }

    public void updateSecondaryBottomState(int ptzCode, boolean isPress) {
        FunSDK.DevPTZControl(getUserId(), rightPlayer.getDeviceId(), rightPlayer.getChannelState(), ptzCode, isPress ? 0 : 1, 4, 0);
    }

    public void updateThirdBottomState(int ptzCode, boolean isPress) {
        FunSDK.DevPTZControl(getUserId(), thirdWindow.getDeviceId(), thirdWindow.getChannelState(), ptzCode, isPress ? 0 : 1, 4, 0);
    }

    public void updateBottomFragmentState(int position, boolean isShow) {
        if (bottomFragment != null) {
            bottomFragment.setPtzLayoutVisible(isShow);
        }
    }

    public void showWindowPtzControl(int window, View view) {
        channelViews[window].getControlView().getPtzView().setVisibility(View.VISIBLE);
        channelViews[window].getControlView().getIvClosePtz().setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    public void hideWindowPtzControl(int window, View view) {
        channelViews[window].getControlView().getPtzView().setVisibility(View.GONE);
        channelViews[window].getControlView().getIvPtzIcon().setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    public void showPrimaryPtzControl(View view) {
        leftPlayer.getPtzLayout().getPtzView().setVisibility(View.VISIBLE);
        leftPlayer.getPtzLayout().getIvClosePtz().setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    public void hidePrimaryPtzControl(View view) {
        leftPlayer.getPtzLayout().getPtzView().setVisibility(View.GONE);
        leftPlayer.getPtzLayout().getIvPtzIcon().setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    public void showSecondaryPtzControl(View view) {
        rightPlayer.getPtzLayout().getPtzView().setVisibility(View.VISIBLE);
        rightPlayer.getPtzLayout().getIvClosePtz().setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    public void hideSecondaryPtzControl(View view) {
        rightPlayer.getPtzLayout().getPtzView().setVisibility(View.GONE);
        rightPlayer.getPtzLayout().getIvPtzIcon().setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    public void showThirdPtzControl(View view) {
        thirdWindow.getPtzLayout().getPtzView().setVisibility(View.VISIBLE);
        thirdWindow.getPtzLayout().getIvClosePtz().setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    public void hideThirdPtzControl(View view) {
        thirdWindow.getPtzLayout().getPtzView().setVisibility(View.GONE);
        thirdWindow.getPtzLayout().getIvPtzIcon().setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    public void showSmallWindowPtz(boolean show) {
        if (show) {
            showSecondaryPtzControl(rightPlayer.getPtzLayout().getIvPtzIcon());
        } else {
            hideSecondaryPtzControl(rightPlayer.getPtzLayout().getIvClosePtz());
        }
    }

    /** A bullet window's play result: the first frame hides its loading state. */
    public void onBulletPlayer1Play(MsgContent content) {
        leftPlayer.setDisplayState(0);
    }

    public void onBulletPlayer2Play(MsgContent content) {
        rightPlayer.setDisplayState(0);
    }

    public void onBulletPlayer3Play(MsgContent content) {
        thirdWindow.setDisplayState(0);
    }

    public void handleMsgContent(MsgContent content) {
        onContent(content);
    }

    public void onIntellAlertClick(View view) {
        sendIntelAlarmCtrl(intellAlertCheck.isChecked());
    }

    public void onShowPipClick(View view) {
        onPipClick(view);
    }

    public void onCloseExtraViewClick(View view) {
        onClosePipClick(view);
    }

    public void onTwoWndClick(View view) {
        showTwoWindows();
    }

    public void onCloseClick(View view) {
        restoreNormalLayout();
    }

    public void showFullscreenGuide() {
        if (guideClickLayout != null) {
            guideClickLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideFullscreenGuide(View view) {
        if (guideClickLayout != null) {
            guideClickLayout.setVisibility(View.GONE);
        }
    }

    public void hideSlideGuide(View view) {
        if (guideSlideLayout != null) {
            guideSlideLayout.setVisibility(View.GONE);
        }
    }

    public void showNoticeImage() {
        if (noticeImageLayout != null) {
            noticeImageLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPipShowing() {
        return rl_pip_layout != null && rl_pip_layout.getVisibility() == View.VISIBLE;
    }

    public void openPipWindow() {
        if (rl_pip_layout != null) {
            rl_pip_layout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPipHidden(String devId) {
        return PreferenceHelper.getInstance(this).getBoolean("is_pip_hidden" + devId, false);
    }

    public boolean isLayoutAvailable() {
        return multiWinLayout != null && multiWinLayout.getWidth() > 0;
    }

    public boolean isThreeScreenSupported2() {
        return isThreeScreenSupported();
    }

    public boolean isThreeScreenDevice(String devId) {
        return PreferenceHelper.getInstance(this).getBoolean("support_three_screen_in_one" + devId, false);
    }

    public boolean isTwoLensDevice(String devId) {
        return PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + devId, false);
    }

    public boolean isThreeLensDevice(String devId) {
        return PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + devId, false);
    }

    public boolean isMultiSensorDevice(String devId) {
        return PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + devId, false)
                || PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + devId, false);
    }

    public boolean isTwoLensView(String devId) {
        return PreferenceHelper.getInstance(this).getBoolean("is_two_lens_view" + devId + 0, false);
    }

    public boolean isSplitSupported() {
        return isMultiChnSplitSupported();
    }

    public boolean isSplitScreenAvailable() {
        return hasMultiChnSplitAbility();
    }

    public boolean isSplitScreenShown() {
        return splitScreenLayout != null && splitScreenLayout.getVisibility() == View.VISIBLE;
    }

    /** The split-window answer has arrived and holds portrait layouts (false before it arrives). */
    public boolean hasPortraitWindows() {
        return isPortrait() && splitWindows != null && splitWindows.getPortrait() != null && !splitWindows.getPortrait().isEmpty();
    }

    public boolean needsWindowSwap() {
        return leftPlayer != null && rightPlayer != null && !leftPlayer.primary;
    }

    public void swapPlayViews() {
        boolean leftPrimary = leftPlayer.primary;
        leftPlayer.setPrimary(rightPlayer.primary);
        rightPlayer.setPrimary(leftPrimary);
        refreshLayout();
    }

    public boolean isDisabledFeature() {
        return !DataCenter.getInstance().hasIntercomPermission(getDevId());
    }

    public boolean checkDevAbility(String devId, int ability) {
        return FunSDK.GetDevAbility(devId, "SupportFunction/" + ability) > 0;
    }

    public void resetInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void registerDeviceCallback(String devId) {
        DeviceOnlineChecker.getInstance().checkOnline(devId, this, (online, error) -> {
            if (!online && !error) {
                showNotPreviewTips(devId);
            }
        });
    }

    public void checkDeviceSearched(String devId, ObservableEmitter<Integer> emitter) throws Exception {
        searchDevice(devId, emitter);
    }

    public void requestExtraConfig(int userId, String devId) {
        FunSDK.DevGetConfigByJson(userId, devId, "Camera.ParamEx", 1024, -1, 8000, 0);
    }

    public void applySystemFunction(SystemFunctionBean bean) {
        updateFunctionButtons(bean);
    }

    public void updateFunctionButtons(SystemFunctionBean bean) {
        updateToolButtons();
    }

    public void checkAppBindFlag(String devId, SystemFunctionBean bean) {
        FunSDK.DevGetConfigByJson(getUserId(), devId, "General.AppBindFlag", 1024, -1, 8000, 0);
    }

    public void loadDevScaleAbility() {
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "DevScaleAbility", 1024, -1, 8000, 0);
    }

    public void bindPipGestureListener(RealPlayPresenter player) {
        player.setGestureEnabled(true);
    }

    public void initFishEyeSurface() {
        addSwitchFishEyeView();
    }

    /** Lays the fish-eye view row over the windows' frame, for the selected window's player. */
    public void addSwitchFishEyeView() {
        if (switchFishEyeView == null) {
            switchFishEyeView = new SwitchFishEyeView(getApplication(), channelViews[multiWinLayout.getSelectedId()]);
        }
        switchFishEyeView.player = channelViews[multiWinLayout.getSelectedId()];
        if (switchFishEyeView.getParent() == null) {
            playerFrame.addView(switchFishEyeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM));
        }
    }

    public void updateFishEyeView() {
        if (switchFishEyeView != null) {
            switchFishEyeView.setFishShow(getDevId(), getChannelValue());
        }
    }

    /** Shows or removes the door-lock panel over the picture of a camera with a door lock. */
    public final void showDoorLockFragment(String devId, int channel, boolean show) {
        FragmentManager manager = getSupportFragmentManager();
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(false);
        }
        if (show) {
            manager.beginTransaction().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
                    .replace(R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName()).commit();
            DoorLockAdded added = doorLockMap.get(devId); // the lock the device reported (Consumer.IsDoorLockAdded)
            doorLockFragment.setDoorLockInfo(devId, added != null && added.DoorLockID != null && !added.DoorLockID.isEmpty() ? added.DoorLockID.get(0) : null, channel);
        } else if (manager.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
            manager.beginTransaction().remove(doorLockFragment).commit();
        }
    }

    /** The spinners keep their value when nothing is picked. */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** A long press on a window does nothing here (as in the screen's other window listeners). */
    @Override
    public void onWndPressed(int wndId) {
    }

    /** A touch on a window folds the fish-eye menu away. */
    @Override
    public void onWndTouch(View v, MotionEvent event) {
        if (switchFishEyeView != null) {
            switchFishEyeView.onTouchVideo();
        }
    }

    /** As a task's listener the screen answers as its wake-up callback does. */
    @Override
    public void onStartWakeUp() {
        wakeUpCallBack.onStartWakeUp();
    }

    @Override
    public void onSuccess(Boolean awake) {
        wakeUpCallBack.onSuccess(awake);
    }

    @Override
    public void onFail(int errorCode) {
        wakeUpCallBack.onFail(errorCode);
    }

    @Override
    public void onError(Message msg, MsgContent msgContent) {
        wakeUpCallBack.onError(msg, msgContent);
    }

    /** Raw stream bytes of a window: the screen keeps none (MonitorManager records them). */
    @Override
    public void onData(int prevLength, int currentLength, byte[] data) {
    }

    /** A window's SDK message goes the way of the screen's own results. */
    @Override
    public void handleMessage(Message msg, MsgContent msgContent) {
        OnFunSDKResult(msg, msgContent);
    }

    // ---- The listeners that the screen implements for its panels and windows. ----

    @Override
    public void showWaitDialog() {
        LoadingDialog.getInstance(this).show();
    }

    /** A panel's request failed (the panel shows the error). */
    @Override
    public void onResultError() {
        dismissLoading();
    }

    /** A window's snapshot or recording result: the file it wrote. */
    @Override
    public void onItemSelected(int result, String path, int handle) {
        onSnapshotResult(result, path, handle);
    }

    @Override
    public void onItemChecked(boolean isChecked) {
    }

    /** A window plays. */
    @Override
    public void onNotify() {
        refreshPlayState();
    }

    /** The bottom panel's actions need the selected window to play. */
    @Override
    public boolean checkPlayable() {
        if (!isPlaying()) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /** The zoom button shows or hides the zoom slider. */
    @Override
    public void onZoomInClick() {
        if (scaleLayout != null) {
            scaleLayout.setVisibility(scaleLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void refreshDevice(String deviceSn) {
        loadSystemFunction(deviceSn);
    }

    /** Told when an arrow of the PTZ pad is clicked. */
    public ArrowView.OnArrowClickListener arrowClickListener;

    @Override
    public void setOnArrowClickListener(ArrowView.OnArrowClickListener listener) {
        arrowClickListener = listener;
    }

    /** The wake-up callbacks that the screen's parts name otherwise. */
    public CallBack playCallback = wakeUpCallBack;
    public CallBack passRetryListener = wakeUpCallBack;
    public CallBack statusCallBack = storageCallBack;

    public static CallBack getCallback(MonitorActivity activity) {
        return activity.wakeUpCallBack;
    }

    public static CallBack getFullscreenCallback(MonitorActivity activity) {
        return activity.wakeUpResultCallBack;
    }

    /** Whether the screen keeps its orientation (the first full-screen pass fixes it). */
    public boolean orientationFixed;
    public View.OnTouchListener fullscreenTouchListener = ptzTouchListener;

    public static boolean isOrientationFixed(MonitorActivity activity) {
        return activity.orientationFixed;
    }

    public static void setOrientationFixed(MonitorActivity activity, boolean fixed) {
        activity.orientationFixed = fixed;
    }

    public static ZoomController getPresenter(MonitorActivity activity) {
        return activity.scaleController;
    }

    public static RealPlayPresenter getScaleLensWindow(MonitorActivity activity) {
        return activity.scaleLensWindow;
    }

    public static PtzControlSession getPlaybackPresenter(MonitorActivity activity) {
        return activity.alarmHelper;
    }

    /** Closes the extra sensor's window and goes back to the main lens. */
    public static void closeExtraSensor(MonitorActivity activity) {
        activity.hidePipLayout();
        if (activity.deviceHelper != null) {
            activity.deviceHelper.release();
        }
    }

    public static void setExtraSensorIndex(MonitorActivity activity, int index) {
        activity.extraSensorIndex = index;
    }

    public int extraSensorIndex;

    /** The recording time, in seconds, as mm:ss. */
    public void setTimeText(int seconds) {
        if (timeText != null) {
            timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60));
        }
    }

    public void dealWithThreeScreenSplitWndType() {
        dealWithFakeSplitWndType();
    }

    /** The split that the device's config gives for its last split type, as findSplitWindow picks it, or null. */
    public MultiChnSplitWindows.SplitWindows getDevScaleAbilityWindows() {
        return findSplitWindow();
    }

    /** The views that other parts of the screen hold under a second name. */
    public void initViews2() {
        multiWindow = multiWinLayout;
        bottomLayout3 = pipModeLayout;
        streamTypeButton = talkButton2;
        streamTypeButton2 = btnAudio;
        previewLayoutParams = playerLayoutParams = rightLayoutParams = mWndLP; // the split layouts size the window through rightLayoutParams
        sb_view = scaleSeekBar;
        vsb_view = verticalScaleSeekBar;
        seekBar = scaleSeekBar;
        btn_scale = adaptButton; // hidden for a fish eye, as bindViews hides it
        btn_right_tools = btnRightTools; // the split pair updateToolButtons shows and hides
        splitScreenButton = btn_split_screen = btnScaleMode = btn_more = btnMultiMode; // the full-screen split button, off while talking
        panorama_camera = pipImage;
        imageView = pipImage; // shows the back-to-normal icon while applyScaleMode's lens window is open
        spinner = extraSpinner; // the lens window's focus list
        checkBox = muteCheck; // the light switch, shown with btnFavorite
        intellAlertCheck = audioCheck; // the manual intelligent-alert switch and button
        intellAlertButton = btnAlarmHold;
        splitMultiWinLayout = secondWinLayout; // the second bullet window, beside bulletWinOne and bulletWinThree
    }

    /** A device refused the login: its password (2) or its user and password (1) are asked for, then it is woken and played again. */
    public void showAuthDialog(int who, Message message) {
        DialogHelper.showLoginDialog(this, DataCenter.getInstance().getDeviceByMac(getDevId()), message.what,
                FunSDK.TS(who == 1 ? "TR_Dlg_User_Exit_Title" : "input_device_psd"), who, true, dialogType -> players[0].retryPass(passRetryListener), true);
    }
}
