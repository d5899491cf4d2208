/*
 * Tip about a 4G device's SIM card or data plan: the given text, and the card's ICCID when it is
 * known so that the user can quote it to the carrier. The kind says which tip it is: 16 plan
 * expired, 32 no usable card, 48 invalid card, 64 data left.
 */
package tip;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lib.FunSDK;

public class FourGTipDialog {
    private final Context context;

    public FourGTipDialog(Context context) {
        this.context = context;
    }

    public AlertDialog show(String message, int kind, String devId, String iccid) {
        String text = TextUtils.isEmpty(iccid) ? message : message + "\nICCID: " + iccid;
        return new AlertDialog.Builder(context)
                .setTitle(devId)
                .setMessage(text)
                .setPositiveButton(FunSDK.TS("ok"), null)
                .show();
    }
}
