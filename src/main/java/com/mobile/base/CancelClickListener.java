/*
 * Handles the cancel button of the dialog shown when shouldShowRequestPermissionRationale is
 * set: it marks result[0] false and
 * reports the same Permission to the listener again.
 */
package com.mobile.base;

import android.view.View;

import com.tbruyelle.rxpermissions2.Permission;

public class CancelClickListener implements View.OnClickListener{
    public final Permission info;
    public final PermissionResultHandler handler;

    public CancelClickListener(PermissionResultHandler handler, Permission info) {
        this.handler = handler;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        boolean[] old = handler.result;
        old[0] = false;
        handler.listener.onResult(info);
    }
}
