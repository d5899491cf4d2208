/*
 * The help shown for a device that is offline: a tip dialog under the given title with a text of
 * the caller's (textRes), or the app's offline tip when that is 0; this plain form shows no picture.
 */
package lm;

import android.content.Context;

import com.lib.FunSDK;
import com.sydevia.dialog.DialogHelper;

public class OfflineHelpDialog {
    private final Context context;

    private OfflineHelpDialog(Context context) {
        this.context = context;
    }

    public static OfflineHelpDialog with(Context context) {
        return new OfflineHelpDialog(context);
    }

    public void show(String title, int imageRes, int textRes) {
        String text = textRes != 0 ? context.getString(textRes) : FunSDK.TS("func_tip");
        DialogHelper.showTipDialog(context, title, text, null);
    }
}
