/*
 * Builds the upgrade screen's two dialogs: a confirm dialog whose positive button runs the
 * caller's listener, and a progress dialog built in code from a horizontal bar, a state text and a
 * hidden button. A static field remembers the progress dialog on screen, so showing another one
 * dismisses it first. Call show before setProgress, setRetryListener or setFinishListener, because
 * those use the views that show creates.
 */
package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.FunSDK;

/** Dialogs of the upgrade screen: a confirmation and a progress dialog that ends in retry or finish. */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** Cancel only closes; confirm closes and calls onConfirm. */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String cancel,
                                                String confirm, View.OnClickListener onConfirm) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(cancel, null)
                .setPositiveButton(confirm, (d, which) -> onConfirm.onClick(null))
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * A bar from 0 to 100; its one button appears as "retry" after a failure, handed to the caller to
     * bind, or "finish" at the end. One shows at a time: showing a new one closes the last.
     */
    public static class ProgressDialog {
        public interface ButtonBinder {
            void bind(View button);
        }

        /**
         * Shared by all instances: the last progress dialog shown, whichever screen opened it.
         */
        private static ProgressDialog showing;
        public AlertDialog dialog;
        public ProgressBar progressBar;
        public TextView stateText;
        public Button button;

        public static ProgressDialog create() {
            return new ProgressDialog();
        }

        public void show(Activity activity) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            stateText = new TextView(activity);
            button = new Button(activity);
            // Stays hidden until setRetryListener or setFinishListener gives it a label.
            button.setVisibility(View.GONE);
            layout.addView(progressBar);
            layout.addView(stateText);
            layout.addView(button);
            if (showing != null) {
                showing.dialog.dismiss();
            }
            // Not cancelable, so the back key cannot close it; only a button listener or the next
            // show does.
            dialog = new AlertDialog.Builder(activity).setView(layout).setCancelable(false).create();
            dialog.show();
            showing = this;
        }

        public void setProgress(int progress) {
            progressBar.setProgress(progress);
            // For example, 42 moves the bar to 42 of 100 and shows "42%".
            stateText.setText(progress + "%");
        }

        public void setRetryListener(ButtonBinder binder) {
            // The null listener clears any earlier click handler, so the button does nothing and
            // the dialog stays open until the binder sets its own.
            setButton(FunSDK.TS("EE_UPGRADE_FAILED"), FunSDK.TS("retry"), null);
            binder.bind(button);
        }

        public void setFinishListener(View.OnClickListener listener) {
            // Fills the bar even when the last reported progress was lower.
            progressBar.setProgress(100);
            setButton("100%", FunSDK.TS("ok"), listener);
        }

        private void setButton(String state, String label, View.OnClickListener listener) {
            stateText.setText(state);
            button.setText(label);
            button.setVisibility(View.VISIBLE);
            // Dismisses before calling the listener, so the listener may open another dialog.
            button.setOnClickListener(listener == null ? null : v -> {
                dialog.dismiss();
                listener.onClick(v);
            });
        }
    }
}
