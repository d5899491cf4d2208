/*
 * TourModel over the device SDK: each request is an OPPTZControl command (1400) sent with
 * DevCmdGeneral under this object's own SDK handle, and its reply (msg 5131, matched by seq) goes
 * to the callback given with the request. cancelRequests drops the callbacks still waiting.
 */
package model;

import android.os.Message;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

import contract.TourModel;
import convert.ByteConverter;

/**
 * Each request gets its own sequence number, which keys two tables: pending holds the callback,
 * and tourQueries marks the requests whose reply must be parsed into tours. The SDK reply is
 * matched back by that number in OnFunSDKResult, which takes both entries out before it answers
 * the callback.
 */
public class TourRequester implements TourModel, IFunSDKResult {

    private final int userId = FunSDK.RegUser(this);
    private final SparseArray<TourModelCallback> pending = new SparseArray<>();
    private final SparseArray<Boolean> tourQueries = new SparseArray<>();
    /**
     * Starts at 1 and moves up by one per request, so the first request is seq 1 and the second is
     * seq 2.
     */
    private int nextSeq = 1;

    @Override
    public void getTour(String devId, int channel, TourModelCallback<List<PTZTourBean>> callback) {
        int seq = send(devId, channel, "GetTour", 0, 0, callback);
        // Only GetTour requests are marked; replies to other commands succeed with null and are
        // never parsed.
        tourQueries.put(seq, true);
    }

    @Override
    public void sendTourCommand(String devId, int channel, String command, int preset, int tourId, TourModelCallback callback) {
        send(devId, channel, command, preset, tourId, callback);
    }

    @Override
    public void cancelRequests() {
        // Replies that come back after this find no callback and stop at the null check in
        // OnFunSDKResult.
        pending.clear();
        tourQueries.clear();
    }

    private int send(String devId, int channel, String command, int preset, int tourId, TourModelCallback callback) {
        int seq = nextSeq++;
        JSONObject parameter = new JSONObject();
        parameter.put("Channel", channel);
        parameter.put("Preset", preset);
        parameter.put("Tour", tourId);
        JSONObject control = new JSONObject();
        control.put("Command", command);
        control.put("Parameter", parameter);
        // The callback is stored before the command goes out, so the reply carrying this seq can
        // find it.
        pending.put(seq, callback);
        FunSDK.DevCmdGeneral(userId, devId, 1400, "OPPTZControl", 0, 8000,
                HandleConfigData.getSendData("OPPTZControl", "0x08", control).getBytes(), -1, seq);
        return seq;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5131) {
            return 0;
        }
        TourModelCallback callback = pending.get(ex.seq);
        boolean tourQuery = tourQueries.get(ex.seq, false);
        // Both entries are removed before the callback runs, so each seq is answered at most once
        // and a repeated reply finds nothing.
        pending.remove(ex.seq);
        tourQueries.remove(ex.seq);
        if (callback == null) {
            return 0;
        }
        if (msg.arg1 < 0) {
            callback.onFailed(msg, ex, ex.str);
        } else if (tourQuery) {
            String reply = ex.pData == null ? null : ByteConverter.bytesToString(ex.pData);
            List<PTZTourBean> tours = null;
            if (reply != null && !reply.isEmpty()) {
                JSONObject root = JSON.parseObject(reply);
                // Only an array under OPPTZControl yields tours; any other reply shape leaves
                // tours null.
                if (root.get("OPPTZControl") instanceof List) {
                    tours = root.getJSONArray("OPPTZControl").toJavaList(PTZTourBean.class);
                }
            }
            // An empty list is passed on as null, so the caller sees null both for no reply data
            // and for a device with no tours.
            callback.onSuccess(tours == null || tours.isEmpty() ? null : tours);
        } else {
            callback.onSuccess(null);
        }
        return 0;
    }
}
