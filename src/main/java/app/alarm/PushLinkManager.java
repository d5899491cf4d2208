/*
 * Keeps the link between this app's alarm push channel and the MPS push service, and keeps a local
 * record of which devices are linked. An instance registers itself with FunSDK to get a handle,
 * then issues link and unlink requests through MpsClient. OnFunSDKResult receives the asynchronous
 * answers and updates records in PushLinkInfoStore. For the bulk unlink flow, unlinkAllDevices,
 * retryUnlinkFailed and the batch-result branch share pendingCount, callbacks and batchMode, so
 * these must run in that order on the same instance. The static helpers handle event-name
 * translation, call-screen decisions, per-device preference flags and starting or stopping
 * AlarmPushService.
 */
package app.alarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.device.idr.entity.AlarmPushLinkInfo;
import com.xm.device.idr.ui.visitor.view.IDRVisitorActivity;
import com.sydevia.data.PmsTranslateBean;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.common.DebugLog;
import app.common.LogUtils;
import app.common.NotificationHelper2;
import convert.ByteConverter;
import device.DeviceTypeUtils;
import app.util.AppUtils;
import utils.PreferenceHelper;

import org.json.JSONObject;

/**
 * 发送推送链接中间类
 */
public class PushLinkManager implements IFunSDKResult {
    /**
     * FunSDK handle used as the first argument of every MpsClient call and as the key for routing
     * results back to OnFunSDKResult. release() sets it to 0, and most request methods then fetch
     * a new one before sending.
     */
    public int handle;
    /**
     * Receives every result message after this class has done its own handling, whichever branch
     * ran.
     */
    public IFunSDKResult listener;
    /**
     * Push token read from the stored SMCInitInfoV2. It stays null when no init info exists, and
     * unlinkAllDevices then returns success at once without sending anything.
     */
    public String token;
    /**
     * Compared with 1 to build the boolean third argument of every AlarmPushLinkInfo this class
     * creates. It is also sent with user-level link and unlink calls.
     */
    public int pushType;
    public Context context;
    /**
     * Number of batch unlink requests still waiting for an answer. It is reset to 0 at the start
     * of each bulk pass, raised once per UnLinkDevsBatch call, and lowered by the 6001 and 6020
     * result branches.
     */
    public AtomicInteger pendingCount;
    /**
     * Bulk-unlink callbacks keyed by their hashCode. The same key goes to UnLinkDevsBatch as its
     * final argument, and the result branches look the callback up again by msgContent.seq.
     */
    public HashMap<Integer, ResultCallback> callbacks;
    public int batchMode;// 区分是哪次批量解绑，1是解绑全部设备，之后每次重试加1

    /**
     * Registers this object as a FunSDK user and loads the push type and token that DataCenter
     * already holds.
     */
    public PushLinkManager(Context context, IFunSDKResult listener) {
        this.listener = listener;
        this.context = context;
        this.handle = FunSDK.RegUser(this);
        this.pushType = DataCenter.getInstance().getPushType();

        SMCInitInfoV2 smcInitInfoV2 = DataCenter.getInstance().getSmcInitInfo();
        if (smcInitInfoV2 != null) {
            this.token = ByteConverter.bytesToString(smcInitInfoV2.st_3_token);
        }

        pendingCount = new AtomicInteger();
    }

    public PushLinkManager(IFunSDKResult listener) {
        this.listener = listener;
        // handle is still 0 at this point, so this asks FunSDK for an id bound to this object
        // instead of registering a user as the other constructor does. context stays null until a
        // method that takes one is called.
        this.handle = FunSDK.GetId(handle, this);
        this.pushType = DataCenter.getInstance().getPushType();

        SMCInitInfoV2 smcInitInfoV2 = DataCenter.getInstance().getSmcInitInfo();
        if (smcInitInfoV2 != null) {
            this.token = ByteConverter.bytesToString(smcInitInfoV2.st_3_token);
        }

        pendingCount = new AtomicInteger();
    }

    /**
     * Passes alarm JSON received from outside to MpsClient under this object's handle. The handle
     * is fetched first if release() cleared it.
     */
    public void recvAlarmJsonData(String callback, int index) {
        if (handle == 0) {
            handle = FunSDK.GetId(handle, this);
        }
        MpsClient.OnRecvAlarmJsonData(handle, callback, index);
    }

    /**
     * 初始化推送配置信息
     *
     * @param smcInitInfoV2 SMC
     * @param pushType      推送类型
     */
    public void initPush(SMCInitInfoV2 smcInitInfoV2, int pushType) {
        if (handle == 0) {
            handle = FunSDK.GetId(handle, this);
        }

        // A null init info makes the whole call a no-op: type, token and DataCenter are left
        // untouched.
        if (smcInitInfoV2 != null) {
            this.pushType = pushType;
            this.token = ByteConverter.bytesToString(smcInitInfoV2.st_3_token);

            // DataCenter keeps the init info and type, so instances built later with either
            // constructor pick up the same token and push type.
            DataCenter.getInstance().setSmcInitInfo(smcInitInfoV2);
            DataCenter.getInstance().setPushType(pushType);

            // Initialization is sent before the user link so that LinkByUserID runs on an
            // initialized client. The account is then bound to the push channel by its user ID,
            // with the other identity fields left empty.
            MpsClient.InitV2(handle, ByteConverter.structToBytes(smcInitInfoV2), pushType);
            // 12：当前登录用户ID
            String loginUserId = FunSDK.GetFunStrAttr(12);
            Log.e("tag1", "loginUserId = " + loginUserId);
            MpsClient.LinkByUserID(handle, loginUserId, "", "", "", pushType);

            // Also kept in the "event_info" SharedPreferences, apart from DataCenter's copy.
            SPUtils.getInstance("event_info").put("pushType", pushType);
        }
    }

