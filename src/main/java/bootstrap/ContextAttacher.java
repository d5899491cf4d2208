/*
 * Holds the application context from attachBaseContext on, before onCreate has run.
 */
package bootstrap;

import android.app.Application;
import android.content.Context;

public final class ContextAttacher {
    private static Context context;

    private ContextAttacher() {
    }

    public static void attach(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }
}
