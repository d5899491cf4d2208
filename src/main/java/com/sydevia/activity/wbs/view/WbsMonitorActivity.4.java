/*
 * Runs a multi-window live-view screen. It holds an array of RealPlayPresenter windows shown one,
 * four or nine to a page, plus title bars, toggle buttons and a bottom fragment that follow the
 * selected window. A channel choice goes through onChannelSelected into the shared
 * multiChannelSplit config, which is sent to devIds[0] through FunSDK.DevCmdGeneral before the
 * selected window is retargeted and replayed; for a multi-window page it goes to splitWindow
 * instead. refreshLayout and updateDeviceTitle then bring zoom offsets, button visibility and
 * titles in line with the selected window and its device's permissions. Per-device
 * DeviceOnlineChecker registrations pause and resume windows, and updateWindowAlarm picks each
 * window's stream type from the shared alarmStates map.
 */
package com.sydevia.activity.wbs.view;

import app.alarm.AnimationHelper;
import app.alarm.DeviceOnlineChecker;
import app.alarm.TrafficStatistics;
import app.ui.PermissionActivity;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import app.common.DeviceModelUtils;
import app.common.FishEyeCache;
import detect.PreviewView;
import app.devicelist2.AbilityManager;
import app.devicelist2.AlarmConfigRequester;
import media.VideoCallback;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.player.video.PlayerBase;
import app.preview.RealPlayPresenter;
import app.util.AppUtils;
import utils.PreferenceHelper;

import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements many callback interfaces so that panel, layout, SDK and player events all arrive on
 * this one activity, which keeps their shared state in public fields.
 */
