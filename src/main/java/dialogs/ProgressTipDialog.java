/*
 * A non-cancelable progress dialog with a line of text, shown while the app logs out.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Built only through create, which shows it at once; the text line stays empty until setText is
 * called.
 */
public class ProgressTipDialog extends Dialog {
    private final TextView textView;

    private ProgressTipDialog(Context context) {
        super(context);
        // Back and outside touches cannot close it, so the owner must dismiss it once the work
        // ends.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setPadding(32, 0, 0, 0);
        layout.addView(textView);
        setContentView(layout);
    }

    public static ProgressTipDialog create(Context context) {
        ProgressTipDialog dialog = new ProgressTipDialog(context);
        dialog.show();
        return dialog;
    }

    /**
     * Can be called while the dialog is showing to change its line.
     */
    public void setText(String text) {
        textView.setText(text);
    }
}
