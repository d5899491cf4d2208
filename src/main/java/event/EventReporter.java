/*
 * Stand-in for the event-report server (not rebuilt): a report is written to the log.
 */
package event;

import android.util.Log;

import java.util.Map;

public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(Map<String, String> params) {
        Log.i("EventReporter", "startup " + params);
    }
}
