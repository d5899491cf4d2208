/*
 * Counts how often the user retried a device's password in this run of the app.
 */
package pe;

import java.util.HashMap;
import java.util.Map;

public class PassHelper {
    public static final Map<String, Integer> retries = new HashMap<>();

    public static void onRetryPass(String devId) {
        if (devId != null) {
            Integer n = retries.get(devId);
            retries.put(devId, n == null ? 1 : n + 1);
        }
    }
}
