/*
 * Runs a live-preview screen for several device channels: it binds the layout's views, reacts to
 * toolbar button checks and player callbacks, and changes how many channel windows are shown. Most
 * state is shared through parallel arrays (windows, devIds, devTypes, channelIds, channelStatus)
 * that are indexed by the slot that multiWinLayout reports as selected. Control flows from button
 * callbacks and play events into the selected RealPlayPresenter, the zoom controller and the
 * bottom fragment. Splitting sends an OPMultiChannelSplit command to the first device, then
 * updates the title bars, the bottom fragment and the layout. initViews must run before any
 * callback, because every handler dereferences fields that it assigns.
 */
package com.sydevia.activity.wbs.view;

import app.ui.PermissionActivity;

import app.preview.RealPlayPresenter;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.alarm.AnimationHelper;
import app.alarm.OrientationHelper;
import app.alarm.TrafficStatistics;
import common.FeatureSwitch;
import app.common.FileUtils2;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import app.device.DeviceTypeUtils;
import app.devicelist2.AbilityManager;
import app.devicelist2.AlarmConfigRequester;
import loading.LoadingDialog;
import app.media.VideoCallback;
import app.player.video.PlayerBase;
import utils.PreferenceHelper;
import app.preview2.ZoomController;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.session.MonitorSession;
import detect.PreviewView;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is registered as the receiver for button, gesture, player, alarm, signal and
 * traffic callbacks, so every handler below runs on the same instance and shares its fields.
 */
