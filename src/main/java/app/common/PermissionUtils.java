/*
 * Opens the system pages where the user grants what the app asks for: the app's settings, the
 * install-unknown-apps page and the notification settings.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.UUID;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * The "package:" data URI makes the system details page open for this app rather than a list
     * of all apps.
     */
    public static void openAppSettings(Context context) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }

    /**
     * This opens the per-app toggle that lets the app install packages, picked by the same package
     * URI.
     */
    public static void openInstallSettings(Context context) {
        start(context, new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName())));
    }

    /**
     * This notification page takes the package as EXTRA_APP_PACKAGE, not as a data URI.
     */
    public static void openNotificationSettings(Context context) {
        start(context, new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()));
    }

    /**
     * UUID.randomUUID gives a new random UUID on each call, as its 36-character hyphenated string.
     */
    public static String createRandomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * A context that is not an Activity, such as the application context, needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity; an Activity opens the page in its own task.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
