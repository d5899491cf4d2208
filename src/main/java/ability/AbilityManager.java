/*
 * The abilities ("caps") of the devices as the cloud reports them: cloud storage, AI and other
 * services, by key (for example "xmc.css.vid.support"). A query asks the SDK
 * (SysGetDevCapabilitySet, answered as 5089) for the keys of one device, keeps the answer per
 * device and hands it to the caller; later queries answer from what is kept unless they ask for a
 * refresh.
 */
package ability;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import convert.ByteConverter;

public class AbilityManager implements IFunSDKResult {
    /** Device type of a wireless base station kit (a recorder with its cameras). */
    private static final int TYPE_WBS = 305201153;
    private static AbilityManager instance;

    /** Told when the per-channel abilities of a device arrived (result: its ChannelSystemFunction). */
    public interface AbilityListener {
        boolean onAbilityResult(String id, int channel, Object result, boolean isSdcard);
    }

    private final Map<String, SysDevAbilityInfoBean> abilities = new HashMap<>();
    private final Map<String, ChannelSystemFunction> channelFunctions = new HashMap<>();
    private final Map<Integer, Object[]> channelRequests = new HashMap<>();
    private final List<AbilityListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, Pending> pending = new HashMap<>();
    private int userId;
    private int nextSeq = 1;

    private static final class Pending {
        final String sn;
        final List<DeviceCallback<Map<String, Object>>> callbacks = new ArrayList<>();

        Pending(String sn) {
            this.sn = sn;
        }
    }

    public static synchronized AbilityManager getInstance() {
        if (instance == null) {
            instance = new AbilityManager();
        }
        return instance;
    }

    /** What is kept for the device (empty until a query answered). */
    public SysDevAbilityInfoBean getAbilityInfo(Context context, String sn) {
        SysDevAbilityInfoBean bean = abilities.get(sn);
        return bean != null ? bean : new SysDevAbilityInfoBean(null, sn, DataCenter.getInstance().getDeviceType(sn));
    }

    public boolean isAbilityCached(String sn) {
        return abilities.containsKey(sn);
    }

    public void queryAbility(Context context, String sn, DeviceCallback<Map<String, Object>> callback, String... keys) {
        queryAbility(context, sn, false, callback, keys);
    }

    /** The device's abilities for the keys; from what is kept unless refresh is set or nothing is kept. */
    public void queryAbility(Context context, String sn, boolean refresh, DeviceCallback<Map<String, Object>> callback,
                             String... keys) {
        SysDevAbilityInfoBean kept = abilities.get(sn);
        if (!refresh && kept != null && hasAll(kept, keys)) {
            if (callback != null) {
                callback.onResult(kept.getConfigSupports());
            }
            return;
        }
        if (userId == 0) {
            userId = FunSDK.GetId(0, this);
        }
        JSONObject request = new JSONObject(true);
        request.put("sn", sn);
        request.put("tp", DataCenter.getInstance().getDeviceType(sn));
        JSONArray caps = new JSONArray();
        for (String key : keys) {
            caps.add(key);
        }
        request.put("caps", caps);
        int seq = nextSeq++;
        Pending p = new Pending(sn);
        if (callback != null) {
            p.callbacks.add(callback);
        }
        pending.put(seq, p);
        FunSDK.SysGetDevCapabilitySet(userId, request.toJSONString(), seq);
    }

    /** Set once the abilities of the whole device list have come (loadAbilities). */
    public static volatile boolean ready;

    /** Asks the abilities of every listed device; ready is set when the last one answers. */
    public void loadAbilities(Context context) {
        java.util.List<com.lib.sdk.struct.SDBDeviceInfo> devices = new java.util.ArrayList<>(DataCenter.getInstance().getDeviceList());
        if (devices.isEmpty()) {
            ready = true;
            return;
        }
        java.util.concurrent.atomic.AtomicInteger left = new java.util.concurrent.atomic.AtomicInteger(devices.size());
        for (com.lib.sdk.struct.SDBDeviceInfo device : devices) {
            queryAbility(context, device.getSN(), true, caps -> ready |= left.decrementAndGet() == 0);
        }
    }

    /** The device's ability bean once its abilities have been asked (again, when refresh is set). */
    public void getSysDevAbility(Context context, String sn, boolean refresh, DeviceCallback<SysDevAbilityInfoBean> callback) {
        queryAbility(context, sn, refresh, caps -> callback.onResult(getAbilityInfo(context, sn)));
    }

    /** The abilities for the keys, and whether the device has the first of them (or abilities under it, "key.sub"). */
    public void requestAbility(Context context, String sn, boolean refresh, QueryCallback<Map<String, Object>> callback,
                               String... keys) {
        queryAbility(context, sn, refresh, caps -> {
            boolean support = false;
            for (String key : caps.keySet()) {
                support |= keys.length > 0 && (key.equals(keys[0]) ? isSupported(caps, key) : key.startsWith(keys[0] + "."));
            }
            callback.onResult(caps, support);
        }, keys);
    }

