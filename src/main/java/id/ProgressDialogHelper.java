/*
 * One progress dialog at a time for a counted job (the alarm picture download): showDialog builds
 * it with a title, a message, a remaining-count line and a cancel button; show opens it with the
 * count as maximum; setMessage and setProgress follow the job.
 */
package id;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialogHelper {
    /**
     * The dialog, the remaining-count line and the bar are static, so one set serves the whole app
     * and each showDialog replaces the previous one. The other methods act on whatever showDialog
     * built last and do nothing before the first call.
     */
    public static AlertDialog dialog;
    public static TextView remainText;
    public static ProgressBar progressBar;

    /**
     * Builds the dialog without showing it, so show(max) must follow. onCancel receives only the
     * button click, so closing the dialog is left to the caller. onDismiss runs however the dialog
     * goes away.
     */
    public static void showDialog(Context context, String title, String message, String remain, String cancelText,
                                  View.OnClickListener onCancel, DialogInterface.OnDismissListener onDismiss) {
        // Closes a dialog still on screen before its fields are overwritten, because the old
        // reference is lost afterwards.
        dismiss();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView messageText = new TextView(context);
        messageText.setText(message);
        remainText = new TextView(context);
        remainText.setText(remain);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        Button cancel = new Button(context);
        cancel.setText(cancelText);
        cancel.setOnClickListener(onCancel);
        layout.addView(messageText);
        layout.addView(remainText);
        layout.addView(progressBar);
        layout.addView(cancel);
        // Not cancelable, so back presses and outside taps leave it open; only dismiss() or the
        // caller's cancel handler ends it.
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(layout).setCancelable(false).create();
        dialog.setOnDismissListener(onDismiss);
    }

    /**
     * The bar starts full because progress equals max. A job of 10 pictures shows 10 of 10, and
     * the caller lowers it through setProgress as fewer remain.
     */
    public static void show(int max) {
        if (dialog != null) {
            progressBar.setMax(max);
            progressBar.setProgress(max);
            dialog.show();
        }
    }

    public static void setMessage(String message) {
        if (remainText != null) {
            remainText.setText(message);
        }
    }

    public static void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Does nothing when there is no dialog or it is already hidden. The fields keep their
     * references, so setMessage and setProgress still reach the hidden views.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
