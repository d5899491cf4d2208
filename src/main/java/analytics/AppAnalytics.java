/*
 * Stand-in for the app's analytics service (not rebuilt): once started, each tracked event is
 * written to the log instead of being sent.
 */
package analytics;

import android.util.Log;

public final class AppAnalytics {
    private static final String TAG = "AppAnalytics";
    private static boolean started;

    private AppAnalytics() {
    }

    public static void start() {
        started = true;
    }

    public static void trackEvent(String name) {
        if (started) {
            Log.i(TAG, "event " + name);
        }
    }
}
