/*
 * Drives the device list screen by registering with FunSDK for results, fetching the user's device
 * list, merging it into DataCenter, loading devices shared by other users, and then querying every
 * device's online state. Replies arrive asynchronously in OnFunSDKResult, which branches on the
 * message code and tells requests apart by sequence number: 0 for a batch state query,
 * Integer.MAX_VALUE for a single-device query, 100 for a user add, and 4096 upward for re-adding
 * cached devices. When a share presenter exists, it sits between the list reply and the state
 * query, because requestDeviceStates runs from its onOtherUsersLoaded callback. Results reach the
 * view as integer codes through ListCallback. release must be called to unregister from FunSDK.
 */
package app.devicelist2;

import app.common.MaskUtils;

import org.greenrobot.eventbus.EventBus;
import app.ui.ErrorHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import ability.AbilityManager;
import app.alarm.ConfigListener;
import app.alarm.NewMessageChecker;
import app.alarm.PushLinkManager;
import app.base.ResultCallback;
import app.callback.StateListener;
import app.common.CacheKeys;
import app.common.DebugLog;
import app.common.DeviceModelUtils;
import common.FeatureSwitch;
import app.common.FishEyeCache;
import app.common.LogUtils;
import app.common.ObjectCache;
import app.common.ToastUtil;
import convert.ByteConverter;
import device.DeviceTypeUtils;
import app.doorlock.DoorLockManager;
import sharing.ShareOperation;
import loading.LoadingDialog;
import app.share.OtherShareDevPresenter;
import app.share.ui.OtherShareView;
import app.util.AppUtils;
import utils.PreferenceHelper;
import upgrade.UpgradeManager;
import app.wifi.ShareConfirmDialog;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.data.DevListLoadFinish;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.DialogHelper;

import galvilix.ShareManager;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

/**
 * Receives FunSDK replies for the userId it registers, and acts as the listener for single-device
 * share confirmation dialogs. The firmware and device-event upgrade callbacks are left empty.
 */
