/*
 * Wraps android.util.Log so that debug and error messages print only when the static debugEnabled
 * flag is on and both tag and message are non-null. printDebug and printError behave exactly like
 * logDebug and logError.
 */
package app.common;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {
    /**
     * Defaults to false, so nothing is logged until it is set.
     */
    public static boolean debugEnabled;

    public static void logDebug(String tag, String msg) {
        if (tag != null && msg != null && isDebugEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (tag != null && msg != null && isDebugEnabled()) {
            Log.e(tag, msg);
        }
    }

    public static void printDebug(String tag, String msg) {
        if (tag != null && msg != null && isDebugEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void printError(String tag, String msg) {
        if (tag != null && msg != null && isDebugEnabled()) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        printDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        printDebug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (tag != null && msg != null && isDebugEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void printInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String msg) {
        printDebug("LogUtils", msg);
    }

    public static void error(String msg) {
        printError("LogUtils", msg);
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
