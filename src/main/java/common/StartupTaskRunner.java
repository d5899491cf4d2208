/*
 * Chores of the app's start once the user has agreed to the privacy terms: the notification
 * channel of the alarm pushes, whose settings the tools page opens.
 */
package common;

import android.app.Application;

import app.util.AppUtils;

public final class StartupTaskRunner {
    private static final StartupTaskRunner INSTANCE = new StartupTaskRunner();

    public static StartupTaskRunner getInstance() {
        return INSTANCE;
    }

    public void run(Application app) {
        AppUtils.createNotificationChannel2("AlarmPush", app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(), null, app);
    }
}
