/*
 * Stand-in for the vendor event-log SDK's back-end interface (not served by any registry): an
 * analytics back end, such as the Umeng adapter, that takes a named event with its attributes.
 */
package eventlog;

import android.content.Context;

import java.util.HashMap;

public interface EventLogManager {
    void sendEvent(HashMap<String, Object> args, HashMap<String, Object> extra, String event, Context activity);
}
