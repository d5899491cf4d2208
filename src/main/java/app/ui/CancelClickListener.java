/*
 * Cancel button of the rationale dialog: clears the shared flag and reports the same Permission
 * to the consumer's listener again.
 */
package app.ui;

import android.view.View;

import com.tbruyelle.rxpermissions2.Permission;

public class CancelClickListener implements View.OnClickListener {

    public final PermissionResultConsumer consumer;

    public final Permission channelInfo;

    public CancelClickListener(PermissionResultConsumer consumer, Permission info) {
        this.consumer = consumer;
        this.channelInfo = info;
    }

    @Override
    public void onClick(View v) {
        consumer.isSuccess[0] = false;
        consumer.imageListener.onResult(channelInfo);
    }
}
