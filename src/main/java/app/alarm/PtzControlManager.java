/*
 * Reads and writes a device's PTZ direction settings (the "Uart.PTZControlCmd" config: flip,
 * mirror, and whether the user changed them) and keeps the last one per device and channel, so that
 * the arrow buttons of the live view can be reversed to match the picture. Results go to the one
 * callback that the visible bottom panel set.
 */
package app.alarm;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.UartPTZControlCmd;

import java.util.HashMap;
import java.util.Map;

public class PtzControlManager implements IFunSDKResult {
    public static final String CONFIG_NAME = "Uart.PTZControlCmd";
    public static PtzControlManager instance;

    public interface PtzControlCallback {
        /** The command read for key devId + "_" + channel; null when the device has none. */
        void onUartPtzCmdResult(String deviceId, UartPTZControlCmd cmd, int errorCode);

        void onSaveResult(boolean isSuccess);
    }

    public int userId;
    public PtzControlCallback callback;
    public boolean canDelUartCfg;
    public Map<String, UartPTZControlCmd> commands = new HashMap<>();
    /** The key (devId + "_" + channel) of each request, by the sequence number sent with it. */
    public Map<Integer, String> pending = new HashMap<>();
    public int seq;

    public static synchronized PtzControlManager getInstance() {
        if (instance == null) {
            instance = new PtzControlManager();
        }
        return instance;
    }

    public PtzControlManager() {
        userId = FunSDK.GetId(userId, this);
    }

    public void setCallback(PtzControlCallback callback) {
        this.callback = callback;
    }

    /** When set, the next read drops the kept command first, so the answer is the device's own. */
    public void setCanDelUartCfg(boolean canDel) {
        canDelUartCfg = canDel;
    }

    public void setUserRequest(boolean canDel) {
        setCanDelUartCfg(canDel);
    }

    /**
     * Reads the device's command (bypass: the channel's own) for the callback, whether the user
     * asked (userRequest) or the panel refreshes. The read command is kept for isFlip and isMirror.
     */
    public void requestUartPtzCmd(String devId, int chn, boolean bypass, boolean userRequest) {
        String key = devId + "_" + chn;
        if (canDelUartCfg) {
            commands.remove(key);
        }
        pending.put(++seq, key);
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG_NAME, 1024, bypass ? chn : -1, 8000, seq);
    }

    public void requestPtzConfig(String devId, int chn, boolean bypass, boolean userRequest) {
        requestUartPtzCmd(devId, chn, bypass, userRequest);
    }

    public void saveUartPtzCmd(String devId, int chn, UartPTZControlCmd cmd) {
        commands.put(devId + "_" + chn, cmd);
    }

    public void setControlCmd(String devId, int chn, UartPTZControlCmd cmd) {
        saveUartPtzCmd(devId, chn, cmd);
    }

    /** The mirror that a device shows before the user changed anything: that of its channel 0. */
    public boolean getDefaultMirror(String devId) {
        return isMirror(devId, 0, false);
    }

    public boolean getMirrorState(String devId, int chn) {
        return isMirror(devId, chn, false);
    }

    public boolean isMirror(String devId, int chn, boolean def) {
        UartPTZControlCmd cmd = commands.get(devId + "_" + chn);
        return cmd != null ? cmd.isMirrorOperation() : def;
    }

    public boolean isLeftRightReversed(String devId, int chn, boolean def) {
        return isMirror(devId, chn, def);
    }

    public boolean isFlip(String devId, int chn) {
        UartPTZControlCmd cmd = commands.get(devId + "_" + chn);
        return cmd != null && cmd.isFlipOperation();
    }

    public boolean isUpDownReversed(String devId, int chn) {
        return isFlip(devId, chn);
    }

    /** Saves the user's flip and mirror on the device; bypass sends it as the channel's config. */
    public void setFlipMirror(String devId, int chn, boolean flip, boolean mirror, boolean bypass) {
        UartPTZControlCmd cmd = new UartPTZControlCmd();
        cmd.modifyCfg = true;
        cmd.setFlipOperation(flip);
        cmd.setMirrorOperation(mirror);
        saveUartPtzCmd(devId, chn, cmd);
        String name = bypass ? HandleConfigData.getFullName(CONFIG_NAME, chn) : CONFIG_NAME;
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG_NAME, HandleConfigData.getSendData(name, "0x08", cmd),
                bypass ? chn : -1, 8000, ++seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (!CONFIG_NAME.equals(ex.str)) {
            return 0;
        }
        String key = pending.remove(ex.seq);
        if (msg.what == 5128) {
            UartPTZControlCmd cmd = null;
            if (msg.arg1 >= 0 && ex.pData != null) {
                HandleConfigData<UartPTZControlCmd> data = new HandleConfigData<>();
                if (data.getDataObj(new String(ex.pData).trim(), UartPTZControlCmd.class)) {
                    cmd = data.getObj();
                    if (key != null) {
                        commands.put(key, cmd);
                    }
                }
            }
            if (callback != null) {
                callback.onUartPtzCmdResult(key, cmd, msg.arg1);
            }
        } else if (callback != null) {
            callback.onSaveResult(msg.arg1 >= 0);
        }
        return 0;
    }

    public void release() {
        FunSDK.UnRegUser(userId);
        commands.clear();
        callback = null;
        instance = null;
    }
}
