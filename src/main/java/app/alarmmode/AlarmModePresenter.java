/*
 * Controls an alarm host's modes and attached sensor devices through a DeviceConfigManager bound
 * to one serial number. Requests go out via sendCommand with a command name and a list position.
 * onStatus reads parsed results from the manager's cache, and onMessage handles raw replies
 * matched by command name. Loading is chained: the mode list builds the three-entry menu and
 * requests the mode config. That config refills devices, queries link states and applies first-add
 * statuses. Changes keep their new value in a pending field until the reply confirms it.
 */
package app.alarmmode;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.Toast;

import app.alarm.DeviceConfigManager;
import app.callback.MessageListener;

import utils.PreferenceHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmModeMenuBean;
import com.lib.sdk.bean.GetAllDevListBean;
import com.lib.sdk.bean.GetAllModeListBean;
import com.lib.sdk.bean.GetModeConfigBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.smartdevice.InquiryStatusBean;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean2;
import com.lib.sdk.bean.smartdevice.OPCurtainCmdBean;
import com.lib.sdk.bean.smartdevice.OPWallSwitchCmdBean;

import bratevia.DeviceControlCallback;

import tips.TipsFormatter;

import java.util.ArrayList;
import java.util.List;

import convert.ByteConverter;

public class AlarmModePresenter implements MessageListener {
    private DeviceControlCallback view;
    private List<AlarmModeMenuBean> modeMenuItems;
    private Context context;
    private DeviceConfigManager deviceManager;
    private GetModeConfigBean modeConfig;
    /**
     * Every per-device method takes an index into this list; the same index goes out with the
     * command and comes back as ex.seq.
     */
    private List<GetAllDevListBean> devices;
    /**
     * One slot only: if two renames are sent before the first reply, whichever reply succeeds
     * first applies the most recent name.
     */
    private String pendingDevName;
    /**
     * Shared by curtain and switch changes, and reset to 0 after each successful
     * reply.
     */
    private int pendingStatus;
    /**
     * Device-status values waiting for a reply, keyed by the position sent with the command.
     */
    private final SparseIntArray pendingDevStatus = new SparseIntArray();
    /**
     * Devices waiting for a delete reply, keyed by the position sent with the command.
     */
    private final SparseArray<GetAllDevListBean> pendingDeletes = new SparseArray<>();
    private List<GetAllModeListBean> modeList;
    private String pendingModeName;

    public AlarmModePresenter(Context context, String deviceSn, DeviceControlCallback view) {
        this.view = view;
        this.context = context;
        modeMenuItems = new ArrayList<>();
        devices = new ArrayList<>();
        modeList = new ArrayList<>();
        // The manager is keyed by this class name, which register and the unregister methods also
        // use. SystemFunction is requested at once, and its result arrives in onStatus.
        this.deviceManager = DeviceConfigManager.initWithDeviceCallback(context, getClass().getName(), deviceSn, this);
        deviceManager.getConfig("SystemFunction", -1, SystemFunctionBean.class, false);

    }

    /**
     * 切换模式
     */
    public void changeMode(int position) {
        if (modeConfig != null) {
            // Positions are zero-based while mode ids start at 001; for example, position 1 gives
            // "002", and only single-digit results come out three characters long.
            String mode = "00" + String.valueOf(position + 1);

            // The position travels with the command, and the confirmed config is read back in
            // onStatus under ChangeMode.
            deviceManager.sendCommand("ChangeMode", 2046, OPConsumerProCmdBean.getCmdJson("ChangeMode", mode, ""), GetModeConfigBean.class, position, true);

        }
    }

    /**
     * 设置模式名称
     */
    public void renameMode(String name) {
        // Only mode 003, the third menu entry, is renamed. The value kept for the reply comes from
        // StringUtils.getWholeText with limit 31.
        pendingModeName = StringUtils.getWholeText(name, 31);
        deviceManager.sendCommand("ChangeModeName", 2046, OPConsumerProCmdBean.getCmdJson("ChangeModeName", "003", name), GetAllDevListBean.class, 0, true);
    }


    /**
     * 设置设备名称
     */
    public void renameDevice(int position, String name) {
        // A position at or past the end of the list sends nothing.
        if (position >= devices.size()) {
            return;
        }
        GetAllDevListBean item = devices.get(position);
        if (item != null) {
            pendingDevName = name;
            deviceManager.sendCommand("ChangeDevName", 2046, OPConsumerProCmdBean.getCmdJson("ChangeDevName", item.DevID, name), GetAllDevListBean.class, position, true);
        }
    }

