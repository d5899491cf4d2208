/*
 * Stand-in for the vendor event-log SDK's event builder (not served by any registry; the app names
 * it under the shortened package "bf"). A builder collects an event name, its parameters and its
 * extras; fillParams hands the finished event on. Here the event is written to the log and kept in
 * SENT, newest last, instead of being uploaded to the vendor's analytics server. addParam returns
 * the builder's own type, so calls chain on to the subclass's members.
 */
package bf;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractBuilder<T extends AbstractBuilder<T>> {
    public static final List<AbstractBuilder<?>> SENT = new ArrayList<>();

    private final HashMap<String, Object> params = new HashMap<>();
    private final HashMap<String, Object> extras = new HashMap<>();
    private String eventName;

    public Map<String, Object> params() {
        return params;
    }

    public Map<String, Object> extras() {
        return extras;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @SuppressWarnings("unchecked")
    public T addParam(String key, Object value) {
        params.put(key, value);
        return (T) this;
    }

    public void fillParams(Context context) {
        Log.i("EventLog", eventName + " " + params + " " + extras);
        synchronized (SENT) {
            SENT.add(this);
        }
    }
}
