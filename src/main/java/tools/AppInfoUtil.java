/*
 * Screen measures of an activity and the padding that keeps a screen's content clear of the
 * system bars.
 */
package tools;

import android.app.Activity;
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
}
