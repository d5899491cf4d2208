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
package com.sydevia.activity.monitor.view;

import ability.AbilityManager;
import app.ui.adapter.DotAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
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
import androidx.recyclerview.widget.RecyclerView;
import app.ui.PermissionActivity;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DevScaleAbility;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.decode.DecoderPramBean;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.TipView;
import app.common.DeviceModelUtils;
import app.common.ImageUtils;
import device.DeviceTypeUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import manager.DeviceManager;
import app.player.video.PlayerBase;
import app.preview.RealPlayPresenter;
import request.ConfigRequest;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import util.AppUtils;
import utils.PreferenceHelper;
import video.VideoCallback;
import video.ViewCallback;

/**
 * One instance implements all these listener interfaces, so every control is registered with
 * `this` and its events come back to this activity.
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, RangeListener,
        AdapterView.OnItemSelectedListener, ContentListener, ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, NotifyListener,
        FishEyeListener, ItemListener, VideoCallback, View.OnLongClickListener, SignalInfoManager.SignalListener, ViewCallback {

    public PanoramaView panoramaView;
    public PtzView ptzView;
    public ButtonCheck ptzButton;
    public RelativeLayout mainControlLayout;
    public ImageView settingsButton;
    public TextView displayModeText;
    public PtzLocateView ptzLocateView2;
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
    public FrameLayout monitorContainer;
    public MultiWinLayout floatingWinLayout;
    public ExtraSpinner<Integer> extraSpinner;
    /**
     * onSnapshotResult walks every element and reads its stream type, so the array and its
     * elements must be non-null when a snapshot result arrives.
     */
    public RealPlayPresenter[] AovTasks;
    public FishEyePlatformBean fishEyePlatformBean;
    public FrameLayout extraLayout;
    public MultiWinLayout multiWinLayout;
    public ButtonCheck talkButton;
    public ButtonCheck talkButton2;
    public Button lowLuxButton;
    public CheckBox muteCheck;
    public CheckBox audioCheck;
    public Spinner modeSpinner;
    public RingProgressView recordProgress;
    public ButtonCheck audioButton;
    public TextView wakeUpTimeText;
    public ButtonCheck btnPtz;
    public DotAdapter ptzController;
    public ButtonCheck presetButton;
    /**
     * Three flags created in initListeners and handed to the DotAdapter, so the adapter and this
     * activity read the same array.
     */
    public boolean[] channelSelected;
    public ButtonCheck fishEyeButton;
    /**
     * The single player bound to secondMultiWinLayout; it is built in initMultiWindow with stream
     * mode (0, 1).
     */
    public RealPlayPresenter scaleLensWindow;
    public ButtonCheck zoomButton;
    public RelativeLayout secondaryLayout;
    public List<DevScaleAbility> devScaleAbilities;
    public ButtonCheck lightButton;
    public MultiWinLayout secondMultiWinLayout;
    public ButtonCheck lightButton2;
    public ButtonCheck audioButton2;
    public ImageView arrowImage;
    public ButtonCheck btnAudio;
    public RingProgressView loadingRing;
    public ButtonCheck gsensorButton;
    public ButtonCheck audioButton3;
    public ButtonCheck btnLinkage;
    public ButtonCheck mirrorButton;
    public ButtonCheck adaptButton;
    public BatteryView batteryView;
    public ButtonCheck bottomButton;
    public ImageView bgImage;
    public ButtonCheck btnFour;
    public ButtonCheck btnRightTools;
    public NumberPickDialog numberPickDialog;
    public WindowManager.LayoutParams floatingLP;
    public ButtonCheck btnFavorite;
    public ButtonCheck btnAlarmHold;
    public ButtonCheck btnMultiMode;
    public ButtonCheck alarmButton;
    public TipView tipView;
    public XTitleBar topTitleBar;
    public TipView secondTipView;
    public XTitleBar bottomTitleBar;
    public ImageView panoramaIcon;
    public RecyclerView channelList;
    public LinearLayout bottomLayout4;
    /**
     * Starts at 1.
     */
    public int currentScreenSplit = 1;
    /**
     * Set to 1 after a snapshot succeeds with a non-empty path.
     */
    public int currentMode = 0;
    /**
     * Feature-set cache keyed by device id; loadSystemFunction sends a device request only when
     * the id has no entry here.
     */
    public Map<String, SystemFunctionBean> mapSystemFunction = new HashMap<>();
    /**
     * onSnapshotResult builds a three-way split image only when this is non-zero; it starts at 21.
     */
    public int splitMode = 21;
    /**
     * Three flags, all false at start.
     */
    public boolean[] windowStates = {false, false, false};
    public boolean acceptFloatingSplitMode = false;
    public boolean isFirstLoad = true;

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
                DataCenter.getInstance().setCurDevId(getChannelNames(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()]);
                if (!StringUtils.isStringNULL(DataCenter.getInstance().getCurDevId())) {
                    // IDR devices go to the door-lock or IDR settings screen, using the channel id
                    // of the first player. The player array must be non-null and non-empty with a
                    // non-null first element, or nothing opens.
                    if (DeviceTypeUtils.isIdr(getSplitWindowSizes(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {
                        if (DeviceTypeUtils.isDoorLock(getSplitWindowSizes(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {

                            if (getPlayers(MonitorActivity.this) != null && getPlayers(MonitorActivity.this).length > 0 && getPlayers(MonitorActivity.this)[0] != null) {
                                DoorLockMainSetActivity.launchSetting(MonitorActivity.this, getPlayers(MonitorActivity.this)[0].getChannelId(), false);
                            }
                        } else {
                            if (getPlayers(MonitorActivity.this) != null && getPlayers(MonitorActivity.this).length > 0 && getPlayers(MonitorActivity.this)[0] != null) {
                                IDRMainSetActivity.launchSetting(MonitorActivity.this, getPlayers(MonitorActivity.this)[0].getChannelId(), false);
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
                    getAudioManager(MonitorActivity.this).setFullScreen(MonitorActivity.this, true);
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
                DataCenter.getInstance().setCurDevId(getChannelNames(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()]);
                if (DeviceTypeUtils.isIdr(getSplitWindowSizes(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {
                    if (getPlayers(MonitorActivity.this) != null && getPlayers(MonitorActivity.this).length > 0 && getPlayers(MonitorActivity.this)[0] != null) {
                        IDRMainSetActivity.launchSetting(MonitorActivity.this, getPlayers(MonitorActivity.this)[0].getChannelId(), false);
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
                triggerWindowUpdate(MonitorActivity.this);
                // The "video_scale" + device id flag picks the label and button value: false shows
                // the adaptation text with value 1, true shows the full-screen text with value 0.
                if (!PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("video_scale" + getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceId(), false)) {
                    getTitleText(MonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                    getRecordButton(MonitorActivity.this).setBtnValue(1);
                } else {
                    getTitleText(MonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                    getRecordButton(MonitorActivity.this).setBtnValue(0);
                }
                PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("video_scale" + getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDeviceId(), false);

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
                    setTimeText(getRingProgress(MonitorActivity.this).getCutTimes());
                } else {
                    PlayerBase player = getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()];
                    if (player != null) {
                        player.setRecordProgress(getRingProgress(MonitorActivity.this).getCutTimes());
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
        DeviceManager.getInstance().getDevice(DataCenter.getInstance().getCurDevId()).submit(configRequest);
    }

    @Override
    public void onSnapshotResult(final int result, String path, int stream) {
        PlayerBase curView = null;

        // No break: if several presenters report the same stream type, the last match wins.
        for (RealPlayPresenter helper : AovTasks) {
            if (helper.getStreamTypeValue() == stream) {
                curView = helper;
            }
        }

        if (curView != null) {
            // For a snapshot whose last stream change is 0 and which DataCenter marks for
            // resizing, the file is reloaded with AppUtils.loadBitmap(path, 2880, 1616) and
            // written back over the same path. A failed load leaves the file as it was.
            if (curView.getLastChangeStream() == 0 && DataCenter.getInstance().isSnapshotResizeNeeded(this, curView.getDeviceId())) {
                Bitmap bitmap = AppUtils.loadBitmap(path, 2880, 1616);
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
                    checkDoorLock(devID, deviceIds[multiWinLayout.getSelectedId()], systemFunctionBean);
                    fetchLowLuxConfig(devID, systemFunctionBean);
                    checkAppBindFlag(devID, systemFunctionBean);
                    applySystemFunction(systemFunctionBean);
                    registerListeners();
                    saveVoiceReplySupport(systemFunctionBean);
                    refreshScaleControls();
                    updateIntelliAlertView(devID, systemFunctionBean);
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

            // A tap toggles the preview presenter between running and stopped, then requests a
            // playback refresh. Returning false leaves the tap unconsumed.
            @Override
            public boolean onWndClick(int wndId, View view) {
                if (getPreviewPresenter(MonitorActivity.this).isRunning()) {
                    getPreviewPresenter(MonitorActivity.this).stop();
                } else {
                    getPreviewPresenter(MonitorActivity.this).start();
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
}
