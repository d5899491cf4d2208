/*
 * Channel states of the multi-channel devices in the device list (recorders, hubs), shared by the
 * list rows and their channel pagers. requestState asks a device for its channels (its
 * "ChannelTitle" list): each channel it answers for is online (4), and when the device does not
 * answer, the channels known for it are offline (6); 0 means not known yet. requestDetail asks the
 * device how many video channels it has (SystemInfo): a device of several is then asked its
 * channel names (DevGetChnName), which go to its entry in DataCenter's list with the count, and the
 * count to the preference "device_chn_count" + SN that the list and its screens read. Each state
 * answer goes to the attached rows and monitors (DeviceStatusListener) and to each registered
 * channel screen (Listener) as the state of each channel; wakeUp wakes a sleeping device first.
 * IoT alarm events (SOS) are kept per device for the rows; the list itself learns of none.
 */
package app.devicelist2;

import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.iot.IOTEvents;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import convert.ByteConverter;
import utils.PreferenceHelper;

public class ChannelStateProvider implements IFunSDKResult {
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_ONLINE = 4;
    public static final int STATE_OFFLINE = 6;
    private static final String CHANNELS = "ChannelTitle";
    private static final String SYSTEM_INFO = "SystemInfo";
    private static ChannelStateProvider instance;

    public interface DeviceStatusListener {
        void onDeviceStatusChanged(String devId, int channel, int status, boolean isOnline);
    }

    public interface SosListener {
        void onSosEventChanged(String devId, List<IOTEvents> events);
    }

    /**
     * Hears the state of each channel of the devices it registered for.
     */
    public interface Listener {
        void onChannelStateChanged(String devId, int channel, int status, boolean startPlay);
    }

    private final int userId;
    private final Map<String, SparseIntArray> states = new HashMap<>();
    private final Map<String, Integer> channelCounts = new HashMap<>();
    private final Map<String, List<IOTEvents>> iotEvents = new HashMap<>();
    private final SparseArray<String> pending = new SparseArray<>();
    private final List<Object> listeners = new ArrayList<>();
    private int nextSeq = 1;

    public static synchronized ChannelStateProvider getInstance() {
        if (instance == null) {
            instance = new ChannelStateProvider();
        }
        return instance;
    }

    private ChannelStateProvider() {
        userId = FunSDK.GetId(0, this);
    }

