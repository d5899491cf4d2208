/*
 * Reads a device's motion-detection config, switches its alarm and message flags on if either is
 * off, then links or unlinks the device for push. start sends the config request, and FunSDK
 * delivers the reply to OnFunSDKResult. There it is parsed into alarmInfo and passed to
 * handleAlarm, which may write the config back before calling applyPushSubscription. Push link
 * replies arrive in onPushSubscribeResult, which stores the subscription state in preferences and
 * fires callback; replies to the config write post an AlarmInfoChangeEvent.
 */
package app.common;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import convert.ByteConverter;
import loading.LoadingDialog;
import app.ui.ErrorHandler;
import event.AlarmInfoChangeEvent;
import utils.PreferenceHelper;
import app.alarm.PushLinkManager;
import org.greenrobot.eventbus.EventBus;

public class MotionAlarmHandler implements IFunSDKResult {
    public Activity activity;
    public int handleId;
    public String deviceSn;
    public final SDBDeviceInfo deviceInfo;
    public AlarmInfoBean alarmInfo;

    public boolean configured = false;

    public SubscribeCallback callback;

    public MotionAlarmHandler(Activity activity, SDBDeviceInfo deviceInfo, boolean configured){
        // Registers this object with FunSDK as the receiver of results for the returned handle,
        // which every request below uses.
        handleId = FunSDK.GetId(handleId, this);
        this.activity = activity;
        this.deviceInfo = deviceInfo;
        deviceSn = deviceInfo.getSN();
        this.configured = configured;
    }

