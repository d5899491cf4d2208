/*
 * Handles the cancel button of the dialog shown when neither granted nor
 * shouldShowRequestPermissionRationale is set, with the same effect
 * as CancelClickListener: result[0] becomes false and the listener receives the Permission again.
 */
package com.mobile.base;

import android.view.View;

import com.tbruyelle.rxpermissions2.Permission;

public class CancelDialogListener implements View.OnClickListener {
    public final Permission info;
    public final PermissionResultHandler handler;

    public CancelDialogListener(PermissionResultHandler handler, Permission info) {
        this.handler = handler;
        this.info = info;
    }

    @Override
    public void onClick(View v) {

        // 用户拒绝了剩余部分权限
        boolean[] old = handler.result;
        old[0] = false;
        handler.listener.onResult(info);
    }
}
