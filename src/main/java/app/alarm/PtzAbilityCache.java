/*
 * Caches pan-tilt ability configs under keys made of the device id, "_" and the channel.
 * requestPtzAbility sends a FunSDK device command and records the key under its sequence number.
 * OnFunSDKResult handles message 5131: it maps the sequence back to the key, parses the payload
 * into a single PtzAbility or a list, stores it, and notifies the listener. The ability is fetched
 * either directly by the "PtzAbility" name with command 1360, or with command 1362 through a
 * bypass@ name built per channel.
 */
package app.alarm;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.PtzAbility;
import com.mobile.base.BaseActivity;

import java.util.HashMap;
import java.util.List;

import convert.ByteConverter;

/**
 * 云台能力缓存
 * 缓存设备的云台能力集
 * 使用：
 * 初始化：
 * PtzAbilityCache.getInstance().setListener(listener);
 * <p>
 * 请求：PtzAbilityCache.getInstance().requestPtzAbility(devId, channel, isDeviceBack);
 * 再根据onPtzAbilityReady回调触发UI更新
 */
public class  PtzAbilityCache implements IFunSDKResult {
    public static PtzAbilityCache instance = null;
    public int sdkId;
    /**
     * Only one listener is held; setListener replaces it, and it is called for every device and
     * channel.
     */
    public PtzAbilityListener listener;
    // msgId -> devId_channel
    public HashMap<Integer, String> pendingRequests;
    //devId_channel -> PtzAbility
    public HashMap<String, PtzAbility> ptzAbilities;
    //devId_channel -> PtzAbilityList
    public HashMap<String, List<PtzAbility> > ptzAbilityLists;

    public interface PtzAbilityListener {
        void onPtzAbilityReady(String devId, int channel);
    }

    public static PtzAbilityCache getInstance() {
        if (instance == null) {
            instance = new PtzAbilityCache();
        }
        return instance;
    }

    public PtzAbilityCache() {
        this.sdkId = FunSDK.GetId(sdkId, this);
        pendingRequests = new HashMap<>();
        ptzAbilities = new HashMap<>();
        ptzAbilityLists = new HashMap<>();
    }

    public void requestPtzAbility(String devId, int channel, boolean isDeviceBack) {
        // For device "cam01" on channel 2 the key is "cam01_2". Its hashCode is the sequence
        // number, so repeated requests for the same pair share one entry, and entries stay in the
        // map after replies.
        String key = devId + "_" + channel;
        int msgId;
        if (isDeviceBack) {
            String content = BaseActivity.getConfigName("PtzAbility", channel);
            content = "bypass@" + content;
            msgId = key.hashCode();
            pendingRequests.put(msgId, key);
            FunSDK.DevCmdGeneral(sdkId, devId, 1362, content, -1, 8000, null, -1, msgId);
        } else {
            msgId = key.hashCode();
            pendingRequests.put(msgId, key);
            FunSDK.DevCmdGeneral(sdkId, devId, 1360, "PtzAbility", -1, 8000, null, -1, msgId);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5131 && msg.arg1 >= 0) {
            try {
                // A reply whose sequence has no entry gives a null key; the split then throws, the
                // catch drops the reply and the listener is not called.
                String key = pendingRequests.get(ex.seq);
                // The key is split back at every "_", so device ids must not contain "_": "ab_3"
                // gives device "ab" and channel 3.
                String[] devs = key.split("_");
                String devId = devs[0];
                int channel = Integer.parseInt(devs[1]);

                // ex.str carries the requested name, which tells a direct reply from a bypass
                // reply for this channel.
                if ("PtzAbility".equals(ex.str)) {
                    HandleConfigData<PtzAbility> data = new HandleConfigData<>();
                    if (data.getDataObj(ByteConverter.bytesToString(ex.pData), PtzAbility.class)) {
                            // The parsed object may be a list or a single ability; lists go to
                            // ptzAbilityLists and single ones to ptzAbilities, under the same key.
                            if (data.getObj() instanceof List) {
                                List<PtzAbility> tempPtzAbiltyList = (List<PtzAbility>) data.getObj();
                                ptzAbilityLists.put(devId + "_" + channel, tempPtzAbiltyList);
                            } else {
                                PtzAbility tempPtzAbilty = (PtzAbility) data.getObj();
                                ptzAbilities.put(devId + "_" + channel, tempPtzAbilty);
                            }
                    }
                    // The listener is called even when parsing fails, so getPtzAbilityList can
                    // still return null when it runs.
                    if (listener != null) {
                        listener.onPtzAbilityReady(devId, channel);
                    }
                } else if (("bypass@" + BaseActivity.getConfigName("PtzAbility", channel)).equals(ex.str)) {
                    HandleConfigData<PtzAbility> data = new HandleConfigData<>();
                    if (data.getDataObj(ByteConverter.bytesToString(ex.pData), PtzAbility.class)) {
                        if (data.getObj() instanceof List) {
                            List<PtzAbility> tempPtzAbiltyList = (List<PtzAbility>) data.getObj();
                            ptzAbilityLists.put(devId + "_" + channel, tempPtzAbiltyList);
                        } else {
                                PtzAbility tempPtzAbilty = (PtzAbility) data.getObj();
                                ptzAbilities.put(devId + "_" + channel, tempPtzAbilty);
                        }
                    }
                    if (listener != null) {
                        listener.onPtzAbilityReady(devId, channel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public void setListener(PtzAbilityListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null until a list-shaped reply has been cached for this device and channel.
     */
    public List<PtzAbility> getPtzAbilityList(String devId, int channel) {
        return ptzAbilityLists.get(devId + "_" + channel);
    }
}
