/*
 * Zoom state of the live and playback screens for single- and multi-lens cameras: the number of
 * lenses (sensors), the slider steps, the sensor shown now and at the first frame, the zoom times,
 * and the lens ranges that the device reports in its MultiLens config. A zoom that the user picks
 * on a slider (progress = small steps x times) is sent to the device as that config, on the stream
 * it concerns. The screens call it under several names, which
 * end in the same few operations here.
 */
package app.preview2;

import android.app.Activity;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.SensorInfoBean;

import app.player.video.PlayerBase;
import app.preview.RealPlayPresenter;

/**
 * Registers with FunSDK in the constructor, so device replies to the config requests made here
 * come back to OnFunSDKResult on this object. Almost every zoom operation ends in setScale, which
 * writes the shared state below and sends the whole Camera.MultiLens config.
 */
public class ZoomController implements IFunSDKResult {
    /** Config that holds the lens ranges and the zoom the device shows. */
    public static final String CONFIG_NAME = "Camera.MultiLens";

    /**
     * FunSDK handle from GetId: every config read and write passes it, and release gives it back.
     */
    public int userId;
    public int sensorCount;
    /**
     * Upper bound of the times that zoom accepts; setSensorInfo replaces it with the device's
     * maximum times.
     */
    public int maxStep = 18;
    /**
     * Slider positions per one zoom time: with 10, progress 25 means 2.5 times.
     */
    public int smallStep = 10;
    public float stepValue = 1.0f;
    public boolean autoMode = true;
    public byte curSensor;
    /**
     * -1 stands for no first-frame sensor set yet.
     */
    public byte initSensor = -1;
    public int sensorIndex;
    public int sensorStream;
    public int currentStream;
    /**
     * Stays -1 until requestSensorInfo records the channel it asked about.
     */
    public int channel = -1;
    public int zoomMode;
    public int selectedIndex = -1;
    public int scaleState;
    /**
     * -1 means no zoom known yet: isDefaultZoom is true and getScale reports 0. A device reply
     * with Times or any setScale call overwrites it.
     */
    public float zoomTimes = -1;
    public float zoomScale = 1.0f;
    /**
     * Last slider position; play, applyStream, saveScaleMode, applyFocus and switchSensor send it
     * again unchanged.
     */
    public int progress;
    public SensorInfoBean sensorInfo;
    /** Per sensor: [start times, end times, steps]; null until the device answers. */
    public JSONArray lensInfo;

    public ZoomController(Activity activity) {
        // The handle must be released with release once the screen is done, or this object keeps
        // receiving results.
        userId = FunSDK.GetId(userId, this);
    }

    // ---- device config ----

