/*
 * Requests Android runtime permissions through RxPermissions and reports back through a
 * PermissionRequester.PermissionCallback. It can first show a PermissionDialog explaining the
 * ungranted permissions. requestPermission is the entry point: it handles a null activity and a
 * null permission array, defers to CameraPermissions, then either shows the explanation dialog or
 * calls requestPermissionsOrShowDialog directly. The dialog's confirm action starts the request.
 * When the request result is false, a confirm dialog offers to open the app's settings page.
 */
package app.common;

import common.FeatureSwitch;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui.PermissionDialog;
import com.lib.FunSDK;
import com.sydevia.dialog.DialogHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;

import io.reactivex.functions.Consumer;

public class PermissionHelper2 {

    public FragmentActivity mActivity;
    public PermissionRequester.PermissionCallback mCallback;


    public static void requestPermissionsOrShowDialog(final FragmentActivity context, final String permTips
            , final PermissionRequester.PermissionCallback callback, String[] permissions) {
        // The request result arrives later, in accept.
        new RxPermissions(context)
                .request(permissions)
                .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                if (result) {
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else {
                    DialogHelper.showConfirmDialog(context, permTips,
                            FunSDK.TS("cancel"),
                            FunSDK.TS("Go_To_Setting"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (callback != null) {
                                        callback.onDenied();
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the settings page before invoking the callback.
                                    AppSettingsUtils.openAppSettings(context);
                                    if (callback != null) {
                                        callback.onDenied();
                                    }
                                }
                            });
                }
            }
        });
    }

    public void requestPermission(final FragmentActivity mActivity, final String permTips,
                                   final PermissionRequester.PermissionCallback callback,
                                   final PermissionDialog.PermissionType permissionType, final String... permissions) {
        // A null activity returns without calling the callback.
        if (mActivity == null) {
            return;
        }
        this.mActivity = mActivity;
        this.mCallback = callback;
        if (permissions == null) {
            // A null permission array is treated as already granted.
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        // A true result ends the method here without calling the callback.
        if (CameraPermissions.checkCameraPermission(mActivity, permissions)) {
            return;
        }
        // Only permissions not yet granted are listed in the explanation dialog.
        ArrayList<String > ungrantedPermissions = PermissionRequester.filterUngrantedPermissions(mActivity, permissions);

        // 有未授权的权限且不支持谷歌广告时，先展示权限说明弹窗
        if (ungrantedPermissions.size() > 0
                && !FeatureSwitch.isEnabled(mActivity, "SUPPORT_GOOGLE_AD")) {
            PermissionDialog p_ = PermissionDialog.getInstance(mActivity).showPermissions(ungrantedPermissions).showPermission((permissionType));
            p_.setCallback(callback);
            // The dialog's click starts the request with the full permission array, not just the
            // ungranted ones.
            p_.showDialog(view1 -> requestPermissionsOrShowDialog(mActivity, permTips, callback, permissions));
        } else {
            // The explanation dialog is skipped when every permission is already granted or when
            // the "SUPPORT_GOOGLE_AD" feature is on.
            requestPermissionsOrShowDialog(mActivity, permTips, callback, permissions);
        }
    }
}
