/*
 * Handles the settings button of the dialog shown when shouldShowRequestPermissionRationale is
 * set. It opens the app settings screen
 * for the fragment's activity, repeats the listener callback with the same Permission, and only then
 * marks result[0] true.
 */
package com.mobile.base;

import android.view.View;

import app.common.PermissionUtils;

import com.tbruyelle.rxpermissions2.Permission;

public class GoToSettingsListener implements View.OnClickListener {
    public final Permission info;
    public final PermissionResultHandler handler;

    public GoToSettingsListener(PermissionResultHandler handler, Permission info) {
        this.handler = handler;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        PermissionUtils.openAppSettings(handler.fragment.getActivity());
        handler.listener.onResult(info);
        handler.result[0] = true;
    }
}