    public final void requestMotionConfig(){
        // The reply is handled by the 5128 case of OnFunSDKResult.
        FunSDK.DevGetConfigByJson(handleId, deviceSn, "Detect.MotionDetect", 1024, 0, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // The loading dialog is closed for every message except 5128, which closes it itself only
        // on an error or when the reply goes unused.
        if(message.what != 5128){
            LoadingDialog.dismiss();
        }
        switch (message.what){
            case 5128:
            {
                // A negative arg1 is shown through ErrorHandler, and no alarm handling follows.
                if(message.arg1 < 0){
                    LoadingDialog.dismiss();
                    ErrorHandler.getInstance().showErrorWithFlags(message.what, message.arg1, msgContent.str, true, false);
                    return 0;
                }

                String json = ByteConverter.bytesToString(msgContent.pData);
                if(StringUtils.contrast(msgContent.str, "Detect.MotionDetect")){
                    if(json != null) {
                        HandleConfigData data = new HandleConfigData();
                        // Only a reply for "Detect.MotionDetect" that parses into AlarmInfoBean
                        // goes on to alarm handling. Anything else falls through to close the
                        // dialog.
                        if (data.getDataObj(json, AlarmInfoBean.class)) {
                            alarmInfo = (AlarmInfoBean) data.getObj();
                            boolean notify = shouldNotify(alarmInfo, deviceInfo.getSN());
                            handleAlarm(notify, deviceInfo.getSN());
                            return 0;
                        }
                    }
                }

                LoadingDialog.dismiss();
                break;
            }

            case 5129:

                // Sends alarmInfo as held here, which handleAlarm already changed before writing
                // it.
                if (message.arg1 >= 0 && StringUtils.contrast("Detect.MotionDetect", msgContent.str)) {
                    EventBus.getDefault().post(new AlarmInfoChangeEvent(deviceSn, alarmInfo));
                }
                break;

            default:
                break;
        }
        return 0;
    }

    public final boolean isAlarmEnabled(AlarmInfoBean alarmInfoBean) {
        if (alarmInfoBean != null) {
            return alarmInfoBean.Enable;
        }

        return false;
    }

    public final boolean isMessageEnabled(AlarmInfoBean alarmInfoBean) {
        if (alarmInfoBean != null) {
            return alarmInfoBean.EventHandler.MessageEnable;
        }

        return false;
    }

    /**
     * Push counts as on only when the stored "device_push_" flag is true, PushLinkManager reports
     * the device linked and DataCenter grants alarm push permission. The stored flag defaults to
     * false.
     */
    public final boolean isPushEnabled(AlarmInfoBean data, String deviceId) {
        String key = "device_push_" + deviceId;
        boolean alarmPushEnable = PreferenceHelper.getInstance(activity).getBoolean(key, false) && PushLinkManager.isLinked(deviceId);
        return alarmPushEnable && DataCenter.getInstance().hasAlarmPushPermission(deviceId);
    }

    /**
     * All three checks must pass; the result reaches handleAlarm as notify.
     */
    public final boolean shouldNotify(AlarmInfoBean data, String deviceId) {
        boolean alarmEnable = isAlarmEnabled(data);
        boolean alarmMsgEnable = isMessageEnabled(data);
        boolean alarmPushEnable = isPushEnabled(data, deviceId);
        Log.e("tag1", "alarmEnable = " + alarmEnable);
        Log.e("tag1", "alarmMsgEnable = " + alarmMsgEnable);
        Log.e("tag1", "alarmPushEnable = " + alarmPushEnable);
        return alarmEnable && alarmMsgEnable && alarmPushEnable;
    }


    public final void applyPushSubscription(boolean enable, String deviceId) {
        // state is false only when enable is true and configured is false, and that single case
        // unlinks the device. Every other combination links it; for example, enable false with
        // configured false links.
        boolean state = !enable || configured;
        PushLinkManager linkManager = new PushLinkManager(new IFunSDKResult() {
            @Override
            public int OnFunSDKResult(Message msg, MsgContent ex) {
                return onPushSubscribeResult(deviceId, msg, ex);
            }
        });


        if (!state) {
            linkManager.unlinkDeviceAndRecord(deviceId, 0);
        } else {
            String devName = ByteConverter.bytesToString(DataCenter.getInstance().getDeviceByMac(deviceId).st_1_Devname);
            linkManager.linkDeviceEx(deviceId, devName, 0);
        }
    }

    /**
     * Only a non-negative arg1 touches preferences or runs callback. 6000 stores push on with
     * status 2, 6001 stores push off with status 1, and other codes change nothing.
     */
    private int onPushSubscribeResult(String deviceId, Message msg, MsgContent ex) {
        LoadingDialog.dismiss();
        if (msg.arg1 < 0) {
            ToastUtil.showToast(FunSDK.TS("EE_ACCOUNT_NODE_ERROR"));
            return 0;
        } else {
            switch (msg.what) {
                case 6000:
                    PreferenceHelper.getInstance(activity).putBoolean("device_push_" + deviceId, true);
                    PreferenceHelper.getInstance(activity).putInt("device_subscribe_status_" + deviceId, 2);
                    if (callback != null) {
                        callback.onComplete();
                    }
                    break;
                case 6001:
                    PreferenceHelper.getInstance(activity).putBoolean("device_push_" + deviceId, false);
                    PreferenceHelper.getInstance(activity).putInt("device_subscribe_status_" + deviceId, 1);
                    if (callback != null) {
                        callback.onComplete();
                    }
                    break;
            }
        }
        return 0;
    }

    public final void setMotionConfig(String sn, int chn, AlarmInfoBean detectBean){
        int nSeq = 8000;
        // Builds the full config name from "Detect.MotionDetect" and chn, and sends it with
        // sequence 8000.
        String motionStr = HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", chn), "0x08",
                detectBean);
        FunSDK.DevSetConfigByJson(handleId, sn, "Detect.MotionDetect", motionStr, chn, nSeq, -1);
    }

    public interface SubscribeCallback{
        void onComplete();
    }

    public void setCallback(SubscribeCallback callback){
        this.callback = callback;
    }

    public void start(){
        requestMotionConfig();
    }

    /**
     * Needs alarmInfo from a successful 5128 reply. If either flag is off, the whole bean is
     * written back for channel 0 before the push link request is sent. Neither request waits for
     * the other's result.
     */
    public final void handleAlarm(boolean notify, String sn) {
        AlarmInfoBean motionDetect = alarmInfo;
        if(!motionDetect.Enable || !motionDetect.EventHandler.MessageEnable) {
            motionDetect.Enable = true;
            motionDetect.EventHandler.MessageEnable = true;
            setMotionConfig(sn, 0, motionDetect);
        }
        applyPushSubscription(notify, sn);
    }
}
