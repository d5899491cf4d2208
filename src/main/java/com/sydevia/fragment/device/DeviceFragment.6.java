/*
 * Hosts the home device list and turns taps on a device row, popup and pushed event into actions
 * on the selected device. Each row action enters onValuesChanged with an action code and a list
 * position. That method resolves the device through deviceListManager and stores it in DataCenter
 * as the current device before dispatching, so every screen opened afterwards reads that device.
 * Push and smart-alert toggles, cloud pages and share screens are started from here. Two cloud
 * queries write per-device flags into PreferenceHelper, and later code reads those flags back. The
 * state shared between these paths is the DataCenter current device plus the fields initialized,
 * deviceMacs and deviceManager.
 */
package com.sydevia.fragment.device;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.xm.device.idr.entity.IDRReceiverCall;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.activity.adddevice.FindDevicePopup;
import com.sydevia.activity.adddevice.SearchDeviceByBleActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.adddevice.WxBindGuideDialog;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.activity.share.view.UserQueryActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.ShareDevPermission;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.dialog.DevQrCodeDlg;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.widget.BaseBannerView;
import com.sydevia.widget.DragListView;
import com.sydevia.widget.MyListView;

import app.util.AppUtils;
import utils.PreferenceHelper;
import app.alarm.DeviceChecker;
import app.alarm.PushLinkManager;
import app.adapter.DeviceListAdapter;
import app.adapter.DeviceListAdapter4;
import loading.LoadingDialog;
import app.devicelist2.ChannelStateProvider;
import app.devicelist2.DeviceListPresenter;
import app.devicelist2.WirelessPairingChecker;
import lm.OfflineHelpDialog;
import convert.ByteConverter;
import app.common.AlarmPushSetDialog;
import app.callback.StateListener;
import app.callback.ValueListener;
import app.net.CloudApi;
import app.net.IntegralMallClient;
import se.IdrCallManager;
import vm.AbilityManager;
import app.track.EventLogBuilder;
import app.track.TrackEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * One fragment implements every listener the device list needs, so row callbacks, dialog actions,
 * popup results and clear-search callbacks all land on this instance.
 */