    /**
     * 设置通道状态
     */
    public void setChannelState(int position, int channel, int status) {
        if (position >= devices.size()) {
            return;
        }
        GetAllDevListBean item = devices.get(position);
        if (item != null) {
            pendingStatus = status;
            // Type 103 gets a curtain command and type 102 a wall-switch command. Any other type
            // still overwrites pendingStatus but sends no command.
            if (item.DevType == 103) {
                deviceManager.sendCommand("ChangeCurtainState", 2046, OPCurtainCmdBean.getCmdJson(item.DevID, status), null, position, true);
            } else if (item.DevType == 102) {
                // The mask clears one bit of 0xff for the chosen channel; for example, channel 2
                // gives 0xff ^ 0x04 = 0xfb (251).
                deviceManager.sendCommand("ChangeSwitchState", 2046, OPWallSwitchCmdBean.getCmdJson(item.DevID, status, 0xff ^ (1 << channel)), null, position, true);
            }

        }

    }

    /**
     * 设置设备状态
     *
     * @param status   状态
     */
    public void setDevStatus(int position, int status) {
        if (position >= devices.size()) {
            return;
        }
        GetAllDevListBean item = devices.get(position);
        if (item != null) {
            pendingDevStatus.put(position, status);
            // modeConfig.CurMode is read without a null check, so this relies on the mode config
            // having loaded; that load is also what fills devices.
            deviceManager.sendCommand("ChangeDevStatus", 2046, OPConsumerProCmdBean2.getCmdJson("ChangeDevStatus", item.DevID, modeConfig.CurMode, status), GetAllDevListBean.class, position, true);
        }
    }

    /**
     * 首次添加默认的状态
     */
    private void applyFirstAddStatus() {
        if (devices == null) {
            return;
        }
        for (int i = 0; i < devices.size(); i++) {
            GetAllDevListBean device = devices.get(i);
            // Devices of type 103 and 102 are skipped, so their first-add flags are neither read
            // nor cleared here.
            if (device.DevType == 103 || device.DevType == 102) {
                continue;
            }
            String dMode = null;
            if (modeConfig != null) {
                dMode = modeConfig.CurMode;
            }

            // The flag key joins the current mode and the device id; for example, mode 001 and id
            // D1 give sensor_first_add001D1. With no mode config, the mode part is the text null.
            if (PreferenceHelper.getInstance(context).getBoolean("sensor_first_add" + dMode + device.DevID, false)) {
                // Modes 001 and 003 re-send the device's own alarm status. Mode 002 inverts it,
                // turning 1 into 0 and any other value into 1.
                if ("001".equals(dMode)) {
                    setDevStatus(i, device.getAlarmStatus());
                } else if ("002".equals(dMode)) {
                    if (device.getAlarmStatus() == 1) {
                        setDevStatus(i, 0);
                    } else {
                        setDevStatus(i, 1);
                    }
                } else if ("003".equals(dMode)) {
                    setDevStatus(i, device.getAlarmStatus());
                }
            }
            // The flag is cleared for every non-skipped device whether it was set or not, so each
            // device gets this treatment at most once per mode.
            PreferenceHelper.getInstance(context).putBoolean("sensor_first_add" + dMode + device.DevID, false);
        }
    }


    public void clearMenuItems() {
        if (modeMenuItems != null) {
            modeMenuItems.clear();
        }
    }

    private void reloadDevices() {
        devices.clear();
        // A null sensor list leaves devices empty instead of keeping the old entries.
        if (modeConfig.SensorDevCfgList != null) {
            devices.addAll(modeConfig.SensorDevCfgList);
        }

        if (view != null) {
            // The view is signalled with onDisconnected and then onConnected once the list is
            // replaced. Link-state queries follow, and first-add statuses come last, all indexed
            // by the refreshed positions.
            view.onDisconnected();
            view.onConnected();
        }
        refreshLinkStates();

        applyFirstAddStatus();
    }

    public void deleteDevice(int position) {
        if (position >= devices.size()) {
            return;
        }
        GetAllDevListBean item = devices.get(position);
        if (item != null) {
            pendingDeletes.put(position, item);
            deviceManager.sendCommand("DeleteDev", 2046, OPConsumerProCmdBean.getCmdJson("DeleteDev", item.DevID, ""), GetAllDevListBean.class, position, true);
        }
    }

    public List<GetAllDevListBean> getDevices() {
        return devices;
    }

    public String getCurrentModeTitle() {
        if (modeConfig == null) {
            return "";
        }
        // CurMode is parsed as a number and used as a one-based menu index; for example, "003"
        // selects entry 2, so buildModeMenu must already have filled the menu.
        AlarmModeMenuBean item = modeMenuItems.get(Integer.valueOf(modeConfig.CurMode).intValue() - 1);

        return item.title;
    }

    public void inquireStatus(String devId, int position) {
        deviceManager.sendCommand("InquiryStatus", 2046, OPConsumerProCmdBean.getCmdJson("InquiryStatus", devId, ""), null, position, true);

    }

