/*
 * Builds the device list screen. One device list from deviceListManager feeds two views: a plain
 * list (deviceListView with deviceAdapter) and a drag-to-reorder list (dragListView with
 * dragAdapter). setupLists joins both adapters to shared helpers, then checks cached third-party
 * sign-in data, Bluetooth permissions and the BLE search. onStateChanged receives numbered
 * list-state messages, reloads both adapters through updateListView and refreshes the title bar.
 * The other methods open follow-up screens such as alarm messages, preview, PTZ and add-device,
 * and loadAnimators chains flip animations between the two lists.
 */
package com.sydevia.fragment.device;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.app.fxw.R;
import com.blankj.utilcode.util.PermissionUtils;
import com.lib.FunSDK;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimingSleepBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.adddevice.FindDevicePopup;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.alarm.AlarmMessActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.widget.BaseBannerView;
import com.sydevia.widget.DragListView;
import com.sydevia.widget.MyListView;

import app.adapter.DeviceListAdapter;
import app.adapter.DeviceListAdapter4;
import app.callback.ImageListener;
import app.callback.ProgressListener;
import app.callback.StateListener;
import app.callback.ValueListener;
import app.common.DebugLog;
import app.common.DeviceModelUtils;
import common.FeatureSwitch;
import app.common.NetworkUtils;
import app.common.PermissionHelper;
import app.alarm.DeviceConfigManager;
import app.alarm.PushLinkManager;
import convert.ByteConverter;
import app.util.AppUtils;
import utils.PreferenceHelper;
import app.devicelist2.AlarmConfigRequester;
import app.devicelist2.ChannelStateProvider;
import app.devicelist2.DeviceFeatureLoader;
import app.devicelist2.DeviceListPresenter;
import app.devicelist2.LowPowerDevWakeManager;
import devtype.DeviceTypeUtils;
import drag.DragController;
import org.greenrobot.eventbus.EventBus;
import loading.LoadingDialog;
import app.common.DebugLog;
import lowpower.DeviceManager;
import permission.ChannelInfo;
import share.ShareOperation;
import app.track.EventLogBuilder;
import app.track.TrackEvent;
import loading.LoadingDialog;

import java.util.List;

public class DeviceFragment extends BasePermissionFragment implements DeviceListPresenter.ListCallback, ValueListener, AdapterView.OnItemClickListener, StateListener, ListFunctionDialog.ActionListener, AlarmPresenter.AlarmView, View.OnClickListener, ChannelHelper.ChannelListener, FindDevicePopup.FindDeviceListener, DevSearchFragment.ClearSearchCallback {

    public static boolean firstLoad = true;
    /**
     * Out half of the flip from the plain list to the drag list, loaded from right_out_animation.
     * Its end listener swaps the two lists' visibility and starts the animator returned by
     * getListAnimator.
     */
    public AnimatorSet animatorSet;
    /**
     * Loaded from right_in_animation in loadAnimators; stays null until that method runs.
     */
    public AnimatorSet gridFadeInSet;
    /**
     * Out half of the flip back to the plain list, loaded from left_out_animation. Its end
     * listener shows deviceListView and starts the animator returned by getMenuAnimator.
     */
    public AnimatorSet bannerAnimator;
    /**
     * Loaded from left_in_animation in loadAnimators.
     */
    public AnimatorSet animatorSet2;
    public ListFunctionDialog functionDialog;
    public ChannelStateProvider bannerPresenter;
    public ChannelHelper channelHelper;
    public XTitleBar sortTitleBar;
    public CheckedTextView ctvPreviewBig;
    public CheckedTextView ctvPreviewSmall;
    public CheckedTextView ctvSortByRecommend;
    public CheckedTextView cancelTv;
    public CheckedTextView ctvSortByOnline;
    public CheckedTextView cloudFilterView;
    public CheckedTextView ctvSortByUseTimes;
    public CheckedTextView ctvSortByAddTime;
    /**
     * Created in initPresenter with this fragment as its FindDeviceListener; null before that
     * call.
     */
    public FindDevicePopup presenter;
    public ConstraintLayout emptyLayout;
    /**
     * Source of the device list that both adapters and every loop in this class read. It must be
     * assigned before setupLists, updateListView or onStateChanged run.
     */
    public DeviceListPresenter deviceListManager;
    public XTitleBar titleBar;
    public MyListView deviceListView;
    public DeviceListAdapter4 deviceAdapter;
    public DragController dataHelper;
    public DeviceListAdapter dragAdapter;
    public AlarmPresenter dragListener;
    public List<String> deviceMacs;
    public DeviceManager deviceManager;
    /**
     * Read by setupClickListeners, only when DeviceModelUtils.enabled is set, to pick which of the
     * two lists is visible and which left-button value the title bar gets.
     */
    public boolean dragMode = false;
    /**
     * Forwards a banner tap's position straight to onBannerClick.
     */
    public BaseBannerView.BannerClickListener bannerClickListener2 = position -> onBannerClick(position);
    public AdapterView.OnItemLongClickListener itemLongClickListener;
    public DeviceListAdapter4.SignalLevelProvider adapterCallback;
    public DragListView dragListView;
    public MyListView.ListLoadListener listRefreshListener;