public class DeviceFragment extends BasePermissionFragment implements
        DeviceListPresenter.ListCallback, ValueListener,
        AdapterView.OnItemClickListener, StateListener,
        ListFunctionDialog.ActionListener, AlarmPresenter.AlarmView,
        View.OnClickListener, DeviceActionHelper.Listener, FindDevicePopup.FindDeviceListener,
        DevSearchFragment.ClearSearchCallback {

    /**
     * Static, so its value is shared by every DeviceFragment instance and outlives any single
     * fragment.
     */
    public static boolean firstLoad = true;
    public AnimatorSet animatorSet2;
    public AnimatorSet animatorSet;
    public AnimatorSet gridFadeInSet;
    public AnimatorSet bannerAnimator;
    public ListFunctionDialog functionDialog;
    /**
     * Read only by getDeviceMacIndex in this code; while it is null, every lookup returns -1.
     */
    public List<String> deviceMacs;
    public IdrCallManager deviceManager;
    public ChannelStateProvider channelStateProvider;
    public CheckedTextView cloudFilterView;
    public CheckedTextView ctvPreviewSmall;
    public CheckedTextView ctvPreviewBig;
    public CheckedTextView cancelTv;
    public FindDevicePopup findDevicePopup;
    public String lastAddedDevId;
    public DeviceListPresenter deviceListManager;
    public String currentUserId;
    public MyListView deviceListView;
    public DeviceListAdapter4 deviceAdapter;
    public DragListView dragListView;
    public DeviceListAdapter dragAdapter;
    /**
     * While true, row actions 13 and 14 show the sort-mode tip instead of acting, and
     * switchListMode(false) calls setSortMode(false).
     */
    public boolean initialized = false;
    public int bannerIndex = 0;
    public List<DevicePojo> devicePojoList = new ArrayList<>();
    /**
     * Forwards the clicked banner index to onBannerClick.
     */
    public BaseBannerView.OnBannerClickListener bannerClickListener2 = index -> onBannerClick(index);

    /**
     * An account login opens the share-permission screen for the device's serial number with a
     * fixed permission list; a local login shows a QR code dialog whose permission string is set
     * empty. A position with no device does nothing.
     */
    @Override
    public void onQrCode(int devPosition) {
        SDBDeviceInfo devInfo = deviceListManager.getDeviceAt(devPosition);
        if (devInfo == null) {
            return;
        }
        if (DataCenter.getInstance().isLoginByAccount(getContext())) {
            ShareDevSetPermissionActivity.start(getContext(), devInfo.getSN(), "DP_PTZ,DP_Intercom,DP_LocalStorage,DP_ModifyConfig,DP_AlarmPush,DP_ViewCloudVideo,DP_VideoCall", 1, true);
        } else {
            DevQrCodeDlg qrCodeDialog = new DevQrCodeDlg();
            qrCodeDialog.setDevId(devInfo.getSN());
            qrCodeDialog.setPermissions("");
            qrCodeDialog.show(getActivity().getSupportFragmentManager(), "DevQrCodeDlg");
        }
    }

    /**
     * Runs only while DataCenter.getAppVersion holds a non-empty value, and compares that value
     * with each device's st_0_Devmac bytes converted to a string.
     */
    public final void addDeviceByMac() {
        if (AppUtils.isNotEmpty(DataCenter.getInstance().getAppVersion())) {
            boolean b = false;
            SDBDeviceInfo mDeviceInfo = null;
            Iterator<SDBDeviceInfo> iterator = deviceListManager.getDeviceList().iterator();
            while (iterator.hasNext()) {
                SDBDeviceInfo newInfo = iterator.next();
                String macStr = ByteConverter.bytesToString(newInfo.st_0_Devmac);
                if (StringUtils.contrast(macStr, DataCenter.getInstance().getAppVersion())) {
                    b = true;
                    mDeviceInfo = newInfo;
                    break;
                }
            }
            // With no match, the user is sent to serial-number entry to add a new device.
            if (!b) {
                getActivity().startActivity(new Intent(getActivity(), SnAddDevActivity.class));
            } else {
                int channel = 0;
                String[] mPwd = new String[4];
                int[] tutkP2p = new int[4];
                // Only slot 0 of the four-slot password and type arrays is filled, and openChannel
                // gets channel -1.
                mPwd[channel] = DataCenter.getInstance().getAppVersion();
                tutkP2p[channel] = mDeviceInfo.st_7_nType;
                openChannel(mPwd, tutkP2p, mDeviceInfo, null, -1);
                // Clearing the value makes the isNotEmpty guard fail on the next call, so one
                // stored value triggers at most one channel open.
                DataCenter.getInstance().setAppVersion(null);
            }
        }
    }

    /**
     * Switches between the normal device list and the drag (sort) list with an animation.
     */
    public final void switchListMode(boolean showList) {
        // Each branch retargets its animator sets before starting one of them. The animator fields
        // must already be created, or setTarget throws on null.
        if (showList) {
            deviceListView.setVisibility(View.VISIBLE);
            dragListView.setVisibility(View.INVISIBLE);
            animatorSet2.setTarget(deviceListView);
            animatorSet.setTarget(dragListView);
            animatorSet2.start();
        } else {
            dragListView.setVisibility(View.VISIBLE);
            deviceListView.setVisibility(View.INVISIBLE);
            dragListView.setVisibility(View.VISIBLE);
            gridFadeInSet.setTarget(dragListView);
            bannerAnimator.setTarget(deviceListView);
            gridFadeInSet.start();
            // Leaving the list view for the drag list also leaves sort mode whenever initialized
            // is set.
            if (initialized) {
                setSortMode(false);
            }
        }
    }

    /**
     * Only the main list adapter is notified here; the drag list adapter is not refreshed by this
     * call.
     */
    public void refreshList() {
        BaseAdapter adapter = deviceAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the device's push link. An already-subscribed device is unsubscribed unless force is
     * true; any other case subscribes under the device's name. For example, force=true on a
     * subscribed device subscribes again instead of turning push off.
     */
    public final void switchPushSubscribe(SDBDeviceInfo info, boolean force) {
        boolean isPushSwitch = !PushLinkManager.isSubscribed(info.getSN());
        DeviceFragment fragment = this;
        // The result goes to onPushSubscribeResult through this lambda. The loading dialog shown
        // next is not dismissed anywhere in this method.
        PushLinkManager pushLinkManager = new PushLinkManager((message, content) -> fragment.onPushSubscribeResult(message, content));
        LoadingDialog.getInstance(getActivity()).show();
        if (!isPushSwitch && !force) {
            pushLinkManager.unsubscribe(info.getSN(), 0);
        } else {
            // The display name is read from DataCenter's device record for the serial number, not
            // from the info argument.
            pushLinkManager.subscribe(info.getSN(), ByteConverter.bytesToString(DataCenter.getInstance().getDevInfo(info.getSN()).st_1_Devname), 0);
        }
    }

    /**
     * Passes the caller's serial number to the call manager, and is ignored while deviceManager
     * has not been set.
     */
    @up.m_2
    public void receiverIDRCall(IDRReceiverCall receiverCall) {
        IdrCallManager manager = deviceManager;
        if (manager == null) {
            return;
        }
        manager.handleCall(receiverCall.getSN());
    }

    /**
     * Runs on the main thread. It redraws the row in both adapters right away, then asks for a
     * fresh state of the same device after the delay carried by the event.
     */
    @up.m_2(threadMode = ThreadMode.MAIN)
    public void receiverIDRSleep(IDRStateResult stateResult) {
        deviceAdapter.updateDeviceState(stateResult.getSN());
        dragAdapter.refreshDeviceState(stateResult.getSN());
        // The serial number is captured before posting so the delayed runnable queries the same
        // device even if the event object changes later.
        String sn = stateResult.getSN();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceFragment.getDeviceManager(DeviceFragment.this).requestSingleDeviceState(sn);
            }
        }, stateResult.getDelayUpdateDevStateTimes());
    }

    /**
     * Reuses row action 3 (playback) with channel 0 for a playback button click.
     */
    @Override
    public void onPlaybackClick(int position) {
        onValuesChanged(3, position, 0);
    }

    public List<SDBDeviceInfo> getDeviceList() {
        return deviceListManager.getDeviceList();
    }

    /**
     * An empty routing value does nothing. Otherwise the new or old cloud web screen is chosen by
     * AppUtils.isNewCloudPage, and it is filled from the device DataCenter currently marks as
     * current.
     */
    public final void openCloudWeb(String goodsType, String routing) {
        if (TextUtils.isEmpty(routing)) {
            return;
        }
        Intent intent;
        if (AppUtils.isNewCloudPage()) {
            intent = new Intent(getContext(), CloudWebActivity.class);
        } else {
            intent = new Intent(getActivity(), OldCloudWebActivity.class);
        }
        intent.putExtra("goodsType", goodsType);
        intent.putExtra("routing", routing);
        intent.putExtra("devId", DataCenter.getInstance().getCurDevId());
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurDevId());
        // Type and name are added only when DataCenter has a record for the current device id; the
        // id and devPid extras are always sent.
        if (info != null) {
            intent.putExtra("devType", info.st_7_nType);
            intent.putExtra("devName", info.getDevName());
        }
        intent.putExtra("INTENT_PARAMS_FROM", "homeList");
        intent.putExtra("devPid", AppUtils.getDevPid(getContext(), DataCenter.getInstance().getCurDevId()));
        startActivity(intent);
    }

    /**
     * Opens the user-query screen for every share type except 3, which is silently ignored. The
     * share key and expiry time are added only for share type 1.
     */
    @up.m_2
    public void shareDevSetPermission(ShareDevPermission permission) {
        if (permission == null) {
            return;
        }
        int shareType = permission.getShareType();
        if (shareType != 3) {
            Intent intent = new Intent(getActivity(), UserQueryActivity.class);
            intent.putExtra("devId", permission.getDevId());
            if (shareType == 1) {
                intent.putExtra("shareKey", permission.getShareKey());
                intent.putExtra("expireTime", permission.getExpireTime());
            }
            intent.putExtra("shareType", permission.getShareType());
            intent.putExtra("permissions", permission.getPermission());
            intent.putExtra("is_from_multi_share", permission.isMultiShare());
            startActivity(intent);
        }
    }

    /**
     * Does nothing for a null or empty serial number. It posts the serial number and the SDK user
     * id attribute, and on a reply code of 35000 or 35001 shows a WxBindGuideDialog for that
     * device.
     */
    public final void resetTwecallCaps(String sn) {
        if (StringUtils.isStringNULL(sn)) return;
        final HashMap<String, Object> params = new HashMap<>();
        params.put("sn", sn);
        params.put("userId", DataCenter.getSdkStrAttr());
        IntegralMallClient.createService(CloudApi.class).postPayload("https://cloud.example/wx/device/twecall/resetTwecallCaps", params).x(new jq.d_2<BaseResponse>() {
            @Override
            public void d(jq.b_2<BaseResponse> call, jq.r_2<BaseResponse> response) {
                if (response.a().getCode() == 35000 || response.a().getCode() == 35001) {
                    // The dialog is stored through setDeviceAddHelper and then shown on the host
                    // context cast to BaseActivity, so the host must be a BaseActivity.
                    setDeviceAddHelper(DeviceFragment.this, new WxBindGuideDialog(sn));
                    getDeviceAddHelper(DeviceFragment.this).show((BaseActivity) DeviceFragment.this.getContext());
                }
            }

            // This second callback is empty, so a request that ends here leaves no trace and shows
            // nothing.
            @Override
            public void h(jq.b_2<BaseResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Dispatches on the exact class object passed in. Any class other than these three does
     * nothing, and enable is passed on only to the smart-alert path.
     */
    public final void openAlarmSetting(boolean enable, Class targetClass, SDBDeviceInfo info, boolean force) {
        if (DevPushSetActivity.class == targetClass) {
            switchPushSubscribe(info, force);
        } else if (DevAlarmPushSetActivity.class == targetClass) {
            AlarmPushSetDialog alarmPushSetDialog = new AlarmPushSetDialog(getActivity(), info, force);
            alarmPushSetDialog.show();
            DeviceFragment fragment = this;
            alarmPushSetDialog.setOnFinishListener(() -> fragment.onAlarmPushSetDone());
        } else if (WbsSmartAlertSetActivity.class == targetClass) {
            switchSmartAlertSubscribe(enable, info, force);
        }
    }

    /**
     * Selecting more than one found device opens the Bluetooth search screen with the whole
     * selection. The popup is dismissed in every case, including an empty or single selection.
     */
    @Override
    public void onConfirm(List<DevicePojo> selectList) {
        if (selectList.size() > 1) {
            // 跳转到Ble 添加
            Intent intent = new Intent(getContext(), SearchDeviceByBleActivity.class);
            intent.putExtra("dataList", (Serializable) selectList);
            startActivity(intent);
        }

        findDevicePopup.dismiss();
    }

    /**
     * Runs only for a non-empty, valid pid while logged in by account. It fetches one page of up
     * to 999 device-type properties and stores AOV, auto-wake-up and four-screen support flags per
     * serial number in PreferenceHelper.
     */
    public final void queryDevTypeProps(String pid, String sn) {
        if (!StringUtils.isStringNULL(pid) && DataCenter.getInstance().isLoginByAccount(getContext())) {
            if (AppUtils.isInvalidPid(pid)) {
                return;
            }
            final HashMap<String, Object> params = new HashMap<>();
            params.put("pid", pid);
            params.put("page", 1);
            params.put("limit", 999);
            params.put("styleKey", "iCSee");
            String language = AppUtils.getLanguage();
            CloudApi mCloudApi = IntegralMallClient.createService(CloudApi.class);
            try {
                jq.b_2<BaseResponse> call = mCloudApi.postWithLanguage("https://cloud.example/deviceTypeProp/getDeviceTypePropListByPageForApp",
                        language,
                        params);
                call.x(new jq.d_2<BaseResponse>() {
                    @Override
                    public void d(jq.b_2<BaseResponse> call, jq.r_2<BaseResponse> response) {
                        boolean isAovVis = false;
                        boolean autoWakeUpWis = false;
                        boolean isFourScreenVis = false;
                        try {
                            BaseResponse baseResponse = response.a();
                            Object obj = baseResponse.getData();
                            // The data object is serialized and parsed again with fastjson so its
                            // nested "data" array can be read as a JSONArray whatever type getData
                            // returned.
                            String objJson = JSON.toJSONString(obj);
                            if (!StringUtils.isStringNULL(objJson)) {
                                JSONObject jsonObj = JSON.parseObject(objJson);
                                JSONArray dataArray = jsonObj.getJSONArray("data");
                                for (int i = 0; i < dataArray.size(); i++) {
                                    JSONObject dataObj = (JSONObject) dataArray.get(i);
                                    JSONObject propValueObj = dataObj.getJSONObject("propValue");
                                    String aovValue = (String) dataObj.get("propCode");
                                    // AOV support is matched by substring, unlike the other two
                                    // properties which need an exact propCode. Once found, the
                                    // flag is stored and a fresh device state is requested.
                                    if (aovValue.contains("aovFunc")) {
                                        boolean isStartAov = true;
                                        PreferenceHelper.getInstance(getContext()).putBoolean(sn + "aov_dev", isStartAov);
                                        getDeviceManager(DeviceFragment.this).requestSingleDeviceState(sn);
                                        isAovVis = isStartAov;
                                        continue;
                                    } else if ("autoWakeUp".equals(aovValue)) {
                                        try {
                                            // Auto wake-up is stored true only when usedValue is
                                            // exactly 1. A missing or non-integer usedValue
                                            // throws, and the catch below stores false instead.
                                            if ((int) propValueObj.get("usedValue") == 1) PreferenceHelper.getInstance(getContext()).putBoolean("idr_dev_auto_wakeup" + sn, true);
                                            else PreferenceHelper.getInstance(getContext()).putBoolean("idr_dev_auto_wakeup" + sn, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            PreferenceHelper.getInstance(getContext()).putBoolean("idr_dev_auto_wakeup" + sn, false);
                                        }
                                        autoWakeUpWis = true;
                                    } else if ("fourScreen".equals(aovValue)) {
                                        PreferenceHelper.getInstance(getContext()).putBoolean("support_four_screen" + sn, true);
                                        isFourScreenVis = true;
                                    }
                                }
                                // Flags for properties missing from the list are reset to false
                                // only on reply code 200 or 2000. Flags found in the loop have
                                // already been set true whatever the code. For example, entries
                                // "aovFunc…" and "fourScreen" with code 200 leave aov and
                                // four-screen true and auto wake-up false.
                                if (baseResponse.getCode() == 200 || baseResponse.getCode() == 2000) {
                                    if (!isAovVis) {
                                        PreferenceHelper.getInstance(getContext()).putBoolean(sn + "aov_dev", false);
                                    }
                                    if (!autoWakeUpWis) {
                                        PreferenceHelper.getInstance(getContext()).putBoolean("idr_dev_auto_wakeup" + sn, false);
                                    }
                                    if (!isFourScreenVis) {
                                        PreferenceHelper.getInstance(getContext()).putBoolean("support_four_screen" + sn, false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void h(jq.b_2<BaseResponse> call, Throwable t) {

                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Same subscribe/unsubscribe rule as switchPushSubscribe. The difference is that the result
     * callback also receives the serial number, so onSubscribeResult knows which device it
     * concerns.
     */
    public final void switchSmartAlertSubscribe(boolean enable, SDBDeviceInfo info, boolean force) {
        String sn = info.getSN();
        DeviceFragment fragment = this;
        PushLinkManager pushLinkManager = new PushLinkManager((message, content) -> fragment.onSubscribeResult(sn, message, content));
        boolean isPushSwitch = !PushLinkManager.isSubscribed(sn);
        Log.e("tag1", "isPushSwitch = " + isPushSwitch);
        LoadingDialog.getInstance(getActivity()).show();
        if (!isPushSwitch && !force) {
            pushLinkManager.unsubscribe(sn, 0);
        } else {
            pushLinkManager.subscribe(sn, ByteConverter.bytesToString(DataCenter.getInstance().getDevInfo(sn).st_1_Devname), 0);
        }
    }

    /**
     * Dispatches an action chosen on a device item of the list.
     */
    @Override
    public void onValuesChanged(int action, int position, int channel) {
        // A position with no device ends the action before anything in DataCenter is changed.
        SDBDeviceInfo info = deviceListManager.getDeviceAt(position);
        if (info == null) {
            return;
        }
        String sn = info.getSN();
        String devName = info.getDevName();
        // The type, id and info are stored as the current device before any case runs, so screens
        // opened below and helpers such as openCloudWeb read this device.
        DataCenter.getInstance().setDevType(info.st_7_nType);
        DataCenter.getInstance().setCurDevId(sn);
        DataCenter.getInstance().setCurDevInfo(info);
        int expiredValue = 1;
        switch (action) {
            case 0:
                // An account login shares through the account; any other login shares locally.
                if (DataCenter.getInstance().isLoginByAccount(getActivity())) {
                    shareDeviceByAccount(sn);
                    break;
                }
                shareDeviceLocally(sn);
                break;
            case 1:
                if (checkDeviceAvailable(position)) {
                    DataCenter.getInstance().setCurChannel(0);
                    startPreview(position);
                }
                break;
            // Returns instead of breaking, and logs the tap even when the availability check
            // fails.
            case 2:
                if (checkDeviceAvailable(position)) {
                    openCloudEvent(position, sn);
                }
                new EventLogBuilder(TrackEvent.CLICK_ITEM_HOME_CLOUD_EVENT).send();
                return;
            case 3:
                if (checkDeviceAvailable(position)) {
                    DataCenter.getInstance().setCurChannel(0);
                    startPlayback(position, sn);
                }
                break;
            case 4:
                if (checkDeviceAvailable(position)) {
                    openCloudService(position, sn, "xmc.css");
                }
                new EventLogBuilder(TrackEvent.CLICK_ITEM_HOME_CLOUD).send();
                break;
            case 5:
                if (checkDeviceAvailable(position)) {
                    openDeviceSetting(sn, info.st_7_nType);
                }
                break;
            case 6:
                onDeviceMoreClick(sn, position);
                break;
            // Unlike most cases, the cellular cloud page opens without the availability check.
            case 7:
                openCloudService(position, sn, "net.cellular");
                new EventLogBuilder(TrackEvent.CLICK_ITEM_HOME_CLOUD_FLOW).send();
                break;
            case 8:
                if (checkDeviceAvailable(position)) {
                    deviceListManager.refreshDeviceList();
                }
                break;
            case 9:
                openDeviceInfo(sn);
                break;
            case 11:
                if (checkDeviceAvailable(position)) {
                    openAlarmList(position);
                }
                break;
            // Builds the delete prompt in full-width brackets. A shared device shows name@sharer,
            // with "000" when the sharer name is empty; the user's confirmation is handled by
            // onDeviceOptionC.
            case 12: {
                String message;
                if (info.isSharedDev()) {
                    String shareUser = DataCenter.getInstance().getShareUserName(sn);
                    message = String.format("\u3010%s@%s\u3011%s", devName, TextUtils.isEmpty(shareUser) ? "000" : shareUser,
                            FunSDK.TS("Delete_dev_tip"));
                } else {
                    message = String.format("\u3010%s\u3011%s", devName, FunSDK.TS("Delete_dev_tip"));
                }
                DeviceFragment fragment = this;
                DialogHelper.showConfirm(mActivity, message, view -> fragment.onDeviceOptionC(position, view), null, false);
                break;
            }
            case 13:
                if (initialized) {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Is_Sort_Mode"), Toast.LENGTH_LONG).show();
                    break;
                }
                // An offline device the user owns goes to handleOfflineDevice first, and a true
                // result ends the action. Shared devices skip this step.
                if (!info.isOnline && !info.isSharedDev() && handleOfflineDevice(sn)) {
                    return;
                }
                if (checkDeviceAvailable(position)) {
                    if (!info.isOnline) {
                        Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (check4GCardStatus(sn)) {
                        return;
                    }
                    // The device menu opens only when DeviceChecker reports passed. A failed check
                    // gives no feedback here.
                    DeviceChecker.getInstance().checkDevice(sn, mActivity, new DeviceChecker.Callback() {
                        @Override
                        public void onResult(boolean passed, boolean changed) {
                            if (passed) {
                                DeviceFragment.showDeviceMenu(DeviceFragment.this, position);
                            }
                        }
                    });
                }
                break;
            case 14:
                if (initialized) {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Is_Sort_Mode"), Toast.LENGTH_LONG).show();
                    break;
                }
                openAlarmList(position);
                break;
            case 15:
                // A true result from handleOfflineDevice ends the action; otherwise the generic
                // offline help dialog is shown.
                if (handleOfflineDevice(sn)) {
                    return;
                }
                OfflineHelpDialog.with(getContext()).show(FunSDK.TS("TR_Offline_Help_Title"), 0, 0);
                break;
            case 16: {
                if (!checkDeviceAvailable(position)) {
                    return;
                }
                if (!info.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A wireless IPC channel of an NVR that can be paired from the app opens the pairing guide
                if (channelStateProvider.getChannelState(sn, channel) == 1 && info.hasPermissionModifyConfig()
                        && FunSDK.GetDevAbility(sn, "OtherFunction/SupportAPPCtrlWifiNVRPairIPC") == 1) {
                    // The loading dialog is shown and dismissed through two different
                    // host-activity accessors, and the guide opens when the checker reports that
                    // pairing is needed.
                    new WirelessPairingChecker(new WirelessPairingChecker.Callback() {
                        @Override
                        public Context getContext() {
                            return DeviceFragment.getHostActivityForMenu(DeviceFragment.this);
                        }

                        @Override
                        public void showLoading(boolean show) {
                            if (show) {
                                LoadingDialog.getInstance(DeviceFragment.getHostActivityForTip(DeviceFragment.this)).show();
                            } else {
                                LoadingDialog.getInstance(DeviceFragment.getHostActivityForGuide(DeviceFragment.this)).dismiss();
                            }
                        }

                        @Override
                        public void onPairingRequired(String devId, boolean required, int chn) {
                            Intent intent = new Intent(getContext(), WirelessPairingGuideActivity.class);
                            intent.putExtra("devId", devId);
                            DeviceFragment.this.startActivity(intent);
                        }
                    }).check(sn, true);
                    break;
                }
                // Any other channel opens directly: slot 0 carries the device MAC string and type,
                // and the tapped channel number is passed through.
                DataCenter.getInstance().setDevType(info.st_7_nType);
                String[] mPwd = new String[4];
                int[] tutkP2p = new int[4];
                mPwd[0] = ByteConverter.bytesToString(info.st_0_Devmac);
                tutkP2p[0] = info.st_7_nType;
                openChannel(mPwd, tutkP2p, info, null, channel);
                break;
            }
            case 17:
                if (!checkDeviceAvailable(position)) {
                    return;
                }
                if (!info.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                onSettingShortcut(position);
                break;
            // Actions 18, 19 and 20 map to stream values 2, 1 and 0 for the same row.
            case 18:
                onStreamSelect(position, 2);
                break;
            case 19:
                onStreamSelect(position, 1);
                break;
            case 20:
                onStreamSelect(position, 0);
                break;
            case 21:
                if (!checkDeviceAvailable(position)) {
                    return;
                }
                if (!info.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                onControlShortcut(position);
                break;
            case 22:
                if (checkDeviceAvailable(position)) {
                    if (check4GCardStatus(sn)) {
                        return;
                    }
                    // A service state of 1 opens the service page directly and clears the stored
                    // AI-service tip for this device.
                    if (info.getAiServiceState() == 1) {
                        openCloudWeb(info.getAiServiceTag(), "deviceService");
                        PushLinkManager.saveAiServiceTip(getContext(), sn, false);
                        break;
                    }
                    // The enable flag and expiration time are read from the device's cached config
                    // under keys built from the service tag.
                    String aiServiceTag = info.getAiServiceTag();
                    String expirationKey = aiServiceTag + ".expirationtime";
                    String enableKey = aiServiceTag + ".enable";
                    boolean enable = (Boolean) AbilityManager.getInstance().getConfigCache(getContext(), sn).getConfig(enableKey);
                    // A missing expiration time falls back to 0. For example, an expiration of 0
                    // makes the elapsed time far more than 604800, so the device counts as expired
                    // and lands on the generic aiService page.
                    long expirationTime = Long.parseLong(AbilityManager.getInstance().getConfigCache(getContext(), sn).getConfig(expirationKey, Integer.valueOf(0))
                            .toString());
                    // Treated as expired once more than seven days have passed since the expiration time
                    int expired = Calendar.getInstance().getTimeInMillis() / 1000L - expirationTime <= 604800 ? 0 : expiredValue;
                    // Only an enabled and unexpired service opens the device service page; every
                    // other combination opens the generic aiService page with an empty goods type.
                    if (enable && expired == 0) {
                        openCloudWeb(info.getAiServiceTag(), "deviceService");
                        break;
                    }
                    openCloudWeb("", "aiService");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds the device's MAC string in deviceMacs by equality. It returns -1 when the list is null
     * or holds no match.
     */
    public final int getDeviceMacIndex(SDBDeviceInfo info) {
        List<String> list = deviceMacs;
        if (list != null) {
            return list.indexOf(ByteConverter.bytesToString(info.st_0_Devmac));
        }
        return -1;
    }
}
