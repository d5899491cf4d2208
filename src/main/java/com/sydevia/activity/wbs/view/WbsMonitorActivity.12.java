/*
 * Drives a live preview screen for one device's channels. It builds a RealPlayPresenter for each
 * window and routes each presenter's touch, PTZ, record, talk and exit callbacks back to this
 * activity. It also keeps a multi-channel split configuration in step with the windows on screen.
 * Channel paging in onChannelSwitched rewrites the split channel list, sends it to the device,
 * updates the titles and the bottom fragment, and then reapplies the split or single layout. The
 * windows array, multiWinLayout's selected id and multiChannelSplit are shared by almost every
 * method, so they must be set before switching channels or resetting. restoreWindowLayout and
 * resetMonitorState return the screen from full screen and reattach sensors, light panels and
 * audio state.
 */
package com.sydevia.activity.wbs.view;

import app.ui.PermissionActivity;
import app.preview.RealPlayPresenter;
import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import app.alarm.AnimationHelper;
import app.alarm.OrientationHelper;
import app.alarm.TalkController;
import app.alarm.TrafficStatistics;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.ControlsPopup;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import com.sydevia.fragment.device.SignalInfoManager;
import app.devicelist2.AbilityManager;
import app.devicelist2.AlarmConfigRequester;
import app.devicelist2.ChannelStateProvider;
import app.lanrevex.BaseConfigPanel;
import app.lanrevex.DoubleLightConfigPanel;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import app.event.Subscribe;
import app.permission.PermissionChecker;
import app.player.video.PlayerBase;
import app.player.video.RetryEvent;
import app.monitor.MonitorSession;
import app.video.VideoCallback;
import app.util.DeviceTypeUtils;
import app.util.Logger;
import utils.PreferenceHelper;
import detect.PreviewView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.ThreadMode;

