/*
 * What a device's type code tells (the SDK's st_7_nType): the doorbell family (21 doorbell,
 * 26 peephole, 286457857 doorbell of the IDR line), which are battery devices that sleep and are
 * woken before use; and the per-device choices kept on the phone (full-duplex talk, the ringtone).
 */
package device;

import android.content.Context;

public final class DeviceTypeUtils {
    public static final int TYPE_DOORBELL = 21;
    public static final int TYPE_PEEPHOLE = 26;
    public static final int TYPE_IDR = 286457857;

    /** The application, set at start for the checks that need preferences. */
    public static Context context;

    private DeviceTypeUtils() {
    }

    public static boolean isDoorBell(int type) {
        return type == TYPE_DOORBELL || type == TYPE_IDR;
    }

    public static boolean isPeepholeDevice(int type) {
        return type == TYPE_PEEPHOLE;
    }

    /** A device of the doorbell family. */
    public static boolean isIdrDevice(int type) {
        return isDoorBell(type) || isPeepholeDevice(type);
    }

    /** A battery device that sleeps and has to be woken before it is used. */
    public static boolean isLowPowerDevice(int type) {
        return isIdrDevice(type);
    }

    /** Full-duplex talk (both sides at once) on the device, as the user chose it. */
    public static boolean isTalkMode(Context context, String devId) {
        return prefs(context).getBoolean("talk_mode_" + devId, false);
    }

    public static void setTalkMode(Context context, String devId, boolean fullDuplex) {
        prefs(context).edit().putBoolean("talk_mode_" + devId, fullDuplex).apply();
    }

    /** The ringtone chosen for the doorbell (0, the default, until one is chosen). */
    public static int getSelectedRingtone(Context context, String devId) {
        return prefs(context).getInt("ringtone_" + devId, 0);
    }

    public static void saveSelectedRingtone(Context context, String devId, int ringtone) {
        prefs(context).edit().putInt("ringtone_" + devId, ringtone).apply();
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("device_settings", Context.MODE_PRIVATE);
    }
}