    /** Whether the device has the one ability: the kept answer now, and the callback once asked. */
    public boolean checkAbility(Context context, String sn, String key, boolean refresh, DeviceCallback<Boolean> callback) {
        queryAbility(context, sn, refresh, caps -> {
            if (callback != null) {
                callback.onResult(isSupported(caps, key));
            }
        }, key);
        SysDevAbilityInfoBean kept = abilities.get(sn);
        return kept != null && kept.isConfigSupport(key);
    }

    public void addListener(AbilityListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AbilityListener listener) {
        listeners.remove(listener);
    }

    /**
     * Asks the device for its per-channel abilities (its ChannelSystemFunction config), or for its
     * SystemFunction when that is the ability named, and hands them to the listeners; per-channel
     * abilities are answered from what is kept unless refresh is set.
     */
    public void requestAbility(String devId, int chn, String ability, boolean refresh) {
        boolean device = "SystemFunction".equals(ability);
        ChannelSystemFunction kept = channelFunctions.get(devId);
        if (!device && !refresh && kept != null) {
            notifyListeners(devId, chn, kept);
            return;
        }
        if (userId == 0) {
            userId = FunSDK.GetId(0, this);
        }
        int seq = nextSeq++;
        channelRequests.put(seq, new Object[]{devId, chn, device});
        FunSDK.DevGetConfigByJson(userId, devId, device ? "SystemFunction" : "ChannelSystemFunction", 4096, -1, 8000, seq);
    }

    private void notifyListeners(String devId, int chn, Object result) {
        for (AbilityListener listener : listeners) {
            listener.onAbilityResult(devId, chn, result, false);
        }
    }

    public boolean checkAbility(String devId, int chn, String ability) {
        return checkAbility(devId, chn, ability, false);
    }

    /**
     * An ability of one channel of the device: its kept ChannelSystemFunction flag, else the
     * firmware ability as the SDK reports it (a positive value); def when the SDK reports an error.
     */
    public boolean checkAbility(String devId, int chn, String ability, boolean def) {
        ChannelSystemFunction kept = channelFunctions.get(devId);
        if (kept != null && kept.isSupport(ability, chn)) {
            return true;
        }
        int value = FunSDK.GetDevAbility(devId, ability);
        return value < 0 ? def : value > 0;
    }

    /** Cloud storage state of the abilities: 1 while the device has a cloud-storage service, else 0. */
    public int getCloudState(Map<String, Object> caps) {
        return isCloudSupported(caps) ? 1 : 0;
    }

    /** The same, for one channel of the device ("key.chn" when the answer has it per channel). */
    public int getCloudState(Map<String, Object> caps, int chn) {
        if (caps != null && caps.containsKey("xmc.css.vid.support." + chn)) {
            return isSupported(caps, "xmc.css.vid.support." + chn) ? 1 : 0;
        }
        return getCloudState(caps);
    }

    public boolean isCloudSupported(Map<String, Object> caps) {
        return isSupported(caps, "xmc.css.vid.support");
    }

    /** A recorder with several channels (as the device list knows its channels). */
    public boolean isNvrDevice(Context context, String sn) {
        com.lib.sdk.struct.SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(sn);
        return info != null && info.getChnCount() > 1;
    }


    /** App-wide switches of the video call and the screen work time entries (on in this app). */
    public static boolean videoCallEnabled = true;
    public static boolean screenWorkEnabled = true;

    /** Told which device can play back from the cloud (null when none), and its cloud abilities. */
    public interface IAbilityResult {
        void onLoadingResult(SDBDeviceInfo device, boolean isSupport4G, int channel, Map<String, Object> extraInfo);
    }

    /** A battery device is not put into the split windows. */
    public boolean isSplitBlocked(Context context, String sn) {
        return device.DeviceTypeUtils.isLowPowerDevice(DataCenter.getInstance().getDeviceType(sn));
    }

    /** Asks the device's per-channel abilities as well. */
    public void sendRequest(String sn) {
        requestAbility(sn, 0, null, false);
    }

    public void queryAbilityAsync(Context context, String sn, boolean refresh, DeviceCallback<Map<String, Object>> callback) {
        queryAbility(context, sn, refresh, callback, "xmc.service.support", "xmc.css.vid.support");
    }

    /** The device's cloud video per channel (enable, expiry, channel count). */
    public void checkChannelCloudState(Context context, String sn, boolean refresh, DeviceCallback<Map<String, Object>> callback) {
        queryAbility(context, sn, refresh, callback, "xmc.css.vid.support", "xmc.css.vid.enable.channels",
                "xmc.css.vid.expirationtime.channels", "xmc.css.pic.expirationtime.channels", "xmc.css.maxchannel");
    }

