/*
 * The app's build settings: keys and feature switches read from the manifest's <meta-data>.
 * A key that the manifest does not name reads as "null" and as switched off.
 */
package common;

import android.content.Context;

import app.util.AppUtils;

public final class FeatureSwitch {
    private FeatureSwitch() {
    }

    public static String getString(Context context, String key) {
        return AppUtils.getMetaData(context, key);
    }

    public static boolean isEnabled(Context context, String key) {
        return Boolean.parseBoolean(getString(context, key));
    }

    public static boolean isAdEnabled(Context context) {
        return isEnabled(context, "SUPPORT_GOOGLE_AD");
    }

    public static boolean isFacebookEnabled(Context context) {
        return isEnabled(context, "SUPPORT_FACEBOOK_LOGIN");
    }

    public static boolean isLineEnabled(Context context) {
        return isEnabled(context, "SUPPORT_LINE_LOGIN");
    }

    public static boolean isDeleteSupported(Context context) {
        return isEnabled(context, "SUPPORT_ALARM_DELETE");
    }

    public static boolean isNewStyle(Context context) {
        return isEnabled(context, "SUPPORT_NEW_STYLE");
    }

    public static boolean isWordStyleEnabled(Context context) {
        return isEnabled(context, "SUPPORT_WORD_STYLE");
    }

    public static boolean isNetworkSpeedEnabled(Context context) {
        return isEnabled(context, "SUPPORT_NETWORK_SPEED");
    }
}
