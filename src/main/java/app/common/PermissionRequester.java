/*
 * Checks Android runtime permissions and, when some are missing, either shows a PermissionDialog
 * first or asks through RxPermissions directly, then reports to a PermissionCallback. A
 * permission counts as "known" only if some PermissionDialog.PermissionType lists it, and only
 * known ungranted permissions trigger the dialog. The retry or settings buttons in that dialog
 * call requestPermissions, whose combined result drives settings dialogs in
 * handlePermissionResult. The returned booleans come from a shared one-element array that the
 * result handlers write to.
 */
package app.common;

import common.FeatureSwitch;
import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.blankj.utilcode.util.PermissionUtils;
import com.sydevia.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import app.ui.PermissionDialog;
import androidx.core.content.ContextCompat;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionRequester {

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    /**
     * Public and shared by every request made through this instance and by the dialog, which
     * receives it through setCallback.
     */
    public PermissionCallback callback;

    public PermissionRequester(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds a fresh list from the enum on every call, and filterUngrantedPermissions calls it
     * once per checked permission.
     */
    public static List<String> getAllPermissionNames() {
        ArrayList<String> list = new ArrayList<String>();
        PermissionDialog.PermissionType[] pList = PermissionDialog.PermissionType.values();
        for(PermissionDialog.PermissionType p : pList) {
            list.add(p.permission);
        }
        return list;
    }

    /**
     * Keeps a permission only if it is not granted and appears in the enum. For {CAMERA, X} with
     * CAMERA denied and X unknown, the result is {CAMERA}.
     */
    public static ArrayList<String> filterUngrantedPermissions(Activity context, String... permissions) {
        ArrayList<String> filteredPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context , permission) != PackageManager.PERMISSION_GRANTED &&
                    PermissionRequester.getAllPermissionNames().contains(permission)) {
                filteredPermissions.add(permission);
            }
        }
        return filteredPermissions ;
    }

    public  boolean requestPermissionsWithPrompt(
            final FragmentActivity activity,
            final String msg,
            PermissionDialog.PermissionType pType,
            String...permissions) {

        final RxPermissions permissionManager = new RxPermissions(activity);

        try {

            // When everything is already granted, onGranted fires and the method returns
            // true.
            if (PermissionUtils.isGranted(permissions)) {
                if(callback !=null) {
                    callback.onGranted();
                }
                return true;
            }

            ArrayList<String> filteredPermissions2 = filterUngrantedPermissions(activity, permissions);
            // The dialog path is taken only when a known permission is missing and the
            // SUPPORT_GOOGLE_AD switch is off; otherwise the system request goes out directly.
            if(filteredPermissions2.size() > 0 && !FeatureSwitch.isEnabled(activity, "SUPPORT_GOOGLE_AD")) {
                final PermissionDialog dialog = PermissionDialog.getInstance(activity);
                 // A null pType shows the dialog without selecting a specific permission type.
                 if(pType !=null) {
                     dialog.showPermission(pType);
                }
                dialog.setCallback(callback);
                // The actual request happens only after the user taps the dialog button, so the
                // false returned here does not reflect the outcome.
                dialog.showDialog((v) -> onRetryClick(activity, msg, permissionManager, permissions,v));
                return false;
            }

            // Reaches here when all missing permissions are unknown to the enum, or when the
            // feature switch is on.
            final boolean []isGranted = requestPermissions(activity, msg, permissionManager, permissions);

            return isGranted[0];

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions from the checks, the dialog or the request are printed and reported as false,
        // without calling the callback.
        return false;
    }

    private  void onRetryClick(FragmentActivity activity, final String msg, RxPermissions permissionManager,String[] permissions, View view) {

        requestPermissions(activity, msg, permissionManager, permissions);

    }

    public  boolean requestPermissionsQuietly(
            final FragmentActivity activity,
            final String msg,
            String...permissions) {

        final RxPermissions permissionManager = new RxPermissions(activity);

        try {

            // As in the prompt variant, an all-granted state reports onGranted and returns true.
            if (PermissionUtils.isGranted(permissions)) {
                if (callback != null) {
                    callback.onGranted();
                }
                return true;
            }

            ArrayList<String> filteredPermissions = filterUngrantedPermissions(activity, permissions);
            if(filteredPermissions.size() > 0 && !FeatureSwitch.isEnabled(activity, "SUPPORT_GOOGLE_AD")) {
                // The dialog lists every filtered permission instead of a single type, and it gets
                // no callback.
                PermissionDialog.getInstance(activity).showPermissions(filteredPermissions).showDialog((v) -> onSettingsClick(activity, msg, permissionManager,  permissions, v));
                return false;
            }

            final boolean []isGranted = requestPermissions(activity, msg, permissionManager, permissions);

            return isGranted[0];

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private   void onSettingsClick(FragmentActivity activity, final String msg, RxPermissions permissionManager,String[] permissions, View view) {
        requestPermissions(activity, msg, permissionManager, permissions);
    }


    /**
     * A one-element array lets the subscriber lambda, which may capture only effectively final
     * locals, record a result that the caller reads.
     */
    public final boolean[] requestPermissions(FragmentActivity activity, final String msg, RxPermissions permissionManager,String[] permissions) {
        final boolean[] isGranted = {false};
        permissionManager
                .requestEachCombined( permissions)
                .subscribe(
                        (res) -> { handlePermissionResult(isGranted, activity, msg, res);} );
        return isGranted;
    }

    /**
     * A granted result sets the flag directly. Both other branches show a confirm dialog in which
     * cancel sets it false and the settings button sets it true after opening settings.
     */
    private  void  handlePermissionResult(boolean[] isGranted, FragmentActivity activity, final String msg, Permission permission) throws Exception {
        if (permission.granted) {
            isGranted[0] = true;
            if(callback !=null) {
                callback.onGranted();
            }
        } else if (permission.shouldShowRequestPermissionRationale) {
            isGranted[0] = false;
            if(callback !=null) {
                callback.onDenied();
            }
            DialogHelper.showConfirmDialog(
                    activity,
                    msg,
                    FunSDK.TS("cancel"),
                    FunSDK.TS("Go_To_Setting"),
                    (v) ->  isGranted[0] = false,
                    (v) -> {
                        AppSettingsUtils.openAppSettings(activity);
                        isGranted[0] = true;
                    });
        } else {
            if(callback !=null) {
                callback.onDenied();
            }
            DialogHelper.showConfirmDialog(
                    activity,
                    msg,
                    FunSDK.TS("cancel"),
                    FunSDK.TS("Go_To_Setting"),
                    (v) ->  isGranted[0] = false,
                    (v) -> {
                        // REQUEST_INSTALL_PACKAGES is controlled by a separate system screen, so
                        // it opens the install settings instead of the general app settings.
                        if (permission.name.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                            AppSettingsUtils.openInstallPermissionSettings(activity);
                        } else {
                            AppSettingsUtils.openAppSettings(activity);
                        }
                        isGranted[0] = true;
                    });
        }
    }

}