public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, RangeListener, ContentListener, ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, PreviewView, View.OnLongClickListener, SignalInfoManager.SignalListener, AbilityManager.AbilityListener, AlarmConfigRequester.AlarmConfigCallback, TrafficStatistics.FlowListener, VideoCallback, PlayerBase.ExitListener, SplitRelativeLayout.OnSimpleGestureListener {
    public ZoomController zoomController;
    public NumberPickDialog numberPickDialog;
    public WindowManager.LayoutParams windowParams;
    public ArrowView arrowView;
    public XTitleBar titleBar;
    public XTitleBar secondTitleBar;
    /**
     * One presenter per window slot, indexed by multiWinLayout.getSelectedId(); the event-20
     * search in onPlayEvent skips null entries, but the other methods index the array directly.
     */
    public RealPlayPresenter[] windows;
    public MultiWinLayout multiWinLayout;
    public ButtonCheck audioButton, audioButton2,audioButton3;
    public ButtonCheck modeButton, fullButtonScr;
    public ButtonCheck btnAudio, btnSound;
    public ButtonCheck alarmButton;
    public ImageView ptzUpArrow, ptzDownArrow, ptzRightArrow, ptzLeftArrow;
    public RingProgressView progressRing, secondProgressRing;
    public ImageView imageView;
    public ButtonCheck btnSplitOne, btnSplitFour;
    public ButtonCheck btnRecord, btnRecord2;
    public ButtonCheck captureButton, captureScrButton;
    public ButtonCheck focusNearButton, presetButton;
    public ButtonCheck btnSnapshot, muteButton;
    public ImageView iconView;
    public Button actionButton;
    public TextView noticeText;
    public RecyclerView recyclerView;
    public LinearLayout noticeLayout;
    public TextView speedText;
    public RelativeLayout controlLayout;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar focusVerticalSeekBar;
    public LinearLayout bottomLayout3;
    public FrameLayout wndLayout;
    public TipView tipView, rightTipView;
    public ImageView panoramaIcon;
    public LinearLayout controlsLayoutScr;
    public LinearLayout bottomLayout;
    public PanoramaView panoramaView;
    public LinearLayout panoramaLayout;
    public ViewGroup fragmentContainer;
    public LinearLayout sideMenu, bottomBar;
    public CheckBox checkAll, secondCheckBox;
    public RelativeLayout.LayoutParams winLayoutParams; // layout params for window view layout
    public SplitRelativeLayout splitLayout;
    public OrientationHelper orientationHelper;
    /**
     * Number of windows currently shown; resetToFourSplit sets it back to 4, and onPlayEvent only
     * manages the fisheye view when it is 1.
     */
    public int splitCount = 4;
    /**
     * Set to true by splitWindow; nothing in this class resets it.
     */
    public boolean splitMode;
    public boolean splitSupported;
    /**
     * Holds the last split window type requested through splitWindow.
     */
    public int maxWindowCount;
    public TextView displayModeText; // full screen display mode text
    public SwitchFishEyeView fishEyeView;
    /**
     * devIds, devTypes, channelIds, channelStatus and channelPendingFlags are parallel arrays; an
     * empty device id marks a slot with no usable channel.
     */
    public String devIds[];
    public int devTypes[];
    public int channelIds[];
    public int channelStatus[];
    public boolean channelPendingFlags[];
    public AnimationHelper animator;
    /**
     * Cleared and refilled by splitWindow with exactly the channels sent to the device, in window
     * order.
     */
    public List<Integer> channelList = new ArrayList<Integer>();
    public WbsMonitorBottomFragment bottomFragment;
    public MonitorSession monitorSession;
    public OPMultiChannelSplit multiChannelSplit;
    /**
     * Chooses between entering and leaving full screen in onButtonCheck; checkChannelAvailable
     * refreshes the split icon only while it is false.
     */
    public boolean busy = false;
    /**
     * Width-to-height ratio of the video area; with a screen width of 1080 the window height
     * becomes (int)(1080 / 1.777...) = 607.
     */
    public float aspectRatio = 16f / 9;
    /**
     * Taken from the network-speed feature switch in initViews and decides whether speedText is
     * shown at all.
     */
    public boolean hasTip = false;
    public Handler handler = new Handler();
    /**
     * Set when a zoom scale change is sent instead of a stream switch, while the loading dialog is
     * up.
     */
    public boolean isRefreshing;
    /**
     * Set only when splitting is supported and a plain stream-type switch is requested.
     */
    public boolean isPreviewing;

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
        secondProgressRing.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});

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

        controlsLayoutScr = (LinearLayout) findViewById(R.id.monitor_controls_layout_scr);

        bottomLayout = (LinearLayout) findViewById(R.id.monitor_controls_left_scr);

        actionButton = (Button) findViewById(R.id.low_lux);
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
        splitLayout.setSimpleGestureLs(this);

        // The existing layout params object is changed in place, so the new width and height take
        // effect on the next layout pass without calling setLayoutParams.
        winLayoutParams = (RelativeLayout.LayoutParams) wndLayout.getLayoutParams();
        winLayoutParams.height = (int) (screenWidth / aspectRatio);
        winLayoutParams.width = screenWidth;
        showBottomFragment();

        // Both auto-view buttons, portrait and full screen, start hidden.
        setViewVisible(R.id.bc_monitor_view_auto, View.GONE);
        setViewVisible(R.id.bc_monitor_view_auto_src, View.GONE);
        initMonitorControls();
    }

    @Override
    public boolean onButtonCheck(ButtonCheck btn, boolean value) {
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
                if (busy) {
                    orientationHelper.enterFullScreen(this, true);
                } else {
                    orientationHelper.exitFullScreen(this, true);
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
                if (StringUtils.isStringNULL(devId)) {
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
                    boolean scaleTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + window.getDevId() + window.getChannel(), false);
                    boolean scaleThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + window.getDevId() + window.getChannel(), false);
                    // The requested value flips the last stream: 0 sends 1, anything else sends 0.
                    // Lenses with two or three scales also pass the current seek bar progress.
                    if (window.getLastChangeStream() == 0) {
                        if (scaleTwo || scaleThree) {
                            zoomController.setScale(window.getDevId(), 1, scaleSeekBar.getProgress(), window.getChannel(), 1);
                        } else {
                            zoomController.setDevScale(devIds[multiWinLayout.getSelectedId()], -1, 1, window.getChannel());
                        }
                    } else {
                        if (scaleTwo || scaleThree) {
                            zoomController.setScale(window.getDevId(), 0, scaleSeekBar.getProgress(), window.getChannel(), 1);
                        } else {
                            zoomController.setDevScale(devIds[multiWinLayout.getSelectedId()], -1, 0, window.getChannel());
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
    public void onPlayEvent(String devId, int value, int ch, int event) { // play event callback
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
                        .getChannel();
                channelList.add(windows[multiWinLayout.getSelectedId()]
                        .getChannel());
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
        FunSDK.DevCmdGeneral(getSessionHandle(), devIds[0],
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
        windows[multiWinLayout.getSelectedId()].setCurrentChannel(DataCenter.getInstance()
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
            LoadingDialog.showMessage(FunSDK.TS("Current_channel_not_available"));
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
        int firstIndex = windows[selected].getChannel() / 4 * 4;
        rebuildWindows(4, firstIndex);
        resetSplitSelection();
        bottomFragment.onDataReady();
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
            int ch = windows[i].getChannel();
            int state = ch < channelStatus.length ? channelStatus[windows[i].getChannel()] : 4;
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
        if (DeviceTypeUtils.isSupportTalk(devTypes[multiWinLayout.getSelectedId()])
                && DeviceTypeUtils.hasTalkPermission(WbsMonitorActivity.this, getDevId())
                && (bottomFragment.isTalkEnabled() || btnSnapshot.getBtnValue() == 1)) {
            return true;
        }
        return false;
    }

    @Override
    public void setProgressVisible(boolean select) {

        if (select)
            getLoadingDialog().show();
        else
            getLoadingDialog().hide();

    }

    @Override
    public void onFlowReport(long value) {
        if (value != 0) {
            speedText.setText(FileUtils2.formatSize(value) + "/S");
        }
    }


}
