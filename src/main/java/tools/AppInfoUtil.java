/*
 * Small text checks of the alarm pages. The first commit lacks this class.
 */
package tools;

import android.text.TextUtils;

public class AppInfoUtil {
    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }
}