    public List<AlarmModeMenuBean> getModeMenuItems() {
        return modeMenuItems;
    }

    /**
     * 构建模式数据源
     */
    public void buildModeMenu() {
        clearMenuItems();
        String customizeTitle = FunSDK.TS("mode_customize");
        // The device's third custom name replaces the default customise title only when at least
        // three modes were reported.
        if (modeList != null && modeList.size() >= 3) {
            customizeTitle = modeList.get(2).DefineName;
        }
        modeMenuItems.add(new AlarmModeMenuBean(R.drawable.ic_at_home, FunSDK.TS("mode_at_home"), FunSDK.TS("mode_default_tips1")));
        modeMenuItems.add(new AlarmModeMenuBean(R.drawable.ic_housekeeping, FunSDK.TS("mode_watch_home"), FunSDK.TS("mode_default_tips1")));
        modeMenuItems.add(new AlarmModeMenuBean(R.drawable.ic_customize, customizeTitle, FunSDK.TS("mode_default_tips2")));

    }

    public void unregister() {
        // Unlike unregisterSafely, this does not check the manager for null.
        deviceManager.removeListener(getClass().getName());
    }

    public void register() {
        DeviceConfigManager manager = deviceManager;
        if (manager != null) {
            manager.addListener(getClass().getName(), this);
        }
    }

    public void unregisterSafely() {
        DeviceConfigManager manager = deviceManager;
        if (manager != null) {
            manager.removeListener(getClass().getName());
        }
    }

    /**
     * 刷新设备联动状态
     */
    private void refreshLinkStates() {
        if (devices == null) {
            return;
        }
        for (int i = 0; i < devices.size(); i++) {
            GetAllDevListBean devInfo = devices.get(i);
            // Type 105 devices are not asked for their link state. The position i goes along so
            // the reply can enable or disable the matching channel.
            if (devInfo.DevType != 105) {

                deviceManager.sendCommand("GetLinkState", 2046, OPConsumerProCmdBean.getCmdJson("GetLinkState", deviceManager.getDeviceSn(), devInfo.DevID), null, i, true);
            }
        }
    }

    private void requestModeConfig() {
        deviceManager.sendCommand("GetModeConfig", 2046, OPConsumerProCmdBean.getCmdJson("GetModeConfig", "", ""), GetModeConfigBean.class, 0, true);
    }

    @Override
    public void onStatus(String id, int status) {
        // Status 2 results are taken from the manager's cache; status 0 is only acted on for
        // SystemFunction.
        if (status == 2) {
            if (StringUtils.contrast(id, "GetAllDevList")) {
                // The list is replaced only when the cache holds data; a null result keeps the
                // previous devices.
                List<GetAllDevListBean> datas = (List<GetAllDevListBean>) deviceManager.getCachedValue(id);
                if (datas != null) {
                    devices.clear();
                    devices.addAll(datas);
                    if (view != null) {
                        view.onConnected();
                    }
                }
            } else if (StringUtils.contrast(id, "GetAllModeList")) {
                modeList = (List<GetAllModeListBean>) deviceManager.getCachedValue(id);
                if (modeList != null) {
                    buildModeMenu();
                    requestModeConfig();
                }

            } else if (StringUtils.contrast(id, "GetModeConfig") || StringUtils.contrast(id, "ChangeMode")) {
                // A mode-config load and a confirmed mode change both arrive as a
                // GetModeConfigBean, so either one reloads the device list.
                modeConfig = ((GetModeConfigBean) deviceManager.getCachedValue(id));
                if (modeConfig != null) {
                    reloadDevices();
                }
            }
        } else if (status == 0) {
            if (StringUtils.contrast(id, "SystemFunction")) {
                SystemFunctionBean data = (SystemFunctionBean) deviceManager.getCachedValue(id);
                if (data != null) {
                    // OtherFunction is assumed present in the parsed SystemFunction data; the view
                    // is then told onConnecting.
                    if (data.OtherFunction.SupportSetPTZPresetAttribute) {
                        if (view != null) {
                            view.onConnecting();
                        }
                    }
                }
            }
        }
    }

    public void requestModeList() {
        deviceManager.sendCommand("GetAllModeList", 2046, OPConsumerProCmdBean.getCmdJson("GetAllModeList", "", ""), GetAllModeListBean.class, 0, true);
    }

    public void requestDeviceList() {
        deviceManager.sendCommand("GetAllDevList", 2046, OPConsumerProCmdBean.getCmdJson("GetAllDevList", "", ""), GetAllDevListBean.class, 0, false);

    }

