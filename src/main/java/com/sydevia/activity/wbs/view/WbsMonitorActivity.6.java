/*
 * Drives a multi-window live preview screen for a set of device channels passed in by the
 * launching intent, with one RealPlayPresenter per window in windows. initData must run first: it
 * reads the parallel devIds, channelIds, devTypes and channelStatus arrays and creates the helpers
 * that later callbacks rely on, and initBottomFragment reads its results. Most SDK callbacks
 * identify their window by comparing a message sender or player handle with a presenter's
 * getStreamTypeValue(). The matched window then gets its light panel, tips, stream badges, audio
 * and zoom state updated. The selected window index from multiWinLayout, splitCount, busy and
 * firstScaleSync are shared across these callbacks and decide which views change.
 */
package com.sydevia.activity.wbs.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.alarm.ChannelHelper;
import app.alarm.DeviceOnlineChecker;
import app.alarm.OrientationHelper;
import app.alarm.TrafficStatistics;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.PairListener;
import app.callback.RangeListener;
import app.common.DeviceModelUtils;
import common.FeatureSwitch;
import app.common.PasswordUtils;
import app.convert.ByteConverter;
import app.device.DeviceTypeUtils;
import app.devicelist2.AbilityManager;
import app.devicelist2.AlarmConfigRequester;
import app.devicelist2.ChannelStateProvider;
import app.devicelist2.DeviceInfoProvider;
import app.devicelist2.ResourceHolder;
import app.fisheye.FishEyePlayer;
import app.monitor.DevicePresenter;
import app.player.video.PlayerBase;
import app.preview.RealPlayPresenter;
import app.preview2.ZoomController;
import app.lanrevex.BaseConfigPanel;
import app.lanrevex.DoubleLightPanel;
import app.lanrevex.FishEyeLightPanel;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.session.MonitorSession;
import app.ui.PermissionActivity;
import app.user.TransferHelper;
import app.util.AppUtils;
import utils.PreferenceHelper;
import app.video.VideoCallback;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.video.opengl.GLSurfaceView20;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import detect.PreviewView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity is registered as the listener for many subsystems at once, so each callback must
 * first find its target window in windows before touching any view.
 */
