/*
 * The app's debug log: a line under a tag (or the name of the context that logs it), written
 * only while LogUtils.debugEnabled is on.
 */
package app.common;

import android.content.Context;
import android.util.Log;

public final class DebugLog {
    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(Object tag, String msg) {
        if (!LogUtils.isDebugEnabled() || msg == null) {
            return;
        }
        String name = tag instanceof Context ? tag.getClass().getSimpleName() : String.valueOf(tag);
        Log.d(name, msg);
    }
}
