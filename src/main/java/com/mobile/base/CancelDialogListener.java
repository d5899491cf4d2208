/*
 * Handles the cancel button of the dialog shown when neither b nor c is set, with the same effect
 * as CancelClickListener: result[0] becomes false and the listener receives the a_2 again.
 */
package com.mobile.base;

import android.view.View;

import dd.a_2;

public class CancelDialogListener implements View.OnClickListener {
    public final a_2 info;
    public final PermissionResultHandler handler;

    public CancelDialogListener(PermissionResultHandler handler, a_2 info) {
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
