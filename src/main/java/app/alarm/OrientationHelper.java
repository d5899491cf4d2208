package app.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import utils.PreferenceHelper;

/**
 * Turns a video screen with the phone: while registered and enabled, the orientation sensor sets
 * the activity to portrait or landscape, if the system's auto-rotate setting is on. A screen can
 * ask for portrait or landscape itself (the full-screen button); a fixed request holds until the
 * phone is turned that way. Disabled (locked), the screen keeps its orientation (talking, zooming).
 */
public class OrientationHelper {
    private static OrientationHelper instance;

    private OrientationEventListener listener;
    private boolean enabled = true;
    private int pending = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private Activity activity;
    /** The device the screen shows (bindDevice). */
    private String devId;

    public static synchronized OrientationHelper getInstance() {
        if (instance == null) {
            instance = new OrientationHelper();
        }
        return instance;
    }

    /** 1 when the system's auto-rotate setting is on, else 0. */
    public static int getRotationSetting(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public void register(final Activity activity, boolean enabled) {
        unregister(activity);
        this.activity = activity;
        this.enabled = enabled;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                int orientation;
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                } else if (degrees < 30 || degrees > 330) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (degrees > 60 && degrees < 120) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (degrees > 240 && degrees < 300) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    return;
                }
                onSensorOrientation(activity, orientation);
            }
        };
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void unregister(Activity activity) {
        if (listener != null) {
            listener.disable();
            listener = null;
        }
        pending = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /** Lets the sensor turn the screen again (true; a screen not yet registered is) or keeps it as it is (false); a fixed request ends. */
    public void setEnabled(Activity activity, boolean enabled) {
        if (enabled && activity != this.activity) {
            register(activity, true);
        }
        this.enabled = enabled;
        pending = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /** Keeps the screen in the orientation it is in (talking, an AOV camera's player); it frees nothing. */
    public void lockOrientation(Activity activity, boolean lock) {
        if (lock) {
            setEnabled(activity, false);
        }
    }

    /** As lockOrientation: the screen stays as it is now. */
    public void lockCurrent(Activity activity, boolean lock) {
        lockOrientation(activity, lock);
    }

    /** Lets the phone turn the screen again after a lock. */
    public void unlock(Activity activity) {
        setEnabled(activity, true);
    }

    /** The auto-rotate setting is on: the screen follows the sensor. */
    public void followSensorOrientation(Activity activity) {
        setEnabled(activity, true);
    }

    public void setPortrait(Activity activity, boolean fixed) {
        request(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, fixed);
    }

    public void setLandscape(Activity activity, boolean fixed) {
        request(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, fixed);
    }

    private void request(Activity activity, int orientation, boolean fixed) {
        pending = fixed ? orientation : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        activity.setRequestedOrientation(orientation);
    }

    private void onSensorOrientation(Activity activity, int orientation) {
        boolean landscape = orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (pending != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            // A fixed request ends once the phone is held the way it asked.
            if (landscape == (pending == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                pending = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
            return;
        }
        if (enabled && getRotationSetting(activity) == 1 && activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /** The screen shows this device now; a device with a portrait picture keeps the screen upright. */
    public void bindDevice(String devId) {
        this.devId = devId;
        enabled = !isIgnored(devId);
    }

    public void refresh(String devId) {
        bindDevice(devId);
        resume();
    }

    /** A device whose picture is portrait ("is_portrait_video" + serial): the screen does not turn. */
    public boolean isIgnored(String devId) {
        return activity != null && devId != null
                && PreferenceHelper.getInstance(activity).getBoolean("is_portrait_video" + devId, false);
    }

    public void pause() {
        if (listener != null) {
            listener.disable();
        }
    }

    public void resume() {
        if (listener != null && listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void destroy() {
        if (activity != null) {
            unregister(activity);
        }
        activity = null;
        devId = null;
    }
}
