/*
 * Asks the cloud whether a device is online right now, before a row action trusts the list's
 * cached state. The answer goes to the callback as (online, error): error is true when the query
 * itself failed (unknown device, no connection), which the callers treat as "do nothing". A live
 * view registers for a device to hear what a re-check finds.
 */
package app.alarm;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import app.callback.RangeListener;

public class DeviceOnlineChecker implements IFunSDKResult {
    private static DeviceOnlineChecker instance;

    private final int userId;
    private final SparseArray<OnlineCheckCallback> callbacks = new SparseArray<>();
    private final SparseArray<Boolean> errorOnFailure = new SparseArray<>();
    private int nextSeq = 1;

    public interface OnlineCheckCallback {
        void onCheckResult(boolean isOnline, boolean error);
    }

    /** A screen that plays the device: told what a check for it found. */
    public interface OnlineListener {
        boolean isChannelPlaying(String sn);

        void onExit(String sn);

        void onOffline(String sn);

        void onOnline(String sn);
    }

    private final Map<String, Map<Object, OnlineListener>> onlineListeners = new HashMap<>();
    private final Set<String> cardChecked = new HashSet<>();

    public static synchronized DeviceOnlineChecker getInstance() {
        if (instance == null) {
            instance = new DeviceOnlineChecker();
        }
        return instance;
    }

    private DeviceOnlineChecker() {
        userId = FunSDK.GetId(0, this);
    }

    public void checkOnline(String sn, Context context, OnlineCheckCallback callback) {
        checkOnlineWithFlag(sn, context, true, callback);
    }

    /**
     * errorOnFail false reports a failed query as an offline device without the error flag.
     */
    public void checkOnlineWithFlag(String sn, Context context, boolean errorOnFail, OnlineCheckCallback callback) {
        int seq = nextSeq++;
        callbacks.put(seq, callback);
        errorOnFailure.put(seq, errorOnFail);
        FunSDK.SysGetDevState(userId, sn, seq);
    }

    /** Screens that follow a device's online state: told onRangeChanged(devId, online, 5009, 0 or 14). */
    private final java.util.Map<String, java.util.List<RangeListener>> listeners = new java.util.HashMap<>();

    public void addListener(String sn, RangeListener listener) {
        java.util.List<RangeListener> list = listeners.get(sn);
        if (list == null) {
            list = new java.util.ArrayList<>();
            listeners.put(sn, list);
        }
        list.add(listener);
    }

    public void removeListener(String sn, RangeListener listener) {
        java.util.List<RangeListener> list = listeners.get(sn);
        if (list != null) {
            list.remove(listener);
        }
    }

    public boolean isOnline(String sn) {
        return FunSDK.GetDevState(sn, 3) > 0;
    }

    /** The row menu's check: (online, canRemote), canRemote false when the cloud could not be asked about the device. */
    public void check(String sn, Context context, OnlineCheckCallback callback) {
        checkOnlineWithFlag(sn, context, true, (online, error) -> callback.onCheckResult(online, !error));
    }

    /** Asks again and tells the device's listeners: source 0 online, 14 offline. */
    public void check(String sn) {
        checkOnlineWithFlag(sn, null, false, (online, error) -> {
            java.util.List<RangeListener> list = listeners.get(sn);
            if (list != null) {
                for (RangeListener listener : new java.util.ArrayList<>(list)) {
                    listener.onRangeChanged(sn, online ? 1 : 0, 5009, online ? 0 : 14);
                }
            }
        });
    }

    /** The network the device is on, as the SDK keeps it (state type 4); 3 and 4 are cellular. */
    public int getNetworkState(Context context, String sn) {
        return FunSDK.GetDevState(sn, 4);
    }

    /** The same state under the name the device list reads it by. */
    public int getStatus(Context context, String sn) {
        return getNetworkState(context, sn);
    }

    /** Whether the device's card was checked before in this run; the first call records it. */
    public boolean isChecked(Context context, String sn) {
        return !cardChecked.add(sn);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what != 5009) {
            return 0;
        }
        OnlineCheckCallback callback = callbacks.get(msgContent.seq);
        if (callback == null) {
            return 0;
        }
        boolean error = msg.arg1 < 0 && errorOnFailure.get(msgContent.seq);
        callbacks.remove(msgContent.seq);
        errorOnFailure.remove(msgContent.seq);
        callback.onCheckResult(msg.arg1 > 0, error);
        return 0;
    }

    public void register(String sn, Object owner, OnlineListener listener) {
        Map<Object, OnlineListener> listeners = onlineListeners.get(sn);
        if (listeners == null) {
            listeners = new HashMap<>();
            onlineListeners.put(sn, listeners);
        }
        listeners.put(owner, listener);
    }

    public void unregister(String sn, Object owner) {
        Map<Object, OnlineListener> listeners = onlineListeners.get(sn);
        if (listeners != null) {
            listeners.remove(owner);
        }
    }

    /** Asks again whether the device is online; the screens registered for it hear the answer. */
    public void checkOnline(String sn) {
        checkOnlineWithFlag(sn, null, true, (isOnline, error) -> {
            Map<Object, OnlineListener> listeners = onlineListeners.get(sn);
            if (error || listeners == null) {
                return;
            }
            for (OnlineListener listener : new ArrayList<>(listeners.values())) {
                if (isOnline) {
                    listener.onOnline(sn);
                } else if (listener.isChannelPlaying(sn)) {
                    listener.onOffline(sn);
                }
            }
        });
    }
}
