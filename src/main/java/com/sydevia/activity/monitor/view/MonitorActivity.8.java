/*
 * Drives a multi-window live monitor screen for networked cameras: it turns touch points into PTZ
 * locate commands and handles the result callbacks of FunSDK device requests. OnFunSDKResult is
 * the hub. Failures arrive with a negative arg1 and are handled first; successful replies are then
 * dispatched on msg.what and on the config name in msgContent.str, and each is routed to the
 * matching playback window by comparing msgContent.seq with each window's stream value or serial
 * hash. Parsed settings are cached both in fields such as systemFunctions and splitWindows and in
 * per-device PreferenceHelper keys, which other screens and later launches read back.
 */
package com.sydevia.activity.monitor.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.ActivityTracker;
import app.alarm.AnimationHelper;
import app.alarm.FeatureChecker;
import app.alarm.OrientationHelper;
import app.alarm.PushLinkManager;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import app.common.LinkEventNotifier;
import app.common.LinkSyncHelper;
import app.common.LogUtils;
import app.common.ModelInfoHelper;
import app.common.TokenCache;
import app.convert.ByteConverter;
import app.data.TokenRecord;
import app.device.DeviceHelper;
import app.event.EventDispatcher;
import app.player.PlaybackCallback;
import app.player.VideoCallback;
import app.preview.RealPlayPresenter;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.LightController;
import app.lanrevex.PanelCallback;
import app.settings.AppUtils;
import utils.PreferenceHelper;
import app.stream.StreamConfig;
import app.stream.StreamType;
import app.ui.ErrorHandler;
import app.ui.PermissionActivity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.DevScaleAbility;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.MultiChnPtzLocate;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.MessageEvent;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements many listener interfaces so that one activity instance receives window, panel,
 * playback and SDK callbacks. All of them share the per-window arrays and split-mode fields
 * declared below.
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, RangeListener, AdapterView.OnItemSelectedListener, ContentListener, ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, PlaybackCallback, View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {
    public RelativeLayout locateLayout;
    public PanoramaView panoramaView;
    /**
     * Channel numbers taken from the chosen MultiChnSplitWindows portrait layout. Index 0 goes to
     * the left split player and index 1 to the right one or to the main window, and with three or
     * more entries index 2 goes to the main window.
     */
    public int[] channelOrder;
    /**
     * True once a MultiChnSplitWindows reply has set up split playback. Later replies use it to
     * either skip the rebuild or only refresh the existing split.
     */
    public boolean dualMode;
    public RelativeLayout guideClickLayout;
    public PtzLocateView ptzLocateView;
    public PtzLocateView ptzLocateView2;
    /**
     * Device serials indexed by window id. OnFunSDKResult reads the entry of the selected window
     * as its default target device.
     */
    public String[] channelNames;
    public LinearLayout primaryLayout;
    /**
     * Per-window index values that run parallel to channelNames. The selected window's entry is
     * passed to showDoorLockFragment.
     */
    public int[] channelIds;
    public MultiWinLayout bulletWinLayout;
    public AnimationHelper seekBarController;
    public ExtraSpinner<Integer> extraSpinner;
    public MultiChnSplitWindows splitWindows;
    /**
     * Playback presenters, one per window of multiWinLayout. The result handlers loop over all of
     * them to find the one a reply belongs to.
     */
    public RealPlayPresenter[] channelViews;
    public FishEyePlatformBean fishEyeBean;
    public MonitorBottomFragment bottomFragment;
    public MultiChnPtzLocate multiChnPtzLocate;
    public FrameLayout frameContainer;
    public OrientationHelper orientationHelper;
    public MultiWinLayout multiWinLayout;
    public FeatureChecker featureChecker;
    public HandleConfigData<Object> configHandler;
    public CameraParamExBean cameraParamEx;
    public ButtonCheck recordButton;
    public Button lowLuxButton;
    public ImageView wifiSignalImage;
    public RingProgressView recordProgress;
    public DeviceHelper deviceHelper;
    public RealPlayPresenter auxPlayer;
    public Map<String, Integer> channelIdMap;
    public RelativeLayout extraLayout;
    public List<DevScaleAbility> scaleAbilities;
    public ButtonCheck talkButton;
    public IntelliAlertAlarmBean intelliAlertBean;
    public boolean hasCheckedSoftVersion;
    /**
     * Left half of split playback. It is bound to the device of channelViews[0] when a split
     * layout is applied.
     */
    public RealPlayPresenter leftPlayer;
    /**
     * Right half of split playback. It is used only when the split layout lists more than two
     * channels.
     */
    public RealPlayPresenter rightPlayer;
    public RecyclerView channelList;
    public LinearLayout bottomLayout;
    /**
     * Upper bound of the loop that looks for a general-video device in channelViews, so only the
     * first splitMode2 windows are checked. onWndSelectChanged sets it to 4 when the selection
     * comes from outside the window layout.
     */
    public int splitMode2 = 1;
    public int optionsTemp = 0;
    /**
     * Parsed SystemFunction replies keyed by device serial. loadSystemFunction is called right
     * after each entry is stored.
     */
    public Map<String, SystemFunctionBean> systemFunctions = new HashMap<>();
    /**
     * Door-lock status per device serial, filled from Consumer.IsDoorLockAdded replies.
     */
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    /**
     * Passwords keyed by serial that are waiting for a ModifyPassword reply. On success the entry
     * is saved as the device's new login password.
     */
    public HashMap<String, String> devPasswordMap = new HashMap<>();
    /**
     * Icon resource of the last Wi-Fi signal level that matched a window. Zero means no level has
     * been received.
     */
    public int wifiSignalResId = 0;
    /**
     * Current split index. The value 212 is a special mode that is matched against portrait
     * layouts with index 21 but is never replaced by the layout's own index.
     */
    public int splitMode = 21;
    public String lastDeviceId = "";
    public boolean isFirstLoad = true;

    // 刷新单个（小）窗口
    public final void refreshChannelView(RealPlayPresenter mChannel) {
        // The light controller is created lazily and only once per window, so repeated LedAbility
        // replies for the same window reuse the existing controller.
        if (mChannel.getLightController() == null) {
            mChannel.setLightController(new LightController(this, mChannel.getDeviceId()));
        }
        // Re-selects the window that is already selected so that its controls are refreshed with
        // the new light controller.
        selectChannel(multiWinLayout.getSelectedId());
    }

    // Maps the touch point into the device's -4096..4096 range and sends a PTZ locate command
    public final void sendPtzLocateCommand(float x, float y, int bulletWidth, int bulletHeight, RealPlayPresenter mChannel) {
        // The touch point is scaled from view pixels to the 8192-wide device span and shifted so
        // the view centre maps to 0. For example, with bulletWidth 1000 and x 750: 750*8192/1000 =
        // 6144, and 6144 - 4096 = 2048. The arithmetic is done in float and then truncated by the
        // int cast.
        int xOffset = (int) (x * 8192 / bulletWidth - 4096);
        int yOffset = (int) ((y * 8192 / bulletHeight - 4096));
        // Screen y grows downward, so the value is negated to make "up" positive. For example,
        // with bulletHeight 500 and y 125: 125*8192/500 - 4096 = -2048, which becomes 2048 after
        // negation.
        yOffset = -yOffset;
        // Touches outside the view produce values beyond ±4096, for example a negative x or an x
        // greater than bulletWidth. In that case no command is sent and nothing is stored.
        if (xOffset < -4096 || xOffset > 4096 || yOffset < -4096 || yOffset > 4096) {
            return;
        }
        // Builds {"Name":"OPPtzLocate","OPPtzLocate":[{"xoffset":..,"yoffset":..,"chn":..}]}, with
        // the window's current channel as chn.
        JSONObject js = new JSONObject();
        js.put("Name", "OPPtzLocate");
        JSONObject json = new JSONObject();
        json.put("xoffset", xOffset);
        json.put("yoffset", yOffset);
        json.put("chn", mChannel.getChannelState());
        JSONArray array = new JSONArray();
        array.add(json);
        js.put("OPPtzLocate", array);
        LogUtils.printError("ptz", "json:" + js.toString());
        // The request goes to the device of the given window, not necessarily the selected one,
        // and the JSON is sent as bytes in the platform default charset.
        FunSDK.DevCmdGeneral(getUserId(), mChannel.getDeviceId(), 3032, "OPPtzLocate", 0, 8000, js.toString().getBytes(), -1, 0);
        // The last sent offsets are remembered per device under keys suffixed with the device id.
        // They are written after the command is issued, whatever its reply turns out to be.
        PreferenceHelper.getInstance(MonitorActivity.this).putInt("ptz_locate_x" + mChannel.getDeviceId(), xOffset);
        PreferenceHelper.getInstance(MonitorActivity.this).putInt("ptz_locate_y" + mChannel.getDeviceId(), yOffset);

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            // Any failed reply closes the loading dialog, whatever request it belongs to.
            getLoadingDialog().dismiss();
            // For failed 5128 replies an error is shown only for SystemInfo, and never for the two
            // arg1 codes listed. The last argument passes whether splitMode2 is 1.
            if (msg.what == 5128 && msg.arg1 != -11301 && msg.arg1 != -11318) {
                if (msgContent.str.equals("SystemInfo")) {
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, splitMode2 == 1);
                }
            }
            if (msg.what == 5129) {
                // A failed ModifyPassword reply resets every window playing the device whose
                // serial hash equals msgContent.seq. Any other failed 5129 reply shows a "save
                // failed" toast instead.
                if ("ModifyPassword".equals(msgContent.str)) {
                    SDBDeviceInfo mDeviceInfo = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                    for (RealPlayPresenter mChannel : channelViews) {
                        if (mChannel.getDeviceId() != null) {
                            if (mChannel.getDeviceId().equals(mDeviceInfo.getSN())) {
                                mChannel.onPlayLostConnection();
                            }
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
            return 0;
        }

        // The default target device is the selected window's entry. The SystemFunction branch may
        // replace it with the serial whose hashCode matches msgContent.seq.
        String devSn = channelNames[multiWinLayout.getSelectedId()];
        int devIndex = channelIds[multiWinLayout.getSelectedId()];

        switch (msg.what) {

            case 5216:
                // A token is looked up by request sequence. When a record exists it is stored
                // under the device's local password token key and then removed from the cache, so
                // a repeated reply with the same seq stores nothing.
                TokenCache.TokenCacheOps tokenCacheOps = TokenCache.Companion;
                TokenRecord tokenRecord = tokenCacheOps.getToken(msgContent.seq);
                if (msg.arg1 >= 0) {
                    if (tokenRecord != null) {
                        PreferenceHelper.getInstance(MonitorActivity.this).putString("dev_local_pwd_token_" + (String) tokenRecord.getDeviceId(), (String) tokenRecord.getToken());
                        tokenCacheOps.removeToken(msgContent.seq);
                    }
                }
                break;
            case 5129:
                getLoadingDialog().dismiss();
                if ("ModifyPassword".equals(msgContent.str)) {
                    // The device is found by the serial hash carried in seq. If no device matches,
                    // the password change is neither saved nor announced.
                    SDBDeviceInfo mDeviceInfo = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                    if (mDeviceInfo != null) {

                        String devLoginName = FunSDK.DevGetLocalUserName(mDeviceInfo.getSN());

                        // Falls back to the user name "admin" when no local user name is stored
                        // for the device.
                        if (TextUtils.isEmpty(devLoginName)) {
                            devLoginName = "admin";
                        }
                        // Saves the password kept in devPasswordMap for this serial. If the map
                        // has no entry, the value returned by get is null.
                        AppUtils.saveDevLoginInfo(mDeviceInfo.getSN(), devLoginName, devPasswordMap.get(mDeviceInfo.getSN()));
                        EventDispatcher.getInstance().post(new MessageEvent(2, mDeviceInfo.getSN()));
                        // Every window playing this device is told its connection was lost, so
                        // each one goes through its own lost-connection handling.
                        for (RealPlayPresenter mChannel : channelViews) {
                            if (mChannel.getDeviceId() != null) {
                                if (mChannel.getDeviceId().equals(mDeviceInfo.getSN())) {
                                    mChannel.onPlayLostConnection();
                                }
                            }
                        }
                        // Syncs the device list with the "update" action for getDevId() and
                        // lastDeviceId. Each sync callback forwards to a LinkEventNotifier call,
                        // and onSyncSucceeded and onSyncFailed do nothing.
                        LinkSyncHelper.syncDeviceList(getDevId(), "update", MonitorActivity.this, lastDeviceId, new LinkSyncHelper.SyncListener() {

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
                        Toast.makeText(MonitorActivity.this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 5128: {
                // Every successful config reply is passed to ActivityTracker first, before the
                // name-specific parsing below.
                ActivityTracker.getInstance().handleConfig(configHandler, msgContent);
                if ("Camera.ParamEx".equals(msgContent.str)) {
                    // A payload that fails to parse leaves cameraParamEx and the button unchanged.
                    if (msgContent.pData != null && configHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData), CameraParamExBean.class)) {
                        cameraParamEx = (CameraParamExBean) configHandler.getObj();
                        if (cameraParamEx != null)
                            if (cameraParamEx.LowLuxMode == 1) {
                                lowLuxButton.setBackgroundResource(R.drawable.starlight_sel);
                            } else {
                                lowLuxButton.setBackgroundResource(R.drawable.starlight_nor);
                            }
                    }
                } else if ("SystemInfo".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        if (configHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            SystemInfoBean fi = (SystemInfoBean) configHandler.getObj();
                            // The product id is stored only when it is non-empty, keyed by the
                            // serial number reported in the reply.
                            if (!TextUtils.isEmpty(fi.getPid())) {
                                AppUtils.saveDevPid(MonitorActivity.this, fi.getSerialNo(), fi.getPid());
                            }
                            for (RealPlayPresenter mChannel : channelViews) {
                                // The reply is routed to windows whose stream value equals seq.
                                // Every match gets the system info, a PTZ refresh and the stored
                                // software and hardware versions.
                                if (msgContent.seq == mChannel.getStreamTypeValue()) {
                                    DataCenter.getInstance().putSystemInfo(mChannel.getDeviceId(), fi);
                                    bottomFragment.refreshIfPtzReady();
                                    PreferenceHelper.getInstance(MonitorActivity.this).putString("device_software" + mChannel.getDeviceId(), fi.getSoftWareVersion());
                                    PreferenceHelper.getInstance(MonitorActivity.this).putString("device_hardware" + mChannel.getDeviceId(), fi.getHardWare());
                                    //判断是否已经订阅过告警
                                    int isSubscribeAlarm = PreferenceHelper.getInstance(MonitorActivity.this).getInt("device_subscribe_status_" + fi.getSerialNo(), 0);
                                    boolean alarmPush = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("device_push_" + fi.getSerialNo(), false);
                                    // Subscribes at most once per serial: only when the user is
                                    // logged in, the stored status is 0, the push flag is false
                                    // and the device grants alarm-push permission.
                                    if (DataCenter.getInstance().isLoggedIn(MonitorActivity.this) && isSubscribeAlarm == 0 && !alarmPush) {
                                        if (DataCenter.getInstance().hasAlarmPushPermission(fi.getSerialNo())) {
                                            // The status is set to 2 before linking and the push
                                            // flag is set afterwards. Either value stops later
                                            // SystemInfo replies from linking again.
                                            PreferenceHelper.getInstance(MonitorActivity.this).putInt("device_subscribe_status_" + fi.getSerialNo(), 2);
                                            PushLinkManager pushLinkManager = new PushLinkManager(MonitorActivity.this);
                                            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(fi.getSerialNo());
                                            // Uses the device name from DataCenter when the serial
                                            // is known, and the serial itself otherwise.
                                            String devName = deviceInfo != null ? deviceInfo.getDevName() : fi.getSerialNo();
                                            pushLinkManager.linkDeviceEx(fi.getSerialNo(), devName, 0);
                                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("device_push_" + fi.getSerialNo(), true);
                                        }
                                    }
                                }
                            }
                            // Model info is saved once per reply, outside the window loop, and
                            // before the general-video check that reads it back.
                            ModelInfoHelper.getInstance().saveModelInfo(fi.getHardWare(), fi.getBuildTime(), fi.getSerialNo());
                            if (ModelInfoHelper.getInstance().isGeneralVideoModel(fi.getSerialNo())) {
                                // Only the first splitMode2 windows are searched. Only the first
                                // one playing this serial is switched to a GENERAL_VIDEO stream
                                // config.
                                for (int i = 0; i < splitMode2; i++) {
                                    if (fi.getSerialNo().equals(channelViews[i].getDeviceId())) {
                                        StreamConfig streamConfig = new StreamConfig(StreamType.GENERAL_VIDEO);
                                        channelViews[i].isPlayingWnd(streamConfig);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if ("SystemFunction".equals(msgContent.str)) {
                    if (channelNames != null) {
                        // When several serials share the same hashCode, the last match in
                        // channelNames wins.
                        for (String s : channelNames) {
                            if (s != null && s.hashCode() == msgContent.seq) {
                                devSn = s;
                            }
                        }
                    }
                    if (msgContent.pData != null) {
                        if (configHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean systemFunctionBean = (SystemFunctionBean) configHandler.getObj();

                            // The four lens and scale flags from OtherFunction are stored per
                            // serial before the bean is cached and loadSystemFunction runs.
                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("MultiLensTwoSensor" + devSn, systemFunctionBean.OtherFunction.MultiLensTwoSensor);
                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("MultiLensThreeSensor" + devSn, systemFunctionBean.OtherFunction.MultiLensThreeSensor);
                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("SupportScaleTwoLens" + devSn, systemFunctionBean.OtherFunction.SupportScaleTwoLens);
                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("SupportScaleThreeLens" + devSn, systemFunctionBean.OtherFunction.SupportScaleThreeLens);

                            systemFunctions.put(devSn, systemFunctionBean);
                            loadSystemFunction(devSn);
                        }
                    }

                    // The extra config request does not depend on whether the payload parsed; it
                    // depends only on featureChecker.
                    if (featureChecker.isEnabled()) {
                        requestExtraConfig(getUserId(), devSn);
                    }
                } else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
                    getLoadingDialog().dismiss();
                    if (msgContent.pData != null) {
                        if (configHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData), DoorLockAdded.class)) {
                            DoorLockAdded doorLockAdd = (DoorLockAdded) configHandler.getObj();
                            doorLockMap.put(devSn, doorLockAdd);
                            // Passes the ADD value of the parsed status together with the selected
                            // window's index value.
                            showDoorLockFragment(devSn, devIndex, doorLockAdd.ADD);
                        }
                    }
                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        try {
                            HandleConfigData<DevAppBindFlagBean> handleConfigData = new HandleConfigData<>();
                            if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevAppBindFlagBean.class)) {
                                DevAppBindFlagBean devAppBindFlagBean = handleConfigData.getObj();
                                // Writes the bind flag back only when the device reports it as
                                // unbound, so an already-bound device gets no write.
                                if (devAppBindFlagBean != null && !devAppBindFlagBean.isBeBinded()) {
                                    devAppBindFlagBean.setBeBinded(true);
                                    String sendData = HandleConfigData.getSendData("General.AppBindFlag", "0x08", devAppBindFlagBean);
                                    FunSDK.DevSetConfigByJson(getUserId(), devSn, "General.AppBindFlag", sendData, -1, 8000, 0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while parsing or sending leads to a new request for
                            // the same config.
                            FunSDK.DevGetConfigByJson(getUserId(), devSn, "General.AppBindFlag", 1024, -1, 8000, 0);
                        }

                    }
                } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
                    HandleConfigData<IntelliAlertAlarmBean> configData = new HandleConfigData<>();
                    // The payload is not checked for null in this branch. A failed parse keeps the
                    // previous intelliAlertBean.
                    if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        intelliAlertBean = configData.getObj();
                    }
                }
            }
            break;
            case 5125:
                // The software-version check runs only for the first 5125 reply this activity
                // receives.
                if (!hasCheckedSoftVersion) {
                    hasCheckedSoftVersion = true;
                    ActivityTracker.getInstance().checkSoftVersion(this, msg, msgContent);
                }
                break;
            case 5131: {
                if ("FishEyePlatform".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData<FishEyePlatformBean> fishEyePlatformBeanHandleConfigData = new HandleConfigData<>();
                        if (fishEyePlatformBeanHandleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), FishEyePlatformBean.class)) {
                            fishEyeBean = fishEyePlatformBeanHandleConfigData.getObj();
                            if (fishEyeBean != null) {
                                for (RealPlayPresenter mChannel : channelViews) {
                                    if (msgContent.seq == mChannel.getStreamTypeValue()) {
                                        // LedAbility 1 stores 1 under "<deviceId>_LedAbility" and
                                        // refreshes the window, which creates its light
                                        // controller. Any other value stores -1.
                                        if (fishEyeBean.LedAbility == 1) {
                                            PreferenceHelper.getInstance(getApplication()).putInt(mChannel.getDeviceId() + "_LedAbility", 1);
                                            refreshChannelView(mChannel);
                                        } else {
                                            PreferenceHelper.getInstance(getApplication()).putInt(mChannel.getDeviceId() + "_LedAbility", -1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if ("WifiRouteInfo".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        try {
                            HandleConfigData<WifiRouteInfo> wifiRouteInfoHandleConfigData = new HandleConfigData<>();
                            if (wifiRouteInfoHandleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), WifiRouteInfo.class)) {
                                WifiRouteInfo wifiRouteInfo = wifiRouteInfoHandleConfigData.getObj();
                                if (wifiRouteInfo.isWlanStatus() && !wifiRouteInfo.isEth0Status()) {//当前为Wi-Fi 状态
                                    int signalIcon = 0;
                                    // Signal levels map to icons: 80 and above is strong, 60 to 79
                                    // general, 40 to 59 weak, 5 to 39 weaker, and below 5 none.
                                    // For example, a level of 65 gives device_wifi_general.
                                    if (wifiRouteInfo.getSignalLevel() >= 80) {
                                        signalIcon = R.drawable.device_wifi_strong;
                                    } else if (wifiRouteInfo.getSignalLevel() >= 60) {
                                        signalIcon = R.drawable.device_wifi_general;
                                    } else if (wifiRouteInfo.getSignalLevel() >= 40) {
                                        signalIcon = R.drawable.device_wifi_weak;
                                    } else if (wifiRouteInfo.getSignalLevel() >= 5) {
                                        signalIcon = R.drawable.device_wifi_weak_more;
                                    } else {
                                        signalIcon = R.drawable.device_wifi_none;
                                    }
                                    // Each matching window stores the icon, and the shared field
                                    // keeps the icon of the last match.
                                    for (RealPlayPresenter mChannel : channelViews) {
                                        if (msgContent.seq == mChannel.getStreamTypeValue()) {
                                            wifiSignalResId = signalIcon;
                                            mChannel.setWifiSignalIcon(signalIcon);
                                        }
                                    }
                                    // The top icon shows the selected window's level, which may
                                    // differ from the device in this reply. The icon is made
                                    // visible only when that window has a non-zero value; it is
                                    // never hidden here.
                                    if (channelViews[multiWinLayout.getSelectedId()].getWifiSignalResId() != 0) {
                                        wifiSignalImage.setImageResource(channelViews[multiWinLayout.getSelectedId()].getWifiSignalResId());
                                        wifiSignalImage.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if ("MultiChnSplitWindows".equals(msgContent.str)) {
                    // Only replies with arg1 greater than zero are parsed here; arg1 equal to 0 is
                    // ignored.
                    if (msg.arg1 > 0) {
                        HandleConfigData<MultiChnSplitWindows> configData = new HandleConfigData<>();
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), MultiChnSplitWindows.class)) {
                            splitWindows = configData.getObj();
                            // The presence flag and the raw layout JSON are cached per device
                            // before a portrait layout is chosen.
                            PreferenceHelper.getInstance(this).putBoolean("MultiChnSplitWindows" + devSn, true);
                            PreferenceHelper.getInstance(this).putString("MultiChnSplitWindows_dataJson" + devSn, new Gson().toJson(splitWindows));
                            List<MultiChnSplitWindows.SplitWindows> porLists = splitWindows.getPortrait();
                            MultiChnSplitWindows.SplitWindows portrait = null;
                            // Split mode 212 looks for the portrait with index 21; every other
                            // mode looks for its own index. With no match the first portrait is
                            // used. For example, splitMode 31 with portrait indexes [21, 41] falls
                            // back to the layout with index 21.
                            for (MultiChnSplitWindows.SplitWindows splitW : porLists) {
                                if (splitMode == 212) {
                                    if (splitW.getSplitIndex() == 21) {
                                        portrait = splitW;
                                        break;
                                    }
                                } else {
                                    if (splitW.getSplitIndex() == splitMode) {
                                        portrait = splitW;
                                        break;
                                    }
                                }
                            }
                            if (portrait == null) {
                                if (porLists.size() > 0) {
                                    portrait = porLists.get(0);
                                }
                            }
                            if (portrait != null) {
                                this.channelOrder = portrait.getChannelOrder();
                                // Split playback needs at least two channels; shorter orders leave
                                // the current layout untouched.
                                if (channelOrder != null && channelOrder.length >= 2) {
                                    // If split mode 212 is already active, nothing is rebuilt.
                                    if (dualMode && splitMode == 212) {
                                        return 0;
                                    }
                                    // If the same split is already running on the same device with
                                    // audio enabled in both halves, only the windows are refreshed
                                    // and the players are not rebound.
                                    if (dualMode && splitMode == portrait.getSplitIndex() && (leftPlayer.getPlayDevice() == channelViews[0].getPlayDevice()) && leftPlayer.isAudioEnabled() && rightPlayer.isAudioEnabled()) {
                                        refreshSplitWindows();
                                        return 0;
                                    }
                                    // Mode 212 is kept as it is; any other mode takes the chosen
                                    // layout's index, which may come from the fallback portrait.
                                    if (splitMode != 212) {
                                        splitMode = portrait.getSplitIndex();
                                    }

                                    dualMode = true;
                                    leftPlayer.setSplitPlay(true);
                                    // The left half is bound to channelViews[0]'s device before
                                    // its channel is set.
                                    leftPlayer.setPlayDevice(0, channelViews[0].getPlayDevice());
                                    if (channelOrder.length > 2) {
                                        leftPlayer.setChannel(channelOrder[0]);
                                        rightPlayer.setChannel(channelOrder[1]);
                                        channelViews[0].setChannel(channelOrder[2]);

                                        leftPlayer.setShowToolbar(false);
                                        rightPlayer.setShowToolbar(false);
                                        rightPlayer.setSplitPlay(true);
                                        rightPlayer.setPlayDevice(0, channelViews[0].getPlayDevice());

                                        // Because && binds tighter than ||, the main window is
                                        // restarted when its target channel is non-zero and
                                        // differs from the current one, or whenever its audio is
                                        // disabled.
                                        if (channelOrder[2] != 0 && channelViews[0].getChannelState() != channelOrder[2] || !channelViews[0].isAudioEnabled()) {
                                            channelViews[0].setChannel(channelOrder[2]);
                                            channelViews[0].stopPlayback();
                                            channelViews[0].setSplitPlay(true);
                                            // About 200 ms after the stop, the main window's
                                            // onPlayStopped callback is invoked through the static
                                            // window accessor on the main looper.
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MonitorActivity.getMonitorWindows(MonitorActivity.this)[0].onPlayStopped();
                                                }
                                            }, 200);
                                        }
                                        // The right half gets the same delayed onPlayStopped call,
                                        // whether or not the main window was restarted.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                MonitorActivity.getRightWindow(MonitorActivity.this).onPlayStopped();
                                            }
                                        }, 200);
                                    } else if (channelOrder.length == 2) {
                                        // With exactly two channels only the left half and the
                                        // main window are used. The right player keeps its earlier
                                        // settings.
                                        leftPlayer.setChannel(channelOrder[0]);
                                        if (channelOrder[1] != 0 && channelViews[0].getChannelState() != channelOrder[1] || !channelViews[0].isAudioEnabled()) {
                                            channelViews[0].setChannel(channelOrder[1]);
                                            channelViews[0].stopPlayback();
                                            channelViews[0].setSplitPlay(true);
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MonitorActivity.getMonitorWindows(MonitorActivity.this)[0].onPlayStopped();
                                                }
                                            }, 200);
                                        }
                                    }
                                    leftPlayer.setShowToolbar(false);
                                    // This Handler is bound to the current thread's looper rather
                                    // than explicitly to the main looper like the ones above.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MonitorActivity.getLeftWindow(MonitorActivity.this).onPlayStopped();
                                        }
                                    }, 200);
                                    // Runs right away, before any of the delayed onPlayStopped
                                    // callbacks fire.
                                    updateSplitLayout();
                                }
                            }
                        }
                    }
                } else if ("MultiChnPtzLocate".equals(msgContent.str)) {
                    if (msg.arg1 > 0) {
                        HandleConfigData<MultiChnPtzLocate> configData = new HandleConfigData<>();
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), MultiChnPtzLocate.class)) {
                            multiChnPtzLocate = configData.getObj();
                            // Cached under getDevId() rather than under the selected window's
                            // serial used by the other branches.
                            PreferenceHelper.getInstance(this).putString("multiChnPtzLocate_data_json" + getDevId(), new Gson().toJson(multiChnPtzLocate));
                            if (multiChnPtzLocate != null && multiChnPtzLocate.getPointLinkGoto() != null) {
                                int[] pointLinkGoto = multiChnPtzLocate.getPointLinkGoto();
                                // Support is stored as true when any pointLinkGoto entry is 1.
                                // This branch never stores false.
                                for (int isLink : pointLinkGoto) {
                                    if (isLink == 1) {
                                        PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("support_multiChnPtzLocate" + getDevId(), true);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                } else if ("ChannelSystemFunction".equals(msgContent.str)) {
                    if (msg.arg1 > 0) {
                        HandleConfigData<ChannelSystemFunction> configData = new HandleConfigData<>();
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), ChannelSystemFunction.class)) {
                            ChannelSystemFunction channelSystemFunction = configData.getObj();
                            int ptzSupport = 0;
                            // Direction-control support is checked for 1 first and then for 2, and
                            // 0 is stored when neither holds. The key is per getDevId().
                            if (channelSystemFunction.isSupport("SupportPTZDirectionControl", 1)) {
                                ptzSupport = 1;
                            } else if (channelSystemFunction.isSupport("SupportPTZDirectionControl", 2)) {
                                ptzSupport = 2;
                            } else {
                                ptzSupport = 0;
                            }
                            PreferenceHelper.getInstance(this).putInt("support_ptz_channel_id" + getDevId(), ptzSupport);
                        }
                    }

                } else if ("DevScaleAbility".equals(msgContent.str)) {
                    HandleConfigData configData = new HandleConfigData<>();
                    if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevScaleAbility.class)) {
                        // The raw HandleConfigData result is cast to a list of DevScaleAbility.
                        scaleAbilities = (List<DevScaleAbility>) configData.getObj();
                        if (scaleAbilities != null) {
                            // The ability flag and its JSON are stored whenever a list parses,
                            // even if no entry enables scaling.
                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("dev_scale_ability_ability_" + devSn, true);
                            PreferenceHelper.getInstance(MonitorActivity.this).putString("dev_scale_ability_data_json_" + devSn, new Gson().toJson(scaleAbilities));
                            boolean isOpenScaleAbility = false;
                            for (DevScaleAbility devScaleAbility : scaleAbilities) {
                                if (devScaleAbility.isDevScale()) {
                                    isOpenScaleAbility = true;
                                }
                            }
                            // Scale controls are refreshed only when at least one entry reports
                            // isDevScale.
                            if (isOpenScaleAbility) {
                                refreshScaleControls();
                            }
                        }
                    }
                }
            }
            break;
        }
        return 0;
    }

    @Override
    public void onWndSelectChanged(int wndId, boolean self) {
        // Listeners for every device are registered again on each selection change, before any
        // playback change.
        registerAllDeviceListeners();
        // A selection from outside the layout sets splitMode2 to 4 and starts playback in the new
        // window. Selecting from within the layout only pauses the other windows. In both cases
        // the seek bar is reset first.
        if (!self) {
            splitMode2 = 4;
            seekBarController.reset();
            startChannelPlayback(wndId);
        } else {
            seekBarController.reset();
            pauseOtherWindows(wndId);
        }
    }

}
