/*
 * Keeps the model of each device (hardware and build time, by serial) that its SystemInfo
 * reported, and tells whether a device plays as a general video (no fish-eye correction): the
 * device says so with the ability OtherFunction/GeneralVideo.
 */
package app.common;

import com.lib.FunSDK;

import java.util.HashMap;
import java.util.Map;

public class ModelInfoHelper {
    public static ModelInfoHelper instance;
    public final Map<String, String[]> models = new HashMap<>();

    public static synchronized ModelInfoHelper getInstance() {
        if (instance == null) {
            instance = new ModelInfoHelper();
        }
        return instance;
    }

    public void saveModelInfo(String hardware, String buildTime, String serialNo) {
        models.put(serialNo, new String[]{hardware, buildTime});
    }

    public boolean isGeneralVideoModel(String serialNo) {
        return models.containsKey(serialNo) && FunSDK.GetDevAbility(serialNo, "OtherFunction/GeneralVideo") > 0;
    }
}
