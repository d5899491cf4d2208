/*
 * Names of the ObjectCache entries that belong to the logged-in user.
 */
package app.common;

import android.content.Context;

import com.mobile.main.DataCenter;

public class CacheKeys {

    /**
     * Devices of this user that still have to be added to the account again.
     */
    public static String deviceCacheKey(Context context) {
        return "device_cache_" + DataCenter.getCurrentUserId();
    }
}