    /** Where the channel records: 2 for cloud video on the channel, plus 1 for the normal (card) records. */
    public int getChannelStorageType(Map<String, Object> caps, int channel) {
        int type = isSupported(caps, "xmc.css.vid.normal") ? 1 : 0;
        Object channels = caps == null ? null : caps.get("xmc.css.vid.enable.channels");
        if (channels instanceof String) {
            String[] enables = ((String) channels).split("_");
            return channel >= 0 && channel < enables.length && Boolean.parseBoolean(enables[channel]) ? type | 2 : type;
        }
        return getCloudState(caps) == 1 ? type | 2 : type;
    }

    /** The first listed device with cloud video; per-channel cloud (a 4G kit) goes to the channel list. */
    public void queryCloudPlaybackDevice(Context context, IAbilityResult result) {
        List<SDBDeviceInfo> devices = new ArrayList<>(DataCenter.getInstance().getDeviceList());
        findCloudDevice(context, devices, 0, result);
    }

    private void findCloudDevice(Context context, List<SDBDeviceInfo> devices, int index, IAbilityResult result) {
        if (index >= devices.size()) {
            result.onLoadingResult(null, false, -1, null);
            return;
        }
        SDBDeviceInfo device = devices.get(index);
        checkChannelCloudState(context, device.getSN(), false, caps -> {
            if (isCloudSupported(caps)) {
                result.onLoadingResult(device, caps.get("xmc.css.vid.enable.channels") instanceof String, -1, caps);
            } else {
                findCloudDevice(context, devices, index + 1, result);
            }
        });
    }

    /** Drops the callback from the queries still waiting for their answer. */
    public void removeCallback(DeviceCallback<Map<String, Object>> callback) {
        for (Pending p : pending.values()) {
            p.callbacks.remove(callback);
        }
    }

    /** A battery device whose alarm push is only the app's subscription: it sleeps, so its motion config is not kept. */
    public boolean isAppSubscribeOnly(Context context, String sn) {
        return device.DeviceTypeUtils.isLowPowerDevice(DataCenter.getInstance().getDeviceType(sn));
    }

    /** A wireless base station kit. */
    public boolean isWbsDevice(Context context, String sn) {
        return DataCenter.getInstance().getDeviceType(sn) == TYPE_WBS;
    }

    /** Forgets what is kept for the device. */
    public void invalidate(String sn) {
        abilities.remove(sn);
        channelFunctions.remove(sn);
    }

    /** Forgets what is kept for every device (after the list changed). */
    public void resetAbilities() {
        abilities.clear();
        channelFunctions.clear();
    }

    public void release() {
        abilities.clear();
        channelFunctions.clear();
        channelRequests.clear();
        pending.clear();
        if (userId != 0) {
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
    }

    private static boolean hasAll(SysDevAbilityInfoBean bean, String[] keys) {
        for (String key : keys) {
            if (!bean.getConfigSupports().containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSupported(Map<String, Object> caps, String key) {
        Object value = caps == null ? null : caps.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value instanceof String && ("true".equalsIgnoreCase((String) value) || "1".equals(value));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5128) {
            Object[] request = channelRequests.remove(ex.seq);
            if (request != null && msg.arg1 >= 0 && ex.pData != null && (Boolean) request[2]) {
                HandleConfigData<Object> data = new HandleConfigData<>();
                if (data.getDataObj(ByteConverter.bytesToString(ex.pData), SystemFunctionBean.class)) {
                    notifyListeners((String) request[0], (Integer) request[1], data.getObj());
                }
            } else if (request != null && msg.arg1 >= 0 && ex.pData != null) {
                ChannelSystemFunction functions = new ChannelSystemFunction();
                if (functions.parseJson(ByteConverter.bytesToString(ex.pData))) {
                    channelFunctions.put((String) request[0], functions);
                    notifyListeners((String) request[0], (Integer) request[1], functions);
                }
            }
            return 0;
        }
        if (msg.what != 5089) {
            return 0;
        }
        Pending p = pending.remove(ex.seq);
        if (p == null) {
            return 0;
        }
        SysDevAbilityInfoBean bean = abilities.get(p.sn);
        if (bean == null) {
            bean = new SysDevAbilityInfoBean(null, p.sn, DataCenter.getInstance().getDeviceType(p.sn));
        }
        if (msg.arg1 >= 0 && ex.str != null) {
            JSONObject answer = JSON.parseObject(ex.str);
            Object asked = answer == null ? null : answer.get("caps");
            if (asked instanceof JSONArray) {
                // the answer names the keys it was asked for without values: none is supported
                JSONObject values = new JSONObject();
                for (Object key : (JSONArray) asked) {
                    values.put(String.valueOf(key), Boolean.FALSE);
                }
                answer.put("caps", values);
            }
            bean.parseJson(answer == null ? "" : answer.toJSONString());
            abilities.put(p.sn, bean);
        }
        for (DeviceCallback<Map<String, Object>> cb : p.callbacks) {
            cb.onResult(bean.getConfigSupports());
        }
        return 0;
    }
}