    /**
     * Builds a "Vendor:token" string for known push types; for example, type 7 gives "XiaoMi:"
     * followed by the token from AppUtils. Any type not listed, or a null context, yields an empty
     * string.
     */
    public String getPushPrefix(Context context, int type) {
        if (context == null) {
            return "";
        }

        String prefix = "";
        switch (type) {
            case 2:
                prefix = "Google:" + AppUtils.getPushToken(context);
                break;

            case 3:
                prefix = "HuaWeiV2:" + AppUtils.getPushToken(context);
                break;

            case 7:
                prefix = "XiaoMi:" + AppUtils.getPushToken(context);
                break;

            case 10:
                prefix = "Honor:" + AppUtils.getPushToken(context);
                break;

            case 9:
                prefix = "Oppo:" + AppUtils.getPushToken(context);
                break;

            case 8:
                prefix = "ViVo:" + AppUtils.getPushToken(context);
                break;
        }

        return prefix;
    }

    /**
     * 连接设备
     *
     * @param deviceSn 设备
     * @param channel  通道
     */
    public void linkDevice(Context context, String deviceSn, String pushId, int channel) {
        // Stores the context so that logging and the record saved by the 6000 result branch can
        // use it later.
        this.context = context;
        linkDeviceEx(deviceSn, pushId, channel);
    }

    /**
     * 连接设备
     *
     * @param deviceSn 设备
     * @param channel  通道
     */
    public void linkDeviceEx(String deviceSn, String pushId, int channel) {
        // Result arrives as message 6000. That branch saves a linked record only if context and
        // token are both set at that time.
        if (handle == 0) {
            handle = FunSDK.GetId(handle, this);
        }

        if (context != null) {
            DebugLog.log(context, String.format("LinkDevEx[%s]", deviceSn));
        }
        MpsClient.LinkDevEx(handle, deviceSn, "", "", pushId, "", channel);
    }

    /**
     * 批量连接设备
     *
     * @param deviceIds 连接的设备ID列表，通过";"分隔
     * @param pushId    推送ID
     */
    public void linkDevicesBatch(String deviceIds, String pushId) {
        // Sends every ";"-joined serial in one request. The answer comes back as message 6019,
        // which saves records through notifyLinkResult.
        if (handle == 0) {
            handle = FunSDK.GetId(handle, this);
        }
        DebugLog.log(context, String.format("LinkDevsBatch[%s]", deviceIds));
        MpsClient.LinkDevsBatch(handle, deviceIds, pushId, "", "", "", "", "", 0);
    }

    /**
     * 断开设备推送，并保存记录
     *
     * @param deviceSn 设备
     * @param channel  通道
     */
    public void unlinkDeviceAndRecord(String deviceSn, int channel) {
        if (handle == 0) {
            handle = FunSDK.GetId(handle, this);
        }
        DebugLog.log(context, String.format("UnlinkDev[%s]", deviceSn));
        // The request is sent before the record is saved. The saved record has its final flag
        // false and the current time; the 6001 branch later deletes it on success or flags it as
        // failed.
        MpsClient.UnlinkDev(handle, deviceSn, channel);

        // Without a context or a token no record is written, and only the request itself is sent.
        if (context != null && token != null) {
            AlarmPushLinkInfo linkInfo = new AlarmPushLinkInfo(deviceSn, token, (pushType != 1), pushType,
                    System.currentTimeMillis(), false);
            saveLinkInfo(context, linkInfo);
        }
    }

