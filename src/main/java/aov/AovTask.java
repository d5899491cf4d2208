/*
 * Wakes one low-power device (doorbell, battery or AOV camera) before a screen uses it, and keeps
 * the wake state of every such device for the lists and screens that ask: 10000 asleep and not
 * to be woken, 10001 awake, 10002 asleep after a failed wake-up, 10003 asleep and woken on demand
 * (the starting state), 10004 waking up. A wake-up sends FunSDK.DevWakeUp; its reply (5142)
 * answers the task's CallBack with onSuccess(true), or onError. A paused task answers when it
 * resumes.
 */
package aov;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.manager.device.idr.IDRSleepService;
import com.xm.device.idr.entity.CallBack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AovTask implements IFunSDKResult {
    public static final int STATE_SLEEP = 10000;
    public static final int STATE_AWAKE = 10001;
    public static final int STATE_WAKE_FAILED = 10002;
    public static final int STATE_SLEEP_WAKEABLE = 10003;
    public static final int STATE_WAKING = 10004;
    private static final Map<String, Integer> STATES = new ConcurrentHashMap<>();

    private final Context context;
    private final int devType;
    private final String devId;
    private int userId;
    private CallBack<Boolean> callback;
    private AovCallbacks.PowerCallback powerCallback;
    private boolean enabled = true;
    private boolean paused;
    private Runnable pendingAnswer;
    private boolean releaseOnAnswer;

    public AovTask(Context context, int devType, String devId) {
        this.context = context;
        this.devType = devType;
        this.devId = devId;
        this.userId = FunSDK.GetId(0, this);
    }

    public static int getState(String devId) {
        Integer state = devId == null ? null : STATES.get(devId);
        return state == null ? STATE_SLEEP_WAKEABLE : state;
    }

    public static boolean isAwake(String devId) {
        return getState(devId) == STATE_AWAKE;
    }

    public static boolean isWakeUpPending(String devId) {
        return getState(devId) == STATE_WAKING;
    }

    public static boolean isSleeping(String devId) {
        int state = getState(devId);
        return state == STATE_SLEEP || state == STATE_SLEEP_WAKEABLE || state == STATE_WAKE_FAILED;
    }

    /** The device works in AOV mode (always-on video at a low frame rate): ability OtherFunction/AovMode. */
    public static boolean isAovSupported(String devId) {
        return FunSDK.GetDevAbility(devId, "OtherFunction/AovMode") > 0;
    }

    /** Whether the app may wake the device now (not one that is asleep and not to be woken). */
    public static boolean canWakeUp(String devId) {
        return getState(devId) != STATE_SLEEP;
    }

    /** Wakes the device for a screen that needs it awake (adding it, for one). */
    public static void start(Context context, String devId) {
        AovTask task = new AovTask(context, 0, devId);
        task.releaseOnAnswer = true;
        if (!task.wakeUp(null)) {
            task.release();
        }
    }

    /**
     * The device is left to sleep again: the app wakes it on demand next time. A screen that lets
     * it go hands it to the sleep service (operation 500), which logs the app out of it; the
     * service's own SleepManager calls this with no context.
     */
    public static void stop(Context context, String devId) {
        if (devId != null) {
            STATES.put(devId, STATE_SLEEP_WAKEABLE);
        }
        if (context != null && devId != null) {
            context.startService(new Intent(context, IDRSleepService.class).putExtra("sn", devId).putExtra("operation", 500));
        }
    }

    public String getDevId() {
        return devId;
    }

    public boolean hasCallBack(CallBack<Boolean> callback) {
        return callback != null && this.callback == callback;
    }

    public int getDevType() {
        return devType;
    }

    public int getState() {
        return getState(devId);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCallback(CallBack<Boolean> callback) {
        this.callback = callback;
    }

    public void setCallBack(CallBack<Boolean> callback) {
        setCallback(callback);
    }

    /** Sets the callback (kept when the task already answers it); true when the task answers one and can start. */
    public boolean bindCallback(CallBack<Boolean> callback) {
        if (callback == null) {
            return false;
        }
        setCallback(callback);
        return true;
    }

    /** The device is let sleep again (woken on demand). */
    public void stop() {
        stop(context, devId);
    }

    /** Wakes the device again after the user gave its password. */
    public void retryPass(CallBack<Boolean> callback) {
        wakeUp(callback);
    }

    /** Wakes the device with the task's own callback. */
    public void start() {
        wakeUp(callback);
    }

    /** Sends the wake-up; false when the task is disabled and none starts. */
    public boolean wakeUp(CallBack<Boolean> callback) {
        if (callback != null) {
            this.callback = callback;
        }
        if (!enabled || devId == null) {
            return false;
        }
        if (userId == 0) {
            userId = FunSDK.GetId(0, this);
        }
        STATES.put(devId, STATE_WAKING);
        if (this.callback != null) {
            this.callback.onStartWakeUp();
        }
        FunSDK.DevWakeUp(userId, devId, 0);
        return true;
    }

    public void registerBatteryListener(AovCallbacks.PowerCallback callback) {
        this.powerCallback = callback;
    }

    public void unregisterBatteryListener() {
        this.powerCallback = null;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (pendingAnswer != null) {
            Runnable answer = pendingAnswer;
            pendingAnswer = null;
            answer.run();
        }
    }

    public void release() {
        callback = null;
        powerCallback = null;
        pendingAnswer = null;
        FunSDK.UnRegUser(userId);
        userId = 0;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5142) {
            return 0;
        }
        final boolean ok = msg.arg1 >= 0;
        STATES.put(devId, ok ? STATE_AWAKE : STATE_WAKE_FAILED);
        final CallBack<Boolean> cb = callback;
        Runnable answer = () -> {
            if (cb == null) {
                return;
            }
            if (ok) {
                cb.onSuccess(true);
            } else {
                cb.onError(msg, ex);
            }
        };
        if (paused) {
            pendingAnswer = answer;
        } else {
            answer.run();
        }
        if (releaseOnAnswer) {
            release();
        }
        return 0;
    }
}
