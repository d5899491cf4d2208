/*
 * The app's one "please wait" dialog: a spinner with an optional text over the activity that
 * asked for it last. getInstance(context) moves it to that activity; show and dismiss act on it,
 * whether called on the instance or on the class.
 */
package loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class LoadingDialog {
    private static LoadingDialog instance;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private final Context context;
    private Dialog dialog;
    private TextView messageView;
    private boolean cancelable = true;

    private LoadingDialog(Context context) {
        this.context = context;
    }

    public static synchronized LoadingDialog getInstance(Context context) {
        if (instance == null || instance.context != context) {
            if (instance != null) {
                instance.close();
            }
            instance = new LoadingDialog(context);
        }
        if (context instanceof Activity) {
            currentActivity = new WeakReference<>((Activity) context);
        }
        return instance;
    }

    /** The activity that used the dialog last, or null. */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** The context the dialog shows over, or null before any screen asked for it. */
    public static Context getContext() {
        return instance == null ? null : instance.context;
    }

    public static void show() {
        show(null);
    }

    public static void show(String message) {
        if (instance != null) {
            instance.open(message);
        }
    }

    public static void dismiss() {
        if (instance != null) {
            instance.close();
        }
    }

    /** Back to the default (empty) tip. */
    public static void resetTip() {
        if (instance != null && instance.messageView != null) {
            instance.messageView.setText("");
        }
    }

    /** Shows the outcome (the tip, or a plain success or failure word when none is set) and closes a moment later. */
    public static void showResult(boolean success) {
        if (instance == null) {
            return;
        }
        CharSequence tip = instance.messageView == null ? "" : instance.messageView.getText();
        instance.open(tip.length() > 0 ? tip.toString() : com.lib.FunSDK.TS(success ? "Save_Success" : "Save_Failed"));
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(LoadingDialog::dismiss, 1500);
    }

    public static boolean isShowing() {
        return instance != null && instance.dialog != null && instance.dialog.isShowing();
    }

    public static void setCancelable(boolean cancelable) {
        if (instance != null) {
            instance.cancelable = cancelable;
            if (instance.dialog != null) {
                instance.dialog.setCancelable(cancelable);
            }
        }
    }

    private void open(String message) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(new ProgressBar(context));
            messageView = new TextView(context);
            messageView.setGravity(Gravity.CENTER);
            layout.addView(messageView);
            dialog = new Dialog(context);
            dialog.setContentView(layout);
        }
        dialog.setCancelable(cancelable);
        messageView.setText(message == null ? "" : message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
