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
package com.sydevia.activity.monitor.view;

import app.ui.PermissionActivity;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import app.preview.RealPlayPresenter;
import cc.AppUtils;
import utils.PreferenceHelper;
import app.alarm.OrientationHelper;
import app.alarm.PtzAbilityCache;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.PtzAbility;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.video.opengl.GLSurfaceView20;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.MultiWinLayout;

import java.io.File;

import app.lanrevex.BaseConfigPanel;
import app.lanrevex.BaseLanreVex;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.MotionConfigPanel;
import app.lanrevex.PanelCallback;
import app.lanrevex.PtzConfigPanel;
import mh.PlayEventListener;
import mh.VideoCallback;
import app.preview2.PreviewController;
import app.preview2.ZoomController;
import app.common.DeviceAbility;
import app.common.LogUtils;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import org.greenrobot.eventbus.ThreadMode;
import pe.DeviceTypeUtils;
import pe.PassHelper;
import qe.AovTask;
import up.EventBus;
import up.Subscribe;
import app.player.video.PassRetryEvent;

//监控
public class MonitorActivity extends PermissionActivity implements
        ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener,
        RangeListener, AdapterView.OnItemSelectedListener, ContentListener,
        ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener,
        PanelCallback, IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, PlayEventListener, View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {

    public static final String TAG = MonitorActivity.class.getSimpleName();

    /**
     * Consulted by hasMultiChnSplitAbility, which gives up on split windows for any device id this
     * controller reports as ignored.
     */
    public PreviewController orientationHelper;
    public PtzView ptzView;
    public View overlayView;
    public ImageView settingsButton;
    /**
     * Device ids, one per window. They are passed to DataCenter.setDeviceId and getDeviceByMac and
     * compared with PassRetryEvent ids.
     */
    public String[] channelNames;
    /**
     * Parallel to channelNames. Each entry is handed to DataCenter.setServerPort and
     * DeviceTypeUtils.checkDevType for the same window.
     */
    public int[] channelIds;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    /**
     * Same index as channelNames. The entry at multiWinLayout.getSelectedId() drives zoom, talk
     * and split cropping.
     */
    public RealPlayPresenter[] channelViews;
    public MonitorBottomFragment bottomFragment;
    public MultiWinLayout multiWinLayout;
    public ButtonCheck talkButton;
    public ZoomController scaleController;
    public CheckBox muteCheck;
    public ImageView coverImage;
    public ImageView alarmIcon;
    public ImageView lockIcon;
    public ImageView fullscreenIcon;
    public RealPlayPresenter auxPlayer;
    public RelativeLayout extraLayout2;
    public ButtonCheck lightButton;
    public ButtonCheck lightButton2;
    public ButtonCheck audioButton2;
    public NetworkChangeReceiver batteryReceiver;
    public RotationObserver rotationObserver;
    public ButtonCheck btnLinkage;
    /**
     * Only index 0 is used here: it receives playCallback at creation and retryPass on a matching
     * PassRetryEvent.
     */
    public AovTask[] players;
    /**
     * Read once in onCreate2, where a nonzero first entry triggers playAll, then cleared to null.
     */
    public int[] reviewHandles;
    /**
     * Cleared whenever onWndSelect moves the selection to a different window.
     */
    public IntelliAlertAlarmBean intelliAlertBean;

    public ImageView arrowImage;
    public ButtonCheck btnFour;
    public NumberPickDialog numberPickDialog;
    public WindowManager.LayoutParams windowParams;
    public ButtonCheck btnFavorite;
    /**
     * Reset to false every time applySplitWindowType runs.
     */
    public boolean fakeBulletShown;
    public XTitleBar topTitleBar;
    /**
     * leftPlayer, rightPlayer and thirdWindow are crop windows that all replay the selected
     * channel's play handle in split mode.
     */
    public RealPlayPresenter leftPlayer;
    public XTitleBar bottomTitleBar;
    public RealPlayPresenter rightPlayer;

    /**
     * Posted on delayHandler2 and removed again by cancelPendingRunnable.
     */
    public Runnable hideControlsRunnable;
    public LinearLayout bottomLayout4;
    public RealPlayPresenter thirdWindow;
    /**
     * A value of 1 is the only one for which isEnabled returns true and onPtzDirection reacts.
     */
    public int splitMode2 = 1;
    public boolean fullScreen = false;
    /**
     * Created on the activity's thread, so RotationObserver callbacks posted here run on that
     * thread.
     */
    public final Handler handler = new Handler();
    /**
     * Every pending callback and message on it is dropped when onWndSelect stops an active talk.
     */
    public Handler uiHandler = new Handler();
    /**
     * Starts at 21, which applySplitWindowType turns into 20 because only 20 and 22 are kept.
     */
    public int splitMode = 21;
    /**
     * Starts at -1. In full screen only the value 23 enables the fourth crop window.
     */
    public int currentChannel = -1;

    // Uploads a saved file once it has been written successfully
    public ItemListener uploadListener = new ItemListener() {
        @Override
        public void onFileSaved(int result, String path, int type) {
            // A negative result or an empty path means nothing is uploaded, so a failed save is
            // ignored silently.
            if (!TextUtils.isEmpty(path) && result >= 0) {
                UploadManager.INSTANCE.uploadFile(MonitorActivity.this, false, new File(path));
            }
        }

        // Save state changes have no effect on uploading.
        @Override
        public void onSaveStateChanged(boolean enabled) {
        }
    };
    /**
     * Holds hideControlsRunnable; see cancelPendingRunnable.
     */
    public Handler delayHandler2 = new Handler();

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
        initViews();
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
            AppUtils.registerReceiverWithFlags(this, batteryReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            AppUtils.registerReceiverCompat(this, batteryReceiver, intentFilter);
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
     * Watches the system auto-rotate setting and switches between sensor rotation and a portrait
     * lock when it changes.
     */
    public class RotationObserver extends ContentObserver {
        public ContentResolver resolver;

        public RotationObserver(Handler h) {
            super(h);
            resolver = MonitorActivity.this.getContentResolver();
        }

        //start observing
        public void register() {
            // notifyForDescendants is false, so only the exact ACCELEROMETER_ROTATION URI triggers
            // onChange.
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        //stop observing
        public void unregister() {
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The work is posted to the activity handler so view and orientation changes run on
            // its thread, whichever thread delivered the change.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // When getAutoRotateState returns 1 the sensor drives rotation. Any other
                    // value locks portrait, turns PTZ support off and refreshes the scale layout,
                    // in that order.
                    if (OrientationHelper.getAutoRotateState() == 1) {
                        MonitorActivity.getAudioManager(MonitorActivity.this).enableSensorRotation(MonitorActivity.this);
                    } else {
                        MonitorActivity.getAudioManager(MonitorActivity.this).lockPortrait(MonitorActivity.this, true);
                        MonitorActivity.setPtzSupported(MonitorActivity.this, false);
                        MonitorActivity.updateScaleLayout(MonitorActivity.this);
                    }
                }
            });
        }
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
            DataCenter.getInstance().hasIntercomPermission(channelViews[channel].getDevId());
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
        String channelName = channelViews[multiWinLayout.getSelectedId()].getDevId();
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
        boolean isScreen = isScaleBySupportApp(channelViews[channel].getDevId());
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
        boolean isTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + channelViews[channel].getDevId(), false);
        boolean isThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + channelViews[channel].getDevId(), false);
        if (!isTwo && !isThree && !isDevScaleAbility(channelViews[channel].getDevId())) {
            // Map the image scale onto the device zoom range
            float deviceScale = (imgScale - 1.0F) * (scaleSeekBar.getSubCount() + 1 - 1) / (channelViews[channel].getMaxScale() - 1.0F) + 1.0F;

            LogUtils.printDebug("lmytest", "onScale realScale:" + deviceScale + " imgScale:" + imgScale);
            // Example: imgScale 2.5, getSubCount 4 and getMaxScale 4 give (1.5*4/3)+1 = 3.0, so
            // zoom gets 2.0. The layer argument is 2 when the extra layout is shown, otherwise 1.
            int _zoomScale = scaleController.zoom(channelViews[channel], deviceScale - 1, -1, isExtraLayoutShown() ? 2 : 1, true);
            // Stored under the selected window's device id, not the channel argument. Example: a
            // result of 20 with getSmallSubCount 10 stores 2.0.
            PreferenceHelper.getInstance(this).putFloat(
                    "last_change_scale_times" + channelViews[multiWinLayout.getSelectedId()].getDevId(),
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
        applyPtzAbilities(channelViews[multiWinLayout.getSelectedId()].getDevId());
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
        if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDevId())
                && (!fullScreen && splitMode == 22 || fullScreen && currentChannel == 23)) {
            isSupport = true;
        }
        // Each crop window restarts cropped playback if it is idle or bound to a different source
        // handle; if it already shows the selected handle, only its crop is updated, which avoids
        // restarting the stream.
        if (!leftPlayer.isPlaying()) {
            leftPlayer.setNeedRefresh(true);
            leftPlayer.getSurfaceManager().getSurface(0);
            leftPlayer.startCropPlay(channelViews[multiWinLayout.getSelectedId()].getPlayHandle(), 0, 1, 1 / 3f, 0, true);
        } else {
            if (leftPlayer.getSourceHandle() != channelViews[multiWinLayout.getSelectedId()].getPlayHandle()) {
                leftPlayer.setNeedRefresh(true);
                leftPlayer.getSurfaceManager().getSurface(0);
                leftPlayer.startCropPlay(channelViews[multiWinLayout.getSelectedId()].getPlayHandle(), 0, 1, 1 / 3f, 0, true);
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
            rightPlayer.startCropPlay(channelViews[multiWinLayout.getSelectedId()].getPlayHandle(), 0, 1, 2 / 3f, 1 / 3f, true);
        } else {
            if (rightPlayer.getSourceHandle() != channelViews[multiWinLayout.getSelectedId()].getPlayHandle()) {
                rightPlayer.setNeedRefresh(true);
                rightPlayer.getSurfaceManager().getSurface(0);
                rightPlayer.startCropPlay(channelViews[multiWinLayout.getSelectedId()].getPlayHandle(), 0, 1, 2 / 3f, 1 / 3f, true);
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
                thirdWindow.startCropPlay(channelViews[multiWinLayout.getSelectedId()].getPlayHandle(), 1 / 3f, 1, 0.975F, 0.7527778F, true);
            } else {
                if (thirdWindow.getSourceHandle() != channelViews[multiWinLayout.getSelectedId()].getPlayHandle()) {
                    thirdWindow.setNeedRefresh(true);
                    thirdWindow.getSurfaceManager().getSurface(0);
                    thirdWindow.startCropPlay(channelViews[multiWinLayout.getSelectedId()].getPlayHandle(), 1 / 3f, 1, 0.975F, 0.7527778F, true);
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
        PreferenceHelper.getInstance(this).putInt("last_fake_multi_chn_split_wnd_type" + getMainDevId(), splitMode);
        // Example: the device id plus "_1.jpg" under MyApplication.imagePath. Only when this file
        // exists do the main and crop windows get last-frame indices 1 to 4, and index 4 only with
        // isSupport.
        String path = MyApplication.imagePath + "/" + channelViews[multiWinLayout.getSelectedId()].getDevId() + "_" + 1 + ".jpg";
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
            if (DeviceTypeUtils.checkDevType(channelIds[0])) {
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
                DeviceTypeUtils.isSupportTwoWayTalk(this, channelViews[multiWinLayout.getSelectedId()].getDevId(), DeviceTypeUtils.checkDevType(channelIds[multiWinLayout.getSelectedId()])
                        || FunSDK.GetDevAbility(channelViews[multiWinLayout.getSelectedId()].getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0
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
                bottomFragment.resetTalkView();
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
        if (!DeviceTypeUtils.checkDevType(channelIds[0])) {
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
    public void onPtzDirection(int type) {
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
                            createFadeAnimation(findViewById(R.id.ptz_right_arrow2)));
                } else {
                    lockIcon.setVisibility(View.VISIBLE);
                    lockIcon.startAnimation(createFadeAnimation(lockIcon));
                }
                break;

            case 3:
                if (extraLayout2.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.ptz_left_arrow2).setVisibility(View.VISIBLE);
                    findViewById(R.id.ptz_left_arrow2).setAnimation(
                            createFadeAnimation(findViewById(R.id.ptz_left_arrow2)));
                } else {
                    fullscreenIcon.setVisibility(View.VISIBLE);
                    fullscreenIcon.startAnimation(createFadeAnimation(fullscreenIcon));
                }

                break;

            case 2:
                if (extraLayout2.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.ptz_up_arrow2).setVisibility(View.VISIBLE);
                    findViewById(R.id.ptz_up_arrow2).setAnimation(
                            createFadeAnimation(findViewById(R.id.ptz_up_arrow2)));
                } else {
                    coverImage.setVisibility(View.VISIBLE);
                    coverImage.startAnimation(createFadeAnimation(coverImage));
                }
                break;

            case 0:
                if (extraLayout2.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.ptz_down_arrow2).setVisibility(View.VISIBLE);
                    findViewById(R.id.ptz_down_arrow2).setAnimation(
                            createFadeAnimation(findViewById(R.id.ptz_down_arrow2)));
                } else {
                    alarmIcon.setVisibility(View.VISIBLE);
                    alarmIcon.startAnimation(createFadeAnimation(alarmIcon));
                }
                break;

            default:
                break;
        }
    }

}
