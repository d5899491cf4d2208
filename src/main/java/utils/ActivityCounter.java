/*
 * Counts quick repeated clicks: a click within half a second of the last one on the same key
 * (on the same screen) adds to its count, a later one starts again at 1.
 */
package utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class ActivityCounter {
    private static final long INTERVAL_MS = 500;
    private static final ActivityCounter INSTANCE = new ActivityCounter();

    private final Map<String, long[]> clicks = new HashMap<>();

    public static ActivityCounter getInstance() {
        return INSTANCE;
    }

    /** True when this click follows the last one on the same key too fast. */
    public boolean isFastClick(Object key) {
        return count(null, key) > 1;
    }

    /** Records a click on the key of the owner and returns how many came in quick succession. */
    public synchronized int count(Object owner, Object key) {
        String id = (owner == null ? "" : owner.getClass().getName() + "@" + System.identityHashCode(owner)) + ":" + key;
        long now = SystemClock.elapsedRealtime();
        long[] entry = clicks.get(id);
        if (entry == null || now - entry[0] > INTERVAL_MS) {
            entry = new long[]{now, 1};
            clicks.put(id, entry);
        } else {
            entry[0] = now;
            entry[1]++;
        }
        return (int) entry[1];
    }
}
