/*
 * Shows live preview of a list of device channels in a paged multi-window grid, with a
 * single-window split mode, a fish-eye render surface and many toolbar controls. loadWindowsPage
 * is the centre: it builds one RealPlayPresenter per visible slot from the parallel per-channel
 * arrays, binds them to multiWinLayout, restores the selected slot and rebuilds the fish-eye
 * player. Most handlers then act on windows[multiWinLayout.getSelectedId()], so windows must be
 * loaded before they fire. bindListeners wires the views to this activity and needs every view
 * field, numberPickDialog and channelPendingFlags assigned first. onExitSplitMode returns to the
 * grid by reloading the page.
 */
package com.sydevia.activity.wbs.view;

import app.preview.RealPlayPresenter;
import app.ui.PermissionActivity;
import app.ui.adapter.PageAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.alarm.TrafficStatistics;
import app.devicelist2.AbilityManager;
import app.devicelist2.AlarmConfigRequester;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import app.player.video.PlayerBase;
import utils.PreferenceHelper;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import detect.PreviewView;
import media.VideoCallback;
import manager.DeviceManager;
import touch.WndTouchListener;
import render.FishEyeCallback;
import frame.FrameInfo;
import fisheye.FishEyePlayer;

import org.apache.commons.lang3.StringUtils;

