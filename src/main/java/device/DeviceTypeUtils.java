/*
 * What a device's type code tells (the SDK's st_7_nType): the doorbell family (21 doorbell,
 * 26 peephole, 286457857 doorbell of the IDR line), which are battery devices that sleep and are
 * woken before use; the door lock and the fish-eye types; the per-device choices kept on the
 * phone (full-duplex talk, the ringtone, the low-battery warning); and the low-power devices a
 * screen is using, which are let sleep again when it lets them go.
 */
package device;

import android.content.Context;

public final class DeviceTypeUtils {
    public static final int TYPE_DOORBELL = 21;
    public static final int TYPE_PEEPHOLE = 26;
    public static final int TYPE_IDR = 286457857;
    public static final int TYPE_DOORLOCK = 286392321;
    public static final int TYPE_FEYE = 9;
    public static final int TYPE_FBULB = 10;
    public static final int TYPE_4G = 392;
    private static final java.util.Set<String> IN_USE = new java.util.LinkedHashSet<>();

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

    /** A device of the doorbell family (the door lock with its camera is one). */
    public static boolean isIdrDevice(int type) {
        return isDoorBell(type) || isPeepholeDevice(type) || isDoorLock(type);
    }

    /** A battery device that sleeps and has to be woken before it is used. */
    public static boolean isLowPowerDevice(int type) {
        return isIdrDevice(type);
    }

    public static boolean isDoorLock(int type) {
        return type == TYPE_DOORLOCK;
    }

    public static boolean isFishEyeType(int type) {
        return type == TYPE_FEYE || type == TYPE_FBULB;
    }

    /** A type that can talk both ways at once (the doorbell family); the user then chooses it per device. */
    public static boolean isFullDuplexType(int type) {
        return isIdrDevice(type);
    }

    /** A type whose alarms are calls, listed as messages rather than as alarm pictures (the doorbell family). */
    public static boolean isSupportedType(int type) {
        return isIdrDevice(type);
    }

    /** A doorbell-family or door-lock device: it has no home-watch mode in the list's function menu. */
    public static boolean isLimitedType(int type) {
        return isIdrDevice(type) || isDoorLock(type);
    }

    /** A type whose alarms are not set through motion detection (the doorbell family and the door lock). */
    public static boolean isAlarmPushDisabledType(int type) {
        return isIdrDevice(type) || isDoorLock(type);
    }

    /** A type that is not kept among the recently opened devices (the door lock, opened on its own screen). */
    public static boolean isNoRecordType(int type) {
        return isDoorLock(type);
    }

    /** No incoming-call screen for a device that a screen is showing already. */
    public static synchronized boolean isCallViewBlocked(String devId) {
        return devId != null && IN_USE.contains(devId);
    }

    /** A local alarm opens the call screen when it names its source (0: none). */
    public static boolean isLocalCallAllowed(int alarmSource) {
        return alarmSource > 0;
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

    /** Two-way talk applies: the device supports it and the user chose full duplex. */
    public static boolean isSupportTwoWayTalk(Context context, String devId, boolean supported) {
        return supported && isTalkMode(context, devId);
    }

    /** A tap on the picture turns the PTZ lens there (ability OtherFunction/SupportGunBallTwoSensorPtzLocate). */
    public static boolean supportPtzLocate(Context context, String devId) {
        return com.lib.FunSDK.GetDevAbility(devId, "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0;
    }

    /** The low-battery warning is on for the device (the default). */
    public static boolean needLowBatteryAlert(Context context, String devId) {
        return prefs(context).getBoolean("low_battery_alert_" + devId, true);
    }

    /** The battery level last reported for the device (0-100), or -1 while none is known. */
    public static int getBatteryLevel(Context context, String devId) {
        return prefs(context).getInt("battery_level_" + devId, -1);
    }

    /** A screen uses these devices: they are kept until it lets them go. */
    public static synchronized void setDevIds(String[] devIds) {
        for (String devId : devIds) {
            prepare(devId);
        }
    }

    public static synchronized void prepare(String devId) {
        if (devId != null) {
            IN_USE.add(devId);
        }
    }

    /** The device is let go: it may sleep again, and is woken on demand next time. */
    public static synchronized void release(String devId) {
        IN_USE.remove(devId);
        aov.AovTask.stop(context, devId);
    }

    public static synchronized void stopDevices(String[] devIds) {
        for (String devId : devIds) {
            release(devId);
        }
    }

    /** Every device in use is let go. */
    public static synchronized void release() {
        stopDevices(IN_USE.toArray(new String[0]));
    }

    /** A battery device, whose wake-up task is stopped once it is added. */
    public static boolean needsCloudSync(int type) {
        return isLowPowerDevice(type);
    }

    /** A battery device, whose live view restarts its wake-up when the network changes. */
    public static boolean isNonEncryptedDevice(int type) {
        return isLowPowerDevice(type);
    }

    /** The doorbell family, whose alarm messages are calls. */
    public static boolean isCallType(int type) {
        return isIdrDevice(type);
    }

    /** The 4G camera type, whose online state is asked with its type. */
    public static boolean is4GSupported(int type) {
        return type == TYPE_4G;
    }

    /** A camera that turns: not a doorbell, a lock or a fish-eye lens. */
    public static boolean isSupportPtz(int type) {
        return !isIdrDevice(type) && !isDoorLock(type) && !isFishEyeType(type);
    }

    /** The doorbell family offers the intelligent alert settings. */
    public static boolean supportsIntelligentAlert(int type) {
        return isIdrDevice(type);
    }

    /** A battery device that was woken (it restarts by itself after the defaults are restored). */
    public static boolean isAutoRebootDevice(String devId) {
        return aov.AovTask.getState(devId) != aov.AovTask.STATE_SLEEP_WAKEABLE;
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("device_settings", Context.MODE_PRIVATE);
    }
}
