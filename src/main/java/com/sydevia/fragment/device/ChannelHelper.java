/*
 * Keeps the IoT alarm mode of the hub devices in the device list: 0 disarmed, 1 armed away, 2
 * armed at home. A hub row that is shown asks its device once (until the next refresh), the rows
 * and the function dialog read the mode back with getIotMode, and switchChannel sets a new mode.
 * Every answer goes to the listeners' onIotStateChanged; a failed set reports the mode kept.
 */
package com.sydevia.fragment.device;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChannelHelper implements IFunSDKResult {
    /** Device config that holds the hub's arm mode. */
    public static final String IOT_MODE_CONFIG = "IOTCtrl.ArmMode";
    private static ChannelHelper instance;

    private final int userId;
    private final List<ChannelListener> listeners = new ArrayList<>();
    private final Map<String, Integer> iotModes = new HashMap<>();
    private final Set<String> requested = new HashSet<>();
    private final Map<Integer, String> pendingGets = new HashMap<>();
    private final Map<Integer, String> pendingSets = new HashMap<>();
    private final Map<Integer, Integer> pendingModes = new HashMap<>();
    private int nextSeq = 1;

    public interface ChannelListener {
        void onIotStateChanged(String sn, int state);
    }

    public static synchronized ChannelHelper getInstance() {
        if (instance == null) {
            instance = new ChannelHelper();
        }
        return instance;
    }

    private ChannelHelper() {
        userId = FunSDK.GetId(0, this);
    }

    public void addListener(ChannelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int getIotMode(String sn) {
        Integer mode = iotModes.get(sn);
        return mode == null ? 0 : mode;
    }

    public void onDeviceShown(String sn) {
        markIotShown(sn);
    }

    public void markIotShown(String sn) {
        if (sn != null && requested.add(sn)) {
            int seq = nextSeq++;
            pendingGets.put(seq, sn);
            FunSDK.DevGetConfigByJson(userId, sn, IOT_MODE_CONFIG, 4096, -1, 8000, seq);
        }
    }

    public void refresh() {
        requested.clear();
    }

    public void switchChannel(String sn, int mode) {
        try {
            JSONObject body = new JSONObject().put("Mode", mode);
            JSONObject json = new JSONObject().put("Name", IOT_MODE_CONFIG).put(IOT_MODE_CONFIG, body);
            int seq = nextSeq++;
            pendingSets.put(seq, sn);
            pendingModes.put(seq, mode);
            FunSDK.DevSetConfigByJson(userId, sn, IOT_MODE_CONFIG, json.toString(), -1, 8000, seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5128 && pendingGets.containsKey(msgContent.seq)) {
            String sn = pendingGets.remove(msgContent.seq);
            if (msg.arg1 < 0 || msgContent.pData == null) {
                return 0;
            }
            try {
                JSONObject json = new JSONObject(new String(msgContent.pData, StandardCharsets.UTF_8).trim());
                int mode = json.getJSONObject(IOT_MODE_CONFIG).getInt("Mode");
                iotModes.put(sn, mode);
                notifyListeners(sn, mode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == 5129 && pendingSets.containsKey(msgContent.seq)) {
            String sn = pendingSets.remove(msgContent.seq);
            int mode = pendingModes.remove(msgContent.seq);
            if (msg.arg1 >= 0) {
                iotModes.put(sn, mode);
            }
            notifyListeners(sn, getIotMode(sn));
        }
        return 0;
    }

    private void notifyListeners(String sn, int mode) {
        for (ChannelListener listener : new ArrayList<>(listeners)) {
            listener.onIotStateChanged(sn, mode);
        }
    }

    /**
     * Forgets the modes, listeners and the SDK user; getInstance creates a new helper next time.
     */
    public void release() {
        FunSDK.UnRegUser(userId);
        listeners.clear();
        iotModes.clear();
        requested.clear();
        instance = null;
    }
}