    /**
     * 删除设备，先标记本地记录再取消推送，确保尽可能取消推送
     *
     * @param deviceSn 设备
     * @param channel  通道
     */
    public void unlinkDeviceSafely(Context context, String deviceSn, int channel) {
        if (handle == 0) {
            handle = FunSDK.GetId(handle, this);
        }

        this.context = context;
        try {
            // If a local record exists, it is flagged deleted and an abnormal unlink is tried with
            // the token stored in that record. This can work even if the current token has changed
            // since the link was made.
            AlarmPushLinkInfo linkInfo = getLinkInfo(context, deviceSn);
            if (linkInfo != null) {
                linkInfo.setIsDelete(true);
                // A negative return from the abnormal unlink falls back to a plain unlink by
                // serial and channel. Otherwise the record is also flagged as not linked.
                if (MpsClient.UnlinkDevAbnormal(handle, deviceSn, linkInfo.getTokenId(), channel) < 0) {
                    MpsClient.UnlinkDev(handle, deviceSn, channel);
                } else {
                    linkInfo.setIsLink(false);
                }
                // Despite its name, removeLinkInfo saves the updated record, so the deleted flag
                // is kept locally whichever unlink path was taken.
                removeLinkInfo(context, linkInfo);
            } else {
                MpsClient.UnlinkDev(handle, deviceSn, channel);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading or updating the record still sends a plain unlink, so the
            // server-side unbinding is always attempted.
            MpsClient.UnlinkDev(handle, deviceSn, channel);
        }
    }

    /**
     * 解除所有设备及当前账号的推送绑定
     *
     * @param context 上下文
     * @param callback 回调
     */
    @SuppressLint("DefaultLocale")
    public void unlinkAllDevices(Context context, ResultCallback callback) {
        // With no token there is nothing to unbind, so the callback reports success and no request
        // is sent.
        if (token == null) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }

        if (handle == 0) {
            handle = FunSDK.GetId(handle, this);
        }

        this.context = context;
        // Starts a fresh bulk pass. The counter is cleared, and batchMode 1 tells
        // handleUnlinkResult to compare answers against the device list rather than the stored
        // records.
        pendingCount.set(0);
        batchMode = 1;

        List<SDBDeviceInfo> devList = DataCenter.getInstance().getDeviceList();
        if (devList != null) {
            StringBuffer unLinkAlarmSns = new StringBuffer();
            SDBDeviceInfo mSdbDevInfo;
            if (callbacks == null) {
                callbacks = new HashMap<>();
            }
            int key = 0;
            // A null callback leaves the key at 0. Batches are still sent, but no callback is
            // found when they finish.
            if (callback != null) {
                key = callback.hashCode();
                callbacks.put(key, callback);
            }

            // loops counts every entry, including null ones and ones with invalid serials, so a
            // batch may hold fewer than 200 serials. Example: 450 devices send batches at i=199
            // and i=399 and a final batch of 50 after the loop, giving pendingCount 3.
            for (int i = 0, loops = 0; i < devList.size(); i++) {
                mSdbDevInfo = devList.get(i);
                if (mSdbDevInfo != null) {
                    if (AppUtils.isDeviceSn(mSdbDevInfo.getSN())) {
                        unLinkAlarmSns.append(mSdbDevInfo.getSN()).append(";");
                    } else {
                        // Serials that fail AppUtils.isValidSn are unlinked one at a time on
                        // channel 0 instead of joining a batch. Their answers come back as 6001,
                        // which also lowers pendingCount.
                        MpsClient.UnlinkDev(handle, mSdbDevInfo.getSN(), 0);
                    }
                }

                //一次最多200个，按200个取分包发送
                if (++loops >= 200) {
                    pendingCount.incrementAndGet();
                    FunSDK.Log("unLinkAlarmSns = " + unLinkAlarmSns);
                    MpsClient.UnLinkDevsBatch(handle, unLinkAlarmSns.toString(), token != null ? token : "", 0, key);
                    unLinkAlarmSns = new StringBuffer();
                    loops = 0;
                }
            }

            //遍历完成后把剩余数据再重新发一遍
            if (unLinkAlarmSns.length() > 0) {
                pendingCount.incrementAndGet();
                FunSDK.Log("unLinkAlarmSns = " + unLinkAlarmSns);
                MpsClient.UnLinkDevsBatch(handle, unLinkAlarmSns.toString(), token != null ? token : "", 0, key);
                System.out.println("unlink:3" + unLinkAlarmSns.toString());
            }
        }

        // The account-level binding is removed as well, using the current login user ID. This
        // request is not counted in pendingCount, so the callback never waits for it.
        String strCurrUseid = FunSDK.GetFunStrAttr(12);
        MpsClient.UnLinkByUserID(handle, strCurrUseid, token, 0, pushType);

        DebugLog.log(context, String.format("UnLinkDevsBatch[%d]", pendingCount.get()));

        //如果找不到设备，是空账号，要保证能正常回调
        if (pendingCount.get() == 0 && callback != null) {
            callback.onResult(true);
        }
    }

    /**
     * 重新删除之前失败的（续销机制）
     *
     * @param context  上下文
     * @param callback 结果回调
     */
    public void retryUnlinkFailed(Context context, ResultCallback callback) {
        if (handle == 0) {
            handle = FunSDK.GetId(handle, this);
        }

        // Re-sends only the records flagged as unlink-failed. Each call raises batchMode, so the
        // 6020 branch can stop after the second retry.
        List<AlarmPushLinkInfo> linkInfoList = getLinkInfos(context);

        pendingCount.set(0);
        // batchMode goes 1 to 2 on the first retry and 2 to 3 on the second. From 2 on,
        // handleUnlinkResult compares answers against the stored records instead of the device
        // list.
        batchMode++;

        if (linkInfoList != null) {
            StringBuffer unLinkAlarmSns = new StringBuffer();
            AlarmPushLinkInfo linkInfo;
            if (callbacks == null) {
                callbacks = new HashMap<>();
            }
            int key = 0;
            if (callback != null) {
                key = callback.hashCode();
                callbacks.put(key, callback);
            }

            // Same 200-per-batch split as unlinkAllDevices, but only flagged records add serials;
            // unflagged ones still advance loops.
            for (int i = 0, loops = 0; i < linkInfoList.size(); i++) {
                linkInfo = linkInfoList.get(i);
                if (linkInfo != null && linkInfo.getIsUnLinkFailed()) {
                    if (AppUtils.isDeviceSn(linkInfo.getDevId())) {
                        unLinkAlarmSns.append(linkInfo.getDevId()).append(";");
                    } else {
                        MpsClient.UnlinkDev(handle, linkInfo.getDevId(), 0);
                    }
                }
                //一次最多200个，按200个取分包发送
                if (++loops >= 200) {
                    pendingCount.incrementAndGet();
                    FunSDK.Log("unLinkAlarmSns = " + unLinkAlarmSns);
                    MpsClient.UnLinkDevsBatch(handle, unLinkAlarmSns.toString(), token != null ? token : "", 0, key);
                    unLinkAlarmSns = new StringBuffer();
                    loops = 0;
                }
            }

            //遍历完成后把剩余数据再重新发一遍
            if (unLinkAlarmSns.length() > 0) {
                pendingCount.incrementAndGet();
                FunSDK.Log("unLinkAlarmSns = " + unLinkAlarmSns);
                MpsClient.UnLinkDevsBatch(handle, unLinkAlarmSns.toString(), token != null ? token : "", 0, key);
                System.out.println("unlink:3" + unLinkAlarmSns.toString());
            }
        }

        // If no stored record was flagged as failed, nothing is sent and the bulk flow ends here
        // with success.
        if (pendingCount.get() == 0 && callback != null) {
            callback.onResult(true);
        }
    }

