/*
 * Keeps the sound that alarm notifications play on phones without notification channels
 * (pref "XM_NOTIFY_RING_URI").
 */
package ringtone;

import android.content.Context;
import android.net.Uri;

import utils.PreferenceHelper;

/**
 * One process-wide instance, reached through getInstance.
 */
public class RingtoneSetter {
    private static RingtoneSetter instance;
    private final Context context;

    private RingtoneSetter(Context context) {
        // Holds the application context so the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so racing first calls build one instance; the context passed on later calls is
     * ignored.
     */
    public static synchronized RingtoneSetter getInstance(Context context) {
        if (instance == null) {
            instance = new RingtoneSetter(context);
        }
        return instance;
    }

    public void setRingtone(Uri uri) {
        // A null URI is stored as an empty string under the key, not removed.
        PreferenceHelper.getInstance(context).putString("XM_NOTIFY_RING_URI", uri != null ? uri.toString() : "");
    }
}
