/*
 * Drives a multi-window live preview screen. The `devIds`, `channelIds` and `windows` arrays are
 * indexed by window position, and `multiWinLayout.getSelectedId()` picks the current window for
 * most actions. Channel picks, device capability results and snapshots all flow through the
 * selected `RealPlayPresenter`. The results then update the bottom fragment, the title bars, the
 * light controllers and the notice area. `splitCount`, `splitMode` and `busy` together pick the
 * layout, the popup sizes and the highlights, and `channelPendingFlags` marks which page is
 * selected. `devIds` and `windows` must be filled before any method here that indexes them runs.
 */
package com.sydevia.activity.wbs.view;

import app.ui.PermissionActivity;
import app.preview.RealPlayPresenter;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import app.alarm.AnimationHelper;
import app.alarm.TrafficStatistics;
import app.devicelist2.AbilityManager;
import app.devicelist2.AlarmConfigRequester;
import app.lanrevex.BaseConfigPanel;
import panel.DoubleLightPanel;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import app.preview2.ZoomController;
import app.wifi.PtzControlSession;
import app.ui.adapter.PageAdapter;
import app.ui.adapter.SplitGridAdapter;
import app.common.ImageUtils;
import app.player.video.PlayerBase;
import detect.PreviewView;
import loading.LoadingDialog;
import toast.ToastUtils;
import utils.AppUtils;
import utils.PreferenceHelper;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.ControlsPopup;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import fisheye.FishEyePlayer;
import video.VideoCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WbsMonitorActivity extends PermissionActivity implements
        ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener,
        RangeListener, ContentListener, ArrowListener, ExtendedListener,
        CompoundButton.OnCheckedChangeListener,
        PanelCallback, IotAlarmListener, FishEyeListener, ItemListener,
        NotifyListener, PreviewView, View.OnLongClickListener,
        SignalInfoManager.SignalListener, AbilityManager.AbilityListener, AlarmConfigRequester.AlarmConfigCallback, TrafficStatistics.FlowListener,
        VideoCallback, PlayerBase.ExitListener, SplitRelativeLayout.SplitListener {
    /**
     * Windows shown per page. The code compares it with 1, 4 and 9 to choose the layout, the VR
     * double-click setting, the popup highlights and the page strip.
     */
    public int splitCount = 4;                                                /* < 显示多窗口切割数量 @code */
    /**
     * When true, page grouping comes from `splitLayout` and `multiChannelSplit`, and the popup
     * highlights compare `windowCount` instead of `splitCount`.
     */
    public boolean splitMode;
    public WbsMonitorBottomFragment bottomFragment;                                              /* < 底部布局Fragment @code */
    /**
     * True picks the full-screen branches: `switchToSingleView` re-enters full screen, the extra
     * window is sized from `screenHeight`, and the popup anchors to the full-screen controls
     * layout.
     */
    public boolean busy = false;
    public float aspectRatio = 16.0f / 9.0f;                                  /* < 视频显示的宽高比 @code */
    public int windowCount;
    /**
     * Handler used here only to schedule and cancel `hideLoadingRunnable`.
     */
    public final Handler mainHandler = new Handler();

    /**
     * Static entry point that just forwards to the instance `refreshWindow` for the given window
     * index.
     */
    public static void refreshWindowStatic(WbsMonitorActivity activity, int index) {
        activity.refreshWindow(index);
    }

    /**
     * Grid adapter whose highlight marks the 4-window option in the split popup; its current index
     * is the selected window's channel.
     */
    public SplitGridAdapter alarmHandler;
    /**
     * Grid adapter whose highlight marks the 9-window option in the split popup.
     */
    public SplitGridAdapter alertHelper;
    /**
     * Device id per window position; `refreshWindow` ignores indexes at or beyond its length, and
     * `buildWindowIndexMap` maps each id back to its index.
     */
    public String[] devIds;                                              /* < 设备id @code */

    /**
     * Parallel to `devIds` and read with the same index; its length divided by 16 sets the
     * full-screen popup height.
     */
    public int[] channelIds;
    public LinearLayout bottomLayout2;
    public LinearLayout bottomLayout3;
    public ButtonCheck btnAudio, btnSound, btnRecord2, audioButton3, muteButton;
    public SplitRelativeLayout splitLayout;
    public MultiWinLayout multiWinLayout;                                /* < 多个窗口布局 @code */
    /**
     * One player per window; the window chosen in `multiWinLayout` indexes it throughout.
     */
    public RealPlayPresenter[] windows;                                     /* < 多窗口播放 @code */
    public FrameLayout windowContainer;
    public TextView noticeText;                                               /* < 通知文字 @code */
    public LinearLayout noticeLayout;
    public ImageView iconView;                                                /* < 图标 @code */
    public XTitleBar titleBar;
    public RelativeLayout controlLayout;
    public ExtraSpinner<Integer> channelSpinner;
    public BtnColorBK colorButton;
    public ControlsPopup controlsPopup;
    public View oneWndView;
    public RecyclerView recyclerView;
    /**
     * Five signal icons from none to strong; a signal level 0 to 4 indexes this array directly.
     */
    public int[] wifiIconRes = {
            R.drawable.device_wifi_none,
            R.drawable.device_wifi_weak_more,
            R.drawable.device_wifi_weak,
            R.drawable.device_wifi_general,
            R.drawable.device_wifi_strong};
    /**
     * Device id to window index, rebuilt by `buildWindowIndexMap`.
     */
    public Map<String, Integer> channelIdMap;                                  /* < 设备Id窗口索引映射 @code */
    public XTitleBar secondTitleBar;
    public RingProgressView progressRing;
    public RingProgressView secondProgressRing;
    public SwitchFishEyeView fishEyeView;
    public MultiChannel multiChannel;
    public OPMultiChannelSplit multiChannelSplit;
    public AlertDialog dialog;
    public PageAdapter alarmHelper;
    /**
     * One flag per page of windows; after `resetSplitSelection` at most one flag is true.
     */
    public boolean[] channelPendingFlags;
    public XMScaleSeekBar scaleSeekBar;
    public AbilityManager channelPlayer;
    public AnimationHelper animator;
    public ZoomController zoomController;
    public IntelliAlertAlarmBean intelliAlertAlarm;
    public CheckBox secondCheckBox;
    public ContentChangeObserver contentObserver;
    public FishEyePlayer fishEyePlayer;
    public WindowManager.LayoutParams windowParams;
    public ButtonCheck alarmButton;
    public PanoramaView panoramaView;
    public String lastDevId = null;
    public Handler delayHandler = new Handler();

    /**
     * Forwards the channel toggle to the selected window only.
     */
    @Override
    public void setChannelState(int channel, boolean checked) {
        windows[multiWinLayout.getSelectedId()].handleTouchMode(channel, checked);
    }


    /**
     * 创建设备在窗口中的索引表
     */
    public final void buildWindowIndexMap() {
        // A fresh map replaces the old one. A null `devIds` leaves it empty, and a duplicate id
        // keeps the last index because `put` overwrites.
        channelIdMap = new HashMap<>();
        if (devIds != null) {
            for (int i = 0; i < devIds.length; i++) {
                channelIdMap.put(devIds[i], i);
            }
        }
    }

    /**
     * 更新底部fragment
     */
    public final void updateBottomFragmentState() {
        // The selected window's device permission decides the second argument, so users without
        // modify rights get `false`; with no fragment attached nothing changes.
        if (!DataCenter.getInstance().hasModifyConfigPermission(devIds[multiWinLayout.getSelectedId()])) {
            if (bottomFragment != null) {
                bottomFragment.onChannelVisibilityChanged(windows[multiWinLayout.getSelectedId()].getChannelState(), false);
            }
        } else {
            if (bottomFragment != null) {
                bottomFragment.onChannelVisibilityChanged(windows[multiWinLayout.getSelectedId()].getChannelState(), true);
            }
        }
    }

    @Override
    public void openPreview() {
        LoadingDialog.getInstance(this).show();
    }

    /**
     * Bound to the looper of the thread that builds the activity; `startAlarmTimer` posts its
     * delayed reset here.
     */
    public Handler looperHandler = new Handler(Looper.myLooper());

    @Override
    public void onChannelSelected(int pos) {
        // The first window's channel is captured before anything changes so the fisheye step at
        // the end can compare old and new channels.
        int channel = windows[0].getChannelState();
        registerDevices();
        // When the first window's play handle status equals 13, it takes the lost-connection path
        // and skips the alarm level and title update; the steps after this branch still run.
        if (windows[0].getPlayHandleStatus() == 13) {
            windows[0].onPlayLostConnection();
        } else {
            // An out-of-range position falls back to the first entry, so `channelList` must not be
            // empty here.
            if (pos <= channelList.size() - 1 && pos >= 0) {
                DataCenter.getInstance().setAlarmLevel((channelList.get(pos)));
            } else {
                DataCenter.getInstance().setAlarmLevel((channelList.get(0)));
            }
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getDeviceId());
            if (info != null) {
                // The title shows the channel one-based: an alarm level of 0 shows as channel 1
                // after the device name.
                titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getAlarmLevel() + 1) + ")");
                secondTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getAlarmLevel() + 1) + ")");
            }
        }
        // The fragment, the selected window's channel and `loadDevice` all read the alarm level
        // just set above, so this order follows the update.
        bottomFragment.updateDevice(DataCenter.getInstance().getDeviceId(), DataCenter.getInstance().getAlarmLevel());
        windows[multiWinLayout.getSelectedId()].setPlayChannel(DataCenter.getInstance().getAlarmLevel());
        loadDevice(DataCenter.getInstance().getDeviceId());
        // 下拉选择通道时，切换鱼眼 动画和视图
        if (channel == DataCenter.getInstance().getAlarmLevel()) {
            if (animator.isRunning()) {
                animator.stop();
            } else {
                animator.start();
            }
            fishEyeView.reset();
        }
    }

    /**
     * 设置窗口的WiFi信号图标
     *
     * @param pos 信号等级
     * @param wnd 窗口
     */
    public final void setWindowWifiIcon(int pos, RealPlayPresenter wnd) {
        // A level outside 0..4 or a null window is ignored; for example, 4 sets the strong icon
        // and 5 does nothing.
        if (pos >= 0 && pos < wifiIconRes.length && wnd != null) {
            wnd.setWifiSignalIcon(wifiIconRes[pos]);
        }
    }

    /**
     * Hides the view returned by `getBottomBar`; `showSyncNotice` schedules it five seconds after
     * each notice.
     */
    public Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            getBottomBar(WbsMonitorActivity.this).setVisibility(View.GONE);
        }
    };

    /**
     * 设置截屏的显示。
     */
    public final void showSyncNotice(boolean hasRecord, String path, String fileName) {
        // With a path, the thumbnail frame shows, the play overlay appears only when `hasRecord`
        // is set, the image loads, and the file is handed to `uploadWithCloudCheck`. A null path
        // only shows the frame.
        if (path != null) {
            //显示小图标
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, hasRecord ? View.VISIBLE : View.GONE);
            ImageUtils.loadImage(this, iconView, path);
            UploadManager.Companion.uploadWithCloudCheck(this, hasRecord, new File(path));
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }

        // The text depends on `CloudMemberData.canUpload(path)` and is chosen even when the path
        // is null.
        String text = FunSDK.TS(CloudMemberData.canUpload(path) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud");
        noticeText.setText(text);
        noticeLayout.setVisibility(View.VISIBLE);
        // 默认5秒后消失
        mainHandler.removeCallbacks(hideLoadingRunnable);
        mainHandler.postDelayed(hideLoadingRunnable, 5 * 1000);
    }

    @Override
    public void clearChannel() {
        // Clearing a channel here only resets the panorama view.
        panoramaView.reset();
    }

    public final void showPreviewTips(String sn) {
        // A null serial shows nothing; otherwise the confirm action passes the serial and the
        // clicked view to `openChannelOrFinish`.
        if (sn == null) {
            return;
        }
        DialogHelper.showConfirm(this,
                String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.formatSn(sn)),
                view -> openChannelOrFinish(sn, view), false);
    }

    /**
     * Channel values indexed by the spinner position in `onChannelSelected`; the chosen value
     * becomes the alarm level.
     */
    public List<Integer> channelList = new ArrayList<>();    /* < 集合List 存放integer @code */

    /**
     * Extra 即 放大图
     */
    public final void showExtraLayout() {
        // Does nothing unless the zoom controller reports at least one zoom; audio and sound
        // buttons are hidden while the extra layout is shown.
        if (zoomController.getZoomCount() > 0) {
            setViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
            setViewVisibility(R.id.iv_show_pip, View.GONE);
            updateExtraLayoutSize();
            btnAudio.setVisibility(View.GONE);
            btnSound.setVisibility(View.GONE);
            // A zoom index of -1 means no zoom is selected, so the spinner falls back to entry 0.
            if (zoomController.getZoomIndex() != -1) {
                channelSpinner.setValue(zoomController.getZoomIndex());
            } else {
                channelSpinner.setValue(0);
            }
            // The fisheye player is reset before detection and the overlay are turned on.
            fishEyePlayer.reset();
            fishEyePlayer.setDetectionEnabled(true);
            fishEyePlayer.setOverlayShown(true);
        }
    }


    /**
     * Handles two result types: a `ChannelSystemFunction` or a `SystemFunctionBean`. It attaches
     * light controllers to the matching window and refreshes the selected one, and it always
     * returns `false`.
     */
    @Override
    public boolean onDeviceFunctionResult(String devId, int chnId, Object obj,
                                          boolean success) {
        // A failed result refreshes the fragment layout, but the object is still examined below.
        if (bottomFragment != null && !success) {
            bottomFragment.refreshLayout();/*刷新UI*/
        }
        if (obj instanceof ChannelSystemFunction) {
            ChannelSystemFunction support = (ChannelSystemFunction) obj;
            // White-light support plus modify permission installs a controller on the first window
            // whose device and channel match. It uses the double-light panel when the ability
            // check passes and replaces any existing controller.
            if (support.isSupport("SupportCameraWhiteLight", chnId) && DataCenter.getInstance()
                    .hasModifyConfigPermission(devId)) {
                boolean isDoubleSwitch = this.channelPlayer.isAbilitySupported(devId, chnId, "SupportDoubleLightBoxCamera", true);
                for (RealPlayPresenter panel : this.windows) {
                    if (devId.equals(panel.getDeviceId()) && chnId == panel.getChannelState()) {
                        if (isDoubleSwitch) {
                            panel.setLightController(new DoubleLightPanel(this, panel.getDeviceId()));
                        } else {
                            panel.setLightController(new BaseConfigPanel(this, panel.getDeviceId()));
                        }
                        break;
                    }
                }
                refreshWindow(multiWinLayout.getSelectedId());
            } else if (support.isSupport("IntellAlertAlarm", chnId) && DataCenter.getInstance()
                    .hasModifyConfigPermission(devId)) {
                for (RealPlayPresenter panel : this.windows) {
                    if (devId.equals(panel.getDeviceId()) && chnId == panel.getChannelState()) {
                        if (panel.getLightController() == null) {
                            panel.setLightController(new BaseConfigPanel(this, panel.getDeviceId(), false));
                            break;
                        }
                    }
                }
                refreshWindow(multiWinLayout.getSelectedId());
            }
        } else if (obj instanceof SystemFunctionBean) {
            // Without modify permission on the selected device, the alarm toggle controls are
            // hidden and the fragment is told the channel's extras are not visible.
            if (!DataCenter.getInstance().hasModifyConfigPermission(devIds[multiWinLayout.getSelectedId()])) {
                secondCheckBox.setVisibility(View.GONE);
                alarmButton.setVisibility(View.GONE);
                if (bottomFragment != null) {
                    bottomFragment.onChannelVisibilityChanged(windows[multiWinLayout.getSelectedId()].getChannelState(), false);
                }
            } else {
                SystemFunctionBean support = (SystemFunctionBean) obj;
                // A device-level result (`chnId` -1) triggers this only while no alert bean is
                // loaded. It requests the alert config for the current device and channel and
                // shows the unchecked toggle and alarm button. The popup is created and shown just
                // once, because it stays non-null afterwards.
                if (chnId == -1 && intelliAlertAlarm == null && support.AlarmFunction.ManuIntellAlertAlarm) {
                    FunSDK.DevGetConfigByJson(getCurrentSn(),
                            getCurrentChannel(),
                            "Alarm.IntellAlertAlarm",
                            1024,
                            -1,
                            8000,
                            0);
                    secondCheckBox.setVisibility(View.VISIBLE);
                    secondCheckBox.setChecked(false);
                    alarmButton.setVisibility(View.VISIBLE);
                    if (alarmPopup == null) {
                        alarmPopup = new PtzControlSession(this);
                        alarmPopup.setCancelable(false)
                                .setOnButtonClick(v -> onResetClick(v));
                        alarmPopup.show();
                    }
                }
                // Per-channel lens abilities are stored under the name followed by device id and
                // channel, e.g. `MultiLensTwoSensor` + "abc" + 0 becomes key
                // "MultiLensTwoSensorabc0".
                if (chnId >= 0) {
                    PreferenceHelper.getInstance(this).putBoolean("MultiLensTwoSensor" + devId + chnId, support.OtherFunction.MultiLensTwoSensor);
                    PreferenceHelper.getInstance(this).putBoolean("MultiLensThreeSensor" + devId + chnId, support.OtherFunction.MultiLensThreeSensor);
                    PreferenceHelper.getInstance(this).putBoolean("SupportScaleTwoLens" + devId + chnId, support.OtherFunction.SupportScaleTwoLens);
                    PreferenceHelper.getInstance(this).putBoolean("SupportScaleThreeLens" + devId + chnId, support.OtherFunction.SupportScaleThreeLens);
                    RealPlayPresenter currentPlayer = null;
                    // Picks the first matching window that still has no light controller; windows
                    // that already have one are never replaced here.
                    for (RealPlayPresenter panel : this.windows) {
                        if (devId.equals(panel.getDeviceId()) && chnId == panel.getChannelState()) {
                            if (panel.getLightController() == null) {
                                currentPlayer = panel;
                                break;
                            }
                        }
                    }
                    if (currentPlayer != null) {
                        // Priority is double light, then white light, then the 4G light switch;
                        // with none of these, no controller is set and no refresh happens.
                        if (support.OtherFunction.SupportDoubleLightBoxCamera) {
                            currentPlayer.setLightController(new DoubleLightPanel(this, currentPlayer.getDeviceId()));
                            refreshWindow(multiWinLayout.getSelectedId());
                        } else if (support.OtherFunction.SupportCameraWhiteLight) {
                            currentPlayer.setLightController(new BaseConfigPanel(this, currentPlayer.getDeviceId()));
                            refreshWindow(multiWinLayout.getSelectedId());
                        } else if (support.OtherFunction.LP4GSupportDoubleLightSwitch) {
                            currentPlayer.setLightController(new BaseConfigPanel(this, currentPlayer.getDeviceId(), false));
                            refreshWindow(multiWinLayout.getSelectedId());
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Switches the grid to a single window on the selected window's channel, then rebuilds the
     * fisheye view, title and bottom fragment for that channel.
     */
    public final void switchToSingleView() {                                       /* < 切换单窗口视图 @code */
        // With only one device there is no grid to collapse, so the user gets a toast and nothing
        // else changes.
        if (devIds.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The fisheye view is detached before the layout changes and re-added by `addFishEyeView`
        // once the new page is loaded.
        windowContainer.removeView(fishEyeView);
        if (splitCount == 1) {
            return;
        }
        splitCount = 1;
        // An open intercom panel is closed and the record button cleared, so no talk state carries
        // into the single window.
        if (bottomFragment.isIntercomVisible()) {
            btnRecord2.setBtnValue(0);
            bottomFragment.showFunctionPanel(false);
        }
        // Talk capture is released and the channel read before the buttons reset and the view
        // count changes, because `loadWindowsPage` needs that channel to open the right page.
        windows[multiWinLayout.getSelectedId()].releaseTalkCapture();
        int ch = windows[multiWinLayout.getSelectedId()].getChannelState();
        resetPreviewButtons();
        multiWinLayout.setViewCount(splitCount);
        loadWindowsPage(ch);
        //是否启用VR模式下的双击切换
        for (PlayerBase wnd : windows) {
            if (splitCount == 4) {
                wnd.setVRDoubleClickEnabled(false);
            } else {
                wnd.setVRDoubleClickEnabled(true);
            }
        }
        addFishEyeView();
        updateOtherWindows(-1);
        updateSplitIcon(splitCount);
        if (busy) {
            enterFullscreen();
        }
        // Both arrays are indexed by the selected window's channel state, not by the window index.
        bottomFragment.updateDevice(devIds[windows[multiWinLayout.getSelectedId()].getChannelState()], channelIds[windows[multiWinLayout.getSelectedId()].getChannelState()]);
        refreshLayout();
        /*************设置多窗口头部显示*************/
        refreshDeviceTitle(multiWinLayout.getSelectedId());
        refreshWindow(multiWinLayout.getSelectedId());

        // The page strip shows only in 4-window mode with more than one page.
        if (splitCount == 4 && channelPendingFlags != null && channelPendingFlags.length > 1) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the page flags so that only the page holding the current channel is selected.
     */
    public final void resetSplitSelection() {
        // Does nothing while the flags are null, so they must have been allocated earlier.
        if (channelPendingFlags != null) {
            Arrays.fill(channelPendingFlags, false);
            int splitNumber = splitCount;
            int splitChannel = 0;
            // A combined split counts as one window per page. Otherwise, the first split channel
            // is used in split mode, or the first window's channel outside it.
            if (splitMode) {
                if (splitLayout.isCombined()) {
                    splitNumber = 1;
                }
                if (multiChannelSplit != null && multiChannelSplit.getSplitChannel().length > 0) {
                    splitChannel = multiChannelSplit.getSplitChannel()[0];
                }
            } else {
                splitChannel = windows[0].getChannelState();
            }

            // The page count rounds up: 10 devices at 4 per page gives 10/4 = 2 with remainder 2,
            // so 3 pages. Channel 9 then marks page 9/4 = 2.
            int number = (devIds.length / splitNumber);
            if ((devIds.length % splitNumber) == 0) {
                channelPendingFlags = new boolean[number];
            } else {
                channelPendingFlags = new boolean[number + 1];
            }
            int index = splitChannel / splitNumber;
            // A channel beyond the last page leaves every flag false.
            if (index < channelPendingFlags.length) {
                channelPendingFlags[index] = true;
            }
            if (alarmHelper != null) {
                alarmHelper.setSelections(channelPendingFlags);
            }
        }
    }

    public PtzControlSession alarmPopup;

    /**
     * Turns the alert on, then schedules the UI reset after `Duration` seconds from the bean, or
     * 10 s without one; a `Duration` of 30 gives 30000 ms. `alarmPopup` must be non-null, as only
     * `onDeviceFunctionResult` creates it.
     */
    public final void startAlarmTimer() {
        sendIntelAlarmCtrl(true);
        int duration = intelliAlertAlarm != null ? intelliAlertAlarm.Duration * 1000 : 10 * 1000;
        alarmPopup.hide();
        // When the delay ends: playback state off, cloud player shown, mute unchecked and sensor
        // button cleared. The runnable is not kept in a field.
        looperHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setPlaybackState(WbsMonitorActivity.this, false);
                getCloudPlayer(WbsMonitorActivity.this).show();
                getCheckBoxMute(WbsMonitorActivity.this).setChecked(false);
                getBtnSensor(WbsMonitorActivity.this).setBtnValue(0);
            }
        }, duration);
        // The alarm button shows the active value immediately, before the delayed reset runs.
        alarmButton.setBtnValue(1);
    }

    /**
     * Indexes at or beyond the device count are ignored, and any exception is printed rather than
     * passed on.
     */
    public final void refreshWindow(int currentWndId) {
        if (currentWndId >= devIds.length) {
            return;
        }
        try {
            // A window with a light controller gets a permission-based fragment update and a light
            // tip; one without tells the fragment its extras are hidden.
            if (windows[currentWndId].getLightController() != null) {
                updateBottomFragmentState();
                updateLightButtonTip(currentWndId);
            } else {
                if (bottomFragment != null) {
                    bottomFragment.onChannelVisibilityChanged(windows[currentWndId].getChannelState(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stopWindowPreview(int pos) {
        // Rings are hidden and loading cleared only when stopping returns null or the window is no
        // longer recording; otherwise the recording UI stays up.
        windows[pos].releaseTalkCapture();
        if (windows[pos].stopRecording() == null || !windows[pos].isRecording()) {
            progressRing.hide();
            secondProgressRing.hide();
            windows[pos].setLoading(false);
        }
    }

    public final void showControlsPopup() {
        // The popup is built once with the split selection view and reused on later calls.
        if (controlsPopup == null) {
            controlsPopup = new ControlsPopup.Builder(this)
                    .setContentView(createSplitWndSelectView())
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .build();
        }
        if (controlsPopup != null) {
            if (alarmHandler != null) {
                alarmHandler.setCurrentIndex(windows[multiWinLayout.getSelectedId()].getChannelState());
                // Highlights follow `windowCount` in split mode and `splitCount` otherwise: 4
                // lights the half option, 9 the full option and 1 the single-window view.
                if (splitMode) {
                    alarmHandler.setHalfHighlight(windowCount == 4);
                } else {
                    alarmHandler.setHalfHighlight(splitCount == 4);
                }
            }
            if (alertHelper != null) {
                alertHelper.setCurrentIndex(windows[multiWinLayout.getSelectedId()].getChannelState());
                if (splitMode) {
                    alertHelper.setFullHighlight(windowCount == 9);
                } else {
                    alertHelper.setFullHighlight(splitCount == 9);
                }
            }
            if (oneWndView != null) {
                if (splitMode) {
                    oneWndView.setSelected(windowCount == 1);
                } else {
                    oneWndView.setSelected(splitCount == 1);
                }
            }

            if (busy) { /* < 全屏模式点击下拉 @code */
                // Height steps with groups of 16 channels: 16 channels gives 1 and 170 dp, 40
                // gives 2 and 220 dp, and 64 or more gives 320 dp.
                int size = channelIds.length / 16;
                int height;
                if (size <= 1) {
                    height = AppUtils.dp2px(this, 170.0F);
                } else if (size <= 2) {
                    height = AppUtils.dp2px(this, 220.0F);
                } else if (size <= 3) {
                    height = AppUtils.dp2px(this, 270.0F);
                } else {
                    height = AppUtils.dp2px(this, 320.0F);
                }

                controlsPopup.getContentView().setHeight(height);

                LinearLayout linearLayout = findViewById(R.id.monitor_controls_layout_scr);
                // Offsets are computed from the full-screen layout's width and bottom padding, and
                // the popup is set to full screen width before showing.
                int xOff = (linearLayout.getWidth() - screenWidth) / 2;
                int yOff = (linearLayout.getPaddingBottom() - screenWidth - height) / 2;
                controlsPopup.getContentView().setWidth(screenWidth);
                controlsPopup.showAt(linearLayout, xOff, yOff);
                colorButton.setVisibility(View.GONE); /*取消按钮隐藏*/
            } else {
                LinearLayout linearLayout = findViewById(R.id.monitor_controls_layout);
                // Outside full screen, the popup fills the height left after the title, controls,
                // video, bottom bar and controls row, less 10 px. A fragment panel view, when
                // present, sets the height instead.
                int height = screenHeight - titleBar.getHeight() - controlLayout.getHeight() - windowContainer.getHeight()
                        - bottomLayout3.getHeight() - linearLayout.getHeight() - 10;
                if (bottomFragment.getPanelView() != null) {
                    height = bottomFragment.getPanelView().getHeight() - 10;
                }

                controlsPopup.getContentView().setHeight(height);
                controlsPopup.getContentView().setWidth(screenWidth);
                controlsPopup.showAt(linearLayout, 0, 10);
                colorButton.setVisibility(View.VISIBLE); /*可见按钮*/
            }
        }
    }

    /**
     * The zoom window takes 40% by 22.5% of one screen dimension, a 16:9 box; for 1080 px that is
     * 432 × 243.
     */
    public final void updateExtraLayoutSize() {                           /* < 调整放大窗口大小 @code */
        ViewGroup frameLayout = findViewById(R.id.fl_extra_layout);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scaleSeekBar.getLayoutParams();
        if (busy) {  /*全屏模式放大窗口*/
            // Full screen measures from `screenHeight`, and the seek bar gets a 20 dp bottom
            // margin; otherwise from `screenWidth` with no margin.
            layoutParams.width = (int) (screenHeight * 0.4);
            layoutParams.height = (int) (screenHeight * 0.225);
            params.setMargins(0, 0, 0, AppUtils.dp2px(this, 20.0F));
        } else {
            layoutParams.width = (int) (screenWidth * 0.4);
            layoutParams.height = (int) (screenWidth * 0.225);
            params.setMargins(0, 0, 0, 0);
        }
    }


    /**
     * Takes a snapshot of the selected window and shows the loading dialog when the snapshot call
     * returns non-null.
     */
    @Override
    public void showFrame() {
        // An empty device id on the selected window stops the snapshot early.
        if (StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
            return;
        }
        // In split mode, snapshots need the combined layout; otherwise a tip is shown and nothing
        // is captured.
        if (splitMode && splitLayout != null && !splitLayout.isCombined()) {
            ToastUtils.showTip(FunSDK.TS("TR_Combined_Codec_Preview_Disable"));
            return;
        }
        if (windows[multiWinLayout.getSelectedId()].snapshot(MyApplication.getDeviceInfo(devIds[multiWinLayout.getSelectedId()])) != null) {
            openPreview();
        }
    }
}
