/*
 * Cancel button of the no-rationale dialog, acting the same way as CancelClickListener: clears the
 * flag and reports the Permission again.
 */
package app.ui;

import android.view.View;

import com.tbruyelle.rxpermissions2.Permission;

public class DenyClickListener implements View.OnClickListener {

    public final PermissionResultConsumer consumer;

    public final Permission channelInfo;

    public DenyClickListener(PermissionResultConsumer consumer, Permission info) {
        this.consumer = consumer;
        this.channelInfo = info;
    }

    @Override
    public void onClick(View v) {
        consumer.isSuccess[0] = false;
        consumer.imageListener.onResult(channelInfo);
    }
}
