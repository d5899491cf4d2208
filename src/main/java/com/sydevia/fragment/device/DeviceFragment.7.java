/*
 * Hosts the device list screen and sends a tap on a device to the right follow-up page: live view,
 * device settings, alarm push settings or a cloud page. Each open method looks the device up by
 * list position through deviceListManager. It then stops offline or restricted devices with a
 * toast or a 4G status check, and picks the target activity from the device type, the A9 check,
 * the channel count and ability queries. Some targets need data first, so AlarmConfigRequester,
 * AbilityManager or DeviceWakeManager run asynchronously and the page opens from their callbacks.
 * The two inner comparators order SDBDeviceInfo entries by the rule that sortMode selects.
 */
package com.sydevia.fragment.device;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.xm.device.idr.entity.CallBack;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.FindDevicePopup;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.cloud.view.CloudServerActivity;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.widget.BaseBannerView;

import app.util.AppUtils;
import utils.PreferenceHelper;
import app.adapter.DeviceListAdapter;
import loading.LoadingDialog;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import app.devicelist2.AlarmConfigRequester;
import app.devicelist2.ChannelStateProvider;
import app.devicelist2.DeviceListPresenter;
import app.ble.TaskManager;
import convert.ByteConverter;
import app.common.DeviceModelUtils;
import app.common.ExecutorUtils;
import app.common.LogRecorder;
import pe.DeviceTypeUtils;
import qe.AovTask;
import se.DeviceWakeManager;
import vm.AbilityManager;
import vm.DeviceCallback;
import ym.TransferHelper;
import zb.DataHelper;

import app.callback.StateListener;
import app.callback.ValueListener;

/**
 * Receives list, switch, dialog, alarm, channel and search callbacks through the interfaces it
 * implements. Every handler that takes a position turns it into a device with
 * deviceListManager.getDeviceAt, and returns quietly when that gives null.
 */
public class DeviceFragment extends BasePermissionFragment implements DeviceListPresenter.ListCallback, ValueListener, AdapterView.OnItemClickListener, StateListener, ListFunctionDialog.ActionListener, AlarmPresenter.AlarmView, View.OnClickListener, ChannelHelper.Callback, FindDevicePopup.FindDeviceListener, DevSearchFragment.ClearSearchCallback {

    /**
     * Static, so a single value is shared by every instance of this fragment within the process.
     */
    public static boolean firstLaunch = true;

    /**
     * Wakes AOV-capable devices in openDeviceSettings, and selects a device by its MAC string
     * before the IDR settings page starts.
     */
    public DeviceWakeManager deviceManager;
    public ButtonCheck addDeviceTipButton;
    /**
     * When set, it is told to stop for each platform or multi-channel device in z3.
     */
    public ChannelStateProvider bannerPresenter;
    /**
     * Carries out the channel switches that onStateChanged requests.
     */
    public ChannelHelper channelHelper;
    /**
     * Cleared at the start of w3, before the list is refreshed.
     */
    public boolean pendingRefresh;
    /**
     * The find-device popup, which z3 dismisses when it is not null.
     */
    public FindDevicePopup presenter;
    public ConstraintLayout contentLayout;
    public TextView cancelSearchText;
    /**
     * Gives every position-to-device lookup, and the list that w3 checks for null and z3 iterates.
     */
    public DeviceListPresenter deviceListManager;
    /**
     * Read once in w3. When it is set, its bind state is queried and it is reset to an empty
     * string, so the next w3 does not repeat the query.
     */
    public String lastAddedDevId;
    public TextView deleteDeviceTipText;
    public DataHelper dataHelper;
    public DeviceListAdapter dragAdapter;
    public boolean hasLoaded = false;
    /**
     * Chooses the comparison rule in DeviceSortComparator: 0 to 5 each have a rule, and any other
     * value compares every pair as equal. Value 4 also makes openDeviceSettings and openMonitor
     * call recordUseFrequency before they open a page.
     */
    public int sortMode = 0;
    public List<DevicePojo> devicePojoList = new ArrayList<>();
    /**
     * Passes the clicked banner index straight to onBannerClick.
     */
    public BaseBannerView.OnBannerClickListener bannerClickListener2 = index -> onBannerClick(index);

