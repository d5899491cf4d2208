/*
 * Shared base for wifi dialogs: it holds the dialog and its host activity, maps a capabilities
 * string to security and encryption labels kept in static fields, finds the layout that should sit
 * under the status bar, styles the dialog window, and flips a password field between hidden and
 * shown. findRootLayout yields a layout that setupWindow can pad. The click and SDK-result
 * callbacks it declares are left to subclasses.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.os.Build;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.app.fxw.R;
import com.lib.IFunSDKResult;

import app.common.StatusBarUtils;

public abstract class BaseWifiDlg implements View.OnClickListener, IFunSDKResult {
    public Dialog dialog;
    public FragmentActivity activity;

    /**
     * Static, so one result is shared by every instance and overwritten by each parseSecurity
     * call; both stay empty until the first call.
     */
    public static String security = "";
    public static String encryption = "";

    /**
     * Checks run in order, so WPA2 is tested before WPA and CCMP before TKIP within each; e.g.
     * "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" gives WPA2/AES. A string matching no branch, including an
     * empty one, gives OPEN/NONE; a null cap throws NullPointerException.
     */
    public static void parseSecurity(String cap) {
        if (cap.contains("WPA2") && cap.contains("CCMP")) {
            security = "WPA2";
            encryption = "AES";
        } else if (cap.contains("WPA2") && cap.contains("TKIP")) {
            security = "WPA2";
            encryption = "TKIP";
        } else if (cap.contains("WPA") && cap.contains("TKIP")) {
            security = "WPA";
            encryption = "TKIP";
        } else if (cap.contains("WPA") && cap.contains("CCMP")) {
            security = "WPA";
            encryption = "AES";
        } else if (cap.contains("WEP")) {
            security = "WEP";
            encryption = "WEP";
        } else {
            security = "OPEN";
            encryption = "NONE";
        }
    }

    /**
     * Prefers the view with id layoutRoot; otherwise walks up from the activity's focused view to
     * its topmost ViewGroup ancestor. Returns null when neither exists or nothing has focus.
     */
    public ViewGroup findRootLayout(View rootView) {
        ViewGroup rootLayout = (ViewGroup) rootView.findViewById(R.id.layoutRoot);
        if (rootLayout == null && activity != null) {
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                ViewParent parent = focus.getParent();
                if (parent != null) {
                    rootLayout = (ViewGroup) parent;
                    // Keeps climbing while the parent is still a ViewGroup, so the walk stops
                    // below the first non-ViewGroup parent and keeps the last ViewGroup.
                    while ((parent = parent.getParent()) instanceof ViewGroup) {
                        rootLayout = (ViewGroup) parent;
                    }
                } else {
                    // A focused view with no parent is used itself, cast to ViewGroup.
                    rootLayout = (ViewGroup) focus;
                }
            }
        }
        return rootLayout;
    }

    public void setupWindow(ViewGroup rootLayout) {
        if (dialog == null) {
            return;
        }
        // Any failure while styling the window is only logged, so the dialog still shows.
        try {
            // 设置状态栏颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 适配M设备
                StatusBarUtils.setLightStatusBar(dialog, true);
                StatusBarUtils.setTransparentStatusBar(dialog);
            } else {
                StatusBarUtils.setStatusBarColor(dialog, R.color.black);
            }

            StatusBarUtils.setStatusBarPadding(rootLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A field with no transformation becomes masked and a masked one becomes plain; id must name
     * an EditText inside rootView.
     */
    public void togglePasswordVisible(View rootView, int id) {
        EditText et = rootView.findViewById(id);
        if (et.getTransformationMethod() == null) {
            et.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            et.setTransformationMethod(null);
        }
        // Puts the cursor at the end of the text after the switch.
        et.setSelection(et.getText().toString().length());
    }

}
