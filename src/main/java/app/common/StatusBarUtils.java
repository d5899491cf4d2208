/*
 * The status bar of a screen or a dialog: see-through, its colour, dark or light icons, and the
 * top padding that keeps a layout below it.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    private static Window window(Object host) {
        if (host instanceof Activity) {
            return ((Activity) host).getWindow();
        }
        if (host instanceof Dialog) {
            return ((Dialog) host).getWindow();
        }
        return null;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Lets the layout draw under a see-through status bar. */
    public static void setTransparentStatusBar(Object host) {
        Window window = window(host);
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(0);
    }

    /** Dark status-bar icons on a light background (true), or light icons (false). */
    public static void setLightStatusBar(Object host, boolean light) {
        Window window = window(host);
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarColor(Object host, int colorRes) {
        Window window = window(host);
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(window.getContext(), colorRes));
        }
    }

    /** Pads the top of a view (or of a screen's content) by the status bar's height, once. */
    public static void setStatusBarPadding(Object target) {
        View view = target instanceof Activity
                ? ((Activity) target).findViewById(android.R.id.content) : (View) target;
        if (view == null || Boolean.TRUE.equals(view.getTag(com.app.fxw.R.id.status_bar_padded))) {
            return;
        }
        view.setTag(com.app.fxw.R.id.status_bar_padded, Boolean.TRUE);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
