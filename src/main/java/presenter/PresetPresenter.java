/*
 * Preset and three-slot tour commands for one device channel, for PresetFragment. Every action is
 * an OPPTZControl command (1400) sent with DevCmdGeneral under this presenter's SDK handle; the
 * reply (msg 5131) is matched to its action by seq, and only a successful reply changes the view:
 * presets listed, saved or deleted, tour slots bound or unbound, tour started or stopped.
 */
package presenter;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.ArrayList;
import java.util.List;

import app.preset.PresetView;
import app.preset.PtzTourView;
import convert.ByteConverter;

public class PresetPresenter implements PresetView, IFunSDKResult {

    private final PtzTourView view;
    private final String devId;
    private final int channel;
    private final int userId;
    private final SparseArray<Runnable> onSuccess = new SparseArray<>();
    private final SparseArray<String> commands = new SparseArray<>();
    private int nextSeq = 1;

    public PresetPresenter(Context context, PtzTourView view, String devId, int channel) {
        this.view = view;
        this.devId = devId;
        this.channel = channel;
        this.userId = FunSDK.RegUser(this);
    }

    /** Loads the channel's presets; the view then asks for the tour through showLoading. */
    @Override
    public void initView(Context context) {
        send("GetPreset", 0, null, 0, 0, null);
    }

    /** Loads the channel's tour and shows it. */
    @Override
    public void showLoading() {
        view.showProgress(true, FunSDK.TS("Waiting2"));
        send("GetTour", 0, null, 0, 0, null);
    }

    @Override
    public void hideLoading() {
        view.hideProgress();
    }

    /** Takes a preset out of the tour. */
    @Override
    public void setPosition(int presetId, int tourId) {
        send("DeleteTour", presetId, null, tourId, 0, () -> view.unbindPresetFromTour(presetId));
    }

    /** Puts a preset into the tour at the given slot. */
    @Override
    public void setPtz(int presetId, int tourId, int slot) {
        send("AddTour", presetId, null, tourId, slot, () -> view.bindPresetToTour(presetId, slot));
    }

    /** Saves the camera's current position under an existing preset. */
    @Override
    public void showPreset(PresetBean presetBean) {
        send("SetPreset", presetBean.presetId, presetBean.presetName, 0, 0, () -> view.savePreset(presetBean));
    }

    /** Adds the preset typed on the keypad at the camera's current position. */
    @Override
    public void savePreset(int presetId) {
        renamePreset(presetId, FunSDK.TS("preset") + presetId);
    }

    /** Adds a named preset at the camera's current position. */
    @Override
    public void renamePreset(int presetId, String name) {
        PresetBean bean = new PresetBean();
        bean.presetId = presetId;
        bean.presetName = name;
        send("SetPreset", presetId, name, 0, 0, () -> view.savePreset(bean));
    }

    @Override
    public void gotoPreset(int presetId) {
        send("GotoPreset", presetId, null, 0, 0, null);
    }

    @Override
    public void deletePreset(int presetId) {
        send("ClearPreset", presetId, null, 0, 0, () -> view.deletePreset(presetId));
    }

    /** Stops the running tour. */
    @Override
    public void refresh() {
        send("StopTour", 0, null, 0, 0, view::onTourStart);
    }

    /** Starts the tour with the given id. */
    @Override
    public void selectPreset(int tourId) {
        send("StartTour", 0, null, tourId, 0, view::onTourStarted);
    }

    /** Nothing selects presets through the presenter; selection stays in the fragment. */
    @Override
    public void setSelected(int presetId) {
    }

    @Override
    public void clear() {
        onSuccess.clear();
        commands.clear();
    }

    @Override
    public boolean isEditing() {
        return commands.size() > 0;
    }

    private void send(String command, int presetId, String presetName, int tourId, int step, Runnable success) {
        JSONObject parameter = new JSONObject();
        parameter.put("Channel", channel);
        parameter.put("Preset", presetId);
        if (presetName != null) {
            parameter.put("PresetName", presetName);
        }
        parameter.put("Tour", tourId);
        parameter.put("Step", step);
        JSONObject control = new JSONObject();
        control.put("Command", command);
        control.put("Parameter", parameter);
        int seq = nextSeq++;
        commands.put(seq, command);
        if (success != null) {
            onSuccess.put(seq, success);
        }
        FunSDK.DevCmdGeneral(userId, devId, 1400, "OPPTZControl", 0, 8000,
                HandleConfigData.getSendData("OPPTZControl", "0x08", control).getBytes(), -1, seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5131 || commands.get(ex.seq) == null) {
            return 0;
        }
        String command = commands.get(ex.seq);
        Runnable success = onSuccess.get(ex.seq);
        commands.remove(ex.seq);
        onSuccess.remove(ex.seq);
        if (!view.isFragmentResumed()) {
            return 0;
        }
        if (msg.arg1 < 0) {
            view.onSdkResult(msg, ex, command);
            view.showOperationResult(null);
            return 0;
        }
        JSONArray list = null;
        if (ex.pData != null) {
            String reply = ByteConverter.bytesToString(ex.pData);
            if (reply != null && !reply.isEmpty() && JSON.parseObject(reply).get("OPPTZControl") instanceof List) {
                list = JSON.parseObject(reply).getJSONArray("OPPTZControl");
            }
        }
        if ("GetPreset".equals(command)) {
            List<PresetBean> presets = new ArrayList<>();
            for (int i = 0; list != null && i < list.size(); i++) {
                PresetBean bean = new PresetBean();
                bean.presetId = list.getJSONObject(i).getIntValue("Id");
                bean.presetName = list.getJSONObject(i).getString("PresetName");
                presets.add(bean);
            }
            view.setPresets(presets);
        } else if ("GetTour".equals(command)) {
            view.hideProgress();
            List<PTZTourBean> tours = list == null ? null : list.toJavaList(PTZTourBean.class);
            view.showTour(tours == null || tours.isEmpty() ? null : tours.get(0));
        } else if (success != null) {
            success.run();
        }
        return 0;
    }
}
