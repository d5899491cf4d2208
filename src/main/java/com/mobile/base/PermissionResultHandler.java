/*
 * Receives each Permission from the permission request and turns it into the shared boolean outcome, a
 * follow-up dialog and a listener callback. The dialog buttons are wired to four
 * View.OnClickListener classes that write into the same result array and call the same listener.
 */
package com.mobile.base;

import com.lib.FunSDK;
import com.sydevia.dialog.DialogHelper;

import app.callback.ImageListener;

import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.functions.Consumer;

public class PermissionResultHandler implements Consumer<Permission> {
    public final ImageListener listener;
    public final BasePermissionFragment fragment;
    public final String message;
    public final boolean[] result;

    public PermissionResultHandler(BasePermissionFragment fragment, boolean[] result, String message, ImageListener listener) {
        this.fragment = fragment;
        this.result = result;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void accept(Permission permission) throws Exception {
        // When granted is false and shouldShowRequestPermissionRationale is true, the buttons use
        // CancelClickListener and GoToSettingsListener. Any other non-granted case uses
        // CancelDialogListener and
        // InstallSettingsListener.
        if (permission.granted) {
            // 用户已经同意所有权限
            result[0] = true;
        } else if (permission.shouldShowRequestPermissionRationale) {
            result[0] = false;
            // 用户拒绝了所有权限
            // 你可以向用户解释为什么需要这些权限，或者在设置中引导用户启用权限
            // 请求没有授权的权限,并且显示一个弹窗,点击确定之后进入app详情界面
            DialogHelper.showConfirmDialog(fragment.getActivity(), message,
                    FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                    new CancelClickListener(this,permission),
                    new GoToSettingsListener(this,permission));
        } else {
            result[0] = false;
            // 部分权限被拒绝
            // 你可以向用户解释为什么需要这些权限，或者在设置中引导用户启用权限
            // 请求没有授权的权限,并且显示一个弹窗,点击确定之后进入app详情
            DialogHelper.showConfirmDialog(fragment.getActivity(), message,
                    FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                    new CancelDialogListener(this,permission), new InstallSettingsListener(this,permission));
        }

        // Only a grant is told now; when a dialog is shown the listener is told when a button is
        // tapped.
        if (permission.granted) {
            listener.onResult(permission);
        }
    }

}