    @Override
    public void onMessage(Message msg, MsgContent ex) {
        // Replies are matched by the command name in ex.str and applied to the device at index
        // ex.seq.
        if (msg == null || ex == null) {
            return;
        }
        if (StringUtils.contrast(ex.str, "ChangeDevName")) {
            if (msg.arg1 >= 0) {
                GetAllDevListBean item = devices.get(ex.seq);
                if (item != null) {
                    item.DevName = pendingDevName;
                }
                pendingDevName = null;
                if (view != null) {
                    view.onConnected();
                }
                Toast.makeText(context, FunSDK.TS("Modify_Dev_Name_Success"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, FunSDK.TS("Modify_Dev_Name_Failed"), Toast.LENGTH_LONG).show();
            }
        } else if (StringUtils.contrast(ex.str, "ChangeDevStatus")) {
            if (msg.arg1 >= 0) {
                GetAllDevListBean item = devices.get(ex.seq);
                if (item != null) {
                    item.setAlarmStatus(pendingDevStatus.get(ex.seq));
                }
                pendingDevStatus.delete(ex.seq);
                if (view != null) {
                    view.onConnected();
                }
                Toast.makeText(context, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
            }
        } else if (StringUtils.contrast(ex.str, "ChangeCurtainState") || StringUtils.contrast(ex.str, "ChangeSwitchState")) {
            if (msg.arg1 >= 0) {
                GetAllDevListBean item = devices.get(ex.seq);
                if (item != null) {
                    item.setFunctionStatus(pendingStatus);
                }
                pendingStatus = 0;
                if (view != null) {
                    view.onConnected();
                }
                Toast.makeText(context, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
            }
        } else if (StringUtils.contrast(ex.str, "DeleteDev")) {
            if (msg.arg1 >= 0) {
                // The device recorded when the delete was sent is removed, so earlier removals
                // do not change which device this reply applies to.
                GetAllDevListBean removed = pendingDeletes.get(ex.seq);
                pendingDeletes.remove(ex.seq);
                devices.remove(removed);
                if (view != null) {
                    view.onConnected();
                }
                Toast.makeText(context, FunSDK.TS("Delete_S"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, FunSDK.TS("delete_f"), Toast.LENGTH_LONG).show();

            }
        } else if (StringUtils.contrast(ex.str, "ChangeModeName")) {
            if (msg.arg1 >= 0) {
                // The custom mode is always the third menu entry. Both its title and the mode
                // config's DefineName take the pending name, and the view is signalled with
                // onDisconnected.
                AlarmModeMenuBean bean = modeMenuItems.get(2);
                if (bean != null) {
                    bean.title = pendingModeName;
                }

                if (modeConfig != null) {
                    modeConfig.DefineName = pendingModeName;
                }
                if (view != null) {
                    view.onDisconnected();
                }
                Toast.makeText(context, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
            }

        } else if (StringUtils.contrast(ex.str, "ChangeMode")) {
            // Only a toast is shown here; the updated config itself is picked up in onStatus.
            if (msg.arg1 >= 0) {
                Toast.makeText(context, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
            }

        } else if (StringUtils.contrast(ex.str, "GetLinkState")) {
            if (msg.arg1 >= 0) {

                // The body is JSON holding a GetLinkState object. LinkState 1 enables the channel
                // at ex.seq and asks that device for its current status, while any other value
                // disables the channel.
                JSONObject data = JSON.parseObject(ByteConverter.bytesToString(ex.pData));
                int LinkState = data.getJSONObject("GetLinkState").getIntValue("LinkState");
                if (LinkState == 1) {
                    inquireStatus(data.getJSONObject("GetLinkState").getString("DevID"), ex.seq);
                    view.setChannelEnabled(ex.seq, true);
                } else {
                    view.setChannelEnabled(ex.seq, false);
                }

            }
        } else if (StringUtils.contrast(ex.str, "InquiryStatus")) {
            if (msg.arg1 >= 0) {
                GetAllDevListBean item = devices.get(ex.seq);
                if (item != null) {
                    HandleConfigData<InquiryStatusBean> cfg = new HandleConfigData<InquiryStatusBean>();
                    // The function status is applied only when the body parses as
                    // InquiryStatusBean; tips and the message count are set either way.
                    if (cfg.getDataObj(ByteConverter.bytesToString(ex.pData), InquiryStatusBean.class)) {
                        InquiryStatusBean status = cfg.getObj();
                        if (status != null) {
                            item.setFunctionStatus(status.getDevStatus());
                        }
                    }
                    String tips = new TipsFormatter().format(ByteConverter.bytesToString(ex.pData));
                    item.tips = tips;
                    // The count comes from preferences under sensor_push plus the host serial and
                    // the device id, defaulting to 0.
                    item.msgCount = PreferenceHelper.getInstance(context).getInt("sensor_push" + deviceManager.getDeviceSn() + item.DevID, 0);

                    if (view != null) {
                        view.onConnected();
                    }
                }
            }
        }
    }

    @Override
    public void onProgress(String id, int current) {

    }
}