    /**
     * The listener hears device status changes and SOS events, as far as it implements them.
     */
    public void attach(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void bindAdapterCallback(Object listener) {
        attach(listener);
    }

    public void unregister(Object listener) {
        listeners.remove(listener);
    }

    public void addListener(Object listener) {
        attach(listener);
    }

    public void removeListener(Object listener) {
        unregister(listener);
    }

    /**
     * The listener hears the channel states of the device from now on, starting with its current
     * ones.
     */
    public void register(Object listener, String sn) {
        attach(listener);
        requestState(sn);
    }

    public void unregister(Object listener, String sn) {
        stop(sn);
        unregister(listener);
    }

    /**
     * Wakes a sleeping device (FunSDK.DevWakeUp); once it is awake its channel states are asked.
     */
    public void wakeUp(String sn) {
        if (sn == null) {
            return;
        }
        int seq = nextSeq++;
        pending.put(seq, sn);
        FunSDK.DevWakeUp(userId, sn, seq);
    }

    public void requestState(String sn) {
        request(sn, CHANNELS);
    }

    public void requestDetail(String sn) {
        request(sn, SYSTEM_INFO);
    }

    /**
     * A device was added or changed: what was known about its channels is asked again.
     */
    public void updateDevice(String sn) {
        states.remove(sn);
        requestState(sn);
    }

    /**
     * Answers still on their way for the device are dropped.
     */
    public void stop(String sn) {
        for (int i = pending.size() - 1; i >= 0; i--) {
            if (pending.valueAt(i).equals(sn)) {
                pending.removeAt(i);
            }
        }
    }

    public int getChannelState(String sn, int chn) {
        SparseIntArray chnStates = states.get(sn);
        return chnStates == null ? STATE_UNKNOWN : chnStates.get(chn, STATE_UNKNOWN);
    }

    public int queryState(String sn, int chn) {
        return getChannelState(sn, chn);
    }

    /**
     * Without an answer yet, a channel of a device that is online counts as online; a channel past
     * the device's channel count, once that is known, is unknown.
     */
    public int getDefaultChannelState(String sn, int chn) {
        Integer count = channelCounts.get(sn);
        if (count != null && chn >= count) {
            return STATE_UNKNOWN;
        }
        return FunSDK.GetDevState(sn, 3) > 0 ? STATE_ONLINE : STATE_OFFLINE;
    }

    public int getState(String sn, int chn) {
        return getDefaultChannelState(sn, chn);
    }

    public List<IOTEvents> getIotEvents(String sn) {
        List<IOTEvents> events = iotEvents.get(sn);
        return events == null ? new ArrayList<>() : events;
    }

    private void request(String sn, String cfgName) {
        if (sn == null) {
            return;
        }
        int seq = nextSeq++;
        pending.put(seq, sn);
        FunSDK.DevGetConfigByJson(userId, sn, cfgName, 4096, -1, 8000, seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        String sn = pending.get(msgContent.seq);
        if (msg.what == 5142 && sn != null) {
            pending.remove(msgContent.seq);
            if (msg.arg1 >= 0) {
                requestState(sn);
            }
            return 0;
        }
        if (msg.what == 5100 && sn != null) {
            pending.remove(msgContent.seq);
            if (msg.arg1 >= 0 && msgContent.pData != null) {
                onChannelNames(sn, msgContent.pData, msgContent.arg3);
            }
            return 0;
        }
        if (msg.what != 5128 || sn == null) {
            return 0;
        }
        pending.remove(msgContent.seq);
        boolean answered = msg.arg1 >= 0 && msgContent.pData != null;
        try {
            JSONObject json = answered ? new JSONObject(new String(msgContent.pData, StandardCharsets.UTF_8).trim()) : null;
            if (SYSTEM_INFO.equals(msgContent.str)) {
                if (json != null) {
                    channelCounts.put(sn, json.getJSONObject(SYSTEM_INFO).optInt("VideoInChannel", 1));
                    PreferenceHelper.getInstance(MyApplication.getContext()).putString("device_hardware" + sn, json.getJSONObject(SYSTEM_INFO).optString("HardWare")); // the board (isA9Device)
                    if (channelCounts.get(sn) > 1) {
                        int seq = nextSeq++;
                        pending.put(seq, sn);
                        FunSDK.DevGetChnName(userId, sn, "", "", seq);
                    }
                }
                return 0;
            }
            SparseIntArray chnStates = states.get(sn);
            if (chnStates == null) {
                chnStates = new SparseIntArray();
                states.put(sn, chnStates);
            }
            if (json != null) {
                JSONArray channels = json.getJSONArray(CHANNELS);
                chnStates.clear();
                for (int i = 0; i < channels.length(); i++) {
                    chnStates.put(i, STATE_ONLINE);
                }
            } else {
                for (int i = 0; i < chnStates.size(); i++) {
                    chnStates.put(chnStates.keyAt(i), STATE_OFFLINE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
        for (Object listener : new ArrayList<>(listeners)) {
            SparseIntArray chnStates = states.get(sn);
            if (listener instanceof DeviceStatusListener) {
                // Each known channel with its state; a device with none known as channel 0.
                if (chnStates.size() == 0) {
                    ((DeviceStatusListener) listener).onDeviceStatusChanged(sn, 0,
                            answered ? STATE_ONLINE : STATE_OFFLINE, answered);
                }
                for (int i = 0; i < chnStates.size(); i++) {
                    ((DeviceStatusListener) listener).onDeviceStatusChanged(sn, chnStates.keyAt(i), chnStates.valueAt(i), answered);
                }
            }
            if (listener instanceof SosListener) {
                ((SosListener) listener).onSosEventChanged(sn, getIotEvents(sn));
            }
            if (listener instanceof Listener) {
                for (int i = 0; i < chnStates.size(); i++) {
                    ((Listener) listener).onChannelStateChanged(sn, chnStates.keyAt(i), chnStates.valueAt(i), answered);
                }
            }
        }
        return 0;
    }

    /** The device's channel names and count, kept where the list and the channel screens read them. */
    private void onChannelNames(String sn, byte[] data, int count) {
        SDK_ChannelNameConfigAll names = new SDK_ChannelNameConfigAll();
        ByteConverter.bytesToObject(names, data);
        names.nChnCount = count;
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(sn);
        if (device != null) {
            device.setChannel(names);
            List<ChannelInfoBean> channels = new ArrayList<>(); // each channel's name, where the settings read it
            for (int i = 0; i < count && i < names.st_0_channelTitle.length; i++) {
                ChannelInfoBean channel = new ChannelInfoBean();
                channel.chnId = i;
                channel.setChannelName(ByteConverter.bytesToString(names.st_0_channelTitle[i]));
                channels.add(channel);
            }
            device.setChnInfos(channels);
        }
        PreferenceHelper.getInstance(MyApplication.getContext()).putInt("device_chn_count" + sn, count);
    }

    /**
     * Forgets every device and listener and the SDK user; getInstance creates a new provider next
     * time.
     */
    public void release() {
        FunSDK.UnRegUser(userId);
        states.clear();
        channelCounts.clear();
        iotEvents.clear();
        pending.clear();
        listeners.clear();
        instance = null;
    }
}
