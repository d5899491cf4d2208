/*
 * Lets screens request runtime permissions and respond to the outcome. Requests go through
 * RxPermissions, which hands the result to one of two consumers. PermissionCallback reports to
 * the abstract onPermissionGranted, onPermissionDenied and onPermissionResult hooks, and
 * PermissionListenerCallback reports to an ImageListener. A denied permission opens a confirm
 * dialog that offers cancel or a jump to a settings screen. The check methods first consult
 * CameraPermissions and the list of ungranted permissions, and may defer the request to a confirm
 * listener on a PermissionDialog.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import app.callback.ImageListener;
import app.common.CameraPermissions;
import common.FeatureSwitch;
import app.common.PermissionRequester;
import app.common.AppSettingsUtils;
import io.reactivex.functions.Consumer;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.DialogHelper;

import java.util.ArrayList;

/*
 *@Description 适用于需要请求权限的 Activity
 */
public abstract class PermissionActivity extends BaseActivity {

    /**
     * Created in onCreate before the base onCreate runs, so it exists during the base class's
     * setup; the request methods need it to be non-null.
     */
    public RxPermissions permissionManager;

    /**
     * Turns a dialog confirm click into a request, and ignores the clicked view.
     */
    private void requestPermissionsOnClick(String desc, String[] permissions, View view) {
        requestPermissions(desc, permissions);
    }

    private void requestPermissionsWithCallbackOnClick(String desc, ImageListener imageListener, String[] permissions, View view) {
        requestPermissionsWithCallback(desc, imageListener, permissions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        permissionManager = new RxPermissions(this);
        super.onCreate(savedInstanceState);

    }

    //申请权限
    public final boolean[] requestPermissionsWithCallback(String desc, ImageListener imageListener, String[] permissions) {
        // A one-element array lets the callback write the outcome. The returned array holds that
        // outcome only once the callback has run, and stays false until then.
        boolean[] aBoolean = new boolean[1];
        permissionManager
                .requestEach(permissions)
                .subscribe(new PermissionListenerCallback(this, aBoolean, desc, imageListener));
        return aBoolean;
    }

    @SuppressLint("CheckResult")
    public boolean checkPermissionsWithCallback(String desc, ImageListener imageListener, String... permissions) {
        // Exceptions from the checks or from the request are printed and turned into false.
        try {
            // When this CameraPermissions check reports true, nothing is requested and the answer
            // is false.
            if (CameraPermissions.checkCameraPermission(this, permissions)) {
                return false;
            }
            ArrayList<String> deniedPermissions = PermissionRequester.filterUngrantedPermissions(this, permissions);
            // When some permission is still ungranted and the SUPPORT_GOOGLE_AD switch is off, the
            // request moves to the dialog's confirm listener and false is returned now. When all
            // permissions are granted or the switch is on, the request runs directly.
            if (deniedPermissions.size() > 0 && !FeatureSwitch.isEnabled(this, "SUPPORT_GOOGLE_AD")) {
                PermissionDialog.getInstance(this)
                        .showPermissions(deniedPermissions)
                        .showDialog(view -> requestPermissionsWithCallbackOnClick(desc, imageListener, permissions, view));
                return false;
            }
            // Reads the slot right after subscribe, so this is true only if the callback has
            // already reported a grant.
            return requestPermissionsWithCallback(desc, imageListener, permissions)[0];
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean[] requestPermissions(String desc, String[] permissions) {
        boolean[] result;
        // Uses the same one-element result slot as requestPermissionsWithCallback, but outcomes go
        // to the abstract hooks through PermissionCallback.
        result = new boolean[1];
        permissionManager
                .requestEach(permissions)
                .subscribe(new PermissionCallback(this, result, desc));
        return result;

    }

    @SuppressLint("CheckResult")
    public boolean checkPermissions(String desc, String... permissions) {
        try {
            if (CameraPermissions.checkCameraPermission(this, permissions)) {
                return false;
            }
            ArrayList<String> deniedPermissions = PermissionRequester.filterUngrantedPermissions(this, permissions);
            // Gates the request the same way as checkPermissionsWithCallback, with the confirm
            // listener calling requestPermissions.
            if (deniedPermissions.size() > 0 && !FeatureSwitch.isEnabled(this, "SUPPORT_GOOGLE_AD")) {
                PermissionDialog.getInstance(this)
                        .showPermissions(deniedPermissions)
                        .showDialog(view -> requestPermissionsOnClick(desc, permissions, view));
                return false;
            }
            return requestPermissions(desc, permissions)[0];
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Called from PermissionCallback's dialog buttons: false after cancel, true after the settings
     * screen is opened.
     */
    public abstract void onPermissionResult(boolean grant, Permission channelInfo);

    /**
     * Called only for a denial that still allows a rationale, right after its dialog is shown.
     */
    public abstract void onPermissionDenied(Permission channelInfo);

    /**
     * Called when the requested permission is reported granted.
     */
    public abstract void onPermissionGranted(Permission channelInfo);


    /**
     * Sends each permission outcome to an ImageListener. The string passed as desc arrives here as
     * channelId and becomes the dialog's message text.
     */
    public static class PermissionListenerCallback implements Consumer<Permission> {
        public final PermissionActivity permissionActivity;
        public final boolean[] grant;
        public final String channelId;
        public final ImageListener listener;

        public PermissionListenerCallback(PermissionActivity permissionActivity, boolean[] grant, String channelId, ImageListener listener) {
            this.permissionActivity = permissionActivity;
            this.grant = grant;
            this.channelId = channelId;
            this.listener = listener;
        }

        @Override
        public void accept(Permission channelInfo) throws Exception {
            // There are three cases: a grant sets the slot, a denial that allows a rationale
            // offers cancel or app settings, and any other denial offers cancel or a settings
            // screen chosen by permission name.
            if (channelInfo.granted) {
                grant[0] = true;
            } else if (channelInfo.shouldShowRequestPermissionRationale) {
                grant[0] = false;
                DialogHelper.showConfirmDialog(this.permissionActivity, this.channelId, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        grant[0] = false;
                        listener.onResult(channelInfo);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppSettingsUtils.openAppSettings(permissionActivity.getApplicationContext());
                        listener.onResult(channelInfo);
                        grant[0] = true;
                    }
                });
            } else {
                grant[0] = false;
                DialogHelper.showConfirmDialog(this.permissionActivity, this.channelId, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        grant[0] = false;
                        listener.onResult(channelInfo);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The install-packages permission has its own settings screen, and every
                        // other permission opens the app's settings.
                        if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(channelInfo.name)) {
                            AppSettingsUtils.openInstallPermissionSettings(permissionActivity.getApplicationContext());
                        } else {
                            AppSettingsUtils.openAppSettings(permissionActivity.getApplicationContext());
                        }
                        listener.onResult(channelInfo);
                        grant[0] = true;
                    }
                });
            }
            // Runs only for a grant; in the dialog branches the listener hears the result when a
            // button is tapped.
            if (channelInfo.granted) {
                listener.onResult(channelInfo);
            }
        }
    }

