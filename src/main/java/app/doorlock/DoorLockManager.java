/*
 * Singleton that sends door-lock commands to a device through FunSDK and routes each reply back to
 * the callback registered for it. Every request method stores its callback under the command name
 * before sending: infoCallbacks for queries, commandCallbacks for actions. The reply handler then
 * finds it by the name echoed back in ex.str. Replies are switched first on msg.what, then on that
 * name. release empties both maps, after which replies find no callback.
 */
package app.doorlock;

import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;
import com.lib.sdk.bean.doorlock.MessageStatisticsBean;
import com.lib.sdk.bean.doorlock.OPDoorLockProCmd;

import java.util.List;

import app.base.ConfigLoader;
import app.base.ResultCallback;
import convert.ByteConverter;
import app.common.DebugLog;

public class DoorLockManager extends ConfigLoader {

    public int sdkId = regHandle;
    public java.util.Map<String, ResultCallback> infoCallbacks = functionCallbacks, commandCallbacks = wakeUpCallbacks;

    /**
     * The instance is created when the holder class is first loaded, relying on the JVM's
     * class-initialization guarantee rather than explicit locking.
     */
    public static class DoorLockManagerHolder {
        public static final DoorLockManager INSTANCE = new DoorLockManager();

        public static DoorLockManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Calls register on every access, so the SDK id is refreshed before each use of the shared
     * instance.
     */
    public static DoorLockManager getInstance() {
        DoorLockManagerHolder.getInstance().register();
        return DoorLockManagerHolder.getInstance();
    }

    public DoorLockManager() {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Logs every reply, including the payload decoded to text when present, before any
        // dispatch.
        DebugLog.log("DoorLock", "门锁，msg.what = " + msg.what
                + ";ex.str = " + ex.str + ";msg.arg1 = " + msg.arg1 + ";ex.pdata = " + (null == ex.pData ? "null" : ByteConverter.bytesToString(ex.pData)));
        switch (msg.what) {
            // Reply to the DevGetConfigByJson request; only the added-check name is handled, and
            // other names fall through to the superclass.
            case 5128:
                switch (ex.str) {
                    case "Consumer.IsDoorLockAdded":
                        dispatchConfig(infoCallbacks.get(ex.str), msg, ex, DoorLockAdded.class);
                        break;
                }
                break;
            // Reply to requests sent by sendCommand through DevCmdGeneral; names not listed here
            // get no callback from this method.
            case 5131:
                switch (ex.str) {
                    case "ChangeUsrName":
                    case "SetTmpPasswd":
                    case "ChangeMessagePushAuth":
                    case "SetConsSensorAlarm":
                    case "SetMessageStatistics":
                        // Write commands with no typed result all go to the shared handler with
                        // their stored callback.
                        handleWakeUp(commandCallbacks.get(ex.str), msg, ex);
                        break;
                    case "RemoteUnlock":
                        ResultCallback cb4 = commandCallbacks.get(ex.str);
                        // Takes the success path when arg1 is zero or positive, or exactly -70120
                        // or -10000; any other negative value reports an error. Example: arg1 =
                        // -70120 makes the inner test false, so the success branch runs.
                        if (!(msg.arg1 < 0 && msg.arg1 != -70120 && msg.arg1 != -10000)) {
                            // If the success path has no payload, Ret is reported as 0, as for a
                            // missing field.
                            if (null != ex.pData) {
                                JSONObject obj = JSON.parseObject(ByteConverter.bytesToString(ex.pData));
                                // fastjson's getIntValue yields 0 when Ret is absent, so a missing
                                // field reads as 0.
                                deliverSuccess(cb4, obj.getIntValue("Ret"));
                            } else {
                                deliverSuccess(cb4, 0);
                            }
                        } else {
                            deliverError(cb4, msg, ex, null);
                        }
                        break;
                    case "GetUsrInfo":
                        dispatchConfig(infoCallbacks.get(ex.str), msg, ex, DoorLockAuthManageBean.class);
                        break;
                    case "GetAllDevList":
                        dispatchConfig(infoCallbacks.get(ex.str), msg, ex, DoorLockBean.class);
                        break;
                }
                break;
        }
        // Always handed on to the superclass after local dispatch, whatever the code or name.
        return super.OnFunSDKResult(msg, ex);
    }


    @Override
    public void release() {
        // Clears pending callbacks only; the SDK id kept by register is left as is.
        commandCallbacks.clear();
        infoCallbacks.clear();
    }

    public void getUserInfo(String deviceId, ResultCallback<List<DoorLockAuthManageBean>> cb) {
        // Registered before sending so that a fast reply already finds its callback; a second call
        // before the reply replaces the first callback under the same name.
        infoCallbacks.put("GetUsrInfo", cb);
        // 获取用户信息
        OPDoorLockProCmd opDoorLockProCmd = new OPDoorLockProCmd();
        opDoorLockProCmd.Cmd = "GetUsrInfo";
        sendCommand(deviceId, opDoorLockProCmd);
    }

