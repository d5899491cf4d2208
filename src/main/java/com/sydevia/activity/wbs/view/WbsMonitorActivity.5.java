/*
 * Runs a live-preview screen for one or more device channels and reacts to the asynchronous
 * results the FunSDK library posts back. updateSplitChannels decides whether the current device
 * gets a four-channel split view and builds the split request. OnFunSDKResult routes each result
 * by message code and config name, updating buttons, per-window icons and cached beans. Those
 * results also chain follow-up requests: the split result fetches the encode config, which in turn
 * fetches the multi-channel and location configs. The fields below hold this shared state between
 * the request methods and the result handler, while the remaining methods sync playback windows,
 * zoom, status badges and navigation.
 */
package com.sydevia.activity.wbs.view;

import app.ui.PermissionActivity;

import app.preview.RealPlayPresenter;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.alarm.ActivityTracker;
import app.alarm.AnimationHelper;
import app.alarm.TrafficStatistics;
import app.common.DeviceModelUtils;
import app.common.FileUtils2;
import app.common.LinkEventNotifier;
import app.common.LinkSyncHelper;
import app.ui.ErrorHandler;
import app.preview2.ZoomController;
import app.player.video.PlayerBase;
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
import app.util.AppUtils;
import utils.PreferenceHelper;
import detect.PreviewView;
import video.VideoCallback;
import convert.ByteConverter;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 监控页
 */