    public void requestSensorInfo(String devId, int stream, int chn) {
        // Records the stream so that a later switchSensor resends on the same stream.
        currentStream = stream;
        channel = chn;
        // The answer is asynchronous: OnFunSDKResult fills lensInfo, zoomTimes and sensorCount
        // when the reply arrives.
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG_NAME, 4096, chn, 8000, stream);
    }

    public void requestZoomConfig(String devId, int stream, int chn) {
        requestSensorInfo(devId, stream, chn);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only a successful reply (arg1 not negative) for this config name that carries data is
        // read; any other result is ignored.
        if (msg.arg1 >= 0 && CONFIG_NAME.equals(ex.str) && ex.pData != null) {
            // trim drops trailing NUL and whitespace characters, since String.trim removes every
            // character at or below a space.
            JSONObject obj = JSON.parseObject(new String(ex.pData).trim());
            JSONObject cfg = obj == null ? null : obj.getJSONObject(CONFIG_NAME);
            if (cfg != null) {
                lensInfo = cfg.getJSONArray("Lens");
                // Times overwrites the zoom only when present, so a reply without it keeps the
                // earlier value.
                if (cfg.containsKey("Times")) {
                    zoomTimes = cfg.getFloatValue("Times");
                }
                // The sensor count follows the number of lens entries; a reply without a Lens
                // array sets lensInfo to null but leaves the count as it was.
                if (lensInfo != null) {
                    sensorCount = lensInfo.size();
                }
            }
        }
        return 0;
    }

    /** Sends the zoom of a slider position to the device: progress / small steps = times. */
    public void setScale(String devId, int stream, int progress, int chn, int type) {
        this.progress = progress;
        currentStream = stream;
        // Example: progress 25 with smallStep 10 gives 2.5 times. A smallStep of 0 would divide by
        // zero, so the progress itself is taken as the times.
        zoomTimes = smallStep > 0 ? (float) progress / smallStep : progress;
        // 1 while zoomed in, 0 at times 0 (after resetZoom, for instance).
        scaleState = zoomTimes > 0 ? 1 : 0;
        JSONObject cfg = new JSONObject();
        cfg.put("Stream", stream);
        cfg.put("Times", zoomTimes);
        cfg.put("Sensor", (int) curSensor);
        // The lens ranges go back to the device only once its own reply has provided them.
        if (lensInfo != null) {
            cfg.put("Lens", lensInfo);
        }
        JSONObject obj = new JSONObject();
        obj.put("Name", CONFIG_NAME);
        obj.put(CONFIG_NAME, cfg);
        // The config is wrapped under its name with a Name key, and type is passed on as the last
        // SDK argument.
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG_NAME, obj.toJSONString(), chn, 8000, type);
    }

    /** A slider position for the camera of a window. */
    public void setZoom(RealPlayPresenter player, int progress, int chn, int type) {
        setScale(player.getDeviceId(), player.getStreamType(), progress, chn, type);
    }

    public void applyScale(String devId, int stream, int progress, int chn, int type) {
        setScale(devId, stream, progress, chn, type);
    }

    public void updateScaleForDevice(String devId, int stream, int progress, int chn, int type) {
        setScale(devId, stream, progress, chn, type);
    }

    public void switchLensScale(String devId, int stream, int progress, int chn, int type) {
        setScale(devId, stream, progress, chn, type);
    }

    public void syncZoomProgress(String devId, int stream, int progress, int chn, int type) {
        setScale(devId, stream, progress, chn, type);
    }

    /**
     * Sends the stored slider position again on the given stream.
     */
    public void applyStream(String devId, int stream, int currentStream, int chn, int type) {
        setScale(devId, stream, progress, chn, type);
    }

    /** A window with a device-scale ability: the index is the lens that scales, of count lenses. */
    public void applyDevScale(PlayerBase player, int stream, int progress, int index, int type, int count) {
        // The lens count and chosen index are recorded before sending, so the getters read them
        // even though the config itself carries only curSensor.
        sensorCount = count;
        selectedIndex = index;
        // The channel comes from the window's channel state rather than from a parameter.
        setScale(player.getDeviceId(), stream, progress, player.getChannelState(), type);
    }

    public void updateScaleForPlayer(RealPlayPresenter player, int stream, int progress, int index, int type, int count) {
        applyDevScale(player, stream, progress, index, type, count);
    }

    public void switchDevScale(PlayerBase player, int stream, int progress, int index, int type, int count) {
        applyDevScale(player, stream, progress, index, type, count);
    }

    public void setupWindowZoom(RealPlayPresenter player, int stream, int progress, int index, int type, int count) {
        applyDevScale(player, stream, progress, index, type, count);
    }

    public void syncMultiViewZoomProgress(PlayerBase player, int stream, int progress, int viewId, int type, int count) {
        // The view id is kept as sensorIndex; the index passed on is the one selected earlier, so
        // selectedIndex does not change here.
        sensorIndex = viewId;
        applyDevScale(player, stream, progress, selectedIndex, type, count);
    }

    /** Moves the current zoom to another stream; a scale of -1 keeps the slider position. */
    public void switchScale(String devId, int scale, int stream, int chn) {
        // A negative scale keeps the current slider position; these calls always send type 1.
        setScale(devId, stream, scale < 0 ? progress : scale, chn, 1);
    }

    public void switchScale(String devId, int stream, float times, int chn, int type) {
        // Times become a slider position: 2.5 times with smallStep 10 gives 25, and the cast
        // truncates, so 2.55 also gives 25.
        setScale(devId, stream, (int) (times * smallStep), chn, type);
    }

    public void setDevScale(String devId, int scale, int stream, int chn) {
        switchScale(devId, scale, stream, chn);
    }

    public void play(String devId, int stream, int type, int chn) {
        // Resends the stored zoom, for instance after a stream starts playing.
        setScale(devId, stream, progress, chn, type);
    }

    /** Back to no zoom (times 0) on the stream. */
    public void resetZoom(String devId, int stream, int type, int chn) {
        // Progress 0 sets times 0 and scaleState 0 before sending.
        setScale(devId, stream, 0, chn, type);
    }

    public void saveScaleMode(String devId, int stream, int mode, int chn) {
        // The mode is only stored; the config sent carries no mode field.
        zoomMode = mode;
        setScale(devId, stream, progress, chn, 1);
    }

    public void applyFocus(String devId, int stream, int chn) {
        setScale(devId, stream, progress, chn, 1);
    }

    public void applyFocusWithSize(String devId, int stream, int chn, int count) {
        sensorCount = count;
        applyFocus(devId, stream, chn);
    }

    /**
     * Digital zoom of a window by a pinch: returns the slider position of the new times, or -1
     * when the times leave 0..max steps.
     */
    public int zoom(RealPlayPresenter player, float times, int chn, int type, boolean send) {
        // Example with maxStep 18: times 20 returns -1 and neither the state nor the device
        // changes.
        if (times < 0 || times > maxStep) {
            return -1;
        }
        // Truncates like the float switchScale: 1.27 times with smallStep 10 gives 12.
        int pos = (int) (times * smallStep);
        if (send) {
            setScale(player.getDeviceId(), player.getLastChangeStream(), pos, chn, type);
        } else {
            // Without send, only local state moves and nothing goes to the device; setScale would
            // set the same two fields when sending.
            zoomTimes = times;
            progress = pos;
        }
        return pos;
    }

    public int computeZoom(RealPlayPresenter player, float times, int chn, int type, boolean send) {
        return zoom(player, times, chn, type, send);
    }

    public void release() {
        // After this, the handle no longer receives replies for this object.
        FunSDK.UnRegUser(userId);
    }

    // ---- lens ranges reported by the device ----

    public JSONArray getLensInfo() {
        return lensInfo;
    }

    public JSONArray getLensScales() {
        return lensInfo;
    }

    public JSONArray getZoomInfo() {
        return lensInfo;
    }

    /**
     * Before the device answers, or for a sensor outside the list, an empty object is returned, so
     * the getters below read 0 from fastjson's getFloatValue instead of failing.
     */
    public JSONObject getLens(int sensor) {
        if (lensInfo == null || sensor < 0 || sensor >= lensInfo.size()) {
            return new JSONObject();
        }
        return lensInfo.getJSONObject(sensor);
    }

    public float getSensorZoomSteps(byte sensor) {
        return getLens(sensor).getFloatValue("Steps");
    }

    public float getMaxLevel(byte sensor) {
        return getSensorZoomSteps(sensor);
    }

    public float getLevelScale(int sensor) {
        return getSensorZoomSteps((byte) sensor);
    }

    public float getSensorZoomOffset(byte sensor) {
        return getLens(sensor).getFloatValue("Offset");
    }

    public float getSingleMaxLevel(byte sensor) {
        return getSensorZoomOffset(sensor);
    }

    public float getBaseScale(int sensor) {
        return getSensorZoomOffset((byte) sensor);
    }

    /**
     * Start of the sensor's zoom range, read from its Lens entry.
     */
    public float getZoomStart(String devId, byte sensor) {
        return getLens(sensor).getFloatValue("Start");
    }

    public float getStartScale(String devId, byte sensor) {
        return getZoomStart(devId, sensor);
    }

    public float getZoomEnd(String devId, byte sensor) {
        return getLens(sensor).getFloatValue("End");
    }

    public float getEndScale(String devId, byte sensor) {
        return getZoomEnd(devId, sensor);
    }

    public boolean isDefaultZoom() {
        return zoomTimes < 0;
    }

    public boolean hasLensRatio() {
        return isDefaultZoom();
    }

    public float getLensRatio() {
        return zoomTimes;
    }

    // ---- state ----

    public int getSensorCount() {
        return sensorCount;
    }

    public void setSensorCount(int count) {
        sensorCount = count;
    }

    public int getLensCount() {
        return sensorCount;
    }

    public void setLensCount(int count) {
        sensorCount = count;
    }

    public int getScaleCount() {
        return sensorCount;
    }

    public int getScaleLevelCount() {
        return sensorCount;
    }

    public int getZoomCount() {
        return sensorCount;
    }

    public void setMaxStep(int step) {
        maxStep = step;
    }

    public void setMaxScale(int step) {
        maxStep = step;
    }

    public void setSmallStep(int step) {
        smallStep = step;
    }

    public void setStepValue(float value) {
        stepValue = value;
    }

    public void setAutoMode(boolean auto) {
        autoMode = auto;
    }

    public byte getCurSensor() {
        return curSensor;
    }

    public void setCurSensor(byte sensor) {
        curSensor = sensor;
    }

    public void setSensor(byte sensor) {
        curSensor = sensor;
    }

    public int getZoomLevel() {
        return curSensor;
    }

    public byte getInitSensor() {
        return initSensor;
    }

    public void setInitSensor(byte sensor) {
        initSensor = sensor;
    }

    public void setSensorIndex(int index) {
        sensorIndex = index;
    }

    public void setSensorInfo(SensorInfoBean info) {
        // A null bean clears sensorInfo but keeps the previous stream and maxStep.
        sensorInfo = info;
        if (info != null) {
            sensorStream = info.getScaleStream();
            // The device's maximum times becomes the upper bound that zoom checks.
            maxStep = info.getMaxTimes();
        }
    }

    public void setSensorStream(int stream) {
        sensorStream = stream;
    }

    public int getCurrentStream() {
        return sensorStream;
    }

    public int getChannel() {
        return channel;
    }

    public int getZoomMode() {
        return zoomMode;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getZoomIndex() {
        return selectedIndex;
    }

    public int getScaleState() {
        return scaleState;
    }

    public float getZoomTimes() {
        return zoomTimes;
    }

    public void setZoomTimes(float times) {
        zoomTimes = times;
    }

    public void setCurrentTimes(float times) {
        zoomTimes = times;
    }

    public float getScale() {
        // Hides the -1 "unknown" marker by reporting no zoom as 0.
        return zoomTimes < 0 ? 0 : zoomTimes;
    }

    public float getFocus() {
        return getScale();
    }

    public int getCurrentScale() {
        return progress;
    }

    public int getProgress() {
        return progress;
    }

    public float getZoomScale() {
        return zoomScale;
    }

    public void setZoomScale(float scale) {
        zoomScale = scale;
    }

    public void setZoom(float scale) {
        zoomScale = scale;
    }

    /** A slider move on a window: with the device's scale abilities, or the plain zoom. */
    public void changeScaleWithAbility(PlayerBase player, int stream, int progress, int index, int type, int count) {
        applyDevScale(player, stream, progress, index, type, count);
    }

    public void changeScale(PlayerBase player, int progress, int chn, int type) {
        setScale(player.getDeviceId(), player.getLastChangeStream(), progress, chn, type);
    }

    /** Shows another sensor of a multi-lens device (the extra sensor spinner). */
    public void switchSensor(String devId, Integer sensor, int type, int chn) {
        // The new sensor is stored before sending, because setScale puts curSensor into the
        // config.
        curSensor = sensor.byteValue();
        // currentStream is the stream of the last requestSensorInfo or setScale call.
        setScale(devId, currentStream, progress, chn, type);
    }

    public void setZoom(String devId, int stream, int progress, int chn, int type) {
        setScale(devId, stream, progress, chn, type);
    }

    public void setZoom(PlayerBase player, int progress, int chn, int type) {
        setScale(player.getDeviceId(), player.getLastChangeStream(), progress, chn, type);
    }

    public void setChannelValue(String devId, int sensor, int type, int chn) {
        // The int is boxed to an Integer and handled as a sensor switch.
        switchSensor(devId, sensor, type, chn);
    }
}
