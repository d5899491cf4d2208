/*
 * Fragment behind the device list, which turns list actions into calls on the platform SDK, the
 * cloud API and other screens. Device rows come from deviceListManager by position and are checked
 * for local entry mode, being online and interceptDeviceAction before any action goes on. Before
 * navigation, the current device SN, type, info and channel are written to the shared DataCenter
 * singleton. When channel or configuration data is missing, an AlarmConfigRequester fetches it and
 * its onResult re-enters the same flow. Per-device values such as channel count, software and use
 * frequency are kept in PreferenceHelper under keys built from a prefix plus the SN.
 */
package com.sydevia.fragment.device;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.app.fxw.R;
import com.blankj.utilcode.util.AppUtils;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.adddevice.FindDevicePopup;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.devset.doorlock.message.DoorLockMsgPreActivity;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.BaseBannerView;
import com.sydevia.widget.DragListView;
import com.sydevia.widget.DraggableLayout;
import com.sydevia.widget.MyListView;
import com.sydevia.widget.XMBannerView;

import ability.AbilityManager;
import ability.DeviceCallback;
import app.adapter.DeviceListAdapter;
import adapter.DragDeviceListAdapter;
import api.ApiClient;
import app.net.CloudApi;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import app.devicelist2.AlarmConfigRequester;
import app.devicelist2.ChannelStateProvider;
import app.devicelist2.DeviceListPresenter;
import devicelist.RecentDeviceCache;
import common.AccountUtils;
import app.common.DeviceModelUtils;
import common.MetaDataUtils;
import common.StorageHelper;

import app.base.ResultCallback;
import cleanup.CleanupManager;
import utils.PreferenceHelper;
import config.UrlUtils;
import devtype.DeviceTypes;
import event.EventHub;
import common.FeatureSwitch;
import http.ApiResponse;
import http.Call2;
import loading.LoadingDialog;
import state.StateObserver;
import stats.EventTracker;
import app.masteraccount.DeviceUserModel;
import convert.ByteConverter;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.callback.StateListener;
import app.callback.ValueListener;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.DebugLog;

