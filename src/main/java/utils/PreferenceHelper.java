/*
 * The app's key-value settings, one SharedPreferences file for the whole app.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    public static final String PREFS_NAME = "app_settings";
    private static PreferenceHelper instance;
    private final Context app;
    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        app = context.getApplicationContext();
        prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The settings of the running application (a new application gets its own). */
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** Removes every key that holds one of the given names (per-device keys join a name and a serial). */
    public void removeKeys(String... names) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            for (String name : names) {
                if (key.contains(name)) {
                    editor.remove(key);
                }
            }
        }
        editor.apply();
    }

    public boolean getDragMode() {
        return prefs.getBoolean("device_drag_mode", false);
    }

    public void setListMode(boolean listMode) {
        putBoolean("device_list_mode", listMode);
    }

    /** True only the first time it is asked, for the listener side of a video call. */
    public boolean isListenerFirstTime() {
        return firstTime("video_call_listener_first_time");
    }

    /** True only the first time it is asked, for the caller side of a video call. */
    public boolean isCallerFirstTime() {
        return firstTime("video_call_caller_first_time");
    }

    private boolean firstTime(String key) {
        boolean first = prefs.getBoolean(key, true);
        if (first) {
            putBoolean(key, false);
        }
        return first;
    }
}