    public void getAllDevices(String deviceId, ResultCallback<List<DoorLockBean>> callback) {
        infoCallbacks.put("GetAllDevList", callback);
        OPDoorLockProCmd opDoorLockProCmd = new OPDoorLockProCmd();
        opDoorLockProCmd.Cmd = "GetAllDevList";
        sendCommand(deviceId, opDoorLockProCmd);
    }

    /**
     * 是否添加门锁
     */
    public void isDoorLockAdded(String deviceId, ResultCallback<DoorLockAdded> cb) {
        infoCallbacks.put("Consumer.IsDoorLockAdded", cb);
        // Goes through the config API instead of sendCommand, so its reply arrives under the other
        // message code.
        FunSDK.DevGetConfigByJson(sdkId, deviceId, "Consumer.IsDoorLockAdded", 8192, -1, 8000, 0);
    }

    /**
     * 远程开锁
     */
    public void remoteUnlock(String deviceId, String arg1, String arg2, ResultCallback<Integer> cb) {
        // The reply carries an integer Ret, delivered by the RemoteUnlock branch of the reply
        // handler.
        commandCallbacks.put("RemoteUnlock", cb);
        OPDoorLockProCmd opDoorLockProCmd = new OPDoorLockProCmd();
        opDoorLockProCmd.Cmd = "RemoteUnlock";
        opDoorLockProCmd.Arg1 = arg1;
        opDoorLockProCmd.Arg2 = arg2;
        sendCommand(deviceId, opDoorLockProCmd);
    }

    /**
     * The command name is sent both as the request name and inside the JSON body. The body is
     * built a second time just for logging, so the logged text is a separate serialization of the
     * same object.
     */
    public final void sendCommand(String deviceId, OPDoorLockProCmd opDoorLockProCmd) {
        FunSDK.DevCmdGeneral(sdkId, deviceId, OPDoorLockProCmd.JSON_ID,
                opDoorLockProCmd.Cmd, 0, 8000,
                HandleConfigData.getSendData(
                        OPDoorLockProCmd.JSON_NAME, "0x01",
                        opDoorLockProCmd).getBytes(), -1, 0);
        Log.d("DoorLock", "门锁，send = " + HandleConfigData.getSendData(
                OPDoorLockProCmd.JSON_NAME, "0x01",
                opDoorLockProCmd));
    }

    public <T> void changeUserName(String deviceId, List<DoorLockAuthManageBean> doorLockAuthManageBeans, ResultCallback<T> cb) {
        commandCallbacks.put("ChangeUsrName", cb);
        OPDoorLockProCmd opDoorLockProCmd = new OPDoorLockProCmd();
        opDoorLockProCmd.Cmd = "ChangeUsrName";
        opDoorLockProCmd.DoorLockAuthManage = doorLockAuthManageBeans;
        sendCommand(deviceId, opDoorLockProCmd);
    }

    public <T> void changeMessagePushAuth(String deviceId, String arg1,
                                          MessagePushAuthBean messagePushAuthBean, ResultCallback<T> cb) {
        commandCallbacks.put("ChangeMessagePushAuth", cb);
        OPDoorLockProCmd opDoorLockProCmd = new OPDoorLockProCmd();
        opDoorLockProCmd.Cmd = "ChangeMessagePushAuth";
        opDoorLockProCmd.Arg1 = arg1;
        opDoorLockProCmd.MessagePushAuth = messagePushAuthBean;
        sendCommand(deviceId, opDoorLockProCmd);
    }

    /**
     * 设置消息统计开关
     */
    public <T> void setMessageStatistics(String deviceId, Boolean value, ResultCallback<T> cb) {
        commandCallbacks.put("SetMessageStatistics", cb);
        MessageStatisticsBean messageStatisticsBean = new MessageStatisticsBean();
        messageStatisticsBean.setEnable(value);
        OPDoorLockProCmd opDoorLockProCmd = new OPDoorLockProCmd();
        opDoorLockProCmd.Cmd = "SetMessageStatistics";
        // 固定传""
        opDoorLockProCmd.Arg1 = "";
        opDoorLockProCmd.MessageStatistics = messageStatisticsBean;
        sendCommand(deviceId, opDoorLockProCmd);
    }

    /**
     * Arg1 and the password list are sent as given; nothing is validated here.
     */
    public <T> void setTempPasswd(final String deviceId, String arg1, List<DoorLockBean.TempPasswdBean> passwd, ResultCallback<T> cb) {
        commandCallbacks.put("SetTmpPasswd", cb);
        OPDoorLockProCmd opDoorLockProCmd = new OPDoorLockProCmd();
        opDoorLockProCmd.Cmd = "SetTmpPasswd";
        opDoorLockProCmd.Arg1 = arg1;
        opDoorLockProCmd.TempPasswd = passwd;
        sendCommand(deviceId, opDoorLockProCmd);
    }

    /**
     * Passes the current id back to GetId along with this instance, whose OnFunSDKResult receives
     * the replies.
     */
    public void register() {
        sdkId = FunSDK.GetId(sdkId, this);
    }
}
