/*
 * The app's prompt dialogs: a tip with one button, a confirmation with two, a device-login
 * dialog after a wrong device user name or password, and a reboot tip. Each button calls its
 * listener (if any) with the button and closes the dialog.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import app.alarm.ConfigListener;
import loading.LoadingDialog;

public final class DialogHelper {
    private static final List<Dialog> SHOWN = new ArrayList<>();

    private DialogHelper() {
    }

    private static Dialog show(Context context, String title, CharSequence msg, CharSequence leftText,
                               View.OnClickListener left, CharSequence rightText, View.OnClickListener right,
                               boolean cancelable, View content) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg).setCancelable(cancelable);
        if (title != null) {
            builder.setTitle(title);
        }
        if (content != null) {
            builder.setView(content);
        }
        if (leftText != null) {
            builder.setNegativeButton(leftText, null);
        }
        builder.setPositiveButton(rightText != null ? rightText : FunSDK.TS("ok"), null);
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(d -> SHOWN.remove(dialog));
        SHOWN.add(dialog);
        dialog.show();
        bind(dialog, DialogInterface.BUTTON_NEGATIVE, left); // the buttons stand once shown; a caller may then set its own
        bind(dialog, DialogInterface.BUTTON_POSITIVE, right);
        if (msg instanceof Spanned) {
            // links in the text (the terms and the privacy policy) take clicks
            TextView text = dialog.findViewById(android.R.id.message);
            if (text != null) {
                text.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        return dialog;
    }

    private static void bind(AlertDialog dialog, int which, View.OnClickListener listener) {
        View button = dialog.getButton(which);
        if (button != null) {
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            });
        }
    }

    /** A tip with an OK button. */
    public static Dialog showTipDialog(Context context, String msg, View.OnClickListener ok) {
        return showTipDialog(context, null, msg, ok, true);
    }

    public static Dialog showTipDialog(Context context, String msg, View.OnClickListener ok, boolean cancelable) {
        return showTipDialog(context, null, msg, ok, cancelable);
    }

    public static Dialog showTipDialog(Context context, String title, String msg, View.OnClickListener ok) {
        return showTipDialog(context, title, msg, ok, true);
    }

    public static Dialog showTipDialog(Context context, String title, String msg, View.OnClickListener ok, boolean cancelable) {
        return show(context, title, msg, null, null, null, ok, cancelable, null);
    }

    /** A tip whose OK closes the screen too when close is set. */
    public static Dialog showErrorDialog(Context context, String msg, boolean close) {
        return showTipDialog(context, null, msg, v -> {
            if (close && context instanceof Activity) {
                ((Activity) context).finish();
            }
        }, !close);
    }

    /** A tip with a title over the screen that is open now. */
    public static Dialog showMessage(String title, String msg) {
        return showTipDialog(LoadingDialog.getCurrentActivity(), title, msg, null, true);
    }

    public static Dialog showRebootTipDialog(Context context, String msg) {
        return showTipDialog(context, FunSDK.TS("tips"), msg, null, true);
    }

    /** A question with Cancel and OK. */
    public static Dialog showConfirmDialog(Context context, String msg, View.OnClickListener ok, View.OnClickListener cancel) {
        return showConfirmDialog(context, null, msg, FunSDK.TS("cancel"), FunSDK.TS("ok"), cancel, ok, true);
    }

    public static Dialog showConfirmDialog(Context context, String msg, View.OnClickListener ok, View.OnClickListener cancel, boolean cancelable) {
        return showConfirmDialog(context, null, msg, FunSDK.TS("cancel"), FunSDK.TS("ok"), cancel, ok, cancelable);
    }

    public static Dialog showConfirmDialog(Context context, String title, String msg, View.OnClickListener ok, View.OnClickListener cancel) {
        return showConfirmDialog(context, title, msg, FunSDK.TS("cancel"), FunSDK.TS("ok"), cancel, ok, true);
    }

    /** Two buttons with the given texts, left and right. */
    public static Dialog showConfirmDialog(Context context, String msg, String leftText, String rightText,
                                           View.OnClickListener left, View.OnClickListener right) {
        return showConfirmDialog(context, null, msg, leftText, rightText, left, right, true);
    }

    public static Dialog showConfirmDialog(Context context, CharSequence msg, String leftText, String rightText,
                                           View.OnClickListener left, View.OnClickListener right, boolean cancelable) {
        return showConfirmDialog(context, null, msg, leftText, rightText, left, right, cancelable);
    }

    public static Dialog showConfirmDialog(Context context, String title, String msg, String leftText, String rightText,
                                           View.OnClickListener left, View.OnClickListener right) {
        return showConfirmDialog(context, title, msg, leftText, rightText, left, right, true);
    }

    public static Dialog showConfirmDialog(Context context, String title, CharSequence msg, String leftText, String rightText,
                                           View.OnClickListener left, View.OnClickListener right, boolean cancelable) {
        return show(context, title, msg, leftText, left, rightText, right, cancelable, null);
    }

    /** Confirm and cancel with styled texts (a span colours the confirm text). */
    public static Dialog showConfirmDialog(Context context, String title, String msg, CharSequence confirmText,
                                           CharSequence cancelText, View.OnClickListener confirm, View.OnClickListener cancel) {
        return show(context, title, msg, cancelText, cancel, confirmText, confirm, true, null);
    }

    /**
     * Asks for the device's login after the device refused it (type 1: user name and password,
     * 2: password only), keeps it for the device, and tells the listener to send the failed
     * request again. Cancel closes the screen too when close is set.
     */
    public static Dialog showLoginDialog(Context context, SDBDeviceInfo device, int msgId, String title, int type,
                                         boolean cancelable, ConfigListener listener, boolean close) {
        if (context == null || device == null) {
            return null;
        }
        String sn = device.getSN();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText user = new EditText(context);
        user.setHint(FunSDK.TS("Username"));
        user.setText(FunSDK.DevGetLocalUserName(sn));
        EditText pwd = new EditText(context);
        pwd.setHint(FunSDK.TS("Password"));
        pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (type == 1) {
            layout.addView(user);
        }
        layout.addView(pwd);
        return show(context, title, null, FunSDK.TS("cancel"), v -> {
            if (close && context instanceof Activity) {
                ((Activity) context).finish();
            }
        }, FunSDK.TS("ok"), v -> {
            String name = type == 1 ? user.getText().toString() : FunSDK.DevGetLocalUserName(sn);
            FunSDK.DevSetLocalPwd(sn, name == null || name.isEmpty() ? "admin" : name, pwd.getText().toString());
            if (listener != null) {
                listener.onSendMsg(msgId);
            }
        }, cancelable, layout);
    }

    /** The password-only form: asks for the device's password, closing the screen on cancel when close is set. */
    public static Dialog showLoginDialog(Context context, SDBDeviceInfo device, int msgId, ConfigListener listener, boolean close) {
        return showLoginDialog(context, device, msgId, FunSDK.TS("input_device_psd"), 2, true, listener, close);
    }

    /** A message whose text is aligned by gravity (Gravity.LEFT for a long tip), with an OK button. */
    public static Dialog showMessageDialog(Context context, String title, String msg, View.OnClickListener ok, int gravity) {
        Dialog dialog = showTipDialog(context, title, msg, ok);
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        if (text != null) {
            text.setGravity(gravity);
        }
        return dialog;
    }

    /** A dialog that shows the given view, width x height pixels (or LayoutParams values). */
    public static Dialog showViewDialog(Context context, View view, boolean cancelable, int width, int height,
                                        DialogInterface.OnDismissListener onDismiss) {
        if (context == null || view == null) {
            return null;
        }
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(d -> {
            SHOWN.remove(dialog);
            if (onDismiss != null) {
                onDismiss.onDismiss(d);
            }
        });
        SHOWN.add(dialog);
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(width, height);
        }
        return dialog;
    }

    /** A confirm dialog whose right button counts down the seconds and only then takes a click. */
    public static Dialog showCountdownDialog(Context context, String msg, String leftText, String rightText, int seconds,
                                             View.OnClickListener left, View.OnClickListener right) {
        Dialog dialog = showConfirmDialog(context, msg, leftText, rightText, left, right);
        if (!(dialog instanceof AlertDialog)) {
            return dialog;
        }
        android.widget.Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        Runnable tick = new Runnable() {
            int left = seconds;

            @Override
            public void run() {
                button.setEnabled(left <= 0);
                button.setText(left <= 0 ? rightText : rightText + "(" + left + ")");
                if (left-- > 0 && dialog.isShowing()) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        tick.run();
        return dialog;
    }

    /**
     * Asks for a new device password (twice) for a device that still has its factory one; a valid,
     * matching password goes to the listener as (serial, password), cancel to the cancel listener.
     */
    public static Dialog showModifyDevPwdDialog(Context context, SDBDeviceInfo device, app.callback.PairListener listener,
                                                View.OnClickListener cancel) {
        if (context == null || device == null) {
            return null;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText pwd = new EditText(context);
        pwd.setHint(FunSDK.TS("Password"));
        pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        EditText confirm = new EditText(context);
        confirm.setHint(FunSDK.TS("Confirm_Password"));
        confirm.setInputType(pwd.getInputType());
        layout.addView(pwd);
        layout.addView(confirm);
        AlertDialog dialog = (AlertDialog) show(context, FunSDK.TS("modify_dev_pwd"), null, FunSDK.TS("cancel"), cancel,
                FunSDK.TS("ok"), null, false, layout);
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                String text = pwd.getText().toString();
                if (!app.common.PasswordUtils.checkDevicePassword(context, text, true)) {
                    pwd.requestFocus();
                } else if (!text.equals(confirm.getText().toString())) {
                    confirm.setError(FunSDK.TS("password_not_same"));
                } else {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onPair(device.getSN(), text);
                    }
                }
            });
        }
        return dialog;
    }

    public static void dismissAll() {
        for (Dialog dialog : new ArrayList<>(SHOWN)) {
            dialog.dismiss();
        }
        SHOWN.clear();
    }
}
