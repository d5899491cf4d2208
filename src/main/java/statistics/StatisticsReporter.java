/*
 * Stand-in for the usage-statistics server (not rebuilt): a signed startup report is written to
 * the log, then the caller's next step runs.
 */
package statistics;

import android.util.Log;

public final class StatisticsReporter {
    private StatisticsReporter() {
    }

    public static void report(String signature, long timeMillis, String appStatistics, String playStatistics, Runnable then) {
        Log.i("StatisticsReporter", "startup " + timeMillis + " sign=" + signature + " app=" + appStatistics
                + " play=" + playStatistics);
        if (then != null) {
            then.run();
        }
    }
}