    /**
     * Unregisters from FunSDK and clears the handle. Request methods fetch a new handle on their
     * next call.
     */
    public void release() {
        if (handle != 0) {
            FunSDK.UnRegUser(handle);
            handle = 0;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // 单个设备绑定结果
            case 6000: {
                // msgContent.str carries the device serial, and arg1 is the result code that gets
                // logged. The record below is saved as linked whatever arg1 is.
                DebugLog.log(context, String.format("LinkDev[%s]:%d", msgContent.str, msg.arg1));
                if (context != null && token != null) {
                    // A warning dialog is shown when system notifications are off, because alarms
                    // could not be displayed even though the link exists.
                    if (!NotificationHelper2.isNotificationEnabled(context)) {
                        DialogHelper.showMessage(FunSDK.TS("TR_Open_Notification_Permission_Tips")
                                , FunSDK.TS("Can_Not_Show_Alarm_Notification"));
                    }
                    AlarmPushLinkInfo linkInfo = new AlarmPushLinkInfo(msgContent.str, token, (pushType != 1), pushType,
                            System.currentTimeMillis(), true);
                    saveLinkInfo(context, linkInfo);
                }
                break;
            }

            // 批量绑定结果
            case 6019: {
                DebugLog.log(context, String.format("LinkDevs[%s]:%d", msgContent.str, msg.arg1));
                // Batch results always check notification permission, and pass arg1 >= 0 as the
                // success flag to notifyLinkResult.
                if (!NotificationHelper2.isNotificationEnabled(context)) {
                    DialogHelper.showMessage(FunSDK.TS("TR_Open_Notification_Permission_Tips")
                            , FunSDK.TS("Can_Not_Show_Alarm_Notification"));
                }
                notifyLinkResult(msgContent.str, msg.arg1 >= 0);
                break;
            }

            // 单个设备解绑结果
            case 6001: {
                if (context != null) {
                    DebugLog.log(context, String.format("UnLinkDev[%s]:%d", msgContent.str, msg.arg1));
                }
                // A non-negative code deletes the local record for the serial in msgContent.str. A
                // negative code keeps the record and flags it, so retryUnlinkFailed will pick it
                // up.
                if (msg.arg1 >= 0) {
                    deleteLinkInfo(context, msgContent.str);
                } else {
                    markUnlinkFailed(context, msgContent.str);
                }

                // Shares the bulk counter, so single unlinks sent during unlinkAllDevices for
                // invalid serials count down the same pending total. When it reaches zero or
                // below, the callback stored under msgContent.seq gets success.
                if (pendingCount.decrementAndGet() <= 0) {
                    if (callbacks != null) {
                        ResultCallback callback = callbacks.get(msgContent.seq);
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                }
                DebugLog.log(context, String.format("UnLinkDevResult[%d]", pendingCount.get()));
                break;
            }

            // 批量解绑结果
            case 6020: {
                DebugLog.log(context, String.format("UnLinkDevs[%s]:%d", msgContent.str, msg.arg1));

                // Record updates for this batch happen before the counter check, so a retry
                // started below already sees this batch's failure flags.
                handleUnlinkResult(msgContent.str, msg.arg1 >= 0);

                // Only the last outstanding batch of a pass decides the outcome. Earlier batches
                // just update records.
                if (pendingCount.decrementAndGet() <= 0) {
                    if (callbacks != null) {
                        ResultCallback callback = callbacks.get(msgContent.seq);
                        if (callback != null) {
                            //如果恢复机制，失败>=3次就直接返回
                            if (batchMode >= 3) {
                                callback.onResult(false);
                            } else {
                                //用户第一次删除和第二次的恢复机制
                                retryUnlinkFailed(context, callback);
                            }
                        }
                    }
                }
                DebugLog.log(context, String.format("UnLinkDevsBatchResult[%d,%s,%d]",
                        msg.arg1, msgContent.str, pendingCount.get()));
                break;
            }
        }

        // Forwarded for every message, including ones not handled above, so the owner sees all
        // results.
        if (listener != null) {
            listener.OnFunSDKResult(msg, msgContent);
        }

        return 0;
    }

    /**
     * Splits the ";"-separated serial list and saves a linked record for each serial only when the
     * batch succeeded. On failure an empty list is passed to saveLinkInfos.
     */
    public final void notifyLinkResult(String result, boolean isSuccess) {
        if (!StringUtils.isStringNULL(result)) {
            List<String> results = Arrays.asList(result.split(";"));
            List<AlarmPushLinkInfo> mLinkInfos = new ArrayList<>();
            AlarmPushLinkInfo mLinkInfo;
            for (String devSn : results) {
                if (isSuccess) {
                    mLinkInfo = new AlarmPushLinkInfo(devSn, token, (pushType != 1),
                            pushType, System.currentTimeMillis(), true);
                    mLinkInfos.add(mLinkInfo);
                }
            }
            saveLinkInfos(context, mLinkInfos);
        }
    }

    /**
     * msgContent.str is treated as the ";"-joined serials that were unbound. Anything expected but
     * missing from that list is flagged failed, and everything in the list has its record deleted.
     */
    public final void handleUnlinkResult(String result, boolean resultSuccess) {
        if (!StringUtils.isStringNULL(result)) {
            List<String> results = Arrays.asList(result.split(";"));

            // In the first pass the whole device list is checked, not just this batch. With
            // several batches, a device from another batch is flagged here first, then has its
            // record deleted when its own batch's result arrives.
            if (batchMode == 1) {
                //如果是第一次请求删除的话的处理方式
                List<SDBDeviceInfo> devList = DataCenter.getInstance().getDeviceList();
                if (devList != null) {
                    for (SDBDeviceInfo mSdbDevInfo : devList) {
                        if (mSdbDevInfo != null && AppUtils.isDeviceSn(mSdbDevInfo.getSN()) && !results.contains(mSdbDevInfo.getSN())) {
                            markUnlinkFailed(context, mSdbDevInfo.getSN());
                        }
                    }
                }
            } else {
                //如果是恢复机制的话，处理方式
                List<AlarmPushLinkInfo> linkInfoList = getLinkInfos(context);
                if (linkInfoList != null) {
                    for (AlarmPushLinkInfo linkInfo : linkInfoList) {
                        if (!results.contains(linkInfo.getDevId())) {
                            markUnlinkFailed(context, linkInfo.getDevId());
                        }
                    }
                }
            }

            //删除返回列表中设备的本地绑定记录
            deleteLinkInfos(context, results);
        } else {
            // An empty answer in the first pass flags every device, without the serial validity
            // check used above. In retry passes an empty answer changes nothing.
            if (batchMode == 1) {
                List<SDBDeviceInfo> devList = DataCenter.getInstance().getDeviceList();
                if (devList != null) {
                    for (SDBDeviceInfo mSdbDevInfo : devList) {
                        markUnlinkFailed(context, mSdbDevInfo.getSN());
                    }
                }
            }
            //如果数据为空的情况，也不用处理
        }
    }

    /**
     * Stores the context before delegating, so the record saved by unlinkDeviceAndRecord and the
     * 6001 branch can use it.
     */
    public void unlinkDevice(Context context, String devSn, int channel) {
        this.context = context;
        unlinkDeviceAndRecord(devSn, channel);
    }

    /**
     * @param context  上下文
     * @param linkInfo 数据推送信息存储
     */
    public static void saveLinkInfo(Context context, AlarmPushLinkInfo linkInfo) {
        PushLinkInfoStore.getInstance().saveLinkInfo(context, linkInfo);
    }

    /**
     * @param context   上下文
     * @param linkInfos 数据推送信息存储
     */
    public static void saveLinkInfos(Context context, List<AlarmPushLinkInfo> linkInfos) {
        PushLinkInfoStore.getInstance().saveAllLinkInfo(context, linkInfos);
    }

    /**
     * 保存更新后的绑定信息
     *
     * @param context   上下文
     * @param linkInfo linkInfo信息
     */
    public static void removeLinkInfo(Context context, AlarmPushLinkInfo linkInfo) {
        // Writes the updated record back with save; no entry is removed here. Callers use it to
        // keep flag changes such as deleted or unlink-failed.
        PushLinkInfoStore.getInstance().saveLinkInfo(context, linkInfo);
    }

    /**
     * 标记删除推送失败
     *
     * @param context 上下文
     * @param devSn   设备序列号
     */
    public static void markUnlinkFailed(Context context, String devSn) {
        // Flags an existing record so that retryUnlinkFailed sends it again. Store failures are
        // caught and only printed, so result handling goes on for the other serials.
        try {
            AlarmPushLinkInfo linkInfo = getLinkInfo(context, devSn);
            if (linkInfo != null) {
                linkInfo.setIsUnLinkFailed(true);
            }
            removeLinkInfo(context, linkInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭谷歌推送
     *
     * @param context 上下文
     */
    public static void disableGooglePush(Context context) {
        if (context == null) {
            return;
        }

        // The preference is switched off before the service is started, so AlarmPushService sees
        // the disabled state when it handles the closeGooglePush extra.
        PreferenceHelper.getInstance(context).putBoolean("is_support_google_push", false);
        Intent i = new Intent(context, AlarmPushService.class);
        i.putExtra("closeGooglePush", true);
        context.startService(i);
    }

    /**
     * 删除绑定关系
     *
     * @param context   上下文
     * @param deviceSnList 设备序列号
     */
    public static void deleteLinkInfo(Context context, String deviceSnList) {
        PushLinkInfoStore.getInstance().removeLinkInfo(context, deviceSnList);
    }

    /**
     * 删除绑定关系批量
     *
     * @param context   上下文
     * @param deviceSnList 设备序列号列表
     */
    public static void deleteLinkInfos(Context context, List<String> deviceSnList) {
        PushLinkInfoStore.getInstance().removeAllLinkInfo(context, deviceSnList);
    }

    /**
     * 获取推送信息
     *
     * @param context 上下文
     * @param devSn   设备序列号
     */
    public static AlarmPushLinkInfo getLinkInfo(Context context, String devSn) {
        return PushLinkInfoStore.getInstance().getLinkInfo(context, devSn);
    }

    /**
     * 获取推送信息列表
     *
     * @param context 上下文
     */
    public static List<AlarmPushLinkInfo> getLinkInfos(Context context) {
        return PushLinkInfoStore.getInstance().getAllLinkInfo(context);
    }

    /**
     * 链接状态
     *
     * @return true 已连接；false 已断开
     */
    public static boolean isLinked(String deviceSn) {
        // Only a state of 1 counts as linked; any other value returned by MpsClient is treated as
        // disconnected.
        return MpsClient.GetLinkState(deviceSn) == 1;
    }

    /**
     * 设置是否有新推送消息
     *
     * @param context  上下文
     * @param deviceSn 设备序列号
     * @param has      是否有新推送消息
     */
    public static void setNewMessageFlag(Context context, String deviceSn, boolean has) {
        // Invalid serials and a null context are ignored, so no preference key is built from a bad
        // serial.
        if (!AppUtils.isDeviceSn(deviceSn) || context == null) {
            return;
        }

        PreferenceHelper.getInstance(context).putBoolean("new_push_msg_" + deviceSn, has);

        // Clearing the flag also records the time of the check under a per-serial key. Setting it
        // leaves that time unchanged.
        if (!has) {
            PreferenceHelper.getInstance(context).putLong("last_check_new_message_time" + deviceSn, System.currentTimeMillis());
        }
    }

    /**
     * 是否有新的推送消息
     *
     * @param context  上下文
     * @param deviceSn 设备序列号
     */
    public static boolean hasNewMessage(Context context, String deviceSn) {
        if (!AppUtils.isDeviceSn(deviceSn) || context == null) {
            return false;
        }

        // Defaults to false when the flag was never written.
        return PreferenceHelper.getInstance(context).getBoolean("new_push_msg_" + deviceSn, false);
    }

    /**
     * 设置是否来电弹框
     *
     * @param context  上下文
     * @param deviceSn 设备序列号
     * @param open     是否打开
     */
    public static void setCallViewOpen(Context context, String deviceSn, boolean open) {
        // The key is the serial followed by a fixed suffix, stored through the application
        // context. A null context or serial is not guarded here.
        PreferenceHelper.getInstance(context.getApplicationContext()).putBoolean(deviceSn + "IDR_OPEN_CALL_VIEW", open);
    }

    /**
     * 是否开启来电弹框
     *
     * @param context  上下文
     * @param deviceSn 设备序列号
     */
    public static boolean isCallViewOpen(Context context, String deviceSn) {
        // Defaults to true, so the call screen is on for a device until it is explicitly turned
        // off.
        return PreferenceHelper.getInstance(context.getApplicationContext())
                .getBoolean(deviceSn + "IDR_OPEN_CALL_VIEW", true);
    }

    /**
     * 启动推送服务
     */
    public static void startPushService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        DataCenter mDataCenter = DataCenter.getInstance();
        // The service is not started when DataCenter says push is not allowed for this context.
        if (!mDataCenter.isLoggedIn(context)) {
            return;
        }

        try {
            // Lets the start intent reach the app even if it is in the stopped state. Any
            // exception from starting the service is caught and printed, so callers never see a
            // failure.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setClass(context, AlarmPushService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止推送服务
     */
    public static void stopPushService(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, AlarmPushService.class);
        context.stopService(intent);
    }

    /**
     * 推送服务是否正在运行
     */
    public static boolean isPushServiceRunning(Context context) {
        if (context == null) {
            return false;
        }

        return AppUtils.isServiceRunning(context, AlarmPushService.class.getName());
    }

    /**
     * 报警类型
     *
     * @param alarm 报警类型
     */
    public static String getAlarmTypeName(String alarm, AlarmInfo alarmInfo) {
        // Known door-bell and call alarms map straight to fixed text keys. Every other type goes
        // through getIncomingCallText, which handles "IncomingCall" and otherwise falls back to
        // the translation table.
        switch (alarm) {
            case "ReserveWakeAlarm":
                return FunSDK.TS("IDR_MSG_RESERVER_WAKE");

            case "IntervalWakeAlarm":
                return FunSDK.TS("IDR_MSG_INTERVAL_WAKE");

            case "PIRAlarm":
                return FunSDK.TS("IDR_MSG_LOITERING");

            case "ForceDismantleAlarm":
                return FunSDK.TS("IDR_MSG_FORCE_DISMANTLE");

            case "LowBatteryAlarm":
                return FunSDK.TS("Alarm_Low_Battery");

            case "RemoteCallAlarm":
                return FunSDK.TS("TR_RemoteCallAlarm");

            case "LocalAlarm":
                return FunSDK.TS("Caller");

            case "FamilyCall":
                return FunSDK.TS("TR_Video_Call_On");

            case "FamilyCallOff":
                return FunSDK.TS("TR_Video_Call_Off");

            default:
                return getIncomingCallText(alarm, alarmInfo);
        }
    }

    public static String getIncomingCallText(String alarm, AlarmInfo alarmInfo) {
        // Only "IncomingCall" with alarm info reads the ExtInfo JSON. A missing "MsgType" field or
        // bad JSON throws, is caught, and falls through to getEventName.
        try {
            if (alarmInfo != null && "IncomingCall".equals(alarm)) {
                String uniqueId = alarmInfo.getId();
                String jsonExtInfo = alarmInfo.getExtInfo();
                JSONObject jsonObject = new JSONObject(jsonExtInfo);
                String msgType = jsonObject.get("MsgType").toString();
                if ("FamilyCallOff".equals(msgType)) {
                    return FunSDK.TS("TR_Video_Call_Off");
                } else {// 通话状态
                    PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(MyApplication.getInstance());
                    // A call counts as answered when a non-empty value is stored under
                    // "INTENT_ALARM_ID" plus this alarm's id. Otherwise it is reported as missed.
                    String callAlarmId = preferenceHelper.getString("INTENT_ALARM_ID" + uniqueId, "");
                    if (!TextUtils.isEmpty(callAlarmId)) {
                        return FunSDK.TS("IDR_MSG_RECEIVED_CALL");
                    }

                    return FunSDK.TS("IDR_MSG_MISS_CALL");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getEventName(alarm);
    }

    public static String getAlarmText(String alarm, AlarmPicVideoInfo alarmPicVideoInfo) {
        // Without picture or video info there is no AlarmInfo, so only the plain event-name lookup
        // is possible.
        if (alarmPicVideoInfo == null) {
            return getEventName(alarm);
        }

        AlarmInfo alarmInfo = alarmPicVideoInfo.getAlarmInfo();
        return getIncomingCallText(alarm, alarmInfo);
    }

    public static String getAlarmName(AlarmPicVideoInfo alarmPicVideoInfo) {
        if (alarmPicVideoInfo == null || alarmPicVideoInfo.getAlarmInfo() == null) {
            return "";
        }

        AlarmInfo alarmInfo = alarmPicVideoInfo.getAlarmInfo();
        String msgType = null;

        // When the link-center extension is present its message type also takes part in
        // translation, allowing a more specific label than the event code alone.
        if (alarmInfo.getLinkCenterExt() != null) {
            msgType = alarmInfo.getLinkCenterExt().getMsgType();
            LogUtils.printError("getAlarmName", "msgType:" + msgType);
        }

        return translateEvent(alarmPicVideoInfo.getAlarmInfo().getEvent(), msgType);
    }

    //事件编码转换为显示名称
    public static String getEventName(String eventCode) {
        return translateEvent(eventCode, null);
    }

    public static String translateEvent(String eventCode, String msgType) {
        String event;
        // PIRAlarm is renamed to VideoMotion before any lookup, so both the table and the switch
        // see VideoMotion for it.
        if (StringUtils.contrast(eventCode, "PIRAlarm")) {
            event = "VideoMotion";
        } else {
            event = eventCode;
        }

        List<PmsTranslateBean> translateBeanList = TranslateConfig.getInstance().getTranslateList();
        // The server-provided table takes priority over the built-in switch. A matching entry with
        // an empty label stops that loop early, instead of moving on to a later entry.
        if (translateBeanList != null && translateBeanList.size() > 0) {
            if ((TextUtils.isEmpty(msgType))) {
                for (int i = 0; i < translateBeanList.size(); i++) {
                    if (StringUtils.contrast(event, translateBeanList.get(i).getEt())) {
                        if (StringUtils.isStringNULL(translateBeanList.get(i).getTl())) {
                            break;
                        } else {
                            return translateBeanList.get(i).getTl();
                        }
                    }
                }

            } else {
                // 先通过msgType和EV拼接起来与配置表中的做对比
                String eventType = event + msgType;
                for (int i = 0; i < translateBeanList.size(); i++) {
                    if (StringUtils.contrast(eventType, translateBeanList.get(i).getEt())) {
                        if (StringUtils.isStringNULL(translateBeanList.get(i).getTl())) {
                            break;
                        } else {
                            return translateBeanList.get(i).getTl();
                        }
                    }
                }

                // 再通过msgType与表中做对比
                for (int i = 0; i < translateBeanList.size(); i++) {
                    if (StringUtils.contrast(msgType, translateBeanList.get(i).getEt())) {
                        if (StringUtils.isStringNULL(translateBeanList.get(i).getTl())) {
                            break;
                        } else {
                            return translateBeanList.get(i).getTl();
                        }
                    }
                }

                // 最后按原逻辑匹配
                for (int i = 0; i < translateBeanList.size(); i++) {
                    if (StringUtils.contrast(event, translateBeanList.get(i).getEt())) {
                        if (StringUtils.isStringNULL(translateBeanList.get(i).getTl())) {
                            break;
                        } else {
                            return translateBeanList.get(i).getTl();
                        }
                    }
                }
            }
        }
        // Built-in fallback used when the table is empty or yields no label. Codes not listed are
        // returned unchanged as their own display name.
        switch (event) {
            case "LowTemperature":
                return FunSDK.TS("TR_LowTemperatureAlarm");
            case "Sedentariness":
                return FunSDK.TS("TR_Sedentariness");
            case "IntervalWakeAlarm":
                return FunSDK.TS("IDR_MSG_INTERVAL_WAKE");
            case "VolumeDetect":
                return FunSDK.TS("TR_ALARM_AbnormalSound");
            case "CryDetect":
                return FunSDK.TS("TR_ALARM_crySound");
            case "CustomViewSummary":
                return FunSDK.TS("TR_Setting_Custom_Event");
            case "PlayPhoneMonitoring":
                return FunSDK.TS("TR_Setting_Detect_PlayPhone");
            case "VideoMotion":
            case "MotionDetect":
                return FunSDK.TS("Video_Motion");
            case "SpeedAlarm":
                return FunSDK.TS("TR_Alarm_Speed");
            case "IPCAlarm":
                return FunSDK.TS("TR_IPC_Alarm");
            case "FallDownDetection":
                return FunSDK.TS("TR_FallDownDetection");
            case "TimeMicrocosm":
                return FunSDK.TS("TR_oneDayFastPlay");
            case "offduty":
                return FunSDK.TS("TR_Off_duty");
            case "PrivateVehicleParking":
                return FunSDK.TS("TR_PrivateVehicleParking");
            case "DoorLockNotify":
            case "DoorLockCall":
            case "Door_Noice_Msg":
                return FunSDK.TS("Notice_Message_2");
            case "RemoteSnap":
                return FunSDK.TS("TR_Remote_Snap");
            case "LossDetect":
            case "VideoLoss":
                return FunSDK.TS("Video_Loss");
            case "LocalAlarm":
                return FunSDK.TS("IDR_MSG_MISS_CALL");
            case "PetDetect":
                return FunSDK.TS("TR_ALARM_PET");
            case "OutdoorSecurity":
                return FunSDK.TS("TR_Outdoor");
            case "VideoAnalyze":
                return FunSDK.TS("smart_analyze");
            case "appEventRenraNiaAlarm":
            case "RenraNia":
                return FunSDK.TS("Human_Detection");
            case "NonMotorVehicleParking":
                return FunSDK.TS("TR_NonMotorVehicleParking");
            case "RemoteCallAlarm":
                return FunSDK.TS("TR_RemoteCallAlarm");
            case "NonMotorVehicleDetect":
                return FunSDK.TS("TR_NonMotorVehicleDetect");
            case "LongTimeDisappear":
                return FunSDK.TS("TR_LongTimeDisappear");
            case "GSensorAlarm":
                return FunSDK.TS("TR_Alarm_G_Sensor");
            case "Sleeper":
                return FunSDK.TS("TR_Sleeper");
            case "StorageNotExist":
                return FunSDK.TS("TR_Alarm_Storage_Not_Exist");
            case "FaceRecognition":
            case "recface":
                return FunSDK.TS("TR_FaceRecognition");
            case "Exception_Message":
            case "DoorLockAlarm":
                return FunSDK.TS("Exception_Message");
            case "BlindDetect":
            case "VideoBlind":
                return FunSDK.TS("Video_Blind");
            case "NetIPConflict":
                return FunSDK.TS("TR_Alarm_Net_Ip_Conflict");
            case "SerialAlarm":
                return FunSDK.TS("TR_Alarm_Serial");
            case "BirdAlarm":
                return FunSDK.TS("TR_ALARM_BIRD");
            case "FireDetection":
                return FunSDK.TS("TR_FireDetection");
            case "ForceDismantleAlarm":
                return FunSDK.TS("IDR_MSG_FORCE_DISMANTLE");
            case "PIRAlarm":
                return FunSDK.TS("Video_Motion");
            case "StorageLowSpace":
            case "StorrageLowSpace":
                return FunSDK.TS("TR_Alarm_Storage_Low_Space");
            case "LowBatteryAlarm":
                return FunSDK.TS("Alarm_Low_Battery");
            case "FaceDetection":
            case "FaceDetect":
                return FunSDK.TS("TR_FaceDetect");
            case "ConsSensorAlarm":
                return FunSDK.TS("TR_Alarm_Cons_Sensor");
            case "Package":
                return FunSDK.TS("TR_ALARM_PACKAGE");
            case "ParkingProtection":
                return FunSDK.TS("TR_ALARM_PARKING");
            case "ReserveWakeAlarm":
                return FunSDK.TS("IDR_MSG_RESERVER_WAKE");
            case "TYPE_RECEIVED_CALL":
                return FunSDK.TS("IDR_MSG_RECEIVED_CALL");
            case "StorageFailure":
                return FunSDK.TS("TR_Alarm_Storage_Failure");
            case "LabelDetect":
                return FunSDK.TS("TR_LabelDetect");
            case "VehicleParking":
                return FunSDK.TS("TR_VehicleParking");
            case "ElderlyCall":
                return FunSDK.TS("TR_PhoneReminder");
            case "StorageReadError":
                return FunSDK.TS("TR_Alarm_Storage_Read_Error");
            case "CarShapeDetect":
                return FunSDK.TS("TR_Car_Shape_Detect");
            case "SleepAtWork":
                return FunSDK.TS("TR_SleepAtWork");
            case "StorageWriteError":
                return FunSDK.TS("TR_Alarm_Storage_Write_Error");
            case "HumanFallDown":
                return FunSDK.TS("TR_HumanFallDown");
            case "HighTemperature":
                return FunSDK.TS("TR_highTemperatureAlarm");
            case "LocalIO":
                return FunSDK.TS("TR_Local_Alert");
            case "TimeAlbum":
                return FunSDK.TS("TR_ALARM_TIME_Album");
            case "SmokingDetection":
                return FunSDK.TS("TR_Setting_Detect_Smoking");
            default:
                return event;
        }
    }

    /**
     * 是否显示来电视图
     *
     * @param alarmType 报警类型
     * @param deviceSn  设备序列号
     */
    public static boolean shouldShowCallView(Context context, String alarmType, String deviceSn,
                                             int time) {
        // A missing type, a device for which DeviceTypeUtils blocks the call view, or a call view
        // switched off in preferences all prevent the screen. These checks run before the type is
        // looked at.
        if (StringUtils.isStringNULL(alarmType)
                || DeviceTypeUtils.isCallViewBlocked(deviceSn)
                || !isCallViewOpen(context, deviceSn)) {
            return false;// 不满足条件或者关闭了来电弹框，则不显示来电视图
        }

        switch (alarmType) {
            case "RemoteCallAlarm":
            case "DoorLockCall":
            case "ForceDismantleAlarm":
                return true;

            // For LocalAlarm the decision is passed to DeviceTypeUtils with the int argument.
            // handleAlarmPush passes the alarm source in this position.
            case "LocalAlarm":
                return DeviceTypeUtils.isLocalCallAllowed(time);
        }


        return false;
    }

    /**
     * 来电界面未打开时提示无来电
     */
    public static void showNoCallerTip(Context context) {
        if (!AppUtils.isTopActivity(context, IDRVisitorActivity.class.getName())) {
            Toast.makeText(context, FunSDK.TS("Have_No_Caller_Tip"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 处理报警推送，必要时打开来电界面
     *
     * @param alarmSource   报警来源
     * @param alarmTime     报警时间
     * @param alarmType     报警类型
     * @param imageSaveName 报警图片存储路径
     * @param alarmId       报警ID
     * @param deviceSn      设备序列号
     * @return 报警文本
     */
    public static String handleAlarmPush(Context context, String deviceSn,
                                         int alarmSource, String alarmType, String alarmId,
                                         String alarmTime, String devGroupName, String imageSaveName,
                                         AlarmInfo alarmInfo) {
        // An empty serial or type yields an empty text and no call screen.
        if (TextUtils.isEmpty(deviceSn) || TextUtils.isEmpty(alarmType)) {
            return "";
        }

        String alarmText = getAlarmTypeName(alarmType, alarmInfo);
        if (shouldShowCallView(context, alarmType, deviceSn, alarmSource)) {
            // Started from the application context, so the call can come from a service as well as
            // an activity.
            IDRVisitorActivity.start(context.getApplicationContext(),
                    deviceSn, alarmId, alarmTime, devGroupName, imageSaveName, DataCenter.getInstance().getDeviceByMac(deviceSn));

            // After one second, if the visitor screen is not running, a toast says there is no
            // caller. The Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one.
            new Handler().postDelayed(() -> showNoCallerTip(context), 1000);
        }
        return alarmText;
    }

    /**
     * 推送链接状态
     *
     * @param isSuccess true 成功;false 失败
     */
    public interface ResultCallback {
        /**
         * Reports the final outcome of a bulk unlink. True comes from an empty or token-less pass
         * or a retry with nothing left; false comes only after the retry limit is reached.
         */
        void onResult(boolean isSuccess);
    }
}