    /**
     * Sends each permission outcome to the activity's abstract hooks and records it in the shared
     * result slot.
     */
    public static class PermissionCallback implements Consumer<Permission> {
        public final PermissionActivity activity;
        public final boolean[] result;
        public final String message;


        public PermissionCallback(PermissionActivity activity, boolean[] result, String message) {
            this.activity = activity;
            this.result = result;
            this.message = message;
        }

        @Override
        public void accept(Permission info) throws Exception {
            if (info.granted) {
                this.result[0] = true;
                this.activity.onPermissionGranted(info);
            } else if (info.shouldShowRequestPermissionRationale) {
                this.result[0] = false;
                DialogHelper.showConfirmDialog(this.activity, this.message, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        result[0] = false;
                        activity.onPermissionResult(false, info);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppSettingsUtils.openAppSettings(activity.getApplicationContext());
                        activity.onPermissionResult(true, info);
                        result[0] = true;
                    }
                });
                // Fires as soon as the dialog is shown, before any button is tapped. The other
                // denial branch reports only through onPermissionResult.
                this.activity.onPermissionDenied(info);
            } else {
                this.result[0] = false;
                DialogHelper.showConfirmDialog(this.activity, this.message, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        result[0] = false;
                        activity.onPermissionResult(false, info);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(info.name)) {
                            AppSettingsUtils.openInstallPermissionSettings(activity.getApplicationContext());
                        } else {
                            AppSettingsUtils.openAppSettings(activity.getApplicationContext());
                        }
                        // true here means the settings screen was opened, not that the permission
                        // was granted.
                        activity.onPermissionResult(true, info);
                        result[0] = true;
                    }
                });
            }
        }
    }
}
