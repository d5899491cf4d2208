/*
 * Handles the cancel button of the dialog shown when c is set: it marks result[0] false and
 * reports the same a_2 to the listener again.
 */
package com.mobile.base;

import android.view.View;

import dd.a_2;

public class CancelClickListener implements View.OnClickListener{
    public final a_2 info;
    public final PermissionResultHandler handler;

    public CancelClickListener(PermissionResultHandler handler, a_2 info) {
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