public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, RangeListener, ContentListener, ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, PreviewView, View.OnLongClickListener, SignalInfoManager.SignalListener, AbilityManager.AbilityListener, AlarmConfigRequester.AlarmConfigCallback, TrafficStatistics.FlowListener, VideoCallback, PlayerBase.ExitListener, SplitRelativeLayout.SplitChangeListener {

    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    /**
     * Parallel with devTypes, reviewHandles, channelIds and channelStatus: loadWindowsPage reads
     * all of them at the same global index, startId plus slot.
     */
    public String[] devIds;
    /**
     * Passed to each presenter as its sleep state, but only when its length equals devIds; also
     * read as the alarm level of the selected channel.
     */
    public int[] channelIds;
    public SwitchFishEyeView fishEyeView;
    public boolean firstRun = true;

    /**
     * Number of windows per page in grid mode; page starts are multiples of it.
     */
    public int splitCount = 4;
    public int currentPageIndex = 0;
    public int[] devTypes;
    public int[] channelStatus;

    public boolean splitMode; // 标记当前是否处于 单画面/多画面 模式

    /**
     * When null, loadWindowsPage passes -1 as the handle for every presenter.
     */
    public int[] reviewHandles;

    /**
     * Bound to the looper of the thread that builds the activity, because it is created as a field
     * initializer.
     */
    public Handler handler = new Handler();

    public boolean[] channelPendingFlags;
    public HandleConfigData<Object> configData;
    public int chnId;

    /**
     * 多窗口播放控件
     */
    public MultiWinLayout multiWinLayout;
    public boolean isFlagSet;
    public TipView tipView;
    public FishEyePlayer fishEyePlayer;
    /**
     * Presenters for the current page only; an index here is a slot on the page, and the
     * presenter's channel id gives the global index.
     */
    public RealPlayPresenter[] windows;
    public PageAdapter alarmHelper;

    /**
     * Creates a new fish-eye player in fl_extra_surface for the selected slot. It runs on every
     * page load and sets mode 1.
     */
    public final void initFishEyeRender() {
        ViewGroup layout = findViewById(com.app.fxw.R.id.fl_extra_surface);
        fishEyePlayer = DeviceManager.getInstance().createPlayer(layout);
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

        fishEyePlayer.setTouchListener(new WndTouchListener() {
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
                && windows[multiWinLayout.getSelectedId()].getPlayMode() == 0;
    }

    @Override
    public void attachOverlay(ViewGroup container, boolean show) {
        // The checkbox follows the requested state even when nothing gets attached.
        checkAll.setChecked(show);
        // Attaching happens only when showing into a real container; hiding only clears the
        // checkbox.
        if (container != null && show) {
            if (windows[multiWinLayout.getSelectedId()].getLightController() != null) {
                windows[multiWinLayout.getSelectedId()].getLightController().setListener(this);
                windows[multiWinLayout.getSelectedId()].getLightController().setCallback(this);
                // Listener and callback are set before attachToView, so events raised while
                // attaching reach this activity.
                windows[multiWinLayout.getSelectedId()].getLightController().attachToView(container, null, windows[multiWinLayout.getSelectedId()].getChannelId());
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

    @Override
    public void onFishEyeValueChanged(int sensor, int lens, boolean save) {
        windows[multiWinLayout.getSelectedId()].getLightController().applyFishEyeValue(sensor, lens, save);
        numberPickDialog.dismiss();
    }

    public FrameLayout previewContainer;
    public RecyclerView recyclerView;
    public LinearLayout noticeLayout;
    public ImageView iconView;

    public CheckBox checkAll;
    public TextView displayModeText;
    public Button actionButton;

    public XTitleBar titleBar;
    public XTitleBar secondTitleBar;
    public ImageView imageView;
    public RingProgressView progressRing;
    public CheckBox secondCheckBox;
    public RingProgressView secondProgressRing;
    public SplitRelativeLayout splitLayout;
    public LinearLayout panoramaLayout;
    public ImageView panoramaIcon;
    public LinearLayout bottomLayout2;
    public LinearLayout bottomLayout3;
    public ImageView settingsIcon;
    public TipView rightTipView;
    public NumberPickDialog numberPickDialog;

    public ButtonCheck audioButton;
    public ButtonCheck btnAudio;
    public ButtonCheck modeButton;
    public ButtonCheck focusNearButton;
    public ButtonCheck presetButton;
    public ButtonCheck btnRecord;
    public ButtonCheck captureButton;
    public ButtonCheck btnRecord2;
    public ButtonCheck audioButton2;
    public ButtonCheck btnSound;
    public ButtonCheck muteButton;
    public ButtonCheck captureScrButton;
    public ButtonCheck btnSnapshot;
    public ButtonCheck audioButton3;
    public ButtonCheck btnSplitOne;
    public ButtonCheck fullButtonScr;
    public ButtonCheck btnSplitFour;
    public ButtonCheck alarmButton;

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

        numberPickDialog.setResultListener(this);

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
                DataCenter.getInstance().setDeviceId(getChannelNames(WbsMonitorActivity.this)[getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelId()]);
                DataCenter.getInstance().setAlarmLevel(getSleepStates(WbsMonitorActivity.this)[getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelId()]);
                // The screen opens only when isStringNULL accepts the id just stored.
                if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getDeviceId())) {
                    launchActivity(WbsMonitorActivity.this, WbsDevSettingActivity.class);
                }
            }
        });

        titleBar.setSecondRightTvClick(new XTitleBar.OnSecondRightClickListener() {
            @Override
            public void onSecondRightClick() {
                DataCenter.getInstance().setDeviceId(getChannelNames(WbsMonitorActivity.this)[getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelId()]);
                DataCenter.getInstance().setAlarmLevel(getSleepStates(WbsMonitorActivity.this)[getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelId()]);
                if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getDeviceId())) {
                    // Same device selection as the settings icon, but opens the scene screen
                    // through launchActivityFor.
                    launchActivityFor(WbsMonitorActivity.this, IOTSceneSetActivity.class);
                }
            }
        });

        secondTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back on the full-screen title bar only leaves full screen in landscape; in
                // portrait the tap does nothing.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    getPlayController(WbsMonitorActivity.this).exitFullScreen(WbsMonitorActivity.this, true);
            }

        });

        // Looked up here rather than with the other views, so settingsIcon is null until
        // bindListeners runs.
        settingsIcon = findViewById(com.app.fxw.R.id.iv_monitor_title_bar_set);
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareControlAction(WbsMonitorActivity.this);
                DataCenter.getInstance().setDeviceId(getChannelNames(WbsMonitorActivity.this)[getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelId()]);
                DataCenter.getInstance().setAlarmLevel(getSleepStates(WbsMonitorActivity.this)[getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelId()]);

                // The settings screen opens only when the selected window reports isTalkReady;
                // otherwise only the DataCenter values change.
                if (getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].isTalkReady()) {
                    launchActivityAgain(WbsMonitorActivity.this, WbsDevSettingActivity.class);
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
                getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setPanoramaCutTimes(getProgressRing(WbsMonitorActivity.this).getCutTimes());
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
                    windows[i] = createPlayPresenter(devIds[i + startId], devTypes[i + startId], i + startId, reviewHandles[i + startId]);
                } else {
                    windows[i] = createPlayPresenter(devIds[i + startId], devTypes[i + startId], i + startId, -1);
                }

                // Sleep state and its icon and label are applied only when channelIds matches
                // devIds in length, so a short or missing array skips every slot.
                if (channelIds != null && channelIds.length == devIds.length) {
                    windows[i].setSleepState(channelIds[i + startId]);
                    windows[i].getChannelStateView().setNormalBg(com.app.fxw.R.drawable.ic_chn_state_sleep);
                    windows[i].getChannelStateView().setBottomText(FunSDK.TS("TR_Sleep"));
                }

                // Status is bounds-checked on its own, so a shorter channelStatus only skips the
                // slots past its end.
                if (channelStatus != null && i + startId < channelStatus.length) {
                    windows[i].setChannelStatus(channelStatus[i + startId]);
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
        int currentWindId = PreferenceHelper.getInstance(this).getInt("CUR_SELECTED_WND_ID" + devIds[0], 0);
        if (currentWindId >= startId && currentWindId <= startId + windows.length) {
            multiWinLayout.setSelected(currentWindId);
        } else {
            // Fallback slot is the initial id's position on its page. Example: initWndId 6 with
            // splitCount 4 selects slot 2.
            multiWinLayout.setSelected(initWndId % splitCount);
        }
        // Publishes the newly selected channel's id and level, so DataCenter matches the selection
        // after every page load.
        DataCenter.getInstance().setDeviceId(devIds[windows[multiWinLayout.getSelectedId()].getChannelId()]);
        DataCenter.getInstance().setAlarmLevel(channelIds[windows[multiWinLayout.getSelectedId()].getChannelId()]);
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
}