public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener,
    MultiWinLayout.OnMultiWndListener, RangeListener,
    ContentListener, ArrowListener, ExtendedListener,
    CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener,
    FishEyeListener, ItemListener, NotifyListener, PreviewView, View.OnLongClickListener,
    SignalInfoManager.SignalListener, AbilityManager.AbilityListener, AlarmConfigRequester.AlarmConfigCallback,
    TrafficStatistics.FlowListener, VideoCallback, PlayerBase.ExitListener, SplitRelativeLayout.LayoutListener {

    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    /**
     * Progress is kept as smallSubCount times the current zoom multiple, so a multiple of 2.5 with
     * 10 sub-steps gives progress 25.
     */
    public XMScaleSeekBar scaleSeekBar; //水平滑动条
    /**
     * Set with the same formula as scaleSeekBar, so both bars always show the same zoom multiple.
     */
    public XMScaleVerticalSeekBar focusVerticalSeekBar;
    public ExtraSpinner<Integer> channelSpinner;
    public String lastSnapshotName;
    public WbsMonitorBottomFragment bottomFragment;
    public OrientationHelper orientationHelper;
    public ChannelHelper channelHelper;
    public String[] devIds;
    public SignalInfoManager deviceFragment;
    /**
     * Parallel to devIds: entry i pairs devIds[i] with channelIds[i], and the two are concatenated
     * to form checkedMap keys.
     */
    public int[] channelIds; //通道号
    public DeviceInfoProvider deviceInfoProvider;
    public int[] devTypes;
    public ChannelStateProvider alarmManager;
    /**
     * Per-entry state from the intent; the value 8 marks an entry as unchecked in checkedMap and
     * any other value marks it as checked.
     */
    public int[] channelStatus;
    public AbilityManager channelPlayer;
    public AlarmConfigRequester channelConfigManager;
    public LinearLayout bottomLayout;
    public TrafficStatistics monitorHelper;
    public ZoomController zoomController;
    public boolean fishEyeEnabled;
    public SwitchFishEyeView fishEyeView;
    /**
     * Windows are matched to SDK traffic by comparing each presenter's getStreamTypeValue() with
     * the message sender or player handle.
     */
    public RealPlayPresenter[] windows; //预览窗口对象
    public HandleConfigData<Object> configData;
    public boolean isFlagSet;
    public FrameLayout wndContainer;
    public MultiWinLayout multiWinLayout;
    /**
     * Sized in initData to devIds.length, one flag per device entry.
     */
    public boolean[] channelPlayingFlags;
    public ButtonCheck audioButton;
    public ButtonCheck btnAudio;
    public ImageView ptzLeftArrow;
    public ImageView ptzRightArrow;
    public ResourceHolder deviceInfo;
    public TextView speedText;
    /**
     * One flag per group of four device entries, rounded up, so 9 entries give 3 flags.
     */
    public boolean[] channelPendingFlags;
    public RingProgressView progressRing;
    public int chnId;
    public RotationObserver settingsObserver;
    public FishEyePlayer fishEyePlayer;
    /**
     * While true, the next onZoomFinished dismisses the loading dialog and clears the flag; zoom
     * results that arrive while it is false are ignored.
     */
    public boolean waitingZoomResult;
    public ButtonCheck btnSound;
    public int[] reviewHandles;
    public WindowManager.LayoutParams windowParams;
    public ButtonCheck audioButton3;
    public ButtonCheck muteButton;
    public TipView tipView;
    public TipView rightTipView;
    public ImageView panoramaIcon;
    public boolean isListenerRegistered;
    public PanoramaView panoramaView;
    public MonitorSession monitorSession;
    public AlertDialog dialog;
    public AVEncMultiChannelEncode encodeConfig;
    public boolean isRefreshing;
    public boolean isTalking;
    public ImageView iconView;
    public LinearLayout llSeekBarLayout;
    /**
     * With 4 every window is told it is not a single window; 1 enables the fish-eye view and tip
     * handling in onSdkMessage.
     */
    public int splitCount = 4; // 默认分4分屏
    /**
     * While true, a window click does not open the pairing guide, and onSdkMessage uses btnSound
     * and the right-hand tip instead of btnAudio and the left-hand tip.
     */
    public boolean busy = false;
    /**
     * Set to 1 once a snapshot notice has been shown.
     */
    public int noticeType = 0;
    public final Handler mainHandler = new Handler();
    /**
     * Traffic messages are parsed only while this is true.
     */
    public boolean hasTip = false;
    public String fromActivity = null;
    public Handler handler = new Handler();
    /**
     * Starts at -1; only the value 0 lets onSdkMessage show a tip in single-window mode.
     */
    public int lastFishMode = -1;
    /**
     * Keyed by device ID followed by channel number, so device "abc" with channel 2 becomes
     * "abc2".
     */
    public HashMap<String, Boolean> checkedMap = new HashMap<>();
    /**
     * True until the first multi-lens frame passes the lens-support check; it lets that frame set
     * the seek bars even when its scale stream differs from the window's, and it triggers a single
     * setZoom push.
     */
    public boolean firstScaleSync = true;
    public String lastSnapshotPath = "";
    /**
     * Hides the tip layout when run, so it can be posted with a delay to remove a tip.
     */
    public Runnable hideTipLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            WbsMonitorActivity.getTipLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
        }
    };

    /**
     * content.str is read as semicolon-separated key=value pairs; each pair containing "bits" is
     * parsed as a long and added as flow for the matching window. For example "a=1;bits=2048" adds
     * 2048 for that window's device and channel.
     */
    @Override
    public void handleOnMessageCallback(Message message, MsgContent content) {
        // 解析更新流量信息
        if (hasTip) {
            // Every window whose stream value equals the sender gets the flow, keyed by its own
            // device and channel.
            for (RealPlayPresenter realPlayPresenter : windows) {
                if (content.sender == realPlayPresenter.getStreamTypeValue()) {
                    String[] str = content.str.split(";");
                    for (int i = 0; i < str.length; i++) {
                        if (str[i].contains("bits")) {
                            // The number is taken from after the first '=' to the end of the
                            // token, so that remainder must be a plain integer for parseLong to
                            // succeed.
                            long flow = Long.parseLong(str[i].substring(str[i].indexOf("=") + 1, str[i].length()));
                            if (monitorHelper != null) {
                                monitorHelper.addFlow(realPlayPresenter.getDevId(), realPlayPresenter.getChannel(), flow);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The pairing guide opens only for a known device whose window has play state 1, while not
     * busy and with the SupportAPPCtrlWifiNVRPairIPC ability equal to 1. Without modify-config
     * permission the user sees a toast instead.
     */
    @Override
    public void onWndClick(int index) {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(windows[index].getDevId());
        if (info != null) {
            if (windows != null && index < windows.length && windows[index].getPlayState() == 1 && !busy
                && FunSDK.GetDevAbility(windows[index].getDevId(), "OtherFunction/SupportAPPCtrlWifiNVRPairIPC") == 1) {
                if (info.hasPermissionModifyConfig()) {
                    turnToActivity(WirelessPairingGuideActivity.class);
                } else {
                    Toast.makeText(this, FunSDK.TS("TR_No_Permission_Hint"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns 0 or 1 in this order: 0 if the device is found by DevIsSearched; 1 if there is no
     * stored fish-eye flag and the type is not 10, 9 or 17; otherwise 0 when STREAM_TYPE_IN_LAN
     * equals "Main", else 1.
     */
    public final int isFishEyeDevice(String devId, int devType, int chn) {
        SDK_CONFIG_NET_COMMON_V2 configNetCommonV2 = new SDK_CONFIG_NET_COMMON_V2();
        int result = FunSDK.DevIsSearched(devId, ByteConverter.objToBytes(configNetCommonV2));
        if (result == 1) {
            return 0;
        }
        // The preference key joins "is_fish", the device ID and the channel, so device "abc" with
        // channel 0 reads "is_fishabc0".
        if (!PreferenceHelper.getInstance(this).getBoolean("is_fish" + devId + chn, false) && devType != 10
            && devType != 9 && devType != 17) {
            return 1;
        }
        String configStr = FeatureSwitch.getString(this, "STREAM_TYPE_IN_LAN");
        if (com.lib.sdk.bean.StringUtils.contrast(configStr, "Main")) {
            return 0;
        }
        return 1;
    }

    /**
     * The callback is installed before request() is issued; a non-null result stores the user ID
     * through setPendingSn, and a null result is ignored.
     */
    public final void loadUserInfo() {
        TransferHelper transferHelper = TransferHelper.getInstance(this);
        transferHelper.setCallback(new TransferHelper.UserInfoCallback() {
            @Override
            public void onUserInfo(XMUserInfoBean userInfo) {
                if (userInfo != null) {
                    WbsMonitorActivity.setPendingSn(WbsMonitorActivity.this, userInfo.getUserId());
                }
            }
        });
        transferHelper.request();
    }

    /**
     * Maps the GL view's render offset into a 0 to 8192 space. With startX -200 and bitmapWidth
     * 1600, x is 200/1600*8192 = 1024. With bitmapHeight 1200, view height 600 and startY -300, y
     * is (1200-600-300)/1200*8192 = 2048. Returns (0,0) when the first child is not a
     * GLSurfaceView20.
     */
    public final PointF getViewPosition(PlayerBase player) {
        int startX = 0;
        int startY = 0;
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        PointF pointF = new PointF(0.0F, 0.0F);
        // Absolute values are used, so the sign of the offset does not change the mapped point.
        if (player.getVideoWndCtrl().getChildView(0) instanceof GLSurfaceView20) {
            GLSurfaceView20 gLSurfaceView20 = (GLSurfaceView20) player.getVideoWndCtrl().getChildView(0);
            startX = gLSurfaceView20.startX;
            startY = gLSurfaceView20.startY;
            int viewheight = gLSurfaceView20.getMeasuredHeight();
            bitmapWidth = gLSurfaceView20.bitmapWidth;
            bitmapHeight = gLSurfaceView20.bitmapHeight;
            Log.e("lmytest", "getViewPosition startX:" + startX + " startY:" + startY + " bitmapWidth:" + bitmapWidth + " bitmapHeight:" + bitmapHeight);
            // 映射到 0~8192 的坐标范围
            pointF.set(1.0f * Math.abs(startX) / bitmapWidth * 8192.0F, (1.0f * (bitmapHeight - viewheight - Math.abs(startY)) / bitmapHeight) * 8192.0F);
        }
        Log.e("lmytest", "getViewPosition pointX:" + pointF.x + " pointY:" + pointF.y);
        return pointF;
    }

    /**
     * Acts only when the zoom controller reports at least one lens: it closes the fish-eye player,
     * hides the extra layout and channel spinner, and shows the two stream buttons again.
     */
    public final void resetExtraLayout() {
        if (zoomController.getLensCount() > 0) {
            fishEyePlayer.close();
            setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.GONE);
            channelSpinner.setVisibility(View.GONE);
            btnAudio.setVisibility(View.VISIBLE);
            btnSound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The loading dialog is dismissed whether or not the zoom succeeded, but the zoom view is
     * refreshed only on success.
     */
    @Override
    public void onZoomFinished(String devId, float scale, boolean success) {
        if (waitingZoomResult) {
            getLoadingDialog().dismiss();
            if (success) {
                updateZoomView();
            }
            waitingZoomResult = false;
        }
    }

    /**
     * Title rules: light ability plus IntellAlertAlarm gives "Light/Alert"; light ability alone
     * gives "Light"; IntellAlertAlarm alone gives "Alert". With neither, the existing title is
     * left unchanged.
     */
    public final void updateLightButtonTip(int index) {
        String sn = windows[index].getDevId();
        int chlId = windows[index].getChannel();

        if (channelPlayer.isSupport(sn, chlId, "SupportCameraWhiteLight", true) || channelPlayer.isSupport(sn, chlId, "SupportDoubleLightBoxCamera", true) || channelPlayer.isAbilitySupported(sn, chlId, "OtherFunction/LP4GSupportDoubleLightSwitch")) {
            if (channelPlayer.isSupport(sn, chlId, "IntellAlertAlarm", true)) {
                bottomFragment.setLightTitle(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            } else {
                bottomFragment.setLightTitle(FunSDK.TS("TR_Monitor_Fun_Light"));
            }
        } else if (channelPlayer.isSupport(sn, chlId, "IntellAlertAlarm", true)) {
            bottomFragment.setLightTitle(FunSDK.TS("TR_Alert"));
        }
    }

    /**
     * The returned scale list is not used; the scale is re-applied to the currently selected
     * window instead.
     */
    @Override
    public void onZoomScalesResult(String devId, ArrayList<Float> list) {
        applyZoomScale(devId, windows[multiWinLayout.getSelectedId()]);
    }

    /**
     * Depends on channelPlayer, devIds and channelIds from initData, because the fragment is built
     * with channelPlayer and bound to the first device and channel.
     */
    public final void initBottomFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.m();
        transaction.setCustomAnimations(com.app.fxw.R.anim.quick_left_in, com.app.fxw.R.anim.quick_left_out);
        bottomFragment = new WbsMonitorBottomFragment(this, channelPlayer);
        bottomFragment.Q4(false);
        bottomFragment.setControlTouchListener(bottomTouchListener);
        bottomFragment.setDevInfo(devIds[0], channelIds[0]);
        // A true state gives the controls area a plain white background; false restores the
        // rounded-bottom drawable.
        bottomFragment.setOnStateChangeListener(new MonitorBottomFragment.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean state) {
                if (state) {
                    WbsMonitorActivity.this.findViewById(com.app.fxw.R.id.monitor_controls_layout)
                        .setBackgroundColor(WbsMonitorActivity.this.getResources()
                            .getColor(com.app.fxw.R.color.white));
                } else {
                    WbsMonitorActivity.this.findViewById(com.app.fxw.R.id.monitor_controls_layout)
                        .setBackgroundResource(com.app.fxw.R.drawable.corner_white_bottom_26_bg);
                }
            }
        });
        // The fragment is added under its class-name tag only when no fragment with that tag
        // exists, which avoids a duplicate. Otherwise y() is committed on it only when A2() is
        // true.
        if (manager.findFragmentByTag(MonitorBottomFragment.class.getName()) == null) {
            transaction.c(com.app.fxw.R.id.fragment_container, bottomFragment, MonitorBottomFragment.class.getName()).i();
        } else if (bottomFragment.A2()) {
            transaction.y(bottomFragment).i();
        }
    }

    /**
     * The path is stored even on failure, but the notice appears only for a non-empty path with a
     * non-negative result.
     */
    @Override
    public void onSnapshotResult(int result, String path, int chn) {
        hideWaitDialog();
        lastSnapshotName = path;
        if (StringUtils.isNotEmpty(path) && result >= 0) {
            showSyncNotice(false, lastSnapshotName, "snapshot_notice");
            noticeType = 1;
        }
    }

    /**
     * A FishEyeLightPanel is created only once per presenter; the light view is then refreshed for
     * the selected window, which need not be this presenter's window.
     */
    public final void setupFishEyeLight(RealPlayPresenter realPlayPresenter) {
        if (realPlayPresenter.getLightController() == null) {
            realPlayPresenter.setLightController(new FishEyeLightPanel(this, realPlayPresenter.getDevId()));
        }
        updateLightView(multiWinLayout.getSelectedId());
    }

    /**
     * The intent arrays are parallel. The checkedMap loop runs over channelStatus.length and
     * indexes devIds and channelIds, so those arrays must be at least that long.
     */
    public final void initData() {
        isHighLevelPhone = AppUtils.isHighLevelPhone(this);
        isAndroidO = AppUtils.isAndroidO(this);
        fishEyeEnabled = true;
        devIds = getIntent().getStringArrayExtra("devIds");
        channelIds = getIntent().getIntArrayExtra("devChnIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        channelStatus = getIntent().getIntArrayExtra("devChnStates");
        Intent intent = getIntent();
        chnId = intent.getIntExtra("chnId", 0);
        channelPlayingFlags = new boolean[devIds.length];
        for (int i = 0; i < channelStatus.length; i++) {
            if (channelStatus[i] != 8) {
                checkedMap.put(devIds[i] + channelIds[i], true);
            } else {
                checkedMap.put(devIds[i] + channelIds[i], false);
            }
        }
        // Splits the entries into groups of four and rounds up: 8 entries give 2 pending flags and
        // 9 give 3.
        int groupCount = (devIds.length / 4);
        if (devIds.length % 4 == 0) {
            channelPendingFlags = new boolean[groupCount];
        } else {
            channelPendingFlags = new boolean[groupCount + 1];
        }
        DataCenter.getInstance().setDevTypeInfo(devIds, devTypes);
        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        configData = new HandleConfigData<>();
        monitorSession = new MonitorSession(this, this);
        orientationHelper = OrientationHelper.getInstance();
        deviceFragment = SignalInfoManager.getInstance();
        deviceFragment.setListener(this);
        channelHelper = new ChannelHelper(this);
        zoomController = new ZoomController(this);
        channelPlayer = AbilityManager.getInstance();
        channelPlayer.addListener(this);
        channelConfigManager = new AlarmConfigRequester(this);
        // These steps run after every field above is set, since they read the arrays and helpers
        // just initialised.
        updateScale();
        buildWindowIndexMap();
        loadUserInfo();
    }

    /**
     * The device info request is made only for the first device entry; its result arrives through
     * deviceInfoCallback.
     */
    public final void initFishEyeSetting() {
        deviceInfoProvider = new DeviceInfoProvider();
        deviceInfoProvider.setCallback(deviceInfoCallback);
        deviceInfoProvider.request(devIds[0]);
    }

    /**
     * For each window this checks whether to prompt for a device password change and applies the
     * split mode. For the window whose stream value matches the sender, it then sets up lights,
     * tips, stream badges, audio and PTZ. Afterwards it loads the selected device.
     */
    @Override
    public void onSdkMessage(MsgContent msgContent) {
        for (RealPlayPresenter realPlayPresenter : windows) {
            SDBDeviceInfo sdbDevInfo = DataCenter.getInstance().getDeviceByMac(realPlayPresenter.getDevId());
            if (msgContent.sender == realPlayPresenter.getStreamTypeValue()
                && !PasswordUtils.checkDevicePassword(this, FunSDK.DevGetLocalPwd(realPlayPresenter.getDevId()), false)
                && PasswordUtils.needHintModifyDevPwd(this, realPlayPresenter.getDevId())
                && sdbDevInfo != null && !sdbDevInfo.isSharedDev() && realPlayPresenter.isRelayHintShown()
                && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(realPlayPresenter.getDevId()))) {
                // Playback stops before the dialog appears. Confirming passes the new serial and
                // password to applySnPair; the other button reports a lost connection on that
                // window.
                realPlayPresenter.stopPlayback();
                DialogHelper.showModifyPwdDialog(this, sdbDevInfo, new PairListener() {
                    @Override
                    public void onPairResult(String sn, String pswd) {
                        WbsMonitorActivity.applySnPair(WbsMonitorActivity.this, sn, pswd);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        realPlayPresenter.onPlayLostConnection();
                    }
                });
            }
            // Applied to every window on every message, whatever the sender.
            if (splitCount == 4) {
                realPlayPresenter.setSingleWindow(false);
            } else {
                realPlayPresenter.setSingleWindow(true);
            }
            if (msgContent.sender == realPlayPresenter.getStreamTypeValue()) {
                // A light panel is installed on every matching message, but only with the
                // white-light ability and modify-config permission. Double-light box support picks
                // DoubleLightPanel; otherwise BaseConfigPanel is used.
                if (channelPlayer.isSupport(realPlayPresenter.getDevId(), realPlayPresenter.getChannel(), "SupportCameraWhiteLight", true) && DataCenter.getInstance().hasModifyConfigPermission(realPlayPresenter.getDevId())) {
                    if (channelPlayer.isSupport(realPlayPresenter.getDevId(), realPlayPresenter.getChannel(), "SupportDoubleLightBoxCamera", true)) {
                        realPlayPresenter.setLightController(new DoubleLightPanel(this, realPlayPresenter.getDevId()));
                    } else {
                        realPlayPresenter.setLightController(new BaseConfigPanel(this, realPlayPresenter.getDevId()));
                    }
                }

                // In single-window mode, tips are considered only when lastFishMode is 0 and the
                // device has not yet been checked online; every other case hides both tips.
                if (splitCount == 1) {
                    fishEyeView.setFishShow(realPlayPresenter.getDevId(), realPlayPresenter.getChannel());
                    if (lastFishMode == 0) {
                        if (!DeviceOnlineChecker.getInstance().isDeviceChecked(realPlayPresenter.getDevId())) {
                            // When busy, btnSound value 1 calls c(10000L) on the right tip and
                            // hides the left one. When not busy, btnAudio value 1 does the same
                            // with the tip views swapped.
                            if (busy) {
                                if (btnSound.getBtnValue() == 1) {
                                    rightTipView.c(10000L);
                                    tipView.setVisibility(View.GONE);
                                } else {
                                    tipView.setVisibility(View.GONE);
                                    rightTipView.setVisibility(View.GONE);
                                }
                            } else if (btnAudio.getBtnValue() == 1) {
                                tipView.c(10000L);
                                rightTipView.setVisibility(View.GONE);
                            } else {
                                tipView.setVisibility(View.GONE);
                                rightTipView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        tipView.setVisibility(View.GONE);
                        rightTipView.setVisibility(View.GONE);
                    }
                }
                // The stored "_LedAbility" value decides the light path. 0 sends the
                // FishEyePlatform general command with "0x01" for this window's stream, 1 sets up
                // the fish-eye light panel, and any other value does nothing.
                if (PreferenceHelper.getInstance(getApplication()).getInt(realPlayPresenter.getDevId() + "_LedAbility", 0) == 0) {
                    FunSDK.DevCmdGeneral(getMsgUserId(),
                        realPlayPresenter.getDevId(), 1360, "FishEyePlatform", 1024,
                        8000, HandleConfigData.getSendData("FishEyePlatform",
                            "0x01", null).getBytes(), 0, realPlayPresenter.getStreamTypeValue());
                } else if (PreferenceHelper.getInstance(getApplication()).getInt(realPlayPresenter.getDevId() + "_LedAbility", 0) == 1) {
                    Log.d(TAG, "支持鱼眼灯泡");
                    setupFishEyeLight(realPlayPresenter);
                }
                refreshLayout();
                // 当前选中的窗口
                if (windows[multiWinLayout.getSelectedId()].equals(realPlayPresenter)) {
                    if (realPlayPresenter.getStreamType() == 0) {
                        if (realPlayPresenter.isHighResolution()) {
                            btnAudio.setSelectedBg(com.app.fxw.R.drawable.fhd);
                            btnSound.setSelectedBg(com.app.fxw.R.drawable.fhd);
                        } else {
                            btnAudio.setSelectedBg(com.app.fxw.R.drawable.hd);
                            btnSound.setSelectedBg(com.app.fxw.R.drawable.hd);
                        }
                    }

                    if (audioButton.getBtnValue() == 0) {
                        realPlayPresenter.muteAudio();
                    } else {
                        realPlayPresenter.stopAudio();
                    }
                }
                // PTZ is switched on only for device types that support it and is never switched
                // off here.
                if (DeviceTypeUtils.isSupportPtz(DataCenter.getInstance().getDeviceType(realPlayPresenter.getDevId()))) {
                    realPlayPresenter.setPtzSupported(true);
                    realPlayPresenter.setPtzType(1);
                }

                // Overwritten by each matching window, so after the loop it holds the result for
                // the last match.
                isFlagSet = applyFocusChannel(realPlayPresenter.getDevId(), realPlayPresenter);
            }
        }

        // devIds is indexed by the selected window position, which assumes window order follows
        // devIds order.
        loadDevice(devIds[multiWinLayout.getSelectedId()]);

        // The channel count comes from the stored device info when it exists, otherwise from
        // getChannelCount().
        if (deviceInfo != null && DeviceModelUtils.isSpecialCode(DataCenter.getInstance().getDeviceType(getCurrentSn()))) {
            SDBDeviceInfo sdbDevInfo = DataCenter.getInstance().getDeviceByMac(getCurrentSn());
            deviceInfo.load(getCurrentSn(), sdbDevInfo != null ? sdbDevInfo.getChnCount() : getChannelCount());
        }
    }

    /**
     * Queries channel state only for the first device entry, with results delivered to
     * channelStateCallback.
     */
    public final void initFishEyeManager() {
        alarmManager = ChannelStateProvider.getInstance();
        alarmManager.addCallback(channelStateCallback);
        alarmManager.query(this, devIds[0]);
    }

    /**
     * The panoramic PTZ flag is saved for the current device. With a bitmap, the panorama view is
     * shown and the show-panorama preference set to true; a null bitmap sets it to false. When
     * isShow is false, that preference is left as it was.
     */
    @Override
    public void showSnapshot(boolean isShow, Bitmap bitmap, int width, int height) {
        // 根据是否支持全景云台，显示/隐藏全景云台图标
        panoramaIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // 保存是否支持全景云台的标志
        PreferenceHelper.getInstance(this).putBoolean("is_support_panoramicPTZ" + getCurrentSn(), isShow);
        // 设置全景图片
        if (isShow) {
            if (bitmap != null) {
                // The image path joins the app file path, the selected device ID and
                // "_Panoramic_0.jpg", and is handed to the panorama view through k().
                String panoramaPath = MyApplication.FILE_PATH + File.separator + devIds[multiWinLayout.getSelectedId()] + "_Panoramic_0.jpg";
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getCurrentSn(), true);
                // 显示图片
                panoramaView.setVisibility(View.VISIBLE);
                panoramaView.i(9, width, height);
                panoramaView.setBitmap(bitmap);
                panoramaView.m(0);
                panoramaView.k(panoramaPath);
                panoramaView.g();
                panoramaView.setShowTouchFlag(true);
            } else {
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getCurrentSn(), false);
            }
        }
    }

    @Override
    public void onFishEyeFrame(DevicePresenter devicePresenter, SDK_FishEyeFrame sdkFishEyeFrame) {
        // Multi-lens frames update the zoom state and return early; every other frame only
        // triggers a main-thread refresh of the views.
        if (sdkFishEyeFrame instanceof MultiLensParam) { // 多目设备
            MultiLensParam param = (MultiLensParam) sdkFishEyeFrame;
            // Stream type 0 selects the main sensor value, 1 selects the extra sensor value, and
            // anything else uses 0.
            int sensorIndex = devicePresenter.streamType;
            byte sensor;
            if (sensorIndex == 0) {
                sensor = param.st_1_sensorMain;
            } else if (sensorIndex == 1) {
                sensor = param.st_2_sensorExtra;
            } else {
                sensor = 0;
            }
            float curTimes = param.st_4_times; // 设备当前倍数
            RealPlayPresenter wnd = null;
            for (RealPlayPresenter realPlayPresenter : windows) {
                // The window is found by matching its stream value to the frame's player handle;
                // if none matches, the frame is dropped.
                if (realPlayPresenter.getStreamTypeValue() == devicePresenter.playerHandle) {
                    wnd = realPlayPresenter;
                    break;
                }
            }

            if (wnd == null) {
                return;
            }

            zoomController.setSensor(sensor);
            if (zoomController.getLensScales() != null) {
                // The maximum zoom is divided by the sensor value when it is positive: max level 3
                // with sensor 2 gives (3+1)/2 = 2.0. A sensor value of 0 uses the single-lens max
                // level plus 1.
                if (sensor > 0) {
                    wnd.setMaxZoom((zoomController.getMaxLevel(sensor) + 1.0F) / sensor);
                } else {
                    wnd.setMaxZoom(zoomController.getSingleMaxLevel(sensor) + 1.0F);
                }
            }

            boolean isTwoSupported = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + devicePresenter.devId + devicePresenter.channel, false);
            boolean isThreeSupported = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + devicePresenter.devId + devicePresenter.channel, false);
            PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + devicePresenter.devId + devicePresenter.channel, false);
            PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + devicePresenter.devId + devicePresenter.channel, false);
            // Frames from devices with neither two- nor three-lens scale support stop here, so the
            // seek bars and initial sensor are left untouched.
            if (!isTwoSupported && !isThreeSupported) {
                return;
            }
            if (!isTwoSupported && !isThreeSupported) {
                wnd.setLensStartScale(zoomController.getStartScale(devicePresenter.devId, sensor));
                wnd.setLensEndScale(zoomController.getEndScale(devicePresenter.devId, sensor));
                wnd.setSensorCount(sensor);
                if (!zoomController.hasLensRatio()) {
                    wnd.setLensRatio(zoomController.getLensRatio());
                }
            } else {
                // The bars follow the device multiple on the first frame or when the frame's scale
                // stream matches the window. For example, 10 sub-steps at 2.5 times gives progress
                // 25 on both bars.
                if (firstScaleSync || param.st_3_scaleStream == wnd.getStreamType()) {
                    zoomController.setCurrentTimes(curTimes);
                    scaleSeekBar.setProgress((int) (scaleSeekBar.getSmallSubCount() * curTimes));
                    focusVerticalSeekBar.setProgress((int) (curTimes * scaleSeekBar.getSmallSubCount()));
                }
                // On the first frame, when the scale streams differ, the bar's progress is pushed
                // back to the device on the main looper so the device matches the displayed zoom.
                if (firstScaleSync && param.st_3_scaleStream != wnd.getStreamType()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ZoomController controller = WbsMonitorActivity.getZoomController(WbsMonitorActivity.this);
                            controller.setZoom(devicePresenter.devId, devicePresenter.streamType,
                                WbsMonitorActivity.getScaleSeekBar(WbsMonitorActivity.this).getProgress(), devicePresenter.channel, 1);
                        }
                    });
                }
            }
            // -1 marks the initial sensor as unset, so only the first qualifying frame records it
            // and applies the zoom scale to the window.
            if (zoomController.getInitSensor() == -1.0F) {
                zoomController.setInitSensor(sensor);
                applyZoomScale(devicePresenter.devId, wnd);
            }
            // Cleared here so later frames update the bars only when their scale stream matches
            // the window.
            firstScaleSync = false;
            wnd.setWaitFrameInfo(false);
            return;
        }

        // Posted to the main looper so the views and bottom fragment functions are updated on the
        // UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WbsMonitorActivity.refreshViews(WbsMonitorActivity.this);
                WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).updateFunctionViews();
            }
        });
    }
}
