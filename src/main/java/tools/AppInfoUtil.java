/*
 * Screen measures of an activity, the padding that keeps a screen's content clear of the
 * system bars, and the small text checks of the alarm pages.
 */
package tools;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

public class AppInfoUtil {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** The view is padded by the system bars' insets. */
    public static void applyScreenPadding(ViewGroup view) {
        view.setFitsSystemWindows(true);
        view.requestApplyInsets();
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }
}