public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, RangeListener, ContentListener,
        ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, PreviewView,
        View.OnLongClickListener, SignalInfoManager.SignalListener, AbilityManager.AbilityListener, AlarmConfigRequester.AlarmConfigCallback, TrafficStatistics.FlowListener,
        VideoCallback, PlayerBase.ExitListener, SplitRelativeLayout.SplitChangeListener {

    /**
     * Hosts the intercom, PTZ and light panels whose visibility onPanelStateChanged copies into
     * btnRecord, btnRecord2 and checkAll; most callers use it without a null check, so it must be
     * assigned before channel or layout changes arrive.
     */
    public WbsMonitorBottomFragment bottomFragment;

    @Override
    public void showNumberPick(int h, int h1, boolean enabled) {
        // The dialog is shown under the tag mNumberPickDialog and then given the two values and
        // the flag; nothing happens while y2() returns true.
        if (!numberPickDialog.y2()) {
            numberPickDialog.c5(d7(), "mNumberPickDialog");
            numberPickDialog.setTime(h, h1, enabled);
        }
    }

    @Override
    public void onPanelStateChanged() {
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
    }
    public int splitCount = 4;// 现有窗口模式,1:单画面 4:四画面 9:九画面
    public boolean busy = false;    // 判断是否在全屏状态.
    public boolean hasTip = false;    // 判断是否显示提示标签
    /**
     * Chooses the branch refreshSplitViews takes; when true, only windowCount and
     * channelPendingFlags decide whether the channel list is shown.
     */
    public boolean splitMode;
    public int currentPageIndex = 0;    // 非全屏时的缩放参考宽度
    public int focusIndex = 0;    // 非全屏时的缩放参考高度


    public String[] devIds;       // 设备id 数组
    public int[] channelIds;     // 通道号数组
    public AVEncMultiChannelEncode encodeConfig;
    public OPMultiChannelSplit multiChannelSplit; // 分割窗口的功能配置对象
    public RealPlayPresenter[] windows;   // 窗口播放控件
    /**
     * One flag per entry of channelIds; resetWindows replaces it with a fresh all-false array of
     * that length.
     */
    public boolean[] channelPlayingFlags;

    public IntelliAlertAlarmBean intelliAlertAlarm;// 智能报警配置相关
    public ButtonCheck btnSound;// 声音开/关.
    public ButtonCheck btnSplitFour;
    public ButtonCheck btnRecord;// 对讲切换按钮.
    public ButtonCheck btnRecord2;// PTZ切换按钮.
    public ButtonCheck btnSplitOne;
    public ButtonCheck btnAudio;// 声音开/关.
    public ButtonCheck btnSnapshot;
    public ImageView settingsIcon;
    public ImageView panoramaIcon;     // 全景切换按钮.
    public ImageView imageView;
    public TextView speedText;
    public RingProgressView progressRing;
    public CheckBox checkAll;

    public SplitRelativeLayout splitLayout;    //  画面切割布局
    public MultiWinLayout multiWinLayout;// 多视频布局
    public PanoramaView panoramaView; // 全景控制器
    public AnimationHelper animator;

    public NumberPickDialog numberPickDialog;
    public String currentSn = null;
    /**
     * Created on the first showDoorLockFragment call and reused for every later show or removal.
     */
    public DoorLockFragment doorLockFragment;


    /**
     * 设备序列号 - 门锁信息
     */
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();


    public RingProgressView secondProgressRing;
    public XTitleBar secondTitleBar;
    public XTitleBar titleBar;
    public WindowManager.LayoutParams windowParams;
    public RecyclerView recyclerView;

    /**
     * Page size that onChannelSelected maps onto maxWindowCount and main_stream: 1 and 4 are
     * handled explicitly, and any other value is treated like 9.
     */
    public int windowCount;
    /**
     * Only its length is read here: more than one entry lets refreshSplitViews show the channel
     * list.
     */
    public boolean[] channelPendingFlags;
    /**
     * Bound used by onChannelSelected to wrap an out-of-range channel back into range; a
     * single-channel selection resets it to windowCount.
     */
    public int maxWindowCount;
    public LinearLayout noticeLayout;
    public List<Integer> channelList = new ArrayList<>(); // 存放通道号

    public RotationObserver settingsObserver;
    public AbilityManager channelPlayer;
    /**
     * Keyed by device id joined with the channel number; while the map itself is null,
     * updateWindowAlarm uses the fish-eye check instead.
     */
    public Map<String, Boolean> alarmStates;
    public Handler handler = new Handler();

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
                if (DeviceModelUtils.hasSecondRightMenu(info.st_7_nType)) {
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
    @Override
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
                if (channel > 0 && channel < channelList.size() - 1) {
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
                    progressRing.stopProgress();
                    secondProgressRing.stopProgress();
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
                    bottomFragment.setIntercomVisible(false);
                }
                windows[multiWinLayout.getSelectedId()].replay();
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
    public void onDeviceConnectResult(String devId, boolean success, int value) {
        // StringUtils.contains matches by substring and returns false for a null device id, so
        // every window whose id contains devId is handled, not just the first.
        for (RealPlayPresenter window : windows) {
            if (null != window) {
                if (StringUtils.contains(window.getDeviceId(), devId)) {
                    if (success) {
                        applyWinOrientation(value, window);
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
                for (PlayerBase playerBase : getChannelWindows(WbsMonitorActivity.this)) {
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
                for (PlayerBase playerBase : getChannelWindows(WbsMonitorActivity.this)) {
                    if (playerBase.getDeviceId().equals(s)) {
                        playerBase.pausePlayback();
                    }
                }
            }

            @Override
            public void onOnline(String s) {
                for (RealPlayPresenter window : getChannelWindows(WbsMonitorActivity.this)) {
                    // Only windows whose play handle status is 1 are restarted through
                    // applyWindow; windows at status 0 are left alone.
                    if (window.getDeviceId().equals(s) && window.getPlayHandleStatus() == 1) {
                        applyWindow(WbsMonitorActivity.this, window);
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
     * 停止前四个窗口的播放并重置通道播放标记
     */
    public final void resetWindows() {
        // Only the first four windows are stopped, limited by the array length;
        // channelPlayingFlags is then reset to all false for every channel.
        for (int i = 0; i < 4; i++) {
            if (i < windows.length) {
                windows[i].muteAudio();
                windows[i].stopPlayback();
                DeviceOnlineChecker.getInstance().unregister(windows[i].getDeviceId(), this);
            }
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
            bottomFragment.resetPanels();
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
        // d7() supplies the same fragment manager that showNumberPick uses for the dialog.
        FragmentManager manager = d7();
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(false);
        }
        // Showing requires doorLockMap to hold devId with at least one DoorLockID, because the
        // first ID is passed to the fragment; removal runs only when a fragment with the
        // DoorLockFragment tag is found.
        if (show) {
            manager.m().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
                    .t(R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName()).j();
            doorLockFragment.setDoorLockInfo(devId, doorLockMap.get(devId).DoorLockID.get(0), channel);
        } else if (!show && manager.j0(DoorLockFragment.class.getName()) != null) {
            manager.m().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out).r(doorLockFragment).i();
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
}
