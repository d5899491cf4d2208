/*
 * Handles the settings button of the dialog shown when neither granted nor
 * shouldShowRequestPermissionRationale is set. It chooses which
 * settings screen to open from the Permission it was built with, then notifies the listener and marks
 * result[0] true.
 */
package com.mobile.base;

import android.view.View;

import app.common.PermissionUtils;

import com.tbruyelle.rxpermissions2.Permission;

public class InstallSettingsListener implements View.OnClickListener {
    public final Permission info;
    public final PermissionResultHandler handler;

    public InstallSettingsListener(PermissionResultHandler handler, Permission info) {
        this.handler = handler;
        this.info = info;
    }


    @Override
    public void onClick(View v) {
        // Only an exact match of info.name with the install-packages permission name opens the
        // install settings. Any other value, null included, goes to the app settings.
        if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(info.name)) {
            // 拒绝了安装权限，跳转到安装权限设置页面
            PermissionUtils.openInstallSettings(handler.fragment.getActivity());
        } else {
            PermissionUtils.openAppSettings(handler.fragment.getActivity());
        }
        handler.listener.onResult(info);
        handler.result[0] = true;
    }
}
