/*
 * Runs the live-monitor screen for one or more device channels. onCreate3 applies the window flags
 * and layout, builds data and views, loads a page of player windows from the requested channel,
 * then registers the event bus, a connectivity receiver, a rotation observer and traffic
 * statistics. Each player window is a RealPlayPresenter in the windows array, and most actions
 * (recording, PTZ touch, zoom, fish-eye display, audio) act on the entry at the index
 * MultiWinLayout reports as selected. The lifecycle callbacks pause, resume and stop preview,
 * device binding and screen brightness together. onDestroy saves the selected window's channel and
 * removes the listeners and receivers registered during setup.
 */
package com.sydevia.activity.wbs.view;

import app.ui.PermissionActivity;

import app.preview.RealPlayPresenter;
import app.preview.ChannelPlayInfo;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.alarm.ActivityTracker;
import app.alarm.TrafficStatistics;
import app.alarm.OrientationHelper;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.iot.IOTEvents;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.fragment.device.SignalInfoManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.devicelist2.AbilityManager;
import app.devicelist2.AlarmConfigRequester;
import app.devicelist2.CameraVersionCache;
import app.devicelist2.ChannelStateProvider;
import app.devicelist2.DeviceInfoProvider;
import app.devicelist2.ResourceHolder;
import app.lanrevex.PanelCallback;
import app.lanrevex.IotAlarmListener;
import app.common.FishEyeCache;
import app.common.LogUtils;

import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;

import app.media.VideoCallback;
import app.preview2.ZoomController;
import detect.PreviewView;
import app.wifi.PtzControlSession;
import app.monitor.MonitorSession;
import app.player.video.PlayerBase;
import utils.PreferenceHelper;
import app.util.AppUtils;
import convert.ByteConverter;
import app.devtype.DeviceTypeUtils;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 监控主界面，多窗口预览、云台、录像、全景、鱼眼等。
 */
