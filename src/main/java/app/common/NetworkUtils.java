/*
 * The phone's network: 0 none, 1 Wi-Fi, 2 mobile data, 3 any other (Ethernet, ...).
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * Returns 0 when there is no ConnectivityManager, no active network, or the active network is
     * not yet connected. Wi-Fi is checked before mobile, so each connected network maps to exactly
     * one code, and any other type falls through to 3.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }
}