    /**
     * Opens the alarm push settings page for the device at position. The guards run in order:
     * login type 2 stops with the func_tip_local toast, a missing device returns silently, and an
     * offline device stops either at check4GFlowStatus (non-shared devices only, when it returns
     * true) or with a func_tip toast. An online device can still be stopped by check4GCardStatus.
     * Only then is the alarm config requested, and the page is chosen inside its callback.
     */
    public final void openPushSettings(int position) {
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 2) {
            Toast.makeText(F1(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }

        SDBDeviceInfo device = deviceListManager.getDeviceAt(position);
        if (null == device) {
            return;
        }

        if (!device.isOnline) {
            if (!device.isSharedDev()) {
                if (check4GFlowStatus(device.getSN())) {
                    return;
                }
            }
            Toast.makeText(F1(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Online devices reach this check too; a true result stops the flow with no toast from
        // this method.
        if (check4GCardStatus(device.getSN())) {
            return;
        }

        // 判断设备是否已经获取过相关信息
        boolean isInitBefore = DataCenter.getInstance().isDeviceInfoMissing(F1(), device.getSN());

        // The value of isInitBefore is taken from isDeviceInfoMissing before the request starts
        // and is passed unchanged to whichever page invokeOpenPage opens.
        new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
            @Override
            public Context getContext() {
                return DeviceFragment.getHostActivityForAccount(DeviceFragment.this);
            }

            @Override
            public void setLoading(boolean isLoading) {
                // setLoading(true) shows the shared LoadingDialog instance and setLoading(false)
                // dismisses it; the requester decides when each call happens.
                if (isLoading) {
                    LoadingDialog.getInstance(DeviceFragment.getHostActivityForScan(DeviceFragment.this)).show();
                } else {
                    LoadingDialog.getInstance(DeviceFragment.getHostActivityForConnect(DeviceFragment.this)).dismiss();
                }
            }

            @Override
            public void onConfigResult(String sn, boolean success, int errorCode) {
                // When the request fails, no page opens and no message is shown here; errorCode is
                // never read.
                if (success) {
                    boolean isA9 = DeviceModelUtils.isA9Device(DeviceFragment.getHostActivityForPush(DeviceFragment.this), sn);

                    // Non-A9 devices with a platform type code, several channels or the queried
                    // ability take this branch and pass false as the first flag. Users allowed to
                    // modify config get WbsSmartAlertSetActivity, and everyone else gets
                    // DevPushSetActivity.
                    if (!isA9 && (DeviceModelUtils.isPlatformCode(device.st_7_nType) || DeviceModelUtils.hasMultipleChannels(DeviceFragment.getHostActivityForShare(DeviceFragment.this), device.getSN()) || AbilityManager.getInstance().hasAbility(DeviceFragment.getHostActivityForWifi(DeviceFragment.this), device.getSN()))) {
                        if (device.hasPermissionModifyConfig()) {
                            DeviceFragment.invokeOpenPage(DeviceFragment.this, false, WbsSmartAlertSetActivity.class, device, isInitBefore);
                        } else {
                            DeviceFragment.invokeOpenPage(DeviceFragment.this, false, DevPushSetActivity.class, device, isInitBefore);
                        }
                    } else {
                        // Type 0 devices pass true as the flag and check permission through
                        // DataCenter by serial number. Other types use the device's own
                        // hasPermissionModifyConfig and pass false.
                        if (device.st_7_nType == 0) {
                            if (DataCenter.getInstance().hasModifyConfigPermission(sn)) {
                                // The branch above already took non-A9 multi-channel devices. So,
                                // for the same serial, this test is true here only for a device
                                // the A9 check matched, which then still gets
                                // WbsSmartAlertSetActivity.
                                if (DeviceModelUtils.hasMultipleChannels(DeviceFragment.getHostActivityForDelete(DeviceFragment.this), sn)) {
                                    DeviceFragment.invokeOpenPage(DeviceFragment.this, true, WbsSmartAlertSetActivity.class, device, isInitBefore);
                                } else {
                                    DeviceFragment.invokeOpenPage(DeviceFragment.this, true, DevAlarmPushSetActivity.class, device, isInitBefore);
                                }
                            } else {
                                DeviceFragment.invokeOpenPage(DeviceFragment.this, true, DevPushSetActivity.class, device, isInitBefore);
                            }
                        } else {
                            if (device.hasPermissionModifyConfig()) {
                                DeviceFragment.invokeOpenPage(DeviceFragment.this, false, DevAlarmPushSetActivity.class, device, isInitBefore);
                            } else {
                                DeviceFragment.invokeOpenPage(DeviceFragment.this, false, DevPushSetActivity.class, device, isInitBefore);
                            }
                        }
                    }
                }
            }
        }).request(device.getSN(), true);
    }

    /**
     * Runs the list refresh when deviceListManager has a device list. When the list is null, it
     * starts WelcomePageActivity with is_abnormal_need_restart set to true and finishes the host
     * activity instead of showing an empty screen.
     */
    @Override
    public void w3() {
        super.w3();
        pendingRefresh = false;
        if (deviceListManager.getDeviceList() != null) {
            updateListView();
            scheduleDelayedRefresh();
            addDeviceByMac();
            refreshTitleBar();
            scrollToPendingItem();
        } else {
            Intent intent = new Intent(F1(), WelcomePageActivity.class);
            LogRecorder.write("登录捕获 WelcomePageActivity");
            intent.putExtra("is_abnormal_need_restart", true);
            E4(intent);
            F1().finish();
        }
        // Runs on both branches, including the restart path after finish() has already been
        // called.
        updateSortAndPreviewUi(false);
        // Only a non-empty id triggers the bind-state query, and clearing the field afterwards
        // keeps the query to one per added device.
        if (!StringUtils.isStringNULL(lastAddedDevId)) {
            queryWeixinBindState(lastAddedDevId);
            lastAddedDevId = "";
        }
    }

    /**
     * Reads the counter stored under "UseFrequency" followed by the serial number; for example,
     * serial 123 uses the key UseFrequency123. A device that was never recorded reads as 0.
     */
    public final int getUseFrequency(SDBDeviceInfo sdbDeviceInfo) {
        return PreferenceHelper.getInstance(getContext()).getInt("UseFrequency" + sdbDeviceInfo.getSN(), 0);
    }

    /**
     * The serial number travels as the devId extra.
     */
    public final void openCloudServer(String sn) {
        Intent intent = new Intent(F1(), CloudServerActivity.class);
        intent.putExtra("devId", sn);
        E4(intent);
    }

    /**
     * The work is posted to ExecutorUtils instead of running on the calling thread. The callback
     * removes itself on the first non-null user info and passes that user's id to
     * setSearchKeyword. A null result leaves the callback registered.
     */
    public final void requestUserId() {
        final TransferHelper helper = TransferHelper.getInstance(getContext());
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                helper.setUserInfoCallback(new TransferHelper.UserInfoCallback() {
                    @Override
                    public void onUserInfo(XMUserInfoBean userInfoBean) {
                        if (null != userInfoBean) {
                            helper.setUserInfoCallback(null);
                            DeviceFragment.setSearchKeyword(DeviceFragment.this, userInfoBean.getUserId());
                        }
                    }
                });
                helper.release();
            }
        });
    }

    /**
     * Opens a cloud page for the device at position. The is_first_show_cloud flag is written
     * before the device lookup, so it is set to false even when the position yields no device.
     */
    public final void openCloudPage(int position, String sn, final String goodsType) {
        PreferenceHelper.getInstance(F1()).putBoolean("is_first_show_cloud", false);
        final SDBDeviceInfo device = deviceListManager.getDeviceAt(position);
        if (null == device) {
            return;
        }

        // 表示4G设备
        if ("net.cellular".equals(goodsType)) {
            // Cellular goods skip the 4G card check, the online checks and the ability query, and
            // go straight to a web page. The activity class depends only on isNewCloudWebEnabled.
            // INTENT_PARAMS_FROM is set only on this path.
            Intent intent;
            if (AppUtils.isNewCloudWebEnabled()) {
                intent = new Intent(F1(), CloudWebActivity.class);
            } else {
                intent = new Intent(F1(), OldCloudWebActivity.class);
            }
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            intent.putExtra("goodsType", goodsType);
            intent.putExtra("devId", sn);
            intent.putExtra("INTENT_PARAMS_FROM", "homeList");

            // 离线状态 需要传一下需要参数
            if (!device.isOnline) {
                // Only offline devices carry the routing extra; online ones open the same page
                // without it.
                intent.putExtra("routing", "iccid");
            }

            E4(intent);
            return;
        }

        // For every other goods type, a true result from the 4G card check ends the flow before
        // any online checks.
        if (check4GCardStatus(sn)) {
            return;
        }

        // An online wake-up device whose AOV is not enabled is refused with cloud_need_weak_up
        // when DataCenter reports its info missing. Any offline device is refused with
        // cloud_need_sys_info under the same condition. Online devices of other types skip the
        // check entirely.
        if (device.isOnline) {
            if (DeviceTypeUtils.isWakeUpDevice(device.st_7_nType)) {
                boolean isAovOpen = AovTask.isAovEnabled(sn);
                if (!isAovOpen) {
                    boolean isInfoMissing = DataCenter.getInstance().isDeviceInfoMissing(getContext(), sn);
                    if (isInfoMissing) {
                        Toast.makeText(F1(), FunSDK.TS("cloud_need_weak_up"), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        } else {
            boolean isInfoMissing = DataCenter.getInstance().isDeviceInfoMissing(getContext(), sn);
            if (isInfoMissing) {
                Toast.makeText(F1(), FunSDK.TS("cloud_need_sys_info"), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The page is picked only after the ability map arrives; a null map opens nothing.
        AbilityManager.getInstance().queryAbilities(activity, sn, false, new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> data) {
                if (null != data) {
                    try {
                        int abilityType = AbilityManager.getInstance().parseAbilityType(data);
                        Intent intent;
                        // The channel list page is used only when the enable-channels value is a
                        // String. If the key holds any other type, it is treated like a missing
                        // key: abilityType 1 selects AlarmPicVideoShowActivity, and anything else
                        // selects a cloud web page chosen by isNewCloudWebEnabled.
                        if (data.containsKey("xmc.css.vid.enable.channels")) {
                            if (data.get("xmc.css.vid.enable.channels") instanceof String) {
                                intent = new Intent(F1(), CloudServiceChannelListActivity.class);
                                String picExpirationtime = (String) data.get("xmc.css.pic.expirationtime.channels");
                                String videoEnable = (String) data.get("xmc.css.vid.enable.channels");
                                // A value of another type in these casts lands in the catch below,
                                // and then no page opens.
                                Integer maxChannel = (Integer) data.get("xmc.css.maxchannel");
                                intent.putExtra("expiration_time", picExpirationtime);
                                intent.putExtra("video_enable", videoEnable);
                                intent.putExtra("max_channel", maxChannel);
                            } else {
                                if (abilityType == 1) {
                                    intent = new Intent(F1(), AlarmPicVideoShowActivity.class);
                                } else {
                                    if (AppUtils.isNewCloudWebEnabled()) {
                                        intent = new Intent(F1(), CloudWebActivity.class);
                                    } else {
                                        intent = new Intent(F1(), OldCloudWebActivity.class);
                                    }
                                }
                            }
                        } else {
                            if (abilityType == 1) {
                                intent = new Intent(F1(), AlarmPicVideoShowActivity.class);
                            } else {
                                if (AppUtils.isNewCloudWebEnabled()) {
                                    intent = new Intent(F1(), CloudWebActivity.class);
                                } else {
                                    intent = new Intent(F1(), OldCloudWebActivity.class);
                                }
                            }
                        }
                        // Added to whichever intent was chosen above, so every ability-based
                        // target gets the same three extras.
                        intent.putExtra("is_activity_destroy_sleep_dev", true);
                        intent.putExtra("goodsType", goodsType);
                        intent.putExtra("devId", sn);
                        E4(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens the settings page for the device at position. The guards match openPushSettings except
     * that there is no login type check. Wake-up devices use their own path through deviceManager.
     * One non-wake-up case hands the choice of page to an alarm config request instead of opening
     * it here.
     */
    public final void openDeviceSettings(int position, final String sn) {
        final SDBDeviceInfo device = deviceListManager.getDeviceAt(position);
        if (null == device) {
            return;
        }
        if (!device.isOnline) {
            if (!device.isSharedDev()) {
                if (check4GFlowStatus(sn)) {
                    return;
                }
            }
            Toast.makeText(activity, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (check4GCardStatus(sn)) {
            return;
        }

        // 统计常用设备使用频率
        if (sortMode == 4) {
            // Counted before any wake-up or page launch, so a visit counts even if the wake-up
            // later fails.
            recordUseFrequency(sn);
        }

        boolean isA9 = DeviceModelUtils.isA9Device(activity, sn);
        // Wake-up devices never reach the intent branch below. They always open
        // PeepholeMainSetActivity or IDRMainSetActivity with Integer.MIN_VALUE and true.
        if (DeviceTypeUtils.isWakeUpDevice(device.st_7_nType)) {
            boolean isAovSupport = AovTask.isAovSupported(sn);
            // AOV-capable devices are woken first. Settings open only when onSuccess delivers the
            // Integer 1; any other number, a non-Integer result, onError or onFail shows
            // Can_Not_Wake_Up.
            if (isAovSupport) {
                // 表示唤醒
                deviceManager.wakeUpDevice(sn, new CallBack() {
                    @Override
                    public void onSuccess(Object msg) {
                        DeviceFragment.this.setLoading(false);
                        if (msg instanceof Integer) {
                            int reportWakeResult = (int) msg;
                            if (reportWakeResult == 1) {
                                if (DeviceTypeUtils.isPeepholeDevice(device.st_7_nType)) {
                                    PeepholeMainSetActivity.launchSetting(DeviceFragment.getHostActivityForPeephole(DeviceFragment.this), Integer.MIN_VALUE, true);
                                } else {
                                    // The device is selected in the wake manager by its MAC string
                                    // before IDRMainSetActivity starts.
                                    DeviceFragment.getDeviceWakeManager(DeviceFragment.this).selectDevice(ByteConverter.toMacString(device.st_0_Devmac));
                                    IDRMainSetActivity.launchSetting(DeviceFragment.getHostActivityForRename(DeviceFragment.this), Integer.MIN_VALUE, true);
                                }
                            } else {
                                Toast.makeText(DeviceFragment.this.getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(DeviceFragment.this.getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Message message, MsgContent msgContent) {
                        Toast.makeText(DeviceFragment.this.getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        DeviceFragment.this.setLoading(false);
                    }

                    @Override
                    public void onFail(int code) {
                        Toast.makeText(DeviceFragment.this.getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        DeviceFragment.this.setLoading(false);
                    }

                    @Override
                    public void onStartWakeUp() {
                        // Shows the waiting dialog when waking begins; onSuccess, onError and
                        // onFail each call setLoading(false).
                        LoadingDialog.getInstance(DeviceFragment.this.F1()).show(FunSDK.TS("Waiting2"));
                    }
                });
            } else {
                // Without AOV support the settings page opens at once, with the same MAC selection
                // step for devices that are not peepholes.
                if (DeviceTypeUtils.isPeepholeDevice(device.st_7_nType)) {
                    PeepholeMainSetActivity.launchSetting(activity, Integer.MIN_VALUE, true);
                } else {
                    deviceManager.selectDevice(ByteConverter.toMacString(device.st_0_Devmac));
                    IDRMainSetActivity.launchSetting(activity, Integer.MIN_VALUE, true);
                }
            }
        } else {
            Intent intent;
            // Same condition as in openPushSettings, except that the ability query takes sn rather
            // than device.getSN().
            if (!isA9 && (DeviceModelUtils.isPlatformCode(device.st_7_nType) || DeviceModelUtils.hasMultipleChannels(activity, device.getSN()) || AbilityManager.getInstance().hasAbility(activity, sn))) {
                intent = new Intent(F1(), WbsDevSettingActivity.class);
            } else {
                // A9 devices and devices of a non-zero type open DevSettingActivity directly. Only
                // non-A9 type 0 devices reach the alarm config request, and its callback picks
                // WbsDevSettingActivity or DevSettingActivity by channel count.
                if (isA9 || device.st_7_nType != 0) {
                    intent = new Intent(F1(), DevSettingActivity.class);
                } else {
                    new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
                        @Override
                        public Context getContext() {
                            return DeviceFragment.getHostActivityForSetting(DeviceFragment.this);
                        }

                        @Override
                        public void setLoading(boolean isLoading) {
                            if (isLoading) {
                                LoadingDialog.getInstance(DeviceFragment.getHostActivityForDetail(DeviceFragment.this)).show();
                            } else {
                                LoadingDialog.getInstance(DeviceFragment.getHostActivityForUpdate(DeviceFragment.this)).dismiss();
                            }
                        }

                        @Override
                        public void onConfigResult(String sn, boolean success, int errorCode) {
                            if (success) {
                                Intent intent;
                                if (DeviceModelUtils.hasMultipleChannels(DeviceFragment.getHostActivityForLive(DeviceFragment.this), device.getSN())) {
                                    intent = new Intent(DeviceFragment.this.F1(), WbsDevSettingActivity.class);
                                } else {
                                    intent = new Intent(DeviceFragment.this.F1(), DevSettingActivity.class);
                                }
                                DeviceFragment.this.E4(intent);
                            }
                        }
                    }).request(device.getSN(), true);
                    // Returns here because intent is never assigned on this path; the callback
                    // starts the page.
                    return;
                }
            }
            E4(intent);
        }
    }

    /**
     * Toggles a channel switch from the list. A device that fails checkShareAccess or is missing
     * is ignored, and an offline device gets a func_tip toast. Loading is shown before
     * switchChannel, and this method never hides it again.
     */
    @Override
    public void onStateChanged(int position, int switchState) { // 点击开关状态
        if (!checkShareAccess(position)) {
            return;
        }
        SDBDeviceInfo device = deviceListManager.getDeviceAt(position);
        if (null == device) {
            return;
        }

        if (!device.isOnline) {
            Toast.makeText(F1(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        setLoading(true);
        channelHelper.switchChannel(device.getSN(), switchState);
    }

    /**
     * Hides the delete tip, stops banner work for each platform or multi-channel device, pauses
     * TaskManager and dismisses the find-device popup when one exists.
     */
    @Override
    public void z3() {
        super.z3();
        deleteDeviceTipText.setVisibility(View.GONE);
        if (bannerPresenter != null) {
            // Null entries are skipped, and devices that pass neither test are left running.
            for (SDBDeviceInfo device : deviceListManager.getDeviceList()) {
                if (device != null && (DeviceModelUtils.isPlatformCode(device.st_7_nType) || DeviceModelUtils.hasMultipleChannels(activity, device.getSN()))) {
                    bannerPresenter.stop(device.getSN());
                }
            }
        }
        TaskManager.getInstance().pause();
        // Copied into a local so the null check and dismiss act on the same reference.
        FindDevicePopup popup = presenter;
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Does nothing unless the host activity is a MainActivity.
     */
    public final void hideMainTabBar() {
        Activity hostActivity = activity;
        if (hostActivity != null && hostActivity instanceof MainActivity) {
            ((MainActivity) hostActivity).setTabBarVisible(false);
        }
    }

    /**
     * Starts live view for devIds[0] and devTypes[0], so both arrays must be non-empty. device is
     * read only on the non-peephole platform or multi-channel path, where it must not be null.
     * Peephole devices choose between portrait and landscape door lock activities.
     */
    public final void openMonitor(String[] devIds, int[] devTypes, SDBDeviceInfo device, int[] devChnIds, int[] reviewHandles, int chnId, int[] devChnStates) {
        if (sortMode == 4) {
            recordUseFrequency(devIds[0]);
        }
        boolean isA9 = DeviceModelUtils.isA9Device(activity, devIds[0]);
        Intent it;
        if (DeviceTypeUtils.isPeepholeDevice(devTypes[0])) {
            if (DeviceModelUtils.isPortraitVideo(getContext(), devIds[0])) {
                it = new Intent(activity, DoorLockMonitorPortraitActivity.class);
            } else {
                it = new Intent(activity, DoorLockMonitorActivity.class);
            }
        } else {
            if (!isA9 && (DeviceModelUtils.isPlatformCode(devTypes[0]) || DeviceModelUtils.hasMultipleChannels(activity, devIds[0]))) {
                // Channel extras go only to WbsMonitorActivity. For example, a 4-channel device
                // gets devChnIds, devChnStates and chnId, while a 1-channel device falls to
                // MonitorActivity without them.
                if (device.getChnCount() > 1) { // 多通道
                    it = new Intent(activity, WbsMonitorActivity.class);
                    it.putExtra("devChnIds", devChnIds);
                    it.putExtra("devChnStates", devChnStates);
                    it.putExtra("chnId", chnId);
                } else {
                    // 单通道设备
                    it = new Intent(activity, MonitorActivity.class);
                }
            } else {
                // 单通道设备
                it = new Intent(activity, MonitorActivity.class);
            }
        }
        // devIds, devTypes and reviewHandles are added to every target.
        it.putExtra("devIds", devIds);
        it.putExtra("devTypes", devTypes);
        it.putExtra("reviewHandles", reviewHandles);
        // The intent is handed to E4 only when M4() returns false; otherwise it is built and
        // discarded.
        if (!M4()) {
            E4(it);
        }
    }

    public static void ignoreClick(View view) {
    }

    public static void onBannerClick(int index) {
    }

    @Override
    public void setRefreshing(boolean status) {
    }

    public final void onEmptyReload() {
    }

    /**
     * Orders SDBDeviceInfo entries by the rule in sortMode, which is read again on every compare.
     * Both arguments are cast, so every element must be an SDBDeviceInfo. The MAC string from
     * ByteConverter is the final tie-breaker in most modes.
     */
    public class DeviceSortComparator implements Comparator<Object> {

        public DeviceSortComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            SDBDeviceInfo first = (SDBDeviceInfo) o1;
            SDBDeviceInfo second = (SDBDeviceInfo) o2;

            // Mode 1 orders by MAC string, ascending. Mode 2 puts online before offline and then
            // sorts by MAC; for example, an online device always comes before an offline one,
            // whatever their MACs.
            if (DeviceFragment.getSortMode(DeviceFragment.this) == 1) {
                // 设备序列号排序
                return ByteConverter.toMacString(first.st_0_Devmac).compareTo(ByteConverter.toMacString(second.st_0_Devmac));
            } else if (DeviceFragment.getSortMode(DeviceFragment.this) == 2) {
                // 在线状态排序
                if (first.isOnline && !second.isOnline) {
                    return -1;
                } else if (!first.isOnline && second.isOnline) {
                    return 1;
                } else {
                    return ByteConverter.toMacString(first.st_0_Devmac).compareTo(ByteConverter.toMacString(second.st_0_Devmac));
                }
            } else if (DeviceFragment.getSortMode(DeviceFragment.this) == 3) {
                // Mode 3 treats the invokeCountOnline value as a position. Non-negative values
                // come first in ascending order, and negative ones come last, ordered online first
                // and then by MAC. For example, 2 against 5 gives -1, -1 against 0 gives 1, and -1
                // against -1 falls back to online state.
                int firstIndex = DeviceFragment.invokeCountOnline(DeviceFragment.this, first);
                int secondIndex = DeviceFragment.invokeCountOnline(DeviceFragment.this, second);

                if (firstIndex < 0 && secondIndex < 0) {
                    if (first.isOnline && !second.isOnline) {
                        return -1;
                    } else if (!first.isOnline && second.isOnline) {
                        return 1;
                    } else {
                        return ByteConverter.toMacString(first.st_0_Devmac).compareTo(ByteConverter.toMacString(second.st_0_Devmac));
                    }
                } else if (firstIndex >= 0 && secondIndex < 0) {
                    return -1;
                } else if (firstIndex < 0 && secondIndex >= 0) {
                    return 1;
                } else if (firstIndex < secondIndex) {
                    return -1;
                } else if (firstIndex > secondIndex) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (DeviceFragment.getSortMode(DeviceFragment.this) == 4) {
                // 常用设备排序
                int firstFrequency = DeviceFragment.invokeCountAll(DeviceFragment.this, first);
                int secondFrequency = DeviceFragment.invokeCountAll(DeviceFragment.this, second);

                // Mode 4: when either count is positive, higher counts come first (7 before 3),
                // and a negative count goes after a non-negative one. When neither is positive, as
                // with two devices both at 0, online state and then MAC decide.
                if (firstFrequency > 0 || secondFrequency > 0) {
                    if (firstFrequency >= 0 && secondFrequency < 0) {
                        return -1;
                    } else if (firstFrequency < 0 && secondFrequency >= 0) {
                        return 1;
                    } else {
                        if (firstFrequency > secondFrequency) {
                            return -1;
                        } else if (firstFrequency < secondFrequency) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                } else {
                    if (first.isOnline && !second.isOnline) {
                        return -1;
                    } else if (!first.isOnline && second.isOnline) {
                        return 1;
                    } else {
                        return ByteConverter.toMacString(first.st_0_Devmac).compareTo(ByteConverter.toMacString(second.st_0_Devmac));
                    }
                }
            } else if (DeviceFragment.getSortMode(DeviceFragment.this) == 5) {
                // Mode 5 compares two unshared devices by name in reverse, because secondName is
                // compared against firstName, so "B" sorts before "A". Unshared devices come
                // before shared ones, and two shared devices are ordered by online state and then
                // MAC.
                String firstName = DeviceFragment.getDeviceManager(DeviceFragment.this).getDeviceName(first.getSN());
                String secondName = DeviceFragment.getDeviceManager(DeviceFragment.this).getDeviceName(second.getSN());

                if (!first.isSharedDev() && !second.isSharedDev()) {
                    return secondName.compareTo(firstName);
                } else if (first.isSharedDev() && !second.isSharedDev()) {
                    return 1;
                } else if (!first.isSharedDev() && second.isSharedDev()) {
                    return -1;
                } else {
                    if (first.isOnline && !second.isOnline) {
                        return -1;
                    } else if (!first.isOnline && second.isOnline) {
                        return 1;
                    } else {
                        return ByteConverter.toMacString(first.st_0_Devmac).compareTo(ByteConverter.toMacString(second.st_0_Devmac));
                    }
                }
            } else if (DeviceFragment.getSortMode(DeviceFragment.this) == 0) {
                // Mode 0 checks online state first. It then applies the mode 5 name and sharing
                // rules, except that two shared devices go straight to MAC order without an online
                // check.
                if (first.isOnline && !second.isOnline) {
                    return -1;
                } else if (!first.isOnline && second.isOnline) {
                    return 1;
                } else {
                    String firstName = DeviceFragment.getDeviceManager(DeviceFragment.this).getDeviceName(first.getSN());
                    String secondName = DeviceFragment.getDeviceManager(DeviceFragment.this).getDeviceName(second.getSN());

                    if (!first.isSharedDev() && !second.isSharedDev()) {
                        return secondName.compareTo(firstName);
                    } else if (first.isSharedDev() && !second.isSharedDev()) {
                        return 1;
                    } else if (!first.isSharedDev() && second.isSharedDev()) {
                        return -1;
                    } else {
                        return ByteConverter.toMacString(first.st_0_Devmac).compareTo(ByteConverter.toMacString(second.st_0_Devmac));
                    }
                }
            } else {
                // Any other sortMode reports every pair as equal.
                return 0;
            }
        }

    }

    /**
     * Applies the mode 3 rule of DeviceSortComparator whatever sortMode holds. Entries with a
     * non-negative invokeCountOnline value come first in ascending order, then the rest by online
     * state and MAC.
     */
    public class DeviceIndexComparator implements Comparator<Object> {

        public DeviceIndexComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            SDBDeviceInfo first = (SDBDeviceInfo) o1;
            SDBDeviceInfo second = (SDBDeviceInfo) o2;

            int firstIndex = DeviceFragment.invokeCountOnline(DeviceFragment.this, first);
            int secondIndex = DeviceFragment.invokeCountOnline(DeviceFragment.this, second);

            if (firstIndex < 0 && secondIndex < 0) {
                if (first.isOnline && !second.isOnline) {
                    return -1;
                } else if (!first.isOnline && second.isOnline) {
                    return 1;
                } else {
                    return ByteConverter.toMacString(first.st_0_Devmac).compareTo(ByteConverter.toMacString(second.st_0_Devmac));
                }
            } else if (firstIndex >= 0 && secondIndex < 0) {
                return -1;
            } else if (firstIndex < 0 && secondIndex >= 0) {
                return 1;
            } else if (firstIndex < secondIndex) {
                return -1;
            } else if (firstIndex > secondIndex) {
                return 1;
            } else {
                // Two equal non-negative values compare as 0, and MAC is not consulted.
                return 0;
            }
        }

    }

}