public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, ContentListener, ExtendedListener, RangeListener, ItemListener,
        CompoundButton.OnCheckedChangeListener, IotAlarmListener, PanelCallback, NotifyListener,
        FishEyeListener, ArrowListener, PreviewView, View.OnLongClickListener,
        SignalInfoManager.SignalListener, AbilityManager.AbilityListener,
        AlarmConfigRequester.AlarmConfigCallback, TrafficStatistics.FlowListener,
        VideoCallback, PlayerBase.ExitListener,
        SplitRelativeLayout.SplitListener {

    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar focusVerticalSeekBar;
    public WbsMonitorBottomFragment bottomFragment;
    public OrientationHelper fullScreenHelper;
    /**
     * devIds[0] and devTypes[0] feed device commands and type checks. channelIds is the ordered
     * channel list that paging walks through, so its order decides which channels are neighbours.
     */
    public String[] devIds;
    public int[] channelIds;
    public int[] devTypes;
    public ChannelStateProvider alarmManager;
    public AbilityManager channelPlayer;
    public LinearLayout controlsLayoutScr;
    public LinearLayout bottomLayout;
    public AnimationHelper animator;// 动画效果
    public SwitchFishEyeView fishEyeView;
    /**
     * Holds one presenter per play window, indexed by multiWinLayout.getSelectedId(). That id is
     * used directly as an array index everywhere, so it must stay within the array's bounds.
     */
    public RealPlayPresenter[] windows;
    public MultiWinLayout multiWinLayout;
    public RelativeLayout.LayoutParams winLayoutParams;// 窗口大小
    public ImageView ptzUpArrow;
    public ImageView pauseIcon;
    public ButtonCheck audioButton;
    public ButtonCheck toggleButton;
    public ImageView ptzRightArrow;
    public ImageView ptzLeftArrow;
    public RingProgressView progressRing;
    public ControlsPopup controlsPopup;// 弹窗
    public RotationObserver settingsObserver;
    public ButtonCheck audioButton2;
    public ButtonCheck toggleButton2;
    /**
     * When this is non-null, createPresenter passes its handle argument to the presenter
     * constructor; when it is null, the handle is ignored.
     */
    public int[] reviewHandles;
    public RingProgressView secondProgressRing;
    public SplitRelativeLayout splitLayout;
    /**
     * createPresenter passes split channels only when this is true. onChannelSwitched uses it to
     * choose between applySplitCount and resetSplitSelection.
     */
    public boolean splitMode;
    public ArrowView arrowView;
    public TipView tipView;
    /**
     * Also serves as the page size when paging through channels with several split channels.
     * restoreSplitLayout reloads it from multiChannelSplit.
     */
    public int windowCount; // 当前窗口数量
    public TipView rightTipView;
    /**
     * Set to windowCount by applySplitLayout, but only while isTalking is true.
     */
    public int maxWindowCount;
    public ImageView panoramaIcon;
    public boolean isTalking;
    public boolean isPreviewing;
    public XTitleBar titleBar;
    public MonitorSession monitorSession;//全景vr
    public XTitleBar secondTitleBar;
    public AlertDialog dialog;
    public RelativeLayout controlLayout;
    public GeneralLocationBean generalLocation;
    public LinearLayout bottomLayout3;
    /**
     * Split configuration sent to the device. Its split channel array holds the channels on
     * screen. onChannelSwitched calls setChannelNumber after each multi-channel rewrite so the
     * channel number matches that array's length.
     */
    public OPMultiChannelSplit multiChannelSplit;
    /**
     * Only the value 1 enables PTZ indicators, arrow directions and the full-screen call in
     * resetMonitorState. It starts at 4, so all of those stay off until it is set to 1.
     */
    public int splitCount = 4;
    public boolean busy = false;
    public int currentPageIndex = 0;
    /**
     * Width divided by height of a play window; restoreWindowLayout derives the window height from
     * the screen width with it.
     */
    public float aspectRatio = 1.7777778F;
    public int lastPosition = 0;
    public String currentSn = null;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    /**
     * -1 means no window index. Whether it is >= 0 is passed to setWndCount and decides whether
     * restoreSplitLayout delays its refresh.
     */
    public int currentWinIndex = -1;
    /**
     * While this is true, applySplitLayout hides the split layout right after sizing it.
     */
    public boolean firstRun = true;
    /**
     * Scratch list that onChannelSwitched fills with the next page of channels before copying it
     * into an int array; it is cleared before each use.
     */
    public List<Integer> channelList = new ArrayList<>();

    /**
     * Builds one play window and wires every listener back to this activity, so one instance
     * handles events from all windows. Split state, and the current split channels when in split
     * mode, are applied before the listeners. The talk callbacks act on the window selected in
     * multiWinLayout when they fire, which is not necessarily the window built here.
     */
    public final RealPlayPresenter createPresenter(String devId, int channel, int index, int handle) {
        RealPlayPresenter playWindows;
        if (reviewHandles != null) {
            playWindows = new RealPlayPresenter(this, 1, devId, channel, index, handle);
        } else {
            playWindows = new RealPlayPresenter(this, 1, devId, channel, index);
        }
        playWindows.setSplitState(splitMode, currentWinIndex);
        if (splitMode) {
            OPMultiChannelSplit multiChannelSplit = this.multiChannelSplit;
            if (multiChannelSplit != null) {
                playWindows.setSplitChannels(multiChannelSplit.getSplitChannel());
            }
        }
        playWindows.setTouchListener(this);
        playWindows.setMonitorActionListener(this);
        playWindows.setCallbackListener(this);
        playWindows.setPtzControlListener(this);
        playWindows.setListener(this);
        playWindows.setRecordListener(this);
        playWindows.setWatchListener(this);
        playWindows.setExitListener(this);

        // Each presenter gets its own PermissionChecker bound to that presenter, so errors are
        // handled per window.
        playWindows.setErrorListener(new PermissionChecker(this, playWindows));
        playWindows.startTalkCapture(new TalkController.TalkStateListener() {

            @Override
            public void onStateChanged(int state) {

                if (state == 17) {

                    // For supported device types, all pending messages on the delay handler are
                    // cleared and a reminder is posted for 60 000 ms later. The reminder shows
                    // only if the selected window is still talking when it runs.
                    if (DeviceTypeUtils.isSupportedDevice(getDevTypes(WbsMonitorActivity.this)[0])) {
                        getDelayHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
                        getDelayHandler(WbsMonitorActivity.this).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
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
                    getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                            .getSelectedId()].pauseTalk();
                    getBottomFragment(WbsMonitorActivity.this).resetTalkButton();
                    getBtnSpeaker(WbsMonitorActivity.this).setBtnValue(0);
                    getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                            .getSelectedId()].setTalking(false);

                    // Supported device types also cancel the pending reminder, reset the single
                    // and snapshot buttons and unmute the selected window. The speaker reset and
                    // setTalking(false) here repeat the steps just above.
                    if (DeviceTypeUtils.isSupportedDevice(getDevTypes(WbsMonitorActivity.this)[0])) {
                        getDelayHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
                        getBtnSingle(WbsMonitorActivity.this).setBtnValue(0);
                        getBtnSnapshot(WbsMonitorActivity.this).setBtnValue(0);
                        getBtnSpeaker(WbsMonitorActivity.this).setBtnValue(0);
                        getBottomFragment(WbsMonitorActivity.this).resetTalkButton();
                        getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].setTalking(false);
                        getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].setAudioMute(false);
                    }
                }
            }

            @Override
            public void onFailed(int error) {

            }

            @Override
            public void onConnectChanged(int arg1, int arg2) {
                // Mutes the selected window only for the exact pair 1 and 17; any other pair
                // leaves the audio unchanged.
                if (arg1 == 1 && arg2 == 17) {
                    getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this)
                            .getSelectedId()].setAudioMute(true);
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
    public void receiverRetryPass(RetryEvent retryEvent) {
        Logger.log(retryEvent.getDeviceId());
        if (TextUtils.isEmpty(retryEvent.getDeviceId())) {
            return;
        }
        if (devIds != null && devIds.length > 0) {
            if (!retryEvent.getDeviceId().equals(devIds[0])) {
                return;
            }
            DeviceTypeUtils.isSupportedDevice(devTypes[0]);
        }
    }

    /**
     * Shows and blinks one PTZ indicator, but only with a single window and when the bottom
     * fragment's device supports PTZ. 0 selects the pause icon, 1 the right arrow, 2 the up arrow
     * and 3 the left arrow; other values do nothing. This method never hides an indicator.
     */
    @Override
    public void onPtzIndicator(int arg1) {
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
            // white light. Double-light box cameras get DoubleLightConfigPanel; windows that
            // already have a controller keep it.
            if (null == playWnd.getLightController()) {
                if (DataCenter.getInstance().hasModifyConfigPermission(playWnd.getDeviceId())
                        && channelPlayer.hasAbility(playWnd.getDeviceId(), playWnd.getChannelState(), "SupportCameraWhiteLight", true)) {
                    if (channelPlayer.hasAbility(playWnd.getDeviceId(), playWnd.getChannelState(), "SupportDoubleLightBoxCamera", true)) {
                        playWnd.setLightController(new DoubleLightConfigPanel(this, playWnd.getDeviceId()));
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

        fullScreenHelper.setFullScreen(this, true);

        // Only the selected window is unmuted; the other windows keep their mute state.
        windows[multiWinLayout.getSelectedId()].setAudioMute(false);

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
            windows[multiWinLayout.getSelectedId()].setLoadingVisible(false);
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
                    + (DataCenter.getInstance().getCurrentChannel() + 1)
                    + ")");
            secondTitleBar.setTitleText(deviceInfo.getDevName() + "("
                    + FunSDK.TS("TR_CHANNEL") + " "
                    + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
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
                DataCenter.getInstance().getCurrentChannel());
        windows[multiWinLayout.getSelectedId()]
                .setPlayChannel(DataCenter.getInstance().getCurrentChannel());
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
    @Override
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
            controlsPopup.hide();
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
                fullScreenHelper.setFullScreen(this, true);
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

}