public class DeviceListPresenter implements IFunSDKResult, ConfigListener,
        UpgradeManager.UpgradeListener, ShareConfirmDialog.ShareConfirmListener {


    /**
     * Used as the Context for dialogs, toasts and preferences, and to start the cloud playback
     * screens.
     */
    public Activity activity;
    /**
     * Handle returned by FunSDK.RegUser. Every SDK request here passes it so that the reply is
     * routed back to OnFunSDKResult; release unregisters it.
     */
    public int userId;// 注册ID
    /**
     * Starts as DataCenter's list and is replaced by the merged list whenever a device-list reply
     * succeeds. Rows are addressed by index both here and in DataCenter, so delete replies rely on
     * the two agreeing.
     */
    public List<SDBDeviceInfo> deviceList;
    public StateListener deviceStatusListener;
    // 多次请求，只通知一次
    public AtomicInteger pendingStatusCount;
    /**
     * Receives the MACs of the user's own online devices at the end of each full state pass.
     */
    public UpgradeManager pushManager;
    /**
     * Epoch milliseconds of the last batch state request, used by refreshDeviceList to enforce a
     * 5000 ms gap between pulls.
     */
    public long lastRefreshTime = 0;
    /**
     * Caches capability beans per device ID, filled by checkDoorLockSupport, so later checks for
     * the same device skip the network fetch.
     */
    public Map<String, SystemFunctionBean> map = new HashMap<>();
    /**
     * Devices read from the object cache after a full state pass and re-added with seq 4096 +
     * index. Each successful add reply removes its entry, and the remainder is written back to the
     * cache.
     */
    public List<SDBDeviceInfo> sharedDevicesToAdd;
    /**
     * Stays null when the new-share feature is off or no one is logged in at construction. Callers
     * that check it then fall back to a plain state query or do nothing.
     */
    public OtherShareDevPresenter shareManager;
    /**
     * QR data from the latest showShareQrCode call. The share query result reads it to build the
     * local shared-device entry and the events it posts.
     */
    public DevShareQrCodeInfo qrCodeInfo;
    /**
     * Device passed to addDevice, read back when the seq-100 add reply arrives. A second addDevice
     * before that reply replaces it.
     */
    public SDBDeviceInfo addingDevice;
    /**
     * Holds the target bean and new name between updateShareNickname and setShareNickNameResult.
     * The result callback applies the name only on success and clears both fields either way.
     */
    public OtherShareDevUserBean pendingShareUser;
    public String pendingNickname;

    /**
     * Coalesces view refreshes. Each batch state reply removes any queued 0x100 message and posts
     * a new one 500 ms later. Replies at 0, 200 and 400 ms therefore produce a single
     * onStateChanged call at about 900 ms instead of three.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code are ignored.
            if (msg.what == 0x100) {
                if (deviceStatusListener != null) {
                    deviceStatusListener.onStateChanged();
                }
                if (listener != null) {
                    // Code 1 tells the list view that device states changed.
                    listener.onStateChanged(1, 0, null);
                }
            }
        }
    };
    /**
     * Receives integer state codes. Several reply branches call it without a null check, so it has
     * to be set before list, add, restore or delete requests are sent.
     */
    public ListCallback listener;
    /**
     * List index and device that restorePendingDevice writes back after a successful reply; -1
     * marks that nothing is pending.
     */
    public int pendingPosition;
    public SDBDeviceInfo pendingDevice;
    /**
     * True from the start of a batch state query until notifyRefreshFinished, so refreshDeviceList
     * can refuse overlapping pulls.
     */
    public boolean refreshing;

    /**
     * Registers with FunSDK first so that userId is valid before anything below can send a
     * request. The share presenter may stay null if initShareManager returns early.
     */
    public DeviceListPresenter(Activity activity) {
        super();
        this.activity = activity;
        userId = FunSDK.RegUser(this);
        deviceList = DataCenter.getInstance().getDeviceList();
        pushManager = UpgradeManager.getInstance(this);
        pendingStatusCount = new AtomicInteger();
        initShareManager();
    }

    /**
     * 删除设备
     */
    private void deleteDevice(SDBDeviceInfo deviceInfo, int position, boolean removed) {
        if (DataCenter.getInstance().hasDeviceMac(deviceInfo.getSN())) {
            FunSDK.SysDeleteDev(userId, ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "", "", position);
        }
    }

    /**
     * 查找下标
     */
    public int indexOfDevice(String ID) {
        if (this.deviceList == null || this.deviceList.size() <= 0) {
            return -1;
        }
        for (int i = 0; i < this.deviceList.size(); i++) {
            if (StringUtils.contrast(this.deviceList.get(i).getSN(), ID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the sharing user's account for a row, or an empty string when the position is past
     * the end, the row is null, or the row is not a shared device.
     */
    public String getShareAccount(int pos) {
        if (deviceList == null || pos >= deviceList.size()) {
            return "";
        }
        SDBDeviceInfo deviceInfo = deviceList.get(pos);
        if (deviceInfo == null || deviceInfo.getOtherShareDevUserBean() == null) {
            return "";
        }
        return deviceInfo.getOtherShareDevUserBean().getAccount();
    }

    /**
     * Same lookup as getShareAccount, but returns the share state, with -1 in place of the empty
     * string.
     */
    public int getShareState2(int pos) {
        if (deviceList == null || pos >= deviceList.size()) {
            return -1;
        }
        SDBDeviceInfo deviceInfo = deviceList.get(pos);
        if (deviceInfo == null || deviceInfo.getOtherShareDevUserBean() == null) {
            return -1;
        }
        return deviceInfo.getOtherShareDevUserBean().getShareState();
    }

    /**
     * Creates the share presenter only when the feature switch is on and a user is logged in.
     * Otherwise shareManager stays null and every share path is skipped. The anonymous view below
     * receives the presenter's asynchronous results.
     */
    public final void initShareManager() {

        if (!FeatureSwitch.isEnabled(activity, "SUPPORT_NEW_SHARE"))
            return;

        if (!DataCenter.getInstance().isLoggedIn(MyApplication.getInstance()))
            return;

        shareManager = new OtherShareDevPresenter(new OtherShareView() {
            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public void onOtherUsersLoaded(List<OtherShareDevUserBean> userBeans) {
                DataCenter.getInstance().removeSharedDevices();

                List<ShareConfirmDialog> shareConfirmDialogList = new ArrayList<>();
                List<OtherShareDevUserBean> multiDevs = new ArrayList<>();
                if (userBeans != null) {
                    for (OtherShareDevUserBean otherUser : userBeans) {
                        DataCenter.getInstance().addShareDevice(activity, otherUser);
                        if (DeviceListPresenter.this.listener != null) {
                            // Code 4 carries the device ID of each share as it is added to
                            // DataCenter.
                            DeviceListPresenter.this.listener.onStateChanged(4, 0, otherUser.getDevId());
                        }
                        // Only shares in state 0 prompt an accept-or-reject choice, and only for
                        // devices DataCenter reports as shared.
                        if (otherUser.getShareState() == 0) {
                            if (DataCenter.getInstance().isSharedDevice(otherUser.getDevId())) {
                                // A share with a batch ID is collected into a single multi-device
                                // dialog instead of getting its own.
                                if (!TextUtils.isEmpty(otherUser.getBatchId())) {
                                    multiDevs.add(otherUser);
                                    continue;
                                }
                                ShareConfirmDialog shareConfirmDialog = new ShareConfirmDialog(activity);
                                shareConfirmDialog.setListener(DeviceListPresenter.this);
                                shareConfirmDialog.setSelectedUser(otherUser);
                                shareConfirmDialog.setTitleText(String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"), MaskUtils.maskMiddle(otherUser.getAccount())));
                                shareConfirmDialog.setDevSn(AppUtils.getDeviceName(otherUser.getDevId()));

                                // The nickname is an Object. Anything that is not a String falls
                                // back to the device name.
                                shareConfirmDialog.setNickName((otherUser.getNickname() instanceof String) ?
                                        (String) otherUser.getNickname() : AppUtils.getDeviceName(otherUser.getDevId()));

                                shareConfirmDialogList.add(shareConfirmDialog);
                            }
                        }
                    }

                    // One dialog covers the whole batch. Its title uses the first user's account
                    // and its count is the batch size. Confirming requests status for all entries
                    // and cancelling deletes all of them; the user argument passed to the
                    // callbacks is not used.
                    if (multiDevs.size() > 0) {
                        final List<OtherShareDevUserBean> batchBeans = multiDevs;
                        ShareConfirmDialog shareConfirmDialog = new ShareConfirmDialog(activity);
                        shareConfirmDialog.setMultiDevMode(true);
                        shareConfirmDialog.setListener(DeviceListPresenter.this);
                        shareConfirmDialog.setUserList(batchBeans);
                        shareConfirmDialog.setTitleText(String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"), MaskUtils.maskMiddle(batchBeans.get(0).getAccount())));
                        shareConfirmDialog.setMultiDevNum(batchBeans.size());

                        shareConfirmDialog.setListener(new ShareConfirmDialog.ShareConfirmListener() {
                            @Override
                            public void onConfirm(OtherShareDevUserBean user, String nickName) {
                                shareManager.requestShareStatus(batchBeans);
                            }

                            @Override
                            public void onCancel(OtherShareDevUserBean user) {
                                shareManager.requestDeleteShares(batchBeans);
                            }

                        });

                        shareConfirmDialog.showDialog();
                    }
                    if (shareConfirmDialogList.size() > 0) {
                        // Shows the per-device dialogs in the reverse of the order the users
                        // arrived.
                        for (int i = shareConfirmDialogList.size() - 1; i >= 0; i--) {
                            shareConfirmDialogList.get(i).showDialog();
                        }
                    }
                }
                if (DeviceListPresenter.this.listener != null) {
                    DeviceListPresenter.this.listener.onStateChanged(6, 0, 0);
                }
                requestDeviceStates();
                updateDevicePids();

                if (MyApplication.getInstance().isMessageCheckEnabled()) {
                    NewMessageChecker.getInstance().checkNewMessages(getContext());
                }
            }

            @Override
            public void showLoading(boolean show) {
                if (DeviceListPresenter.this.listener != null) {
                    DeviceListPresenter.this.listener.onStateChanged(5, 2, Boolean.valueOf(show));
                }
            }

            @Override
            public void showNoDataTip(boolean result) {
                LogUtils.printDebug("devlist", "setShareNickNameResult :" + result);
                if (result) {
                    pendingShareUser.setNickname(pendingNickname);
                    if (DeviceListPresenter.this.listener != null) {
                        DeviceListPresenter.this.listener.onStateChanged(2, 0, 0);
                    }
                    ToastUtil.showShortToast(getContext(), FunSDK.TS("Save_Success"), true);
                } else {
                    ToastUtil.showShortToast(getContext(), FunSDK.TS("Save_Failed"), true);
                }
                pendingShareUser = null;
                pendingNickname = null;
            }

            @Override
            public void setShareEnabled(boolean enabled, ShareManager.ShareErrorCode errorCode) {
            }

            @Override
            public void deleteShareUser(boolean result, ShareManager.ShareErrorCode errorCode) {
                if (!result && errorCode != null) {
                    LoadingDialog.getInstance(activity).dismiss();
                    if (errorCode == ShareManager.ShareErrorCode.SHARED_DEV_REACH_MAX) {
                        DialogHelper.showTipDialog(getContext(), FunSDK.TS("TR_You_Have_Reached_Share_Limit"), null);
                    } else if (errorCode == ShareManager.ShareErrorCode.REQUEST_TIME_OUT) {
                        DialogHelper.showTipDialog(getContext(), FunSDK.TS("EE_DVR_SDK_TIMEOUT"), null);
                    } else if (errorCode == ShareManager.ShareErrorCode.USER_KICK_OFF_LINE) {
                        DialogHelper.showTipDialog(getContext(), FunSDK.TS("TR_Login_token_error_tips"), (v) -> {
                            EventBus.getDefault().post(new MessageEvent(15));
                        });
                    } else if (errorCode == ShareManager.ShareErrorCode.DEVICE_NOT_EXIST) {
                        DialogHelper.showTipDialog(getContext(), FunSDK.TS("TR_Error_Device_Not_Found"), null);
                    } else if (errorCode == ShareManager.ShareErrorCode.NICK_NAME_CONTAIN_SENSITIVE_WORD) {
                        DialogHelper.showTipDialog(getContext(), FunSDK.TS("TR_Error_Invalid_Content_Please_Reenter"), null);
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("Add_dev_f"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (DeviceListPresenter.this.listener != null) {
                        DeviceListPresenter.this.listener.onStateChanged(5, 1, result);
                    }
                }
            }

            @Override
            public void queryShareUsers(boolean result, ShareManager.ShareErrorCode errorCode) {
                LoadingDialog.getInstance(activity).dismiss();
                if (result) {
                    if (qrCodeInfo != null) {
                        OtherShareDevUserBean otherShareDevUserBean = new OtherShareDevUserBean();
                        otherShareDevUserBean.setDevId(qrCodeInfo.getDevId());
                        otherShareDevUserBean.setDevType("" + qrCodeInfo.getDevType());
                        otherShareDevUserBean.setPassword(qrCodeInfo.getPwd());
                        otherShareDevUserBean.setLoginName(qrCodeInfo.getLoginName());
                        otherShareDevUserBean.setShareState(1);
                        otherShareDevUserBean.setDevName(AppUtils.getDeviceName(qrCodeInfo.getDevId()));
                        DataCenter.getInstance().addShareDevice(activity, otherShareDevUserBean);

                        // The token object is created only when the QR's token string is
                        // non-empty; otherwise the entry is kept without one.
                        if (!StringUtils.isStringNULL(qrCodeInfo.getDt())) {
                            JSONObject deviceToken = new JSONObject();
                            try {
                                deviceToken.put("AdminToken", qrCodeInfo.getDt());
                                otherShareDevUserBean.setDeviceToken(deviceToken);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        Toast.makeText(getContext(), FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(10, qrCodeInfo.getDevId(), qrCodeInfo.getDevType()));
                    }
                } else {
                    // Trying to add one's own device shows a tip and posts event 1 with the device
                    // ID, if QR data is held.
                    if (errorCode == ShareManager.ShareErrorCode.CAN_NOT_ADD_DEV_FOR_YOURSELF) {
                        DialogHelper.showTipDialog(getContext(), FunSDK.TS("CAN_NOT_ADD_DEV_FOR_YOURSELF"), null);
                        if (qrCodeInfo != null) {
                            EventBus.getDefault().post(new MessageEvent(1, qrCodeInfo.getDevId()));
                        }
                    } else if (errorCode == ShareManager.ShareErrorCode.DELETE_FROM_SHARED) {
                        DialogHelper.showTipDialog(getContext(), FunSDK.TS("TR_Delete_From_Shared"), null);
                    } else if (errorCode == ShareManager.ShareErrorCode.SHARED_DEV_REACH_MAX) {
                        DialogHelper.showTipDialog(getContext(), FunSDK.TS("TR_You_Have_Reached_Share_Limit"), null);
                    } else if (errorCode == ShareManager.ShareErrorCode.REQUEST_TIME_OUT) {
                        DialogHelper.showTipDialog(getContext(), FunSDK.TS("EE_DVR_SDK_TIMEOUT"), null);
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("Add_dev_f"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onOtherUserUpdated(int type, OtherShareDevUserBean user) {
                if (user != null) {
                    if (user.getShareState() == 0) {
                        DialogHelper.showConfirmDialog(getContext(), FunSDK.TS("TR_Is_Accpet_Or_Reject"), FunSDK.TS("TR_Reject"), FunSDK.TS("TR_Accpet"),
                                (v) -> {
                                    onRejectClick(user, v);
                                }, (v) -> {
                                    onAcceptClick(user, v);
                                });
                    }
                }
            }

            private void onRejectClick(OtherShareDevUserBean user, View v) {
                LoadingDialog.getInstance(activity).show();
                shareManager.removeOrUnlinkShare(user);
            }

            private void onAcceptClick(OtherShareDevUserBean user, View v) {
                LoadingDialog.getInstance(activity).show();
                shareManager.acceptShare(user);
            }
        });

    }

    /**
     * Treats a null list the same as an empty one.
     */
    public boolean isDeviceListEmpty() {
        return deviceList == null || deviceList.isEmpty();
    }

    public final void postDeviceListLoaded() {
        // 通知设备列表刷新完成
        EventBus.getDefault().post(new DevListLoadFinish());
    }

    /**
     * The SDK takes seconds, so milliseconds are divided by 1000; for example, 1234567 ms becomes
     * 1234.
     */
    public void updateCacheTimestamp(String sn) {
        FunSDK.SysModifyCacheDevInfo(sn, System.currentTimeMillis() / 1000l, 0, 0, "");
    }

    /**
     * 将暂存的设备信息放回列表中原来的位置
     */
    public final void restorePendingDevice(Message msg, MsgContent misc) {
        if (pendingPosition >= 0) {
            DataCenter.getInstance().getDeviceList().set(pendingPosition, pendingDevice);
            listener.onStateChanged(0, 0, 0);
            pendingPosition = -1;
        }
    }

    /**
     * Unregisters userId so no further SDK replies reach this object, and releases the share
     * presenter if one was created.
     */
    public void release() {
        FunSDK.UnRegUser(userId);
        if (shareManager != null) {
            shareManager.release();
        }
    }

    /**
     * Starts one batch state query for every non-null row. When the last login type is 0 or the
     * list is empty, it only ends the refresh, since no replies would come to end it.
     */
    public final void requestDeviceStates() {
        if (DataCenter.getInstance().getLastLoginType(activity) == 0) {
            notifyRefreshFinished();
            return;
        }

        if (deviceList == null || deviceList.isEmpty()) {
            notifyRefreshFinished();
            return;
        }

        // Resetting first keeps leftover counts from an unfinished earlier pass from delaying
        // completion of this one.
        pendingStatusCount.set(0);
        LoadingDialog.getInstance(activity).show(FunSDK.TS("refresh_device_list"));

        refreshing = true;
        StringBuilder sb = new StringBuilder();
        // Builds one semicolon-terminated MAC string. For three devices A, B and C it sends
        // "A;B;C;" and the counter reaches 3, so three replies are expected.
        for (int i = 0; i < deviceList.size(); i++) {
            SDBDeviceInfo sdbDeviceInfo = deviceList.get(i);
            if (sdbDeviceInfo != null) {
                // 获取设备实时状态
                sb.append((ByteConverter.bytesToString(sdbDeviceInfo.st_0_Devmac) + ";"));
                pendingStatusCount.incrementAndGet();
            }
        }
        // Sequence 0 marks these as batch replies, which decrement the counter, unlike the
        // Integer.MAX_VALUE single queries.
        FunSDK.SysGetDevState(userId, sb.toString(), 0);

        AbilityManager.getInstance().loadAbilities(activity);

        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Pull-to-refresh entry point. A pull during a running pass only stops the spinner. A pull
     * within 5000 ms of the last batch query shows a toast and ends. Otherwise, a logged-in user
     * gets a fresh device list, whose reply continues the chain, and anyone else gets a state
     * query directly.
     */
    public void refreshDeviceList() {
        if (refreshing) {
            listener.setRefreshing(false);
            return;
        }

        // With the last query at time t, a pull at t+3000 is refused, while one at t+6000
        // proceeds.
        if ((System.currentTimeMillis() - lastRefreshTime) > 5000) {
            if (DataCenter.getInstance().isLoggedIn(activity)) {
                AbilityManager.getInstance().resetAbilities();
                requestUserDeviceList();
            } else {
                requestDeviceStates();
            }
        } else {
            Toast.makeText(activity, FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
            notifyRefreshFinished();
        }
    }

    /**
     * Sequence Integer.MAX_VALUE makes the reply bypass the batch counter and refresh the view at
     * once. It is skipped for an empty serial number or last login type 0.
     */
    public void requestSingleDeviceState(String sn) {
        if (TextUtils.isEmpty(sn) || DataCenter.getInstance().getLastLoginType(activity) == 0)
            return;

        /**
         * 刷新单个设备状态
         */
        FunSDK.SysGetDevState(userId, sn, Integer.MAX_VALUE);

    }

    /**
     * Asks the share presenter to remove or unlink the share behind a row. It does nothing without
     * a presenter, for a position past the end, or for a row that is not a share.
     */
    public void deleteSharedDevice(int pos) {
        if (shareManager == null)
            return;
        if (deviceList == null || pos >= deviceList.size()) {
            return;
        }
        SDBDeviceInfo deviceInfo = deviceList.get(pos);
        if (deviceInfo == null || deviceInfo.getOtherShareDevUserBean() == null) {
            return;
        }
        OtherShareDevUserBean userBean = deviceInfo.getOtherShareDevUserBean();
        shareManager.removeOrUnlinkShare(userBean);
    }

    /**
     * Rejects out-of-range positions and shows a toast for a null row. A shared row is unlinked
     * through the share presenter. Otherwise, when the push service is running, an UNLINK event is
     * posted and its callback performs the delete. Without the push service the delete is sent
     * directly. Either delete uses the position as its sequence number, so the list must not be
     * reordered before the reply.
     */
    public void removeDevice(final int pos) {
        if (pos < 0 || pos > deviceList.size() - 1)
            return;

        final SDBDeviceInfo disDevice = deviceList.get(pos);
        if (disDevice == null) {
            Toast.makeText(activity, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading dialog is dismissed when the delete reply arrives in OnFunSDKResult.
        LoadingDialog.getInstance(activity).show(FunSDK.TS("Waiting2")); //加菊花

        OtherShareDevUserBean otherShareDevUserBean = disDevice.getOtherShareDevUserBean();
        if (otherShareDevUserBean != null && shareManager != null) {
            shareManager.removeOrUnlinkShare(otherShareDevUserBean);
            return;
        }

        // 推送服务运行时先发出解绑事件，在回调中删除设备
        if (PushLinkManager.isPushServiceRunning(activity)) {
            EventBus.getDefault().post(new ShareOperation(disDevice.getSN(),
                    ShareOperation.ShareOperationType.UNLINK, (result) -> {
                deleteDevice(disDevice, pos, result);
            }));
        } else if (DataCenter.getInstance().hasDeviceMac(disDevice.getSN())) {
            FunSDK.SysDeleteDev(userId, ByteConverter.bytesToString(disDevice.st_0_Devmac), "", "", pos);
        }
    }

    @Override
    public void onFirmwareInfo(String devId, DevFirmwareInfoBean devFirmwareInfoBean) {}

    @Override
    public void onSendMsg(int devTypeCount) {}

    /**
     * Handles every SDK reply for userId and always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        switch (msg.what) {

            /**
             * 获取所有设备的状态
             */
            case 5009: {

                // Under login type 0 no batch was started, so state replies are ignored.
                if (DataCenter.getInstance().getLastLoginType(activity) == 0) {
                    return 0;
                }

                // Dismissed on every state reply, including single-device ones.
                LoadingDialog.getInstance(activity).dismiss();

                // Only batch replies count down; single-device queries were never counted.
                if (msgContent.seq != Integer.MAX_VALUE) {
                    pendingStatusCount.decrementAndGet();
                }

                // A failed single query is dropped silently. A failed batch reply is reported only
                // if it is the last outstanding one. With three devices, two successes bring the
                // counter to 1, and a third reply that fails brings it to 0, which ends the
                // refresh and shows the error.
                if (msg.arg1 < 0) {
                    if (msgContent.seq == Integer.MAX_VALUE) {
                        return 0;
                    }
                    if (deviceList.size() == 0 || pendingStatusCount.get() > 0) {
                        return 0;
                    }
                    notifyRefreshFinished();
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                    return 0;
                }
                /**
                 * 遍历设备列表,判断设备在线状态
                 */
                boolean isOnline;
                SDBDeviceInfo sdbDeviceInfo;
                // Finds the row whose MAC equals the reply string; a positive arg1 means online.
                for (int i = 0; i < deviceList.size(); i++) {
                    sdbDeviceInfo = deviceList.get(i);

                    if (!ByteConverter.bytesToString(sdbDeviceInfo.st_0_Devmac).equals(msgContent.str)) {
                        // continue即跳过这一循环,不再执行后面的代码
                        continue;
                    }

                    isOnline = msg.arg1 > 0;
                    if (isOnline != sdbDeviceInfo.isOnline) {
                        sdbDeviceInfo.isOnline = isOnline;
                    }

                    // For PTZ devices the status listener gets state 10003 on each state
                    // reply.
                    if (DeviceTypeUtils.isLowPowerDevice(sdbDeviceInfo.st_7_nType)) {
                        if (deviceStatusListener != null) {
                            deviceStatusListener.onResult(msgContent.str, 10003);
                        }
                    }

                    // 单个设备刷新，立即更新视图
                    if (msgContent.seq == Integer.MAX_VALUE) {
                        DebugLog.log(activity, String.format("Dev[%s] is online status:%s"
                                , msgContent.str, sdbDeviceInfo.isOnline));
                        handler.removeMessages(0x100);
                        handler.sendEmptyMessage(0x100);
                        return 0;
                    }
                    // 清除未处理的刷新消息
                    handler.removeMessages(0x100);
                    // 延迟发送刷新设备列表的消息
                    handler.sendEmptyMessageDelayed(0x100, 500);
                    // Stops at the first matching row, so duplicates of a MAC later in the list
                    // keep their old state.
                    break;
                }

                // 刷新所有设备状态结束，更新视图
                if (pendingStatusCount.get() <= 0) {
                    notifyRefreshFinished();

                    if (ObjectCache.exists(activity, CacheKeys.deviceCacheKey(activity))) {
                        sharedDevicesToAdd = (List<SDBDeviceInfo>) ObjectCache.read(activity, CacheKeys.deviceCacheKey(activity));
                        if (sharedDevicesToAdd != null && sharedDevicesToAdd.size() > 0) {
                            int sharedDevsSize = sharedDevicesToAdd.size();
                            // Cached devices get sequence numbers from 4096 upward; three entries
                            // are sent as 4096, 4097 and 4098, which the add-reply branch
                            // recognises by the lower bound.
                            for (int i = 0; i < sharedDevsSize; i++) {
                                int seq = i + 4096;
                                FunSDK.SysAddDevice(userId, ByteConverter.structToBytes(sharedDevicesToAdd.get(i)), "", "", seq);
                            }
                        }
                    }

                    postDeviceListLoaded();
                    subscribeOnlineDevices();
                }

            }
            break;

            /**
             * 添加设备回调
             */
            case 5004:

                // Successful replies to cached re-adds remove every cached entry whose MAC matches
                // the returned data, then save the shortened list, so entries that keep failing
                // are retried on the next full pass.
                if (msg.arg1 >= 0 && msgContent.seq >= 4096
                        && msgContent.pData != null) {
                    if (sharedDevicesToAdd != null && sharedDevicesToAdd.size() > 0) {
                        Iterator<SDBDeviceInfo> it = sharedDevicesToAdd.iterator();
                        while (it.hasNext()) {
                            SDBDeviceInfo sdbDeviceInfo = it.next();
                            if (sdbDeviceInfo != null
                                    && ByteConverter.bytesToString(sdbDeviceInfo.st_0_Devmac).equals(
                                    ByteConverter.bytesToString(msgContent.pData))) {
                                it.remove();
                            }
                        }
                    }
                    ObjectCache.save(activity, (Serializable) sharedDevicesToAdd,
                            CacheKeys.deviceCacheKey(activity));
                    break;
                }

                // Reply to a user add. Any existing row with the same serial number is removed
                // first so the device appears once. Then the device is added, its login is saved,
                // its cache timestamp is stamped, the view gets code 0, and a single state query
                // follows.
                if (msg.arg1 >= 0 && msgContent.seq == 100) {
                    LoadingDialog.getInstance(activity).dismiss();
                    SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(
                            addingDevice.getSN());
                    // 删除重复的
                    if (sdbDeviceInfo != null) {
                        DataCenter.getInstance().getDeviceList().remove(sdbDeviceInfo);
                    }
                    DataCenter.getInstance().addDevice(addingDevice);

                    AppUtils.saveDevLoginInfo(addingDevice.getSN(),
                            ByteConverter.bytesToString(addingDevice.st_4_loginName),
                            ByteConverter.bytesToString(addingDevice.st_5_loginPsw));

                    Toast.makeText(activity, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                    updateCacheTimestamp(addingDevice.getSN());
                    listener.onStateChanged(0, 0, 0);
                    requestSingleDeviceState(addingDevice.getSN());

                } else if (msg.arg1 < 0 && msgContent.seq == 100) {
                    LoadingDialog.getInstance(activity).dismiss();
                    // For these two error codes, event 1 is posted with the device MAC before the
                    // error is shown; every failure is shown.
                    if (msg.arg1 == -604101
                            || msg.arg1 == -99992) {
                        EventBus.getDefault().post(new MessageEvent(1, ByteConverter.bytesToString(addingDevice.st_0_Devmac)));
                    }

                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                }

                break;
            case 5005:
                if (msg.arg1 >= 0) {
                    // Only a successful reply restores the held row.
                    restorePendingDevice(msg, msgContent);
                }
                break;
            // Reply to a device delete, where the sequence number is the row index. Failures only
            // show an error. On success the preference keys are removed before
            // onDeleteDeviceResult takes the row out, since both look the device up by that index.
            // The view then gets code 3 with the device ID, which is null if no row was found.
            case 5006: {

                LoadingDialog.getInstance(activity).dismiss();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                    break;
                }

                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceAt(msgContent.seq);

                String sourceDevID = null;
                if (deviceInfo != null) {
                    sourceDevID = ByteConverter.bytesToString(deviceInfo.st_0_Devmac);
                    PreferenceHelper.getInstance(activity).remove("device_push_" + sourceDevID);
                    //同时清空历史订阅状态
                    PreferenceHelper.getInstance(activity).remove("device_subscribe_status_" + sourceDevID);
                }
                onDeleteDeviceResult(msg, msgContent);
                listener.onStateChanged(3, 0, sourceDevID);
            }
            break;
            // Reply to the user device list. The raw data is merged into DataCenter, which reports
            // the added and removed devices, and each one is announced with event 11 or 12. Parse
            // errors are caught and logged, so the chain below runs even after a failed or
            // malformed reply.
            case 5093:
                // 获取设备列表返回,保存设备列表,在设备列表界面展示
                try {
                    if (msg.arg1 >= 0) {
                        List<SDBDeviceInfo> addedDevs = new ArrayList<>();
                        List<SDBDeviceInfo> removedDevs = new ArrayList<>();
                        deviceList = DataCenter.getInstance().mergeDeviceInfos(msgContent.pData, addedDevs, removedDevs);
                        for (SDBDeviceInfo dev : addedDevs) {
                            EventBus.getDefault().post(new MessageEvent(11, dev.getSN(), dev.st_7_nType));
                        }
                        for (SDBDeviceInfo dev : removedDevs) {
                            EventBus.getDefault().post(new MessageEvent(12, dev.getSN(), dev.st_7_nType));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // load share users to get sharedDevice info
                if (shareManager != null) {
                    // Old shared entries are dropped before the presenter reloads share users,
                    // which re-adds them and then starts the state query.
                    DataCenter.getInstance().removeSharedDevices();
                    shareManager.loadShareUsers();
                } else {
                    requestDeviceStates();
                }
                break;
            // Reply to the last cloud video time lookup. The first date's time is parsed as
            // "yyyy-MM-dd HH:mm:ss". Playback opens in the portrait or landscape screen depending
            // on the current device. Any missing data or parse error falls through to the no-video
            // toast.
            case 6017:
                // 云录像最近时间查询结果，跳转云回放
                LoadingDialog.getInstance(activity).dismiss();
                if (msg.arg1 >= 0 && !StringUtils.isStringNULL(msgContent.str)) {
                    List<CloudMediaDatesBean.CloudDate> cloudDates = new CloudMediaDatesBean().parseJsonV2(msgContent.str);
                    if (cloudDates != null && !cloudDates.isEmpty()) {
                        String time = cloudDates.get(0).getTime();
                        if (!StringUtils.isStringNULL(time)) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date date = format.parse(time);
                                Intent intent;
                                if (DeviceModelUtils.isPortraitVideo(activity, DataCenter.getInstance().getDeviceId())) {
                                    intent = new Intent(activity, CloudPlayBackPortraitActivity.class);
                                } else {
                                    intent = new Intent(activity, CloudPlayBackActivity.class);
                                }
                                // Date.getYear counts from 1900, so 1900 is added back; the month
                                // passed on is Date.getMonth, which counts from 0.
                                intent.putExtra("year", date.getYear() + 1900);
                                intent.putExtra("month", date.getMonth());
                                intent.putExtra("day", date.getDate());
                                intent.putExtra("hour", date.getHours());
                                intent.putExtra("min", date.getMinutes());
                                intent.putExtra("sec", date.getSeconds());
                                intent.putExtra("devId", DataCenter.getInstance().getDeviceId());
                                intent.putExtra("devType", DataCenter.getInstance().getDeviceType(DataCenter.getInstance().getDeviceId()));
                                activity.startActivity(intent);
                                // Returning here skips the no-video toast below.
                                return 0;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                Toast.makeText(activity, FunSDK.TS("Have_No_Cloud_Video"), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        return 0;
    }


    /**
     * 设备的云录像
     */
    public void searchAlarmLastTime(String deviceId) {
        LoadingDialog.getInstance(activity).show();
        MpsClient.SearchAlarmLastTimeByType(
                userId, deviceId, "Main", "VIDEO", 0, 0);
    }

    /**
     * 通知器
     */
    public void setDeviceStatusListener(StateListener deviceStatusListener) {
        this.deviceStatusListener = deviceStatusListener;
    }

    /**
     * 回调
     */
    public void setListener(ListCallback listener) {
        this.listener = listener;
    }


    /**
     * 更新分享用户备注名
     */
    public void updateShareNickname(String devId, String nickname) {
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (deviceInfo != null) {
            OtherShareDevUserBean otherShareDevUserBean = deviceInfo.getOtherShareDevUserBean();
            if (otherShareDevUserBean != null) {
                pendingShareUser = otherShareDevUserBean;
                pendingNickname = nickname;
                LoadingDialog.getInstance(activity).show();
                shareManager.setShareNickName(otherShareDevUserBean, nickname);
            }
        }
    }

    /**
     * 滑动结束，重置各种标志位，置状态为完成
     */
    public final void notifyRefreshFinished() {
        refreshing = false;

        if (listener != null) {
            listener.onStateChanged(2, 0, 0);
        }
    }

    /**
     * Repeats the step that follows a list reply: reload share users when a presenter exists,
     * otherwise query states.
     */
    public void retryRefresh() {
        if (shareManager != null) {
            shareManager.loadShareUsers();
        } else {
            requestDeviceStates();
        }
    }

    /**
     * 重新加载设备列表
     */
    public void reloadDeviceList() {
        deviceList = DataCenter.getInstance().getDeviceList();
    }

    /**
     * 获取用户设备列表
     */
    public final void requestUserDeviceList() {
        FunSDK.SysGetCurrentUserDevList(userId, 0);
    }

    /**
     * 更新设备pid
     */
    public final void updateDevicePids() {
        String pids = FunSDK.GetFunStrAttr(29);
        try {
            org.json.JSONObject data = new org.json.JSONObject(pids);
            String devId;
            String pid;
            if (data.has("mine")) {
                JSONArray mine = data.optJSONArray("mine");
                if (mine != null && mine.length() > 0) {
                    for (int i = 0; i < mine.length(); i++) {
                        org.json.JSONObject jsonObject = (org.json.JSONObject) mine.get(i);
                        if (jsonObject != null) {
                            devId = jsonObject.optString("uuid");
                            pid = jsonObject.optString("pid");
                            if (!TextUtils.isEmpty(devId) && !TextUtils.isEmpty(pid)) {
                                LogUtils.printDebug("devlist", "updateDevicePid devId:" + devId + " pid:" + pid);
                                AppUtils.savePid(activity, devId, pid);
                            }
                        }
                    }
                }
            }
            if (data.has("share")) {
                JSONArray mine = data.optJSONArray("share");
                if (mine != null && mine.length() > 0) {
                    for (int i = 0; i < mine.length(); i++) {
                        org.json.JSONObject jsonObject = (org.json.JSONObject) mine.get(i);
                        if (jsonObject != null) {
                            devId = jsonObject.optString("uuid");
                            pid = jsonObject.optString("pid");
                            if (!TextUtils.isEmpty(devId) && !TextUtils.isEmpty(pid)) {
                                LogUtils.printDebug("devlist", "updateDevicePid devId:" + devId + " pid:" + pid);
                                AppUtils.savePid(activity, devId, pid);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCancel(OtherShareDevUserBean user) {
        LoadingDialog.getInstance(activity).show();
        shareManager.removeOrUnlinkShare(user);
    }

    @Override
    public void onConfirm(OtherShareDevUserBean user, String nickName) {
        LoadingDialog.getInstance(activity).show();
        user.setNickname(nickName);
        shareManager.acceptShareWithName(user, nickName);
    }

    /**
     * 接受分享给自己的设备
     */
    public void acceptSharedDevice(int pos) {
        if (shareManager == null)
            return;
        if (deviceList == null || pos >= deviceList.size()) {
            return;
        }
        SDBDeviceInfo deviceInfo = deviceList.get(pos);
        if (deviceInfo == null || deviceInfo.getOtherShareDevUserBean() == null) {
            return;
        }
        OtherShareDevUserBean userBean = deviceInfo.getOtherShareDevUserBean();
        shareManager.acceptShare(userBean);
    }

    /**
     * 使用分享二维码添加设备
     */
    public void showShareQrCode(DevShareQrCodeInfo shareQrCodeInfo) {

        // 新分享sdkAPI
        if (shareManager == null) {
            return;
        }
        if (shareQrCodeInfo != null) {
            qrCodeInfo = shareQrCodeInfo;
            shareManager.addDeviceFromQr(shareQrCodeInfo);
        }
    }

    /**
     * Sequence 100 ties the reply to addingDevice in the add branch of OnFunSDKResult.
     */
    public void addDevice(SDBDeviceInfo sdbDeviceInfo) {
        addingDevice = sdbDeviceInfo;
        FunSDK.SysAddDevice(userId, ByteConverter.structToBytes(sdbDeviceInfo), "", "", 100);
    }

    /**
     * 将用户自己的在线设备交给 pushManager 处理
     * */
    public final void subscribeOnlineDevices() {
        if(!DataCenter.getInstance().isLoggedIn(activity)){
            return;
        }
        if (deviceList == null||deviceList.isEmpty()) {
            return;
        }
        List<String> onlineDevs=new ArrayList<>();
        for (SDBDeviceInfo sdbDeviceInfo : deviceList) {
            if(sdbDeviceInfo!=null&&sdbDeviceInfo.isOnline&&!sdbDeviceInfo.isSharedDev()){
                onlineDevs.add(ByteConverter.bytesToString(sdbDeviceInfo.st_0_Devmac));
            }
        }
        if (!onlineDevs.isEmpty()) {
            String[] device = new String [onlineDevs.size()];
            pushManager.checkUpgrade(onlineDevs.toArray(device));
        }

    }

    /**
     * * 检查智能门锁支持情况
     * @param hasDoorLock 当前设备是否支持智能门锁
     * @param devId 当前设备ID
     * @param callback 回调
     * */
    public final void checkDoorLock(final boolean hasDoorLock,
                               final String devId, final ResultCallback<Pair<Boolean, String>> callback) {
        if (callback == null)
            return;

        if (!hasDoorLock) {
            callback.onSuccess(new Pair<Boolean, String>(false, null));
            return;
        }

        DoorLockManager.getInstance().isDoorLockAdded(devId, new ResultCallback<DoorLockAdded>() {
            @Override
            public void onSuccess(DoorLockAdded doorLockAdded) {
                if (doorLockAdded.ADD && doorLockAdded.DoorLockID != null) {
                    callback.onSuccess(new Pair<>(true, doorLockAdded.DoorLockID.get(0)));
                } else {
                    callback.onSuccess(new Pair<>(true, (String) null));
                }
            }

            @Override
            public void handleError(Message msg, MsgContent msgData, String error) {
                LoadingDialog.getInstance(activity).dismiss();
                ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgData.str, false);

                callback.handleError(msg, msgData, error);
            }
        });
    }
    /**
     * 获取智能门锁添加状态
     */
    public void checkDoorLockSupport(final String devId,
                                     final ResultCallback<Pair<Boolean, String>> callback) {
        if (map.get(devId) != null) {
            checkDoorLock(map.get(devId).OtherFunction.SupportDoorLock, devId, callback);
        } else if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportDoorLock") >= 0) {
            checkDoorLock(FunSDK.GetDevAbility(devId, "OtherFunction/SupportDoorLock") == 1, devId, callback);
        } else {
            // 获取设备能力集
            DoorLockManager.getInstance().requestSystemFunction(devId, new ResultCallback<SystemFunctionBean>() {
                @Override
                public void onSuccess(SystemFunctionBean systemFunctionBean) {
                    map.put(devId, systemFunctionBean);
                    checkDoorLock(systemFunctionBean.OtherFunction.SupportDoorLock, devId, callback);
                }

                @Override
                public void handleError(Message msg, MsgContent msgData, String error) {
                    LoadingDialog.getInstance(activity).dismiss();
                    if (callback != null) {
                        callback.handleError(msg, msgData, error);
                    }
                }
            });
        }
    }

    /**
     * 删除 sn 的相关用户数据
     */
    public final void onDeleteDeviceResult(Message msg, MsgContent msgContent) {
        // 删除本地保存的设备信息

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceAt(msgContent.seq);

        if (deviceInfo != null) {
            // The MAC and name are read before removeDeviceAt, since the row is gone afterwards.
            final String sourceDevID = ByteConverter.bytesToString(deviceInfo.st_0_Devmac);
            String devName = deviceInfo.getDevName();
            DataCenter.getInstance().removeDeviceAt(msgContent.seq);

            // 删除设备实时能力
            AbilityManager.getInstance().invalidate(sourceDevID);
            // 清除配置缓存
            AbilityManager.getInstance().resetAbilities();
            // 通知删除设备成功
            MessageEvent event = new MessageEvent(6, sourceDevID, deviceInfo.st_7_nType);
            event.setDevName(devName);
            EventBus.getDefault().post(event);
            //删除设备 加密token
            FunSDK.DevSetLocalEncToken(sourceDevID, "");
            // 删除鱼眼缓存
            if (FishEyeCache.getInstance().getFrame(sourceDevID + "0") != null) {
                FishEyeCache.getInstance().removeFrame(sourceDevID + "0");
            }

            // Written as false and 0 after the delete branch has already removed both keys, so
            // later reads see explicit defaults.
            PreferenceHelper.getInstance(activity).putBoolean("device_push_" + sourceDevID, false);
            //同时清空历史订阅状态
            PreferenceHelper.getInstance(activity).putInt("device_subscribe_status_" + sourceDevID, 0);
            Toast.makeText(activity, FunSDK.TS("Delete_dev_s"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the SDK for the stored createTime field of the device.
     */
    public String getCreateTime(String devID) {
        return FunSDK.SysGetDevInfoByField(devID, "createTime");
    }

    /**
     * 根据下标获取设备信息
     */
    public SDBDeviceInfo getDeviceAt(int pos) {
        if (pos < 0)
            return null;
        if (deviceList == null)
            return null;
        return (pos < deviceList.size()) ? deviceList.get(pos) : null;
    }


    /**
     * Falls back to DataCenter's list when none is held, and keeps it for later calls.
     */
    public List<SDBDeviceInfo> getDeviceList() {
        if (deviceList == null) {
            deviceList = DataCenter.getInstance().getDeviceList();
        }
        return deviceList;
    }

    /**
     * Codes sent by the presenter: 0 after a row is added or restored, 1 after coalesced state
     * updates, 2 when a refresh ends or a nickname is saved, 3 after a delete with the device ID,
     * 4 per loaded share with the device ID, 5 for share results (arg 1 delete result, arg 2
     * loading flag), and 6 when share users have loaded.
     */
    public interface ListCallback {
        void onStateChanged(int what, int arg, Object data);

        /**
         * 更新是否刷新中状态
         * */
        void setRefreshing(boolean refreshing);
    }

}