public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, RangeListener,
        ContentListener, ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, PreviewView, View.OnLongClickListener, SignalInfoManager.SignalListener, AbilityManager.AbilityListener, AlarmConfigRequester.AlarmConfigCallback, TrafficStatistics.FlowListener, VideoCallback, PlayerBase.ExitListener, SplitRelativeLayout.SplitListener {

    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar focusVerticalSeekBar;
    /**
     * devIds, channelIds and devTypes run in parallel; OnFunSDKResult indexes devIds and devTypes
     * by the selected window id, so both must be at least as long as the window list.
     */
    public String[] devIds;                // 设备序列号
    public int[] channelIds;                // 设备通道号
    public int[] devTypes;
    public AnimationHelper m_Animation;
    public ZoomController zoomController;
    public FishEyePlatformBean fishEyePlatform;
    public SwitchFishEyeView switchFishEyeView;
    public RealPlayPresenter[] windows;
    public HandleConfigData<Object> configData;                                        // 获取对象的类
    public CameraParamExBean cameraParam;                                                // 红外灯 星光夜视配置
    public MultiWinLayout m_MultiWinLayout;
    public Button btn_starlight;
    public ButtonCheck btn_audio;
    public ButtonCheck btn_resolution;
    public IntelliAlertAlarmBean intelliAlertAlarm;                                    //智能警戒 （人形检测开关)
    public RingProgressView progressRing;
    public int selectedChnIndex;
    public ButtonCheck btn_sound;
    public ButtonCheck btn_resolutionLand;
    public RingProgressView secondProgressRing;
    public WindowManager.LayoutParams windowParams;            // 窗体参数
    public SplitRelativeLayout m_MultiSplitLayout;
    public DoorLockFragment doorLockFragment;
    public boolean isMultiChannel;
    public int maxSplitChannels;
    public int splitWinType;
    /**
     * Set true when a split request is built in updateSplitChannels and cleared by either the
     * success or the failure result for OPMultiChannelSplit.
     */
    public boolean isBusy;
    /**
     * One-shot flag: when true, the next AVEnc.MultiChannelEncode result calls switchStreamType
     * and then clears it.
     */
    public boolean isPreviewing;
    public PanoramaView panoramaView;
    public AVEncMultiChannelEncode encodeConfig;
    public GeneralLocationBean locationBean;
    public MultiChannel multiChannel;
    public OPMultiChannelSplit multiChannelSplit;
    /**
     * Guards result code 5125 so only the first success is forwarded to ActivityTracker; nothing
     * shown here resets it.
     */
    public boolean cmdResultHandled;
    /**
     * Only 1 and 4 are assigned here: 1 once a split layout has been built, and 4 (the default)
     * otherwise; error display checks for 1.
     */
    public int splitMode = 4;
    /**
     * Last door-lock state parsed for each device id, filled from Consumer.IsDoorLockAdded
     * results.
     */
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public Handler handler = new Handler();
    /**
     * Ordered weakest to strongest, so the WifiRouteInfo handler can pick an icon by index 0 to 4.
     */
    public int[] wifiIconRes = {R.drawable.device_wifi_none, R.drawable.device_wifi_weak_more, R.drawable.device_wifi_weak, R.drawable.device_wifi_general, R.drawable.device_wifi_strong};
    /**
     * Passwords keyed by serial number; a successful ModifyPassword result reads the new one from
     * here to save it.
     */
    public HashMap<String, String> devPwds = new HashMap<>();
    /**
     * -1 means no window index is chosen; updateSplitChannels resets it when re-checking
     * multi-channel support.
     */
    public int currentWndIndex = -1;
    /**
     * True until the first OPMultiChannelSplit result arrives; on that first success the progress
     * indicator is left untouched, while later successes hide it.
     */
    public boolean mIsStart = true;
    /**
     * Channels of the current split group, rebuilt by updateSplitChannels.
     */
    public List<Integer> splictList = new ArrayList<Integer>(); // 分割屏幕通道参数列表信息
    /**
     * Passed to LinkSyncHelper when the device list is synced after a password change.
     */
    public String lastSnapshotPic = "";

    /**
     * Decides whether the current device should show a four-way split and, if so, builds the split
     * request for the group that holds selectedChnIndex. When multi-channel is ruled out or enable
     * is false, it falls back to splitMode 4.
     */
    public final void updateSplitChannels(boolean enable) {
        String devId = DataCenter.getInstance().getDeviceId();
        // With a mixed channel present and no result of 1 from the search check, multi-channel is
        // turned off outright.
        if (FunSDK.GetDSSMixedChannel(devId, 0) >= 0
                && FunSDK.DevIsSearched(devId, ByteConverter.toBytes(new SDK_CONFIG_NET_COMMON_V2())) != 1) {
            isMultiChannel = false;
        } else {
            // Otherwise multi-channel is allowed if a stored preference says 1 or the device
            // reports the EncodeFunction/MultiChannel ability. It is still vetoed below if the
            // device is found by search or is not a multi-channel device.
            isMultiChannel = PreferenceHelper.getInstance(this).getInt("MultiChannel" + devId, -1) == 1
                    || FunSDK.GetDevAbility(devId, "EncodeFunction/MultiChannel") > 0;
            currentWndIndex = -1;
            if (FunSDK.DevIsSearched(devId, ByteConverter.toBytes(new SDK_CONFIG_NET_COMMON_V2())) == 1
                    || !AppUtils.isMultiChannelDevice(devId)) {
                isMultiChannel = false;
            }
        }
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
        // Restricted device types also disable multi-channel, with one type value exempt.
        if (info != null && DeviceModelUtils.isRestrictedType(info.st_7_nType) && info.st_7_nType != 305201668) {
            isMultiChannel = false;
        }
        List<Integer> channels = new ArrayList<>();
        if (enable && isMultiChannel) {
            // Picks the block of four that contains the selected channel. With 10 channels and
            // selectedChnIndex 5, only i=4 passes, giving channels 4 to 7. With selectedChnIndex
            // 9, i=8 passes and the tail branch yields channels 8 and 9.
            int group = selectedChnIndex / 4;
            for (int i = 0; i < channelIds.length; i += 4) {
                // 取选中通道所在的四个一组的通道
                if (i <= group * 4 && selectedChnIndex < i + 4) {
                    channels.clear();
                    // The last block may hold fewer than four entries, so the tail is copied one
                    // by one instead of reading i+1 to i+3.
                    if (i + 4 >= channelIds.length) {
                        for (int j = i; j < channelIds.length; j++) {
                            channels.add(channelIds[j]);
                        }
                    } else {
                        channels.add(channelIds[i]);
                        channels.add(channelIds[i + 1]);
                        channels.add(channelIds[i + 2]);
                        channels.add(channelIds[i + 3]);
                    }
                }
            }
            // splictList is emptied before refilling, so it always mirrors exactly the chosen
            // group.
            List<Integer> list = this.splictList;
            if (list != null) {
                list.clear();
            }
            for (int i = 0; i < channels.size(); i++) {
                this.splictList.add(channels.get(i));
            }
            // Marks split mode and builds a new split config; isBusy stays true until the
            // OPMultiChannelSplit result arrives in OnFunSDKResult.
            splitMode = 1;
            OPMultiChannelSplit split = multiChannelSplit = new OPMultiChannelSplit();
            maxSplitChannels = 4;
            splitWinType = 4;
            isBusy = true;
            split.setSplitWinType(4);
            // At most four channels go into the split, so count is 1 to 4 here.
            int count = Math.min(channels.size(), maxSplitChannels);
            int[] chns = new int[count];
            for (int i = 0; i < count; i++) {
                chns[i] = channels.get(i);
            }
            multiChannelSplit.setChannelNumber(count);
            multiChannelSplit.setSplitChannel(chns);
            m_MultiSplitLayout.setCurrentChn(chns);
            // chns[0] is read, so the chosen group must be non-empty; selectedChnIndex has to lie
            // inside channelIds for that to hold.
            DataCenter.getInstance().setAlarmLevel(chns[0]);
            return;
        }
        isMultiChannel = false;
        splitMode = 4;
    }

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent msgContent) {
        // A negative arg1 means the request failed; every failure path dismisses the loading
        // dialog and returns 0.
        if (msg.arg1 < 0) {
            // 隐藏黑色加载框
            getLoadingDialog().dismiss();
            // Failed config reads (5128) show an error, except for two specific codes. Those two
            // fall into the switch below, which has no 5128 case, so they are dropped silently.
            // The last argument tells the error handler whether split mode is active.
            if (msg.what == 5128) {
                if (msg.arg1 != -11301 && msg.arg1 != -11318) {
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, splitMode == 1);
                    return 0;
                }
            }

            switch (msg.what) {
                case 5129:
                    // A failed password change still marks every window playing that device as
                    // having lost its connection.
                    if ("ModifyPassword".equals(msgContent.str)) {
                        SDBDeviceInfo info = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                        for (RealPlayPresenter window : windows) {
                            if (window.getDevId() != null && window.getDevId().equals(info.getSN())) {
                                window.onPlayLostConnection();
                            }
                        }
                        return 0;
                    }
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                    break;
                case 5131:
                    // A failed split request reports failure, ends the first-start state and
                    // releases isBusy so another split can be issued.
                    if (msgContent.str.equals("OPMultiChannelSplit")) { // 多通道分割
                        onSplitFailed();
                        if (mIsStart) {
                            mIsStart = false;
                        }
                        isBusy = false;
                    } else if (msgContent.str.equals("MultiChannel") && multiChannel == null) {
                        FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getDeviceId(), 1360,
                                "MultiChannel", 4096, 5000, null, 0, 0);
                    }
                    break;
            }
            return 0;
        }

        // Every success branch below acts on the device and type of the currently selected window.
        String device = devIds[m_MultiWinLayout.getSelectedId()];
        int devType = devTypes[m_MultiWinLayout.getSelectedId()];
        switch (msg.what) {

            case 5125:
                if (!cmdResultHandled) {
                    cmdResultHandled = true;
                    ActivityTracker.getInstance().onCmdResult(this, msg, msgContent);
                }
                break;
            case 5128: {
                // ActivityTracker sees every config result before the name-specific handling
                // below.
                ActivityTracker.getInstance().onConfigResult(configData, msgContent);
                if ("Camera.ParamEx".equals(msgContent.str)) {  //获取星光灯模式
                    if (msgContent.pData != null) {
                        if (configData.getDataObj(ByteConverter.fromBytes(msgContent.pData), CameraParamExBean.class)) {
                            cameraParam = (CameraParamExBean) configData.getObj();
                            if (cameraParam != null) {
                                // LowLuxMode 1 shows the starlight button as selected; any other
                                // value shows it as normal.
                                if (cameraParam.LowLuxMode == 1) {
                                    btn_starlight.setBackgroundResource(R.drawable.starlight_sel);
                                } else {
                                    btn_starlight.setBackgroundResource(R.drawable.starlight_nor);
                                }
                            }
                        }
                    }
                } else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
                    getLoadingDialog().dismiss();
                    if (msgContent.pData != null) {
                        if (configData.getDataObj(ByteConverter.fromBytes(msgContent.pData), DoorLockAdded.class)) {
                            DoorLockAdded added = (DoorLockAdded) configData.getObj();
                            // The parsed door-lock state is cached per device before the door-lock
                            // UI is toggled from its ADD value.
                            doorLockMap.put(device, added);
                            toggleDoorLock(device, devType, added.ADD);
                        }
                    }
                } else if ("General.AppBindFlag".equals(msgContent.str)) {  //获取后台绑定 有值的基础上说明已被后台绑定
                    if (msgContent.pData != null) {
                        // A local HandleConfigData shadows the configData field here, so this
                        // parse does not replace the field's stored object.
                        HandleConfigData configData = new HandleConfigData();
                        if (configData.getDataObj(ByteConverter.fromBytes(msgContent.pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean data = (DevAppBindFlagBean) configData.getObj();
                            // If the device reports it is not yet bound, the flag is set and
                            // written straight back to the device.
                            if (data != null && !data.isBeBinded()) {
                                data.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(getUserId(), device, "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", data), -1, 8000, 0);
                            }
                        }
                    }
                } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {//人形检测获取回调
                    HandleConfigData handleConfigData = new HandleConfigData();
                    if (handleConfigData.getDataObj(ByteConverter.fromBytes(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        intelliAlertAlarm = (IntelliAlertAlarmBean) handleConfigData.getObj();
                    }
                } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {   //分辨率获取回调
                    HandleConfigData configData = new HandleConfigData();
                    if (configData.getDataObj(ByteConverter.fromBytes(msgContent.pData), AVEncMultiChannelEncode.class)) {
                        encodeConfig = (AVEncMultiChannelEncode) configData.getObj();
                        // 720P maps to button value 1 on both portrait and landscape buttons; any
                        // other resolution maps to 0.
                        if ("720P".equals(encodeConfig.getVideo().getResolution())) {
                            btn_resolution.setBtnValue(1);
                            btn_resolutionLand.setBtnValue(1);
                        } else {
                            btn_resolution.setBtnValue(0);
                            btn_resolutionLand.setBtnValue(0);
                        }
                        // The first encode result also triggers fetching the MultiChannel and
                        // General.Location configs, and both answers come back through this
                        // handler.
                        if (multiChannel == null) {
                            FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getDeviceId(), 1360,
                                    "MultiChannel", 4096, 5000, null, 0, 0);
                            FunSDK.DevGetConfigByJson(getUserId(), DataCenter.getInstance().getDeviceId(), "General.Location", 4096, -1, 20000, 0);
                        }
                        if (isPreviewing) {
                            switchStreamType();
                            isPreviewing = false;
                        }
                    }
                } else if (msgContent.str.equals("General.Location")) {
                    HandleConfigData configData = new HandleConfigData();
                    if (configData.getDataObj(ByteConverter.fromBytes(msgContent.pData), GeneralLocationBean.class)) {
                        locationBean = (GeneralLocationBean) configData.getObj();
                    }
                }
            }
            break;
            case 5129: {

                getLoadingDialog().dismiss();
                // On a successful password change, the new password is stored under the admin user
                // from devPwds, windows on that device are marked disconnected, and the device
                // list is synced.
                if ("ModifyPassword".equals(msgContent.str)) {
                    SDBDeviceInfo info = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                    AppUtils.saveDevLoginInfo(info.getSN(), "admin", devPwds.get(info.getSN()));
                    for (RealPlayPresenter window : windows) {
                        if (window.getDevId() != null && window.getDevId().equals(info.getSN())) {
                            window.onPlayLostConnection();
                        }
                    }
                    // Inside the listener, this refers to the listener instance rather than the
                    // activity, so that object is what each LinkEventNotifier call receives.
                    LinkSyncHelper.syncDeviceList(getActivityContext(), "update", this, lastSnapshotPic, new LinkSyncHelper.SyncListener() {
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
                    Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();

                } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                    // Relies on encodeConfig having been set by an earlier
                    // AVEnc.MultiChannelEncode read result.
                    if ("720P".equals(this.encodeConfig.getVideo().getResolution())) {
                        btn_resolution.setBtnValue(1);
                        btn_resolutionLand.setBtnValue(1);
                    } else {
                        btn_resolution.setBtnValue(0);
                        btn_resolutionLand.setBtnValue(0);
                    }
                }
            }
            break;
            case 5131:
                // Results are matched to windows by comparing msgContent.seq with each window's
                // play handle. LedAbility is stored per device as 1 or -1, and the LED control is
                // shown only for 1.
                if ("FishEyePlatform".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData handleConfigData = new HandleConfigData();
                        if (handleConfigData.getDataObj(ByteConverter.fromBytes(msgContent.pData), FishEyePlatformBean.class)
                                && (fishEyePlatform = (FishEyePlatformBean) handleConfigData.getObj()) != null) {
                            for (RealPlayPresenter window : windows) {
                                if (msgContent.seq == window.getPlayHandle()) {
                                    if (fishEyePlatform.LedAbility == 1) {
                                        PreferenceHelper.getInstance(getApplication()).putInt(window.getDevId() + "_LedAbility", 1);
                                        showLedControl(window);
                                    } else {
                                        PreferenceHelper.getInstance(getApplication()).putInt(window.getDevId() + "_LedAbility", -1);
                                    }
                                }
                            }
                        }
                    }
                } else if ("WifiRouteInfo".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData handleConfigData = new HandleConfigData();
                        if (handleConfigData.getDataObj(ByteConverter.fromBytes(msgContent.pData), WifiRouteInfo.class)) {
                            WifiRouteInfo routeInfo = (WifiRouteInfo) handleConfigData.getObj();
                            // The icon is only updated when WLAN is up and Ethernet is down.
                            // Signal 85 picks index 4, 50 picks index 2, and 3 picks index 0.
                            if (routeInfo.isWlanStatus() && !routeInfo.isEth0Status()) {
                                int iconRes = routeInfo.getSignalLevel() >= 80 ? wifiIconRes[4]
                                        : routeInfo.getSignalLevel() >= 60 ? wifiIconRes[3]
                                        : routeInfo.getSignalLevel() >= 40 ? wifiIconRes[2]
                                        : routeInfo.getSignalLevel() >= 5 ? wifiIconRes[1] : wifiIconRes[0];
                                for (RealPlayPresenter window : windows) {
                                    if (msgContent.seq == window.getPlayHandle()) {
                                        window.setWifiIcon(iconRes);
                                    }
                                }
                            }
                        }
                    }
                } else if (msgContent.str.equals("OPMultiChannelSplit")) { // 多通道分割
                    // After a successful split, the encode config is fetched once if it is not yet
                    // known, and isBusy is released.
                    onSplitSucceeded();
                    if (encodeConfig == null) {
                        FunSDK.DevGetConfigByJson(getUserId(), device, "AVEnc.MultiChannelEncode", 4096, -1, 5000, 100);
                    }
                    if (mIsStart) {
                        mIsStart = false;
                    } else {
                        setProgressVisible(false);
                    }
                    isBusy = false;
                } else if (msgContent.str.equals("MultiChannel")) {
                    // Hides the progress indicator before parsing, so it is hidden even if parsing
                    // fails.
                    setProgressVisible(false);
                    HandleConfigData handleConfigData = new HandleConfigData();
                    if (handleConfigData.getDataObj(ByteConverter.fromBytes(msgContent.pData), MultiChannel.class)) {
                        multiChannel = (MultiChannel) handleConfigData.getObj();
                    }
                }
                break;
        }

        return 0;
    }

    /**
     * Returns early until windows exists. Otherwise it resets both progress rings, turns off the
     * audio and sound buttons, and stops recording on every window.
     */
    public final void resetPreviewButtons() {
        if (windows == null) {
            return;
        }

        progressRing.reset();
        secondProgressRing.reset();

        btn_audio.setBtnValue(0);
        btn_sound.setBtnValue(0);
        for (RealPlayPresenter window : windows) {
            window.stopRecord();
        }
    }

    /**
     * Updates the state badge of the first window whose channel equals the given number; if none
     * matches, nothing changes.
     */
    public final void updateChannelStatus(int mChannelName, int status) {
        PlayerBase playerWnd = null;
        for (RealPlayPresenter window : windows) {
            if (window != null && mChannelName == window.getChannel()) {
                playerWnd = window;
                break;
            }
        }

        if (playerWnd == null)
            return;

        ButtonCheck layout = playerWnd.getStateButton();
        if (layout != null) {
            switch (status) {
                // Codes 2, 3, 5 and 7 share the no-login icon but show different text. 4 shows the
                // play icon as online, 8 shows sleep, and 6 and any unknown code show offline.
                case 6:
                    layout.setNormalBg(R.drawable.ic_chn_state_offline);
                    layout.setBottomText(FunSDK.TS("TR_Offline"));
                    break;

                case 1:
                    layout.setNormalBg(R.drawable.ic_chn_state_no_config);
                    layout.setBottomText(FunSDK.TS("TR_No_Config"));
                    break;

                case 3:
                    layout.setNormalBg(R.drawable.ic_chn_state_no_login);
                    layout.setBottomText(FunSDK.TS("TR_Channel_Failed_3"));
                    break;

                case 7:
                    layout.setNormalBg(R.drawable.ic_chn_state_no_login);
                    layout.setBottomText(FunSDK.TS("TR_Channel_Failed_7"));
                    break;

                case 5:
                    layout.setNormalBg(R.drawable.ic_chn_state_no_login);
                    layout.setBottomText(FunSDK.TS("TR_Channel_Failed_5"));
                    break;

                case 2:
                    layout.setNormalBg(R.drawable.ic_chn_state_no_login);
                    layout.setBottomText(FunSDK.TS("TR_Channel_Failed_2"));
                    break;
                case 8:
                    layout.setNormalBg(R.drawable.ic_chn_state_sleep);
                    layout.setBottomText(FunSDK.TS("TR_Sleep"));
                    break;
                case 4:
                    layout.setNormalBg(R.drawable.icon_play);
                    layout.setBottomText(FunSDK.TS("TR_Online"));
                    break;
                default:

                    layout.setNormalBg(R.drawable.ic_chn_state_offline);
                    layout.setBottomText(FunSDK.TS("TR_Offline"));

                    break;
            }
        }
    }

    @Override
    public void showMessage(String mmPath) {
        if (FileUtils2.isFilePath(mmPath)) {
            panoramaView.loadImage(mmPath);
        }
    }

    /**
     * Fades the view from full to half opacity over one second, shows it when the fade starts and
     * hides it with GONE when it ends. No repeat count is set here, so REVERSE only matters if the
     * caller sets one.
     */
    public Animation createBlinkAnimation(final View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, .5f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return animation;
    }

    /**
     * Always syncs both seek bars to the zoom controller's progress. Scale and focus are applied
     * only when the window plays the given device and neither multi-lens preference is set for
     * that device and channel.
     */
    public final void applyZoomScale(String devId, RealPlayPresenter window) {
        scaleSeekBar.setProgress(zoomController.getProgress());
        focusVerticalSeekBar.setProgress(zoomController.getProgress());
        if (window != null && devId.equals(window.getDevId())) {
            boolean isThirdZoomOpen = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + devId + window.getChannel(), false);
            boolean isSecondZoomOpen = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + devId + window.getChannel(), false);
            if (!isThirdZoomOpen && !isSecondZoomOpen) {
                if (zoomController.getZoomInfo() != null) {
                    // With zoom level k above 0, scale is (level scale + 1) / k, so a level scale
                    // of 3 at k=2 gives 2.0. Otherwise it is the base scale plus 1.
                    int k = zoomController.getZoomLevel();
                    if (k > 0) {
                        window.setScale((zoomController.getLevelScale(k) + 1.0f) / k);
                    } else {
                        window.setScale(zoomController.getBaseScale(k) + 1.0f);
                    }
                }
                // Focus is applied even when no zoom info is present.
                window.setFocus(zoomController.getFocus());
            }
        }
    }

    /****************** Check设备选择改变 *********************************/
    @Override
    public void onWndSelectChanged(int selectedWndId, boolean checked) {
        // Devices are registered again on every selection change, and the animation is hidden
        // whether or not the window is now checked; only a checked window is passed to
        // onWndSelected.
        registerDevices();
        if (!checked) {
            m_Animation.hide();
        } else {
            m_Animation.hide();
            onWndSelected(selectedWndId);
        }

    }

    /**
     * Hands the device lists and chosen serial number to NotPreviewActivity and makes that serial
     * the current device in DataCenter.
     */
    public void openNotPreview(String sn) {
        Intent intent = new Intent(this, NotPreviewActivity.class);
        intent.putExtra("devIds", devIds);
        intent.putExtra("devTypes", devTypes);
        intent.putExtra("devId", sn);
        DataCenter.getInstance().setDeviceId(sn);
        // The selected window's channel is used as an index into channelIds, so it must be within
        // that array's range.
        DataCenter.getInstance().setAlarmLevel(channelIds[windows[m_MultiWinLayout.getSelectedId()].getChannel()]);
        startActivity(intent);
        // Finishes this screen so it does not stay on the back stack under the new activity.
        finish();
    }
}