public class DeviceFragment extends BasePermissionFragment implements DeviceListPresenter.ListCallback, ValueListener,
        AdapterView.OnItemClickListener, StateListener,
        ListFunctionDialog.ActionListener, AlarmPresenter.AlarmView, View.OnClickListener,
        DeviceMenu.MenuListener, FindDevicePopup.FindDeviceListener, DevSearchFragment.ClearSearchCallback {

    /**
     * Static, so its value is shared by every instance of this fragment and survives recreating
     * the fragment.
     */
    public static boolean firstLoad = true;
    public AnimatorSet animatorSet;
    public ListFunctionDialog functionDialog;
    /**
     * MAC strings of the listed devices, rebuilt by saveDeviceMacs each time it runs and stored
     * under the current user key.
     */
    public List<String> deviceMacs;
    public StateObserver stateObserver;
    public AlarmPresenter alarmPresenter;
    public ChannelStateProvider channelStateProvider;
    public CheckedTextView cancelTv;
    public CheckedTextView ctvPreviewBig;
    public CheckedTextView ctvPreviewSmall;
    public CheckedTextView cloudFilterView;
    public XMBannerView topBanner;
    public XMBannerView bottomBanner;
    public List<XMBannerInfoBean> bannerInfos;
    public DraggableLayout draggableLayout;
    public ConstraintLayout contentLayout;
    public String currentUserId;
    /**
     * Source of device rows by list position; almost every action below looks its SN up here.
     */
    public DeviceListPresenter deviceListManager;
    public XTitleBar titleBar;
    // 列表
    public MyListView deviceListView;
    public DeviceListAdapter deviceAdapter;
    public View emptyDeviceView;
    public DragListView dragListView;
    public TextView deleteDeviceTipText;
    public View backgroundView;
    public DragDeviceListAdapter dragAdapter;
    // 是否要进入排序模式
    public boolean dragMode = false;
    /**
     * Row waiting to be selected and scrolled into view; -1 means none is pending, and
     * scrollToPendingItem resets it to -1 after use.
     */
    public int lastPosition = -1;
    public int bannerIndex = 0;
    /**
     * Hands a banner click's position straight to onBannerClick.
     */
    public BaseBannerView.BannerClickListener bannerClickListener = position -> onBannerClick(position);

    /**
     * Builds matching per-channel SN, channel id and channel state arrays, then starts monitoring
     * through startMonitor. It may first fetch device data and call itself again, so it can run
     * more than once for a single tap.
     */
    public final void openChannel(String[] deviceIds, int[] deviceTypes, SDBDeviceInfo info, int[] extraParams, int openMode) {
        boolean isSingleChannel = DeviceModelUtils.isSingleChannel(activity, deviceIds[0]);
        // Channel count cached under "device_chn_count" plus the SN; 0 means it was never stored.
        int savedChnCount = PreferenceHelper.getInstance(activity).getInt("device_chn_count" + deviceIds[0], 0);
        Log.d("DeviceFragment", "openChannel: " + DataCenter.getInstance().getLoginAccount());
        // 通道数未知时先请求设备信息，完成后重新打开
        if (!isSingleChannel && info.st_7_nType == 0 && savedChnCount <= 0) {
            new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
                @Override
                public Context getContext() {
                    return DeviceFragment.this.F1();
                }

                @Override
                public void showLoading(boolean isLoading) {
                    if (isLoading) {
                        LoadingDialog.getInstance(DeviceFragment.this.F1()).show();
                    } else {
                        LoadingDialog.getInstance(DeviceFragment.this.F1()).dismiss();
                    }
                }

                @Override
                public void onResult(String devSN, boolean success, int devType) {
                    DeviceFragment.invokeOpenChannel(DeviceFragment.this, deviceIds, deviceTypes, info, extraParams, openMode);
                }
            }).request(deviceIds[0], true);
            setLoading(true);
            return;
        }
        int[] channelIds = new int[deviceIds.length];
        int[] channelStates = new int[deviceIds.length];
        // Multi-channel path: taken when the device isn't single-channel and any of the type,
        // model or ability checks reports several channels, or when the type is 0.
        if (!isSingleChannel && (DeviceModelUtils.isMultiChannelType(deviceTypes[0]) || deviceTypes[0] == 0
                || DeviceModelUtils.isMultiChannelDevice(activity, deviceIds[0])
                || AbilityManager.getInstance().supportsMultiChannel(activity, deviceIds[0]))) {
            // A channel count of 0 or less means the info is incomplete. Only a successful fetch
            // reports the loaded channel info and retries; a failed fetch opens nothing.
            if (info.getChnCount() <= 0) {
                new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
                    @Override
                    public Context getContext() {
                        return DeviceFragment.getHostActivityForChannel(DeviceFragment.this);
                    }

                    @Override
                    public void showLoading(boolean isLoading) {
                        if (isLoading) {
                            LoadingDialog.getInstance(DeviceFragment.this.F1()).show();
                        } else {
                            LoadingDialog.getInstance(DeviceFragment.this.F1()).dismiss();
                        }
                    }

                    @Override
                    public void onResult(String devSN, boolean success, int devType) {
                        if (success) {
                            DeviceFragment.invokeChannelInfoLoaded(DeviceFragment.this);
                            DeviceFragment.invokeOpenChannel(DeviceFragment.this, deviceIds, deviceTypes, info, extraParams, openMode);
                        }
                    }
                }).request(deviceIds[0], true);
                return;
            }
            // Example: if info reports 4 channels and one SN was passed, 4-element arrays filled
            // with that SN and type are built and this method recurses. On that pass the lengths
            // match and the loop below runs.
            if (info.getChnCount() > 1) {
                if (deviceIds.length != info.getChnCount()) {
                    String[] allDeviceIds = new String[info.getChnCount()];
                    int[] allDeviceTypes = new int[info.getChnCount()];
                    Arrays.fill(allDeviceIds, deviceIds[0]);
                    Arrays.fill(allDeviceTypes, deviceTypes[0]);
                    openChannel(allDeviceIds, allDeviceTypes, info, extraParams, openMode);
                    return;
                }
                // Every slot gets the device SN from info and channel index i, so 4 channels give
                // ids 0,1,2,3.
                for (int i = 0; i < deviceIds.length; i++) {
                    deviceIds[i] = info.getSN();
                    channelIds[i] = i;
                    channelStates[i] = channelStateProvider.getChannelState(info.getSN(), i);
                    // A stored state of 0 is treated as unknown and replaced by the provider's
                    // default for that channel.
                    if (channelStates[i] == 0) {
                        channelStates[i] = channelStateProvider.getDefaultChannelState(deviceIds[i], i);
                    }
                }
            }
        } else if (!DeviceTypes.isNoRecordType(deviceTypes[0])) {
            RecentDeviceCache.getInstance().put(deviceIds[0]);
        }
        // Monitoring always begins with channel 0 set as current, whatever the channel arrays
        // hold.
        DataCenter.getInstance().setCurrentDeviceSn(deviceIds[0]);
        DataCenter.getInstance().setCurrentChannel(0);
        DataCenter.getInstance().setCurrentDeviceInfo(info);
        startMonitor(deviceIds, deviceTypes, info, channelIds, extraParams, openMode, channelStates);
    }

    /**
     * Toggles the alarm flag held by alarmPresenter for the SN to the opposite of its current
     * value. Nothing happens in enter type 2 (local tip shown), for a missing row, for an offline
     * device (tip shown) or when interceptDeviceAction claims the SN.
     */
    public final void switchAlarm(String sn, int position) {
        if (DataCenter.getInstance().getEnterType(getContext()) == 2) {
            Toast.makeText(F1(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo info = deviceListManager.getDevice(position);
        if (info == null) {
            return;
        }
        if (!info.isOnline) {
            Toast.makeText(F1(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (interceptDeviceAction(sn)) {
            return;
        }
        AlarmPresenter presenter = alarmPresenter;
        presenter.setAlarmEnabled(sn, !presenter.isAlarmEnabled(sn));
    }

    /**
     * A wake-up is tried only when a software string is stored for the SN and the master-account
     * check passes. Even then the device is only switched to cloud video when the
     * "xmc.css.vid.support" ability answers true. Every other case shows the cannot-wake-up tip.
     */
    public final void wakeUpDevice(String sn) {
        if (PreferenceHelper.getInstance(F1()).getString("device_software" + sn, null) != null
                && DeviceUserModel.checkMasterAccount(F1(), sn)) {
            AbilityManager.getInstance().queryAbility(getContext(), sn, "xmc.css.vid.support", false, new DeviceCallback<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    // A null ability answer counts as false.
                    if (aBoolean != null && aBoolean) {
                        Toast.makeText(getContext(), FunSDK.TS("Turn_To_Cloud_Video_Tip"), Toast.LENGTH_LONG).show();
                        DataCenter.getInstance().setCurrentDeviceSn(sn);
                        DeviceFragment.getDeviceListManager(DeviceFragment.this).turnToCloudVideo(sn);
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onIotSceneSet(int pos) {
        final SDBDeviceInfo info = deviceListManager.getDevice(pos);
        if (info == null) {
            return;
        }
        if (!info.isOnline) {
            Toast.makeText(F1(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The current device type, SN and info are set before the request, so they already hold
        // this device when onResult starts the next screen.
        DataCenter.getInstance().setCurrentDeviceType(info.st_7_nType);
        DataCenter.getInstance().setCurrentDeviceSn(info.getSN());
        DataCenter.getInstance().setCurrentDeviceInfo(info);
        AlarmConfigRequester requester = new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
            @Override
            public Context getContext() {
                return DeviceFragment.getHostActivityForIotScene(DeviceFragment.this);
            }

            @Override
            public void showLoading(boolean isLoading) {
                if (isLoading) {
                    LoadingDialog.getInstance(DeviceFragment.this.F1()).show();
                } else {
                    LoadingDialog.getInstance(DeviceFragment.this.F1()).dismiss();
                }
            }

            @Override
            public void onResult(String devSN, boolean success, int devType) {
                if (success) {
                    Intent intent = new Intent(DeviceFragment.getHostActivityForSceneSet(DeviceFragment.this), IOTSceneSetActivity.class);
                    DeviceFragment.this.E4(intent);
                }
            }
        });
        requester.request(info.getSN(), true);
    }

    @Override
    public void onAddIot(int pos) {
        final SDBDeviceInfo info = deviceListManager.getDevice(pos);
        if (info == null) {
            return;
        }
        if (!info.isOnline) {
            Toast.makeText(F1(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }

        DataCenter.getInstance().setCurrentDeviceType(info.st_7_nType);
        DataCenter.getInstance().setCurrentDeviceSn(info.getSN());
        DataCenter.getInstance().setCurrentDeviceInfo(info);

        AlarmConfigRequester requester = new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
            @Override
            public Context getContext() {
                return DeviceFragment.getHostActivityForAddIot(DeviceFragment.this);
            }

            @Override
            public void showLoading(boolean isLoading) {
                if (isLoading) {
                    LoadingDialog.getInstance(DeviceFragment.this.F1()).show();
                } else {
                    LoadingDialog.getInstance(DeviceFragment.this.F1()).dismiss();
                }
            }

            @Override
            public void onResult(String devSN, boolean success, int devType) {
                if (success) {
                    Intent intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
                    intent.putExtra("Add_Dev_Type", 9);
                    DeviceFragment.this.startActivityForResult(intent, 1);
                }
            }
        });
        requester.request(info.getSN(), true);
    }

    /**
     * After the superclass step, releases the list manager and then the list adapter. Each is
     * null-checked because either may not have been created.
     */
    @Override
    public void b3() {
        super.b3();
        if (deviceListManager != null) {
            deviceListManager.release();
        }
        if (deviceAdapter != null) {
            deviceAdapter.release();
        }
    }

    /**
     * Switches between the empty state and the list state. In the list state deleteDeviceTipText
     * keeps whatever visibility it had before, because only the empty branch sets it.
     */
    public final void refreshTitleBar() {
        if (deviceListManager.isEmpty()) {
            emptyDeviceView.setVisibility(View.VISIBLE);
            backgroundView.setBackgroundColor(j2().getColor(R.color.transparent));
            deleteDeviceTipText.setVisibility(View.GONE);
            titleBar.setViewVisibility(XTitleBar.ViewType.mTitleRightArrow, View.GONE);
            draggableLayout.setVisibility(View.VISIBLE);
        } else {
            emptyDeviceView.setVisibility(View.GONE);
            backgroundView.setBackgroundColor(j2().getColor(R.color.white));
            titleBar.setViewVisibility(XTitleBar.ViewType.mTitleRightArrow, View.VISIBLE);
            draggableLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Read-increment-write counter stored under "UseFrequency" plus the SN. A device never counted
     * reads as 0 and is saved as 1.
     */
    public final void recordUseFrequency(String sn) {
        int useFrequency = PreferenceHelper.getInstance(getContext()).getInt("UseFrequency" + sn, 0);
        useFrequency++;
        PreferenceHelper.getInstance(getContext()).putInt("UseFrequency" + sn, useFrequency);
    }

    @Override
    public void onIotStateChanged(String sn, int state) {
        setLoading(false);
        deviceAdapter.updateIotState(sn, state);
        if (functionDialog == null) {
            showFunctionDialog();
        }
        functionDialog.updateIotButtons(sn, state);
    }

    /**
     * Does nothing while ads are enabled. Otherwise each banner is destroyed, detached from the
     * list it heads and nulled, so a later load starts clean.
     */
    public final void clearBanners() {
        boolean flag = FeatureSwitch.isAdEnabled(getContext());
        if (flag) {
            return;
        }
        if (topBanner != null) {
            topBanner.destroy();
            deviceListView.removeHeaderView(topBanner);
            topBanner = null;
        }
        if (bottomBanner != null) {
            bottomBanner.destroy();
            dragListView.removeHeaderView(bottomBanner);
            bottomBanner = null;
        }
        bannerInfos = null;
    }

    /**
     * Asks the retrieve-password service about the device and posts the outcome to the handler as
     * a Message. what=0 carries a phone, 1 an email, 2 a security code and 3 failure or not sent;
     * obj always holds a VerifyCodeInfo pairing the SN with that value.
     */
    public void queryRetrievePasswordInfo(String sn) {
        try {
            // The SN is URL-encoded before being put into the request URL. If UTF-8 is rejected,
            // the stack trace is printed and no request or message goes out.
            String encodeSn = URLEncoder.encode(sn, "UTF-8");
            String url = UrlUtils.getRetrievePasswordUrl(activity, encodeSn);
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = new RetrievePasswordActivity.VerifyCodeInfo("", "");
                    DeviceFragment.getHandler(DeviceFragment.this).sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // This callback runs off the main thread, which is why results reach the UI
                    // only through the handler.
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // An explicit sendStatus of false ends the call with what=3 carrying the
                        // returned SN. A true value, or no sendStatus key at all, goes on to the
                        // contact checks.
                        if (jsonObject.has("sendStatus")) {
                            boolean isSend = jsonObject.optBoolean("sendStatus");
                            String sn = jsonObject.optString("sn");
                            if (!isSend) {
                                Message message = new Message();
                                message.what = 3;
                                message.obj = new RetrievePasswordActivity.VerifyCodeInfo(sn, "");
                                DeviceFragment.getHandler(DeviceFragment.this).sendMessage(message);
                                return;
                            }
                        }
                        // The keys are checked in order: a notifyPhone wins over notifyEmail,
                        // which wins over securityCode. A reply with none of them posts no message
                        // at all.
                        if (jsonObject.has("notifyPhone")) {
                            String phone = jsonObject.optString("notifyPhone");
                            String sn = jsonObject.optString("sn");
                            Message message = new Message();
                            message.what = 0;
                            message.obj = new RetrievePasswordActivity.VerifyCodeInfo(sn, phone);
                            DeviceFragment.getHandler(DeviceFragment.this).sendMessage(message);
                        } else if (jsonObject.has("notifyEmail")) {
                            String email = jsonObject.optString("notifyEmail");
                            String sn = jsonObject.optString("sn");
                            Message message = new Message();
                            message.what = 1;
                            message.obj = new RetrievePasswordActivity.VerifyCodeInfo(sn, email);
                            DeviceFragment.getHandler(DeviceFragment.this).sendMessage(message);
                        } else if (jsonObject.has("securityCode")) {
                            String verCode = jsonObject.optString("securityCode");
                            String sn = jsonObject.optString("sn");
                            Message message = new Message();
                            message.what = 2;
                            message.obj = new RetrievePasswordActivity.VerifyCodeInfo(sn, verCode);
                            DeviceFragment.getHandler(DeviceFragment.this).sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLookHome(int position) {
        // Forwards the row position to onValuesChanged with code 6 and a third argument of 0.
        onValuesChanged(6, position, 0);
    }

    public final void resetUseFrequency(String sn) {
        PreferenceHelper.getInstance(getContext()).putInt("UseFrequency" + sn, 0);
    }

    /**
     * Fetches banner campaigns for this app key and version, plus the user name when one is logged
     * in. isAuth decides whether the sort view is refreshed on failure or when the reply is empty.
     */
    public final void loadBanners(boolean isAuth) {
        CloudApi cloudApi = ApiClient.create(CloudApi.class);
        String appkey = MetaDataUtils.getString(MyApplication.getInstance(), "APP_KEY");
        // Without an APP_KEY in the app metadata it returns before any request, so none of the
        // callbacks below run.
        if (TextUtils.isEmpty(appkey)) {
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("appkey", appkey);
        params.put("campaignType", 1);
        params.put("versionName", AppUtils.getAppVersionName());
        String userName = DataCenter.getInstance().getUserName();
        if (!TextUtils.isEmpty(userName)) {
            params.put("username", "" + userName);
        }
        Call2<BaseResponse<List<XMBannerInfoBean>>> call = cloudApi.getCampaignInfo(params);
        EventTracker.track("event_bannerad_start", "JF");
        call.enqueue(new RequestCallBack<BaseResponse<List<XMBannerInfoBean>>>(D0()) {
            @Override
            public void onFailed(String msg) {
                // A failed request refreshes the sort view only when isAuth is false; devices are
                // not reloaded here.
                if (!isAuth) {
                    DeviceFragment.invokeRefreshSort(DeviceFragment.this);
                }
                DebugLog.log("tag1", Thread.currentThread().getName() + "--" + msg);
            }

            @Override
            public void onSuccess(ApiResponse<BaseResponse<List<XMBannerInfoBean>>> response) {
                try {
                    List<XMBannerInfoBean> data = response.body().getData();
                    // Non-empty data goes to the list update together with isAuth. An empty or
                    // null list refreshes the sort view when isAuth is false and always reloads
                    // the devices.
                    if (data != null && !data.isEmpty()) {
                        DeviceFragment.invokeUpdateList(DeviceFragment.this, data, isAuth);
                    } else {
                        if (!isAuth) {
                            DeviceFragment.invokeRefreshSort(DeviceFragment.this);
                        }
                        DeviceFragment.invokeLoadDevices(DeviceFragment.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void e3() {
        super.e3();
        EventHub.getInstance().unregister(this);
        stateObserver.release();
        if (channelStateProvider != null) {
            channelStateProvider.unregister(deviceAdapter);
        }
        CleanupManager.getInstance().release();
    }

    /**
     * Enter type 3 is checked first and gets the AP-connect tip; enter type 2 gets the local tip.
     * Only a row found at the position goes on to the cloud-service check.
     */
    public final void openCloudService(int position, String sn) {
        if (DataCenter.getInstance().getEnterType(getContext()) == 3) {
            Toast.makeText(F1().getApplicationContext(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (DataCenter.getInstance().getEnterType(getContext()) == 2) {
            Toast.makeText(F1(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo info = deviceListManager.getDevice(position);
        if (info != null) {
            checkCloudService(info);
        }
    }

    /**
     * Rebuilds the MAC list from the current devices, reusing the list object after the first
     * call, and saves it under the user key read here. The Serializable cast holds because the
     * list created here is an ArrayList.
     */
    public void saveDeviceMacs() {
        currentUserId = AccountUtils.getUserKey(getContext());
        if (deviceMacs == null) {
            deviceMacs = new ArrayList<>();
        }
        deviceMacs.clear();
        for (SDBDeviceInfo info : deviceListManager.getDeviceList()) {
            deviceMacs.add(ByteConverter.bytesToString(info.st_0_Devmac));
        }
        StorageHelper.saveObject(getContext(), (Serializable) deviceMacs, currentUserId);
    }

    /**
     * An offline device that still needs a login stops with a two-line tip. Otherwise the device
     * abilities decide which cloud view is shown.
     */
    public final void checkCloudService(SDBDeviceInfo info) {
        if (interceptDeviceAction(info.getSN())) {
            return;
        }
        if (!info.isOnline && DataCenter.getInstance().needsLogin(getContext(), info.getSN())) {
            Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG)
                    .show();
            return;
        }
        AbilityManager.getInstance().queryAbilities(activity, info.getSN(), false, new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> map) {
                // Only an explicit true for "xmc.service.support" leads to the service list with
                // the derived service type. A null map, a missing key or false all show the
                // no-cloud-service view.
                if (map != null && map.containsKey("xmc.service.support") && (Boolean) map.get("xmc.service.support")) {
                    int serviceType = AbilityManager.getInstance().getServiceType(map);
                    DeviceFragment.invokeShowCloudServices(DeviceFragment.this, serviceType, info);
                    return;
                }
                DeviceFragment.invokeShowNoCloudService(DeviceFragment.this, info);
            }
        });
    }

    /**
     * Selects the pending row in the active adapter and scrolls the matching list to row position
     * + 1, 200 pixels from the top. For example, lastPosition 3 selects item 3 and scrolls to row
     * 4; afterwards lastPosition goes back to -1.
     */
    public final void scrollToPendingItem() {
        int position = lastPosition;
        if (position >= 0) {
            if (dragMode) {
                dragAdapter.selectItem(position);
                dragListView.smoothScrollToPositionFromTop(lastPosition + 1, 200);
                dragListView.setSelection(lastPosition + 1);
            } else {
                deviceAdapter.selectItem(position);
                deviceListView.smoothScrollToPositionFromTop(lastPosition + 1, 200);
                deviceListView.setSelection(lastPosition + 1);
            }
            lastPosition = -1;
        }
    }

    /**
     * Opens device messages by type. Type 7 checks online status first and asks the list manager
     * whether a door-lock message exists. Other door-lock types go straight to the door-lock
     * message screen with an empty value and false. All remaining types open the plain message
     * list.
     */
    public final void openDeviceMessage(SDBDeviceInfo info) {
        if (info == null) {
            return;
        }
        // The SN is taken from the bytes of st_0_Devmac rather than from getSN.
        String sn = ByteConverter.bytesToString(info.st_0_Devmac);
        int devType = info.st_7_nType;
        if (devType == 7) {
            if (info.isOnline) {
                LoadingDialog.getInstance(F1()).show(FunSDK.TS("Waiting2"));
                deviceListManager.checkDoorLockMessage(sn, new ResultCallback<Pair<Boolean, String>>() {
                    @Override
                    public void onSuccess(Pair<Boolean, String> pair) {
                        LoadingDialog.getInstance(DeviceFragment.this.F1()).dismiss();
                        // Only a true flag together with a non-null value opens the door-lock
                        // screen with that value. Any other result, or a failed check, falls back
                        // to the plain message list.
                        if (pair.first.booleanValue() && pair.second != null) {
                            DoorLockMsgPreActivity.start(DeviceFragment.this.F1(), sn, pair.second,
                                    DataCenter.getInstance().getLoginInfo(), true);
                        } else {
                            DeviceFragment.invokeOpenMessageList(DeviceFragment.this, info);
                        }
                    }

                    @Override
                    public void onFailed(Message message, MsgContent content, String errorMsg) {
                        DeviceFragment.invokeOpenMessageList(DeviceFragment.this, info);
                    }
                });
            } else {
                // An offline type-7 device skips the check and opens the message list directly.
                openMessageList(info);
            }
        } else if (DeviceTypes.isDoorLockType(devType)) {
            DoorLockMsgPreActivity.start(F1(), sn, "", DataCenter.getInstance().getLoginInfo(), false);
        } else {
            openMessageList(info);
        }
    }
}
