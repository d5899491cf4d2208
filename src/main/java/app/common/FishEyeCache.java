/*
 * Keeps per-device fisheye frame parameters in memory, keyed by device serial, and mirrors them to
 * a JSON file tagged with the app version. init stores the file path and version and loads the
 * file on a new thread. putFrame saves a changed frame on another thread, while removeFrame saves
 * on the caller's thread. load and save both lock the frames map, so they never interleave;
 * frameToJson and jsonToFrame convert between the two frame subclasses and JSON using a numeric
 * type tag.
 */
package app.common;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FishEyeCache {
    public String filePath = null;
    public String appVersion = null;
    /**
     * Created lazily by getInstance, without locking.
     */
    public static FishEyeCache instance;

    public static void loadInBackground(FishEyeCache cache){
        cache.load();
    }

    public static void saveInBackground(FishEyeCache cache){
        cache.save();
    }

    public static FishEyeCache getInstance(){
        if(instance == null){
            instance = new FishEyeCache();
        }

        return instance;
    }

    public Map<String, SDK_FishEyeFrame> frames = new HashMap();

    public void removeFrame(String deviceId){
        synchronized (frames) {
            frames.remove(deviceId);
        }
        save();
    }

    public SDK_FishEyeFrame getFrame(String deviceId){
        if(deviceId == null){
            return null;
        }

        // A device excluded by DeviceChecker always reads as uncached, even when the map holds an
        // entry for it.
        if(DeviceChecker.getInstance().isExcluded(deviceId)){
            return null;
        }

        return frames.get(deviceId);
    }

    /**
     * Must run before load, save or putFrame, because filePath and appVersion stay null until set
     * here.
     */
    public void init(String filePath, String appVersion) {
        this.filePath = filePath;
        this.appVersion = appVersion;

        new Thread(){
            @Override
            public void run() {
                FishEyeCache.loadInBackground(FishEyeCache.this);
            }
        }.start();
    }

    public final void load(){
        synchronized (frames) {
            try {
                new FileUtils2();
                byte[] bytes = FileUtils2.readBytes(filePath);
                String text = new String(bytes);
                JSONObject json = new JSONObject(text);
                String ver = json.getString("appver");
                // A file written under a different app version is ignored and the map is left as
                // it was. A missing or unparsable file is caught below with the same effect.
                if (!ver.equals(appVersion)) {
                    return;
                }
                JSONArray array = json.getJSONArray("frames");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    String deviceId = o.optString("sn");
                    SDK_FishEyeFrame fish_eye_data = jsonToFrame(o);
                    // Entries with no serial, or whose frame could not be rebuilt, are skipped
                    // instead of stopping the load.
                    if (deviceId != null && deviceId.length() > 0 && fish_eye_data != null) {
                        frames.put(deviceId, fish_eye_data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rewrites the whole file from the current map on every call. JSON or I/O errors are printed
     * and otherwise ignored.
     */
    public final void save(){
        synchronized (frames) {
            try {
                Set<String> keys = frames.keySet();
                JSONArray array = new JSONArray();
                for (String deviceId : keys) {
                    SDK_FishEyeFrame model = frames.get(deviceId);
                    JSONObject json = frameToJson(deviceId, model);
                    if (json != null) {
                        array.put(json);
                    }
                }
                JSONObject json = new JSONObject();
                json.put("appver", appVersion);
                json.put("frames", array);
                new FileUtils2();
                FileUtils2.writeText(filePath, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void putFrame(String deviceId, SDK_FishEyeFrame frame) {
        SDK_FishEyeFrame oldFrame = getFrame(deviceId);
        // SDK_FishEyeFrame.equals decides whether anything changed. Because getFrame hides
        // excluded devices, their frames always count as changed and trigger a save.
        if(oldFrame == null || !oldFrame.equals(frame)) {
            synchronized (frames) {
                frames.put(deviceId, frame);
            }

            new Thread(){
                @Override
                public void run() {
                    FishEyeCache.saveInBackground(FishEyeCache.this);
                }
            }.start();
        }
    }

    /**
     * SW frames get type 2 plus all nine fields, and HW frames get type 1 plus the scene byte. Any
     * other frame yields only "sn"; on load, getInt("type") then throws inside jsonToFrame, so
     * that entry is dropped.
     */
    public final JSONObject frameToJson(String deviceId, SDK_FishEyeFrame frame) {
        try {
            JSONObject json = new JSONObject();
            json.put("sn", deviceId);
            if (frame instanceof SDK_FishEyeFrameSW) {
                SDK_FishEyeFrameSW frameSW = (SDK_FishEyeFrameSW) frame;
                json.put("type", 2);
                json.put("st_0_version", frameSW.st_0_version);
                json.put("st_1_lensType", frameSW.st_1_lensType);
                json.put("st_2_centerOffsetX", frameSW.st_2_centerOffsetX);
                json.put("st_3_centerOffsetY", frameSW.st_3_centerOffsetY);
                json.put("st_4_radius", frameSW.st_4_radius);
                json.put("st_5_imageWidth", frameSW.st_5_imageWidth);
                json.put("st_6_imageHeight", frameSW.st_6_imageHeight);
                json.put("st_7_viewAngle", frameSW.st_7_viewAngle);
                json.put("st_8_viewMode", frameSW.st_8_viewMode);
            } else if (frame instanceof SDK_FishEyeFrameHW) {
                SDK_FishEyeFrameHW frameHW = (SDK_FishEyeFrameHW) frame;
                json.put("type", 1);
                json.put("st_0_secene", frameHW.st_0_secene);
            }
            return json;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Each stored int is narrowed back to its field's byte or short width, so 300 read into a byte
     * field becomes 44 (300 - 256). A missing key or an unknown type returns null.
     */
    public final SDK_FishEyeFrame jsonToFrame(JSONObject o) {
        try {
            int type = o.getInt("type");
            if(type == 1){
                SDK_FishEyeFrameHW frameHW = new SDK_FishEyeFrameHW();
                frameHW.st_0_secene = (byte) o.getInt("st_0_secene");
                return frameHW;
            }else if(type == 2){
                SDK_FishEyeFrameSW frameSW = new SDK_FishEyeFrameSW();
                frameSW.st_0_version = (byte) o.getInt("st_0_version");
                frameSW.st_1_lensType = (byte) o.getInt("st_1_lensType");
                frameSW.st_2_centerOffsetX = (short) o.getInt("st_2_centerOffsetX");
                frameSW.st_3_centerOffsetY = (short) o.getInt("st_3_centerOffsetY");
                frameSW.st_4_radius = (short) o.getInt("st_4_radius");
                frameSW.st_5_imageWidth = (short) o.getInt("st_5_imageWidth");
                frameSW.st_6_imageHeight = (short) o.getInt("st_6_imageHeight");
                frameSW.st_7_viewAngle = (byte) o.getInt("st_7_viewAngle");
                frameSW.st_8_viewMode = (byte) o.getInt("st_8_viewMode");
                return frameSW;
            }
        }catch (Exception e){}
        return null;
    }
}