public class WbsMonitorActivity extends PermissionActivity implements
        ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener,
        RangeListener, ContentListener, ArrowListener, ExtendedListener,
        CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener,
        FishEyeListener, ItemListener, NotifyListener, PreviewView,
        View.OnLongClickListener, SignalInfoManager.SignalListener,
        AbilityManager.AbilityListener, AlarmConfigRequester.AlarmConfigCallback,
        TrafficStatistics.FlowListener, VideoCallback, PlayerBase.ExitListener,
        SplitRelativeLayout.SplitListener {
    /**
     * Zoom bars. When either one is visible, a pinch in onWndScale drives the lens zoom through
     * zoomController and updates both bars. When both are hidden, the pinch zooms the picture
     * digitally instead.
     */
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar focusVerticalSeekBar;
    /**
     * Holds the path returned by the last stopRecording call. A path ending in .mp4 also shows the
     * montage sync notice.
     */
    public String recordFilePath;
    public WbsMonitorBottomFragment bottomFragment;
    public OrientationHelper fullScreenHelper;
    /**
     * devIds, channelIds and devTypes are indexed by a window's channel id in onWndSelect. Index 0
     * is the device used for config requests, preferences, binding and type support.
     */
    public String[] devIds;
    public SignalInfoManager deviceFragment;
    public int[] channelIds;
    public DeviceInfoProvider deviceInfoProvider;
    public int[] devTypes;
    public ChannelStateProvider alarmManager;
    public AbilityManager channelPlayer;
    public AlarmConfigRequester channelConfigManager;
    public TrafficStatistics monitorHelper;
    public ZoomController zoomController;
    public SwitchFishEyeView fishEyeView;
    /**
     * One presenter per player window. The array position is the window index that
     * multiWinLayout.getSelectedId() returns, and every selected-window action indexes this array
     * with it.
     */
    public RealPlayPresenter[] windows;
    public FrameLayout previewContainer;
    public MultiWinLayout multiWinLayout;
    /**
     * onRestart sets this flag and onResume clears it. The preview is restarted only when the
     * activity returns from being stopped, not on the first resume, because the field starts
     * false.
     */
    public boolean audioEnabled;
    public ButtonCheck audioButton;
    public ResourceHolder deviceInfo;
    public RingProgressView progressRing;
    /**
     * Requested start channel. onCreate3 and onIotAlarmChanged fall back to 0 when it is not below
     * channelIds.length.
     */
    public int chnId;
    public ConnectivityReceiver connectivityReceiver;
    public RotationObserver settingsObserver;
    public ButtonCheck btnRecord2;
    public ButtonCheck audioButton2;
    /**
     * onNewIntent reads this from the intent and sets it back to null right after resetLayout
     * returns.
     */
    public int[] reviewHandles;
    public RingProgressView secondProgressRing;
    /**
     * Window attributes captured in onCreate3. onResume may raise screenBrightness through it, and
     * onStop writes -1, the value that stops overriding the system brightness.
     */
    public WindowManager.LayoutParams windowParams;
    public SplitRelativeLayout splitLayout;
    /**
     * When true, toggleRecord refuses to record while splitLayout reports that preview is
     * disabled.
     */
    public boolean splitMode;
    public ButtonCheck btnSnapshot;
    public ImageView panoramicIcon;
    public PanoramaView panoramaView;
    public XTitleBar titleBar;
    public MonitorSession monitorSession;
    public AlertDialog alertDialog;
    public PtzControlSession alarmPopup;
    /**
     * Number of windows on a page. isSingleWindow reports true only when this is 1.
     */
    public int windowCount = 4;
    /**
     * While set, turning the light switch on opens the channel dialog instead of the light-alarm
     * panel.
     */
    public boolean busy = false;
    /**
     * Set to 2 after a recording stops and returns a file path.
     */
    public int noticeType = 0;
    /**
     * mainHandler is passed to the RotationObserver. looperHandler is cleared in onDestroy.
     * handler is cleared in onNewIntent, onStop and onDestroy.
     */
    public final Handler mainHandler = new Handler();
    public Handler looperHandler = new Handler(Looper.myLooper());
    /**
     * Holds the "fromActivity" extra read in onNewIntent. onBackPressed checks whether
     * SearchDevApActivity's simple name contains it, and onDestroy checks whether it contains
     * AlarmPushService's simple name. Both checks give false for null.
     */
    public String currentSn = null;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public Handler handler = new Handler();
    public List<Integer> channelList = new ArrayList<>();

    @Override
    public void initLayout(Bundle p1) {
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
            AppUtils.registerReceiverWithFlags(this, connectivityReceiver, connectFilter, 2);
        } else {
            AppUtils.registerReceiverCompat(this, connectivityReceiver, connectFilter);
        }

        // This observer is unregistered in onDestroy.
        settingsObserver = new RotationObserver(mainHandler);
        windowParams = getWindow().getAttributes();

        monitorHelper = new TrafficStatistics(this);
        // Only the first device's config is requested.
        channelConfigManager.requestConfig(devIds[0], true);
        deviceInfo = new ResourceHolder();
    }

    @Override
    public boolean isSingleWindow() {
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
            fullScreenHelper.exitFullscreen(this, true);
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
            enterPortrait();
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
                windows[multiWinLayout.getSelectedId()].getChannelId()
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
            alarmManager.removeCallback(channelStateCallback);
            alarmManager.unregisterChannel(this, devIds[0]);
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
                        if (((ChannelPlayInfo) player.getVideoWndCtrl().getChannelInfo(0)).devId.equals(event.getDevId())) {
                            if (deviceName != null && !deviceName.isEmpty()) {
                                ((ChannelPlayInfo) player.getVideoWndCtrl().getChannelInfo(0)).devName = deviceName;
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
        if (DeviceTypeUtils.isSupport(devTypeRef[0])) {
            DeviceTypeUtils.prepare(devIds[0]);
        }

        if (monitorSession != null) {
            monitorSession.resume();
        }
        // Defaults to true when the preference was never set.
        boolean positiveSitting = PreferenceHelper.getInstance(this).getBoolean("isPositiveSitching", true);
        panoramaView.setPositiveSitching(positiveSitting);

        refreshDeviceTitle(multiWinLayout.getSelectedId());

        boolean autoBright = PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false);
        if (autoBright) {
            int backLight = AppUtils.getScreenBrightness(this);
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
            bottomFragment.showPtzPanel(btnRecord2.isChecked());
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
        initWindows();
        bottomFragment.resetTalkButton();
        btnSnapshot.setBtnValue(0);
        windows[multiWinLayout.getSelectedId()].setTalking(false);
        if (DeviceTypeUtils.isSupport(devTypes[0])) {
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
            channelPlayer.loadAbility(serialNo, chnId, "ChannelSystemFunction", true);
            channelPlayer.loadAbility(serialNo, chnId, "SystemFunction", true);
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
                boolean previewEnabled = splitLayout.isPreviewEnabled();
                if (!previewEnabled) {
                    Toast.makeText(this, FunSDK.TS("TR_Combined_Codec_Preview_Disable"), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        int selected = multiWinLayout.getSelectedId();
        RealPlayPresenter player = this.windows[selected];
        // Already recording: the recording stops only once isRecordOverThreshold is true.
        // Otherwise a minimum-time toast is shown and recording continues.
        if (player.isRecording()) {
            int currentIdx = multiWinLayout.getSelectedId();
            RealPlayPresenter currentPlayer = this.windows[currentIdx];
            if (currentPlayer.isRecordOverThreshold()) {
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
            String recordPath = MyApplication.getRecordPath(devId);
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
                    "SupportScaleTwoLens" + windows[index].getDeviceId() + windows[index].getChannelId(), false);
            boolean threeLens = PreferenceHelper.getInstance(this).getBoolean(
                    "SupportScaleThreeLens" + windows[index].getDeviceId() + windows[index].getChannelId(), false);
            if (!twoLens && !threeLens) {
                // Otherwise the value from computeZoom sets both bars. A change of zero or more
                // returns false, and a negative change falls through to true.
                int ret = zoomController.computeZoom(windows[index], changeScale,
                        windows[index].getChannelId(), 1, true);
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
            DataCenter.getInstance().setDeviceId(devIds[windows[index].getChannelId()]);
            DataCenter.getInstance().setCurChnId(channelIds[windows[index].getChannelId()]);
            DataCenter.getInstance().setCurDevType(devTypes[windows[index].getChannelId()]);
            if (bottomFragment.isIntercomVisible()) {
                bottomFragment.showFunctionPanel(false);
            }
            if (bottomFragment.isPtzPanelVisible()) {
                bottomFragment.showPtzPanel(false);
            }
            // stopWindowPreview reads the still-current selected id, so it stops the previous
            // window before refreshChannel(index) runs.
            resetSelection();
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
    public void onIotAlarmChanged(String p1, boolean p2, int p3) {
        final String serialNo = p1;
        // Only p2 true is handled. Split view is turned on, the window page reloads from chnId (or
        // 0 if out of range), fish-eye state is reinitialised, window state is cleared, and
        // SystemFunction is reloaded with channel -1.
        if (p2) {
            applyMultiChannelSplit(true);
            final WbsMonitorActivity activityRef = this;
            int startId = chnId;
            if (startId >= channelIds.length) {
                startId = 0;
            }
            loadWindowsPage(startId);
            initFishEyeManager();
            initFishEyeSetting();
            clearWindowState();
            channelPlayer.loadAbility(serialNo, -1, "SystemFunction", false);
            List<IOTEvents> eventList = alarmManager.getIotEvents(serialNo);
            // If the device has IoT events, a confirm dialog titled with the first event's device
            // name offers to clear the alarm. The other button resets the view.
            if (eventList != null && eventList.size() > 0) {
                String title = String.format(FunSDK.TS("TR_Close_IOT_Alarm_Tips"), eventList.get(0).getDevName());
                DialogHelper.showConfirmDialog(this, title,
                        view -> activityRef.sendClearAlarm(serialNo, view),
                        view -> WbsMonitorActivity.resetView(view));
            }
            // The activity is registered with ActivityTracker every time this branch runs.
            ActivityTracker.getInstance().register(activityRef);
        }
    }
}
