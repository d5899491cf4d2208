/*
 * Whether the user lets the app post notifications (alarm pushes need it).
 */
package app.common;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationHelper2 {
    private NotificationHelper2() {
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
