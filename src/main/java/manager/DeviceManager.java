/*
 * The shared entry to the devices of the account: getDevice(devId) hands out the device, whose
 * submit sends a ConfigRequest as a general command (FunSDK.DevCmdGeneral) and gives the answer
 * (5131) to the request's callback: onSuccess with the answer document, onFailed with the error
 * code. The presenters of the device screens hold it as their model (DeviceManagerProvider).
 */
package manager;

import android.os.Message;
import android.util.SparseArray;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import request.ConfigRequest;

public class DeviceManager implements IFunSDKResult {

    /**
     * devMac carries the device id the request went to. onFailed gets the request's name in errStr
     * and the SDK's negative result code in errorId.
     */
    public interface ResultCallback<T> {
        void onFailed(String devMac, int msgId, String errStr, int errorId);

        void onSuccess(String devMac, int msgId, T result);
    }

    /**
     * getDevice returns the same handle for an id every time. Every handle shares the manager's
     * sequence counter and pending tables.
     */
    public class Device {
        private final String devId;

        Device(String devId) {
            this.devId = devId;
        }

        public String getDevId() {
            return devId;
        }

        public void submit(ConfigRequest request) {
            // Each request gets a fresh sequence number, which the SDK returns in the reply's seq
            // so OnFunSDKResult can find the request and device again. Numbers start at 1 and grow
            // by one per submit across all devices.
            int seq = nextSeq++;
            pending.put(seq, request);
            pendingDevIds.put(seq, devId);
            // A request without JSON sends no payload and -1 as its length; otherwise it sends the
            // UTF-8 bytes and their count.
            byte[] param = request.getJson() == null ? null : request.getJson().getBytes(StandardCharsets.UTF_8);
            FunSDK.DevCmdGeneral(userId, devId, request.getMsgId(), request.getName(), 0, 8000,
                    param, param == null ? -1 : param.length, seq);
        }
    }

    private static DeviceManager instance;
    private final int userId;
    private final Map<String, Device> devices = new HashMap<>();
    /**
     * Requests awaiting a reply and the device each went to, both keyed by sequence number.
     * Entries leave only when a 5131 reply with that number arrives.
     */
    private final SparseArray<ConfigRequest> pending = new SparseArray<>();
    private final SparseArray<String> pendingDevIds = new SparseArray<>();
    private int nextSeq = 1;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    private DeviceManager() {
        // Registers the manager as the SDK's result receiver. The returned id goes with every
        // command, so replies come back to OnFunSDKResult.
        userId = FunSDK.GetId(0, this);
    }

    public Device getDevice(String devId) {
        Device device = devices.get(devId);
        if (device == null) {
            device = new Device(devId);
            devices.put(devId, device);
        }
        return device;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        ConfigRequest request = pending.get(ex.seq);
        // Replies of other kinds, or with a sequence number that is not pending, are ignored and
        // leave both tables unchanged.
        if (msg.what != 5131 || request == null) {
            return 0;
        }
        String devId = pendingDevIds.get(ex.seq);
        // The entries are dropped before the callback check, so a request without a callback still
        // frees its slot.
        pending.remove(ex.seq);
        pendingDevIds.remove(ex.seq);
        ResultCallback<String> callback = request.getCallback();
        if (callback == null) {
            return 0;
        }
        // A negative arg1 is the SDK error code, and zero or above means success. On success the
        // answer bytes are decoded as UTF-8 and trimmed, or null is passed when the reply carries
        // none.
        if (msg.arg1 < 0) {
            callback.onFailed(devId, request.getMsgId(), request.getName(), msg.arg1);
        } else {
            String json = ex.pData == null ? null : new String(ex.pData, StandardCharsets.UTF_8).trim();
            callback.onSuccess(devId, request.getMsgId(), json);
        }
        return 0;
    }
}
