/*
 * Keeps the low-power devices (doorbells, battery cameras) of the device list with their wake
 * state, the code that the list rows and the row click read: 10000 asleep and not to be woken,
 * 10001 awake, 10002 asleep after a failed wake-up, 10003 asleep and woken on demand (the starting
 * state), 10004 waking up. wakeUp sends FunSDK.DevWakeUp and answers the caller's CallBack when
 * the wake-up reply (5142) arrives: onSuccess(1) when it worked, onError otherwise.
 */
package lowpower;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.xm.device.idr.entity.CallBack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceManager implements IFunSDKResult {
    public static final int STATE_SLEEP = 10000;
    public static final int STATE_AWAKE = 10001;
    public static final int STATE_WAKE_FAILED = 10002;
    public static final int STATE_SLEEP_WAKEABLE = 10003;
    public static final int STATE_WAKING = 10004;

    private final int userId;
    private final Map<String, Integer> devices = new LinkedHashMap<>();
    private final Map<Integer, String> pendingSeqs = new HashMap<>();
    private final Map<String, CallBack> wakeCallbacks = new HashMap<>();
    private int nextSeq = 1;

    public DeviceManager(Context context, String[] devIds) {
        this.userId = FunSDK.GetId(0, this);
        if (devIds != null) {
            for (String devId : devIds) {
                add(devId);
            }
        }
    }

    public Map<String, Integer> getDevices() {
        return devices;
    }

    public void add(String devId) {
        if (devId != null && !devices.containsKey(devId)) {
            devices.put(devId, STATE_SLEEP_WAKEABLE);
        }
    }

    public void remove(String devId) {
        devices.remove(devId);
        wakeCallbacks.remove(devId);
    }

    public int getState(String devId) {
        Integer state = devices.get(devId);
        return state == null ? STATE_SLEEP_WAKEABLE : state;
    }

    public void updateState(String devId, int state) {
        if (devices.containsKey(devId)) {
            devices.put(devId, state);
        }
    }

    /**
     * A low-power device streams on its only channel.
     */
    public int getDeviceChannel(String devId) {
        return 0;
    }

    /**
     * Makes the device the current one, so the settings page that opens next works on it.
     */
    public void selectDevice(String devId) {
        DataCenter.getInstance().setDeviceId(devId);
    }

    /**
     * A ringing doorbell is awake.
     */
    public void handleCall(String devId) {
        updateState(devId, STATE_AWAKE);
    }

    public void wakeUp(String devId, CallBack callBack) {
        add(devId);
        devices.put(devId, STATE_WAKING);
        if (callBack != null) {
            wakeCallbacks.put(devId, callBack);
            callBack.onStartWakeUp();
        }
        int seq = nextSeq++;
        pendingSeqs.put(seq, devId);
        FunSDK.DevWakeUp(userId, devId, seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what != 5142) {
            return 0;
        }
        String devId = pendingSeqs.remove(msgContent.seq);
        if (devId == null) {
            devId = msgContent.str;
        }
        CallBack callBack = wakeCallbacks.remove(devId);
        if (msg.arg1 >= 0) {
            updateState(devId, STATE_AWAKE);
            if (callBack != null) {
                callBack.onSuccess(1);
            }
        } else {
            updateState(devId, STATE_WAKE_FAILED);
            if (callBack != null) {
                callBack.onError(msg, msgContent);
            }
        }
        return 0;
    }

    public void release() {
        FunSDK.UnRegUser(userId);
        wakeCallbacks.clear();
        pendingSeqs.clear();
    }
}