    /**
     * Must run after the views, deviceListManager, adapterCallback, listRefreshListener and
     * itemLongClickListener are set, because each is handed to an adapter or list here without a
     * null check.
     */
    public final void setupLists() {
        // Registers this fragment for device status updates; setListener further down also
        // registers it as the ListCallback, so both kinds of callback reach this object.
        deviceListManager.setDeviceStatusListener(this);

        // Both adapters start from the list returned by getDeviceList. Later, updateListView
        // reloads the manager and pushes the fresh list into both through setDevices, which keeps
        // the two views in step.
        deviceAdapter = new DeviceListAdapter4(getHostActivity(), deviceListView,
                deviceListManager.getDeviceList());
        deviceAdapter.setSignalProvider(adapterCallback);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setDivider(null);
        deviceListView.setXListViewListener(listRefreshListener);
        deviceListView.setOnItemClickListener(this);
        deviceListView.setOnItemLongClickListener(itemLongClickListener);
        deviceListManager.setListener(this);
        deviceAdapter.setItemClickListener(this);

        // One drag controller serves as both the float-view manager and the touch listener, so the
        // touch that starts a drag and the floating row it draws come from the same object.
        dataHelper = createDragController(dragListView);
        dragListView.setFloatViewManager(dataHelper);
        dragListView.setOnTouchListener(dataHelper);
        dragListView.setDragEnabled(true);

        dragAdapter = new DeviceListAdapter(getHostActivity(), dragListView, deviceListManager.getDeviceList());

        dragAdapter.setStateListener(adapterCallback);
        dragAdapter.setItemClickListener(this);
        dragListView.setAdapter(dragAdapter);
        // 0xFFB0B0B0 is an opaque ARGB colour: alpha FF, then equal red, green and blue parts of
        // B0, giving a gray divider. The plain list has no divider.
        dragListView.setDivider(new ColorDrawable(0xFFB0B0B0));
        dragListView.setXListViewListener(listRefreshListener);
        // On drop, the drag list reports the from and to positions, which go unchanged to
        // moveDeviceItem.
        dragListView.setDropListener((i, i1) -> moveDeviceItem(i, i1));

        // One AlarmPresenter is shared by both adapters, so a device action works the same from
        // either list.
        dragListener = new AlarmPresenter(this);
        deviceAdapter.setDeviceController(dragListener);
        dragAdapter.setDevFragment(dragListener);

        // ChannelStateProvider is a process-wide singleton. It is attached and bound only to
        // deviceAdapter, and the drag adapter just gets it as a callback. Setting this field also
        // lets updateOnlineDevices pass its null guard.
        bannerPresenter = ChannelStateProvider.getInstance();
        bannerPresenter.attach(deviceAdapter);
        bannerPresenter.bindAdapterCallback(deviceAdapter);
        deviceAdapter.setDeviceListener(bannerPresenter);
        dragAdapter.setCallback(bannerPresenter);

        // ChannelHelper is also a singleton; addListener registers this fragment through its
        // ChannelListener interface.
        channelHelper = ChannelHelper.getInstance();
        channelHelper.addListener(this);
        deviceAdapter.setViewListener(channelHelper);
        dragAdapter.setDeviceMenu(channelHelper);

        requestUserId();

        // Open the third-party service page when an Alexa request or auth code was cached recently
        String authCode = PreferenceHelper.getInstance(getContext()).getString("alexa_temp_author_code", "");
        // Cached flag, auth code and timestamp are read here; both checks below compare the
        // timestamp against the current clock.
        long cachedtime = PreferenceHelper.getInstance(getContext()).getLong("alexa_temp_timestamp");
        long cuTime = System.currentTimeMillis();
        // True while the timestamp is less than 1000 * 60 * 5 = 300000 ms old. For example, a
        // value cached 120000 ms ago passes, and one cached 400000 ms ago does not.
        boolean reqvalid = (System.currentTimeMillis() - cachedtime) < 1000 * 60 * 5;//缓存五分钟
        boolean ififlagReq = PreferenceHelper.getInstance(getContext()).getBoolean("alexa_flag_alexa_req", false);

        DebugLog.log("link-alexa", " cuTime  " + System.currentTimeMillis() + " cacheTimestamp: " + cachedtime);
        DebugLog.log("link-alexa", " fromBasewebAct::  " + ififlagReq + " reqvalid: " + reqvalid);
        // The request flag opens the third-party service page only inside the five-minute window,
        // and without extras.
        if (ififlagReq && reqvalid) {
            Intent intent = new Intent(getHostActivity(), ThirdServiceActivity.class);
            startTargetActivity(intent);
        }
        DebugLog.log("link-alexa", " cutime::  " + cuTime + " cachetime: " + cachedtime);
        // Same five-minute test as reqvalid: despite its name, timeout is true while the cache is
        // still fresh.
        boolean timeout = (System.currentTimeMillis() - cachedtime) < 1000 * 60 * 5;
        // A non-empty cached auth code inside the window opens the same page, with the code passed
        // as the alexa_temp_author_code extra. This check does not depend on the flag check above.
        if (!TextUtils.isEmpty(authCode) && timeout) {
            Intent intent = new Intent(getHostActivity(), ThirdServiceActivity.class);
            intent.putExtra("alexa_temp_author_code", authCode);
            startTargetActivity(intent);
        }

        refreshTitleBar();
        // From Android 12 (API 31, S) BLE scanning needs the BLUETOOTH_SCAN and BLUETOOTH_CONNECT
        // runtime permissions; earlier versions need fine location instead. The search starts only
        // when those are granted, Bluetooth is on and a user is logged in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
                if (PermissionHelper.isBluetoothEnabled() && DataCenter.getInstance().isLoggedIn(getContext())) {
                    startBleSearch();
                }
            }
        } else {
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (PermissionHelper.isBluetoothEnabled() && DataCenter.getInstance().isLoggedIn(getContext())) {
                    startBleSearch();
                }
            }
        }
        // pop_permission_window defaults to true. It is set to false before any prompt, so the
        // prompt appears at most once even if the user denies it.
        boolean popPermissionWindow = PreferenceHelper.getInstance(getContext()).getBoolean("pop_permission_window", true);
        if (FeatureSwitch.isEnabled(getContext(), "SUPPORT_GOOGLE_AD") && popPermissionWindow && DataCenter.getInstance().isLoggedIn(getContext())) {
            PreferenceHelper.getInstance(getContext()).putBoolean("pop_permission_window", false);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // After the user answers, the callback checks the permission carried in
                    // channelInfo. When granted, it calls invokeUpdateState if Bluetooth is on and
                    // invokeRefreshStatus if it is off; a denial does nothing.
                    ensurePermissions(FunSDK.TS("TR_Location_Permission_Denied_Tip"), new ImageListener() {
                        @Override
                        public void onResult(ChannelInfo channelInfo) {
                            if (PermissionUtils.isGranted(channelInfo.permission)) {
                                if (PermissionHelper.isBluetoothEnabled()) {
                                    DeviceFragment.invokeUpdateState(DeviceFragment.this);
                                } else {
                                    DeviceFragment.invokeRefreshStatus(DeviceFragment.this);
                                }
                            }
                        }
                    }, Manifest.permission.ACCESS_FINE_LOCATION);
                }
            } else {
                if (!PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
                    ensurePermissions(FunSDK.TS("TR_Common_Blue_Tooth_Permission_Denied"), new ImageListener() {
                        @Override
                        public void onResult(ChannelInfo channelInfo) {
                            // Checks both Bluetooth permissions again rather than channelInfo,
                            // then branches on the adapter state exactly like the pre-Android-12
                            // path.
                            if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
                                if (PermissionHelper.isBluetoothEnabled()) {
                                    DeviceFragment.invokeUpdateState(DeviceFragment.this);
                                } else {
                                    DeviceFragment.invokeRefreshStatus(DeviceFragment.this);
                                }
                            }
                        }
                    }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
                }
            }
        }
    }

    /*
     * 点击查看设备的报警消息
     */
    public final void jumpToAlarmMess(SDBDeviceInfo deviceInfo) {
        // A null device returns at once, without navigating.
        if (deviceInfo == null) {
            return;
        }
        int deviceType = deviceInfo.st_7_nType;
        // The MAC string is only used to look up a name when the raw name bytes are missing.
        String devMac = ByteConverter.toMacString(deviceInfo.st_0_Devmac);
        String alias = "";
        if (deviceInfo.st_1_Devname != null) {
            // Decodes the raw name bytes as UTF-8 and formats them for display.
            alias = ByteConverter.toDisplayString(
                    ByteConverter.decodeBytes(deviceInfo.st_1_Devname, "UTF-8"));
        } else {    //如果获取不到alias
            alias = AppUtils.getDeviceNameByMac(devMac);
        }
        // The intent carries only devType and devName; the MAC is not put into it.
        Intent intent = new Intent(getHostActivity(), AlarmMessActivity.class);
        intent.putExtra("devType", deviceType);
        intent.putExtra("devName", alias);

        startTargetActivity(intent);
    }

    public final void initBleDevices() {
        List<SDBDeviceInfo> list = deviceListManager.getDeviceList();
        // Packs the MACs of BLE-type devices into the front of macs. For example, with five
        // devices where only positions 1 and 3 are BLE, macs[0] and macs[1] are filled and flag
        // ends at 2.
        int size = list.size();
        String[] macs = new String[size];
        int flag = 0; // 计算低功耗设备的总数
        for (int i = 0; i < size; i++) {
            if (DeviceTypeUtils.isBleType(list.get(i).st_7_nType)) {
                macs[flag] = ByteConverter.toMacString(list.get(i).st_0_Devmac);
                flag++;
            }
        }
        // Copies only the first flag entries, so tempMacs holds no null slots. In the example
        // above it has length 2, and it is empty when there are no BLE devices.
        String[] tempMacs = new String[flag];
        System.arraycopy(macs, 0, tempMacs, 0, flag);
        LowPowerDevWakeManager.saveLowPowerDevices(getHostActivity(), tempMacs);
        // Replaces any previous DeviceManager. Message 4 in onStateChanged adds to this object, so
        // this method must run before such a message arrives.
        deviceManager = new DeviceManager(getHostActivity(), tempMacs);
        wakeUpIdrDevices();
    }

    public final void showBleOpenDialog(){
        DialogHelper.showConfirmDialog(getContext(), FunSDK.TS("tips")
                , FunSDK.TS("TR_Ble_Open_Tips")
                , FunSDK.TS("open")
                , FunSDK.TS("cancel"), v -> {
                    // Asks the system to enable Bluetooth with request code 3. If starting that
                    // request throws, the catch opens the Bluetooth settings screen instead.
                    try{
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, 3);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        startTargetActivity(intent);
                    }
        },null);
    }

    /**
     * 用于逻辑处理相关
     */
    public final void initPresenter() {
        // Creates a new popup on each call, dropping the previous one, with this fragment as its
        // listener.
        presenter = new FindDevicePopup(getHostActivity());
        presenter.setListener(this);
    }

    public final void checkDevAbility(String devId, int devType) {
        // The requester reports back through this callback; request(devId, true) at the end of the
        // method starts it.
        new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
            @Override
            public Context getContext() {
                return DeviceFragment.getHostActivityForPlayback(DeviceFragment.this);
            }

            @Override
            public void setLoading(boolean isLoading) {
                // Shows the wait dialog while the request is loading and dismisses it when loading
                // ends.
                if(isLoading) {
                    LoadingDialog.getInstance(DeviceFragment.getHostActivityForCloud(DeviceFragment.this)).show();
                } else {
                    LoadingDialog.getInstance(DeviceFragment.getHostActivityForSearch(DeviceFragment.this)).dismiss();
                }
            }

            @Override
            public void onDeviceOnlineChanged(String devId, boolean isResult, int cloudCode) {
                // Navigation happens only when isResult is true; a false result opens nothing.
                if(isResult) {
                    // Checks two abilities. If either reports 1, a config manager is built and
                    // stored with setConfigManager, and the next screen is chosen from the fetched
                    // config in onStatus.
                    if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportTimingSleep") == 1
                            || FunSDK.GetDevAbility(devId, "OtherFunction/SupportOneKeyMaskVideo") == 1) {
                        DeviceFragment fragment = DeviceFragment.this;
                        DeviceFragment.setConfigManager(fragment, DeviceConfigManager.initWithListener(
                                DeviceFragment.getHostActivityForStatus(fragment),
                                DeviceFragment.getHostActivityForGroup(DeviceFragment.this).getClass().getName(),
                                devId, new ProgressListener() {
                                    @Override
                                    public void onStatus(String cmd, int resultCode) {
                                        // Only result code 0 is acted on; any other code leaves
                                        // the user on this screen.
                                        if (resultCode == 0) {
                                            if (StringUtils.contrast(cmd, "General.TimingSleep")) {
                                                TimingSleepBean alarmDefenceBean = (TimingSleepBean) DeviceFragment
                                                        .getConfigManager(DeviceFragment.this).getCachedValue(cmd);
                                                // The config is read back from the stored manager's
                                                // cache under the same cmd key, so the manager must
                                                // already be stored by setConfigManager. If nothing
                                                // is cached, the method returns without navigating.
                                                if (alarmDefenceBean == null) return;
                                                // A device that is sleeping opens
                                                // NotPreviewActivity; otherwise PanoramicPTZActivity
                                                // opens. The arrays have four slots but only slot 0
                                                // is filled, so the rest stay null or 0.
                                                if (alarmDefenceBean.isInSleeping()) {
                                                    String[] devIds = new String[4];
                                                    int[] devTypes = new int[4];
                                                    devIds[0] = devId;
                                                    devTypes[0] = devType;
                                                    Intent intent = new Intent(getHostActivity(),  NotPreviewActivity.class);
                                                    intent.putExtra("devIds", devIds);
                                                    intent.putExtra("devTypes", devTypes);
                                                    intent.putExtra("devId", devId);
                                                    startTargetActivity(intent);
                                                } else {
                                                    startTargetActivity(new Intent(getHostActivity(), PanoramicPTZActivity.class));
                                                }
                                            } else if (StringUtils.contrast(cmd, "General.OneKeyMaskVideo")) {
                                                OPOneKeyMaskVideoBean alarmDefenceBean = (OPOneKeyMaskVideoBean) DeviceFragment
                                                        .getConfigManager(DeviceFragment.this).getCachedValue(cmd);
                                                if (alarmDefenceBean == null) return;
                                                // Same choice as the timing-sleep branch, based on
                                                // whether one-key mask video is enabled.
                                                if (alarmDefenceBean.isEnable()) {
                                                    String[] devIds = new String[4];
                                                    int[] devTypes = new int[4];
                                                    devIds[0] = devId;
                                                    devTypes[0] = devType;
                                                    Intent intent = new Intent(getHostActivity(),  NotPreviewActivity.class);
                                                    intent.putExtra("devIds", devIds);
                                                    intent.putExtra("devTypes", devTypes);
                                                    intent.putExtra("devId", devId);
                                                    startTargetActivity(intent);
                                                } else {
                                                    startTargetActivity(new Intent(getHostActivity(), PanoramicPTZActivity.class));
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onProgress(String cmd, int cur) {

                                    }
                                }));
                        // Picks which config to fetch: TimingSleep when this ability check returns
                        // 1, otherwise OneKeyMaskVideo. The answer arrives in onStatus above.
                        if (FunSDK.GetDevAbility(devId, "OtherFunction.SupportTimingSleep") == 1) {
                            DeviceFragment.getConfigManager(DeviceFragment.this)
                                    .getConfig("General.TimingSleep", 0, TimingSleepBean.class, true);
                        } else {
                            DeviceFragment.getConfigManager(DeviceFragment.this)
                                    .getConfig("General.OneKeyMaskVideo", 0, OPOneKeyMaskVideoBean.class, true);
                        }
                    } else {
                        // With neither ability, the PTZ screen opens directly, without fetching a
                        // config.
                        startTargetActivity(new Intent(getHostActivity(), PanoramicPTZActivity.class));
                    }
                }
            }
        }).request(devId, true);
    }

    public final void showFunctionDialog() {
        // Builds a new ListFunctionDialog on each call, replacing functionDialog, and registers
        // this fragment as its ActionListener.
        functionDialog = new ListFunctionDialog();
        functionDialog.setListener(DeviceFragment.this);
    }

    /**
     * 为在线设备请求通道状态和详情
     */
    public final void updateOnlineDevices() {
        // Does nothing until setupLists has assigned bannerPresenter.
        if (bannerPresenter == null) {
            return;
        }
        List<SDBDeviceInfo> list = deviceListManager.getDeviceList();
        for (SDBDeviceInfo deviceInfo : list) {
            // Null entries in the device list are skipped.
            if (deviceInfo == null) {
                continue;
            }
            // Only online devices qualify, and only those with a platform type code or multiple
            // channels.
            if (deviceInfo.isOnline &&
                    (DeviceModelUtils.isPlatformCode(deviceInfo.st_7_nType) ||
                            DeviceModelUtils.hasMultipleChannels(activity, deviceInfo.getSN()))) {
                // Requests are skipped when getNetworkType returns 0.
                if (NetworkUtils.getNetworkType(activity) != 0) {
                    // Asks for both channel state and detail for the device's serial number.
                    bannerPresenter.requestState(deviceInfo.getSN());
                    bannerPresenter.requestDetail(deviceInfo.getSN());
                }
            }
        }
    }

    @Override
    public void onStateChanged(int msgId, int param, Object msgObj) {
        // Messages 0 to 6 are handled; any other msgId is ignored.
        switch (msgId) {
            case 0:
                updateListView();
                refreshTitleBar();
                break;
            case 1:
                // Message 1: after the list reloads, the push service is restarted with
                // refreshBindDev, unless LOGIN_OUT_FLAG is set.
                DebugLog.log(getHostActivity(), "Update DevList State Ok" );
                updateListView();

                // The try keeps a failure in starting the push service from stopping the feature
                // requests below.
                try {
                    boolean loginOutFlag = PreferenceHelper.getInstance(getContext()).getBoolean("LOGIN_OUT_FLAG", false);
                    if (getHostActivity() != null && !loginOutFlag) {
                        Intent intent = new Intent();
                        intent.putExtra("refreshBindDev", true);
                        PushLinkManager.startPushService(getHostActivity(), intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Requests features for every device in the list, not just those online.
                DeviceFeatureLoader featureLoader = new DeviceFeatureLoader();
                List<SDBDeviceInfo> allDevices = deviceListManager.getDeviceList();
                for (SDBDeviceInfo device : allDevices) {
                    featureLoader.requestFeatures(activity, device.getSN(), true);
                }
                break;
            case 2:
                updateListView();
                // Message 2 reloads the list and also clears the loading state.
                setLoading(false);
                break;
            case 3:
                // Message 3 treats msgObj as a device id. The banner update and the use-frequency
                // reset run only when msgObj is a String and the adapter exists; the list and
                // title reload in every case.
                if (msgObj instanceof String && deviceAdapter != null) {
                    if (bannerPresenter != null) {
                        bannerPresenter.updateDevice((String) msgObj);
                    }
                    resetUseFrequency((String) msgObj);
                }
                updateListView();
                refreshTitleBar();
                break;
            case 4:
                // Message 4 casts msgObj to String and adds it to deviceManager, which
                // initBleDevices must already have created.
                deviceManager.add((String) msgObj);
                break;
            case 5:
                // Message 5 reports the outcome of a share: param 1 means accept and param 2 means
                // reject, and a Boolean true in msgObj means success. The loading dialog is
                // dismissed before either toast.
                LoadingDialog.dismiss();
                if (param == 1) {
                    if (msgObj instanceof Boolean && (Boolean) msgObj) {
                        Toast.makeText(getHostActivity(), FunSDK.TS("TR_Accpet_Share_S"), Toast.LENGTH_LONG).show();
                        // Only a successful accept posts a SHARE_ACCEPT event to other
                        // subscribers.
                        EventBus.getDefault().post(new ShareOperation("", ShareOperation.Type.SHARE_ACCEPT, null));

                    } else {
                        Toast.makeText(getHostActivity(), FunSDK.TS("TR_Accpet_Share_F"), Toast.LENGTH_LONG).show();
                    }
                } else if (param == 2) {
                    if (msgObj instanceof Boolean && (Boolean) msgObj) {
                        Toast.makeText(getHostActivity(), FunSDK.TS("TR_Reject_Share_S"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getHostActivity(), FunSDK.TS("TR_Reject_Share_F"), Toast.LENGTH_LONG).show();
                    }
                }
                updateListView();
                refreshTitleBar();
                break;
            case 6:
                refreshTitleBar();
                // Message 6 refreshes the title, then calls onRefreshRequested 500 ms later on the
                // main thread.
                Handler h = new Handler(Looper.getMainLooper());
                h.postDelayed(() -> onRefreshRequested(), 500);
                break;
            default:
                break;
        }
    }

    public final void setupClickListeners() {
        // The visibility switch and the second right-hand add button exist only when
        // DeviceModelUtils.enabled is set.
        if (DeviceModelUtils.enabled) {
            if (dragMode) {
                deviceListView.setVisibility(View.GONE);
                dragListView.setVisibility(View.VISIBLE);
                titleBar.setLeftBtnValue(1);
            } else {
                deviceListView.setVisibility(View.VISIBLE);
                dragListView.setVisibility(View.GONE);
                titleBar.setLeftBtnValue(0);
            }
            titleBar.setSecondRightTvClick(new XTitleBar.OnSecondRightClickListener() {
                @Override
                public void onSecondRightClick() {
                    // Repeated fast taps are dropped, so only one add screen opens.
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), SnAddDevActivity.class);
                    // Opens SN-based add with Add_Dev_Type 7 and request code 1.
                    intent.putExtra("Add_Dev_Type", 7);
                    startActivityForResult(intent, 1);
                }
            });
        }

        // The second right-hand icon is shown whether or not the block above ran.
        titleBar.setSecondRightIvVisible(View.VISIBLE);
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The ONLY_SUPPORT_SN_ADD switch chooses SN add over the Wi-Fi base-station add
                // flow. Both branches reset the main title bar's right button, and only the
                // base-station branch sends the start-add tracking event.
                if (FeatureSwitch.isEnabled(getContext(), "ONLY_SUPPORT_SN_ADD")) {
                    startTargetActivity(new Intent(getHostActivity(), SnAddDevActivity.class));
                    DeviceFragment.getMainTitleBar(DeviceFragment.this).setRightBtnValue(0);
                } else {
                    startTargetActivity(new Intent(getHostActivity(), AddDeviceWithWifiBaseStationActivity.class));
                    DeviceFragment.getMainTitleBar(DeviceFragment.this).setRightBtnValue(0);
                    new EventLogBuilder(TrackEvent.START_ADD_DEV).send();
                }

            }
        });
        titleBar.setOnTitleTextClick(new XTitleBar.OnTitleTextClickListener() {
            @Override
            public void onTitleTextClick() {
                DeviceFragment fragment = DeviceFragment.this;
                // Toggles edit mode to the opposite of the main title bar's current checked state.
                DeviceFragment.setEditMode(fragment, !DeviceFragment.getMainTitleBar(fragment).isChecked());
            }
        });
        // The sort bar's left and right text buttons call sortDevices and applySortMode.
        sortTitleBar.setLeftTvClick(() -> sortDevices());

        sortTitleBar.setRightTvClick(() -> applySortMode());

        // Every sort, filter and preview-size option goes to this fragment's onClick.
        ctvSortByRecommend.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        ctvSortByOnline.setOnClickListener(this);
        cloudFilterView.setOnClickListener(this);
        ctvSortByUseTimes.setOnClickListener(this);
        ctvSortByAddTime.setOnClickListener(this);
        ctvPreviewBig.setOnClickListener(this);
        ctvPreviewSmall.setOnClickListener(this);
    }

    public final void updateListView() {
        // Rebinding adapters must happen on the main thread. On any other thread the reload is
        // posted to the UI thread and read through static accessors.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deviceListManager.reloadDeviceList();
            deviceAdapter.setDevices(deviceListManager.getDeviceList());
            dragAdapter.setDevices(deviceListManager.getDeviceList());
        } else {
            Log.e("DeviceFragment", "updateListView in son thread error");
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceFragment.getDeviceListManager(DeviceFragment.this).reloadDeviceList();
                    DeviceFragment.getDeviceAdapter(DeviceFragment.this)
                            .setDevices(DeviceFragment.getDeviceListManager(DeviceFragment.this).getDeviceList());
                    DeviceFragment.getDragAdapter(DeviceFragment.this)
                            .setDevices(DeviceFragment.getDeviceListManager(DeviceFragment.this).getDeviceList());
                }
            });
        }
        // Runs at once on the calling thread, so when called off the main thread it can read the
        // list before the posted reload runs. emptyLayout is shown only for more than 10 devices,
        // and hidden for a null list or 10 or fewer.
        if(deviceListManager.getDeviceList() !=null && deviceListManager.getDeviceList().size()>10){
            if(emptyLayout != null){
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
        else{
            if(emptyLayout != null){
                emptyLayout.setVisibility(View.GONE);
            }
        }
        // Every list refresh also re-requests channel state and detail for qualifying online
        // devices.
        updateOnlineDevices();
    }

    public final void loadAnimators() {
        // Each cast requires the animator resource's root element to be a set.
        animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getHostActivity(), R.animator.right_out_animation);
        gridFadeInSet = (AnimatorSet) AnimatorInflater.loadAnimator(getHostActivity(), R.animator.right_in_animation);
        bannerAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getHostActivity(), R.animator.left_out_animation);
        animatorSet2 = (AnimatorSet) AnimatorInflater.loadAnimator(getHostActivity(), R.animator.left_in_animation);

        // 设置3D视角，以增强视觉效果
        float scale = getResources().getDisplayMetrics().density * 16000;
        // The camera distance is density * 16000; for example, a density of 3.0 gives 48000. The
        // same value is applied to both lists so each half of the flip uses the same perspective.
        deviceListView.setCameraDistance(scale);
        dragListView.setCameraDistance(scale);

        // 添加动画监听器，处理动画结束时的操作
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Uses INVISIBLE rather than GONE, so the hidden list keeps its layout space
                // during the second half of the flip.
                DeviceFragment.getDeviceListView(DeviceFragment.this).setVisibility(View.INVISIBLE);
                DeviceFragment.getDragListView(DeviceFragment.this).setVisibility(View.VISIBLE);
                DeviceFragment.getListAnimator(DeviceFragment.this).start(); // 动画结束后启动另一个动画
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        bannerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Mirror of the forward flip: shows deviceListView again, hides the drag list and
                // starts the animator returned by getMenuAnimator.
                DeviceFragment.getDeviceListView(DeviceFragment.this).setVisibility(View.VISIBLE);
                DeviceFragment.getDragListView(DeviceFragment.this).setVisibility(View.INVISIBLE);
                DeviceFragment.getMenuAnimator(DeviceFragment.this).start(); // 动画结束后启动另一个动画
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

}
