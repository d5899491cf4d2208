/*
 * Base of the app's date dialogs: a plain dialog that reports the picked day to its
 * OnDateSelectListener.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.content.Context;

import java.util.Date;

public abstract class BaseDialog2 extends Dialog {
    public interface OnDateSelectListener {
        /** The day picked for event (0, a day with records), of the device and channel. */
        boolean onDateSelected(int event, Date date, String sn, int channel);
    }

    public BaseDialog2(Context context) {
        super(context);
    }

    public void dismissDialog() {
        dismiss();
    }
}
